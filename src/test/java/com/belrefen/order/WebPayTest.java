package com.belrefen.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import backend.Store;
import backend.handler.CourseHandler;
import backend.handler.OrderHandler;

import com.belrefen.common.util.ToastUtils;
import com.belrefen.order.adapter.PayManager;
import com.belrefen.model.User;
import com.belrefen.util.ui.listener.CategoryListener;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Buying a course: PayManager creates the order, the shop page (OrderActivity 5) pays it natively. */
public class WebPayTest extends AppTestBase {

    @Before
    public void resetOrderState() {
        PayManager.getInstance().order = null;
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastResId", 0);
    }

    /** What the WebView would get for a url (through the backend replacement as proxy). */
    static String fetch(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The pay link a shop page offers. */
    static String alipayLink(String html) {
        Matcher m = Pattern.compile("href=\"(http://wappaygw\\.alipay\\.com/[^\"]*)\"").matcher(html);
        assertTrue("no pay link in " + html, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    public void courseIsBoughtThroughTheShopPageAndFailedPayLeavesItUnpaid() throws Exception {
        login(Store.DEMO_PHONE);
        final Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        CourseHandler.Course c = backend.course.course(2);
        // what CourseSummaryFragment's buy button hands to PayManager
        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.courseId = c.id;
        orderInfo.price = "" + c.appPrice;
        orderInfo.courseName = c.name;
        orderInfo.subjectId = c.subjectId;
        orderInfo.userName = User.getInstance().getNickname();
        orderInfo.userPhone = User.getInstance().getPhone();
        PayManager.getInstance().start(orderInfo, new CategoryListener() {
            @Override
            public void onViewEvent(View view, int tag) {
                if (tag == 171) {
                    PayManager.openShoppingPage(orderInfo, course, false);
                }
            }
        });
        waitFor("the shop page", () -> shadowOf(course).peekNextStartedActivity() != null);
        OrderActivity shop = next(course, OrderActivity.class);
        WebView web = (WebView) shop.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://v.edu-app.example/m.php/Shopping/index/rid/" + orderInfo.rid + "?"));
        String page = fetch(url);
        // the app sends price 0.0 for courses: the shop prices the order from the course
        assertTrue(page, page.contains("￥" + String.format("%.2f", c.appPrice)));

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "http://v.edu-app.example/m.php/Shopping/help"));
        assertTrue(client.shouldOverrideUrlLoading(web, alipayLink(page)));
        waitFor("the pay result", () -> ShadowToast.getLatestToast() != null);
        assertEquals(shop.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        OrderHandler.Order o = backend.order.order(orderInfo.orderId);
        assertEquals(c.appPrice, o.payPrice, 0);
        assertEquals(1, backend.order.status(o.orderId));
        assertTrue(backend.requests().toString(), backend.requests().toString().contains("Order orderDetail -> 100"));
    }

    @Test
    public void anEndedSessionAtPayClosesTheLoadingAndOpensLogin() throws Exception {
        login(Store.DEMO_PHONE);
        OrderHandler.Order o = backend.order.placeOrder(Store.DEMO_ID, "course", 2);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderId = o.orderId;
        orderInfo.rid = o.rid;
        PayManager.openShoppingPage(orderInfo, list, true);
        OrderActivity pay = next(list, OrderActivity.class);
        WebView web = (WebView) pay.findViewById(R.id.web_view);
        String link = alipayLink(fetch(shadowOf(web).getLastLoadedUrl()));
        synchronized (backend) {
            backend.store.dropSessions(backend.user(Store.DEMO_ID));
        }
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        waitFor("login screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // the loading shown for the pay request is closed
        assertNull(((Fragment) page(pay)).getChildFragmentManager().findFragmentByTag("Dialog"));
    }
}

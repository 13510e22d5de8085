package com.belrefen.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import backend.Store;
import backend.handler.OrderHandler;
import backend.handler.TikuHandler;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.ToastUtils;
import com.belrefen.order.adapter.PayManager;
import com.belrefen.order.pay.MyOrderFragment;
import com.belrefen.tiku.adapter.ExamState;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My orders (OrderActivity 3, as Mine row 5 opens it): the paper tab and the course/live tab. */
public class MyOrderTest extends AppTestBase {

    @Before
    public void resetOrderState() {
        PayManager.getInstance().order = null;
        ExamState.getInstance().submitted = false;
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastResId", 0);
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastText", null);
    }

    private static ActivityController<OrderActivity> openMyOrders() {
        return Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("KEY", (short) 3)).setup();
    }

    @Test
    public void paperTabAndCourseLiveTabListTheOrders() throws Exception {
        login(Store.DEMO_PHONE);
        ShadowPaidPayTask.markPaid(backend, backend.order.placeOrder(Store.DEMO_ID, "paper", 101).orderId);
        backend.order.placeOrder(Store.DEMO_ID, "course", 2);
        ShadowPaidPayTask.markPaid(backend, backend.order.placeOrder(Store.DEMO_ID, "live", 7).orderId);
        final OrderActivity orders = openMyOrders().get();
        ExpandableListView papers = (ExpandableListView) orders.findViewById(R.id.pay_tiku).findViewById(R.id.gen_empty_data_container);
        expandPapers(papers);
        assertEquals(Arrays.asList("考前押题卷（一）", "￥19.9", "考前押题卷（一）"), texts(papers));

        ListView ke = openKeTab(orders);
        show(orders);
        // newest first: the paid live, then the unpaid course with its pay and cancel buttons
        assertEquals(Arrays.asList("押题密训营", "已支付", "实付", "￥99.00", "联系客服"), texts(ke.getChildAt(0)));
        assertEquals(Arrays.asList("财经法规冲刺班", "应付", "￥168.00", "联系客服", "取消订单", "去支付"), texts(ke.getChildAt(1)));
    }

    @Test
    public void newUserSeesEmptyTabs() throws Exception {
        login("13800138001");
        OrderActivity orders = openMyOrders().get();
        // status 107 "none bought" is a success with an empty list: no buy button
        waitFor("the paper tab", () -> "您还没有购买试卷".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("暂无订单"), texts(orders.findViewById(R.id.pay_tiku)));
        assertEquals(0, openKeTab(orders).getCount());
        assertEquals(Arrays.asList("暂无订单"), texts(orders.findViewById(R.id.pay_ke)));
    }

    @Test
    public void cancelledOrderShowsCancelled() throws Exception {
        login(Store.DEMO_PHONE);
        OrderHandler.Order o = backend.order.placeOrder(Store.DEMO_ID, "live", 7);
        OrderActivity orders = openMyOrders().get();
        final ListView ke = openKeTab(orders);
        ke.getChildAt(0).findViewById(R.id.order_tv_cancel).performClick();
        waitFor("the cancelled order", () -> texts(ke.getChildAt(0)).contains("已取消"));
        assertEquals(Arrays.asList("押题密训营", "已取消", "应付", "￥99.00", "联系客服"), texts(ke.getChildAt(0)));
        assertEquals(0, backend.order.status(o.orderId));
    }

    @Test
    public void pullingUpPastTheLastCourseOrderKeepsTheOrdersShown() throws Exception {
        login(Store.DEMO_PHONE);
        backend.order.placeOrder(Store.DEMO_ID, "course", 2);
        OrderActivity orders = openMyOrders().get();
        ListView ke = openKeTab(orders);
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) orders.findViewById(R.id.pay_ke).findViewById(R.id.gen_empty_refresh_layout);
        ((MyOrderFragment) page(orders)).onRefresh(layout, SwipeRefreshLayout.Direction.BOTTOM);
        waitFor("the next page", () -> !layout.isRefreshing());
        // the second page is empty: the one order stays, without the empty page over it
        assertEquals(1, ke.getCount());
        assertEquals(Arrays.asList("财经法规冲刺班", "应付", "￥168.00", "联系客服", "取消订单", "去支付"), texts(orders.findViewById(R.id.pay_ke)));
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class)
    public void unpaidOrderIsPaidFromTheList() throws Exception {
        login(Store.DEMO_PHONE);
        OrderHandler.Order o = backend.order.placeOrder(Store.DEMO_ID, "course", 2);
        ActivityController<OrderActivity> controller = openMyOrders();
        final OrderActivity orders = controller.get();
        final ListView ke = openKeTab(orders);
        ke.getChildAt(0).findViewById(R.id.order_tv_pay).performClick();
        OrderActivity pay = next(orders, OrderActivity.class);
        WebView web = (WebView) pay.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://v.edu-app.example/m.php/AppShopping/app_pay/rid/" + o.rid + "?"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebPayTest.alipayLink(WebPayTest.fetch(url))));
        waitFor("the shop page to close", () -> pay.isFinishing());
        assertEquals(3, backend.order.status(o.orderId));

        // back on my orders, the course/live tab reloads and shows the order paid
        controller.pause().resume();
        waitFor("the paid order", () -> texts(ke.getChildAt(0)).contains("已支付"));
    }

    @Test
    public void paperOrderButtonsOpenTheQuestionBank() throws Exception {
        login(Store.DEMO_PHONE);
        ShadowPaidPayTask.markPaid(backend, backend.order.placeOrder(Store.DEMO_ID, "paper", 101).orderId);
        final OrderActivity orders = openMyOrders().get();
        final ExpandableListView papers = (ExpandableListView) orders.findViewById(R.id.pay_tiku).findViewById(R.id.gen_empty_data_container);
        expandPapers(papers);
        assertEquals(103, clickPaper(orders, papers, R.id.od_start_img));

        // back on the list, a pull from the top reloads it: the paper is now in progress
        pull(orders, R.id.pay_tiku);
        expandPapers(papers);
        assertTrue(texts(papers).contains(orders.getString(R.string.tk_continue)));
        assertEquals(103, clickPaper(orders, papers, R.id.od_start_btn));

        TikuHandler.Attempt attempt;
        synchronized (backend) {
            attempt = backend.tiku.attemptsOf(Store.DEMO_ID, 101).get(0);
            attempt.status = 1;
        }
        pull(orders, R.id.pay_tiku);
        expandPapers(papers);
        assertTrue(texts(papers).containsAll(Arrays.asList(orders.getString(R.string.tk_report), orders.getString(R.string.tk_redo))));
        assertEquals(103, clickPaper(orders, papers, R.id.od_start_btn));
        assertEquals(7, clickPaper(orders, papers, R.id.od_report_btn));
        assertEquals(attempt.pdid, ExamState.getInstance().score);
    }

    /** Opens the course/live tab and waits for its rows. */
    private static ListView openKeTab(OrderActivity orders) {
        orders.findViewById(R.id.pay_rb_ke).performClick();
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) orders.findViewById(R.id.pay_ke).findViewById(R.id.gen_empty_refresh_layout);
        waitFor("the course and live orders", () -> !layout.isRefreshing());
        return (ListView) orders.findViewById(R.id.pay_ke).findViewById(R.id.gen_empty_data_container);
    }

    /** Clicks a button of the first paper row and returns the TikuActivity KEY it opens. */
    private short clickPaper(OrderActivity orders, ExpandableListView papers, int button) {
        View row = papers.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(button).getVisibility());
        row.findViewById(button).performClick();
        waitFor("the question bank", () -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals("com.ixberix.tiku.kjcy.TikuActivity", next.getComponent().getClassName());
        return next.getShortExtra("KEY", (short) 0);
    }

    /** Waits for the one paper order and opens it (a reload closes the groups). */
    private static void expandPapers(final ExpandableListView papers) {
        waitFor("the paper orders", () -> papers.getExpandableListAdapter().getGroupCount() == 1);
        papers.expandGroup(0);
        waitFor("the papers", () -> papers.getChildCount() == 2);
    }

    /** A pull from the top of a tab's list, as the refresh layout reports it. */
    private static void pull(OrderActivity orders, int tab) {
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) orders.findViewById(tab).findViewById(R.id.gen_empty_refresh_layout);
        ((MyOrderFragment) page(orders)).onRefresh(layout, SwipeRefreshLayout.Direction.TOP);
        waitFor("the reload", () -> !layout.isRefreshing());
    }
}

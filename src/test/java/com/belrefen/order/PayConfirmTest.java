package com.belrefen.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.Json;
import backend.Store;
import backend.handler.OrderHandler;
import backend.handler.TikuHandler;

import com.belrefen.common.util.ToastUtils;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.model.LiveRoom;
import com.belrefen.tiku.model.PaperOrder;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.ZhiboActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Confirm page: a paid live and a VIP paper set, created as orders and paid natively. */
public class PayConfirmTest extends AppTestBase {

    @Before
    public void resetOrderState() {
        LiveSession.reset();
        ExamState.getSecondary().clearAll();
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastResId", 0);
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastText", null);
    }

    private OrderHandler.Order onlyOrder() {
        synchronized (backend) {
            assertEquals(1, backend.order.orders.size());
            return backend.order.orders.values().iterator().next();
        }
    }

    @Test
    public void paidLiveOrderIsCreatedAndFailedPayLeavesItUnpaid() throws Exception {
        login(Store.DEMO_PHONE);
        ZhiboActivity zhibo = confirmLive(7);
        show(zhibo);
        assertTrue(texts(zhibo.getWindow().getDecorView()).containsAll(Arrays.asList("押题密训营", "99.0", "小明", "13800138000")));
        zhibo.findViewById(R.id.confrimOrderBtn).performClick();
        waitFor("the pay result", () -> ShadowToast.getLatestToast() != null);
        assertEquals(zhibo.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        OrderHandler.Order o = onlyOrder();
        assertEquals("live", o.kind);
        assertEquals(99.0, o.payPrice, 0);
        assertEquals(1, backend.order.status(o.orderId));
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class)
    public void vipPaperOrderPaidAtTheProviderIsMarkedPaid() throws Exception {
        login(Store.DEMO_PHONE);
        // VipPaperFragment keeps the tapped paper in ExamState; TikuActivity event 103 opens OrderActivity 1
        TikuHandler.Paper p = backend.tiku.paper(101);
        ExamState.getSecondary().statusInfo = PaperOrder.fromJson(new JSONObject(
                Json.write(Json.obj("paper_id", p.id, "title", p.title, "price", p.price))));
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("KEY", (short) 1)).setup().get();
        orders.findViewById(R.id.confrimOrderBtn).performClick();
        waitFor("the pay result", () -> ShadowToast.getLatestToast() != null);
        assertEquals(orders.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertTrue(orders.isFinishing());
        OrderHandler.Order o = onlyOrder();
        assertEquals("paper", o.kind);
        assertEquals(p.price, o.payPrice, 0);
        assertEquals(3, backend.order.status(o.orderId));
        assertTrue(backend.order.hasBought(Store.DEMO_ID, "paper", p.id));
        // ￥19.9 is recorded as 1990 cents
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(
                l -> l.msg.startsWith("onEventValue TotalIncome ") && l.msg.endsWith("} 1990")));
    }

    /** The live detail's pay button keeps the room in LiveSession and relaunches ZhiboActivity with KEY 4. */
    private ZhiboActivity confirmLive(long liveId) throws Exception {
        LiveSession.getInstance().selectedCourse = new LiveRoom(new JSONObject(
                Json.write(backend.live.json(Store.DEMO_ID, backend.live.room(liveId)))));
        return Robolectric.buildActivity(ZhiboActivity.class, new Intent().putExtra("KEY", (short) 4)).setup().get();
    }

    private String toastAfterClick(ZhiboActivity zhibo) {
        ShadowToast.reset();
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastResId", 0);
        zhibo.findViewById(R.id.confrimOrderBtn).performClick();
        waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mistakesOnTheConfirmPageAreShownAndNothingIsSent() throws Exception {
        login(Store.DEMO_PHONE);
        ZhiboActivity zhibo = confirmLive(7);
        ((EditText) zhibo.findViewById(R.id.phoneEditText)).setText("1380013800");
        assertEquals(zhibo.getString(R.string.ac_err_phone), toastAfterClick(zhibo));
        ((EditText) zhibo.findViewById(R.id.phoneEditText)).setText("13800138000");
        ((CheckBox) zhibo.findViewById(R.id.invoiceCheckBox)).setChecked(true);
        ((EditText) zhibo.findViewById(R.id.taitouEditText)).setText("某");
        assertEquals(zhibo.getString(R.string.bill_request), toastAfterClick(zhibo));
        assertFalse(backend.requests().toString().contains("createOrder"));
    }

    @Test
    public void freeLiveSendsNoOrderAndABoughtOneIsRefused() throws Exception {
        login(Store.DEMO_PHONE);
        ZhiboActivity free = confirmLive(1);
        free.findViewById(R.id.confrimOrderBtn).performClick();
        Thread.sleep(1000);
        assertFalse(backend.requests().toString().contains("createOrder"));

        ShadowPaidPayTask.markPaid(backend, backend.order.placeOrder(Store.DEMO_ID, "live", 7).orderId);
        ZhiboActivity bought = confirmLive(7);
        assertEquals("您已购买过，无需重复购买", toastAfterClick(bought));
        assertEquals(1, backend.order.orders.size());
        // the refusal closes the loading dialog
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page(bought).getChildFragmentManager().findFragmentByTag("Dialog"));
    }
}

package com.belrefen.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ViewFlipper;

import backend.Store;
import backend.handler.OrderHandler;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.order.adapter.PayManager;
import com.belrefen.util.AppController;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Order detail (OrderActivity 7, from a row of my orders) and cancelling there. */
public class OrderDetailTest extends AppTestBase {

    @Before
    public void resetOrderState() {
        PayManager.getInstance().order = null;
    }

    @Test
    public void detailShowsTheOrderAndCancelsIt() throws Exception {
        login(Store.DEMO_PHONE);
        OrderHandler.Order o = backend.order.placeOrder(Store.DEMO_ID, "course", 2);
        synchronized (backend) {
            o.bill.put("bill_title", "北京某某会计服务有限公司");
        }
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("KEY", (short) 3)).setup().get();
        orders.findViewById(R.id.pay_rb_ke).performClick();
        final SwipeRefreshLayout list = (SwipeRefreshLayout) orders.findViewById(R.id.pay_ke).findViewById(R.id.gen_empty_refresh_layout);
        waitFor("the course and live orders", () -> !list.isRefreshing());
        ((ListView) orders.findViewById(R.id.pay_ke).findViewById(R.id.gen_empty_data_container)).getChildAt(0)
                .findViewById(R.id.rl_order_item).performClick();

        final OrderActivity detail = next(orders, OrderActivity.class);
        waitFor("the order detail", () -> texts(detail.findViewById(R.id.order_item)).contains("订单号：" + o.orderId));
        show(detail);
        assertTrue(texts(detail.findViewById(R.id.order_item)).containsAll(java.util.Arrays.asList(
                "财经法规冲刺班", "￥168.0", "北京某某会计服务有限公司", "去支付")));
        final ViewFlipper state = (ViewFlipper) detail.findViewById(R.id.viewFlipper_order);
        assertEquals(1, state.getDisplayedChild());

        AppController.getInstance().setRefreshTime(1, true);
        detail.findViewById(R.id.tv_order_cancel).performClick();
        waitFor("the cancelled order", () -> state.getDisplayedChild() == 0);
        assertEquals(0, backend.order.status(o.orderId));
        // my orders reloads its course/live tab when it shows again
        assertTrue(AppController.getInstance().needRefresh(1));
    }
}

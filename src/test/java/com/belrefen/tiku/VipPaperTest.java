package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.handler.OrderHandler;

import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.PaperOrder;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.List;

import org.junit.Test;

/** VIP papers (J19): list, detail overlay, pay (order confirm page) and the orders of a bought paper. */
public class VipPaperTest extends TikuTestBase {

    @Test
    public void detailOfAPaperAndPayOpensOrderConfirm() throws Exception {
        login("13800138000");
        TikuActivity vip = open(5); // home entrance "VIP"
        ListView rows = waitRows((ListView) vip.findViewById(R.id.gen_empty_data_container), 3);
        assertEquals(List.of("考前押题卷（一）", "￥19.9"), texts(rows.getChildAt(0)));
        tapRow(rows, 0);
        View overlay = vip.findViewById(R.id.rl_pay_detail);
        waitFor("detail", () -> overlay.getVisibility() == View.VISIBLE);
        show(vip);
        assertEquals(List.of("考前押题卷（一）(5)", "张明", "￥19.9", "关闭", "立即购买"), texts(overlay));

        vip.findViewById(R.id.btn_pay).performClick();
        Intent confirm = shadowOf(vip).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(1, confirm.getShortExtra("KEY", (short) 0));
        PaperOrder order = ExamState.getSecondary().statusInfo;
        assertEquals(101, order.paperId);
        assertEquals("http://static.edu-app.example/img/paper_101.png", order.remark);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void boughtPaperShowsOrdersButtonAndLoggedOutPayAsksForLogin() throws Exception {
        OrderHandler.Order paid = new OrderHandler.Order(); // a paper bought earlier
        paid.orderId = "P1";
        paid.kind = "paper";
        paid.itemId = 102;
        paid.uid = 10001;
        paid.status = 3;
        backend.order.orders.put(paid.orderId, paid);
        login("13800138000");
        TikuActivity vip = open(5);
        ListView rows = waitRows((ListView) vip.findViewById(R.id.gen_empty_data_container), 3);
        View bought = rows.getChildAt(1);
        assertEquals(List.of("考前押题卷（二）", "查看订单"), texts(bought));
        bought.findViewById(R.id.btn_order).performClick();
        Intent orders = shadowOf(vip).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(3, orders.getShortExtra("KEY", (short) 0));
        assertEquals(102, ExamState.getInstance().total);

        com.belrefen.model.User.getInstance().clearUser(app); // logged out meanwhile
        tapRow(rows, 2);
        waitFor("detail", () -> vip.findViewById(R.id.rl_pay_detail).getVisibility() == View.VISIBLE);
        vip.findViewById(R.id.btn_pay).performClick();
        Intent login = shadowOf(vip).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
    }
}

package com.belrefen.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.Store;

import com.belrefen.account.AcctSteps;
import com.belrefen.model.User;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.OptionActivity;
import com.ixberix.tiku.kjcy.R;

import org.junit.Test;

/** My coupons (OptionActivity 77, Mine row 4). */
public class CouponTest extends AcctSteps {

    @Test
    public void listsTheUsersCouponsWithExpiredOnesMarked() throws Exception {
        login(Store.DEMO_PHONE);
        final OptionActivity op = open(OptionActivity.class, 77);
        final ListView list = (ListView) op.findViewById(R.id.gen_empty_data_container);
        waitFor("coupons", () -> list.getAdapter().getCount() == 2);
        View valid = list.getAdapter().getView(1, null, list);
        View expired = list.getAdapter().getView(0, null, list);
        assertEquals("[20, " + str(R.string.op_coupon_huod, 100) + "]", texts(valid).subList(0, 2).toString());
        assertEquals(View.GONE, valid.findViewById(R.id.op_iv_out_date).getVisibility());
        assertEquals("50", texts(expired).get(0));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.op_iv_out_date).getVisibility());
        assertEquals(View.GONE, op.findViewById(R.id.gen_empty_layout).getVisibility());
    }

    @Test
    public void noCouponsShowsTheEmptyPage() throws Exception {
        login("13800138002");
        final OptionActivity op = open(OptionActivity.class, 77);
        waitFor("empty", () -> op.findViewById(R.id.gen_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals("暂无优惠券", toast());
    }

    @Test
    public void anEndedSessionLogsOutAndOpensLogin() throws Exception {
        login(Store.DEMO_PHONE);
        synchronized (backend) {
            backend.store.dropSessions(backend.user(Store.DEMO_ID));
        }
        final OptionActivity op = open(OptionActivity.class, 77);
        waitFor("login screen", () -> shadowOf(op).peekNextStartedActivity() != null);
        Intent i = shadowOf(op).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getShortExtra("KEY", (short) 0));
        assertFalse(User.getInstance().isLoggedIn());
    }
}

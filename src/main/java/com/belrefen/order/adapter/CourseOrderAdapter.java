/*
 * List adapter for Order items that inflates the same course order row for every position. It
 * binds each row's OrderKeItemView to its order, its position and the UI event listener given at
 * construction.
 */
package com.belrefen.order.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.order.view.OrderKeItemView;
import com.belrefen.pay.model.Order;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.ixberix.tiku.kjcy.R;

public class CourseOrderAdapter extends AbsListAdapter<Order> {

    private IUIEventListener lis;

    public CourseOrderAdapter(IUIEventListener lis) {
        this.lis = lis;
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.pay_ke_item_view;
    }

    @Override
    protected void setData(View view, int position) {
        // Rows whose view is not an OrderKeItemView are left unbound.
        if (view instanceof OrderKeItemView) {
            OrderKeItemView item = (OrderKeItemView)view;
            item.setUIEventListener(lis);
            item.setData(mDataLists.get(position), position);
        }

    }
}

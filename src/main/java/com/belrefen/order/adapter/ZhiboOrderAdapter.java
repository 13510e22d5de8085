/*
 * List adapter over a caller-supplied list of Zhibo items. It inflates the live-course order row
 * for every position and hands each item and its position to the row view.
 */
package com.belrefen.order.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.order.view.OrderZhiboItem;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class ZhiboOrderAdapter extends AbsListAdapter<Zhibo> {

    public ZhiboOrderAdapter(List<Zhibo> mDataLists) {
        super(mDataLists);
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.od_zhibo_order_item;
    }

    @Override
    protected void setData(View view, int position) {
        // The cast expects the root of the inflated layout to be an OrderZhiboItem.
        OrderZhiboItem item = (OrderZhiboItem) view;
        item.setData(mDataLists.get(position), position);
    }

}

/*
 * Binds Zixun items to list rows: every row comes from one fixed layout, and the row view fills
 * itself from the item and its position.
 */
package com.belrefen.index.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.index.model.Zixun;
import com.belrefen.index.view.ZixunListItemGroup;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class ZixunListAdapter extends AbsListAdapter<Zixun> {
    public ZixunListAdapter(List<Zixun> list) {
        super(list);
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.idx_item_info;
    }

    /**
     * The cast assumes the layout's root view is a ZixunListItemGroup; any other root throws
     * ClassCastException.
     */
    @Override
    protected void setData(View convertView, int position) {
        ((ZixunListItemGroup) convertView).setData(
                mDataLists.get(position), position);
    }
}

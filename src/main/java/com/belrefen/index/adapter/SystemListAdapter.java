/*
 * Binds Sysinfo items to list rows: every row comes from one fixed layout, and the row view fills
 * itself from the item and its position.
 */
package com.belrefen.index.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.index.model.Sysinfo;
import com.belrefen.index.view.SystemListItemGroup;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class SystemListAdapter extends AbsListAdapter<Sysinfo> {
    public SystemListAdapter(List<Sysinfo> list) {
        super(list);
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.idx_item_sysinfo;
    }

    /**
     * The cast assumes the layout's root view is a SystemListItemGroup; any other root throws
     * ClassCastException.
     */
    @Override
    protected void setData(View convertView, int position) {
        ((SystemListItemGroup) convertView).
                setData(mDataLists.get(position), position);
    }
}

/*
 * Adapts a list where every row uses one layout whose root must be an AbsLinearLayout; each bound
 * row gets the shared DialogListener and then its item and position.
 */
package com.belrefen.common.adapter;

import android.view.View;

import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

public class LayoutListAdapter<E> extends BaseListAdapter<E> {

    private int layoutId;
    private DialogListener listener;

    public LayoutListAdapter(List<E> items, int layoutId) {
        super(items);
        this.layoutId = layoutId;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return layoutId;
    }

    @Override
    protected void bindView(View rowView, int position) {
        // Throws ClassCastException if the inflated root is not an AbsLinearLayout.
        AbsLinearLayout layout = (AbsLinearLayout) rowView;
        layout.setUIEventListener(listener);
        layout.bind(items.get(position), position);
    }
}

/*
 * Controls an empty-state panel that shares a layout with a list. initListView or
 * initExpandableListView finds the list by the shared id gen_empty_data_container, binds the
 * panel's views and records which kind was bound. After either init, the panel can be shown or
 * hidden and its text set. Its button can be shown with a label and click listener, or hidden.
 * Only setVisible checks that an init has run.
 */
package com.belrefen.common.framework;

import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.util.ui.view.RoundRectButton;

/**
 * 空页面控件
 */
public class EmptyView {

    private LinearLayout container;

    private ImageView imageView;

    private TextView textView;

    private ListView listView;

    private SwipeRefreshLayout refreshLayout;

    private ExpandableListView expandableListView;

    private RoundRectButton button;

    private static final int STATE_NONE = 0;

    private static final int STATE_LIST_VIEW = 0x01;

    private static final int STATE_EXPANDABLE_VIEW = 0x02;

    /**
     * Stays STATE_NONE until an init method runs; the last init called decides the value.
     */
    private int state = STATE_NONE;

    public EmptyView() {

    }

    public void initListView(View parentView) {
        // Both list kinds use this same id, so the cast throws ClassCastException if the view
        // found is not a ListView.
        listView = (ListView) parentView.findViewById(R.id.gen_empty_data_container);
        initViews(parentView);
        state = STATE_LIST_VIEW;
    }

    public void initExpandableListView(View parentView) {
        expandableListView = (ExpandableListView) parentView.findViewById(R.id.gen_empty_data_container);
        initViews(parentView);
        state = STATE_EXPANDABLE_VIEW;
    }

    public void setVisible(boolean visible) {
        if (state == STATE_NONE) {
            throw new IllegalArgumentException("Must init first");
        }
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public ListView getListView() {
        return listView;
    }

    public ExpandableListView getExpandableListView() {
        return expandableListView;
    }

    public void setText(@StringRes int textId) {
        // Before any init, textView is null and this throws NullPointerException.
        textView.setText(textId);
    }

    public void setButton(String text, View.OnClickListener listener) {
        // An empty or null label hides the button but keeps any listener set earlier.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(listener);
        }
    }

    private void initViews(View parentView) {
        Resources res = parentView.getResources();
        refreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.gen_empty_refresh_layout);
        container = (LinearLayout) parentView.findViewById(R.id.gen_empty_layout);
        imageView = (ImageView) parentView.findViewById(R.id.gen_empty_image);
        textView = (TextView) parentView.findViewById(R.id.gen_empty_text);
        button = (RoundRectButton) parentView.findViewById(R.id.gen_empty_button);
        // The default, pressed and disabled colors are read from resources once, at init.
        button.setColors(res.getColor(R.color.gen_default), res.getColor(R.color.gen_pressed), res.getColor(R.color.gen_disable));
        button.setCorner(6);
    }


}

/*
 * Finds a list, expandable list or grid view, a shared refresh layout and an empty-state panel
 * (image, text, optional button) in an already inflated root, then toggles that panel and fills
 * its content. One of the three init methods must run first: it looks up the views and styles the
 * button, and show refuses to run before it. Calling a different init later overwrites the shared
 * views and the recorded type.
 */
package com.belrefen.common.framework;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.util.ui.view.RoundRectButton;

/**
 * The controller is designed to handle the case when server response data
 * and data is empty.
 *
 *
 */
public class EmptyViewController {

    /**
     * The type values are only compared against TYPE_NONE, to tell whether an init method has run.
     */
    private static final int TYPE_NONE = 0;

    private static final int TYPE_LIST_VIEW = 1;
    private static final int TYPE_EXPANDABLE_LIST_VIEW = 2;
    private static final int TYPE_GRID_VIEW = 4;

    private LinearLayout mEmptyContainer;
    private SwipeRefreshLayout mRefreshLayout;

    private ImageView mImageView;
    private TextView mTextView;
    private RoundRectButton mButton;

    private ListView mListView;
    private ExpandableListView mExpandableListView;
    private GridView mGridView;

    private int initType = TYPE_NONE;

    public void initListView(View root) {
        // All three init methods read the same id, so the layout decides the view type; a
        // mismatched cast throws ClassCastException.
        mListView = (ListView) root.findViewById(R.id.gen_empty_data_container);
        initComm(root);
        initType = TYPE_LIST_VIEW;
    }

    public void initExpandableListView(View root) {
        mExpandableListView = (ExpandableListView) root.findViewById(R.id.gen_empty_data_container);
        initComm(root);
        initType = TYPE_EXPANDABLE_LIST_VIEW;
    }

    public void initGridView(View root) {
        mGridView = (GridView) root.findViewById(R.id.gen_empty_data_container);
        initComm(root);
        initType = TYPE_GRID_VIEW;
    }

    public void show(boolean show) {
        if (initType == TYPE_NONE) {
            throw new IllegalArgumentException("Must init first");
        }
        // GONE rather than INVISIBLE, so the hidden panel takes no space in the layout.
        mEmptyContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public ListView getListView() {
        return mListView;
    }

    public ExpandableListView getExpandableListView() {
        return mExpandableListView;
    }

    public GridView getGridView() {
        return mGridView;
    }

    public void setEmptyInfo(int emptyImage, String emptyText) {
        mImageView.setImageResource(emptyImage);
        mTextView.setText(emptyText);
    }

    public void setEmptyInfo(int empty) {
        // The int is used as a string resource id for the text; the image is left as it was.
        mTextView.setText(empty);
    }

    public void setEmptyBtn(String text, View.OnClickListener l) {
        // A null or empty label hides the button and leaves its listener unchanged, which is how a
        // caller removes it.
        if (TextUtils.isEmpty(text)) {
            mButton.setVisibility(View.GONE);
        } else {
            mButton.setVisibility(View.VISIBLE);
            mButton.setText(text);
            mButton.setOnClickListener(l);
        }
    }

    private void initComm(View root) {
        Resources resources = root.getResources();
        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.gen_empty_refresh_layout);
        mEmptyContainer = (LinearLayout) root.findViewById(R.id.gen_empty_layout);

        mImageView = (ImageView) root.findViewById(R.id.gen_empty_image);
        mTextView = (TextView) root.findViewById(R.id.gen_empty_text);
        mButton = (RoundRectButton) root.findViewById(R.id.gen_empty_button);

        int btn_bg = resources.getColor(R.color.gen_default);
        int btn_press = resources.getColor(R.color.gen_pressed);
        int btn_unclick = resources.getColor(R.color.gen_disable);
        // The button's default, pressed and disabled colors are read from resources on each init,
        // followed by a corner value of 6.
        mButton.setColors(btn_bg, btn_press, btn_unclick);
        mButton.setCorner(6);
    }
}

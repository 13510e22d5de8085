/*
 * Lays out up to four category shortcuts as text buttons. bindData fills each slot from a
 * CategoryNode's children with a name and a top icon. Clicking a slot sends event 250 with the
 * tagged child's order to eventListener. initViews must run before bindData, because bindData
 * indexes itemViews directly.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.home.model.CategoryNode;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.kjcy.R;

/**
 * Description: 以卡片形式展示的数据
 */
public class HomeTkTypeItemView extends AbsRelativeLayout implements View.OnClickListener {

    private TextView[] itemViews;
    /**
     * These ids fix the number of slots. itemViews is sized from this array, so adding an id adds
     * a slot.
     */
    private int[] itemIds = new int[]{R.id.home_tk_type_1, R.id.home_tk_type_2, R.id.home_tk_type_3, R.id.home_tk_type_4,};

    public HomeTkTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void initViews() {
        itemViews = new TextView[itemIds.length];
        for (int i = 0; i < itemIds.length; i++) {
            itemViews[i] = (TextView) findViewById(itemIds[i]);
            itemViews[i].setOnClickListener(this);
        }
    }

    @Override
    protected void bindData(Object obj) {

        // Null, a non-CategoryNode object, or a node without children leaves every slot exactly as
        // it was.
        if (obj == null || !(obj instanceof CategoryNode)) {
            return;
        }
        CategoryNode node = (CategoryNode) obj;
        if (node.children == null || node.children.size() <= 0) {
            return;
        }


        CategoryNode child = null;
        for (int i = 0; i < itemIds.length; i++) {

            // Slots past the last child become INVISIBLE rather than GONE, which keeps the
            // four-slot spacing. They are also disabled so they get no clicks. Example: with two
            // children, slots 0 and 1 show and slots 2 and 3 hide.
            if (node.children.size() <= i) {
                itemViews[i].setVisibility(INVISIBLE);
                itemViews[i].setEnabled(false);
            } else {
                child = node.children.get(i);
                String name = child.name;
                int order = child.id;

                itemViews[i].setVisibility(VISIBLE);
                itemViews[i].setEnabled(true);
                itemViews[i].setTag(child);

            }
            itemViews[i].setText(child.name);
            // child.id is used as the drawable resource id. The bounds are set explicitly because
            // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses them as given.
            Drawable topDrawable = ContextCompat.getDrawable(context, child.id);
            //设置drawable大小
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            //设置drawable在文字上方
            itemViews[i].setCompoundDrawables(null, topDrawable, null, null);

        }


    }

    @Override
    protected void onRelease() {
    }


    @Override
    public void onClick(View v) {
        // The category is taken only from the tag set in bindData. A slot without a tag sends
        // nothing, and disabled slots receive no clicks.
        for (int i = 0; i < itemIds.length; i++) {
            if (v.getId() == itemIds[i]) {
                if (eventListener != null) {
                    CategoryNode tag = (CategoryNode) v.getTag();
                    if (tag != null) {
                        eventListener.onEvent((short) 250, tag.order);
                        System.err.println("HomeTikTypeItemView  onClik " + tag.order);
                    }
                }
                return;
            }
        }

    }

}

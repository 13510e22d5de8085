/*
 * A horizontal strip of QuestionTypeViews, one per question type, with the width shared equally.
 * setTypes rebuilds the strip from a list. Each tap compares the tapped type with selectedType,
 * and only a change of type updates selectedType and calls the item change listener.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.model.QuestionType;

import java.util.List;

public class QuestionTypeContainer extends LinearLayout {

    protected Context context;
    private SparseIntArray typeColors;
    private OnItemChangeListener itemChangeListener;
    private int selectedType = 0;

    public QuestionTypeContainer(Context context) {
        super(context);
        initView(context);
    }

    public QuestionTypeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        typeColors = new SparseIntArray();
        // Type codes 1, 2, 3, 5 and 7 have their own colors; key 0 is the fallback used for any
        // other code.
        typeColors.put(1, 0xFF48B7EC);
        typeColors.put(2, 0xFFD6B781);
        typeColors.put(3, 0xFFEC7265);
        typeColors.put(5, 0xFF587F6C);
        typeColors.put(7, 0xFFB6B2E7);
        typeColors.put(0, 0xFF000000);

        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFF6F6F6);
        setPadding(0, CommonUtils.dp2px(this.context, 12F), 0, 0);
    }

    public void setSelectedType(int type) {
        selectedType = type;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        itemChangeListener = listener;
    }

    public void setTypes(List<QuestionType> types) {
        // The views are removed before the null-or-empty check, so passing null clears the strip.
        removeAllViews();
        if (types == null || types.size() <= 0) return;

        Context context = this.context;
        int count = types.size();
        for (int i = 0; i < count; i++) {
            QuestionType t = types.get(i);
            int color = typeColors.get(t.getType(), typeColors.get(0));
            QuestionTypeView p = new QuestionTypeView(context);
            // The chosen color is passed to setCount on the model object, so the list passed in is
            // changed.
            t.setCount(color);
            p.setType(t);
            p.setOnClickListener(new TypeClickListener(t));
            // Width 0 with weight 1 gives every type an equal share of the row; from the second
            // view on, a 2 dp left margin separates them.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            if (i > 0) {
                lp.leftMargin = CommonUtils.dp2px(context, 2F);
            }
            addView(p, lp);
        }
    }

    private class TypeClickListener implements View.OnClickListener {

        private QuestionType type;

        public TypeClickListener(QuestionType type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
        	Logger.error("mSelectedType = "+selectedType+"; type = "+this.type.getType());
            // Tapping the type that is already selected does nothing; selectedType starts at 0 and
            // can also be set from outside through setSelectedType.
            if ( selectedType != this.type.getType() ) {
            	selectedType = this.type.getType();
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChanged(QuestionTypeContainer.this, this.type);
                }
            }
        }
    }

    public interface OnItemChangeListener {
        void onItemChanged(QuestionTypeContainer p, QuestionType type);
    }

}

/*
 * Shows the definition text of one Question.KnowledgePoint in a single TextView; bindData casts
 * the item and sets the text, and the view keeps no other state.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class TagItemView extends AbsLinearLayout {

    public TagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagItemView(Context context) {
        super(context);
    }

    private TextView contentText;

    @Override
    protected void initViews() {
        contentText = (TextView) findViewById(R.id.tk_tag_content);
    }

    @Override
    protected void bindData(Object data) {
        // The cast fails for any item that is not a KnowledgePoint, so the adapter must supply
        // only those.
        Question.KnowledgePoint point = (Question.KnowledgePoint) data;
        contentText.setText(point.getDefinition());
    }

    @Override
    protected void onRelease() {

    }

}

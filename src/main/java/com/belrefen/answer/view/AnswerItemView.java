/*
 * Fills one row describing an answerer. bindData casts the supplied object to AnswerInfo and
 * copies its name, introduction and working time into text views. It then shows or hides two tag
 * labels and loads the avatar with Glide. initViews must have run first, because bindData writes
 * into the views it looks up.
 */
package com.belrefen.answer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.answer.model.AnswerInfo;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.kjcy.R;

public class AnswerItemView extends AbsLinearLayout {

    private RoundImageView headImage;
    private TextView nameView;
    private TextView firstTagView;
    private TextView secondTagView;
    private TextView introView;
    private TextView workingTimeView;

    public AnswerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        headImage = (RoundImageView) findViewById(R.id.riv_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        firstTagView = (TextView) findViewById(R.id.tv_first_tag);
        secondTagView = (TextView) findViewById(R.id.tv_second_tag);
        introView = (TextView) findViewById(R.id.tv_introduction);
        workingTimeView = (TextView) findViewById(R.id.tv_workingTime);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void bindData(Object data) {
        AnswerInfo answerInfo = (AnswerInfo) data;
        nameView.setText(answerInfo.getName());
        introView.setText(answerInfo.getIntroduction());
        workingTimeView.setText(answerInfo.getWorkingTime());

        // bindData expects getTags to return an array with at least two entries. Each slot is
        // checked on its own, so an empty first tag can be hidden while the second still shows.
        String[] tags = answerInfo.getTags();
        if (CommonUtils.isEmpty(tags[0])) {
            // GONE rather than INVISIBLE means the hidden tag takes no space. Both branches set
            // visibility so a hidden state from an earlier bind does not carry over to new data.
            firstTagView.setVisibility(View.GONE);
        } else {
            firstTagView.setVisibility(View.VISIBLE);
            firstTagView.setText(tags[0]);
        }
        if (CommonUtils.isEmpty(tags[1])) {
            secondTagView.setVisibility(View.GONE);
        } else {
            secondTagView.setVisibility(View.VISIBLE);
            secondTagView.setText(tags[1]);
        }
        // The default avatar serves as both placeholder and error image, so the head image shows
        // it before the avatar arrives and when the avatar cannot be loaded.
        Glide.with(context)
                .load(answerInfo.getAvatarUrl())
                .error(com.belrefen.zhibo.R.drawable.ac_default_avatar)
                .placeholder(com.belrefen.zhibo.R.drawable.ac_default_avatar)
                .into(headImage);
    }
}

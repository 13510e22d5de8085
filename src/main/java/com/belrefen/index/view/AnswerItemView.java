/*
 * Shows one Answer as a list row. initViews looks up the avatar, name, two tag, introduction and
 * working-time views once, and bindData fills them from the Answer passed in, so initViews has to
 * have run before bindData. Text fields are copied straight across, each tag's view is shown or
 * hidden on its own, and Glide loads the avatar asynchronously.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.index.model.Answer;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.kjcy.R;

/**
 * 列表
 */
public class AnswerItemView extends AbsLinearLayout {

    private TextView nameText;
    private TextView introductionText;
    private TextView workingTimeText;
    private TextView firstTagText;
    private TextView secondTagText;
    private RoundImageView avatarImage;

    public AnswerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        this.avatarImage = (RoundImageView) findViewById(R.id.riv_head);
        this.nameText = (TextView) findViewById(R.id.tv_name);
        this.firstTagText = (TextView) findViewById(R.id.tv_first_tag);
        this.secondTagText = (TextView) findViewById(R.id.tv_second_tag);
        this.introductionText = (TextView) findViewById(R.id.tv_introduction);
        this.workingTimeText = (TextView) findViewById(R.id.tv_workingTime);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void bindData(Object data) {
        Answer info = (Answer) data;
        this.nameText.setText(info.getName());
        this.introductionText.setText(info.getIntroduction());
        this.workingTimeText.setText(info.getWorkingTime());

        // getTags must return an array of at least two elements, or tag[1] throws
        // ArrayIndexOutOfBoundsException. Each tag sets its visibility in both branches, so a row
        // that was earlier bound to an answer with tags doesn't keep the old tag when it is
        // rebound.
        String[] tag = info.getTags();
        if (CommonUtils.isEmptyString(tag[0])) {
            this.firstTagText.setVisibility(GONE);
        } else {
            this.firstTagText.setVisibility(VISIBLE);
            this.firstTagText.setText(tag[0]);
        }

        if (CommonUtils.isEmptyString(tag[1])) {
            this.secondTagText.setVisibility(GONE);
        } else {
            this.secondTagText.setVisibility(VISIBLE);
            this.secondTagText.setText(tag[1]);
        }

        // The default avatar shows while the image loads and stays there if the load fails.
        Glide.with(context)
                .load(info.getAvatar())
                .error(com.belrefen.zhibo.R.drawable.ac_default_avatar)
                .placeholder(com.belrefen.zhibo.R.drawable.ac_default_avatar)
                .into(this.avatarImage);
    }
}

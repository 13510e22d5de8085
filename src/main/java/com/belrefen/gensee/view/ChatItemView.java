/*
 * Renders one chat message row. initViews looks up the name, rich-text content and card views, and
 * bindData fills them from an AbsChatMessage, so bindData relies on initViews having run first.
 * Each bind also gives the card a fresh rounded background.
 */
package com.belrefen.gensee.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.AppSettings;
import com.belrefen.gensee.R;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.gensee.chat.msg.AbsChatMessage;
import com.gensee.view.MyTextViewEx;

public class ChatItemView extends AbsRelativeLayout {


    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用户名称
     */
    private TextView userName;
    /**
     * 聊天内容
     */
    private MyTextViewEx content;
    /**
     * 卡片
     */
    private View contentLayout;

    @Override
    protected void initViews() {
        userName = (TextView) findViewById(R.id.gs_tv_user_name);
        content = (MyTextViewEx) findViewById(R.id.gs_tv_chat_content);
        contentLayout = findViewById(R.id.gs_rl_content);
    }

    @Override
    protected void bindData(Object obj) {
        // Anything other than an AbsChatMessage, including null, leaves the row unchanged.
        if (null == obj || !(obj instanceof AbsChatMessage)) {
            return;
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.app_main_bg));
        // The corner radius is 5 scaled by AppSettings.scale and truncated to an int, e.g. a scale
        // of 1.5 gives 7.
        drawable.setCornerRadius((int) (5 * AppSettings.scale));
        contentLayout.setBackgroundDrawable(drawable);

        AbsChatMessage msg = (AbsChatMessage) obj;

        userName.setText(msg.getSendUserName() + "：");
        content.setRichText(msg.getRich());
    }

    @Override
    protected void onRelease() {
    }
}

/*
 * Fills one system-message row from an IndexConfig. initViews caches the title, info, time and
 * unread-marker views, and bindData copies the config's values into them, so initViews must have
 * run before bindData.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.index.model.IndexConfig;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.kjcy.R;

/**
 * @描述:系统消息适配器组件
 */
public class SystemListItemGroup extends AbsRelativeLayout {

    private TextView titleText;
    private TextView infoText;
    private TextView timeText;
    private ImageView unreadImage;

    public SystemListItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        this.titleText = (TextView) findViewById(R.id.sysTitle);
        this.infoText = (TextView) findViewById(R.id.sysInfo);
        this.timeText = (TextView) findViewById(R.id.sysTime);
        this.unreadImage = (ImageView) findViewById(R.id.sysUnread);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void bindData(Object data) {
        IndexConfig config = (IndexConfig) data;
        // For a read message the unread marker becomes INVISIBLE rather than GONE, so it keeps its
        // space and the rest of the row doesn't shift.
        this.unreadImage.setVisibility(config.isRead() ? INVISIBLE : VISIBLE);
        this.titleText.setText(config.getTitle());
        this.infoText.setText(config.getInfo());
        this.timeText.setText(config.getTime());

    }
}

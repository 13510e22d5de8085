/*
 * Renders one feedback entry as a two-sided conversation row, with the user's own message, avatar
 * and time on the right and the reply on the left. initViews looks up the child views, and
 * bindData picks the layout from the item's status. For statuses 1 to 3 it calls bindFeedback to
 * show the right side. Any other status hides the right side and the time and shows only the ret
 * text on the left.
 */
package com.belrefen.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.model.User;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundImageView;
import com.belrefen.zhibo.R;

public class FeedbackItemView extends AbsLinearLayout {
	private RelativeLayout rightItemLayout;
	private RoundImageView leftHead;
	private RoundImageView rightHead;
	private TextView leftMsg;
	private TextView rightMsg;
	private TextView timeView;

	public FeedbackItemView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}
	
	private void bindFeedback(FeedbackItem data) {
    	// Loads the current user's image URL into the right avatar, showing the default avatar
    	// while loading and if loading fails.
    	Glide.with(context).load(User.getInstance().getTimedImgUrl()).error(R.drawable.ac_default_avatar).placeholder(R.drawable.ac_default_avatar).into(rightHead);
		// Setting these back to VISIBLE undoes the GONE that the default branch of bindData may
		// have applied to this same view.
		timeView.setVisibility(VISIBLE);
		rightItemLayout.setVisibility(VISIBLE);
		String time = CommonUtils.formatTime(data.getTime());	
		timeView.setText(time + "");
	}

	@Override
	protected void initViews() {
		// View ids come from com.ixberix.tiku.kjcy.R while drawables come from com.belrefen.zhibo.R.
		rightItemLayout = (RelativeLayout) findViewById(com.ixberix.tiku.kjcy.R.id.rl_right_item);
		leftHead = (RoundImageView) findViewById(com.ixberix.tiku.kjcy.R.id.img_left_head);
		rightHead = (RoundImageView) findViewById(com.ixberix.tiku.kjcy.R.id.img_right_head);
		leftMsg = (TextView) findViewById(com.ixberix.tiku.kjcy.R.id.tv_left_msg);
		rightMsg = (TextView) findViewById(com.ixberix.tiku.kjcy.R.id.tv_right_msg);
		timeView = (TextView) findViewById(com.ixberix.tiku.kjcy.R.id.tv_time);
	}

	@Override
	protected void bindData(Object data) {
		FeedbackItem feedback = (FeedbackItem) data;
		leftHead.setImageResource(R.drawable.ac_default_avatar);
		
		switch(feedback.getStatus()) {
		case 1:
			rightMsg.setText("" + feedback.getContent());
			// Status 1 shows a fixed string on the left instead of the item's ret; status 3 uses a
			// different fixed string, and only status 2 shows ret.
			leftMsg.setText(context.getResources().getString(com.ixberix.tiku.kjcy.R.string.st_fb_nullback));
			bindFeedback(feedback);
			break;
		case 2:
			rightMsg.setText("" + feedback.getContent());
			leftMsg.setText(feedback.getRet());
			bindFeedback(feedback);
			break;
		case 3:
			rightMsg.setText("" + feedback.getContent());
			leftMsg.setText(context.getResources().getString(com.ixberix.tiku.kjcy.R.string.st_fb_notback));
			bindFeedback(feedback);
			break;
		default:
			timeView.setVisibility(GONE);
			rightItemLayout.setVisibility(GONE);
			leftMsg.setText(feedback.getRet());
			break;
		}
	}

	@Override
	protected void onRelease() {

	}

}

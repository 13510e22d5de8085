/*
 * Renders one note row from an ExerciseRecord and toggles its collect state with an optimistic
 * update. bindData fills the avatar, name, visibility badge, text, time and collect count. A click
 * shows the new count and selection at once, disables the label and starts a CollectRequest that
 * reports back to onTaskResult with id 512. onTaskResult commits the change to the record on
 * status 100, or redraws from the record's unchanged values otherwise, and then re-enables the
 * label. The size pulse plays only when collecting.
 */
package com.belrefen.tiku.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExerciseRecord;
import com.belrefen.tiku.net.CollectRequest;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundImageView;

/**
 * 笔记项
 * 
 */
public class NoteItemView extends AbsLinearLayout implements Animator.AnimatorListener,
		ValueAnimator.AnimatorUpdateListener, View.OnClickListener, EventReceiver {

	public NoteItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoteItemView(Context context) {
		super(context);
	}

	private RoundImageView avatar;
	private TextView nicknameText;
	private TextView permissionButton;
	private TextView contentText;
	private TextView dateText;
	private TextView collectText;
	private TextView animText;

	private ExerciseRecord noteData;
	/**
	 * Request started by the latest click; set to null when the row is rebound to another record,
	 * which makes onTaskResult ignore results.
	 */
	private CollectRequest collectTask;

	@Override
	protected void initViews() {
		avatar = (RoundImageView) findViewById(R.id.tk_note_avatar);
		nicknameText = (TextView) findViewById(R.id.tk_note_nickname_text);
		permissionButton = (TextView) findViewById(R.id.tk_note_permission_btn);
		contentText = (TextView) findViewById(R.id.tk_note_content_text);
		collectText = (TextView) findViewById(R.id.tk_note_collect);
		collectText.setOnClickListener(this);
		animText = (TextView) findViewById(R.id.tk_note_anim_text);
		dateText = (TextView) findViewById(R.id.tk_note_date_text);
	}

	@Override
	public void onTaskResult(short id) {
		// 512: 收藏请求完成
		if (id != 512 || collectTask == null
				|| collectText == null || noteData == null) {
			return;
		}

		// Starts from the record's stored values, so a status other than 100 redraws the label as
		// it was before the click, undoing the text set in onClick.
		boolean favor = noteData.isFavorite();
		int times = noteData.getDoneCount();
		if (collectTask.status == 100) {
			favor = !favor ? true : false;
			// Example: favorite false with count 4 becomes true with 5; favorite true with count 5
			// becomes false with 4.
			times = favor ? ++times : --times;

			noteData.setFavorite(favor);
			noteData.setDoneCount(times);
			if (eventListener != null) {
				// 4660: 收藏状态已变更
				eventListener.onEvent((short) 4660, position);
			}
		}
		collectText.setText(getResources().getString(
				R.string.tk_note_do_collect, times));
		collectText.setSelected(favor);
		// onClick disabled the label to block a second request while this one ran, so it is
		// re-enabled here.
		collectText.setEnabled(true);
	}

	@Override
	protected void onRelease() {

	}

	@Override
	protected void bindData(Object data) {
		// Reference comparison: the same record keeps its pending request, while a different
		// record drops it and re-enables the label so a reused row does not stay locked.
		if (data != noteData) {
			collectTask = null;
			collectText.setEnabled(true);
		}
		noteData = (ExerciseRecord) data;
		// The value of getContent is the image source; the default avatar shows until it loads.
		Glide.with(getContext()).load(noteData.getContent())
				.placeholder(R.drawable.ac_default_avatar).into(avatar);
		nicknameText.setText(noteData.getSource());
		if (noteData.isShowAnswer()) {
			boolean isShow = noteData.isFinished();
			permissionButton.setVisibility(View.VISIBLE);
			permissionButton.setSelected(isShow);
			permissionButton.setText(isShow ? R.string.tk_note_pub
					: R.string.tk_note_hide);
		} else {
			permissionButton.setVisibility(View.GONE);
		}
		contentText.setText(noteData.getTitle());
		String text = getResources().getString(R.string.tk_note_sendtime,
				CommonUtils.formatTime(noteData.getUpdateTime()));
		dateText.setText(text);
		collectText.setSelected(noteData.isFavorite());
		collectText.setText(getResources().getString(
				R.string.tk_note_do_collect, noteData.getDoneCount()));
	}

	@Override
	public void onClick(View v) {
		// Only computes the target state; the record itself is updated only when the request
		// reports status 100.
		boolean favor = !noteData.isFavorite() ? true : false;
		int count = noteData.getDoneCount();
		if (favor) {
			playCollectPulse();
			++count;
		} else {
			--count;
		}
		collectText.setText(getResources().getString(
				R.string.tk_note_do_collect, count));
		collectText.setSelected(favor);
		collectText.setEnabled(false);

		collectTask = new CollectRequest(this,
				(short) 512, noteData.getQuestionCount(),
				noteData.getNoteNum(), noteData.getSortOrder(), favor);
		collectTask.start();
	}

	private void playCollectPulse() {
		float size = animText.getTextSize();
		// Grows the text to three times its size and back over 300 ms: 14 px goes to 42 px and
		// ends at 14 px, so the last update restores the size.
		ValueAnimator anim = ValueAnimator.ofFloat(size, size * 3, size);
		anim.setDuration(300);
		anim.setRepeatCount(0);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.addUpdateListener(this);
		anim.addListener(this);
		anim.start();
	}

	@Override
	public void onAnimationStart(Animator arg0) {
		animText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		animText.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float ts = (Float) animation.getAnimatedValue();
		// getTextSize gave pixels, so the animated values are applied in pixel units to avoid
		// scaling them again.
		animText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
	}
}

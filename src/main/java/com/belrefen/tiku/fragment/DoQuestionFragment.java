/*
 * Runs a question session over the question list and flags shared through TikuProcCtrl.exam(). It
 * pages through questions in a CustomViewPager and shows the serial, type, favourite state and
 * right/wrong tip of the current question. Paper types 3, 4 and 6 also run a countdown. onInit
 * reads and clears the pending jumpAction to choose one of three paths: show analysis at once,
 * download question info, or first list a chapter's items. Request results come back through
 * onStart, onSuccess and onFail, keyed by request code; success code 16 builds the pager adapter.
 * Screen changes go through TikuProcCtrl.targetFM plus UI event 5, and leaving with unsubmitted
 * work passes through back().
 */
package com.belrefen.tiku.fragment;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.TimerTextView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.QuestionPaperAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.DownloadQuestionInfoTask;
import com.belrefen.tiku.request.FavorTask;
import com.belrefen.tiku.request.ListItemOneByOneTask;
import com.belrefen.tiku.util.Util;
import com.belrefen.tiku.widget.CustomViewPager;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;

import java.util.List;

public class DoQuestionFragment extends AbsPuredFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, IUIEventListener,
		IViewEventListener, CustomViewPager.OnEdgeTouchListener, TikuRequestManager.ITikuCallback {

	/**
	 * These are the type strings passed to submitMock: "1" when the countdown forced the submit,
	 * "2" for an ordinary save.
	 */
	public static final String TK_TYPE_SUBMIT = "1";

	public static final String TK_TYPE_SAVE_PAPER = "2";

	// 跳转到选中的题目
	public static final short JUMP_ACTION_SELECT_INDEX = 129;

	// 解析跳转 对应 ‘解析’
	public static final short JUMP_ACTION_SHOW_ANSWER = 130;

	// 模考提交，跳转 对应 考前检测 和 ‘提交’
	public static final short JUMP_ACTION_SHOW_MNCC = 132;

	// 近似题 跳转 对应 近似题
	public static final short JUMP_ACTION_TAG_SIMILAR = 133;

	/**
	 * 显示下一个页面
	 */
	public static final short UIEVENT_SHOW_NEXT = 1;

	/**
	 * 显示答案
	 */
	public static final short UIEVENT_SHOW_ANSWER = 2;

	/**
	 * 显示笔记
	 */
	public static final short UIEVENT_SHOW_NOTE = 4;

	/**
	 * 显示知识点
	 */
	public static final short UIEVENT_SHOW_TAG = 8;

	/**
	 * The same list object is stored in TikuProcCtrl.exam().quesitons. It is replaced by the
	 * result of the list-item request and set to null in onClose.
	 */
	private List<Question> mQuestions;
	private Question mCurrentQuestion;
	private CustomViewPager mViewPager;

	private TextView serialText;
	private TextView typeText;
	private CheckBox favorCheckBox;
	private TextView answerSheetText;
	private TextView isDoneTipText;

	private Chapter mChapter;
	/**
	 * The paper type copied from the shared exam. Types 3, 4 and 6 get a countdown. Type -1 hides
	 * the answer sheet, skips the submit prompt and edge toast, and restores the exam on close.
	 * Type 0 may show the first-time overlay.
	 */
	private int etype;

	private TimerTextView mTimerTextView;
	/**
	 * Set only when the countdown ends. It switches the dialog text, makes submit skip the check
	 * for at least one answer, and makes it send type "1".
	 */
	private boolean isForceSubmit = false;
	private TikuRequestManager mRequestManager;
	private QuestionPaperAdapter mPagerAdapter;
	private FavorTask mFavorTask;

	private DownloadQuestionInfoTask mDownloadInfoTask;
	private ListItemOneByOneTask mListItemTask;
	/**
	 * A local copy taken in onInit. The shared field is reset to -1 right after, so each jump acts
	 * only once.
	 */
	public short jumpAction;

	@Override
	public void onInit() {
		mRequestManager = new TikuRequestManager();

		etype = TikuProcCtrl.exam().etype;
		mQuestions = TikuProcCtrl.exam().quesitons;

		answerSheetText = (TextView) root.findViewById(R.id.tk_answer_sheet);
		answerSheetText.setOnClickListener(this);
		favorCheckBox = (CheckBox) root.findViewById(R.id.tk_favor);
		favorCheckBox.setOnClickListener(this);

		serialText = (TextView) root.findViewById(R.id.tk_qustion_serial_text);
		typeText = (TextView) root.findViewById(R.id.tk_question_type_text);
		isDoneTipText = (TextView) root.findViewById(R.id.tk_isdone_tips_text);
		mViewPager = (CustomViewPager) root
				.findViewById(R.id.tk_question_viewpager);
		mViewPager.setOnEdgeTouchListener(this);
		mViewPager.addOnPageChangeListener(this);

		for (int id : IDS) {
			root.findViewById(id).setOnClickListener(this);
		}

		jumpAction = TikuProcCtrl.exam().jumpAction;
		// 执行完跳转动作后重置
		TikuProcCtrl.exam().jumpAction = -1;

		// SHOW_ANSWER shows the already loaded list with answers. MNCC and TAG_SIMILAR fetch info
		// for the existing list. Otherwise a request is made only when the list is empty and a
		// chapter exists.
		if (jumpAction == JUMP_ACTION_SHOW_ANSWER) {
			// 解析跳转
			showAnalysis(TikuProcCtrl.exam().quesitons);
		} else if (jumpAction == JUMP_ACTION_SHOW_MNCC
				|| jumpAction == JUMP_ACTION_TAG_SIMILAR) {
			// The progress dialog is hidden again in onSuccess or onFail.
			showProgressDialog();
			mDownloadInfoTask = mRequestManager.downloadQuestionInfo(mActivity, mQuestions, this);
		} else {

			if (mQuestions == null || mQuestions.size() == 0) {
				mChapter = TikuProcCtrl.exam().chapter;
				if (mChapter == null) {
					finish();
				} else {
					showProgressDialog();
					// The success of this request (code 2) chains into downloadQuestionInfo, which
					// ends with code 16.
					mListItemTask = mRequestManager.listItem(mChapter, this);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 选题跳转
		if (TikuProcCtrl.exam().jumpAction >= 0) {
			short jumpAction = TikuProcCtrl.exam().jumpAction;
			TikuProcCtrl.exam().jumpAction = -1;
			if (jumpAction == JUMP_ACTION_SELECT_INDEX) {
				selectIndex();
			}
		}

		// An existing timer is resumed. Otherwise timed types start a new countdown of
		// mockPaperTime, and type -1 hides the answer sheet.
		if (mTimerTextView != null) {
			mTimerTextView.start();
		} else {
			if (etype == 3
					|| etype == 4
					|| etype == 6) {
				startCountdown(TikuProcCtrl.exam().mockPaperTime);
			} else if (etype == -1) {
				answerSheetText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (etype == 3
				|| etype == 4
				|| etype == 6) {
			pauseCountdown();
		}
	}

	private void selectIndex() {
		// The shared index is cleared before the bounds check, so an out-of-range value is
		// dropped. For example, index 10 with 10 questions is ignored.
		if (TikuProcCtrl.exam().selectedIndex >= 0) {
			int selectedIndex = TikuProcCtrl.exam().selectedIndex;
			TikuProcCtrl.exam().selectedIndex = -1;

			if (mQuestions == null || mQuestions.size() <= selectedIndex) {
				return;
			}
			mViewPager.setCurrentItem(selectedIndex, false);
		}
	}

	private void showAnalysis(List<Question> qs) {
		answerSheetText.setVisibility(View.GONE);

		int selectedIndex = TikuProcCtrl.exam().selectedIndex;
		TikuProcCtrl.exam().selectedIndex = -1;
		// A negative or too-large index falls back to the first question.
		if (selectedIndex < 0 || selectedIndex >= qs.size()) {
			selectedIndex = 0;
		}

		mQuestions = qs;
		mPagerAdapter = new QuestionPaperAdapter(mQuestions, this, true, false);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(selectedIndex);
		mCurrentQuestion = mQuestions.get(selectedIndex);
		initQuestionTypeAndSerial();
	}

	@Override
	public void onClose() {
		// The submit flag is cleared so the next session starts without a pending prompt. Type -1
		// restores the saved exam state.
		Utils.closeTasks(mFavorTask, mListItemTask);
		if (mDownloadInfoTask != null && !mDownloadInfoTask.isCancelled()) {
			mDownloadInfoTask.cancel();
		}

		// 每次离开初始化未提交状态变量
		TikuProcCtrl.exam().needToSubmitPager = false;

		// 恢复考试状态
		if (etype == -1) {
			TikuProcCtrl.exam().restoreExam();
		}
		mQuestions = null;
	}

	/**
	 * Views that only need the shared click listener; onInit wires them in a loop.
	 */
	private static final int[] IDS = { R.id.gen_btn_topleft, R.id.tk_submit_err };

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.gen_btn_topleft) {
			if (back()) {
				finish();
			}
		} else if (id == R.id.tk_submit_err) {
			boolean isLogin = User.me().isLogin();
			// Logged in with no current question: nothing happens. Not logged in: the login prompt
			// is shown.
			if (mCurrentQuestion != null && isLogin) {
				TikuProcCtrl.targetFM = 104;
				sendUIEvent((short) 5);
			} else if (!isLogin) {
				login();
			}

		} else if (id == R.id.tk_answer_sheet) {
			if (mTimerTextView != null) {
				// The elapsed timer value is stored in stuTime before target 105 opens.
				int speedTime = mTimerTextView.getSpeedTime();
				TikuProcCtrl.exam().stuTime = speedTime;
			}
			TikuProcCtrl.targetFM = 105;
			sendUIEvent((short) 5);
		} else if (id == R.id.tk_favor) {
			boolean isLogin = User.me().isLogin();
			if (mCurrentQuestion != null && isLogin) {
				// 收藏
				favorCheckBox.setEnabled(false);
				// The request asks for the opposite of the current favourite state. The box stays
				// disabled until onSuccess or onFail re-enables it.
				mFavorTask = mRequestManager.favor(mCurrentQuestion.getItemId(),
						!mCurrentQuestion.isFavor(), this);
			} else if (!isLogin) {
				// The click has already toggled the box, so it is unchecked again before the login
				// prompt.
				favorCheckBox.setChecked(false);
				login();
			}
		}
	}

	private void login() {
		toast(getString(R.string.tk_need_login));
		sendUIEvent((short) 100);
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_do_question;
	};

	@Override
	public boolean canBack() {
		return back();
	}

	/**
	 * Returns true when the fragment may close. It returns false after showing a dialog, whose
	 * confirm button submits and whose cancel button finishes.
	 */
	private boolean back() {
		if (etype != -1 && TikuProcCtrl.exam().needToSubmitPager) {
			ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();

			String tips;
			String cancel;
			String save;
			// After a forced submit the dialog can't be dismissed by touching outside it, and it
			// offers submit or back out instead of save or discard.
			if (isForceSubmit) {
				tips = getString(R.string.tk_submit_time_up_alert);
				cancel = getString(R.string.tk_back_out);
				save = getString(R.string.tk_submit_page);
				dialogFragment.setCanceledOnTouchOutside(false);
			} else {
				tips = getString(R.string.tk_submit_page_alert);
				cancel = getString(R.string.tk_unsave);
				save = getString(R.string.tk_save);
			}

			dialogFragment.setMessage(tips).setConfirmText(save)
					.setCancelText(cancel)
					.setDialogListener(new ConfirmDialogFragment.DialogListener() {

						@Override
						public void onConfirm() {
							submit();
						}

						@Override
						public void onCancel() {
							finish();
						}
					}).show(getChildFragmentManager());
			return false;
		}

		return true;
	}

	/**
	 * Login is required. Unless the submit is forced, at least one question must have a non-empty
	 * user answer; for example, 20 blank answers only give a toast. A practice paper goes to
	 * submitItem (request code 4); a mock paper goes to submitMock (request code 8).
	 */
	private void submit() {
		boolean doneSomeThing = false;
		if (!User.me().isLogin()) {
			login();
			return;
		}

		if (!isForceSubmit) {
			for (Question q : mQuestions) {
				if (!TextUtils.isEmpty(q.getUserAnswer())) {
					doneSomeThing = true;
					break;
				}
			}
		} else {
			doneSomeThing = true;
		}

		if (!doneSomeThing) {
			toast(getString(R.string.tk_nothing_to_submit));
			return;
		}

		if (jumpAction != JUMP_ACTION_SHOW_MNCC) {
			// 提交练习
			mRequestManager.submitItem(this);
		} else {
			// 提交模拟真题
			showProgressDialog();
			int speedTime = 0;
			if (mTimerTextView != null) {
				speedTime = mTimerTextView.getSpeedTime();
			}
			String type = TK_TYPE_SAVE_PAPER;
			if (isForceSubmit) {
				type = TK_TYPE_SUBMIT;
			}
			mRequestManager.submitMock(type, speedTime, this);
		}
	}

	// 初始化fragment pager adapter
	private void initPaperAdapter() {
		// A result that arrives while the fragment is not visible builds no adapter.
		if (!this.isVisible()) {
			return;
		}

		boolean canShowAnswer = true;
		// For a mock paper, the adapter is built with canShowAnswer false, and
		// initQuestionTypeAndSerial skips the right/wrong tip.
		if (jumpAction == JUMP_ACTION_SHOW_MNCC) {
			canShowAnswer = false;
		}
		mPagerAdapter = new QuestionPaperAdapter(mQuestions, this,
				canShowAnswer, false);
		mViewPager.setAdapter(mPagerAdapter);
		if (mQuestions != null && mQuestions.size() > 0) {
			// 重置为第一题
			currentIndex = 0;
			mViewPager.setCurrentItem(currentIndex);
			mCurrentQuestion = mQuestions.get(currentIndex);
			initQuestionTypeAndSerial();
		}

		// 第一次做题显示浮层
		if (etype == 0
				&& QuestionFloatFragment.isFirstDoQuestion(mActivity)) {
			QuestionFloatFragment.displayType = 1;
			sendUIEvent((short) 106);
		}
	}

	/**
	 * The pager position used for the serial text. onPageSelected updates it, and initPaperAdapter
	 * resets it.
	 */
	private int currentIndex;

	private void initQuestionTypeAndSerial() {
		if (mCurrentQuestion == null) {
			return;
		}
		TikuProcCtrl.exam().currentQuestion = mCurrentQuestion;
		// The serial is one-based: position 4 of 20 shows "5 / 20".
		String text = (currentIndex + 1) + " / " + mQuestions.size();
		serialText.setText(text);
		typeText.setText(Util.getQuestionType(mCurrentQuestion.getType()));
		favorCheckBox.setChecked(mCurrentQuestion.isFavor());
		favorCheckBox
				.setText(getString(mCurrentQuestion.isFavor() ? R.string.tk_favored
						: R.string.tk_favor));
		if (jumpAction != JUMP_ACTION_SHOW_MNCC) {
			showTopTips();
		}
	}

	private void showTopTips() {
		// The tip appears only once the answer is shown; its background and text follow isRight.
		if (mCurrentQuestion.isShowAnswer()) {
			isDoneTipText.setVisibility(View.VISIBLE);
			boolean isRight = mCurrentQuestion.isRight();
			int bgResid = isRight ? R.drawable.tk_item_tip_bg_right
					: R.drawable.tk_item_tip_bg_wrong;
			int textResid = isRight ? R.string.tk_right : R.string.tk_wrong;
			isDoneTipText.setBackgroundResource(bgResid);
			isDoneTipText.setText(getString(textResid));
		} else {
			isDoneTipText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageSelected(int currentIndex) {
		this.currentIndex = currentIndex;
		if (mQuestions != null && mQuestions.size() > 0) {
			mCurrentQuestion = mQuestions.get(currentIndex);
			initQuestionTypeAndSerial();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void update(short uiCode, Object... params) {
		switch (uiCode) {
		case UIEVENT_SHOW_NEXT:
			if (mViewPager.getCurrentItem() < mQuestions.size()) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			}
			break;
		case UIEVENT_SHOW_ANSWER:
			showTopTips();
			// The overlay shows displayType 2 when the user's answer is right and 4 otherwise.
			QuestionFloatFragment.displayType = mCurrentQuestion.isMyRight() ? 2
					: 4;
			sendUIEvent((short) 106);
			break;
		case UIEVENT_SHOW_NOTE:
			TikuProcCtrl.targetFM = 200;
			sendUIEvent((short) 5);
			break;
		case UIEVENT_SHOW_TAG:

			// The tag index comes from the first parameter and defaults to 0.
			int index = 0;
			if (params != null && params.length > 0) {
				index = (Integer) params[0];
			}
			TagDisplayFragment.open(this, index);

			break;
		// Code 100 is the same event login() sends; it is forwarded upward unchanged.
		case 100:
			sendUIEvent((short) 100);
			break;
		}
	}

	private void startCountdown(int sec) {
		// The countdown view is found and initialised only once; later calls just resume it.
		if (mTimerTextView == null) {
			mTimerTextView = (TimerTextView) root.findViewById(R.id.tk_count_down);
			mTimerTextView.setTimeListener(this);
			mTimerTextView.setVisibility(View.VISIBLE);
			mTimerTextView.init(sec);
		}

		mTimerTextView.start();
	}

	private void pauseCountdown() {
		if (mTimerTextView != null && !mTimerTextView.isPause()) {
			mTimerTextView.pause();
		}
	}

	@Override
	public void onUpdate(View target, int val) {
		if (target.getId() == R.id.tk_count_down) {
			switch (val) {
			// 倒计时结束，强制交卷
			case 1:
				TikuProcCtrl.exam().needToSubmitPager = true;
				isForceSubmit = true;
				canBack();
				break;
			}
		}
	}

	@Override
	public void onEdge(CustomViewPager v, int direction) {
		if (etype == -1) {
			return;
		}
		// The last-item toast appears only for direction 2, and not in analysis mode.
		if (v == mViewPager && jumpAction != JUMP_ACTION_SHOW_ANSWER
				&& direction == 2) {
			toast(getString(R.string.tk_last_item_tips));
		}
	}

	@Override
	public void onStart(short reqCode) {
		// Codes 2 and 16 are not listed because onInit already shows the dialog for them.
		switch (reqCode) {
		case 1:
		case 4:
		case 8:
			showProgressDialog();
			break;
		}
	}

	@Override
	public void onSuccess(short reqCode) {
		switch (reqCode) {
		// 收藏请求成功
		case 1:
			hideProgressDialog();
			favorCheckBox.setEnabled(true);
			int resid = R.string.gen_network_error;
			// Only netStatus 100 counts as success. Any other value gives the network-error toast
			// and leaves the favourite state unchanged.
			if (mFavorTask.netStatus == 100) {
				if (mFavorTask.isFavor) {
					resid = R.string.tk_favor_succ;
					mCurrentQuestion.setFavor(true);
					favorCheckBox.setText(getString(R.string.tk_favored));
				} else {
					resid = R.string.tk_unfavor_succ;
					mCurrentQuestion.setFavor(false);
					favorCheckBox.setText(getString(R.string.tk_favor));
				}
			}
			toast(getString(resid));
			break;

		// 获取顺序练习列表请求成功
		case 2:
			// The list is stored locally and in the shared exam, then the info download starts
			// while the dialog stays up.
			TikuProcCtrl.exam().quesitons = mQuestions = mListItemTask.questions;
			mListItemTask = null;

			mDownloadInfoTask = mRequestManager.downloadQuestionInfo(mActivity,
					mQuestions, this);
			break;

		case 4:
			hideProgressDialog();
			TikuProcCtrl.exam().needToSubmitPager = false;
			finish();
			break;

		// 提交模考
		case 8:
			hideProgressDialog();
			TikuProcCtrl.exam().needToSubmitPager = false;

			// A forced submit records the elapsed time and opens target 7 before finishing. A
			// voluntary save only finishes.
			if (isForceSubmit) {
				if (mTimerTextView != null) {
					int speedTime = mTimerTextView.getSpeedTime();
					TikuProcCtrl.exam().stuTime = speedTime;
				}
				TikuProcCtrl.targetFM = 7;
				sendUIEvent((short) 5);
			}
			finish();
			break;

		// 初始化试卷，题目答案，完成度等页面状态
		case 16:
			hideProgressDialog();
			initPaperAdapter();
			break;
		}
	}

	@Override
	public void onFail(short reqCode, int errCode, String msg) {

		switch (reqCode) {
		case 1:
			hideProgressDialog();
			favorCheckBox.setEnabled(true);
			// Restores the box to its state before the click: a failed favour request (isFavor
			// true) leaves it unchecked.
			favorCheckBox.setChecked(mFavorTask.isFavor ? false : true);
			// Error code 8192 is treated as logged out and sends event 100. Code 4096 shows the
			// server message, and anything else shows the network error.
			if (errCode == 8192) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (errCode == 4096) {
				toast(msg);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		case 2:
			hideProgressDialog();
			if (errCode == 8192) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (errCode == 4096) {
				toast(msg);
			} else {
				toast(R.string.gen_network_error);
			}
			// Without a question list there is nothing to show, so the fragment closes.
			finish();
			break;
		case 4:
		case 8:
			hideProgressDialog();
			if (errCode == 8192) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (errCode == 4096) {
				toast(msg);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		}

	}

}

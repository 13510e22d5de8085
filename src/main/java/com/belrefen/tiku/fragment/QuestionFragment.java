/*
 * Pages through questions in a CustomViewPager, tracking the current question, its favourite
 * state, an optional countdown and answer submission. initData reads ExamState.lastCode once and
 * resets it to -1 to pick a source. Code 130 shows the stored questions directly, 132 and 133
 * start a download task for them, and an empty list with a current chapter starts a save task.
 * Completion of that save task (result 2) chains into the download task, whose completion (16)
 * rebuilds the pager, deferred to onResume while hidden. Result 1 settles the favourite toggle,
 * and results 4 and 8 clear ExamState.flag and finish. That flag decides whether leaving asks for
 * confirmation.
 */
package com.belrefen.tiku.fragment;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrefen.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.ui.TimerTextView;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.DoQuestionPagerAdapter;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.html.QuestionHelper;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.FavoriteExamRequest;
import com.belrefen.tiku.net.ItemPreloader;
import com.belrefen.tiku.net.OneByOneItemsRequest;
import com.belrefen.tiku.task.TaskStarter;
import com.belrefen.tiku.widget.CustomViewPager;
import com.belrefen.util.ui.listener.CategoryListener;
import com.belrefen.util.ui.listener.DialogListener;

import java.util.List;

public class QuestionFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		TaskStarter.TaskListener, CustomViewPager.OnEdgeTouchListener,
		DialogListener,
		CategoryListener {

	/**
	 * These views only need this fragment as their click listener; the answer sheet and favourite
	 * views are wired separately above the loop.
	 */
	private static final int[] clickableIds = { R.id.gen_btn_topleft,
			R.id.tk_submit_err, };

	private List<Question> questions;
	private DoQuestionPagerAdapter pagerAdapter;
	private Question currentQuestion;
	/**
	 * The zero-based page index; it is shown one-based in the serial text.
	 */
	private int currentIndex;

	private CheckBox favorCheck;

	private TextView answerSheetView, typeView, tipsView, serialView;
	private TimerTextView timer;
	/**
	 * Set once the timer reports event 1. It switches the exit dialog to its non-cancelable
	 * time-up form and lets submitAnswers send even when nothing was answered.
	 */
	private boolean timeUp = false;

	private CustomViewPager viewPager;

	/**
	 * A copy of ExamState.mode taken at setup. Values 3, 4 and 6 run the countdown; -1 hides the
	 * answer sheet, skips the exit confirmation and restores ExamState on release; 0 can show the
	 * float guide.
	 */
	private int sourceType;
	/**
	 * Holds the lastCode read at setup. Code 130 shows stored questions and disables the last-item
	 * tip; 132 submits through the login task and hides result tips; other codes submit through
	 * the sync task.
	 */
	public short mode;

	private Chapter chapter;
	private TaskStarter submitter;
	private OneByOneItemsRequest questionTask;
	private FavoriteExamRequest favorTask;
	private ItemPreloader submitTask;
	/**
	 * Set when refreshPager ran while the fragment was hidden; onResume performs the rebuild
	 * later.
	 */
	private boolean pagerPending;

	@Override
	public void initData() {
		submitter = new TaskStarter();
		sourceType = ExamState.getInstance().mode;
		questions = ExamState.getInstance().questions;

		answerSheetView = (TextView) contentView
				.findViewById(R.id.tk_answer_sheet);
		answerSheetView.setOnClickListener(this);
		favorCheck = (CheckBox) contentView.findViewById(R.id.tk_favor);
		favorCheck.setOnClickListener(this);
		serialView = (TextView) contentView
				.findViewById(R.id.tk_qustion_serial_text);
		typeView = (TextView) contentView
				.findViewById(R.id.tk_question_type_text);
		tipsView = (TextView) contentView.findViewById(R.id.tk_isdone_tips_text);

		viewPager = (CustomViewPager) contentView
				.findViewById(R.id.tk_question_viewpager);
		viewPager.setOnEdgeTouchListener(this);
		viewPager.addOnPageChangeListener(this);

		for (int id : clickableIds) {
			contentView.findViewById(id).setOnClickListener(this);
		}

		mode = ExamState.getInstance().lastCode;
		// lastCode is reset right after reading, so this code is used once. onResume treats any
		// later non-negative lastCode as a new request.
		ExamState.getInstance().lastCode = -1;
		if (mode == 130) {
			showQuestions(ExamState.getInstance().questions);
		} else if (mode == 133
				|| mode == 132) {
			showLoading();
			submitTask = submitter.startDownloadTask(activity, questions, this);
		} else if (questions == null || questions.size() == 0) {
			chapter = ExamState.getInstance().currentChapter;
			if (chapter == null) {
				finishActivity();
				return;
			}
			showLoading();
			questionTask = submitter.startSaveTask(chapter, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A deferred rebuild runs before any position restore, so the restored index lands on the
		// new adapter.
		if (pagerPending) {
			refreshPager();
		}

		if (ExamState.getInstance().lastCode >= 0) {
			short code = ExamState.getInstance().lastCode;
			ExamState.getInstance().lastCode = -1;
			// Code 129 moves the pager to ExamState.position.
			if (code == 129) {
				restoreIndex();
			}
		}
		// Once created, the timer is only restarted. The first resume for sourceType 3, 4 or 6
		// creates it, seeded with ExamState.correctCount.
		if (timer != null) {
			timer.start();
		} else if (sourceType == 3
				|| sourceType == 4
				|| sourceType == 6) {
			startTimer(ExamState.getInstance().correctCount);
		} else if (sourceType == -1) {
			answerSheetView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (sourceType == 3
				|| sourceType == 4
				|| sourceType == 6) {
			// The timer is paused for the same source types that start it, and onResume starts it
			// again.
			pauseTimer();
		}
	}

	private void restoreIndex() {

		if (ExamState.getInstance().position >= 0) {
			int index = ExamState.getInstance().position;
			// The position is consumed even when it does not fit; an index past the end is dropped
			// rather than clamped. For example, position 5 with three questions leaves the page
			// unchanged.
			ExamState.getInstance().position = -1;
			if (questions != null && questions.size() > index) {
				viewPager.setCurrentItem(index, false);
			}
		}

	}

	private void showQuestions(List<Question> datas) {
		answerSheetView.setVisibility(View.GONE);
		int index = ExamState.getInstance().position;
		ExamState.getInstance().position = -1;
		// An out-of-range stored position falls back to the first question, for example position 7
		// with five questions gives index 0.
		if (index < 0 || index >= datas.size()) {
			index = 0;
		}
		questions = datas;
		pagerAdapter = new DoQuestionPagerAdapter(questions, this, true, false);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(index);
		currentQuestion = questions.get(index);
		showCurrent();
	}

	@Override
	public void onRelease() {
		CommonUtils.closeAll(favorTask, questionTask);
		// The preloader is cancelled only while it is still running; the other two requests are
		// closed unconditionally.
		if (submitTask != null && !submitTask.isFinished()) {
			submitTask.cancel();
		}
		// Clearing the flag means the next question screen starts with no pending exit
		// confirmation.
		ExamState.getInstance().flag = false;
		if (sourceType == -1) {
			ExamState.getInstance().restore();
		}
		questions = null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			// showExitConfirm returns true when the screen may close now; otherwise the dialog
			// decides through QuestionExitListener.
			if (showExitConfirm()) {
				finishActivity();
			}
		} else if (id == R.id.tk_submit_err) {
			boolean isLoggedIn = User.getInstance().isLoggedIn();
			if (currentQuestion != null && isLoggedIn) {
				ExamState.pendingCode = 104;
				dispatchEvent((short) 5);
			} else if (!isLoggedIn) {
				showLoginRequired();
			}
		} else if (id == R.id.tk_answer_sheet) {
			if (timer != null) {
				// The timer's elapsed time is stored in ExamState.wrongCount before the answer
				// sheet opens with pendingCode 105.
				int time = timer.getSpeedTime();
				ExamState.getInstance().wrongCount = time;
			}
			ExamState.pendingCode = 105;
			dispatchEvent((short) 5);
		} else if (id == R.id.tk_favor) {
			boolean isLoggedIn = User.getInstance().isLoggedIn();
			if (currentQuestion != null && isLoggedIn) {
				// The checkbox stays disabled until result 1 reaches onComplete or onError, so
				// favourite requests cannot overlap.
				favorCheck.setEnabled(false);
				// The request asks for the opposite of the question's current collection state.
				favorTask = submitter.startPaperTask(
						currentQuestion.getId(),
						!currentQuestion.isCollection(), this);
			} else if (!isLoggedIn) {
				// This undoes the check the click just made, because a user who is not logged in
				// cannot change favourites.
				favorCheck.setChecked(false);
				showLoginRequired();
			}
		}
	}

	private void showLoginRequired() {
		showToast(getString(R.string.tk_need_login));
		dispatchEvent((short) 100);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_do_question;
	}

	@Override
	public boolean canGoBack() {
		return showExitConfirm();
	}

	private boolean showExitConfirm() {
		// sourceType -1, or a false flag, lets the screen close without a dialog.
		if (sourceType == -1
				|| !ExamState.getInstance().flag) {
			return true;
		}
		ConfirmDialog dialog = new ConfirmDialog();
		String message;
		String cancel;
		String ok;
		if (timeUp) {
			message = getString(R.string.tk_submit_time_up_alert);
			cancel = getString(R.string.tk_back_out);
			ok = getString(R.string.tk_submit_page);
			// The time-up dialog cannot be dismissed, so the user must either submit or leave.
			dialog.setCancelable(false);
		} else {
			message = getString(R.string.tk_submit_page_alert);
			cancel = getString(R.string.tk_unsave);
			ok = getString(R.string.tk_save);
		}
		dialog.setMessage(message).setConfirmText(ok).setCancelText(cancel)
				.setListener(new QuestionExitListener(this)).show(
						getChildFragmentManager());
		// Returning false tells onClick and canGoBack not to close now; the dialog listener will
		// submit or finish instead.
		return false;
	}

	final void submitAnswers() {
		final User user = User.getInstance();
		if (!user.isLoggedIn()) {
			showLoginRequired();
			return;
		}
		// After time is up, submitting is always allowed. Otherwise at least one question needs a
		// non-empty answer; for example, three questions with only the second answered still
		// submit.
		boolean flag = true;
		if (!timeUp) {
			flag = false;
			for (Question qt : questions) {
				if (!TextUtils.isEmpty(qt.getAnswer())) {
					flag = true;
					break;
				}
			}
		}
		if (!flag) {
			showToast(getString(R.string.tk_nothing_to_submit));
		} else {
			// Mode 132 sends through the login task: flag "1" when time ran out and "2" otherwise,
			// plus the timer's elapsed time, which is 0 with no timer. Every other mode uses the
			// sync task.
			if (mode != 132) {
				submitter.startSyncTask(this);
			} else {
				showLoading();
				int time = timer != null ? timer.getSpeedTime() : 0;
				String flag1 = timeUp ? "1" : "2";
				submitter.startLoginTask(flag1, time, this);
			}
		}
	}

	private void refreshPager() {
		// Results that arrive while the screen is hidden rebuild the pager on the next resume.
		if (!isVisible()) {
			pagerPending = true;
			return;
		}
		pagerPending = false;
		// The third adapter argument is false only in mode 132, the same mode in which showCurrent
		// skips result tips.
		pagerAdapter = new DoQuestionPagerAdapter(questions, this,
				mode != 132, false);
		viewPager.setAdapter(pagerAdapter);

		if (null != questions && questions.size() > 0) {
			// A rebuild always returns to the first question.
			currentIndex = 0;
			viewPager.setCurrentItem(currentIndex);
			currentQuestion = questions.get(currentIndex);
			showCurrent();
		}

		// The float guide appears only for sourceType 0 and only when isFirstQuestion reports
		// true; it is opened with state 1 and event 106.
		if (sourceType == 0
				&& QuestionFloatFragment.isFirstQuestion(activity)) {
			QuestionFloatFragment.state = 1;
			dispatchEvent((short) 106);
		}
	}

	private void showCurrent() {
		if (currentQuestion != null) {
			// The shown question is published into ExamState on every page change.
			ExamState.getInstance().currentQuestion = currentQuestion;
			// The serial is one-based, for example currentIndex 2 of ten questions shows "3 / 10".
			String serial = (currentIndex + 1) + " / " + questions.size();
			serialView.setText(serial);
			typeView.setText(QuestionHelper.getTypeName(currentQuestion
					.getType()));
			favorCheck.setChecked(currentQuestion.isCollection());
			favorCheck
					.setText(getString(currentQuestion.isCollection() ? R.string.tk_favored
							: R.string.tk_favor));
			if (mode != 132) {
				updateTip();
			}
		}
	}

	private void updateTip() {
		// A tip appears only for questions with isParse set; isTrueRS picks the right or wrong
		// background and text.
		if (currentQuestion.isParse()) {
			tipsView.setVisibility(View.VISIBLE);
			boolean correct = currentQuestion.isTrueRS();
			int background = correct ? R.drawable.tk_item_tip_bg_right
					: R.drawable.tk_item_tip_bg_wrong;
			int strId = correct ? R.string.tk_right : R.string.tk_wrong;
			tipsView.setBackgroundResource(background);
			tipsView.setText(getString(strId));
		} else {
			tipsView.setVisibility(View.GONE);
		}
	}

	// OnPageChangeListener

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int idx) {
		currentIndex = idx;
		if (null != questions && questions.size() > 0) {
			currentQuestion = questions.get(idx);
			showCurrent();
		}
	}

	// event

	@Override
	public void onEvent(short what, Object... args) {
		switch (what) {
		case 1:
			if (viewPager.getCurrentItem() < questions.size()) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
			break;
		case 2:
			updateTip();
			// Event 2 refreshes the tip, then sets the float state to 2 for judged questions and 4
			// otherwise before dispatching event 106.
			QuestionFloatFragment.state = (currentQuestion.isJudged() ? 2
					: 4);
			dispatchEvent((short) 106);
			break;
		case 8:
			int position = 0;
			if (args != null && args.length > 0) {
				// Event 8 takes an optional Integer page position in args[0], defaulting to 0.
				position = (Integer) args[0];
			}
			TagDisplayFragment.openTag(this, position);
			break;
		case 4:
			ExamState.pendingCode = 200;
			dispatchEvent((short) 5);
			break;
		case 100:
			dispatchEvent((short) 100);
			break;
		default:
			break;
		}
	}

	private void startTimer(int time) {
		// The timer view is looked up and seeded only on the first call; later calls just resume
		// it.
		if (timer == null) {
			timer = (TimerTextView) contentView.findViewById(R.id.tk_count_down);
			timer.setTimeListener(this);
			timer.setVisibility(View.VISIBLE);
			timer.setTime(time);
		}
		timer.start();
	}

	private void pauseTimer() {
		if (timer != null && !timer.isPaused()) {
			timer.pause();
		}
	}

	@Override
	public void onViewEvent(View src, int event) {
		if (src.getId() == R.id.tk_count_down) {
			switch (event) {
			case 1:
				// time is up
				ExamState.getInstance().flag = true;
				timeUp = true;
				canGoBack();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onEdgeTouch(CustomViewPager src, int edge) {
		// The last-item tip shows only for edge 2, and never for sourceType -1 or mode 130.
		if (sourceType != -1 && src == viewPager
				&& mode != 130 && edge == 2) {
			showToast(getString(R.string.tk_last_item_tips));
		}
	}

	// task

	@Override
	public void onStart(short result) {
		switch (result) {
		case 1:
			// fall through
		case 4:
			// fall through
		case 8:
			showLoading();
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(short result) {
		switch (result) {
		case 1:
			hideLoading();
			favorCheck.setEnabled(true);
			int tipId = R.string.gen_network_error;
			// Only status 100 changes the collection state and picks a success text; any other
			// status keeps the network-error text.
			if (favorTask.status == 100) {
				if (favorTask.isFavorite) {
					tipId = R.string.tk_favor_succ;
					currentQuestion.setCollection(true);
					favorCheck.setText(getString(R.string.tk_favored));
				} else {
					tipId = R.string.tk_unfavor_succ;
					currentQuestion.setCollection(false);
					favorCheck.setText(getString(R.string.tk_favor));
				}
			}
			// The checkbox is resynced with the question, whichever branch ran.
			favorCheck.setChecked(currentQuestion.isCollection());
			showToast(getString(tipId));
			break;
		case 4:
			hideLoading();
			ExamState.getInstance().flag = false;
			finishActivity();
			break;
		case 16:
			hideLoading();
			refreshPager();
			break;
		case 2:
			// The loaded items become the shared list, then the download task starts. Loading
			// stays visible until result 16 or an error hides it.
			questions = questionTask.items;
			ExamState.getInstance().questions = this.questions;
			questionTask = null;
			submitTask = submitter.startDownloadTask(activity, this.questions,
					this);
			break;
		case 8:
			hideLoading();
			ExamState.getInstance().flag = false;
			// When time ran out, the elapsed time is stored and event 5 is dispatched with
			// pendingCode 7 before the screen finishes.
			if (timeUp) {
				if (timer != null) {
					int time = timer.getSpeedTime();
					ExamState.getInstance().wrongCount = time;
				}
				ExamState.pendingCode = 7;
				dispatchEvent((short) 5);
			}
			finishActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(short result, int errorType, String ret) {
		switch (result) {
		case 1:
			hideLoading();
			favorCheck.setEnabled(true);
			// A failed favourite request sets the checkbox to the opposite of the request's
			// isFavorite value and re-enables it.
			favorCheck.setChecked(!favorTask.isFavorite);
			if (errorType == 8192) {
				showToast(R.string.gen_logout);
				dispatchEvent((short) 100);
			} else if (errorType == 4096) {
				showToast(ret);
			} else {
				showToast(R.string.gen_network_error);
			}
			break;
		case 4:
			hideLoading();
			if (errorType == 8192) {
				showToast(R.string.gen_logout);
				dispatchEvent((short) 100);
			} else if (errorType == 4096) {
				showToast(ret);
			} else {
				showToast(R.string.gen_network_error);
			}
			break;
		case 2:
			hideLoading();
			if (errorType == 8192) {
				showToast(R.string.gen_logout);
				dispatchEvent((short) 100);
			} else if (errorType == 4096) {
				showToast(ret);
			} else {
				showToast(R.string.gen_network_error);
			}
			// Unlike the other failures, a failed load (result 2) also closes the screen, since
			// there are no questions to show.
			finishActivity();
			break;
		case 8:
			hideLoading();
			if (errorType == 8192) {
				showToast(R.string.gen_logout);
				dispatchEvent((short) 100);
			} else if (errorType == 4096) {
				showToast(ret);
			} else {
				showToast(R.string.gen_network_error);
			}
			break;
		default:
			break;
		}
	}

}

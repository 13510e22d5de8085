/*
 * Lets the user page through the marked questions held in ExamState, favour or unfavour the one
 * shown, report an error on it and, in remove-wrong mode, delete it. initData binds the views and
 * has TaskStarter preload the questions, and only its onComplete(16) builds the pager in
 * initQuestions. After that, onPageSelected keeps currentPosition, currentQuestion and the header
 * in step. Favour requests answer through onComplete and onError with code 1, and removal answers
 * through onTaskResult. Three static flags configure the screen from outside and are reset in
 * onRelease.
 */
package com.belrefen.tiku.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrefen.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.ScanQuestionPagerAdapter;
import com.belrefen.tiku.html.QuestionHelper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.CancelErrorItemRequest;
import com.belrefen.tiku.net.FavoriteExamRequest;
import com.belrefen.tiku.task.TaskStarter;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.DialogListener;

import java.util.List;

public class ScanQuestionFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		TaskStarter.TaskListener, EventReceiver, DialogListener {

	/**
	 * Static so they can be set before an instance exists; onRelease restores all three defaults,
	 * so they have to be set again before each opening.
	 */
	public static boolean favorChanged;
	public static int savedPosition;
	public static boolean removeWrongMode;

	/**
	 * Their clicks all route to onClick; the favour box and the remove text get their listeners
	 * separately above.
	 */
	private static final int[] clickableIds = { R.id.gen_btn_topleft,
			R.id.tk_submit_err };
	private CheckBox favorBox;
	private TextView serialText, typeText, removeWrongText;
	private ViewPager questionPager;

	private ScanQuestionPagerAdapter pagerAdapter;

	private TaskStarter starter;

	private FavoriteExamRequest favorTask;
	private CancelErrorItemRequest removeWrongTask;

	static {
		favorChanged = false;
		savedPosition = 0;
		removeWrongMode = false;
	}

	private List<Question> questions;
	private Question currentQuestion;
	private int currentPosition;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_scan_question;
	}

	@Override
	public void initData() {

		favorBox = (CheckBox) contentView.findViewById(R.id.tk_favor);
		favorBox.setOnClickListener(this);
		serialText = (TextView) contentView
				.findViewById(R.id.tk_qustion_serial_text);
		typeText = (TextView) contentView
				.findViewById(R.id.tk_question_type_text);

		removeWrongText = (TextView) contentView
				.findViewById(R.id.tk_remove_wrong);
		// The remove control appears only if removeWrongMode was already true when initData ran.
		removeWrongText.setVisibility(removeWrongMode ? View.VISIBLE : View.GONE);
		removeWrongText.setOnClickListener(this);
		questionPager = (ViewPager) contentView
				.findViewById(R.id.tk_question_viewpager);
		questionPager.addOnPageChangeListener(this);

		for (int id : clickableIds) {
			contentView.findViewById(id).setOnClickListener(this);
		}

		questions = ExamState.getInstance().markedQuestions;
		// With nothing to show, the screen closes at once and no preload starts.
		if (null == questions || questions.size() == 0) {
			finishActivity();
			return;
		}

		starter = new TaskStarter();
		// The pager is not built here; initQuestions builds it when the starter reports code 16
		// complete.
		starter.startDownloadTask(activity, questions, this);

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finishActivity();
		} else if (id == R.id.tk_submit_err) {
			if (null == currentQuestion) {
				Logger.debug("current question is null and noting to submit");
				return;
			}
			if (!User.getInstance().isLoggedIn()) {
				showLoginRequired();
				return;
			}
			// The error report is not opened directly. pendingCode is left in ExamState and event
			// 5 asks the host to act on it, and SubmitErrorFragment reads the question
			// refreshCurrent stored as current.
			ExamState.pendingCode = 104;
			dispatchEvent((short) 5);
		} else if (id == R.id.tk_favor) {
			if (null == currentQuestion) {
				Logger.debug("current question is null and nothing to favor");
				return;
			}
			if (!User.getInstance().isLoggedIn()) {
				favorBox.setChecked(false);
				showLoginRequired();
				return;
			}

			// The negated flag asks for the opposite of the present state. The box stays disabled
			// until onComplete or onError with code 1 enables it again, so a second tap cannot
			// start another request meanwhile.
			favorTask = starter.startPaperTask(currentQuestion.getId(),
					!currentQuestion.isCollection(), this);
			favorBox.setEnabled(false);
		} else if (id == R.id.tk_remove_wrong) {
			if (null == currentQuestion) {
				return;
			}
			showLoading();
			// Its result returns through onTaskResult with code 1, which removes the question at
			// currentPosition.
			removeWrongTask = new CancelErrorItemRequest(this, (short) 0x0001, currentQuestion);
			removeWrongTask.start();
		}
	}

	private void initQuestions() {

		currentPosition = 0;
		// The first question fills the header before the adapter exists, so the header is set even
		// if no page change fires.
		currentQuestion = questions.get(currentPosition);
		refreshCurrent();

		pagerAdapter = new ScanQuestionPagerAdapter(questions, this);
		questionPager.setAdapter(pagerAdapter);

		// A saved position is used only inside the list; 0 or an out-of-range value keeps the
		// first page. Moving to another page makes ViewPager call onPageSelected, which updates
		// the header.
		if (savedPosition > 0 && savedPosition < questions.size()) {
			questionPager.setCurrentItem(savedPosition, false);
		}

	}

	@Override
	public void onRelease() {
		favorChanged = false;
		savedPosition = 0;
		removeWrongMode = false;
	}

	private void showLoginRequired() {
		showToast(getString(R.string.tk_need_login));
		dispatchEvent((short) 100);
	}

	/**
	 * Also publishes the question to ExamState so other screens act on the one shown. The header
	 * counts from one, e.g. index 2 of 10 shows "3 / 10".
	 */
	private void refreshCurrent() {
		if (null != currentQuestion) {
			ExamState.getInstance().currentQuestion = currentQuestion;
			String name = currentPosition + 1 + " / " + questions.size();
			serialText.setText(name);
			typeText.setText(QuestionHelper.getTypeName(currentQuestion
					.getType()));
			favorBox.setChecked(currentQuestion.isCollection());
			favorBox.setText(currentQuestion.isCollection() ? R.string.tk_favored
					: R.string.tk_favor);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		currentPosition = arg0;
		currentQuestion = questions.get(arg0);
		refreshCurrent();
	}

	@Override
	public void onStart(short what) {
		// Codes 1 and 16 are those TaskStarter passes to onStart for the favour and preload
		// requests.
		switch (what) {
		case 1:
		case 16:
			showLoading();
			break;
		}
	}

	@Override
	public void onComplete(short what) {
		switch (what) {
		case 1:
			hideLoading();
			favorBox.setEnabled(true);
			int msg = R.string.gen_network_error;
			// Only status 100 counts as success. Otherwise the message stays a network error, the
			// collection flag is unchanged, and the box is reset below to the question's real
			// state.
			if (favorTask.status == 100) {
				if (favorTask.isFavorite) {
					msg = R.string.tk_favor_succ;
					currentQuestion.setCollection(true);
					favorBox.setText(R.string.tk_favored);
				} else {
					msg = R.string.tk_unfavor_succ;
					currentQuestion.setCollection(false);
					favorBox.setText(R.string.tk_favor);
				}
			}
			favorBox.setChecked(currentQuestion.isCollection());
			showToast(getString(msg));
			break;

		case 16:
			hideLoading();
			initQuestions();
			break;
		}
	}

	@Override
	public void onError(short what, int errCode, String errMsg) {
		switch (what) {
		case 1:
			hideLoading();
			favorBox.setEnabled(true);
			favorBox.setChecked(!favorTask.isFavorite);
			// 8192 is handled like a logged-out session and 4096 shows the server's message; any
			// other code gives the generic network error.
			if (errCode == 8192) {
				showToast(R.string.gen_logout);
				dispatchEvent((short) 100);
			} else if (errCode == 4096) {
				showToast(errMsg);
			} else {
				showToast(R.string.gen_network_error);
			}
			break;
		}
	}

	@Override
	public void onTaskResult(short what) {

		switch (what) {

		case 1:
			hideLoading();
			if (null == removeWrongTask) {
				return;
			}
			if (removeWrongTask.success) {
				// questions is the same list object ExamState holds, so the removal shows there
				// too. The index is kept so the next question moves into place; removing the last
				// of 5 at index 4 clamps to index 3. An emptied list closes the screen.
				questions.remove(currentPosition);
				if (questions.size() == 0) {
					showToast(R.string.tk_remove_wrong_success);
					finishActivity();
				} else {
					pagerAdapter.notifyDataSetChanged();
					if (currentPosition >= questions.size()) {
						currentPosition = questions.size() - 1;
					}
					currentQuestion = questions.get(currentPosition);
					refreshCurrent();
				}
			} else {
				showToast(removeWrongTask.message);
			}

			removeWrongTask = null;
			break;
		}

	}

	@Override
	public void onEvent(short event, Object... objects) {
		switch (event) {
		// Event 32 opens the knowledge tag at the index given as the first argument, 0 when none
		// is given; the argument must be an Integer.
		case 32:
			int index = 0;
			if (null != objects && objects.length > 0) {
				index = (Integer) objects[0];
			}
			TagDisplayFragment.openTag(this, index);
			break;

		// Event 16 leaves pendingCode 200 and sends event 5, the same hand-off the error button
		// uses.
		case 16:
			ExamState.pendingCode = 200;
			dispatchEvent((short) 5);
			break;
		}
	}

}

/*
 * Shows the details of the paper held in ExamState.paper and starts that paper when the start
 * button is tapped. startMock picks one of three TaskStarter requests from the paper's isExam
 * value and passes the shared ExamState mode. The listener shows loading for results 256, 512 and
 * 1024. On completion it posts a MockStartTask 200 ms later; errors are toasted, with the 8192
 * type also dispatching event 100. A user who is not logged in gets event 100 instead of a start.
 * onRelease closes all three requests.
 */
package com.belrefen.tiku.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.model.User;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.PaperInfo;
import com.belrefen.tiku.net.CreatePaperRequest;
import com.belrefen.tiku.net.ExportPaperRequest;
import com.belrefen.tiku.net.RepeatExamRequest;
import com.belrefen.tiku.task.TaskStarter;

public class MockDetailFragment extends TitleBarFragment implements TaskStarter.TaskListener {

	private TextView titleView, scoreView, passScoreView, maxScoreView,
			timeView, yourScoreView;
	private Button startButton;
	private PaperInfo mockInfo;

	private TaskStarter submitter;
	private CreatePaperRequest scoreTask;
	private ExportPaperRequest passTask;
	private RepeatExamRequest timeTask;

	@Override
	public void initData() {

		createBackButton();
		setTitle(getString(R.string.tk_mock_detail));

		titleView = (TextView) rootView.findViewById(R.id.tk_mock_title);
		scoreView = (TextView) rootView.findViewById(R.id.tk_mock_score);
		passScoreView = (TextView) rootView.findViewById(R.id.tk_mock_pass_score);
		maxScoreView = (TextView) rootView.findViewById(R.id.tk_mock_max_score);
		timeView = (TextView) rootView.findViewById(R.id.tk_mock_total_time);
		yourScoreView = (TextView) rootView
				.findViewById(R.id.tk_mock_your_score);
		startButton = (Button) rootView.findViewById(R.id.tk_mock_start_btn);

		startButton.setOnClickListener(this);
		// The paper is kept, so a recreated screen reads it again.
		// ExamState.paper must be set before the first setup, or mockInfo.title throws.
		mockInfo = ExamState.getInstance().paper;
		titleView.setText(mockInfo.title);
		scoreView.setText(getString(R.string.tk_mock_format_score, mockInfo.score));
		passScoreView.setText(getString(R.string.tk_mock_format_score, mockInfo.passScore));
		maxScoreView.setText(getString(R.string.tk_mock_format_score,
                mockInfo.highestScore));
		// A studentScore of 0 shows the tk_mock_undo text instead of a formatted score.
		yourScoreView.setText(mockInfo.studentScore == 0 ? getString(R.string.tk_mock_undo)
				: getString(R.string.tk_mock_format_score, mockInfo.studentScore));
		timeView.setText(getString(R.string.tk_mock_format_minute,
                mockInfo.answerTime));
		// startMock needs the submitter, and it is created during setup before any tap can reach
		// startMock.
		submitter = new TaskStarter();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finishActivity();
		} else if (id == R.id.tk_mock_start_btn) {
			if (User.getInstance().isLoggedIn()) {
				startMock();
			} else {
				dispatchEvent((short) 100);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_mock_detail;
	}

	private void startMock() {
		int mode = ExamState.getInstance().mode;
		// isExam 0 starts the list task and 1 starts the record task, both with pdId; any other
		// value starts the text task with paperId. Each tap sets only one of the three request
		// fields.
		if (mockInfo.isExam == 0) {
			passTask = submitter.startListTask(mode,
					mockInfo.pdId, this);
		} else if (mockInfo.isExam == 1) {
			timeTask = submitter.startRecordTask(mode,
					mockInfo.pdId, this);
		} else {
			scoreTask = submitter.startTextTask(mode,
					mockInfo.paperId, this);
		}
	}

	@Override
	public void onRelease() {
		CommonUtils.closeAll(passTask, timeTask, scoreTask);
	}

	// task listener

	@Override
	public void onStart(short result) {
		// Only these three result codes show the loading indicator; all other codes are ignored.
		switch (result) {
		case 256:
			// fall through
		case 512:
			// fall through
		case 1024:
			showLoading();
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(short result) {
		switch (result) {
		case 256:
			// fall through
		case 512:
			// fall through
		case 1024:
			hideLoading();
			// new Handler() binds to the calling thread's looper. The 200 ms delay runs
			// MockStartTask after hideLoading, and that task dispatches event 5 and finishes this
			// activity.
			new Handler().postDelayed(new MockStartTask(this), 200);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(short result, int errorType, String message) {
		switch (result) {
		case 256:
			// fall through
		case 512:
			// fall through
		case 1024:
			hideLoading();
			// The 8192 type toasts the logout text and dispatches event 100. The 4096 type shows
			// the server message, and anything else shows the network error.
			if (errorType == 8192) {
				showToast(R.string.gen_logout);
				dispatchEvent((short) 100);
			} else if (errorType == 4096) {
				showToast(message);
			} else {
				showToast(R.string.gen_network_error);
			}
			break;
		default:
			break;
		}
	}
}

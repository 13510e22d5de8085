/*
 * Shows the exercise history screen as three ViewFlipper pages: favorites (child 0), wrong
 * questions (child 1), both RecordListFragment instances, and the paged exam history list (child
 * 2). The segmented radio group switches pages, and onResume reloads whichever page is visible.
 * Tapping a history row opens an action dialog, and its choice returns through
 * RecordActionListener to openReport or loadRecordDetail. Both write the paper into the ExamState
 * singleton and then start a request or dispatch an event. Request results arrive in onTaskResult
 * keyed by task id, and several paths end by setting ExamState.pendingCode and dispatching event
 * 5.
 */
package com.belrefen.tiku.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.ui.DialogBuilder;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.Direction;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHistoryAdapter;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.PaperInfo;
import com.belrefen.tiku.model.PracticeStat;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.ExerciseHistoryRequest;
import com.belrefen.tiku.net.ExportPaperRequest;
import com.belrefen.tiku.net.RepeatExamRequest;
import com.belrefen.tiku.net.TestReportRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.List;

/**
 * 习题模块考试历史
 */
public class RecordFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		SwipeRefreshLayout.OnRefreshListener,
		RecordListFragment.RecordListCallback, EventReceiver {

	private ViewFlipper flipper;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private ExamHistoryAdapter adapter;
	private List<PracticeStat> records;

	private EmptyView stateLayout;

	/**
	 * Favorites use paramType 3 and wrong questions use paramType 2. Only type 2 makes a selection
	 * pass removeWrong as true.
	 */
	private RecordListFragment favorFragment, wrongFragment;

	private ExerciseHistoryRequest recordTask;
	private RepeatExamRequest questionTask;
	private ExportPaperRequest detailTask;
	private TestReportRequest reportTask;
	private SegmentedRadioGroup segmentGroup;

	/**
	 * Next history page to request: reset to 1 for a fresh load and incremented after each
	 * non-empty result.
	 */
	private int page = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_record;
	}

	@Override
	public void initData() {
		segmentGroup = (SegmentedRadioGroup) contentView
				.findViewById(R.id.tk_segment_group);
		segmentGroup.setOnCheckedChangeListener(this);

		flipper = (ViewFlipper) contentView.findViewById(R.id.tk_record_flipper);

		stateLayout = new EmptyView();
		stateLayout.initListView(contentView.findViewById(R.id.tk_exam_layout));
		refreshLayout = stateLayout.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		listView = stateLayout.getListView();
		listView.setOnItemClickListener(this);

		favorFragment = RecordListFragment.newInstance(3);
		favorFragment.setCallback(this);

		wrongFragment = RecordListFragment.newInstance(2);
		wrongFragment.setCallback(this);

		getChildFragmentManager().beginTransaction()
				.add(R.id.tk_exam_favor_frame, favorFragment)
				.add(R.id.tk_exam_wrong_frame, wrongFragment).commit();

		contentView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

		// Starts on the history page without loading; onResume makes the first request.
		flipper.setDisplayedChild(2);

	}

	public void onResume() {
		super.onResume();
		// Only the visible page is reloaded. History restarts at page 1, so the list is replaced
		// rather than appended.
		int idx = flipper.getDisplayedChild();
		if (2 == idx) {
			page = 1;
			loadRecords();
		} else if (1 == idx) {
			wrongFragment.reload();
		} else if (0 == idx) {
			favorFragment.reload();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finishActivity();
		}
	}

	@Override
	public void onRelease() {
		CommonUtils.closeAll(recordTask, detailTask, questionTask, reportTask);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.tk_radio_favor) {
			flipper.setDisplayedChild(0);
		} else if (checkedId == R.id.tk_radio_wrong) {
			flipper.setDisplayedChild(1);
		} else {

			// records stays null until a first non-empty page 1 arrives, so switching back loads
			// again only if no history has been received yet.
			if (records == null) {
				loadRecords();
			}
			flipper.setDisplayedChild(2);
		}

	}

	@Override
	public void onRefresh(SwipeRefreshLayout layout, Direction direction) {
		// A top pull restarts at page 1. A bottom pull keeps page, which already points past the
		// last page loaded.
		if (layout == refreshLayout) {
			if (direction == Direction.TOP) {
				page = 1;
				loadRecords();
			} else {
				loadRecords();
			}
		}

	}

	private void loadRecords() {
		refreshLayout.startRefresh(activity);
		// Closes any running history request first, so only the newest one owns recordTask when
		// results are read.
		CommonUtils.closeAll(recordTask);
		// Task id 2 sends the result to case 2 of onTaskResult.
		recordTask = new ExerciseHistoryRequest(this, (short) 2,
				page);
		recordTask.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == listView) {
			// position indexes records directly, because the adapter was built from this same
			// list.
			PracticeStat stat = records.get(position);
			// The same getCorrect value becomes paper.isExam in toRecordDetail, which decides the
			// request in loadRecordDetail.
			boolean hasReport = stat.getCorrect() == 1;
			DialogBuilder.create(activity, getChildFragmentManager())
					.setCancelable(true)
					.setCancelable(true)
					.setCancelText(getString(R.string.gen_cancel))
					.setItems(hasReport ? new String[] {
							getString(R.string.tk_report),
							getString(R.string.tk_redo) }

							: new String[] { getString(R.string.tk_continue) })
					.setListener(new RecordActionListener(this, hasReport, stat))
					.show();

		}

	}

	void openReport(PracticeStat stat) {
		PaperInfo paper = toRecordDetail(stat);
		// mode was just set from stat.getWrong(). Mode 1 fetches the report with task id 16; any
		// other mode sets pendingCode 7 and dispatches event 5 without a request.
		if (ExamState.getInstance().mode == 1) {
			showLoading();
			reportTask = new TestReportRequest(this, (short) 16,
					paper.pdId);
			reportTask.start();
		} else {
			ExamState.pendingCode = 7;
			dispatchEvent((short) 5);
		}
	}

	final void loadRecordDetail(PracticeStat stat) {
		PaperInfo paper = toRecordDetail(stat);
		// isExam 0 uses ExportPaperRequest (task 8); any other value uses RepeatExamRequest (task
		// 4). Both results hand their items to dispatchQuestions.
		if (paper.isExam == 0) {
			showLoading();
			detailTask = new ExportPaperRequest(this, (short) 8,
					paper.pdId);
			detailTask.start();

		} else {
			showLoading();
			questionTask = new RepeatExamRequest(this, (short) 4,
					paper.pdId);
			questionTask.start();
		}
	}

	/**
	 * Besides building the PaperInfo, this overwrites the shared ExamState paper, mode, score and
	 * subtitle. It must run before any request or event that reads them. For example, a stat whose
	 * type is 42 yields pdId 42 and score 42.
	 */
	private PaperInfo toRecordDetail(PracticeStat stat) {
		PaperInfo paper = new PaperInfo();
		paper.title = stat.getName();
		paper.pdId = stat.getType();
		paper.isExam = stat.getCorrect();
		ExamState.getInstance().paper = paper;
		ExamState.getInstance().mode = stat.getWrong();
		ExamState.getInstance().score = stat.getType();
		ExamState.getInstance().subtitle = paper.title;
		return paper;
	}

	@Override
	public void onTaskResult(short taskId) {
		switch (taskId) {
		case 8:// 导出试卷
			hideLoading();
			// A null task or null items shows the request's ret text instead of opening questions.
			if (detailTask != null) {
				if (detailTask.items != null) {
					ExamState.getInstance().dispatchQuestions(
							detailTask.items, this);
				} else {
					showToast(detailTask.ret);
				}
			}
			break;
		case 16:// 考试报告
			hideLoading();
			// Both question lists are stored in ExamState before event 5 is dispatched with code
			// 106.
			ExamState.getInstance().markedQuestions = reportTask.questions;
			ExamState.getInstance().wrongQuestions = reportTask.errorQuestions;
			ExamState.pendingCode = 106;
			dispatchEvent((short) 5);
			break;
		case 4:
			hideLoading();
			if (questionTask != null) {
				if (questionTask.items != null) {
					ExamState.getInstance().dispatchQuestions(
							questionTask.items, this);
				} else {
					showToast(questionTask.ret);
				}
			}
			break;
		case 2: // 操作历史
			refreshLayout.setRefreshing(false);
			if (recordTask != null) {
				// An empty message means success. A non-empty list on page 1 replaces records and
				// the adapter and hides the empty view. On later pages it is appended. Either way
				// page advances, so after page 1 the next bottom pull asks for page 2. An empty
				// list only allows top pulls afterwards.
				if (TextUtils.isEmpty(recordTask.message)) {
					if (recordTask.records != null
							&& recordTask.records.size() > 0) {
						if (page == 1) {
							records = recordTask.records;
							adapter = new ExamHistoryAdapter(records);
							listView.setAdapter(adapter);
							stateLayout.setVisible(false);
						} else {
							records.addAll(recordTask.records);
							adapter.notifyDataSetChanged();
						}
						refreshLayout.setEnabled(true);
						refreshLayout.setDirection(Direction.BOTH);
						page++;
					} else {
						showToast(getString(R.string.tk_no_more_data));
						refreshLayout.setDirection(Direction.TOP);
					}
				} else {
					// On error, the empty view is shown only for the first page, so rows already
					// loaded stay visible.
					if (page == 1) {
						stateLayout.setVisible(true);
					}
					showToast(recordTask.message);
					refreshLayout.setDirection(Direction.TOP);
				}

				// Clearing the field makes a repeated task 2 callback fall through the null check.
				recordTask = null;

			}
			break;
		}

	}

	@Override
	public void onLogout() {
		// Logout reported by a child list is forwarded as event 100.
		dispatchEvent((short) 100);
	}

	@Override
	public void onQuestionsSelected(List<Question> questions,
			boolean removeWrong) {
		// The selection is stored in a static ScanQuestionFragment flag and in ExamState, then
		// opened through event 5 with code 8.
		ScanQuestionFragment.removeWrongMode = removeWrong;
		ExamState.getInstance().markedQuestions = questions;
		ExamState.pendingCode = 8;
		dispatchEvent((short) 5);
	}

}

/*
 * Shows two paged note lists in a ViewFlipper, one for the user's own notes and one for collected
 * notes, switched by a segmented radio group. Each tab keeps its own page counter, request and
 * adapter, and both feed one onTaskResult keyed by task ids 18 and 19. Tapping a note in either
 * list fetches its questions with task 20. On success they go into ExamState.markedQuestions, and
 * event 5 is dispatched with pending code 8. Event 4660 removes a row from the collected list,
 * whose adapter is the only one given this fragment as its DialogListener.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.NoteAdapter;
import com.belrefen.tiku.model.ExerciseRecord;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.ItemDetailRequest;
import com.belrefen.tiku.net.NoteListRequest;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.DialogListener;

import java.util.List;

/**
 * 我的笔记 页面 
 * 
 */
public class NoteTabFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		SwipeRefreshLayout.OnRefreshListener, EventReceiver, DialogListener {

	private SegmentedRadioGroup segmentGroup;
	private ViewFlipper flipper;

	private EmptyView myNoteState;
	private SwipeRefreshLayout myNoteRefresh;
	private ListView myNoteList;
	/**
	 * Next page to request for own notes; 1 means the next result replaces the adapter.
	 */
	private int myNotePage = 1;
	private NoteAdapter myNoteAdapter;
	private NoteListRequest myNoteTask;

	private EmptyView collectNoteState;
	private SwipeRefreshLayout collectNoteRefresh;
	private ListView collectNoteList;
	/**
	 * Same paging rule for the collected tab.
	 */
	private int collectNotePage = 1;
	private NoteAdapter collectNoteAdapter;
	private NoteListRequest collectNoteTask;

	private ItemDetailRequest noteDetailTask;

	/**
	 * Ids of the views that get this fragment as their click listener; onClick only acts on the
	 * back button.
	 */
	private static final int[] topLeftIds = { R.id.gen_btn_topleft };

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_my_note;
	}

	@Override
	public void initData() {
		segmentGroup = (SegmentedRadioGroup) contentView
				.findViewById(R.id.tk_segment_group);
		segmentGroup.setOnCheckedChangeListener(this);
		flipper = (ViewFlipper) contentView.findViewById(R.id.tk_note_flipper);

		myNoteState = new EmptyView();
		myNoteState.initListView(contentView
				.findViewById(R.id.tk_my_note_container));
		myNoteRefresh = myNoteState.getRefreshLayout();
		myNoteRefresh.setOnRefreshListener(this);
		myNoteList = myNoteState.getListView();
		myNoteList.setOnItemClickListener(this);

		collectNoteState = new EmptyView();
		collectNoteState.initListView(contentView
				.findViewById(R.id.tk_collect_note_container));
		collectNoteRefresh = collectNoteState.getRefreshLayout();
		collectNoteRefresh.setOnRefreshListener(this);
		collectNoteList = collectNoteState.getListView();
		collectNoteList.setOnItemClickListener(this);

		for (int id : topLeftIds) {
			contentView.findViewById(id).setOnClickListener(this);
		}

		// Only own notes load at start; the collected tab loads when it is selected.
		loadNotes((short) 18, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finishActivity();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Each tab switch reloads that tab from page 1, then shows it.
		if (arg1 == R.id.tk_radio_my_note) {
			loadNotes((short) 18, true);
			flipper.setDisplayedChild(0);
		} else if (arg1 == R.id.tk_radio_collect_note) {
			loadNotes((short) 19, true);
			flipper.setDisplayedChild(1);
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout,
			SwipeRefreshLayout.Direction type) {
		// A top pull restarts from page 1 and any other pull continues from the stored page; the
		// layout that fired decides which tab loads.
		boolean refresh = false;
		if (type == SwipeRefreshLayout.Direction.TOP) {
			refresh = true;
		}
		if (refreshLayout == myNoteRefresh) {
			loadNotes((short) 18, refresh);
		} else if (refreshLayout == collectNoteRefresh) {
			loadNotes((short) 19, refresh);
		}
	}

	/**
	 * [获取笔记列表]<BR>
	 * 
	 * @param taskId
	 *            请求id
	 * @param refresh
	 *            是否刷新
	 */
	private void loadNotes(short taskId, boolean refresh) {
		// Task 18 asks for own notes (flag true) and task 19 for collected notes (flag false).
		// onTaskResult switches on these same ids.
		if (taskId == 18) {
			// With refresh the page goes back to 1; otherwise, for example, after two loaded pages
			// myNotePage is 3 and the request asks for page 3.
			if (refresh) {
				myNotePage = 1;
			}
			// Only first-page loads start the spinner.
			if (myNotePage == 1) {
				myNoteRefresh.startRefresh(activity);
			}
			// Any earlier request for this tab is closed before the field is replaced.
			// onTaskResult reads the field, so only one request per tab can be pending.
			CommonUtils.close(myNoteTask);
			myNoteTask = new NoteListRequest(this, (short) 18, 1, 0, true,
					myNotePage);
			myNoteTask.start();

		} else if (taskId == 19) {
			if (refresh) {
				collectNotePage = 1;
			}
			if (collectNotePage == 1) {
				collectNoteRefresh.startRefresh(activity);
			}
			CommonUtils.close(collectNoteTask);
			collectNoteTask = new NoteListRequest(this, (short) 19, 1, 0,
					false, collectNotePage);
			collectNoteTask.start();
		}
	}

	@Override
	public void onTaskResult(short taskId) {
		List<ExerciseRecord> list;
		switch (taskId) {
		case 18:
			myNoteRefresh.setRefreshing(false);
			// Status 100 counts as success.
			if (myNoteTask.status == 100) {
				list = myNoteTask.notes;
				if (list != null && list.size() > 0) {
					// Page 1 builds a new adapter with no dialog listener, and later pages append
					// to it. The adapter exists whenever the page is above 1, because the page
					// only grows after page 1 has created it.
					if (myNotePage == 1) {
						myNoteState.setVisible(false);
						myNoteAdapter = new NoteAdapter(list, null);
						myNoteList.setAdapter(myNoteAdapter);
					} else {
						myNoteAdapter.addItems(list);
					}
					++myNotePage;
					// After a non-empty page both pull directions are allowed; an empty or failed
					// page limits pulls to TOP.
					myNoteRefresh.setDirection(SwipeRefreshLayout.Direction.BOTH);
				} else {
					// An empty page 1 shows the empty state; an empty later page shows the message
					// instead.
					if (myNotePage == 1) {
						myNoteState.setVisible(true);
					} else {
						showToast(myNoteTask.message);
					}
					myNoteRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
				}
			} else {
				// A failed page 1 shows the empty state while the previous adapter stays attached,
				// and any failure shows the message.
				if (myNotePage == 1) {
					myNoteState.setVisible(true);
				}
				showToast(myNoteTask.message);
				myNoteRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
			}
			myNoteTask = null;
			break;

		case 19:
			collectNoteRefresh.setRefreshing(false);
			if (collectNoteTask.status == 100) {
				list = collectNoteTask.notes;
				if (list != null && list.size() > 0) {
					if (collectNotePage == 1) {
						collectNoteState.setVisible(false);
						// The collected adapter gets this fragment as its DialogListener, unlike
						// the own-notes adapter.
						collectNoteAdapter = new NoteAdapter(list, this);
						collectNoteList.setAdapter(collectNoteAdapter);
					} else {
						collectNoteAdapter.addItems(list);
					}
					++collectNotePage;
					collectNoteRefresh
							.setDirection(SwipeRefreshLayout.Direction.BOTH);
				} else {
					if (collectNotePage == 1) {
						collectNoteState.setVisible(true);
					} else {
						showToast(collectNoteTask.message);
					}
					collectNoteRefresh
							.setDirection(SwipeRefreshLayout.Direction.TOP);
				}
			} else {
				if (collectNotePage == 1) {
					// A failed first page on this tab detaches the list's adapter, but the field
					// still holds it, so onEvent can still remove items from it.
					collectNoteList.setAdapter(null);
					collectNoteState.setVisible(true);
				}
				showToast(collectNoteTask.message);
				collectNoteRefresh
						.setDirection(SwipeRefreshLayout.Direction.TOP);
			}
			collectNoteTask = null;
			break;

		case 20:
			hideLoading();
			// Questions are handed over only when the list is non-empty; an empty list shows a
			// no-question toast.
			if (noteDetailTask.status == 100) {
				List<Question> items = noteDetailTask.items;
				if (items != null && items.size() > 0) {
					ExamState.getInstance().markedQuestions = items;
					ExamState.pendingCode = 8;
					dispatchEvent((short) 5);
				} else {
					showToast(R.string.tk_note_no_question);
				}
			} else {
				showToast(noteDetailTask.message);
			}
			noteDetailTask = null;
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// The tapped note's getQuestionCount value is passed to the detail request; showLoading
		// here is paired with hideLoading in case 20.
		ExerciseRecord note = (ExerciseRecord) arg0.getItemAtPosition(pos);
		showLoading();
		noteDetailTask = new ItemDetailRequest(this,
				(short) 20, note.getQuestionCount());
		noteDetailTask.start();
	}

	@Override
	public void onRelease() {
		// Closes all three requests; each field is null once its request has finished.
		CommonUtils.closeAll(myNoteTask, collectNoteTask, noteDetailTask);
	}

	@Override
	public void onEvent(short eventId, Object... args) {
		switch (eventId) {
		// Event 4660 carries the row position as an Integer in args[0]. No adapter or an
		// out-of-range position is ignored: for example, position 5 with 5 rows does nothing.
		case 4660:
			if (collectNoteAdapter != null && collectNoteAdapter.getCount() > 0) {
				int pos = ((Integer) args[0]).intValue();
				if (pos >= 0 && pos < collectNoteAdapter.getCount()) {
					collectNoteAdapter.removeItem(pos);
				}
			}
			break;
		}
	}

}

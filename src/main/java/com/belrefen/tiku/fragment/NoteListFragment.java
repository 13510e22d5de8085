/*
 * Lists the notes for the current question page by page through NoteListRequest, and keeps the
 * note the edit screen should open in currentNote. A top pull starts again from page 1, and a
 * bottom pull asks for the stored page; the page only advances after a non-empty result. Both the
 * title button and the empty-state button go through AddNoteClickListener. The edit screen hands
 * back its saved note in pendingNote, which onResume merges into the list.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.NoteAdapter;
import com.belrefen.tiku.model.ExerciseRecord;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.NoteListRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.List;

/**
 * [笔记列表页面]<br/>
 */
public class NoteListFragment extends TitleBarFragment implements
		SwipeRefreshLayout.OnRefreshListener, EventReceiver {

	private EmptyView stateView;
	private SwipeRefreshLayout refreshLayout;
	private ListView noteList;
	private TextView addButton;
	private NoteAdapter noteAdapter;
	private NoteListRequest loadTask;

	/** 用于保存编辑时的笔记对象 */
	public static ExerciseRecord pendingNote;
	/** 当前显示的笔记对象 */
	public static ExerciseRecord currentNote;

	private Question question;
	/**
	 * Next page to request; 1 means the next result replaces the adapter's items.
	 */
	private int page = 1;

	/**
	 * One listener instance serves both the title button and the empty-state button.
	 */
	private View.OnClickListener addClickListener = new AddNoteClickListener(this);

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_note;
	}

	@Override
	public void initData() {
		setTitle(R.string.tk_note_title);
		createBackButton();

		addButton = (TextView) createTextButton("");
		addButton.setOnClickListener(addClickListener);

		stateView = new EmptyView();
		stateView.initListView(rootView);
		refreshLayout = stateView.getRefreshLayout();
		refreshLayout.setDirection(SwipeRefreshLayout.Direction.BOTH);
		refreshLayout.setOnRefreshListener(this);
		noteList = stateView.getListView();
		// An adapter is set before any load, so onResume and onTaskResult always have one to
		// update.
		noteAdapter = new NoteAdapter(null, null);
		noteList.setAdapter(noteAdapter);

		question = ExamState.getInstance().currentQuestion;
		if (question == null) {
			finishActivity();
		} else {
			Logger.debug("question = " + question);
			loadNotes();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingNote != null) {
			// An existing note gets the new title and the list redraws. Otherwise the new note
			// goes to the top, becomes currentNote, and the button switches to edit.
			if (currentNote != null) { // 修改
				currentNote.setTitle(pendingNote.getTitle());
				noteAdapter.notifyDataSetChanged();
			} else { // 新增
				currentNote = pendingNote;
				noteAdapter.addItem(0, pendingNote);
				stateView.setVisible(false);
				addButton.setText(R.string.tk_note_edit);
			}
			// Nulling it makes the merge happen only once per save.
			pendingNote = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finishActivity();
		}
	}

	private void loadNotes() {
		// Only first-page loads start the spinner.
		if (page == 1) {
			refreshLayout.startRefresh(activity);
		}
		// qid stays 0 when a type 5 question's sub-index is out of range.
		int qid = 0;
		//小题目处理
		if (question.getType() == 5) {
			int index = question.getSubIndex();
			if (index >= 0 && index < question.getSubItems().size()) {
				qid = question.getSubItems().get(index).getId();
			}
		} else {
			qid = question.getId();
		}
		// Task id 100 must match onTaskResult.
		loadTask = new NoteListRequest(this, (short) 100, 0, qid, false, page);
		loadTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout,
			SwipeRefreshLayout.Direction type) {
		// A top pull restarts from page 1; any other direction asks for the stored page, which is
		// the one after the pages already loaded.
		if (type == SwipeRefreshLayout.Direction.TOP) {
			page = 1;
			loadNotes();
		} else {
			loadNotes();
		}
	}

	@Override
	public void onTaskResult(short taskId) {
		switch (taskId) {
		case 100:
			refreshLayout.setRefreshing(false);
			if (loadTask.status == 100) {
				List<ExerciseRecord> datas = loadTask.notes;
				// On page 1 the results replace the adapter's items.
				if (page == 1) {
					if (datas != null && datas.size() != 0) {
						stateView.setVisible(false);
						noteAdapter.setItems(datas);

						ExerciseRecord note = datas.get(0);
						// When the first record reports isShowAnswer, it becomes currentNote and
						// the button reads edit; otherwise currentNote is cleared and the button
						// reads add.
						if (note.isShowAnswer()) {
							addButton.setText(R.string.tk_note_edit);
							currentNote = note;
						} else {
							currentNote = null;
							addButton.setText(R.string.tk_note_add);
						}
						refreshLayout.setDirection(SwipeRefreshLayout.Direction.BOTH);
						// The page only advances after a non-empty page: for example, once page 1
						// loads, the next bottom pull asks for page 2.
						++page;
					} else {
						// An empty first page offers the add action in the empty state, and the
						// page stays at 1.
						String s = getString(R.string.tk_note_add_first);
						stateView.setButton(s, addClickListener);
						stateView.setVisible(true);
					}

				} else {
					if (datas != null && datas.size() != 0) {
						noteAdapter.addItems(datas);
						++page;
					} else {
						// An empty later page limits pulls to TOP and shows the request's message.
						refreshLayout.setDirection(SwipeRefreshLayout.Direction.TOP);
						showToast(loadTask.message);
					}
				}

			} else {
				// Any failure also limits pulls to TOP; a failure on page 1 shows the add prompt
				// in place of a toast.
				refreshLayout.setDirection(SwipeRefreshLayout.Direction.TOP);
				if (page == 1) {
					addButton.setText(R.string.tk_note_add);
					String s = getString(R.string.tk_note_add_first);
					stateView.setButton(s, addClickListener);
					stateView.setVisible(true);
				} else {
					showToast(loadTask.message);
				}
			}
			loadTask = null;
			break;
		}
	}

	@Override
	public void onRelease() {
		// Clearing the static means the next list starts with no note selected.
		currentNote = null;
		CommonUtils.close(loadTask);
	}

}

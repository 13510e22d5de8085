/*
 * Shows two pageable note lists, the user's own notes and collected notes, in a ViewFlipper
 * switched by a segmented radio group, and opens a note's questions when a row is tapped. Both
 * lists run the same cycle: loading starts a NoteListTask with the list's current page, and
 * onTaskBack fills or appends to that list's adapter, advances the page and sets which swipe
 * directions stay enabled. Each task field holds the request in flight, because onTaskBack reads
 * the result from that field and then clears it. The collected-notes adapter can remove rows
 * through update.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.NoteItemAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.ListQuestionByItemId;
import com.belrefen.tiku.request.NoteListTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;

import java.util.List;

/**
 * 我的笔记
 * 
 */
public class MyNoteFragment extends AbsPuredFragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, INetEventListener,
		RadioGroup.OnCheckedChangeListener, IUIEventListener, AdapterView.OnItemClickListener {
	/**
	 * 我的笔记
	 */
	private static final short REQ_LIST_MY_NOTE = 0x12;
	/**
	 * 收藏笔记列表
	 */
	private static final short REQ_LIST_COLLECT_NOTE = 0x13;
	/**
	 * 查看笔记对应的题目内容列表
	 */
	private static final short REQ_LIST_QUESTION = 0x14;

	/**
	 * 取消收藏的界面通知事件
	 */
	public static final short UIEVENT_REMOVE_COLLECT = 0x1234;

	/**
	 * Views whose clicks are routed to onClick; only the top-left button, which closes the
	 * fragment.
	 */
	private static final int[] IDS = { R.id.gen_btn_topleft };
	private SegmentedRadioGroup mRadioGroup;
	private ViewFlipper mViewFlipper;

	private EmptyViewController myController;
	private ListView myListView;
	private SwipeRefreshLayout myRefreshLayout;
	private NoteListTask myNoteListTask;
	/**
	 * Next page to request for the user's own notes; it starts at 1 and goes up by one after each
	 * non-empty result.
	 */
	private int myNotePage = 1;
	private NoteItemAdapter myNoteAdapter;

	private EmptyViewController collectController;
	private ListView collectListView;
	private SwipeRefreshLayout collectRefreshLayout;
	private NoteListTask collectNoteListTask;
	/**
	 * Next page to request for collected notes, kept the same way as myNotePage.
	 */
	private int collectNotePage = 1;
	private NoteItemAdapter collectNoteAdapter;
	/**
	 * Question lookup for a tapped note; it is read and cleared in the REQ_LIST_QUESTION branch of
	 * onTaskBack.
	 */
	private ListQuestionByItemId mListQuestionTask;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_my_note;
	}

	@Override
	public void onInit() {
		mRadioGroup = (SegmentedRadioGroup) root
				.findViewById(R.id.tk_segment_group);
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewFlipper = (ViewFlipper) root.findViewById(R.id.tk_note_flipper);

		myController = new EmptyViewController();
		myController
				.initListView(root.findViewById(R.id.tk_my_note_container));
		myRefreshLayout = myController.getRefreshLayout();
		myRefreshLayout.setOnRefreshListener(this);
		myListView = myController.getListView();
		myListView.setOnItemClickListener(this);

		collectController = new EmptyViewController();
		collectController.initListView(root
				.findViewById(R.id.tk_collect_note_container));
		collectRefreshLayout = collectController.getRefreshLayout();
		collectRefreshLayout.setOnRefreshListener(this);
		collectListView = collectController.getListView();
		collectListView.setOnItemClickListener(this);

		// onInit looks each id up under root, so every entry must exist in the tk_fm_my_note
		// layout.
		for (int id : IDS) {
			root.findViewById(id).setOnClickListener(this);
		}

		// 初始化页面
		loading(REQ_LIST_MY_NOTE, true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each switch of the segment reloads that list from page 1 before showing its flipper
		// child, so a tab never shows stale pages.
		if (checkedId == R.id.tk_radio_my_note) {
			loading(REQ_LIST_MY_NOTE, true);
			mViewFlipper.setDisplayedChild(0);
		} else if (checkedId == R.id.tk_radio_collect_note) {
			loading(REQ_LIST_COLLECT_NOTE, true);
			mViewFlipper.setDisplayedChild(1);
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		// A pull from the top reloads from page 1; any other direction keeps the current page,
		// which appends the next page.
		boolean isReload = false;
		if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
			isReload = true;
		}
		if (view == myRefreshLayout) {
			loading(REQ_LIST_MY_NOTE, isReload);
		} else if (view == collectRefreshLayout) {
			loading(REQ_LIST_COLLECT_NOTE, isReload);
		}
	}

	/**
	 * @param which
	 *            采集请求code
	 * @param reload
	 *            是否刷新（重新加载）
	 */
	private void loading(short which, boolean reload) {
		// For example, after two loaded pages myNotePage is 3, so a bottom pull requests page 3
		// and onTaskBack appends it, while a top pull resets it to 1.
		if (which == REQ_LIST_MY_NOTE) {
			if (reload)
				myNotePage = 1;
			if (myNotePage == 1)
				myRefreshLayout.showRefresh(mActivity);
			// The old task is passed to closeTask before the field is overwritten, because
			// onTaskBack reads its result only through this field.
			Utils.closeTask(myNoteListTask);
			// The two list requests differ only in the boolean argument, true here and false for
			// collected notes.
			myNoteListTask = new NoteListTask(this, REQ_LIST_MY_NOTE,
					1, 0, true, myNotePage);
			myNoteListTask.start();
		} else if (which == REQ_LIST_COLLECT_NOTE) {
			if (reload)
				collectNotePage = 1;
			if (collectNotePage == 1)
				collectRefreshLayout.showRefresh(mActivity);
			Utils.closeTask(collectNoteListTask);
			collectNoteListTask = new NoteListTask(this, REQ_LIST_COLLECT_NOTE,
					1, 0, false, collectNotePage);
			collectNoteListTask.start();
		}
	}

	@Override
	public void onTaskBack(short which) {
		switch (which) {
		case REQ_LIST_COLLECT_NOTE:
			collectRefreshLayout.setRefreshing(false);
			// A netStatus of 100 takes the data path, and any other value is handled as a failure
			// with the task's msg shown.
			if (collectNoteListTask.netStatus == 100) {
				List<Note> data = collectNoteListTask.notes;
				// On page 1 a new adapter replaces the list's contents; on later pages the rows
				// are appended. BOTH keeps the bottom pull for the next page.
				if (data != null && data.size() > 0) {
					if (collectNotePage == 1) {
						collectController.show(false);
						collectNoteAdapter = new NoteItemAdapter(data, this);
						collectListView.setAdapter(collectNoteAdapter);
					} else {
						collectNoteAdapter.addAll(data);
					}
					collectNotePage++;
					collectRefreshLayout
							.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
				} else {
					// An empty first page shows the empty view. An empty later page shows the
					// task's message, and the direction drops to TOP, so the list can no longer
					// page further.
					if (collectNotePage == 1)
						collectController.show(true);
					else
						toast(collectNoteListTask.msg);
					collectRefreshLayout
							.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
				}
			} else {
				// A failed first load also clears the adapter, so no rows remain behind the empty
				// view.
				if (collectNotePage == 1) {
					collectListView.setAdapter(null);
					collectController.show(true);
				}
				toast(collectNoteListTask.msg);
				collectRefreshLayout
						.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
			}
			// Clearing the field after handling marks that no collected-notes request is in
			// flight.
			collectNoteListTask = null;
			break;
		case REQ_LIST_MY_NOTE:
			myRefreshLayout.setRefreshing(false);
			if (myNoteListTask.netStatus == 100) {
				List<Note> data = myNoteListTask.notes;
				if (data != null && data.size() > 0) {
					if (myNotePage == 1) {
						myController.show(false);
						// Unlike the collected list, this adapter gets null instead of this
						// fragment as its second argument.
						myNoteAdapter = new NoteItemAdapter(data, null);
						myListView.setAdapter(myNoteAdapter);
					} else {
						myNoteAdapter.addAll(data);
					}
					myNotePage++;
					myRefreshLayout
							.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
				} else {
					if (myNotePage == 1)
						myController.show(true);
					else
						toast(myNoteListTask.msg);
					myRefreshLayout
							.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
				}
			} else {
				if (myNotePage == 1) {
					myController.show(true);
				}
				toast(myNoteListTask.msg);
				myRefreshLayout
						.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
			}
			myNoteListTask = null;
			break;
		case REQ_LIST_QUESTION:
			hideProgressDialog();
			// The progress dialog opened in onItemClick is hidden here on both the success and the
			// failure path.
			if (mListQuestionTask.netStatus == 100) {
				List<Question> data = mListQuestionTask.questions;
				if (data != null && data.size() > 0) {
					// Found questions are stored on TikuProcCtrl.exam() along with targetFM before
					// the UI event is sent.
					TikuProcCtrl.exam().doneQuestions = data;
					TikuProcCtrl.targetFM = 8;
					sendUIEvent((short) 5);
				} else {
					toast(R.string.tk_note_no_question);
				}
			} else {
				toast(mListQuestionTask.msg);
			}
			mListQuestionTask = null;
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both list views share this handler, and getItemAtPosition reads the row from whichever
		// adapter the tapped list holds.
		Note note = (Note) parent.getItemAtPosition(position);
		// 点击item事件
		showProgressDialog();
		mListQuestionTask = new ListQuestionByItemId(this, REQ_LIST_QUESTION,
				note.getItemId());
		mListQuestionTask.start();
	}

	@Override
	public void onClose() {
		// The tasks for both lists and the question lookup are passed to Utils.closeTasks when the
		// fragment closes.
		Utils.closeTasks(myNoteListTask, collectNoteListTask, mListQuestionTask);
	}

	@Override
	public void update(short which, Object... params) {
		switch (which) {
		case UIEVENT_REMOVE_COLLECT:
			// params[0] must be the row position as an Integer; an out-of-range position is
			// ignored, so a stale index removes nothing.
			if (collectNoteAdapter != null && collectNoteAdapter.getCount() > 0) {
				int position = (Integer) params[0];
				if (position >= 0 && position < collectNoteAdapter.getCount()) {
					collectNoteAdapter.remove(position);
				}
			}
			break;
		default:
			break;
		}
	}
}

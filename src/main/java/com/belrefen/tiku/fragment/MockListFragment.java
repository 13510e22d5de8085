/*
 * Shows the paper list for one paper type, loading it through a TestPaperRequest whose result
 * comes back in onTaskResult. The type set by newInstance picks the title. onResume reloads when
 * the user's subject id has changed, or when the shared ExamState loaded flag is set, and it
 * clears that flag. A top pull reruns the same load. Tapping a paper stores it in ExamState with
 * pending code 6 and dispatches event 5, and the title bar's right button dispatches event 105.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.model.User;
import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.framework.TitleViews;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.MockListAdapter;
import com.belrefen.tiku.model.PaperInfo;
import com.belrefen.tiku.net.TestPaperRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * [试卷列表 ]<br/>
 */
public final class MockListFragment extends TitleBarFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		EventReceiver {

	public static MockListFragment newInstance(int type) {
		MockListFragment frag = new MockListFragment();
		// The type is kept only in this field; type 4 picks the group-paper title in initData, and
		// any other value picks the past-paper title.
		frag.paperType = type;
		return frag;
	}

	/** 试卷类型 */
	private int paperType;
	/**
	 * Subject id of the last load; it starts at 0, so the first onResume loads unless the parsed
	 * subject id is itself 0.
	 */
	private int lastSelectedId;

	private TestPaperRequest loadTask;

	private EmptyView pageState;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private MockListAdapter adapter;
	private TextView actionText;

	@Override
	public final void initData() {
		if (paperType == 4) {
			setTitle(R.string.fm_tk_grouppaper);
		} else {
			setTitle(R.string.fm_tk_pastpaper);
		}
		createBackButton();

		pageState = new EmptyView();
		pageState.initListView(rootView);
		refreshLayout = pageState.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(SwipeRefreshLayout.Direction.TOP);
		listView = pageState.getListView();
		listView.setBackgroundColor(0xfff2f2f2);
		listView.setOnItemClickListener(this);

		actionText = TitleViews.createArrowButton(activity, titleLayout, "");
		actionText.setOnClickListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The subject id string is parsed on every resume; a value that is not a number throws
		// NumberFormatException.
		int id = Integer.parseInt(User.getInstance().getSubjectId());
		if (id != lastSelectedId) {
			// On a subject change the old list is detached before the new load starts, so papers
			// from the previous subject are not shown while it runs.
			listView.setAdapter(null);
			adapter = null;
			lastSelectedId = id;
			loadPapers();
			actionText.setText(User.getInstance().getSubjectName());
		} else if (ExamState.getInstance().loaded) {
			ExamState.getInstance().loaded = false;
			loadPapers();
		}
	}

	// 加载试卷信息
	private void loadPapers() {
		refreshLayout.startRefresh(activity);
		// Any running request is closed before the field is replaced, because onTaskResult reads
		// whichever request the field holds.
		CommonUtils.close(loadTask);
		// Task id 1 must match the case in onTaskResult.
		loadTask = new TestPaperRequest(this, (short) 1);
		loadTask.start();
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.tk_fm_mock_list;
	}

	@Override
	public final void onRelease() {
		// Leaving the screen sets loaded back to false and mode to -1 in the shared ExamState, and
		// closes any pending load.
		ExamState.getInstance().loaded = false;
		CommonUtils.close(loadTask);
		ExamState.getInstance().mode = -1;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finishActivity();
		} else if (id == R.id.gen_btn_topright) {
			dispatchEvent((short) 105);
		}
	}

	@Override
	public final void onTaskResult(short taskId) {
		switch (taskId) {
		case 1:
			refreshLayout.setRefreshing(false);
			// A missing request or a null papers list shows the empty state in place of the list.
			if (loadTask != null && loadTask.papers != null) {
				adapter = new MockListAdapter(loadTask.papers);
				listView.setAdapter(adapter);
				pageState.setVisible(false);
			} else {
				adapter = null;
				listView.setAdapter(null);
				pageState.setVisible(true);
			}
			// Dropping the finished request leaves nothing for onRelease or the next load to
			// close.
			loadTask = null;
			break;

		default:
			// Any other task id only shows the empty state.
			pageState.setVisible(true);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {
		PaperInfo item = (PaperInfo) parent.getItemAtPosition(pos);
		Logger.info(item.toString());
		ExamState.getInstance().paper = item;
		ExamState.pendingCode = 6;
		dispatchEvent((short) 5);
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout,
			SwipeRefreshLayout.Direction type) {
		// Only a top pull reloads; initData sets the layout to the TOP direction.
		if (type == SwipeRefreshLayout.Direction.TOP) {
			loadPapers();
		}
	}

}

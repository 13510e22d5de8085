/*
 * Lists the user's questions of one kind, set by paramType from newInstance (RecordFragment uses 3
 * and 2). The list is filtered by the type chosen in a QuestionTypeContainer and loaded page by
 * page with UserItemRequest under task 1. Tapping a row fetches that question's detail with
 * ItemDetailRequest under task 2 and passes the questions to the RecordListCallback. Both requests
 * answer in onTaskResult, which splits the incoming id with ApiRequest helpers into a request code
 * and an error type. questionType stays null until the container reports a choice.
 */
package com.belrefen.tiku.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.Direction;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.RecordAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.tiku.net.ItemDetailRequest;
import com.belrefen.tiku.net.UserItemRequest;
import com.belrefen.tiku.widget.QuestionTypeContainer;
import com.belrefen.util.net.EventReceiver;

import java.util.List;

public class RecordListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		QuestionTypeContainer.OnItemChangeListener, EventReceiver {

	public final static RecordListFragment newInstance(int paramType) {
		RecordListFragment fragment = new RecordListFragment();
		Bundle bundle = new Bundle();
		// Kept in the arguments bundle so the value is available again when the fragment is
		// recreated.
		bundle.putInt("paramType", paramType);
		fragment.setArguments(bundle);
		return fragment;
	}

	interface RecordListCallback {
		void onQuestionsSelected(List<Question> questions, boolean removeWrong);

		void onLogout();
	}

	private int page = 1;

	private RecordListCallback callback;

	private int paramType;

	private QuestionTypeContainer typeSelector;
	private TextView typeText;

	private SwipeRefreshLayout refreshLayout;

	private EmptyView stateLayout;

	private UserItemRequest listTask;
	private ItemDetailRequest detailTask;

	private ListView listView;

	private RecordAdapter adapter;

	private QuestionType questionType;

	private View identifyView;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_record_item;
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		paramType = bundle.getInt("paramType");

		typeSelector = (QuestionTypeContainer) contentView
				.findViewById(R.id.tk_record_qt_container);
		typeSelector.setOnItemChangeListener(this);

		typeText = (TextView) contentView
				.findViewById(R.id.tk_question_type_text);
		identifyView = contentView.findViewById(R.id.tk_record_identify);

		stateLayout = new EmptyView();
		stateLayout.initListView(contentView);
		refreshLayout = stateLayout.getRefreshLayout();
		refreshLayout.setDirection(Direction.BOTH);
		refreshLayout.setOnRefreshListener(this);

		listView = stateLayout.getListView();
		listView.setOnItemClickListener(this);
		adapter = new RecordAdapter();
		listView.setAdapter(adapter);

		reload();
	}

	private void loadPage(boolean loadFlag) {
		// loadFlag is true for reloads and false for bottom pulls. Closing the previous listTask
		// first leaves the field to the newest request only.
		if (page == 1) {
			refreshLayout.startRefresh(activity);
		}
		CommonUtils.close(listTask);
		listTask = new UserItemRequest(this, (short) 1,
				paramType, page, questionType, loadFlag);
		listTask.start();
	}

	public void setCallback(RecordListCallback callback) {
		this.callback = callback;
	}

	public void reload() {
		page = 1;
		loadPage(true);
	}

	@Override
	public void onItemChanged(QuestionTypeContainer typeContainer,
			QuestionType selectedType) {
		this.questionType = selectedType;
		identifyView.setBackgroundColor(questionType.getCount());
		typeText.setText(selectedType.getName());
		// Changing the filter restarts the list at page 1.
		reload();

	}

	public void onTaskResult(short taskId) {
		short taskCode = ApiRequest.getErrorCode(taskId);
		short errorCode = ApiRequest.getErrorType(taskId);
		switch (taskCode) {
		case 2:// 题目详情
			hideLoading();
			// Status 100 counts as success, and only a non-empty list reaches the callback. The
			// wrong-question list (paramType 2) passes removeWrong as true.
			if (detailTask.status == 100) {
				List<Question> questions = detailTask.items;
				if (questions != null && questions.size() > 0) {
					if (callback != null) {
						callback.onQuestionsSelected(questions,
								paramType == 2 ? true : false);
					}
				}
			} else {
				showToast(detailTask.message);
			}
			detailTask = null;
			break;
		case 1:// 题目列表
			refreshLayout.setRefreshing(false);
			if (listTask != null) {
				// Error type 0 is success. 4096 shows the request's ret text, 8192 reports logout
				// to the callback, and 16384 shows a network error. Other values only clear
				// listTask.
				switch (errorCode) {
				case 0:
					// Fresh counts rebuild the selector. With no type chosen yet, type 1 is
					// selected.
					if (listTask.itemNums != null) {
						typeSelector.setVisibility(View.VISIBLE);
						typeSelector.setTypes(listTask.itemNums);
						typeSelector.setSelectedType(questionType == null ? 1
								: questionType.getType());
					}

					// Items on page 1 replace the list and later pages append; either way page
					// advances. Null items on page 1 clear the list and show the empty view,
					// hiding the selector too if there are no counts. On later pages null items
					// change nothing.
					if (listTask.items != null) {
						if (page == 1) {
							adapter.setItems(listTask.items);
							stateLayout.setVisible(false);
						} else {
							adapter.addItems(listTask.items);
						}
						++page;
					} else {
						if (page == 1) {
							if (listTask.itemNums == null) {
								typeSelector.setVisibility(View.GONE);
							}
							adapter.clear();
							stateLayout.setVisible(true);
						}
					}
					break;
				case 4096:
					showToast(listTask.ret);
					break;
				case 8192:
					showToast(R.string.gen_logout);
					if (callback != null) {
						callback.onLogout();
					}
					break;
				case 16384:
					showToast(R.string.gen_network_error);
					break;
				}

				// Clearing the field makes a repeated list callback fall through the null check.
				listTask = null;

			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's question id keys the detail request, whose result returns under request
		// code 2.
		Question record = (Question) adapter.getItem(position);
		showLoading();
		detailTask = new ItemDetailRequest(this, (short) 2,
				record.getId());
		detailTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout layout, Direction direction) {
		// A top pull restarts from page 1, a bottom pull fetches the next page, and other
		// directions are ignored.
		if (direction == Direction.TOP) {
			reload();
		} else if (direction == Direction.BOTTOM) {
			loadPage(false);
		}

	}

}

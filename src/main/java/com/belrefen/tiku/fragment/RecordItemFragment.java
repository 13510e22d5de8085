/*
 * Shows a paged list of questions for either the wrong-answer book or the favorites, chosen by the
 * type passed to newInstance. onInit wires the list, refresh layout and type container, then
 * reflush resets page to 1 and loading starts a FavorOrWrongItemTask. onTaskBack receives that
 * reply, fills or extends the adapter and advances the page. Picking a question type or pulling
 * from the top restarts at page 1, while pulling from the bottom requests the next page. Tapping a
 * row fetches that item with ListQuestionByItemId and hands the result to the UIEvent set by the
 * host.
 */
package com.belrefen.tiku.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.RecordAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.tiku.request.FavorOrWrongItemTask;
import com.belrefen.tiku.request.ListQuestionByItemId;
import com.belrefen.tiku.widget.QuestionTypeContainer;
import com.belrefen.util.network.INetEventListener;

import java.util.List;

/**
 * 错题本和收藏夹，两种显示，区别根据参数分类 列表
 */
public class RecordItemFragment extends AbsPuredFragment implements
		SwipeRefreshLayout.OnRefreshListener, INetEventListener,
		QuestionTypeContainer.OnItemChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request codes let onTaskBack tell list replies from detail replies once getMaskedCode has
	 * separated them from the result.
	 */
	private static final short REQ_CODE_LIST = 1;
	private static final short REQ_CODE_DETAIL = 2;
	public static final int TYPE_WRONG = 2;
	public static final int TYPE_FAVOR = 3;
	public static final String PARAM_TYPE = "paramType";

	private QuestionTypeContainer mContainer;

	private View identifyView;
	private TextView typeTextView;

	private int type;
	/**
	 * Next page to request; it grows only after a load returns questions, so an empty or failed
	 * load retries the same page.
	 */
	private int page = 1;
	private EmptyViewController mController;
	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	private RecordAdapter mRecordAdapter;

	private FavorOrWrongItemTask mTask;
	private ListQuestionByItemId mDetailTask;
	private QuestionType questionType;

	private UIEvent mUIEvent;

	@Override
	protected int getBody() {
		return R.layout.tk_record_item;
	}

	@Override
	public void onInit() {

		type = getArguments().getInt(PARAM_TYPE);
		mContainer = (QuestionTypeContainer) root
				.findViewById(R.id.tk_record_qt_container);
		mContainer.setOnItemChangeListener(this);

		typeTextView = (TextView) root.findViewById(R.id.tk_question_type_text);
		identifyView = root.findViewById(R.id.tk_record_identify);

		mController = new EmptyViewController();
		mController.initListView(root);
		mRefreshLayout = mController.getRefreshLayout();
		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
		mRefreshLayout.setOnRefreshListener(this);
		mListView = mController.getListView();
		mListView.setOnItemClickListener(this);

		mRecordAdapter = new RecordAdapter();
		mListView.setAdapter(mRecordAdapter);

		reflush();
	}

	/**
	 * The previous list task is passed to Utils.closeTask before mTask is replaced, so mTask
	 * always holds the latest request.
	 */
	private void loading(boolean stat) {
		if (page == 1) {
			mRefreshLayout.showRefresh(mActivity);
		}
		Utils.closeTask(mTask);
		mTask = new FavorOrWrongItemTask(this, REQ_CODE_LIST, type, page,
				questionType, stat);
		mTask.start();
	}

	/**
	 * 用于RecordFragment回调
	 * 
	 * @param event
	 */
	public void setUIEvent(UIEvent event) {
		mUIEvent = event;
	}

	public void reflush() {
		page = 1;
		loading(true);// 第一次获取统计参数
	}

	@Override
	public void onItemChange(QuestionTypeContainer container,
			QuestionType type) {
		// Stored so every later page request, including bottom loads, keeps this type filter.
		questionType = type;// 记录当前类型
		identifyView.setBackgroundColor(questionType.getColor());
		typeTextView.setText(type.getName());
		reflush();
	}

	@Override
	public void onTaskBack(short netmsg) {
		short result = AbsJsonNetThread.getResult(netmsg);
		short resultCode = AbsJsonNetThread.getMaskedCode(netmsg);
		switch (resultCode) {
		case REQ_CODE_LIST:// 筛选
			mRefreshLayout.setRefreshing(false);
			// A reply arriving after mTask was cleared only stops the refresh indicator.
			if (mTask != null) {
				switch (result) {
				case 0:
					// 分组
					if (mTask.questionTypes != null) {
						mContainer.setVisibility(View.VISIBLE);
						mContainer.setTypes(mTask.questionTypes);
						// Before any type is chosen, the selection defaults to type 1.
						mContainer
								.setSelectedType(questionType == null ? 1
										: questionType.getType());
					}
					if (mTask.questions != null) {
						// Page 1 replaces the rows and hides the empty view, while later pages
						// append; for example, after the first load page becomes 2, so a bottom
						// pull asks for page 2.
						if (page == 1) {
							mRecordAdapter.replace(mTask.questions);
							mController.show(false);
						} else {
							mRecordAdapter.addAll(mTask.questions);
						}
						page++;
					} else {
						// An empty first page clears the list and shows the empty view, while an
						// empty later page leaves the rows as they are.
						if (page == 1) {
							mRecordAdapter.clear();
							mController.show(true);
						}
					}
					break;
				// This result shows the logout toast and asks the host to log in, if a host
				// callback is set.
				case 8192:
					toast(R.string.gen_logout);
					if (mUIEvent != null) {
						mUIEvent.login();
					}
					break;
				case 16384:
					toast(R.string.gen_network_error);
					break;
				case 4096:
					toast(mTask.msg);
					break;
				}
				// Clearing mTask marks the list request as finished.
				mTask = null;
			}
			break;
		case REQ_CODE_DETAIL:
			hideProgressDialog();
			// Status 100 is treated as success; questions reach the host only when non-empty and a
			// callback is set, flagged as wrong only for TYPE_WRONG.
			if (mDetailTask.netStatus == 100) {
				List<Question> questions = mDetailTask.questions;
				if (questions != null && questions.size() > 0
						&& mUIEvent != null)
					mUIEvent.scanQuestion(questions, type == TYPE_WRONG ? true
							: false);
			} else {
				toast(mDetailTask.msg);
			}
			mDetailTask = null;
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 开始获取单个解析
		Question q = (Question) mRecordAdapter.getItem(position);
		showProgressDialog();
		mDetailTask = new ListQuestionByItemId(this, REQ_CODE_DETAIL,
				q.getItemId());
		mDetailTask.start();

	}

	@Override
	public void onRefresh(SwipeRefreshLayout srl,
			SwipeRefreshLayout.SwipeRefreshLayoutDirection d) {
		if (d == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
			reflush();
		} else if (d == SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTTOM) {
			loading(false);
		}
	}

	/**
	 * Stores the type in the arguments, where onInit reads it; use TYPE_WRONG or TYPE_FAVOR.
	 */
	public static final RecordItemFragment newInstance(final int type) {
		RecordItemFragment fragment = new RecordItemFragment();
		Bundle b = new Bundle();
		b.putInt(PARAM_TYPE, type);
		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * Callbacks to the hosting fragment: login after the logout result, and scanQuestion with the
	 * fetched detail questions.
	 */
	interface UIEvent {
		public void login();

		public void scanQuestion(List<Question> questions, boolean isWrong);
	}
}

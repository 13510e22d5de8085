/*
 * Shows two ranking lists, practice and notes, in a ViewFlipper switched by a RadioGroup. Each
 * list has its own RankRequest, started by loadData with subtype 100 or 200. The result comes back
 * to onTaskResult, where ApiRequest splits the status into a type and a code, and the code picks
 * which list to fill. A list is fetched again on tab switch only while its adapter is still null,
 * and onRelease closes both requests.
 */
package com.belrefen.index.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ViewFlipper;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.index.adapter.RankAdapter;
import com.belrefen.index.model.Rank;
import com.belrefen.index.request.RankRequest;
import com.belrefen.index.view.RankHeaderView;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

/**
 * 做题排名与笔记排名
 */
public class RankFragment extends BaseFragment implements OnClickListener,
		OnCheckedChangeListener, EventReceiver {

	private ViewFlipper flipper;
	private ListView questionListView, noteListView;
	private RadioGroup typeGroup;

	private RankRequest questionTask;
	private RankRequest noteTask;

	private List<Rank> questionList;
	private List<Rank> noteList;

	private RankAdapter questionAdapter;
	private RankAdapter noteAdapter;

	private Rank questionHeaderData;
	private Rank noteHeaderData;

	@Override
	protected int getLayoutId() {
		return R.layout.idx_fm_rank;
	}

	@Override
	public void initData() {
		contentView.findViewById(com.belrefen.gensee.R.id.gen_btn_topleft).setOnClickListener(this);
		flipper = (ViewFlipper) contentView
				.findViewById(R.id.idx_rank_flipper);
		questionListView = (ListView) contentView
				.findViewById(R.id.idx_rank_question_listview);
		noteListView = (ListView) contentView
				.findViewById(R.id.idx_rank_note_listview);
		typeGroup = (RadioGroup) contentView.findViewById(R.id.idx_rank_group);
		typeGroup.setOnCheckedChangeListener(this);
		loadData((short) 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			finishActivity();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.idx_rank_question: // 做题排名
			flipper.setDisplayedChild(0);
			// A null adapter means this tab has no data yet. initData already loads the practice
			// list, so in practice this mostly fetches notes on the first switch.
			if (questionAdapter == null) {
				loadData((short) 100);
			}
			break;
		case R.id.idx_rank_note: // 笔记排名
			flipper.setDisplayedChild(1);
			if (noteAdapter == null) {
				loadData((short) 200);
			}
			break;
		}
	}

	/**
	 * Loading is hidden for every result. Type 0 fills a list, types 4096 and 16384 show the
	 * network error toast, and 8192 opens AccountActivity; other types do nothing.
	 */
	@Override
	public void onTaskResult(short statu) {
		hideLoading();
		short what = ApiRequest.getErrorType(statu);
		short cmd = ApiRequest.getErrorCode(statu);
		switch (what) {
		case 0:
			// success;
			if (cmd == 100) {
				questionHeaderData = questionTask.headerData;
				questionList = questionTask.list;
				if (questionHeaderData != null) {
					// The header is added before setAdapter, the order older ListView versions
					// require for header views.
					questionListView.addHeaderView(RankHeaderView.create(activity, questionHeaderData, 100));
				}
				questionAdapter = new RankAdapter(questionList, 100);
				questionListView.setAdapter(questionAdapter);
			} else if (cmd == 200) {// 笔记
				noteHeaderData = noteTask.headerData;
				noteList = noteTask.list;
				if (noteHeaderData != null) {
					noteListView.addHeaderView(RankHeaderView.create(activity, noteHeaderData, 200));
				}
				noteAdapter = new RankAdapter(noteList, 200);
				noteListView.setAdapter(noteAdapter);
			}
			break;
		case 4096:
		case 16384:
			showToast(com.belrefen.zhibo.R.string.gen_network_error);
			break;
		case 8192: // 未登录
			AccountActivity.start(activity, (short) 1);
			break;
		}
	}

	/**
	 * 
	 * @param subType
	 *            100做题排名,200笔记排名
	 */
	private void loadData(short subType) {
		showLoading();
		switch (subType) {
		case 100:// 做题
			// The earlier request of this kind is closed before the field is replaced, because
			// onTaskResult reads its list and header from whatever request the field holds.
			CommonUtils.closeAll(questionTask);
			questionTask = new RankRequest(this, subType, 100);
			questionTask.start();
			break;
		case 200:// 笔记
			CommonUtils.closeAll(noteTask);
			noteTask = new RankRequest(this, subType, 200);
			noteTask.start();
			break;
		}
	}

	@Override
	public void onRelease() {
		CommonUtils.closeAll(questionTask, noteTask);
	}

}

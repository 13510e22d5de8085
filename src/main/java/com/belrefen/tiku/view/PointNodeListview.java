/*
 * Shows a knowledge-point tree as a flat, expandable list. nodes holds the whole tree in
 * depth-first order with a level per node, and selectedNodes holds the visible rows given to the
 * adapter. collectNodes rebuilds selectedNodes after each load and each expand or collapse.
 * loadPoints must run first because it creates the lists and the adapter.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.ExerciseListAdapter;
import com.belrefen.tiku.model.KnowledgeNode;
import com.belrefen.tiku.net.ItemCategoryListRequest;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.listener.DialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点目录
 * 
 */
public final class PointNodeListview extends ListView implements
		AdapterView.OnItemClickListener, EventReceiver {

	public PointNodeListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFFFFFFF);
		bindListeners(context);
	}

	private void bindListeners(Context context) {
		setOnItemClickListener(this);
	}

	private List<KnowledgeNode> nodes;
	private List<KnowledgeNode> selectedNodes;// 可用
	private ItemCategoryListRequest loadTask;
	private ExerciseListAdapter adapter;
	private DialogListener listener;

	/**
	 * 知识点列表加载完成的回调
	 */
	@Override
	public final void onTaskResult(short event) {
		short errCode = ApiRequest.getErrorType(event);
		int errType = ApiRequest.getErrorCode(event);
		// Matches 409, the id loadPoints gives the request. 257 goes to the listener when the
		// request failed or returned no list, and 256 follows for every 409 result.
		switch (errType) {
		case 409:
			if (loadTask != null) {
				if (errCode == 0
						&& loadTask.categoryNodes != null) {
					nodes.clear();
					nodes.addAll(loadTask.categoryNodes);
					// order is set to the node's index in nodes. setChildrenChecked uses it as a
					// list position.
					for (int i = 0; i < loadTask.categoryNodes.size(); i++) {
						loadTask.categoryNodes.get(i).order = i;
					}
					collectNodes(0, 0);
				} else if (listener != null) {
					listener.onEvent((short) 257);
				}
				loadTask = null;
			}
			if (listener != null) {
				listener.onEvent((short) 256);
			}
			break;
		}
	}

	/**
	 * 加载所有知识点
	 */
	public final void loadPoints(DialogListener listener) {
		this.listener = listener;
		// The lists and adapter are created only on the first call. Later calls only start a new
		// request and swap the listener field, while the adapter keeps the first listener.
		if (nodes == null) {
			nodes = new ArrayList<KnowledgeNode>();
		}
		if (selectedNodes == null) {
			selectedNodes = new ArrayList<KnowledgeNode>();
		}
		if (adapter == null) {
			adapter = new ExerciseListAdapter(this.listener);
			adapter.addItems(selectedNodes);
			setAdapter(adapter);
		}
		loadTask = new ItemCategoryListRequest(this,
				(short) 409);
		loadTask.start();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		KnowledgeNode node = (KnowledgeNode) parent.getAdapter().getItem(
				position);
		// Rows at level 3 or deeper, and rows without children, ignore clicks.
		if (node.level < 3 && node.son) {
			node.toggleChecked();
			collectNodes(0, 0);
		}
	}

	/**
	 * 设置目录是否可点击
	 * 
	 * @param checkable
	 */
	public final void setCheckable(boolean checkable) {
		if (adapter != null) {
			// Writes the shared ExamState flag, then redraws so the rows read it; before
			// loadPoints has created the adapter, nothing happens.
			ExamState.getInstance().reviewMode = checkable;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置子级选中状态
	 * 
	 * @param checked
	 */
	public void setChildrenChecked(boolean checked) {
		KnowledgeNode node = nodes.get(ExamState.selectedExercise.order);
		// Descendants are the nodes right after selectedExercise with a greater level; the first
		// node at its level or above ends the run. Example: levels [0,1,2,1,0] with the selection
		// at index 1 mark only index 2.
		for (int i = ExamState.selectedExercise.order + 1; i < nodes.size(); i++) {
			node = nodes.get(i);
			if (ExamState.selectedExercise.level < node.level) {
				node.hidden = checked;
			} else {
				break;
			}
		}
		collectNodes(0, 0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取选中的知识点id
	 */
	public String getChoosePointIds() {
		StringBuffer code = new StringBuffer();
		for (int i = 0; i < nodes.size(); i++) {
			KnowledgeNode node = nodes.get(i);
			// Joins the codes of nodes with hidden set, in list order, with commas; returns an
			// empty string when there are none.
			if (node.hidden) {
				if (code.length() > 0) {
					code.append(",");
				}
				code.append(node.getCode());
			}
		}
		return code.toString();
	}

	/**
	 * 筛选出需要的节点
	 * 
	 * @return 本层遍历结束时的下标
	 */
	private final int collectNodes(int level, int begin) {
		if (level == 0) {
			selectedNodes.clear();
		}
		KnowledgeNode node = null;
		int i;
		// Deeper nodes under an unchecked parent are skipped, and the first shallower node ends
		// this level. Example: levels [0,1,2,1,0] with only index 0 checked give rows 0, 1, 3 and
		// 4; the recursion from index 1 stops at index 4 and returns 4, so the outer loop resumes
		// there.
		for (i = begin; i < nodes.size(); i++) {
			node = nodes.get(i);
			node.remarked = false;
			node.tagged = false;
			if (level == node.level) {
				selectedNodes.add(node);
				if (level == 0) {
					if (selectedNodes.size() > 1) {
						// Marks the row just before each new top-level row, which may be the last
						// child of the previous group.
						selectedNodes.get(selectedNodes.size() - 2).remarked = true;
					}
				}
				if (node.checked) {
					int index = collectNodes(level + 1, i + 1);
					if (index > i) {
						i = index - 1;
					}
				}
			} else if (level > node.level) {
				break;
			}
		}
		if (level == 0) {
			if (selectedNodes.size() > 0) {
				selectedNodes.get(selectedNodes.size() - 1).tagged = true;
			}
			adapter.setItems(selectedNodes);
		}
		return i;
	}

}

/*
 * Row view for a knowledge-point node: it shows the title coloured by level, a count on the right,
 * a collapse icon drawn by ExamCallapseView, and a select button. bindData stores the node as the
 * button's tag, so onClick can toggle that node's hidden flag and report it through the
 * CategoryListener. The count depends on the shared ExamState reviewMode flag.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.KnowledgeNode;
import com.belrefen.util.ui.listener.CategoryListener;
import com.belrefen.util.ui.view.AbsRelativeLayout;

/**
 * 知识点视图
 */
public final class ExerciseCellGroup extends AbsRelativeLayout implements
		View.OnClickListener {

	public View grayLine;
	private TextView courseName;
	public View bodyGroup;
	// 包含展开状态的图标
	private View contentLayout;
	// 左侧的选择按钮
	private ImageView selectButton;
	// 右侧文字的显示
	private TextView countText;
	// 展开和合上的图标视图
	public ExamCallapseView callapseView;

	public ExerciseCellGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private CategoryListener viewEventListener;

	@Override
	public final void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.img_doexercrise) {
			// The tag set in bindData identifies the node, so a reused row toggles whichever node
			// was bound last, and the button's selected state mirrors the new hidden value.
			KnowledgeNode knowledgeNode = (KnowledgeNode) view.getTag();
			knowledgeNode.hidden = !knowledgeNode.hidden;
			selectButton.setSelected(knowledgeNode.hidden);
			// 0x102 is sent when the node becomes hidden and 0x103 when it is shown again.
			int index = knowledgeNode.hidden ? 0x102 : 0x103;
			if (viewEventListener != null) {
				viewEventListener.onViewEvent(this, index);
			}

		}

	}

	public void setViewEventListener(CategoryListener viewEventListener) {
		this.viewEventListener = viewEventListener;
	}

	@Override
	protected void initViews() {
		this.courseName = (TextView) findViewById(R.id.tv_course);
		this.countText = (TextView) findViewById(R.id.tv_count);
		this.grayLine = findViewById(R.id.v_grayline);
		this.callapseView = (ExamCallapseView) findViewById(R.id.callapse);
		this.bodyGroup = findViewById(R.id.gp_body);
		this.contentLayout = findViewById(R.id.layoutView);
		this.selectButton = (ImageView) findViewById(R.id.img_doexercrise);
		this.selectButton.setOnClickListener(this);

	}

	@Override
	protected void onRelease() {

	}

	@Override
	protected void bindData(Object item) {
		KnowledgeNode currentCategory = (KnowledgeNode) item;
		this.selectButton.setTag(currentCategory);
		this.courseName.setText(currentCategory.getTitle());
		// 设置课程名称颜色
		if (currentCategory.level == 0) {
			this.courseName.setTextColor(0xff404040);
		} else {
			this.courseName.setTextColor(0xff666666);
		}
		// 右侧文字内容显示
		String modeCountString;
		// Review mode shows the finished count; otherwise it shows modeCount minus finished, e.g.
		// 30 - 12 = 18. A node with its mode set adds the " 道" suffix, otherwise the bare number
		// is shown.
		if (ExamState.getInstance().reviewMode) {
			if (currentCategory.isModeSet()) {
				modeCountString = currentCategory.getFinishedNum()
						+ " 道";
			} else {
				modeCountString = currentCategory.getFinishedNum() + "";
			}
		} else {
			if (currentCategory.isModeSet()) {
				int modeCount = currentCategory.getModeCount()
						- currentCategory.getFinishedNum();
				modeCountString = modeCount + " 道";
			} else {
				modeCountString = (currentCategory.getModeCount() - currentCategory
						.getFinishedNum()) + "";
			}
		}
		this.countText.setText(modeCountString);
		// remarked || tagged is passed as hasSon, which ExamCallapseView inverts. level == 0 counts
		// as top level, and checked is passed as the closed state.
		callapseView.setState(currentCategory.son,
				currentCategory.level, currentCategory.level == 0,
				currentCategory.remarked || currentCategory.tagged,
				currentCategory.checked);
		// At level 2 or deeper a node whose son is false gets the no-child background; levels 0
		// and 1 are always white.
		if (currentCategory.level >= 2) {
			if (currentCategory.son) {
				contentLayout.setBackgroundResource(R.color.white);
			} else {
				contentLayout.setBackgroundResource(R.color.bg_tk_no_child);
			}
		} else {
			contentLayout.setBackgroundResource(R.color.white);
		}
		// Set on every bind so a recycled row reflects this node's hidden flag, not the previous
		// node's.
		selectButton.setSelected(currentCategory.hidden);

	}
}

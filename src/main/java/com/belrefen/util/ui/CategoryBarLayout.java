/*
 * Bottom tab bar with four fixed entries whose child views are looked up by id on the first layout
 * pass. onLayout binds each entry's label and icon, sets the click listeners and highlights entry
 * 0. After that, onClick highlights the tapped entry and reports it to the CategoryListener, while
 * selectTab changes the highlight without reporting. The four static arrays are read in parallel
 * by the same index, and every highlight change also refreshes the tag view from AppController's
 * enabled flag.
 */
package com.belrefen.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.AppController;
import com.belrefen.util.ui.listener.CategoryListener;
import com.ixberix.tiku.kjcy.R;

/**
 * 底部导航栏
 * @see CategoryListener 
 * @see View.OnClickListener
 */
public final class CategoryBarLayout extends LinearLayout implements
		View.OnClickListener {

	public CategoryBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 4个选项所在layout的id
	 */
	private static final int tabIds[] = { R.id.rl_op_home, R.id.rl_op_course,
			R.id.rl_op_zixun, R.id.rl_op_mine };
	/**
	 * 4个选项的“选中”icon
	 */
	private static final int activeIcons[] = {
			R.drawable.option_ic_bar_home_hl, R.drawable.option_ic_bar_course_hl,
			R.drawable.option_ic_bar_zixun_hl, R.drawable.option_ic_bar_mine_hl };
	/**
	 * 4个选项的“非选中”icon
	 */
	private static final int inactiveIcons[] = {
			R.drawable.option_ic_bar_home_nm, R.drawable.option_ic_bar_course_nm,
			R.drawable.option_ic_bar_zixun_nm, R.drawable.option_ic_bar_mine_nm };
	/**
	 * 4个选项的文字
	 */
	private static final int tabLabels[] = { R.string.option_home,
			R.string.option_course, R.string.option_zixun, R.string.option_mine };
	/**
	 * Optional; when it is null, taps still move the highlight but nothing is notified.
	 */
	private CategoryListener eventListener;
	/**
	 * 4个选项的TextView组件
	 */
	private TextView tabLabelViews[] = new TextView[4];
	/**
	 * 4个选项的icon组件
	 */
	private ImageView tabIcons[] = new ImageView[4];

	@Override
	protected final void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Binding happens only once, because repeating it on later layouts would reset the texts
		// and the highlight back to entry 0.
		if (firstLayout) {
			View tab;
			for (int i = 0; i < 4; i++) {
				tab = findViewById(tabIds[i]);
				tabLabelViews[i] = (TextView) tab.findViewById(R.id.tv_label);
				tabLabelViews[i].setText(tabLabels[i]);
				tabLabelViews[i].setTextColor(0xFF686868);
				tabIcons[i] = (ImageView) tab.findViewById(R.id.iv_icon);
				tabIcons[i].setImageResource(inactiveIcons[i]);
				// Only the fourth entry looks up a tag view, so tagView stays null if that child
				// has no vw_tag.
				if (i == 3) {
					tagView = tab.findViewById(R.id.vw_tag);
				}
				tab.setOnClickListener(this);
			}
			selectTab(0);
		}
		firstLayout = false;
	}

	private boolean firstLayout = true;

	@Override
	public final void onClick(View v) {
		for (int i = 0; i < 4; i++) {
			if (tabIds[i] == v.getId()) {
				tabLabelViews[i].setTextColor(0xFFF29800);
				tabIcons[i].setImageResource(activeIcons[i]);
				// 触发 button 点击事件
				if (eventListener != null) {
					// Listener positions are one-based while selectTab is zero-based: tapping the
					// third entry reports 3, and selectTab(2) selects that same entry.
					eventListener.onViewEvent(this, i + 1);
				}
			} else {
				tabIcons[i].setImageResource(inactiveIcons[i]);
				tabLabelViews[i].setTextColor(0xFF686868);
			}
		}
        // The tag view is shown only when the flag is set and the view was found, and it is
        // checked again on every tap.
        if (AppController.getInstance().enabled && tagView != null) {
            tagView.setVisibility(View.VISIBLE);
        } else if (tagView != null) {
            tagView.setVisibility(View.GONE);
        }
	}

    private View tagView;

	public final void setEventListener(
			CategoryListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * 将第index栏设置为选中状态<br/>
	 * 该函数不触发点击事件
	 * 
	 * @param index
	 *            第index栏，0:首页 1:课程 2:资讯 3:我的
	 */
	public final void selectTab(int index) {
		// Needs the views bound by the first onLayout; called before that, the arrays still hold
		// null.
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				tabLabelViews[i].setTextColor(0xFFF29800);
				tabIcons[i].setImageResource(activeIcons[i]);
			} else {
				tabIcons[i].setImageResource(inactiveIcons[i]);
				tabLabelViews[i].setTextColor(0xFF686868);
			}
		}
        if (AppController.getInstance().enabled && tagView != null) {
            tagView.setVisibility(View.VISIBLE);
        } else if (tagView != null) {
            tagView.setVisibility(View.GONE);
        }
	}

}

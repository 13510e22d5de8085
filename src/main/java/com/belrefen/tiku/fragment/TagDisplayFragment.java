/*
 * Shows the knowledge points of ExamState's current question in a pager with dot indicators and a
 * title, and can fetch items similar to the point shown. openTag stores the starting index in a
 * static field and sends event 104 through the given fragment; initData then clamps that index and
 * builds one dot per point and the pager. The similar button starts a LikeItemRequest. On success
 * it stashes the exam state, replaces ExamState's questions with the returned items and sends
 * event 130.
 */
package com.belrefen.tiku.fragment;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.TagPagerAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.LikeItemRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.List;

public class TagDisplayFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener, EventReceiver {

	/**
	 * Static so openTag can set it before this fragment exists; initData resets it to 0 when it is
	 * out of range.
	 */
	private static int selectedIndex;
	private TextView titleText;
	private ImageButton closeButton;
	private ViewPager tagPager;
	private LinearLayout indicatorLayout;
	private TagPagerAdapter tagAdapter;
	private List<Question.KnowledgePoint> tags;
	private LikeItemRequest smilarTask;
	private Question question;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_tag_display;
	}

	public static final void openTag(BaseFragment fm, int index) {
		selectedIndex = index;
		fm.dispatchEvent((short) 104);
	}

	@Override
	public void initData() {

		question = ExamState.getInstance().currentQuestion;
		if (null == question) {
			// With no question or no points, initData returns before any view is bound or any
			// listener set.
			return;
		}

		tags = question.getKnowledgePoints();
		if (null == tags || tags.size() == 0) {
			return;
		}

		// e.g. index 5 with three points falls back to 0.
		if (selectedIndex < 0 || selectedIndex >= tags.size()) {
			selectedIndex = 0;
		}

		titleText = (TextView) contentView.findViewById(R.id.tk_tag_title);
		closeButton = (ImageButton) contentView.findViewById(R.id.tk_tag_close);
		closeButton.setOnClickListener(this);
		tagPager = (ViewPager) contentView.findViewById(R.id.tk_tag_pager);
		tagPager.addOnPageChangeListener(this);
		indicatorLayout = (LinearLayout) contentView
				.findViewById(R.id.tk_tag_indicator);
		contentView.findViewById(R.id.tk_tag_container).setOnClickListener(
				this);
		contentView.findViewById(R.id.tk_tag_smilar_btn).setOnClickListener(
				this);

		addIndicators();

		tagAdapter = new TagPagerAdapter(activity, tags);
		tagPager.setAdapter(tagAdapter);
		tagPager.setCurrentItem(selectedIndex, false);
		titleText.setText(tags.get(selectedIndex).getTitle());
	}

	private void addIndicators() {

		int size = tags.size();
		// Each dot is a 4dp square with 4dp margins on both sides, so neighbouring dots sit 8dp
		// apart.
		int sp = CommonUtils.dp2px(activity, 4);
		LinearLayout.LayoutParams params;
		ImageView iv;
		for (int i = 0; i < size; i++) {
			iv = createIndicator(i == selectedIndex);
			params = new LinearLayout.LayoutParams(sp, sp);
			params.leftMargin = sp;
			params.rightMargin = sp;
			indicatorLayout.addView(iv, params);
		}

	}

	private ImageView createIndicator(boolean selected) {

		ImageView iv = new ImageView(activity);

		GradientDrawable dw = new GradientDrawable();
		dw.setShape(GradientDrawable.OVAL);
		// These two colours must match the ones onPageSelected uses when it recolours the dots.
		dw.setColor(selected ? 0xFFF6B456 : 0xFFD8D8D8);
		iv.setImageDrawable(dw);
		return iv;

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.tk_tag_close) {
			finishActivity();
		} else if (id == R.id.tk_tag_container) {
			// Taps on the container view close the screen as the close button does.
			finishActivity();
		} else if (id == R.id.tk_tag_smilar_btn) {
			showLoading();
			// Uses the pager's current page, not selectedIndex, so the request follows the point
			// on screen.
			Question.KnowledgePoint tag = tags.get(tagPager.getCurrentItem());
			smilarTask = new LikeItemRequest(this, (short) 0x0064,
					question.getId(), tag.getId());
			smilarTask.start();
		}
	}

	@Override
	public void onTaskResult(short what) {
		switch (what) {

		case 0x0064:
			hideLoading();
			// Missing or empty items count as failure. Status 104 or 105 is handled like a
			// logged-out session; otherwise the request's ret text is shown.
			if (null == smilarTask.items || smilarTask.items.size() <= 0) {
				if (smilarTask.status == 104
						|| smilarTask.status == 105) {
					showToast(R.string.gen_logout);
					dispatchEvent((short) 100);
					break;
				}
				showToast(smilarTask.ret);
				break;
			}
			// The current exam state is stashed before it is overwritten with the similar items,
			// mode -1 and lastCode 133; event 130 then asks the host to show them.
			ExamState.getInstance().stash();
			ExamState.getInstance().lastCode = 133;
			ExamState.getInstance().mode = -1;
			ExamState.getInstance().questions = smilarTask.items;
			dispatchEvent((short) 130);
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {

		int size = tags.size();
		GradientDrawable dw;
		for (int i = 0; i < size; i++) {
			// Relies on indicatorLayout holding one ImageView with a GradientDrawable per tag, in
			// tag order, as addIndicators built them.
			dw = (GradientDrawable) ((ImageView) indicatorLayout.getChildAt(i))
					.getDrawable();
			dw.setColor(arg0 == i ? 0xFFF6B456 : 0xFFD8D8D8);
		}

		titleText.setText(tags.get(arg0).getTitle());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

}

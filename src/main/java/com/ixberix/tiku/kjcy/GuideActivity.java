package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 引导页: 未登录启动时的第一屏。几页引导图横向翻动, 下方圆点标出当前页;
 * 最后一页显示 "登录" 与 "随便看看", 都进入主页 (登录时主页之上再打开登录页)。
 */
public class GuideActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private static final int[] GUIDE_IMAGES = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3 };

	private LinearLayout indexLayout;

	private View loginButton;

	private View lookButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		indexLayout = (LinearLayout) findViewById(R.id.indexLayout);
		loginButton = findViewById(R.id.login);
		lookButton = findViewById(R.id.take_a_look);
		loginButton.setOnClickListener(this);
		lookButton.setOnClickListener(this);

		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			indexLayout.addView(dot, lp);
		}
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(this);
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		Intent main = new Intent(this, MainActivity.class);
		if (v.getId() == R.id.login) {
			// 登录页在主页之上, 返回时回到主页
			startActivities(new Intent[] { main, AccountActivity.createIntent(this, (short) 1) });
		} else {
			startActivity(main);
		}
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < indexLayout.getChildCount(); i++) {
			((ImageView) indexLayout.getChildAt(i)).setImageResource(
					i == position ? R.drawable.circle_solid : R.drawable.circle_stroke);
		}
		int visibility = position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE;
		loginButton.setVisibility(visibility);
		lookButton.setVisibility(visibility);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_IMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_image,
					container, false);
			((ImageView) page.findViewById(R.id.guide_image)).setImageResource(GUIDE_IMAGES[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

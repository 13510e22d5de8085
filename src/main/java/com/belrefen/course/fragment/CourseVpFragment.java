/*
 * Shows the course list in a ViewPager with scaled side pages and a "current/total" counter.
 * loadCourses cancels any running list request and starts a new one with code 243. onTaskResult
 * fills the pager on success, shows an empty view with a retry button for result type 4096, and
 * clears the user and retries for 8192. A tap on a page arrives in onEvent as 249, which stores
 * the course in CourseManager and opens the detail activity.
 */
package com.belrefen.course.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.course.adapter.CoursePagerAdapter;
import com.belrefen.course.adapter.CourseManager;
import com.belrefen.course.adapter.ScalePageTransformer;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.request.CourseListRequest;
import com.belrefen.util.AppController;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.TopRightFragment;
import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.util.ui.view.RoundRectButton;
import com.ixberix.tiku.kjcy.CourseActivity;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class CourseVpFragment extends TopRightFragment implements
		ViewPager.OnPageChangeListener, EventReceiver, DialogListener {

	private ViewPager viewPager;
	private CoursePagerAdapter adapter;
	private TextView positionText;
	private CourseListRequest courseTask;
	private List<CourseInfo> courses;

	private View emptyView;

	@Override
	protected int getLayoutId() {
		return R.layout.ke_fm_vp;
	}

	@Override
	public void initData() {
		super.initData();

		setTitle(R.string.ke_title);
		titleText.setTextColor(getResources().getColor(com.belrefen.common.R.color.white));

		positionText = (TextView) rootView.findViewById(R.id.ke_tv_curposition);

		viewPager = (ViewPager) rootView.findViewById(R.id.ke_vp);
		viewPager.setPageTransformer(true, new ScalePageTransformer());

		viewPager.addOnPageChangeListener(this);

		emptyView = rootView.findViewById(R.id.ke_empty_group);
		RoundRectButton btn = (RoundRectButton) rootView
				.findViewById(R.id.ke_load_data);
		int color = getResources().getColor(com.belrefen.tiku.R.color.app_main_color);
		btn.setColors(color, color, color);
		btn.setOnClickListener(this);
		loadCourses();
	}

	private void loadCourses() {
		showLoading();
		// An earlier request is cancelled before the field is replaced by the new one.
		if (courseTask != null) {
			courseTask.cancel();
		}
		courseTask = new CourseListRequest(this, (short) 243);
		courseTask.start();
	}

	@Override
	public void onShow() {
		super.onShow();
		// The list loads again when the page is shown only if AppController reports key 4 as due.
		if (AppController.getInstance().needRefresh(4)) {
			loadCourses();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ke_load_data:
				emptyView.setVisibility(View.GONE);
				loadCourses();
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Logger.info("CourseVpFragment  position :: " + position);
		if (courses != null) {
			int n = courses.size();
			// Example with n = 5: position 4 gives 4 % 5 + 1 = 5, then 5 % 5 = 0, which is shown
			// as 5/5; position 2 gives 3 and is shown as 3/5. The counter is position + 1, kept in
			// 1..n.
			position = position % n + 1;
			position %= n;
			position = position == 0 ? n : position;
			positionText.setText(position + "/" + n);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onRelease() {
		super.onRelease();
		CommonUtils.close(courseTask);
	}

	@Override
	public void onTaskResult(short resultCode) {
		switch (ApiRequest.getErrorCode(resultCode)) {
			case 243:
				hideLoading();
				// courseTask is cleared after a success, so a repeated result for 243 is ignored
				// here.
				if (courseTask == null) {
					break;
				}

				switch (ApiRequest.getErrorType(resultCode)) {
					case 0:

						List<CourseInfo> list = courseTask.getCourseList();
						// A null or empty list leaves the previous pager content and counter as
						// they were.
						if (list != null && list.size() > 0) {
							courses = list;
							adapter = new CoursePagerAdapter(courses, this);
							viewPager.setAdapter(adapter);
							positionText.setText("1" + "/" + courses.size());
						}
						courseTask = null;
						break;
					// Type 4096 shows the empty view; its ke_load_data button hides it again and
					// reloads.
					case 4096:
						emptyView.setVisibility(View.VISIBLE);
						showToast(courseTask.ret);
						break;
					case 8192:
						User.getInstance().clearUser(getActivity());
						courseTask = null;
						loadCourses();
						break;
					default:
						showToast(courseTask.ret);
						break;
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void onEvent(short event, Object... param) {
		switch (event) {
			case 249:

				Object obj = param[0];
				// Only a CourseInfo as the first parameter opens the detail screen; param needs at
				// least one element, or the index throws.
				if (obj != null && obj instanceof CourseInfo) {
					CourseInfo course = (CourseInfo) obj;
					CourseManager.getInstance().setCourse(course);
					CourseActivity.start(activity, (short) 17);
				}
				break;
		}
	}

}

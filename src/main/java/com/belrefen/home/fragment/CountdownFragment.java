/*
 * Lets the user pick a countdown date on a calendar limited to tomorrow through two years later,
 * then saves it with a SaveCountdownTask. initViews reads the stored config, converts its target
 * time from seconds to a Date and preselects it if it lies in range. onDateSelected records each
 * pick, and the save button checks the range again before starting the task. onTaskFinished writes
 * the new seconds value back into the config and closes the page on success.
 */
package com.belrefen.home.fragment;

import android.view.View;

import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.ui.calendar.CalendarView;
import com.belrefen.home.adapter.CountdownRepository;
import com.belrefen.home.model.CountdownConfig;
import com.belrefen.home.task.SaveCountdownTask;
import com.belrefen.util.net.OnRequestListener;
import com.ixberix.tiku.kjcy.R;

import java.util.Calendar;
import java.util.Date;

/**
 * @des 倒计时设置页面
 * 通过日历选择日期
 */
public class CountdownFragment extends AbsTitledFragment implements CalendarView.OnDateSelectedListener, OnRequestListener {
	private static final short TASK_TYPE = 1;
	private CalendarView calendarView;
	private CountdownConfig countdownData;
	private Date countdownDate;
	private Date startDate, endDate;
	private CalendarView.CalendarSelector calendarSelector;
	private SaveCountdownTask saveTask;

	@Override
	public void initViews() {
		setTitle(R.string.home_countdown);
		addTitleButton(com.belrefen.tiku.R.string.gen_helper)
				.setOnClickListener(this);
		setupTitleBar();
		contentView.findViewById(R.id.btSaveCountDown).setOnClickListener(this);
		calendarView = (CalendarView) contentView
				.findViewById(R.id.calendar_view);

		calendarView.setOnDateSelectedListener(this);

		countdownData = CountdownRepository.getInstance().getConfig(activity);
		if (countdownData != null && countdownData.getTargetTime() > 0) {
			// Target time is stored as int seconds. Multiplying by 1000L widens to long before
			// scaling, so the millisecond value cannot overflow int; a target already in the past
			// is ignored.
			long time = (long) countdownData.getTargetTime() * 1000L;
			if (time > System.currentTimeMillis()) {
				countdownDate = new Date(time);
			}
		}

		// The range starts at 00:00 tomorrow, so today and earlier days cannot be chosen; the end
		// is two years after that start.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		startDate = calendar.getTime();

		calendar.add(Calendar.YEAR, 2);
		endDate = calendar.getTime();

		calendarSelector = calendarView.init(startDate, endDate).inMode(
				CalendarView.SelectionMode.SINGLE);
		if (countdownDate != null && startDate.before(countdownDate)
				&& endDate.after(countdownDate)) {
			calendarSelector.withSelectedDate(countdownDate);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.home_fm_countdown;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			finish();
			break;
		case R.id.gen_btn_topright:
			CommonUtils.openHelper(activity);
			break;
		case R.id.btSaveCountDown:
			// The strict after/before checks reject the exact start and end instants. The
			// twelve-hour offset added in onDateSelected keeps a pick from the start of the first
			// day strictly past startDate.
			if (countdownDate != null && countdownDate.after(startDate)
					&& countdownDate.before(endDate)) {
				showLoading();
				// The date reaches the task as a yyyy-MM-dd string, converted from milliseconds to
				// the seconds that formatTime is given.
				String date = CommonUtils.formatTime(countdownDate.getTime() / 1000,
						"yyyy-MM-dd");
				saveTask = new SaveCountdownTask(date, this, TASK_TYPE);
				saveTask.start();
				Analytics.trackEvent(activity, "SetCountDown");
			} else {
				showToast(R.string.home_count_down_overflow);
				return;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onTaskFinished(short taskId) {
		this.hideLoading();
		// The task's result message becomes the title whatever the outcome; only result code 100
		// updates the cached config and closes the page.
		setTitle(saveTask.resultMessage);
		if (saveTask.resultCode == 100) {
			if (countdownData != null && countdownDate != null) {
				countdownData.setTargetTime((int) (countdownDate.getTime() / 1000));
			}
			this.finish();
		}
	}

	@Override
	public boolean onDateSelected(Date date) {
		// 取所选日期当天中午
		countdownDate = new Date(date.getTime() + 3600 * 12 * 1000L);
		return false;
	}

}

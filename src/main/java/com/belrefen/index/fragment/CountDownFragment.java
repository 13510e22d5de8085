/*
 * Lets the user pick a countdown date on a single-selection calendar and save it through
 * SaveCountDownTask. initData reads the stored countdown in seconds and limits the calendar to
 * tomorrow at 00:00 through two years later. It preselects the stored date when that date lies
 * inside the range. Cell clicks record the choice, and the save button checks it against the same
 * range before starting the task. On code 100, onTaskResult writes the saved seconds back into the
 * cached home data and closes the screen.
 */
package com.belrefen.index.fragment;

import android.content.Context;
import android.view.View;

import com.belrefen.model.User;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.calendar.CalendarView;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.index.task.SaveCountDownTask;
import com.belrefen.util.AppController;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.R;

import java.util.Calendar;
import java.util.Date;

public class CountDownFragment extends TitleBarFragment implements
		CalendarView.CellClickInterceptor, EventReceiver {
	private CalendarView calendarView;
	private HomePageElement userCountDown;
	private Date countDownDate;
	private Date minDate;
	private Date maxDate;

	private CalendarView.DateSelector datePicker;
	private SaveCountDownTask saveTask;

	@Override
	public void initData() {
		setTitle(R.string.home_countdown);
		createTextButton(com.belrefen.tiku.R.string.gen_helper).setOnClickListener(this);
		createBackButton();
		rootView.findViewById(R.id.btSaveCountDown).setOnClickListener(this);
		calendarView = (CalendarView) rootView.findViewById(R.id.calendar_view);
		calendarView.setCellClickInterceptor(this);

		userCountDown = HomeDataManager.getInstance().getHomeData(activity);
		if (userCountDown != null && userCountDown.getCountdown() > 0) {
			// The stored value is in seconds; only a date still in the future is kept as the
			// initial choice.
			long countdownMillis = userCountDown.getCountdown() * 1000L;
			if (countdownMillis > System.currentTimeMillis()) {
				countDownDate = new Date(countdownMillis);
			}
		}

		// Date range to display: from tomorrow to two years later.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		minDate = cal.getTime();
		// The calendar already points at tomorrow at 00:00, so maxDate becomes midnight two years
		// after tomorrow.
		cal.add(Calendar.YEAR, 2);
		maxDate = cal.getTime();

		datePicker = calendarView.setDateRange(minDate, maxDate).setSelectionMode(CalendarView.SelectionMode.SINGLE);

		if (countDownDate != null) {
			// Strict bounds, matching the save check, so a date equal to either end is not
			// preselected.
			if (minDate.before(countDownDate) && maxDate.after(countDownDate)) {
				datePicker.selectDate(countDownDate);
			}
		}
	}

	@Override
	public void onTaskResult(short requestType) {
		hideLoading();
		// The server message is shown whether or not the save succeeded; on any other code the
		// screen stays open.
		showToast(saveTask.message);
		if (saveTask.code == 100) {
			if (userCountDown != null && countDownDate != null) {
				// Stored back in seconds, the same unit initData reads.
				userCountDown.setCountdown((int) (countDownDate.getTime() / 1000L));
			}
			AppController.getInstance().setRefreshTime(3, false);
			User.getInstance().setLoginMode(activity, 0);
			finishActivity();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.idx_fm_countdown;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			finishActivity();
			break;
		case com.belrefen.gensee.R.id.gen_btn_topright:
			CommonUtils.openQQChat((Context) activity);
			break;
		case R.id.btSaveCountDown:
			// Rejects a missing selection or any date not strictly between minDate and maxDate.
			if (countDownDate == null || !countDownDate.after(minDate)
					|| !countDownDate.before(maxDate)) {
				showToast(R.string.home_count_down_overflow);
			} else {
				showLoading();
				// Sent as a yyyy-MM-dd day string; formatTime is given seconds here.
				String dayTime = CommonUtils.formatTime(
						countDownDate.getTime() / 1000L, "yyyy-MM-dd");
				saveTask = new SaveCountDownTask(dayTime, this,
						(short) 1);
				saveTask.start();
				AnalyticsUtils.recordEvent(activity, "SetCountDown");
			}
			break;
		}
	}

	@Override
	public boolean onCellClick(Date date) {
		// Adds 12 hours (43200000 ms) to the clicked date. If the cell date is tomorrow at 00:00,
		// it becomes 12:00 and passes the strict after(minDate) check on save.
		countDownDate = new Date(date.getTime() + 43200000L);
		return false;
	}

}

/*
 * Builds and drives the home list header. The constructor inflates home_head_view, attaches the
 * entrance grid and registers this class as click handler for the header buttons. refresh reads
 * the HomeDataManager data to fill the done count, the days to the exam and the live banner.
 * Header buttons report to the DialogListener by event code, while grid taps start activities
 * directly. The touch handler toggles the SwipeRefreshLayout given to setRefreshLayout, and
 * startAdScroll and stopAdScroll forward to the banner.
 */
package com.belrefen.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrefen.model.User;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.util.ui.listener.DialogListener;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.List;

public class HomeHeadController implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {
    private ADBarView adBar;
    private TextView doneNumText;
    private TextView rangeNumText;

    //external use
    public View headView;
    private ScrollLessGridView adGrid;
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private EntranceAdapter entranceAdapter;

    private DialogListener listener;

    public HomeHeadController(Context context, DialogListener listener) {
        this.context = context;
        this.listener = listener;
        initView(listener);
    }

    private void initView(DialogListener listener) {
        headView = LayoutInflater.from(context).inflate(R.layout.home_head_view, null);

        adGrid = (ScrollLessGridView) headView.findViewById(R.id.home_ad);
        adGrid.setOnItemClickListener(this);
        entranceAdapter = new EntranceAdapter(context);
        adGrid.setAdapter(entranceAdapter);

        headView.findViewById(R.id.home_into_live_list).setOnClickListener(
                this);

        doneNumText = (TextView) headView.findViewById(R.id.home_tk_yet_do_num);
        rangeNumText = (TextView) headView.findViewById(R.id.home_tv_range_exam_num);

        headView.findViewById(R.id.home_ll_click_tk).setOnClickListener(this);
        headView.findViewById(R.id.home_ll_click_date).setOnClickListener(this);

        adBar = (ADBarView) headView.findViewById(R.id.home_ad_secend);
    }

    public void refresh() {
        HomePageElement ele = HomeDataManager.getInstance().getHomeData(context);
        // With no cached or stored data, the header keeps its current values.
        if (null == ele) {
            return;
        }

        // 已做试题
        doneNumText.setText(String.valueOf(ele.getItemNum()));

        // 倒计时
        updateRemainDays(ele.getCountdown());

        // 直播
        List<HomePageElement.LiveItem> temp = ele.getLiveItems();
        if (null != temp && temp.size() > 0) {
            AdPagerAdapter adapter = new AdPagerAdapter(temp);
            adapter.setListener(listener);
            // With one live item the adapter reports exactly one page. With two or more it reports
            // Integer.MAX_VALUE pages, so the banner can keep wrapping.
            if (temp.size() < 2) {
                adapter.setLoop(true);
            } else {
                adapter.setLoop(false);
            }
            adBar.setAdapter(adapter);

            adBar.setVisibility(View.VISIBLE);
        } else {
            // When there are no live items, the banner is reset before it is hidden.
            adBar.reset();
            adBar.setVisibility(View.GONE);
        }
    }

    /**
     * 剩余考试天数
     */
    public int updateRemainDays(long countdown) {
        long date = 0;
        // countdown is treated as a time in seconds and compared with the current time in
        // milliseconds. A zero, negative or past value yields 0 days.
        if (countdown > 0) {
            date = countdown * 1000 - System.currentTimeMillis();
            if (date <= 0) {
                date = 0;
            }
        }

        // 考试时间
        int days = 0;

        if (date > 0) {
            // Any part of a day rounds up: 1.2 days away shows 2, and exactly 24 hours shows 1.
            days = (int) Math.ceil(date / (1000.0 * 60 * 60 * 24));
        }

        rangeNumText.setText(String.valueOf(days));
        return days;
    }

    public void startAdScroll() {
        if (null != adBar) {
            adBar.startRoll();
        }
    }

    public void stopAdScroll() {
        if (null != adBar) {
            adBar.stopRoll();
        }
    }

    @Override
    public void onClick(View v) {
        // Each header button sends its own event code. Nothing is sent if no listener was given.
        switch (v.getId()) {
            case R.id.home_ll_click_tk:
                if (null != listener) {
                    listener.onEvent((short) 0xfc);
                }
                break;
            case R.id.home_ll_click_date:
                if (null != listener) {
                    listener.onEvent((short) 0xfd);
                }
                break;
            case R.id.home_into_live_list:
                if (null != listener) {
                    listener.onEvent((short) 0xfb);
                }
                break;
            default:
                break;
        }
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While a finger is down or moving, pull-to-refresh is blocked so the gesture goes to the
        // touched view. It is released again on up or cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshLayout != null) {
                    refreshLayout.setNotRefresh(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (refreshLayout != null) {
                    refreshLayout.setNotRefresh(true);
                }
                break;
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (context == null) {
            return;
        }
        // The context must be an Activity; any other Context makes this cast fail.
        Activity activity = (Activity) context;
        // Positions follow iconIds in EntranceAdapter. Positions 4 and 6 need a logged-in user and
        // otherwise open the account screen.
        switch (position) {
            case 0:
                TikuActivity.start(activity, (short) 101);
                break;
            case 1:
                startPractice((short) 2, 1, "smart", activity);
                break;
            case 2:
                startPractice((short) 4, 4, "zujuan", activity);
                break;
            case 3:
                startPractice((short) 3, 3, "zhenti", activity);
                break;
            case 4:
                if (User.getInstance().isLoggedIn()) {
                    TikuActivity.start(activity, (short) 153);
                } else {
                    AccountActivity.start(activity, (short) 1);
                }
                break;
            case 5:
                startPractice((short) 5, -1, "vip", activity);
                break;
            case 6:
                if (User.getInstance().isLoggedIn()) {
                    TikuActivity.start(activity, (short) 152);
                } else {
                    AccountActivity.start(activity, (short) 1);
                }
                break;
            default:
                break;
        }
    }

    private void startPractice(short page, int mode, String sprintName, Activity activity) {
        // A non-positive mode, such as the -1 the vip entry passes, leaves the current ExamState
        // mode untouched.
        if (mode > 0) {
            ExamState.getInstance().mode = mode;
        }
        TikuActivity.start(activity, page);
        // Records the practice type for analytics after the screen is started.
        AnalyticsUtils.recordSprint(activity, sprintName);
    }
}

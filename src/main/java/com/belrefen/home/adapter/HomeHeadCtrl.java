/*
 * Builds the home header: an ad bar that pages TikuTypeAdapter's entrance pages, a course picture,
 * a count of questions done and the days left until the exam. Clicks on the header's areas become
 * HomeController event codes, sent to the listener passed to the constructor. Touches on the ad
 * bar switch the attached SwipeRefreshLayout's setNotRefresh on and off, so paging the bar does
 * not start a refresh. The view is inflated in the constructor and exposed through root for the
 * caller to attach.
 */
package com.belrefen.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.ixberix.tiku.kjcy.R;

/**
 * 首页顶部视图
 */
public class HomeHeadCtrl implements View.OnClickListener, View.OnTouchListener {
    /**
     * Inflated with no parent, so it shows only after the caller adds it to a container.
     */
    public View root;
    private Context mContext;

    private ImageView ivKePic;// 课程图片
    private TextView tvExamDayNum, tvYetTkNum;

    private TikuTypeAdapter adapter;
    private ADBarView adView;
    /**
     * May be null, in which case onClick ignores every click.
     */
    private IUIEventListener lis;
    /**
     * Stays null until setSwipeRefreshLayout is called; onTouch checks for null before using it.
     */
    private SwipeRefreshLayout mRefresh;

    public HomeHeadCtrl(Context ctx, IUIEventListener l) {
        mContext = ctx;
        lis = l;
        initView(l);
    }

    private void initView(IUIEventListener l) {
        root = LayoutInflater.from(mContext).inflate(R.layout.home_head_view, null);
        adView = (ADBarView) root.findViewById(R.id.home_ad);
        // setOnTouchListener can later replace this listener, which ends the refresh blocking done
        // in onTouch.
        adView.setOnTouchListener(this);
        // Set on the ADBarView class itself, so it applies to every ad bar, not only this one.
        ADBarView.isInfiniteRoll = true;
        adView.setIsCirculationRoll(true);
        adapter = new TikuTypeAdapter(mContext);
        adView.setAdapter(adapter);
        root.findViewById(R.id.home_into_live_list).setOnClickListener(this);

        tvYetTkNum = (TextView) root.findViewById(R.id.home_tk_yet_do_num);
        tvExamDayNum = (TextView) root.findViewById(R.id.home_tv_range_exam_num);
        ivKePic = (ImageView) root.findViewById(R.id.home_iv_ke_pic);
        ivKePic.setOnClickListener(this);

        root.findViewById(R.id.home_ll_click_tk).setOnClickListener(this);
        root.findViewById(R.id.home_ll_click_date).setOnClickListener(this);
    }


    /**
     * 设置题库做题数和考试天数
     */
    public void setTkANDDaysNum() {
        // Uses the in-memory data or the cached copy; if both are missing, the views keep their
        // current text.
        HomePageElement homePageData = HomeController.getInstance().getHomeData(mContext);
        if (homePageData != null) {
            tvYetTkNum.setText(String.valueOf(homePageData.getItemNum()));// 题库
            setCountDown(homePageData.getCountdown());
        }
    }

    /**
     * 更新课程信息
     *
     * @param courseInfo
     */
    public final void setCourseInfo(CourseInfo courseInfo) {
        // courseInfo must not be null; the placeholder image shows until the picture loads.
        Glide.with(mContext)
                .load(courseInfo.getHomePicUrl()).placeholder(R.drawable.ke_img_default).into(ivKePic);
    }

    /**
     * cd is an exam time in epoch seconds, hence the factor of 1000. Example: an exam 36 hours
     * away gives ms = 129,600,000, which is 1.5 days, and ceil gives 2. A past exam time or cd <=
     * 0 gives 0.
     */
    public int setCountDown(long cd) {
        long ms = 0;
        if (cd > 0) {
            ms = cd * 1000 - System.currentTimeMillis();
            if (ms <= 0) {
                ms = 0;
            }
        }
        // The double divisor keeps the fraction so that ceil can round up; integer division would
        // drop it first.
        int days = ms > 0 ? (int) Math.ceil(ms / (24 * 3600 * 1000d)) : 0;
        tvExamDayNum.setText(String.valueOf(days));
        return days;
    }

    /**
     * A null listener is ignored; a non-null one replaces this object's own touch handling on the
     * ad bar.
     */
    public void setOnTouchListener(View.OnTouchListener l) {
        if (adView != null && l != null) {
            adView.setOnTouchListener(l);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_ll_click_tk:
                if (lis != null) {
                    lis.update(HomeController.EVENT_CLICK_TIKU_NUM);
                }
                break;
            case R.id.home_ll_click_date:
                if (lis != null) {
                    lis.update(HomeController.EVENT_CLICK_SET_DATE);
                }
                break;
            case R.id.home_iv_ke_pic:
                if (lis != null) {
                    lis.update((short) 249);
                }
                break;
            case R.id.home_into_live_list:
                if (lis != null) {
                    lis.update(HomeController.EVENT_CLICK_INTO_LIVE_LIST);
                }
                break;
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout mRefreshLayout) {
        this.mRefresh = mRefreshLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN and MOVE turn refresh off and UP and CANCEL turn it back on; handling CANCEL stops
        // refresh from staying off when a parent takes over the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mRefresh != null) {
                    mRefresh.setNotRefresh(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRefresh != null) {
                    mRefresh.setNotRefresh(false);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the ad bar still handles it for paging.
        return false;
    }

}

/*
 * Base fragment that adds a right-aligned option_zixun text button to the title bar and asks the
 * main activity to switch tabs when it is tapped. addTopRightButton builds the button with id
 * gen_btn_topright and registers this fragment as its click listener, so onClick handles it by
 * that id. onResume is closed to subclasses: only after setResumeEnabled(true) does it either hand
 * a pending refresh to AppController or call the onShow hook.
 */
package com.belrefen.util.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.gensee.R;
import com.belrefen.util.AppController;
import com.ixberix.tiku.kjcy.MainActivity;

/**
 * 标题栏右上角含有【咨询】按钮的Fragment
 * 
 */
public abstract class TopRightFragment extends TitleBarFragment implements
        View.OnClickListener {

    @Override
    public void addTopRightButton() {
        super.addTopRightButton();
        Resources r = getResources();
        TextView tv = new TextView(getActivity());
        tv.setId(R.id.gen_btn_topright);
        tv.setBackgroundResource(com.belrefen.tiku.R.drawable.gen_bg);
        tv.setTextSize(11);
        tv.setGravity(Gravity.CENTER);
        // Horizontal padding comes from a dimension resource, while the top padding is 10 dp
        // converted by hand, for example 30 px at density 3.
        int txtp = r
                .getDimensionPixelSize(com.belrefen.tiku.R.dimen.gen_title_txtpadding);
        float density = getResources().getDisplayMetrics().density;
        int visitPadding = (int) (10 * density);
        tv.setPadding(txtp, visitPadding, txtp, 0);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the button fills the title bar's height.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(-2, -1);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleLayout.addView(tv, rp);
        tv.setOnClickListener(this);

        Drawable wrappedDrawable = ContextCompat.getDrawable(getActivity(), com.ixberix.tiku.kjcy.R.drawable.ic_title_right_zixun);
        // setCompoundDrawables uses the bounds already set on the drawable, so without this line
        // the icon would have zero size.
        wrappedDrawable.setBounds(0, 0, wrappedDrawable.getMinimumWidth(), wrappedDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, wrappedDrawable, null, null);

        // 设置字体的颜色
        tv.setTextColor(getResources().getColor(com.belrefen.common.R.color.white));
        //设置fragment 右上角的标题字 如果需要不同的文字 重写此方法并且 setText 方法中修改string 资源
        tv.setText(com.ixberix.tiku.kjcy.R.string.option_zixun);
    }

    @Override
    public void onClick(View v) {
        // 点击 title bar 右上角【咨询】按钮
        switch (v.getId()) {
            case R.id.gen_btn_topright:
                // 取消选中态 切换到【咨询】TAB
                if (MainActivity.instance != null) {
                    MainActivity.instance.saveCurrentTab();
                    MainActivity.instance.selectTab(2, false);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Starts false, so onResume adds nothing until setResumeEnabled(true) is called.
     */
    private boolean resumeEnabled;

    /**
     * This is final, so subclasses hook in through onShow. It runs only when enabled and
     * attached. A pending refresh goes through onActivityEnter instead of onShow, never both.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (activity != null && resumeEnabled){
            if(AppController.getInstance().refreshPending){
                AppController.getInstance().onActivityEnter(activity);
            }else {
                onShow();
            }
        }
    }

    public final void setResumeEnabled(boolean enabled){
        this.resumeEnabled=enabled;
    }

    public void onShow(){}

    /**
     * onHide and onRefresh are empty hooks that nothing in this class calls.
     */
    public void onHide(){}

    public void onRefresh(){}
}

/*
 * Hosts four tab fragments in one container and switches among them with hide and show
 * transactions, so each tab's fragment is created once and then kept. Taps on the category bar
 * arrive in onViewEvent, which either refreshes the tab already shown or calls showTab; selectTab
 * lets other code switch tabs. The static pendingTab holds a tab request that onResume applies
 * when it is zero or more. savedTab remembers a tab for onBackPressed to return to; otherwise back
 * needs two presses within 2000 ms to leave.
 */
package com.ixberix.tiku.kjcy;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.ToastUtils;
import com.belrefen.course.fragment.CourseVpFragment;
import com.belrefen.home.fragment.HomeFragment2;
import com.belrefen.home.fragment.MineFragment;
import com.belrefen.home.fragment.ZixunFragment;
import com.belrefen.util.ui.CategoryBarLayout;
import com.belrefen.util.ui.TopRightFragment;
import com.belrefen.util.ui.listener.CategoryListener;

/**
 * 主页
 */
public final class MainActivity extends BaseFragmentActivity implements CategoryListener {

    /**
     * Indexed by tab position 0 to 3; an entry stays null until that tab is first shown or is
     * found again by its tag "tab" + index.
     */
    private TopRightFragment[] fragments;

    private CategoryBarLayout categoryBar;
    /**
     * 当前Tab的索引
     */
    public int currentTab;

    /**
     * Uptime in ms of the last back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    /**
     * Tab that back should return to, set by saveCurrentTab; -1 means none.
     */
    private int savedTab;

    /**
     * Points to the live activity; cleared in onRelease only if it still points here, and just
     * before exiting through back.
     */
    public static MainActivity instance;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error("lastMain");
        instance = this;
        setContentView(R.layout.activity_main);
        // -1 makes sure showTab(0) below runs, because showTab returns early when the index equals
        // currentTab.
        currentTab = -1;
        fragments = new TopRightFragment[4];
        // On restore the fragment manager re-adds its fragments itself, so they are looked up by
        // tag; otherwise showTab would add a second copy of tab 0.
        if (savedInstanceState != null) {
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = (TopRightFragment) getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
        }
        categoryBar = (CategoryBarLayout) findViewById(R.id.gp_category);
        categoryBar.setEventListener(this);
        // pendingTab and savedTab are reset only after this call, so showTab still sees the
        // earlier static pendingTab when deciding on the fade.
        showTab(0);

        pendingTab = -1;
        savedTab = -1;

    }


    @Override
    public final void onViewEvent(View view, int tag) {
        // Tags are 1-based for tabs: tag 3 becomes index 2.
        if (tag > 0) {//确保点击的是tab而不是花边
            tag--;
            // Tapping the tab already shown refreshes its fragment instead of switching.
            if (tag == currentTab) {
                if (fragments[tag] != null) {
                    fragments[tag].onRefresh();
                }
            } else {
                showTab(tag);//显示tab
            }
            // Any tab tap drops the remembered tab, so back no longer returns to it.
            savedTab = -1;
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Only the current tab's fragment may run its own resume logic; hidden tabs stay inactive.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null)
                fragments[i].setResumeEnabled(currentTab == i);//fragment是否允许生命周期中的onResume方法
        }

        // A request stored while the activity was not resumed is applied here, moving the bar and
        // the content together, then cleared.
        if (pendingTab >= 0) {//是否等待中的tab
            categoryBar.selectTab(pendingTab);
            showTab(pendingTab);//显示等待中的tab
        }

        pendingTab = -1;//设置不是等待中的tab
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    protected void onRelease() {
        if (instance == this)
            instance = null;
    }

    /**
     * 等待选中的Tab
     */
    private static int pendingTab = -1;

    /**
     * 选中指定Tab
     *
     * @param tabIndex  选中的Tab
     * @param keepState 是否在下次时保持原有的状态
     */
    public final void selectTab(int tabIndex, boolean keepState) {
        // With currentTab reset, showTab does not return early even for the tab already shown, so
        // the show and hide states are applied again.
        if (keepState)
            currentTab = -1;
        categoryBar.selectTab(tabIndex);
        showTab(tabIndex);
    }

    public final void saveCurrentTab() {
        savedTab = currentTab;
    }

    /**
     * Returns at once if the tab is current. Otherwise one transaction adds the target (created on
     * first use, tagged "tab" + index) or shows it, and calls onHide on each other existing
     * fragment before hiding it.
     */
    private final void showTab(int tabIndex) {
        if (currentTab == tabIndex)
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fade is left out when pendingTab is zero or more, as when onResume applies a pending
        // request.
        if (pendingTab < 0) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        for (int i = 0; i < fragments.length; i++) {
            if (i == tabIndex) {
                if (fragments[i] == null) {
                    fragments[i] = createFragment(i);
                    transaction.add(R.id.content, fragments[i], "tab" + i);//添加fragment
                } else {
                    fragments[i].setResumeEnabled(true);
                    transaction.show(fragments[i]);//显示fragment
                }
            } else {
                if (fragments[i] != null) {

                    fragments[i].onHide();//调用fragment的onHide事件
                    transaction.hide(fragments[i]);//隐藏fragment
                }
            }
        }
        // Allowing state loss lets the switch be committed even after state was saved; such a
        // transaction may then not survive a restore.
        transaction.commitAllowingStateLoss();//提交事务
        currentTab = tabIndex;
        //因为隐藏的tab有可能状态为false调用其onResume
        if (fragments[tabIndex] != null)
            fragments[tabIndex].onResume();
    }

    @Override
    public void onBackPressed() {
        // A remembered tab takes priority: back returns there and clears it instead of counting
        // toward exit.
        if (savedTab > -1) {
            selectTab(savedTab, false);
            savedTab = -1;
        } else {
            long uptimeMillis = SystemClock.uptimeMillis();
            // Presses at 10000 and 11500 ms exit; presses at 10000 and 12500 ms only show the
            // toast again and restart the window.
            if (uptimeMillis - lastBackPressTime <= 2000) {
                instance = null;
                super.onBackPressed();

                // After leaving, the first tab's home fragment releases its views.
                TopRightFragment tmp = fragments[0];
                if (tmp != null && tmp instanceof HomeFragment2) {
                    ((HomeFragment2) tmp).releaseViews();
                }
            } else {
                lastBackPressTime = uptimeMillis;
                new ToastUtils(this).show(this.getString(R.string.click_again_toexit));
            }
        }
    }


    /**
     * 根据Tab生成Fragment
     */
    private final TopRightFragment createFragment(int tabIndex) {
        // Indices outside 0 to 3 return null.
        TopRightFragment topfrag = null;
        switch (tabIndex) {
            case 0:
                topfrag = new HomeFragment2();
                break;
            case 1:
                topfrag = new CourseVpFragment();
                break;
            case 2:
                topfrag = new ZixunFragment();
                break;
            case 3:
                topfrag = new MineFragment();
                break;
        }
        return topfrag;
    }

}

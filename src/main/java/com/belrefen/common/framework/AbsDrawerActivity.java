/*
 * Hosts a drawer screen. onCreate inflates the drawer layout and reads the page type from the
 * intent's short extra "KEY", which is 0 when absent. It then has subclasses build a slider
 * fragment and an optional content fragment, and adds both in one transaction. A content fragment
 * that implements PageHandler becomes the page handler. If the activity is also a DialogListener,
 * that page handler gets the activity as its listener.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;

import com.belrefen.common.R;
import com.belrefen.util.ui.listener.DialogListener;

public abstract class AbsDrawerActivity extends BaseFragmentActivity {


	protected DrawerLayout drawerLayout;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abs_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		fragmentType = getIntent().getShortExtra("KEY", (short)0);
		initFragments();
	}

	private void initFragments() {
		Fragment sliderFragment = createSliderFragment();
        Fragment contentFragment = createContentFragment(fragmentType);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null slider throws before commit, so nothing from this transaction is added, even
        // though createContentFragment has already run.
        if (sliderFragment == null) {
            throw new IllegalArgumentException("The return value of function loadSlider must not be null.");
        }
        transaction.add(R.id.drawerSlider, sliderFragment);
		if (contentFragment != null) {
            transaction.add(R.id.drawerContainer, contentFragment);
			if (contentFragment instanceof PageHandler) {
				pageHandler = (PageHandler) contentFragment;
			}
			if (contentFragment instanceof PageHandler && this instanceof DialogListener) {
				pageHandler.setListener((DialogListener) this);
			}
		}
        transaction.commit();
    }

    /**
     * 创建侧边栏界面
     *
     * @return
     */
    protected abstract Fragment createSliderFragment();

	/**
     * 创建页面主体界面
	 * @param type 界面类型
     * @return 可为null
	 */
	protected abstract Fragment createContentFragment(int type);

}

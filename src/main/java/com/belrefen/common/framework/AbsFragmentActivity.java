/*
 * Shows one fragment in the window's content view, chosen by the short intent extra "KEY" (0 when
 * absent). After the superclass onCreate, initFragment asks the subclass for a fragment. It
 * prefers one that the fragment manager already holds in android.R.id.content after a restore, and
 * finishes the activity when neither exists. The fragment shown becomes the page handler if it is
 * a PageHandler, and gets the activity as its DialogListener when the activity is one.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.belrefen.util.ui.listener.DialogListener;

/**
 * title: 负责显示单个Fragment的Activity
 */
public abstract class AbsFragmentActivity extends BaseFragmentActivity {

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentType = getIntent().getShortExtra("KEY", (short) 0);
        initFragment();
    }

    private final void initFragment() {
        // Always created, so the page types' settings run again; a restored fragment is kept.
        Fragment fragment = createFragment(fragmentType);
        Fragment restoredFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        boolean restored = restoredFragment != null;
        if (restored) {
            fragment = restoredFragment;
        }
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A restored fragment is already attached, so only a newly created one is added.
            if (!restored) {
                transaction.add(android.R.id.content, fragment);
            }
            transaction.commit();
            if (fragment instanceof PageHandler) {
                pageHandler = (PageHandler) fragment;
                if (this instanceof DialogListener) {
                    pageHandler.setListener((DialogListener) this);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * 创建需要显示的Fragment
     *
     * @param type 界面类型
     * @return 可为null
     */
    protected abstract Fragment createFragment(short type);

}

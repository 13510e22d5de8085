/*
 * Base fragment that inflates the layout named by getBody, calls onInit once the host activity is
 * created, and reports each resume and pause to the analytics agent as a page start and end.
 * onAttach must run before the toast helpers, since it creates the ToastManager and keeps the
 * activity that finish and subclasses use. onDestroy later clears that activity and the progress
 * dialog reference. UI events reach only the listener given through setUIListener, and are dropped
 * while none is set.
 */
package com.belrefen.common.framework;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.common.pub.ToastManager;
import com.belrefen.common.ui.ProgressDialogFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.umeng.analytics.MobclickAgent;

/**
 * AbsPuredFragment 提供框架回调和最基础的功能处理
 *
 * <ul>
 * <strong>已实现的框架回调</strong>
 * <li>onInit</li>
 * <li>onClose</li>
 * <li>canBack</li>
 * </ul>
 *
 */
public abstract class AbsPuredFragment extends Fragment implements IFrameworkCallback {
    protected Activity mActivity;
    protected IUIEventListener mUIListener;
    protected ToastManager mToastManager;
    protected ProgressDialogFragment mProgressDialogFragment;
    protected View root;

    /**
     * Simple name of the runtime subclass, so each concrete page is tracked under its own name in
     * onResume and onPause.
     */
    private String CLASS_NAME = getClass().getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mToastManager = new ToastManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A body of 0 skips inflation and leaves root null, so the fragment is created without a
        // view.
        int resId = getBody();
        if (resId != 0)
            root = inflater.inflate(resId, container, false);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CLASS_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CLASS_NAME);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Running onInit here, after onCreateView, lets subclasses reach their views and the
        // activity from it; the method is final, so subclasses cannot change this order.
        onInit();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared so finish() after destruction does nothing instead of touching a dead activity,
        // and so a late hideProgressDialog does not dismiss a dialog that went with the page.
        mActivity = null;
        mProgressDialogFragment = null;
    }

    /**
     * 该 Fragment 的主体布局
     *
     * @return
     */
    @LayoutRes
    protected abstract int getBody();

    @Override
    public void onInit() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    public final void setUIListener(IUIEventListener listener) {
        mUIListener = listener;
    }

    /**
     * 发送一个 UIEvent
     *
     * @param event
     */
    public final void sendUIEvent(short event) {
        if (mUIListener != null) {
            mUIListener.update(event);
        }
    }

    protected final void toast(int resId) {
        // mToastManager is created in onAttach, so a toast before the fragment is attached fails
        // with a null reference.
        mToastManager.show(resId);
    }

    protected final void toast(String msg) {
        mToastManager.show(msg);
    }

    protected final void showProgressDialog() {
        // Each call builds a new dialog and replaces the stored reference, so hideProgressDialog
        // dismisses only the one shown last.
        mProgressDialogFragment = new ProgressDialogFragment();
        mProgressDialogFragment.show(getChildFragmentManager(), "Dialog");
    }

    protected final void hideProgressDialog() {

        // A dialog whose show transaction is still pending is dismissed as well. dismissAllowingStateLoss
        // also works after the state has been saved.
        if (mProgressDialogFragment != null) {
            mProgressDialogFragment.dismissAllowingStateLoss();
            mProgressDialogFragment = null;
        }
    }

    protected final void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}

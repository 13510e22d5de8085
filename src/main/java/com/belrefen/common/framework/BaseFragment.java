package com.belrefen.common.framework;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.common.ui.LoadingDialog;
import com.belrefen.common.util.ToastUtils;
import com.belrefen.util.ui.listener.DialogListener;

/**
 * title: 基础Fragment
 */
public abstract class BaseFragment extends Fragment implements PageHandler {

	protected DialogListener listener;
	public Activity activity;
	protected View contentView;

	/**
	 * The simple class name is what onResume and onPause pass on, so each subclass uses its own
	 * name.
	 */
	private String tag = getClass().getSimpleName();

	protected ToastUtils toaster;

    protected LoadingDialog loadingDialog;

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// toaster exists only after attach, so showToast must not be called earlier.
		this.toaster = new ToastUtils(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		int resourceId = getLayoutId();
		// A layout id of 0 leaves contentView null, so no view is returned.
		if (resourceId != 0) {
			contentView = inflater.inflate(resourceId, container, false);
		}
		return contentView;
	}


	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(tag);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(tag);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Final, so subclasses start their work in initData instead.
		initData();
	}

	/**
	 * 在 onActivityCreated 时调用
	 */
	public void initData() {
	}

	@Override
	public void onRelease() {
	}

	@Override
	public boolean canGoBack() {
		// Defaults to true; subclasses override it to opt out.
		return true;
	}

	@Override
	public final void setListener(DialogListener listener) {
		this.listener = listener;
	}

	/**
	 * 向托管Activity发送事件
	 *
	 * @param eventId
	 */
	public final void dispatchEvent(short eventId) {
		if (listener != null) {
			listener.onEvent(eventId);
		}
	}

	protected final void showToast(int textRes) {
		toaster.show(textRes);
	}

	protected final void showToast(String text) {
		toaster.show(text);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		onRelease();
		// Cleared so finishActivity does nothing after destroy, and so a late hideLoading does
		// not dismiss a dialog that went with the page.
		activity = null;
		loadingDialog = null;
	}

	/**
	 * return 0 无内容试图
	 *
	 * @return
	 */
	@LayoutRes
	protected abstract int getLayoutId();


	public final void showLoading() {
        // Any earlier dialog is dismissed first, so only the latest one is kept for hideLoading.
        hideLoading();
        loadingDialog = new LoadingDialog();
        loadingDialog.show(getChildFragmentManager(), "Dialog");
	}

	protected final void hideLoading() {
        // The dialog is dismissed even if it is not yet visible. State loss is allowed so this
        // also works after the state is saved.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
	}

	/**
	 * 用来结束托管Activity
	 */
	public final void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}
	}

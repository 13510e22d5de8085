/*
 * Shows a modal dialog as its own activity, choosing the layout from the byte "TYPE" extra and
 * handing the intent's text and button extras to the dialog view. registerCallback parks a
 * callback in static fields, and the next onCreate passes it with its timestamp to the view, then
 * clears both. The static sInstance tracks the visible dialog, so a new dialog finishes the old
 * one and closeDialog can dismiss it from anywhere.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrefen.common.ui.UiUtil;
import com.belrefen.util.ui.dialog.DefaultDialogView;
import com.belrefen.util.ui.dialog.DialogCallback;

public final class CustDialogActivity extends Activity implements Runnable {

	private byte dialogType;
	private static DialogCallback sCallback;
	private static long sPendingTime = 0;
	
	private DefaultDialogView dialogView;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps a single dialog open by hiding the previous one and then finishing it.
		if(sInstance!=null){
			sInstance.hideView();
			sInstance.finish();
			sInstance = null;
		}
		Intent intent = getIntent();
		dialogType = intent.getByteExtra("TYPE", (byte) 0);
		switch (dialogType) {
		case 4:
			setContentView(R.layout.dialog_loading);
			break;
		case 1:
			setContentView(R.layout.dialog_confirm);
			break;
		case 2:
			setContentView(R.layout.dialog_alert);
			break;
		case 3:
			setContentView(R.layout.dialog_waiting);
			break;
		// Unknown types, including the default 0 when no TYPE extra is present, close at once
		// before dialogView is assigned.
		default:
			finish();
			return;
		}

		dialogView = (DefaultDialogView) findViewById(R.id.gp_root);
		dialogView.setData(intent);
		dialogView.bindCallback(sCallback, sPendingTime);
		if (dialogType == 5) {
			dialogView.postDelayed(this, 3000);
		}
		// Clearing the pending callback here means a registered callback goes to one dialog only.
		sPendingTime=0;
		sCallback = null;
		sInstance = this;
		
		dialogView.applyStyle(-1025);

	}

	@Override
	protected final void onPause() {
		dialogView.pause();
		// The tag comparison drops the static reference only when the tags match, which leaves a
		// newer dialog whose view tag differs still tracked.
		if(sInstance!=null&&dialogView.tag==sInstance.dialogView.tag){
			sInstance = null;
		}
		super.onPause();
	}
	
	
	@Override
	protected final void onDestroy() {
		if(dialogView!=null){
			dialogView.release();
			dialogView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public final void onBackPressed() {
		// Back closes the dialog only when the view allows it, or when the view was already
		// released.
		if(dialogView==null||dialogView.canClose()){
			
			super.onBackPressed();
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	public final void run() {
		closeDialog();
	}
	
	public final void hideView(){
		if(dialogView!=null){
			dialogView.setVisibility(View.INVISIBLE);
		}
	}

	private static CustDialogActivity sInstance;

	/**
	 * Returns the stored timestamp, which is the same value the next dialog's view receives with
	 * the callback.
	 */
	public final static long registerCallback(DialogCallback call) {
		CustDialogActivity.sCallback = call;
		sPendingTime = System.currentTimeMillis();
		return sPendingTime;
	}

	public final static void showConfirmDialog(Activity act, int txtResId, int okId, int cancelId) {
		Intent dlg = new Intent();
		dlg.putExtra("TYPE", (byte) 1);
		String str = act.getResources().getString(txtResId);
		String okStr = act.getResources().getString(okId);
		String canStr = act.getResources().getString(cancelId);
		if (str != null) {
			dlg.putExtra("TXT", str);
		}
		if (canStr != null) {
			dlg.putExtra("BTN_NO", canStr);
		}
		if (okStr != null) {
			dlg.putExtra("BTN_YES", okStr);
		}
		dlg.setClass(act, CustDialogActivity.class);
		act.startActivity(dlg);
		UiUtil.onDialogStarted(act);
	}

	public final static void showAlertDialog(Activity act, int txtResId, int okResId) {
		Intent dlg = new Intent();
		dlg.putExtra("TYPE", (byte) 1);
		if (txtResId != 0) {
			dlg.putExtra("TXT", act.getString(txtResId));
		}
		if (okResId != 0) {
			dlg.putExtra("BTN_YES", act.getString(okResId));
		}
		dlg.setClass(act, CustDialogActivity.class);
		act.startActivity(dlg);
		UiUtil.onDialogStarted(act);
	}

	/**
	 * Does nothing when no dialog is tracked, and the zero transition removes the closing
	 * animation.
	 */
	public final static void closeDialog() {
		if (sInstance != null) {
			sInstance.finish();
			sInstance.overridePendingTransition(0, 0);
			sInstance = null;
		}
	}

	public final static void showLoadingDialog(Activity act, int resId) {
		if(act!=null){
			String str = act.getString(resId);
			Intent dlg = new Intent();
			dlg.putExtra("TYPE", (byte) 4);
			dlg.putExtra("TXT", str);
			dlg.setClass(act, CustDialogActivity.class);
			act.startActivity(dlg);
			UiUtil.onDialogStarted(act);
		}
	}

}

/*
 * Hosts one question-bank fragment chosen by a short page type and reacts to dialog events by key,
 * mostly by launching other screens. The static instance points to the activity showing page type
 * 103, so a key 6 event from any TikuActivity can finish that page; onRelease of a 103 page clears
 * it. start puts the page type under the "KEY" extra.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.belrefen.model.User;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.fragment.AbilityFragment;
import com.belrefen.tiku.fragment.AnswerPreviewFragment;
import com.belrefen.tiku.fragment.AnswerSheetFragment;
import com.belrefen.tiku.fragment.CategoryFragment;
import com.belrefen.tiku.fragment.DocDownloadFragment;
import com.belrefen.tiku.fragment.MockDetailFragment;
import com.belrefen.tiku.fragment.MockListFragment;
import com.belrefen.tiku.fragment.NoteEditFragment;
import com.belrefen.tiku.fragment.NoteListFragment;
import com.belrefen.tiku.fragment.NotePermissionFragment;
import com.belrefen.tiku.fragment.NoteTabFragment;
import com.belrefen.tiku.fragment.PickChapterFragment;
import com.belrefen.tiku.fragment.PickPointFragment;
import com.belrefen.tiku.fragment.QuestionFragment;
import com.belrefen.tiku.fragment.RecordFragment;
import com.belrefen.tiku.fragment.ReportFragment;
import com.belrefen.tiku.fragment.ScanQuestionFragment;
import com.belrefen.tiku.fragment.SubmitErrorFragment;
import com.belrefen.tiku.fragment.VipPaperFragment;
import com.belrefen.tiku.fragment.WrongRecordFragment;
import com.belrefen.util.AppController;
import com.belrefen.util.ui.listener.DialogListener;

/**
 * 题库
 */
public final class TikuActivity extends AbsFragmentActivity implements DialogListener {

	/**
	 * Set only when page 103 is built; shared by all TikuActivity instances.
	 */
	private static TikuActivity instance;

	/**
	 * Unknown types return null; types 3 and 4 both build MockListFragment, passing the type
	 * through to newInstance.
	 */
	@Override
	protected final Fragment createFragment(short pageType) {
		BaseFragment fragment = null;
		switch(pageType) {
		case 101:
			fragment = new CategoryFragment();
			break;
		case 102:
			fragment = new PickChapterFragment();
			break;
		case 2:
			fragment = new PickPointFragment();
			break;
		case 3:
			fragment = MockListFragment.newInstance(pageType);
			break;
		case 4:
			fragment = MockListFragment.newInstance(pageType);
			break;
		case 5:
			fragment = new VipPaperFragment();
			break;
		case 6:
			fragment = new MockDetailFragment();
			break;
		case 7:
			fragment = new ReportFragment();
			break;
		case 8:
			fragment = new ScanQuestionFragment();
			break;
		case 103:
			// Registered so a later key 6 event can finish this page.
			instance = this;
			AppController.getInstance().setRefreshTime(3, false);
			fragment = new QuestionFragment();
			break;
		case 104:
			// Types 104 and 201 set the window to resize when the soft keyboard opens, so their
			// input is not covered.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			fragment = new SubmitErrorFragment();
			break;
		case 105:
			fragment = new AnswerPreviewFragment();
			break;
		case 106:
			fragment = new AnswerSheetFragment();
			break;
		case 151:
			fragment = new RecordFragment();
			break;
		case 152:
			fragment = new AbilityFragment();
			break;
		case 153:
			fragment = new WrongRecordFragment();
			break;
		case 200:
			fragment = new NoteListFragment();
			break;
		case 201:
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			fragment = new NoteEditFragment();
			break;
		case 202:
			fragment = new NotePermissionFragment();
			break;
		case 203:
			fragment = new NoteTabFragment();
			break;
		case 100:
			fragment = new DocDownloadFragment();
			break;

		}
		
		return fragment;
	}
	
	@Override
	protected void onRelease() {
		// fragmentType is inherited from the base class; only a page 103 activity clears the
		// shared reference.
		if(fragmentType == 103 && instance != null) {
			instance = null;
		}
	}
	
	/**
	 * 启动该Activity
	 */
	public static final void start(Activity activity, short pageType) {
		Intent intent = new Intent();
		intent.putExtra("KEY", pageType);
		intent.setClass(activity, TikuActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Maps each key to one action; keys not listed are ignored.
	 */
	@Override
	public final void onEvent(short key, Object... data) {
		switch (key) {
		case 6:
			// Finishes the registered page 103 activity, which may be a different instance from
			// this one; the null check makes a repeat do nothing.
			if (instance != null) {
				instance.finish();
				instance = null;
			}
			break;
		case 5:
			// Reopens this activity with ExamState.pendingCode as the page type.
			start(this, ExamState.pendingCode);
			break;
		case 100:
			// User data is cleared before the account screen opens with type 1.
			User.getInstance().clearUser(this);
			AccountActivity.start(this, (short) 1);
			break;
		case 131:
			OrderActivity.start(this, (short) 3);
			break;
		case 103:
			OrderActivity.start(this, (short) 1);
			break;
		case 104:
			CustomDialogActivity.start(this, (short) 2);
			break;
		case 105:
			CustomDialogActivity.start(this, (short) 1);
			break;
		case 106:
			CustomDialogActivity.start(this, (short) 8);
			break;
		case 107:
			// Opens a chat through CommonUtils and records an analytics event.
			CommonUtils.openQQChat((Context) this);
			AnalyticsUtils.recordSprint(this, "Zixun");
			break;
		case 101:
			ZhiboActivity.launch(this, (short) 3);
			break;
		}
	}

}

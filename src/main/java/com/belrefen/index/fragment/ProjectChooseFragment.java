/*
 * Lets the user pick a project with round buttons and stores the choice in User. initData pairs
 * each button in buttonIds with the same index of the gen_project_ids and gen_project_names
 * arrays, so both arrays need at least as many entries as there are buttons. onClick saves the
 * matched id and name, then closes. Leaving by back also sets a project id and calls
 * setRefreshTime(3, false).
 */
package com.belrefen.index.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belrefen.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.user.UserPrefs;
import com.belrefen.util.AppController;
import com.ixberix.tiku.kjcy.R;

/**
 * 项目选择
 */
public class ProjectChooseFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * 按钮id
	 */
	private static final int[] buttonIds = { R.id.pj_tv_kjcy, R.id.pj_tv_cjzc };
	private String[] projectNames;
	private int[] projectIds;

	@Override
	protected int getLayoutId() {
		return R.layout.home_fm_project_choose;
	}

	@Override
	public void initData() {
		super.initData();
		Resources res = getResources();
		projectIds = res.getIntArray(R.array.gen_project_ids);
		projectNames = res.getStringArray(R.array.gen_project_names);
		int colorInt = res
				.getColor(com.belrefen.tiku.R.color.app_main_color);
		Drawable defaultD, pressedD;
		// Two ovals, in the normal and the pressed main colors, are built once and shared by every
		// button's StateListDrawable.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(colorInt);
		gd.setShape(GradientDrawable.OVAL);
		defaultD = gd;
		gd = new GradientDrawable();
		gd.setColor(res.getColor(com.belrefen.tiku.R.color.app_main_color_pressed));
		gd.setShape(GradientDrawable.OVAL);
		pressedD = gd;
		View v;
		StateListDrawable sld;
		for (int i = 0; i < buttonIds.length; i++) {
			v = contentView.findViewById(buttonIds[i]);
			sld = new StateListDrawable();
			// States are matched in order, so the pressed-and-enabled entry must come before the
			// empty state set, which matches anything.
			sld.addState(new int[] { android.R.attr.state_enabled,
					android.R.attr.state_pressed }, pressedD);
			sld.addState(new int[] {}, defaultD);
			v.setBackgroundDrawable(sld);
			v.setOnClickListener(this);
			((TextView) v).setText(projectNames[i]);
			((TextView) v).setTextColor(res.getColor(com.belrefen.common.R.color.white));
			((TextView) v).setTextSize(14);
		}
	}

	@Override
	public void onClick(View v) {
		if (projectNames == null || projectIds == null) {
			return;
		}
		AppController.getInstance().setRefreshTime(3, false);
		int temp = v.getId();
		for (int i = 0; i < buttonIds.length; i++) {
			if (temp == buttonIds[i]) {
				User.getInstance().setProjectId(projectIds[i] + "");
				User.getInstance().setToken(projectNames[i]);
				UserPrefs.saveUser(activity, User.getInstance());
				finishActivity();
				break;
			}
		}
	}

	@Override
	public boolean canGoBack() {
		// Without loaded ids the fixed id "5" is used, so either branch leaves User with a project
		// id.
		if (projectIds != null) {
			User.getInstance().setProjectId(projectIds[0] + "");
		} else {
			User.getInstance().setProjectId("5");
		}
		AppController.getInstance().setRefreshTime(3, false);
		return true;
	}

}

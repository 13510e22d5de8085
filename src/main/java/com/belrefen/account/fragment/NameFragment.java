/*
 * Edits the user's nickname: the field is prefilled from User.me(), validated on save, and sent
 * with a NameTask. On status 100 the name held by the task is stored in User.me() and persisted
 * through UserPreferences before the screen closes. On any other status only the task's message is
 * shown.
 */
package com.belrefen.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belrefen.account.model.User;
import com.belrefen.account.request.NameTask;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.pub.Utils;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjcy.R;

public class NameFragment extends AbsTitledFragment implements
		INetEventListener {
	private static final short CODE_MODIFY_NAME = 0x01;
	private ErasableEditText nameEdit;
	private NameTask nameTask;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		nameEdit = (ErasableEditText) view.findViewById(R.id.et_name);
		view.findViewById(R.id.save).setOnClickListener(this);
		setTitle(getString(R.string.ac_name));
		addBackImage();
	}

	@Override
	public void onInit() {
		// Depends on onViewCreated having bound nameEdit first.
		nameEdit.setText(User.me().getNickname());
	}

	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.gen_btn_topleft:
			Utils.closeSoftInput(mActivity);
			finish();
			break;
		case R.id.save:
			Utils.closeSoftInput(mActivity);
			// The name is not trimmed, so spaces count toward the length. "ab" is rejected, but "
			// ab" (4 characters) passes the 3-to-20 check.
			String name = nameEdit.getText().toString();
			if (TextUtils.isEmpty(name) || name.length() < 3 || name.length() > 20) {
				toast(R.string.ac_err_username);
				return;
			}
			showProgressDialog();
			nameTask = new NameTask(name, this, CODE_MODIFY_NAME);
			nameTask.start();
			break;
		}
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_name;
	}

	@Override
	public void onTaskBack(short tag) {
		// The dialog is hidden for any tag, before the result is examined.
		hideProgressDialog();
		switch (tag) {
		case CODE_MODIFY_NAME:
			if (nameTask.statusCode == 100) {
				toast(nameTask.msg);
				User.me().setNickname(nameTask.name);
				UserPreferences.save(mActivity, User.me());
				finish();
			} else {
				toast(nameTask.msg);
			}
			break;
		}
	}

}

/*
 * Edits the user's nickname. onViewCreated binds the field and the save button and builds the
 * title bar, then initData fills the field from the shared User. A valid save starts a
 * SaveNicknameRequest tagged 1. On status 100, the nickname held by the request is written into
 * User, persisted with UserPrefs, and the screen closes; any other status only shows the request's
 * message.
 */
package com.belrefen.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belrefen.model.User;
import com.belrefen.request.SaveNicknameRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.user.UserPrefs;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjcy.R;

public class ModifyNameFragment extends TitleBarFragment implements
		EventReceiver {

	private ErasableEditText etName;
	private SaveNicknameRequest nameTask;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		etName = (ErasableEditText) view.findViewById(R.id.et_name);
		view.findViewById(R.id.save).setOnClickListener(this);
		setTitle(getString(R.string.ac_name));
		createBackButton();
	}

	@Override
	public void initData() {
		User u = User.getInstance();
		// This relies on etName having been set earlier in onViewCreated.
		etName.setText(u.getNickname());
	}


	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_name;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			CommonUtils.hideKeyboard(activity);
			finishActivity();
			break;
		case R.id.save:
			CommonUtils.hideKeyboard(activity);
			// The name is not trimmed, so spaces count toward its length: "  ab" is 4 characters
			// and passes.
			String name = etName.getText().toString();
			// Lengths from 3 to 20 inclusive are accepted.
			if (!TextUtils.isEmpty(name) && name.length() >= 3
					&& name.length() <= 20) {
				showLoading();
				nameTask = new SaveNicknameRequest(name, this, (short) 1);
				nameTask.start();
			} else {
				showToast(R.string.ac_err_username);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskResult(short action) {
		// Loading is hidden for every action, before the tag is checked.
		hideLoading();
		switch (action) {
		case 1:
			if (nameTask.status == 100) {
				showToast(nameTask.ret);
				// The stored nickname comes from the request object, not from the text field.
				User.getInstance().setNickname(nameTask.nickname);
				UserPrefs.saveUser(activity, User.getInstance());
				finishActivity();
			} else {
				showToast(nameTask.ret);
			}
			break;
		default:
			break;
		}
	}

}

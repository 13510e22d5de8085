/*
 * Lets the user pick public or private for the note being edited, by writing
 * NoteEditFragment.isPublic and closing at once. initData checks the radio button that matches the
 * current value and only then sets the ready flag. That programmatic check therefore does not
 * close the screen, and a later user choice does.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.tiku.R;

public class NotePermissionFragment extends TitleBarFragment implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup permissionGroup;
	private RadioButton publicRadio;
	private RadioButton lockRadio;
	/**
	 * False while initData presets the radio button, because checking a button in a RadioGroup
	 * also fires onCheckedChanged.
	 */
	private boolean ready = false;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_note_permission;
	}

	@Override
	public void initData() {
		
		createBackButton();
		setTitle(R.string.tk_note_permiss_title);
		permissionGroup = (RadioGroup) rootView
				.findViewById(R.id.tk_note_permiss_group);
		permissionGroup.setOnCheckedChangeListener(this);
		publicRadio = (RadioButton) rootView
				.findViewById(R.id.tk_note_permiss_pub_radio);
		lockRadio = (RadioButton) rootView
				.findViewById(R.id.tk_note_permiss_lock_radio);
		if (NoteEditFragment.isPublic) {
			publicRadio.setChecked(true);
		} else {
			lockRadio.setChecked(true);
		}
		ready = true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finishActivity();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Either choice writes the flag and closes the screen; NoteEditFragment.onResume then
		// updates its button.
		if (arg1 == R.id.tk_note_permiss_pub_radio) {
			if (ready) {
				NoteEditFragment.isPublic = true;
				finishActivity();
			}
		} else if (arg1 == R.id.tk_note_permiss_lock_radio) {
			if (ready) {
				NoteEditFragment.isPublic = false;
				finishActivity();
			}
		}
	}
}

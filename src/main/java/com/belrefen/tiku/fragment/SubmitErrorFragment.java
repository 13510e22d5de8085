/*
 * Collects an error report for the question ExamState holds as current. The user picks one of six
 * radio types and enters a description, and the submit button sends a CorrectRequest whose result
 * arrives in onTaskResult. If no current question is set, the screen closes as soon as it opens.
 */
package com.belrefen.tiku.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.CorrectRequest;
import com.belrefen.util.net.EventReceiver;

public class SubmitErrorFragment extends TitleBarFragment implements
		RadioGroup.OnCheckedChangeListener, EventReceiver {

	private RadioGroup optionGroup;
	private EditText descInput;
	private Button submitButton;
	private Question question;
	private int[] optionIds = { R.id.tk_err_btn1, R.id.tk_err_btn2,
			R.id.tk_err_btn3, R.id.tk_err_btn4, R.id.tk_err_btn5,
			R.id.tk_err_btn6 };
	/**
	 * 0 means no type is chosen; otherwise it is the one-based position of the checked button in
	 * optionIds.
	 */
	private int selectedType;
	private CorrectRequest submitTask;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_submit_error;
	}

	@Override
	public void initData() {
		setTitle(getString(R.string.tk_submit_err));
		createTextButton(getString(R.string.gen_cancel))
				.setOnClickListener(this);
		optionGroup = (RadioGroup) rootView.findViewById(R.id.tk_err_group);
		optionGroup.setOnCheckedChangeListener(this);
		descInput = (EditText) rootView.findViewById(R.id.tk_err_edittext);
		submitButton = (Button) rootView.findViewById(R.id.tk_err_btn);
		submitButton.setOnClickListener(this);
		selectedType = 0;
		question = ExamState.getInstance().currentQuestion;
		if (null == question) {
			finishActivity();
		} else {
			Logger.debug("submit error question is : " + question.toString());
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.gen_btn_topright) {
			// Hides the soft keyboard before the screen closes.
			CommonUtils.hideKeyboard(activity);
			finishActivity();
		} else if (id == R.id.tk_err_btn) {
			// Both a type and a description are required; trimming means input of only spaces is
			// rejected as empty.
			if (selectedType == 0) {
				showToast(getString(R.string.tk_err_sel_type));
				return;
			}
			String content = descInput.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast(getString(R.string.tk_err_input_desc));
				return;
			}
			showLoading();
			submitTask = new CorrectRequest(question.getId(),
					question.getId(), selectedType, content, this,
					(short) 0x0001);
			submitTask.start();
		}
	}

	@Override
	public void onRelease() {
		CommonUtils.close(submitTask);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id to its slot in optionIds, e.g. the third button gives index 2 and
		// type 3.
		int index = 0;
		while (index < optionIds.length) {

			if (checkedId == optionIds[index]) {
				break;
			}

			index++;
		}

		if (index >= 0) {
			selectedType = index + 1;
		}
	}

	@Override
	public void onTaskResult(short what) {
		// Only the 0x0001 code given to CorrectRequest closes the screen as a success; any other
		// code keeps it open and shows the request's errorMessage.
		switch (what) {
		case 0x0001:
			hideLoading();
			showToast(getString(R.string.tk_se_success));
			finishActivity();
			break;

		default:
			hideLoading();
			showToast(submitTask.errorMessage);
			break;
		}
	}
}

/*
 * Edits the note text for the current question and saves it through a NoteHandleRequest. State
 * passes through statics. The note to edit comes from NoteListFragment.currentNote, and the public
 * flag lives in isPublic so that NotePermissionFragment can change it. A successful save leaves
 * the result in NoteListFragment.pendingNote, which that list picks up when it resumes. Empty
 * text, or text over 500 characters, is refused before any request is made.
 */
package com.belrefen.tiku.fragment;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.ExerciseRecord;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.NoteHandleRequest;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.view.RoundRectButton;

/**
 * [笔记编辑页面]<br/>
 */
public class NoteEditFragment extends TitleBarFragment implements TextWatcher,
		EventReceiver {

	private EditText contentEdit;
	private TextView countText;
	private TextView saveButton;
	private RoundRectButton permissionButton;
	private NoteHandleRequest saveTask;

	private Question question;
	private ExerciseRecord note;
	private boolean lastPublic;

	/**
	 * Written by NotePermissionFragment; onResume reads it again to refresh the permission button
	 * after that screen closes.
	 */
	public static boolean isPublic;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_note_edit;
	}

	@Override
	public void initData() {

		setTitle(R.string.tk_note_title);
		createBackButton();

		saveButton = (TextView) createTextButton(R.string.gen_save);
		saveButton.setOnClickListener(this);

		contentEdit = (EditText) rootView.findViewById(R.id.tk_note_edit);
		contentEdit.addTextChangedListener(this);
		countText = (TextView) rootView.findViewById(R.id.tk_note_input_num);
		permissionButton = (RoundRectButton) rootView
				.findViewById(R.id.tk_note_permiss_btn);
		permissionButton.setCorner(12);
		permissionButton.setBgColor(0xffeaeaea);
		permissionButton.setOnClickListener(this);

		question = ExamState.getInstance().currentQuestion;
		if (question == null) {
			finishActivity();
		}
		// A null currentNote, or one with no title, is treated as a new note; it starts public,
		// and the counter shows 500 remaining.
		note = NoteListFragment.currentNote;
		if (note != null && note.getTitle() != null) {
			String text=note.getTitle();
			contentEdit.setText(text);
			// An existing note's finished flag is read as its public setting, and it is written
			// back the same way after a save.
			isPublic = note.isFinished();
		} else {
			isPublic = true;
			updateCount(0);
		}
		lastPublic = isPublic;

	}

	@Override
	public void onResume() {
		super.onResume();

		// The icon and label follow the static flag, which may have changed while the permission
		// screen was open.
		int icon = isPublic ? R.drawable.tk_note_pub : R.drawable.tk_note_lock;
		int text = isPublic ? R.string.tk_note_pub : R.string.tk_note_lock;
		Drawable d = getResources().getDrawable(icon);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		permissionButton.setCompoundDrawables(d, null, null, null);
		permissionButton.setText(text);

		if (lastPublic != isPublic) {
			lastPublic = isPublic;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			CommonUtils.hideKeyboard(activity);
			finishActivity();
		} else if (id == R.id.tk_note_permiss_btn) {
			// Opens the permission chooser through pending code 202 and event 5.
			ExamState.pendingCode = 202;
			dispatchEvent((short) 5);
		} else if (id == R.id.gen_btn_topright) {
			String text = contentEdit.getText().toString();
			// The limit of 500 matches updateCount; for example, 501 characters show -1 in red and
			// are refused here.
			if(TextUtils.isEmpty(text)) {
				showToast(R.string.tk_note_error_input_none);
			} else if(text.length() > 500) {
				showToast(R.string.tk_note_error_input_overflow);
			}  else {
				showLoading();
				// qid stays 0 unless an id is found. For a type 5 question it is the id of the
				// sub-item at getSubIndex, when that index is in range. For any other type it is
				// the question's own id.
				int qid = 0;
				//小题目处理
				if ((question.getType() == 5)) {
					int index = question.getSubIndex();
					if (index >= 0 && question.getSubItems() != null && index < question.getSubItems().size()) {
						qid = question.getSubItems().get(index).getId();
					}
				} else {
					qid = question.getId();
				}
				// Task id 256 must match the case in onTaskResult; the existing note, or null for
				// a new one, is passed along.
				saveTask = new NoteHandleRequest(this, (short) 256,
						isPublic, text, qid, note);
				saveTask.start();
			}
		}
	}

	@Override
	public void onRelease() {
		CommonUtils.close(saveTask);
	}

	@Override
	public void onTaskResult(short taskId) {
		switch (taskId) {
		case 256:
			hideLoading();
			// Status 100 counts as success; any other status shows the request's message and keeps
			// the screen open.
			if (saveTask.status == 100) {
				ExerciseRecord record = saveTask.note;
				// A new note takes the returned record. An existing note keeps its object and
				// copies in the new title and the chosen flag, so the list screen holding that
				// same object sees the change.
				if (note == null) {
					note = record;
				} else {
					note.setTitle(record.getTitle());
					note.setFinished(isPublic);
				}
				NoteListFragment.pendingNote = note;
				finishActivity();
			} else {
				showToast(saveTask.message);
			}
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit recounts the length and shows the save button.
		updateCount(contentEdit.getText().toString().length());
		saveButton.setVisibility(View.VISIBLE);
	}

	private void updateCount(int len) {
		// Characters left out of 500: for example, 480 typed shows 20, and 520 typed shows -20 in
		// red.
		int num = 500 - len;
		countText.setText("" + num);
		if (num < 0) {
			countText.setTextColor(0xffff0000);
		} else {
			countText.setTextColor(0xff89cde0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}

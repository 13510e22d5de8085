/*
 * Shows the questions of the exam held in ExamState as a grid in list order and as a list grouped
 * by question type, switched by a segmented control over a ViewFlipper. The submit button first
 * checks login, then scans every question's answered and checked state to choose a toast, a
 * confirm dialog or an immediate submitAnswers. submitAnswers starts one of two requests through
 * TaskStarter, chosen by ExamState mode, and the results come back to onComplete and onError keyed
 * by task id 4 or 8. Results are written into ExamState, pendingCode is set and event 5 dispatched
 * before the activity finishes, and the submitting flag blocks back navigation meanwhile.
 */
package com.belrefen.tiku.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.belrefen.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.SubmitGridAdapter;
import com.belrefen.tiku.adapter.SubmitListAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.OneByOneSubmitRequest;
import com.belrefen.tiku.net.SubmitPaperRequest;
import com.belrefen.tiku.task.TaskStarter;
import com.belrefen.util.ui.listener.DialogListener;

import java.util.ArrayList;
import java.util.List;

public class AnswerPreviewFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, TaskStarter.TaskListener, DialogListener {

    private SegmentedRadioGroup segmentGroup;
    private ViewFlipper viewFlipper;

    private ScrollLessGridView gridView;
    private SubmitGridAdapter gridAdapter;

    private ListView listView;
    private SubmitListAdapter listAdapter;

    /**
     * The same list object as ExamState.questions; onRelease only drops this fragment's reference
     * to it.
     */
    private List<Question> questionList;
    /**
     * Maps each question type to the questions of that type in their original order; built once in
     * groupQuestions and handed to the list adapter.
     */
    private ArrayMap<Integer, List<Question>> groupedQuestions;

    private OneByOneSubmitRequest submitTask;
    private SubmitPaperRequest submitWrongTask;
    private TaskStarter submitLoader;

    /**
     * True from submitAnswers until onComplete or onError; canGoBack returns its negation, so back
     * is refused while a request runs.
     */
    private boolean submitting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_answer_preview;
    }

    @Override
    public void initData() {
        // A null list means there is nothing to preview, so the activity is closed before any view
        // is looked up.
        questionList = ExamState.getInstance().questions;
        if (questionList == null) {
            finishActivity();
            return;
        }

        submitLoader = new TaskStarter();

        viewFlipper = (ViewFlipper) contentView.findViewById(R.id.tk_view_flipper);
        segmentGroup = (SegmentedRadioGroup) contentView.findViewById(R.id.tk_segment_group);
        gridView = (ScrollLessGridView) contentView.findViewById(R.id.tk_submit_grid);
        gridView.setOnItemClickListener(this);
        contentView.findViewById(R.id.gen_btn_topright).setOnClickListener(this);
        contentView.findViewById(R.id.tk_submit_btn).setOnClickListener(this);

        listView = (ListView) contentView.findViewById(R.id.tk_submit_list);
        segmentGroup.setOnCheckedChangeListener(this);

        viewFlipper.setDisplayedChild(0);

        gridAdapter = new SubmitGridAdapter(questionList);
        gridView.setAdapter(gridAdapter);

        groupQuestions();
    }

    /**
     * Buckets questions by getType in one pass, appending each to the list for its type and
     * creating that list the first time the type appears. Example: types [1, 2, 1] give {1: [q0,
     * q2], 2: [q1]}. The adapter is set on listView, so this must run after initData has looked it
     * up.
     */
    private void groupQuestions() {
        groupedQuestions = new ArrayMap<>();
        int type;
        Question question;
        List<Question> list;

        for (int i = 0, j = questionList.size(); i < j; i++) {
            question = questionList.get(i);
            type = question.getType();
            if (groupedQuestions.containsKey(type)) {
                list = groupedQuestions.get(type);
            } else {
                list = new ArrayList<>();
                groupedQuestions.put(type, list);
            }
            list.add(question);
        }

        listAdapter = new SubmitListAdapter(activity, groupedQuestions, this);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topright) {
            finishActivity();

        } else if (id == R.id.tk_submit_btn) {
            if (!User.getInstance().isLoggedIn()) {
                showLoginRequired();
            } else {
                // historyOnly stays true only if no question needs submitting and none is
                // unanswered; an empty question list therefore keeps it true and shows the history
                // toast.
                boolean historyOnly = true;
                boolean tobeSubmit = false;
                boolean unDone = false;
                int unDoneCount = 0;
                int mode = ExamState.getInstance().mode;

                for (Question q : questionList) {
                    if (q.answered()) {
                        // In mode 0 an answered question counts for submission only while it is
                        // not yet checked; in every other mode any answered question counts.
                        // Example in mode 0: one answered and checked, one answered and unchecked,
                        // one unanswered gives tobeSubmit and unDone both true, so the confirm
                        // dialog with tk_un_done is shown.
                        if (mode != 0) {
                            tobeSubmit = true;
                            historyOnly = false;
                        } else {
                            if (!q.isChecked()) {
                                tobeSubmit = true;
                                historyOnly = false;
                            }
                        }

                    } else {
                        unDoneCount++;
                        historyOnly = false;
                        unDone = true;
                    }
                }

                if (historyOnly) {
                    showToast(getString(R.string.tk_history_submit));

                } else if (!tobeSubmit) {
                    showToast(getString(R.string.tk_nothing_to_submit));

                } else if (unDone) {
                    String msg;
                    if (ExamState.getInstance().mode == 0) {
                        msg = getString(R.string.tk_un_done);
                    } else {
                        if (questionList.size() == unDoneCount) {
                            msg = getString(R.string.tk_done_all);
                        } else {
                            msg = getString(R.string.tk_un_done_info, unDoneCount);
                        }
                    }
                    new ConfirmDialog().setMessage(msg)
                            .setCancelText(getString(R.string.tk_goto_do_question))
                            .setListener(new SubmitDialogListener(this)).show(getFragmentManager());

                } else {
                    submitAnswers();
                }
            }
        }
    }

    private void showLoginRequired() {
        showToast(getString(R.string.tk_need_login));
        // Event 100 is also dispatched by onError for code 8192, so both paths reach the same
        // handler.
        dispatchEvent((short) 100);
    }

    /**
     * Package-private so SubmitDialogListener can call it. Mode 0 sends the answers with
     * startSyncTask; any other mode uses startLoginTask with ExamState.wrongCount. The returned
     * request is kept so onComplete can read its item lists and onRelease can close it.
     */
    final void submitAnswers() {
        ExamState state = ExamState.getInstance();
        showLoading();
        submitting = true;

        if (state.mode == 0) {
            submitTask = submitLoader.startSyncTask(this);
        } else {
            submitWrongTask = submitLoader.startLoginTask("1", state.wrongCount, this);
        }
    }

    @Override
    public boolean canGoBack() {
        return !submitting;
    }

    @Override
    public void onRelease() {
        questionList = null;
        groupedQuestions = null;
        CommonUtils.closeAll(submitTask, submitWrongTask);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tk_radio_serial) {
            viewFlipper.setDisplayedChild(0);
        } else if (checkedId == R.id.tk_radio_type) {
            viewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.info("GridView onItemClick " + position);
        // Grid positions follow questionList order, so the tapped position is the question index
        // stored for the screen that opens next.
        ExamState.getInstance().position = position;
        openQuestion();
    }

    private void openQuestion() {
        // lastCode 129 is left in ExamState before finishing; onEvent routes event 129 here as
        // well.
        ExamState.getInstance().lastCode = 129;
        finishActivity();
    }

    @Override
    public void onEvent(short eId, Object... args) {
        if (eId == 129) {
            openQuestion();
        }
    }

    @Override
    public void onStart(short taskID) {

    }

    @Override
    public void onComplete(short taskID) {
        // Cleared first so back navigation works again whichever task finished.
        submitting = false;
        switch (taskID) {
            case 4:
                hideLoading();
                // Task 4 is the startSyncTask request: its submitted and pending items become
                // markedQuestions and wrongQuestions, which AnswerSheetFragment reads as its all
                // and wrong lists.
                ExamState.getInstance().flag = false;
                dispatchEvent((short) 6);
                ExamState.getInstance().markedQuestions = submitTask.submittedItems;
                ExamState.getInstance().wrongQuestions = submitTask.pendingItems;
                ExamState.pendingCode = 106;
                dispatchEvent((short) 5);
                finishActivity();
                break;
            case 8:
                hideLoading();
                dispatchEvent((short) 6);
                int mode = ExamState.getInstance().mode;
                // In modes 3, 4 and 6 the result lists are not stored and pendingCode 7 is used
                // instead of 106.
                if (mode == 3
                        || mode == 4
                        || mode == 6) {
                    ExamState.pendingCode = 7;
                    dispatchEvent((short) 5);

                } else {
                    ExamState.getInstance().markedQuestions = submitWrongTask.submittedItems;
                    ExamState.getInstance().wrongQuestions = submitWrongTask.errorItems;
                    ExamState.pendingCode = 106;
                    dispatchEvent((short) 5);
                }
                finishActivity();
                break;
        }
    }

    @Override
    public void onError(short taskID, int code, String msg) {
        // Both tasks map errors the same way: 8192 shows the logout toast and dispatches event
        // 100, 4096 shows the server message, anything else the network error text.
        submitting = false;
        hideLoading();
        switch (taskID) {
            case 4:
                if (code == 8192) {
                    showToast(R.string.gen_logout);
                    dispatchEvent((short) 100);
                } else if (code == 4096) {
                    showToast(msg);
                } else {
                    showToast(R.string.gen_network_error);
                }
                break;
            case 8:
                if (code == 8192) {
                    showToast(R.string.gen_logout);
                    dispatchEvent((short) 100);
                } else if (code == 4096) {
                    showToast(msg);
                } else {
                    showToast(R.string.gen_network_error);
                }
                break;
        }
    }
}

/*
 * Pages through the user's wrong-answer records, filtered by the question type picked in a
 * QuestionTypeContainer, in a list that refreshes from the top and loads more from the bottom. The
 * list request (task 1) and the detail request for a tapped record (task 2) both report to
 * onTaskResult, which unpacks the task id and an error type from one short. A loaded detail goes
 * to ExamState.markedQuestions with pendingCode 8 before event 5 is dispatched. onResume reloads
 * from page 1 when ExamState.finished is set.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.EmptyView;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.RecordAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.tiku.net.ItemDetailRequest;
import com.belrefen.tiku.net.UserItemRequest;
import com.belrefen.tiku.widget.QuestionTypeContainer;
import com.belrefen.util.net.EventReceiver;

import java.util.List;

public class WrongRecordFragment extends TitleBarFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, QuestionTypeContainer.OnItemChangeListener, EventReceiver {

    private UserItemRequest loadTask;
    private ListView listView;
    private RecordAdapter recordAdapter;
    /**
     * Null until the container reports a selection.
     */
    private QuestionType questionType;
    private ItemDetailRequest questionLoadTask;

    private EmptyView listHelper;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Next page to request; reset to 1 by reload and advanced only when a page returns items.
     */
    private int pageIndex = 1;
    private QuestionTypeContainer typeContainer;
    private TextView typeNameText;
    private View identifyView;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_record_item;
    }

    @Override
    public void initData() {
        createBackButton();
        setTitle(R.string.tk_wrong_title);

        typeContainer = (QuestionTypeContainer) rootView.findViewById(R.id.tk_record_qt_container);
        typeContainer.setOnItemChangeListener(this);
        typeNameText = (TextView) rootView.findViewById(R.id.tk_question_type_text);
        identifyView = rootView.findViewById(R.id.tk_record_identify);

        listHelper = new EmptyView();
        listHelper.initListView(rootView);
        refreshLayout = listHelper.getRefreshLayout();
        refreshLayout.setDirection(SwipeRefreshLayout.Direction.BOTH);
        refreshLayout.setOnRefreshListener(this);
        listView = listHelper.getListView();
        listView.setOnItemClickListener(this);
        recordAdapter = new RecordAdapter();
        listView.setAdapter(recordAdapter);
        reload();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The finished flag is consumed: it is reset to false so later resumes do not reload
        // again.
        boolean upFlag = ExamState.getInstance().finished;
        if (upFlag) {
            ExamState.getInstance().finished = false;
            reload();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topleft) {
            finishActivity();
        }
    }

    private void loadPage(boolean reset) {
        // Only a first-page load starts the refresh indicator.
        if (pageIndex == 1) {
            refreshLayout.startRefresh(activity);
        }
        // Only the newest list request is kept in loadTask; the older one is closed before it is
        // replaced.
        CommonUtils.close(loadTask);
        loadTask = new UserItemRequest(this, (short) 1, 2,
                pageIndex, questionType, reset);
        loadTask.start();
    }

    public void reload() {
        pageIndex = 1;
        loadPage(true);
    }

    @Override
    public void onItemChanged(QuestionTypeContainer container, QuestionType questionType) {
        this.questionType = questionType;
        // Changing type updates the colour bar and label, then reloads from page 1.
        identifyView.setBackgroundColor(this.questionType.getCount());
        typeNameText.setText(questionType.getName());
        reload();
    }

    @Override
    public void onTaskResult(short tId) {
        // split the packed value into task id and result type
        short errorType = ApiRequest.getErrorType(tId);
        // tId now holds only the task id; errorType keeps the result category, with 0 handled as
        // success below.
        tId = ApiRequest.getErrorCode(tId);
        switch (tId) {
            case 1:
                refreshLayout.setRefreshing(false);
                // A result arriving after loadTask was cleared is ignored.
                if (loadTask != null) {
                    switch (errorType) {
                        case 0:
                            if (loadTask.itemNums != null) {
                                typeContainer.setVisibility(View.VISIBLE);
                                typeContainer.setTypes(loadTask.itemNums);
                                // With no type chosen yet, type 1 is selected.
                                int num = questionType == null ? 1 : questionType
                                        .getType();
                                typeContainer.setSelectedType(num);
                            }
                            if (loadTask.items != null) {
                                // Page 1 replaces the adapter contents and later pages append;
                                // pageIndex then moves on, e.g. after pages 1 and 2 it is 3 and
                                // the next bottom pull asks for page 3.
                                if (pageIndex == 1) {
                                    recordAdapter.setItems(loadTask.items);
                                    listHelper.setVisible(false);
                                } else {
                                    recordAdapter.addItems(loadTask.items);

                                }
                                pageIndex++;
                            } else {
                                // No items on page 1 clears the list and shows the empty view,
                                // also hiding the type bar when no counts came back; no items on a
                                // later page changes nothing and leaves pageIndex, so the next
                                // bottom pull asks for the same page again.
                                if (pageIndex == 1) {
                                    if (loadTask.itemNums == null) {
                                        typeContainer.setVisibility(View.GONE);
                                    }
                                    recordAdapter.clear();
                                    listHelper.setVisible(true);
                                }
                            }

                            break;
                        case 4096:
                            showToast(loadTask.ret);
                            break;
                        case 8192:
                            showToast(R.string.gen_logout);
                            dispatchEvent((short) 100);
                            break;
                        case 16384:
                            showToast(R.string.gen_network_error);
                            break;

                    }
                    // Cleared after handling so a second result for the same request is ignored by
                    // the null check above.
                    loadTask = null;
                }
                break;

            case 2:
                // Pairs with showLoading in onItemClick.
                hideLoading();
                if (questionLoadTask.status == 100) {
                    List<Question> questions = questionLoadTask.items;
                    // Only a non-empty list opens the questions;
                    // ScanQuestionFragment.removeWrongMode is set to true first.
                    if (questions != null && questions.size() > 0) {
                        ScanQuestionFragment.removeWrongMode = true;
                        ExamState.getInstance().markedQuestions = questions;
                        ExamState.pendingCode = 8;
                        dispatchEvent((short) 5);
                    }
                } else {
                    showToast(questionLoadTask.message);
                }
                questionLoadTask = null;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position picks the record whose question id is requested as task 2.
        Question question = (Question) recordAdapter.getItem(position);
        showLoading();
        questionLoadTask = new ItemDetailRequest(this, (short) 2,
                question.getId());
        questionLoadTask.start();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout srl, SwipeRefreshLayout.Direction direction) {
        // A top pull restarts at page 1; a bottom pull asks for the current pageIndex without
        // reset, so the next page is appended.
        if (direction == SwipeRefreshLayout.Direction.TOP) {
            reload();
        } else if (direction == SwipeRefreshLayout.Direction.BOTTOM) {
            loadPage(false);
        }
    }

}

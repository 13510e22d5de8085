/*
 * Runs a feedback conversation screen with a server-loaded message list, an input box and a send
 * button. Requests are started with codes 10 and 11, and their results come back to onTaskResult,
 * which updates the shared feedbackItems list shown by the adapter. The list always starts with a
 * default prompt item, which is rebuilt whenever page 1 loads. Sending is refused while a list
 * refresh runs.
 */
package com.belrefen.setting.fragment;

import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.gensee.R;
import com.belrefen.setting.adapter.FeedbackAdapter;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.setting.request.FeedbackListRequest;
import com.belrefen.setting.request.FeedbackRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends TitleBarFragment implements TextWatcher, SwipeRefreshLayout.OnRefreshListener, EventReceiver {

    private ListView listView;
    private EditText inputText;
    private Button sendButton;
    private FeedbackAdapter adapter;

    /**
     * Trimmed text of the last send, kept so addSentItem can show it once the request succeeds.
     */
    private String content;
    private List<FeedbackItem> feedbackItems;
    private SwipeRefreshLayout refreshLayout;

    private final short listRequestCode = 10;
    private final short sendRequestCode = 11;

    /**
     * Next page to request; it is advanced after each non-empty page and reset to 1 by onRefresh.
     */
    private int page = 1;
    private FeedbackListRequest listTask;
    private FeedbackRequest sendTask;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                CommonUtils.hideKeyboard(activity);
                activity.finish();
                break;
            case com.ixberix.tiku.kjcy.R.id.btn_send:
                // While the list is refreshing, the send is refused with a toast, and the keyboard
                // and input are left untouched.
                if (refreshLayout.isRefreshing()) {
                    showToast(com.ixberix.tiku.kjcy.R.string.st_send_wait);
                    return;
                }
                CommonUtils.hideKeyboard(activity);
                content = inputText.getText().toString().trim();
                sendFeedback(content);
                break;
            default:
                break;
        }
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return com.ixberix.tiku.kjcy.R.layout.st_fm_feedback;
    }

    @Override
    public void initData() {
        setTitle(com.ixberix.tiku.kjcy.R.string.st_feedback);
        createIconButton(com.belrefen.tiku.R.drawable.back).setOnClickListener(this);
        addDefaultItem();

        listView = (ListView) rootView.findViewById(com.ixberix.tiku.kjcy.R.id.lv_communicate);
        adapter = new FeedbackAdapter(feedbackItems);
        listView.setAdapter(adapter);
        inputText = (EditText) rootView.findViewById(com.ixberix.tiku.kjcy.R.id.edt_context);
        sendButton = (Button) rootView.findViewById(com.ixberix.tiku.kjcy.R.id.btn_send);

        sendButton.setEnabled(false);
        inputText.addTextChangedListener(this);
        sendButton.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(com.ixberix.tiku.kjcy.R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(this);

        loadFeedbackList();
    }

    private void loadFeedbackList() {
        refreshLayout.startRefresh(activity);
        // Only one list request is kept; an earlier one is cancelled before the new page request
        // replaces it.
        if (null != listTask) {
            listTask.cancel();
        }
        listTask = new FeedbackListRequest(this, listRequestCode, page);
        listTask.start();
    }

    private void sendFeedback(String content) {
        showLoading();
        if (null != sendTask) {
            sendTask.cancel();
        }
        sendTask = new FeedbackRequest(getActivity(), content, this, sendRequestCode);
        sendTask.start();
    }

    @Override
    public void onTaskResult(short msgWhat) {
        // Results that arrive after the fragment has lost its activity are dropped.
        if (null == activity) {
            return;
        }
        switch (msgWhat) {
            case listRequestCode:
                refreshLayout.setRefreshing(false);
                // Only status 100 counts as a loaded page; an empty page shows the server's
                // message and leaves page unchanged.
                if (listTask.getStatus() == 100) {
                    List<FeedbackItem> info = listTask.feedbackList;
                    if (null == info || info.size() == 0) {
                        showToast(listTask.getRet());
                    } else {
                        // Loading page 1 rebuilds the list from the prompt item, so a refresh
                        // replaces the messages instead of appending duplicates; for example, a
                        // refresh returning 3 items leaves 4 in the list and sets page to 2.
                        if (page == 1) {
                            addDefaultItem();
                        }
                        feedbackItems.addAll(info);
                        adapter.notifyDataSetChanged();
                        page++;
                    }
                } else {
                    showToast(com.belrefen.zhibo.R.string.gen_network_error);
                }
                listTask = null;
                break;
            case sendRequestCode:
                if (sendTask.getStatus() == 100) {
                    addSentItem();
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                } else {
                    showToast(sendTask.getRet());
                }
                sendTask = null;
                break;
            default:
                break;
        }
        // Hides the loading shown by sendFeedback; it is also reached after list results.
        hideLoading();
    }

    @Override
    public void onRelease() {
        // Both task fields are set to null once their results are handled, so this only reaches
        // requests still running.
        CommonUtils.closeAll(listTask, sendTask);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 输入字符改变时，调整发送按钮状态
        if (s.length() > 0) {
            // Any character, spaces included, enables sending; clearing the box after a successful
            // send disables it again.
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 添加默认提示语
     */
    private void addDefaultItem() {
        // The list is created on first use and later cleared in place, so it stays the same object
        // that was handed to the adapter's constructor.
        if (null == feedbackItems) {
            feedbackItems = new ArrayList<FeedbackItem>();
        } else {
            feedbackItems.clear();
        }
        FeedbackItem feedbackInfo = new FeedbackItem();
        // The prompt item gets stat "4" and its text in ret, while sent items use stat "1" and
        // content.
        feedbackInfo.setStat("4");
        feedbackInfo.setRet(getResources().getString(com.ixberix.tiku.kjcy.R.string.st_fb_defaultback));
        feedbackItems.add(feedbackInfo);
    }

    private void addSentItem() {
        FeedbackItem feedbackInfo = new FeedbackItem();
        feedbackInfo.setStat("1");
        feedbackInfo.setContent(content);
        // Time is stored in whole seconds; for example, 1500000000123 ms becomes 1500000000.
        feedbackInfo.setTime(System.currentTimeMillis()/1000);
        feedbackItems.add(feedbackInfo);
        inputText.setText("");
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.Direction direction) {
        // Either swipe direction restarts from page 1.
        page = 1;
        loadFeedbackList();
    }
}

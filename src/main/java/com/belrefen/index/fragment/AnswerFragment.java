/*
 * Shows a pull-to-refresh list of teachers and opens a QQ chat with the one tapped. onInit builds
 * the list through EmptyViewController and starts the first request, and each refresh calls
 * reqListExecute again. AnswerListTask answers through onTaskBack, which refills the list, stops
 * the spinner and toggles the empty view. One task at a time is held in answerListTask, and the
 * field is cleared once that task answers.
 */
package com.belrefen.index.fragment;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.pub.Constant;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.index.adapter.AnswerAdapter;
import com.belrefen.index.model.TeacherInfo;
import com.belrefen.index.request.AnswerListTask;
import com.belrefen.util.network.INetEventListener;
import com.ixberix.tiku.kjcy.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerFragment extends AbsTitledFragment
        implements INetEventListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code handed to AnswerListTask and matched in onTaskBack to recognise this task's
     * callback.
     */
    private final short ANSWERLIST_CODE = 11;

    private AnswerListTask answerListTask;
    private ListView lvAnswerList;
    private AnswerAdapter answerAdapter;
    private List<TeacherInfo> teacherInfos;
    private SwipeRefreshLayout mRefreshLayout;
    private EmptyViewController mController;


    @Override
    @LayoutRes
    protected int getBody() {
        return R.layout.idx_fm_body;
    }

    @Override
    public void onInit() {
        setTitle(R.string.answer_str_title);
        addLeftImage(com.belrefen.tiku.R.drawable.back).setOnClickListener(this);

        // The list is created before the adapter and is later refilled in place, never reassigned.
        teacherInfos = new ArrayList<>();
        mController = new EmptyViewController();
        mController.initListView(root);// 初始化root
        mRefreshLayout = mController.getRefreshLayout();
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
        lvAnswerList = mController.getListView();
        answerAdapter = new AnswerAdapter(teacherInfos);
        lvAnswerList.setAdapter(answerAdapter);
        lvAnswerList.setOnItemClickListener(this);

        reqListExecute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    private void reqListExecute() {
        mRefreshLayout.showRefresh(mActivity);
        // Detaching the previous task's callback keeps a stale response from overwriting the list
        // when a refresh starts before the last request has answered.
        if (answerListTask != null) {
            answerListTask.removeCallback();
        }
        answerListTask = new AnswerListTask(this,
                ANSWERLIST_CODE);
        answerListTask.start();
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case ANSWERLIST_CODE:
                // Status 100 counts as success; any other code toasts the task's message and
                // leaves the old rows in place.
                if (answerListTask.getStatusCode() == 100) {
                    teacherInfos.clear();
                    teacherInfos.addAll(answerListTask.getTeacherInfos());
                    answerAdapter.notifyDataSetChanged();
                } else {
                    toast(answerListTask.getMsg());
                }
                mRefreshLayout.setRefreshing(false);
                // Clearing the reference means the next reqListExecute finds no old task to
                // detach.
                answerListTask = null;
                break;
            default:
                toast(com.belrefen.zhibo.R.string.gen_network_error);
                break;
        }
        // The empty view shows whenever no rows are held, including after a failed first load.
        mController.show(teacherInfos.size() <= 0 ? true : false);
    }

    @Override
    public void onClose() {
        super.onClose();
        // Passes any request still in flight to Utils.closeTask when the fragment closes.
        Utils.closeTask(answerListTask);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String qq = teacherInfos.get(position).getQq();
        // TextUtils.isEmpty catches both a null and an empty QQ number; either falls back to
        // Constant.QQ_KEFU.
        if (TextUtils.isEmpty(qq)) {
            qq = Constant.QQ_KEFU;
        }
        Utils.startQQ(mActivity, qq);
        UmengEvent.onEvent(mActivity, "Q_A");
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
        reqListExecute();
    }

}

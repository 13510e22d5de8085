/*
 * Lets the user choose a subject from a list shown as a dialog. initData records the subject and
 * project ids User holds on entry. It then fills the list from LocalDataStore or, when the store
 * is empty, fetches subjects with ManySubjectRequest, saves them and reads them back. The adapter
 * reports a choice through onEvent, which saves the user, flags refresh times when either id
 * differs from the recorded one, and closes. A click on the dialog container or any failed fetch
 * also closes the screen.
 */
package com.belrefen.index.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.belrefen.model.User;
import com.belrefen.common.adapter.LayoutListAdapter;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.home.model.ProjectInfo;
import com.belrefen.home.request.ManySubjectRequest;
import com.belrefen.user.UserPrefs;
import com.belrefen.util.AppController;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.storage.LocalDataStore;
import com.belrefen.util.ui.listener.DialogListener;
import com.ixberix.tiku.kjcy.R;

import java.util.List;
import java.util.Map;

/**
 *科目选择
 */
public class SelectSubjectFragment extends BaseFragment implements
                                                        OnClickListener,
                                                        EventReceiver, DialogListener {
    
    private LayoutListAdapter adapter;
    private ManySubjectRequest subjectRequest;
    private String savedSubjectId, savedSubjectType;
    
    @Override
    protected int getLayoutId() {
        
        return R.layout.idx_fm_select_subject;
    }
    
    @Override
    public void initData() {
    
        ((View)contentView.findViewById(R.id.dialog_container)).setOnClickListener(this);
        
        ListView lv =  (ListView) contentView.findViewById(R.id.subjects_list);
        adapter = new LayoutListAdapter<ProjectInfo>(null, R.layout.idx_subject_item_view);
        adapter.setListener(this);
        lv.setAdapter(adapter);
        
        // These snapshots are compared in onEvent to tell whether the choice changed anything;
        // savedSubjectType is filled from getProjectId.
        savedSubjectId = User.getInstance().getSubjectId();
        savedSubjectType = User.getInstance().getProjectId();
        
        List<ProjectInfo> list = LocalDataStore.loadProjects(activity);
        if ( list == null || list.size() == 0) {
            subjectRequest = new ManySubjectRequest(this, (short) 513);
            subjectRequest.start();
        } else {
            adapter.addItems(list);
        }
    }
    
    @Override
    public void onClick(View v) {
    
        switch (v.getId()) {
            case R.id.dialog_container:
                finishActivity();
                // Called after finishActivity, this sets the fade-out transition instead of the
                // default close animation.
                activity.overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_out);
                break;
        }
    }
    
    @Override
    public void onTaskResult(short stateCode) {
    
        // The request was built with 513, so the code part of the status selects that branch and
        // the type part tells success (0) from failure.
        short cmd = ApiRequest.getErrorCode(stateCode);
        short result = ApiRequest.getErrorType(stateCode);
        
        switch (cmd) {
            case 513:
                switch (result) {
                    case 0:
                        if ( subjectRequest != null ) {
                            // The result is saved first and then read back through loadProjects,
                            // so the list shown is what the store returns. An empty read closes
                            // the screen.
                            LocalDataStore.saveSubjects(activity, subjectRequest.result);
                            List<ProjectInfo> list = LocalDataStore.loadProjects(activity);
                            if( list == null || list.size() <=0 ){
                                finishActivity();
                            } else {
                                adapter.addItems(list);
                            }
                        }
                        break;
                    default:
                        finishActivity();
                        break;
                }
                break;
        }
    }
    
    @Override
    public void onEvent(short subId, Object... params) {
    
        switch (subId) {
        // 切换专业
            case 4073:
                Map<String, String> map = new ArrayMap<String, String>();
                map.put("subjectName", User.getInstance().getSubjectName());
                AnalyticsUtils.recordEvent(activity, "SelectSubject", map);
                
                UserPrefs.saveUser(activity, User.getInstance());
                // 判断专业是否改变
                if( savedSubjectId == null || !( savedSubjectId.equals( User.getInstance().getSubjectId() ) ) ){
                    AppController.getInstance().setRefreshTime( 3, false );
                }
                // 判断项目是否改变
                if( savedSubjectType == null || !( savedSubjectType.equals( User.getInstance().getProjectId() ) ) ){
                    AppController.getInstance().setRefreshTime( 4, false );
                }
                finishActivity();
                break;
        }
    }
}

/*
 * Shows a paged list of system messages that can be pulled from both ends. `loading` starts a
 * `SysInfoTask` for the current `page`, and `onTaskBack` either builds the adapter (first page) or
 * appends to it (later pages), then advances `page`. Tapping an item marks it read, lowers the
 * home page's unread count, starts a detail request and stores the item in `Global.sysinfo` before
 * launching `IndexActivity` with type 5.
 */
package com.belrefen.index.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.home.adapter.HomeController;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.index.adapter.SystemListAdapter;
import com.belrefen.index.model.SysInfoDetailTask;
import com.belrefen.index.model.SysInfoTask;
import com.belrefen.index.model.Sysinfo;
import com.belrefen.util.Global;
import com.belrefen.util.network.INetEventListener;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class SystemInfoFragment extends AbsTitledFragment implements INetEventListener,SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {

	private ListView mListView;
	private static final short CODE_INFO = 0x0400;
	private static final short CODE_DETAIL = 0x0800;
	private SysInfoTask sysInfoTask;
    private EmptyViewController mController;
    private SwipeRefreshLayout mRefreshLayout;

    private SystemListAdapter systemListAdapter;
    
    /**
     * This is the next page to request. It starts at 1, is reset to 1 by a top pull, and moves up
     * by one after each response with status 100.
     */
    private int page = 1;
	@Override
	protected int getBody() {
		return R.layout.idx_fm_info;
	}

	@Override
	public void onInit() {
		setTitle(R.string.sys_info);
		addBackImage();

        mController = new EmptyViewController();
        mController.initListView(root);
        mRefreshLayout = mController.getRefreshLayout();
		// `BOTH` lets the top pull reload from page 1 and the bottom pull fetch the next page, as
		// handled in `onRefresh`.
		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
		mRefreshLayout.setOnRefreshListener(this);
		mListView = mController.getListView();
		mListView.setOnItemClickListener(this);

		showProgressDialog();
		loading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			finish();
			break;
		}
	}
	
	private void loading()
	{
		sysInfoTask = new SysInfoTask(this, CODE_INFO, page);
		sysInfoTask.start();
	}
	
	@Override
	public void onTaskBack(short code) {
		hideProgressDialog();
		// Both the first-load dialog and any swipe spinner are cleared on every callback,
		// whichever request came back.
		mRefreshLayout.setRefreshing(false);
		if (code == CODE_INFO) {
			List<Sysinfo> sysList = sysInfoTask.getInfos();

			// Page 1 replaces the adapter, so a top refresh discards the old rows. An empty first
			// page shows the empty view instead.
			if(page == 1){
				if (sysList != null && sysList.size() > 0) {
                    mController.show(false);
					// set datasource
					systemListAdapter = new SystemListAdapter(sysList);
					mListView.setAdapter(systemListAdapter);
				}else{
                    mController.show(true);
				}
			}else{
				if(sysList != null && sysList.size()>0){
					systemListAdapter.addAll(sysList);
				}
			}
			// The page advances whenever the status is 100, even if the list was empty. For
			// example, after page 1 succeeds `page` becomes 2, and a bottom pull then asks for
			// page 2.
			if (sysInfoTask.getStatusCode() != 100) {
				toast(sysInfoTask.getMsg());
			} else {
				page++;
			}
			
		}
	}
	
	@Override
	public void onRefresh(SwipeRefreshLayout arg0, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		if(direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP){
			page = 1;
			loading();
		}
		else
			loading();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Sysinfo sysinfo = (Sysinfo) systemListAdapter.getItem(position);
		// The unread count is decremented only on the first tap of an unread item, and never below
		// zero.
		if(!sysinfo.isReaded()){
			sysinfo.setReaded(true);
			systemListAdapter.notifyDataSetChanged();
			
			// 减少首页消息条数，对象为HomePageElement
			HomePageElement ele = HomeController.getInstance().getHomeData(mActivity);
			if (ele != null && ele.getMsgNum() > 0) {
				ele.setMsgNum(ele.getMsgNum()-1);
			}

		}
		
		// 调用详情接口
		SysInfoDetailTask sysInfoDetailTask = new SysInfoDetailTask(this, CODE_DETAIL, sysinfo.getId());
		sysInfoDetailTask.start();
		
		// The item is stored before the launch so that a screen reading `Global.sysinfo`, such as
		// `SystemDetailFragment`, finds it. The `CODE_DETAIL` result is not handled in
		// `onTaskBack`.
		Global.sysinfo = sysinfo;
		IndexActivity.startMeByType(mActivity, (short) 5);
	}
}

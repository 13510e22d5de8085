/*
 * Transit screen with no body for entering a live room. On each resume, a logged-in user triggers
 * a detail request for the stream stored on the module controller, and otherwise a login event is
 * sent. When the detail returns with isZhanshi set, its web URL is stored and an open-web event is
 * sent. Other results get a toast, and the fragment finishes in both cases.
 */
package com.belrefen.zhibo.fragment;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.adapter.ZhiboProcCtrl;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.request.DetailTask;
import com.belrefen.zhibo.util.ZhiboUtil;

/**
 * 直播页面过渡
 * 当分享直播过来或者从系列课程进去的，需要到该fragment中间来检查
 * 
 * */
public class TempIntoRoomFragment extends AbsPuredFragment implements INetEventListener {
	
	
	@Override
	protected int getBody() {
		return 0;
	}
	@Override
	public void onInit() {
		super.onInit();
	}
	@Override
	public void onResume() {
		super.onResume();
		
		if(User.me().isLogin()){
			showProgressDialog();
			Zhibo zb = ZhiboProcCtrl.hall().zhibo;
			
			// zb must already be set on the controller when this fragment resumes.
			detailTask = new DetailTask(this, ZhiboProcCtrl.REQ_CODE_DETAILS, "" + zb.id);
			detailTask.start();
		}else{
			sendUIEvent(ZhiboProcCtrl.UIEVENT_LOGIN);
		}
	}
	
	/**直播详情task**/
	private DetailTask detailTask;
	
	@Override
	public void onTaskBack(short which) {
		switch (which) {
		case ZhiboProcCtrl.REQ_CODE_DETAILS:
			if(detailTask == null){
				break;
			}
			Zhibo zb = detailTask.zhibo;
			if(zb != null){
				if (zb.isZhanshi) {
					String url = ZhiboUtil.openWeb(mActivity, zb);
					ZhiboProcCtrl.hall().zhiboURL = url;
					sendUIEvent(ZhiboProcCtrl.UIEVENT_OPEN_WEB);
				} else {
					toast("暂不支持，请登录www.eduportal.example进行观看");
				}
			}
			finish();
			break;
		}
	}
}

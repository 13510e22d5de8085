/*
 * Holds the live-stream module's shared codes and state. hall lazily creates a singleton that
 * carries the selected stream and its URL between screens. A static timestamp limits list
 * refreshes to one per 30 minutes. close drops the singleton, so the next hall call starts with
 * empty fields.
 */
package com.belrefen.zhibo.adapter;

import com.belrefen.zhibo.model.Zhibo;

/**整个模块控制类**/
public final class ZhiboProcCtrl {
	
	//===================地址数据====================
	/**分享过来 -> 需要去订购(直接跳到订单详情)**/
	public static final short TYPE_OPEN_ROOM = 4;
	
	//==================消息返回码=================
	/**回到底层，然后登录，然后再次进入该模块**/
	public static final short UIEVENT_LOGIN = 1;
	/**成功预约直播**/
	public static final short REQ_CODE_BOOK = 409;
	/**已预约/已订购/试看等在上一阶段已经获取到直播详情的，需要再跳页面**/
	public static final short REQ_CODE_DETAILS = 410;

	
	//=======================事件消息====================
	/**不管是点击预约报名(报名后直接围观)，还是点击去看看都是这type，然后根据锁机制检查**/
	public static final short EVENT_ORDER_OR_INTO_ROOM = 4094;
	/**到浏览器页面**/
	public static final short UIEVENT_OPEN_WEB = UIEVENT_LOGIN + 5;
	/**到系列详情**/
	public static final short UIEVENT_OPEN_FM = UIEVENT_LOGIN + 4;
	/**资讯**/
	public static final short UIEVENT_OPEN_ZIXUN = 9;
	/**播放直播**/
	public static final short UIEVENT_PLAY = 8;

	//===================FM 及对应fm需要的数据===============
	/**所有直播列表**/
	public static final short FM_ID_ALL_LIST = 1;
	/**预约成功后 -> 订单详情**/
	public static final short FM_ID_ORDER_DETAIL = 4;
	/**不管是预约还是进入直播间，报名后都需要到直播间拿详情**/
	public static final short FM_ID_ROOMDETAIL = 3;
	
	//===================其他===============
	/**刷新时间隔**/
	public static final long REFRESH_TIME = 1800000;
	/**上次刷新时间**/
	public static long lastListGen;
	
	private static ZhiboProcCtrl _hall;
	
	public static final ZhiboProcCtrl hall(){
		if(_hall == null){
			_hall = new ZhiboProcCtrl();
		}
		return _hall;
	}
	
	/**检查是否需要刷新**/
	public static final boolean needRefreshList(){
		long cur = System.currentTimeMillis();
		// REFRESH_TIME is 1,800,000 ms, or 30 minutes; the first call returns true because
		// lastListGen starts at 0, and each true result restarts the window.
		boolean need = cur - lastListGen > REFRESH_TIME;
		if(need){
			lastListGen = cur;
		}
		return need;
	}
	
	/**
	 * Only instance fields are reset this way, while the static targetFM and lastListGen keep
	 * their values.
	 */
	public static final void close(){
		_hall = null;
	}
	
	/**
	 * 供到详情页面使用
	 * 在进入直播间的时候设置，
	 * 跳转直播间的时候使用
	 * */
	public Zhibo zhibo;
	
	/**过渡控制中要跳转的fm**/
	public static short targetFM;
	
	/**过渡控制中使用的直播地址**/
	public String zhiboURL;
	
	
	/**进入直播页面，获取当前系列课程详情成功后，也需要刷新直播列表**/
	public boolean isRefData = false;
}

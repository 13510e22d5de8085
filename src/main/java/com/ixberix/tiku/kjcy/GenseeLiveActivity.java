package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.ToastUtils;
import com.belrefen.gensee.chat.ChatPanel;
import com.belrefen.model.User;
import com.belrefen.util.ui.listener.DialogListener;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;

/**
 * Gensee 互动直播间 (gensee_room_id > 1000 的直播). 进入时显示加载对话框并加入房间;
 * 播放器回调在子线程, 经 GenseeLiveHandler 回到主线程: 774 已加入 (开放聊天), 775 直播还未开始.
 */
public final class GenseeLiveActivity extends Activity implements OnPlayListener,
		DialogListener, View.OnClickListener {

	/** 是否已加入房间 */
	boolean joined;
	ChatPanel chatHelper;
	ToastUtils tips;

	private Player player;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geness_room);
		tips = new ToastUtils(this);
		handler = new GenseeLiveHandler(this);

		findViewById(R.id.gs_iv_back).setOnClickListener(this);
		findViewById(R.id.gs_zixun).setOnClickListener(this);

		player = new Player();
		chatHelper = new ChatPanel(player, findViewById(R.id.gs_root), this);

		CustDialogActivity.showLoadingDialog(this, R.string.zb_up_loading_room_res);
		int roomId = getIntent().getIntExtra("ROOM_ID", 0);
		player.join(getApplicationContext(), String.valueOf(roomId),
				User.getInstance().getNickname(), this);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		player.leave();
		super.onDestroy();
	}

	@Override
	public void onJoin(boolean success) {
		if (success) {
			chatHelper.setUserInfo(player.getSelfInfo());
			handler.sendEmptyMessage(774);
		} else {
			handler.sendEmptyMessage(775);
		}
	}

	@Override
	public void onPublish(boolean isPlay) {
		// 房间没有在直播: 提示还未开始
		if (!isPlay) {
			handler.sendEmptyMessage(775);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gs_iv_back) {
			finish();
		} else if (id == R.id.gs_zixun) {
			CommonUtils.openQQChat(this);
		}
	}

	/**
	 * 聊天面板的事件: 12 点击咨询
	 */
	@Override
	public void onEvent(short eventId, Object... args) {
		if (eventId == 12) {
			CommonUtils.openQQChat(this);
		}
	}

	/**
	 * 进入直播间
	 */
	public static final void launch(int roomId, Activity activity) {
		Intent intent = new Intent(activity, GenseeLiveActivity.class);
		intent.putExtra("ROOM_ID", roomId);
		activity.startActivity(intent);
	}
}

/*
 * Drives a live session's public chat panel. It registers itself as the player's chat listener,
 * wires up the input box, send button, hint views and face picker, and keeps its own message list.
 * Sent and received messages are appended to that list. A delayed post on the root view then
 * rebuilds the adapter from the whole list and scrolls to the end. Clicks on the hint, face and
 * zixun views are reported to the dialog listener as numeric event codes.
 */
package com.belrefen.gensee.chat;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.belrefen.common.util.AppSettings;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.gensee.R;
import com.belrefen.gensee.util.ChatSetup;
import com.belrefen.gensee.view.FaceGroup;
import com.belrefen.util.input.InputUtils;
import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.util.ui.view.RoundRectButton;
import com.gensee.chat.msg.AbsChatMessage;
import com.gensee.chat.msg.PublicMessage;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnChatListener;
import com.gensee.player.Player;
import com.gensee.view.ChatEditText;

import java.util.ArrayList;
import java.util.List;

public class ChatPanel implements TextWatcher, OnClickListener, OnChatListener,
		Runnable {

	private ChatMessageAdapter adapter;
	private ListView chatList;
	private Player player;
	private View rootView;
	private View msgLayout;
	private ChatEditText editText;
	private RoundRectButton sendButton;
	private FaceGroup faceGroup;

	private UserInfo userInfo;

	private DialogListener eventListener;

	private View writeHintView;
	private View zixunHintView;

	/**
	 * Created by the first added message, so it stays null until then; every refresh copies all of
	 * it into the adapter.
	 */
	private List<AbsChatMessage> messages;

	public ChatPanel(Player player, View root, DialogListener listener) {
		rootView = root;
		this.player = player;
		eventListener = listener;
		this.player.setOnChatListener(this);
		ChatSetup.init(root.getContext());
		chatList = (ListView) root.findViewById(R.id.gs_chat_list);

		adapter = new ChatMessageAdapter();
		chatList.setAdapter(adapter);

		zixunHintView = root.findViewById(R.id.gs_rl_zixun_hint);
		msgLayout = root.findViewById(R.id.gs_rl_msg);

		GradientDrawable gdWriteHintView = new GradientDrawable();
		// The radius is 10 scaled by the app's display scale; with a scale of 1.5 it becomes 15
		// pixels after the int cast.
		gdWriteHintView.setCornerRadius((int) (10 * AppSettings.scale));
		gdWriteHintView.setColor(-1);

		writeHintView = root.findViewById(R.id.gs_tv_hint_write_msg);
		writeHintView.setOnClickListener(this);
		writeHintView.setBackgroundDrawable(gdWriteHintView);
		// Stays disabled until enableWriteHint is called.
		writeHintView.setEnabled(false);

		GradientDrawable gdZixunView = new GradientDrawable();
		gdZixunView.setShape(GradientDrawable.OVAL);
		gdZixunView.setColor(0xFFFFB458);

		View zixunView = root.findViewById(R.id.gs_tv_zixun);
		zixunView.setOnClickListener(this);
		zixunView.setBackgroundDrawable(gdZixunView);

		sendButton = (RoundRectButton) root.findViewById(R.id.gs_tv_send_msg);
		// Enabled by afterTextChanged once the box holds any text.
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(this);
		sendButton.setColors(0xFF32CD32, 0xFF32CD32, 0xFFA9A9A9);

		GradientDrawable gd = new GradientDrawable();
		gd.setColor(-1);
		gd.setCornerRadius((int) (2 * AppSettings.scale));

		editText = (ChatEditText) root.findViewById(R.id.gs_chat_edit);
		editText.addTextChangedListener(this);
		editText.setBackgroundDrawable(gd);
		editText.setOnClickListener(this);

		root.findViewById(R.id.gs_iv_face).setOnClickListener(this);

		faceGroup = (FaceGroup) root.findViewById(R.id.gs_vp_group);
		faceGroup.bind(messages, 0);
		faceGroup.setChatEditText(editText);
	}

	@Override
	public void afterTextChanged(Editable s) {
		String msg = s.toString();
		// Any non-empty text, even spaces alone, enables the button; sendMessage rejects
		// whitespace-only input separately.
		if (msg.length() > 0) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Opening the write view hides the zixun hint, shows the input row, and schedules a
		// refresh so the list scrolls to the last message.
		if (id == R.id.gs_tv_hint_write_msg) {
			focusEditText();
			zixunHintView.setVisibility(View.GONE);
			msgLayout.setVisibility(View.VISIBLE);
			eventListener.onEvent((short) 11);
			scheduleRefresh();
		} else if (id == R.id.gs_tv_send_msg) {
			sendMessage();
		} else if (id == R.id.gs_iv_face) {
			// The face button toggles the picker; closing it returns focus and the keyboard to the
			// input box.
			if (faceGroup.isShown()) {
				faceGroup.setVisibility(View.GONE);
				focusEditText();
			} else {
				faceGroup.setVisibility(View.VISIBLE);
				eventListener.onEvent((short) 10);
			}
		} else if (id == R.id.gs_tv_zixun) {
			eventListener.onEvent((short) 12);
		} else if (id == R.id.gs_chat_edit) {
			// Tapping the input box closes the face picker.
			faceGroup.setVisibility(View.GONE);
		}
	}

	private void sendMessage() {
		// Text that is empty after trimming is not sent.
		if (null == editText
				|| CommonUtils.isEmptyString(editText.getText().toString()
						.trim())) {
			return;
		}
		// The player gets both the plain chat text and the rich text, while the local copy keeps
		// only the rich form.
		String rich = editText.getRichText();
		player.chatToPublic(editText.getChatText(), rich, null);
		editText.setText("");
		// After sending, the panel falls back to the zixun hint; the event code reported depends
		// on whether the face picker was open, and an open picker is closed.
		showZixunHint();
		if (faceGroup.isShown()) {
			eventListener.onEvent((short) 13);
			hideFaces();
		} else {
			eventListener.onEvent((short) 10);
		}
		// The local copy is added at once; setUserInfo must have been called before the first
		// send.
		addMessage(userInfo.getName(), rich);
		hasSentMessage = true;
	}

	@Override
	public void onChatWithPerson(long srcUserId, String content,
			int destUserId, String userName, String srcUserName,
			int servicType) {

	}

	@Override
	public void onChatWithPublic(long srcUserId, String userName, int i,
			String extraMsg, String content, int type) {

		// Once this user has sent a message, incoming copies of their own public messages are
		// dropped because sendMessage already added them; with no userInfo set, every message is
		// shown.
		if (null != userInfo && srcUserId == userInfo.getUserId() && hasSentMessage) {
			return;
		}
		addMessage(userName, content);
	}

	@Override
	public void onMute(boolean enable) {

	}

	@Override
	public void onRoomMute(boolean enable) {

	}

	@Override
	public void onReconnection() {
	}

	@Override
	public void onPublish(boolean isLive) {
	}

	/**
	 * True only when both the input row and the face picker are shown.
	 */
	public boolean isPanelVisible() {
		return msgLayout.isShown() && faceGroup.isShown();
	}

	private void hideFaces() {
		faceGroup.setVisibility(View.GONE);
	}

	/**
	 * Makes the box focusable in touch mode before requesting focus, then opens the soft keyboard.
	 */
	private void focusEditText() {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputUtils.showKeyboard(editText);
	}

	public void showZixunHint() {
		zixunHintView.setVisibility(View.VISIBLE);
		msgLayout.setVisibility(View.GONE);
		// Scrolls to the last message, if there is one.
		if (null != messages && messages.size() > 0)
			chatList.setSelection(messages.size() - 1);
	}

	/**
	 * Set by the first send and never reset in this class.
	 */
	private boolean hasSentMessage = false;

	private void addMessage(String user, String content) {
		if (null == messages) {
			messages = new ArrayList<AbsChatMessage>();
		}

		AbsChatMessage msg = new PublicMessage();
		msg.setRich(content);
		msg.setSendUserName(user);
		messages.add(msg);
		// Each added message posts another refresh; every run rebuilds from the full list, so
		// extra runs only repeat the same work.
		rootView.postDelayed(this, 100);
	}

	public void scheduleRefresh() {
		rootView.postDelayed(this, 100);
	}

	@Override
	public void run() {
		refreshAdapter();
	}

	private void refreshAdapter() {
		if (null == adapter || null == messages) {
			return;
		}
		// Clearing first keeps the adapter from holding duplicates, since the whole list is added
		// back each time.
		adapter.clear();
		adapter.addItems(messages);
		chatList.setSelection(messages.size() - 1);
	}

	/**
	 * Makes the write hint tappable; it starts disabled at construction.
	 */
	public void enableWriteHint() {
		if (writeHintView != null) {
			writeHintView.setEnabled(true);
		}
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}

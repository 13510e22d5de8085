/*
 * Shows chat messages in a list, casting each row's view to a chat item view that draws the
 * message at that position.
 */
package com.belrefen.gensee.chat;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.gensee.R;
import com.belrefen.gensee.view.ChatItemView;
import com.gensee.chat.msg.AbsChatMessage;

public class ChatMessageAdapter extends BaseListAdapter<AbsChatMessage> {

	@Override
	protected void bindView(View convertView, int position) {
		// Rows with no view are skipped.
		if (null != convertView) {
			((ChatItemView) convertView).bind(items.get(position), position);
		}
	}

	@Override
	protected int getItemLayoutId(int position) {
		return R.layout.gs_item_chat_view;
	}

}

/*
 * Stand-in for the Gensee live SDK (player): a grid of every emoji in SpanResource's table; a tap
 * reports the emoji to the SelectAvatarInterface. Column count and item width are not used here
 * (the grid layout sets them).
 */
package com.gensee.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gensee.chat.gif.SpanResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbsGridViewAvatarAdapter extends BaseAdapter {

	protected Context context;
	private final SelectAvatarInterface selectAvatarInterface;
	private final List<Map.Entry<String, Drawable>> brows;

	public AbsGridViewAvatarAdapter(Context context, SelectAvatarInterface selectAvatarInterface,
			int chatGvColumn, int chatGvItemWidth) {
		this.context = context;
		this.selectAvatarInterface = selectAvatarInterface;
		brows = new ArrayList<Map.Entry<String, Drawable>>(
				SpanResource.getBrowMap(context).entrySet());
	}

	@Override
	public int getCount() {
		return brows.size();
	}

	@Override
	public Object getItem(int position) {
		return brows.get(position).getKey();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbsGridViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getChatGvItemLyId(), parent, false);
			holder = getGridViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AbsGridViewHolder) convertView.getTag();
		}
		final Map.Entry<String, Drawable> brow = brows.get(position);
		ImageView image = (ImageView) convertView.findViewById(holder.getChatExpressionIvId());
		image.setImageDrawable(brow.getValue());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectAvatarInterface != null) {
					selectAvatarInterface.selectAvatar(brow.getKey(), brow.getValue());
				}
			}
		});
		return convertView;
	}

	protected abstract int getChatGvItemLyId();

	protected abstract AbsGridViewHolder getGridViewHolder(View contentView);

	public static abstract class AbsGridViewHolder {

		protected View contentView;

		public AbsGridViewHolder(View contentView) {
			this.contentView = contentView;
		}

		protected abstract int getChatExpressionIvId();
	}
}

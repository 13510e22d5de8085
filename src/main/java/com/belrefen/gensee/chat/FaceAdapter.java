/*
 * Supplies the face picker grid's layouts to the SDK's avatar grid adapter: the layout for each
 * grid cell, and a holder that names the image view each expression is drawn into.
 */
package com.belrefen.gensee.chat;

import android.content.Context;
import android.view.View;

import com.belrefen.gensee.R;
import com.gensee.adapter.AbsGridViewAvatarAdapter;
import com.gensee.adapter.SelectAvatarInterface;

public class FaceAdapter extends AbsGridViewAvatarAdapter {

	public FaceAdapter(Context context, SelectAvatarInterface selectAvatarInterface, int chatGvColumn, int chatGvItemWidth) {
		super(context, selectAvatarInterface, chatGvColumn, chatGvItemWidth);
	}

	@Override
	protected int getChatGvItemLyId() {
		return R.layout.gs_face_gv_item;
	}

	@Override
	protected AbsGridViewHolder getGridViewHolder(View contentView) {
		return new FaceViewHolder(contentView);
	}

	/**
	 * Only tells the base holder which image view id holds the expression.
	 */
	private class FaceViewHolder extends AbsGridViewAvatarAdapter.AbsGridViewHolder {

		public FaceViewHolder(View contentView) {
			super(contentView);
		}

		@Override
		protected int getChatExpressionIvId() {
			return R.id.gs_iv_item_face;
		}

	}
}

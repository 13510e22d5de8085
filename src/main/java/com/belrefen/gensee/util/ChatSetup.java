package com.belrefen.gensee.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.belrefen.gensee.R;
import com.gensee.chat.gif.SpanResource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天表情初始化: 把表情名 (emotion_*_cn) 与表情图片登记到 SpanResource,
 * 表情面板和聊天内容都按这张表显示表情. 只登记一次.
 */
public final class ChatSetup {

	private static final int[][] BROWS = {
			{ R.string.emotion_qq_cn, R.drawable.emotion_qq },
			{ R.string.emotion_rb_cn, R.drawable.emotion_rb },
			{ R.string.emotion_fd_cn, R.drawable.emotion_fd },
			{ R.string.emotion_gz_cn, R.drawable.emotion_gz },
			{ R.string.emotion_se_cn, R.drawable.emotion_se },
			{ R.string.emotion_qh_cn, R.drawable.emotion_qh },
			{ R.string.emotion_jy_cn, R.drawable.emotion_jy },
			{ R.string.emotion_gg_cn, R.drawable.emotion_gg },
			{ R.string.emotion_yun_cn, R.drawable.emotion_yun },
			{ R.string.emotion_xu_cn, R.drawable.emotion_xu },
			{ R.string.emotion_jk_cn, R.drawable.emotion_jk },
			{ R.string.emotion_ll_cn, R.drawable.emotion_ll },
			{ R.string.emotion_bz_cn, R.drawable.emotion_bz },
			{ R.string.emotion_kb_cn, R.drawable.emotion_kb },
			{ R.string.emotion_kl_cn, R.drawable.emotion_kl },
			{ R.string.emotion_tx_cn, R.drawable.emotion_tx },
			{ R.string.emotion_qd_cn, R.drawable.emotion_qd },
			{ R.string.emotion_hx_cn, R.drawable.emotion_hx } };

	private static boolean initialized;

	private ChatSetup() {
	}

	public static final void init(Context context) {
		if (initialized) {
			return;
		}
		Resources res = context.getResources();
		Map<String, Drawable> browMap = new LinkedHashMap<String, Drawable>();
		for (int[] brow : BROWS) {
			browMap.put(res.getString(brow[0]), res.getDrawable(brow[1]));
		}
		SpanResource.initBrowRes(browMap);
		initialized = true;
	}
}

/*
 * Holds one playback session: its source, whether it is local or encrypted, the path to open, a
 * resume position and why playback last halted. resolveEncrypted classifies the source before
 * resolvePath picks the path.
 */
package com.belrefen.media.adapter;

import com.belrefen.media.proxy.PlayerUtils;

/**
 * 播放状态
 */
public final class PlaybackState {

	/** 默认状态 */
	public static final int STATE_IDLE = 0;
	/** 暂停 */
	public static final int STATE_PAUSED = 1;
	/** 停止 */
	public static final int STATE_STOPPED = 2;

	/** 播放路径 */
	public String playPath;
	/** 播放来源地址 可能是文件路径也可能是http链接 */
	public String sourceUrl;
	/** 来源类型 */
	public byte type;
	/** 是否是本地文件 */
	public boolean local;
	/** 是否加密过 */
	public boolean encrypted;
	/** 生成播放路径所用的参数 */
	public int keyIndex;
	/** 缓存文件路径 */
	public String cachePath;
	/** 当前播放位置 */
	public int position;
	/** 额外数据 */
	public String extra;
	/** 视频解密的密匙和向量 */
	public String videoKey, videoKey2;

	/** 播放状态 */
	public int state;


	/**
	 * resolveEncrypted must run first, because encrypted sources play from a path built from
	 * keyIndex.
	 */
	public final void resolvePath() {
		if (encrypted) {
			playPath = PlayerUtils.buildPlayPath(keyIndex);
		} else {
			playPath = sourceUrl;
		}
	}
	public final void reset() {
		playPath = null;
		sourceUrl = null;
		this.position = 0;
		this.state = 0;
	}

	/**
	 * Any code other than 6 counts as a pause, so isActive is true after every call.
	 */
	public final void markState(short playerState) {
		// 6: 播放器停止事件
		if (playerState == 6) {
			this.state = STATE_STOPPED;
		} else {
			this.state = STATE_PAUSED;
		}
	}

	public final boolean isActive() {
		return state == STATE_PAUSED || state == STATE_STOPPED;
	}

	public final void clearState() {
		state = STATE_IDLE;
	}

	public final void setSource(String path, byte type) {
		this.sourceUrl = path;
		this.type = type;
	}

	/**
	 * A source is remote only if it is longer than 8 characters and has an http or https scheme;
	 * null stays local.
	 */
	public final void checkLocal() {
		local = true;
		if (sourceUrl != null && sourceUrl.length() > 8 && (sourceUrl.startsWith("http://") || sourceUrl.startsWith("https://"))) {
			local = false;
		}
	}

	/**
	 * With player type 1, every local source counts as encrypted; otherwise only offline-type
	 * sources do.
	 */
	public final boolean resolveEncrypted(int playerType) {
		checkLocal();

		switch (playerType) {
			case 1:
				if (local) {
					encrypted = true;
				} else {
					encrypted = type == TYPE_OFFLINE;
				}
				break;
			default:
				encrypted = type == TYPE_OFFLINE;
		}
		return encrypted;
	}

	public final int getTypeCode() {
		// SystemMediaPlayer uses the local value 2 as a byte offset into the file.
		return local ? 2 : 0;
	}

	public final boolean hasCache(long velocity) {
		if (cachePath != null) {
			return type == TYPE_OFFLINE;
		}
		return false;
	}

	public final void copyFrom(PlaybackState cur) {
		sourceUrl = cur.sourceUrl;
		type = cur.type;
		local = cur.local;

		keyIndex = cur.keyIndex;
		cachePath = cur.cachePath;

		extra = cur.extra;
	}

	private static final byte TYPE_OFFLINE = 1;
}

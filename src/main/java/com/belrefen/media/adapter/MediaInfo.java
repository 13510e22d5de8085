/*
 * Holds one video's source, decryption key and pause state. The caller sets uriReal and encType
 * through setVideo, then CheckMServ decides whether the loopback server is needed, and
 * resetPlayUrl picks uriPlay from that result and port. MediaServerRunner writes port into this
 * object and serves its own copy of it.
 */
package com.belrefen.media.adapter;

import com.belrefen.media.io.LinkConfig;

/**
 * @description 视频播放信息
 */

public final class MediaInfo {

	/**
	 * 没有经过特别加密处理的情况，此时url可直接为视频地址
	 */
	public static final byte SRC_NORMAL = 0;

	/**
	 * 加密视频，会采用本机服务方式启动播放，需要视频地址、解密密匙和向量
	 */
	public static final byte SRC_OSS = 1;

	/**
	 * 正常状态
	 */
	public static final int STATE_NULL = 0;

	/**
	 * 暂停状态
	 */
	public static final int STATE_PAUSE = 1;

	/**
	 * 中断状态
	 */
	public static final int STATE_INTERRUPT = 2;

	/**
	 * 当前的HTTP播放源(自动处理参见needMServ值)
	 */
	public String uriPlay;

	/**
	 * 视频真实地址
	 */
	public String uriReal;

	/**
	 * 视频片头时长
	 */
	public int jumpPoint;

	/**
	 * 当前媒体状态，通常是非STATE_NULL才会有值
	 */
	public int mediaState;

	/**
	 * 当前文件是否采用了加密处理
	 */
	public byte encType;

	/**
	 * 本地文件
	 */
	public boolean isLocalFile;

	/**
	 * 多媒体主体服务的启动开关（内部自动处理）
	 */
	public boolean needMServ;

	/**
	 * 本机服务的端口
	 */
	public int port;

	/**
	 * 文件标题
	 */
	public String title;

	/**
	 * 视频解密的 密匙和向量
	 */
	public String decKey, decIv;

	/**
	 * Source type, keys, port and flags survive a reset.
	 */
	public final void reset() {
		uriPlay = null;
		uriReal = null;
		jumpPoint = 0;
		mediaState = STATE_NULL;
	}

	public final void setPauseState(short event) {
		if (event == IPlayCallback.EVENT_INTERRUPT) {
			mediaState = STATE_INTERRUPT;
		} else {
			mediaState = STATE_PAUSE;
		}
	}

	public final boolean isNeedResume() {
		return mediaState == STATE_PAUSE || mediaState == STATE_INTERRUPT;
	}

	public final void clearState() {
		mediaState = STATE_NULL;
	}

	/**
	 * 设置视频(外部可直接修改uriReal)
	 * 
	 * @param videoUrl
	 * @param videosrc
	 */
	public final void setVideo(String videoUrl, byte videosrc) {
		uriReal = videoUrl;
		encType = videosrc;
	}

	/**
	 * 根据uriReal判断是否为本地文件
	 */
	public final void checkUrl() {
		// Anything but an http or https URL longer than 8 characters counts as local, including
		// null.
		isLocalFile = true;
		if (uriReal != null) {
			if (uriReal.length() > 8) { // 判断头部是否http
				if (uriReal.startsWith("http://")
						|| uriReal.startsWith("https://")) {
					isLocalFile = false;
				}
			}
		}
	}

	/**
	 * 播放前检测是否启动本机Server
	 */
	public final boolean CheckMServ(int verCode) {
		// With verCode 1 a local file or an SRC_OSS file needs the server; with any other code
		// only SRC_OSS does, so a plain local file gives false.
		checkUrl();

		boolean doServ = false;
		switch (verCode) {
		case 1:
			if (isLocalFile) {
				doServ = true;
			} else {
				if (encType == SRC_OSS) {
					doServ = true;
				}
			}
			break;
		default:
			if (encType == SRC_OSS) {
				doServ = true;
			}
		}

		needMServ = doServ;
		return needMServ;
	}

	/**
	 * 根据需要随时调用，设置服务启动与否后的播放Uri值
	 */
	public final void resetPlayUrl() {
		// Depends on CheckMServ and port having been set first.
		if (needMServ) {
			uriPlay = LinkConfig.getMServUrl(port);
		} else {
			uriPlay = uriReal;
		}
	}

	/**
	 * 文件头部的偏移量，本地文件为2
	 */
	public final int getHeadOffset() {
		return isLocalFile ? 2 : 0;
	}

	/**
	 * 是否要解密
	 */
	public final boolean needDecode(long perMax) {
		// perMax plays no part in the result.
		return decKey != null && encType == SRC_OSS;
	}

	/**
	 * Copies only the source and key fields; uriPlay, jumpPoint, mediaState, title and needMServ
	 * stay as they were.
	 */
	public final void copy(MediaInfo mediaInfo) {
		uriReal = mediaInfo.uriReal;
		encType = mediaInfo.encType;
		isLocalFile = mediaInfo.isLocalFile;
		port = mediaInfo.port;

		decKey = mediaInfo.decKey;
		decIv = mediaInfo.decIv;
	}
}

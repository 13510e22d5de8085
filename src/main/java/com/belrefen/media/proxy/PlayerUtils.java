package com.belrefen.media.proxy;

import com.belrefen.media.io.LinkConfig;

/**
 * 播放路径工具
 */
public final class PlayerUtils {

	private PlayerUtils() {
	}

	/**
	 * 加密视频经本机代理播放: 路径为代理的本机地址
	 *
	 * @param port 本机代理端口 (LocalProxy 写入 PlaybackState.keyIndex)
	 */
	public static final String buildPlayPath(int port) {
		return LinkConfig.getMServUrl(port);
	}
}

package com.belrefen.media;

/**
 * 全屏播放延时启动: 等加载提示显示一段时间后, 开始播放当前视频
 * (VideoController.hideLoadingDelayed 投递).
 */
final class HideLoadingRunnable implements Runnable {

	private final VideoController controller;

	HideLoadingRunnable(VideoController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.updateSurfaceSize();
	}
}

package com.belrefen.util.ui.adapter;

/**列表事件处理接口**/
public interface IUIEventListener {

	/**
	 * update单纯的点击更新事件，观察者不知道自己接收到的事件
	 *
	 * 该方法中可以携带参数，通过params传递
	 * @param event 事件
	 * @param params 参数
	 */
	public void update(short event, Object... params);
}

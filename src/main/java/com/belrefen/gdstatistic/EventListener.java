package com.belrefen.gdstatistic;

import java.util.Map;

/**
 * 事件监听接口：EventBox 触发事件时回调，params 为触发方传入的参数（可为 null）。
 */
public interface EventListener
{
	void on(String evtName, Map<String, Object> params);
}

package com.belrefen.gdstatistic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 统计模块内部的事件盒子（单例）：按事件名登记监听，triggerEvent 时在调用线程上依次回调。
 */
public class EventBox
{
	private static final EventBox instance = new EventBox();

	private final Map<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();

	public static EventBox getInstance()
	{
		return instance;
	}

	/**
	 * replace 为 true 时，新监听取代该事件名下已登记的监听；否则追加。
	 */
	public synchronized void addEventListener(String evtName,
			EventListener listener, boolean replace)
	{
		List<EventListener> list = listeners.get(evtName);
		if (list == null)
		{
			list = new CopyOnWriteArrayList<EventListener>();
			listeners.put(evtName, list);
		} else if (replace)
		{
			list.clear();
		}
		list.add(listener);
	}

	public synchronized void removeEvent(String evtName)
	{
		listeners.remove(evtName);
	}

	public void triggerEvent(String evtName)
	{
		triggerEvent(evtName, null);
	}

	public void triggerEvent(String evtName, Map<String, Object> params)
	{
		List<EventListener> list;
		synchronized (this)
		{
			list = listeners.get(evtName);
		}
		if (list == null)
		{
			return;
		}
		for (EventListener listener : list)
		{
			listener.on(evtName, params);
		}
	}
}

package com.belrefen.gdstatistic;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 仿 JavaScript 的定时器：setInterval / setTimeout 在主线程上回调，返回大于 0 的句柄，
 * clearInterval 按句柄取消（句柄 0 或未知句柄时什么也不做）。
 */
public class JsTimer
{
	public interface TimerCallback
	{
		void onJsTimerCallback();
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Map<Integer, Runnable> tasks = new HashMap<Integer, Runnable>();
	private static int lastId = 0;

	public static synchronized int setInterval(final TimerCallback callback,
			final long interval)
	{
		final int id = ++lastId;
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (JsTimer.class)
				{
					if (tasks.get(id) != this)
					{
						return;
					}
					handler.postDelayed(this, interval);
				}
				callback.onJsTimerCallback();
			}
		};
		tasks.put(id, task);
		handler.postDelayed(task, interval);
		return id;
	}

	public static synchronized int setTimeout(final TimerCallback callback,
			long delay)
	{
		final int id = ++lastId;
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (JsTimer.class)
				{
					if (tasks.remove(id) != this)
					{
						return;
					}
				}
				callback.onJsTimerCallback();
			}
		};
		tasks.put(id, task);
		handler.postDelayed(task, delay);
		return id;
	}

	public static synchronized void clearInterval(int id)
	{
		Runnable task = tasks.remove(id);
		if (task != null)
		{
			handler.removeCallbacks(task);
		}
	}
}

/*
 * Base for background tasks: start checks the running flag and canRun, then runs onDoing on a new
 * thread, reports an exception to the listener with code 0, and calls onDone.
 */
package com.belrefen.util.runner;

/** 具备执行状态记录，执行体 */
public abstract class AbsRunner implements Runnable {
	/** 未知错误 */
	public static final short RUNTRACK_NULL = 0;

	/** 执行状态 */
	private boolean _running;
	/** 每部执行状态监听 */
	protected IRunListener listener;

	public AbsRunner(IRunListener listener) {
		this.listener = listener;
	}

	/** 异步启动任务 */
	public final void start() {
		if (_running || !canRun())
			return;
		_running = true;
		new Thread(this).start();
	}

	@Override
	public final void run() {
		try {
			onDoing();
		} catch (Exception e) {
			if (listener != null)
				listener.onRunBack(RUNTRACK_NULL);
		}
		// onDone runs whether or not onDoing threw, and the flag clears only after it, so start
		// does nothing until then.
		onDone();
		_running = false;
	}

	/** 刚启动执行任务验证 */
	protected boolean canRun() {
		return true;
	}

	/** 执行任务 */
	protected abstract void onDoing();

	/** 任务完成 */
	protected void onDone() {
	}
}

package com.autonavi.tbt;

/**
 * A task for TaskThreadPool: run() tells the pool's listener when the work starts and when it has
 * finished, so the pool stops tracking it.
 */
public abstract class PoolTask implements Runnable {

	public interface TaskListener {
		void onStart(PoolTask task);

		void onFinish(PoolTask task);
	}

	TaskListener listener;

	/** The work of the task. */
	protected abstract void doTask();

	@Override
	public void run() {
		if (listener != null) {
			listener.onStart(this);
		}
		// onFinish runs in finally, so the listener hears of the end even when doTask throws.
		try {
			doTask();
		} finally {
			if (listener != null) {
				listener.onFinish(this);
			}
		}
	}
}

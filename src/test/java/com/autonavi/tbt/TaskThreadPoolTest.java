/*
 * Checks TaskThreadPool as a shared instance. A task that is already running is not started again
 * when it is resubmitted, and a finished task can run again. destroy interrupts running work and
 * lets getInstance build a new pool. Order on a one-thread pool is checked by queuing a marker
 * task behind the work.
 */
package com.autonavi.tbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class TaskThreadPoolTest {

	/**
	 * Counts its runs and blocks in doTask until release opens, recording an interrupt instead of
	 * failing.
	 */
	static class Task extends PoolTask {
		final AtomicInteger runs = new AtomicInteger();
		final CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1), interrupted = new CountDownLatch(1);

		@Override
		protected void doTask() {
			runs.incrementAndGet();
			started.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				interrupted.countDown();
			}
		}
	}

	@After
	public void destroyPool() {
		TaskThreadPool.destroy();
	}

	@Test
	public void aTaskRunsIsTrackedWhileRunningAndDroppedWhenFinished() throws Exception {
		TaskThreadPool pool = TaskThreadPool.getInstance(1);
		Task task = new Task();
		pool.submit(task);
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		// Resubmitted while its first run still blocks; the later run count of 1 shows that this
		// submit was dropped.
		pool.submit(task);
		task.release.countDown();
		afterQueuedTasks(pool);
		assertEquals(1, task.runs.get());
		// Release is already open, so each resubmit runs to the end and raises the count by one
		// per loop.
		for (int i = 2; i < 200; i++) {
			pool.submit(task);
			afterQueuedTasks(pool);
			assertEquals(i, task.runs.get());
		}
	}

	@Test
	public void destroyCancelsWhatRuns() throws Exception {
		TaskThreadPool pool = TaskThreadPool.getInstance(2);
		Task task = new Task();
		pool.submit(task);
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		// The task is still blocked here, so destroy has to interrupt it for the interrupted latch
		// to open.
		TaskThreadPool.destroy();
		assertTrue(task.interrupted.await(5, TimeUnit.SECONDS));
		assertNotSame(pool, TaskThreadPool.getInstance(1));
	}

	/** On a one-thread pool, a task that has started shows that every task queued before it has finished. */
	private static void afterQueuedTasks(TaskThreadPool pool) throws Exception {
		Task mark = new Task();
		mark.release.countDown();
		pool.submit(mark);
		assertTrue(mark.started.await(5, TimeUnit.SECONDS));
	}
}

/*
 * Runs PoolTask jobs on one shared fixed-size executor and maps each submitted task to its Future,
 * so a task cannot be queued twice while it is tracked. Callers get the pool through getInstance,
 * submit tasks, and call destroy to cancel everything and drop the singleton. Each submitted task
 * gets the shared PoolTaskListener, whose finish callback calls cancelTask without interrupt, so a
 * finished task leaves the map and can be submitted again.
 */
package com.autonavi.tbt;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskThreadPool
{
  /**
   * Created lazily by getInstance; destroy sets it back to null, so the next getInstance builds a
   * fresh pool.
   */
  private static TaskThreadPool instance = null;
  private ExecutorService executor;
  private ConcurrentHashMap<PoolTask, Future<?>> futures;
  private PoolTask.TaskListener listener = new PoolTaskListener(this);

  private TaskThreadPool (int max)
  {
    this.futures = new ConcurrentHashMap<>();
    try
    {
      // A non-positive max makes newFixedThreadPool throw IllegalArgumentException, which is only
      // printed; executor then stays null and later submits end in TaskPoolException.
      this.executor = Executors.newFixedThreadPool(max);
    }
    catch (Throwable e)
    {
    	e.printStackTrace();
    }
  }
  
  /**
   * max matters only on the first call; for example, getInstance(4) followed by getInstance(8)
   * leaves a four-thread pool.
   */
  public static synchronized TaskThreadPool getInstance(int max)
  {
    if (instance == null)
      instance = new TaskThreadPool(max);
    return instance;
  }

  public synchronized void submit(PoolTask task)
    throws TaskPoolException
  {
    try
    {
      if (!isRunning(task))
      {
        task.listener = this.listener;
        Future<?> future = this.executor.submit(task);
        if (future != null)
          trackTask(task, future);
      }
    }
    catch (Throwable e)
    {
      throw new TaskPoolException("thread pool has exception");
    }
  }
  
  public static synchronized void destroy()
  {
	  try {
		instance.cancelAll();
    instance = null;
	} catch (Throwable e) {
		e.printStackTrace();
	}
  }

  private void cancelAll()
  {
    try
    {
      Iterator iterator = this.futures.entrySet().iterator();
      while (true)
      {
        if (!iterator.hasNext())
        {
          this.futures.clear();
          this.executor.shutdown();
          return;
        }
        Map.Entry entry = (Map.Entry) iterator.next();
        // Looks the key up again instead of using the entry's value, so a task removed in the
        // meantime yields null and is skipped.
        Future<?> future = this.futures.get(entry.getKey());
        if (future != null)
        {
          try
          {
            future.cancel(true);
          }
          catch (Exception e)
          {
        	  e.printStackTrace();
          }
        }
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  private synchronized boolean isRunning(PoolTask task)
  {
	  boolean b = false;
	  try {
		b = this.futures.containsKey(task);
	} catch (Throwable e) {
		e.printStackTrace();
	}
    return b;
  }

  private synchronized void trackTask(PoolTask task, Future<?> future)
  {
	  try {
		this.futures.put(task, future);
	} catch (Throwable e) {
		e.printStackTrace();
	}
  }

  synchronized void cancelTask(PoolTask task, boolean interrupt)
  {
	  try {
		Future<?> future = this.futures.remove(task);
		if (interrupt && future != null)
			future.cancel(true);
	} catch (Throwable e) {
		e.printStackTrace();
	}
  }
}

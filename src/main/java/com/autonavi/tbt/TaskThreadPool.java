package com.autonavi.tbt;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskThreadPool
{
  private static TaskThreadPool instance = null;
  private ExecutorService executor;
  private ConcurrentHashMap<PoolTask, Future<?>> futures;
  private PoolTask.TaskListener listener = new PoolTaskListener(this);

  private TaskThreadPool (int max)
  {
    this.futures = new ConcurrentHashMap();
    try
    {
      this.executor = Executors.newFixedThreadPool(max);
      return;
    }
    catch (Throwable localThrowable)
    {
    	localThrowable.printStackTrace();
    }
  }
  
  public static synchronized TaskThreadPool getInstance(int max)
  {
    if (instance == null)
      instance = new TaskThreadPool(max);
    return instance;
  }

  public synchronized void submit(PoolTask paramPoolTask)
    throws TaskPoolException
  {
    try
    {
      if (!isRunning(paramPoolTask))
      {
        paramPoolTask.listener = this.listener;
        Future localFuture = this.executor.submit(paramPoolTask);
        if (localFuture != null)
          trackTask(paramPoolTask, localFuture);
      }
      return;
    }
    catch (Throwable localThroable)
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
      Iterator localIterator = this.futures.entrySet().iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          this.futures.clear();
          this.executor.shutdown();
          return;
        }
        Map.Entry localEntry = (Map.Entry) localIterator.next();
        Future localFuture = this.futures.get(localEntry.getKey());
        if (localFuture != null)
        {
          try
          {
            localFuture.cancel(true);
          }
          catch (Exception localException)
          {
        	  localException.printStackTrace();
          }
        }
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }

  private synchronized boolean isRunning(PoolTask paramPoolTask)
  {
	  boolean b = false;
	  try {
		b = this.futures.containsKey(paramPoolTask);
	} catch (Throwable e) {
		e.printStackTrace();
	}
    return b;
  }

  private synchronized void trackTask(PoolTask paramPoolTask, Future<?> paramFuture)
  {
	  try {
		this.futures.put(paramPoolTask, paramFuture);
	} catch (Throwable e) {
		e.printStackTrace();
	}
  }

  synchronized void cancelTask(PoolTask paramPoolTask, boolean interrupt)
  {
	  try {
		Future localFuture = this.futures.remove(paramPoolTask);
		if (interrupt && localFuture != null)
			localFuture.cancel(true);
	} catch (Throwable e) {
		e.printStackTrace();
	}
  }
}

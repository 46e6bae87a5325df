/*
 * Bridges task callbacks to TaskThreadPool: start is ignored, and a finished task is untracked
 * without interruption.
 */
package com.autonavi.tbt;

class PoolTaskListener
  implements PoolTask.TaskListener
{
  final TaskThreadPool pool;

  PoolTaskListener(TaskThreadPool pool)
  {
    this.pool = pool;
  }

  @Override
  public void onStart(PoolTask task)
  {
  }

  @Override
  public void onFinish(PoolTask task)
  {
    this.pool.cancelTask(task, false);
  }
}

package com.autonavi.tbt;

class PoolTaskListener
  implements PoolTask.TaskListener
{
  final TaskThreadPool pool;

  PoolTaskListener(TaskThreadPool paramTaskThreadPool)
  {
    this.pool = paramTaskThreadPool;
  }

  @Override
  public void onStart(PoolTask paramPoolTask)
  {
  }

  @Override
  public void onFinish(PoolTask paramPoolTask)
  {
    this.pool.cancelTask(paramPoolTask, false);
  }
}

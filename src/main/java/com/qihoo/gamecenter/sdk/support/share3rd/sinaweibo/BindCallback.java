package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

// Hands the bind page's result to the task's callback.
class BindCallback
  implements IDispatcherCallback
{
  final CheckBindSinaWeiboTask task;

  BindCallback(CheckBindSinaWeiboTask paramTask)
  {
    this.task = paramTask;
  }

  public void onFinished(String paramString)
  {
    this.task.callback.onFinished(paramString);
  }
}

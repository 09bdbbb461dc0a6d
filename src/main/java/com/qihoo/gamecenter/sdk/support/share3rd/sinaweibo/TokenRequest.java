package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import java.util.concurrent.Callable;

// The task's token request, as the SDK's request runner calls it.
class TokenRequest
  implements Callable<String>
{
  final CheckBindSinaWeiboTask task;

  TokenRequest(CheckBindSinaWeiboTask paramTask)
  {
    this.task = paramTask;
  }

  public String call()
  {
    return CheckBindSinaWeiboTask.fetchTokenFor(this.task, this.task.intent);
  }
}

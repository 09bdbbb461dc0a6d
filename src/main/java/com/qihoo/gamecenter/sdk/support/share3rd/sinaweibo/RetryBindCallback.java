package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

// After the bind page, runs the check again for the same owner, intent and callback.
class RetryBindCallback
  extends BindCallback
{
  RetryBindCallback(CheckBindSinaWeiboTask paramTask)
  {
    super(paramTask);
  }

  public void onFinished(String paramString)
  {
    new CheckBindSinaWeiboTask(this.task.owner, this.task.intent, this.task.callback).execute();
  }
}

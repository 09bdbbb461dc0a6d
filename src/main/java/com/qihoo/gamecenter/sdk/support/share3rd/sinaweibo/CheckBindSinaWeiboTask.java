package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.j.v;
import com.qihoo.gamecenter.sdk.login.plugin.j.d;
import com.qihoo.gamecenter.sdk.login.plugin.j.f;
import com.qihoo.gamecenter.sdk.support.share3rd.a.a;
import com.qihoo.gamecenter.sdk.support.utils.c;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class CheckBindSinaWeiboTask
  extends AsyncTask<Void, Void, String>
{
  final b owner;
  final Intent intent;
  final IDispatcherCallback callback;

  CheckBindSinaWeiboTask(b paramB, Intent paramIntent, IDispatcherCallback paramIDispatcherCallback)
  {
    this.owner = paramB;
    this.intent = paramIntent;
    this.callback = paramIDispatcherCallback;
  }

  private String fetchToken(Intent paramIntent)
  {
    List localList1 = new ArrayList();
    String str1 = v.s(this.owner.b_3);
    String str2 = f.c();
    String str3 = d.h();
    localList1.add(new f.a("appid", str1));
    localList1.add(new f.a("nonce", str2));
    List localList2 = new ArrayList();
    localList2.add(new f.a("access_token", str3));
    String str4 = f.e();
    localList2.add(new f.a("sdkver", str4));
    this.owner.a_4 = f.a();
    String str5 = f.a("https://relation.gamebox.360.cn/11/sinaweibo/gettoken?", localList1, localList2, localList2, this.owner.a_4);
    c.a("Plugin.CheckBindSinaWeiboTask", "appid=" + str1);
    c.a("Plugin.CheckBindSinaWeiboTask", "nonce=" + str2);
    c.a("Plugin.CheckBindSinaWeiboTask", "sdkver = ", str4);
    c.a("Plugin.CheckBindSinaWeiboTask", "url=" + str5);
    String str6 = com.qihoo.gamecenter.sdk.login.plugin.d.b.a(this.owner.b_3, str5, this.owner.a_4);
    String str7 = f.a(str6, this.owner.a_4);
    c.a("Plugin.CheckBindSinaWeiboTask", "result=" + str7);
    return str7;
  }

  // Accessor for the helper classes that run the private token request.
  static String fetchTokenFor(CheckBindSinaWeiboTask paramTask, Intent paramIntent)
  {
    return paramTask.fetchToken(paramIntent);
  }

  protected String fetchResult(Void[] paramArrayOfVoid)
  {
    TokenRequest local1 = new TokenRequest(this);
    return a.a(this.owner.b_3, local1);
  }

  protected void handleResult(String paramString)
  {
    c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + paramString);
    if (this.callback == null)
      return;
    if (paramString == null)
    {
      c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask check result is " + f.a(400, "http request exception"));
      this.callback.onFinished(f.a(400, "http request exception"));
      return;
    }
    c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  Json is " + paramString);
    try
    {
      JSONObject localJSONObject1 = new JSONObject(paramString);
      if (localJSONObject1.getInt("errno") != 0)
      {
        c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + paramString);
        this.callback.onFinished(paramString);
        return;
      }
      JSONObject localJSONObject2 = localJSONObject1.getJSONObject("data");
      int i = localJSONObject2.getInt("status");
      if (1 == i)
      {
        if (localJSONObject2.has("bindurl"))
          localJSONObject2.remove("bindurl");
        c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + localJSONObject1.toString());
        this.callback.onFinished(localJSONObject1.toString());
        return;
      }
      if (-11 == i)
      {
        RetryBindCallback local2 = new RetryBindCallback(this);
        b.access$3300(this.owner, this.intent, localJSONObject2, local2);
        return;
      }
      BindCallback local3 = new BindCallback(this);
      b.access$3300(this.owner, this.intent, localJSONObject2, local3);
      return;
    }
    catch (Exception localException)
    {
      c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + paramString);
      this.callback.onFinished(paramString);
    }
  }

  @Override
  protected String doInBackground(Void... paramVarArgs)
  {
    return fetchResult(paramVarArgs);
  }

  @Override
  protected void onPostExecute(String paramString)
  {
    handleResult(paramString);
  }
}

/*
 * Asynchronous check whose result is handed to an IDispatcherCallback. doInBackground passes
 * owner.b_3 and a TokenRequest wrapping this task to a.a, and fetchTokenFor lets helper classes
 * reach the private fetchToken. fetchToken assembles query and signed parameter lists, stores a
 * fresh value in owner.a_4, and uses that same value to build the URL, send the request and
 * process the response. On the main thread, handleResult forwards errors and unparseable replies
 * unchanged and answers status 1 with the JSON minus bindurl. Any other status hands the intent
 * and data to b.access$3300 with a RetryBindCallback (for -11) or a BindCallback.
 */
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
  /**
   * Captured at construction. If callback is null, handleResult only logs and drops the result.
   */
  final b owner;
  final Intent intent;
  final IDispatcherCallback callback;

  CheckBindSinaWeiboTask(b owner, Intent intent, IDispatcherCallback callback)
  {
    this.owner = owner;
    this.intent = intent;
    this.callback = callback;
  }

  private String fetchToken(Intent paramIntent)
  {
    // appid and nonce go in the query list; access_token and sdkver go in the signed list, which
    // is passed twice to f.a.
    List queryParams = new ArrayList();
    String appId = v.s(this.owner.b_3);
    String nonce = f.c();
    String accessToken = d.h();
    queryParams.add(new f.a("appid", appId));
    queryParams.add(new f.a("nonce", nonce));
    List signedParams = new ArrayList();
    signedParams.add(new f.a("access_token", accessToken));
    String sdkVersion = f.e();
    signedParams.add(new f.a("sdkver", sdkVersion));
    // The value stored here is read by the URL build, the request and the result step below, so
    // all three must follow this assignment.
    this.owner.a_4 = f.a();
    String url = f.a("https://relation.gamebox.360.cn/11/sinaweibo/gettoken?", queryParams, signedParams, signedParams, this.owner.a_4);
    c.a("Plugin.CheckBindSinaWeiboTask", "appid=" + appId);
    c.a("Plugin.CheckBindSinaWeiboTask", "nonce=" + nonce);
    c.a("Plugin.CheckBindSinaWeiboTask", "sdkver = ", sdkVersion);
    c.a("Plugin.CheckBindSinaWeiboTask", "url=" + url);
    String response = com.qihoo.gamecenter.sdk.login.plugin.d.b.a(this.owner.b_3, url, this.owner.a_4);
    String result = f.a(response, this.owner.a_4);
    c.a("Plugin.CheckBindSinaWeiboTask", "result=" + result);
    return result;
  }

  // Accessor for the helper classes that run the private token request.
  static String fetchTokenFor(CheckBindSinaWeiboTask paramTask, Intent paramIntent)
  {
    return paramTask.fetchToken(paramIntent);
  }

  protected String fetchResult(Void[] paramArrayOfVoid)
  {
    return a.a(this.owner.b_3, new TokenRequest(this));
  }

  protected void handleResult(String paramString)
  {
    c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + paramString);
    if (this.callback == null)
      return;
    // A null result becomes f.a(400, "http request exception") for the callback.
    if (paramString == null)
    {
      c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask check result is " + f.a(400, "http request exception"));
      this.callback.onFinished(f.a(400, "http request exception"));
      return;
    }
    c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  Json is " + paramString);
    try
    {
      JSONObject json = new JSONObject(paramString);
      // A nonzero errno is forwarded unchanged.
      if (json.getInt("errno") != 0)
      {
        c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + paramString);
        this.callback.onFinished(paramString);
        return;
      }
      JSONObject data = json.getJSONObject("data");
      int status = data.getInt("status");
      // For status 1, bindurl is removed from data and the whole reply, including errno, is
      // forwarded.
      if (1 == status)
      {
        if (data.has("bindurl"))
          data.remove("bindurl");
        c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + json.toString());
        this.callback.onFinished(json.toString());
        return;
      }
      // Both branches pass the intent and data to b.access$3300; only the callback object differs.
      if (-11 == status)
      {
        b.access$3300(this.owner, this.intent, data, new RetryBindCallback(this));
        return;
      }
      b.access$3300(this.owner, this.intent, data, new BindCallback(this));
      return;
    }
    catch (Exception localException)
    {
      c.a("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + paramString);
      // Any parse failure, such as a missing data or status field, forwards the raw string.
      this.callback.onFinished(paramString);
    }
  }

  /**
   * Runs on the background thread; onPostExecute then calls handleResult on the main thread.
   */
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

package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.j.d;

import org.json.JSONObject;

/**
 * Stand-in for the game-center SDK's Sina Weibo plugin (not rebuilt): it starts the binding check, and
 * stands in for the bind page.
 */
public class b {
	final Context b_3;
	String a_4;

	public b(Context context) {
		this.b_3 = context;
	}

	/** Checks whether the signed-in player has a Sina Weibo account bound; the callback gets the answer. */
	public void checkBind(Intent intent, IDispatcherCallback callback) {
		new CheckBindSinaWeiboTask(this, intent, callback).execute();
	}

	/** The bind page: the player binds an account, and the callback gets the bind result. */
	static void access$3300(b owner, Intent intent, JSONObject data, IDispatcherCallback callback) {
		callback.onFinished(com.qihoo.gamecenter.sdk.login.plugin.d.b.bind(d.h()));
	}
}

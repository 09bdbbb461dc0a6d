package com.qihoo.gamecenter.sdk.login.plugin.d;

import android.content.Context;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game-center SDK's relation service (a server that can't be had; nothing leaves the
 * machine): it knows the signed-in player's access token, and which tokens have a Sina Weibo account bound.
 */
public class b {
	/** Binding status by access token: 1 bound, -11 run out; a token without one is not bound (0). */
	public static final Map<String, Integer> bindings = new HashMap<String, Integer>();

	/** Answers a request URL for the binding of its access_token. */
	public static String a(Context context, String url, String key) {
		return answer(Uri.parse(url).getQueryParameter("access_token"));
	}

	/** The bind page's work: binds the token, and answers as the service now does for it. */
	public static String bind(String token) {
		if (token != null && token.equals(Matrix.accessToken)) {
			bindings.put(token, 1);
		}
		return answer(token);
	}

	private static String answer(String token) {
		if (token == null || !token.equals(Matrix.accessToken)) {
			return "{\"errno\":4010201,\"errmsg\":\"invalid access_token\"}";
		}
		Integer status = bindings.get(token);
		return "{\"errno\":0,\"data\":{\"status\":" + (status == null ? 0 : status)
				+ ",\"bindurl\":\"/11/sinaweibo/bind\"}}";
	}
}

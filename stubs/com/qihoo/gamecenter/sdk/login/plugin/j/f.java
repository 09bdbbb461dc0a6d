package com.qihoo.gamecenter.sdk.login.plugin.j;

import android.net.Uri;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/** Stand-in for the game-center SDK's request helpers (not rebuilt). */
public class f {
	/** A request parameter: name and value. */
	public static class a {
		final String name;
		final String value;

		public a(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	/** A fresh request key. */
	public static String a() {
		return UUID.randomUUID().toString();
	}

	/** A fresh nonce. */
	public static String c() {
		return Long.toHexString(UUID.randomUUID().getMostSignificantBits());
	}

	/** The SDK version. */
	public static String e() {
		return "1.0";
	}

	/** The request URL: the query holds each parameter once, in order. */
	public static String a(String url, List<a> query, List<a> params, List<a> signed, String key) {
		Uri.Builder uri = Uri.parse(url).buildUpon();
		for (a param : query) {
			uri.appendQueryParameter(param.name, param.value);
		}
		for (a param : params) {
			uri.appendQueryParameter(param.name, param.value);
		}
		return uri.build().toString();
	}

	/** The answer read back: this stand-in's service answers in plain text. */
	public static String a(String answer, String key) {
		return answer;
	}

	/** The error answer. */
	public static String a(int errno, String errmsg) {
		return "{\"errno\":" + errno + ",\"errmsg\":" + JSONObject.quote(errmsg) + "}";
	}
}

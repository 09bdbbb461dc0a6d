package com.qihoo.gamecenter.sdk.support.utils;

import android.text.TextUtils;
import android.util.Log;

/** Stand-in for the game-center SDK's log (not rebuilt). */
public class c {
	public static void a(String tag, String... text) {
		Log.d(tag, TextUtils.join("", text));
	}
}

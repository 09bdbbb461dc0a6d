package com.qihoo.gamecenter.sdk.common.j;

import android.content.Context;

/** Stand-in for the game-center SDK's app helpers (not rebuilt). */
public class v {
	/** The app id: the app's package. */
	public static String s(Context context) {
		return context.getPackageName();
	}
}

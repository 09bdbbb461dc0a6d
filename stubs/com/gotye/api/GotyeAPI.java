package com.gotye.api;

import android.content.Context;

/** Stand-in for the Gotye chat SDK (not rebuilt): init is accepted and does nothing. */
public class GotyeAPI {
	private static final GotyeAPI instance = new GotyeAPI();

	public static GotyeAPI getInstance() {
		return instance;
	}

	public void init(Context context, String appKey, int scene) {
	}
}

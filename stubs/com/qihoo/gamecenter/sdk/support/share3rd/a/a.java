package com.qihoo.gamecenter.sdk.support.share3rd.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.Callable;

/** Stand-in for the game-center SDK's request runner (not rebuilt). */
public class a {
	/** Runs the request when the device is online; its answer, or null when it can't be had. */
	public static String a(Context context, Callable<String> request) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		try {
			return network != null && network.isConnected() ? request.call() : null;
		} catch (Exception e) {
			return null;
		}
	}
}

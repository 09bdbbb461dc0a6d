package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

/**
 * Stand-in for the game-center SDK (its sign-in, pay and quit services are not rebuilt). Each screen starts
 * ContainerActivity and answers at once with what the player does there, as the caller set it below.
 */
public class Matrix {
	/** The access token the player signs in with; null cancels the sign-in. */
	public static String loginToken;
	/** The token of the last sign-in; null before one. */
	public static String accessToken;
	/** The player's choice in the quit dialog. */
	public static int quitChoice;
	/** The pay screen's error_code: unpaid (-1), unless a test's own call sets another. */
	public static int payAnswer = -1;

	/** Starts a session: nobody signed in, and the pay screen unpaid. */
	public static void init(Activity activity) {
		accessToken = null;
		payAnswer = -1;
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		switch (intent.getIntExtra("function_code", 0)) {
		case 257:
			accessToken = loginToken;
			callback.onFinished(loginToken == null ? "{\"errno\":-1}"
					: "{\"errno\":0,\"data\":{\"access_token\":" + JSONObject.quote(loginToken) + "}}");
			break;
		case 1025:
			callback.onFinished("{\"error_code\":" + payAnswer + "}");
			break;
		case 2050:
			callback.onFinished("{\"which\":" + quitChoice + "}");
			break;
		}
	}

	/** The app key of the manifest's APP_KEY meta-data. */
	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("APP_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}

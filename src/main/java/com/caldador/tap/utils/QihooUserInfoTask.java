package com.caldador.tap.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.caldador.tap.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/** Asks the game server (R.string.user_info_url) for the user of an access token. */
public class QihooUserInfoTask extends AsyncTask<String, Void, JSONObject> {
	private QihooUserInfoListener listener;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	/** Requests the user; the listener gets it on the UI thread, or null when the request fails. */
	public void doRequest(Context context, String accessToken, String appKey, QihooUserInfoListener listener) {
		this.listener = listener;
		execute(context.getString(R.string.user_info_url) + "?access_token=" + Uri.encode(accessToken)
				+ "&appkey=" + Uri.encode(appKey));
	}

	/** Drops the request: the listener is not called. */
	public void doCancel() {
		cancel(true);
	}

	@Override
	protected JSONObject doInBackground(String... url) {
		try (InputStream in = new URL(url[0]).openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject user) {
		listener.onGotUserInfo(user);
	}
}

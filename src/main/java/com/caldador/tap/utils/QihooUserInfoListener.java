package com.caldador.tap.utils;

import org.json.JSONObject;

public interface QihooUserInfoListener {
	/** The user the game server answered with, or null when the request failed. */
	void onGotUserInfo(JSONObject jsonObject);
}

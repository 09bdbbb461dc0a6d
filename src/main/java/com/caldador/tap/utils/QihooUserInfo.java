package com.caldador.tap.utils;

import org.json.JSONObject;

/** The signed-in user, as the game server describes it. */
public class QihooUserInfo {
	private String id;
	private String name;

	/** The user of the server's answer; null when there is none. */
	public static QihooUserInfo parseUserInfo(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		QihooUserInfo user = new QihooUserInfo();
		user.id = jsonObject.optString("id");
		user.name = jsonObject.optString("name");
		return user;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

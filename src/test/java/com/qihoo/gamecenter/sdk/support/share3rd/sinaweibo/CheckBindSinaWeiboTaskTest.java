/*
 * Checks the answers the Sina Weibo bind check gives its callback: an error before sign-in, a
 * bound status once signed in, a bound answer when the relation service reports -11 for the token,
 * and an errno 400 answer when the device is offline. Every check must deliver exactly one answer
 * once the looper is idle, and answers are kept in order so each check reads only its own.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.caldador.tap.GameHost;
import com.caldador.tap.activity.SDK360Activity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckBindSinaWeiboTaskTest {
	private final List<String> answers = new ArrayList<String>();

	/**
	 * Runs one check and returns its answer as JSON, failing unless exactly one new answer
	 * arrived.
	 */
	private JSONObject check(b weibo) throws Exception {
		int before = answers.size();
		weibo.checkBind(new Intent(), answers::add);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, answers.size());
		return new JSONObject(answers.get(before));
	}

	@Test
	public void routesTheRelationServicesAnswer() throws Exception {
		SDK360Activity game = GameHost.launch();
		b weibo = new b(game);
		assertNotEquals(0, check(weibo).getInt("errno"));

		Matrix.loginToken = "token-alice";
		game.login();
		// The first check after sign-in reports bound with a bindurl; the next reports bound
		// without one.
		JSONObject bound = check(weibo).getJSONObject("data");
		assertEquals(1, bound.getInt("status"));
		assertTrue(bound.has("bindurl"));
		JSONObject again = check(weibo).getJSONObject("data");
		assertEquals(1, again.getInt("status"));
		assertFalse(again.has("bindurl"));

		// With the service reporting -11 for the token, one bound answer without a bindurl is
		// still expected.
		com.qihoo.gamecenter.sdk.login.plugin.d.b.bindings.put("token-alice", -11);
		JSONObject retried = check(weibo).getJSONObject("data");
		assertEquals(1, retried.getInt("status"));
		assertFalse(retried.has("bindurl"));

		// With no active network the request runner returns null, and the check answers errno 400
		// with exactly this message.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(400, check(weibo).getInt("errno"));
		assertEquals("{\"errno\":400,\"errmsg\":\"http request exception\"}", answers.get(answers.size() - 1));
	}
}

/*
 * Checks the game activity against the SDK's scripted screens and the game server: each test
 * starts a fresh activity through GameHost.launch, then drives sign-in, pay, exit, the cheat-tool
 * check, the app identity or toasts. The SDK's answers are set beforehand in Matrix's static
 * fields, and results are read from the engine messages, toasts, dialogs and started intents.
 * After a call that posts work, the main looper has to be idled before its effects can be
 * asserted.
 */
package com.caldador.tap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.caldador.tap.GameHost;
import com.caldador.tap.R;
import com.caldador.tap.payment.QihooPayInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDK360ActivityTest {
	private SDK360Activity game;

	@Before
	public void launch() throws Exception {
		game = GameHost.launch();
		// The message list is static and outlives a test, so it is emptied to count only this
		// test's messages.
		UnityPlayer.messages.clear();
	}

	/**
	 * Idles the looper so the server's answer has been delivered before returning.
	 */
	private void login(String token) {
		Matrix.loginToken = token;
		game.login();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String lastMessage() {
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	@Test
	public void startReadsTheGoodsTable() {
		QihooPayInfo payInfo = game.getQihooPay("gem300", "order-1");
		assertEquals("300钻石", payInfo.getProductName());
		assertEquals("3000", payInfo.getMoneyAmount());
	}

	@Test
	public void loginGivesEachTokensUserFromTheServer() {
		Matrix.loginToken = "token-alice";
		game.login();
		// Before idling, the progress dialog is up with its strings; idling delivers the server's
		// answer and closes it.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(game.getString(R.string.lebian_dl_status_extract), shadowOf(progress).getTitle());
		assertEquals(game.getString(R.string.lebian_dl_unfinished_dl), shadowOf((AlertDialog) progress).getMessage());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		login("token-bob");
		// Each token gets its own user: token-alice gives 10001 and token-bob 10002, one
		// LoginResult each.
		assertEquals(Arrays.asList("SDK360CallbackListener.LoginResult(10001)", "SDK360CallbackListener.LoginResult(10002)"),
				UnityPlayer.messages);
	}

	@Test
	public void loginFailures() {
		// A null token counts as a cancelled sign-in: a toast and an empty LoginResult.
		login(null);
		assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("SDK360CallbackListener.LoginResult()"), UnityPlayer.messages);
		// An empty token fails at the token step and an unknown one at the server, which answers
		// 401; neither sends a message, so the count stays at 1.
		login("");
		assertEquals("get access_token failed!", ShadowToast.getTextOfLatestToast());
		login("token-unknown");
		assertEquals("从应用服务器获取用户信息失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, UnityPlayer.messages.size());

		// Holds the background request back so the progress dialog can be cancelled first; the
		// request then finishes, but its answer must not reach the engine.
		List<Runnable> requests = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		Matrix.loginToken = "token-alice";
		game.login();
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		requests.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, UnityPlayer.messages.size());
	}

	@Test
	public void payChargesTheGoodForTheSignedInUser() {
		// Paying before any sign-in is refused with a toast: no pay screen starts and no message
		// is sent.
		game.pay("gem60", "order-1");
		assertEquals("get access_token failed!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(UnityPlayer.messages.isEmpty());

		login("token-alice");
		// Takes the sign-in screen's intent off the queue so the next one read is the pay
		// screen's.
		shadowOf(game).getNextStartedActivity();
		game.pay("gem60", "order-1");
		Bundle pay = shadowOf(game).getNextStartedActivity().getExtras();
		assertEquals("60钻石", pay.getString("product_name"));
		assertEquals("600", pay.getString("amount"));
		assertEquals("10001", pay.getString("qihoo_user_id"));
		assertEquals("Alice", pay.getString("app_user_name"));
		assertEquals("order-1", pay.getString("app_order_id"));
		assertEquals("gem60", pay.getString("product_id"));
		// The pay screen's default answer, -1, comes back together with the product id.
		assertEquals("SDK360CallbackListener.OnPayResult({\"error\":-1,\"productID\":\"gem60\"})", lastMessage());

		Matrix.payAnswer = 0;
		game.pay("gem300", "order-2");
		assertEquals("SDK360CallbackListener.OnPayResult({\"error\":0,\"productID\":\"gem300\"})", lastMessage());
		// Each of these two codes shows its own sign-in-again toast; the last assertion shows the
		// result is still sent with the code.
		Matrix.payAnswer = 4009911;
		game.pay("gem60", "order-3");
		assertEquals("QT已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		Matrix.payAnswer = 4010201;
		game.pay("gem60", "order-4");
		assertEquals("AccessToken已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("SDK360CallbackListener.OnPayResult({\"error\":4010201,\"productID\":\"gem60\"})", lastMessage());
	}

	@Test
	public void exitFollowsThePlayersChoice() {
		// Choice 0 keeps the game running; choice 2 finishes the activity.
		Matrix.quitChoice = 0;
		game.exit();
		assertFalse(game.isFinishing());
		Matrix.quitChoice = 2;
		game.exit();
		assertTrue(game.isFinishing());
	}

	@Test
	public void cheatToolCheck() {
		// With no services running there is no cheat tool; runService replaces the list, so each
		// package is detected on its own.
		assertFalse(game.isNosafe(game));
		GameHost.runService(game, "org.h1");
		assertTrue(game.isNosafe(game));
		GameHost.runService(game, "com.example.sbtolls");
		assertTrue(game.isNosafe(game));

		game.showExit(game);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有疑似作弊软件正在运行,请关闭再运行", shadowOf(warning).getMessage());
		// Confirming the warning kills the app's process instead of just finishing the activity.
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void appIdentity() {
		Signature certificate = new Signature("3082010a0282010100");
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo("com.caldador.tap").signatures =
				new Signature[] { certificate };
		// The signature is reported as the decimal hashCode of the package's certificate.
		assertEquals(String.valueOf(certificate.hashCode()), game.getSignature(game));
		assertEquals("com.caldador.tap", game.getPackageName(game));
	}

	@Test
	public void showToastShowsTheGamesMessage() {
		game.showToast("欢迎");
		// The toast is posted, so the looper must run before it can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
	}
}

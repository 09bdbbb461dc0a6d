/*
 * Runs the app by hand under Robolectric: main runs the single test, which launches the activity
 * and turns each line of standard input into one call on it. After every call it drains the main
 * looper, then prints any new toast and any newly shown dialog, and stops once the activity is
 * finishing. The other tests reuse launch, which starts the game server only once and makes
 * AsyncTasks run inline.
 */
package com.caldador.tap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.caldador.tap.activity.SDK360Activity;
import com.caldador.tap.server.GameServer;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.b;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app under Robolectric with the game server stand-in, and plays the game's part. It reads
 * the game's calls from standard input, one a line, and prints what the game gets back, the toasts and dialogs
 * shown, and whether the activity finished.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	public static void main(String[] args) {
		// The exit code is 0 only when the run test passed.
		System.exit(JUnitCore.runClasses(GameHost.class).wasSuccessful() ? 0 : 1);
	}

	/** Starts the game server, then the manifest's launcher activity as Android does. */
	public static SDK360Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		GameServer.start(app.getString(R.string.user_info_url));
		// Background work runs at once on the calling thread, so a request's answer is already
		// posted when the looper is next idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Starts whatever the manifest names as launcher and runs it through create and resume;
		// the cast fails if that is not SDK360Activity.
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (SDK360Activity) Robolectric.buildActivity(main, intent).setup().get();
	}

	/** Makes a service of the given package run on the device. */
	public static void runService(Context context, String packageName) {
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName(packageName, packageName + ".Service");
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(service));
	}

	@Test
	public void run() throws Exception {
		SDK360Activity game = launch();
		// Gives the package one certificate so the signature call has one to report.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
				new Signature[] { new Signature("3082010a0282010100") };
		b weibo = new b(game);
		int toasts = 0;
		Dialog dialog = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			// An empty line splits into one empty word, which falls to the default case and prints
			// the usage.
			String[] word = line.trim().split("\\s+");
			try {
				switch (word[0]) {
				case "login":
					// A bare login leaves the token null, which the SDK's sign-in screen answers
					// as cancelled.
					Matrix.loginToken = word.length > 1 ? word[1] : null;
					game.login();
					break;
				case "pay":
					game.pay(word[1], word[2]);
					break;
				case "exit":
					Matrix.quitChoice = Integer.parseInt(word[1]);
					game.exit();
					break;
				case "nosafe":
					if (word.length > 1) {
						runService(game, word[1]);
					}
					boolean cheat = game.isNosafe(game);
					System.out.println("isNosafe: " + cheat);
					if (cheat) {
						game.showExit(game);
					}
					break;
				case "signature":
					System.out.println("signature: " + game.getSignature(game) + ", package: " + game.getPackageName(game));
					break;
				case "toast":
					// Uses the raw text after the five letters of toast, so spaces inside the
					// message survive.
					game.showToast(line.trim().substring(5).trim());
					break;
				case "weibo":
					weibo.checkBind(new Intent(), data -> System.out.println("weibo: " + data));
					break;
				default:
					System.out.println("calls: login [TOKEN] | pay PRODUCT ORDER | exit CHOICE | nosafe [PACKAGE]"
							+ " | signature | toast TEXT | weibo");
				}
			} catch (Exception e) {
				// A failing call, such as pay with a missing word or exit with a non-numeric
				// choice, is printed and the loop goes on with the next line.
				System.out.println("error: " + e);
			}
			// Delivers posted work, such as request answers and dialog changes, before anything is
			// reported.
			shadowOf(Looper.getMainLooper()).idle();
			// Counts toasts instead of comparing their text, so the same text shown twice is still
			// reported.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Compares by identity, so each dialog is printed once when it becomes the latest; the
			// cast works for progress dialogs too, as ProgressDialog extends AlertDialog.
			if (ShadowDialog.getLatestDialog() != dialog) {
				dialog = ShadowDialog.getLatestDialog();
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / "
						+ shadowOf((AlertDialog) dialog).getMessage() + (dialog.isShowing() ? "" : " (closed)"));
			}
			// Remaining input is left unread once the activity is finishing, as after exit with
			// choice 2.
			if (game.isFinishing()) {
				System.out.println("activity finished");
				return;
			}
		}
	}
}

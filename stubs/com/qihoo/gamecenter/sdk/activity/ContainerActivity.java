package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/** Stand-in for the game-center SDK's screen host (sign-in, pay, quit; not rebuilt): see Matrix. */
public class ContainerActivity extends Activity {
}

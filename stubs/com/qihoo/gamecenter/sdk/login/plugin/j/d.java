package com.qihoo.gamecenter.sdk.login.plugin.j;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

/** Stand-in for the game-center SDK's sign-in state (not rebuilt). */
public class d {
	/** The signed-in player's access token, as the sign-in gave it; null before a sign-in. */
	public static String h() {
		return Matrix.accessToken;
	}
}

package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Unity engine's player (not rebuilt): prints what a game object gets, and keeps it. */
public class UnityPlayer {
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		messages.add(line);
		System.out.println(line);
	}
}

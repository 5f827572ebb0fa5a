/*
 * Stand-in for the Unity engine (not rebuilt): prints each message that Unity would receive and
 * keeps them in order as {gameObject, method, text}.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public static void UnitySendMessage(String gameObject, String method, String text) {
		// Delivers nothing to a game object, unlike Unity, which calls the named method on it.
		System.out.println("Unity <- " + gameObject + "." + method + "(" + text + ")");
		messages.add(new String[] { gameObject, method, text });
	}
}

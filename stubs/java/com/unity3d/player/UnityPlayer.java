// Stand-in for Unity's UnityPlayer, written for this project's callers: the game's activity is set here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}

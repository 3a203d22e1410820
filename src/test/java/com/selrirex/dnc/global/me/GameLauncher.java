/*
 * Prints rather than checks: apart from the base class's 20 s timeout it asserts nothing, so it
 * shows what a launch reaches.
 */
package com.selrirex.dnc.global.me;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android's host here is Robolectric. Starts the game-server stand-in, launches GameActivity,
 * allows READ_PHONE_STATE, runs the main looper until the login dialog shows and prints its buttons.
 * Run: mvn -B test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher extends GameTestBase {

	@Test
	public void start() throws Exception {
		// Routes Robolectric's captured Log output to the console alongside these prints.
		ShadowLog.stream = System.out;
		Dialog dialog = launchToLoginDialog();
		System.out.println("GameLauncher: game URL from the dispatcher: " + GameEnvironment.GAMEURL);
		System.out.println("GameLauncher: the login dialog shows:");
		print(dialog.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A depth-first walk that prints only Buttons on screen; isShown also needs every ancestor
		// to be visible, and views that are neither Buttons nor groups are skipped.
		if (view instanceof Button && view.isShown()) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

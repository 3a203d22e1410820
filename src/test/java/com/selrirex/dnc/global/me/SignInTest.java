/*
 * Walks the login dialog's Google and Facebook sign-ins, cancelled sign-ins, the returning user's
 * timed entry, sign-out and platform logout. Each sign-in answers the started activity through
 * receiveResult. A finished sign-in must load the game URL with the user id, push token and
 * channel, close the dialog, and store a User under today's date.
 */
package com.selrirex.dnc.global.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.selrirex.dnc.global.me.sdk.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends GameTestBase {

	/** Clicks the dialog's Google button and answers Google's sign-in screen with the given result. */
	static void signInWithGoogle(Dialog dialog, int resultCode, Intent result) {
		// The click starts a sign-in activity for a result, and receiveResult delivers resultCode
		// and data back to GameActivity.
		dialog.findViewById(R.id.google_sign_in).performClick();
		Intent signIn = shadowOf(GameActivity.instance).getNextStartedActivityForResult().intent;
		shadowOf(GameActivity.instance).receiveResult(signIn, resultCode, result);
	}

	static Intent googleAccount(String id) {
		// The Google extras carry the id and an id token made of token- plus the id.
		return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-" + id);
	}

	private void assertSignedInToGame(Dialog dialog, String provider) throws Exception {
		waitFor(() -> GameActivity.instance.mCacheWebView != null);
		String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
		// The query order is fixed: userId, then pushToken, then channel.
		assertEquals(GameEnvironment.GAMEURL + "?userId=" + uid + "&pushToken=" + GameEnvironment.pushDeviceToken + "&channel=SSHH_001_A",
				shadowOf(GameActivity.instance.mCacheWebView.mCacheWebView).getLastLoadedUrl());
		assertTrue(GameEnvironment.pushDeviceToken.length() > 0);
		assertFalse(dialog.isShowing());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		boolean recorded = false;
		// values maps each written path to its object; any entry under today's date with this uid
		// and provider passes.
		for (Map.Entry<String, Object> e : FirebaseDatabase.getInstance().values.entrySet()) {
			User user = (User) e.getValue();
			recorded |= e.getKey().startsWith(today + "/") && user.uid.equals(uid) && user.provider.equals(provider);
		}
		assertTrue(recorded);
	}

	@Test
	public void googleSignInLoadsTheGame() throws Exception {
		Dialog dialog = launchToLoginDialog();
		signInWithGoogle(dialog, Activity.RESULT_OK, googleAccount("g-1"));
		// A fresh Google sign-in records the provider Google, while a returning user records
		// google.com.
		assertSignedInToGame(dialog, "Google");
	}

	@Test
	public void cancelledGoogleSignInBringsButtonsBack() throws Exception {
		Dialog dialog = launchToLoginDialog();
		dialog.findViewById(R.id.google_sign_in).performClick();
		// Before any result arrives, the sign-in buttons hide and the progress bar shows.
		assertEquals(View.GONE, dialog.findViewById(R.id.google_sign_in).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_bar).getVisibility());
		Intent signIn = shadowOf(GameActivity.instance).getNextStartedActivityForResult().intent;
		// A cancelled result with no data must restore both buttons, hide the progress bar and
		// keep the dialog open.
		shadowOf(GameActivity.instance).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.google_sign_in).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.facebook_sign_in).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void facebookSignInLoadsTheGame() throws Exception {
		Dialog dialog = launchToLoginDialog();
		dialog.findViewById(R.id.facebook_sign_in).performClick();
		Intent login = shadowOf(GameActivity.instance).getNextStartedActivityForResult().intent;
		// Facebook login goes through LoginButton's login action and is answered with an access
		// token extra.
		assertEquals(LoginButton.ACTION_LOGIN, login.getAction());
		shadowOf(GameActivity.instance).receiveResult(login, Activity.RESULT_OK,
				new Intent().putExtra(LoginButton.EXTRA_ACCESS_TOKEN, "fb-token"));
		assertSignedInToGame(dialog, "Facebook");
	}

	@Test
	public void cancelledFacebookLoginBringsButtonsBack() throws Exception {
		Dialog dialog = launchToLoginDialog();
		dialog.findViewById(R.id.facebook_sign_in).performClick();
		Intent login = shadowOf(GameActivity.instance).getNextStartedActivityForResult().intent;
		shadowOf(GameActivity.instance).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.facebook_sign_in).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.google_sign_in).getVisibility());
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
		// No game view is created when the login is cancelled.
		assertNull(GameActivity.instance.mCacheWebView);
	}

	@Test
	public void returningUserEntersTheGameAfterFiveSeconds() throws Exception {
		// Signing in before launch makes this a returning user, who is shown the sign-out button
		// instead of the sign-in buttons.
		FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token-r", null));
		Dialog dialog = launchToLoginDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.sign_out).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.google_sign_in).getVisibility());
		// idleFor moves the looper clock: at 4 s the game has not loaded and by 5 s it has, so
		// entry waits between 4 and 5 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(GameActivity.instance.mCacheWebView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSignedInToGame(dialog, "google.com");
	}

	@Test
	public void signOutWithinFiveSecondsStaysAtLogin() throws Exception {
		FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token-r", null));
		Dialog dialog = launchToLoginDialog();
		// Signing out within the wait cancels the timed entry: even after 6 s there is no game,
		// and the sign-in buttons return.
		dialog.findViewById(R.id.sign_out).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
		assertNull(GameActivity.instance.mCacheWebView);
		assertEquals(View.GONE, dialog.findViewById(R.id.sign_out).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.google_sign_in).getVisibility());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void platformLogoutSignsOut() throws Exception {
		FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token-r", null));
		// No permission answer or dialog step is needed before logout.
		GameActivity activity = launch();
		activity.platform.logout();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Sign Out", ShadowToast.getTextOfLatestToast());
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
	}
}

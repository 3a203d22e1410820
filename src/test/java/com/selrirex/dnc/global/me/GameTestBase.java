/*
 * Each test gets a fresh game server and a dispatcher URL pointing at it before launching.
 * tearDown undoes the static state the next test would otherwise inherit: the activity instance,
 * the Firebase sign-in and the billing paid flag.
 */
package com.selrirex.dnc.global.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Plays the host's part: the game-server stand-in, the launch, the permission dialog and the main looper. */
public abstract class GameTestBase {

	protected GameServer server;
	/**
	 * Set by launch and overwritten by each later launch, so tearDown destroys only the last
	 * activity.
	 */
	protected ActivityController<GameActivity> controller;

	@Before
	public void startServer() throws Exception {
		server = new GameServer();
		// Set before any launch so that the activity's dispatcher request goes to this server.
		GameEnvironment.WebNetUrl = server.getDispatcherUrl();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		GameActivity.instance = null;
		FirebaseAuth.getInstance().signOut();
		BillingClient.setPaidForTests(false);
		server.stop();
	}

	/** Launches GameActivity as the launcher does. */
	protected GameActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs create, start, resume and visible in one step.
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		return controller.get();
	}

	/** Answers the READ_PHONE_STATE request as a user allowing it. */
	public static void allowPhoneState(GameActivity activity) {
		// The activity must already have asked for a permission, or the request is null; the
		// single GRANTED entry answers a request for one permission.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Granting on the application as well makes later permission checks report it granted, not
		// only this callback.
		shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
	}

	/** Launches, allows the permission and waits through the splash until the login dialog shows. */
	protected Dialog launchToLoginDialog() throws InterruptedException {
		allowPhoneState(launch());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// Idles once before the first check so that work already posted runs first, then polls
		// every 20 ms and fails with timed out after 20 s.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

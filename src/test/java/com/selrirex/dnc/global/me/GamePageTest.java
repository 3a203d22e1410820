/*
 * Signs in with Google, then feeds URLs to the game page's WebViewClient and checks what reaches
 * the game server, the log, toasts, dialogs and started activities. The client handles the
 * app-specific schemes for purchase, stats and share itself, and loads other URLs in the same
 * view. The back-key and alert tests need only a plain launch.
 */
package com.selrirex.dnc.global.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest extends GameTestBase {

	/** Signs in with Google from the start and returns the game page. */
	private WebView gamePage() throws Exception {
		// Waits because the game view appears after the sign-in result is handled; the inner
		// mCacheWebView is the WebView the page runs in.
		SignInTest.signInWithGoogle(launchToLoginDialog(), Activity.RESULT_OK, SignInTest.googleAccount("player"));
		waitFor(() -> GameActivity.instance.mCacheWebView != null);
		return GameActivity.instance.mCacheWebView.mCacheWebView;
	}

	/** Sends a URL from the page, as the page does when it navigates. */
	private static boolean fromPage(WebView page, String url) {
		// Calls the client directly, as the WebView would, and its boolean says whether the client
		// took the URL over.
		return page.getWebViewClient().shouldOverrideUrlLoading(page, url);
	}

	@Test
	public void paidPurchaseIsConsumedAndNotifiedToTheGameServer() throws Exception {
		// Makes the billing stub's purchases paid; tearDown resets this static flag.
		BillingClient.setPaidForTests(true);
		WebView page = gamePage();
		fromPage(page, "delta://billno=B100&amount=6.99&productid=gem_60&roleid=R9&subject=Gems%2060&serverid=3");
		// Waits for one POST to the game server, whose fields map from the URL: billno becomes
		// orderid and productid becomes produceId.
		waitFor(() -> server.notifications.size() == 1);
		JSONObject pay = new JSONObject(server.notifications.get(0));
		assertEquals("B100", pay.getString("orderid"));
		assertEquals("gem_60", pay.getString("produceId"));
		assertEquals("6.99", pay.getString("amount"));
		assertEquals("R9", pay.getString("roleid"));
		assertEquals("3", pay.getString("serverid"));
		assertEquals(0, pay.getInt("purchaseState"));
		String token = pay.getString("purchaseToken");
		// The toast joins its text and the purchase token with no space between them.
		assertTrue(ShadowToast.showedToast("Finish Purchase" + token));
		// googlePart carries the store's purchase JSON as a string, so it is parsed again here.
		assertEquals(token, new JSONObject(pay.getString("googlePart")).getString("purchaseToken"));
	}

	@Test
	public void unpaidPurchaseShowsTheResponseCodeAndPostsNothing() throws Exception {
		WebView page = gamePage();
		// Without the paid flag the stub answers USER_CANCELED, and the subject 100%25%20off must
		// be logged decoded once, as 100% off.
		fromPage(page, "delta://billno=B101&amount=6.99&productid=gem_60&roleid=R9&subject=100%25%20off");
		assertTrue(ShadowLog.getLogsForTag("baijie").stream().anyMatch(item -> item.msg.contains("\"Subject\":\"100% off\"")));
		waitFor(() -> ShadowToast.showedToast("onPurchasesUpdated  responseCode =  " + BillingClient.BillingResponse.USER_CANCELED));
		assertTrue(ShadowToast.showedToast("Purchase = 0"));
		// Gives any late POST time to arrive before checking that none did.
		Thread.sleep(300);
		assertTrue(server.notifications.isEmpty());
	}

	@Test
	public void statsReachThePlatform() throws Exception {
		WebView page = gamePage();
		assertTrue(fromPage(page, "qytxtongji://sceneId=2&roleid=R9&rolename=Hero&rolelevel=12&zoneId=3&power=999"));
		String tongji = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("baijie")) {
			// Keeps the last log line with this prefix; its JSON renames the keys, roleid to
			// roleId and so on, and carries every value as a string.
			if (item.msg.startsWith("tongji = ")) tongji = item.msg.substring("tongji = ".length());
		}
		assertNotNull(tongji);
		JSONObject stats = new JSONObject(tongji);
		assertEquals("2", stats.getString("sceneId"));
		assertEquals("R9", stats.getString("roleId"));
		assertEquals("Hero", stats.getString("roleName"));
		assertEquals("12", stats.getString("roleLevel"));
		assertEquals("3", stats.getString("zoneId"));
		assertEquals("999", stats.getString("power"));
	}

	@Test
	public void shareStartsFacebookShareOfTheGameLink() throws Exception {
		WebView page = gamePage();
		fromPage(page, "dndwar://type=share");
		// Sharing starts the share activity for a result with ShareDialog's request code, so the
		// next started activity shows it.
		ShadowActivity.IntentForResult share = shadowOf(GameActivity.instance).getNextStartedActivityForResult();
		assertEquals(ShareDialog.REQUEST_CODE, share.requestCode);
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertEquals("http://developers.facebook.com/android", share.intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void otherUrlsLoadInTheGameViewAndAppUrlsDoNot() throws Exception {
		WebView page = gamePage();
		// Other URLs are passed to loadUrl unchanged, so a bare % not followed by hex digits is
		// not decoded, and neither are %20 and %26.
		fromPage(page, "https://game.example/100%.html");
		assertEquals("https://game.example/100%.html", shadowOf(page).getLastLoadedUrl());
		fromPage(page, "https://game.example/next%20page.html?q=a%26b");
		assertEquals("https://game.example/next%20page.html?q=a%26b", shadowOf(page).getLastLoadedUrl());
		// App schemes return true, and the check below shows that none of them loaded, even
		// setItem with an empty value.
		assertTrue(fromPage(page, "sound://click.mp3"));
		assertTrue(fromPage(page, "dndwar://type=gc"));
		assertTrue(fromPage(page, "dndwar://type=setItem&key=AA&value="));
		assertEquals("https://game.example/next%20page.html?q=a%26b", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void javaToJsRunsCodeInThePage() throws Exception {
		WebView page = gamePage();
		GameJSActionManager.getInstance().javaToJSFunction("onPaid('B100')");
		// The call runs the code as a javascript: URL through evaluateJavascript rather than
		// loadUrl.
		assertEquals("javascript:onPaid('B100')", shadowOf(page).getLastEvaluatedJavascript());
	}

	@Test
	public void pageAlertShowsNativeDialog() throws Exception {
		WebView page = gamePage();
		final boolean[] confirmed = new boolean[1];
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		// True means the app shows its own dialog for the alert.
		assertTrue(page.getWebChromeClient().onJsAlert(page, page.getUrl(), "Welcome back", result));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Welcome back", shadowOf(dialog).getMessage().toString());
		// This is already true with no button pressed, so the alert is confirmed without waiting
		// for the user.
		assertTrue(confirmed[0]);
	}

	@Test
	public void backKeyAsksToExitAndCancelKeepsPlaying() throws Exception {
		GameActivity activity = launch();
		// The back key returns false and asks through a dialog instead of exiting.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Game？", shadowOf(dialog).getMessage().toString());
		// The negative button cancels: the dialog closes and the activity keeps running with its
		// platform still set.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertNotNull(activity.platform);
	}

	@Test
	public void alertShowsDialogAndBroadcastShowsToast() throws Exception {
		GameActivity activity = launch();
		activity.alert("Maintenance at 3:00");
		// Waiting on the main looper also covers UI posted to it from other threads.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Maintenance at 3:00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		activity.startBroadCast("Gift received");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Gift received", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Checks the launch path up to the login dialog: the client id kept in the info file, the
 * dispatcher request and its answer, the no-network dialog, a second launcher activity, and the
 * retries. launchWithDispatcher swaps in a one-answer HTTP server for the refusal and error cases.
 */
package com.selrirex.dnc.global.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameTestBase {

	@Test
	public void firstLaunchSavesClientIdAsksDispatcherAndShowsLogin() throws Exception {
		launchToLoginDialog();
		String clientId = GameEnvironment.UserAccountInfoClientId;
		assertTrue(clientId.length() > 0);
		// The new id is written to the info file that ToolUtils reads.
		assertEquals(clientId, ToolUtils.readInfoFile());
		String query = server.dispatcherQueries.get(0);
		// The query starts with the channel and time and ends with ver=0 and the client id; the
		// time value itself is not checked.
		assertTrue(query, query.startsWith("channel=SSHH_001_A&time="));
		assertTrue(query, query.endsWith("&ver=0&clientId=" + clientId));
		assertEquals(server.getBaseUrl() + "/partner/ddg/game.do", GameEnvironment.GAMEURL);
		ViewGroup content = GameActivity.instance.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof FrameLayout);

		// Destroying and relaunching with the in-memory id cleared shows that the id comes back
		// from the file rather than from a new UUID.
		controller.pause().stop().destroy();
		GameEnvironment.UserAccountInfoClientId = "";
		launch();
		assertEquals(clientId, GameEnvironment.UserAccountInfoClientId);
	}

	@Test
	public void noNetworkShowsNetworkSettingsDialog() throws Exception {
		GameActivity activity = launch();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network before the permission answer, so DeviceInfo.isNetworkAvailable returns
		// false; the network dialog then shows and no dispatcher query is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		allowPhoneState(activity);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设置网络", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
		assertTrue(server.dispatcherQueries.isEmpty());
	}

	@Test
	public void duplicateLauncherActivityLeavesTheRunningGame() {
		GameActivity game = launch();
		ActivityController<GameActivity> duplicate = Robolectric.buildActivity(GameActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// Not being task root must be set before setup so that the launch finishes this copy and
		// leaves the first activity as instance.
		shadowOf(duplicate.get()).setIsTaskRoot(false);
		duplicate.setup();
		assertTrue(duplicate.get().isFinishing());
		duplicate.destroy();
		assertSame(game, GameActivity.instance);
	}

	/** Launches against a dispatcher that answers every request with this status and body. */
	private void launchWithDispatcher(int status, String answer) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer dispatcher = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		dispatcher.createContext("/", exchange -> {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		dispatcher.start();
		try {
			GameEnvironment.WebNetUrl = "http://127.0.0.1:" + dispatcher.getAddress().getPort() + "/dispatcher.jsp";
			allowPhoneState(launch());
			waitFor(() -> ShadowToast.getLatestToast() != null);
		} finally {
			// Stops the server even when the wait times out.
			dispatcher.stop(0);
		}
	}

	@Test
	public void dispatcherRefusalShowsItsMessage() throws Exception {
		launchWithDispatcher(200, "{\"success\":false,\"msg\":\"Server under maintenance\"}");
		assertEquals("Server under maintenance", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dispatcherErrorStatusIsRetriedThenConnectionFails() throws Exception {
		launchWithDispatcher(503, "Service Unavailable");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("responseCode = 503"));
		// The 503 answer is retried: trytime ends at 3, and the toast ends with the status code.
		assertEquals(3, GameActivity.instance.trytime);
	}

	@Test
	public void unreachableDispatcherIsRetriedThenConnectionFails() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once gives a port with no listener, so each
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		GameEnvironment.WebNetUrl = "http://127.0.0.1:" + port + "/dispatcher.jsp";
		GameActivity activity = launch();
		allowPhoneState(activity);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// A refused connection is also retried until trytime reaches 3 before the toast shows.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Connection failed"));
		assertEquals(3, activity.trytime);
	}
}

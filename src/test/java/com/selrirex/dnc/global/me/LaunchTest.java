package com.selrirex.dnc.global.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		assertEquals(clientId, ToolUtils.readInfoFile());
		String query = server.dispatcherQueries.get(0);
		assertTrue(query, query.startsWith("channel=SSHH_001_A&time="));
		assertTrue(query, query.endsWith("&ver=0&clientId=" + clientId));
		assertEquals(server.getBaseUrl() + "/partner/ddg/game.do", GameEnvironment.GAMEURL);
		ViewGroup content = GameActivity.instance.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof FrameLayout);

		controller.pause().stop().destroy();
		GameEnvironment.UserAccountInfoClientId = "";
		launch();
		assertEquals(clientId, GameEnvironment.UserAccountInfoClientId);
	}

	@Test
	public void noNetworkShowsNetworkSettingsDialog() throws Exception {
		GameActivity activity = launch();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		allowPhoneState(activity);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设置网络", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
		assertTrue(server.dispatcherQueries.isEmpty());
	}

	@Test
	public void dispatcherRefusalShowsItsMessage() throws Exception {
		HttpServer dispatcher = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		dispatcher.createContext("/", exchange -> {
			byte[] body = "{\"success\":false,\"msg\":\"Server under maintenance\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		dispatcher.start();
		try {
			GameEnvironment.WebNetUrl = "http://127.0.0.1:" + dispatcher.getAddress().getPort() + "/dispatcher.jsp";
			allowPhoneState(launch());
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("Server under maintenance", ShadowToast.getTextOfLatestToast());
		} finally {
			dispatcher.stop(0);
		}
	}

	@Test
	public void unreachableDispatcherIsRetriedThenConnectionFails() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		GameEnvironment.WebNetUrl = "http://127.0.0.1:" + port + "/dispatcher.jsp";
		GameActivity activity = launch();
		allowPhoneState(activity);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Connection failed"));
		assertEquals(3, activity.trytime);
	}
}

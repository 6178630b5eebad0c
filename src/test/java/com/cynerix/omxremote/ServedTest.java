/*
 * Checks that a video shared with or viewed in MainActivity is served over HTTP on port 8123 at
 * its own file path and handed to omxplayer by URL. It also checks that a taken port makes the
 * player close with an error toast, and that screen mode wraps, reattaches and reports a missing
 * command. Before each test, shareVideo writes a 19-byte file and gives Wi-Fi a loopback address;
 * get reads the served URL back as one comparable string.
 */
package com.cynerix.omxremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** A shared video served over HTTP, and the player inside screen. */
public class ServedTest extends AppTest {
	File shared;

	@Before
	public void shareVideo() throws Exception {
		shared = File.createTempFile("clip", ".mp4");
		// The 19 bytes give known offsets for the range checks: 0-9 are digits, 10-15 are a-f and
		// 16-18 are XYZ, so bytes=2-5 returns 2345 and bytes=17- returns YZ.
		Files.write(shared.toPath(), "0123456789abcdefXYZ".getBytes(StandardCharsets.UTF_8));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) box.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	Intent view() {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "video/mp4").setClass(box.app, MainActivity.class);
	}

	/** The response to a GET of the served video: status, Content-Range and body. */
	String get(String range) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8123" + shared.getPath()).openConnection();
		if (range != null) {
			http.setRequestProperty("Range", range);
		}
		int status = http.getResponseCode();
		// HttpURLConnection throws from getInputStream for statuses of 400 and up, so the error
		// stream is read instead; that stream may be null when there is no body, which becomes
		// empty text.
		InputStream body = status < 400 ? http.getInputStream() : http.getErrorStream();
		String text = body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8);
		// A missing Content-Range header is concatenated as null, giving for example 200 null
		// 0123456789abcdefXYZ for a plain GET.
		return status + " " + http.getHeaderField("Content-Range") + " " + text;
	}

	@Test
	public void sharedVideoIsServedWithRangesAndPlayedByUrl() throws Exception {
		startMain(new Intent(Intent.ACTION_SEND).setType("video/mp4").setClass(box.app, MainActivity.class)
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
		box.awaitRecord("omxplayer -r http://127.0.0.1:8123" + shared.getPath());
		box.awaitRecord("fetched 0123456789abcdef");

		assertEquals("200 null 0123456789abcdefXYZ", get(null));
		assertEquals("206 bytes 2-5/19 2345", get("bytes=2-5"));
		assertEquals("206 bytes 17-18/19 YZ", get("bytes=17-"));
		// A start of 19 lies past the last index, 18, so the range cannot be satisfied and the
		// body is empty.
		assertEquals("416 bytes 0-0/19 ", get("bytes=19-25"));

		OMXService service = box.service(OMXService.class);
		// Viewing another file must reuse this same server object rather than start a new one, and
		// must leave it running.
		ContentUriRangeHandler server = service.contentServer;
		Robolectric.buildActivity(MainActivity.class, view()).setup();
		box.pump();
		assertSame(server, service.contentServer);
		assertTrue(server.isAlive());
	}

	@Test
	public void busyPortReportsTheHttpServerError() throws Exception {
		// Holding port 8123 open for the whole test keeps the app's HTTP server from binding to
		// it.
		try (ServerSocket busy = new ServerSocket(8123)) {
			startMain();
			MainActivity viewer = Robolectric.buildActivity(MainActivity.class, view()).setup().get();
			// Idling the main looper lets the viewer start its player, whose intent then builds
			// PlayerActivity.
			shadowOf(Looper.getMainLooper()).idle();
			PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
					shadowOf(viewer).getNextStartedActivity()).setup().get();
			box.await("HTTP server error", () -> player.isFinishing()
					&& "Unable to start HTTP server".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(OMXService.isRunning());
		}
	}

	@Test
	public void screenModeRunsThePlayerInsideScreen() throws Exception {
		box.setting("pref_screen", true);
		startMain();
		box.awaitRecord("screen -ls");
		tap("a.mkv");
		PlayerActivity player = openPlayer();
		// In screen mode the command is expected both wrapped in a screen session named omxremote
		// and as the plain omxplayer line.
		box.awaitRecord("screen -S omxremote omxplayer -r " + box.path("a.mkv"));
		box.awaitRecord("omxplayer -r " + box.path("a.mkv"));
		press(player, "Stop");
		box.awaitRecord("key 71");
		box.await("player closes", player::isFinishing);
	}

	@Test
	public void detachedScreenSessionIsReattachedOnConnect() throws Exception {
		box.setting("pref_screen", true);
		// An entry named 4242.omxremote in the .screens directory beside the record file gives an
		// existing detached session, which connecting must reattach with screen -d -r.
		File sessions = new File(box.record.getPath() + ".screens");
		sessions.mkdirs();
		new File(sessions, "4242.omxremote").createNewFile();
		startMain();
		box.awaitRecord("screen -d -r omxremote");
		menu(R.id.action_show_remote);
		PlayerActivity player = openPlayer();
		press(player, "Play/pause");
		box.awaitRecord("key 20");
		press(player, "Stop");
		box.await("player closes", player::isFinishing);
	}

	@Test
	public void missingScreenCommandIsReported() throws Exception {
		box.setting("pref_screen", true);
		box.settings("pref_screen_command", "nosuchscreen");
		startMain();
		tap("a.mkv");
		PlayerActivity player = openPlayer();
		box.await("screen error", () -> player.isFinishing()
				&& "screen command not found".equals(ShadowToast.getTextOfLatestToast()));
	}
}

/*
 * Service that turns player commands into keystroke sequences, handed to CommandSenderTask, and
 * binds SshService for as long as it exists. onStartCommand is the entry point. Key intents become
 * keystrokes or, for NEXT and PREV, a switch to the neighbouring playlist entry; other intents set
 * currentUrl and the playback flags. A content URI is first served over a local HTTP server so
 * that its URL can be played. The first playback request starts a PlaybackRunnable thread; later
 * ones only change currentUrl and the package-private fields that the helper objects built with
 * this service can reach.
 */
package com.cynerix.omxremote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Formatter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OMXService extends Service {
	/**
	 * Static so isRunning can be checked without a service instance; it is set when the first
	 * playback thread starts.
	 */
	static boolean running;

	// Arrow key escape sequences used for seeking
	private static final String seekForward30Sequence = new String(new byte[] { 0x1b, '[', 'C' });
	private static final String seekBack30Sequence = new String(new byte[] { 0x1b, '[', 'D' });
	private static final String seekForward600Sequence = new String(new byte[] { 0x1b, '[', 'A' });
	private static final String seekBack600Sequence = new String(new byte[] { 0x1b, '[', 'B' });

	private BroadcastReceiver contentReceiver = new ServiceStopReceiver(this);

	SshService sshService;

	String currentUrl;
	String subtitleFile;
	OutputStream outputStream;
	boolean isUrl;
	boolean isDirectUrl;
	boolean contentServed;
	ContentUriRangeHandler contentServer;
	String urlPlayCommand;
	boolean keepAlive;
	boolean stopRequested;
	boolean advanceRequested;
	boolean playbackFinished;
	List playlist;
	boolean autoAdvance;

	private NotificationManager notificationManager;
	/**
	 * The string resource id doubles as the notification id, so cancel and notify in onCreate,
	 * onDestroy and showNotification all refer to the same notification.
	 */
	private int notificationId = R.string.notification_omx_service_started;
	private boolean sshBound;

	private final IBinder binder = new LocalBinder(this);

	// Connection to the SshService
	private ServiceConnection sshConnection = new OMXServiceConnection(this);

	/**
	 * Strips one pair of surrounding double quotes, e.g. "\"movie.mkv\"" becomes movie.mkv;
	 * unquoted strings come back unchanged.
	 */
	String unquote(String path) {
		if (path == null) {
			return null;
		}
		String unquoted = path;
		if (path.startsWith("\"") && path.endsWith("\"")) {
			unquoted = path.substring(1, path.length() - 1);
		}
		return unquoted;
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * Ongoing notification whose body opens PlayerActivity and whose three actions restart this
	 * service with action_omx_key and a PlayerCommand extra, handled at the top of onStartCommand.
	 * Each has its own request code because the service intents differ only in extras, and
	 * otherwise FLAG_CANCEL_CURRENT would make them replace one another.
	 */
	private void showNotification() {
		Notification notification = new android.support.v4.app.NotificationCompat.Builder(this)
				.setContentTitle(getText(R.string.notification_omx_service_started))
				.setContentText(getText(R.string.notification_content))
				.setSmallIcon(R.drawable.ic_notification_play_pause)
				.setContentIntent(
						PendingIntent.getActivity(this, 0, new Intent(this, PlayerActivity.class),
								PendingIntent.FLAG_CANCEL_CURRENT)).setOngoing(true)
				.addAction(
						R.drawable.ic_action_seek_back_30,
						getString(R.string.notification_action_blank),
						PendingIntent.getService(this, 1,
								new Intent(this, OMXService.class).setAction("action_omx_key").putExtra("extra_omx_key",
										PlayerCommand.SEEK_30_BCK),
								PendingIntent.FLAG_CANCEL_CURRENT))
				.addAction(
						R.drawable.ic_action_play_pause,
						getString(R.string.notification_action_blank),
						PendingIntent.getService(this, 2,
								new Intent(this, OMXService.class).setAction("action_omx_key").putExtra("extra_omx_key",
										PlayerCommand.TOGGLE_PLAY),
								PendingIntent.FLAG_CANCEL_CURRENT))
				.addAction(
						R.drawable.ic_action_stop,
						getString(R.string.notification_action_blank),
						PendingIntent.getService(this, 3,
								new Intent(this, OMXService.class).setAction("action_omx_key").putExtra("extra_omx_key",
										PlayerCommand.STOP), PendingIntent.FLAG_CANCEL_CURRENT)).build();
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Bind the SshService.
	 */
	void bindSshService() {
		bindService(new Intent(this, SshService.class), sshConnection, Context.BIND_AUTO_CREATE);
		// sshBound is set as soon as the bind is requested, before the connection callback, so
		// unbindSshService unbinds even if the connection was never established.
		sshBound = true;
	}

	/**
	 * Send the key sequence for the given command in the background. Commands
	 * without a key sequence are ignored.
	 * 
	 * @param whichKey
	 *            key identifier from the PlayerCommand enum.
	 */
	public void sendKey(PlayerCommand whichKey) {
		String keySequence = null;

		// stopRequested is set before the keystroke is queued, and onStartCommand resets it to
		// false when the next playback request arrives.
		if (whichKey == PlayerCommand.STOP) {
			stopRequested = true;
		}
		// NEXT, PREV and any command without a case leave keySequence null, so nothing is sent;
		// onStartCommand handles NEXT and PREV itself.
		switch (whichKey) {
		case TOGGLE_PLAY:
			keySequence = " ";
			break;
		case STOP:
			keySequence = "q";
			break;
		case SEEK_30_BCK:
			keySequence = seekBack30Sequence;
			break;
		case SEEK_30_FWD:
			keySequence = seekForward30Sequence;
			break;
		case SEEK_600_BCK:
			keySequence = seekBack600Sequence;
			break;
		case SEEK_600_FWD:
			keySequence = seekForward600Sequence;
			break;
		case VOLUME_UP:
			keySequence = "+";
			break;
		case VOLUME_DOWN:
			keySequence = "-";
			break;
		case SUBTITILES_TOGGLE:
			keySequence = "s";
			break;
		case SUBTITLES_PREV:
			keySequence = "n";
			break;
		case SUBTITLES_NEXT:
			keySequence = "m";
			break;
		case SUBTITLES_DELAY_MINUS:
			keySequence = "d";
			break;
		case SUBTITLES_DELAY_PLUS:
			keySequence = "f";
			break;
		case AUDIO_STREAM_PREV:
			keySequence = "j";
			break;
		case AUDIO_STREAM_NEXT:
			keySequence = "k";
			break;
		default:
			break;
		}
		if (keySequence != null) {
			// A new CommandSenderTask is created for each key sent.
			new CommandSenderTask(this).execute(keySequence);
		}
	}

	/**
	 * Copies the given items into the service's own list, reusing it when present, so later
	 * changes to the caller's list don't reach the playlist.
	 */
	public void setPlaylist(List playlist) {
		if (this.playlist == null) {
			this.playlist = new ArrayList();
		} else {
			this.playlist.clear();
		}
		this.playlist.addAll(playlist);
	}

	/**
	 * Unbind the SshService.
	 */
	void unbindSshService() {
		if (sshBound) {
			unbindService(sshConnection);
			sshBound = false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
		bindSshService();

		IntentFilter intentFilter = new IntentFilter("MainActivity.CONNECT");
		intentFilter.addAction("MainActivity.DISCONNECT");
		LocalBroadcastManager.getInstance(this).registerReceiver(contentReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		notificationManager.cancel(notificationId);
		unbindSshService();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(contentReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without an intent there is nothing to play, so the service stops.
		if (intent == null) {
			this.stopSelf();
			return START_NOT_STICKY;
		}

		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		if ("action_omx_key".equals(action) && extras != null) {
			PlayerCommand omxKey = (PlayerCommand) extras.getSerializable("extra_omx_key");

			// uri starts as the action string and keeps that value when no neighbour is found,
			// which is how the check below tells whether NEXT found an entry.
			String uri = action;
			if (omxKey == PlayerCommand.NEXT) {

				if (playlist != null) {
					for (int i = 0; i < playlist.size(); i++) {
						// Each entry is compared with currentUrl; the last entry has no successor,
						// so NEXT at the end of the list sends STOP. E.g. with playlist [a, b, c]
						// and currentUrl b, NEXT picks c.
						if (playlist.get(i).equals(currentUrl) && (i != playlist.size() - 1)) {
							uri = (String) playlist.get(i + 1);
						}
					}
				}
				if (!"action_omx_key".equals(uri)) {
					action = uri;
					advanceRequested = true;
					// The neighbour becomes the action and falls through to the playback path
					// below; copying autoAdvance into the extras keeps it from being lost when
					// autoAdvance is reset to false further down.
					extras.putBoolean("auto_advance", autoAdvance);
				} else {
					sendKey(PlayerCommand.STOP);
					return START_NOT_STICKY;
				}
			} else if (omxKey == PlayerCommand.PREV) {
				if (playlist != null) {
					for (int i = 0; i < playlist.size(); i++) {
						if (playlist.get(i).equals(currentUrl) && (i != 0)) {
							uri = (String) playlist.get(i - 1);
						}
					}
				}
				if (!"action_omx_key".equals(uri)) {
					action = uri;
					advanceRequested = true;
					extras.putBoolean("auto_advance", autoAdvance);
				} else {
					sendKey(PlayerCommand.STOP);
					return START_NOT_STICKY;
				}
			} else {
				sendKey(omxKey);
				return START_NOT_STICKY;
			}
		}

		Integer serverPortNumber;
		// Reset on every request, so contentServed is true only when this call started serving a
		// content URI.
		contentServed = false;
		if ("action_omx_play_content_uri".equals(action)) {
			Uri uri = (Uri) extras.get("OMXService.OMX_CONTENT_URI");
			serverPortNumber = 8123;
			String resolverAction = "http://" + Formatter
					.formatIpAddress(((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
							.getIpAddress()) + ":" + serverPortNumber.toString() + uri.getPath();
			// A request to play the URL that is already current returns early, leaving the running
			// server untouched.
			if (resolverAction.equals(currentUrl)) {
				return START_NOT_STICKY;
			}
			action = resolverAction;

			String type = getContentResolver().getType(uri);

			// Only one server runs at a time: the previous one is stopped before a new one is
			// created on the same port.
			if (contentServer != null) {
				contentServer.stop();
			}

			contentServer = new ContentUriRangeHandler(serverPortNumber, type, uri, this);

			boolean started = true;
			try {
				contentServer.start();
			} catch (IOException e) {
				started = false;
			}

			if (!started) {
				// When the HTTP server fails to start, the service stops and broadcasts the error
				// only if no playback is running; otherwise the request is simply dropped.
				if (!isRunning()) {
					this.stopSelf();
					LocalBroadcastManager.getInstance(this).sendBroadcast(
							new Intent("OMXfinished").putExtra("error",
									getString(R.string.omx_error_unable_to_start_http_server)));
				}
				return START_NOT_STICKY;
			}

			contentServed = true;
			isUrl = true;
			isDirectUrl = true;
			// Served content is a single item: the playlist is emptied and the play command is
			// fixed, unless the intent also carries a playlist extra, which is applied below.
			setPlaylist(new ArrayList());
			keepAlive = true;
			urlPlayCommand = "${omxcommand} ${url}";
		}

		// Starting SshService as well as binding it keeps it alive independently of this service's
		// binding.
		startService(new Intent(this, SshService.class));

		showNotification();

		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("OMXstarted"));

		String subtitles = null;
		// autoAdvance is reset on every request and only the auto_advance extra turns it back on,
		// which is why NEXT and PREV copy it into the extras.
		autoAdvance = false;
		if (extras != null) {
			if (extras.containsKey("subtitle_file")) {
				subtitles = extras.getString("subtitle_file");
			}

			if (extras.containsKey("playlist")) {
				setPlaylist(Arrays.asList(extras.getStringArray("playlist")));
			}
			if (extras.containsKey("auto_advance")) {
				autoAdvance = extras.getBoolean("auto_advance");
			}
			// isUrl, isDirectUrl and urlPlayCommand keep their earlier values when their extra is
			// absent.
			if (extras.containsKey("is_url")) {
				isUrl = extras.getBoolean("is_url");
			}
			if (extras.containsKey("is_direct_url")) {
				isDirectUrl = extras.getBoolean("is_direct_url");
			}
			if (extras.containsKey("url_play_command")) {
				urlPlayCommand = extras.getString("url_play_command");
			}
		}

		subtitleFile = subtitles;
		stopRequested = false;

		// Only the first request starts a PlaybackRunnable thread; once currentUrl is set, later
		// requests just replace it and update the shared flags.
		if (currentUrl == null) {
			running = true;
			currentUrl = action;
			new Thread(new PlaybackRunnable(this)).start();
		} else {
			if (!action.equals(currentUrl)) {
				currentUrl = action;
			}
		}
		return START_NOT_STICKY;
	}

}

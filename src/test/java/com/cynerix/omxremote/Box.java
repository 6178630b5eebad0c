/*
 * The constructor starts the SSH host on a free port, points the app's settings at it and creates
 * SshService, so a Box must exist before any activity starts. Every command runs behind a prefix
 * that sets PATH and BOX_RECORD, and record() reads what the stubs wrote. pump() drives the main
 * looper and turns each service start the app queued into a create and a startCommand on one kept
 * instance per class, destroying those that stopped themselves. await() repeats pump() until a
 * condition holds.
 */
package com.cynerix.omxremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The media box for tests: an SSH host on 127.0.0.1 with password and public-key login, SFTP on
 * this machine's files, and exec commands run by bash, the login shell of a Pi's user, with stubs/ first on PATH; the stubs
 * append what reaches them to a record file. It also plays Android's part for the app's services:
 * it creates, binds and starts them as the app asks.
 */
class Box {
	/** Robolectric lists a bind among the started services; Android starts nothing for it. */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class BindingContext extends ShadowContextImpl {
		/**
		 * Holds the exact Intent objects passed to bindService, so pump can tell them apart from
		 * real starts in Robolectric's started-service list.
		 */
		static final Set<Intent> binds = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

		@Implementation
		@Override
		protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
			binds.add(intent);
			// Binding still goes ahead through the normal shadow.
			return super.bindService(intent, connection, flags);
		}
	}

	static final String USER = "pi";
	static final String PASSWORD = "raspberry";

	final Application app = RuntimeEnvironment.getApplication();
	final File root;
	final File record;
	/**
	 * The authenticators read these fields at each login, so changing them affects later
	 * connections; a null authorizedKey matches no key.
	 */
	String password = PASSWORD;
	String authorizedKey;
	private SshServer sshd;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;

	Box() throws IOException {
		// The app's local broadcasts must not reach the receivers of an earlier test.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		root = Files.createTempDirectory("box").toFile();
		// The record file lies beside the root folder, not in it, so it never shows in the app's
		// listings.
		record = new File(root.getParentFile(), root.getName() + ".record");
		File stubs = new File(System.getenv().getOrDefault("STUBS", "stubs")).getAbsoluteFile();
		// Runs before every command so the stubs shadow programs of the same name, and tells the
		// stubs where to append.
		String prefix = "export PATH='" + stubs + "':\"$PATH\" BOX_RECORD='" + record + "'\n";
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port, which is read back with getPort once the server
		// has started.
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, pass, session) -> USER.equals(user) && pass.equals(password));
		sshd.setPublickeyAuthenticator((user, key, session) -> USER.equals(user)
				&& PublicKeyEntry.toString(key).equals(authorizedKey));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/bash", "-c", prefix + command) {
			// Returning the elements unchanged makes the process exactly bash -c with the prefix
			// and the client's command line.
			@Override
			protected List<String> resolveEffectiveCommand(ChannelSession session, String line, List<String> elements) {
				return elements;
			}
		}.createShell(channel));
		sshd.start();
		// Written after start, since only then is the chosen port known.
		settings("pref_hostname", "127.0.0.1", "pref_port", "" + sshd.getPort(), "pref_username", USER,
				"pref_password", PASSWORD, "pref_root_dir", root.getPath());
		// Created here so that the app's first bind to SshService finds a registered binder.
		service(SshService.class);
	}

	/** Stops the host and waits for the app's playback to end with it. */
	void stop() throws Exception {
		sshd.stop(true);
		new ProcessBuilder("killall", "-q", "omxplayer").start().waitFor();
		// Waits at most 100 polls of 50 ms, about 5 seconds, and returns even if playback is still
		// marked running.
		for (int i = 0; i < 100 && OMXService.isRunning(); i++) {
			Thread.sleep(50);
		}
	}

	/** Sets string settings from name and value pairs. */
	void settings(String... pairs) {
		// Each pair is committed on its own; an odd count throws on the last name.
		for (int i = 0; i < pairs.length; i += 2) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(pairs[i], pairs[i + 1]).commit();
		}
	}

	void setting(String name, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(name, value).commit();
	}

	/** Creates a file, with its folders, below the box's root folder. */
	File file(String path, String content) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	String path(String relative) {
		return new File(root, relative).getPath();
	}

	List<String> record() throws IOException {
		// No record file yet means nothing was recorded.
		return record.exists() ? Files.readAllLines(record.toPath()) : new ArrayList<String>();
	}

	@SuppressWarnings("unchecked")
	<T extends Service> T service(Class<T> type) {
		// Keyed by class name, the form pump gets from a started intent's component.
		ServiceController<T> controller = (ServiceController<T>) services.get(type.getName());
		if (controller == null) {
			controller = Robolectric.buildService(type).create();
			services.put(type.getName(), controller);
			// Later binds for this class connect to the binder of this one instance.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
					new ComponentName(app, type), controller.get().onBind(null));
		}
		return controller.get();
	}

	/** Runs the main looper's work and starts the services that the app asked for. */
	void pump() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Each start may queue more starts, so the queue is drained and the looper idled after
		// each one.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (BindingContext.binds.remove(intent)) {
				continue;
			}
			String name = intent.getComponent().getClassName();
			try {
				service(Class.forName(name).asSubclass(Service.class));
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			// startId grows by one for every start across all services.
			services.get(name).withIntent(intent).startCommand(0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Keys are copied so entries can be removed while iterating; SshService is kept even if it
		// stopped itself, so the connection service lives for the whole test.
		for (String name : new ArrayList<String>(services.keySet())) {
			ServiceController<? extends Service> controller = services.get(name);
			if (!name.equals(SshService.class.getName()) && shadowOf(controller.get()).isStoppedBySelf()) {
				services.remove(name).destroy();
			}
		}
	}

	/** Pumps until the condition holds, for at most 20 seconds. */
	void await(String what, BooleanSupplier condition) throws IOException {
		// The deadline is 20000 ms; the condition is checked after each pump, about every 50 ms
		// plus the time the pump takes.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			pump();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The message lists every recorded command line, showing what reached the box.
				throw new AssertionError("timed out waiting for " + what + ", the box got " + record());
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	void awaitRecord(String line) throws IOException {
		await(line, () -> {
			try {
				return record().contains(line);
			} catch (IOException e) {
				return false;
			}
		});
	}
}

/*
 * Exercises the three settings screens, key generation, public-key login and export. Tests write
 * preferences directly, drive the dialogs with inherited helpers, and read results from shared
 * preferences and from the files under keys/ in the app's files directory. For key login,
 * generateKey must run before authorize, since authorize reads the public key file that generation
 * writes and then shuts out password login.
 */
package com.cynerix.omxremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.List;

import org.apache.sshd.common.config.keys.AuthorizedKeyEntry;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Settings screens, key generation, login with the key, export. */
public class SettingsTest extends AppTest {

	/** The export entry, found in the public-key group as the settings screens find it. */
	Preference exportEntry(PreferenceScreen root) {
		// Scans only the top level for the group titled Public key authentication, then that
		// group's children for Export public key, and fails the test if either is absent.
		for (int i = 0; i < root.getPreferenceCount(); i++) {
			if (root.getPreference(i).getTitle().equals("Public key authentication")) {
				PreferenceScreen group = (PreferenceScreen) root.getPreference(i);
				for (int j = 0; j < group.getPreferenceCount(); j++) {
					if (group.getPreference(j).getTitle().equals("Export public key")) {
						return group.getPreference(j);
					}
				}
			}
		}
		throw new AssertionError("no export entry");
	}

	Preference exportEntry(Activity screen) {
		// SettingsActivity keeps its preferences in a SettingsFragment placed in the content view,
		// so the entry is looked up by key there; every other screen is cast to PreferenceActivity
		// and searched by title.
		if (screen instanceof SettingsActivity) {
			return ((SettingsFragment) screen.getFragmentManager().findFragmentById(android.R.id.content))
					.findPreference("pref_pub_key_export");
		}
		return exportEntry(((PreferenceActivity) screen).getPreferenceScreen());
	}

	void fingerprint(String value) {
		// commit writes synchronously, so an open screen sees the value before the next assertion
		// runs.
		PreferenceManager.getDefaultSharedPreferences(box.app).edit().putString("pref_key_fingerprint", value).commit();
	}

	@Test
	public void settingsScreensShowTheKeyFingerprintOnTheExportEntry() throws Exception {
		startMain();
		menu(R.id.action_settings);
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		List<Class<? extends Activity>> screens = Arrays.asList(SettingsActivity.class, SettingsCompatActivity.class, InitialSettingsActivity.class);
		for (Class<? extends Activity> type : screens) {
			// Each screen first sees an empty fingerprint, which must disable export. Changing it
			// to 12:34 while the screen is open must enable the entry and show it as the summary,
			// and a freshly opened screen must show it too.
			fingerprint("");
			Activity screen = Robolectric.buildActivity(type, new Intent(box.app, type)).setup().get();
			assertFalse(exportEntry(screen).isEnabled());
			fingerprint("12:34");
			assertTrue(exportEntry(screen).isEnabled());
			assertEquals("12:34", exportEntry(screen).getSummary());
			Activity reopened = Robolectric.buildActivity(type, new Intent(box.app, type)).setup().get();
			assertEquals("12:34", exportEntry(reopened).getSummary());
		}
	}

	/** Generates a key pair through KeyGenActivity's dialog and returns the screen. */
	KeyGenActivity generateKey(String type, String passphrase) throws Exception {
		box.settings("pref_key_type", type);
		KeyGenActivity screen = Robolectric.buildActivity(KeyGenActivity.class).setup().get();
		// The dialog is found by the tag keyGenDialog, filled with the passphrase and confirmed;
		// the screen finishing marks that generation is done.
		AlertDialog dialog = dialog(screen, "keyGenDialog");
		field(dialog).setText(passphrase);
		confirm(dialog, DialogInterface.BUTTON_POSITIVE);
		box.await("key generated", screen::isFinishing);
		return screen;
	}

	File key(String name) {
		// Private keys sit under keys/private and public ones under keys/public, named id_ plus
		// the key type.
		return new File(box.app.getFilesDir(), "keys/" + name);
	}

	void authorize(String type) throws Exception {
		// A public key line such as ssh-rsa AAAA phone is split on spaces; keeping the first two
		// parts gives ssh-rsa AAAA, without the comment.
		String[] parts = new String(Files.readAllBytes(key("public/id_" + type + ".pub").toPath()),
				StandardCharsets.UTF_8).split(" ");
		box.authorizedKey = parts[0] + " " + parts[1];
		// The server's password differs from the app's now empty one, so a successful connection
		// can only come from the key.
		box.password = "no password login";
		box.settings("pref_password", "");
	}

	@Test
	public void generatedKeyIsStoredAndLogsIn() throws Exception {
		generateKey("dsa", "");
		assertTrue(key("private/id_dsa").exists() && key("public/id_dsa.pub").exists());

		// With no key type chosen, the key is RSA of 3072 bits.
		generateKey(null, "");
		String fingerprint = PreferenceManager.getDefaultSharedPreferences(box.app).getString("pref_key_fingerprint", "");
		String publicKey = new String(Files.readAllBytes(key("public/id_rsa.pub").toPath()), StandardCharsets.UTF_8);
		PublicKey generated = AuthorizedKeyEntry.parseAuthorizedKeyEntry(publicKey.trim())
				.resolvePublicKey(null, PublicKeyEntryResolver.IGNORING);
		// The stored fingerprint must equal the one computed from the parsed public key file,
		// which ties the preference to the key actually written.
		assertEquals(KeyUtils.getFingerPrint(generated), fingerprint);
		assertEquals(3072, ((RSAPublicKey) generated).getModulus().bitLength());
		// Reading with a default of true makes a missing preference fail the check, so an empty
		// passphrase must store false explicitly.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(box.app).getBoolean("pref_key_uses_passphrase", true));
		authorize("rsa");
		startMain();
		assertEquals("Connected", status());

		KeyGenActivity cancelled = Robolectric.buildActivity(KeyGenActivity.class).setup().get();
		// Cancelling the generation dialog must also finish the screen.
		confirm(dialog(cancelled, "keyGenDialog"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void passphraseIsAskedForBeforeConnecting() throws Exception {
		generateKey("rsa", "secret");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(box.app).getBoolean("pref_key_uses_passphrase", false));
		authorize("rsa");
		main = Robolectric.buildActivity(MainActivity.class, new Intent(box.app, MainActivity.class)).setup().get();
		AlertDialog ask = dialog(main, "connectWithPassphraseDialog");
		field(ask).setText("secret");
		confirm(ask, DialogInterface.BUTTON_POSITIVE);
		// A non-empty file list shows that the connection made with the passphrase-protected key
		// succeeded.
		box.await("connected with the key", () -> main.fileAdapter.getCount() > 0);

		menu(R.id.action_disconnect);
		box.await("disconnected", () -> main.connectionState == ConnectionState.DISCONNECTED);
		InitialSettingsActivity initial = Robolectric.buildActivity(InitialSettingsActivity.class).setup().get();
		ListView list = initial.getListView();
		// The last list item is clicked as the Connect entry; with a passphrase key it opens a
		// dialog asking again, then the screen finishes and MainActivity reconnects.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		AlertDialog askAgain = ShadowAlertDialog.getLatestAlertDialog();
		field(askAgain).setText("secret");
		confirm(askAgain, DialogInterface.BUTTON_POSITIVE);
		assertTrue(initial.isFinishing());
		box.await("connected again", () -> main.connectionState == ConnectionState.CONNECTED);
	}

	@Test
	public void exportCopiesThePublicKeyAndSharesIt() throws Exception {
		box.settings("pref_key_type", "rsa");
		key("public").mkdirs();
		Files.write(key("public/id_rsa.pub").toPath(), "ssh-rsa AAAA phone\n".getBytes(StandardCharsets.UTF_8));
		fingerprint("12:34");
		// Storage is reported as mounted and a fingerprint is set, so the export can write to
		// external files and its entry is enabled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingsCompatActivity settings = Robolectric.buildActivity(SettingsCompatActivity.class).setup().get();
		PubKeyExportActivity export = Robolectric.buildActivity(PubKeyExportActivity.class,
				exportEntry(settings).getIntent()).setup().get();
		assertTrue(export.isFinishing());
		// The copy must match the source byte for byte, trailing newline included.
		assertEquals("ssh-rsa AAAA phone\n", new String(Files.readAllBytes(
				new File(export.getExternalFilesDir(null), "id_rsa.pub").toPath()), StandardCharsets.UTF_8));

		Intent chooser = shadowOf(export).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, whose stream is a content URI under public_keys
		// rather than the external file's path.
		Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.cynerix.fileprovider/public_keys/id_rsa.pub", shared.toString());
	}
}

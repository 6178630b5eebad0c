/*
 * Generates an SSH key pair with JSch on the IntentService worker thread and writes its private
 * and public halves under the app's files directory. onHandleIntent reads the optional passphrase
 * extra and calls generateKeyPair. It then always sends ACTION_KEY_GEN_FINISHED as a local
 * broadcast, adding EXTRA_FINGERPRINT only when a fingerprint was produced.
 */
package com.cynerix.omxremote;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class KeyGenService extends IntentService {
	public static String ACTION_KEY_GEN_FINISHED = "com.cynerix.omxremote.KeyGenService.action_key_gen_finished";
	public static String EXTRA_PASSPHRASE = "com.cynerix.omxremote.KeyGenService.extra_passphrase";
	public static String EXTRA_FINGERPRINT = "com.cynerix.omxremote.KeyGenService.extra_fingerprint";

	public KeyGenService() {
		super("KeyGenService");
	}

	/**
	 * Returns the key fingerprint, or null if any step throws, because the single catch swallows
	 * the exception and the fingerprint is set only after both keys are written.
	 */
	private String generateKeyPair(String passphrase) {
		JSch jsch = new JSch();
		KeyPair keyPair = null;
		BufferedOutputStream privateKeyWriter = null;
		BufferedOutputStream publicKeyWriter = null;
		String fingerPrint = null;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String keyType = prefs.getString("pref_key_type", "rsa");
			// Any stored type other than "dsa" yields a 3072-bit RSA key; the stored string also
			// names the files as it stands, e.g. "rsa" gives keys/private/id_rsa and
			// keys/public/id_rsa.pub.
			boolean isRsa = !keyType.equals("dsa");
			if (isRsa) {
				keyPair = KeyPair.genKeyPair(jsch, KeyPair.RSA, 3072);
			} else {
				keyPair = KeyPair.genKeyPair(jsch, KeyPair.DSA);
			}
			File dir = new File(getFilesDir(), "keys");
			// mkdir results are ignored; if a directory is missing, the FileOutputStream
			// constructor throws and the method returns null.
			dir.mkdir();
			File privateStore = new File(dir, "private");
			privateStore.mkdir();
			File publicStore = new File(dir, "public");
			publicStore.mkdir();

			privateKeyWriter = new BufferedOutputStream(new FileOutputStream(new File(privateStore, "id_" + keyType)));
			publicKeyWriter = new BufferedOutputStream(new FileOutputStream(new File(publicStore, "id_" + keyType
					+ ".pub")));
			// An empty passphrase writes an unencrypted private key, and the flag stored beside it
			// tells InitialSettingsActivity whether to ask for a passphrase before connecting.
			if (!"".equals(passphrase)) {
				keyPair.writePrivateKey(privateKeyWriter, passphrase.getBytes());
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pref_key_uses_passphrase", true)
						.commit();
			} else {
				keyPair.writePrivateKey(privateKeyWriter);
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pref_key_uses_passphrase", false)
						.commit();
			}
			// The public key is written with an empty comment.
			keyPair.writePublicKey(publicKeyWriter, "");
			fingerPrint = keyPair.getFingerPrint();
			keyPair.dispose();
		} catch (Exception e) {
		} finally {
			// The streams are closed in finally so a failure mid-write still releases the files;
			// close also flushes the buffered bytes, so the key files are complete only after this
			// block.
			if (privateKeyWriter != null) {
				try {
					privateKeyWriter.close();
				} catch (IOException e) {
				}
			}
			if (publicKeyWriter != null) {
				try {
					publicKeyWriter.close();
				} catch (IOException e) {
				}
			}
		}
		return fingerPrint;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String passphrase = null;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			passphrase = extras.getString(EXTRA_PASSPHRASE);
		}
		String fingerPrint = generateKeyPair(passphrase);
		if (fingerPrint == null) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_KEY_GEN_FINISHED));
		} else {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_KEY_GEN_FINISHED).putExtra(EXTRA_FINGERPRINT, fingerPrint));
		}
	}

}

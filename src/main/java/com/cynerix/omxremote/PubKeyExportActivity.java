/*
 * Headless activity that, on creation, copies the public key file for the configured key type from
 * internal storage into the app's external files directory. It asks the media scanner to index
 * that copy, offers the internal file through a FileProvider URI in a share chooser, and then
 * finishes at once.
 */
package com.cynerix.omxremote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class PubKeyExportActivity extends Activity {

		private void exportAndShareKey() {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// With the default key type this gives "id_rsa.pub", and the same name is used for
				// both source and destination.
				String keyName = "id_" + prefs.getString("pref_key_type","rsa") + ".pub";
				FileChannel sourceChannel = null;
				FileChannel destinationChannel = null;
				// When external storage is not mounted the copy and scan are skipped, but sharing
				// still goes ahead.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						File externalFile = new File(getExternalFilesDir(null),keyName);
						File publicKeyFile = new File(getFilesDir() + "/keys/public",keyName);
						try {
								sourceChannel = new FileInputStream(publicKeyFile)
								.getChannel();
								destinationChannel = new FileOutputStream(externalFile)
								.getChannel();
								// Any exception during open or transfer is discarded, and
								// execution carries on to the scan and share steps.
								sourceChannel.transferTo(0,sourceChannel.size(),destinationChannel);
						} catch(Exception e) {} finally {
								// Each channel is closed in its own try, so a failing close of one
								// does not skip closing the other.
								try {
										if (sourceChannel != null) {
												sourceChannel.close();
										}
								} catch (Exception ex) {}
								try {
										if (destinationChannel != null) {
												destinationChannel.close();
										}
								} catch (Exception ex) {}
						}
						Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(externalFile));
						sendBroadcast(scanFileIntent);

				}

				// The share always points at the internal file, not the external copy; the
				// authority must match a FileProvider registered under that name.
				Intent shareKeyIntent = new Intent(Intent.ACTION_SEND);
				shareKeyIntent.setType("message/rfc822");
				shareKeyIntent.putExtra(
				Intent.EXTRA_STREAM,
				FileProvider.getUriForFile(
				this,"com.cynerix.fileprovider",new File(getFilesDir() + "/keys/public",keyName)));
				// If no app can take the chooser, the exception is swallowed and the activity
				// still finishes.
				try {
						startActivity(Intent.createChooser(shareKeyIntent, getString(R.string.send_pub_key)));
				} catch (ActivityNotFoundException ex) {
				}

		}

		@Override
		public void onDestroy() {
				super.onDestroy();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				exportAndShareKey();
				// finish directly after starting the chooser, so this activity never shows a
				// window of its own.
				finish();
		}
}

/*
 * Watches shared preference changes and, only when the "pref_key_fingerprint" key changes, asks
 * the owning SettingsCompatActivity to refresh its export preference; every other key is ignored.
 */
package com.cynerix.omxremote;

import android.content.SharedPreferences;

class CompatFingerprintSettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SettingsCompatActivity activity;

    CompatFingerprintSettingsListener(SettingsCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_key_fingerprint".equals(key)) {
            this.activity.updateExportPreference();
        }
    }
}

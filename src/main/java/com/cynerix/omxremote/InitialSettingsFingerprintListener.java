/*
 * Calls InitialSettingsActivity.updateFingerprintPreference whenever the shared preference
 * "pref_key_fingerprint" changes and ignores every other key.
 */
package com.cynerix.omxremote;

import android.content.SharedPreferences;

class InitialSettingsFingerprintListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final InitialSettingsActivity activity;

    InitialSettingsFingerprintListener(InitialSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_key_fingerprint".equals(key)) {
            this.activity.updateFingerprintPreference();
        }
    }
}

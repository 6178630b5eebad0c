/*
 * Relays changes of the "pref_key_fingerprint" preference to
 * SettingsActivity.updateExportPreference, passing along the SettingsFragment given at
 * construction; other keys are ignored.
 */
package com.cynerix.omxremote;

import android.content.SharedPreferences;

class FingerprintSettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SettingsActivity activity;
    private final SettingsFragment fingerprintHandler;

    FingerprintSettingsListener(SettingsActivity activity,
                                       SettingsFragment fingerprintHandler) {
        this.activity = activity;
        this.fingerprintHandler = fingerprintHandler;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_key_fingerprint".equals(key)) {
            this.activity.updateExportPreference(this.fingerprintHandler);
        }
    }
}

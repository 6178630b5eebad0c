/*
 * Answers JSch's credential callbacks for an SshService connection. The key passphrase comes from
 * the service's passphrase field, which SshCommandReceiver sets. The password comes from the
 * "pref_password" preference, empty if unset. Both prompts accept, so JSch goes on to ask for
 * these values; yes/no questions are always declined and messages are discarded.
 */
package com.cynerix.omxremote;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jcraft.jsch.UserInfo;

public class SshUserInfo implements UserInfo {
    final SshService service;

    public SshUserInfo(SshService service) {
        this.service = service;
    }

    @Override
    public String getPassphrase() {
        return this.service.passphrase;
    }

    @Override
    public boolean promptPassword(String message) {
        return true;
    }

    @Override
    public String getPassword() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.service);
        return sharedPref.getString("pref_password", "");
    }

    @Override
    public boolean promptPassphrase(String message) {
        return true;
    }

    @Override
    public boolean promptYesNo(String message) {
        return false;
    }

    @Override
    public void showMessage(String message) {
    }
}

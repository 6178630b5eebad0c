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
    public boolean promptPassword(java.lang.String s) {
        return true;
    }

    @Override
    public String getPassword() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.service);
        return sharedPref.getString("pref_password", "");
    }

    @Override
    public boolean promptPassphrase(java.lang.String s) {
        return true;
    }

    @Override
    public boolean promptYesNo(java.lang.String s) {
        return false;
    }

    @Override
    public void showMessage(java.lang.String s) {
    }
}

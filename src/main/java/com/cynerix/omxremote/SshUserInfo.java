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
    public String a() {
        return this.service.passphrase;
    }

    @Override
    public boolean a(java.lang.String s) {
        return true;
    }

    @Override
    public String b() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.service);
        return sharedPref.getString("pref_password", "");
    }

    @Override
    public boolean b(java.lang.String s) {
        return true;
    }

    @Override
    public boolean c(java.lang.String s) {
        return false;
    }

    @Override
    public void d(java.lang.String s) {
    }
}

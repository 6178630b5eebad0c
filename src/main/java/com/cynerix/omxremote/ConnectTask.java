/*
 * Opens an SSH session for SshService off the main thread using JSch and broadcasts progress and
 * outcome through LocalBroadcastManager under the action "SshService". onPreExecute marks the
 * service CONNECTING or RECONNECTING and clears its cache. connectSession then reads host, user,
 * port, timeout and key type from the default preferences in the background. onConnectResult
 * stores the session, sets CONNECTED or ERROR and broadcasts the result. After a successful
 * connect with the screen preference on, ScreenListTask lists the remote screen sessions.
 */
package com.cynerix.omxremote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Properties;

class ConnectTask extends AsyncTask<Void, Void, Object[]> {
    final SshService service;

    ConnectTask(SshService service) {
        this.service = service;
    }

    @Override
    protected void onPreExecute() {
        // An existing session means this attempt replaces it, so the state is RECONNECTING; it is
        // broadcast before the background work starts so listeners can show progress.
        if (this.service.session != null) {
            this.service.state = ConnectionState.RECONNECTING;
        } else {
            this.service.state = ConnectionState.CONNECTING;
        }

        Intent connectIntent = new Intent("SshService");
        connectIntent.putExtra("status", this.service.state);
        android.support.v4.content.LocalBroadcastManager.getInstance(this.service).sendBroadcast(connectIntent);

        // The service's cache is emptied before every attempt, reconnects included.
        this.service.clearCache();
    }

    @Override
    protected Object[] doInBackground(Void... params) {
        return connectSession(params);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        onConnectResult(result);
    }

    /**
     * Result array layout: slot 0 holds the Session or null and slot 1 the SshErrorType or null.
     * The later slots hold host and port for UNABLE_TO_CONNECT and TIMEOUT, host alone for
     * UNKNOWN_HOST and user for AUTH_FAIL. The casts below depend on this matching connectSession
     * exactly.
     */
    protected void onConnectResult(Object[] status) {
        this.service.session = (Session) status[0];
        if (this.service.session != null) {
            this.service.state = ConnectionState.CONNECTED;
        } else {
            this.service.state = ConnectionState.ERROR;
        }

        Intent statusIntent = new Intent("SshService");
        statusIntent.putExtra("status", this.service.state);
        // On success slot 1 is null, so the "errortype" extra is null.
        statusIntent.putExtra("errortype", (SshErrorType) status[1]);

        // Slots 2 and 3 are read only for error types whose array was built with them; UNKNOWN and
        // success arrays have length 2, so indexing past slot 1 would throw.
        if (status[1] == SshErrorType.UNABLE_TO_CONNECT || status[1] == SshErrorType.TIMEOUT) {
            statusIntent.putExtra("host", (String) status[2]);
            statusIntent.putExtra("port", (int) status[3]);
        }

        if (status[1] == SshErrorType.UNKNOWN_HOST) {
            statusIntent.putExtra("host", (String) status[2]);
        }

        if (status[1] == SshErrorType.AUTH_FAIL) {
            statusIntent.putExtra("user", (String) status[2]);
        }

        android.support.v4.content.LocalBroadcastManager.getInstance(this.service).sendBroadcast(statusIntent);

        if (this.service.session != null &&
                PreferenceManager.getDefaultSharedPreferences(this.service).getBoolean("pref_screen", false)) {
            // With the default command the task runs "screen -ls".
            String screenCommand = PreferenceManager.getDefaultSharedPreferences(this.service)
                    .getString("pref_screen_command", "screen");
            new ScreenListTask(this.service).execute(screenCommand + " -ls");
        }
    }

    /**
     * Runs on the background thread. host, user and port are declared outside the try so the catch
     * blocks can report whatever had been read before the failure.
     */
    protected Object[] connectSession(Void... params) {
        String host = null;
        String user = null;
        int port = 0;
        try {
            // Any previous session is disconnected before a new one is opened in its place.
            if (this.service.session != null) {
                this.service.session.disconnect();
            }

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.service);
            host = sharedPref.getString("pref_hostname", "");
            user = sharedPref.getString("pref_username", "");
            // Port and timeout are stored as strings; a non-numeric value throws
            // NumberFormatException, which ends in the generic catch as UNKNOWN.
            port = Integer.parseInt(sharedPref.getString("pref_port", "22"));
            final int timeout = Integer.parseInt(sharedPref.getString("pref_timeout", "10"));

            Properties config = new Properties();
            // With StrictHostKeyChecking set to "no", JSch accepts the server's host key without
            // calling promptYesNo.
            config.put("StrictHostKeyChecking", "no");

            String keyType = sharedPref.getString("pref_key_type", "rsa");
            JSch jsch = new JSch();
            // The key path is built from the app's files directory and the key type; type "rsa"
            // gives <filesDir>/keys/private/id_rsa. If that file is missing or unreadable, no
            // identity is added and authentication relies on SshUserInfo.
            String privateKey = this.service.getFilesDir() + "/keys/private/id_" + keyType;
            File keyFile = new File(privateKey);
            if (keyFile.exists() && keyFile.canRead()) {
                jsch.addIdentity(privateKey);
            }

            Session session = jsch.getSession(user, host, port);
            session.setConfig(config);
            session.setUserInfo(new SshUserInfo(this.service));
            // The timeout preference is in seconds and JSch expects milliseconds, so the default
            // "10" becomes 10000.
            session.connect(timeout * 1000);

            return new Object[]{session, null};
        } catch (JSchException e) {
            // JSch reports most failures as JSchException, so the error type is chosen by
            // inspecting the cause and message text. The checks run in order, so a message
            // matching several patterns gets the first match.
            String errorString = e.getMessage();
            Throwable cause = e.getCause();

            if (cause instanceof SocketException
                    || errorString.contains("java.net.ConnectException")
                    || errorString.contains("ECONNRESET")) {
                return new Object[]{null, SshErrorType.UNABLE_TO_CONNECT, host, port};
            } else if (errorString.contains("timeout: socket is not established")) {
                return new Object[]{null, SshErrorType.TIMEOUT, host, port};
            } else if (cause instanceof UnknownHostException
                    || errorString.contains("java.net.UnknownHostException")) {
                return new Object[]{null, SshErrorType.UNKNOWN_HOST, host};
            } else if (errorString.contains("Auth fail")
                    || errorString.contains("Too many authentication failures")) {
                return new Object[]{null, SshErrorType.AUTH_FAIL, user};
            } else {
                return new Object[]{null, SshErrorType.UNKNOWN};
            }
        } catch (Exception e) {
            // Any other exception maps to UNKNOWN with no extra slots.
            return new Object[]{null, SshErrorType.UNKNOWN};
        }
    }
}

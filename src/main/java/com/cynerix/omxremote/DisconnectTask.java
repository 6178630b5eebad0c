/*
 * Closes the SshService session on a background thread, then, on the main thread, clears the
 * session, sets DISCONNECTED, broadcasts that status under "SshService" and stops the service.
 * Errors from disconnect are swallowed, so the state change and broadcast still follow.
 */
package com.cynerix.omxremote;

import android.content.Intent;
import android.os.AsyncTask;

class DisconnectTask extends AsyncTask<Void, Void, Void> {
    final SshService service;

    DisconnectTask(SshService service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return disconnectSession(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onDisconnected(result);
    }

    protected Void disconnectSession(Void... params) {
        try {
            if (this.service.session != null) {
                this.service.session.disconnect();
            }
        } catch (Exception e) {
        }

        return null;
    }

    protected void onDisconnected(Void result) {
        // With the session set to null, the next ConnectTask reports CONNECTING rather than
        // RECONNECTING.
        this.service.session = null;
        this.service.state = ConnectionState.DISCONNECTED;

        Intent connectIntent = new Intent("SshService");
        connectIntent.putExtra("status", this.service.state);
        android.support.v4.content.LocalBroadcastManager.getInstance(this.service).sendBroadcast(connectIntent);

        this.service.stopSelf();
    }
}

/*
 * Receives local broadcasts and steers SshService. CONNECT stores any passphrase extra, sets
 * CONNECTING and, when not connected, starts the service with "force" set. DISCONNECT and SHUTDOWN
 * set DISCONNECTING and call disconnect. Any other action acts on the stored state: DISCONNECTING
 * triggers disconnect and CONNECTING a forced start.
 */
package com.cynerix.omxremote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class SshCommandReceiver extends BroadcastReceiver {
    final SshService service;

    SshCommandReceiver(SshService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("MainActivity.CONNECT".equals(action)) {
            Bundle extras = intent.getExtras();
            // Without extras, the previously stored passphrase is kept.
            if (extras != null) {
                this.service.passphrase = extras.getString("passphrase");
            }

            // The state is set first, so a later broadcast of any other action reaches the
            // CONNECTING branch below and retries the start.
            this.service.state = ConnectionState.CONNECTING;

            if (!this.service.isConnected()) {
                Intent connectIntent = new Intent(this.service, SshService.class);
                connectIntent.putExtra("force", true);
                this.service.startService(connectIntent);
            }
        } else if ("MainActivity.DISCONNECT".equals(action)) {
            this.service.state = ConnectionState.DISCONNECTING;

            if (!this.service.isConnected()) {
                this.service.disconnect();
            }
        } else if ("MainActivity.SHUTDOWN".equals(action)) {
            // SHUTDOWN calls disconnect whether or not the service is connected.
            this.service.state = ConnectionState.DISCONNECTING;
            this.service.disconnect();
        } else if (this.service.state == ConnectionState.DISCONNECTING) {
            this.service.disconnect();
        } else if (this.service.state == ConnectionState.CONNECTING) {
            Intent connectIntent = new Intent(this.service, SshService.class);
            connectIntent.putExtra("force", true);
            this.service.startService(connectIntent);
        }
    }
}

/*
 * Binder holding an SshService so that code receiving it can call the service directly through
 * getService.
 */
package com.cynerix.omxremote;

import android.os.Binder;

public class SshServiceBinder extends Binder {
    final SshService service;

    public SshServiceBinder(SshService service) {
        this.service = service;
    }

    SshService getService(){
        return this.service;
    }
}

/*
 * Lifecycle states that SshService stores and broadcasts in the "status" extra as a connection
 * opens and closes.
 */
package com.cynerix.omxremote;

public enum ConnectionState {
    DISCONNECTING,
    CONNECTING,
    RECONNECTING,
    CONNECTED,
    ERROR,
    DISCONNECTED
}

/*
 * Failure categories that ConnectTask derives from JSch errors and broadcasts in the "errortype"
 * extra.
 */
package com.cynerix.omxremote;

public enum SshErrorType {
    UNKNOWN,
    UNABLE_TO_CONNECT,
    AUTH_FAIL,
    UNKNOWN_HOST,
    TIMEOUT
}

/*
 * Failure kinds that PlaybackRunnable derives from the player's output and sends with OMXfinished,
 * which PlayerErrorReceiver shows as toasts.
 */
package com.cynerix.omxremote;

// possible playback errors
public enum PlayerError {
	BLANK_NOT_SUPPORTED, // the version of OMXPlayer doesn't support blanking
	COMMAND_NOT_FOUND, // the omxplayer command string cannot be found
	UNABLE_TO_PLAY_FILE, // unable to play the media file
	SCREEN_COMMAND_NOT_FOUND, // the screen command string cannot be found
	INVALID_OPTION // invalid command line option
}

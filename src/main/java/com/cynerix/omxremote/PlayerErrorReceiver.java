/*
 * Ends PlayerActivity when playback stops. It first shows a toast for an error extra, either a
 * String message or a PlayerError mapped to its string resource. It finishes the activity whether
 * or not an error came.
 */
package com.cynerix.omxremote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * If the playback fails/finishes, this finishes the activity
 *
 */
class PlayerErrorReceiver extends BroadcastReceiver {
	final PlayerActivity activity;
	PlayerErrorReceiver(PlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without extras skips straight to finish.
		if(intent.getExtras() != null) {
			Object extra = intent.getExtras().get("error");
			// OMXService reports a content server that failed to start with its message text
			if(extra instanceof String) {
				Toast.makeText(activity, (String) extra, Toast.LENGTH_SHORT).show();
			}
			// Any other extra type leaves error null, so no error toast appears.
			PlayerError error = extra instanceof PlayerError ? (PlayerError) extra : null;
			if(error != null) {
				switch(error) {
					case BLANK_NOT_SUPPORTED:
						Toast.makeText(activity, activity.getString(R.string.omx_error_blank_not_supported), Toast.LENGTH_SHORT).show();
						break;
					case COMMAND_NOT_FOUND:
						Toast.makeText(activity, activity.getString(R.string.omx_error_omx_command_not_found), Toast.LENGTH_SHORT).show();
						break;
					case UNABLE_TO_PLAY_FILE:
						Toast.makeText(activity, activity.getString(R.string.omx_error_unable_to_play_file), Toast.LENGTH_SHORT).show();
						break;
					case SCREEN_COMMAND_NOT_FOUND:
						Toast.makeText(activity, activity.getString(R.string.omx_error_screen_command_not_found), Toast.LENGTH_SHORT).show();
						break;
					case INVALID_OPTION:
						Toast.makeText(activity, activity.getString(R.string.omx_error_invalid_option), Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}
		// Runs for every broadcast, including a normal end of playback.
		activity.finish();
	}
}

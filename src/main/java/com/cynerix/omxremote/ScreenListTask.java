/*
 * Runs a command, "screen -ls" when started from ConnectTask, through SshService.execCommand off
 * the main thread and scans the returned lines. For each line that contains "omxremote" and is
 * marked Detached or Attached, it starts OMXService with an empty action. A matching session found
 * at connect time therefore brings that service up.
 */
package com.cynerix.omxremote;

import android.content.Intent;
import android.os.AsyncTask;

class ScreenListTask extends AsyncTask<String, Void, String[]> {
    final SshService service;

    ScreenListTask(SshService service) {
        this.service = service;
    }

    @Override
    protected String[] doInBackground(String... params) {
        return listScreens(params);
    }

    @Override
    protected void onPostExecute(String[] result) {
        onScreensListed(result);
    }

    protected String[] listScreens(String... commands) {
        return this.service.execCommand(commands[0]);
    }

    protected void onScreensListed(String[] lines) {
        for (String line : lines) {
            if (!line.contains("omxremote")) {
                continue;
            }


            if (!line.contains("Detached") && !line.contains("Attached")) {
                continue;
            }

            // A start request is sent once per matching line, so two matching sessions send two
            // requests.
            this.service.startService(new Intent(this.service, OMXService.class).setAction(""));
        }
    }
}

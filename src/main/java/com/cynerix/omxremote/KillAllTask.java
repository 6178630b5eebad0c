/*
 * Runs one shell command, given as the first execute argument, over an SSH exec channel in the
 * background. It polls once a second until the channel closes and treats exit status 0 as success.
 * A false result shows an error toast, and subclasses override showKillResult to report in their
 * own way.
 */
package com.cynerix.omxremote;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jcraft.jsch.ChannelExec;

/**
 * Background task that runs a kill-all command over SSH and reports failure.
 */
class KillAllTask extends AsyncTask<String, Object, Boolean> {
	
	final MainActivity activity;
	
	KillAllTask(final MainActivity a) {
		this.activity = a;
	}

	@Override
    protected Boolean doInBackground(String... commands) {
        return runKillAll(commands);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showKillResult(result);
    }
	
	protected Boolean runKillAll(String... commands) {
		
		final String cmdToRun = commands[0];
		// Starts as true and becomes false on a non-zero exit status or on any exception,
		// including a null sshService.
		Boolean result = true;
		
        try {
	        ChannelExec channel = (ChannelExec)activity.sshService.openChannel("exec");
	    	channel.setCommand(cmdToRun);
	    	channel.setInputStream(null);
		    channel.setErrStream(null);
		    channel.connect();
		    // wait for it to finish
		    while(!channel.isClosed()) {
		    	try {
		    		Thread.sleep(1000);
		    	}
		    	catch(Exception e) {}
		    }
		    final int exitCode = channel.getExitStatus();
		    if(exitCode != 0) {
		    	result = false;
		    }
        }
        catch(Exception e) {
        	result = false;
        }
        return result;
	}
	
	protected void showKillResult(Boolean success) {
		if(!success) {
			Toast.makeText(activity, activity.getString(R.string.main_error_killall), Toast.LENGTH_SHORT).show();
		}
	}
}

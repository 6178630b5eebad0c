/*
 * Runs the configured omxplayer command with -i over an SSH exec channel in the background. The
 * captured text is shown in a dialog, or an error toast appears on failure. doInBackground builds
 * a two-element result, a success flag followed by the text, and onPostExecute passes it to
 * showFileInfo on the UI thread. The path arrives already quoted as the first execute argument.
 */
package com.cynerix.omxremote;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jcraft.jsch.ChannelExec;
import com.cynerix.omxremote.dialogs.MessageDialog;

import java.io.InputStream;

/**
 * Background task for fetching info about a file. 
 */
class FileInfoTask extends AsyncTask<String, Object, Object[]> {
	
	final MainActivity activity;
	
	FileInfoTask(final MainActivity a) {
		this.activity = a;
	}

	@Override
    protected Object[] doInBackground(String... commands) {
        return fetchFileInfo(commands);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        showFileInfo(result);
    }
	
	protected Object[] fetchFileInfo(String... commands) {
		// the first two elements are: success/failure, file info text
		Object[] result = new Object[2];
		// These defaults remain if any exception occurs, so showFileInfo then shows the error
		// toast.
		result[0] = false;
		result[1] = "";
		
		final String quotedPath = commands[0];
		
        try {
	        ChannelExec channel = (ChannelExec)activity.sshService.openChannel("exec");
	        // the configured omxplayer command is run with -i to print the file info
	     	channel.setCommand(PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_omxplayer_command", "omxplayer") + " -i " + quotedPath);
	     	channel.setInputStream(null);
	        // The info text is read from the channel's error stream rather than from standard
	        // output.
	        InputStream in = channel.getErrStream();
	        channel.connect();

	        
	        byte[] tmp=new byte[1024];
	        StringBuffer lines = new StringBuffer();
	        while(true){
	          while(in.available()>0){
	            int i=in.read(tmp, 0, 1024);	// i represents number of bytes read
	            if(i<0)break;
	            lines.append(new String(tmp,0,i));
	          }
	          if(channel.isClosed()){
	            // Once the channel has closed, any bytes still buffered are drained before leaving
	            // the loop, so the tail of the output is not lost.
	            if(in.available()>0) continue;
	            break;
	          }
	          try{Thread.sleep(1000);}catch(Exception ee){}
	        }
	        int exitCode = channel.getExitStatus();
	        // Success needs exit status 0. The text is still stored for other codes, but
	        // showFileInfo does not show it.
	        if(exitCode == 0) {
		        result[0] = true;
		    }
	        result[1] = lines.toString();
	        // empty output means no info was found, so report an unknown format
	        if(lines.length() == 0) {
	        	result[1] = activity.getString(R.string.dialog_info_unknown_format);
	        }
        }
        catch(Exception e) {}
        return result;
	}
	
	protected void showFileInfo(Object[] result) {
		if(!((Boolean)result[0])) {
			Toast.makeText(activity, activity.getString(R.string.main_error_info), Toast.LENGTH_SHORT).show();
		}
		else {
			final MessageDialog dialog = MessageDialog.newInstance(R.string.dialog_info_title, (String)result[1]);
		    dialog.show(activity.getSupportFragmentManager(), "fileInfoDialog");
		}
	}
}

/*
 * Writes a command string to OMXService's output stream on a background thread, so the UI thread
 * never waits on the network write.
 */
package com.cynerix.omxremote;

import android.os.AsyncTask;

/**
 * Send command to omxplayer independently and asynchronously of the main UI thread.
 * 
 * 
 */
class CommandSenderTask extends AsyncTask<String, Void, Void> {
	final OMXService service;
	
	CommandSenderTask(OMXService service) {
		super();
		this.service = service;
	}
	
	protected Void sendBytes(String... params) {
    	try {
			// Nothing is sent until outputStream has been set. Only the first parameter is
			// written; any others are ignored.
			if(service.outputStream != null && params.length>0) {
				service.outputStream.write(params[0].getBytes());
				service.outputStream.flush();
			}
    	}
    	catch(Exception e) {
    	}
    	return null;
    }

    @Override
    protected Void doInBackground(String... params) {
    	return sendBytes(params);
    }
}

/*
 * Lists a remote directory over an SFTP channel on a background thread and gives MainActivity a
 * sorted list of directory and file items. If the requested path can't be listed, it falls back to
 * each parent in turn, and currentPath records the path actually listed, which is both shown and
 * cached. Failures set sessionDown or unableToList instead of throwing, and showListing turns them
 * into a message on the UI thread. onPreExecute shows the progress indicator, and showListing
 * hides it again.
 */
package com.cynerix.omxremote;

import android.os.AsyncTask;
import android.view.View;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Directory listing
 * 
 * Uses SSH to list the files in a given directory and creates list of items to pass to the file list adapter.
 * 
 */
class DirectoryListingTask extends AsyncTask<String, Void, List> {
	final MainActivity activity;
	/**
	 * Path actually listed, always ending in "/". It is written on the background thread and read
	 * later by showListing on the UI thread.
	 */
	protected String currentPath;
	/**
	 * Both error flags are set only in listDirectory, and either one keeps the result out of the
	 * cache.
	 */
	protected boolean unableToList;
	protected boolean sessionDown;
	
	DirectoryListingTask(MainActivity activity) {
		super();
		this.activity = activity;
	}
	
	protected List listDirectory(String... params) {
		ChannelSftp channelSftp = null;
		currentPath = params[0];
		List<SortedItem> list = new ArrayList<SortedItem>();
		
		try {
			
			channelSftp = (ChannelSftp) activity.sshService.openChannel("sftp");
			channelSftp.connect();
    		
    		String[] pathElements = params[0].split("/");
    		int elementsDropped = 0;
    		boolean failed = false;
    		
    		// if the listing fails, retry with one trailing path element fewer each time
    		Vector childNodes = null;
    		// Example: "/home/pi/videos" splits to ["", "home", "pi", "videos"], so the tries are
    		// /home/pi/videos/, then /home/pi/, then /home/, then /. Empty elements from leading
    		// or doubled slashes are skipped.
    		while(true) {
    			currentPath = "/";
        		
        		for(int i=0; i<pathElements.length-elementsDropped; i++) {
        			if(!pathElements[i].equals("")) {
        				currentPath += pathElements[i];
        				currentPath += "/";
        			}
        		}
        		
        		failed = false;
        		try {
        			childNodes = channelSftp.ls(currentPath);
        		}
        		catch(Exception ex) {
        			// try again with a shorter path
        			failed = true;
        		}

        		elementsDropped++;
        		
        		// if it succeeded then break, if it failed and there's more to try then loop round
        		if(!failed || elementsDropped > pathElements.length) {
        			break;
        		}
    		}

    		if(childNodes != null) {
    			for(int i=0; i<childNodes.size(); i++) {
	    			SortedItem item;
	    			ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) childNodes.get(i);
	    			
	    			// if it's a link then stat the target so a linked directory is treated as a directory
	    			SftpATTRS target = entry.getAttrs();
	    			if(target.isLink()) {
	    				try {
	    					// currentPath ends in "/", so appending the filename gives the link's
	    					// full path.
	    					target = channelSftp.stat(currentPath+entry.getFilename());
	    				}
	    				catch(SftpException ex) {
	    					// a link whose target is missing keeps its own attributes and is left out
	    				}
	    			}
	    			
	    			// The "." and ".." entries are dropped so that only real subdirectories
	    			// appear.
	    			if(target.isDir() && !entry.getFilename().equals("..") && !entry.getFilename().equals(".")) {
	    				item = new SortedItem();
	    				// append a slash to mark directories
	    				item.setName(entry.getFilename()+"/");
	    				item.setType(FileType.DIRECTORY);
	    			    list.add(item);
	    			}
	    			else if(target.isReg()) {
	    				item = new SortedItem();
	    				item.setName(entry.getFilename());
	    				item.setType(FileType.FILE);
	    			    list.add(item);
	    			}
    				
    			}
    		}
		}
		catch (JSchException e) {
			// A JSch error whose message mentions both "session" and "down" counts as a lost
			// session; any other JSch error counts as a listing failure.
			if(e.getMessage().contains("session") && e.getMessage().contains("down")) {
				sessionDown = true;
			}
			else {
				unableToList = true;
			}
		} 
		catch(Exception ex) {
			// Partial results are cleared so a half-read listing is never shown.
			list.clear();
			unableToList = true;
		} finally {
			// Runs on every path, so the channel is disconnected after both success and failure.
			if(channelSftp != null && !channelSftp.isClosed()) {
				channelSftp.disconnect();
			}
		}
		
		// Sorting uses SortedItem's natural order, which mixes the directory and file entries
		// together.
		Collections.sort(list);
		
		// attempt to cache results
		if(!this.unableToList && !this.sessionDown) {
			this.activity.sshService.cacheList(currentPath, list);
		}
		
		return list;
	}
	
	protected void showListing(List filesList) {
		// currentPath here may be a parent of the requested path if the listing fell back.
		activity.showDirectory(currentPath, filesList);
		// check for session down
		if(sessionDown) {
			activity.directoryText.setText(activity.getString(R.string.main_error_session_down));
			activity.directoryText.setVisibility(View.VISIBLE);
		}
		// check for unable to list
		if(unableToList) {
			activity.directoryText.setText(activity.getString(R.string.main_error_unable_to_list)+currentPath);
			activity.directoryText.setVisibility(View.VISIBLE);
		}
		// hide indicator
		activity.directoryIndicator.setVisibility(View.GONE);
	}

    @Override
    protected List doInBackground(String... params) {
		return listDirectory(params);
    }

    @Override
    protected void onPostExecute(List filesList) {
    	showListing(filesList);
    }
    
    @Override
    protected void onPreExecute() {
    	// show indicator
    	activity.directoryIndicator.setVisibility(View.VISIBLE);
    	// hide list
    	activity.fileListView.setVisibility(View.GONE);
    	// hide error text
    	activity.directoryText.setVisibility(View.GONE);
    }
}

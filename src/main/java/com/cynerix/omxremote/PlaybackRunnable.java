/*
 * Runs one or more omxplayer sessions over SSH exec channels on a worker thread, building each
 * shell command from preferences and the OMXService fields. During a session it polls once a
 * second: if currentUrl has changed it writes 'q' to the player, and it scans stdout and stderr
 * for known messages to choose a PlayerError. When the channel closes it may move currentUrl to
 * the next playlist entry and start another session. It then clears the running and connected
 * flags, stops the service and broadcasts OMXfinished, with the error attached if one was found.
 */
package com.cynerix.omxremote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.jcraft.jsch.ChannelExec;

import java.io.InputStream;

class PlaybackRunnable implements Runnable {
	final OMXService service;
	PlaybackRunnable(OMXService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
        
        // Holds the last error detected across all sessions; a later match overwrites an earlier
        // one.
        PlayerError error = null;
        
		try {
			
			boolean playNext = false;
			do {
				
				playNext = false;
        		// Cleared at the start of each session; if it is set when the channel closes,
        		// auto-advance is skipped.
        		service.advanceRequested = false;
        		
            	// url is this session's snapshot; any later change to service.currentUrl is how a
            	// running session is told to quit.
            	String url = service.currentUrl;
            	boolean contentServed = service.contentServed;
            	ContentUriRangeHandler contentServer = null;
            	if(contentServed) {
            		contentServer = service.contentServer;
            	}
            	// wait up to ten seconds for the SSH service to be bound
            	int retryCount = 0;
            	// Waits up to ten seconds, one second per try. If the service is still null, the
            	// next line throws and the outer catch ends the run.
            	while(service.sshService == null && retryCount<10) {
            		retryCount++;
            		Thread.sleep(1000);
            	}
		
	            ChannelExec channel = (ChannelExec) service.sshService.openChannel("exec");
	    		
	    		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(service);
	    		boolean blank = settings.getBoolean("pref_blank", false);
	    		boolean refresh = settings.getBoolean("pref_refresh", true);
	    		boolean screen = settings.getBoolean("pref_screen", false);
	    		boolean noGhostBox = settings.getBoolean("pref_no_ghost_box", false);
	    		String screenCommand = settings.getString("pref_screen_command", "screen");
	    		String audioOut = settings.getString("pref_audio_out","auto");
	    		String subtitleAlign = settings.getString("pref_subtitle_alignment","default");
	    		
	    		StringBuffer commandString = new StringBuffer();
	    		StringBuffer omxcommandString = new StringBuffer();
	    		
	    		// with screen and no url, reattach to the existing screen session
	    		if(screen && "".equals(url)) {
		    		// With the default preference this runs "screen -d -r omxremote", which
		    		// reattaches to the named session.
		    		commandString.append(screenCommand);
		    		commandString.append(" -d -r omxremote");
	    		}
	    		else {
	    			if(screen) {
		    			commandString.append(screenCommand);
		    			commandString.append(" -S omxremote ");
	    			}
	        		// Example with default preferences (refresh on, audio auto, no screen) and url
	        		// "/media/a.mkv": the command becomes "omxplayer -r /media/a.mkv".
	        		omxcommandString.append(settings.getString("pref_omxplayer_command", "omxplayer"));
	        		omxcommandString.append(" ");
	                String additionalParams = settings.getString("pref_omxplayer_additional_parameters", "");
	                if (!additionalParams.equals("")) {
		        		omxcommandString.append(additionalParams);
		        		omxcommandString.append(" ");
	                }
	        		if(blank) {
	        			omxcommandString.append("-b ");
	        		}
	        		
	        		if(refresh) {
	        			omxcommandString.append("-r ");
	        		}
	        		
	        		if(noGhostBox) {
	        			omxcommandString.append("--no-ghost-box ");
	        		}
	        		
	        		// Only a non-default alignment adds --align, so "default" leaves omxplayer's
	        		// own setting.
	        		if(!subtitleAlign.equals("default")) {
	        			omxcommandString.append("--align "+subtitleAlign+" ");
	        		}
	        		
	        		if(service.subtitleFile != null) {
	        			omxcommandString.append("--subtitles "+service.subtitleFile+" ");
	        		}
	        		
	        		if("hdmi".equals(audioOut)) {
	    				omxcommandString.append("-o hdmi ");
	    			}
	    			else if("analog".equals(audioOut)) {
	    				omxcommandString.append("-o local ");
	    			}
		    		// For URLs, a command template is chosen and every ${omxcommand} and ${url} in
		    		// it is replaced with the built player command and the URL.
		    		if(service.isUrl) {
		    			String inputUrl = service.unquote(url);
		    			String command;
		    			// Direct URLs use urlPlayCommand itself when keepAlive is set, and
		    			// otherwise look it up as a command name.
		    			if (service.isDirectUrl) {
	    					if (service.keepAlive) {
	    						command = service.urlPlayCommand;
	    					} else {
	    						command = URLCommandActivity.getCommandForName(service, service.urlPlayCommand);
	    					}
	    				} else {
	    					// Other URLs carry both a command name and the real URL, which are
	    					// split apart here.
	    					String urlPart = MainActivity.getUrlForName(service, inputUrl);
	    					String commandName = MainActivity.getUrlCommand(service, inputUrl);
	    					command = URLCommandActivity.getCommandForName(service, commandName);
	    					inputUrl = urlPart;
	    				}
		    			// fall back to the default command template
		    			if (command == null || command.length() == 0) {
		    				command = URLCommandActivity.getDefaultCommand(service);
		    			}
		    			commandString.append(command.replace("${omxcommand}", omxcommandString).replace("${url}", inputUrl));
		    		}
		    		else {
			    		// For files, the path is appended right after the options as it stands.
			    		commandString.append(omxcommandString);
		    			commandString.append(url);
		    		}
	    		}

	    		channel.setCommand(commandString.toString());

	    		// no input is sent on stdin
	    		channel.setInputStream(null);
	
	    		// Publishing the channel's stdin on the service lets CommandSenderTask and the 'q'
	    		// write below send keys to the player.
	    		service.outputStream = channel.getOutputStream();
	    		InputStream stdout = channel.getInputStream();
	    		InputStream stderr = channel.getErrStream();
	    		
	    		// The pseudo-terminal is requested only for screen sessions.
	    		if(screen) {
	    			channel.setPty(true);
	    		}
	    		
	    		channel.connect();
	    		
	    		service.sshService.setConnected(true);
	
				byte[] buf = new byte[1024];
				int bytesRead;
				// Counts non-empty stdout lines across the whole session.
				int lineCount = 0;
	            while(true){
	            	
	            	// The 'q' is resent on every one-second poll until the channel closes.
	            	if(!url.equals(service.currentUrl)) {
		    			service.outputStream.write('q');
		    			service.outputStream.flush();
	            	}
	            	
					while(stdout.available() > 0) {
						bytesRead = stdout.read(buf, 0, 1024);
						if (bytesRead < 0) {
							break;
						}
						// Each chunk of up to 1024 bytes is split on newlines, so a message broken
						// across two reads is not matched.
						String[] lines = (new String(buf, 0, bytesRead)).split("\n");
						for (String line : lines) {
							if(!line.equals("")) {
								// Seeing the player's closing message within the first three
								// non-empty lines (lineCount 0 to 2) means it exited at once, so
								// the file is reported as unplayable.
								if(line.contains("have a nice day ;)") && lineCount<=2) {
									error = PlayerError.UNABLE_TO_PLAY_FILE;
								}
								if(line.contains("invalid option") || line.contains("unrecognized option")) {
									// A rejected option naming 'b' means the -b blank flag was
									// refused.
									if(line.contains("'b'")) {
										error = PlayerError.BLANK_NOT_SUPPORTED;
									}
									else {
										error = PlayerError.INVALID_OPTION;
									}
								}
								if(line.contains("command not found") || line.contains("Cannot exec")) {
									// The line mentions the screen command when screen itself is
									// missing; otherwise the player command is reported missing.
									if(line.contains(screenCommand)) {
										error = PlayerError.SCREEN_COMMAND_NOT_FOUND;
									}
									else {
										error = PlayerError.COMMAND_NOT_FOUND;
									}
								}
								lineCount++;
							}
						}
					}
	            	while(stderr.available() > 0) {
						bytesRead = stderr.read(buf, 0, 1024);
						if (bytesRead < 0) {
							break;
						}
	
						// stderr is checked per chunk rather than per line, and only for option
						// and missing-command messages.
						String line = new String(buf, 0, bytesRead);
						if(line.contains("invalid option") || line.contains("unrecognized option")) {
							if(line.contains("'b'")) {
								error = PlayerError.BLANK_NOT_SUPPORTED;
							}
							else {
								error = PlayerError.INVALID_OPTION;
							}
						}
						if(line.contains("command not found") || line.contains("Cannot exec")) {
							if(line.contains(screenCommand)) {
								error = PlayerError.SCREEN_COMMAND_NOT_FOUND;
							}
							else {
								error = PlayerError.COMMAND_NOT_FOUND;
							}
						}
	            	}
					if(channel.isClosed()) {
						// A content-served session stops its content server and never
						// auto-advances.
						if(contentServed) {
							if (contentServer!=null) {
								contentServer.stop();
							}
						}
						else {
							// advance to the next item in the playlist
							if(service.autoAdvance && !service.stopRequested && !service.advanceRequested) {
								String nextItem = null;
								// Takes the entry after the one matching currentUrl; with
								// duplicates, the last match wins. Example: for [a, b, c], b gives
								// c, while c gives nothing and playback ends.
								for(int i=0; i<service.playlist.size(); i++) {
									if(service.playlist.get(i).equals(service.currentUrl) && i != service.playlist.size()-1) {
										nextItem = (String) service.playlist.get(i+1);
									}
								}
								if(nextItem != null) {
									service.currentUrl = nextItem;
								}
							}
						}
						// A new session starts whenever currentUrl differs from this session's
						// url, whether auto-advance changed it or another caller did.
						if(!service.currentUrl.equals(url)) {
							playNext = true;
						}
						break;
					}
	            	
					// One-second poll interval; an interrupted sleep is ignored.
					try{Thread.sleep(1000);}catch(Exception ee){}
					
	            }
	
			} while (playNext);
            
        } catch(Exception e) {
        }
		
		// Cleanup runs after any normal end or exception.
		OMXService.running = false;
		if(service.sshService != null) {
			service.sshService.setConnected(false);
		}
		
		service.stopSelf();
        
        // The "error" extra is added only when an error was detected, and PlayerErrorReceiver
        // reads it.
        Intent i = new Intent("OMXfinished");
        if(error != null) {
        	i.putExtra("error", error);
        }
        LocalBroadcastManager.getInstance(service).sendBroadcast(i);

		// Cleared after the broadcast.
		service.currentUrl = null;

		service.playbackFinished = true;
	}
}

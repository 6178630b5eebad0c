/*
 * Holds the OMXService instance so a component bound in the same process can call it directly.
 */
package com.cynerix.omxremote;

import android.os.Binder;

/**
 * Binder to allow component to access this service
 * 
 * 
 */
public class LocalBinder extends Binder {
	final OMXService service;
	
	public LocalBinder(OMXService service) {
		this.service = service;
	}
}

/*
 * Names the four kinds of entry that a folder listing holds.
 */
package com.cynerix.omxremote;

// kinds of listing entries, in the order SortedItem sorts them
public enum FileType {
	UP,
	DIRECTORY,
	FILE,
	OTHER
}

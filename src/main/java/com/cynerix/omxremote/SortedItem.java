/*
 * Entry in a file listing ordered first by the declaration order of its FileType, then by name.
 */
package com.cynerix.omxremote;

/**
 * Class representing a sorted item in the file listing
 *
 */
public class SortedItem implements Comparable {

	private String name = "";

	private FileType type = FileType.OTHER;

	public SortedItem(){}

	public SortedItem(String pname, FileType ptype) {
		name = pname;
		type = ptype;
	}

	public int compareWith(SortedItem other) {
		if (this.type != other.type) {
			// Ordinal difference, e.g. ordinals 0 and 2 give -2, so the earlier-declared type
			// sorts first.
			return this.type.ordinal() - other.type.ordinal();
		} else {
			// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
			return this.name.compareTo(other.name);
		}
	}

	public String getName() {
		return name;
	}

	public void setType(FileType type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FileType getType() {
		return type;
	}

	@Override
	public int compareTo(Object object) {
		// Any argument that is not a SortedItem raises ClassCastException.
		return compareWith((SortedItem)object);
	}

	@Override
	public String toString() {
		return name;
	}
}

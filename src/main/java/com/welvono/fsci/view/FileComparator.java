/*
 * Orders files for a picker listing: directories come before plain files, and entries of the same
 * kind sort by name, ignoring case.
 */
package com.welvono.fsci.view;

import java.io.File;
import java.util.Comparator;

class FileComparator implements Comparator {
	final FilePickerActivity activity;

	FileComparator(FilePickerActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The raw Comparator takes Objects, so both arguments must be File instances or the cast
	 * throws.
	 */
	public int compare(Object lhs, Object rhs) {
        return compareFiles((File) lhs, (File) rhs);
    }
	
	public int compareFiles(File lhs, File rhs) {
		// A directory "zeta" against a file "a.txt" gives -1, so the directory comes first; files
		// "B.txt" and "a.txt" give a positive value, so "a.txt" comes first.
		return lhs == rhs ? 0 : lhs.isDirectory() && rhs.isFile() ? -1 : lhs
				.isFile()
				&& rhs.isDirectory() ? 1 : lhs.getName().compareToIgnoreCase(
				rhs.getName());
	}
}

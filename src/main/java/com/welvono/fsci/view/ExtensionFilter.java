/*
 * Decides which names a file listing shows: any entry that is a directory passes, and any other
 * entry passes when its name ends with one of the given suffixes, or always when no suffixes were
 * given.
 */
package com.welvono.fsci.view;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter {
	final FilePickerActivity activity;

	private String[] extension;

	public ExtensionFilter(FilePickerActivity activity,
			String[] allowedFileExtensions) {
		this.activity = activity;
		this.extension = allowedFileExtensions;
	}

	/**
	 * Matching is a case-sensitive suffix test on the bare name, so with suffix ".txt" the name
	 * "notes.TXT" is rejected, while a folder named "photos" passes.
	 */
	public boolean accept(File dir, String name) {
		boolean accepted = new File(dir, name).isDirectory();

		if (!accepted) {
			// A null or empty suffix array means no restriction, so every file is accepted.
			if (extension != null && extension.length > 0) {
				for (int i = 0; i < extension.length; i++) {
					if (name.endsWith(extension[i])) {
						accepted = true;
						break;
					}
				}
			} else {
				accepted = true;
			}
		}

		return accepted;
	}

}

package com.welvono.fsci.view;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the folders and the accepted files of a folder. Tapping a folder opens it, Back goes up
 * one folder, and tapping a file returns its path under "file_path".
 */
public class FilePickerActivity extends ListActivity {

	/**
	 * Going out, the folder to start in; coming back, the file picked.
	 */
	public static final String	EXTRA_FILE_PATH					= "file_path";

	/**
	 * The file name endings offered, as an ArrayList of strings; none means every file.
	 */
	public static final String	EXTRA_ACCEPTED_FILE_EXTENSIONS	= "accepted_file_extensions";

	private static final String	DEFAULT_INITIAL_DIRECTORY		= "/";

	protected File				directory;
	protected ArrayList<File>	files;
	protected FileListAdapter	adapter;
	protected String[]			acceptedFileExtensions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		directory = new File(DEFAULT_INITIAL_DIRECTORY);
		files = new ArrayList<File>();
		adapter = new FileListAdapter(this, this, files);
		setListAdapter(adapter);
		acceptedFileExtensions = new String[] {};

		if (getIntent().hasExtra(EXTRA_FILE_PATH)) {
			directory = new File(getIntent().getStringExtra(EXTRA_FILE_PATH));
		}
		if (getIntent().hasExtra(EXTRA_ACCEPTED_FILE_EXTENSIONS)) {
			ArrayList<String> collection = getIntent().getStringArrayListExtra(EXTRA_ACCEPTED_FILE_EXTENSIONS);
			acceptedFileExtensions = collection.toArray(new String[collection.size()]);
		}
	}

	@Override
	protected void onResume() {
		refreshFilesList();
		super.onResume();
	}

	/**
	 * Lists the current folder again: folders first, then the accepted files, hidden ones left out.
	 */
	protected void refreshFilesList() {
		files.clear();
		File[] list = directory.listFiles(new ExtensionFilter(this, acceptedFileExtensions));
		if (list != null) {
			for (File f : list) {
				if (!f.isHidden()) {
					files.add(f);
				}
			}
			Collections.sort(files, new FileComparator(this));
		}
		setTitle(directory.getAbsolutePath());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		if (directory.getParentFile() != null) {
			directory = directory.getParentFile();
			refreshFilesList();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File newFile = (File) l.getItemAtPosition(position);

		if (newFile.isFile()) {
			Intent extra = new Intent();
			extra.putExtra(EXTRA_FILE_PATH, newFile.getAbsolutePath());
			setResult(RESULT_OK, extra);
			finish();
		} else {
			directory = newFile;
			refreshFilesList();
		}

		super.onListItemClick(l, v, position, id);
	}
}

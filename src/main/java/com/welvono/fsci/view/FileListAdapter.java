/*
 * Shows a list of File objects as rows, each with the file's name and an icon that marks it as a
 * file or a folder.
 */
package com.welvono.fsci.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.fsci.R;

import java.io.File;
import java.util.List;

/**
 * The same list is passed to the ArrayAdapter superclass and kept in files, so getView reads
 * exactly the rows the adapter counts.
 */
class FileListAdapter extends ArrayAdapter
{
    final FilePickerActivity activity;
    private List            files;

    public FileListAdapter(FilePickerActivity activity, Context context, List items)
    {
        super(context, R.layout.file_picker_list_item, android.R.id.text1, items);
        this.activity = activity;
        files = items;
    }

    /**
     * A recycled row is reused as it is, and only its text and icon are rewritten, so every row
     * shows the data for its current position.
     */
    public View getView(int pos, View view, ViewGroup parent)
    {
        if(view == null)
        {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this fetches
            // the standard inflater.
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
            // Passing false inflates with the parent's layout params but leaves attaching to the
            // ListView.
            view = inflater.inflate(R.layout.file_picker_list_item, parent, false);
        }
        File file = (File)files.get(pos);
        ImageView imageView = (ImageView)view.findViewById(R.id.file_picker_image);
        TextView textView = (TextView)view.findViewById(R.id.file_picker_text);
        // Holding the text to one line keeps a long file name from making its row taller than the
        // others.
        textView.setSingleLine(true);
        textView.setText(file.getName());
        // Anything that is not a regular file gets the folder icon, which includes directories.
        if(file.isFile())
            imageView.setImageResource(R.drawable.file);
        else
            imageView.setImageResource(R.drawable.folder);
        return view;
    }
}

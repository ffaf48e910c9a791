package com.welvono.fsci.view.main.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.view.contacts.BaseContactAdapter;

import java.util.ArrayList;

/**
 * Receives ThemeFetchTask results on the handler's thread and updates the list.
 */
class ThemeDownloadHandler extends Handler {
    final ThemeListFragment fragment;
    final BaseContactAdapter adapter;
    final View view;

    ThemeDownloadHandler(ThemeListFragment fragment, View view, BaseContactAdapter adapter) {
        this.fragment = fragment;
        this.view = view;
        this.adapter = adapter;
    }

    // what == 0: loading failed, what == 2: remote themes loaded
    @Override
    public void handleMessage(Message msg) {
        try
        {
            switch(msg.what)
            {
                // Failure: the toast comes first, then the spinner is hidden. An exception while
                // hiding is swallowed.
                case 0:
                    Toast.makeText(this.fragment.getHostContext(), this.fragment.getString(R.string.themeError), Toast.LENGTH_LONG).show();
                    try
                    {
                        this.fragment.hideProgressBar(this.view);
                    }
                    catch (Exception ignored)
                    {
                    }
                    break;

                // Success: msg.obj is the list built by ThemeFetchTask, merged with the locally
                // built list. The spinner is hidden before merging, so it goes away even if
                // merging throws.
                case 2:
                    this.fragment.hideProgressBar(this.view);
                    try
                    {
                        ArrayList themes = (ArrayList)msg.obj;
                        this.adapter.setItems(this.fragment.mergeLists(this.fragment.buildThemeList(), themes));
                    }
                    catch (Exception ignored)
                    {
                    }
                    break;
            }
        }
        catch (Exception ignored)
        {
        }
    }

}

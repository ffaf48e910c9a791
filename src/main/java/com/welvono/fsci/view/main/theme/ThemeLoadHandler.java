/*
 * Receives the outcome of the online theme fetch on the handler's thread. Code 2 hides the
 * progress and refreshes the adapter with the installed themes followed by the received list. Code
 * 0 shows an error toast and hides the progress. Every exception is swallowed, so a failed update
 * leaves the list as it was.
 */
package com.welvono.fsci.view.main.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.view.contactaction.fb.MySectionAdapter;

import java.util.ArrayList;

class ThemeLoadHandler extends Handler {
	final ThemeListFragment fragment;
	final View view;
	final MySectionAdapter adapter;
	
	ThemeLoadHandler(ThemeListFragment fragment, View view, MySectionAdapter adapter) {
		super();
		
		this.fragment = fragment;
		this.view = view;
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			switch(msg.what) {
			case 2:
				fragment.setProgressDialogVisible(view, false);
				try {
					adapter.setUpdatedItems(fragment.concat(fragment.getInstalledThemeList(), (ArrayList)msg.obj));
				} catch (Exception e) {}
				break;
			case 0:
				Toast.makeText(fragment.getContext(),  fragment.getString(R.string.themeError), Toast.LENGTH_LONG).show();
				try {
					fragment.setProgressDialogVisible(view, false);
				}catch(Exception ex) {}
			}
		} catch (Exception e) {
		}
	}
}

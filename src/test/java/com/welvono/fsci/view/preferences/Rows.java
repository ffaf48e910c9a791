package com.welvono.fsci.view.preferences;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvono.fsci.Phone;
import com.welvono.fsci.model.menu.LabeledIconItem;

/** What the user's finger does on the settings screens: taps a list row, and the return from a screen started for a result. */
final class Rows {
	private Rows() {
	}

	/** Taps the row of a preference screen that holds the preference with this key. */
	static void tapPreference(Phone phone, String key) {
		PreferenceActivity screen = (PreferenceActivity) phone.front();
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(null, i, adapter.getItemId(i));
				phone.settle();
				return;
			}
		}
		throw new AssertionError("no row " + key + " on " + screen.getClass().getSimpleName());
	}

	/** Taps the row of the settings hub's list with this label. */
	static void tapHubRow(Phone phone, String label) {
		ListView list = (ListView) phone.front().findViewById(com.welvono.fsci.R.id.ListViewContacts);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof LabeledIconItem && label.equals(((LabeledIconItem) item).getLabel())) {
				list.performItemClick(null, i, adapter.getItemId(i));
				phone.settle();
				return;
			}
		}
		throw new AssertionError("no hub row " + label);
	}

	/** Hands what the finished screen set as its result back to the screen that started it, as Android does. */
	static void returnResult(Phone phone, Activity caller, Activity finished, Intent request) {
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		phone.settle();
	}
}

package com.welvono.fsci.view.main.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.view.list.AlphabetSidebar;
import com.welvono.fsci.view.list.ContactListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A fragment listing the contacts, grouped in sections by initial.
 * <p>
 * Activities containing this fragment MUST implement the {@link ContactListener} interface.
 */
public class ContactListFragment extends MyFragment implements AdapterView.OnItemClickListener {
	private ContactListAdapter contactAdapter;
	private int mActivatedPosition = AdapterView.INVALID_POSITION;

	/**
	 * Returns contacts sorted by name with the first letter upper-cased, so "bob" sorts as "Bob".
	 * Null or empty names are skipped. Two contacts with the same key are both kept, the later one
	 * under the key with a numbered suffix.
	 */
	private TreeMap groupContactsByInitial(ArrayList contacts) {
		// The resource's first character is skipped before matching; upper-casing lets lower-case
		// initials match too.
		String alphabet = getContext().getString(R.string.alphabet).substring(1).toUpperCase();

		// Group by First Name/Contact Name
		TreeMap groupContacts = new TreeMap();
		for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
			MiniContact contact = (MiniContact) iterator.next();
			if ((contact != null) && (contact.getName() != null) && (contact.getName().length() > 0)) {
				if (contact.getName() == null) {
					continue;
				}
				// Sort key: the name with an upper-cased first letter
				String key = contact.getName().substring(0, 1).toUpperCase();
				if (contact.getName().length() > 1) {
					key += contact.getName().substring(1);
				}

				// Names not starting with a letter of the alphabet go under "#"
				if (!alphabet.contains(contact.getName().substring(0, 1).toUpperCase())) {
					// '#' sorts before 'A' in the TreeMap, so these names come ahead of every
					// lettered name.
					key = "#" + contact.getName();
				}

				String k = key;
				for (int n = 1; groupContacts.containsKey(k); n++) {
					k = key + "\u0000" + n;
				}
				groupContacts.put(k, contact);
			}
		}

		return groupContacts;
	}

	/**
	 * Builds a flat list: each section's header String, then that section's contacts, with
	 * sections in key order. For example, "3x", "Anna" and "bob" give ["#", 3x, "A", Anna, "B",
	 * bob]. Every entry of getContacts must be a ContactEntity.
	 */
	protected ArrayList buildSectionedContacts() {
		ArrayList contacts = getContacts();

		ArrayList sectionedContacts = new ArrayList();
		TreeMap<String, ArrayList<ContactEntity>> groupedContacts = new TreeMap();
		for (ContactEntity c : (ArrayList<ContactEntity>) contacts) {
			String key = c.getName().substring(0, 1).toUpperCase();
			// The two special groups are matched by entity id, so they always fall under "#"
			// whatever their names are.
			if (c.getId().equals(Group.getUnknownContact(getContext()).getId())) {
				key = "#";
			} else if (c.getId().equals(Group.getPicturelessContact(getContext()).getId())) {
				key = "#";
			} else if (!getContext().getString(R.string.alphabet).substring(1).toUpperCase().contains(key)) {
				key = "#";
			}

			ArrayList section = groupedContacts.get(key);

			if (section == null) {
				section = new ArrayList();
			}
			section.add(c);

			groupedContacts.put(key, section);
		}

		for (String key : groupedContacts.keySet()) {
			ArrayList section = groupedContacts.get(key);
			// A section only exists once a contact was added to it, so no header is written
			// without rows.
			if ((section != null) && (section.size() > 0)) {
				sectionedContacts.add(key);
				sectionedContacts.addAll(section);
			}
		}

		return sectionedContacts;
	}

	public void setActivatedPosition(int position) {
		mActivatedPosition = position;
	}

	/**
	 * Adds the letter sidebar beside the list and the centred letter overlay over the main layout.
	 */
	protected void initViews(View rootView, ContactListAdapter adapter) {
		FrameLayout mainLayout = (FrameLayout) rootView.findViewById(R.id.MainLayout);
		LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.LinearLayout);
		ListView lv = (ListView) rootView.findViewById(R.id.ListViewContacts);

		AlphabetSidebar sidebar = new AlphabetSidebar(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// In right-to-left languages the sidebar goes to index 1, after the list. Otherwise it
		// goes first, at index 0.
		if (AppUtils.isRtlLanguage(getContext())) {
			ll.addView(sidebar.createSidebar(lv, adapter), 1, params);
		} else {
			ll.addView(sidebar.createSidebar(lv, adapter), 0, params);
		}

		// The overlay size is 128x128 pixels, not dp.
		mainLayout.addView(sidebar.getLetterOverlay(), new FrameLayout.LayoutParams(128, 128, Gravity.CENTER));
	}

	/**
	 * Called on the UI thread by buildSectionedContacts and again on the worker thread by
	 * ContactSaveTask. Each call rebuilds the list from ContactCache.
	 */
	protected ArrayList getContacts() {
		ArrayList contacts = ContactCache.getCompiledContacts(getContext());
		Group unknownContact = Group.getUnknownContact(getContext());
		Group picturelessContact = Group.getPicturelessContact(getContext());

		// Group by First Name/Contact Name
		TreeMap groupContacts = groupContactsByInitial(contacts);

		ArrayList groupList = new ArrayList(2 + groupContacts.size());
		// Both inserts go to index 0, so the unknown group ends first and the pictureless group
		// second, ahead of the sorted contacts.
		groupList.add(0, picturelessContact);
		groupList.add(0, unknownContact);
		groupList.addAll(groupContacts.values());

		return groupList;
	}

	protected int getProgressPluralRes() {
		return R.string.main_contact_progress_contacts;
	}

	/**
	 * Must be a format taking (progress, total), as ProgressHandler passes both.
	 */
	protected int getProgressString() {
		return R.string.main_contact_progress_contact;
	}

	/**
	 * A dummy implementation of the {@link ContactListener} interface that does nothing. Used only when this fragment is not attached to an activity.
	 */
	private static ContactListener sDummyCallbacks = new NoOpContactListener();

	/**
	 * The current activity's listener to events on the fragment.
	 */
	private ContactListener mCallbacks = ContactListFragment.sDummyCallbacks;

	/**
	 * MyFragment.onAttach stores the context before the callbacks check can throw.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof ContactListener)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (ContactListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContext(inflater.getContext());
		View rootView = inflater.inflate(R.layout.contactlist_main, container, false);

		ListView listView = (ListView) rootView.findViewById(R.id.ListViewContacts);
		// The list is built synchronously here. The thumbnail check below only reports progress.
		ArrayList contacts = buildSectionedContacts();

		contactAdapter = new ContactListAdapter(getContext(), contacts);
		listView.setAdapter(contactAdapter);

		initViews(rootView, contactAdapter);

		listView.setOnItemClickListener(this);

		LinearLayout progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
		progressLayout.setVisibility(View.VISIBLE);
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		progressBar.setIndeterminate(true);

		TextView progressText = (TextView) rootView.findViewById(R.id.progressText);
		progressText.setText(getProgressPluralRes());

		// A Handler created here binds to the UI thread's looper, so view updates from the worker
		// thread go through it.
		ProgressHandler ph = new ProgressHandler(this, progressBar, progressText, rootView);

		ContactSaveTask cst = new ContactSaveTask(this, ph);

		Thread t1 = new Thread(cst);
		t1.start();

		return rootView;
	}

	/**
	 * Clicks after detach reach the no-op listener instead of the old activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = ContactListFragment.sDummyCallbacks;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		ContactListAdapter clAdapter = (ContactListAdapter) adapter.getAdapter();
		ContactEntity contactEntity = (ContactEntity) clAdapter.getItem(position);
		mCallbacks.onContactSaved(contactEntity);
	}

	@Override
	public void onResume() {
		super.onResume();
		FsciLog.logCaller();
		// Redraws the rows so changes made while this fragment was paused show up.
		if (contactAdapter != null) contactAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onViewCreated. The unset position is not stored.
		if (mActivatedPosition != AdapterView.INVALID_POSITION) {
			outState.putInt("activated_position", mActivatedPosition);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey("activated_position")) {
			setActivatedPosition(savedInstanceState.getInt("activated_position"));
		}
	}
}

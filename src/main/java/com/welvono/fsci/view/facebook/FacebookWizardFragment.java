package com.welvono.fsci.view.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.controller.service.facebook2.FacebookApi;
import com.welvono.fsci.controller.storage.Accents;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.model.a.FBFriend2;
import com.welvono.fsci.view.list.ContactListAdapter;
import com.welvono.fsci.view.main.contact.ContactDetailFragment2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

@SuppressWarnings("rawtypes")
public class FacebookWizardFragment extends ContactDetailFragment2 implements AdapterView.OnItemClickListener {
	
	 @SuppressWarnings("UnusedDeclaration")
    public interface Callbacks {
	        void onItemSelected(ContactEntity id);
	    }
	 
	    private static ContactAction DEFAULT_CALLBACKS = new NoOpContactAction();
	    private ContactAction callbacks = DEFAULT_CALLBACKS;
	    private int activatedPosition = ListView.INVALID_POSITION;
	    
	    HashMap closestFriendsMap;
	    
	    protected FBWizardAdapter2 adapter;
	    
	    ArrayList friends = null;
	    
	    /**
	     * Builds the candidates shown for one contact. Name matches from friendsC come first,
	     * highest score first. The friend whose uid is stored as the contact's "fbuid" preference
	     * is then moved to index 0.
	     */
	    protected static ArrayList getSelectedClosestFriends(Context context, ContactEntity contactEntity, ArrayList friendsC) {
	    	FriendMatch match = null;
	    	
	    	ArrayList selection = searchFriendsByName(context, contactEntity.getName(), friendsC);
	    	
	    	// Determine if there is a linked person
	    	String fbuid = ContactPreferences.getStringPref(context, contactEntity, "fbuid", null);
	    	if (fbuid != null) {
	    		// Try to grab the linked person in friendsC
	    		FBFriend2 linkedFbFriend = null;
				// Scans every friend, not only the name matches, so a linked friend whose name
				// shares no word with the contact is still put on top.
				for (Iterator iterator = friendsC.iterator(); iterator.hasNext();) {
					FBFriend2 friend2 = (FBFriend2) iterator.next();
					
					if (fbuid.equals(friend2.getUid())) {
						linkedFbFriend = friend2;
						break;
					}
				}
				
				// Find the linked person in selection (last match wins)
				for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
					FriendMatch tmpMatch = (FriendMatch) iterator.next();
					
					if (fbuid.equals(tmpMatch.getFbUid())) {
						match = tmpMatch;
					}
				}
				
				// Then insert the linked person on top
				// and remove its previous entry from the selection
				if (linkedFbFriend != null) {
					// The linked friend is inserted with score 0, so it stays first only because
					// of its position. FriendMatch does not override equals, so the remove below
					// drops the older scored entry and never this new one.
					selection.add(0, new FriendMatch(0, linkedFbFriend));
				}
				if (match != null) {
					selection.remove(match);
				}
	    		
	    	}
	    	
	    	
	    	return selection;
	    }
	    
	    /**
	     * Search the closest friends by name
	     */
	    private static ArrayList searchFriendsByName(Context context, String fullname, ArrayList friendsC) {
	    	ArrayList ret = new ArrayList();
	    	
	    	for (Iterator iterator2 = friendsC.iterator(); iterator2.hasNext(); ) {
	    		
	    		FBFriend2 myFriend = (FBFriend2) iterator2.next();
				
	    		// An exception for one friend, such as one with a null name, only skips that
	    		// friend.
	    		try {
	    			int score = 0;
					String[] sc1 = Accents.stripAccents(fullname.toLowerCase()).split(" ");
					String[] sc2 = Accents.stripAccents(myFriend.getName().toLowerCase()).split(" ");
					
					for (String s1: sc1) {
						for (String s2: sc2) {
							if (s1.equals(s2))
								score++;
						}
					}
					
					if (score > 0) {
						FriendMatch match = new FriendMatch(score, myFriend);
						ret.add(match);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		
	    	}
	    	
	    	// Collections.sort is stable, so friends with equal scores keep their order from
	    	// friendsC.
	    	Collections.sort(ret, new FriendComparator());
	    	
			return ret;
			
	    }
	    
	    @SuppressWarnings("unchecked")
		private TreeMap groupContactsByLetter(ArrayList cc) {
	    	String alphabet = getHostContext().getString(R.string.alphabet).substring(1);
	    	alphabet = alphabet.toUpperCase();
	    	
	    	TreeMap treeMap = new TreeMap();
	    	for (Iterator<?> iterator = cc.iterator(); iterator.hasNext(); ) {
	    		MiniContact contact = (MiniContact) iterator.next();
	    		if (contact.getName().length() > 0) {
	    			
		    		contact.getName();
					String firstLetter = contact.getName().substring(0, 1).toUpperCase();
					String key = firstLetter;
		    		if (contact.getName().length() > 1)
		    			key += contact.getName().substring(1);
		    		
					if (!alphabet.contains(firstLetter))
		    			key = "#" + contact.getName();
		    		
		    		String k = key;
		    		for (int n = 1; treeMap.containsKey(k); n++)
		    			k = key + "\u0000" + n;
		    		treeMap.put(k, contact);
	    		}
	    		
	    	}
	    	
			return treeMap;
		}

	    /**
	     * Builds the flat list the adapter shows: each section title String is followed by that
	     * section's contacts, in key order with "#" first. The unknown and pictureless contacts
	     * always go under "#". substring(0, 1) needs non-empty names, and getContacts has already
	     * dropped the empty ones.
	     */
	    protected ArrayList buildSectionedContacts() {
			ArrayList<ContactEntity> contactEntities = getContacts();
	    	ArrayList sectionContacts = new ArrayList();
	    	
	    	TreeMap letter2SectionContacts = new TreeMap();

	    	for (ContactEntity contact : contactEntities) {
	    		String initialLetter = contact.getName().substring(0, 1).toUpperCase();
	    		
	    		if (contact.getId().equals(Group.getUnknownContact(getActivity()).getId()) || contact.getId().equals(Group.getPicturelessContact(getActivity()).getId()))
	    			initialLetter = "#";
	    		else if (!getHostContext().getString(R.string.alphabet).substring(1).toUpperCase().contains(initialLetter)) {
	    			initialLetter = "#";
	    		}
	    		ArrayList letterContacts = (ArrayList) letter2SectionContacts.get(initialLetter);

	    		if (letterContacts == null) {
	    			letterContacts = new ArrayList();
	    		}
	    		
	    		letterContacts.add(contact);
	    		letter2SectionContacts.put(initialLetter, letterContacts);
	    		
	    	}
	    	
	    	for (Iterator iterator = letter2SectionContacts.keySet().iterator(); iterator.hasNext(); ) {
	    		String letter = (String)iterator.next();
	    		ArrayList letterContacts = (ArrayList) letter2SectionContacts.get(letter);

	    		if (letterContacts != null && letterContacts.size() > 0) {
	    			sectionContacts.add(letter);
	    			sectionContacts.addAll(letterContacts);
	    		}
	    			
	    	}
	    	return sectionContacts;
	    }
	   
		/**
		 * Returns contacts in the order of groupContactsByLetter's keys; contacts that share a key
		 * are all kept, in their original order.
		 */
		protected ArrayList getContacts() {
	    	TreeMap treeMap = groupContactsByLetter(ContactCache.getCompiledContacts(getHostContext()));
	    	
	    	ArrayList _contactList = new ArrayList(treeMap.size());
			for (Iterator<?> iterator = treeMap.values().iterator(); iterator.hasNext();) {
				_contactList.add((MiniContact) iterator.next());
			}
			return _contactList;
		}
	    
	    public void setActivatedPosition(int position) {
	        activatedPosition = position;
	    }

	  
	    protected int getContactsProgressString() {
	    	return R.string.main_contact_progress_contacts;
	    }
	    
	    protected int getContactProgressString() {
	    	return R.string.main_contact_progress_contact;
	    }
	    
	    /**
	     * The sections are built on the calling thread. Matching every contact against
	     * friendsArrayList then runs on a new thread, and the results come back through handler.
	     */
	    protected void fbSearch(View view, ArrayList friendsArrayList) {
	    	ProgressBar progressBar = getProgressBar(view);
	    	TextView progressText = getProgressText(view);
	    	ListView listView = (ListView)view.findViewById(R.id.ListViewContacts);
	    	
	    	ArrayList sorted_contacts = buildSectionedContacts();
	    	AdapterSetupHandler handler = new AdapterSetupHandler(this, progressBar, progressText, sorted_contacts, friendsArrayList, listView, view);
	    	
	    	ContactScanTask cst = new ContactScanTask(this, friendsArrayList, handler);
	    	new Thread(cst).start();
	    	
	    }

	    /**
	     * The list is ready: the progress line makes way for it.
	     */
	    void showContactList(View contentView) {
	    	hideProgressBar(contentView);
	    }

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			
			switch (requestCode) {
				case 11:
					if (resultCode == Activity.RESULT_OK) {
						
						String fbuid = data.getStringExtra("fbuid");
						long contactId = data.getLongExtra("ARG_CONTACT_ID", -1);
						
						if (contactId != -1) {
		                    ContactEntity contactEntity = ContactCache.findContactById(getHostContext(), contactId);
		                    ContactPreferences.putStringPref(getHostContext(), contactEntity, "fbuid", fbuid);
		                    ContactPreferences.putLongPref(getHostContext(), contactEntity, "fbLastUpdate", (long) 0);
			                    
		                    ContactResultHandler handler = new ContactResultHandler(this);
		                    FacebookApi.syncContactPhoto(getHostContext(), contactEntity, handler);
			                    
							}
		                    
					}
					break;
			}
		}

		@Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        if (!(activity instanceof ContactAction)) {
	            throw new IllegalStateException("Activity must implement fragment's callbacks.");
	        }
	        callbacks = (ContactAction) activity;
	    }

		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
			setContext(inflater.getContext());
	    	View rootView = inflater.inflate(R.layout.contactlist_main, container, false);

	    	ProgressBar progressBar = getProgressBar(rootView);
	    	getProgressLayout(rootView).setVisibility(View.VISIBLE);
	    	
	    	progressBar.setIndeterminate(true);
	    	TextView progressText = getProgressText(rootView);
	    	progressText.setText(getContactsProgressString());
	    	
	    	// One handler receives both the friend sync and the contact preload, and the list is
	    	// built only after both have reported.
	    	LoadProgressHandler handler = new LoadProgressHandler(this, progressBar, progressText, rootView);

	        FacebookApi.syncFriends(getHostContext(), true, handler);
	        
			ContactPreloadTask contactPreloadTask = new ContactPreloadTask(this, handler);
	    	new Thread(contactPreloadTask).start();

	        return rootView;
	    }

	    @Override
	    public void onDetach() {
	        super.onDetach();

	        // After detach, clicks go to the no-op action instead of the old activity.
	        callbacks = DEFAULT_CALLBACKS;
	    }
	    
	    @Override
	    public void onItemClick(AdapterView parent, View view, int position, long id) {
	    	ContactEntity entity = (ContactEntity) ((ContactListAdapter)parent.getAdapter()).getItem(position);
	        
	        callbacks.onContactChosen(entity);
	    }
	    

	    @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        if (activatedPosition != ListView.INVALID_POSITION) {
	            // Serialize and persist the activated item position.
	            outState.putInt("activated_position", activatedPosition);
	        }
	    }
	    
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			
	        if (savedInstanceState != null && savedInstanceState.containsKey("activated_position")) {
	            setActivatedPosition(savedInstanceState.getInt("activated_position"));
	        }

		}
		
		

}

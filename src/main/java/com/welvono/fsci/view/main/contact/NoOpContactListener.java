package com.welvono.fsci.view.main.contact;

import com.welvono.fsci.model.ContactEntity;

/**
 * Null object, so mCallbacks is never null while detached.
 */
final class NoOpContactListener implements ContactListFragment.Callbacks {
	@Override
	public void onItemSelected(ContactEntity id) {}
}

/*
 * Listener whose onContactSaved ignores every contact it is given.
 */
package com.welvono.fsci.view.main.contact;

import com.welvono.fsci.model.ContactEntity;

final class NoOpContactListener implements ContactListener {
    @Override
    public void onContactSaved(ContactEntity contactEntity) {}
}

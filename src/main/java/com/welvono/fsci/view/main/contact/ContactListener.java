/*
 * Callback through which code hands over a ContactEntity once it has been saved.
 */
package com.welvono.fsci.view.main.contact;

import com.welvono.fsci.model.ContactEntity;

public interface ContactListener {
    void onContactSaved(ContactEntity contactEntity);
}

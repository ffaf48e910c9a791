/*
 * Callback that receives the contact a user picks; NoOpContactAction ignores it.
 */
package com.welvono.fsci.view.facebook;

import com.welvono.fsci.model.ContactEntity;

public interface ContactAction {
    public abstract void onContactChosen(ContactEntity contactentity);
}

/*
 * ContactAction that ignores the chosen contact, for callers that need one but take no action.
 */
package com.welvono.fsci.view.facebook;

import com.welvono.fsci.model.ContactEntity;

final class NoOpContactAction
    implements ContactAction
{

    NoOpContactAction()
    {
    }

    @Override
    public void onContactChosen(ContactEntity contactentity)
    {
    }
}

/*
 * A Callbacks implementation whose onItemSelected does nothing, so selections sent to it have no
 * effect.
 */
package com.welvono.fsci.view.facebook;

import com.welvono.fsci.model.ContactEntity;

final class FacebookWizardFragment$1
    implements com.welvono.fsci.view.facebook.FacebookWizardFragment.Callbacks
{

    @Override
    public void onItemSelected(ContactEntity id)
    {
    }
}

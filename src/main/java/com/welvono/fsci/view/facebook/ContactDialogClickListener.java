/*
 * Click listener for a contact row that clears the row's checkbox and opens a
 * ContactPickerFragment for that contact through the adapter's fragment, with request code 11.
 */
package com.welvono.fsci.view.facebook;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.view.main.facebook.ContactPickerFragment;

class ContactDialogClickListener implements View.OnClickListener {
    ContactDialogClickListener(FBWizardAdapter2 adapter, CheckBox checkbox, ContactEntity contactentity)
    {
        super();
        owner = adapter;
        checkBox = checkbox;
        contact = contactentity;
    }

    @Override
    public void onClick(View view)
    {
        // The click unchecks the box rather than toggling it, and the picker gets mode 1 and this
        // contact's id as its arguments.
        checkBox.setChecked(false);
        ContactPickerFragment picker = new ContactPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_MODE", 1);
        bundle.putLong("ARG_CONTACT_ID", contact.getId());
        picker.setArguments(bundle);
        owner.fragment.startFragmentForResult(picker, 11);
    }

    final FBWizardAdapter2 owner;
    final CheckBox checkBox;
    final ContactEntity contact;
}

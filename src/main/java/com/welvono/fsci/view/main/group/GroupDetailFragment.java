/*
 * Reuses the contact detail fragment unchanged under a group-named type, adding no behaviour.
 */
package com.welvono.fsci.view.main.group;

import com.welvono.fsci.view.main.contact.ContactDetailFragment;

public class GroupDetailFragment extends ContactDetailFragment {


}

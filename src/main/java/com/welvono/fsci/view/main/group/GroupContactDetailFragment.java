/*
 * Reuses the contact edit fragment unchanged under a group-specific type, adding no behaviour.
 */
package com.welvono.fsci.view.main.group;

import com.welvono.fsci.view.main.contact.ContactEditFragment;

public class GroupContactDetailFragment extends ContactEditFragment {

}

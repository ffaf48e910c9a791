/*
 * Variant of ContactListActivity whose usesTabs always answers false.
 */
package com.welvono.fsci.view.main.contact;

public class ContactListSendActivity extends ContactListActivity {
	@Override
	protected boolean usesTabs() {
		return false;
	}
}

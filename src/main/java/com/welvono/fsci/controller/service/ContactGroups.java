/*
 * Reads contact groups from the Android contacts provider and wraps each one as a Group model.
 * getAllGroups lists every row of the groups table, and getGroupsForContact finds one contact's
 * memberships through the data table. getGroupById resolves a single id and sends two sentinel ids
 * to Group's own factories instead of the provider.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.Group;

import java.util.ArrayList;

public class ContactGroups {

	public static ArrayList getAllGroups(Context c) {
		ArrayList groups = new ArrayList<Group>();

		Cursor groupsCursor = c.getContentResolver().query(android.provider.ContactsContract.Groups.CONTENT_URI, null, null, null, null);

		int groupName = groupsCursor.getColumnIndex(android.provider.ContactsContract.Groups.TITLE);
		int idGroup = groupsCursor.getColumnIndex(android.provider.ContactsContract.Groups._ID);

		// Each row becomes Group(id, title), and an empty groups table yields an empty list.
		while (groupsCursor.moveToNext()) {
			String name = groupsCursor.getString(groupName);
			Long id = groupsCursor.getLong(idGroup);

			Group group = new Group(id, name);

			groups.add(group);
		}
		groupsCursor.close();

		return groups;
	}

	public static ArrayList getGroupsForContact(Context c, long contactId) {
		ArrayList<Group> groups = new ArrayList<Group>();

		try {
			// Memberships are stored as data rows, so the query filters by contact id and by the
			// group-membership MIME type, with both values bound through ? placeholders.
			String groupWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			String[] groupWhereParams = new String[] { String.valueOf(contactId), ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE };

			Cursor c2 = c.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, groupWhere, groupWhereParams, null);

			if (c2.moveToFirst()) {
				do {
					FsciLog.logInfo("Group :" + c2.getString(c2.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID)));
					String groupId = c2.getString(c2.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));

					FsciLog.logInfo("Type :" + groupId);

					try {
						// Only the group id is known here, so the name is null. A non-numeric id
						// is skipped without stopping the loop.
						groups.add(new Group(Long.valueOf(groupId), null));
					} catch (Exception e) {
					}

				} while (c2.moveToNext());
			}
			c2.close();
		} catch (Exception e) {
		}

		// If any earlier step throws, the groups collected so far are returned, which may be an
		// empty list.
		return groups;
	}

	public static Group getGroupById(Context c, long groupId) {
		Group group = null;
		// The sentinel ids are not provider rows, so Group builds them without a query.
		if (groupId == Group.PICTURELESS_ID)
			group = Group.getPicturelessContact(c);
		else if (groupId == Group.UNKNOWN_ID)
			group = Group.getUnknownContact(c);
		else {
			String groupWhere2 = ContactsContract.Groups._ID + " = ?";
			String[] groupWhereParams2 = new String[] { String.valueOf(groupId) };
			Cursor c2 = c.getContentResolver().query(android.provider.ContactsContract.Groups.CONTENT_URI, null, groupWhere2, groupWhereParams2, null);

			int groupName = c2.getColumnIndex(android.provider.ContactsContract.Groups.TITLE);
			int idGroup = c2.getColumnIndex(android.provider.ContactsContract.Groups._ID);

			// Stays null when no group has this id.
			if (c2.moveToNext()) {
				String name = c2.getString(groupName);
				Long id = c2.getLong(idGroup);
				group = new Group(id, name);
			}
			c2.close();
		}

		return group;
	}
}

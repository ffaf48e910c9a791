/*
 * Reads contact groups from the Android contacts provider and turns rows into Group objects: all
 * groups, the groups one contact belongs to, or one group by id. Each query opens its own cursor.
 */
package com.welvono.fsci.controller.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.Group;

import java.util.ArrayList;

public class GroupBDDService {

	public static ArrayList<Group> getGroupList(Context context){
		ArrayList<Group> res = new ArrayList<Group>();
		
		ContentResolver cr = context.getContentResolver();
		Cursor groups = cr.query(Groups.CONTENT_URI, null, null, null, null);

		// Column indexes are looked up once so the loop can read every row by position. The query
		// passes no selection, so every row of the Groups table is returned.
		int nameById= groups.getColumnIndex(Groups.TITLE);
		int idById= groups.getColumnIndex(Groups._ID);

		String name;
		Long id;
		while (groups.moveToNext()) {
			name     = groups.getString(nameById);
			id       = groups.getLong (idById);
			res.add(new Group(id, name));
		}
		groups.close();
		
		return res;
	}
	
	public static ArrayList<Group> getGroupsIdFromContactId(Context context, long contactId){
	    ArrayList<Group> res = new ArrayList<Group>();

	    try
	    {
	        // Restricts Data rows to this contact's group-membership rows. For that mime type,
	        // DATA1 holds the _ID of the group in the Groups table.
	        String groupWhere = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE
	        		+ " = ?";
	        String[] groupWhereParams = new String[]{String.valueOf(contactId),
	                GroupMembership.CONTENT_ITEM_TYPE};
	        Cursor groupCur = context.getContentResolver().query(Data.CONTENT_URI, 
	                null, groupWhere, groupWhereParams, null);
	        if (groupCur.moveToFirst())
	        {
	            do
	            {
	                String groupId = groupCur.getString(groupCur.getColumnIndex(GroupMembership.DATA1));
	                LOG.i("Group :"+groupId);
	                String groupId2 = groupCur.getString(groupCur.getColumnIndex(GroupMembership.DATA1));
	                LOG.i("Type :"+groupId2);
	                // Groups are built with only an id and a null name. A DATA1 value that does
	                // not parse as a long is skipped rather than ending the loop.
	                try {
						res.add(new Group(Long.valueOf(groupId2), null));
					} catch (Exception e) {}
	            }while (groupCur.moveToNext());
	        }
	        groupCur.close();
	    }
	    catch(Exception e){
	        return res;
	    }
	    return res;
	}
	
	public static Group getGroupById(Context context, long id){
		Group group = null;
		
		// The two reserved ids get synthetic groups from Group instead of a provider lookup.
		if (id == Group.PICTURELESS_ID){
			group = Group.getPicturelessContact(context);
		}else if (id == Group.UNKNOWN_ID){
			group = Group.getUnknownContact(context);
		}else{
		
			ContentResolver cr = context.getContentResolver();
			Cursor groups = cr.query(Groups.CONTENT_URI, null, Groups._ID + " = ?", new String[]{String.valueOf(id)}, null);

			int nameById= groups.getColumnIndex(Groups.TITLE);
			int idById= groups.getColumnIndex(Groups._ID);

			String name;
			Long rid;
			// Only the first matching row is used. If no row has this _ID, the method returns
			// null.
			if (groups.moveToNext()) {
				name     = groups.getString(nameById);
				rid      = groups.getLong (idById);
				group = new Group(rid, name);
			}
			groups.close();
		}
		return group;
	}
	
	
	
}

/*
 * Walks every phone contact and, for each one with a non-empty stored "fbuid" preference, updates
 * the photo through FacebookApi.updateContactPhoto, passing that contact's last Facebook update
 * time. Context, notification and notification manager all come from the NotificationHandler given
 * at construction. When a notification is present, its text is rewritten with each contact's name
 * before that contact is processed, and it is cancelled once the loop ends.
 */
package com.welvono.fsci.controller.service.facebook2;

import java.util.List;

import android.app.PendingIntent;
import android.content.Intent;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.view.main.contact.ContactListActivity;

class FacebookSyncTask implements Runnable {

	final String account;
	final NotificationHandler service;

	FacebookSyncTask(NotificationHandler service, String account) {
		this.service = service;
		this.account = account;
	}

	@Override
	public void run() {
		

		FsciLog.logDebug("debut silentSync");

		String nom;
		List<MiniContact> listContacts = ContactCache
				.loadPhoneContacts(service.context);
		String fbuid;

		// Pour tous les contacts du téléphone
		for (MiniContact contactEntity : listContacts) {

			// Contacts without a name are skipped, since the name fills the notification text.
			if (contactEntity.getName() == null)
				continue;

			fbuid = ContactPreferences.getStringPref(service.context,
					(ContactEntity) contactEntity, "fbuid", null);
			nom = contactEntity.getName();
			
			// Si un fbuid est trouvé
			if ((fbuid != null) && !fbuid.equals("")) {

				FsciLog.logDebug("fbuid pour " + contactEntity.getName());

				// Mettre à jour la notification
				if (service.notification != null) {

					FsciLog.logDebug("update de notification " + nom);

					CharSequence contentTitle = service.context
							.getString(R.string.app_name);
					CharSequence contentText = String.format(
							service.context
							.getString(R.string.facebookDownloading), nom);

					Intent notificationIntent = new Intent(service.context,
							ContactListActivity.class);

					PendingIntent contentIntent = PendingIntent.getActivity(
							service.context, 0, notificationIntent, 0);

					service.notification.setLatestEventInfo(service.context, contentTitle,
							contentText, contentIntent);
					// Id 1 is the same id the sync notification was posted with, so this replaces
					// it in place rather than adding another.
					service.notificationManager.notify(1, service.notification);
				}

				try {

					// A contact never synced before reads as 0 here.
					long lastUpdate = ContactPreferences.getLongPref(service.context, contactEntity, "fbLastUpdate", 0l);
					FacebookApi.updateContactPhoto(service.context, account, fbuid,
							contactEntity, false, null,
							lastUpdate);

				} catch (Exception e) {
					// A failure for one contact is logged and the loop carries on with the rest.
					FsciLog.logError("erreur sur synchro", e);
					continue;
				}
			}
		}

		// Fin de la notification
		if (service.notification != null) {
			// Only cancelled when a notification exists, matching the updates above.
			service.notificationManager.cancel(1);
		}
	
	}

}

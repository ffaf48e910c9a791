/*
 * Builds CallEventDetail objects for incoming numbers, missed calls, contacts and groups, and
 * chooses the bitmap to show for each of them. A number is matched against the compiled contacts,
 * and then fillGroups attaches the contact's groups plus the unknown or pictureless pseudo-group.
 * getUpdateBitmap uses those pseudo-groups to choose between the unknown picture, the best group
 * picture and the contact's own picture. Full-size loads try the current orientation's file, then
 * the other orientation, then a bundled drawable, while thumbnails are scaled to a 64dp square.
 * decodeOptions and the cached pictureless thumbnail are static and shared by every call.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.model.MissedCall;
import com.welvono.fsci.model.MissedCallEvent2;

import java.io.File;
import java.util.ArrayList;

public class ContactBitmapService {

	/**
	 * Pictureless thumbnail, decoded on first use by getPicturelessBitmap and kept until
	 * clearThumbnailCache sets it back to null.
	 */
	private static Bitmap thumbnailCache;
	private static Bitmap fallbackCache;
	/**
	 * Used by every direct decodeFile and decodeResource call here. RGB_565 stores 2 bytes per
	 * pixel with no alpha, compared with 4 bytes for ARGB_8888.
	 */
	static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	static {
		decodeOptions.inInputShareable = false;
		decodeOptions.inPurgeable = false;
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/**
	 * Converts 64dp to pixels and rounds to nearest: density 2.0 gives 128.5, which becomes 128,
	 * and density 1.5 gives 96.5, which becomes 96.
	 */
	public static int getThumbnailSize(Context context) {
		// Get the screen's density scale
		final float scale = context.getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (64 * scale + 0.5f);
	}

	/**
	 * Dispatches on the runtime type. Any other entity type, or null, fails both instanceof tests
	 * and yields null.
	 */
	public static CallEventDetail createEvent(Context context, ContactEntity entity) {
		if (entity instanceof MiniContact) {
			return ContactBitmapService.createContactEvent(context, (MiniContact) entity);
		}

		else if (entity instanceof Group) {
			return ContactBitmapService.createGroupEvent(context, (Group) entity);
		}

		return null;
	}

	/**
	 * A Group always yields a bitmap because it falls back to the pictureless thumbnail. A
	 * MiniContact can yield null when decoding its file fails.
	 */
	public static Bitmap getEntityBitmap(Context context, ContactEntity entity) {
		if (entity instanceof MiniContact) {
			MiniContact contact = (MiniContact) entity;
			return loadContactThumbnail(context, contact);
		} else if (entity instanceof Group) {
			Group group = (Group) entity;
			return loadGroupThumbnail(context, group);
		}

		return null;
	}

	/**
	 * Tries the current-orientation file, then the landscape file (isPortrait false), then the
	 * bundled unknown drawable. If a file exists but cannot be decoded, decodeFile returns null
	 * and the drawable fallback is not tried.
	 */
	private static Bitmap loadUnknownBitmap(Context context, boolean isPortrait) {
		System.gc();
		String fileName = Group.getUnknownContact(context).getFilePath(context, isPortrait);
		Bitmap cacheBitmap = null;
		if (new File(fileName).exists()) {
			cacheBitmap = BitmapFactory.decodeFile(fileName, decodeOptions);
		}else{
			fileName = Group.getUnknownContact(context).getFilePath(context, false);
			if (new File(fileName).exists()) {
				cacheBitmap = BitmapFactory.decodeFile(fileName, decodeOptions);
			}else{
				return BitmapFactory.decodeResource(context.getResources(), R.drawable.unknown_p, decodeOptions);
			}			
		}

		return cacheBitmap;
	}

	/**
	 * The order of checks matters: unknown-group membership is tested before pictureless
	 * membership. Only the contact branch reports elapsed time, measured from the logTick at the
	 * start.
	 */
	public static Bitmap getUpdateBitmap(Context context, CallEventDetail callEventDetail) {
		FsciLog.logTick();
		boolean isPortrait = isPortrait(context);

		Bitmap returnBitmap = null;

		if (callEventDetail == null) {
			returnBitmap = null;
		}

		else if (callEventDetail.containsGroup(Group.getUnknownContact(context))) {
			returnBitmap = loadUnknownBitmap(context, isPortrait);
		}

		else if (callEventDetail.containsGroup(Group.getPicturelessContact(context))) {
			returnBitmap = loadBestGroupBitmap(context, callEventDetail);
		}

		else {
			returnBitmap = loadContactBitmap(context, callEventDetail, isPortrait);
			Analytics.trackEvent(context, "CAT_CONTACT_SERVICE", "getUpdateBitmap", FsciLog.logElapsedTime());
		}

		return returnBitmap;
	}

	/**
	 * Returns the contact's file for the current orientation, else the file for the other
	 * orientation, else the photo already held in getBetterDatas. Returns null if there is no
	 * contact or none of these exist.
	 */
	private static Bitmap loadContactBitmap(Context context, CallEventDetail callEventDetail, boolean isPortrait) {
		MiniContact mainContact = callEventDetail.getContact();
		if (mainContact == null) {
			return null;
		}

		String fileName = mainContact.getFilePath(context, isPortrait);
		Bitmap cacheBitmap = null;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The full display size is the sampling target, so decoded files are reduced only as far
		// as the screen needs.
		Rect requiredRect = new Rect(0, 0, display.getWidth(), display.getHeight());

		if (fileName == null || !new File(fileName).exists()) {
			fileName = mainContact.getFilePath(context, !isPortrait);
			if (fileName == null || !new File(fileName).exists()) {
				if (callEventDetail.getBetterDatas() != null)
					cacheBitmap = callEventDetail.getBetterDatas();
			} else {
				cacheBitmap = BitmapUtils.decodeSampledFile(fileName, requiredRect);
			}
		} else {
			cacheBitmap = BitmapUtils.decodeSampledFile(fileName, requiredRect);
		}
		return cacheBitmap;
	}

	/**
	 * Same chain as loadUnknownBitmap, using the pictureless group's files and the pictureless
	 * drawable.
	 */
	private static Bitmap loadFallbackBitmap(Context context, boolean isPortrait) {
		String fileName = Group.getPicturelessContact(context).getFilePath(context, isPortrait);
		Bitmap cacheBitmap = null;
		if (new File(fileName).exists()) {
			cacheBitmap = BitmapFactory.decodeFile(fileName, decodeOptions);
		}else{
			fileName = Group.getPicturelessContact(context).getFilePath(context, false);
			if (new File(fileName).exists()) {
				cacheBitmap = BitmapFactory.decodeFile(fileName, decodeOptions);
			}else{
				return BitmapFactory.decodeResource(context.getResources(), R.drawable.pictureless_p, decodeOptions);
			}			
		}
		return cacheBitmap;
	}

	public static CallEventDetail createGroupEvent(Context context, Group group) {
		CallEventDetail returnEvent = new CallEventDetail();

		// Synthetic contact that carries the group's name, so the event has a contact and a
		// display name.
		MiniContact loadingContact = new MiniContact("123", group.getName(), Long.valueOf(-3));
		returnEvent.setContact(loadingContact);

		ArrayList<Group> groups = new ArrayList<Group>();
		// With the pictureless pseudo-group present, getUpdateBitmap takes the best-group branch.
		// Because findGroupWithPicture keeps the later entry on equal priority, the real group
		// wins ties.
		groups.add(Group.getPicturelessContact(context));
		groups.add(group);
		returnEvent.setGroups(groups);

		return returnEvent;
	}

	public static CallEventDetail createContactEvent(Context context, MiniContact contact) {
		CallEventDetail returnEvent = new CallEventDetail();

		returnEvent.setNumber(contact.getNumber());
		returnEvent.setContact(contact);
		// Must run before fillGroups, because hasAnyPhoto counts getBetterDatas when deciding
		// whether to add the pictureless group. The photo is sized to a square of the longer
		// screen side.
		returnEvent.setBetterDatas(ContactCache.loadContactPhoto(context, contact.getId(), true, getSquareScreenRect(context)));
		fillGroups(context, returnEvent);
		return returnEvent;
	}

	/*
	 * missed calls
	 */
	public static CallEventDetail createMissedCallEvent(Context context, MissedCall missedCall) {
		// createCallEvent already matches the contact and fills the groups; this method then adds
		// the missed flag and the call date.
		CallEventDetail returnEvent = createCallEvent(context, missedCall.getNumber());
		returnEvent.setMissedCall(true);
		returnEvent.setNumber(missedCall.getNumber());
		returnEvent.setDate(missedCall.getDate());
		return returnEvent;
	}

	public static CallEventDetail createCallEvent(Context context, String number) {
		FsciLog.logTick();

		CallEventDetail returnEvent = new CallEventDetail();
		returnEvent.setNumber(number);
		// Must precede fillGroups, which relies on whether a contact was found: a null contact
		// produces the unknown group.
		matchContacts(context, number, returnEvent);

		fillGroups(context, returnEvent);

		Analytics.trackEvent(context, "CAT_CONTACT_SERVICE", "getCallEventFromPhone", FsciLog.logElapsedTime());
		return returnEvent;
	}

	public static MissedCallEvent2 createMissedCallsSummary(Context context, MissedCall[] missedCalls) {
		MissedCallEvent2 returnEvent = new MissedCallEvent2();
		returnEvent.setMissedCalls(context, missedCalls);
		return returnEvent;
	}

	/**
	 * No contact gives a list holding only the unknown group. Otherwise the contact's groups are
	 * used, and the pictureless group is appended when neither check finds a picture. The append
	 * modifies the list returned by getGroupsForContact.
	 */
	private static void fillGroups(Context context, CallEventDetail returnEvent) {
		if (returnEvent.getContact() == null) {
			ArrayList<Group> groups = new ArrayList<Group>();
			groups.add(Group.getUnknownContact(context));
			returnEvent.setGroups(groups);
		} else {
			boolean isHdPicture = hasAnyPhoto(context, returnEvent);
			boolean isBasicPicture = hasPhotoFile(context, returnEvent);
			ArrayList<Group> contactGroups = ContactGroups.getGroupsForContact(context, returnEvent.getContact().getId());
			returnEvent.setGroups(contactGroups);
			if (!(isHdPicture || isBasicPicture)) {
				returnEvent.getGroups().add(Group.getPicturelessContact(context));
			}
		}
	}

	/**
	 * True only when getVideoFileName returns a path and that file exists.
	 */
	private static boolean hasPhotoFile(Context context, CallEventDetail callEvent) {
		boolean isBasicPicture = false;
		String filePath = callEvent.getContact().getVideoFileName(context);
		if (filePath != null) {
			File defaultFile = new File(filePath);
			if (defaultFile.exists()) {
				isBasicPicture = true;
			}
		}
		return isBasicPicture;
	}

	/**
	 * Requires a non-null contact. Returns false only when both orientation files are missing and
	 * no better data is set.
	 */
	private static boolean hasAnyPhoto(Context context, CallEventDetail callEvent) {
		boolean hasAnyPhoto = true;
		MiniContact contact = callEvent.getContact();
		String fileName = contact.getFilePath(context, true);
		if (fileName == null || !(new File(fileName).exists())) {
			fileName = contact.getFilePath(context, false);
			if (fileName == null || !(new File(fileName).exists())) {
				if (callEvent.getBetterDatas() == null)
					hasAnyPhoto = false;
			}
		}
		return hasAnyPhoto;
	}

	/**
	 * Full decode with no sampling, current orientation first and then the other. Returns null
	 * when neither file exists.
	 */
	private static Bitmap loadGroupPicture(Context context, Group group) {
		boolean isPortrait = isPortrait(context);
		String fileName = group.getFilePath(context, isPortrait);
		Bitmap cacheBitmap = null;

		if (fileName == null || !new File(fileName).exists()) {
			fileName = group.getFilePath(context, !isPortrait);
			if (fileName == null || !new File(fileName).exists())
				cacheBitmap = null;
			else
				cacheBitmap = BitmapFactory.decodeFile(fileName, decodeOptions);
		} else {
			cacheBitmap = BitmapFactory.decodeFile(fileName, decodeOptions);
		}
		return cacheBitmap;
	}

	/**
	 * Fallback order: the portrait file scaled to a thumbnail, then the contact photo loaded at
	 * thumbnail size, then the picture of the best group. Choosing the pictureless group marks the
	 * contact pictureless as a side effect.
	 */
	private static Bitmap loadContactThumbnail(Context context, MiniContact contact) {
		String fileName = contact.getFilePath(context, true);
		Bitmap cacheBitmap = null;
		if (fileName != null && new File(fileName).exists()) {
			cacheBitmap = decodeScaledFile(context, fileName, contact);
		} else {
			int side = getThumbnailSize(context);
			cacheBitmap = ContactCache.loadContactPhoto(context, contact.getId(), false, new Rect(0, 0, side, side));
			if (cacheBitmap == null) {
				// no own picture: fall back to the picture of the contact's best group
				CallEventDetail callEventDetail = new CallEventDetail();
				callEventDetail.setNumber(contact.getNumber());
				callEventDetail.setContact(contact);
				fillGroups(context, callEventDetail);
				// A null group is acceptable here, because loadGroupThumbnail then returns the
				// pictureless thumbnail.
				Group group = findGroupWithPicture(context, callEventDetail);
				if (group != null && group.getId() == Group.PICTURELESS_ID) {
					contact.setPictureless(true);
				}
				cacheBitmap = loadGroupThumbnail(context, group);
			}
		}
		return cacheBitmap;
	}

	/**
	 * Reads only the portrait file. On any miss it returns the shared cached thumbnail, so the
	 * same instance can reach many callers.
	 */
	private static Bitmap loadGroupThumbnail(Context context, Group group) {
		String fileName = null;
		Bitmap cacheBitmap = null;
		if (group != null) {
			fileName = group.getFilePath(context, true);
			if (fileName != null) {
				File file = new File(fileName);
				if (file.exists()) {
					cacheBitmap = decodeScaledFile(context, fileName, group);
				}
			}
		}
		return cacheBitmap == null ? getPicturelessBitmap(context) : cacheBitmap;
	}

	private static Bitmap getPicturelessBitmap(Context context) {
		if (thumbnailCache == null) {
			thumbnailCache = BitmapFactory.decodeResource(context.getResources(), R.drawable.pictureless_t, decodeOptions);
		}
		return thumbnailCache;
	}

	/**
	 * Scales to fit a square of getThumbnailSize, keeping the aspect ratio. With side 128, a
	 * 300x200 decode becomes 128x85, since the compound assignment truncates 85.33 to int. A
	 * longer side within the limit keeps the decoded size. Returns null when decoding
	 * fails, and the sampled source is recycled after scaling unless it is itself returned.
	 */
	private static Bitmap decodeScaledFile(Context context, String fileName, ContactEntity entity) {
		int width = 0, height = 0;
		Bitmap returnBitmap = null;
		Bitmap bitmap = null;
		int side = getThumbnailSize(context);

		try {
			returnBitmap = BitmapUtils.decodeSampledFile(fileName, new Rect(0, 0, side, side));
			height = returnBitmap.getHeight();
			width = returnBitmap.getWidth();

			if (width >= height && width > side) {
				height *= ((double) side / width);
				width = side;
			} else if (height > width && height > side) {
				width *= ((double) side / height);
				height = side;
			}

		} catch (Exception e) {
			FsciLog.logError("erreur BitmapFactory.decodeFile(", e);
			return null;
		}
		try {
			bitmap = Bitmap.createScaledBitmap(returnBitmap, width, height, true);
			if (returnBitmap != null && returnBitmap != bitmap && !returnBitmap.isRecycled()) {
				returnBitmap.recycle();
			}
		} catch (Exception e) {
			FsciLog.logError("erreur createScaledBitmap", e);
		}

		return bitmap;
	}

	/**
	 * Uses the longer screen side for both dimensions, so a 480x800 display gives 800x800 whatever
	 * the orientation.
	 */
	private static Rect getSquareScreenRect(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int max = Math.max(display.getWidth(), display.getHeight());
		return new Rect(0, 0, max, max);
	}

	public static void clearThumbnailCache() {
		thumbnailCache = null;
	}

	public static void clearFallbackCache() {
		fallbackCache = null;
	}

	/**
	 * Each flag shows its icon (VISIBLE) or removes it from the layout (GONE). The panel must
	 * contain all six view ids.
	 */
	public static void setMiniIcons(View panel, boolean pHasPicture, boolean pHasVideo, boolean pIsFacebook, boolean pIsBlocked, boolean pIsIgnored, boolean pHasTheme) {

		ImageView imageViewFacebook = (ImageView) panel.findViewById(R.id.MiniIconFacebook);
		imageViewFacebook.setVisibility(pIsFacebook ? View.VISIBLE : View.GONE);

		ImageView imageViewBlocked = (ImageView) panel.findViewById(R.id.MiniIconBlocked);
		imageViewBlocked.setVisibility(pIsBlocked ? View.VISIBLE : View.GONE);

		ImageView imageViewPicture = (ImageView) panel.findViewById(R.id.MiniIconPicture);
		imageViewPicture.setVisibility(pHasPicture ? View.VISIBLE : View.GONE);

		ImageView imageViewVideo = (ImageView) panel.findViewById(R.id.MiniIconVideo);
		imageViewVideo.setVisibility(pHasVideo ? View.VISIBLE : View.GONE);

		ImageView imageViewTheme = (ImageView) panel.findViewById(R.id.MiniIconTheme);
		imageViewTheme.setVisibility(pHasTheme ? View.VISIBLE : View.GONE);

		ImageView imageViewIgnored = (ImageView) panel.findViewById(R.id.MiniIconIgnored);
		imageViewIgnored.setVisibility(pIsIgnored ? View.VISIBLE : View.GONE);
	}

	/**
	 * Compares the default display's current size: 480x800 is portrait, 800x480 is landscape, and
	 * equal sides give the square value.
	 */
	public static int getScreenOrientation(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display dp = wm.getDefaultDisplay();
		if (dp.getWidth() == dp.getHeight()) {
			return Configuration.ORIENTATION_SQUARE;
		} else if (dp.getWidth() < dp.getHeight()) {
			return Configuration.ORIENTATION_PORTRAIT;
		} else {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
	}

	public static boolean isPortrait(Context context) {
		int orientation = getScreenOrientation(context);

		return (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == 3);
	}

	/**
	 * Scans every compiled contact. Among the matches, the last one with a video file wins, then
	 * the last with a preview file, then the last whose photo loaded, and otherwise the last
	 * match. A null number matches nothing and leaves the contact null.
	 */
	private static void matchContacts(Context context, String number, CallEventDetail returnEvent) {
		MiniContact contact = null, contactDetailed = null, contactVideoUnderlined = null, contactPictureUnderlined = null;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// When pShowLowRes is on (the default), the photo is loaded for each match that lacks a
		// preview file, and the last photo loaded becomes the event's better data.
		boolean reloadContactImage = prefs.getBoolean("pShowLowRes", true);
		ArrayList<MiniContact> allContacts = ContactCache.getCompiledContacts(context);

		FsciLog.logInfo("je cherche les contacts qui correspondent a " + number);
		String digitsOnly = AppUtils.digitsOnly(number);
		boolean foundSomeContact = false;
		for (MiniContact contactEntity : allContacts) {
			if (number == null)
				continue;
			boolean bestContactMatch = AppUtils.digitsOnly(contactEntity.getNumber()).equals(digitsOnly);
			// A match needs equal digit-only strings or a PhoneNumberUtils.compare result of true,
			// which tolerates formatting differences.
			boolean equalsPhoneNumber = PhoneNumberUtils.compare(number, contactEntity.getNumber());
			if (bestContactMatch || equalsPhoneNumber) {
				FsciLog.logInfo("j'ai trouve un contact qui correspond");
				foundSomeContact = true;
				if (contactEntity.hasPreviewFile(context))
					contactDetailed = contactEntity;
				if (contactEntity.hasVideoFile(context))
					contactVideoUnderlined = contactEntity;
				if (reloadContactImage && !contactEntity.hasPreviewFile(context)) {
					Bitmap image = ContactCache.loadContactPhoto(context, Long.valueOf(contactEntity.getId()), true, getSquareScreenRect(context));
					if (image != null) {
						returnEvent.setBetterDatas(image);
						contactPictureUnderlined = contactEntity;
					}
				}
				contact = contactEntity;
			}
		}
		if (contactVideoUnderlined != null)
			contact = contactVideoUnderlined;
		else if (contactDetailed != null)
			contact = contactDetailed;
		else if (contactPictureUnderlined != null)
			contact = contactPictureUnderlined;

		FsciLog.logInfo("fin de recherche : " + contact);
		if (!foundSomeContact)
			FsciLog.logInfo("je n'ai pas trouve un contact qui correspond");

		returnEvent.setContact(contact);
	}

	/**
	 * Uses the highest-priority group whose picture decodes, decoding that picture a second time.
	 * Otherwise it uses the pictureless fallback chain.
	 */
	private static Bitmap loadBestGroupBitmap(Context context, CallEventDetail callEventDetail) {

		Bitmap returnBitmap = null;

		Group highestPriorityGroup = findGroupWithPicture(context, callEventDetail);
		if (highestPriorityGroup != null)
			returnBitmap = loadGroupPicture(context, highestPriorityGroup);

		if (returnBitmap == null) {
			returnBitmap = loadFallbackBitmap(context, isPortrait(context));
		}

		return returnBitmap;
	}

	/**
	 * Only groups whose picture decodes qualify. Starting at MIN_VALUE lets any priority qualify,
	 * and >= keeps the last of equal priorities. For priorities 2, 7 and 7 with pictures, the
	 * third is chosen. Returns null if no group qualifies.
	 */
	private static Group findGroupWithPicture(Context context, CallEventDetail callEventDetail) {
		ArrayList<Group> contactGroups = callEventDetail.getGroups();

		Group highestPriorityGroup = null;
		int highestPriority = 0;

		highestPriority = Integer.MIN_VALUE;

		for (Group group : contactGroups) {
			Bitmap bitmap = loadGroupPicture(context, group);
			if (bitmap != null) {
				if (group.getPriority() >= highestPriority) {
					highestPriority = group.getPriority();
					highestPriorityGroup = group;
				}
			}

		}
		return highestPriorityGroup;
	}

	/**
	 * Same selection, but a group qualifies when it has a non-null video file name. The file's
	 * existence is not checked.
	 */
	public static Group findPriorityGroup(Context context, CallEventDetail callEventDetail) {
		ArrayList<Group> contactGroups = callEventDetail.getGroups();

		Group highestPriorityGroup = null;
		int highestPriority = 0;

		highestPriority = Integer.MIN_VALUE;

		for (Group group : contactGroups) {
			if (group.getVideoFileName(context) == null)
				continue;
			if (group.getPriority() >= highestPriority) {
				highestPriority = group.getPriority();
				highestPriorityGroup = group;
			}
		}
		return highestPriorityGroup;
	}

	/**
	 * Same selection, but a group qualifies when it has a stored pContactTheme preference.
	 */
	public static Group findThemedGroup(Context context, CallEventDetail callEventDetail) {
		ArrayList<Group> contactGroups = callEventDetail.getGroups();

		Group highestPriorityGroup = null;
		int highestPriority = Integer.MIN_VALUE;

		for (Group group : contactGroups) {
			String getStringPref = ContactPreferences.getStringPref(context, group, "pContactTheme", null);
			if (getStringPref == null)
				continue;
			if (group.getPriority() >= highestPriority) {
				highestPriority = group.getPriority();
				highestPriorityGroup = group;
			}
		}
		return highestPriorityGroup;
	}

}

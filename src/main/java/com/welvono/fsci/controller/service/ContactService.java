/*
 * Turns a phone number, a forced contact or a forced group into a CallEvent holding the matched
 * contact and its groups, then chooses images for it. Full-screen images go through
 * getUpdateBitmap: unknown callers get the unknown image, and contacts marked pictureless get the
 * highest-priority group image. Other contacts get their own file for the current orientation,
 * then the other orientation, then an address-book photo. Thumbnails follow a similar chain but
 * are scaled to 64dp. Decoding shares the static opt, and the pictureless thumbnail is decoded
 * once and kept in a static field that recycleBitmap leaves alone.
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
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.controller.tool.Tool;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.model.MissedCall;
import com.welvono.fsci.model.MissedCallEvent;

import java.io.File;
import java.util.ArrayList;

public class ContactService {

	/**
	 * Decoded lazily by getPicturelessThumbnail and shared by every caller, so it is reset with
	 * updatePicturelessBitmap rather than recycled.
	 */
	private static Bitmap picturelessThumbnail;
	private static Bitmap unknownThumbnail;
	/**
	 * Shared decode options. With purgeable and input-shareable off, decoded pixels stay in memory
	 * instead of being tied to the source data.
	 */
	static BitmapFactory.Options opt = new BitmapFactory.Options();

	static {
		opt.inInputShareable = false;
		opt.inPurgeable = false;
	}

	/**
	 * Recycles the bitmap unless it is one of the shared cached ones. It always returns null, so
	 * callers can write b = recycleBitmap(b).
	 */
	public static Bitmap recycleBitmap(Bitmap pBitmap) {
		if (pBitmap != null) {
			if ((!pBitmap.isRecycled()) && (pBitmap != picturelessThumbnail)
					&& (pBitmap != unknownThumbnail)) {
				pBitmap.recycle();
			}
			pBitmap = null;
		}
		return pBitmap;
	}

	/**
	 * Each flag shows or hides one status icon, and GONE makes hidden icons take no space. The
	 * view must contain all six ids; otherwise findViewById returns null and the call throws.
	 */
	public static void updateContactViewFromBoolean(View v, boolean hasPicture,
			boolean hasVideo, boolean isFacebookSync, boolean isBlocked,
			boolean isIgnored, boolean hasTheme) {

		ImageView miniIconFacebook = (ImageView) v.findViewById(R.id.MiniIconFacebook);
		miniIconFacebook.setVisibility(isFacebookSync ? View.VISIBLE : View.GONE);

		ImageView miniIconBlocked = (ImageView) v.findViewById(R.id.MiniIconBlocked);
		miniIconBlocked.setVisibility(isBlocked ? View.VISIBLE : View.GONE);

		ImageView miniIconPicture = (ImageView) v.findViewById(R.id.MiniIconPicture);
		miniIconPicture.setVisibility(hasPicture ? View.VISIBLE : View.GONE);

		ImageView miniIconVideo = (ImageView) v.findViewById(R.id.MiniIconVideo);
		miniIconVideo.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

		ImageView miniIconTheme = (ImageView) v.findViewById(R.id.MiniIconTheme);
		miniIconTheme.setVisibility(hasTheme ? View.VISIBLE : View.GONE);

		ImageView miniIconIgnored = (ImageView) v.findViewById(R.id.MiniIconIgnored);
		miniIconIgnored.setVisibility(isIgnored ? View.VISIBLE : View.GONE);
	}

	/**
	 * Dispatches on the concrete type; any other type, or null, yields null.
	 */
	public static Bitmap getThumbnailFromContactEntity(Context context, ContactEntity contact) {
		return (contact instanceof MiniContact) ? getThumbnailFromContact(context, (MiniContact) contact)
				: (contact instanceof Group) ? getThumbnailFromGroup(context, (Group) contact) : null;
	}

	/**
	 * A missing group, a missing file or a failed decode all end in the shared pictureless
	 * thumbnail, so this returns null only if that resource cannot be decoded.
	 */
	private static Bitmap getThumbnailFromGroup(Context context, Group group) {
		Bitmap res = null;

		if (group != null) {
			String fileNamePortrait = group.getFileName(context, true);
			if (fileNamePortrait != null && new File(fileNamePortrait).exists()) {
				res = getThumbnailFromPortraitPicture(context, fileNamePortrait, group);
			}
		}

		if (res == null) {
			res = getPicturelessThumbnail(context);
		}

		return res;
	}

	private static Bitmap getPicturelessThumbnail(Context context) {
		if(picturelessThumbnail == null) {
			picturelessThumbnail = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.pictureless_t, opt);
		}
		return picturelessThumbnail;
	}

	/**
	 * Falls back from the portrait file, to the address-book photo, to the best group image. A
	 * portrait file that fails to decode returns null without trying the others.
	 */
	private static Bitmap getThumbnailFromContact(Context context,
			MiniContact contact) {
		Bitmap betterData = null;

		String fileNamePortrait = contact.getFileName(context, true);

		if (fileNamePortrait != null && new File(fileNamePortrait).exists()) {
			betterData = getThumbnailFromPortraitPicture(context, fileNamePortrait, contact);

		} else {
			/* Image du contact dans le carnet d'adresse */
			betterData = ContactBDDService.getPhotoFromContactId(context, contact.getId(), false);
			
			if(betterData == null) {
				// A throwaway CallEvent lets setGroupsFromContact and the priority search run for
				// a thumbnail. Marking the contact pictureless here is what ContactCacheService
				// reads afterwards to store its flag file.
				CallEvent res = new CallEvent();
				res.setNumber(contact.getPhone());
				res.setContact(contact);
				setGroupsFromContact(context, res);
				Group g = getPriorityGroupFromGroupsForBitmap(context, res);
				if(g != null && g.getId() == Group.PICTURELESS_ID) {
					contact.setPicturelessContact(true);
				}
				// When no group has an image, g is null and this still yields the pictureless
				// thumbnail.
				betterData = getThumbnailFromGroup(context, g);
			}

		}

		return betterData;
	}

	private static Bitmap getThumbnailFromPortraitPicture(Context context,
			String fileNamePortrait, ContactEntity contact) {
		Bitmap bitmapRes = null;

		try {
			Bitmap bitmap = BitmapFactory.decodeFile(fileNamePortrait, opt);

			final float scale = context.getResources().getDisplayMetrics().density;
			// The longer side is capped at 64dp in pixels, rounded. At density 2.0, max is 128, so
			// a 400x300 image becomes 128x96 (ratio 0.32). Images within the cap, or with equal
			// sides, keep their size.
			int max = (int) (64 * scale + 0.5f);
			int h = bitmap.getHeight();
			int w = bitmap.getWidth();

			if (w > h && w > max) {
				double ratio = (double) max / w;
				w = max;
				h = ((int) (h * ratio));

			} else if (h > w && h > max) {
				double ratio = (double) max / h;
				h = max;
				w = ((int) (w * ratio));
			}

			try {
				bitmapRes = Bitmap.createScaledBitmap(bitmap, w, h, true);
				// createScaledBitmap can hand back the same bitmap when the size is unchanged, so
				// the source is recycled only when a new one was made.
				if (bitmap != null && bitmap != bitmapRes && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				LOG.e("erreur createScaledBitmap", e);
			}
		} catch (Exception e) {
			// A failed decode gives a null bitmap, whose getHeight throws, so the method returns
			// null.
			LOG.e("erreur BitmapFactory.decodeFile(", e);
		}

		return bitmapRes;
	}

	public static CallEvent getCallEventFromPhone(Context context, String incomingNumber) {
		LOG.tick();
		/* Donnees de l'appel entrant, correspondance au annuaire */
		CallEvent res = new CallEvent();
		res.setNumber(incomingNumber);
		// getContactFromPhone may store an address-book photo in betterDatas. setGroupsFromContact
		// must see that photo to decide pictureless, so it has to run second.
		getContactFromPhone(context, incomingNumber, res);
		setGroupsFromContact(context, res);

		GAService.trackTiming(context, "CAT_CONTACT_SERVICE", "getCallEventFromPhone", LOG.tack());
		return res;
	}

	public static CallEvent getCallEventFromForcedGroup(Context context, Group group) {
		CallEvent res = new CallEvent();

		res.setContact(new MiniContact("123", group.getName(), (long) -3));
		// The pictureless group is included so getUpdateBitmap takes the group branch and picks
		// the higher-priority image of the two groups.
		ArrayList<Group> al = new ArrayList<Group>();
		al.add(Group.getPicturelessContact(context));
		al.add(group);
		res.setGroups(al);
		
		return res;
	}

	public static CallEvent getCallEventFromForcedContact(Context context, MiniContact contact) {
		CallEvent res = new CallEvent();

		res.setNumber(contact.getPhone());
		res.setContact(contact);
		// The photo is stored before groups are set, so hasContactABitmap counts it and the
		// contact is not put in the pictureless group.
		res.setBetterDatas(ContactBDDService.getPhotoFromContactId(context, contact.getId(), true));
		setGroupsFromContact(context, res);

		return res;
	}

	private static void setGroupsFromContact(Context context, CallEvent res) {
		// No matched contact means only the unknown group, which getUpdateBitmap checks first.
		if (res.getContact() == null) {
			ArrayList<Group> al = new ArrayList<Group>();
			al.add(Group.getUnknownContact(context));
			res.setGroups(al);
		} else {
			boolean hasPic =  hasContactABitmap(context, res);
			boolean hasVideo = hasContactAVideo(context, res);
			
			res.setGroups(GroupBDDService.getGroupsIdFromContactId(context, res.getContact().getId()));
			
			// Appends to the list from GroupBDDService, so that list must accept add. This marker
			// routes getUpdateBitmap and thumbnails to group images.
			if(!hasPic && !hasVideo) {
				res.getGroups().add(Group.getPicturelessContact(context));
			}
		}
	}

	private static boolean hasContactAVideo(Context context, CallEvent res) {
		String videoFileName = res.getContact().getVideoFileName(context);
		if (videoFileName != null && new File(videoFileName).exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when a portrait file, a non-portrait file or an already loaded address-book photo
	 * exists. Files are only checked for existence, not decoded.
	 */
	private static boolean hasContactABitmap(Context context, CallEvent res) {
		MiniContact contact = res.getContact();
		String fileName = contact.getFileName(context, true);
		if ((fileName != null && new File(fileName).exists()) == false) {
			fileName = contact.getFileName(context, false);
			if ((fileName != null && new File(fileName).exists()) == false
					&& res.getBetterDatas() == null) {
				return false;
			}
		}
		return true;
	}

	private static void getContactFromPhone(Context mContext,
			String incomingNumber, CallEvent callEvent) {
		MiniContact resMiniContact = null;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Defaults to true, so low-resolution address-book photos are fetched unless the
		// preference is false.
		boolean showLowRes = sp.getBoolean("pShowLowRes", true);
		boolean found = false;

		/* Chargement des Contacts dans un ArrayList<Contacts> */
		ArrayList<MiniContact> compiledContacts = ContactBDDService
				.getContactsWithPhone(mContext);
		LOG.i("je cherche les contacts qui correspondent a " + incomingNumber);

		/* Comparaison du numero entrant et des numeros dans le carnet */
		MiniContact betterGName = null;
		MiniContact ultraGName = null;
		MiniContact uberGName = null;

		final String incomingNumberSimple = Tool.simplify(incomingNumber);

		// Every contact is compared, so with several matches the last one wins unless a later rule
		// picks another. A null incoming number matches nothing and leaves the contact null.
		for (MiniContact mc : compiledContacts) {
			if(incomingNumber != null) {
				String mcphone = Tool.simplify(mc.getPhone());
				// Matches either on simplified digits or through PhoneNumberUtils.compare, which
				// compares numbers loosely.
				if (mcphone.equals(incomingNumberSimple)
						|| PhoneNumberUtils.compare(incomingNumber, mc.getPhone())) {
					found = true;
					LOG.i("j'ai trouv\u00ef\u00bf\u00bd un contact qui correspond");
	
					if (mc.isImageAvailable(mContext)) {
						ultraGName = mc;
					}
					if (mc.isVideoAvailable(mContext)) {
						uberGName = mc;
					}
	
					resMiniContact = mc;
	
					/* Showing low res image */
					if (showLowRes && !mc.isImageAvailable(mContext)) {
						// Only contacts without an image file of their own fetch the address-book
						// photo, and only when the preference allows it.
						Bitmap datas = ContactBDDService.getPhotoFromContactId(mContext, mc.getId(), true);
						if (datas != null) {
							callEvent.setBetterDatas(datas);
							betterGName = mc;
						}
					}
				}
			}
		}

		MiniContact newBestGName = null;

		// Precedence among matches is video, then image file, then address-book photo, then last
		// match. If A has a video and B only an image, A is chosen whatever their order.
		if (uberGName != null)
			newBestGName = uberGName;
		else if (ultraGName != null)
			newBestGName = ultraGName;
		else if (betterGName != null)
			newBestGName = betterGName;

		if (newBestGName != null)
			resMiniContact = newBestGName;

		LOG.i("fin de recherche : " + resMiniContact);

		if (found == false) {
			LOG.i("je n'ai pas trouv\u00ef\u00bf\u00bd un contact qui correspond");
		}

		callEvent.setContact(resMiniContact);

	}

	/**
	 * Drops the cached thumbnail without recycling it, since callers may still hold it. The next
	 * getPicturelessThumbnail decodes it again.
	 */
	public static void updatePicturelessBitmap() {
		picturelessThumbnail = null;
	}

	public static void updateUnknownBitmap() {
		unknownThumbnail = null;
	}

	public static int getScreenOrientation(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display getOrient = wm.getDefaultDisplay();
		int orientation = Configuration.ORIENTATION_UNDEFINED;
		// Equal width and height give SQUARE, which isPortrait counts as portrait.
		if (getOrient.getWidth() == getOrient.getHeight()) {
			orientation = Configuration.ORIENTATION_SQUARE;
		} else {
			if (getOrient.getWidth() < getOrient.getHeight()) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}

	/**
	 * Tries the requested orientation's file, then the non-portrait file, then the bundled
	 * drawable, so a result does not depend on a custom file existing.
	 */
	private static Bitmap getPicturelessBitmap(Context mContext, boolean portrait) {
		Bitmap bitmap;

		String fileName = Group.getPicturelessContact(mContext).getFileName(mContext, portrait);

		if (new File(fileName).exists()) {
			bitmap = BitmapFactory.decodeFile(fileName, opt);

		} else {
			fileName = Group.getPicturelessContact(mContext).getFileName(mContext, false);
			if (new File(fileName).exists()) {
				bitmap = BitmapFactory.decodeFile(fileName, opt);

			} else {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pictureless_p, opt);
			}
		}

		return bitmap;
	}

	private static Bitmap getUnknownBitmap(Context mContext, boolean portrait) {
		Bitmap bitmap;
		// Requests a garbage collection before decoding a full-size image.
		System.gc();

		String fileName = Group.getUnknownContact(mContext).getFileName(mContext, portrait);

		if (new File(fileName).exists()) {
			bitmap = BitmapFactory.decodeFile(fileName, opt);

		} else {
			fileName = Group.getUnknownContact(mContext).getFileName(mContext, false);
			if (new File(fileName).exists()) {
				bitmap = BitmapFactory.decodeFile(fileName, opt);

			} else {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.unknown_p, opt);
			}
		}

		return bitmap;
	}

	/**
	 * Picks the full-screen image for a call: the unknown group wins over the pictureless group,
	 * which wins over the contact's own image. Timing is reported only for the contact branch.
	 */
	public static Bitmap getUpdateBitmap(Context context, CallEvent res) {
		LOG.tick();
		Bitmap bitmap = null;
		boolean portrait = isPortrait(context);
		if (res == null) {
			return null;

		} else if (res.hasGroup(Group.getUnknownContact(context))) {
			bitmap = getUnknownBitmap(context, portrait);

		} else if (res.hasGroup(Group.getPicturelessContact(context))) {
			bitmap = getUpdateBitmapFromGroups(context, res);

		} else {
			bitmap = getBitmapFromContact(context, res, portrait);
			
			GAService.trackTiming(context, "CAT_CONTACT_SERVICE", "getUpdateBitmap", LOG.tack());
		}
		
		return bitmap;
	}

	/**
	 * Picks the highest-priority group whose image decodes, and >= lets a later group win ties:
	 * with priorities 5 and 5 the second is chosen. An empty list, or no group with an image,
	 * gives null.
	 */
	private static Group getPriorityGroupFromGroupsForBitmap(Context context, CallEvent callEvent) {
		Group resultGroup = null;
		int resultPriority = Integer.MIN_VALUE;

		ArrayList<Group> groups = callEvent.getGroups();
		for (Group g : groups) {
			Bitmap res = getUpdateBitmapFromGroup(context, g);
			if (res != null && g.getPriority() >= resultPriority) {
				resultPriority = g.getPriority();
				resultGroup = g;
			}
		}
		return resultGroup;
	}

	/**
	 * Uses the same priority rule, but a group qualifies as soon as it has a video file name,
	 * without any check that the file exists.
	 */
	public static Group getPriorityGroupFromGroupsForVideo(Context context, CallEvent callEvent) {
		Group resultGroup = null;
		int resultPriority = Integer.MIN_VALUE;

		ArrayList<Group> groups = callEvent.getGroups();
		for (Group g : groups) {
			String res = g.getVideoFileName(context);
			if (res != null && g.getPriority() >= resultPriority) {
				resultPriority = g.getPriority();
				resultGroup = g;
			}
		}
		return resultGroup;
	}

	/**
	 * Uses the same priority rule over groups that have a stored pContactTheme preference.
	 */
	public static Group getPriorityGroupFromGroupsForTheme(Context context, CallEvent callEvent) {
		Group resultGroup = null;
		int resultPriority = Integer.MIN_VALUE;

		ArrayList<Group> groups = callEvent.getGroups();
		for (Group g : groups) {
			String themeContact = ContactPreferenceService.getString(context, g, "pContactTheme", null);
			if (themeContact != null && g.getPriority() >= resultPriority) {
				resultPriority = g.getPriority();
				resultGroup = g;
			}
		}
		return resultGroup;
	}

	private static Bitmap getUpdateBitmapFromGroups(Context context, CallEvent callEvent) {
		Bitmap resultBitmap = null;

		// The chosen group's image is decoded again here. If no group qualifies, the pictureless
		// full-size image is used.
		Group g = getPriorityGroupFromGroupsForBitmap(context, callEvent);
		if (g != null) {
			resultBitmap = getUpdateBitmapFromGroup(context, g);
		}
		if(resultBitmap == null) {
			resultBitmap = getPicturelessBitmap(context, isPortrait(context));
		}
		return resultBitmap;
	}

	/**
	 * Prefers the file for the current orientation and falls back to the other one. Returns null
	 * when neither exists or decoding fails.
	 */
	private static Bitmap getUpdateBitmapFromGroup(Context context, Group g) {
		Bitmap bitmap;
		boolean portrait = isPortrait(context);

		String fileName = g.getFileName(context, portrait);
		if (fileName != null && new File(fileName).exists()) {
			bitmap = BitmapFactory.decodeFile(fileName, opt);

		} else {
			fileName = g.getFileName(context, !portrait);
			if (fileName != null && new File(fileName).exists()) {
				bitmap = BitmapFactory.decodeFile(fileName, opt);

			} else {
				bitmap = null;
			}
		}

		return bitmap;
	}

	/**
	 * The screen rectangle is passed to BitmapService with the current-orientation file, else with
	 * the other orientation's file. The address-book photo is the last resort.
	 */
	private static Bitmap getBitmapFromContact(Context context, CallEvent callEvent, boolean portrait) {
		Bitmap bitmap;
		MiniContact contact = callEvent.getContact();

		if (contact == null) {
			bitmap = null;

		} else {
			String fileName = contact.getFileName(context, portrait);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display getOrient = wm.getDefaultDisplay();
			Rect rect = new Rect(0, 0, getOrient.getWidth(), getOrient.getHeight());

			if (fileName != null && new File(fileName).exists()) {
				bitmap = BitmapService.loadMinimumBitmapForRect(fileName, rect);
			} else {
				fileName = contact.getFileName(context, (portrait) ? false : true);
				if (fileName != null && new File(fileName).exists()) {
					bitmap = BitmapService.loadMinimumBitmapForRect(fileName, rect);

				} else if (callEvent.getBetterDatas() != null) {
					bitmap = callEvent.getBetterDatas();

				} else {
					bitmap = null;
				}
			}
		}

		return bitmap;
	}

	public static boolean isPortrait(Context context) {
		int orientation = getScreenOrientation(context);

		return (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_SQUARE ? true : false);
	}

	/**
	 * Resolves the number as for an incoming call, then marks the event missed and copies the call
	 * date.
	 */
	public static CallEvent getCallEventDetailForMissedCall(Context context, MissedCall missedCall) {
		CallEvent ced = getCallEventFromPhone(context, missedCall.getNumber());
		ced.setMissedCall(true);
		ced.setNumber(missedCall.getNumber());
		ced.setDate(missedCall.getDate());

		return ced;
	}

	public static MissedCallEvent getMissedCallEventForMissedCalls(Context context, MissedCall[] mc) {
		MissedCallEvent mce = new MissedCallEvent();
		mce.setMissedCalls(context, mc);
		return mce;
	}

	/**
	 * Dispatches on the concrete type; other types, or null, give null.
	 */
	public static CallEvent getCallEventFromForcedContactEntity(Context mContext, ContactEntity forcedContact) {
		return (forcedContact instanceof MiniContact) ? getCallEventFromForcedContact(mContext, (MiniContact) forcedContact)
				: (forcedContact instanceof Group) ? getCallEventFromForcedGroup(mContext, (Group) forcedContact) : null;
	}
}

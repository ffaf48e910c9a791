/*
 * Builds CallEvent objects for calls, missed calls, mails and contact photos, and loads the
 * bitmaps shown for them. buildCallEvent and buildCallEventByMail scan the phone or mail contact
 * list for entries matching the number or address. They pick one match by priority: a preferred
 * contact, then one with a stored picture, then one with a phone photo. They then pass the event
 * to prepareEvent, which flags it customized when a picture file, photo bytes or a video exists,
 * and attaches a bitmap. loadCallBitmap separately chooses a full-screen image by orientation,
 * falling back down to bundled drawables.
 */
package com.welvono.kernel.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.bean.MissedCall;
import com.welvono.kernel.contacts.ContactAPI;
import com.welvono.kernel.contacts.MiniContact;
import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.tools.Tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Manipulation d'objet CallEvent
 */

public class ContactService {

	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static ContactService instance;

	/**
	 * recycleBitmap never recycles this bitmap; clearDefaultBitmap only resets the reference.
	 */
	private Bitmap defaultBitmap;

	/**
	 * Also excluded from recycling by recycleBitmap; clearFallbackBitmap only resets the
	 * reference.
	 */
	private Bitmap fallbackBitmap;

	/** The recycled count. */
	private int recycledCount = 0;

	/** Nombre d'images chargees pour les evenements. */
	private int loadedCount = 0;
	
	/**
	 * Gets the single instance of ContactService.
	 * 
	 * @return single instance of ContactService
	 */
	public static ContactService getInstance() {
		// Lazy creation: the first caller builds the instance that recycleBitmap also counts into.
		if (instance == null)
			instance = new ContactService();
		
		return instance;
	}
	
	/**
	 * Renvoit l'objet CallEvent charge de tous les details
	 * 
	 * @param context
	 * @param name
	 * @param phoneNumber
	 * @param callMean
	 * @param missed
	 * @return
	 */
	public final CallEvent buildCallEvent(Context context, String name,
			String phoneNumber, String callMean, boolean missed) {
		// Stays null unless a contact matches or a name is given; null later selects the
		// unknown-caller label.
		String display_name;
		byte[] photo;
		boolean contactFounded = false;

		CallEvent event = new CallEvent();
		event.setAnswered(false);
		event.callMean = callMean;
		event.setMissed(missed);

		event.photoData = null;
		event.number = phoneNumber;

		// A supplied name skips the whole contact search and is used as the display name
		// unchanged.
		if (name == null) {
			SharedPreferences sp = null;
			sp = PreferenceManager.getDefaultSharedPreferences(context);
			// Defaults to true, so phone photos are fetched unless the user switched this
			// preference off.
			boolean showLowRes = sp.getBoolean("pShowLowRes", true);

			// Le nom n'est pas fourni, il reste a verifier plus en
			// profondeur.
			display_name = null;

			ArrayList<MiniContact> contactList = Tool.getPhoneContacts(context);
			LOG.debug("je cherche les contacts qui correspondent a " + phoneNumber);

			MiniContact lowResContact = null;
			MiniContact contactWithoutDef = null;
			MiniContact contact = null;

			// The incoming number is cleaned once here; each contact's address is cleaned inside
			// the loop.
			String usefulNumber = Tool.cleanNumber(phoneNumber);

			for (MiniContact c : contactList) {
				// With a null number nothing can match, so contactFounded stays false and the
				// caller ends up unknown.
				if (phoneNumber == null)
					continue;

				// A contact matches when the cleaned forms are equal or when the platform's loose
				// number comparison accepts them, so differently formatted numbers can still
				// match.
				if (Tool.cleanNumber(c.getAddress()).equals(usefulNumber)
						|| PhoneNumberUtils.compare(phoneNumber, c.getAddress())) {
					contactFounded = true;

					LOG.debug("j'ai trouv\ufffd un contact qui correspond");

					// Later matches overwrite earlier ones, so each candidate slot ends up holding
					// the last matching contact of its kind.
					if (Tool.hasPicture(c.getName()))
						contactWithoutDef = c;

					if (Tool.isPreferredContact(context, c.getName()))
						contact = c;

					// Holds the last matching name; it is replaced below if a prioritized
					// candidate was found.
					display_name = c.getName();

					// Only contacts without a stored picture query the phone photo; photoData
					// keeps the last non-null photo, even if another contact is chosen below.
					if (showLowRes && !Tool.hasPicture(c.getName())) {
						LOG.debug("cherche une image lowres pour " + c.getId());

						ContactAPI api = ContactAPI.getInstance();
						LOG.debug("ici " + c.getId());
						photo = api.getPhoto(context, c.getId());
						LOG.debug("ici1");
						if (photo != null) {
							LOG.debug("ici2");
							lowResContact = c;
							LOG.debug("datas!=null " + c);
							LOG.debug("ici3");
							event.photoData = photo;
							LOG.debug("ici4");
							LOG.debug("ici5");
						}
						LOG.debug("ici6");
					}
				}
			}
			LOG.debug("ici7");
			// Priority order: preferred contact, else a contact with a picture, else one with a
			// phone photo; with none of these, display_name keeps the last match's name.
			MiniContact betterMiniContact = null;
			if (contact != null) {
				// On a choisi le contact principal
				betterMiniContact = contact;
			} else {
				if (contactWithoutDef != null)
					// On a choisi le contact principal, mais il ne contient pas
					// definition
					betterMiniContact = contactWithoutDef;
				else {
					if (lowResContact != null)
						// On a choisi le contact avec data lowres
						betterMiniContact = lowResContact;
				}
			}
			LOG.debug("ici8");
			if (betterMiniContact != null) {
				// The contact's stored address replaces the incoming number when present, so the
				// event carries the address book's form.
				if (betterMiniContact.getAddress() != null)
					event.number = betterMiniContact.getAddress();

				display_name = betterMiniContact.getName();
			}
			LOG.debug("ici9");
			LOG.debug("fin de recherche : " + display_name);
			if (!contactFounded) {
				LOG.debug("je n'ai pas trouv\ufffd un contact qui correspond");
				display_name = null;
			}
		} else {
			display_name = name;
		}

		// Unknown callers get the NOT_IN_CONTACT_CALLER label as their name, so picture and video
		// lookups for all of them share that one key.
		if (display_name == null) {
			display_name = context.getString(R.string.NOT_IN_CONTACT_CALLER);
			event.setAnswered(true);
		}

		event.contactName = display_name;

		// Video Support

		String file = Tool.getVideoPath(context, event.contactName);
		// A video path keyed by contact name marks the event customized; prepareEvent rechecks it
		// and also requires the file to exist.
		if (file != null) {
			event.setCustomized();
			event.setVideoPath(file);
		}

		// With force_name_rebuild false, prepareEvent never builds a thumbnail and never takes its
		// null return, so a picture is attached only when photo bytes are decoded without a
		// picture file.
		return prepareEvent(context, event, false, true);
	}

	/**
	 * Chooses the full-screen bitmap for a call; a null call returns null before any display
	 * query.
	 */
	public static Bitmap loadCallBitmap(Context context, CallEvent call) {
		Bitmap wallpaper = null;

		if (call == null)
			return null;

		// ***Portrait or Landscape***

		WindowManager window = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		int orientationMode = 0;
		if (display.getWidth() == display.getHeight()) {
			// Un ecran carre est traite comme un ecran en portrait
			orientationMode = Configuration.ORIENTATION_SQUARE;
		} else {
			if (display.getWidth() < display.getHeight()) {
				orientationMode = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientationMode = Configuration.ORIENTATION_LANDSCAPE;
			}
		}

		// Square screens count as portrait; for example 480x800 is portrait and 800x480 is
		// landscape.
		boolean isPortrait = (orientationMode == Configuration.ORIENTATION_PORTRAIT || orientationMode == Configuration.ORIENTATION_SQUARE);

		// ***********************

		if (call.isUnknownCaller()) {
			// Unknown callers use the picture stored under the NOT_IN_CONTACT_CALLER label, the
			// same name buildCallEvent assigns them; the path is tried with the orientation flag,
			// then with false.
			String path = Tool.getPicturePath(context
					.getString(R.string.NOT_IN_CONTACT_CALLER), isPortrait);

			if (new File(path).exists()) {
				wallpaper = BitmapFactory.decodeFile(path);
			} else {
				// On verifie version non fit android
				path = Tool.getPicturePath(context
						.getString(R.string.NOT_IN_CONTACT_CALLER), false);

				if (new File(path).exists()) {
					wallpaper = BitmapFactory.decodeFile(path);
				} else {
					wallpaper = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.generic_photocall_nocontact_large_polaroid);
				}

			}

		} else {
			// ********** L'utilisateur a specifie une image a associer
			// avec son contact **********
			String path = Tool.getPicturePath(call.contactName,
					isPortrait);

			if (new File(path).exists()) {
				wallpaper = BitmapFactory.decodeFile(path);
			} else {
				// In landscape, the picture stored with flag true is tried next and returned at
				// once, bypassing photoData.
				if (!isPortrait) {
					// On peut aller chercher la version non fit android
					path = Tool.getPicturePath(call.contactName, true);

					if (new File(path).exists())
						return BitmapFactory.decodeFile(path);
				}

				// Phone photo bytes come before the generic pictures, so a contact without a
				// custom picture still shows its own photo.
				if (call.photoData != null)
					// *** Appel d'une personne identifie. A lui de choisir si
					// il
					// veut prendre l'image du telephone ou une image lowres
					wallpaper = BitmapFactory.decodeByteArray(call.photoData, 0,
							call.photoData.length);
				else {
					// Last resort for known contacts: the picture stored under the
					// IN_CONTACT_NO_PHOTO_CALLER label, then the bundled generic_contact drawable.
					path = Tool
							.getPicturePath(
									context
											.getString(R.string.IN_CONTACT_NO_PHOTO_CALLER),
									isPortrait);

					if (new File(path).exists()) {
						wallpaper = BitmapFactory.decodeFile(path);
					} else {
						// On verifie version non fit android

						path = Tool
								.getPicturePath(
										context
												.getString(R.string.IN_CONTACT_NO_PHOTO_CALLER),
										false);

						if (new File(path).exists()) {
							wallpaper = BitmapFactory.decodeFile(path);
						} else
							wallpaper = BitmapFactory.decodeResource(context
									.getResources(),
									R.drawable.generic_contact);
					}
				}
			}
		}

		return wallpaper;
	}

	/**
	 * @param context
	 * @param event
	 * @param force_name_rebuild
	 * @param useWallpaper
	 * @return l'evenement complete, ou null si la miniature n'a pu etre creee
	 */
	private CallEvent prepareEvent(Context context, CallEvent event,
			boolean force_name_rebuild, boolean useWallpaper) {
		// Stays null only on the early return after a failed picture decode; every other path
		// returns the same event with its picture set, possibly to null.
		CallEvent betterEvent = null;
		Bitmap bitmap = null;

		// The main lookup always uses flag true; the flag-false picture is checked only when the
		// screen is rotated.
		String path = Tool.getPicturePath(event.contactName,
				true);
		String landscapePath = null;
		if (useWallpaper) {
			WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = window.getDefaultDisplay();
			// Rotations 1 and 3 are the 90 and 270 degree positions, so only a sideways screen
			// adds landscapePath.
			int rotation = display.getOrientation();
			// Ecran tourne : on regarde aussi l'autre version de l'image
			if (rotation != 0 && rotation != 2)
				landscapePath = Tool.getPicturePath(event.contactName, false);
		}

		// The video is attached only when its file actually exists on disk.
		String videoPath = Tool.getVideoPath(context, event.contactName);
		if (videoPath != null && new File(videoPath).exists()) {
			event.setCustomized();
			event.setVideoPath(videoPath);
		}

		// Image pour les contacts => plusieurs partitions possibles
		if (new File(path).exists() || event.photoData != null
				|| (landscapePath != null && new File(landscapePath).exists())) {
			event.setCustomized();

			// A stored picture file wins over phone photo bytes; the bytes are decoded only when
			// no picture file exists.
			if (event.photoData != null && !new File(path).exists()) {
				// Counted whenever an image source exists, even when no bitmap ends up decoded.
				loadedCount++;
				try {
					bitmap = BitmapFactory.decodeByteArray(event.photoData, 0,
							event.photoData.length);
				} catch (Exception ex) {
					LOG.debug("impossible de decoder betterDatas");
				}
			} else {
				loadedCount++;
				// Without force_name_rebuild this branch loads nothing, leaving the picture null.
				if (force_name_rebuild) {
					
					// Cached thumbnail file for this contact name, rebuilt from the picture when
					// stale.
					File file = new File(Tool.getThumbnailPath(event.contactName));
					boolean mustDoThumb = true;
					
					try {
						LOG.debug("thumb?");
						File photo = new File(path);
						// The cached thumbnail is reused when it exists and is not older than the
						// picture; any exception here leaves mustDoThumb true.
						if(file.exists() && photo.lastModified() <= file.lastModified())
							mustDoThumb=false;
						else
							mustDoThumb=true;
					} catch (Exception ex) {}
					
					if(mustDoThumb) {
						LOG.debug("mustdothumb");
						
						try {
							Bitmap bitmapRes = BitmapFactory.decodeFile(path); // recuperation de l'image
							
							final float scale = context.getResources().getDisplayMetrics().density;
							
							// Converts 80 dp to pixels with rounding; for example, density 1.5
							// gives 80*1.5+0.5 = 120.5, truncated to 120.
							int pixels = (int) (80 * scale + 0.5f);
					        int height = bitmapRes.getHeight(); // resolution actuelle de l'image
					        int width = bitmapRes.getWidth();
					        int newHeight = height; // la nouvelle resolution de l'image
					        int newWidth = width;
					        
					        // An image already within the cap keeps its size.
					        if (width >= height && width > pixels) {
					        	newWidth = pixels; // on limite a la largeur d'un ecran => tablette autorisee
					        	// Example at density 1.0 (cap 80): a 640x480 picture gives ratio
					        	// 0.125 and a thumbnail of 80x60.
					        	double ratio = (double) newWidth / width;
					        	newHeight = (int) (height * ratio);
					        } else {
					        	// Taller pictures are capped on height instead; 480x640 at cap 80
					        	// becomes 60x80.
					        	if (height > width && height > pixels) {
					        		newHeight = pixels;
					        		double ratio = (double) newHeight / height;
					        		newWidth = (int) (width * ratio);
					        	}
					        }
					        
					        // redimensionnement de l'image
					        try {
					        	bitmap = Bitmap
					        	.createScaledBitmap(bitmapRes, newWidth, newHeight, true);
					        	// The source is freed right after scaling, unless it is itself the
					        	// thumbnail, because only the thumbnail is kept.
					        	if (bitmapRes != null && bitmapRes != bitmap && !bitmapRes.isRecycled()) {
					        		bitmapRes.recycle(); // on libere la memoire
					        	}
					        } catch (Exception Ex) { LOG.error("erreur createScaledBitmap", Ex); }
					        
					        // sauvegarde de l'image
					        try {
								// Written as PNG, which is lossless, so the quality value 50 has
								// no effect.
								FileOutputStream out = new FileOutputStream(file);
								try {
									bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
								} finally {
									out.close();
								}
							} catch (IOException e) {
								LOG.error("erreur bitmapRes.compress", e);
							}
						} catch (Exception Ex) { 
							LOG.error("erreur BitmapFactory.decodeFile(", Ex);
							// A failed decode or scale returns null for the whole event, not an
							// event without a picture.
							return betterEvent;
						}
						
					} else
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				}					
			}
		} else {
			// Image par defaut
			if (force_name_rebuild) {
				// With no image source, forced rebuilds get a bundled drawable: generic_polaroid
				// for unknown callers, thumb otherwise.
				if (event.isUnknownCaller()) {
					bitmap = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.generic_polaroid);
				} else {
					bitmap = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.thumb);
				}
			}
		}

		// The event is returned even when no bitmap was produced.
		betterEvent = event;
		betterEvent.picture = bitmap;

		return betterEvent;
	}

	/**
	 * @param context
	 * @param aContactId
	 * @param aFileName
	 * @return
	 */
	public final CallEvent buildCallEventFromPhoto(Context context,
			String aContactId, String aFileName) {

		byte[] datas = null;

		CallEvent event = new CallEvent();
		// The file name serves as the contact name, so picture, thumbnail and video paths are
		// keyed by it.
		event.contactName = aFileName;
		// Any failure while fetching the photo is swallowed, leaving photoData null.
		try {
			datas = ContactAPI.getInstance().getPhoto(context,
					aContactId);
			if (datas != null)
				event.photoData = datas;

		} catch (Exception Ex) {
		}

		// force_name_rebuild true builds or reuses the thumbnail, and useWallpaper false skips the
		// rotated-picture lookup; a failed decode can make this return null.
		return prepareEvent(context, event, true, false);
	}

	public final void clearDefaultBitmap() {
		defaultBitmap = null;
	}

	public final void clearFallbackBitmap() {
		fallbackBitmap = null;
	}

	/**
	 * Flags map to views as follows: mail to messageImage, facebook to facebookImage, telephone to
	 * errorImage, message to readImage and error to smsImage.
	 */
	public static void setIconsVisibility(View view, boolean telephone,
			boolean message, boolean mail, boolean facebook, boolean error) {
		ImageView messageImage = ((ImageView) view
				.findViewById(R.id.messageImage));

		if (mail)
			messageImage.setVisibility(View.VISIBLE);
		else
			messageImage.setVisibility(View.GONE);

		ImageView facebookImage = ((ImageView) view
				.findViewById(R.id.facebookImage));
		if (facebook)
			facebookImage.setVisibility(View.VISIBLE);
		else
			facebookImage.setVisibility(View.GONE);

		ImageView errorImage = ((ImageView) view.findViewById(R.id.errorImage));
		if (telephone)
			errorImage.setVisibility(View.VISIBLE);
		else
			errorImage.setVisibility(View.GONE);

		ImageView readImage = ((ImageView) view.findViewById(R.id.readImage));
		if (message)
			readImage.setVisibility(View.VISIBLE);
		else
			readImage.setVisibility(View.GONE);

		ImageView smsImage = ((ImageView) view.findViewById(R.id.smsImage));
		if (error)
			smsImage.setVisibility(View.VISIBLE);
		else
			smsImage.setVisibility(View.GONE);
	}

	public static boolean hasFacebookId(Context context, String display_name) {
		boolean result = false;
		String fbuid;

		fbuid = ContactPreference.getString(
				context, display_name, "fbuid");

		// An empty stored id counts as no id.
		if (fbuid != null && !fbuid.equals(""))
			result = true;

		return result;
	}
	
	public static boolean hasContactTheme(Context context, String display_name) {
		boolean result = false;
		String fbuid;

		fbuid = ContactPreference.getString(
				context, display_name, "pContactTheme");

		// Any stored value, even an empty string, counts as a theme.
		if (fbuid != null)
			result = true;

		return result;		
	}

	/**
	 * @param b
	 * @return null une fois le bitmap libere
	 */
	public final Bitmap recycleBitmap(Bitmap b) {
		
		// Always returns null, so callers can write b = recycleBitmap(b) to drop their reference.
		if (b == null) {
			return null;
		}
		
		// Already recycled bitmaps and the two reserved bitmaps are left alone and not counted.
		if (!b.isRecycled() && b != defaultBitmap && b != fallbackBitmap) {
			b.recycle();

			// La classe retourne est instanciee une seule fois
			// Donc, la variable de recyclage si singleton
			getInstance().recycledCount++;
		}
		b = null;
		return b;
	}

	/**
	 * @param context
	 * @param mail
	 * @param callMean
	 * @param title
	 * @return
	 */
	public final CallEvent buildCallEventByMail(Context context, String mail,
			String callMean, String title) {
		String display_name, displayName;
		byte[] photo;
		boolean contactFounded = false;
		displayName = mail;
		try {
			// For input of the form quoted name, space, then an address in angle brackets,
			// displayName takes the text before the space and mail takes the text between the
			// brackets.
			if (mail.contains("<") && mail.contains(">")) {
				// If "<" is the first character, the end index is -1 and substring throws; the
				// catch then falls back to the whole input as the name.
				displayName = mail.substring(0, mail.indexOf("<") - 1);
				mail = mail.substring(mail.indexOf("<") + 1, mail
						.indexOf(">"));
			}

			// Removes the quotes around the parsed name.
			displayName = displayName.replaceAll("\"", "");
		} catch (Exception e) {
			displayName = mail;
		}
		CallEvent event = new CallEvent();

		event.photoData = null;
		event.number = mail;

		SharedPreferences sp = null;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean showLowRes = sp.getBoolean("pShowLowRes", true);

		// Le nom n'est pas fourni, il reste a verifier plus en
		// profondeur.
		display_name = null;

		ArrayList<MiniContact> contactList = Tool.getMailContacts(context);
		LOG.debug("je cherche les contacts qui correspondent au mail " + mail);

		MiniContact lowResContact = null;
		MiniContact contactWithoutDef = null;
		MiniContact contact = null;

		for (MiniContact c : contactList) {
			if (mail == null)
				continue;
			LOG.debug("compare avec le mail " + c.getAddress());
			// Addresses are compared case-insensitively, and contacts without an address are
			// skipped.
			if (c.getAddress() != null && c.getAddress().toLowerCase().equals(
					mail.toLowerCase())) {
				contactFounded = true;

				LOG
						.debug("j'ai trouv\ufffd un contact qui correspond par son mail");

				if (Tool.hasPicture(c.getName()))
					contactWithoutDef = c;

				if (Tool.isPreferredContact(context, c.getName()))
					contact = c;

				display_name = c.getName();

				if (showLowRes && !Tool.hasPicture(c.getName())) {
					LOG.debug("cherche une image lowres pour " + c.getId());
					photo = ContactAPI
							.getInstance().getPhoto(
									context, c.getId());
					if (photo != null) {
						lowResContact = c;
						LOG.debug("datas!=null " + c);
						event.photoData = photo;
					}
				}
			}
		}
		MiniContact betterMiniContact = null;
		if (contact != null) {
			// On a choisi le contact principal
			betterMiniContact = contact;
		} else {
			if (contactWithoutDef != null)
				// On a choisi le contact principal, mais il ne contient pas
				// definition
				betterMiniContact = contactWithoutDef;
			else {
				if (lowResContact != null)
					// On a choisi le contact avec data lowres
					betterMiniContact = lowResContact;
			}
		}
		if (betterMiniContact != null) {
			if (betterMiniContact.getAddress() != null)
				event.number = betterMiniContact.getAddress();
			display_name = betterMiniContact.getName();
		}
		LOG.debug("fin de recherche par mail: " + display_name);
		if (!contactFounded) {
			LOG
					.debug("je n'ai pas trouv\ufffd un contact qui correspond par mail");
			display_name = null;
		}

		// With no match, the event is named after the parsed sender name instead of the
		// unknown-caller label, so picture lookups use that name.
		if (display_name == null) {
			display_name = context.getString(R.string.NOT_IN_CONTACT_CALLER);
			event.setAnswered(true);
			event.contactName = displayName;
		} else {
			event.contactName = display_name;
		}
		
		
		// The title then replaces both the display name and the number, overwriting the address
		// set earlier.
		event.setMailEvent();

		event.setDisplayName(title);

		event.number = title;
		event.callMean = callMean;

		return prepareEvent(context, event, false, true);
	}

	/**
	 * @param context
	 * @param missedCall
	 * @return
	 */
	public final CallEvent buildMissedCallEvent(Context context,
			MissedCall missedCall) {
		// prepareEvent runs with force_name_rebuild false here, so the result is never null; the
		// raw missed-call number is restored afterwards because buildCallEvent may replace it with
		// a contact address.
		CallEvent betterEvent = buildCallEvent(context, null, missedCall
				.getNumber(), null, false);
		betterEvent.setFromMissedCall();
		betterEvent.number = missedCall.getNumber();
		betterEvent.setDate(missedCall.getDate());
		return betterEvent;
	}
}

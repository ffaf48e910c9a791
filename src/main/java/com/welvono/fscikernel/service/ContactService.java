/*
 * Resolves a caller or contact name to a CallEventDetail carrying the picture to show, and manages
 * the bitmaps involved. The public lookups set the shared contactBytes field to photo bytes from
 * the contacts API, or to null, and then pass a detail object to loadDetailBitmap. That method
 * uses a picture file on storage first, then those bytes, and otherwise a cached placeholder for
 * hidden or pictureless callers. Scaled copies of storage pictures are written to a cache file and
 * reused while they are not older than the source.
 */
package com.welvono.fscikernel.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;

import com.welvono.fscikernel.R;
import com.welvono.kernel.contacts.ContactAPI;
import com.welvono.kernel.contacts.MiniContact;
import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ContactService {
	/**
	 * Photo bytes for the lookup in progress. Each public lookup resets it before calling
	 * loadDetailBitmap, so bytes from an earlier call are never reused.
	 */
	private byte[] contactBytes = null;

	private static ContactService instance;

	public static ContactService getInstance() {
		if (instance == null) {
			instance = new ContactService();
		}
		return instance;
	}

	public static boolean hasContactTheme(Context context, String contactName) {
		String res = ContactPreference.getString(context, contactName, "pContactTheme");
		// A stored empty string still counts as a theme here; the call screen treats an empty
		// contact theme as an explicit choice of the built-in screen.
		return res != null;
	}

	public static boolean hasFacebookId(Context context, String contactName) {
		String res = ContactPreference.getString(context, contactName, "fbuid");
		return res != null && !res.equals("");
	}

	/**
	 * Each flag maps to VISIBLE or GONE, and GONE also frees the icon's layout space.
	 */
	public static void setIconVisibility(View v, boolean showCall, boolean showSms, boolean showGtalk, boolean showFacebook, boolean showTwitter) {
		((ImageView) v.findViewById(R.id.iconGTalk)).setVisibility(showGtalk ? View.VISIBLE : View.GONE);
		((ImageView) v.findViewById(R.id.iconFacebook)).setVisibility(showFacebook ? View.VISIBLE : View.GONE);
		((ImageView) v.findViewById(R.id.iconCall)).setVisibility(showCall ? View.VISIBLE : View.GONE);
		((ImageView) v.findViewById(R.id.iconSms)).setVisibility(showSms ? View.VISIBLE : View.GONE);
		((ImageView) v.findViewById(R.id.iconTwitter)).setVisibility(showTwitter ? View.VISIBLE : View.GONE);
	}

	public int recycleCount = 0;

	private void logStats() {
		Log.info("Allou\ufffd : " + loadCount);
		Log.info("Recycle : " + recycleCount);
	}

	/**
	 * Always returns null, so callers can assign the result back to drop their reference. The two
	 * placeholders are never recycled because every unknown or hidden caller is handed the same
	 * objects.
	 */
	public final Bitmap recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			if (!bitmap.isRecycled() && bitmap != unknownBitmap && bitmap != hiddenBitmap) {
				bitmap.recycle();
				getInstance().recycleCount++;
				getInstance().logStats();
			}
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Incremented once per decode from bytes or from a storage picture, even when that decode
	 * fails; using a placeholder is not counted.
	 */
	public int loadCount = 0;

	/**
	 * Placeholders are decoded once and shared until they are recycled or cleared, after which
	 * loadDetailBitmap decodes them again.
	 */
	private Bitmap unknownBitmap;
	private Bitmap hiddenBitmap;

	/**
	 * The number itself is used as the contact name, so a picture is found only if one is stored
	 * under that number.
	 */
	public final CallEventDetail getDetailForNumber(Context context, String phoneNumber) {
		contactBytes = null;
		CallEventDetail ced = new CallEventDetail();
		ced.contactName = phoneNumber;
		return loadDetailBitmap(context, ced, true);
	}

	public final CallEventDetail getDetailForContact(Context context, String number, String contactName2) {
		contactBytes = null;
		CallEventDetail detail = new CallEventDetail();
		detail.contactName = contactName2;
		try {
			// Any failure from the contacts API is ignored and leaves contactBytes null.
			final byte[] data = ContactAPI.getInstance().getPhotoBytes(context, number);
			if (data != null)
				contactBytes = data;
		} catch (final Exception ex) {
		}
		return loadDetailBitmap(context, detail, true);
	}

	/**
	 * Sets picture, and the video path if a video file exists, and returns the same object; it
	 * returns null instead when decoding a storage picture for the cache fails.
	 */
	private CallEventDetail loadDetailBitmap(Context context, CallEventDetail callEventDetail, boolean useCache) {
		Log.debug("debut getCallEventDetailFromName");
		String contactName = callEventDetail.contactName;

		Bitmap bitmapRes = null;
		final String SDPictureFilePath = Tool.getPicturePath(context, contactName, true);
		final String SDCachePictureFilePath = Tool.getVideoPath(context, contactName);

		if (new File(SDCachePictureFilePath).exists())
			callEventDetail.setVideoPath(SDCachePictureFilePath);

		if (!new File(SDPictureFilePath).exists() && contactBytes == null) {
			Log.debug("unknown or pictureless");
			// The unknown-caller name gets the hidden placeholder and every other pictureless
			// caller gets the generic one. Each placeholder prefers a storage file saved under the
			// matching nickname and otherwise uses a bundled drawable.
			if (callEventDetail.contactName.equals(context.getString(R.string.contact_unknown_nickname))) {
				if (hiddenBitmap == null || hiddenBitmap.isRecycled()) {
					final String hiddenPictureFullPath = Tool.getPicturePath(context, context.getString(R.string.contact_unknown_nickname), true);
					if (!new File(hiddenPictureFullPath).exists())
						hiddenBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_hidden);
					else
						hiddenBitmap = BitmapFactory.decodeFile(hiddenPictureFullPath);
				}
				bitmapRes = hiddenBitmap;
			} else {
				if (unknownBitmap == null || unknownBitmap.isRecycled()) {
					final String unknownPictureFullPath = Tool.getPicturePath(context, context.getString(R.string.contact_nickname), true);
					if (!new File(unknownPictureFullPath).exists())
						unknownBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_pic);
					else
						unknownBitmap = BitmapFactory.decodeFile(unknownPictureFullPath);
				}
				bitmapRes = unknownBitmap;
			}

		} else {
			Log.debug("fichier ou data android");

			// Bytes are used only when no storage picture exists. A failed decode leaves the
			// picture null and does not fall back to a placeholder.
			if (contactBytes != null && !new File(SDPictureFilePath).exists()) {
				loadCount++;
				try {
					bitmapRes = BitmapFactory.decodeByteArray(contactBytes, 0, contactBytes.length);
				} catch (final Exception e) {
					Log.debug("impossible de decoder betterDatas");
				}

			} else {
				loadCount++;
				if (useCache) {
					File bitmapFileInCache = new File(Tool.getCachePath(callEventDetail.contactName));
					// the cached image is rebuilt unless it exists and is not older than the original
					boolean recalculated = true;
					try {

						File fileInSDCard = new File(SDPictureFilePath);
						// The cache is reused when it exists and its timestamp is equal to or
						// newer than the source's; a source edited after caching forces a rebuild.
						if (bitmapFileInCache.exists() && fileInSDCard.lastModified() <= bitmapFileInCache.lastModified()) {
							recalculated = false;
						}
					} catch (Exception e) {
					}

					if (recalculated) {
						Bitmap bitmap = null;

						// here I must calculate an image for future uses
						try {
							bitmap = BitmapFactory.decodeFile(SDPictureFilePath);
						} catch (final Exception e) {
							Log.error("erreur BitmapFactory.decodeFile(", e);
							return null;
						}
						if (bitmap == null)
							return null;
						final float scale = context.getResources().getDisplayMetrics().density;
						// Target size is 80 density-independent pixels, rounded to the nearest
						// pixel: at density 2.0 that is (int)(160 + 0.5) = 160.
						final int px = (int) (80 * scale + 0.5f);
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// The longer side is scaled down to px and the aspect ratio kept, while
						// smaller pictures stay as they are. With px 160, 640x480 becomes 160x120,
						// 300x600 becomes 80x160, and 100x50 is unchanged.
						if (width >= height && width > px) {
							final double wi = (double) width;
							width = px;
							height = (int) ((double) px / wi * height);
						} else if (height > width && height > px) {
							final double he = (double) height;
							height = px;
							width = (int) (width * ((double) px / he));
						}

						try {
							bitmapRes = Bitmap.createScaledBitmap(bitmap, width, height, true);
							// The source is not recycled when createScaledBitmap returned the same
							// object, which it does when no scaling was needed.
							if (bitmap != null && bitmap != bitmapRes && !bitmap.isRecycled())
								bitmap.recycle();
						} catch (final Exception ex) {
							Log.error("erreur createScaledBitmap", ex);
						}

						FileOutputStream out = null;
						try {
							out = new FileOutputStream(bitmapFileInCache);
							bitmapRes.compress(Bitmap.CompressFormat.PNG, 50, out);
						} catch (FileNotFoundException e) {
							Log.error("erreur bitmapRes.compress", e);
						} finally {
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									Log.error("erreur bitmapRes.compress", e);
								}
							}
						}

					} else {
						bitmapRes = BitmapFactory.decodeFile(bitmapFileInCache.getAbsolutePath());
					}

				} else {
					bitmapRes = BitmapFactory.decodeFile(SDPictureFilePath);
				}
			}

		}
		logStats();

		callEventDetail.picture = bitmapRes;
		return callEventDetail;
	}

	/**
	 * With a null nameFromIntent, every contact whose number matches after Tool.stripNumber or by
	 * PhoneNumberUtils.compare is considered. A priority picture wins over a normal picture, which
	 * wins over contacts-API bytes, and within a category the last match in list order wins. No
	 * match, or a null number, gives the unknown-caller name and setUnknown(true).
	 */
	public final CallEventDetail findContactDetail(Context context, String nameFromIntent, String fullPhoneNumber, String msgOnce, boolean isOutgoingCall) {
		CallEventDetail callEventDetail = new CallEventDetail();
		callEventDetail.setUnknown(false);
		callEventDetail.message = msgOnce;
		callEventDetail.outgoingCall = isOutgoingCall;

		String contactName = nameFromIntent;

		contactBytes = null;

		if (contactName == null) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// When this is true, which is the default, the photo is fetched for each matching
			// contact that has no storage picture; contactBytes keeps the last non-null result.
			final boolean showBestRes = preferences.getBoolean("pShowLowRes", true);
			final ArrayList<MiniContact> contactList = Tool.getContacts(context);
			MiniContact lowResContact = null;
			String contactKey = null;
			MiniContact normalResContact = null;
			MiniContact priorityResContact = null;
			Log.debug("je cherche les contacts qui correspondent a " + fullPhoneNumber);
			boolean contactFound = false;
			// pour tous les contacts du repertoire, je regarde si une entree
			// correspond
			final String stripNumber = Tool.stripNumber(fullPhoneNumber);
			for (final MiniContact contact : contactList) {
				if (fullPhoneNumber != null) {
					Log.debug("compare avec " + contact.getNumber());
					if (Tool.stripNumber(contact.getNumber()).equals(stripNumber) || PhoneNumberUtils.compare(fullPhoneNumber, contact.getNumber())) {
						contactFound = true;
						// J'ai trouve un contact qui correspond
						Log.debug("j'ai trouv\ufffd un contact qui correspond");
						// si il a des donnees rapperies je les stocke

						if (Tool.hasPicture(context, contact.getName())) {
							normalResContact = contact;
						}
						if (Tool.hasPriorityPicture(context, contact.getName())) {
							priorityResContact = contact;
						}

						contactName = contact.getName();

						// si la photo n'est pas un android et que mon prefs
						// ThumpPic = true et
						if (showBestRes && !Tool.hasPicture(context, contact.getName())) {
							Log.debug("cherche une image lowres pour " + contact.getKey());
							byte[] betterDatas = ContactAPI.getInstance().getPhotoBytes(context, contact
									.getKey());
							// si il y a des betterdatas je stocke le
							// contactKey de ce Mini contact
							if (betterDatas != null) {
								Log.debug("datas!=null " + contact);
								lowResContact = contact;
								contactBytes = betterDatas;
							}
						}
					}
				}
			}

			if (priorityResContact != null) {
				contactName = priorityResContact.getName();
			} else if (normalResContact != null) {
				contactName = normalResContact.getName();
			} else if (lowResContact != null) {
				contactName = lowResContact.getName();
			}
			Log.debug("fin de recherche : " + contactName);

			if (!contactFound) {
				contactName = null;
				Log.debug("je n'ai pas trouv\ufffd un contact qui correspond");
			}

		}
		if (contactName == null) {
			contactName = context.getString(R.string.contact_unknown_nickname);
			callEventDetail.setUnknown(true);
		}

		callEventDetail.contactName = contactName;
		callEventDetail.phoneNumber = fullPhoneNumber;
		return loadDetailBitmap(context, callEventDetail, false);

	}

	/**
	 * Drops the reference without recycling it, so the next pictureless lookup decodes the
	 * placeholder again and picks up a changed storage file.
	 */
	public final void clearUnknownBitmap() {
		unknownBitmap = null;
	}

	public final void clearHiddenBitmap() {
		hiddenBitmap = null;
	}
}

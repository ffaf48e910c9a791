/*
 * Runs the Facebook FQL queries and downloads behind the sync handlers: albums, the photos of an
 * album, the friend list and contact pictures. The public sync methods and silentSync pick a
 * handler and call runSync, which asks FacebookSession.loadSession to post code 3 with the access
 * token. That handler then starts a worker that calls back into the fetch methods here. Progress
 * text goes to the message handler as code 2 before queries. updateContactPhoto chooses the
 * picture through fetchPictureUpdate and fetchProfilePicture, crops it to the screen and records
 * the update time in the contact's preferences.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.BitmapUtils;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.model.a.FBAlbum2;
import com.welvono.fsci.model.a.FBFriend2;
import com.welvono.fsci.model.a.FBPhoto2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FacebookApi {

	/**
	 * Download a Bitmap from a specified URL
	 * 
	 * @param url
	 *            - String referencing HTTP URL
	 * @return Bitmap, or null on error
	 */
	public static Bitmap downloadBitmap(String url) {
		// conn and in are declared outside the try so the finally block can close the stream and
		// disconnect on both the success path and the error path.
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			in = conn.getInputStream();
			// BitmapFactory.decodeStream returns null when the bytes are not a decodable image, so
			// callers must test for null even when no IOException occurs.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();

			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * URL of the first photo of the user's profile album, the big one when
	 * present. Throws when the user has no such album or photo.
	 */
	protected static String fetchAlbumPhotoUrl(Context context, String fbUid,
			String fqlQuery, long fbLastUpdate) throws JSONException {
		String albumUrl = null;
		// Only albums of type profile owned by fbUid are requested, and the first row after
		// sorting by name is the one used.
		String query = "SELECT aid,name,type FROM album WHERE owner="
				+ fbUid
				+ " AND type = 'profile' "
				+ "ORDER BY name ASC";

		String result = FacebookGraph.executeFql(query, fqlQuery);
		JSONArray json = new JSONArray(result);
		// The loop body runs once: it reads row 0 and then breaks. An empty album result or an
		// empty photo list makes getString(0) or get(0) throw JSONException, which
		// fetchPictureUpdate catches and treats as no album.
		for (int i = 0; i < 1; i++) {
			JSONObject j = (JSONObject) new JSONTokener(json.getString(i))
					.nextValue();
			String aId = j.getString(("aid"));
			query = "SELECT created, modified, position, src, src_big FROM photo WHERE aid = '"
					+ aId + "' " + "ORDER BY position ASC";
			result = FacebookGraph.executeFql(query, fqlQuery);
			JSONArray photoJson = new JSONArray(result);

			JSONObject p = (JSONObject) photoJson.get(0);
			String big = (String) p.get("src_big");
			String medium = (String) p.get("src");
			long time = p.getLong("created");

			// src_big is preferred, and src is used when src_big is null or empty.
			albumUrl = big;
			if (albumUrl == null || albumUrl.equals("")) {
				albumUrl = medium;
			}
			break;
		}

		return albumUrl;
	}

	/**
	 * @param context
	 * @param fqlQuery
	 * @param messageHandler
	 * @param aId
	 *            album id
	 * @return array with photos
	 */
	protected static ArrayList fetchPhotos(Context context,
			String fqlQuery, Handler messageHandler, String aId)
			throws JSONException {

		// The progress message is skipped when no handler is given.
		if (messageHandler != null) {
			Message m = messageHandler.obtainMessage(2,
					context.getString(R.string.loadingAlbumList));
			messageHandler.sendMessage(m);
		}

		String query = "SELECT src_small, src_big FROM photo WHERE aid = '"
				+ aId + "'";

		String result = FacebookGraph.executeFql(query, fqlQuery);

		JSONArray json = new JSONArray(result);
		ArrayList photoList = new ArrayList();
		FBPhoto2 summary = null;
		for (int i = 0; i < json.length(); i++) {
			// Each row is parsed on its own, so a row missing src_small or src_big is logged and
			// skipped while the rest are still returned.
			try {
				JSONObject j = (JSONObject) new JSONTokener(json.getString(i))
						.nextValue();
				String big = (String) j.get("src_big");
				String small = (String) j.get("src_small");
				summary = new FBPhoto2(small, big);

				photoList.add(summary);
			} catch (JSONException ex) {
				FsciLog.logError("erreur dans le parsing des photos", ex);
			}
		}

		return photoList;

	}

	protected static ArrayList fetchAlbums(String fqlQuery,
			Context context, Handler messageHandler, String fbUid)
			throws JSONException {

		try {

			if (messageHandler != null) {
				Message message = messageHandler.obtainMessage(2,
						context.getString(R.string.loadingAlbumList));
				messageHandler.sendMessage(message);
			}
			// Unlike fetchAlbumPhotoUrl, every album of fbUid is listed, of any type, in the order
			// the query returns.
			String query = "SELECT aid,name,type " + "FROM album " + "WHERE owner="
					+ fbUid;

			String result = FacebookGraph.executeFql(query, fqlQuery);

			JSONArray json = new JSONArray(result);
			ArrayList albumList = new ArrayList();
			FBAlbum2 summary = null;
			for (int i = 0; i < json.length(); i++) {
				try {
					JSONObject j = (JSONObject) new JSONTokener(json.getString(i))
							.nextValue();

					String name = j.getString(("name"));
					String aid = j.getString(("aid"));
					summary = new FBAlbum2(name, aid);

					albumList.add(summary);
				} catch (JSONException ex) {
					FsciLog.logError("erreur dans le parsing des albums", ex);
				}
			}

			return albumList;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public static void syncContactPhoto(final Context context,
			final ContactEntity pimContact, final Handler syncListener) {
		// The contact's Facebook uid is read from its preferences under "fbuid", and is null when
		// none was stored.
		String fbUid = ContactPreferences.getStringPref(context, pimContact,
				"fbuid", (String) null);

		Handler sessionListener = new ContactPhotoHandler(syncListener,
				context, fbUid, pimContact);
		runSync(context, false, sessionListener);
	}

	public static void syncFriends(Context context, boolean fbImportOnlyNew,
			Handler syncListener) {
		Handler handler = new FriendsHandler(syncListener, context);
		runSync(context, fbImportOnlyNew, handler);
	}

	public static void syncAlbums(Context context, Handler syncListener,
			String fbUid) {
		Handler handler = new AlbumHandler(syncListener, context, fbUid);
		runSync(context, true, handler);
	}

	public static void syncPhotos(Context context, Handler syncListener,
			String aId) {
		Handler handler = new PhotoHandler(syncListener, context, aId);
		runSync(context, true, handler);
	}

	public static void silentSync(Context context,
			NotificationManager notificationManager, Notification notification) {

		Handler notificationHandler = new NotificationHandler(context,
				notification, notificationManager);
		runSync(context, false, notificationHandler);
		// This is logged as soon as the session request is made; the sync itself runs later, after
		// NotificationHandler receives code 3.
		FsciLog.logDebug("fin silentSync");
	}

	/**
	 * Every sync entry point ends here. The boolean is handed to loadSession as addAccount, and
	 * the given handler receives code 3 with the token when the stored session is valid; otherwise
	 * loadSession goes through authorize.
	 */
	private static void runSync(Context context, boolean fbImportOnlyNew,
			Handler sessionListener) {
		FacebookSession.getInstance().loadSession(context, sessionListener,
				fbImportOnlyNew);
	}

	/**
	 * Returns true only when a newer picture was downloaded and decoded. It then writes a
	 * screen-sized PNG and a rotated one. fbLastUpdate is saved only once the picture is written,
	 * so a failed download is retried on the next sync.
	 */
	public static boolean updateContactPhoto(Context context,
			String fqlQuery, String fbUid, ContactEntity pimContact,
			boolean fbImportOnlyNew, Handler syncListener, long fbLastUpdate)
			throws IOException, JSONException {

		String photoUrl = null;
		// fetchPictureUpdate returns null when the profile time is not newer than fbLastUpdate,
		// and then nothing is downloaded and false is returned.
		UrlTime urlTime = fetchPictureUpdate(context, fbUid, fqlQuery,
				fbLastUpdate);
		if (urlTime != null && urlTime.isMustUpdate()) {
			photoUrl = urlTime.getUrl();
			// The local fbLastUpdate now holds the profile time, which is stored in preferences
			// only at the end.
			fbLastUpdate = urlTime.getTime();
			Bitmap bitmap = FacebookApi.downloadBitmap(photoUrl);

			if (bitmap != null) {
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();

				FsciLog.logDebug(String.format(
						"data : %d/%d, screen : %d,%d", bitmap.getWidth(),
						bitmap.getHeight(), screenWidth, screenHeight));
				// Taking the larger of the two ratios makes the image cover the whole screen, and
				// the overflow is cropped evenly on both sides. Example: a 480x800 screen and a
				// 200x100 bitmap give max(2.4, 8.0) = 8.0, a 1600x800 image and a translate of
				// (-560, 0), which keeps the middle 480 pixels.
				float scaleSize = Math.max(screenWidth / (float) bitmap.getWidth(),
						screenHeight / (float) bitmap.getHeight());
				float imageWidth = bitmap.getWidth() * scaleSize;
				float imageHeight = bitmap.getHeight() * scaleSize;

				Bitmap output = Bitmap.createBitmap(screenWidth, screenHeight,
						bitmap.getConfig());
				Canvas canvas = new Canvas(output);
				Paint p = new Paint();
				p.setFilterBitmap(true);
				p.setAntiAlias(true);

				// traslate brings new origin to the center of the image
				canvas.translate((screenWidth - imageWidth) / 2,
						(screenHeight - imageHeight) / 2);
				// scale the image to fill the entire screen
				canvas.scale(scaleSize, scaleSize);

				canvas.drawBitmap(bitmap, 0, 0, p);

				// The path returned for flag true receives the screen-sized picture, and the
				// rotated copy goes to the path for flag false.
				String path = pimContact.getFilePath(context, true);
				FileOutputStream fop = new FileOutputStream(new File(path));

				try {
					output.compress(Bitmap.CompressFormat.PNG, 100, fop);
					fop.flush();
				} finally {
					fop.close();
				}
				// Recycled right after compressing to free its pixel memory; the source bitmap is
				// kept because the rotated copy still needs it.
				output.recycle();

				if (pimContact != null) {
					// Only MiniContact instances get the extra BitmapUtils.saveContactPhoto step.
					if (pimContact instanceof MiniContact) {
						BitmapUtils.saveContactPhoto(context,
								(MiniContact) pimContact);
					}
				}

				// same picture for the rotated screen (width and height swapped)
				try {
					// Same crop with width and height swapped. Any exception here is only logged, so
					// true is still returned when only the first file was written. The finally
					// block recycles the source bitmap on both paths.
					int sWidth = display.getWidth();
					int sHeight = display.getHeight();

					// Example: the same 200x100 bitmap on a 480x800 screen gives an 800x480
					// output, a scale of max(800/200, 480/100) = 4.8, a 960x480 image and a
					// translate of (-80, 0).
					scaleSize = Math.max(sHeight
							/ (float) bitmap.getWidth(), sWidth
							/ (float) bitmap.getHeight());
					imageWidth = bitmap.getWidth() * scaleSize;
					imageHeight = bitmap.getHeight() * scaleSize;

					output = Bitmap.createBitmap(sHeight, sWidth,
							bitmap.getConfig());
					canvas = new Canvas(output);
					p = new Paint();
					p.setFilterBitmap(true);
					p.setAntiAlias(true);

					// traslate brings new origin to the center of the image
					canvas.translate((sHeight - imageWidth) / 2,
							(sWidth - imageHeight) / 2);
					// scale the image to fill the entire screen
					canvas.scale(scaleSize, scaleSize);

					canvas.drawBitmap(bitmap, 0, 0, p);

					path = pimContact.getFilePath(context, false);
					File newSmallFile = new File(path);
					newSmallFile.delete();
					fop = new FileOutputStream(new File(path));
					try {
						output.compress(Bitmap.CompressFormat.PNG, 100, fop);
						fop.flush();
					} finally {
						fop.close();
					}
					output.recycle();
				} catch (Exception e) {
					FsciLog.logError("erreur sur sauvegarde de la seconde orientation", e);
				} finally {
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				ContactPreferences.putLongPref(context, pimContact,
						"fbLastUpdate", fbLastUpdate);
				return true;
			}
		}

		return false;
	}

	private static UrlTime fetchPictureUpdate(Context context,
			String fbUid, String fqlQuery, long fbLastUpdate)
			throws JSONException {
		// fetch photo de l'album arrière plan (si problème, une exception sera
		// levée)
		String albumUrl = null;
		// Any failure in the album lookup, including having no profile album, leaves albumUrl null
		// instead of propagating.
		try {
			albumUrl = fetchAlbumPhotoUrl(context, fbUid, fqlQuery,
					fbLastUpdate);
		} catch (Exception e) {
			// le user n'a pas d'album arrière plan ou erreur de parsing
		}

		UrlTime ut = null;
		// si aucun album arrière-plan
		if (albumUrl == null) {
			// on prend la photo de profil
			ut = fetchProfilePicture(context, fbUid, fqlQuery,
					fbLastUpdate);
		} else {
			// sinon on utilise la photo de l'album
			ut = fetchProfilePicture(context, fbUid, fqlQuery,
					fbLastUpdate);
			if (ut != null){
				ut.setUrl(albumUrl);
			}
		}

		return ut;
	}

	/**
	 * L'url de la photo de profil si la data de modification est > fbLastUpdate,
	 * null sinon
	 */
	protected static UrlTime fetchProfilePicture(Context context,
			String fbUid, String fqlQuery, long fbLastUpdate)
			throws JSONException {
		// Only the first row of the user query is read, and an empty result makes json.get(0)
		// throw JSONException to the caller.
		String query = "SELECT profile_update_time, pic, pic_big FROM user WHERE uid ="
				+ fbUid;
		String result = FacebookGraph.executeFql(query, fqlQuery);
		JSONArray json = new JSONArray(result);
		
		UrlTime urlTime=null;
		
		JSONObject p = (JSONObject) json.get(0);
		String big = p.isNull("pic_big") ? null : p.getString("pic_big");
		String medium = p.isNull("pic") ? null : p.getString("pic");
		long profileTime = p.getLong("profile_update_time");
		// Example: the fbLastUpdate of 0 passed by ContactPhotoTask lets any positive
		// profile_update_time qualify, so the picture is downloaded on every such call.
		if (profileTime>fbLastUpdate){
			FsciLog.logDebug("utile de dl pour " + fbUid);
			urlTime = new UrlTime();
			urlTime.setMustUpdate(true);
			urlTime.setTime(profileTime);
			// pic_big is preferred, and pic is used when pic_big is missing, JSON null or empty.
			if (big != null && !big.equals("")) {
				urlTime.setUrl(big);
			} else {
				urlTime.setUrl(medium);
			}
		} else {
			FsciLog.logDebug("inutile de dl pour " + fbUid);
			urlTime = new UrlTime();
			urlTime.setMustUpdate(false);
			urlTime = null;
		}
		
		return urlTime;
	}

	/**
	 * Static cache of the friend list. The first fetchFriends call that completes fills it, and
	 * every later call returns it without querying again.
	 */
	private static ArrayList cachedFriends;

	/**
	 * Requests all user's Facebook friends.
	 * @param context
	 * @param fqlQuery
	 * @param messageHandler
	 * @return
	 * @throws JSONException
	 */
	static ArrayList fetchFriends(Context context, String fqlQuery,
			Handler messageHandler) throws JSONException {
		if (cachedFriends == null) {
			// The user id is cached in the FacebookSession singleton, so its lookup runs only
			// once.
			String fbUid = FacebookSession.getInstance().fetchUserId(
					context, fqlQuery, messageHandler);

			if (messageHandler != null) {
				Message m = messageHandler.obtainMessage(2,
						context.getString(R.string.facebookGetFriendsList));
				messageHandler.sendMessage(m);
			}

			// The friend rows whose uid1 is the user give the friends' uids, and their user rows
			// come back sorted by name.
			String query = "SELECT name,uid,email,pic_square FROM user WHERE uid IN ( SELECT uid2 FROM friend WHERE uid1="
					+ fbUid + ") ORDER BY name ASC";

			String result = FacebookGraph.executeFql(query, fqlQuery);

			JSONArray json = new JSONArray(result);
			ArrayList friends = new ArrayList();
			FBFriend2 f = null;
			for (int i = 0; i < json.length(); i++) {
				try {
					// A row missing any of uid, email, name or pic_square makes getString throw,
					// and that row is skipped.
					JSONObject user = json.getJSONObject(i);
					f = new FBFriend2(user.getString("uid"), user
							.getString("email"),
							user.getString("name"), user
									.getString("pic_square"));
					friends.add(f);
				} catch (Exception e) {
					// entries that cannot be read are skipped
				}
			}
			// The cache is set only after the whole list is built, so an exception from the query
			// or from parsing the array leaves it null and the next call tries again.
			cachedFriends = friends;
		}
		return cachedFriends;
	}

}

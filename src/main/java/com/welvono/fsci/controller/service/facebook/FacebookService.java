/*
 * Fetches Facebook data for contacts through FQL queries and turns profile photos into
 * screen-sized contact pictures. Each public entry point first asks FacebookLoginService for a
 * valid token through genericRun or getValidToken; the token arrives as a message with what 3 on a
 * Handler created on the calling thread, and any other what is treated as failure. The network
 * work then runs on a new Thread, which reports back through the login service's default handler:
 * what 2 carries a progress string, 0 the result list and 1 a failure. The sync paths read a
 * stored fbuid and fbLastUpdate per contact and call saveFacebookPic, which writes cropped PNG
 * files for two orientations and records the new update time.
 */
package com.welvono.fsci.controller.service.facebook;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.BitmapService;
import com.welvono.fsci.controller.service.ContactBDDService;
import com.welvono.fsci.controller.service.ContactPreferenceService;
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.ContactList;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.model.facebook.FBAlbum;
import com.welvono.fsci.model.facebook.FBFriend;
import com.welvono.fsci.model.facebook.FBPhoto;
import com.welvono.fsci.view.main.contact.ContactListActivity;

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

public class FacebookService {
	/**
	 * Friend list kept for the process after the first successful fetch; getFriends never clears
	 * it, so later calls skip the query and the progress message, whatever token is passed.
	 */
	private static ArrayList<FBFriend> cachedFacebookFriends;

	/**
	 * Requests a token and lets the login service answer on mHandler; visible is forwarded
	 * unchanged to getValidToken.
	 */
	private static void genericRun(final Context mContext, final boolean visible,
			final Handler mHandler) {
		FacebookLoginService.getInstance().getValidToken(mContext, mHandler,
				visible);
	}
	public static void getFriendList(final Context mContext, final boolean visible,
			final Handler resultHandler) {
		// The Handler is created with no Looper argument, so it binds to the calling thread's
		// Looper; callers need a thread that has one, such as the main thread.
		genericRun(mContext, visible, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Replies go to the handler the login service builds from resultHandler, not to
				// resultHandler itself.
				final Handler handler = FacebookLoginService.getInstance()
						.getDefaultHandler(resultHandler);
				if (msg.what == 3) {
					final String token = (String) msg.obj;
					Runnable action = new Runnable() {
						public void run() {
							try {
								// Network and JSON work runs off the handler thread; this method
								// returns at once and the result arrives later as message 0 or 1.
								ArrayList<FBFriend> friends = getFriends(
										mContext, token, handler);
								Message msg = handler.obtainMessage(0, friends);
								handler.sendMessage(msg);
							} catch (Exception e) {
								// Any failure, including a failed user id lookup, is reported as
								// code 1 with the context as payload.
								Message msg = handler.obtainMessage(1,
										mContext);
								handler.sendMessage(msg);
							}
						}
					};
					Thread t = new Thread(action);
					t.start();

					return;
				} else {
					handler.sendMessage(handler.obtainMessage(1, mContext));
					return;
				}
			}

		});
	}

	/**
	 * Returns the cached list when present; otherwise looks up the user's uid, reports progress,
	 * and queries the friend table for that user's friends sorted by name.
	 */
	private static ArrayList<FBFriend> getFriends(Context mContext,
			String token, Handler handler) throws Exception {
		if (cachedFacebookFriends == null) {
			String uid = FacebookLoginService.getInstance().getUserId(
					mContext, token, handler);

			if (handler != null) {
				Message msg = handler.obtainMessage(2,
						mContext.getString(R.string.facebookGetFriendsList));
				handler.sendMessage(msg);
			}
			String sql = "SELECT name,uid,email,pic_square FROM user "
					+ "WHERE uid IN ( SELECT uid2 FROM friend WHERE "
					+ "uid1=" + uid + ") ORDER BY name ASC";

			String response = FBTool.runFql(sql, token);
			JSONArray ffs;
			ffs = new JSONArray(response);
			ArrayList<FBFriend> friends = new ArrayList<FBFriend>();
			// A row missing any of uid, email, name or pic_square makes getString throw, and only
			// that friend is left out.
			for (int i = 0; i < ffs.length(); i++) {
				try {
					JSONObject friend = ffs.getJSONObject(i);
					FBFriend ff = new FBFriend(friend.getString("uid"),
							friend.getString("email"),
							friend.getString("name"),
							friend.getString("pic_square"));
					friends.add(ff);
				} catch (Exception e) {
				}
			}
			// The cache is set only when the request and the array parse succeed; an exception
			// above leaves it null, so the next call queries again.
			cachedFacebookFriends = friends;
			
		}
		return cachedFacebookFriends;
	}

	/**
	 * Runs FBTool.getFriendStatus after a non-visible token request. The call happens on the
	 * handler's own thread rather than a worker, errors are only printed, and nothing is sent to
	 * resultHandler on success; a failed token request is reported as code 1.
	 */
	public static void getFriendStatus(final Context mContext,
			final Handler resultHandler, final String friendId) throws Exception {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final Handler handler = FacebookLoginService.getInstance()
						.getDefaultHandler(resultHandler);
				if (msg.what == 3) {
					final String token = (String) msg.obj;
					
					try {
						FBTool.getFriendStatus(friendId, token);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					return;
				} else {
					handler.sendMessage(handler.obtainMessage(1, mContext));
					return;
				}
			}
		};
		FacebookLoginService.getInstance().getValidToken(mContext, mHandler, false);
	}
	
	public static void getAlbumList(final Context mContext,
			final Handler resultHandler, final String fbFriendUid) {
		// Album and photo requests pass visible as true to the token request.
		genericRun(mContext, true, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final Handler handler = FacebookLoginService.getInstance()
						.getDefaultHandler(resultHandler);
				if (msg.what == 3) {
					final String token = (String) msg.obj;
					Runnable action = new Runnable() {
						public void run() {
							try {
								ArrayList<FBAlbum> albums = getFriendsAlbum(
										token, mContext, handler, fbFriendUid);
								Message msg = handler.obtainMessage(0, albums);
								handler.sendMessage(msg);
							} catch (Exception e) {
								// Album failures carry a null payload, while the friend and photo
								// paths pass the context.
								Message msg = handler.obtainMessage(1, null);
								handler.sendMessage(msg);
							}
						}
					};
					Thread t = new Thread(action);
					t.start();

					return;
				} else {
					handler.sendMessage(handler.obtainMessage(1, null));
					return;
				}
			}

		});
	}

	/**
	 * Reports progress, queries the albums owned by fbFriendUid and builds FBAlbum entries from
	 * name and aid. Each element is read back as text and re-parsed; a malformed one is logged and
	 * skipped, while request or top-level parse errors propagate to the caller.
	 */
	protected static ArrayList<FBAlbum> getFriendsAlbum(String token,
			Context mContext, Handler handler, String fbFriendUid)
			throws Exception {
		try {
			
			if (handler != null) {
				Message msg = handler.obtainMessage(2,
						mContext.getString(R.string.loadingAlbumList));
				handler.sendMessage(msg);
			}
			String sql = "SELECT aid,name,type FROM album WHERE owner="
					+ fbFriendUid;
			String response = FBTool.runFql(sql, token);
			JSONArray albums;
			albums = new JSONArray(response);
			ArrayList<FBAlbum> lesAlbums = new ArrayList<FBAlbum>();
			for (int i = 0; i < albums.length(); i++) {
				try {
					JSONObject album = (JSONObject) new JSONTokener(
							albums.getString(i)).nextValue();
					FBAlbum fa = new FBAlbum(album.getString("name"),
							album.getString("aid"));
					lesAlbums.add(fa);
				} catch (JSONException e) {
					LOG.e("erreur dans le parsing des albums", e);
				}
			}
			return lesAlbums;
		} catch (Exception e) {
			throw e;
		}
	}
	
	public static void getPhotoList(final Context mContext,
			final Handler resultHandler, final String fbAlbumUid) {
		genericRun(mContext, true, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final Handler handler = FacebookLoginService.getInstance()
						.getDefaultHandler(resultHandler);
				if (msg.what == 3) {
					final String token = (String) msg.obj;
					Runnable action = new Runnable() {
						public void run() {
							try {
								ArrayList<FBPhoto> Photos = getAlbumsPhotoList(
										mContext, token, handler, fbAlbumUid);
								Message msg = handler.obtainMessage(0, Photos);
								handler.sendMessage(msg);
							} catch (Exception e) {
								Message msg = handler.obtainMessage(1,
										mContext);
								handler.sendMessage(msg);
							}
						}
					};
					Thread t = new Thread(action);
					t.start();

					return;
				} else {
					handler.sendMessage(handler.obtainMessage(1, mContext));
					return;
				}
			}

		});
	}

	/**
	 * Same shape as getFriendsAlbum for the photos of one quoted album id, reusing the album-list
	 * progress text. Only JSONException is caught per row; any other exception from a row
	 * propagates and no list is returned.
	 */
	protected static ArrayList<FBPhoto> getAlbumsPhotoList(Context mContext,
			String token, Handler handler, String fbAlbumUid) throws Exception {
		
		if (handler != null) {
			Message msg = handler.obtainMessage(2,
					mContext.getString(R.string.loadingAlbumList));
			handler.sendMessage(msg);
		}
		String sql = "SELECT src_small, src_big FROM photo WHERE aid = '" + fbAlbumUid + "'";
		String response = FBTool.runFql(sql, token);
		JSONArray Photos;
		Photos = new JSONArray(response);
		ArrayList<FBPhoto> lesPhotos = new ArrayList<FBPhoto>();
		for (int i = 0; i < Photos.length(); i++) {
			try {
				JSONObject Photo = (JSONObject) new JSONTokener(
						Photos.getString(i)).nextValue();
				String src_big = (String) Photo.get("src_big"); 
				String src_small = (String) Photo.get("src_small");
				FBPhoto fp = new FBPhoto(src_small, src_big);
				lesPhotos.add(fp);
			} catch (JSONException e) {
				LOG.e("erreur dans le parsing des photos", e);
			}
		}
		return lesPhotos;

	}

	/**
	 * Refreshes one contact's picture from its stored fbuid without a visible token request.
	 * lastUpdate is passed as 0, so any positive profile_update_time counts as newer and the
	 * picture is downloaded again. Success goes straight to resultHandler with the contact; an
	 * unsaved picture sends nothing, and errors inside the thread are only printed.
	 */
	public static void silentSyncForContact(final Context mContext,
			final ContactEntity contact, final Handler resultHandler) {
		// Read once, on the calling thread, before the token request.
		final String fbuid = ContactPreferenceService.getString(mContext, contact,
				"fbuid", null);
		genericRun(mContext, false, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final Handler handler = FacebookLoginService.getInstance()
						.getDefaultHandler(resultHandler);
				if (msg.what == 3) {
					final String token = (String) msg.obj;
					Runnable action = new Runnable() {
						public void run() {
							try {
								if (saveFacebookPic(mContext, token, fbuid, contact, false, null, 0)) {
									resultHandler.sendMessage(resultHandler.obtainMessage(0, contact));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					Thread t = new Thread(action);
					t.start();

					return;
				} else {
					handler.sendMessage(handler.obtainMessage(1, mContext));
					return;
				}
			}
		});
	}

	/**
	 * Walks each contact from ContactBDDService.getDistinctContactsWithPhone that has a name and a
	 * stored non-empty fbuid; a null notification means no progress is shown. Returns as soon as
	 * the token request is made, so the closing log line comes before the sync itself.
	 */
	public static void silentSync(final Context mContext, final NotificationManager mgr,
			final Notification notification) throws Exception {
		genericRun(mContext, false, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3) {
					final String token = (String) msg.obj;
					Runnable action = new Runnable() {
						public void run() {
							LOG.d("debut silentSync");
							ContactList contacts = ContactBDDService.getDistinctContactsWithPhone(mContext);
							for (MiniContact contact : contacts) {
								if (contact.getName() != null) {
									String fbuid = ContactPreferenceService.getString(mContext, contact, "fbuid", null);
									long lastUpdate;
									String name = contact.getName();
									if ((fbuid != null) && (!fbuid.equals(""))) {
										LOG.d("fbuid pour "+contact.getName());
										
										// Reusing the same notification id replaces the previous
										// contact's progress text instead of adding entries.
										if (notification != null) {
											LOG.d("update de notification "+name);
											CharSequence contentTitle = mContext.getString(R.string.app_name);
											CharSequence contentText = String.format(mContext.getString(R.string.facebookDownloading), name);
											Intent notificationIntent = new Intent(mContext, ContactListActivity.class);
											PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

											notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);
											mgr.notify(FacebookSyncService.FBSYNCID, notification);
										}
										
										try {
											// A missing fbLastUpdate defaults to 0, so a contact
											// never synced always downloads; an error for one
											// contact is logged and the loop moves on.
											lastUpdate = ContactPreferenceService.getLong(mContext, contact, "fbLastUpdate", 0);
											FacebookService.saveFacebookPic(mContext, token, fbuid, contact, false, null, lastUpdate);
										} catch (Exception e) {
											LOG.e("erreur sur synchro", e);
										}
									}
								}

							}
							// Removes the progress notification once the loop ends, and also when
							// no token was obtained.
							if (notification != null) 
								mgr.cancel(FacebookSyncService.FBSYNCID);
						}
					};
					Thread t = new Thread(action);
					t.start();
				} else {
					if (notification != null) 
						mgr.cancel(FacebookSyncService.FBSYNCID);
				}
			}
		});
		LOG.d("fin silentSync");
	}



	/**
	 * Picks the first album of type profile by name order, then its first photo by position,
	 * returning src_big or src when src_big is empty. An owner with no profile album or an empty
	 * album makes the array read throw; getProfilPicture turns that into a null URL.
	 */
	protected static String getProfilPictureFromAlbums(Context mContext, String uid,
			String token, long lastUpdate) throws Exception {
		JSONObject album;
		String sql = "SELECT aid,name,type FROM album WHERE owner="+ uid + " AND type = 'profile' ORDER BY name ASC";
		String response = FBTool.runFql(sql, token);
		JSONArray albums;
		albums = new JSONArray(response);
		album = (JSONObject) new JSONTokener(albums.getString(0)).nextValue();
		String aid = album.getString("aid");

		JSONArray photos;
		JSONObject photo;
		sql = "SELECT created, modified, position, src, src_big FROM photo WHERE aid = '"
				+ aid + "' ORDER BY position ASC";
		String res = FBTool.runFql(sql, token);
		photos = new JSONArray(res);

		photo = (JSONObject) photos.get(0);
		String src_big = (String) photo.get("src_big"); 
		String src = (String) photo.get("src");
		long modified = photo.getLong("created");
		if ((src_big == null) || (src_big.equals(""))) {
			src_big = src;
		}
		return src_big;
	}



	/**
	 * Update decision and timestamp always come from the user row, and the album photo URL, when
	 * found, replaces the user's URL. Returns null when the profile has not changed since
	 * lastUpdate.
	 */
	private static UrlTime getProfilPicture(Context mContext, String uid, String token,
			long lastUpdate) throws Exception {
		String url = null;

		try {
			url = getProfilPictureFromAlbums(mContext, uid, token, lastUpdate);
		} catch (Exception e) {
			
		}
		UrlTime res;
		if (url == null) {
			res = getProfilPictureFromUser(mContext, uid, token, lastUpdate);
		} else {
			res = getProfilPictureFromUser(mContext, uid, token, lastUpdate);
			if (res != null) {
				res.setUrl(url);
			}
		}
		return res;
	}

	/**
	 * Compares profile_update_time with lastUpdate. Example: stored 1000, remote 1200 gives
	 * mustUpdate true, time 1200 and pic_big's URL, or pic's when pic_big is null or empty; remote
	 * 1000 gives null. isNull turns JSON nulls into Java null.
	 */
	protected static UrlTime getProfilPictureFromUser(Context mContext, String uid,
			String token, long lastUpdate) throws Exception {
		
		String response = FBTool.runFql("SELECT profile_update_time, pic, pic_big FROM "
				+ "user WHERE uid =" + uid, token);
		JSONArray photos;
		JSONObject photo;
		photos = new JSONArray(response);
		photo = (JSONObject) photos.get(0);
		String src_big = photo.isNull("pic_big") ? null : photo.getString("pic_big"); 
		String src = photo.isNull("pic") ? null : photo.getString("pic");
		long modified = photo.getLong("profile_update_time");

		UrlTime result = new UrlTime();
		if (modified > lastUpdate) {
			LOG.d("utile de dl pour "+uid);
			result.setMustUpdate(true);
			result.setTime(modified);
			if ((src_big != null) && (!src_big.equals(""))) {
				result.setUrl(src_big);
			} else {
				result.setUrl(src);
			}
		} else {
			LOG.d("inutile de dl pour "+uid);
			result.setMustUpdate(false);
			result = null;
		}
		return result;

	}

	/**
	 * Downloads and decodes an image; returns null when the connection fails with an IOException
	 * or the data cannot be decoded. Stream and connection are closed in every case.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * When the profile is newer than lastUpdate, downloads the picture and saves center-cropped
	 * PNG copies sized to the screen and to the swapped screen dimensions. Returns true once the
	 * image is downloaded, the first copy written and fbLastUpdate stored; a failed second copy
	 * does not change that.
	 */
	public static boolean saveFacebookPic(Context mContext, String token, String uid,
			ContactEntity contact, boolean visible, Handler mHandler,
			long lastUpdate) throws Exception {

		UrlTime res = getProfilPicture(mContext, uid, token, lastUpdate);
		boolean saved = false;
		if (res != null) {
			if (res.isMustUpdate()) {

				Bitmap bitmap = getBitmapFromURL(res.getUrl());
				if (bitmap != null) {
					WindowManager wm = (WindowManager) (mContext
							.getSystemService(Context.WINDOW_SERVICE));
					Display display = wm.getDefaultDisplay();

					int width = display.getWidth();
					int height = display.getHeight();

					LOG.d(String.format(
							"data : %d/%d, screen : %d,%d",
							bitmap.getWidth(), bitmap.getHeight(),
							width, height));
					float scale1 = (float) width
							/ (float) bitmap.getWidth();
					float scale2 = (float) height
							/ (float) bitmap.getHeight();
					// Taking the larger ratio fills the whole target and crops the overflow.
					// Example: a 200x200 image on a 480x800 screen gives ratios 2.4 and 4.0, scale
					// 4.0, an 800x800 drawing shifted by -160 horizontally, so 160 px are cut from
					// each side.
					float scale = Math.max(scale1, scale2);
					float destW = bitmap.getWidth() * scale;
					float destH = bitmap.getHeight() * scale;
					Bitmap destBitmap = Bitmap.createBitmap(width, height,
							bitmap.getConfig());

					Canvas canvas = new Canvas(destBitmap);
					Paint paint = new Paint();
					paint.setFilterBitmap(true);
					paint.setAntiAlias(true);
					canvas.translate((width - destW) / 2, (height - destH) / 2);

					canvas.scale(scale, scale);
					canvas.drawBitmap(bitmap, 0, 0, paint);

					// save the screen-sized version
					FileOutputStream out = new FileOutputStream(new File(contact
							.getFileName(mContext, true)));
					// If this write throws, the exception leaves the method before fbLastUpdate is
					// stored, so the next sync tries again.
					try {
						destBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					} finally {
						out.close();
					}
					destBitmap.recycle();

					// Only MiniContact instances are pushed into the Android contact photo; other
					// ContactEntity types keep just the files.
					if ((contact != null) && (contact instanceof MiniContact)) {
						BitmapService.savedPictureToAndroidContacts(mContext, (MiniContact) contact);
					}

					// same picture with the screen dimensions swapped
					try {
						// With the dimensions swapped, the same example yields an 800x480 target
						// shifted 0 horizontally and -160 vertically.
						height = display.getWidth();
						width = display.getHeight();

						scale1 = (float) width / (float) bitmap.getWidth();
						scale2 = (float) height / (float) bitmap.getHeight();
						scale = Math.max(scale1, scale2);
						destW = bitmap.getWidth() * scale;
						destH = bitmap.getHeight() * scale;
						destBitmap = Bitmap.createBitmap(width, height,
								bitmap.getConfig());

						canvas = new Canvas(destBitmap);
						paint = new Paint();
						paint.setFilterBitmap(true);
						paint.setAntiAlias(true);
						canvas
								.translate((width - destW) / 2,
										(height - destH) / 2);

						canvas.scale(scale, scale);
						canvas.drawBitmap(bitmap, 0, 0, paint);

						new File(contact.getFileName(mContext, false)).delete();
						out = new FileOutputStream(new File(contact
								.getFileName(mContext, false)));
						try {
							destBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.flush();
						} finally {
							out.close();
						}
						destBitmap.recycle();
					} catch (Exception e) {
						LOG.e("erreur sur sauvegarde de la seconde orientation", e);
					} finally {
						// The source bitmap is recycled here whether or not the second copy
						// succeeded.
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
					// Storing the remote profile time lets the next sync skip profiles that have
					// not changed.
					ContactPreferenceService.setLong(mContext, contact, "fbLastUpdate",
							res.getTime());
					saved = true;
				}

			}
		}
		return saved;
	}
}

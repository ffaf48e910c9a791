/*
 * Runs FQL queries for a user's friends, albums and photos, and renders a contact's profile
 * picture into two screen-sized PNG files. The public fetch and sync methods wrap their work in a
 * Handler task and pass it to FacebookLoginService.login, which either sends that handler the
 * stored access token or opens the OAuth dialog. Progress text goes to the caller's handler as
 * messages with what code 2. The friend list is cached on the singleton after its first query.
 * savePicture first asks fetchPictureInfo whether the picture changed since lastUpdate, and only
 * then renders and writes files.
 */
package com.welvono.facebook;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.imageloader.ImageLoader;
import com.welvono.kernel.service.BitmapService;
import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.tools.Tool;
import com.welvono.kernel.ui.facebook.FacebookAlbum;
import com.welvono.kernel.ui.facebook.FacebookPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FacebookService{
	private static FacebookService instance;
	
	/**
	 * Lazy singleton; the cached friend list lives on this one instance, so every caller shares
	 * it.
	 */
	public static FacebookService getInstance(){
		if (instance == null)
			instance = new FacebookService();
		return instance;
	}
	
	/**
	 * login first restores a token saved in the default preferences. If the session is then valid,
	 * it sends callbackHandler a what-3 message carrying the token; otherwise it opens the OAuth
	 * dialog. The handler passed here is therefore where the real work resumes.
	 */
	private static void login(Context context, boolean showProgress, Handler callbackHandler){
		FacebookLoginService facebook = FacebookLoginService.getInstance();
		facebook.login(context, callbackHandler, showProgress);
	}

	/**
	 * Filled only by getFriends and never cleared in this class, so it stays until the process
	 * ends.
	 */
	private ArrayList friends;
	public final void fetchFriends(Context context, Handler callbackHandler){
		// FriendsTask is passed where login expects a Handler, so it receives the token message;
		// true shows a progress dialog when a session already exists.
		FriendsTask task = new FriendsTask(this, callbackHandler, context);    		
		login(context, true,task);
	}
	private ArrayList getFriends(Context context, String token, Handler callbackHandler) throws JSONException{
	    // Only the first call queries; later calls return the same list even with another token.
	    // If the response does not parse as a JSON array, the JSONException escapes before friends
	    // is set, so the next call tries again.
	    if (friends == null){
	    	String userId = FacebookLoginService.getInstance().getUserId(context, token, callbackHandler);
	    	if (callbackHandler != null)
	    		callbackHandler.sendMessage(callbackHandler.obtainMessage(2, context.getString(R.string.obtaining_friend_list)));
	    	// userId is concatenated unquoted as a numeric uid; ORDER BY makes the list come back
	    	// sorted by name.
	    	String query = "SELECT name,uid,email FROM user WHERE uid IN ( SELECT uid2 FROM friend WHERE uid1="+ userId +") ORDER BY name ASC";
	    	String response = FBTool.fqlQuery(query, token);
	    	JSONArray array =  new JSONArray(response);
	    	ArrayList data = new ArrayList();
	    	for (int i=0; i <array.length();i++){
	    		// A bad entry (for example one missing email) is logged and skipped; the other
	    		// friends are still added.
	    		try {
	    			JSONObject o = array.getJSONObject(i);
	    			data.add(new FacebookFriend(o.getString("uid"), o.getString("email"), o.getString("name")));
	    		}catch (Exception e){LOG.error("erreur dans le parsing des amis", e);}
	    	}		
	    	friends = data;
	    }
	    return friends;
	}
	
	
	public final void fetchAlbums(Context context, Handler callbackHandler, FacebookFriend friend){ 		
		AlbumsTask task = new AlbumsTask(this,callbackHandler, context,friend);
		login(context,true, task);
	}
	protected static ArrayList queryAlbums(String token, Context context, Handler callbackHandler, FacebookFriend friend) throws JSONException{    
			if (callbackHandler != null)
				callbackHandler.sendMessage(callbackHandler.obtainMessage(2, context.getString(R.string.getting_albums)));
			String query = "SELECT aid,name,type FROM album WHERE owner=" + friend.getUid();
			String response = FBTool.fqlQuery(query, token);
			JSONArray array = new JSONArray(response);
			ArrayList albums = new ArrayList();
			for (int i=0; i <array.length();i++){
				try {

					// Each element is read back as JSON text and parsed again into an object. Only
					// JSONException is caught, so an entry that fails to parse is logged and left
					// out.
					Object decoded = new JSONTokener(array.getString(i)).nextValue();
					JSONObject o = (JSONObject) decoded;
					albums.add(new FacebookAlbum(o.getString("aid"), o.getString("name")));
				} catch (JSONException ex){LOG.error("erreur dans le parsing des albums", ex);}
			}
			return albums;
	}
	
	
    public final void fetchPhotos(Context context, Handler callbackHandler, FacebookAlbum album){ 

		PhotosTask task = new PhotosTask(this,callbackHandler, context,album);
		login(context,true, task);
    }
	protected static ArrayList queryPhotos(Context context, String token,Handler callbackHandler, FacebookAlbum album) throws JSONException{	
			if (callbackHandler != null)
				callbackHandler.sendMessage(callbackHandler.obtainMessage(2, context.getString(R.string.getting_albums)));
			// The album id is quoted as a string literal, unlike the numeric owner uid in the
			// album query.
			String query = "SELECT src_small, src_big FROM photo WHERE aid = '"+album.getId()+"'";
			String response = FBTool.fqlQuery(query, token);
			JSONArray array =  null;
			array = new JSONArray(response);
			ArrayList photos = new ArrayList();
			for (int i=0; i <array.length();i++){
				try {
					Object decoded = new JSONTokener(array.getString(i)).nextValue();
					JSONObject o = (JSONObject) decoded;
					String big = (String) o.get("src_big");
					String small = (String) o.get("src_small");

					photos.add(new FacebookPhoto(small, big));
				} catch (JSONException ex){LOG.error("erreur dans le parsing des photos", ex);}
			}

		return photos;
	}
    public final void syncContactPicture(Context context,String key, String data_key, Handler callbackHandler) {
    	String fbuid = ContactPreference.getStringPreference(context, key, "fbuid");
    	// Reads the fbuid stored for this contact key; false means no progress dialog is shown for
    	// this background sync.
    	login(context, false, new SmsNotifyThread(this,callbackHandler, context,fbuid, key,data_key));
    }
    
    
    
    public final void silentSync(Context context, NotificationManager nm, Notification notification){
    
		login(context, false, new MissedCallThread(this,context,notification,nm));
		// login only sends a message or shows a dialog, so this line runs before the handler has
		// done the sync.
		LOG.debug("fin silentSync");
    }

    /**
     * Returns non-null updated info with a URL when the picture is newer than lastUpdate. The
     * album path returns non-null info with updated false when nothing changed, while the
     * user-table fallback returns null in that case. Exceptions from the fallback propagate to the
     * caller.
     */
    private PictureInfo fetchPictureInfo(String userId, String accessToken, long lastUpdate) throws JSONException{
    	// pour vérifier où il y a besoin de mettre à jour.
    	// on verifie les infos de la photo de couverture
    	PictureInfo info = null;
    	try {
			// Uses the first profile album by name order.
			String query = "SELECT aid,name,type FROM album WHERE owner=" + userId + " AND type = 'profile' ORDER BY name ASC";
			String response = FBTool.fqlQuery(query, accessToken);
			JSONArray array = new JSONArray(response);
			// An empty result makes getString(0) throw, which lands in the catch below and
			// switches to the fallback.
			Object decoded = new JSONTokener(array.getString(0)).nextValue();
			String aid = ((JSONObject)decoded).getString("aid");
			query = "SELECT modified, src, src_big FROM photo WHERE aid = '"+aid+"'";
			response = FBTool.fqlQuery(query, accessToken);
			JSONArray splitted = new JSONArray(response);
			// Only the first photo of that album is checked.
			JSONObject descriptor = (JSONObject) splitted.get(0);
			String big = (String) descriptor.get("src_big");
			String small = (String) descriptor.get("src");
			long modified = descriptor.getLong("modified");

			
			info =new PictureInfo(this);
			// Example: with lastUpdate 1000 and modified 1200, info is marked updated and stores
			// 1200, which savePicture later saves as fbLastUpdate.
			if (modified > lastUpdate){
				LOG.debug("utile de dl pour " + userId);
				info.setUpdated(true);
				info.setModified(modified);
				// The large image is preferred; the small src is used when src_big is null or
				// empty.
				if (big != null  && !big.equals(""))info.setUrl(big);
				else info.setUrl(small);
			} else{
				LOG.debug("inutile de dl pour " + userId);
				info.setUpdated(false);
			}
    	}catch (Exception e) {
			// Any failure on the album path clears info, so the user-table query below runs.
			info = null;
		}
    	
    	if (info == null){
    	    	// The fallback compares the user's profile_update_time instead of the photo's
    	    	// modified time.
    	    	String query = "SELECT profile_update_time, pic, pic_big FROM user WHERE uid ="+userId;
    			String response = FBTool.fqlQuery(query, accessToken);
    			JSONArray splitted = new JSONArray(response);
    			JSONObject descriptor = (JSONObject) splitted.get(0);
    			String big = (String) descriptor.get("pic_big");
    			String small = (String) descriptor.get("pic");
    			long profile_update_time = descriptor.getLong("profile_update_time");

    			
    			info =new PictureInfo(this);
    			if (profile_update_time > lastUpdate){
    				LOG.debug("utile de dl pour " + userId);
    				info.setUpdated(true);
    				info.setModified(profile_update_time);
    				if (big != null  && !big.equals(""))info.setUrl(big);
    				else info.setUrl(small);
    			} else{
    				LOG.debug("inutile de dl pour " + userId);
    				info.setUpdated(false);
    				// A null result here means the same as updated false: savePicture writes
    				// nothing.
    				info = null;
    			}
    	}
    	
    	return info;
    }
    // return false si rien à mettre à jour
    public final boolean savePicture(Context context,String accessToken, String userId, String key, String data_key, long lastUpdate) throws IOException, JSONException {
    	boolean isUpdated = false;
    	// on verifie si il y a besoin de mettre à jour.
		PictureInfo info = fetchPictureInfo(userId, accessToken, lastUpdate);
		// With no newer picture, the method returns false without touching any file or preference.
		if (info != null && info.isUpdated()){
			ImageLoader loader = new ImageLoader();
			// If this yields null, no file is written, fbLastUpdate is not stored and the method
			// returns false.
			Bitmap src = loader.a(info.getUrl());
			
			if (src != null){
				Display dsp = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				int widthDisplay = dsp.getWidth();
				int heightDisplay = dsp.getHeight();
				LOG.debug(String.format("data : %d/%d, screen : %d,%d",src.getWidth(), src.getHeight(),widthDisplay,heightDisplay));
				// The larger ratio makes the image cover the whole screen, and the overflow is
				// cropped evenly. Example: a 480x800 screen and a 200x200 source give max(2.4,
				// 4.0) = 4.0, so the scaled image is 800x800 and the translation is (-160, 0),
				// trimming 160 px from each side.
				float scale = Math.max((float)widthDisplay/src.getWidth(), (float)heightDisplay/src.getHeight());
				float scaleWidth = scale* src.getWidth();
				float scaleHeight = scale* src.getHeight();
				Bitmap outDisplay = Bitmap.createBitmap(widthDisplay, heightDisplay, src.getConfig());
				Canvas canvas = new Canvas(outDisplay);
				Paint paint = new Paint();
				paint.setFilterBitmap(true);
				paint.setAntiAlias(true);
				// Translating before scaling keeps the offset in output pixels. Reversing the
				// order would multiply the offset by scale and move the image off-centre.
				canvas.translate((widthDisplay - scaleWidth) / 2, (heightDisplay - scaleHeight) / 2);
				canvas.scale(scale, scale);
				canvas.drawBitmap(src, 0,0,paint);
				// The true variant of the data path holds the screen-orientation image; the second
				// image below uses false.
				FileOutputStream fos = new FileOutputStream(new File(Tool.buildDataFilePath(key, true)));
				try {
				outDisplay.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();
				} finally {
				// The stream is closed even if compress or flush throws. An IOException still
				// propagates, so the timestamp below is not stored.
				fos.close();
				}
				
				outDisplay.recycle();
		    	// data_key is optional; without it, only the files are written.
		    	if (data_key != null)
		    		BitmapService.getInstance().saveContactPhoto(context, key, data_key);

				// A failure on this second image is only logged; the first file is kept and the
				// timestamp is still stored.
				try {
					// second picture for the other orientation: width and height swapped
					float scale2 = Math.max((float)heightDisplay/src.getWidth(), (float)widthDisplay/src.getHeight());
					float scale2Width = scale2* src.getWidth();
					float scale2Height = scale2* src.getHeight();
					Bitmap outTest = Bitmap.createBitmap(heightDisplay,widthDisplay, src.getConfig());
					Canvas canvas2 = new Canvas(outTest);
					Paint paint2 = new Paint();
					paint2.setFilterBitmap(true);
					paint2.setAntiAlias(true);
					canvas2.translate((heightDisplay - scale2Width) / 2, (widthDisplay - scale2Height) / 2);
					canvas2.scale(scale2, scale2);
					canvas2.drawBitmap(src, 0,0,paint2);
					fos = new FileOutputStream(new File(Tool.buildDataFilePath(key,
							false)));
					try {
					outTest.compress(Bitmap.CompressFormat.PNG, 100, fos);
	
					fos.flush();
					} finally {
					fos.close();
					}
	
					outTest.recycle();
				}catch (Exception e){LOG.error("erreur sur la seconde image", e);
				} finally {
					// src is recycled only after both renders, because the second image still
					// draws from it.
					if (src != null)src.recycle();
				}
				// Stored once the picture is written, so a failed download is retried.
				ContactPreference.setLongPreference(context, key, "fbLastUpdate", info.getModified());
			 	isUpdated = true;
			}
		}
		
		// True only when a new picture was obtained and at least the first file was written.
		return isUpdated;
	}
    
}

/*
 * Shows the call, SMS and missed-call overlays and carries out call actions. showCallScreenWithSms
 * clears earlier overlays and gets a CallEventDetail from ContactService, then rejects blocked
 * incoming calls. Otherwise it either passes a rendered picture to a ThemeManager or inflates a
 * built-in layout that addLayoutToWindow places above other windows, and may then speak an
 * announcement. Each added view goes into the static layoutQueue and each ThemeManager into
 * themeManagers, and clearLayouts empties both, so a new screen replaces earlier ones. answerCall
 * and rejectCall reach the hidden telephony interface by reflection.
 */
package com.welvono.fscikernel.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.welvono.fscikernel.R;
import com.welvono.fscikernel.bean.MissedCall;
import com.welvono.fscikernel.ui.MissedCallFrameLayout;
import com.welvono.fscikernel.ui.MyFrameLayout;
import com.welvono.fscikernel.ui.OnCallFrameLayout;
import com.welvono.fscikernel.ui.OnVideoCallFrameLayout;
import com.welvono.kernel.services.MemoryService;
import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class FSCIService {

	/**
	 * The overlay shown most recently. It is static, so every instance shares it, and
	 * dismissCallFrame reads it.
	 */
	public static MyFrameLayout currentLayout;
	/**
	 * Views added to the window manager and not yet removed; every access synchronizes on the list
	 * itself.
	 */
	public static LinkedList layoutQueue = new LinkedList();

	private static FSCIService instance;
	public Context context;
	public static boolean active = false;

	private String themeName = null;
	private boolean themeSet = false;

	private TelephonyManager telephonyManager;

	View.OnClickListener clickListener = new CallClickListener(this);
	protected View.OnClickListener touchListener = new CallTouchListener(this);
	protected View.OnKeyListener keyListener = new CallKeyListener(this);

	private final KeyguardManager.KeyguardLock keyguardLock = null;

	/**
	 * Leaves context null; only the instance from getInstance has a context for the methods below.
	 */
	public FSCIService() {

	}

	private FSCIService(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Each call clears any theme chosen by setTheme, so setTheme must come after getInstance and
	 * before the forced screen it is meant for. Once the instance exists, a context passed on
	 * later calls is ignored.
	 */
	public static FSCIService getInstance(Context context) {
		if (instance == null) {
			instance = new FSCIService(context);
		}
		instance.themeSet = false;
		instance.themeName = null;
		return instance;
	}

	private void showCallFrame(CallEventDetail cfc) {

		// A contact with a video file gets the video layout. In both cases the extra view is
		// attached before bindCall, and the layout is added to the window last.
		if (cfc.getVideoPath() != null) {
			currentLayout = (MyFrameLayout) View.inflate(context, R.layout.vcall, null);
			attachExtraView();
			((OnVideoCallFrameLayout) currentLayout).bindCall(this, cfc);
		} else {
			currentLayout = (MyFrameLayout) View.inflate(context, R.layout.call, null);
			attachExtraView();
			((OnCallFrameLayout) currentLayout).bindCall(this, cfc);
		}
		addLayoutToWindow();
	}
	/**
	 * Returns true only when Tool.canLaunch allows it, force is false, and the package manager
	 * reports the fixed package as enabled. A failed lookup, or force set, gives false. Callers
	 * return early on true, so with force this check never stops them.
	 */
	private boolean isAppEnabled(boolean force) {
		boolean launch = Tool.canLaunch(context);
		if (launch && !force) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.renvalix.fsci", 0);
				return appInfo.enabled;
			} catch (Exception e) {
				e.printStackTrace();
				launch = false;
			}

		} else {
			launch = false;
		}
		return launch;
	}
	public static void dismissCallFrame() {
		
		((OnCallFrameLayout) currentLayout).init();
	}

	/**
	 * Removes every queued view and then closes every theme screen. A removal or close that throws
	 * is logged and the rest still go ahead, and themeManagers is emptied in any case.
	 */
	private void clearLayouts() {
		Log.debug("-------------------------------------------------------------------------------------------------------------");
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		synchronized (layoutQueue) {
			MyFrameLayout toast = (MyFrameLayout) layoutQueue.poll();
			while (toast != null) {
				try {
					wm.removeView(toast);
				} catch (Exception e) {
					Log.info("impossible de cacher un toast");
				}
				toast = (MyFrameLayout) layoutQueue.poll();
			}
		}

		for (ThemeManager tm : (LinkedList<ThemeManager>) themeManagers) {
			try {
				Log.debug("ferme le theme " + tm);
				tm.callRemote();
			} catch (Exception e) {
				Log.error("impossible de fermer le theme " + tm, e);
			}
		}
		themeManagers.clear();

		System.gc();
	}

	private void addLayoutToWindow() {
		synchronized (layoutQueue) {
			// Queued before addView so that clearLayouts can still remove it when adding failed or
			// was retried.
			layoutQueue.add(currentLayout);
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height - 50);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Unless the status bar is to stay visible, the overlay is laid out fullscreen over the
		// status bar area. Cheek presses are ignored in both cases, so a face against the screen
		// during a call does not press buttons.
		int flags = preferences.getBoolean("showStatusBar", false) ? 0
				: WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;

		lp.flags = flags | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;

		// A phone-priority system window type, which places the overlay above ordinary application
		// windows.
		lp.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;

		try {
			currentLayout.setFocusable(true);
			wm.addView(currentLayout, lp);
		} catch (Exception e) {
			// addView throws when the view is already attached, so it is removed and added once
			// more.
			Log.error("tres probablement la view est d\ufffdj\ufffd la", e);
			try {
				wm.removeView(currentLayout);
				wm.addView(currentLayout, lp);
			} catch (Exception e2) {
				Log.error("impossible d'afficher la view", e2);
			}
		}
	}

	private void wakePhone() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean autoWake = preferences.getBoolean("pWakePhone", true);
		if (autoWake) {
			ScreenWaker.wake(context);
		}
	}

	private void updateContacts() {
		Log.info("updateContacts");
		ContactUpdater cu = new ContactUpdater(this);
		cu.start();
	}

	private void attachExtraView() {
		if (extraView != null) {
			LinearLayout linearLayoutContainer = (LinearLayout) currentLayout.findViewById(R.id.frameLayoutExtraView);
			linearLayoutContainer.addView(extraView);
		}
	}

	/**
	 * If any reflective lookup fails, the method references stay null and their invoke throws. A
	 * failure to answer is caught, and a headset-button press is broadcast instead. Afterwards the
	 * screen closes if pCloseOnceAnswered is set, and any speech stops.
	 */
	public final void answerCall() {

		Object object = null;
		Method m1 =null,m2 =null;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Class<?> c = Class.forName(telephonyManager.getClass().getName());
			m1 = c.getDeclaredMethod("getITelephony");
			m1.setAccessible(true);
			object = m1.invoke(telephonyManager); // Get the internal ITelephony object
			c =  Class.forName(object.getClass().getName());
			m1 = c.getDeclaredMethod("answerRingingCall"); // Get its "answerRingingCall()" method
			m2 = c.getDeclaredMethod("silenceRinger");
		} catch (Exception e) { // Many things can go wrong with reflection calls
			e.printStackTrace();
			Log.write("call prompt", "FATAL ERROR: could not connect to telephony subsystem");
			Log.write("call prompt", "Exception object: " + e);
		}

		try {
			m2.invoke(object); // Silence the ringer
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			m1.invoke(object); // answer the call
		} catch (Exception e) {
			e.printStackTrace();
			
			// fall back to a simulated headset button press
			Context ctx = context;

			// The key-down and key-up events are sent in that order, as a real button press
			// arrives; ordered broadcasts reach receivers one at a time by priority.
			Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
			buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
			ctx.sendOrderedBroadcast(buttonDown, null);

			Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
			buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			ctx.sendOrderedBroadcast(buttonUp, null);

		}
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean closeOnceAnswered = preferences.getBoolean("pCloseOnceAnswered", false);
		if (closeOnceAnswered)
			closeCallScreen();

		TTSService.getInstance().stop();
	}

	public final void callNumber(String phoneNumber) {
		String uri = "tel:";
		// A null or empty number dials nothing. Otherwise ACTION_CALL places the call directly,
		// and FLAG_ACTIVITY_NEW_TASK is required because the application context is not an
		// activity.
		if (TextUtils.isEmpty(phoneNumber))
			uri = null;
		else
			uri += phoneNumber;

		if (uri != null) {
			Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
			dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dialIntent);
		}

	}

	public final void showCallScreen(String nameFromIntent, boolean isOutgoingCall) {
		showCallScreenWithSms(nameFromIntent, isOutgoingCall, null, false, null);
	}

	private final LinkedList themeManagers = new LinkedList();
	private CallEventDetail callDetail = null;

	public final void showCallScreenWithSms(String nameFromIntent, boolean isOutgoingCall, String msgOnce, boolean force, String eNumber) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		MemoryService.getInstance();
		MemoryService.freeMemory(context);
		
		// Because force makes isAppEnabled return false, this early return happens only for
		// unforced screens.
		if (isAppEnabled(force))
			return;
		
		clearLayouts();

		callDetail = ContactService.getInstance().findContactDetail(context, eNumber, nameFromIntent, msgOnce, isOutgoingCall);

		// if the option is disabled and the number is unknown, we do nothing
		if ((preferences.getBoolean("pUseForUnknownContact", true) == false) && callDetail.isUnknown())
			return;

		// Check if blocked
		if (ContactPreference.getBoolean(context, callDetail.contactName, "blocked") && !isOutgoingCall
				&& (msgOnce == null || msgOnce.equals("")) && !force) {
			// A blocked contact's incoming call is rejected, which also closes the overlay, and
			// nothing is shown or spoken. Outgoing calls, messages and forced screens are never
			// blocked.
			rejectCall();
		} else {

			// Determine if a theme exists
			String themeToUse = preferences.getString("pTheme", null);

			// Check if it is a specific theme for the contact
			String contactTheme = ContactPreference.getString(context, callDetail.contactName, "pContactTheme");
			// The contact theme overrides the global pTheme: an empty value selects the built-in
			// screen, and any other value names the theme. For example, with pTheme set and an
			// empty contact theme, the built-in layout is shown.
			if (contactTheme != null) {
				if (contactTheme.equals(""))
					themeToUse = null;
				else
					themeToUse = contactTheme;
			}

			// Only a forced screen uses the theme from setTheme, and only if getInstance has not
			// cleared it since.
			if (force && themeSet) {
				themeToUse = themeName;
			}

			Log.info("select theme : " + themeToUse);

			// Now I call the legacy screen if no theme is set. Else, I call the method that show themes
			if (themeToUse == null || Tool.forceDefaultScreen(context))
				showCallFrame(callDetail);
			else {
				// The picture is rendered into a theme bitmap and saved as a full-quality JPEG at
				// a fixed temporary path passed to ThemeManager. Any exception here falls back to
				// the built-in layout. The manager is kept so that clearLayouts can close it.
				try {
					BitmapService.getInstance();
					Bitmap finalBitmap = BitmapService.createThemeBitmap(callDetail.picture, context);
					String finalPath = Tool.getBaseDirectory() + File.separator + "tmp.fsci";
					FileOutputStream out = new FileOutputStream(finalPath);
					try {
						finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} finally {
						out.close();
					}
					ThemeManager tm = new ThemeManager(this);
					Log.info("ici");
					tm.showScreen(themeToUse, finalPath, callDetail);
					themeManagers.add(tm);
				} catch (Exception e) {
					Log.error("Probleme sur lancement du theme", e);
					showCallFrame(callDetail);
				}
			}

			if (msgOnce != null) {
				wakePhone();
			}

			// Announcements for unknown callers also need this preference, and for them
			// nameFromIntent is appended to the spoken text.
			boolean useTTS = preferences.getBoolean("pTtsUseForUnknownContact", false);

			if (msgOnce == null) {

				boolean sayOutgoingCall = preferences.getBoolean("pTtsUseForOutgoingCall", false);
				if (isOutgoingCall) {
					if (sayOutgoingCall && (!callDetail.isUnknown() || (callDetail.isUnknown() && useTTS))) {
						String ttsMessage = String.format(context.getString(R.string.tts_outgoing_call), callDetail.contactName);
						if (callDetail.isUnknown()) {
							ttsMessage += ". " + nameFromIntent;
						}
						TTSService.getInstance().start(context, ttsMessage);
					}
				} else {
					boolean sayIncomingCall = preferences.getBoolean("pTtsUseForIncomingCall", false);
					if (sayIncomingCall)
						if (!callDetail.isUnknown() || (callDetail.isUnknown() && useTTS)) {
							String ttsMessage = String.format(context.getString(R.string.tts_incoming_call), callDetail.contactName);
							if (callDetail.isUnknown()) {
								ttsMessage += ". " + nameFromIntent;
							}
							TTSService.getInstance().start(context, ttsMessage);
						}
				}

			} else {
				boolean sayIncomingSMS = preferences.getBoolean("pTtsUseForIncomingSMS", false);
				boolean sayIncomingSMSmsg = preferences.getBoolean("pTtsUseForIncomingSMSRead", false);
				if (sayIncomingSMS)
					if (!callDetail.isUnknown() || (callDetail.isUnknown() && useTTS)) {
						String ttsMessage = String.format(context.getString(R.string.tts_incoming_sms), callDetail.contactName);
						if (callDetail.isUnknown()) {
							ttsMessage += ". " + nameFromIntent;
						}
						if (sayIncomingSMSmsg) {
							ttsMessage += ". " + msgOnce;
						}
						TTSService.getInstance().start(context, ttsMessage);
					}
			}

			updateContacts();
		}
	}

	private View extraView;

	/**
	 * The enable check always passes here because force is true. The layout and its missed-call
	 * list are stretched to at least the display size before the phone is woken and the layout
	 * added.
	 */
	public final void showMissedCalls(MissedCall[] mcArray) {
		MemoryService.getInstance();
		MemoryService.freeMemory(context);
		if (isAppEnabled(true))
			return;
		
		clearLayouts();

		currentLayout = (MyFrameLayout) View.inflate(context, R.layout.missed_call, null);
		attachExtraView();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		currentLayout.setMinimumHeight(height);
		currentLayout.setMinimumWidth(width);

		MissedCallFrameLayout mcLayout = (MissedCallFrameLayout) currentLayout.findViewById(R.id.MyMissedLinearLayout);
		mcLayout.setMinimumHeight(height);
		mcLayout.setMinimumWidth(width);
		mcLayout.setMissedCalls(this, mcArray);

		wakePhone();
		addLayoutToWindow();
		updateContacts();
	}

	/**
	 * Closes the overlay first, then silences the ringer and ends the call through reflected
	 * methods. If the lookup fails, the references stay null and the resulting exceptions are only
	 * printed, with no fallback.
	 */
	public final void rejectCall() {

		closeCallScreen();

		// Set up the call object to the main class
		Object object = null;
		Method m1 =null,m2 =null;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			Log.info("onCancel()");
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Class<?> c = Class.forName(telephonyManager.getClass().getName());
			m1 = c.getDeclaredMethod("getITelephony");
			m1.setAccessible(true);
			object = m1.invoke(telephonyManager); // Get the internal ITelephony object
			c =  Class.forName(object.getClass().getName());
			m1 = c.getDeclaredMethod("endCall"); // Get its "endCall()" method
			m2 = c.getDeclaredMethod("silenceRinger");
		} catch (Exception e) { // Many things can go wrong with reflection calls
			e.printStackTrace();
			Log.write("call prompt", "FATAL ERROR: could not connect to telephony subsystem");
			Log.write("call prompt", "Exception object: " + e);
		}
		try {
			m2.invoke(object); // Silence the ringer
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			m1.invoke(object); // end the call
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param themeName2
	 *          the themeName to set
	 */
	public final void setTheme(String themeName2) {
		// Takes effect only for a forced showCallScreenWithSms, and only until the next
		// getInstance call clears both fields.
		this.themeName = themeName2;
		themeSet = true;
	}

	public final void closeCallScreen() {
		TTSService.getInstance().stop();
		try {
			Log.debug("*** closeOnCallActivity");
			clearLayouts();
		} catch (Exception e) {
			Log.error("erreur sur closeOnCallActivity()", e);
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The screen wake is released under the same preference and default that wakePhone uses to
		// wake the screen.
		boolean autoWake = preferences.getBoolean("pWakePhone", true);
		if (autoWake) {
			ScreenWaker.release();
		}

		System.gc();
	}

	public final void openMessaging() {
		Intent sendIntent = new Intent(Intent.ACTION_MAIN);
		sendIntent.setType("vnd.android-dir/mms-sms");
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(sendIntent);
		closeCallScreen();
	}
}

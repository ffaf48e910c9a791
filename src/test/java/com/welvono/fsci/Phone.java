package com.welvono.fsci;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import phone.standin.CallLogProvider;
import phone.standin.ContactsProvider;

/**
 * The phone around the program under Robolectric: it registers the contacts and call-log
 * stand-ins, launches the activities the program starts, sends the phone's broadcasts, and
 * prints what the screen shows.
 */
public class Phone {
	public final Application app;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Activities the program started in other apps (dialer, messaging, store, ...), in order. */
	public final List<Intent> startedOutside = new ArrayList<>();
	private final PrintStream out;
	private int toastsSeen, dialogsSeen, notificationsSeen, spokenSeen;
	private Object lastSms;

	public Phone(PrintStream out) {
		this.out = out;
		app = RuntimeEnvironment.getApplication();
		resetProgramState();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(phone.standin.MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
		phoneApps();
		webServer();
		mediaDecoder();
		installPermissions();
		app.registerActivityLifecycleCallbacks(new Orientations());
	}

	private int turning = ActivityInfo.SCREEN_ORIENTATION_UNSET;
	private final java.util.Map<Activity, Integer> askedAtCreate = new java.util.WeakHashMap<>();

	/**
	 * The system's side of the screen orientation: an activity is created with the orientation its
	 * manifest asks for, or, when a turn of the screen recreates it, with the one it had asked for.
	 */
	private class Orientations implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPreCreated(Activity a, Bundle saved) {
			try {
				a.setRequestedOrientation(turning != ActivityInfo.SCREEN_ORIENTATION_UNSET ? turning
						: app.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);
			} catch (android.content.pm.PackageManager.NameNotFoundException e) {
				// not declared: nothing asked for
			}
			askedAtCreate.put(a, a.getRequestedOrientation());
		}
		@Override public void onActivityCreated(Activity a, Bundle saved) { }
		@Override public void onActivityStarted(Activity a) { }
		@Override public void onActivityResumed(Activity a) { }
		@Override public void onActivityPaused(Activity a) { }
		@Override public void onActivityStopped(Activity a) { }
		@Override public void onActivitySaveInstanceState(Activity a, Bundle out) { }
		@Override public void onActivityDestroyed(Activity a) { }
	}

	/**
	 * The screen turns when the front activity asks for another orientation than it was created
	 * with, and back upright when one that asks for none comes to the front; the activity is then
	 * recreated, as Android does.
	 */
	private void turn() {
		Activity a = front();
		if (a == null || a.isFinishing()) {
			return;
		}
		int asked = a.getRequestedOrientation();
		boolean wide = app.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		boolean toWide = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && asked != askedAtCreate.getOrDefault(a, asked);
		boolean upright = wide && (asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || asked == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if ((toWide && !wide) || upright) {
			RuntimeEnvironment.setQualifiers(upright ? "+port" : "+land");
			turning = asked;
			stack.get(stack.size() - 1).configurationChange().visible();
			turning = ActivityInfo.SCREEN_ORIENTATION_UNSET;
		}
	}

	/**
	 * The phone's own apps that the program starts (camera, gallery, store, browser, messaging,
	 * dialer, contacts editor, speech engine, chooser): they show as started outside. A start of an
	 * app the phone doesn't have throws ActivityNotFoundException, as on a phone.
	 */
	private void phoneApps() {
		phoneApp("com.android.camera", android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null, null);
		phoneApp("com.android.camera", android.provider.MediaStore.ACTION_VIDEO_CAPTURE, null, null);
		phoneApp("com.android.gallery", Intent.ACTION_PICK, null, "image/*");
		phoneApp("com.android.gallery", Intent.ACTION_PICK, null, "video/*");
		phoneApp("com.android.vending", Intent.ACTION_VIEW, "market", null);
		phoneApp("com.android.browser", Intent.ACTION_VIEW, "http", null);
		phoneApp("com.android.browser", Intent.ACTION_VIEW, "https", null);
		phoneApp("com.android.mms", Intent.ACTION_MAIN, null, "vnd.android-dir/mms-sms");
		phoneApp("com.android.dialer", Intent.ACTION_CALL, "tel", null);
		phoneApp("com.android.contacts", Intent.ACTION_EDIT, "content", null);
		phoneApp("com.svox.pico", android.speech.tts.TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, null, null);
		phoneApp("com.svox.pico", android.speech.tts.TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, null, null);
		phoneApp("android", Intent.ACTION_CHOOSER, null, null);
		shadowOf(app).checkActivities(true);
	}

	private void phoneApp(String pkg, String action, String scheme, String type) {
		ComponentName c = new ComponentName(pkg, pkg + "." + action.substring(action.lastIndexOf('.') + 1));
		android.content.IntentFilter filter = type == null ? new android.content.IntentFilter(action) : android.content.IntentFilter.create(action, type);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null) {
			filter.addDataScheme(scheme);
		}
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
	}

	/** The permissions the manifest asks for are granted at install, as Android does for an app of targetSdk 19. */
	private void installPermissions() {
		try {
			String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (requested != null) {
				shadowOf(app).grantPermissions(requested);
			}
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The phone's media decoder: any video the program opens plays, ten seconds long, prepared at
	 * once. At its end a looping clip starts again from its beginning (the player then schedules
	 * the next end itself; Robolectric's own end event would schedule it twice, doubling at each
	 * loop until the looper never idles); any other clip completes.
	 */
	private static void mediaDecoder() {
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
			org.robolectric.shadows.ShadowMediaPlayer.MediaInfo clip = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0);
			clip.events.clear();
			clip.scheduleEventAtOffset(clip.duration, (player, shadow) -> {
				if (player.isLooping()) {
					shadow.setCurrentPosition(0);
					shadow.setCurrentPosition(-shadow.getCurrentPositionRaw());
				} else {
					shadow.doStop();
					shadow.invokeCompletionListener();
				}
			});
			return clip;
		});
	}

	private final java.util.Set<android.view.SurfaceHolder> surfacesGiven = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

	/** The phone's display gives each SurfaceView on screen, once laid out, its surface: created, then sized. */
	private void surfaces() {
		for (View root : windows()) {
			surfaces(root);
		}
	}

	private void surfaces(View v) {
		if (v instanceof android.view.SurfaceView && v.getWidth() > 0 && surfacesGiven.add(((android.view.SurfaceView) v).getHolder())) {
			android.view.SurfaceHolder holder = ((android.view.SurfaceView) v).getHolder();
			for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
				cb.surfaceCreated(holder);
				cb.surfaceChanged(holder, android.graphics.PixelFormat.RGB_565, v.getWidth(), v.getHeight());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				surfaces(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Starts the local stand-in of the program's web server (the picture gallery) and points the program at it. */
	public static String webServer() {
		return web.standin.WebServer.start();
	}

	/**
	 * Robolectric keeps the program's classes loaded from one test to the next: clear what their
	 * statics hold of an earlier run (singletons, views, contexts, flags), as a new process would.
	 */
	private static void resetProgramState() {
		java.nio.file.Path root = java.nio.file.Paths.get("target/classes");
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(root.resolve("com/welvono"))) {
			for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
				String name = root.relativize(f).toString();
				if (!name.endsWith(".class")) continue;
				try {
					Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, Phone.class.getClassLoader());
					for (java.lang.reflect.Field field : c.getDeclaredFields()) {
						int m = field.getModifiers();
						Class<?> t = field.getType();
						if (!java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isFinal(m)) continue;
						field.setAccessible(true);
						if (t == boolean.class) field.setBoolean(null, false);
						else if (t == c || t == Boolean.class || Context.class.isAssignableFrom(t) || View.class.isAssignableFrom(t)
								|| android.content.SharedPreferences.class == t || Bitmap.class == t) field.set(null, null);
					}
				} catch (Throwable e) {
					// a class that does not load is not in use
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- the program's start ----

	/** Starts the launcher activity of the manifest, if it is in the build. */
	public Activity startLauncher() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (intent == null) {
			return null;
		}
		return launch(intent);
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Creates, or hands a new intent to, the activity the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public Activity launch(Intent intent) {
		ActivityInfo info = resolve(intent);
		if (info == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
			if (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
				for (int i = stack.size() - 1; i >= 0; i--) {
					if (stack.get(i).get().getClass() == cls) {
						if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i != stack.size() - 1) {
							break;
						}
						ActivityController<? extends Activity> running = stack.get(i);
						running.newIntent(intent);
						settle();
						return running.get();
					}
				}
			}
			if (front() != null && !front().isFinishing()) {
				stack.get(stack.size() - 1).pause(); // covered, as on a phone
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.add(controller);
			controller.setup();
			settle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			out.println("not in the build: " + info.name);
			return null;
		}
	}

	private ActivityInfo resolve(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
				return null;
			}
			component = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			intent.setComponent(component);
		}
		if (!app.getPackageName().equals(component.getPackageName())) {
			return null;
		}
		try {
			return app.getPackageManager().getActivityInfo(component, 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** Runs the main looper and lets background threads finish; launches what was started meanwhile. */
	private String lastStarted;
	private int repeats;

	public void settle() {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			turn();
			initSpeechEngine();
			radioReports();
			surfaces();
			noteStartedForResult();
			dropFinished();
			boolean started = false;
			Intent next;
			while ((next = nextStart(null)) != null) {
				started = true;
				if (resolve(next) != null) {
					String name = next.getComponent().getShortClassName();
					if (name.equals(lastStarted)) {
						repeats++;
					} else {
						out.println("activity started: " + name);
						lastStarted = name;
					}
					launch(next);
				} else {
					out.println("activity started outside the program: " + describe(next));
					startedOutside.add(next);
				}
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				while ((next = nextStart(c.get())) != null) {
					started = true;
					if (resolve(next) != null) {
						out.println("activity started: " + next.getComponent().getShortClassName());
						launch(next);
					} else {
						out.println("activity started outside the program: " + describe(next));
						startedOutside.add(next);
					}
				}
			}
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				started = true;
				out.println("service started: " + describe(next));
				runService(next);
			}
			if (!started && !backgroundBusy()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (shadowOf(Looper.getMainLooper()).isIdle()) {
					if (repeats > 0) {
						out.println("  (started again " + repeats + " times)");
					}
					repeats = 0;
					lastStarted = null;
					return;
				}
			}
			pause(50);
		}
	}

	private final java.util.ArrayDeque<Intent> starts = new java.util.ArrayDeque<>();

	/** The oldest activity start not yet run (made by the app, or by that activity): Android runs starts in the order made; Robolectric hands back the newest first. */
	private Intent nextStart(Activity from) {
		List<Intent> made = new ArrayList<>();
		Intent next;
		while ((next = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity()) != null) {
			made.add(0, next);
		}
		starts.addAll(made);
		return starts.poll();
	}

	private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
	private int serviceStarts;

	/** The running service of the program with this class name, or null. */
	public android.app.Service service(String className) {
		org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = services.get(className);
		return c == null ? null : c.get();
	}

	/** The status-bar notifications the program's services keep while in the foreground. */
	public List<Notification> foregroundNotifications() {
		List<Notification> all = new ArrayList<>();
		for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> c : services.values()) {
			if (!shadowOf(c.get()).isForegroundStopped() && shadowOf(c.get()).getLastForegroundNotification() != null) {
				all.add(shadowOf(c.get()).getLastForegroundNotification());
			}
		}
		return all;
	}

	/** Android runs a service of the program that is started: created once, then each start handed to it. */
	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
			return;
		}
		String name = intent.getComponent().getClassName();
		try {
			org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = services.get(name);
			if (c == null) {
				c = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create();
				services.put(name, c);
			}
			c.withIntent(intent).startCommand(0, ++serviceStarts);
		} catch (ClassNotFoundException e) {
			out.println("not in the build: " + name);
		}
	}

	private final java.util.Set<android.speech.tts.TextToSpeech> speechEnginesReady = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
	private final List<android.speech.tts.TextToSpeech> speechEngines = new ArrayList<>();

	/** The phone's speech engine is ready as soon as the program asks for one: its init callback runs. */
	private void initSpeechEngine() {
		android.speech.tts.TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (tts != null && speechEnginesReady.add(tts)) {
			speechEngines.add(tts);
			if (shadowOf(tts).getOnInitListener() != null) {
				shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
			}
		}
	}

	private final java.util.Set<Object> smsReported = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

	/** The radio reports a sent SMS as sent, then as delivered, through the program's PendingIntents. */
	private void radioReports() {
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sent != null && smsReported.add(sent)) {
			try {
				if (sent.getSentIntent() != null) sent.getSentIntent().send(app, Activity.RESULT_OK, null);
				if (sent.getDeliveryIntent() != null) sent.getDeliveryIntent().send(app, Activity.RESULT_OK, null);
			} catch (android.app.PendingIntent.CanceledException e) {
				out.println("sms report not delivered: " + e);
			}
		}
	}

	/** True while a thread that the program started is still running. */
	private boolean backgroundBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().startsWith("Thread-") && t.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	private void dropFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				deliverResult(c.get());
				stack.remove(i);
				try {
					(c.get().isResumed() ? c.pause() : c).stop().destroy();
				} catch (RuntimeException e) {
					// already destroyed
				}
				if (i == stack.size() && !stack.isEmpty()) {
					stack.get(stack.size() - 1).resume();
				}
			}
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static String describe(Intent intent) {
		StringBuilder sb = new StringBuilder();
		if (intent.getAction() != null) sb.append(intent.getAction());
		if (intent.getComponent() != null) sb.append(' ').append(intent.getComponent().flattenToShortString());
		if (intent.getData() != null) sb.append(' ').append(intent.getData());
		if (intent.getType() != null) sb.append(" type=").append(intent.getType());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				sb.append(' ').append(key).append('=').append(extras.get(key));
			}
		}
		return sb.toString().trim();
	}

	// ---- the phone's own data and events ----

	public long addContact(String name, String number, String photoFile) throws Exception {
		byte[] photo = photoFile == null ? null : Files.readAllBytes(new File(photoFile).toPath());
		return ContactsProvider.addContact(app, name, number, photo);
	}

	/** Installs another app on the phone, enabled, by its package name. */
	public void install(String packageName) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	public long addGroup(String title, long... contactIds) {
		return ContactsProvider.addGroup(app, title, contactIds);
	}

	public void addCall(String number, int type, long date) {
		CallLogProvider.addCall(app, number, type, date);
	}

	/** Puts the file in the phone's media store (a picture, or a video by its name); returns its item's Uri. */
	public android.net.Uri addMedia(String file) {
		return phone.standin.MediaStoreProvider.addFile(app, new File(file));
	}

	public void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		if (number != null) {
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		broadcast(intent);
	}

	public void outgoingCall(String number) {
		Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		broadcast(intent);
	}

	/** An incoming SMS as the radio delivers it: one PDU in 3GPP format. */
	public void sms(String sender, String body) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { Pdu.deliver(sender, body, System.currentTimeMillis()) });
		intent.putExtra("format", "3gpp");
		broadcast(intent);
	}

	public void broadcast(Intent intent) {
		callLog(intent);
		app.sendBroadcast(intent);
		settle();
	}

	private String callNumber;
	private int callType;
	private long callStart;

	/** The phone logs each call when it ends, before it tells IDLE: missed if it rang unanswered, else incoming or outgoing. */
	private void callLog(Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			callNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			callType = CallLog.Calls.OUTGOING_TYPE;
			callStart = System.currentTimeMillis();
		} else if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction()) || state == null) {
			return;
		} else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) && callType == 0) {
			String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			callNumber = number == null ? "-1" : number;
			callType = CallLog.Calls.MISSED_TYPE;
			callStart = System.currentTimeMillis();
		} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) && callType == CallLog.Calls.MISSED_TYPE) {
			callType = CallLog.Calls.INCOMING_TYPE;
		} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE) && callType != 0) {
			if (callNumber != null) {
				addCall(callNumber, callType, callStart);
			}
			callType = 0;
		}
	}

	// ---- the user ----

	public View findView(String key) {
		View root = frontWindow();
		return root == null ? null : find(root, key);
	}

	private View find(View v, String key) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (key.equals(idName(v)) || key.equals(imageName(v)) || key.equals("@" + imageName(v))) {
			return v;
		}
		if (v instanceof TextView && key.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View found = find(g.getChildAt(i), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view, or the nearest clickable view that holds it. */
	public boolean tap(String key, boolean longTap) {
		View v = findView(key);
		if (!longTap && itemTap(v)) {
			return true;
		}
		while (v != null && !(longTap ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		if (v == null) {
			return false;
		}
		boolean done = longTap ? v.performLongClick() : v.performClick();
		settle();
		frames(60);
		settle();
		return done;
	}

	/** A tap on a row or cell of a list or grid (a view inside an AdapterView) clicks that item, as a finger would. */
	private boolean itemTap(View v) {
		while (v != null && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
			if (v.isClickable()) {
				return false;
			}
			v = (View) v.getParent();
		}
		if (v == null || !(v.getParent() instanceof android.widget.AdapterView)) {
			return false;
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
		int position = list.getPositionForView(v);
		if (list.getAdapter() instanceof android.widget.ListAdapter && !((android.widget.ListAdapter) list.getAdapter()).isEnabled(position)) {
			out.println("row " + position + " is disabled: a tap on it does nothing");
			return true;
		}
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		settle();
		frames(60);
		settle();
		return true;
	}

	/** A quick finger stroke across the front window (left, right, up or down), as a fling. */
	public void swipe(String direction) {
		View root = frontWindow();
		if (root == null) {
			return;
		}
		float w = root.getWidth(), h = root.getHeight(), x = w / 2, y = h / 2;
		float dx = direction.equals("left") ? -w * 0.6f : direction.equals("right") ? w * 0.6f : 0;
		float dy = direction.equals("up") ? -h * 0.4f : direction.equals("down") ? h * 0.4f : 0;
		long t = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
		}
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		frames(120);
		settle();
	}

	/** The display draws the front window frame after frame while the clock runs (16 ms a frame). */
	public void frames(int count) {
		View root = frontWindow();
		if (root == null || root.getWidth() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < count && root == frontWindow(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			root.draw(canvas);
		}
		bitmap.recycle();
	}

	/** Taps an action-bar item by its title: icon-only items carry it as their description. */
	public boolean menu(String title) {
		View root = frontWindow();
		View item = root == null ? null : described(root, title);
		if (item == null) {
			return tap(title, false);
		}
		boolean done = item.performClick();
		settle();
		return done;
	}

	private static View described(View v, String title) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getContentDescription() != null && title.equalsIgnoreCase(v.getContentDescription().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = described(((ViewGroup) v).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public boolean type(String key, String text) {
		View v = findView(key);
		if (!(v instanceof EditText)) {
			return false;
		}
		((EditText) v).setText(text);
		settle();
		return true;
	}

	public void back() {
		View overlay = topOverlay();
		Activity front = front();
		if (overlay != null) {
			overlay.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
			overlay.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		} else if (front != null) {
			front.onBackPressed();
		}
		settle();
	}

	// ---- what the screen shows ----

	private static List<View> windows() {
		WindowManagerGlobal global = WindowManagerGlobal.getInstance();
		List<View> appWindows = new ArrayList<>();
		List<View> systemWindows = new ArrayList<>();
		for (String name : global.getViewRootNames()) {
			View root = global.getRootView(name);
			if (root == null || root.getVisibility() != View.VISIBLE) {
				continue;
			}
			ViewGroup.LayoutParams lp = root.getLayoutParams();
			if (lp instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) lp).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
				systemWindows.add(root);
			} else {
				appWindows.add(root);
			}
		}
		appWindows.addAll(systemWindows);
		return appWindows;
	}

	/** The topmost window that the program added itself through the WindowManager, if any. */
	public View topOverlay() {
		List<View> all = windows();
		for (int i = all.size() - 1; i >= 0; i--) {
			ViewGroup.LayoutParams lp = all.get(i).getLayoutParams();
			if (lp instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) lp).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
					&& !(all.get(i).getClass().getName().contains("DecorView"))) {
				return all.get(i);
			}
		}
		return null;
	}

	public View frontWindow() {
		List<View> all = windows();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	public void screen() {
		View root = frontWindow();
		Activity front = front();
		if (root == null) {
			out.println("screen: nothing shown");
		} else if (root == topOverlay()) {
			out.println("screen: overlay window " + root.getClass().getSimpleName()
					+ (front != null ? " (over " + front.getClass().getSimpleName() + ")" : ""));
		} else {
			Activity owner = front;
			out.println("screen: " + (owner == null ? root.getClass().getSimpleName() : owner.getClass().getSimpleName() + " \"" + owner.getTitle() + "\""));
		}
		if (root != null) {
			print(root, "  ");
		}
		reportEvents();
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v);
		boolean leaf = !(v instanceof ViewGroup);
		String next = indent;
		if (leaf || id != null) {
			StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
			if (id != null) sb.append(" #").append(id);
			else if (imageName(v) != null) sb.append(" @").append(imageName(v));
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				sb.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
			}
			if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
			if (!v.isEnabled()) sb.append(" [disabled]");
			if (v instanceof ImageView && ((ImageView) v).getDrawable() == null) sb.append(" (empty)");
			out.println(sb);
			next = indent + "  ";
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), next);
			}
		}
	}

	/** The resource name of the image an ImageView with no id shows, or null: what names it on screen and for tap. */
	static String imageName(View v) {
		if (!(v instanceof ImageView) || v.getId() != View.NO_ID || ((ImageView) v).getDrawable() == null) {
			return null;
		}
		int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
		try {
			return res == 0 || res == -1 ? null : v.getResources().getResourceEntryName(res);
		} catch (Exception e) {
			return null;
		}
	}

	static String idName(View v) {
		int pkg = v.getId() >>> 24;
		if (v.getId() == View.NO_ID || (pkg != 0x7f && pkg != 0x01)) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	/** Prints the toasts, dialogs, notifications, SMS and speech since the last report. */
	public void reportEvents() {
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			out.println("toast: " + toastText(toasts.get(toastsSeen)));
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog d = dialogs.get(dialogsSeen);
			out.println("dialog: " + (d.isShowing() ? "showing " : "closed ") + d.getClass().getSimpleName());
			if (d.isShowing() && d.getWindow() != null) {
				print(d.getWindow().getDecorView(), "  ");
			}
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notes = new ArrayList<>(shadowOf(nm).getAllNotifications());
		notes.addAll(foregroundNotifications());
		if (notes.size() != notificationsSeen) {
			notificationsSeen = notes.size();
			for (Notification n : notes) {
				out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		if (sent != null && sent != lastSms) {
			lastSms = sent;
			out.println("sms sent to " + sent.getDestinationAddress() + ": " + sent.getText());
		}
		List<String> spoken = spoken();
		for (; spokenSeen < spoken.size(); spokenSeen++) {
			out.println("spoken: " + spoken.get(spokenSeen));
		}
		audio();
	}

	private boolean speakerSeen;
	private int ringerSeen = android.media.AudioManager.RINGER_MODE_NORMAL;

	/** Prints a change of the speakerphone or of the ringer mode since the last report. */
	private void audio() {
		android.media.AudioManager am = (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		if (am.isSpeakerphoneOn() != speakerSeen) {
			speakerSeen = am.isSpeakerphoneOn();
			out.println("speakerphone " + (speakerSeen ? "on" : "off"));
		}
		if (am.getRingerMode() != ringerSeen) {
			ringerSeen = am.getRingerMode();
			out.println("ringer " + (ringerSeen == android.media.AudioManager.RINGER_MODE_SILENT ? "silent"
					: ringerSeen == android.media.AudioManager.RINGER_MODE_VIBRATE ? "vibrate" : "normal"));
		}
	}

	/** All that the program's speech engines have spoken, in order. */
	public List<String> spoken() {
		List<String> all = new ArrayList<>();
		for (android.speech.tts.TextToSpeech tts : speechEngines) {
			all.addAll(shadowOf(tts).getSpokenTextList());
		}
		return all;
	}

	static String toastText(Toast toast) {
		try {
			Object shadow = org.robolectric.shadow.api.Shadow.extract(toast);
			java.lang.reflect.Field f = shadow.getClass().getDeclaredField("text");
			f.setAccessible(true);
			if (f.get(shadow) != null) {
				return String.valueOf(f.get(shadow));
			}
		} catch (Exception e) {
			// fall back on the toast's own view
		}
		View view = toast.getView();
		TextView text = view == null ? null : view.findViewById(android.R.id.message);
		return text == null ? "?" : text.getText().toString();
	}

	/** Saves the front window as a PNG picture. */
	public void shot(String file) throws Exception {
		View root = frontWindow();
		if (root == null) {
			out.println("nothing to save");
			return;
		}
		if (root.getWidth() == 0) {
			int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		out.println("saved " + file + " (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	/** Drags a finger across the view (by id name or text) from its one edge to the other, left or right, mid-height. */
	public boolean drag(String key, String direction) {
		View v = findView(key);
		View root = frontWindow();
		if (v == null || root == null) {
			return false;
		}
		int[] at = new int[2], rootAt = new int[2];
		v.getLocationInWindow(at);
		root.getLocationInWindow(rootAt);
		float left = at[0] - rootAt[0] + 2, right = at[0] - rootAt[0] + v.getWidth() - 2, y = at[1] - rootAt[1] + v.getHeight() / 2f;
		float from = direction.equals("left") ? right : left, to = direction.equals("left") ? left : right;
		long t = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, to, y, 0));
		frames(30);
		settle();
		return true;
	}

	// ---- drawer, options menu, list rows, activity results (launcher helper) ----

	/** An activity started for a result: the activity that asked for it, and the request. */
	private static final class ForResult {
		final Activity caller;
		final Intent intent;

		ForResult(Activity caller, Intent intent) {
			this.caller = caller;
			this.intent = intent;
		}
	}

	private final List<ForResult> forResult = new ArrayList<>();

	/** Remembers which activity asked, for each activity started for a result since the last round. */
	private void noteStartedForResult() {
		noteStartedForResult(front());
	}

	/** Credits the requests made so far to the activity that made them (one handed a result may ask again). */
	private void noteStartedForResult(Activity caller) {
		if (caller == null) {
			return;
		}
		org.robolectric.shadows.ShadowActivity.IntentForResult r;
		int oldest = forResult.size();
		while ((r = shadowOf(caller).getNextStartedActivityForResult()) != null) {
			if (r.requestCode >= 0) {
				forResult.add(oldest, new ForResult(caller, r.intent));
			}
		}
	}

	private ForResult takeForResult(Intent intent) {
		for (int i = forResult.size() - 1; i >= 0; i--) {
			if (forResult.get(i).intent.filterEquals(intent)) {
				return forResult.remove(i);
			}
		}
		return null;
	}

	/** As Android does, a finishing activity started for a result hands its result to the one that asked. */
	private void deliverResult(Activity finishing) {
		ForResult r = takeForResult(finishing.getIntent());
		if (r == null || r.caller == finishing || r.caller.isDestroyed()) {
			return;
		}
		int code = shadowOf(finishing).getResultCode();
		out.println("result to " + r.caller.getClass().getSimpleName() + ": " + resultName(code)
				+ (shadowOf(finishing).getResultIntent() != null ? " " + describe(shadowOf(finishing).getResultIntent()) : ""));
		shadowOf(r.caller).receiveResult(r.intent, code, shadowOf(finishing).getResultIntent());
		noteStartedForResult(r.caller);
	}

	private static String resultName(int code) {
		return code == Activity.RESULT_OK ? "OK" : code == Activity.RESULT_CANCELED ? "CANCELED" : String.valueOf(code);
	}

	/**
	 * Delivers a result to the last request the program sent outside itself (a camera, a picker),
	 * as that app would when it finishes.
	 */
	public boolean result(int code, Intent data) {
		return result(code, data, null);
	}

	/** media: the file the app hands back, written to the output the request names (as a camera does), else a media-store item as the result's data. */
	public boolean result(int code, Intent data, String media) {
		for (int i = forResult.size() - 1; i >= 0; i--) {
			ForResult r = forResult.get(i);
			if (resolve(new Intent(r.intent)) == null && !r.caller.isDestroyed()) {
				forResult.remove(i);
				android.net.Uri output = r.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
				if (media != null && output != null) {
					// A camera asked for a named output writes the picture there and hands back no item.
					try {
						Files.copy(new File(media).toPath(), new File(filePath(output)).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					} catch (java.io.IOException e) {
						throw new java.io.UncheckedIOException(e);
					}
				} else if (media != null) {
					data.setData(addMedia(media));
				}
				out.println("result to " + r.caller.getClass().getSimpleName() + ": " + resultName(code) + (data != null ? " " + describe(data) : ""));
				shadowOf(r.caller).receiveResult(r.intent, code, data);
				noteStartedForResult(r.caller);
				settle();
				return true;
			}
		}
		return false;
	}

	/** The file behind a file: Uri, or behind a media-store item (its _data column). */
	private String filePath(android.net.Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try (android.database.Cursor c = app.getContentResolver().query(uri, new String[] { android.provider.MediaStore.MediaColumns.DATA }, null, null, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	/** Opens the navigation drawer of the front screen; with a text, then selects the drawer row showing it. */
	public boolean drawer(String text) {
		View root = frontWindow();
		android.support.v4.widget.DrawerLayout layout = root == null ? null : first(root, android.support.v4.widget.DrawerLayout.class);
		if (layout == null) {
			return false;
		}
		View drawer = null;
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child.getLayoutParams() instanceof android.support.v4.widget.DrawerLayout.LayoutParams
					&& ((android.support.v4.widget.DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != 0) {
				drawer = child;
			}
		}
		if (drawer == null) {
			return false;
		}
		layout.openDrawer(drawer);
		frames(60);
		settle();
		if (text == null || text.isEmpty()) {
			return true;
		}
		android.widget.AbsListView list = first(drawer, android.widget.AbsListView.class);
		return list != null && clickRow(list, text);
	}

	/** Clicks a row of the first list on the screen that shows the text, or the row at that position. */
	public boolean item(String key) {
		View root = frontWindow();
		if (root == null) {
			return false;
		}
		List<android.widget.AbsListView> lists = new ArrayList<>();
		collect(root, android.widget.AbsListView.class, lists);
		for (android.widget.AbsListView list : lists) {
			if (clickRow(list, key)) {
				return true;
			}
		}
		return false;
	}

	private boolean clickRow(android.widget.AbsListView list, String key) {
		android.widget.ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return false;
		}
		int position = -1;
		if (key.matches("\\d+")) {
			position = Integer.parseInt(key);
		} else {
			for (int i = 0; i < adapter.getCount() && position < 0; i++) {
				View row = adapter.getView(i, null, list);
				if (row != null && (key.equalsIgnoreCase(String.valueOf(adapter.getItem(i)).trim()) || find(row, key) != null)) {
					position = i;
				}
			}
		}
		if (position < 0 || position >= adapter.getCount()) {
			return false;
		}
		if (!adapter.isEnabled(position)) {
			out.println("row " + position + " is disabled: a tap on it does nothing");
			return true;
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			row = adapter.getView(position, null, list);
		}
		boolean done = list.performItemClick(row, position, adapter.getItemId(position));
		settle();
		return done;
	}

	/**
	 * Lists the front activity's options menu (null key), or selects the item with that title or id
	 * name, overflow items included; "home" is the action bar's Up button.
	 */
	public boolean option(String key) {
		Activity front = front();
		if (front == null) {
			return false;
		}
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(front);
		front.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		front.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
		android.view.MenuItem chosen = null;
		if (key != null && key.equals("home")) {
			chosen = new org.robolectric.fakes.RoboMenuItem(android.R.id.home);
		}
		for (int i = 0; i < menu.size() && chosen == null; i++) {
			android.view.MenuItem mi = menu.getItem(i);
			if (key == null) {
				out.println("  option: " + mi.getTitle() + (mi.isVisible() ? "" : " (hidden)"));
			} else if (key.equalsIgnoreCase(String.valueOf(mi.getTitle())) || key.equals(String.valueOf(mi.getItemId()))) {
				chosen = mi;
			}
		}
		if (chosen == null) {
			return key == null;
		}
		front.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, chosen);
		settle();
		return true;
	}

	private static <T> T first(View v, Class<T> type) {
		List<T> all = new ArrayList<>();
		collect(v, type, all);
		return all.isEmpty() ? null : all.get(0);
	}

	private static <T> void collect(View v, Class<T> type, List<T> into) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(v)) {
			into.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, into);
			}
		}
	}
}

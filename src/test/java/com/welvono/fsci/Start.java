package com.welvono.fsci;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: the program as Android starts it (its Application and launcher, created by
 * Robolectric), then commands, one a line, from standard input or the file named by -Dcmds,
 * with what the screen shows printed after each. "help" lists the commands. The program's own
 * output (its logs, its stack traces) goes to target/start.log.
 */
public class Start {
	static final String HELP = String.join("\n",
			"contact NAME NUMBER [PHOTO.png]   add a contact to the phone (use _ for spaces in NAME)",
			"installed PACKAGE   install another app (by package name, enabled) on the phone",
			"group NAME [CONTACT_ID...]   add a phone group (use _ for spaces in NAME) with those contacts in it",
			"calllog NUMBER missed|incoming|outgoing [MINUTES_AGO]   add a call-log entry",
			"broadcast ringing NUMBER | offhook | idle   phone state change",
			"broadcast outgoing [NUMBER]   a call dialled on the phone (no NUMBER: an empty one)",
			"broadcast sms SENDER TEXT...   an incoming SMS",
			"broadcast ACTION [KEY=VALUE...]   any other broadcast",
			"start CLASS [KEY=VALUE...]   start an activity of the program (contact=ID|unknown: hand it a contact)",
			"  action=ACTION, data=URI, type=MIME set the intent's own; a file:// or content:// VALUE is a Uri extra",
			"tap ID|@IMAGE|TEXT   tap a view by its id name, the image name screen shows after @, or its text",
			"longtap ID|TEXT, type ID TEXT..., back, swipe left|right|up|down",
			"menu TITLE   tap an action-bar item by its title (also icon-only items)",
			"pref KEY VALUE   set a setting (true/false, a number, or text)",
			"drag ID|TEXT left|right   drag a finger across that view, from one edge to the other",
			"wait   run pending work and the looper",
			"rate ID STARS   touch a rating bar at that star",
			"server comment|unlock|facebook   start a stand-in server on loopback and point the program at it",
			"drawer [TEXT]   open the navigation drawer; with TEXT, select that drawer item",
			"option [TITLE|home]   list the options menu (overflow included), or select an item; home = Up",
			"item TEXT|N   tap a list row by its text or its position (0 = first row, headers count)",
			"result ok|canceled [data=URI] [KEY=VALUE...]   finish the app outside the program that was asked for a result",
			"result ok media=FILE   the app outside hands back FILE: written to the output the request names (a camera's), else as an item of the phone's media store (a picked or filmed picture or video)",
			"screen, shot FILE.png, help, quit");

	public static void main(String[] args) {
		PrintStream console = System.out;
		// The runtime's default handler, there before the Application as on a phone: a crash that
		// reaches it (the program's crash reporter hands crashes on to it) ends the app's process.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			console.println("error: " + e + " (uncaught on thread \"" + thread.getName() + "\"): the app's process ends");
			e.printStackTrace(console);
			console.flush();
			Runtime.getRuntime().halt(1);
		});
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-port-mdpi")
	public static class Session {
		@Test
		public void run() throws Exception {
			PrintStream out = System.out;
			// What the program and Robolectric print themselves goes to the log, not between the screens.
			PrintStream log = new PrintStream(new java.io.FileOutputStream(System.getProperty("log", "target/start.log")), true);
			System.setOut(log);
			System.setErr(log);
			String file = System.getProperty("cmds", "");
			BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
			Phone phone = new Phone(out);
			out.println("application: " + phone.app.getClass().getName());
			Activity launcher = phone.startLauncher();
			if (launcher == null) {
				out.println("launcher: not in the build yet, the front is empty");
			}
			phone.screen();
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				out.println("> " + line);
				try {
					if (!Start.run(phone, line, out)) {
						break;
					}
				} catch (Exception e) {
					out.println("error: " + e);
					e.printStackTrace(out);
				}
			}
		}
	}

	static boolean run(Phone phone, String line, PrintStream out) throws Exception {
		String[] w = line.split("\\s+");
		switch (w[0]) {
		case "quit":
			return false;
		case "help":
			out.println(HELP);
			return true;
		case "contact":
			long id = phone.addContact(w[1].replace('_', ' '), w[2], w.length > 3 ? w[3] : null);
			out.println("contact " + id + " added");
			return true;
		case "installed":
			phone.install(w[1]);
			out.println(w[1] + " installed");
			return true;
		case "group":
			long[] members = new long[Math.max(0, w.length - 2)];
			for (int i = 0; i < members.length; i++) {
				members[i] = Long.parseLong(w[i + 2]);
			}
			out.println("group " + phone.addGroup(w[1].replace('_', ' '), members) + " added");
			return true;
		case "calllog":
			int type = w[2].equals("missed") ? CallLog.Calls.MISSED_TYPE : w[2].equals("incoming") ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.OUTGOING_TYPE;
			long ago = w.length > 3 ? Long.parseLong(w[3]) : 1;
			phone.addCall(w[1], type, System.currentTimeMillis() - ago * 60000L);
			out.println("call-log entry added");
			return true;
		case "broadcast":
			broadcast(phone, w);
			break;
		case "start":
			Intent intent = new Intent();
			String cls = w[1].contains(".") ? w[1] : null;
			intent.setComponent(new ComponentName(phone.app.getPackageName(), cls == null ? findClass(phone, w[1]) : cls));
			extras(intent, w, 2);
			intentWords(intent, w);
			contactExtra(phone, intent);
			if (phone.launch(intent) == null) {
				out.println("no such activity: " + w[1]);
			}
			break;
		case "tap":
		case "longtap":
			if (!phone.tap(rest(w, 1), w[0].equals("longtap"))) {
				out.println("nothing to " + w[0] + ": " + rest(w, 1));
			}
			break;
		case "type":
			if (!phone.type(w[1], rest(w, 2))) {
				out.println("no field " + w[1]);
			}
			break;
		case "back":
			phone.back();
			break;
		case "drag":
			if (!phone.drag(w[1], w[2])) {
				out.println("nothing to drag: " + w[1]);
			}
			break;
		case "swipe":
			phone.swipe(w[1]);
			break;
		case "menu":
			if (!phone.menu(rest(w, 1))) {
				out.println("no menu item " + rest(w, 1));
			}
			break;
		case "drawer":
			if (!phone.drawer(rest(w, 1))) {
				out.println("no drawer" + (w.length > 1 ? " item " + rest(w, 1) : ""));
			}
			break;
		case "option":
			if (!phone.option(w.length > 1 ? rest(w, 1) : null)) {
				out.println("no option " + rest(w, 1));
			}
			if (w.length == 1) {
				return true;
			}
			break;
		case "item":
			if (!phone.item(rest(w, 1))) {
				out.println("no list row " + rest(w, 1));
			}
			break;
		case "result":
			if (!phone.result(resultCode(w[1]), resultData(w), media(w))) {
				out.println("nothing waits for a result");
			}
			break;
		case "pref":
			SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(phone.app).edit();
			String v = rest(w, 2);
			if (v.equals("true") || v.equals("false")) {
				ed.putBoolean(w[1], Boolean.parseBoolean(v));
			} else if (v.matches("-?\\d{1,9}")) {
				ed.putInt(w[1], Integer.parseInt(v));
			} else {
				ed.putString(w[1], v);
			}
			ed.commit();
			out.println("set " + w[1] + " = " + v);
			return true;
		case "rate":
			rate(phone, w[1], Integer.parseInt(w[2]));
			break;
		case "server":
			server(w[1], out);
			return true;
		case "wait":
			phone.frames(60);
			phone.settle();
			Phone.pause(300);
			phone.settle();
			break;
		case "screen":
			break;
		case "shot":
			phone.settle();
			phone.shot(w[1]);
			return true;
		default:
			out.println("unknown command; try help");
			return true;
		}
		phone.screen();
		return true;
	}

	/** A finger touches the rating bar on the given star, as a user rates. */
	private static void rate(Phone phone, String key, int stars) {
		android.widget.RatingBar bar = (android.widget.RatingBar) phone.findView(key);
		float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		float x = bar.getPaddingLeft() + width * (stars - 0.5f) / bar.getNumStars(), y = bar.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		phone.settle();
	}

	/** Starts a stand-in server (stubs/server/standin) on loopback; it sets the property that points the program's URL at it. */
	private static void server(String name, PrintStream out) throws Exception {
		if (name.equals("comment")) {
			out.println("comment server stand-in at " + server.standin.CommentServer.start());
		} else if (name.equals("unlock")) {
			out.println("unlock and key-by-mail server stand-in at " + server.standin.UnlockServer.start());
		} else if (name.equals("facebook")) {
			out.println("Facebook API stand-in at " + facebook.standin.FacebookServer.start());
		} else {
			out.println("no such stand-in server: " + name);
		}
	}

	private static void broadcast(Phone phone, String[] w) {
		switch (w[1]) {
		case "ringing":
			phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, w.length > 2 ? w[2] : null);
			break;
		case "offhook":
			phone.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
			break;
		case "idle":
			phone.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
			break;
		case "outgoing":
			phone.outgoingCall(w.length > 2 ? w[2] : "");
			break;
		case "sms":
			phone.sms(w[2], rest(w, 3));
			break;
		default:
			Intent intent = new Intent(w[1]);
			extras(intent, w, 2);
			phone.broadcast(intent);
		}
	}

	/**
	 * "contact=ID" (an id the contact command printed) or "contact=unknown" hands the screen that
	 * contact as the program's screens hand it on (under BundleKeys.bundleContactKey).
	 */
	private static void contactExtra(Phone phone, Intent intent) {
		Object id = intent.getExtras() == null ? null : intent.getExtras().get("contact");
		if (id == null) {
			return;
		}
		android.os.Parcelable contact = id.equals("unknown") ? com.welvono.fsci.model.Group.getUnknownContact(phone.app)
				: com.welvono.fsci.controller.service.ContactCache.findContactById(phone.app, ((Number) id).longValue());
		intent.putExtra(com.welvono.fsci.controller.keys.BundleKeys.bundleContactKey, contact);
	}

	/** action=ACTION, data=URI (a path becomes a file: URI) and type=MIME set the intent's own action, data and type. */
	private static void intentWords(Intent intent, String[] w) {
		android.net.Uri data = null;
		String type = null;
		for (int i = 2; i < w.length; i++) {
			String v = w[i].substring(w[i].indexOf('=') + 1);
			if (w[i].startsWith("action=")) {
				intent.setAction(v);
			} else if (w[i].startsWith("data=")) {
				data = v.startsWith("/") ? android.net.Uri.fromFile(new java.io.File(v)) : android.net.Uri.parse(v);
			} else if (w[i].startsWith("type=")) {
				type = v;
			}
		}
		intent.removeExtra("action");
		intent.removeExtra("data");
		intent.removeExtra("type");
		intent.setDataAndType(data, type);
	}

	private static int resultCode(String word) {
		return word.equalsIgnoreCase("ok") ? Activity.RESULT_OK : word.equalsIgnoreCase("canceled") ? Activity.RESULT_CANCELED : Integer.parseInt(word);
	}

	/** The result's intent: data=URI sets its data (a path becomes a file: URI), other KEY=VALUE words are extras. */
	private static Intent resultData(String[] w) {
		if (w.length < 3) {
			return null;
		}
		Intent data = new Intent();
		for (int i = 2; i < w.length; i++) {
			if (w[i].startsWith("data=")) {
				String uri = w[i].substring(5);
				data.setData(uri.startsWith("/") ? android.net.Uri.fromFile(new java.io.File(uri)) : android.net.Uri.parse(uri));
			}
		}
		extras(data, w, 2);
		data.removeExtra("data");
		data.removeExtra("media");
		return data;
	}

	/** "media=FILE": the file that the app outside hands back (written to the output asked for, else a media-store item), or null. */
	private static String media(String[] w) {
		for (String word : w) {
			if (word.startsWith("media=")) {
				return word.substring(6);
			}
		}
		return null;
	}

	private static String findClass(Phone phone, String simpleName) throws Exception {
		for (android.content.pm.ActivityInfo a : phone.app.getPackageManager()
				.getPackageInfo(phone.app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
			if (a.name.endsWith("." + simpleName)) {
				return a.name;
			}
		}
		return simpleName;
	}

	/** KEY=VALUE words become extras: true/false as booleans, whole numbers as ints, else strings. */
	private static void extras(Intent intent, String[] w, int from) {
		for (int i = from; i < w.length; i++) {
			int eq = w[i].indexOf('=');
			if (eq < 0) continue;
			String k = w[i].substring(0, eq), v = w[i].substring(eq + 1).replace('_', ' ');
			if (w[i].matches("[^=]*=(file|content)://.*")) intent.putExtra(k, android.net.Uri.parse(w[i].substring(eq + 1)));
			else if (v.equals("true") || v.equals("false")) intent.putExtra(k, Boolean.parseBoolean(v));
			else if (v.matches("-?\\d{1,9}")) intent.putExtra(k, Integer.parseInt(v));
			else intent.putExtra(k, v);
		}
	}

	private static String rest(String[] w, int from) {
		List<String> parts = new ArrayList<>();
		for (int i = from; i < w.length; i++) parts.add(w[i]);
		return String.join(" ", parts);
	}
}

/*
 * Singleton that drives the overlay call screen. For an incoming call, a mail or a batch of missed
 * calls it frees memory and builds a CallEvent. It then picks a theme builder, wraps the theme's
 * view in a CallView and adds that view to the WindowManager. After that it wakes the CPU, speaks
 * the event and starts a contact update thread. The overlay lives in the static callView field,
 * and each show path removes the old overlay first. closeCallScreen tears the overlay down and
 * restores the saved ringer mode and speech, and releases the wake lock when pWakePhone is on.
 * answer and endCall reach the telephony interface returned by getITelephony through reflection.
 */
package com.welvono.kernel.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.bean.MissedCall;
import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.tools.Tool;
import com.welvono.kernel.view.CallView;
import com.welvono.kernel.view.ClassicActionManager;
import com.welvono.kernel.view.ClassicCallDataProvider;
import com.welvono.kernel.view.ClassicMissedCallDataProvider;
import com.welvono.kernel.view.ClassicViewBuilder;
import com.welvono.kernel.view.PackageThemeViewBuilder;
import com.welvono.kernel.view.ViewService;
import com.welvono.themekernel.AbstractTheme;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;

public class FSCIService {
  private static FSCIService      instance             = null;
  Context context;
  private static boolean          initialized          = false;
  private TelephonyManager        telephonyManager;
  /**
   * Both theme fields are reset on every getInstance call; onMissedCalls uses savedTheme instead
   * of the pTheme preference only while useSavedTheme is true.
   */
  private String                  savedTheme           = null;
  private boolean                 useSavedTheme        = false;
  /**
   * Null means no mode is saved; muteRinger fills it and restoreRinger writes it back and clears
   * it.
   */
  private Integer                 savedRingerMode      = null;
  /**
   * Set by each entry point except onMissedCalls. When true, answer only calls restoreView, and
   * the unknown-contact and blocked-contact filters are bypassed.
   */
  private boolean                 skipChecks           = false;
  /**
   * Raw list of ThemeManager objects that restoreView logs and then empties.
   */
  private final LinkedList        savedThemes          = new LinkedList();

  /**
   * The single overlay attached to the window, or null; being static, it is shared by every
   * instance, including ones made with the public constructor.
   */
  private static com.welvono.kernel.view.CallView callView           = null;
  private CallEvent               currentEvent         = null;



  /**
   * Leaves context null; restoreView is the only method here that fills it in when it is missing.
   */
  public FSCIService() {
  }

  /**
   * Creates the instance lazily and without synchronization. The context argument is used only on
   * the first call. Every call clears the saved-theme override, so a caller must set it again
   * after fetching the instance.
   */
  public static FSCIService getInstance(Context c) {
    if (FSCIService.instance == null) {
      FSCIService.instance = new FSCIService(c);
    }
    FSCIService.instance.useSavedTheme = false;
    FSCIService.instance.savedTheme = null;
    return FSCIService.instance;
  }

  private FSCIService(Context c) {
    // Keeps the application context, so the long-lived singleton does not hold on to whatever
    // component passed c.
    this.context = c.getApplicationContext();
  }

  /**
   * Builds a full-width window half the display height, e.g. 480x800 gives 480x400. The flag value
   * 1792 is OR-ed in only when showStatusBar is false and Tool.getSdkVersion() is below 14.
   */
  private WindowManager.LayoutParams createLayoutParams() {
    final WindowManager wm = (WindowManager)this.context.getApplicationContext().getSystemService("window");
    final DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(dm.widthPixels, dm.heightPixels / 2);
    windowParams.flags = (0x8000 | (!PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("showStatusBar", false) && Tool.getSdkVersion() < 14 ? 1792 : 0));
    windowParams.type = 2007;
    return windowParams;
  }


  public final void answer() {
    telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

    if (skipChecks) {
      this.restoreView(context);
    } else {

      // The preference defaults to Tool.isLegacyDevice(). In this branch the overlay is only
      // hidden with setVisibility(8), and restoreView shows it again later; any exception, such as
      // one from a null callView, is swallowed.
      if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("bUseAlternateAnswerMethod", Tool.isLegacyDevice())) {

        try {
          this.context.getApplicationContext().getSystemService("window");
          callView.setVisibility(8);
        } catch (Exception ex) {
        }
      } else {
        LOG.info("methode standard de reponse");

        Method silenceRinger = null;
        Method answerRingingCall = null;
        Object iTelephony = null;

        // Calls getITelephony on the TelephonyManager reflectively, then looks up silenceRinger
        // and answerRingingCall on the object it returns. If any step throws, the methods not yet
        // found stay null.
        try {
          telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
          final Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
          final Method telephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");
          telephonyMethod.setAccessible(true);

          iTelephony = telephonyMethod.invoke(telephonyManager);
          final Class iTelephonyClass = Class.forName(iTelephony.getClass().getName());

          answerRingingCall = iTelephonyClass.getDeclaredMethod("answerRingingCall");
          silenceRinger = iTelephonyClass.getDeclaredMethod("silenceRinger");
        } catch (Exception e) {
          e.printStackTrace();
          LOG.infoWithTag("call prompt", "FATAL ERROR: could not connect to telephony subsystem");
          LOG.infoWithTag("call prompt", "Exception object: " + e);
        }

        try {
          LOG.info("test de la methode 1 de reponse");
          silenceRinger.invoke(iTelephony);
        } catch (Exception e) {
          e.printStackTrace();
        }

        try {
          LOG.info("test de la methode 2 de reponse");
          answerRingingCall.invoke(iTelephony);
        } catch (Exception e) {
          // Any exception from answerRingingCall, including one from a method left null by a
          // failed lookup, leads to the broadcast fallback below.
          e.printStackTrace();

          LOG.info("test de la methode 3 de reponse");

          final Context context = this.context;

          // Simulate a headset being plugged in and its hook button pressed
          {
            final Intent i = new Intent(Intent.ACTION_HEADSET_PLUG);
            i.addFlags(16384);
            i.putExtra("state", 1);
            i.putExtra("name", "Headset");
            context.sendOrderedBroadcast(i, null);
          }
          {
            final Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
            final KeyEvent ke = new KeyEvent(KeyEvent.ACTION_DOWN, 79);
            i.putExtra("android.intent.extra.KEY_EVENT", ke);
            // The key events go out as ordered broadcasts that only receivers holding
            // CALL_PRIVILEGED can get.
            context.sendOrderedBroadcast(i, "android.permission.CALL_PRIVILEGED");
          }
          {
            final Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
            final KeyEvent ke = new KeyEvent(KeyEvent.ACTION_UP, 79);
            i.putExtra("android.intent.extra.KEY_EVENT", ke);
            context.sendOrderedBroadcast(i, "android.permission.CALL_PRIVILEGED");
          }
          {
            // The plug state goes back to 0 after the key up, so the simulated headset does not
            // stay attached.
            final Intent i = new Intent(Intent.ACTION_HEADSET_PLUG);
            i.addFlags(16384);
            i.putExtra("state", 0);
            i.putExtra("name", "Headset");

            context.sendOrderedBroadcast(i, null);
          }
        }
      }
    }

    // Whichever branch ran, the screen closes only when pCloseOnceAnswered is true; speech stops
    // either way.
    if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("pCloseOnceAnswered", false)) {
      closeCallScreen();
    }

    TTSService.getInstance().stop();
  }

  /**
   * Closes the overlay first. It then silences the ringer and ends the call through the same
   * reflective path that answer uses. Each step's failure is only printed, and the next step still
   * runs.
   */
  public final void endCall() {
    closeCallScreen();
    telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    Object iTelephony = null;
    Method endCall = null;
    Method silenceRinger = null;

    try {
      LOG.info("onCancel()");

      telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
      final Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
      final Method telephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");
      telephonyMethod.setAccessible(true);

      iTelephony = telephonyMethod.invoke(telephonyManager);
      final Class iTelephonyClass = Class.forName(iTelephony.getClass().getName());

      endCall = iTelephonyClass.getDeclaredMethod("endCall");
      silenceRinger = iTelephonyClass.getDeclaredMethod("silenceRinger");
    } catch (Exception e) {
      e.printStackTrace();
      LOG.infoWithTag("call prompt", "FATAL ERROR: could not connect to telephony subsystem");
      LOG.infoWithTag("call prompt", "Exception object: " + e);
    }

    try {
      silenceRinger.invoke(iTelephony);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      endCall.invoke(iTelephony);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * A theme string that is neither null nor "-1" loads a PackageThemeViewBuilder; otherwise the
   * classic builder is used. The message view is used for visible or hidden events, the
   * missed-call view for missed ones, and the incoming-call view for the rest.
   */
  private void showCallView(CallEvent ce) {
    if (callView != null) {
      removeCallView();
    }

    View contentView = null;

    ViewService.getInstance();

    final Context appContext = this.context;
    final ClassicActionManager manager = new ClassicActionManager();
    final ClassicCallDataProvider provider = new ClassicCallDataProvider(appContext, ce);
    manager.setContext(appContext);
    manager.setCallEventDetail(ce);

    AbstractTheme theme;
    if (ce.getTheme() != null && !ce.getTheme().equals("-1")) {
      theme = new PackageThemeViewBuilder(appContext, ce.getTheme(), provider, manager);
    } else {
      theme = new ClassicViewBuilder(appContext, provider, manager);
      ((ClassicViewBuilder)theme).setCallEvent(ce);
    }

    manager.setTheme(theme);

    if (ce.isVisible() || ce.isHidden()) {
      contentView = theme.getMessageView();
    } else if (ce.isMissed()) {
      contentView = theme.getMissedCallView();
    } else {
      contentView = theme.getIncomingCallView();
    }
    com.welvono.kernel.view.CallView cv;
    // A view that already is a CallView only gets the theme and gesture listeners; any other view
    // is wrapped by createCallView, whose feature bar is handed to the action manager.
    if (contentView instanceof com.welvono.kernel.view.CallView) {
      cv = (com.welvono.kernel.view.CallView)contentView;
      // This local shadows the static callView, so the field is only assigned further down.
      final com.welvono.kernel.view.CallView callView = (com.welvono.kernel.view.CallView)contentView;
      callView.setTheme(theme);
      com.welvono.kernel.view.CallView.attachGestureListeners(appContext, manager, callView);
    } else {
      cv = com.welvono.kernel.view.CallView.createCallView(contentView, appContext, provider, manager, ce, theme.getFirstViewOption(), theme.getSecondViewOption());
      manager.setTopFeature(cv.getFeatureBar());
      cv.setTheme(theme);
    }
    // The field must be set before addCallView, which reads it.
    callView = cv;
    addCallView();
  }

  /**
   * Fades out and detaches the current overlay, then clears the field; with no overlay only the
   * log line and the gc hint run.
   */
  private void removeCallView() {
    LOG.debug("-------------------------------------------------------------------------------------------------------------");

    final WindowManager wm = (WindowManager)this.context.getSystemService("window");
    if (callView != null) {
      callView.fadeOutAndRemove(wm);
      callView = null;
    }
    System.gc();
  }

  private void addCallView() {
    final WindowManager wm = (WindowManager)this.context.getApplicationContext().getSystemService("window");

    // If adding fails (the log assumes the view is already attached), it is removed and added
    // again.
    try {
      callView.setFocusable(true);
      wm.addView(callView, createLayoutParams());
    } catch (Exception e) {
      LOG.error("tres probablement la view est d\ufffdj\ufffd la", e);
      try {
        wm.removeView(callView);
        wm.addView(callView, createLayoutParams());
      } catch (Exception e2) {
        LOG.error("impossible d'afficher la view", e2);
        // If the second attempt also fails, the field is cleared, so later calls see no overlay.
        callView = null;
      }
    }
  }

  private void wakePhone() {
    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    // pWakePhone defaults to true, and the same preference decides whether closeCallScreen
    // releases the lock.
    if (sharedPrefs.getBoolean("pWakePhone", true)) {
      WakeUpService.acquireCpuWakeLock(this.context);
    }
  }

  /**
   * Restores the ringer and stops speech before removing the overlay. A failure while removing is
   * logged so that the wake lock release still runs.
   */
  public final void closeCallScreen() {
    restoreRinger();
    TTSService.getInstance().stop();

    try {
      LOG.debug("*** closeOnCallActivity");
      removeCallView();
    } catch (Exception e) {
      LOG.error("erreur sur closeOnCallActivity()", e);
    }

    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    if (sharedPrefs.getBoolean("pWakePhone", true)) {
      WakeUpService.releaseCpuLock();
    }

    System.gc();
  }



  /**
   * Clears skipChecks, then delegates with no email, theme package or content.
   */
  public final void onCall(String number, boolean hidden) {
    skipChecks = false;

    this.handleIncomingCall(number, hidden, null, false, null,null);
  }

  private void updateContacts() {
    LOG.info("updateContacts");
    // Each call starts a new ContactUpdateThread, without checking for one already running.
    new ContactUpdateThread(this).start();
  }

  public final void onMail(String mailId, String title, String body, boolean skipChecks) {
    this.skipChecks = skipChecks;
    LOG.debug("debut de onMail");

    MemoryService.getInstance();
    MemoryService.cleanMemory(this.context);

    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

    currentEvent = ContactService.getInstance().buildCallEventByMail(this.context, mailId, body, title);
    currentEvent.resolveTheme(context,null);
    LOG.debug("j'ai le CD pour le mail");

    // The screen shows when pUseMailForUnknownContact (default true) is on, when the event is not
    // answered, or when skipChecks is set. Unlike handleIncomingCall, there is no blocked-contact
    // check here.
    if (sharedPrefs.getBoolean("pUseMailForUnknownContact", true) || !currentEvent.isAnswered() || skipChecks) {

      removeCallView();
      showCallView(currentEvent);
      wakePhone();
      TTSService.getInstance().speakEvent(this.context, currentEvent, sharedPrefs, false);
      updateContacts();
    }
  }

  /**
   * Invoked when an incoming voice call has been detected.
   */
  public final void onIncomingCall(String phoneNumber, final String contactName, boolean skipChecks, String themePackage) {
    // contactName is passed into the email parameter, so a non-empty name also prevents the
    // blocked-contact hang-up.
    this.handleIncomingCall(phoneNumber, false, contactName, skipChecks, themePackage,null);
  }

  public final void handleIncomingCall(String phoneNumber, final boolean hidden, String email, boolean skipChecks, String themePackage, String content) {
    this.skipChecks = skipChecks;

    MemoryService.getInstance();
    MemoryService.cleanMemory(this.context);

    removeCallView();

    currentEvent = ContactService.getInstance().buildCallEvent(this.context, themePackage, phoneNumber, email, hidden);
    currentEvent.resolveTheme(context, content);
    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

    // The same three-way filter as in onMail, using the pUseForUnknownContact preference (default
    // true).
    if (sharedPrefs.getBoolean("pUseForUnknownContact", true) || !currentEvent.isAnswered() || skipChecks) {
      // A blocked contact is hung up on only when the call is not hidden, no email is given and
      // skipChecks is off. For example, a blocked number with hidden true still gets the overlay.
      if (ContactPreference.getBooleanPreference(this.context, currentEvent.contactId, "blocked") && !hidden && (email == null || email.equals("")) && !skipChecks) {
        endCall();
      } else {
        showCallView(currentEvent);
        wakePhone();
        TTSService.getInstance().speakEvent(this.context, currentEvent, sharedPrefs, false);
        updateContacts();
      }
    }
  }

  /**
   * Works like showCallView for a list of missed calls. The theme comes from pTheme, or from
   * savedTheme when useSavedTheme is set. Only a null theme selects the classic builder, since
   * there is no "-1" check here. The list view is wrapped by createMissedCallView, and nothing is
   * spoken.
   */
  public final void onMissedCalls(MissedCall[] missedCalls) {
    MemoryService.getInstance();
    MemoryService.cleanMemory(this.context);

    ContactService.getInstance();

    final com.welvono.kernel.service.MissedCallEvent missedCallEvent = new com.welvono.kernel.service.MissedCallEvent();
    missedCallEvent.load(this.context, missedCalls);

    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    String theme = sharedPrefs.getString("pTheme", null);
    if (useSavedTheme) {
      theme = savedTheme;
    }
    missedCallEvent.setTheme(theme);

    removeCallView();

    ViewService.getInstance();

    final Context appContext = this.context;
    final ClassicActionManager manager = new ClassicActionManager();
    ClassicMissedCallDataProvider provider = new ClassicMissedCallDataProvider(appContext, missedCallEvent);
    manager.setContext(appContext);
    manager.setMissedCallEvent(missedCallEvent);

    AbstractTheme themeObj;
    if (missedCallEvent.getTheme() != null) {
      themeObj = new PackageThemeViewBuilder(appContext, missedCallEvent.getTheme(), provider, manager);
    } else {
      ClassicViewBuilder classicTheme = new ClassicViewBuilder(appContext, provider, manager);
      classicTheme.setMissedCallEvent(missedCallEvent);
      themeObj = classicTheme;
    }

    manager.setTheme(themeObj);

    View contentView = themeObj.getMissedCallListView();

    com.welvono.kernel.view.CallView cv;
    if (contentView instanceof com.welvono.kernel.view.CallView) {
      cv = (com.welvono.kernel.view.CallView)contentView;
      final com.welvono.kernel.view.CallView callView = (com.welvono.kernel.view.CallView)contentView;
      callView.setTheme(themeObj);
      com.welvono.kernel.view.CallView.attachGestureListeners(appContext, manager, callView);
    } else {
      cv = com.welvono.kernel.view.CallView.createMissedCallView(contentView, appContext, provider, manager, missedCallEvent, themeObj.getFirstViewOption(), themeObj.getSecondViewOption());
      manager.setTopFeature(cv.getFeatureBar());
      cv.setTheme(themeObj);
    }
    callView = cv;

    addCallView();
    wakePhone();
    updateContacts();
  }

  public final void dialNumber(final String number) {
    // A null or empty number does nothing; otherwise 5551234, for example, becomes tel:5551234 and
    // is started with the CALL action.
    final String uri = TextUtils.isEmpty(number) ? null : "tel:" + number;

    if (uri != null) {
      final Intent dialIntent = new Intent("android.intent.action.CALL", Uri.parse(uri));
      dialIntent.addFlags(268435456);

      this.context.startActivity(dialIntent);
    }
  }

  public final void restoreView(Context c) {
    if (this.context == null) {
      this.context = c;
    }

    // Only with the alternate answer method does this log and clear savedThemes and make the
    // overlay visible again, undoing the hiding done in answer. In every case the current overlay,
    // if any, is then released.
    if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("bUseAlternateAnswerMethod", Tool.isLegacyDevice())) {
      try {
        final Iterator it = savedThemes.iterator();
        while (it.hasNext()) {
          final ThemeManager theme = (ThemeManager)it.next();
          LOG.debug("restaure le theme " + theme);
        }
        savedThemes.clear();
      } catch (Exception ex) {
      }

      try {
        callView.setVisibility(View.VISIBLE);
      } catch (Exception ex) {
      }
    }

    if (callView != null) {
      callView.release();
    }
  }

  /**
   * Hidden events open a fixed mail app's conversation list by class name; other events open the
   * SMS/MMS type. A launch failure is only logged, and the call screen closes in both cases.
   */
  public final void replyToMessage(CallEvent callEvent) {
    try {
      WakeUpService.clearKeyguardDisabled();
      final Intent smsIntent = new Intent("android.intent.action.MAIN");
      if (callEvent.isHidden()) {
        smsIntent.addCategory("android.intent.category.LAUNCHER");
        smsIntent.setClassName("com.google.android.gm", "com.google.android.gm.ConversationListActivity");
      } else {
        smsIntent.setType("vnd.android-dir/mms-sms");
      }
      smsIntent.setFlags(0x34000000);
      context.startActivity(smsIntent);
    } catch (Exception e) {
      LOG.error("erreur sur r\ufffdponse au message", e);
    }
    closeCallScreen();
  }

  /**
   * Sets silent mode (0). A second call before restoreRinger keeps the mode saved by the first.
   */
  public final void muteRinger() {
    AudioManager audiomanager = (AudioManager)context.getSystemService("audio");
    if (savedRingerMode == null) {
      savedRingerMode = Integer.valueOf(audiomanager.getRingerMode());
    }
    audiomanager.setRingerMode(0);
  }

  /**
   * Does nothing unless muteRinger saved a mode; clearing the field lets the next muteRinger
   * capture a fresh mode.
   */
  public final void restoreRinger() {
    if (savedRingerMode != null) {
      AudioManager audiomanager = (AudioManager)context.getSystemService("audio");
      audiomanager.setRingerMode(savedRingerMode.intValue());
      savedRingerMode = null;
    }
  }
}

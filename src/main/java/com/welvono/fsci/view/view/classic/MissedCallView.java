/*
 * Builds the missed-call screen: a MissedCallSwipeView fills the frame at the back, and a bottom
 * panel holds three text lines from the DataProvider and a row of two buttons. specificInit
 * assembles this layout, fills the text and creates the Handler. sendUpdateText later posts
 * updateTexts through that Handler, so each refresh rewrites the lines and records the date of the
 * call shown. Touch, scroll and fling events are forwarded to the swipe view. The Ignore button
 * calls forcePreious or sends action 0, depending on dp.getBoolean(1).
 */
package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvono.fsci.controller.service.DesignService;
import com.welvono.fsci.controller.service.StringService;
import com.welvono.fsci.model.MissedCallEvent;
import com.welvono.fsci.view.view.CallView;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

/**
 * Missed Call View proposes 2 buttons : Callback or Ignore
 * 
 * @see DesignService
 * @see StringService
 */
public class MissedCallView extends CallView {
    private Button buttonCallback;
    private Button buttonIgnore;
    private TextView ligne1TextView;
    private TextView ligne2TextView;
    LinearLayout infoLL;
    LinearLayout bottomLL;
    private TextView ligne3TextView;
    private LinearLayout buttonLL;
    /**
     * Created in specificInit; onTouch, onScroll, onFling and the Ignore listener all dereference
     * it, so they rely on specificInit having run first.
     */
    private MissedCallSwipeView swipeView;
    /**
     * Bound to the thread that runs specificInit; sendUpdateText posts through it, so updateTexts
     * touches the TextViews on that thread.
     */
    private Handler handler;
    /**
     * Read by updateTexts for the three lines and by the Ignore listener to pick its branch.
     */
    private DataProvider dp;

    /**
     * Contructor
     * 
     * @param context
     *            Context
     * @param dp
     *            DataProvider
     * @param am
     *            ActionManager
     * @param mce
     *            MissedCallEvent
     * @param showFeatureBar
     *            whether the feature bar is shown
     */
    public MissedCallView(Context context, DataProvider dp, ActionManager am, MissedCallEvent mce,
            boolean showFeatureBar) {
        super(context, dp, am, mce, showFeatureBar);
        this.dp = dp;
    }

    @Override
    public void specificInit() {
        // Runs first, ahead of every DesignService styling call that follows.
        DesignService.getInstance(getContext()).cacheParams();

        bottomLL = new LinearLayout(getContext());
        bottomLL.setOrientation(LinearLayout.VERTICAL);
        bottomLL.setGravity(Gravity.BOTTOM);
        // bottomLL spans the full width but only its content height, and Gravity.BOTTOM in the
        // frame puts it at the bottom of the screen.
        FrameLayout.LayoutParams bottomLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(bottomLL, bottomLP);

        // Info LL
        infoLL = new LinearLayout(getContext());
        infoLL.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        infoLL.setGravity(Gravity.BOTTOM);
        DesignService.getInstance(getContext()).applyDesignOnInfoLL(infoLL);

        // Ligne 1
        ligne1TextView = new TextView(getContext());
        DesignService.getInstance(getContext()).applyDesignOnLigne1(ligne1TextView);
        infoLL.addView(ligne1TextView);
        // Ligne 2
        ligne2TextView = new TextView(getContext());
        DesignService.getInstance(getContext()).applyDesignOnLigne2(ligne2TextView);
        infoLL.addView(ligne2TextView);
        // Ligne 3
        ligne3TextView = new TextView(getContext());
        DesignService.getInstance(getContext()).applyDesignOnLigne3(ligne3TextView);
        ligne3TextView.setGravity(Gravity.CENTER_HORIZONTAL);
        infoLL.addView(ligne3TextView);

        // infoLL holds the three lines and later the button row, and is placed into bottomLL with
        // the params built above.
        bottomLL.addView(infoLL, lp);

        // ButtonLL
        buttonLL = new LinearLayout(getContext());

        // Callback button
        buttonCallback = new Button(getContext());
        buttonCallback.setText(StringService.getInstance(getContext()).getCallbackButton());
        DesignService.getInstance(getContext()).applyDesignOnAnswerButton(buttonCallback);
        buttonCallback.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                am.action(20);
            }
        });

        // Ignore button
        buttonIgnore = new Button(getContext());
        buttonIgnore.setText(StringService.getInstance(getContext()).getIgnoreButton());
        DesignService.getInstance(getContext()).applyDesignOnCancelButton(buttonIgnore);
        buttonIgnore.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the previous missed call while there are more, otherwise ignore
                if (MissedCallView.this.dp.getBoolean(1)) {
                    swipeView.forcePreious();
                } else {
                    am.action(0);
                }
            }

        });

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An equal weight of 1 on both buttons splits the row width evenly between them.
        lp2.weight = 1;
        // When the preference is missing, the default false puts Callback first, on the left, and
        // Ignore second.
        boolean displayInvertButtons = sp.getBoolean("displayInvertButtons", false);
        if (displayInvertButtons) {
            buttonLL.addView(buttonIgnore, lp2);
            buttonLL.addView(buttonCallback, lp2);

        } else {
            buttonLL.addView(buttonCallback, lp2);
            buttonLL.addView(buttonIgnore, lp2);
        }

        // The button row is the last child of infoLL, so it sits below the three text lines.
        infoLL.addView(buttonLL);

        // Index 0 makes the swipe view the first child of this frame, so it is drawn underneath
        // bottomLL and the buttons stay on top.
        swipeView = new MissedCallSwipeView(this, getContext(), tp, am, mce);
        addView(swipeView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        // Texts are filled only after all three TextViews exist; this call also records the first
        // displayed call.
        updateTexts();
        DesignService.getInstance(getContext()).startButtonAnimation(getContext(), buttonCallback, buttonIgnore, bottomLL);

        // The Handler is created last, so a sendUpdateText call made before specificInit finishes
        // would find it null.
        handler = new Handler();
    }

    /**
     * Keeps the stored timestamp monotonic: only a later date overwrites it. Example: stored 1000
     * and a call at 900 leaves 1000, while a call at 1200 writes 1200. A missing key reads as 0,
     * so any call dated after the epoch is written the first time.
     */
    private void storeLastIgnoredMissedCall() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        long last = sp.getLong("pLastIgnoredMissedCall", 0);
        if (mce.getCurrentMissedCall().getDate().getTime() > last) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("pLastIgnoredMissedCall", mce.getCurrentMissedCall().getDate().getTime());
            edit.commit();
        }
    }

    /**
     * Update the three text lines and remember the displayed missed call
     */
    protected void updateTexts() {
        ligne1TextView.setText(dp.getString(0));
        ligne2TextView.setText(dp.getString(1));
        ligne3TextView.setText(dp.getString(7));
        // Runs on every text refresh, so each missed call shown passes through the timestamp
        // check.
        storeLastIgnoredMissedCall();
    }

    /* Gestures */

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ACTION_DOWN raises the flag and ACTION_UP clears it. Moves and other actions leave it as
        // it is, and the event still goes on to the parent handler.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            swipeView.setTouch(true);
            break;
        case MotionEvent.ACTION_UP:
            swipeView.setTouch(false);
            break;
        default:
            break;
        }

        return super.onTouch(v, event);
    }

    /**
     * Press on the screen and slide
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Hands the raw deltas to the swipe view and returns true to mark the scroll as consumed.
        swipeView.onScroll(distanceX, distanceY);
        return true;
    }

    /**
     * Send fast touch slide or fling
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        swipeView.onFling(velocityX, velocityY);
        return true;
    }

    /**
     * May be called from any thread; the refresh runs later on the Handler's looper thread.
     */
    public void sendUpdateText() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                updateTexts();
            }

        });
    }

}

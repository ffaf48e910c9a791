/*
 * Builds the missed-call card. onInit stacks name, number and date texts and a row of two buttons
 * in a bottom-anchored vertical layout. It places a MissedCallSwipeView behind them at index 0.
 * Scroll, fling and touch down or up events are forwarded to the swipe view, so dragging the card
 * drives its swipe animation. Texts are filled by updateTexts, once at the end of onInit and later
 * through refresh, which posts a ViewRefreshTask on the handler created in onInit. refresh
 * therefore needs onInit to have run first.
 */
package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvono.fsci.controller.service.CallTextManager;
import com.welvono.fsci.controller.service.DesignStyler;
import com.welvono.fsci.model.MissedCallEvent2;
import com.welvono.fsci.view.view.ThemeFrameLayout;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

/**
 * Display contact information and action buttons for a missed call.
 *
 */
public class IncomingCallView2 extends ThemeFrameLayout {
    private TextView nameText;
    private TextView numberText;
    private TextView dateText;

    private LinearLayout buttonsLayout;

    LinearLayout rootLayout;
    LinearLayout infoLayout;

    private Button primaryButton;
    private Button secondaryButton;

    /**
     * Package-visible so that SecondButtonListener can call release on it. It is created in
     * onInit.
     */
    MissedCallSwipeView swipeView;

    /**
     * Assigned at the end of onInit. It is bound to the thread that ran onInit, and refresh posts
     * to it.
     */
    private Handler handler;
    /**
     * The same DataSource given to the superclass. It is kept here so updateTexts and
     * SecondButtonListener can read its strings and flags.
     */
    DataSource theme;

    public IncomingCallView2(Context context, DataSource theme,
                             ActionHandler actions, MissedCallEvent2 callInfo, boolean isCallInProgress){
        super(context, theme, actions, callInfo, isCallInProgress);
        this.theme=theme;
    }

    /**
     * Stores the call's time in milliseconds under pLastIgnoredMissedCall, but only when that time
     * is newer than the stored value, which defaults to 0 when absent. The stored value therefore
     * never goes backwards: with 5000 stored, a call at 4000 writes nothing and a call at 6000
     * writes 6000.
     */
    private void saveLastIgnoredMissedCall() {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        long lastMissedCall = prefs.getLong("pLastIgnoredMissedCall", 0);

        if(contactData.getCallEventDetail().getDate().getTime() > lastMissedCall){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("pLastIgnoredMissedCall", contactData.getCallEventDetail().getDate().getTime());
            editor.commit();
        }
    }

    @Override
    public void onInit() {
        DesignStyler.getInstance(getContext()).loadDesignParams();

        rootLayout =new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.BOTTOM);

        // The root spans the full width, wraps its height and sits at the bottom centre, so the
        // texts and buttons hug the bottom edge.
        FrameLayout.LayoutParams rootLayoutParams=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayoutParams.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addContentView(rootLayout,rootLayoutParams);


        infoLayout=new LinearLayout(getContext());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams infoLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoLayoutParams.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        infoLayout.setGravity(Gravity.BOTTOM);
        DesignStyler.getInstance(getContext()).styleLayout(infoLayout);

        nameText=new TextView(getContext());
        DesignStyler.getInstance(getContext()).styleTitleText(nameText);
        infoLayout.addView(nameText);

        numberText=new TextView(getContext());
        DesignStyler.getInstance(getContext()).styleContentText(numberText);
        infoLayout.addView(numberText);

        dateText=new TextView(getContext());
        DesignStyler.getInstance(getContext()).styleCallText(dateText);
        dateText.setGravity(Gravity.CENTER_HORIZONTAL);

        infoLayout.addView(dateText);

        this.rootLayout.addView(infoLayout,infoLayoutParams);

        // buttonsLayout keeps LinearLayout's default horizontal orientation, so the two buttons
        // sit side by side.
        this.buttonsLayout=new LinearLayout(getContext());
        primaryButton =new Button(getContext());
        primaryButton.setText(CallTextManager.getInstance(getContext()).getCallbackButtonText());
        DesignStyler.getInstance(getContext()).styleAnswerButton(primaryButton);
        primaryButton.setOnClickListener(new ActionButtonListener(this));

        secondaryButton=new Button(getContext());
        secondaryButton.setText(CallTextManager.getInstance(getContext()).getIgnoreButtonText());
        DesignStyler.getInstance(getContext()).styleCancelButton(secondaryButton);
        secondaryButton.setOnClickListener(new SecondButtonListener(this));

        // One params object serves both buttons. With equal weights of 1 they split the row
        // evenly.
        LinearLayout.LayoutParams buttonLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.weight=1;

        // preferences comes from the superclass. When displayInvertButtons is true the second
        // button goes on the left, otherwise the primary button does. Each button keeps its own
        // listener either way.
        if (preferences.getBoolean("displayInvertButtons", false)) {
            buttonsLayout.addView(secondaryButton, buttonLayoutParams);
            buttonsLayout.addView(primaryButton, buttonLayoutParams);
        } else {
            buttonsLayout.addView(primaryButton, buttonLayoutParams);
            buttonsLayout.addView(secondaryButton, buttonLayoutParams);
        }

        // The button row is added to infoLayout after the date text, so it is the lowest item on
        // the card.
        infoLayout.addView(buttonsLayout);

        // Index 0 makes the swipe view the first content child, so it fills the area and is drawn
        // behind rootLayout.
        swipeView=new MissedCallSwipeView(this,getContext(), dataProvider,actionManager,contactData);
        addContentViewAt(swipeView,0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));


        // This runs only after every text view exists. It also writes the ignored-call preference.
        updateTexts();

        DesignStyler.getInstance(getContext()).applyAnimation(getContext(), primaryButton, secondaryButton, rootLayout);
        handler = new Handler();
    }

    /**
     * The horizontal distance of each scroll step moves the swipe view. Returning true marks the
     * event as consumed.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        swipeView.onDrag(distanceX, distanceY);
        return true;
    }

    /**
     * The horizontal fling velocity is added to the swipe view's momentum.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        swipeView.onFling(velocityX, velocityY);
        return true;
    }

    /**
     * Fills the three texts from theme strings 0, 1 and 7, then records the call time. It is
     * called from onInit and from ViewRefreshTask.
     */
    protected void updateTexts() {
        nameText.setText(theme.getString(0));
        numberText.setText(theme.getString(1));
        dateText.setText(theme.getString(7));
        saveLastIgnoredMissedCall();
    }

    /**
     * Posting through handler runs updateTexts on the looper of the thread that ran onInit, so
     * callers on other threads can trigger a refresh.
     */
    public void refresh() {
        handler.post(new ViewRefreshTask(this));
    }

    /**
     * Down sets and up clears the swipe view's touch flag, which makes it follow the finger
     * instead of snapping. Other actions leave the flag as it is, and every event still goes on to
     * the superclass.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipeView.setTouch(true);
                break;
            case MotionEvent.ACTION_UP:
                swipeView.setTouch(false);
                break;
        }
        return super.onTouch(v, event);
    }
}

/*
 * Builds a vertical index bar of 27 letters, "@" then A to Z, for a ListView, plus a large hidden
 * letter overlay that callers fetch through getLetterOverlay. createIndexBar must run first: it
 * creates the Handler and the overlay, so before that call getLetterOverlay returns null. Touches
 * on the bar go to a PendingRunnable given this object, the bar, the adapter and the list, and
 * handler, enabled and letterOverlay are package-private so classes in this package can reach
 * them.
 */
package com.welvono.kernel.ui.editcontact;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Helper class that deals with the little letters on the right side of a ListView.
 */
public class FastForward
{

    private Context context;
    Handler handler;
    boolean enabled = true;
    TextView letterOverlay;

    public FastForward(Context context)
    {
        this.context = context;
    }

    public final TextView getLetterOverlay()
    {
        return letterOverlay;
    }

    public final LinearLayout createIndexBar(ListView lv, AdapterGetPositionFromLetter adapter)
    {
        handler = new Handler();
        letterOverlay = new TextView(context);
        letterOverlay.setPadding(15, 15, 15, 15);
        // The 0xbb alpha byte gives a mostly opaque white backing behind the large bold letter.
        letterOverlay.setBackgroundColor(0xbbffffff);
        letterOverlay.setTextSize(32);
        letterOverlay.setTypeface(Typeface.DEFAULT_BOLD);
        letterOverlay.setGravity(Gravity.CENTER);
        letterOverlay.setVisibility(View.GONE);

        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0xbb000000); // semi-transparent black

        layout.setPadding(10, 10, 10, 10);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Each of the 27 letter views gets weight 1/27 with FILL_PARENT height, so together they
        // split the bar's height equally.
        float onethirtythird = 1f / 27f;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT, onethirtythird);
        params.gravity = Gravity.CENTER;
        // Index 0 is "@", so substring(i, i + 1) gives "@" for i = 0 and "Z" for i = 26, one
        // character per loop pass.
        String alphabet = "@ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        for (int i = 0; i < 27; i++)
        {

            TextView tv = new TextView(context);
            tv.setLayoutParams(params);
            tv.setTextSize(12);
            tv.setText(alphabet.substring(i, i + 1));
            tv.setTextColor(0xffffffff);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(tv);

        }
        layout.setOnTouchListener(new PendingRunnable(this, layout, adapter, lv));

        // A 1 ms fade from full to 0.2 opacity with fillAfter leaves the bar dimmed almost as soon
        // as it is shown.
        AlphaAnimation alpha = new AlphaAnimation(1F, 0.2F);
        alpha.setDuration(1);
        alpha.setFillAfter(true);
        layout.startAnimation(alpha);

        return layout;
    }
}

/*
 * Builds a vertical letter strip for jumping through a ListView, one TextView per character of the
 * alphabet resource, plus a large hidden overlay showing the touched letter. createSidebar creates
 * both and attaches a SidebarTouchListener, which shows the overlay and scrolls the list through a
 * PositionResolver. The overlay is not added to any layout here, and getLetterOverlay returns null
 * until createSidebar has run.
 */
package com.welvono.fsci.view.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvono.fsci.R;

public class AlphabetSidebar {


    private Context context;

    /**
     * Shared with SidebarTouchListener, which shows, hides and sets the text of this view while
     * the strip is touched.
     */
    TextView letterOverlay;
    boolean useSideBar=true;

    public AlphabetSidebar(Context ctx) {
        this.context = ctx;
    }

    public LinearLayout createSidebar(final ListView listView, final PositionResolver locator) {
        // Setup the overlay
        letterOverlay = new TextView(context);
        letterOverlay.setPadding(15, 15, 15, 15);
        letterOverlay.setBackgroundColor(0xBB999999);
        letterOverlay.setTextSize(32f);
        letterOverlay.setTypeface(Typeface.DEFAULT_BOLD);
        letterOverlay.setGravity(Gravity.CENTER);
        letterOverlay.setVisibility(View.GONE);

        final String alphabet = listView.getContext().getString(R.string.alphabet);


        final LinearLayout letterLayout = new LinearLayout(context);
        letterLayout.setBackgroundColor(0xFFAAAAAA);
        letterLayout.setPadding(10,10,10,10);
        letterLayout.setOrientation(LinearLayout.VERTICAL);

        // Every letter uses this same params object with the same weight, so the letters split the
        // strip's height equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f / 27f);
        layoutParams.gravity = Gravity.CENTER;

        // Child index equals the character's index in alphabet; the touch listener relies on this
        // to pass the right section to the resolver.
        for (int lauf = 0; lauf < alphabet.length(); lauf++) {
            TextView client = new TextView(context);
            client.setLayoutParams(layoutParams);
            client.setTextSize(12f);
            client.setText(alphabet.substring(lauf,lauf+1));
            client.setTextColor(0xFFFFFFFF);
            client.setTypeface(Typeface.DEFAULT_BOLD);
            letterLayout.addView(client);
        }





        letterLayout.setOnTouchListener(new SidebarTouchListener(this,letterLayout,locator,alphabet,listView));




        return letterLayout;
    }


    public TextView getLetterOverlay() {
        return letterOverlay;
    }
}

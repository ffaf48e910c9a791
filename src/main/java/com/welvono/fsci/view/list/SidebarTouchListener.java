/*
 * Touch handler for the alphabet strip built by AlphabetSidebar. While a finger is down or moving
 * it shows the sidebar's overlay, highlights the letter under the finger, puts that letter in the
 * overlay and scrolls the list to the position the resolver gives; on lift it restores all letters
 * to white and hides the overlay.
 */
package com.welvono.fsci.view.list;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

class SidebarTouchListener implements View.OnTouchListener {
    final AlphabetSidebar sidebar;
    final LinearLayout letterLayout;
    final PositionResolver locator;
    final String alphabet;
    final ListView listView;

    SidebarTouchListener(AlphabetSidebar alphabeticalSidebarView, LinearLayout letterLayout, PositionResolver locator, String alphabet, ListView listView) {

        this.sidebar=alphabeticalSidebarView;
        this.letterLayout = letterLayout;
        this.locator = locator;
        this.alphabet = alphabet;
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            sidebar.letterOverlay.setVisibility(View.VISIBLE);
            // highlight the letter under the finger and scroll the list to its section
            for (int lauf = 0; lauf < letterLayout.getChildCount(); lauf++) {
                TextView letter = (TextView) letterLayout.getChildAt(lauf);
                // The event's y and each child's top are both relative to the strip, so they
                // compare directly: with 20 px letters starting at 10, y 35 falls in child 1 (30
                // to 50). Both ends are inclusive, so a y on a shared edge matches two letters and
                // the later scroll wins.
                if (event.getY() >= letter.getTop() && event.getY() <= letter.getTop() + letter.getHeight()) {
                    letter.setTextColor(0xFF0099CC);
                    sidebar.letterOverlay.setText(letter.getText());
                    // The child index is used as the section, matching the character order in
                    // which AlphabetSidebar added the letters.
                    int position = locator.positionForSection(alphabet, lauf);
                    listView.setSelectionFromTop(position, 0);
                } else {
                    letter.setTextColor(0xFFFFFFFF);
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int lauf = 0; lauf < letterLayout.getChildCount(); lauf++) {
                TextView letter = (TextView) letterLayout.getChildAt(lauf);
                letter.setTextColor(0xFFFFFFFF);
                sidebar.letterOverlay.setVisibility(View.GONE);
            }
        }
        // Consuming every event keeps the strip receiving the move and up events that follow a
        // down.
        return true;
    }
}

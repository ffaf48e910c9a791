/*
 * Draws the caller's bitmap and lets the user drag it sideways to act on the call. onScroll,
 * onFling and setTouch update the shared position x, the velocity vX and the touched flag. Each
 * frame, draw damps vX, advances x and snaps it to the center or an edge. When x reaches an edge,
 * draw fires an ActionManager action, then paints with swipeMove or swipeColor as the modeSwipe
 * preference selects. A right swipe sends action 4 for outgoing or answered calls and 3 otherwise;
 * a left swipe always sends 4.
 */
package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import com.welvono.fsci.controller.service.DesignService;
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.view.view.InterFloat;
import com.welvono.fsci.view.view.InterFloatCloseEnd;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class SwipeView extends MySurfaceView {
    /**
     * Horizontal velocity in pixels per second; draw adds it to x each frame while it is large
     * enough, and decays it.
     */
    private float vX;

    protected boolean touched = false;
    private int i;
    private InterFloat x = new InterFloatCloseEnd(6.f, 0.1f, 5f);
    private Paint blackPaint;
    private Bitmap pBitmap;
    protected Paint p;
    private Paint hintPaint;
    private Paint pRect;
    private CallEvent cd;
    private ActionManager am;
    private DataProvider tp;
    ColorFilter cfRed;
    ColorFilter cfGreen;
    private int swipeMode;
    private boolean showAnswerHint;

    public SwipeView(Context context, DataProvider tp, ActionManager am, CallEvent cd) {
        super(context);

        this.cd = cd;
        this.am = am;
        this.tp = tp;

        blackPaint = new Paint();
        blackPaint.setARGB(0xff, 0x00, 0x00, 0x00);

        p = new Paint();
        p.setAntiAlias(true);
        hintPaint = new Paint();
        pRect = new Paint();
        // Each filter multiplies the bitmap's channels by a design color and adds 1, giving the
        // tinted copy that is drawn with pRect.
        cfGreen = new LightingColorFilter(DesignService.getInstance(context).getDesignAnswerButtonColor(), 1);
        cfRed = new LightingColorFilter(DesignService.getInstance(context).getDesignCancelButtonColor(), 1);

        swipeMode = 0;
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // A missing preference passes null to parseInt, which throws, as does a non-numeric
            // string; either way swipeMode stays 0, the moving style. Only 1 selects swipeColor.
            swipeMode = Integer.parseInt(sp.getString("modeSwipe", null));
        } catch (Exception e) {
        }

        showAnswerHint = sp.getBoolean("pShowAnswerHint", false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onChangeScreenOrientation();
    }

    /**
     * The bitmap is fetched again on every size change, which covers rotation; nothing but black
     * is drawn while it is null.
     */
    protected void onChangeScreenOrientation() {
        if ((cd != null) && (tp != null)) {
            pBitmap = tp.getBitmap();
        }
    }

    private void swipeMove(Canvas canvas) {

        final float xx = x.v();

        canvas.drawColor(0xff000000);

        if (pBitmap != null) {
            // The bitmap fades as it moves away. With width 480 and xx 120, its alpha is 255 -
            // 63.75 = 191, and the tinted copy's alpha is min(255, 120*1.3/480*255) = 82. The copy
            // reaches full opacity at about |xx| = width/1.3.
            p.setARGB((int) (255 - (Math.abs(xx) / width) * 255), 0xff, 0xff, 0xff);
            pRect.setARGB(Math.min(255, (int) ((Math.abs(xx) * 1.3 / ((float) width) * 255))), 0xff, 0xff, 0xff);

            // Dragging right slides the tinted copy in from the left at xx - width, and dragging
            // left slides a red copy in from the right at width + xx. The black rectangle covers
            // the span behind both images.
            if (xx > 0) {
                canvas.drawRect(xx - width, 0, xx + width, height, blackPaint);
                canvas.drawBitmap(pBitmap, xx, 0, p);
                // Green tint to answer, red tint to cancel
                if (cd.isOutgoing() || cd.isAnswered()) {
                    pRect.setColorFilter(cfRed);
                } else {
                    pRect.setColorFilter(cfGreen);
                }
                canvas.drawBitmap(pBitmap, xx - width, 0, pRect);
            } else {
                canvas.drawRect(xx, 0, width + xx + width, height, blackPaint);
                canvas.drawBitmap(pBitmap, xx, 0, p);
                pRect.setColorFilter(cfRed);
                canvas.drawBitmap(pBitmap, width + xx, 0, pRect);
            }

            // Draw colored hint
            if (showAnswerHint) {
                int color;

                if (cd.isOutgoing() || cd.isAnswered()) {
                    color = DesignService.getInstance(getContext()).getDesignCancelButtonColor();
                } else {
                    color = DesignService.getInstance(getContext()).getDesignAnswerButtonColor();
                }
                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(xx, 0, 6 + xx, height, hintPaint);

                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(xx, 0, 3 + xx, height, hintPaint);

                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(xx, 0, 1 + xx, height, hintPaint);

                color = DesignService.getInstance(getContext()).getDesignCancelButtonColor();

                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(width - 6 + xx, 0, width + xx, height, hintPaint);

                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(width - 3 + xx, 0, width + xx, height, hintPaint);

                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(width - 1 + xx, 0, width + xx, height, hintPaint);
            }
        }
    }

    private void swipeColor(Canvas canvas) {

        final float xx = x.v();

        canvas.drawColor(0xff000000);

        if (pBitmap != null) {
            p.setARGB((int) (255 - (Math.abs(xx) / width) * 255), 0xff, 0xff, 0xff);
            // Unlike swipeMove, nothing moves here: the bitmap fades out and the tinted copy fades
            // in at the same place, reaching full opacity at |xx| = width.
            pRect.setARGB(Math.min(255, (int) (Math.abs(xx) / ((float) width) * 255)), 0xff, 0xff, 0xff);

            if (xx > 0) {
                canvas.drawBitmap(pBitmap, 0, 0, p);
                // Green tint to answer, red tint to cancel
                if (cd.isOutgoing() || cd.isAnswered()) {
                    pRect.setColorFilter(cfRed);
                } else {
                    pRect.setColorFilter(cfGreen);
                }
                canvas.drawBitmap(pBitmap, 0, 0, pRect);
            } else {
                canvas.drawBitmap(pBitmap, 0, 0, p);
                pRect.setColorFilter(cfRed);
                canvas.drawBitmap(pBitmap, 0, 0, pRect);
            }

            // Draw colored hint
            if (showAnswerHint) {
                int color;

                if (cd.isOutgoing() || cd.isAnswered()) {
                    color = DesignService.getInstance(getContext()).getDesignCancelButtonColor();
                } else {
                    color = DesignService.getInstance(getContext()).getDesignAnswerButtonColor();
                }
                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(width - 6, 0, width, height, hintPaint);

                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(width - 3, 0, width, height, hintPaint);

                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(width - 1, 0, width, height, hintPaint);

                color = DesignService.getInstance(getContext()).getDesignCancelButtonColor();

                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(0, 0, 6, height, hintPaint);

                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(0, 0, 3, height, hintPaint);

                hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
                canvas.drawRect(0, 0, 1, height, hintPaint);
            }
        }
    }

    public void onScroll(float distanceX, float distanceY) {

        // GestureDetector reports distanceX as the previous minus the current position, so
        // negating it moves the image with the finger. Any fling velocity is dropped, and goTo
        // gets the same value, so the position holds during the drag.
        vX = 0;
        x.setCurrentValue(x.v() + (-1) * distanceX);
        x.goTo(x.v());
    }

    public void onFling(float velocityX, float velocityY) {
        // Adds 1.087 times the fling velocity, so a 1000 px/s fling raises vX by 1087.
        vX -= velocityX * (-1.087f);
    }

    public void setTouch(boolean touch) {
        touched = touch;
    }

    public void goCalling() {
        vX = 0;
        x.setValue(0);
    }

    @Override
    public void draw(Canvas canvas, float timeElapsed) {
        // Damp the fling velocity
        vX -= vX * 2.739f * timeElapsed;
        x.interpole(timeElapsed);

        // The damping above removes 2.739 * timeElapsed of vX per frame, about 4.4% at 16 ms. A
        // 1087 px/s fling therefore falls below 40 after roughly 73 frames. Until then, or while a
        // finger is down, x follows the velocity directly instead of snapping.
        if ((Math.abs(vX) > 40) || touched) {
            x.setCurrentValue(x.v() + vX * timeElapsed);
            x.goTo(x.v() + vX * timeElapsed);
            if (x.isArrived()) {
                vX = 0;
            }

        } else {
            // Within half the width of the center, x returns to 0; beyond half, it snaps to the
            // nearer edge. At exactly half, none of the three tests matches and no new destination
            // is set.
            if (Math.abs(x.v()) < width * 0.5f) {
                x.goTo(0);
                vX = 0;
            }
            // Snap to the right edge
            if (x.v() > width * 0.5f) {
                x.goTo(width);
                vX = 0;
            }
            // Snap to the left edge
            if (x.v() < -width * 0.5f) {
                x.goTo(-width);
                vX = 0;
            }
        }

        // width is 0 before layout; without this guard, a view resting at destination 0 would
        // match destination == width and fire at once. x is reset before the action so the trigger
        // does not repeat on later frames.
        if ((width != 0) && ((x.isArrived() && (x.getDestination() == width)) || (x.v() > width))) {
            x.setValue(0);
            vX = 0;
            LOG.s();
            if (cd.isOutgoing() || cd.isAnswered()) {
                am.action(4);
            } else {
                am.action(3);
            }
        }
        if ((width != 0) && ((x.isArrived() && (x.getDestination() == -width)) || (x.v() < -width))) {
            LOG.s();
            vX = 0;
            x.setValue(0);
            am.action(4);
        }
        // Painting comes after the state update, so the frame shows the position after this step's
        // snap or reset.
        if (swipeMode == 1) {
            swipeColor(canvas);
        } else {
            swipeMove(canvas);
        }
    }
}

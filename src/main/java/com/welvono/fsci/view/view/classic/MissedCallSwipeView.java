/*
 * Draws a carousel of missed-call pictures on a surface, one frame per draw call with the elapsed
 * delta. mce holds the list and the current index. Three bitmaps are kept: the previous entry
 * (pBitmapGauche), the current one (pBitmapCentre) and the next one (pBitmapDroite). A horizontal
 * offset, read by x.v(), moves with the velocity vX or snaps to a resting point. Once the offset
 * passes a full width, the index steps, the bitmaps shift, one neighbour is reloaded and
 * missedCallView refreshes its text. The gesture methods set the offset or the velocity, and
 * forcePreious drives an automatic slide to the previous entry.
 */
package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welvono.fsci.controller.service.BitmapService;
import com.welvono.fsci.controller.service.ContactService;
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.model.MissedCall;
import com.welvono.fsci.model.MissedCallEvent;
import com.welvono.fsci.view.view.InterFloat;
import com.welvono.fsci.view.view.InterFloatCloseEnd;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class MissedCallSwipeView extends MySurfaceView {
	private InterFloat x = new InterFloatCloseEnd(6f, 5f, 15f);
	private float vX;
	protected Paint blackPaint;
	private MissedCallEvent mce;
	protected Bitmap pBitmapDroite, pBitmapGauche, pBitmapCentre;
	protected Paint p;
	private boolean forcePrevious;
	protected boolean touched = false;

	private MissedCallView missedCallView;

	public MissedCallSwipeView(final MissedCallView missedCallView, final Context context, final DataProvider tp, final ActionManager am,
			final MissedCallEvent mce) {
		super(context);
		this.missedCallView = missedCallView;
		LOG.d("********************************** MissedCallSwipeView");

		this.mce = mce;

		blackPaint = new Paint();
		blackPaint.setARGB(255, 0, 0, 0);
		p = new Paint();
		p.setAntiAlias(true);
		// The carousel starts on the last entry. With index length - 1 no next entry exists, so
		// pBitmapDroite is not loaded at first.
		mce.setIndex(context, mce.getLength() - 1);

	}

	@Override
	public void draw(final Canvas c, final float delta) {
		if (c != null) {
			c.drawColor(Color.BLACK);
			if (!forcePrevious) {
				// This applies friction: each frame vX shrinks by the factor (1 - 2.739 * delta).
				// For example, vX 1000 with delta 0.016 becomes about 956.2. Friction is skipped
				// during a forced move, so that move keeps its full speed.
				vX -= vX * 2.739f * delta;
			}
			x.interpole(delta);

			// While the speed is above 5, the view is touched or a move is forced, the offset
			// moves by vX * delta. Otherwise it snaps to the nearest of -width, 0 and width. For
			// example, with width 480 an offset of 300 goes to 480, and 100 goes back to 0.
			if ((Math.abs(vX) > 5.0f) || touched || forcePrevious) {
				x.setValue(x.v() + (vX * delta));

				if (x.isArrived() && !forcePrevious) {
					vX = 0;
				}
			} else {

				if (Math.abs(x.v()) < width * 0.5f) {
					x.goTo(0f);
					vX = 0;
				}
				if (x.v() > width * 0.5f) {
					x.goTo(width);
					vX = 0;
				}
				if (x.v() < -width * 0.5f) {
					x.goTo(-width);
					vX = 0;
				}
			}

			// An offset at or past +width means the previous entry has fully slid in. The offset
			// resets to 0 and previous() shifts the bitmaps. A forced move ends here.
			if ((x.isArrived() && x.getDestination() == width) || (x.v() > width)) {
				x.setValue(0f);
				previous();
				if (forcePrevious) {
					forcePrevious = false;
					vX = 0;
				}
			}

			if ((x.isArrived() && x.getDestination() == -width) || (x.v() < -width)) {
				x.setValue(0f);
				next();
			}

			// These clamps cancel any leftward offset on the last entry and any rightward offset
			// on the first, so the carousel never slides past either end.
			if (x.v() < 0 && mce.getIndex() + 1 >= mce.getLength()) {
				x.setValue(0f);
			}
			if (x.v() > 0 && mce.getIndex() - 1 < 0) {
				x.setValue(0f);
			}

			if (x.v() != 0) {
				final float xx = x.v();
				// A positive offset shows the previous entry one width to the left of the centre.
				// The null and recycled checks skip drawing, because drawing a recycled bitmap
				// throws.
				if (xx > 0 && c != null && pBitmapCentre != null && pBitmapGauche != null && !pBitmapCentre.isRecycled()
						&& !pBitmapGauche.isRecycled()) {
					c.drawBitmap(pBitmapCentre, xx, 0, p);
					c.drawBitmap(pBitmapGauche, xx - width, 0, p);
				}
				if (x.v() < 0 && c != null && pBitmapCentre != null && pBitmapDroite != null && !pBitmapCentre.isRecycled()
						&& !pBitmapDroite.isRecycled()) {
					c.drawBitmap(pBitmapCentre, xx, 0, p);
					c.drawBitmap(pBitmapDroite, width + xx, 0, p);
				}
			} else {
				if (c != null && pBitmapCentre != null && !pBitmapCentre.isRecycled()) {
					c.drawBitmap(pBitmapCentre, 0, 0, p);

				}
			}
		}
	}

	/**
	 * Change the screen orientation
	 */
	protected void onChangeScreenOrientation() {
		// Reloads all three bitmaps from the current index. onSizeChanged calls this, so a new
		// size gets newly rendered pictures.
		pBitmapCentre = getBitmapFromCall(mce.getCurrentMissedCall());
		pBitmapCentre = BitmapService.renderBitmap(pBitmapCentre, getContext());

		getGauche();
		getDroite();

	}

	@Override
	protected void onSizeChanged(final int x, final int y, final int ox, final int oy) {
		super.onSizeChanged(x, y, ox, oy);
		onChangeScreenOrientation();
	}

	private Bitmap getBitmapFromCall(final MissedCall missedCall) {
		final CallEvent ced = ContactService.getCallEventFromPhone(getContext(), missedCall.getNumber());
		return ContactService.getUpdateBitmap(getContext(), ced);
	}

	private void previous() {
		LOG.s();
		mce.previous(getContext());
		// Stepping back reuses bitmaps: the old centre becomes the right one and the old left
		// becomes the centre. Only the new left neighbour is loaded.
		pBitmapDroite = pBitmapCentre;
		pBitmapCentre = pBitmapGauche;

		getGauche();
		updateTexts();
	}

	private void getGauche() {
		// At index 0 the left bitmap is not reloaded. The clamp in draw keeps any offset that
		// would reveal it at 0.
		if (mce.getIndex() - 1 >= 0) {
			try {
				pBitmapGauche = getBitmapFromCall(mce.getMissedCallAt(mce.getIndex() - 1));
				pBitmapGauche = BitmapService.renderBitmap(pBitmapGauche, getContext());
			} catch (final Exception e) {
				pBitmapGauche = null;
			}
		}
	}

	private void next() {
		LOG.s();
		mce.next(getContext());
		pBitmapGauche = pBitmapCentre;
		pBitmapCentre = pBitmapDroite;

		getDroite();
		updateTexts();
	}

	private void updateTexts() {
		missedCallView.sendUpdateText();
	}

	private void getDroite() {
		if (mce.getIndex() + 1 < mce.getLength()) {
			try {
				pBitmapDroite = getBitmapFromCall(mce.getMissedCallAt(mce.getIndex() + 1));
				pBitmapDroite = BitmapService.renderBitmap(pBitmapDroite, getContext());
			} catch (final Exception e) {
				pBitmapDroite = null;
			}
		}
	}

	public void onScroll(final float distanceX, final float distanceY) {
		final float SENSIBILITY = 1f;
		vX = 0;
		// A finger moving right gives a negative distanceX, so the offset grows. Zeroing vX and
		// setting the destination to the current value make the picture follow the finger instead
		// of gliding or snapping.
		x.setCurrentValue(x.v() + (-distanceX * SENSIBILITY));
		x.goTo(x.v());
		forcePrevious = false;
	}

	public void onFling(final float velocityX, final float velocityY) {
		forcePrevious = false;
		// This is the same as adding 1.087 times the fling velocity. For example, a fling of 1000
		// to the right adds 1087 to vX.
		vX -= velocityX * -1.087f;

	}

	public void setTouch(final boolean b) {
		touched = b;
		// Lifting the finger cancels a forced move that is still running.
		if (!b) {
			forcePrevious = false;
		}
	}

	public void forcePreious() {
		forcePrevious = true;
		// With forcePrevious set, friction and snapping are skipped, so the offset grows by 2000 *
		// delta each frame until it passes width and previous() runs.
		vX = 2000.0f;
	}
}

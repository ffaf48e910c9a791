/*
 * Shrinks a TextView's font until its text fits the view's height, and ellipsizes when even the
 * minimum size overflows. Text and size changes only raise needsResize. The fitting itself happens
 * in onDraw, which measures with StaticLayout in 2-pixel steps from maxTextSize down to
 * minTextSize. Any size set through setTextSize becomes the upper bound, and setLineSpacing values
 * are stored so that measuring uses the same spacing as display.
 */
package com.welvono.kernel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

    public interface OnTextResizeListener {
    }

    /* Re size */
    private static final Canvas measureCanvas = new Canvas();
    private boolean needsResize = false;
    private float previousTextSize = 0;
    /**
     * Floor for shrinking, in raw pixels like the paint sizes it is compared with.
     */
    private float minTextSize = 20;
    private float maxTextSize;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean autoEllipsize = true;

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = this.getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Each new text starts again from the largest size, so a short text can grow back after a
        // long one shrank the font.
        needsResize = true;
        //On commence avec la taille max
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        previousTextSize = maxTextSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        maxTextSize = this.getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = this.getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsResize) {
            int widthLimit = getWidth();
            int heightLimit = getHeight();
            CharSequence text = this.getText();

            // Skip if the text hasn't been set or the control hasn't been sized yet
            if (text != null && text.length() != 0 && heightLimit > 0
                    && widthLimit > 0) {

                // Remember the paint
                TextPaint paint = this.getPaint();
                paint.getTextSize();

                // Resize the text to fit
                float tryTextSize = (previousTextSize > 0 ? Math.min(maxTextSize,
                        previousTextSize) : maxTextSize);

                // Make it small enough to fit
                int textHeight = Integer.MAX_VALUE;
                StaticLayout layout;
                // Example with maxTextSize 30 and minTextSize 20: it tries 30, 28, 26, 24, 22 and
                // 20, stopping at the first size whose layout height fits. Starting from 21, the
                // next step is max(19, 20) = 20, so the floor is always reached exactly.
                while (true) {
                    paint.setTextSize(tryTextSize);
                    layout = new StaticLayout(text, paint, widthLimit,
                            Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                            lineSpacingExtra, false);
                    layout.draw(measureCanvas);
                    textHeight = layout.getHeight();
                    if ((textHeight <= heightLimit) || !(tryTextSize > minTextSize))
                        break;
                    tryTextSize = Math.max(tryTextSize - 2, minTextSize);
                }

                // The equality test works because the step above clamps to minTextSize with
                // Math.max.
                if (autoEllipsize && tryTextSize == minTextSize
                        && textHeight > heightLimit) {

                    layout = new StaticLayout(text, paint, widthLimit,
                            Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                            lineSpacingExtra, false);
                    layout.draw(measureCanvas);
                    // Picks the line just above the one that contains the height limit, which is
                    // the last line shown whole.
                    int lastLine = layout.getLineForVertical(heightLimit) - 1;
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = paint.measureText("...");
                    // Shortens that line from its end until the measured part plus the ellipsis
                    // width fits within widthLimit.
                    while (widthLimit < lineWidth + ellipseWidth) {
                        lineWidth = paint.measureText(text.subSequence(start,
                                --end + 1).toString());
                    }
                    // setText runs onTextChanged, which sets needsResize again and resets the size
                    // to maxTextSize; the lines below reapply the fitted size.
                    setText(text.subSequence(0, end) + "...");
                }

                paint.setTextSize(tryTextSize);
                setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

                // Cleared last, so the flag that setText raised while ellipsizing does not start
                // another pass.
                needsResize = false;
            }
        }

        super.onDraw(canvas);
    }

}

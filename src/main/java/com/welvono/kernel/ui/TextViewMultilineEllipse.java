package com.welvono.kernel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

import java.util.List;

/**
 * Draws wrapped text. The first layout has no line limit. The second is limited to maxLines, ends
 * with lastLineText and can highlight lastLineHighlight.
 */
public class TextViewMultilineEllipse extends View {
	private TextPaint textPaint;

	private boolean useFirstLayout;
	private EllipsizedLines firstLayout;
	private EllipsizedLines secondLayout;

	private String text;
	private String lastLineText;
	private String lastLineHighlight;
	private int textAscent;
	private boolean highlightEnd;
	private int highlightColor;
	private int maxLines;
	private boolean alignRight;

	public TextViewMultilineEllipse(final Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		/* Width */
		int width;
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthSpecMode == MeasureSpec.EXACTLY) {
			// Lines are laid out even for an exact width, because the height and onDraw depend on
			// them.
			this.measureWidth(widthSpecSize);
			width = widthSpecSize;

		} else if (widthSpecMode == MeasureSpec.AT_MOST) {
			final int measuredWidth = this.measureWidth(widthSpecSize);
			width = Math.min(measuredWidth, widthSpecSize);

		} else {
			// widthSpecMode == MeasureSpec.UNSPECIFIED
			width = this.measureWidth(widthSpecSize);
		}

		/* Height */
		int height;
		final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Ascent is negative, so each line is -ascent + descent pixels tall.
		this.textAscent = (int) this.textPaint.ascent();

		if (heightSpecMode == MeasureSpec.EXACTLY) {
			height = heightSpecSize;
		} else {
			int linesCount;

			if (this.useFirstLayout) {
				linesCount = this.firstLayout.getLines().size();
			} else {
				linesCount = this.secondLayout.getLines().size();
			}

			// Example: ascent -12 and descent 4 give 16 per line. Three lines plus padding 4 and 4
			// give 56.
			final int textHeight = linesCount
					* (int) (-this.textAscent + this.textPaint.descent());
			height = textHeight + this.getPaddingTop() + this.getPaddingBottom();
			if (heightSpecMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSpecSize);
			}
		}

		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		EllipsizedLines layout;
		List<int[]> lines;

		if (this.useFirstLayout) {
			layout = this.firstLayout;
			lines = this.firstLayout.getLines();
		} else {
			layout = this.secondLayout;
			lines = this.secondLayout.getLines();
		}

		final float xStart = this.getPaddingLeft();
		float y = this.getPaddingTop() + -this.textAscent;

		for (int i = 0; i < lines.size(); i++) {
			final int[] startEnd = lines.get(i);
			final int start = startEnd[0];
			// Stored line ends are inclusive and drawText's end is exclusive, hence +1.
			final int end = startEnd[1] + 1;

			canvas.drawText(this.text, start, end, xStart, y, this.textPaint);

			if (i == lines.size() - 1) {
				if (layout.isEllipsized()) {
					final float dx = layout.getEllipsisOffset();

					canvas.drawText(this.lastLineText, xStart + dx, y,
							this.textPaint);

					if (this.highlightEnd) {
						/* draw highlighted text */
						final int coloBAK = this.textPaint.getColor();

						this.textPaint.setColor(this.highlightColor);
						if (this.alignRight) {
							// With right alignment the highlight is placed from the canvas width,
							// minus its width and both paddings.
							final float dx2 = canvas.getWidth()
									- (layout.getHighlightWidth() + this.getPaddingRight() + this
											.getPaddingLeft());
							canvas.drawText(this.lastLineHighlight, dx2, y,
									this.textPaint);
						} else {

							final float dx2 = layout.getHighlightOffset();
							canvas.drawText(this.lastLineHighlight, xStart
									+ dx2, y, this.textPaint);
						}

						// Restores the colour so the highlight does not leak into later drawing.
						this.textPaint.setColor(coloBAK);
					}
				}
			}

			y += -this.textAscent + this.textPaint.descent();

			// Stops once the next baseline falls below the canvas.
			if (y > canvas.getHeight()) {
				break;
			}
		}
	}

	// Lays out the lines for the given width and returns the resulting width including padding
	private int measureWidth(final int widthSpecSize) {
		int maxWidthIndex;
		if (this.useFirstLayout) {
			// The first layout gets -1 as its line limit and no last-line texts.
			maxWidthIndex = this.firstLayout.layoutLines(this.text, null, null, -1,
					widthSpecSize - this.getPaddingLeft()
							- this.getPaddingRight(), this.textPaint);

		} else {
			maxWidthIndex = this.secondLayout.layoutLines(this.text, this.lastLineText,
					this.lastLineHighlight, this.maxLines, widthSpecSize
							- this.getPaddingLeft() - this.getPaddingRight(),
					this.textPaint);

		}
		final int width = maxWidthIndex + this.getPaddingLeft()
				+ this.getPaddingRight();
		return width;
	}

}

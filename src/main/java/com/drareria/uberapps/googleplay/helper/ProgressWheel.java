/*
 * Draws a 90-degree arc in a fixed colour and stroke width. While spinning, each draw moves the
 * arc 10 degrees and asks for the next animation frame, so one full turn takes 36 frames.
 */
package com.drareria.uberapps.googleplay.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arc that turns round while spinning, and stands still after.
 */
public class ProgressWheel extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private boolean spinning = false;
	private int angle = 0;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(12);
		paint.setColor(Color.parseColor("#1565C0"));
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is inset by 6, half the 12-pixel stroke, because a stroke is centred on its
		// path and would otherwise be clipped at the view's edges.
		oval.set(6, 6, getWidth() - 6, getHeight() - 6);
		canvas.drawArc(oval, angle, 90, false, paint);
		if (spinning) {
			angle = (angle + 10) % 360;
			postInvalidateOnAnimation();
		}
	}
}

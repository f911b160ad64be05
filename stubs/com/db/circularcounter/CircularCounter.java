/*
 * Stand-in for the CircularCounter meter library, which no registry here serves: three
 * concentric rings, outermost first, each filled clockwise to its value out of 100.
 */
package com.db.circularcounter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularCounter extends View {
	private static final int RANGE = 100;
	private final Paint[] rings = {new Paint(Paint.ANTI_ALIAS_FLAG), new Paint(Paint.ANTI_ALIAS_FLAG),
			new Paint(Paint.ANTI_ALIAS_FLAG)};
	private final int[] values = new int[3];
	private final RectF oval = new RectF();

	public CircularCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (Paint ring : rings) {
			ring.setStyle(Paint.Style.STROKE);
		}
	}

	public CircularCounter setFirstWidth(float width) {
		rings[0].setStrokeWidth(width);
		return this;
	}

	public CircularCounter setFirstColor(int color) {
		rings[0].setColor(color);
		return this;
	}

	public CircularCounter setSecondWidth(float width) {
		rings[1].setStrokeWidth(width);
		return this;
	}

	public CircularCounter setSecondColor(int color) {
		rings[1].setColor(color);
		return this;
	}

	public CircularCounter setThirdWidth(float width) {
		rings[2].setStrokeWidth(width);
		return this;
	}

	public CircularCounter setThirdColor(int color) {
		rings[2].setColor(color);
		return this;
	}

	public void setValues(int first, int second, int third) {
		values[0] = first;
		values[1] = second;
		values[2] = third;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = 0;
		for (int i = 0; i < rings.length; i++) {
			float half = rings[i].getStrokeWidth() / 2;
			oval.set(inset + half, inset + half, getWidth() - inset - half, getHeight() - inset - half);
			canvas.drawArc(oval, -90, 360f * Math.min(values[i], RANGE) / RANGE, false, rings[i]);
			inset += 2 * half;
		}
	}
}

/*
 * Draws a grey frame, a small terminal on the right, and a fill whose width follows the power
 * level; setPower stores the level and asks for a redraw.
 */
package com.dorlevio.yajun.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a battery outline filled to the charge level set by setPower (0 to 100).
 */
public class BatteryView extends View {

	private int power;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPower(int power) {
		// Clamped so the fill never leaves the frame: 150 becomes 100 and -5 becomes 0.
		this.power = Math.max(0, Math.min(100, power));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The terminal takes a tenth of the width and the stroke a tenth of the height, but never
		// less than 1 px.
		float w = getWidth(), h = getHeight(), head = w / 10, stroke = Math.max(1, h / 10);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.GRAY);
		canvas.drawRect(stroke / 2, stroke / 2, w - head - stroke / 2, h - stroke / 2, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(w - head, h / 4, w, h * 3 / 4, paint);
		// A level of 30 or less is drawn red.
		paint.setColor(power <= 30 ? Color.RED : Color.GREEN);
		// The inner width is scaled by power / 100; with w 100, h 50, stroke 5, head 10 and power
		// 50 the fill runs from x 5 to 45.
		canvas.drawRect(stroke, stroke, stroke + (w - head - 2 * stroke) * power / 100, h - stroke, paint);
	}
}

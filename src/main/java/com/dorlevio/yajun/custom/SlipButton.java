/*
 * A two-state switch drawn as a rounded track with a white knob. performClick flips the state,
 * redraws, and tells the listener before running the normal click handling.
 */
package com.dorlevio.yajun.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: each click or tap flips it and reports the new state to the listener.
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	private boolean checked;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A view that is not clickable would not turn taps into performClick calls.
		setClickable(true);
	}

	public void setOnChangeListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		checked = !checked;
		invalidate();
		if (listener != null) {
			// The listener gets the state after the flip.
			listener.OnChanged(checked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is half the height, so the track ends are semicircles; the knob sits
		// at the left end when off and at the right end when on.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(checked ? Color.rgb(76, 175, 80) : Color.LTGRAY);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is 80% of the track radius, which leaves a margin of track showing
		// around it.
		canvas.drawCircle(checked ? w - r : r, r, r * 0.8f, paint);
	}
}

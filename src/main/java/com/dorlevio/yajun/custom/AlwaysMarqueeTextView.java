package com.dorlevio.yajun.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that always reports focus, so a marquee ellipsize keeps scrolling.
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A marquee scrolls only while focused; always answering true keeps it scrolling without real
	 * focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}

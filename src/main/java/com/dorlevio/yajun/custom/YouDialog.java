package com.dorlevio.yajun.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A plain untitled dialog whose content is the view given to setView.
 */
public class YouDialog extends Dialog {

	public YouDialog(Context context) {
		super(context);
		// Must run before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setView(View view) {
		setContentView(view);
	}
}

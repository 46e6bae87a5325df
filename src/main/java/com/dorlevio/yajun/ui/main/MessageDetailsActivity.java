package com.dorlevio.yajun.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zennorex.yxb.R;

/**
 * Message details; MyMessageAdapter opens it without extras, so it shows the layout's text.
 */
public class MessageDetailsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow has this listener, so any click here closes the screen.
		finish();
	}
}

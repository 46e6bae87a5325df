/*
 * Displays the static yuyue layout on creation and holds no state, listeners or data loading.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.Activity;
import android.os.Bundle;

import com.zennorex.yxb.R;

public class YuYueChaxunActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyue);
	}

}

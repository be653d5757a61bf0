/*
 * Shows a single static screen built from the taiyun_gjt layout, with no further behaviour.
 */
package com.garvoza.znjj_0_7;

import android.app.Activity;
import android.os.Bundle;

public class JGTActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taiyun_gjt);
	}
	
	
}

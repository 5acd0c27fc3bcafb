/*
 * An activity that ends itself in onCreate, before any content view is set, so starting it puts
 * nothing on screen.
 */
package com.dortanex.timebar;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity with no view that BcastReceiver starts on boot. It closes at once.
 */
public class BlankActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

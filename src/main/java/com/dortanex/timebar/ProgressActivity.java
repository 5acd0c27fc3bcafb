/*
 * Shows a bare progress bar until a uiopen broadcast arrives; the receiver is registered in
 * onCreate and unregistered in onDestroy, so it lives exactly as long as the screen.
 */
package com.dortanex.timebar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * Progress screen ClockUI starts while it rebuilds its views. Each rebuild ends in showYellowBox,
 * which broadcasts com.dortanex.timebar.uiopen; this screen closes itself on that broadcast.
 */
public class ProgressActivity extends Activity {
	BroadcastReceiver doneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		// A uiopen sent before this runs is not seen, and the screen then stays open until the
		// next one.
		registerReceiver(doneReceiver, new IntentFilter("com.dortanex.timebar.uiopen"));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(doneReceiver);
		super.onDestroy();
	}
}

/*
 * Application subclass that, when the process starts, sets up ACRA crash reporting unless the
 * enableACRA default preference is false. It then registers one BcastReceiver for screen on,
 * screen off, configuration change and user-present broadcasts. The receiver is kept in a static
 * field, so a second onCreate in the same process does not register it again.
 */
package com.dortanex.timebar;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
		formUri = "https://reports.example/acrareport",
		formUriBasicAuthLogin = "REPORT_LOGIN",
		formUriBasicAuthPassword = "REPORT_PASSWORD",
		formKey = "",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.acra_toast,
        socketTimeout = 15000
)
public class Acra extends Application {
	static BroadcastReceiver mReceiver = null;
	@Override
	public void onCreate() {
		super.onCreate();
		// Defaults to true, so reporting stays on until the preference is stored as false.
		boolean enableA = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enableACRA", true);
		if (enableA) {
			try {
				// Initialize ACRA
				ACRA.init(this);
				// A stored acraFormUri replaces the annotation's formUri; when none is stored, the
				// current formUri is passed as the default and stays as it is.
				ACRA.getConfig().setFormUri(PreferenceManager.getDefaultSharedPreferences(this).getString("acraFormUri", ACRA.getConfig().formUri()));
			} catch (Exception e) {
			}
		}
		// -------------------------------------------------------------------------------------------
		// BCAST mReceiver
		// --------------------------------------------------
		if (mReceiver == null) {
			try {
				final IntentFilter iFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
				iFilter.addAction(Intent.ACTION_SCREEN_OFF);
				iFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
				iFilter.addAction(Intent.ACTION_USER_PRESENT);
				mReceiver = new BcastReceiver();
				// Registered on the Application context, so the receiver lasts as long as the
				// process.
				registerReceiver(mReceiver, iFilter);
			} catch (Exception e) {
			}
		}
	}
}

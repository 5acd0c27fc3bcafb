/*
 * BroadcastReceiver that maps system and app-defined broadcasts onto commands for ClockService. It
 * starts the service with an action string such as bumpit, prefs, userp, poke, updatewx, pause or
 * onboot. Before starting it, several branches reset the hide and toggle flags or set other flags
 * through getBoolean and setBoolean. These store booleans as 0/1 ints in the first row of the
 * prefsTable content provider. Branches are tested in order and only the first match runs. The
 * disableoreonotif branch posts up to two one-time notifications that open a system settings
 * screen, and the boot branch also launches BlankActivity.
 */
package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class BcastReceiver extends BroadcastReceiver {
	@Override
	@SuppressLint("NewApi")	
	public void onReceive(final Context context, final Intent intent) {
		// A null intent, context or action ends the call without starting the service.
		if (intent==null) {
			return;
		}
		if (context==null) {
			return;
		}
		String action = intent.getAction();
		if (action==null) {
			return;
		}
		// Constant false; set it to true to log each call.
		final boolean debugIt=false;
		int apiVersion = Build.VERSION.SDK_INT;		
		// Built once and reused; each branch only sets the action before startService.
		Intent clockService=new Intent(context, ClockService.class);
		if (debugIt) {
			Log.e("bcast", "started");
		}
		if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			clockService.setAction("bumpit");
			context.startService(clockService);
		} else if (action.equals(Intent.ACTION_SCREEN_OFF) && !getBoolean(context, "settings9", false)) {
			clockService.setAction("bumpit");
			context.startService(clockService);
		} else if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
			clockService.setAction("bumpit");
			context.startService(clockService);
		} else if (action.equals("com.dortanex.timebar.update")) {
			clockService.setAction("bumpit");
			context.startService(clockService);
		} else if (action.equals("com.dortanex.timebar.initprefs")) {
			clockService.setAction("prefs");
			context.startService(clockService);
		} else if (action.equals("android.intent.action.USER_PRESENT")) {
			setBoolean(context, "hideClock", false);
			setBoolean(context, "hideClockTouched", false);
			setBoolean(context, "toggleTouched", false);
			clockService.setAction("userp");
			context.startService(clockService);
		} else if (action.equals(Intent.ACTION_SCREEN_ON) && getBoolean(context, "settings9", false) ) {
			setBoolean(context, "hideClock", false);
			setBoolean(context, "hideClockTouched", false);
			setBoolean(context, "toggleTouched", false);
			clockService.setAction("prefs");
			context.startService(clockService);			
		} else if (action.equals(Intent.ACTION_SCREEN_OFF) && getBoolean(context, "settings9", false) ) {
			setBoolean(context, "hideClock", false);
			setBoolean(context, "hideClockTouched", false);
			setBoolean(context, "toggleTouched", false);
			clockService.setAction("prefs");
			context.startService(clockService);			
		} else if (action.equals("com.dortanex.timebar.showclock")) {
			setBoolean(context, "hideClock", false);
			setBoolean(context, "hideClockTouched", false);
			setBoolean(context, "toggleTouched", false);
			clockService.setAction("prefs");
			context.startService(clockService);			
		} else if (action.equals("com.dortanex.timebar.uiopen")) {
			setBoolean(context, "uiopen", true);
			clockService.setAction("poke");
			context.startService(clockService);			
		} else if (action.equals("com.dortanex.timebar.uioff")) {
			setBoolean(context, "uiopen", false);
			clockService.setAction("prefs");
			context.startService(clockService);			
		} else if (action.equals("com.dortanex.timebar.updatewx")) {
			clockService.setAction("updatewx");
			context.startService(clockService);
		} else if (action.equals("com.dortanex.timebar.pause")) {
			clockService.setAction("pause");
			context.startService(clockService);
		} else if (action.equals("com.dortanex.timebar.updatet")) {
			setBoolean(context, "clockOrderby0", true);
			clockService.setAction("bumpit");
			context.startService(clockService);
		} else if (action.equals("com.dortanex.timebar.disableoreonotif")) {
			// intparam9 marks the first notification as shown, so it is posted once per stored
			// flag rather than once per broadcast.
			if (!getBoolean(context,"intparam9",false)) {
				setBoolean(context, "intparam9", true);
				// Points at the details page of the system package named android.
				String packageName="android";
				Intent intent2;
				try {
					intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent2.setData(Uri.parse("package:" + packageName));
				} catch (ActivityNotFoundException e) {
					intent2 = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
				}
				PendingIntent launchIntent = PendingIntent.getActivity(context, //context
						0, //requestCode
						intent2, //intent
						0); //flags
				NotificationManager notManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification=new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher)
						.setAutoCancel(true)
						.setContentTitle("Tap here to open Android System notification settings")
						.setStyle(new NotificationCompat.BigTextStyle().bigText("Then, open App notifications, and turn off 'TimeBar display over other apps'"))
						.setContentIntent(launchIntent)
						.build();
				// Id 621 differs from the 622 used below, so both notifications can be shown at
				// the same time.
				notManager.notify(621, notification);
			}
			// Only on API levels above 26, and only when intparam4 is set and intparam5 is not yet
			// set.
			if (apiVersion>26) {
				if (getBoolean(context,"intparam4",false) && !getBoolean(context,"intparam5",false)) {
					setBoolean(context, "intparam5", true);
					String packageName="android";
					Intent intent2;
					try {
						intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
						intent2.setData(Uri.parse("package:" + packageName));
					} catch (ActivityNotFoundException e) {
						intent2 = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
					}
					// intparam5 was just set to true, so this check passes when the write and read
					// succeed; if the read fails, the default true also passes.
					if (getBoolean(context,"intparam5",true)) {
						NotificationManager notManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						PendingIntent launchIntent = PendingIntent.getActivity(context, //context
								0, //requestCode
								intent2, //intent
								0); //flags
						Notification notification2=new NotificationCompat.Builder(context)
								.setSmallIcon(R.drawable.ic_launcher)
								.setAutoCancel(true)
								.setContentTitle("Tap here to open Android System notification settings")
								.setStyle(new NotificationCompat.BigTextStyle().bigText("Then, open App notifications, and turn off 'Apps consuming battery'"))
								.setContentIntent(launchIntent)
								.build();
						notManager.notify(622, notification2);
					}
				}
			}
		} else if(action.equals(Intent.ACTION_BOOT_COMPLETED) || 
				action.equals("android.intent.action.QUICKBOOT_POWERON") || 
				action.equals("com.htc.intent.action.QUICKBOOT_POWERON")) {
			 Intent blankIntent=new Intent(context, BlankActivity.class);
			 // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
			 // non-activity context.
			 blankIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 context.startActivity(blankIntent);
			 setBoolean(context,"clockDisplayCount",false);
			 setBoolean(context,"clockOrderby0",true);
			 setBoolean(context,"hideClock",false);
			 setBoolean(context,"hideClockTouched",false);
			 setBoolean(context,"toggleTouched",false);			 
			 clockService.setAction("onboot");
			 context.startService(clockService);
		}
	}

	// --------------------------------------------------
	// Get boolean
	// --------------------------------------------------
	boolean getBoolean(final Context context,final String key, final boolean theDefault) {
		// Queries the whole table with no projection or selection and reads the first row. It
		// returns true only when the key's column holds 1; any other value gives false. An empty
		// cursor returns the default, and so does any exception, such as one from a null cursor or
		// an unknown column.
		boolean theReturnBool=theDefault;
		try {
			Cursor curseIt = context.getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null,null, null, null);
			if (curseIt.moveToFirst()) {
				if (curseIt.getInt(curseIt.getColumnIndex(key)) == 1) {
					theReturnBool=true;
				} else {
					theReturnBool=false;
				}
			}
			curseIt.close();
		} catch(Exception e) {
		}
		return theReturnBool;
	}

	// --------------------------------------------------
	// Set boolean
	// --------------------------------------------------
	void setBoolean(Context context,String key, boolean theValue) {
		ContentValues values = new ContentValues();
		// Stored as 1 or 0 to match getBoolean's == 1 test.
		int logValue=0;
		if (theValue) {
			logValue=1;
		}
		try {
			values.put(key, logValue);
			// The selection "0" is passed to the provider as given; if an exception occurs, the
			// stored value is left unchanged and nothing is reported.
			context.getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);
		} catch (Exception e) {
		}
	}

}

/*
 * Toggles the clock-hiding preference without showing a screen. It reads hideClock and writes the
 * opposite value to hideClock, hideClockTouched and toggleTouched together. After those writes it
 * broadcasts the initprefs intent and finishes at once.
 */
package com.dortanex.timebar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class Shortcut extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean hideClock = getBoolean("hideClock", false);
		if (hideClock) {
			setBoolean("hideClock", false);
			setBoolean("hideClockTouched", false);
			setBoolean("toggleTouched", false);
		} else {
			setBoolean("hideClock", true);
			setBoolean("hideClockTouched", true);
			setBoolean("toggleTouched", true);
		}
		sendBroadcast(new Intent("com.dortanex.timebar.initprefs"));
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	void setBoolean(String whichEntry, boolean whichValue) {
		ContentValues valuesToUpdate = new ContentValues();
		// Booleans are stored as 1 or 0 in the prefs table.
		valuesToUpdate.put(whichEntry, whichValue ? 1 : 0);
		Uri allTitles = Uri
				.parse("content://com.dortanex.timebar.DBProvider/prefsTable");
		getContentResolver().update(allTitles, valuesToUpdate, "0", null);
	}

	boolean getBoolean(String whichEntry, boolean defaultValue) {
		boolean sendBoolean = defaultValue;
		Cursor curseIt;
		Uri allTitles = Uri
				.parse("content://com.dortanex.timebar.DBProvider/prefsTable");

		curseIt = getContentResolver().query(allTitles, null, null, null, null);
		if (curseIt.moveToFirst()) {
			// Only a stored 1 reads as true and any other number reads as false; an empty table
			// gives defaultValue.
			sendBoolean = (curseIt.getInt(curseIt.getColumnIndex(whichEntry)) == 1);
		}
		curseIt.close();
		return sendBoolean;
	}
}

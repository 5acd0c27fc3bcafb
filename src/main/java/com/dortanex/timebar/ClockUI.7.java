package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.math.BigInteger;
import java.util.Locale;

@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class ClockUI extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    // Static, so the last menu position is shared by all instances and survives recreation of the
    // activity within the same process.
    static int previousMenuPosition = -1;
    boolean debugIt = false;
    LinearLayout pageLL;
    TextWatcher[] timeWatcher;
    EditText clockCustomTopET, clockCustomBtmET, clockHexColorET, clockHexColorET2, clockBGHexColorET, clockBG2HexColorET;
    String clockCustomTopETpre, clockCustomBtmETpre, clockHexColorETpre, clockHexColorET2pre, clockBGHexColorETpre, clockBG2HexColorETpre;
    String etWatchString, clockNumber, lastLang;
    final String[] charsToWatch;
    final String[] gpschars;
    final int[] intArray16;
    final int[] intArray25;
    final int[] intArray19;
    final int[] intArray14;
    final int[] intArray15;
    final int[] intArray5;
    final int[] intArray7;
    boolean[] boolArray1;
    LayoutAnimationController controller;
    boolean gpsAdded;
    boolean changeClock, loadingList;

    // With true, one watcher is built per timeWatcher slot but none is attached here. With false,
    // the warning labels are hidden. That path needs intArray25 to be at least as long as
    // intArray16.
    void initETWatchers(boolean status) {

        if (status) {
            for (int i = 0; i < timeWatcher.length; i++) {
                final int position = i;
                timeWatcher[i] = new TextWatcher() {

                    public void afterTextChanged(Editable editText) {

                        final TextView cLocksecWarningTV = (TextView) findViewById(intArray16[position]);
                        final TextView cLockdxeWarningTV = (TextView) findViewById(intArray25[position]);

                        boolean areSecondsAdded = false;
                        boolean areDeluxeAdded = false;

                        etWatchString = editText.toString();

                        // ignore literal text enclosed in single quotes
                        etWatchString = etWatchString.replaceAll("('[^']*?')", "");

                        // The length test uses the unstripped text. A format made only of quoted
                        // literals takes this branch but matches no watched characters.
                        if (editText.length() > 0) {

                            for (String battChar : charsToWatch) {
                                if (etWatchString.contains(battChar))
                                    areSecondsAdded = true;
                            }
                            // gpsAdded is a field and is never set back to false in this class.
                            // Once a GPS character has been seen, later edits keep triggering the
                            // permission check.
                            for (String battChar : gpschars) {
                                if (etWatchString.contains(battChar))
                                    gpsAdded = true;
                            }

                            if (areSecondsAdded)
                                cLocksecWarningTV.setVisibility(View.VISIBLE);
                            else
                                cLocksecWarningTV.setVisibility(View.GONE);

                            if (areDeluxeAdded)
                                cLockdxeWarningTV.setVisibility(View.VISIBLE);
                            else
                                cLockdxeWarningTV.setVisibility(View.GONE);

                            if (gpsAdded && Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(ClockUI.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    // Request code 1 identifies this location request in the
                                    // permission result.
                                    ActivityCompat.requestPermissions(ClockUI.this,
                                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                            1);
                                }

                            }

                        } else {
                            cLocksecWarningTV.setVisibility(View.GONE);
                            cLockdxeWarningTV.setVisibility(View.GONE);
                        }

                        // Only watchers 0 and 1 persist their text. Any further watcher only
                        // updates its warning labels.
                        switch (position) {
                            case 0:
                                setString(clockNumber + "Format0", editText.toString());
                                break;
                            case 1:
                                setString(clockNumber + "Format1", editText.toString());
                                break;
                        }

                        // Every keystroke stores the value and notifies listeners, so other parts
                        // see changes while the user is still typing.
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt)
                            Log.e("initprefs", "28");
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                };
            }
        } else {
            for (int i = 0; i < intArray16.length; i++) {
                final TextView cLocksecWarningTV = (TextView) findViewById(intArray16[i]);
                cLocksecWarningTV.setVisibility(View.GONE);
                final TextView cLockdxeWarningTV = (TextView) findViewById(intArray25[i]);
                cLockdxeWarningTV.setVisibility(View.GONE);
            }

        }
    }

    // Hiding the keyboard also commits each edited field. Each "pre" copy must be non-null
    // whenever its EditText is set; it is compared so that unchanged text causes no write or
    // broadcast.
    void hideKeyboard() {
        if (pageLL != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(pageLL.getWindowToken(), 0);
            if (pageLL != null)
                pageLL.requestFocusFromTouch();


            if (clockCustomTopET != null && !clockCustomTopETpre.equals(clockCustomTopET.getText().toString())) {
                clockCustomTopETpre = clockCustomTopET.getText().toString();
                setString(clockNumber + "Format0", clockCustomTopETpre);
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "29");
            }
            if (clockCustomBtmET != null && !clockCustomBtmETpre.equals(clockCustomBtmET.getText().toString())) {
                clockCustomBtmETpre = clockCustomBtmET.getText().toString();
                setString(clockNumber + "Format1", clockCustomBtmETpre);
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "30");
            }
            Button clockColorBTN;
            int clockColorStore;
            if (clockHexColorET != null && !clockHexColorETpre.equals(clockHexColorET.getText().toString())) {
                clockHexColorETpre = clockHexColorET.getText().toString();
                clockColorBTN = (Button) findViewById(intArray5[6]);

                // Text shorter than six digits is not parsed. Color6 is set to the marker value 1,
                // and the button shows the custom label on black.
                if (clockHexColorETpre.length() < 6) {
                    clockColorBTN.setText(getResources().getString(R.string.btnCustom));
                    setInt(clockNumber + "Color6", 1);
                    clockColorBTN.setBackgroundColor(Color.BLACK);
                } else {
                    try {

                        // the button shows the colour opaque, the stored colour uses the saved transparency
                        String preTransValue = "FF";
                        preTransValue = preTransValue.concat(clockHexColorETpre);
                        // Prefixing "FF" makes the top byte the alpha, so the button always shows
                        // the colour fully opaque. BigInteger is used because "FF336699" exceeds
                        // Integer.MAX_VALUE; intValue() keeps the low 32 bits, giving 0xFF336699
                        // as a negative int. Text longer than six digits is cut the same way, so
                        // "FF11223344" becomes 0x11223344.
                        clockColorStore = new BigInteger(preTransValue, 16).intValue();
                        clockColorBTN.setBackgroundColor(clockColorStore);

                        // Integer.toHexString gives no leading zero, and the result still works:
                        // transparency 8 yields "8" + "336699", which parses as 0x08336699.
                        // Transparency 255 yields "ff" and an opaque colour.
                        preTransValue = Integer.toHexString(getPrefInt(clockNumber + "ColorTrans", 255));
                        preTransValue = preTransValue.concat(clockHexColorETpre);

                        clockColorStore = new BigInteger(preTransValue, 16).intValue();

                        setInt(clockNumber + "Color6", clockColorStore);
                        clockColorBTN.setText(null);
                    } catch (Exception ignored) {

                    }
                }
                // The slot selection and the broadcast happen even when parsing threw. Non-hex
                // text leaves Color6 unchanged but still selects slot 6.
                setInt(clockNumber + "Color", 6);
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "31");
            }
            if (clockHexColorET2 != null && !clockHexColorET2pre.equals(clockHexColorET2.getText().toString())) {
                clockHexColorET2pre = clockHexColorET2.getText().toString();
                clockColorBTN = (Button) findViewById(intArray5[4]);

                if (clockHexColorET2pre.length() < 6) {
                    clockColorBTN.setText(getResources().getString(R.string.btnCustom));
                    setInt(clockNumber + "Color4", 1);
                    clockColorBTN.setBackgroundColor(Color.BLACK);
                } else {
                    try {

                        String preTransValue = "FF";
                        preTransValue = preTransValue.concat(clockHexColorET2pre);
                        clockColorStore = new BigInteger(preTransValue, 16).intValue();
                        clockColorBTN.setBackgroundColor(clockColorStore);

                        preTransValue = Integer.toHexString(getPrefInt(clockNumber + "ColorTrans", 255));
                        preTransValue = preTransValue.concat(clockHexColorET2pre);

                        clockColorStore = new BigInteger(preTransValue, 16).intValue();

                        setInt(clockNumber + "Color4", clockColorStore);
                        clockColorBTN.setText(null);
                    } catch (Exception ignored) {

                    }
                }
                setInt(clockNumber + "Color", 4);
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "32");
            }
            if (clockBGHexColorET != null && !clockBGHexColorETpre.equals(clockBGHexColorET.getText().toString())) {
                clockBGHexColorETpre = clockBGHexColorET.getText().toString();

                try {
                    // Background colours have no length check. "abc" becomes "FFabc" = 0x000FFABC,
                    // whose alpha byte is 0.
                    String preTransValue = "FF";
                    preTransValue = preTransValue.concat(clockBGHexColorETpre);
                    int clockColorStore1 = new BigInteger(preTransValue, 16).intValue();
                    // Both background fields use the shared ColorBackTrans transparency. They
                    // differ only in the button index and in the pref key they write.
                    Button clockbackColor = (Button) findViewById(intArray19[0]);
                    clockbackColor.setBackgroundColor(clockColorStore1);
                    clockbackColor.setText(null);

                    preTransValue = Integer.toHexString(getPrefInt(clockNumber + "ColorBackTrans", 255));
                    preTransValue = preTransValue.concat(clockBGHexColorETpre);

                    clockColorStore1 = new BigInteger(preTransValue, 16).intValue();

                    setInt(clockNumber + "Background", clockColorStore1);
                } catch (Exception ignored) {

                }
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "33");
            }
            if (clockBG2HexColorET != null && !clockBG2HexColorETpre.equals(clockBG2HexColorET.getText().toString())) {
                clockBG2HexColorETpre = clockBG2HexColorET.getText().toString();

                try {
                    String preTransValue = "FF";
                    preTransValue = preTransValue.concat(clockBG2HexColorETpre);
                    int clockColorStore1 = new BigInteger(preTransValue, 16).intValue();
                    Button clockbackColor = (Button) findViewById(intArray19[3]);
                    clockbackColor.setBackgroundColor(clockColorStore1);
                    clockbackColor.setText(null);

                    preTransValue = Integer.toHexString(getPrefInt(clockNumber + "ColorBackTrans", 255));
                    preTransValue = preTransValue.concat(clockBG2HexColorETpre);

                    clockColorStore1 = new BigInteger(preTransValue, 16).intValue();

                    setInt(clockNumber + "GRDBackground", clockColorStore1);
                } catch (Exception ignored) {

                }
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "34");
            }
        }
    }

    // Positions 0–2 are stored as toptype and 4–6 as btmtype. Panels and buttons are reset only
    // within the selected position's own group, so the other group's panel keeps its state.
    void clockTypeSetter(int position) {

        if (position < 3)
            setInt(clockNumber + "toptype", position);
        else if (position > 3 && position < 7)
            setInt(clockNumber + "btmtype", position);

        for (int i = 0; i < intArray15.length; i++) {

            Button clocktypeBTN = (Button) findViewById(intArray14[i]);
            LinearLayout clockincludeINC = (LinearLayout) findViewById(intArray15[i]);

            if (i == position) {
                clockincludeINC.setLayoutAnimation(controller);
                clockincludeINC.setVisibility(View.VISIBLE);
                clocktypeBTN.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
            } else {
                if (position < 3 && i < 3) {
                    clockincludeINC.setVisibility(View.GONE);
                    clocktypeBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                }
                if (position > 2 && i > 2) {
                    clockincludeINC.setVisibility(View.GONE);
                    clocktypeBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                }
            }
        }

        // Format buttons 0–7 belong to the top types and 8–15 to the bottom types. Buttons 7 and
        // 15 are never hidden by the first step, and the switch then reveals the subset for the
        // chosen position.
        for (int i = 0; i < intArray7.length; i++) {

            Button clockInclFormatBTN = (Button) findViewById(intArray7[i]);

            if (position < 3 && i < 8) {
                if (i != 7)
                    clockInclFormatBTN.setVisibility(View.GONE);
            } else if (position > 2 && i > 7 && i != 15) {
                clockInclFormatBTN.setVisibility(View.GONE);
            }

            switch (position) {
                case 0:
                    if (i < 2)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (i > 1 && i < 6)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (i == 6)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    if (i == 7)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // This range starts at 0, so it also makes the top-group buttons 0–7 visible.
                    if (i < 10)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    if (i > 9 && i < 14)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    if (i == 14)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    if (i == 15)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
    boolean setupLang(boolean setupView) {
        Locale locale = null;
        boolean newLang = false;
        // When settings8 is off, the system language is followed. Otherwise langSelection picks
        // one of eleven fixed languages by index 0–10.
        if (!getBoolean("settings8", false)) {
                try {
                    locale = new Locale(Resources.getSystem().getConfiguration().locale.getLanguage());
                } catch (Exception ignored) {
                    locale = new Locale("en");
                }
        } else {
            int langPref = getPrefInt("langSelection", 0);

            switch (langPref) {

                case 0:
                    locale = new Locale("en");
                    break;
                case 1:
                    locale = new Locale("de");
                    break;
                case 2:
                    locale = new Locale("es");
                    break;
                case 3:
                    locale = new Locale("fr");
                    break;
                case 4:
                    locale = new Locale("is");
                    break;
                case 5:
                    locale = new Locale("it");
                    break;
                case 6:
                    locale = new Locale("nl");
                    break;
                case 7:
                    locale = new Locale("no");
                    break;
                case 8:
                    locale = new Locale("pt");
                    break;
                case 9:
                    locale = new Locale("sv");
                    break;
                case 10:
                    locale = new Locale("cs");
                    break;
            }
        }

        // Compare before overwriting lastLang so that newLang reflects a real change. lastLang
        // must be non-null here.
        if (!lastLang.equals(locale.toString())) {
            newLang = true;
        }
        lastLang = locale.toString();

        if (locale != null) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        // changeClock suppresses a single menu invalidation and is always cleared here, so it only
        // affects this one call.
        if (!changeClock) {
            ActivityCompat.invalidateOptionsMenu(ClockUI.this);
        }
        changeClock = false;
        if (setupView && newLang) {
            // Posting to the content view defers the rebuild until the configuration update has
            // been applied. The views are only rebuilt when the caller asked for it and the
            // language actually changed.
            getWindow().getDecorView().findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {

                    if (nullEverything()) {
                        if (debugIt)
                            Log.e("initprefs", "lang");
                        if (setupViews()) {

                            if (!isSetupComplete()) {
                                int firstIncomp = 6;
                                // Index 0 is skipped. The first false entry at index i maps to
                                // menu position i + 5, and it is also remembered in the static
                                // previousMenuPosition. If no entry from index 1 on is false,
                                // position 6 is shown.
                                for (int i = 0; i < boolArray1.length; i++) {
                                    if (i != 0 && !boolArray1[i]) {
                                        firstIncomp = i + 5;


                                        previousMenuPosition = firstIncomp;
                                        showYellowBox();
                                        break;
                                    }
                                }

                                showHideMenu(firstIncomp, true);

                            } else {
                                showHideMenu(previousMenuPosition, false);
                            }

                        }

                        showYellowBox();
                    }
                }
            });
            return true;
        } else
            return false;
    }

    boolean getBoolean(String key, boolean value) {

        Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);

        // Only the first row is read. A stored 1 means true and any other number means false, and
        // the default is kept only when the table has no rows.
        if (curseIt.moveToFirst()) {

            int thing = curseIt.getInt(curseIt.getColumnIndex(key));

            if (thing == 1)
                value = true;
            else
                value = false;

        }
        curseIt.close();
        return value;

    }

    void setBoolean(String key, boolean value) {

        ContentValues values = new ContentValues();
        values.put(key, (value ? 1 : 0));
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);


    }

    int getPrefInt(String key, int value) {



        // Unlike the other getters, any failure here, including a missing column, falls back to
        // the default value.
        try {
            Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);

            if (curseIt.moveToFirst()) {

                value = curseIt.getInt(curseIt.getColumnIndex(key));

            }
            curseIt.close();
        } catch (Exception ignored) {
        }

        return value;
    }

    void setInt(String key, int value) {

        ContentValues values = new ContentValues();
        values.put(key, value);
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);

    }

    String getPrefString(String key, String value) {

        Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);

        if (curseIt.moveToFirst()) {

            value = curseIt.getString(curseIt.getColumnIndex(key));

        }
        curseIt.close();
        return value;
    }

    void setString(String key, String value) {

        ContentValues values = new ContentValues();
        values.put(key, value);
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);

    }

    // The empty override does not call super. The framework therefore saves no view or fragment
    // state, and the views are rebuilt from the stored prefs instead.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Child 0 is the view showing the current selection. It is recoloured on each selection
        // because the spinner may recreate it.
        if (parent.getChildAt(0) != null)
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorT));

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    public class showProgressWheelandSetupViews extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // NEW_TASK together with MULTIPLE_TASK starts the progress screen as a separate task,
            // shown over this activity while the views are rebuilt.
            Intent progIntent = new Intent(ClockUI.this, ProgressActivity.class);
            progIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            progIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(progIntent);

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // This posts the work to the UI thread after a 250 ms delay and returns at once. The
            // view setup therefore runs on the main thread, not in the background.
            getWindow().getDecorView().findViewById(android.R.id.content).postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (nullEverything()) {
                        if (debugIt)
                            Log.e("initprefs", "rotate");
                        if (setupViews()) {

                            if (!isSetupComplete()) {
                                int firstIncomp = 6;
                                for (int i = 0; i < boolArray1.length; i++) {
                                    if (i != 0 && !boolArray1[i]) {
                                        firstIncomp = i + 5;


                                        previousMenuPosition = firstIncomp;
                                        showYellowBox();
                                        break;
                                    }
                                }

                                showHideMenu(firstIncomp, true);

                            } else {
                                // After recreation the remembered menu is reopened with true,
                                // whereas the language path passes false.
                                showHideMenu(previousMenuPosition, true);
                            }

                        }

                        showYellowBox();
                    }
                }
            }, 250);


            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

        }
    }
    public class showProgressWheel extends AsyncTask<Void, Void, Boolean> {

        /**
         * The spinner is looked up when the task object is created, so the task must be
         * constructed after the layout is set.
         */
        ProgressBar csetupSpinner = (ProgressBar) findViewById(R.id.csetupSpinner);

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            if (csetupSpinner != null)
                csetupSpinner.setVisibility(View.VISIBLE);

            // loadingList is set here and cleared either by the loading code or by the timeout
            // below.
            loadingList = true;
        }

        @Override
        protected Boolean doInBackground(Void... params) {


            int waittime = 0;

            // wait until the list is loaded, giving up after about ten seconds
            while (loadingList) {
                if (waittime > 10)
                    loadingList = false;

                waittime++;
                try {
                    // The loop ends when loadingList is cleared elsewhere or on the check where
                    // waittime is 11. That means at most 12 sleeps of 900 ms, about 10.8 s. An
                    // interrupt also ends the wait.
                    Thread.sleep(900);
                } catch (InterruptedException e) {
                    loadingList = false;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            if (csetupSpinner != null)
                csetupSpinner.setVisibility(View.GONE);

        }
    }

}

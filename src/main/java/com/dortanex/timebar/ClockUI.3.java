package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

/**
 * Activity that works out status-bar height and clock widths from screen density, seeds first-run
 * values, and sets up the margin and width controls. The lint suppressions cover the touch
 * listeners and the inflation with a null parent below.
 */
@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class ClockUI extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    boolean debugIt = false;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    boolean showWelcomeMsg;

    LinearLayout setwidthBTN0, setwidthBTN1;
    ImageView setwidthIV0, setwidthIV1;

    int statusBarHeight, statusBarHeightOrig;
    int oneWidth, noonWidth;
    String clockNumber;
    // Static, so these survive activity recreation within the process and are shared by every
    // instance.
    static int savedMenuPosition=-1, previousMenuPosition=-1;

    int weatherorderBy0;
    showProgressWheelandSetupViews showProgressWheelandSetupViewsTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //determine status bar height and demo widths
        if (0 == 0) {
            try {
                int realbarheight = getStatusBarHeight();
                // Heights below 38 px are raised to 38 before the one-pixel trim further down.
                if (realbarheight<38) {
                    realbarheight = 38;
                }

                DisplayMetrics displayMetrics;
                displayMetrics = this.getResources().getDisplayMetrics();
                int displayWidth;
                // Use the shorter side so that rotation does not change the result.
                if (displayMetrics.widthPixels>displayMetrics.heightPixels) {
                    displayWidth = displayMetrics.heightPixels;
                } else {
                    displayWidth = displayMetrics.widthPixels;
                }

                int densityDisplay = displayMetrics.densityDpi;
                // Values above 240 collapse to 240, 480 or 640. Values at or below 240 stay as
                // reported, so only exactly 120, 160, 213 or 240 reach a named case below;
                // anything else takes the default.
                if (densityDisplay>480) { densityDisplay = 640; }
                else if (densityDisplay>320) { densityDisplay = 480; }
                else if (densityDisplay>240) { densityDisplay = 240; }

                if (debugIt) { Log.e("displayMETRICS", String.valueOf(displayMetrics.densityDpi));}
                if (debugIt) { Log.e("displayMETRICSformatted", String.valueOf(densityDisplay));}
                switch (densityDisplay) {
                    case 120: //LDPI
                        statusBarHeight = realbarheight;
                        // The display width cancels out, so the width depends only on the density
                        // case. For example, 1024 * 0.048 * 1.0 truncates to 49 for MDPI, and 1024
                        // * 0.04 * 1.5 truncates to 61 for HDPI.
                        oneWidth = (int) (((double) 1024 / (double) displayWidth) * displayWidth * 0.048f * 0.75d);
                        break;
                    case 160: //MDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / (double) displayWidth) * displayWidth * 0.048f * 1.0d);
                        break;
                    case 213: //TVDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / (double) displayWidth) * displayWidth * 0.048f * 1.33125f);
                        break;
                    case 240: //HDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / (double) displayWidth) * displayWidth * 0.04f * 1.5d);
                        break;
                    case 320: //XHDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / (double) displayWidth) * displayWidth * 0.04f * 2.0d);
                        break;
                    case 480: //XXHDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / (double) displayWidth) * displayWidth * 0.08f * 2.5d);
                        break;
                    case 640: //XXXHDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / (double) displayWidth) * displayWidth * 0.16f * 3.0d);
                        break;
                    default:
                        statusBarHeight = 38;
                        oneWidth = 50;
                        break;
                }
            } catch (Exception ignored) {
                statusBarHeight = 38;
                oneWidth = 50;
            }

            try {
                // The noon clock is 17% wider than the one o'clock clock, e.g. 61 * 1.17 truncates
                // to 71.
                noonWidth = (int) ((double) oneWidth * 1.17f);
            } catch (ArithmeticException ignored) {
                noonWidth = 65;
            }
            // Trimmed after every path, including the fallback, so 38 becomes 37. The trimmed
            // value is also kept as the original for later resets.
            statusBarHeight = statusBarHeight - 1;
            statusBarHeightOrig = statusBarHeight;
        }

        //For ACRA changes
        int tableVersion = 10;
        try {
            // A missing key reads as "0" and triggers the one-time setup. A non-numeric value
            // leaves 10, so setup is skipped.
            tableVersion = Integer.parseInt(prefs.getString("tableVersion", "0"));
        } catch (NumberFormatException ignored) {
        }
        if (tableVersion < 1) {
            editor = prefs.edit();
            editor.putBoolean("enableACRA", false);
            editor.putString("tableVersion", "1");
            // Committed synchronously before the insert, so a crash afterwards does not repeat the
            // setup.
            editor.commit();
            ContentValues cv;
            cv = new ContentValues();
            // Both clocks start with identical width and height values in a single row.
            cv.put("clock0statusBarUser", statusBarHeight);
            cv.put("clock0totalWidthNoon", noonWidth);
            cv.put("clock0totalWidthOne", oneWidth);
            cv.put("clock1statusBarUser", statusBarHeight);
            cv.put("clock1totalWidthNoon", noonWidth);
            cv.put("clock1totalWidthOne", oneWidth);
            getContentResolver().insert(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), cv);
        }

        showWelcomeMsg = prefs.getBoolean("showWelcomeMsg", true);

        //randomize orderBy values
        try {
            Random random = new Random();
            // Always a multiple of 4, between 74180 and 98216.
            weatherorderBy0 = (random.nextInt(6010) + 18545) * 4;
            setInt("weatherorderBy0", weatherorderBy0);
            setInt("horticulture", 2);
            // Negated, so later writes hold smaller values.
            setLong("weatherorderBy1", -System.currentTimeMillis());
        } catch (Exception ignored) {}
    }

    void setupWindowTimeAdj() {
        /* upper and lower includes */
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout topWindowInclude, btmWindowInclude;
        topWindowInclude = (LinearLayout) findViewById(R.id.clockContentLL8);
        btmWindowInclude = (LinearLayout) findViewById(R.id.clockContentLL9);
        View topIncludeLayout, btmIncludeLayout;
        // A null parent means the include roots lose their layout_* attributes, and addView
        // applies default parameters.
        topIncludeLayout = inflater.inflate(R.layout.include_clockmarginnarrow, null);
        btmIncludeLayout = inflater.inflate(R.layout.include_clockmarginwide, null);

        TextView clockWideTitle, clockNarrowTitle;

        clockWideTitle = (TextView) findViewById(R.id.clockTitleTV8);
        clockNarrowTitle = (TextView) findViewById(R.id.clockTitleTV9);

        GregorianCalendar gcal;
        gcal = new GregorianCalendar(Locale.US);

        int matchWindowWidth;

        //remove all views
        try {
            // Cleared first so that repeated calls do not stack copies of the includes.
            topWindowInclude.removeAllViewsInLayout();
            btmWindowInclude.removeAllViewsInLayout();
        } catch (Exception ignored) {}

        matchWindowWidth = getPrefInt(clockNumber+"MatchWidth", 1);

        // Calendar.HOUR is the 12-hour field, so 0 covers both noon and midnight. From 10 to 12
        // the wide margin goes on top.
        if (gcal.get(Calendar.HOUR) == 0 || gcal.get(Calendar.HOUR) == 10 || gcal.get(Calendar.HOUR) == 11) {
            topWindowInclude.addView(btmIncludeLayout);
            btmWindowInclude.addView(topIncludeLayout);

            clockWideTitle.setText(R.string.tvStep8);
            clockNarrowTitle.setText(R.string.tvStep9);
        } else {
            topWindowInclude.addView(topIncludeLayout);
            btmWindowInclude.addView(btmIncludeLayout);

            clockWideTitle.setText(R.string.tvStep9b);
            clockNarrowTitle.setText(R.string.tvStep8b);
            //highlight widths that both have the same width
            if (matchWindowWidth == 1) {
                clockWideTitle.setText(R.string.tvStep9c);
                clockNarrowTitle.setText(R.string.tvStep9c);
            }
        }

        setwidthBTN0 = (LinearLayout) findViewById(R.id.setwidthBTN0);
        setwidthBTN0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int matchWindowWidth;

                matchWindowWidth = getPrefInt(clockNumber+"MatchWidth", 1);
                // The width is chosen from the setting as it stood before it is flipped below.
                if (matchWindowWidth==1) {

                    noonWidth = oneWidth;
                } else {
                    noonWidth = (int) ((double) oneWidth * 1.17f);
                }

                setInt(clockNumber+"totalWidthNoon", noonWidth);

                setBoolean(clockNumber+"MatchWidth", !(getBoolean(clockNumber+"MatchWidth", true)));

                if (getPrefInt(clockNumber+"MatchWidth", 1) == 1) {
                    setwidthIV0.setImageResource(R.drawable.btn_true);
                } else {
                    setwidthIV0.setImageResource(R.drawable.btn_false);
                }
                // Restores the menu selection that the rebuild will reselect.
                savedMenuPosition = previousMenuPosition;
                // A fresh task instance is created for every click.
                showProgressWheelandSetupViewsTask = new showProgressWheelandSetupViews() ;
                showProgressWheelandSetupViewsTask.execute();
            }
        });

        setwidthBTN1 = (LinearLayout) findViewById(R.id.setwidthBTN1);
        setwidthBTN1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int matchWindowWidth;

                matchWindowWidth = getPrefInt(clockNumber+"MatchWidth", 1);
                if (matchWindowWidth==1) {

                    noonWidth = oneWidth;
                } else {
                    noonWidth = (int) ((double) oneWidth * 1.17f);
                }

                setInt(clockNumber+"totalWidthNoon", noonWidth);

                setBoolean(clockNumber+"MatchWidth", !(getBoolean(clockNumber+"MatchWidth", false)));

                if (getPrefInt(clockNumber+"MatchWidth", 1) == 1) {
                    setwidthIV1.setImageResource(R.drawable.btn_true);
                } else {
                    setwidthIV1.setImageResource(R.drawable.btn_false);
                }

                savedMenuPosition = previousMenuPosition;
                showProgressWheelandSetupViewsTask = new showProgressWheelandSetupViews() ;
                showProgressWheelandSetupViewsTask.execute();
            }
        });
    }
}

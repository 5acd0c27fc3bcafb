/*
 * Runs a background service that draws up to four text clocks as overlay windows, each with a top
 * and a bottom line rendered from a user format into bitmaps. It can fill in battery, signal,
 * compass, location, week number, GMT-offset and weather values. Settings come from a single-row
 * content-provider table through the static get/set helpers; setupClockRunnable reads them,
 * rewrites each format into a SimpleDateFormat pattern with placeholders, rebuilds the windows and
 * then posts updateClock. updateClock decides visibility, starts or stops the sensor, radio and
 * location sources to match the formats in use, schedules the next alarm or one-second tick, and
 * draws each line through getImage. Nearly all state is static and shared by the runnables,
 * listeners, receivers and async weather tasks, which post their work back to svcHandler; weather
 * flows from getWeatherData through getWXData and the fetch tasks into weatherLocationData, then
 * out through updateWXmap to lastWeatherConditionarr.
 */
package com.dortanex.timebar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a View.OnTouchListener the service receives taps on its touch windows, and as a
 * SensorEventListener it receives accelerometer and magnetometer readings for the compass
 * placeholders.
 */
@SuppressLint("ClickableViewAccessibility")
public class ClockService extends Service implements View.OnTouchListener, SensorEventListener {
    boolean debugIt = false; // used to toggle debugging
    /**
     * Receives the density-derived bar height minus one on the first setup; the heights actually
     * used for drawing live per clock in statusBarHeight.
     */
    int statusBarHeightOrig = 38;
    /**
     * Set once from screen density on the first setup. The factor
     * (1024.0/displayWidth)*displayWidth cancels to 1024, so medium density gives
     * (int)(1024*0.048*1) = 49 and high density gives (int)(1024*0.04*1.5) = 61.
     */
    int oneWidth = 0;
    /**
     * oneWidth scaled by mult_widewidth, e.g. 61 becomes (int)(61*1.17) = 71.
     */
    int noonWidth = 0;

    static final float locationAccuracy = 24140f;
    /**
     * Reference text size in pixels: text is measured at this size, then the size is scaled
     * linearly to the target height, e.g. a digit 22 px tall at 30 that must fill 31 px gets size
     * 31/22*30, about 42.3.
     */
    static final float targetTextSize = 30.0f;

    /**
     * Density multipliers used by the first-setup switch; each is paired there with its own base
     * factor, so the values are not meant to be compared with one another directly.
     */
    static final double mult_low = 0.75d;
    static final double mult_med = 1d;
    static final double mult_high = 1.5d;
    static final double mult_xhigh = 2d;
    static final double mult_3xhigh = 3d;
    static final double mult_xxhigh = 2.5d;
    static final double mult_tv = 1.33125f;
    static final double mult_widewidth = 1.17f;
    /**
     * Sizes every per-clock array below; index c in those arrays is the clock number that also
     * appears in column names such as clock2Format0.
     */
    static final int numberOfClocks = 4;
    /**
     * Number of weather slots; the format tokens u(1) to u(6) read lastWeatherConditionarr[0] to
     * [5].
     */
    static final int numberOfWXitems = 6;
    /**
     * Model names matched by substring during the one-time settings migration, so a model string
     * such as SM-N910F matches SM-N910; a match stores intparam8 = 1, which setup later turns into
     * neverHide = false.
     */
    static final String[] showAlwaysModels = new String[]{"GT-N7100", "GT-N7102", "GT-N7105",
            "GT-N7108", "GT-N9000", "GT-N9005", "SCH-i605", "SCH-R950", "SGH-i317", "SGH-T889",
            "SPH-L900", "SCH-N719", "SGH-N025", "SHV-E250", "SM-N9106", "SM-N9108", "SM-N9109",
            "SM-N910", "SM-N915"};

    /**
     * Corner radii for every background GradientDrawable, passed as x/y pairs; while all are zero
     * the corners stay square.
     */
    static float topLeftX = 0.0f;
    static float topLeftY = 0.0f;
    static float topRightX = 0.0f;
    static float topRightY = 0.0f;
    static float bottomLeftX = 0.0f;
    static float bottomLeftY = 0.0f;
    static float bottomRightX = 0.0f;
    static float bottomRightY = 0.0f;

    /**
     * Overwritten from the versionNumber column on each setup; a stored value below 103 triggers
     * the one-time migration, which writes 315 so it does not run again.
     */
    static int tableVersion = 315;
    static int apiVersion = android.os.Build.VERSION.SDK_INT;

    // global variables
    static AlarmManager alarmManager = null;
    /**
     * Listener references kept so they can be unregistered later; the signal listener is dropped
     * and recreated as the g placeholder comes and goes, the call listener stays until onDestroy.
     */
    static AndroidPhoneStateListener phoneStateListener = null;
    static AndroidPhoneCallListener phoneCallListener = null;
    /**
     * Single timestamp taken at the start of each draw so all clocks format the same instant.
     */
    static Date now = null;
    static DisplayMetrics displayMetrics = null;
    /**
     * Shared calendar reassigned by many methods and listeners; the month-number and name
     * placeholders read whatever value it last received.
     */
    static GregorianCalendar gCal = null;
    /**
     * Alarm intents and their PendingIntents are built on the first updateClock pass and reused so
     * cancel and set always address the same alarm.
     */
    static Intent alarmsvcIntent = null;
    static Intent alarmsvcIntent2 = null;
    static Intent deluxesvcIntent = null;
    static Intent batteryStatus = null;
    static Intent notIntent = null;
    static Intent wxUpdateIntent = null;
    static IntentFilter batFilter = null;
    static KeyguardManager keyguardManager = null;
    static NotificationCompat.Builder notBuilder = null;
    static NotificationManager notManager = null;
    static SensorManager mSensorManager;
    static Sensor accelerometer;
    static Sensor magnetometer;
    static PendingIntent wxUpdatependIntent = null;
    static PendingIntent alarmsvcpendIntent = null;
    static PendingIntent alarmsvcpendIntent2 = null;
    static PendingIntent deluxesvcpendIntent = null;
    static PendingIntent notContentIntent = null;
    static PowerManager powerManager = null;
    static TelephonyManager telephonyManager = null;
    static WindowManager windowManager = null;
    static WifiManager wifiMgr = null;
    static WifiInfo wifiInfo = null;
    static boolean showClock = false; // are we showing a clock
    /**
     * One hour while hidden, userupdateInterval while shown.
     */
    static int deluxealarmUpdate = 3600000;
    static int deluxeupdateIntervalset = 0;
    /**
     * Delay before weatherDelay retries a failed or offline weather refresh; weatherDelay steps it
     * 4000, 10000, 30000, 120000 ms and the updatewx action resets it to 4000.
     */
    static int weatherRetryInt = 4000;
    /**
     * Time weatherDelay last ran; calls within 3 s of it are dropped, so several failure paths
     * posting together cause a single retry.
     */
    static long weatherLastPosted = 0l;
    static StringBuilder stringBuilder = null;
    static int footCount = 0;

    /**
     * Repeat period for the clock alarm: one hour while hidden, otherwise updateInterval.
     */
    static int alarmUpdate = 3600000;
    static int userupdateInterval = 60000;
    /**
     * 60000 by default, lowered to 1000 by setup when a visible line uses p, o or s outside
     * quotes; below 60000 the service switches to a foreground one-second tick instead of alarms.
     */
    static int updateInterval = 60000;
    static int updateIntervalset = 0;
    static boolean customUpdateInterval = false;
    /**
     * Every runnable, listener callback and async task result posts here, so setup, redraw and
     * weather refresh run one at a time on the handler's thread rather than concurrently.
     */
    static final Handler svcHandler = new Handler();
    static boolean showClockOnLock = false;
    static boolean foregroundNeeded = false;
    static long alarmRestart = DateUtils.DAY_IN_MILLIS;
    /**
     * Window parameters for the 1 px wide, full-height probe window sizeLayout, whose height feeds
     * the auto-hide rule.
     */
    static WindowManager.LayoutParams statusBarParams = null;
    static LayoutListener sizeLayout = null;
    /**
     * Hours at which a 12-hour 'h' field prints two digits (hour 0 prints 12, hour 22 prints 10),
     * so clocks switch to the wider clocktotalWidthNoon during them.
     */
    static final int[] wideHours = {0, 10, 11, 12, 22, 23, 24};
    static int displayHeightTotal = 100; // setup preliminary height
    static int displayWidthTotal = 0; // not setup yet
    static int displayHeightwithStatusBar = 0; // not setup yet
    /**
     * Orientation of the latest draw and the one the rotation rules last acted on; a difference
     * between them is what triggers hide or show on rotation.
     */
    static boolean orientationPortraitCurrent = true;
    static boolean orientationPortraitLast = true;
    /**
     * These visibility flags are mirrored in preference columns of the same names so the state
     * survives a restart; updateClock writes the column whenever it flips a field.
     */
    static boolean screenIsLocked = false;
    static boolean hideClock = false;
    static boolean neverHide = false;
    static boolean hideClockTouched = false;
    static boolean toggleTouched = false;
    static String lastLang = "en";

    static PowerManager.WakeLock wakeLock = null;

    /**
     * One 4x4 flag grid per entry of formatCharsPresent: formatParser.get(d)[clock][line] is true
     * when that line's format uses the character outside quoted text. Built, all false, on the
     * first setup.
     */
    static final ArrayList<boolean[][]> formatParser = new ArrayList<>();
    /**
     * Placeholder letters replaced after date formatting, by index: 0 battery percent, 1 mobile
     * signal, 2 Wi-Fi level, 3 compass degrees, 4 compass letters, 5 month number, 6 latitude, 7
     * longitude, 8 week number from getWeekNumber, which takes the place of SimpleDateFormat's own
     * w.
     */
    static final List<Character> specialCharsarr = Arrays.asList('b', 'g', 'i', 'p', 'o', 'n', 'r', 'R', 'w');
    /**
     * formatsPresent[d] is true when any visible line uses formatCharsPresent[d]; updateClock uses
     * it to start or stop the phone, Wi-Fi, sensor and location sources and setup uses it to
     * choose the update interval.
     */
    static boolean[] formatsPresent;
    /**
     * The CDMA dBm window mapped to 0..100 percent: -105 gives 0, -90 gives 100, -97 gives
     * (8*100)/15 = 53.
     */
    static final int cdmaMin = -105;
    static final int cdmaMax = -90;
    /**
     * calculateSignalLevel with 101 levels yields 0..100, the same range getWifiSignalStrength
     * produces on older API levels from the -100..-55 dBm window.
     */
    static final int wifi_levels = 101;
    static final int wifi_MIN_RSSI = -100;
    static final int wifi_MAX_RSSI = -55;
    /**
     * A signal must move by at least this many points before it can request an early redraw, e.g.
     * from 40 a reading of 31 does not and 30 does.
     */
    static final int radioLevelThreshold = 10;
    /**
     * Minimum 15 s between signal-driven redraws, and also the margin kept from each minute
     * boundary when deciding whether to redraw early.
     */
    static final long radioPollThreshold = DateUtils.SECOND_IN_MILLIS * 15l;

    static int batterypercent = 0;
    /**
     * -1 until a reading arrives and for an unknown GSM level; 0 in airplane mode.
     */
    static int mobileSignal = -1;
    static int wifiSignal = -1;
    static int lastWiFiStrength = -1;
    /**
     * -1 until the first sensor reading; afterwards whole degrees 0..359 written by
     * onSensorChanged.
     */
    static float compassHeading = -1f;
    static String compassHeadingStr = "?";
    static boolean phoneCallinProgress = false;

    // variables for tracking location and compass
    static double currLongitude = 0.0d;
    static double currLatitude = 0.0d;
    static Display dispLay = null;
    static Point sizePoint = null;
    /**
     * True while a FloorCleaner fetch is running; getWXData starts no other fetch until its
     * onPostExecute clears the flag.
     */
    static boolean getfalpNertord = false;
    /**
     * Low-pass weight: each new sensor reading moves the smoothed value 15% of the way, e.g. 10
     * toward 20 becomes 11.5.
     */
    static final float ALPHA = 0.15f;
    /**
     * Scratch buffers reused by onSensorChanged for the rotation and inclination matrices and the
     * azimuth, pitch and roll result.
     */
    static float[] rotation = new float[9];
    static float[] inclination = new float[9];
    static float[] orientation = new float[3];
    static long weatherorderBy1 = 0;
    static int clockOrderby0 = 0;
    /**
     * Loaded from lastWeatherUpdate at the start of each getWeatherData; weatherDelay writes 0 to
     * that column to make the next refresh due at once.
     */
    static long lastWXupdate = 1l;
    static int uiopen = 0;
    /**
     * Weather values keyed by location query (a station or 'autoip'), each an inner map from field
     * name to text; concurrent maps because APIFeedTask fills them on a background thread while
     * getWeatherData iterates and removes entries on the handler thread.
     */
    static Map<String, Map<String, String>> weatherLocationData = new ConcurrentHashMap<>();
    /**
     * Current text for u(1)..u(6); '?' until live data or a stored lastWeatherCondition value is
     * available.
     */
    static String[] lastWeatherConditionarr = {"?", "?", "?", "?", "?", "?"};
    static String formattedLocation = "";
    static String weatherData;
    static boolean weatherDataPresent = false;
    static boolean dayPresent = false;
    static boolean monthPresent = false;
    static boolean offsetPresent = false;

    static long lastMobileSignalChange = 0l;
    static boolean gsmPhone = false;
    static int lastSignalStrength = 0;
    static boolean wiFiRegistered = false;
    static long lastWiFiStrengthTime = 0;
    static int itemNumber = 0;
    static int weatherDataParm = 3;
    /**
     * Weather refresh period in minutes, read from settings; a change reschedules the weather
     * alarm.
     */
    static int weatherRefresh = 30;
    /**
     * Period the weather alarm was last scheduled with; starting at 0 makes the first updateClock
     * pass schedule it.
     */
    static int weatherRefreshLast = 0;
    static int weatherorderBy0 = 11111;
    /**
     * Loaded from strparam0 on each normal setup and replaced by FloorCleaner results; getWXData
     * compares it with this built-in value and APIFeedTask inserts it into the request URL.
     */
    static String falpNertord = "9263khvbkdhs";
    /**
     * Query used for 'autoip' weather slots: stays 'autoip' until a location reading gives
     * 'lat,long' with six decimals.
     */
    static String currLatLong = "autoip";
    /**
     * Time of the last FloorCleaner start or success, persisted as intparam1; it limits fetches to
     * one per four hours.
     */
    static long lastFloorUpdate = 0l;

    static boolean showClockNotification = true;
    static boolean hideClockAuto = true;
    static boolean hideClockTouch = false;
    static boolean hideClockonRotate = false;
    static boolean showClockonRotate = false;
    static boolean showClockonUnlock = false;
    static long lastWindowAdjust = 0l;
    /**
     * True while any clock has SetupBG = 1 in the table; setup then rebuilds only uiCLockNumber,
     * and updateClock skips listeners, visibility rules, alarms and drawing.
     */
    static boolean inSetup = false;
    static final Bitmap.Config conf = Bitmap.Config.ARGB_8888;
    /**
     * Scratch values written by getWidestInteger and getImage on each call; they hold the last
     * measurement only.
     */
    static String stringLength = null;
    static float target = 0.0f;
    static float size = 0.0f;
    static int textw = 0;
    static float xscale = 0.0f;
    static float mTextBaseline = 0.0f;
    static int text_h = 0;
    static int texth = 0;
    /**
     * inSampleSize chosen by decodeFile for the image it decoded last.
     */
    static int scale = 1;
    static int userPcount = 0;
    /**
     * PendingIntent of the pending single location request; the receiver removes it from the
     * LocationManager when its broadcast arrives.
     */
    static PendingIntent singleUpatePI = null;
    /**
     * Set during phone calls and by the pause action; the next updateClock hides all clocks
     * without touching the stored hide flags.
     */
    static boolean paused = false;
    /**
     * Set by the onboot action; the next updateClock clears it and posts three more redraws at 2,
     * 4 and 8 s.
     */
    static boolean bootedUp = false;
    static int clockDisplayCount = 0;
    /**
     * Prefix of every per-clock column name: 'clockLock' selects the lock-screen set of four
     * clocks and 'clock' the normal set, e.g. clockLock1Xoffset versus clock1Xoffset.
     */
    static String clockVerb = "clock";
    /**
     * Copied from the table while the settings UI is open: whether the UI is editing the
     * lock-screen set, and which clock number is in setup.
     */
    static int uiShowingLock = 0;
    static int uiCLockNumber = 0;
    /**
     * Characters searched for outside quotes; position d is the index into formatParser and
     * formatsPresent, e.g. index 5, 's', forces a one-second update.
     */
    static final String[] formatCharsPresent = {"m", "g", "i", "p", "o", "s", "r", "R", "w"};

    /**
     * Per clock, the top and bottom line formats; defaults until setup loads them, after which
     * they hold the rewritten SimpleDateFormat pattern with quoted placeholders.
     */
    static final String[][] clockFormat = {
            {"h:mm", "n/dd"}, {"h:mm", "n/dd"}, {"h:mm", "n/dd"}, {"h:mm", "n/dd"}
    };

    /**
     * -88 until the first setup loads the stored widths, which are then clamped to at least 10 px.
     */
    static int[] clocktotalWidthOne = {-88, -88, -88, -88};
    /**
     * Fraction of the line height the text fills: 0.84 with two lines, 0.48 with one, plus
     * vOffset, then kept between 0.24 and 0.97.
     */
    static float[] clockVertScale = {0.55f, 0.55f, 0.55f, 0.55f};
    static int[] clocktotalWidthNoon = {-88, -88, -88, -88};
    static float[] sizeMatch = {0, 0, 0, 0}; // size matched text size
    /**
     * Horizontal text scale recorded by the line with the larger matchSizeLength and reused by the
     * other line; setup resets it to 0.
     */
    static float[] xscaleMatch = {0, 0, 0, 0}; // size matched text size
    /**
     * The digit, as a one-character string, with the widest glyph in the clock's typeface;
     * getImage repeats it to measure matched text.
     */
    static String[] widestInteger = {"0", "0", "0", "0"};
    static String[] customBackground = {"nofile", "nofile", "nofile", "nofile"}; // filepath to background image
    /**
     * Width last seen by updateClock and whether it changed since; a change schedules a full setup
     * so bitmaps and windows take the new width.
     */
    static int[] clockWidthLast = new int[numberOfClocks];
    static boolean[] clockChangedWidth = {false, false, false, false};
    /**
     * Per-clock window height in pixels, taken from clockstatusBarUser clamped to 5..display
     * height; two-line clocks draw each line in half of it.
     */
    static int[] statusBarHeight = new int[numberOfClocks];
    static WindowManager.LayoutParams[] clockTouchParams = new WindowManager.LayoutParams[numberOfClocks];
    static WindowManager.LayoutParams[] clockParams = new WindowManager.LayoutParams[numberOfClocks];

    static LinearLayout.LayoutParams[] timeElementParams = new LinearLayout.LayoutParams[numberOfClocks];

    static LinearLayout.LayoutParams[] clockLayoutParams = new LinearLayout.LayoutParams[numberOfClocks];
    static LinearLayout[] clockLayout = new LinearLayout[numberOfClocks];
    static LinearLayout[] clockTouchLayout = new LinearLayout[numberOfClocks];
    static ImageView[] clockTopIV = new ImageView[numberOfClocks];
    static ImageView[] clockBtmIV = new ImageView[numberOfClocks];
    /**
     * Per clock, whether the top and bottom lines are shown, from the CheckBox0 and CheckBox1
     * columns; a clock with neither gets background colour 0.
     */
    static boolean[][] clockFormatVisible = {{true, true}, {false, false}, {false, false}, {false, false}};
    /**
     * null when the line is hidden or its pattern is rejected; such a visible line draws the
     * word_error string.
     */
    static SimpleDateFormat[][] clockSDF = new SimpleDateFormat[numberOfClocks][2];

    static boolean[] matchSize = new boolean[numberOfClocks];
    /**
     * Length of each line's final text at its last draw; getImage uses it to size the matched
     * string and to decide which line leads.
     */
    static int[][] matchSizeLength = new int[numberOfClocks][2];
    /**
     * specialCharCntarr[clock][line][k] is how many times specialCharsarr entry k appeared
     * unquoted; it becomes the field width or decimal count, and 0 means the placeholder is
     * absent.
     */
    static int[][][] specialCharCntarr = new int[numberOfClocks][specialCharsarr.size()][specialCharsarr.size()];
    /**
     * When true, getImage caps the horizontal scale at 1 before adding hOffset, so short text is
     * not widened.
     */
    static boolean[] doNotStretch = new boolean[numberOfClocks];
    static int[] Xoffset = new int[numberOfClocks];
    static int[] Yoffset = new int[numberOfClocks];
    /**
     * Stored offsets divided by 50 and 25: a vOffset of 6 adds 0.12 to clockVertScale, an hOffset
     * of 25 adds 1.0 to the horizontal scale.
     */
    static float[] vOffset = new float[numberOfClocks];
    static float[] hOffset = new float[numberOfClocks];
    /**
     * Stored as 0..5 and converted in place by getGravity into Gravity flags for the window.
     */
    static int[] layoutGravity = new int[numberOfClocks];
    /**
     * Text alignment inside the bitmap, paired with clockElementGravityStartPoint: left draws from
     * 0, centre from width/2, right from the full width.
     */
    static Paint.Align[] clockElementGravity = new Paint.Align[numberOfClocks];
    /**
     * clockColor is the text colour with its alpha byte replaced by ColorTrans; clockColorF keeps
     * the colour before that replacement.
     */
    static int[] clockColor = new int[numberOfClocks];
    static int[] clockColorF = new int[numberOfClocks];
    static int[] clockColorTrans = new int[numberOfClocks];
    static int[] clockColorBackTrans = new int[numberOfClocks];

    /**
     * Palette index: 0..3 read colour resources color0..color3, higher values read a stored custom
     * colour column.
     */
    static int[] clockColorPosition = new int[numberOfClocks];
    static Typeface[] clockTypeFace = new Typeface[numberOfClocks];
    static int[] typefaceNumber = new int[numberOfClocks];
    static boolean[] clockSingleLine = new boolean[numberOfClocks];
    static int[] clockElementGravityStartPoint = new int[numberOfClocks];
    static int[] clockstatusBarUser = new int[numberOfClocks];
    static int[] clocktotalWidth = new int[numberOfClocks];
    /**
     * 1 while the settings UI has that clock in setup; it then shows the setup colour, and setup
     * skips reloading its appearance.
     */
    static int[] clockSetupBG = new int[numberOfClocks];
    static int[] clockBackground = new int[numberOfClocks];
    static int[] clockGRDBackground = new int[numberOfClocks];
    /**
     * One bitmap and canvas per line, recreated on each full setup at the clock's width and either
     * full or half height; getImage clears and redraws them in place.
     */
    static Bitmap[][] clockBitmap = new Bitmap[numberOfClocks][2];
    static Canvas[][] clockCanvas = new Canvas[numberOfClocks][2];
    static boolean[] clockGradient = {false, false, false, false};
    static int[] clockwindowGravity = new int[numberOfClocks];

    /**
     * Per-clock buffers used by decodeFile while it reads the custom background image.
     */
    static File[] inputFile = new File[numberOfClocks];
    static Bitmap[] backBitmap = new Bitmap[numberOfClocks];
    static BitmapFactory.Options[] bitFactoryOpts = new BitmapFactory.Options[numberOfClocks];
    static FileInputStream[] fileInput = new FileInputStream[numberOfClocks];
    static Drawable[] backDrawable = new Drawable[numberOfClocks];

    /**
     * Smoothed sensor vectors, null until the first reading of each sensor.
     */
    static float[] accel;
    static float[] geomagnetic;

    protected static BroadcastReceiver singleUpdateReceiver;
    protected static LocationListener locationListener;
    static LocationManager locationManager = null;
    static Runnable setupClockRunnable;
    static Runnable updateClock;
    static Runnable weatherUpdate;
    static Runnable weatherDelay;
    static Runnable pauseRunnable;
    static Runnable userPresentRunnable;

    static {
        // Registered by getLastBestLocation before each single location request. It unregisters
        // itself on the first broadcast, so each registration handles one delivery, passes an
        // attached location to the listener, starts an 'autoip' weather fetch and cancels the
        // pending request.
        singleUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || context == null) return;
                context.unregisterReceiver(singleUpdateReceiver);
                String key = "location";
                Location location = null;
                try {
                    // The location arrives in the 'location' extra, the key LocationManager uses
                    // for PendingIntent updates; an absent extra leaves location null and skips
                    // the weather fetch.
                    location = (Location) intent.getExtras().get(key);
                } catch (Exception e) {
                }
                if (locationListener != null && location != null) {
                    locationListener.onLocationChanged(location);
                    getWXData(context, "autoip");
                }
                // Cancels the single request whether or not a location came with the broadcast.
                locationManager.removeUpdates(singleUpatePI);
            }
        };

        // All callbacks are empty; the receiver above only needs a non-null target to hand a new
        // location to.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }
        };
    }

    /**
     * Registered by updateClock while a visible format uses 'i' and the screen is on; turns Wi-Fi
     * broadcasts into a new wifiSignal and an early redraw when the level moved enough.
     */
    public BroadcastReceiver myRssiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) return;
            String action = null;
            try {
                action = intent.getAction();
            } catch (NullPointerException e) {
            }
            if (action == null) return;
            boolean updateWifi = false;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = null;
                try {
                    networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                } catch (NullPointerException e) {
                }
                // The connectivity test accepts any Wi-Fi change, connected or not. Setting
                // wifiSignal to -50 puts it at least 10 below any stored level, so the threshold
                // test below passes, and clearing the poll time lets the redraw through.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && (!networkInfo.isConnected() || networkInfo.isConnected())) {
                    updateWifi = true;
                    lastWiFiStrengthTime = 0;
                    wifiSignal = -50;
                }
            }
            if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                updateWifi = true;
                // The level of the RSSI this broadcast carries is the one measured below.
                int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
                wifiSignal = apiVersion >= 14 ? WifiManager.calculateSignalLevel(rssi, wifi_levels) : getWifiSignalStrength(rssi);
            }
            // The level is re-read only when it moved by radioLevelThreshold or more, e.g. 60 to
            // 52 is ignored and 60 to 50 proceeds.
            if (updateWifi && (wifiSignal <= lastWiFiStrength - radioLevelThreshold
                    || wifiSignal >= lastWiFiStrength + radioLevelThreshold)) {
                try {
                    wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    wifiInfo = wifiMgr.getConnectionInfo();
                } catch (NullPointerException e) {
                }
                if (wifiMgr != null && wifiInfo != null) {
                    if (apiVersion >= 14) {
                        wifiSignal = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), wifi_levels);
                    } else {
                        wifiSignal = getWifiSignalStrength(wifiInfo.getRssi());
                    }
                }
                wifiMgr = null;
                wifiInfo = null;
                // At most one signal-driven redraw per 15 s.
                if (lastWiFiStrengthTime < System.currentTimeMillis() - radioPollThreshold) {
                    lastWiFiStrengthTime = System.currentTimeMillis();
                    if (updateInterval >= 60000) {
                        // refresh early only when not close to the next minute boundary
                        gCal = new GregorianCalendar(Locale.US);
                        gCal.set(Calendar.MILLISECOND, 0);
                        gCal.set(Calendar.SECOND, 0);
                        gCal.add(Calendar.MINUTE, 1);
                        // The window runs from 15 s after the current minute began to 15 s before
                        // the next, e.g. a change at hh:mm:10 or hh:mm:50 is left to the minute
                        // alarm while one at hh:mm:30 redraws now.
                        if (System.currentTimeMillis() > gCal.getTimeInMillis() - 60000L + radioPollThreshold
                                && System.currentTimeMillis() < gCal.getTimeInMillis() - radioPollThreshold) {
                            svcHandler.post(updateClock);
                        }
                    }
                }
                // Recorded only when the threshold test passed, so slow drift accumulates until it
                // reaches 10 points.
                lastWiFiStrength = wifiSignal;
            }
        }
    };

    /**
     * Registered once by updateClock for call-state changes: ringing or off-hook sets paused and
     * rebuilds, which hides the clocks; returning to idle clears paused, if it was set, and
     * rebuilds to show them again.
     */
    public class AndroidPhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (paused) {
                        paused = false;
                        if (setupClockRunnable != null) svcHandler.post(setupClockRunnable);

                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    paused = true;
                    if (setupClockRunnable != null) svcHandler.post(setupClockRunnable);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    paused = true;
                    if (setupClockRunnable != null) svcHandler.post(setupClockRunnable);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Maps the action of each start intent onto handler posts; delayed setups first remove any
     * pending setup, so a burst of userp or prefs requests collapses into one rebuild.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (debugIt) Log.d("service", "service started");
        if (intent != null) {
            String action = null;
            try {
                action = intent.getAction();
            } catch (Exception e) {
            }
            // A start with no action runs a full setup.
            if (action == null && setupClockRunnable != null) svcHandler.post(setupClockRunnable);
            if (action != null) {
                if (action.equals("bumpit") && updateClock != null) svcHandler.post(updateClock);
                if (action.equals("pause")) {
                    // pause hides the clocks at once and schedules pauseRunnable to clear paused
                    // and rebuild after 5 s; removing a pending pauseRunnable first restarts the 5
                    // s window on repeated pauses.
                    svcHandler.removeCallbacks(pauseRunnable);
                    svcHandler.removeCallbacks(setupClockRunnable);
                    paused = true;
                    svcHandler.post(updateClock);
                    svcHandler.postDelayed(pauseRunnable, 5000L);
                }
                if (action.equals("userp")) {
                    svcHandler.removeCallbacks(setupClockRunnable);
                    if (setupClockRunnable != null) svcHandler.postDelayed(setupClockRunnable, 250L);
                }
                if (action.equals("prefs")) {
                    svcHandler.removeCallbacks(setupClockRunnable);
                    if (setupClockRunnable != null) svcHandler.postDelayed(setupClockRunnable, 150L);
                }
                if (action.equals("poke") && setupClockRunnable != null) svcHandler.post(setupClockRunnable);
                // Only sets the flag; the next updateClock consumes it.
                if (action.equals("onboot")) bootedUp = true;
                if (action.equals("updatewx")) {
                    if (weatherUpdate != null) svcHandler.post(weatherUpdate);
                    // Resets the retry backoff so a manual refresh starts again from 4 s.
                    weatherRetryInt = 4000;
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // may deliver a null intent, which skips the action handling above.
        return START_STICKY;
    }

    /**
     * Looks up the platform status_bar_height dimension by name; returns 0 when the resource is
     * not found, which setup then raises to 38.
     */
    public int getStatusBarHeight() {
        int result = 0;
        final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }
	/**
	 * Builds the runnables that all work goes through and queues the first setup. The runnables
	 * are static fields, so a later service instance replaces them, and onDestroy removes every
	 * post still queued on svcHandler.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		// Posted 5 s after a pause action to end the pause and rebuild.
		pauseRunnable = new Runnable() {
			@Override
			public void run() {
				paused = false;
				if(setupClockRunnable != null){
					svcHandler.post(setupClockRunnable);
				}
			}	
		};
		userPresentRunnable = new Runnable() {
			@Override
			public void run() {
				userPcount = 0;
				svcHandler.removeCallbacks(setupClockRunnable);
				return;
			}	
		};
		weatherUpdate = new Runnable() {
			@Override
			public void run() {
				getWeatherData(ClockService.this);
			}	
		};
		// Retry path for failed or offline weather refreshes. Writing 0 to lastWeatherUpdate makes
		// getWeatherData treat every location as due. The checks run from largest to smallest so
		// each call advances one step: 4000 becomes 10000, 10000 becomes 30000, 30000 becomes
		// 120000, and 120000 stays; in the opposite order 4000 would jump straight to 120000.
		weatherDelay = new Runnable() {
			@Override
			public void run() {
				if(weatherLastPosted < (System.currentTimeMillis() - 3000)){
					weatherLastPosted =System.currentTimeMillis();
					setInt(ClockService.this, "lastWeatherUpdate", 0);
					if (weatherRetryInt==30000){
						weatherRetryInt=120000;
					}
					if(weatherRetryInt==10000){
						weatherRetryInt=30000;
					}
					if(weatherRetryInt==4000){
						weatherRetryInt=10000;
					}
					svcHandler.post(weatherUpdate);
				}
			}
		};
		// Full rebuild: loads settings from the table, clamps and writes back out-of-range values,
		// rewrites formats into SimpleDateFormat patterns, recreates bitmaps, layouts and windows,
		// and ends by posting updateClock. The steps depend on their order: clockVerb must be
		// chosen before any per-clock column is read, and widths, heights and vertical scales must
		// be final before the bitmaps are created.
		setupClockRunnable = new Runnable() {
			@SuppressWarnings("unused")
			@Override
			@SuppressLint({"DefaultLocale"})
			public void run() {
				// First run only: one all-false 4x4 grid per tracked character and an all-false
				// formatsPresent of the same count.
				if(formatParser.size()==0){
					for(String formatChar: formatCharsPresent){
						int dims[] = {4,4};
						boolean formarr[][] = (boolean[][]) Array.newInstance(boolean.class, dims);
						formatParser.add(formarr);
					}
					formatsPresent = new boolean[formatParser.size()];
					for(int b = 0;b<formatsPresent.length;b++){
						formatsPresent[b] = false;	
					}
					for(int c = 0;c<formatParser.size();c++){
						for(int d = 0;d<formatParser.get(c).length;d++){
							for(int e = 0;e<clockFormat[d].length;e++){
								formatParser.get(c)[d][e] = false;
							}											
						}
					}
				}
				// Density-based sizes are computed once per process, on the first setup.
				if(displayMetrics == null){
					displayMetrics = getResources().getDisplayMetrics();
					int displayWidth = displayMetrics.widthPixels;
					// Uses the shorter side, so the result does not depend on the orientation at
					// start.
					if(displayWidth > displayMetrics.heightPixels){
						displayWidth = displayMetrics.heightPixels;
					}
					int realbarheight = 0;
					try{
						realbarheight = getStatusBarHeight();
						// A 0 from getStatusBarHeight or any smaller bar is raised to 38 px.
						if(realbarheight < 38){
							realbarheight = 38;
						}
						// Rounds the density onto a bucket: above 480 becomes 640, 321..480
						// becomes 480, 241..320 becomes 240; lower values stay as they are. So 320
						// uses the DENSITY_HIGH case, 213 hits DENSITY_TV, 160 DENSITY_MEDIUM, and
						// a value with no case uses width 50.
						int betterDensity = displayMetrics.densityDpi;
						if(betterDensity > 480){
							betterDensity = 640;
						}else if(betterDensity > 320){
							betterDensity = 480;
						}else if(betterDensity > 240){
							betterDensity = 240;
						}
						switch(betterDensity) {
						case DisplayMetrics.DENSITY_LOW:
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.048f*mult_low);
							break;
						case DisplayMetrics.DENSITY_MEDIUM:
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.048f*mult_med);
							break;
						case DisplayMetrics.DENSITY_TV:
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.048f*mult_tv);
							break;
						case DisplayMetrics.DENSITY_HIGH:
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.04f*mult_high);
							break;
						case DisplayMetrics.DENSITY_XHIGH:
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.04f*mult_xhigh);
							break;
						case DisplayMetrics.DENSITY_XXHIGH:
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.08f*mult_xxhigh);
							break;
						case DisplayMetrics.DENSITY_XXXHIGH:
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.16f*mult_3xhigh);
							break;
						default:
							statusBarHeight[0] = realbarheight;
							oneWidth = 50;
						}
					}catch(Exception e){
							statusBarHeight[0] = realbarheight;
							oneWidth = 50;
					}
					try{
						noonWidth = (int)(oneWidth * mult_widewidth);
					}catch(ArithmeticException  e){
							noonWidth = 65;
					}
					// Each clock starts one pixel shorter than the measured bar, e.g. 38 becomes
					// 37; the migrated Y offset of lock clock 0 adds the 1 back.
					statusBarHeight[0] = statusBarHeight[0] - 1;
					statusBarHeightOrig = statusBarHeight[0];
					statusBarHeight[1] = statusBarHeight[0];
					statusBarHeight[2] = statusBarHeight[0];
					statusBarHeight[3] = statusBarHeight[0];
					}				
					// Runs on every setup; only a stored versionNumber below 103 enters the
					// migration, which writes 315 so it does not repeat.
					tableVersion = getPrefInt(ClockService.this, "versionNumber", 102);
					if(tableVersion < 103){
						tableVersion = 315;
						setInt(ClockService.this, "versionNumber", 315);
						String myModel = "";
						try{
							myModel = android.os.Build.MODEL; // phone model
						}catch(Exception e){
						}
						if(myModel != null){
							if(myModel.length() > 0){
								boolean alwaysShowMe = false;
								for(String model: showAlwaysModels){
									try{
										if(myModel.contains(model)){
											alwaysShowMe = true;
										}
									}catch(Exception e){
									}
								}
								if(alwaysShowMe){
									setInt(ClockService.this,"intparam8",1);
								}

							}
						}
						// Copies clock 0's size settings to clocks 2 and 3 and seeds the
						// lock-screen set: lock clock 0 gets x 0, y just below the bar, gravity 2
						// (right and top after getGravity), both lines off and clock 0's formats
						// and sizes; lock clocks 1 to 3 copy their normal counterparts.
						setInt(ClockService.this, "clock2statusBarUser", getPrefInt(ClockService.this, "clock0statusBarUser", 0));
						setInt(ClockService.this, "clock2totalWidthNoon", getPrefInt(ClockService.this, "clock0totalWidthNoon", 0));
						setInt(ClockService.this, "clock2totalWidthOne", getPrefInt(ClockService.this, "clock0totalWidthOne", 0));
						setInt(ClockService.this, "clock3statusBarUser", getPrefInt(ClockService.this, "clock0statusBarUser", 0));
						setInt(ClockService.this, "clock3totalWidthNoon", getPrefInt(ClockService.this, "clock0totalWidthNoon", 0));
						setInt(ClockService.this, "clock3totalWidthOne", getPrefInt(ClockService.this, "clock0totalWidthOne", 0));
						setInt(ClockService.this, "clockLock0Xoffset", 0);
						setInt(ClockService.this, "clockLock0Yoffset", (statusBarHeight[0]+1));
						setInt(ClockService.this, "clockLock0Gravity", 2);
						setInt(ClockService.this, "clockLock0CheckBox0", 0);
						setInt(ClockService.this, "clockLock0CheckBox1", 0);
						setString(ClockService.this, "clockLock0Format0", getPrefString(ClockService.this, "clock0Format0",""));
						setString(ClockService.this, "clockLock0Format1", getPrefString(ClockService.this, "clock0Format1",""));
						setInt(ClockService.this, "clockLock0statusBarUser", getPrefInt(ClockService.this, "clock0statusBarUser",0));
						setInt(ClockService.this, "clockLock0totalWidthNoon", getPrefInt(ClockService.this, "clock0totalWidthNoon",0));
						setInt(ClockService.this, "clockLock0totalWidthOne", getPrefInt(ClockService.this, "clock0totalWidthOne",0));
						setInt(ClockService.this, "clockLock1Xoffset", getPrefInt(ClockService.this, "clock1Xoffset",0));
						setInt(ClockService.this, "clockLock1Yoffset", getPrefInt(ClockService.this, "clock1Yoffset",0));
						setInt(ClockService.this, "clockLock1Gravity", getPrefInt(ClockService.this, "clock1Gravity",0));
						setInt(ClockService.this, "clockLock1CheckBox0", getPrefInt(ClockService.this, "clock1CheckBox0",0));
						setInt(ClockService.this, "clockLock1CheckBox1", getPrefInt(ClockService.this, "clock1CheckBox1",0));
						setString(ClockService.this, "clockLock1Format0", getPrefString(ClockService.this, "clock1Format0",""));
						setString(ClockService.this, "clockLock1Format1", getPrefString(ClockService.this, "clock1Format1",""));
						setInt(ClockService.this, "clockLock1statusBarUser", getPrefInt(ClockService.this, "clock1statusBarUser",0));
						setInt(ClockService.this, "clockLock1totalWidthNoon", getPrefInt(ClockService.this, "clock1totalWidthNoon",0));
						setInt(ClockService.this, "clockLock1totalWidthOne", getPrefInt(ClockService.this, "clock1totalWidthOne",0));
						setInt(ClockService.this, "clockLock2Xoffset", getPrefInt(ClockService.this, "clock2Xoffset",0));
						setInt(ClockService.this, "clockLock2Yoffset", getPrefInt(ClockService.this, "clock2Yoffset",0));
						setInt(ClockService.this, "clockLock2Gravity", getPrefInt(ClockService.this, "clock2Gravity",0));
						setInt(ClockService.this, "clockLock2CheckBox0", getPrefInt(ClockService.this, "clock2CheckBox0",0));
						setInt(ClockService.this, "clockLock2CheckBox1", getPrefInt(ClockService.this, "clock2CheckBox1",0));
						setString(ClockService.this, "clockLock2Format0", getPrefString(ClockService.this, "clock2Format0",""));
						setString(ClockService.this, "clockLock2Format1", getPrefString(ClockService.this, "clock2Format1",""));
						setInt(ClockService.this, "clockLock2statusBarUser", getPrefInt(ClockService.this, "clock2statusBarUser",0));
						setInt(ClockService.this, "clockLock2totalWidthNoon", getPrefInt(ClockService.this, "clock2totalWidthNoon",0));
						setInt(ClockService.this, "clockLock2totalWidthOne", getPrefInt(ClockService.this, "clock2totalWidthOne",0));
						setInt(ClockService.this, "clockLock3Xoffset", getPrefInt(ClockService.this, "clock3Xoffset",0));
						setInt(ClockService.this, "clockLock3Yoffset", getPrefInt(ClockService.this, "clock3Yoffset",0));
						setInt(ClockService.this, "clockLock3Gravity", getPrefInt(ClockService.this, "clock3Gravity",0));
						setInt(ClockService.this, "clockLock3CheckBox0", getPrefInt(ClockService.this, "clock3CheckBox0",0));
						setInt(ClockService.this, "clockLock3CheckBox1", getPrefInt(ClockService.this, "clock3CheckBox1",0));
						setString(ClockService.this, "clockLock3Format0", getPrefString(ClockService.this, "clock3Format0",""));
						setString(ClockService.this, "clockLock3Format1", getPrefString(ClockService.this, "clock3Format1",""));
						setInt(ClockService.this, "clockLock3statusBarUser", getPrefInt(ClockService.this, "clock3statusBarUser",0));
						setInt(ClockService.this, "clockLock3totalWidthNoon", getPrefInt(ClockService.this, "clock3totalWidthNoon",0));
						setInt(ClockService.this, "clockLock3totalWidthOne", getPrefInt(ClockService.this, "clock3totalWidthOne",0));
					}
				if(keyguardManager == null){
					try{
						keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
					}catch(Exception e){
					}
				}
				// clockVerb is chosen here from the lock state and overridden below while the
				// settings UI is open, so the UI can edit either clock set regardless of the lock
				// state.
				showClockOnLock = getPrefInt(ClockService.this,"settings9",1)==1;
				if(keyguardManager != null){
					if(showClockOnLock && keyguardManager.inKeyguardRestrictedInputMode()){
						if(showClockOnLock){
							clockVerb = "clockLock";
						}else{
							clockVerb = "clock";
						}
					}else{
						clockVerb = "clock";
					}
				}
				if(showClockOnLock == false){
					clockVerb = "clock";
					uiShowingLock = 0;
				}
				if(powerManager == null){
					try{
						powerManager = (PowerManager) getSystemService(POWER_SERVICE);
					}catch(Exception e){
					}
				}
				if(alarmManager == null){
					try{
						alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					}catch(Exception e){
					}
				}				
				// The preference table has one row; every column read below comes from its first
				// row, and nothing is read when the cursor is empty.
				Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null,
						null, null, null);
				if (curseIt.moveToFirst()) {
					uiopen = curseIt.getInt(curseIt.getColumnIndex("uiopen"));
					// While the settings UI is open its choice of clock set and setup flags win;
					// when it is closed no clock is in setup.
					if(uiopen == 1){
						uiCLockNumber = curseIt.getInt(curseIt.getColumnIndex("uiCLockNumber"));
						uiShowingLock = curseIt.getInt(curseIt.getColumnIndex("uiShowingLock"));
						if(uiShowingLock == 1){
							clockVerb = "clockLock";
						}else{
							clockVerb = "clock";
						}
						for(int c = 0;c<numberOfClocks;c++){
							clockSetupBG[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"SetupBG"));
						}
					}else{
						uiShowingLock = 0;
						clockSetupBG[0] = 0;
						clockSetupBG[1] = 0;
						clockSetupBG[2] = 0;
						clockSetupBG[3] = 0;
					}
					for(int c = 0;c<numberOfClocks;c++){
						clocktotalWidthOne[c] = Integer.parseInt(curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"totalWidthOne")));
						clocktotalWidthNoon[c] = Integer.parseInt(curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"totalWidthNoon")));
						clockstatusBarUser[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"statusBarUser"));
						layoutGravity[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Gravity"));
						Xoffset[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Xoffset"));
						Yoffset[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Yoffset"));
						// getGravity converts the stored 0..5 into Gravity flags in place.
						getGravity(c);
					}
				}
				curseIt.close();
				inSetup = false;				
				// Any clock in setup puts the whole rebuild into setup mode.
				for(int b = 0;b<clockSetupBG.length;b++){
					if(clockSetupBG[b] == 1){
						inSetup = true;
					}
				}
				// Normal path: reload the global flags and every clock's appearance and formats.
				// In setup mode these keep their last loaded values and only the clock under setup
				// is rebuilt below.
				if(inSetup==false){
				curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null,
						null, null, null);
				if (curseIt.moveToFirst()) {
							// intparam8 = 1 clears neverHide, which lets the hide rules in
							// updateClock apply; any other value keeps the clocks shown.
							if(curseIt.getInt(curseIt.getColumnIndex("intparam8")) == 1){
								neverHide = false;
							}else{
								neverHide = true;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("hideClock")) == 1){
								hideClock = true;
							}else{
								hideClock = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("hideClockTouched")) == 1){
								hideClockTouched = true;
							}else{
								hideClockTouched = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("toggleTouched")) == 1){
								toggleTouched = true;
							}else{
								toggleTouched = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("screenIsLocked")) == 1){
								screenIsLocked = true;
							}else{
								screenIsLocked = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock0doNotStretch")) == 1){
								doNotStretch[0] = true;
							}else{
								doNotStretch[0] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock0matchSize")) == 1){
								matchSize[0] = true;
							}else{
								matchSize[0] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock1doNotStretch")) == 1){
								doNotStretch[1] = true;
							}else{
								doNotStretch[1] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock1matchSize")) == 1){
								matchSize[1] = true;
							}else{
								matchSize[1] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock0Gradient")) == 1){
								clockGradient[0] = true;
							}else{
								clockGradient[0] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock1Gradient")) == 1){
								clockGradient[1] = true;
							}else{
								clockGradient[1] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock2doNotStretch")) == 1){
								doNotStretch[2] = true;
							}else{
								doNotStretch[2] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock3doNotStretch")) == 1){
								doNotStretch[3] = true;
							}else{
								doNotStretch[3] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock2matchSize")) == 1){
								matchSize[2] = true;
							}else{
								matchSize[2] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock3matchSize")) == 1){
								matchSize[3] = true;
							}else{
								matchSize[3] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock2Gradient")) == 1){
								clockGradient[2] = true;
							}else{
								clockGradient[2] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock3Gradient")) == 1){
								clockGradient[3] = true;
							}else{
								clockGradient[3] = false;
							}
							// settings0, 1, 3, 4, 5, 6 and 7 feed the notification, auto-hide,
							// touch-hide, hide-on-rotate, show-on-rotate, show-on-unlock and
							// custom-interval switches.
							if(curseIt.getInt(curseIt.getColumnIndex("settings0")) == 1){
								showClockNotification = true;
							}else{
								showClockNotification = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings1")) == 1){
								hideClockAuto = true;
							}else{
								hideClockAuto = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings3")) == 1){
								hideClockTouch = true;
							}else{
								hideClockTouch = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings4")) == 1){
								hideClockonRotate = true;
							}else{
								hideClockonRotate = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings5")) == 1){
								showClockonRotate = true;
							}else{
								showClockonRotate = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings6")) == 1){
								showClockonUnlock = true;
							}else{
								showClockonUnlock = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings7")) == 1){
								customUpdateInterval = true;
							}else{
								customUpdateInterval = false;
							}		
							weatherRefresh = curseIt.getInt(curseIt.getColumnIndex("weatherRefresh"));
							// Stored in seconds, converted to milliseconds.
							userupdateInterval = curseIt.getInt(curseIt.getColumnIndex("userupdateInterval"))*1000;
							clockDisplayCount = curseIt.getInt(curseIt.getColumnIndex("clockDisplayCount"));
							falpNertord = curseIt.getString(curseIt.getColumnIndex("strparam0"));
							lastFloorUpdate = curseIt.getLong(curseIt.getColumnIndex("intparam1"));
							if(debugIt){
								Log.d("doNotStretch[0]", String.valueOf(doNotStretch[0]));
							}
							if(debugIt){
								Log.d("matchSize[0]", String.valueOf(matchSize[0]));
							}
				}
				curseIt.close();
				weatherDataPresent = false;
				curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null,
						null, null, null);
				if (curseIt.moveToFirst()) {
					for(int c = 0;c<numberOfClocks;c++){
							// Widths at or below 10 are raised to 10 in memory and in the table.
							if(clocktotalWidthOne[c]<=10){
								clocktotalWidthOne[c]=10;
								setInt(ClockService.this,clockVerb+String.valueOf(c)+"totalWidthOne",10);
							}
							if(clocktotalWidthNoon[c]<=10){
								clocktotalWidthNoon[c]=10;
								setInt(ClockService.this,clockVerb+String.valueOf(c)+"totalWidthNoon",10);
							}
							// Picks the width for the current hour, e.g. at 11:xx the Noon width,
							// at 09:xx the One width; updateClock repeats this choice on every
							// draw and rebuilds when it changes.
							clocktotalWidth[c] = clocktotalWidthOne[c];
							gCal = new GregorianCalendar(Locale.US);
							for (int hour:wideHours){
								if(gCal.get(GregorianCalendar.HOUR_OF_DAY)==hour){
									clocktotalWidth[c]=clocktotalWidthNoon[c];
								}
							}
							vOffset[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"vOffset")) / 50f;
							hOffset[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"hOffset")) / 25f;
							clockwindowGravity[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"windowGravity"));
							if(debugIt){
								Log.d("vOffset[c] ",String.valueOf(vOffset[c]));
							}
							if(debugIt){
								Log.d("hOffset[c] ",String.valueOf(hOffset[c]));
							}
							// Values other than 0..2 leave the alignment and start point as they
							// were.
							switch(clockwindowGravity[c]){
								case 0:
									clockElementGravity[c] = Align.LEFT;
									clockElementGravityStartPoint[c] = 0;
									break;
								case 1:
									clockElementGravity[c] = Align.CENTER;
									clockElementGravityStartPoint[c] = clocktotalWidth[c]/2;
									break;
								case 2:
									clockElementGravity[c] = Align.RIGHT;
									clockElementGravityStartPoint[c] = clocktotalWidth[c];
									break;
								}
							// Colours, typeface, background and formats are reloaded only for
							// clocks not in setup.
							if(clockSetupBG[c] != 1){
								clockColorPosition[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Color"));
								clockColorTrans[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"ColorTrans"));
								clockColorBackTrans[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"ColorBackTrans"));
								clockBackground[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Background"));
								clockGRDBackground[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"GRDBackground"));
								typefaceNumber[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"TypeFaceNumber"));
								customBackground[c] = curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"customBackground"));
								// The typeface is loaded once and afterwards compared with a fresh
								// lookup; when they differ, Typefacesvc gets a 'clearcache' call
								// and the face is loaded again. A failed load stores
								// typeFaceNumber -1, and getImage then draws in the bold default.
								if(clockTypeFace[c] == null){
									try{
										clockTypeFace[c] = Typefacesvc.get(false, true, ClockService.this,
												typefaceNumber[c],
												curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"TypeFace")));

									}catch(Exception e){
										typefaceNumber[c] = -1;
										setInt(ClockService.this, clockVerb+String.valueOf(c)+"typeFaceNumber", -1);

									}
								}
								if(clockTypeFace[c]!=null){
									if(!clockTypeFace[c].equals(Typefacesvc.get(false, true, ClockService.this,
													typefaceNumber[c],
													curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"TypeFace"))))){
										try{
											Typefacesvc.get(true, false, ClockService.this, 0, "clearcache");
										}catch(Exception e){
										}
										try{
											clockTypeFace[c] = Typefacesvc.get(false, true, ClockService.this,	typefaceNumber[c],
													curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"TypeFace")));
										}catch(Exception e){
											typefaceNumber[c] = -1;
											setInt(ClockService.this, clockVerb+String.valueOf(c)+"typeFaceNumber", -1);
										}
									}
								}
								if(clockColorPosition[c] > 3){
									clockColor[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Color"+String.valueOf(clockColorPosition[c])));
								}else{
									clockColor[c] = getResources().getColor(getResources().
											getIdentifier("color"+String.valueOf(clockColorPosition[c]), "color", "com.dortanex.timebar"));
								}
								clockColorF[c] = clockColor[c];
								// Swaps the alpha byte by string surgery: 0xFF336699 prints as
								// 'ff336699'; with ColorTrans 128 ('80') the result parses as
								// 0x80336699. A transparency below 16 gives one hex digit, e.g.
								// 'a336699', which parses to 0x0A336699 with the same meaning.
								// BigInteger.intValue keeps the low 32 bits, so values above
								// 0x7FFFFFFF become the matching negative int colour.
								try{
									String preTransString = Integer.toHexString(clockColor[c]);
									String preTransValue = Integer.toHexString(clockColorTrans[c]);
									preTransString = preTransValue.concat(preTransString.substring(2,preTransString.length()));
									clockColor[c] = new BigInteger(preTransString, 16).intValue();
								}catch(Exception e){
								}
								// Same alpha swap for the background colour, using ColorBackTrans.
								try{
									String preTransString = Integer.toHexString(clockBackground[c]);
									String preTransValue = Integer.toHexString(clockColorBackTrans[c]);
									preTransString = preTransValue.concat(preTransString.substring(2,preTransString.length()));
									clockBackground[c] = new BigInteger(preTransString, 16).intValue();
								}catch(Exception e){
								}
								// The second gradient colour gets the same background alpha only
								// when the gradient is on.
								if(clockGradient[c]){
									try{
										String preTransString = Integer.toHexString(clockGRDBackground[c]);
										String preTransValue = Integer.toHexString(clockColorBackTrans[c]);
										preTransString = preTransValue.concat(preTransString.substring(2,preTransString.length()));
										clockGRDBackground[c] = new BigInteger(preTransString, 16).intValue();
									}catch(Exception e){
									}
								}

								// Needs the typeface, colour and alignment set above; it measures
								// with statusBarHeight and clockVertScale as left by the previous
								// setup, because both are updated later in this pass.
								getWidestInteger(c);
								for(int i = 0;i<clockFormat[c].length;i++){
									// Visibility comes from the CheckBox columns, defaulting to
									// the current value when the table has no row.
									clockFormatVisible[c][i] = getBoolean(ClockService.this,clockVerb+String.valueOf(c)+"CheckBox"+String.valueOf(i), clockFormatVisible[c][i]);
									if(clockFormatVisible[c][i]){
										// The stored pattern replaces the working one before the
										// placeholder rewriting, so rewriting starts from the
										// user's text on every setup.
										clockFormat[c][i] = curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Format"+String.valueOf(i)));
										// u(1)..u(6) are quoted so SimpleDateFormat copies them
										// literally, since it reserves every ASCII letter;
										// updateClock then substitutes each slot's weather text.
										for(int b = 0;b<numberOfWXitems;b++){
											if(clockFormat[c][i].contains("u("+String.valueOf(b+1)+")")){
												clockFormat[c][i] = clockFormat[c][i].replace("u("+String.valueOf(b+1)+")","'u("+String.valueOf(b+1)+")'");
												weatherDataPresent = true;
											}
										}
										// Day-name markers: q and Q inside existing quoted text
										// become { and } so the later name substitution skips
										// them, and unquoted runs are wrapped in quotes so
										// SimpleDateFormat passes them through. Example: "QQQ h:mm
										// 'q'" becomes "'QQQ' h:mm '{'"; updateClock turns QQQ
										// into a day name and { back into q.
										if(clockFormat[c][i].contains("q") || clockFormat[c][i].contains("Q")){
											dayPresent = true;
											Pattern pattern = Pattern.compile("(\\'[^\\']*\\')");
											Matcher matcher = pattern.matcher(clockFormat[c][i]);
											while (matcher.find()) {
												String offset = matcher.group();
												String offset1 = offset;
												offset1 = offset1.replace("q","{");
												offset1 = offset1.replace("Q","}");
												clockFormat[c][i] = clockFormat[c][i].replace(offset, offset1);
											}
											if(clockFormat[c][i].contains("q") || clockFormat[c][i].contains("Q")){
												pattern = Pattern.compile("([qQ]+)");
												matcher = pattern.matcher(clockFormat[c][i]);
												while (matcher.find()) {
													String offset = matcher.group();
													clockFormat[c][i] = clockFormat[c][i].replace(offset, "'"+offset+"'");
												}
											}
										}
										// Same scheme for month names, with x and X and the
										// markers < and >.
										if(clockFormat[c][i].contains("x") || clockFormat[c][i].contains("X")){
											monthPresent = true;
											Pattern pattern = Pattern.compile("(\\'[^\\']*\\')");
											Matcher matcher = pattern.matcher(clockFormat[c][i]);
											while (matcher.find()) {
												String offset = matcher.group();
												String offset1 = offset;
												offset1 = offset1.replace("x","<");
												offset1 = offset1.replace("X",">");
												clockFormat[c][i] = clockFormat[c][i].replace(offset, offset1);
											}
											if(clockFormat[c][i].contains("x") || clockFormat[c][i].contains("X")){
												pattern = Pattern.compile("([xX]+)");
												matcher = pattern.matcher(clockFormat[c][i]);
												while (matcher.find()) {
													String offset = matcher.group();
													clockFormat[c][i] = clockFormat[c][i].replace(offset, "'"+offset+"'");
												}
											}
										}
										// GMT-hour markers such as t(+5) or T(-3) lose the plus
										// sign and are quoted, e.g. t(+5) becomes 't(5)';
										// updateClock replaces t(n) with the 12-hour and T(n) with
										// the 24-hour GMT hour shifted by n.
										if(clockFormat[c][i].contains("t(") || clockFormat[c][i].contains("T(")){
											offsetPresent = true;
											Pattern pattern = Pattern.compile("[tT]\\(([-+]?[0-9]+)\\)");
											Matcher matcher = pattern.matcher(clockFormat[c][i]);
											while (matcher.find()) {
												String offset = matcher.group();
												offset = offset.replace("+","");
												clockFormat[c][i] = clockFormat[c][i].replace(matcher.group(),"'"+offset+"'");
											}
										}
										// Quoted text is stripped before the search, so a letter
										// inside a literal does not switch on its data source.
										for (int d=0;d<formatCharsPresent.length;d++){
											String watchString = clockFormat[c][i].replaceAll("('[^']*?')", "");
											if(!watchString.contains(formatCharsPresent[d])){
												formatParser.get(d)[c][i] = false;
											}else{
												formatParser.get(d)[c][i] = true;
											}
										}
										// One pass per placeholder letter, each rewriting the
										// format so the letter's first unquoted run becomes a
										// quoted count token and storing the count.
										for(int i1=0;i1<specialCharCntarr[i].length;i1++){
											SpecialChars special = processSpecialChars(clockFormat[c][i],specialCharsarr.get(i1));
											clockFormat[c][i] = special.getinputString();
											specialCharCntarr[c][i][i1] = special.getinputInt();
										}
										// A pattern SimpleDateFormat rejects leaves the line null,
										// which draws the word_error text.
										try{
											clockSDF[c][i] =  new SimpleDateFormat(clockFormat[c][i], Locale.US);
										}catch(Exception e){
											clockSDF[c][i] = null;
										}
									}else{
										clockSDF[c][i] = null;
									}
								}
								// Reset so the next matched draw records a new scale.
								xscaleMatch[c] = 0f;
							}
							// Clock height is kept between 5 px and the display height, with the
							// clamped value written back.
							if(clockstatusBarUser[c] <= 5){
								clockstatusBarUser[c] = 5;
								setInt(ClockService.this,clockVerb+String.valueOf(c)+"statusBarUser",5);
							}
							if(clockstatusBarUser[c] >= displayMetrics.heightPixels){
								clockstatusBarUser[c] = displayMetrics.heightPixels;
								setInt(ClockService.this,clockVerb+String.valueOf(c)+"statusBarUser",displayMetrics.heightPixels);
							}
							if(clockstatusBarUser[c] != statusBarHeight[c]){
								statusBarHeight[c] = clockstatusBarUser[c]; 
							}
					}
				}
				curseIt.close();
					// formatsPresent is rebuilt from visible lines only, so a character in a
					// hidden line does not start its data source.
					for(int c = 0;c<formatParser.size();c++){
						formatsPresent[c] = false;
						for(int d = 0;d<formatParser.get(c).length;d++){
							for(int e = 0;e<clockFormat[d].length;e++){
								if(formatParser.get(c)[d][e]){
									if(clockFormatVisible[d][e]){
										formatsPresent[c] = true;
									}
								}											
							}
						}
					}
					// Starts at one minute and drops to one second when any visible line uses p, o
					// or s, indices 3 to 5 of formatCharsPresent.
					int deluxeInterval = 60000;
					updateInterval = 60000;
					for(int a = 0;a<formatsPresent.length;a++){
						switch (a){
							case 0:
								if(formatsPresent[a]){
									updateInterval = 60000;
								}
								break;
							case 3:
								if(formatsPresent[a]){
									updateInterval = 1000;
								}
								break;
							case 4:
								if(formatsPresent[a]){
									updateInterval = 1000;
								}
								break;
							case 5:
								if(formatsPresent[a]){
									updateInterval = 1000;
								}
								break;
						}
					}
					// With deluxeInterval at 60000 both branches leave userupdateInterval at
					// 60000.
					if(customUpdateInterval == false){
						userupdateInterval = deluxeInterval;
					}
					if(customUpdateInterval && deluxeInterval == 60000){
						userupdateInterval = 60000;
					}
					for(int c = 0;c<clockFormatVisible.length;c++){
					// With no visible line the background colour is set to 0 and clockSingleLine
					// keeps its previous value.
					if(clockFormatVisible[c][0] && clockFormatVisible[c][1]){
						clockVertScale[c] = .84f;
						clockSingleLine[c] = false;
					}else{
						if(clockFormatVisible[c][0] && !clockFormatVisible[c][1]){
							clockVertScale[c] = .48f;
							clockSingleLine[c] = true;
						}else{
							if(clockFormatVisible[c][1] && !clockFormatVisible[c][0]){
								clockVertScale[c] = .48f;
								clockSingleLine[c] = true;
							}else{
								clockBackground[c] = 0;
							}
						}
					}
					// Two-line clocks get two half-height bitmaps, one per line, single-line
					// clocks full-height ones; a failed creation leaves the bitmap and canvas
					// null, and updateClock then skips drawing that line.
					for(int i = 0;i<clockBitmap[c].length;i++){
						clockBitmap[c][i] = null;
						clockCanvas[c][i] = null;
						try{
							if (clockSingleLine[c]==false){
								clockBitmap[c][i] = Bitmap.createBitmap(clocktotalWidth[c], (statusBarHeight[c] / 2), conf);
							}else{
								clockBitmap[c][i] = Bitmap.createBitmap(clocktotalWidth[c], statusBarHeight[c], conf);
							}
						}catch (Exception e){
						}
						if(clockBitmap[c][i]!=null){
							clockCanvas[c][i] = new Canvas(clockBitmap[c][i]);
						}
					}
				}
				// Adds the vertical offset and clamps. Above 0.96 the scale becomes 0.97 and the
				// stored offset is reset to the value that gives 0.96 from the base: 6 for two
				// lines (0.84+0.12), 24 for one (0.48+0.48). Below 0.23 it becomes 0.24 with
				// offsets -28 or -12, which give 0.28 and 0.24.
				for(int i = 0;i< clockVertScale.length;i++){
					clockVertScale[i] += vOffset[i];
					if(clockVertScale[i] > .96f){
						clockVertScale[i] = .97f;
						if(clockSingleLine[i] == false){
							setInt(ClockService.this,clockVerb+String.valueOf(i)+"vOffset",6);
						}else{
							setInt(ClockService.this,clockVerb+String.valueOf(i)+"vOffset",24);
						}
					}
					if(clockVertScale[i] < .23f){
						clockVertScale[i] = .24f;
						if(clockSingleLine[i] == false){
							setInt(ClockService.this,clockVerb+String.valueOf(i)+"vOffset",-28);
						}else{
							setInt(ClockService.this,clockVerb+String.valueOf(i)+"vOffset",-12);
						}
					}
				}
			}
				// Setup mode rebuilds only the clock the settings UI is editing, after the same
				// width and height clamping as the normal path.
				if(inSetup){
					int i = uiCLockNumber;
					if(clocktotalWidthOne[i] <=10){
						clocktotalWidthOne[i]=10;
						setInt(ClockService.this,clockVerb+String.valueOf(i)+"totalWidthOne",10);
					}
					if(clocktotalWidthNoon[i] <=10){
						clocktotalWidthNoon[i]=10;
						setInt(ClockService.this,clockVerb+String.valueOf(i)+"totalWidthNoon",10);
					}
					clocktotalWidth[i] = clocktotalWidthOne[i];
					gCal = new GregorianCalendar(Locale.US);
					for (int hour:wideHours){
						if(gCal.get(GregorianCalendar.HOUR_OF_DAY)==hour){
							clocktotalWidth[i]=clocktotalWidthNoon[i];
						}
					}
					if(clockstatusBarUser[i] <= 5){
						clockstatusBarUser[i] = 5;
						setInt(ClockService.this,clockVerb+String.valueOf(i)+"statusBarUser",5);
					}
					if(clockstatusBarUser[i] >= displayMetrics.heightPixels){
						clockstatusBarUser[i] = displayMetrics.heightPixels;
						setInt(ClockService.this,clockVerb+String.valueOf(i)+"statusBarUser",displayMetrics.heightPixels);
					}
					if(clockstatusBarUser[i] != statusBarHeight[i]){
						statusBarHeight[i] = clockstatusBarUser[i];
					}
					
					// The old window is removed first; removing a view that is not attached throws
					// and is ignored.
					try{
						if(windowManager!=null){
							windowManager.removeView(clockLayout[i]);
						}
					}catch(Exception e){
					}
					if(clockLayoutParams[i] == null){
						clockLayoutParams[i] = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
					}
					if(timeElementParams[i] == null){
						timeElementParams[i] = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								0, 1.0f);
					}
					// Each rebuild makes a new vertical layout holding two equal-weight image
					// views, top line above bottom; a hidden line's view is GONE, so the other
					// fills the window.
					clockLayout[i] = null;
					clockLayout[i] = new LinearLayout(ClockService.this);
					clockLayout[i].setLayoutParams(clockLayoutParams[i]);
					clockLayout[i].setOrientation(LinearLayout.VERTICAL);
					if (clockTopIV[i] != null){
						clockTopIV[i].setImageResource(android.R.color.transparent); 
						clockTopIV[i] = null;
					}
					if (clockBtmIV[i] != null){
						clockBtmIV[i].setImageResource(android.R.color.transparent); 
						clockBtmIV[i] = null;
					}
					clockTopIV[i] = new ImageView(ClockService.this);
					clockBtmIV[i] = new ImageView(ClockService.this);
					if(clockLayout[i] != null){
						try{
							clockLayout[i].removeAllViewsInLayout();
							clockLayout[i].addView(clockTopIV[i], timeElementParams[i]);
							clockLayout[i].addView(clockBtmIV[i], timeElementParams[i]);
							if(!clockFormatVisible[i][0]){
								clockTopIV[i].setVisibility(View.GONE);	
							}
							if(!clockFormatVisible[i][1]){
								clockBtmIV[i].setVisibility(View.GONE);	
							}
						}catch (Exception e){
						}
					}
					// Background: a custom image file is tried first and used when it decodes and
					// the background colour is not 0; a decoded image with colour 0 leaves the
					// layout without a background; a file that does not decode falls back to a
					// gradient from the background colour to the gradient colour, or to itself
					// when the gradient is off.
					if(clockSetupBG[i] !=1){
						if(!customBackground[i].equals("nofile")){
							if(decodeFile(customBackground[i],i)!=null){
								if(clockBackground[i]!=0){
									clockLayout[i].setBackgroundDrawable(decodeFile(customBackground[i],i));
								}
							}else{
								GradientDrawable gd;
								if (clockGradient[i]){
									gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockGRDBackground[i]});	
								}else{
									gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockBackground[i]});
								}	
								gd.setCornerRadii(new float[] { topLeftX,topLeftY, topRightX,topRightY, bottomLeftX,bottomLeftY, bottomRightX,bottomRightY});
								clockLayout[i].setBackgroundDrawable(gd);
							}
						}else{
							GradientDrawable gd;
							if (clockGradient[i]){
								gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockGRDBackground[i]});	
							}else{
								gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockBackground[i]});
							}	
							gd.setCornerRadii(new float[] { topLeftX,topLeftY, topRightX,topRightY, bottomLeftX,bottomLeftY, bottomRightX,bottomRightY});
							clockLayout[i].setBackgroundDrawable(gd);
						}
					}					
					// The clock window is a non-focusable TYPE_SYSTEM_OVERLAY placed by the mapped
					// gravity and shifted by the stored x and y offsets; when touch-to-hide is on,
					// taps go to a separate TYPE_SYSTEM_ALERT window of the same size and
					// position.
					clockParams[i] = new LayoutParams(clocktotalWidth[i], statusBarHeight[i], LayoutParams.TYPE_SYSTEM_OVERLAY,(LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_LAYOUT_IN_SCREEN), PixelFormat.TRANSPARENT);
						clockParams[i].gravity = layoutGravity[i]; 
						clockParams[i].x =  clockParams[i].x + Xoffset[i];
						clockParams[i].y =  clockParams[i].y + Yoffset[i];
					if(hideClockTouch){
						clockTouchParams[i] = new LayoutParams(clocktotalWidth[i], statusBarHeight[i], LayoutParams.TYPE_SYSTEM_ALERT,(LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL), PixelFormat.TRANSPARENT);
						clockTouchParams[i].gravity = layoutGravity[i]; 
						clockTouchParams[i].x =  clockParams[i].x;
						clockTouchParams[i].y =  clockParams[i].y;
						try{
							windowManager.removeView(clockTouchLayout[i]);
							}catch(Exception e){
							}
							// The touch window is created only when the clock shows at least one
							// line.
							if(clockFormatVisible[i][0] || clockFormatVisible[i][1]){
							clockTouchLayout[i] = new LinearLayout(ClockService.this);
							clockTouchLayout[i].setOnTouchListener(ClockService.this);
							try{
								windowManager.addView(clockTouchLayout[i], clockTouchParams[i]);
							}catch(Exception e){
							}
						}
						}
					// windowManager is still null on the first setup in a process, so this add is
					// skipped there; updateClock then fetches the manager and adds the layouts
					// itself.
					try{
						if(windowManager!=null){
							windowManager.addView(clockLayout[i], clockParams[i]);
						}
					}catch(Exception e){
						if(debugIt){
							Log.d("service", "windowmgr error");
						}
					}
				}else{
					// Normal path: the same rebuild for all four clocks, layouts first, then
					// window parameters and windows in a second loop.
					for(int i = 0;i<numberOfClocks;i++){
						try{
							if(windowManager!=null){
								windowManager.removeView(clockLayout[i]);
							}
						}catch(Exception e){
						}
						if(clockLayoutParams[i] == null){
							clockLayoutParams[i] = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
						}
						if(timeElementParams[i] == null){
							timeElementParams[i] = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
                                        0,1.0f);
						}
						clockLayout[i] = null;
						clockLayout[i] = new LinearLayout(ClockService.this);
						clockLayout[i].setLayoutParams(clockLayoutParams[i]);
						clockLayout[i].setOrientation(LinearLayout.VERTICAL);
						if (clockTopIV[i] != null){
							clockTopIV[i].setImageResource(android.R.color.transparent); 
							clockTopIV[i] = null;
						}
						if (clockBtmIV[i] != null){
							clockBtmIV[i].setImageResource(android.R.color.transparent); 
							clockBtmIV[i] = null;
						}
						clockTopIV[i] = new ImageView(ClockService.this);
						clockBtmIV[i] = new ImageView(ClockService.this);
						if(clockLayout[i] != null){
							try{
								clockLayout[i].removeAllViewsInLayout();
								clockLayout[i].addView(clockTopIV[i], timeElementParams[i]);
								clockLayout[i].addView(clockBtmIV[i], timeElementParams[i]);
								if(!clockFormatVisible[i][0]){
									clockTopIV[i].setVisibility(View.GONE);		
								}
								if(!clockFormatVisible[i][1]){
									clockBtmIV[i].setVisibility(View.GONE);
								}
							}catch (Exception e){
							}
						}
						if(clockSetupBG[i] !=1){
							if(!customBackground[i].equals("nofile")){
								if(decodeFile(customBackground[i],i)!=null){
									if(clockBackground[i]!=0){
										clockLayout[i].setBackgroundDrawable(decodeFile(customBackground[i],i));
									}
								}else{
									GradientDrawable gd;
									if (clockGradient[i]){
										gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockGRDBackground[i]});										
									}else{
										gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockBackground[i]});										
									}	
									gd.setCornerRadii(new float[] { topLeftX,topLeftY, topRightX,topRightY, bottomLeftX,bottomLeftY, bottomRightX,bottomRightY});
									clockLayout[i].setBackgroundDrawable(gd);
								}
							}else{
									GradientDrawable gd;
									if (clockGradient[i]){
										gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockGRDBackground[i]});										
									}else{
										gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockBackground[i]});										
									}	
									gd.setCornerRadii(new float[] { topLeftX,topLeftY, topRightX,topRightY, bottomLeftX,bottomLeftY, bottomRightX,bottomRightY});
									clockLayout[i].setBackgroundDrawable(gd);
							}
						}							
					}
					for(int i = 0;i<numberOfClocks;i++){
						clockParams[i] = new LayoutParams(clocktotalWidth[i], statusBarHeight[i], LayoutParams.TYPE_SYSTEM_OVERLAY,(LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_LAYOUT_IN_SCREEN), PixelFormat.TRANSPARENT);
							clockParams[i].gravity = layoutGravity[i]; 
							clockParams[i].x =  clockParams[i].x + Xoffset[i];
							clockParams[i].y =  clockParams[i].y + Yoffset[i];
						if(hideClockTouch){
							clockTouchParams[i] = new LayoutParams(clocktotalWidth[i], statusBarHeight[i], LayoutParams.TYPE_SYSTEM_ALERT,(LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL), PixelFormat.TRANSPARENT);
							clockTouchParams[i].gravity = layoutGravity[i]; 
							clockTouchParams[i].x =  clockParams[i].x;
							clockTouchParams[i].y =  clockParams[i].y;
							try{
								windowManager.removeView(clockTouchLayout[i]);
								}catch(Exception e){
								}
								if(clockFormatVisible[i][0] || clockFormatVisible[i][1]){
								clockTouchLayout[i] = new LinearLayout(ClockService.this);
								clockTouchLayout[i].setOnTouchListener(ClockService.this);
								try{
									windowManager.addView(clockTouchLayout[i], clockTouchParams[i]);
								}catch(Exception e){
								}
							}
							}			
						try{
							if(windowManager!=null){
								windowManager.addView(clockLayout[i], clockParams[i]);
							}
						}catch(Exception e){
							if(debugIt){
								Log.d("service", "windowmgr error");
							}
						}
					}					
				}
				// Draws the rebuilt clocks at once.
				if(updateClock != null){
					svcHandler.post(updateClock);
				}
			}};
		// Redraw and housekeeping pass, run by alarms, start actions, listeners and its own
		// one-second tick. Outside setup it syncs data sources with formatsPresent, works out
		// hideClock, schedules the next alarm and draws both lines of every clock; in every mode
		// it makes sure the windows exist and updates the notifications, and in one-second mode it
		// posts itself for the next second.
		updateClock = new Runnable() {
			@Override
			@SuppressLint({"NewApi","RtlHardcoded"})
			public void run() {
				if(debugIt){
					Log.d("service", "updateClock runnable");
				}
				// The clock under setup is blanked and shown on the colorS background.
				if(inSetup){
					int i = uiCLockNumber;
					if(clockSetupBG[i]==1){
						clockTopIV[i].setImageBitmap(null);
						clockBtmIV[i].setImageBitmap(null);
						clockLayout[i].setBackgroundResource(R.color.colorS);
					}
				}
				
				// The three alarm PendingIntents are built once. Request codes 12 and 88 share one
				// action, so they stay separate PendingIntents because of their codes; 325 targets
				// the updatet action.
				if(alarmsvcIntent == null){
					alarmsvcIntent = new Intent(ClockService.this, BcastReceiver.class);
					alarmsvcIntent.setAction("com.dortanex.timebar.update");
					alarmsvcpendIntent = PendingIntent.getBroadcast(ClockService.this, 12,
							alarmsvcIntent, 0);
					deluxesvcIntent = new Intent(ClockService.this, BcastReceiver.class);
					deluxesvcIntent.setAction("com.dortanex.timebar.update");
					deluxesvcpendIntent = PendingIntent.getBroadcast(ClockService.this, 88,
							deluxesvcIntent, 0);
					alarmsvcIntent2 = new Intent(ClockService.this, BcastReceiver.class);
					alarmsvcIntent2.setAction("com.dortanex.timebar.updatet");
					alarmsvcpendIntent2 = PendingIntent.getBroadcast(ClockService.this, 325,
							alarmsvcIntent2, 0);
				}
				if(!inSetup){
					if(keyguardManager == null){
						try{
							keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
						}catch(Exception e){
						}
					}
					if(powerManager == null){
						try{
							powerManager = (PowerManager) getSystemService(POWER_SERVICE);
						}catch(Exception e){
						}
					}
					if(alarmManager == null){
						try{
							alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
						}catch(Exception e){
						}
					}
					if(telephonyManager == null){
						try{
							telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						}catch(Exception e){
						}
					}
					// The call listener is registered once and stays for the service's life;
					// onDestroy removes it.
					if(phoneCallListener == null){
						try{
							phoneCallListener = new AndroidPhoneCallListener();
							telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
						}catch(Exception e){
						}
					}
					if(formatsPresent!=null){
						// Mobile signal is tracked while a visible line uses g and the screen is
						// on; otherwise the listener and the TelephonyManager reference are
						// dropped, and a later pass obtains them again.
						if(formatsPresent[1] == true && powerManager.isScreenOn() == true){
							if(phoneStateListener == null){
								try{
									phoneStateListener = new AndroidPhoneStateListener();
									telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
								}catch(Exception e){
								}
							}
							// Airplane mode is read from Settings.System before API 17 and
							// Settings.Global from 17 on. When it is on, mobileSignal shows 0, and
							// lastSignalStrength 150 makes the first reading after the listener
							// returns differ by at least 10 so it requests a redraw.
							if (apiVersion < 17) {
								try{
									if(isAirplaneModeOn(ClockService.this)){													
										mobileSignal = 0;
										lastSignalStrength = 150;
										if(telephonyManager != null && phoneStateListener != null){
											try{
												telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
											}catch(Exception e){
											}
										}
										telephonyManager = null;
										phoneStateListener = null;
									}
								}catch(Exception e){
								}
							} else {
								try{
									if(isAirplaneModeOn17(ClockService.this)){													
										mobileSignal = 0;
										lastSignalStrength = 150;
										if(telephonyManager != null && phoneStateListener != null){
											try{
												telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
											}catch(Exception e){
											}
										}
										telephonyManager = null;
										phoneStateListener = null;
									}
								}catch(Exception e){
								}
							}
						}else{
								if(telephonyManager != null && phoneStateListener != null){
									try{
										telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
									}catch(Exception e){
									}
								}
								telephonyManager = null;
								phoneStateListener = null;
						}
					}
					if(formatsPresent!=null){
						// Location is read for r and R. getLastBestLocation accepts readings from
						// the last minute within 24140 m; otherwise it starts a single request and
						// returns null, leaving the coordinates unchanged.
						if((formatsPresent[6] == true || formatsPresent[7] == true) && powerManager.isScreenOn() == true){
							if(locationManager == null){
								try{
									locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
								}catch(Exception e){
								}
							}				
							Location lastKnownLocation = null;
							try{
								lastKnownLocation = getLastBestLocation(ClockService.this, 24140, System.currentTimeMillis() - (1000*60));
							}catch(Exception e){
							}
							if(lastKnownLocation!=null){
								try{
									currLongitude = lastKnownLocation.getLongitude();
									currLatitude = lastKnownLocation.getLatitude();
								}catch(Exception e){
								}
							}
						}
					}
					if(formatsPresent!=null){
						// wiFiRegistered prevents a second registration of the receiver; the
						// current level is also read directly on every pass.
						if(formatsPresent[2] == true && powerManager.isScreenOn() == true){
							if(wiFiRegistered == false){
								wiFiRegistered = true;
								IntentFilter wiFiIntent = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
								wiFiIntent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
								registerReceiver(myRssiChangeReceiver, wiFiIntent);
							}

							try{            
								wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
								wifiInfo = wifiMgr.getConnectionInfo(); 
							}catch (java.lang.NullPointerException e){
							}
							if(wifiMgr!=null && wifiInfo != null){
								if (apiVersion >= 14) {
									wifiSignal = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), wifi_levels);
								}else{
									wifiSignal = getWifiSignalStrength(wifiInfo.getRssi());
								}	
							}
							wifiMgr = null;
							wifiInfo = null;
						}else{
							if(wiFiRegistered == true){
								wiFiRegistered = false;
								try{
									unregisterReceiver(myRssiChangeReceiver);
								}catch(Exception e){
								}
							}
							wifiMgr = null;
							wifiInfo = null;
						}
					}
					if(formatsPresent!=null){
						// The compass sensors for p and o are registered when the SensorManager is
						// first obtained and released together with it, so clearing mSensorManager
						// is what allows registration again later.
						if((formatsPresent[3] == true || formatsPresent[4] == true) && powerManager.isScreenOn() == true){
							if(mSensorManager == null){
								try{
									mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
									accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
									magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
								}catch(Exception e){
								}
								if(mSensorManager!=null){
									Sensor sensor = accelerometer;
									mSensorManager.registerListener(ClockService.this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
									sensor = magnetometer;
									mSensorManager.registerListener(ClockService.this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
								}
							}
						}else{
							if(mSensorManager != null){
								try{
									mSensorManager.unregisterListener(ClockService.this);
								}catch(Exception e){
								}
							}
							mSensorManager = null;
							accelerometer = null;
							magnetometer = null;
						}
					}
				}
				// sizeLayout is the 1 px wide, full-height probe window at the top right; its
				// height is compared with the real display height by the auto-hide rule. It is
				// added to the window manager further down, on the first pass.
				if(sizeLayout == null){
					sizeLayout = new LayoutListener(ClockService.this);
						statusBarParams = new LayoutParams(
							1, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_SYSTEM_ALERT,LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
						statusBarParams.gravity = Gravity.TOP|Gravity.RIGHT; 	
				}
				if(sizeLayout != null){
					displayHeightwithStatusBar = sizeLayout.getHeight();
				}
				if(windowManager!=null){
					dispLay = windowManager.getDefaultDisplay(); 
					if(dispLay!=null){
						// The display size comes from getRealSize on API 17 and later, getSize on
						// 13..16 and getWidth/getHeight before; only getRealSize includes system
						// decorations.
						if(apiVersion > 16){
							sizePoint = new Point();
							if(sizePoint!=null){
								dispLay.getRealSize(sizePoint); 
								displayWidthTotal = sizePoint.x;
								displayHeightTotal = sizePoint.y;
							}
						}else{
							if(apiVersion > 12 && apiVersion < 17){
								sizePoint = new Point();
								if(sizePoint!=null){
									dispLay.getSize(sizePoint); 
									displayWidthTotal = sizePoint.x;
									displayHeightTotal = sizePoint.y;
								}
							}else{
								displayWidthTotal = dispLay.getWidth();
								displayHeightTotal = dispLay.getHeight(); 
							}
						}
					}
				}
				// A square display counts as landscape.
				if(displayHeightTotal > displayWidthTotal){
					orientationPortraitCurrent = true;
				}else{
					orientationPortraitCurrent = false;
				}
				// Visibility rules: neverHide forces the clocks visible; otherwise a locked screen
				// without lock-screen clocks hides them; otherwise, with the screen on, the
				// rotation, touch, unlock, lock-screen and auto-hide rules run in turn, later ones
				// overriding earlier ones, and a set toggleTouched finally hides. Every field
				// change is mirrored to its column.
				if(!inSetup){
					if(neverHide){
						if(hideClock){
							hideClock = false;
							setBoolean(ClockService.this, "hideClock",false);
						}
					}else{
						if(!showClockOnLock && keyguardManager.inKeyguardRestrictedInputMode()){
							if (hideClock == false){
								setBoolean(ClockService.this, "hideClock",true);
							}
							if (screenIsLocked == false){
								setBoolean(ClockService.this, "screenIsLocked", true);
							}
							hideClock = true;
							screenIsLocked = true;
						}else{
							// an unlock that shows the clock skips the remaining visibility checks
							screenOnCheck:
							if(powerManager.isScreenOn() == true){
								if(hideClockonRotate){
									// A rotation while visible hides and marks the hide as
									// touch-made, so the touch rule below keeps it hidden;
									// orientationPortraitLast moves only when one of the two
									// rotation rules acts, or on a touch.
									if (orientationPortraitCurrent != orientationPortraitLast && hideClock == false){
										orientationPortraitLast = orientationPortraitCurrent;
										setBoolean(ClockService.this, "hideClock", true);
										setBoolean(ClockService.this, "hideClockTouched", true);
										hideClock = true;
										hideClockTouched = true;
										if (toggleTouched == false){
											setBoolean(ClockService.this, "toggleTouched",true);
										}
										toggleTouched = true;
									}
								}
								if(showClockonRotate){
									// A rotation while hidden shows the clocks again and clears
									// both touch flags; showClock makes the show path below rerun
									// setup.
									if (orientationPortraitCurrent != orientationPortraitLast && hideClock == true){
										orientationPortraitLast = orientationPortraitCurrent;
										setBoolean(ClockService.this, "hideClock", false);
										setBoolean(ClockService.this, "toggleTouched",false);
										setBoolean(ClockService.this, "hideClockTouched", false);
										hideClockTouched = false;
										toggleTouched = false;
										hideClock = false;
										showClock = true;
									}
								}
								// hideClockTouched, set by onTouch, keeps the clocks hidden until
								// a rotation or unlock rule clears it.
								if(hideClockTouch){
									if (hideClockTouched == false){
										if (hideClock == true){
											setBoolean(ClockService.this, "hideClock",false);
											showClock = true;
										}
										hideClock = false;	
									}else{
										if(hideClockTouched == true){
											if (hideClock == false){
												setBoolean(ClockService.this, "hideClock", true);
											}
											hideClock = true;
											if (toggleTouched == false){
												setBoolean(ClockService.this, "toggleTouched", true);
											}
											toggleTouched = true;
										}
									}
								}
								// The first screen-on pass after a lock clears screenIsLocked
								// once; with showClockonUnlock the clocks are shown and any toggle
								// is cleared.
								if(screenIsLocked == true){
									setBoolean(ClockService.this, "screenIsLocked",false);
									screenIsLocked = false;
									if(showClockonUnlock==true){
										setBoolean(ClockService.this, "toggleTouched",false);
										toggleTouched = false;
										setBoolean(ClockService.this, "hideClock",false);
										hideClock = false;
										showClock = true;
										break screenOnCheck;
									}
								}
								if(showClockOnLock && keyguardManager.inKeyguardRestrictedInputMode()){
									if(hideClock ==true){
										setBoolean(ClockService.this, "hideClock",false);
										showClock = true;
									}
									hideClock = false;
								}else{
									if(hideClockAuto==true){
										// The probe window being exactly as tall as the real
										// display is taken as the hide condition; any difference
										// shows the clocks.
										if(displayHeightTotal==displayHeightwithStatusBar){
											if (hideClock == false){
												setBoolean(ClockService.this, "hideClock",true);
											}
											hideClock = true;
										}else{
											if(hideClock ==true){
												setBoolean(ClockService.this, "hideClock",false);
												showClock = true;
											}
											hideClock = false;
										}
									}
								}
							}
							// A set toggleTouched hides the clocks whatever the rules above
							// decided.
							if(toggleTouched){
								if(hideClock == false){
									setBoolean(ClockService.this, "hideClock",true);	
								}
								hideClock = true;								
							}
							if(hideClock==false && toggleTouched){
								if (toggleTouched == true){
									setBoolean(ClockService.this, "toggleTouched",false);
								}
								toggleTouched = false;
							}
							// Once the clocks are visible, a pending touch-hide flag is cleared so
							// the next pass does not hide them again.
							if(hideClock==false && hideClockTouch){
								if (hideClockTouched == true){
									setBoolean(ClockService.this, "hideClockTouched", false);
								}
								hideClockTouched = false;
							}
						}
					}
					try{
						if(weatherDataPresent){
							// The weather alarm is rescheduled only when the refresh period
							// changes: first firing 1 s from now, then repeating, inexactly, every
							// weatherRefresh minutes; each reschedule also fetches at once.
							// Without weather tokens the alarm is cancelled.
							if(weatherRefreshLast !=weatherRefresh){
								if(wxUpdatependIntent == null){
									wxUpdateIntent = new Intent(ClockService.this, BcastReceiver.class);
									wxUpdateIntent.setAction("com.dortanex.timebar.updatewx");
									wxUpdatependIntent = PendingIntent.getBroadcast(ClockService.this, 850,
											wxUpdateIntent, 0);
								}
								gCal = new GregorianCalendar(Locale.US);
								alarmManager.cancel(wxUpdatependIntent);
								alarmManager.setInexactRepeating(AlarmManager.RTC,
										gCal.getTimeInMillis()+1000,
										weatherRefresh*60000L, wxUpdatependIntent);
								weatherRefreshLast = weatherRefresh;
								svcHandler.post(weatherUpdate);
							}
						}else{
							alarmManager.cancel(wxUpdatependIntent);	
						}
					}catch(Exception e){
					}
					// While hidden every data source is released and both alarm periods fall to
					// one hour.
					if(hideClock){
						deluxealarmUpdate = 3600000;
						alarmUpdate = 3600000;
						if(mSensorManager != null){
							try{
								mSensorManager.unregisterListener(ClockService.this);
							}catch(Exception e){
							}
						}
						mSensorManager = null;
						accelerometer = null;
						magnetometer = null;
						if(telephonyManager != null && phoneStateListener != null){
							try{
								telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
							}catch(Exception e){
							}
						}
						telephonyManager = null;
						phoneStateListener = null;
						if(wiFiRegistered == true){
							wiFiRegistered = false;
							try{
								unregisterReceiver(myRssiChangeReceiver);
							}catch(Exception e){
							}
						}
						wifiMgr = null;
						wifiInfo = null;
					}else{
						alarmUpdate = updateInterval;
						deluxealarmUpdate = userupdateInterval;
						if (updateInterval != updateIntervalset){
							updateIntervalset = 0;
						}
						if (userupdateInterval != deluxeupdateIntervalset){
							deluxeupdateIntervalset = 0;
						}
						// showClock, set by the rules above when the clocks become visible again,
						// triggers one full setup and a weather refresh 1 s later.
						if(showClock){
						showClock = false;
						if(setupClockRunnable != null){
							svcHandler.post(setupClockRunnable);
						}
						if(weatherUpdate != null && weatherDataPresent){
							svcHandler.postDelayed(weatherUpdate,1000);
						}
						}
					}
					// Aligns the next wake-up: below one minute it is 1 s ahead and the service
					// switches to one-second foreground ticks; below one hour it is the start of
					// the minute updateInterval/60000 ahead, e.g. 60000 at 12:34:27 gives
					// 12:35:00; otherwise it is the top of the hour updateInterval/3600000 ahead.
					// intparam4 mirrors the foreground choice.
					if(alarmManager != null && alarmsvcpendIntent != null){
						gCal = new GregorianCalendar(Locale.US);
						gCal.set(Calendar.MILLISECOND,0);
						if (updateInterval < 3600000){
							if (updateInterval < 60000){
								if(updateInterval < 1000){
									updateInterval = 1000;
								}
								foregroundNeeded = true;
								setBoolean(ClockService.this, "intparam4", true);
								gCal.add(Calendar.SECOND, 1);
							}else{
								gCal.add(Calendar.MINUTE, updateInterval/60000);
								foregroundNeeded = false;
								setBoolean(ClockService.this, "intparam4", false);
								gCal.set(Calendar.SECOND, 0);
							}
						}else{
							gCal.set(Calendar.SECOND, 0);
							gCal.set(Calendar.MINUTE, 0);
							gCal.add(Calendar.HOUR, updateInterval/3600000);
						}
						// In foreground mode no alarm is set and the handler tick at the end
						// drives redraws. Otherwise the old alarm is cancelled first; hidden
						// clocks get an inexact repeating alarm from a minute after the aligned
						// time, visible ones a repeating alarm before API 19 and an exact one-shot
						// from API 19, which is why each updateClock pass sets the next one.
						if(foregroundNeeded == false){
							try{
								alarmManager.cancel(alarmsvcpendIntent);
							}catch (Exception e){
							}		
							if (hideClock){
								alarmManager.setInexactRepeating(AlarmManager.RTC,
										gCal.getTimeInMillis()+60000,
										alarmUpdate, alarmsvcpendIntent);		
							}else{
								if (apiVersion < 19){
									alarmManager.setRepeating(AlarmManager.RTC,
											gCal.getTimeInMillis(),
											alarmUpdate, alarmsvcpendIntent);
								}else{
									alarmManager.setExact(AlarmManager.RTC, gCal.getTimeInMillis(), alarmsvcpendIntent);
								}

							}
						}
						updateIntervalset = alarmUpdate;
					}
				}
			// Drawing needs all four layouts; if any is absent a setup is retried after 1 s.
			if(clockLayout[0]!=null && clockLayout[1]!=null && clockLayout[2] !=null && clockLayout[3]!=null){
				// paused hides the clocks without changing the stored hide state.
				if(!hideClock && paused == false){
					clockLayout[0].setVisibility(View.VISIBLE);
					clockLayout[1].setVisibility(View.VISIBLE);
					clockLayout[2].setVisibility(View.VISIBLE); 
					clockLayout[3].setVisibility(View.VISIBLE); 
				if(!inSetup){
					// A null receiver returns the sticky battery intent at once. Example: level 50
					// and scale 100 give (int)(0.5*100) = 50.
					batFilter = new IntentFilter();
					batFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
					batFilter.addAction(Intent.ACTION_BATTERY_LOW);
					batFilter.addAction(Intent.ACTION_BATTERY_OKAY);
					batFilter.addAction(Intent.ACTION_POWER_CONNECTED);
					batFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
					if(batFilter!=null){
					batteryStatus = registerReceiver(null, batFilter);
					if(BatteryManager.EXTRA_LEVEL!=null && BatteryManager.EXTRA_SCALE!=null && BatteryManager.EXTRA_PLUGGED!=null){
							try{
								int level = batteryStatus.getIntExtra(
										BatteryManager.EXTRA_LEVEL, -1);
								int scale = batteryStatus.getIntExtra(
										BatteryManager.EXTRA_SCALE, -1);
								batterypercent = (int) ((float) level / (float) scale * 100f);
							}catch(Exception e){
							}
						}
					}
					try {			
						// If this file exists, the last numeric line read replaces the percent
						// where it is one: most devices give the charge there in uAh instead.
						File myFile = new File("/sys/class/power_supply/battery/charge_counter");
						if (myFile.exists()) 
						{
							BufferedReader br = new BufferedReader(new FileReader(myFile));
							while (true)
							{
								String line = br.readLine();
								if (line == null)
								{
									break;
								}
								line = line.trim();
								try
								{
									int chargeCounter = Integer.parseInt(line);
									if (chargeCounter <= 100) batterypercent = chargeCounter;
								}
								catch (java.lang.NumberFormatException numberFormatException)
								{
								}
								catch (IllegalFormatException e)
								{
								}
							}
							br.close();
						}
					} 
					catch (IOException e1)
					{
					}
					if(batterypercent>100){
						batterypercent = 100;
					}
					// Repeats setup's hour-based width choice on every draw; entering a wide hour
					// or returning to the normal width sets clockChangedWidth, e.g. at 10:00 a
					// clock with widths 60 and 72 moves to 72 and is rebuilt 100 ms later.
					for(int i = 0; i < clocktotalWidth.length;i++){
						clocktotalWidth[i] = clocktotalWidthOne[i];
						GregorianCalendar gCalwide = new GregorianCalendar(Locale.US);
						for(int hour:wideHours){
							if(gCalwide.get(GregorianCalendar.HOUR_OF_DAY)==hour){
								clocktotalWidth[i] = clocktotalWidthNoon[i];
								if(clockWidthLast[i]!=clocktotalWidth[i]){
									clockWidthLast[i] = clocktotalWidth[i];
									clockChangedWidth[i] = true;
								}
							}
						}
						if(clockChangedWidth[i] == false){
							if(clockWidthLast[i]!=clocktotalWidthOne[i] && clocktotalWidth[i]!=clocktotalWidthNoon[i]){
								clockChangedWidth[i] = true;
								clockWidthLast[i] = clocktotalWidthOne[i];
							}
						}
						if(clockChangedWidth[i]){
							// the layouts are rebuilt only when no clock is being set up
							boolean setupShowing = false;
							for(int b = 0;b<clockSetupBG.length;b++){
								if(clockSetupBG[b] == 1){
									setupShowing = true;
									break;
								}
							}
							if(!setupShowing){
								clockChangedWidth[i] = false;
								if(!(showClockOnLock && keyguardManager.inKeyguardRestrictedInputMode())){
									svcHandler.removeCallbacks(setupClockRunnable);
									if(setupClockRunnable != null){
										svcHandler.postDelayed(setupClockRunnable, 100);
									}
								}
							}
						}
					}
					// One timestamp for all lines, so the four clocks agree.
					now = new Date();
					for(int c = 0;c<clockFormatVisible.length;c++){

						for(int d = 0;d<clockFormatVisible[c].length;d++){
							if(clockFormatVisible[c][d]){
								// Stays the word_error text when the line has no formatter or
								// formatting fails.
								String clockTimeSDFstr = getResources()
												.getString(R.string.word_error);
								if(clockSDF[c][d]!=null){
									try{
										clockTimeSDFstr = clockSDF[c][d].format(now);
									}catch (Exception e){
									}
									String replaceString = "";
									// Each recorded count N becomes a zero-padded width, or a
									// decimal count for r and R: token '3b' with battery 87 gives
									// 087, token '2r' with latitude 12.3456 gives 12.35. The month
									// number comes from the shared static gCal as last set.
									for(int i=0;i<specialCharCntarr[c][d].length;i++){
										if(specialCharCntarr[c][d][i]>0){
											switch(i){
												case 0:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",batterypercent);
													break;
												case 1:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",mobileSignal);
													break;
												case 2:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",wifiSignal);
													break;
												case 3:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",(int)compassHeading);
													break;
												case 4:
													replaceString = compassHeadingStr;
													break;
												case 5:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",gCal.get(Calendar.MONTH)+1);
													break;
												case 6:
													replaceString = String.format("%."+String.valueOf(specialCharCntarr[c][d][i])+"f",currLatitude);
													break;
												case 7:
													replaceString = String.format("%."+String.valueOf(specialCharCntarr[c][d][i])+"f",currLongitude);
													break;
												case 8:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",getWeekNumber(ClockService.this));
													break;
											}
											try{
												clockTimeSDFstr = clockTimeSDFstr.replace(String.valueOf(specialCharCntarr[c][d][i])+String.valueOf(specialCharsarr.get(i)), replaceString);
											}catch(NullPointerException e){
											}
										}
									}
								}
								// Weather slots u(1)..u(6) are replaced with each slot's current
								// condition text.
								if(weatherDataPresent){
									for(int b = 0;b<numberOfWXitems;b++){
										if(clockTimeSDFstr.contains("u("+String.valueOf(b+1)+")")){
											try{
												clockTimeSDFstr = clockTimeSDFstr.replace("u("+String.valueOf(b+1)+")", lastWeatherConditionarr[b]);
											}catch(NullPointerException e){
											}
										}
									}
								}
								// Markers are matched again in the formatted text; e.g. with local
								// time UTC+2 at 14:30, t(5) becomes 5 (17:30 in 12-hour form) and
								// T(5) becomes 17.
								if(offsetPresent){
									try{
										Pattern pattern = Pattern.compile("(?:[tT]\\()([-]?[0-9]+)(?:\\))");
										Matcher matcher = pattern.matcher(clockTimeSDFstr);
										while (matcher.find()) {
											String offset = matcher.group();
											offset = offset.replace("t(", "");
											offset = offset.replace("T(", "");
											offset = offset.replace(")", "");
											int offseti = Integer.parseInt(offset);
											clockTimeSDFstr = clockTimeSDFstr.replace("t("+offset+")", getGMToffset(offseti,0));
											clockTimeSDFstr = clockTimeSDFstr.replace("T("+offset+")", getGMToffset(offseti,1));
										}
									}catch(NumberFormatException e){
									}
								}
								// Runs of x and X become month names shaped by their length and
								// case, then the marker characters from quoted text are turned
								// back into x and X.
								if(monthPresent){
									try{
										Pattern pattern = Pattern.compile("([xX]+)");
										Matcher matcher = pattern.matcher(clockTimeSDFstr);
										while (matcher.find()) {
											String offset = matcher.group();
											clockTimeSDFstr = clockTimeSDFstr.replace(offset,getMonthName(ClockService.this,gCal.get(Calendar.MONTH),offset));
										}
									}catch(Exception e){
									}
									clockTimeSDFstr = clockTimeSDFstr.replace("<","x").replace(">","X");
								}
								if(dayPresent){
									try{
										Pattern pattern = Pattern.compile("([qQ]+)");
										Matcher matcher = pattern.matcher(clockTimeSDFstr);
										while (matcher.find()) {
											String offset = matcher.group();
											clockTimeSDFstr = clockTimeSDFstr.replace(offset,getDayName(ClockService.this,gCal.get(Calendar.DAY_OF_WEEK),offset));
										}
									}catch(Exception e){		
									}
									clockTimeSDFstr = clockTimeSDFstr.replace("{","q").replace("}","Q");
								}
								// Removes every single quote left by the placeholder rewriting.
								clockTimeSDFstr = clockTimeSDFstr.replace("'", "");
								// The length recorded here drives getImage's matched sizing on
								// this and later draws.
								matchSizeLength[c][d] = clockTimeSDFstr.length();
								switch(d){
								case 0:
									if(clockTopIV[c]!=null && clockBitmap[c][d]!=null){
										// getImage redraws into the line's cached bitmap and
										// returns that same bitmap.
										clockTopIV[c].setImageBitmap(getImage(ClockService.this, doNotStretch[c],matchSize[c],c,d,clockElementGravityStartPoint[c],clockSingleLine[c],clocktotalWidth[c],statusBarHeight[c],clockTimeSDFstr));
									}
									break;
								case 1:
									if(clockBtmIV[c]!=null && clockBitmap[c][d]!=null){
										clockBtmIV[c].setImageBitmap(getImage(ClockService.this,doNotStretch[c],matchSize[c],c,d,clockElementGravityStartPoint[c],clockSingleLine[c],clocktotalWidth[c],statusBarHeight[c],clockTimeSDFstr));
									}
									break;
								}
							}
						}
					}
				}
				}else{  
					clockLayout[0].setVisibility(View.GONE);
					clockLayout[1].setVisibility(View.GONE);
					clockLayout[2].setVisibility(View.GONE); 
					clockLayout[3].setVisibility(View.GONE); 
				}
			}else{
				if(setupClockRunnable!=null){
					svcHandler.postDelayed(setupClockRunnable,1000);
				}
			}
		// First pass: fetch the WindowManager, add the probe window and attach every layout; later
		// passes only push the current window parameters, such as the ones setup just built, to
		// the existing windows.
		if(windowManager==null){
			try{
				windowManager =  (WindowManager) getSystemService(WINDOW_SERVICE);
			}catch(Exception e){
			}
			try{
				windowManager.removeView(sizeLayout);
			}catch(Exception e){
			}
			try{
				windowManager.addView(sizeLayout, statusBarParams);
			}catch(Exception e){
			}
			// Views are re-added to their layouts before the windows, with hidden lines GONE.
			for(int i = 0;i<numberOfClocks;i++){
				if (clockLayout[i] != null){
					clockLayout[i].removeAllViewsInLayout(); 
					clockLayout[i].addView(clockTopIV[i], timeElementParams[i]);
					clockLayout[i].addView(clockBtmIV[i], timeElementParams[i]);
					if(!clockFormatVisible[i][0]){
						clockTopIV[i].setVisibility(View.GONE);	
					}
					if(!clockFormatVisible[i][1]){
						clockBtmIV[i].setVisibility(View.GONE);	
					}	
				}
				try{
					windowManager.removeView(clockLayout[i]);
				}catch(Exception e){
				}
				try{
					windowManager.addView(clockLayout[i], clockParams[i]);
				}catch(Exception e){
				}
			}	
	}else{
		for(int i = 0;i<numberOfClocks;i++){
			try{
				windowManager.updateViewLayout(clockLayout[i], clockParams[i]);
			}catch(Exception e){
			}
			if(hideClockTouch){
				try{
					windowManager.updateViewLayout(clockTouchLayout[i], clockTouchParams[i]);
				}catch(Exception e){
				}
			}
		}
	}
			// Built once: a tap on this notification broadcasts the showclock action. It is posted
			// as id 123 while the clocks are hidden and removed when they are shown.
			if(notBuilder == null){
				notBuilder = new NotificationCompat.Builder(
						ClockService.this).setSmallIcon(R.drawable.ic_launcher).setWhen(0)
						.setAutoCancel(true).setContentTitle(getResources().getString(R.string.show_notification))
						.setContentText(getResources().getString(R.string.show_notification1));
				notIntent = new Intent(ClockService.this, BcastReceiver.class);
				notIntent.setAction("com.dortanex.timebar.showclock");
				notContentIntent = PendingIntent.getBroadcast(ClockService.this, 258436, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			    notBuilder.setContentIntent(notContentIntent);
				notManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}
			if(showClockNotification == true && hideClock == true && notBuilder != null && notManager!=null){
				notManager.notify(123, notBuilder.build());
			}
			if(showClockNotification == true && hideClock == false && notManager!=null){
				notManager.cancel(123);
			}
			if(ClockService.bootedUp == true){
				ClockService.bootedUp = false;
				if (updateClock != null){
					svcHandler.postDelayed(updateClock,2000);
				}
				if (updateClock != null){
					svcHandler.postDelayed(updateClock,4000);
				}
				if (updateClock != null){
					svcHandler.postDelayed(updateClock,8000);
				}
			}
			// One-second mode: the service runs in the foreground with notification 13374, whose
			// tap opens this app's system settings page, and queues the next updateClock for the
			// next whole second of uptime, e.g. uptime 12345678 gives 12345000 + 1000 = 12346000.
			// Leaving this mode stops the foreground state and removes that notification.
			if(foregroundNeeded){

				final String packageName = "com.dortanex.timebar";
				Intent notificationIntent;
				try{
					notificationIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					notificationIntent.setData(Uri.parse("package:" + packageName));
				}catch(ActivityNotFoundException e){
					notificationIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				}
				PendingIntent pendingIntent = PendingIntent.getActivity(ClockService.this, 0, notificationIntent, 0); // opens the app's settings page on notify select
					Notification notification = new NotificationCompat.Builder(ClockService.this)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle("Tap here to open TimeBar app settings")
							.setContentText("Then, turn off TimeBar App notifications")
							.setStyle(new NotificationCompat.BigTextStyle().bigText("Then, turn off TimeBar App notifications"))
							.setContentIntent(pendingIntent)
							.build();
				startForeground(13374, notification);
				// While intparam5 is not set, each one-second pass on API 27 and later broadcasts
				// disableoreonotif.
				if((apiVersion > 26) && (!(getBoolean(ClockService.this,"intparam5",false)))){
					sendBroadcast(new Intent("com.dortanex.timebar.disableoreonotif"));
				}
				long updateTickWith = Math.round(SystemClock.uptimeMillis()/1000)*1000;
				long systemTime = (updateTickWith+1000);
				if(updateClock != null){
					svcHandler.postAtTime(updateClock,systemTime);
				}
			}else{
				ClockService.this.stopForeground(true);
			}
			// Sent on every updateClock pass on API 26 and later until intparam9 is set.
			if((apiVersion > 25) && (!(getBoolean(ClockService.this,"intparam9",false)))){
				sendBroadcast(new Intent("com.dortanex.timebar.disableoreonotif"));
			}
		  } 
		};
		// Queued rather than run inline, so the first setup executes after onCreate has returned.
		svcHandler.post(setupClockRunnable);
	}

	/**
	 * Combines the smoothed accelerometer and magnetometer vectors into an azimuth and stores it
	 * as whole degrees in compassHeading and as one or two localized compass letters in
	 * compassHeadingStr, for the p and o placeholders.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) 
	{				
	    synchronized (this) 
	    {
	    	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)	        
	    	{	    
	    		// The first reading of each sensor becomes the smoothed value directly; cloning
	    		// keeps the event's array, which the framework may reuse, out of the shared state.
	    		accel = lowPass(event.values.clone(), accel);
	        } 
	    	
	        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
	        {
	        	geomagnetic = lowPass(event.values.clone(), geomagnetic);
	        }

	        if (accel != null && geomagnetic != null) 
	        {	            
	            boolean success = SensorManager.getRotationMatrix(rotation, inclination, accel, geomagnetic); 
	            SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, rotation);
	            
	            if(success) 
	            {
	            	SensorManager.getOrientation(rotation,orientation);
	                // Radians to degrees, truncated, then shifted into 0..359: -0.5 rad gives
	                // -28.6, then -28, then 332, which falls between 292.5 and 337.5 and shows the
	                // north and west letters.
	                float heading = (float)((orientation[0]*360)/(2*Math.PI));
	                heading = (int)(heading);
	                if(heading < 0)
	                	heading = heading+360;
	                compassHeading = heading;
	                try
	                {
	                		// Eight 45-degree sectors centred on the compass points; each letter
	                		// is the first character of the localized direction word.
	                		if(((360) >= compassHeading && compassHeading >= (337.5)) || ((0) <= compassHeading && compassHeading <= (22.5)))
					    	compassHeadingStr = getResources().getString(R.string.word_north).substring(0, 1);

					    else if(compassHeading > (22.5) && compassHeading < (67.5))
					    	compassHeadingStr = getResources().getString(R.string.word_north).substring(0, 1)+getResources().getString(R.string.word_east).substring(0, 1);

					    else if((67.5) <= compassHeading && compassHeading <= (112.5))
					    	compassHeadingStr = getResources().getString(R.string.word_east).substring(0, 1);

					    else if(compassHeading > (112.5) && compassHeading < (157.5))
					    	compassHeadingStr = getResources().getString(R.string.word_south).substring(0, 1)+getResources().getString(R.string.word_east).substring(0, 1);

					    else if((157.5) <= compassHeading && compassHeading <= (202.5))
					    	compassHeadingStr = getResources().getString(R.string.word_south).substring(0, 1);

					    else if(compassHeading > (202.5) && compassHeading < (247.5))
					    	compassHeadingStr = getResources().getString(R.string.word_south).substring(0, 1)+getResources().getString(R.string.word_west).substring(0, 1);

					    else if((247.5) <= compassHeading && compassHeading <= (292.5))
					    	compassHeadingStr = getResources().getString(R.string.word_west).substring(0, 1);

					    else if(compassHeading > (292.5) && compassHeading < (337.5))
					    	compassHeadingStr = getResources().getString(R.string.word_north).substring(0, 1)+getResources().getString(R.string.word_west).substring(0, 1);

					    else
					    	compassHeadingStr = "?";
	                }catch (NullPointerException e){}
	                catch (IndexOutOfBoundsException e){}	
	            }
	        }  
	    } 
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{		
	}		
	
	/**
	 * Exponential smoothing in place: each output value moves ALPHA of the way toward its input; a
	 * null output adopts the input array itself, which then becomes the smoothed state.
	 */
	protected float[] lowPass( float[] input, float[] output )
	{
	    if ( output == null ) return input;
	     
	    for ( int i=0; i<input.length; i++ ) 
	    {
	        output[i] = output[i] + ALPHA * (input[i] - output[i]);
	    }
	    return output;
	}
	
	/**
	 * Taps on the touch windows: on finger up with touch-hide enabled it records the hide in
	 * memory and in the table, syncs orientationPortraitLast so the rotation rules do not undo it
	 * at once, and redraws, which hides the clocks. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View hideBanner, MotionEvent event) 
	{		
		int action = event.getAction();
		if(action == MotionEvent.ACTION_UP)
		{
			if(hideClockTouch)
			{				
				hideClockTouched = true;
				ClockService.setBoolean(this, "hideClockTouched", hideClockTouched);
				orientationPortraitLast = orientationPortraitCurrent;
				svcHandler.post(updateClock);
			}
		}
		return false;
	}			
	/**
	 * Converts the current local time to GMT by subtracting the zone's raw and daylight offset,
	 * shifts it by off hours and returns the hour as text: clockFormat 0 gives Calendar.HOUR
	 * (0..11, so 12 o'clock shows 0), anything else HOUR_OF_DAY. Example: UTC+5:30 at 09:10 gives
	 * 03:40 GMT, and off 2 returns 5.
	 */
	public static String getGMToffset(int off, int clockFormat)
	{
		GregorianCalendar gCal = new GregorianCalendar(Locale.US);
		TimeZone timeZone = gCal.getTimeZone();
	    int offset = timeZone.getRawOffset();

	    if (timeZone.inDaylightTime(new Date())) 
	        offset = offset + timeZone.getDSTSavings();
	
	    // For negative zones both parts are negative, e.g. -3:30 gives -3 hours and -30 minutes,
	    // so the subtraction still lands on GMT.
	    int offsetHrs = offset / 1000 / 60 / 60;
	    int offsetMins = offset / 1000 / 60 % 60;
	
	    //GMT offset hours
	    gCal.add(Calendar.HOUR_OF_DAY, -(offsetHrs));
	    gCal.add(Calendar.MINUTE, -(offsetMins));		
	    //GMT hours
	    String gmtTimeHours;
	    if(clockFormat == 0)
	    {
	    	if(off == 0)
	    		gmtTimeHours = String.valueOf(gCal.get(Calendar.HOUR));
	    	else
	    	{
	    		gCal.add(Calendar.HOUR_OF_DAY, off);
	    		gmtTimeHours = String.valueOf(gCal.get(Calendar.HOUR));
	    	}
	    }
	    else
	    {
	    	if(off == 0)
	    		gmtTimeHours = String.valueOf(gCal.get(Calendar.HOUR_OF_DAY));
	    	else
	    	{
	    		gCal.add(Calendar.HOUR_OF_DAY, off);
	    		gmtTimeHours = String.valueOf(gCal.get(Calendar.HOUR_OF_DAY));
	    	}
	    }
	    return gmtTimeHours;
	}
	
	/**
	 * Week of year under ISO-style rules, with weeks starting Monday and at least four days in the
	 * first week, so the first days of January can fall in week 52 or 53. The locale comes from
	 * langSelection, and any exception returns 1.
	 */
	public static int getWeekNumber(Context thisContext)
	{
		int weeknumber = 1;		
		try
		{
			int langPref = getPrefInt(thisContext, "langSelection", 0);
			Locale loca = null;
			switch (langPref) 
			{
			case 0:
				loca = new Locale("en");
				break;
			case 1:
				loca = new Locale("de");			
				break;
			case 2:
				loca = new Locale("es");			
				break;
			case 3:
				loca = new Locale("fr");			
				break;
			case 4:
				loca = new Locale("is");			
				break;
			case 5:
				loca = new Locale("it");			
				break;
			case 6:
				loca = new Locale("nl");			
				break;
			case 7:
				loca = new Locale("no");			
				break;
			case 8:
				loca = new Locale("pt");			
				break;
			case 9:
				loca = new Locale("sv");			
				break;
			case 10:
				loca = new Locale("cs");			
				break;
			default:
				break;
			}
			Calendar gal = Calendar.getInstance(loca);
			gal.setMinimalDaysInFirstWeek(4); 
			gal.setFirstDayOfWeek(Calendar.MONDAY);
			gal.set(gal.get(Calendar.YEAR), gal.get(Calendar.MONTH), gal.get(Calendar.DAY_OF_MONTH));
			weeknumber = gal.get(Calendar.WEEK_OF_YEAR);
		}catch(Exception e){}	
		return weeknumber;
	}
	
	private static boolean isAirplaneModeOn(Context context) 
	{		
	    return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	}
	
	/**
	 * From API 17 the airplane-mode setting lives in Settings.Global.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	private static boolean isAirplaneModeOn17(Context context) 
	{
	    return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;   
	}
		
	/**
	 * Builds a localized day name from resource word_dN (N as Calendar.DAY_OF_WEEK, 1 for Sunday),
	 * shaped by the spec string: up to three letters take that many characters, four or more take
	 * the whole name. Each character's case follows the spec letter at the same position, and from
	 * the fourth on follows the spec's fourth letter. With Monday: 'Qqq' gives Mon, 'QQQQ' gives
	 * MONDAY, 'Qqqq' gives Monday.
	 */
	static final String getDayName(Context context, int daynum, String daySpecString)
	{
		// Applies the chosen language first, so the resource lookup returns names in it.
		setupLang(context);
		String day = context.getResources().getString(context.getResources().getIdentifier("word_d"+String.valueOf(daynum), "string", "com.dortanex.timebar"));
		
		String fullDay = day;
		String daySpec = daySpecString;
		int fullLen = daySpecString.length();
		int daySpecLen = daySpecString.length();
		if(daySpecLen > 3)
			fullLen = fullDay.length();
		String stringToreturn = day.substring(0, fullLen);
		stringBuilder = new StringBuilder();
		for(int i=0;i<fullLen;i++)
		{
			char b = stringToreturn.charAt(i);
			if(i < 3)
			{
				char c = daySpec.charAt(i);
				if(Character.isUpperCase(c))
					stringBuilder.append(Character.toUpperCase(b));
				else
					stringBuilder.append(Character.toLowerCase(b));
			}
			else
			{
				char c = daySpec.charAt(3);
				if(Character.isUpperCase(c))
					stringBuilder.append(Character.toUpperCase(b));
				else
					stringBuilder.append(Character.toLowerCase(b));
			}				
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Same shaping as getDayName for resource word_mN, where N is Calendar.MONTH and 0 is January:
	 * 'Xxx' gives Jan and 'XXXX' gives JANUARY.
	 */
	static final String getMonthName(Context context, int monthnum, String monthSpecString)
	{
		setupLang(context);
		String month = context.getResources().getString(context.getResources().getIdentifier("word_m"+String.valueOf(monthnum), "string", "com.dortanex.timebar"));

		String fullMonth = month;
		String monthSpec = monthSpecString;
		int fullLen = monthSpecString.length();
		int monthSpecLen = monthSpecString.length();
		if(monthSpecLen > 3)		
			fullLen = fullMonth.length();
		String stringToreturn = month.substring(0, fullLen);
		stringBuilder = new StringBuilder();
		for(int i=0;i<fullLen;i++)
		{
			char b = stringToreturn.charAt(i);
			if(i < 3)
			{
				char c = monthSpec.charAt(i);
				if(Character.isUpperCase(c))
					stringBuilder.append(Character.toUpperCase(b));
				else
					stringBuilder.append(Character.toLowerCase(b));
			}
			else
			{
				char c = monthSpec.charAt(3);
				if(Character.isUpperCase(c))
					stringBuilder.append(Character.toUpperCase(b));
				else
					stringBuilder.append(Character.toLowerCase(b));
			}		
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Maps the stored 0..5 (left, centre, right along the top, then along the bottom) onto Gravity
	 * flags in place. Values outside 0..5, including already mapped flags such as LEFT|TOP = 51,
	 * pass through unchanged, so a second call leaves the result as it is.
	 */
	@SuppressLint("RtlHardcoded")
	static final void getGravity(int c)
	{
		int align = layoutGravity[c];
		switch (layoutGravity[c]) 
		{
		case 0:
			align = Gravity.LEFT | Gravity.TOP;
			break;
		case 1:
			align = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			break;
		case 2:
			align = Gravity.RIGHT | Gravity.TOP;
			break;
		case 3:
			align = Gravity.LEFT | Gravity.BOTTOM;		
			break;
		case 4:
			align = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			break;
		case 5:
			align = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		default:
			break;
		}
		layoutGravity[c] = align;			
	}
	/**
	 * Sizes the paint so a '0' fills statusBarHeight*clockVertScale, then measures the ten digits
	 * and stores the index of the widest, the first one on ties. Example: height 37 at scale 0.84
	 * is a 31.08 px target; if '0' is 22 px tall at size 30, the paint size becomes about 42.4.
	 */
	static final void getWidestInteger(int c)
	{
		Paint p = new Paint();
		
		if(typefaceNumber[c] >= 0)
			p.setTypeface(clockTypeFace[c]);
		else
		if (apiVersion < 11)
			p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setTextSize(targetTextSize);    
		p.setTextAlign(clockElementGravity[c]);
		p.setAntiAlias(true);
	    p.setColor(clockColor[c]);
	    p.setTextScaleX(1);
	    
	    Rect bounds = new Rect();
	    p.getTextBounds("0", 0, 1, bounds);
	    text_h = 0;
		text_h = bounds.bottom - bounds.top;

		target = (statusBarHeight[c] * clockVertScale[c]);  	
		size = target / text_h * targetTextSize;
		
		p.setTextSize(size);
		p.setTextScaleX(1);
		
		int width = 0;
		ArrayList<Integer> digitWidths = new ArrayList<Integer>();
		for(int i=0;i<10;i++)
		{						
			Rect bounds1 = new Rect();
			p.getTextBounds(String.valueOf(i), 0, 1, bounds1);
			width = bounds1.right - bounds1.left;
			digitWidths.add(width);
		}
		widestInteger[c] = String.valueOf(digitWidths.indexOf(Collections.max(digitWidths)));
		for(int i=0;i<digitWidths.size();i++)
			digitWidths.remove(i);		
	}
	
	/**
	 * Draws one line of text into that line's cached bitmap and returns it. The text size makes
	 * the measured string fill layoutHeight*clockVertScale in height; the horizontal scale then
	 * stretches or squeezes it to layoutWidth, adds hOffset, and shrinks in 0.01 steps until it is
	 * narrower than the clock or reaches 0.3. In matched two-line mode the longer line fixes size
	 * and scale for both.
	 */
	static final Bitmap getImage(Context context, boolean stretchOrNot, boolean matchFontSize, int clocknumber, int element, int offsetStart, boolean single, int layoutWidth, int layoutHeight, String stringToDraw)
	{
		stringLength = "";
		
		stringLength = stringToDraw;
		
		if(layoutWidth <= 0)
			layoutWidth = 50;
		if(layoutHeight <= 0)
			layoutHeight = 38;
		
		if(stringLength.length() == 0)
			stringLength = " ";
		
		if(stringToDraw.length() == 0)
			stringToDraw = " ";
			
		// Measuring a run of the widest digit as long as the last drawn text keeps the size from
		// jumping as digits change, e.g. length 5 with widest digit 0 measures '00000'.
		if(matchFontSize)
		{
			stringBuilder = new StringBuilder();
			for(int i=0;i<matchSizeLength[clocknumber][element];i++)
				stringBuilder.append(widestInteger[clocknumber]);
			stringLength = stringBuilder.toString();
		}			
		
		// Two-line clocks draw into half-height bitmaps.
		if(!clockSingleLine[clocknumber])
			layoutHeight= layoutHeight / 2;
		
		// Clears the previous draw's pixels before drawing.
		clockCanvas[clocknumber][element].drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); 
		       
	    Paint p = new Paint();		
	    
		if(typefaceNumber[clocknumber] >= 0)
			p.setTypeface(clockTypeFace[clocknumber]);
		else
			p.setTypeface(Typeface.DEFAULT_BOLD);
		
		p.setTextSize(targetTextSize);    
		p.setTextAlign(clockElementGravity[clocknumber]);
		p.setAntiAlias(true);
	    p.setColor(clockColor[clocknumber]);           
	    p.setTextScaleX(1);
	    
	    Rect bounds = new Rect();
	    p.getTextBounds(stringLength, 0, stringLength.length(), bounds);
	    text_h = 0;
	    // Two-line text whose glyphs reach below the baseline is sized on its part above the
	    // baseline (-top), so descenders do not shrink the line.
	    if(single)
			text_h = bounds.bottom - bounds.top;
		else
		{
			if(bounds.bottom > 0)
			{
				text_h = -bounds.top;
			}
		else
			text_h = bounds.bottom - bounds.top;	    	
		}
		
	    target = layoutHeight * clockVertScale[clocknumber];	    
		size = target / text_h * targetTextSize;
		p.setTextSize(size);
			    
	    if(!single)
	    {
		    if(matchFontSize)
		    {
		    	if(matchSizeLength[clocknumber][0] > matchSizeLength[clocknumber][1])
		    	{
		    		if(element == 0)
		    			sizeMatch[clocknumber] = size;
		    	}
		    	else
		    	{
		    		if(element == 1)
		    			sizeMatch[clocknumber] = size;
		    	}
		    	p.setTextSize(sizeMatch[clocknumber]);
		    }
	    }	    
	    p.setTextScaleX(1);
	    Rect bounds1 = new Rect();
	    p.getTextBounds(stringLength, 0, stringLength.length(), bounds1);
		textw = bounds1.right - bounds1.left;
	    // E.g. a 100 px layout and 80 px text give 1.25; with doNotStretch it is capped to 1.0,
	    // and an hOffset of 0.2 then makes 1.2.
	    xscale = (float)layoutWidth / textw;	
	    if(xscale > 1 && stretchOrNot)
	    	xscale = 1;
	    xscale = xscale + hOffset[clocknumber];
	    
	    if(!single)
	    {
		    if(matchFontSize)
		    {
		    	if(matchSizeLength[clocknumber][0] > matchSizeLength[clocknumber][1])
		    	{
		    		if(element == 1)
		    			xscale = xscaleMatch[clocknumber];
		    	}
		    	else
		    	{
		    		if(element == 0)
		    			xscale = xscaleMatch[clocknumber];
		    	}
		    }
	    }
	    
	    p.setTextScaleX(xscale);
	    
	    Rect bounds2 = new Rect();
	    p.getTextBounds(stringLength, 0, stringLength.length(), bounds2);
		textw = bounds2.right - bounds2.left;
		// Shrinks until the measured text is narrower than the clock's full width, measuring
		// before each step, and stops at 0.3 even if the text still does not fit.
		while(textw >= clocktotalWidth[clocknumber])
	    {
			Rect bounds3 = new Rect();
		    p.getTextBounds(stringLength, 0, stringLength.length(), bounds3);
			textw = bounds3.right - bounds3.left;
	    	xscale = xscale - 0.01f;
	    	p.setTextScaleX(xscale);
	    	
	    	if(xscale < 0.3f)
	    		break;
	    }
		
		// Writes a corrected hOffset back when fitting cut into a positive offset, e.g. a final
		// scale of 1.2 stores about (int)(0.2*25)-1 = 4, and pins a negative offset at -17 (-0.68)
		// when the scale fell to its floor.
		if(hOffset[clocknumber] != 0)
		{
			if(xscale > 1 && hOffset[clocknumber] > 0 && hOffset[clocknumber]+1 > xscale)
				ClockService.setInt(context, ClockService.clockVerb+String.valueOf(clocknumber)+"hOffset", (int)((xscale-1)*25)-1);
			if(xscale < (0.33f) && hOffset[clocknumber] < 0 &&  hOffset[clocknumber]+1 < 0.3f)
				ClockService.setInt(context, ClockService.clockVerb+String.valueOf(clocknumber)+"hOffset", -17);
		}
		
		// In two-line matched mode the element with the larger matchSizeLength records its final
		// scale, and the other element reuses it above. If the scale changes, a redraw is
		// posted so the other element picks up the new value instead of keeping the old one. When
		// both lengths are equal, element 1 leads.
		if(!single)
	    {
			if(matchFontSize)
			{
				if(matchSizeLength[clocknumber][0] > matchSizeLength[clocknumber][1])
				{
					if(element == 0)
					{
						if(xscaleMatch[clocknumber] != xscale)
						{
							svcHandler.post(updateClock);
						}
						xscaleMatch[clocknumber] = xscale;
					}
				}
				else
				{
					if(element == 1)
					{
						if(xscaleMatch[clocknumber] != xscale)
						{
							svcHandler.post(updateClock);
						}
						xscaleMatch[clocknumber] = xscale;
					}
				}
			}		
	    }
		
		// Vertical placement: single lines are centred, two-line text shorter than 70% of its half
		// gets a quarter of the spare space below it, and taller text has its baseline 1 px above
		// the bottom.
		bounds = new Rect();
		p.getTextBounds(stringLength, 0, stringLength.length(), bounds); //to find the text height
		texth = bounds.bottom - bounds.top;
		mTextBaseline = 0;
		if(single)
			mTextBaseline = bounds.bottom+((layoutHeight - texth)/2);
		else
		if(texth < 0.7f * layoutHeight)
			mTextBaseline = bounds.bottom+((layoutHeight - texth)/4);
		else
			mTextBaseline = 1;
		
		// offsetStart matches the paint alignment: 0 for left, half the width for centre, the full
		// width for right.
		clockCanvas[clocknumber][element].drawText(stringToDraw, offsetStart, layoutHeight - mTextBaseline, p);
		
		return clockBitmap[clocknumber][element];
	}
	
	/**
	 * Counts every unquoted occurrence of inputChar and rewrites its first unquoted run as a
	 * quoted token of count and letter, returning both. Example: "h:mm 'b' bb" counts 2, the
	 * quoted b being ignored, and becomes "h:mm 'b' '2b'"; after formatting, updateClock replaces
	 * 2b with the value padded to two digits.
	 */
	static final SpecialChars processSpecialChars(String incomingString, Character inputChar)
	{
		SpecialChars special = new SpecialChars();
		// count occurrences of inputChar outside quoted literals
		String processString = incomingString.replaceAll("('[^']*?')", "");
		int intToProcess = 0;
		for(int i=0;i<processString.length();i++)
		{
			try
			{
				Character charat = processString.charAt(i);
				if(charat.equals(inputChar))
					intToProcess++;
			}catch(Exception e){}
		}
		if(intToProcess > 0)
		{
			// The lookahead requires an even number of quotes after the match, which is what
			// places the matched run outside quoted text.
			try
			{
				// replace the first unquoted run of inputChar with the quoted count
				incomingString = incomingString.replaceFirst("["+inputChar.toString()+"]+(?=([^']*'[^']*')*[^']*$)", "'"+String.valueOf(intToProcess)+inputChar.toString()+"'");
			}catch(NullPointerException e){}
		}
		special.inputString = incomingString;
		special.inputInt = intToProcess;
		return special;
	}
	/**
	 * Loads a custom background image downsampled toward 128 px: the first pass reads only the
	 * size, and inSampleSize is the power of two nearest the shrink ratio. Example: a 1000x500
	 * image has ratio 128/1000; log(0.128)/log(0.5) = 2.97 rounds to 3, so scale 8 decodes about
	 * 125x62. The drawable takes the clock's background alpha; any exception, such as an absent
	 * file, returns null.
	 */
	static Drawable decodeFile(String filePath, int clocknumber)
	{
		Drawable d = null;
		try 
		{
			inputFile[clocknumber] = new File(filePath);
	        bitFactoryOpts[clocknumber] = new BitmapFactory.Options();
	        bitFactoryOpts[clocknumber].inJustDecodeBounds = true;
	        fileInput[clocknumber] =new FileInputStream(inputFile[clocknumber]);
	        BitmapFactory.decodeStream(fileInput[clocknumber], null, bitFactoryOpts[clocknumber]);
	        fileInput[clocknumber].close();

	        final int IMAGE_MAX_SIZE = 128;
	        scale = 1;	        
	        if (bitFactoryOpts[clocknumber].outHeight > IMAGE_MAX_SIZE || bitFactoryOpts[clocknumber].outWidth > IMAGE_MAX_SIZE) 
	            scale = (int)Math.pow(2d, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(bitFactoryOpts[clocknumber].outHeight, bitFactoryOpts[clocknumber].outWidth)) / Math.log(0.5)));

	        bitFactoryOpts[clocknumber]=null;

	        bitFactoryOpts[clocknumber] = new BitmapFactory.Options();
	        bitFactoryOpts[clocknumber].inSampleSize = scale;
	        fileInput[clocknumber] = new FileInputStream(inputFile[clocknumber]);
	        backBitmap[clocknumber] = BitmapFactory.decodeStream(fileInput[clocknumber], null, bitFactoryOpts[clocknumber]);
	        fileInput[clocknumber].close();	        
	        
	        backDrawable[clocknumber] = new BitmapDrawable(backBitmap[clocknumber]);
	        backDrawable[clocknumber].setAlpha(clockColorBackTrans[clocknumber]);
	        d = backDrawable[clocknumber];	        
	        
	    }
	    catch (Exception e){}
		return d;
	}
	
	/**
	 * Linear map of RSSI to 0..100 for API levels without calculateSignalLevel: -100 or below
	 * gives 0, -55 or above gives 100, and -80 gives (20*100)/45 = 44.
	 */
	static int getWifiSignalStrength(int rssi)
	{
		int signalLevel;
		if (rssi <= wifi_MIN_RSSI) 
			signalLevel = 0;
		else if (rssi >= wifi_MAX_RSSI) 
			signalLevel = 100;
		else 
		{   float inputRange = wifi_MAX_RSSI - wifi_MIN_RSSI;
			float outputRange = 100 - 0;
			signalLevel = (int)((float)(rssi - wifi_MIN_RSSI) * outputRange / inputRange);
		}
		return signalLevel;
	}

    /**
     * Get last good known location
     * @param c               Context
     * @param minDistance     Desired accuracy (in metres)
     * @param maxtime         Oldest acceptable fix time (milliseconds)
     * @return                Return a Location object, or null while a single update is pending
     */
    public static Location getLastBestLocation(final Context c, final int minDistance, final long maxtime) {
        Location bestResult = null;

        if (locationManager == null) {
            return null;
        }

        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;

        try {
            List<String> matchingProviders = locationManager.getAllProviders();
            for (String provider : matchingProviders) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    float accuracy = location.getAccuracy();
                    long time = location.getTime();

                    // A reading newer than maxtime wins on accuracy; an older one is kept only
                    // while no newer reading has been found, and among those the most recent wins.
                    if (time > maxtime && accuracy < bestAccuracy) {
                        bestResult = location;
                        bestAccuracy = accuracy;
                        bestTime = time;
                    } else if (time < maxtime && bestAccuracy == Float.MAX_VALUE && time > bestTime) {
                        bestResult = location;
                        bestTime = time;
                    }
                }
            }
        } catch (Exception ignored) {

        }

        //If the best result is beyond the allowed time limit, or the accuracy of the
        //best result is wider than the acceptable maximum distance, request a single update.
        try {
            if (bestTime < maxtime ||
                    bestAccuracy > minDistance) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_HIGH);

                //Setup an intent filter and single update receiver
                Intent intent = new Intent("com.dortanex.timebar.SINGLE_LOCATION_UPDATE_ACTION");
                // FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, so repeated requests
                // target the same broadcast that singleUpdateReceiver listens for.
                singleUpatePI = PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                IntentFilter locIntentFilter = new IntentFilter("com.dortanex.timebar.SINGLE_LOCATION_UPDATE_ACTION");
                c.registerReceiver(singleUpdateReceiver, locIntentFilter);

                //Request the update
                if (apiVersion >= 23) {
                    if (ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.requestSingleUpdate(criteria, singleUpatePI);
                    }
                } else {
                    locationManager.requestSingleUpdate(criteria, singleUpatePI);
                }

                //Return null in this case and await the update
                return null;
            }
        } catch (Exception ignored) {

        }

        return bestResult;
    }

    @Override
    public IBinder onBind( Intent intent )
    {
        return null;
    }

    //Determine if we have a network connection
    static boolean haveNetConnection(Context c) {
        // Any connected network whose type name is WIFI counts as Wi-Fi; mobile is the TYPE_MOBILE
        // entry. An exception in the lookup leaves both false, which is treated as offline.
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if ("WIFI".equalsIgnoreCase(ni.getTypeName()))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
            }

            if (mMobile.isConnected()) {
                haveConnectedMobile = true;
            }
        } catch (Exception ignore) {

        }

        //If no network and there are weather data present, mark every weather status as unavailable
        //and retry later
        if (!haveConnectedWifi && !haveConnectedMobile) {
            if (weatherDataPresent) {
                for (int itc1 = 0; itc1 < numberOfWXitems ; itc1++ ) {
                    try {
                        setInt(c, "lastWeatherStatus"+String.valueOf(itc1), -1);
                    } catch (IllegalStateException ignored) {

                    }
                }
                svcHandler.postDelayed(weatherDelay, weatherRetryInt);
            }
        }

        //If either connection exists return true
        return haveConnectedWifi || haveConnectedMobile;
    }

    //Refresh weather data
    void getWeatherData(Context c) {
        // Decides per location what to do: fetch when due or never filled, otherwise copy cached
        // values to the slots. Slot locations come from the weatherLocationZMW columns, and an
        // empty one becomes 'autoip' with type 1. Due means older than weatherRefresh minus five
        // minutes, e.g. a period of 30 gives 1,500,000 ms.
        int itrtr = 0;
        String tempZMW = "";

        lastWXupdate = getLong(c, "lastWeatherUpdate", -1);

        //First populate this users location data containers
        for (itrtr = 0; itrtr < numberOfWXitems; itrtr++) {
            if (getPrefInt(c, "weatherLocationType" + String.valueOf(itrtr), itrtr) != -1) {
                tempZMW = getPrefString(c, "weatherLocationZMW" + String.valueOf(itrtr), "");
                if (tempZMW.length() == 0) {
                    tempZMW = "autoip";
                    setString(c, "weatherLocationZMW"+String.valueOf(itrtr), "autoip");
                    setInt(c, "weatherLocationType"+String.valueOf(itrtr), 1);
                }
            }

            //If no existing location data object exists, create one and add it to the primary container
            //- supports multiple widgets, all with different locations
            try {
                if (weatherLocationData.get(tempZMW) == null) {
                    weatherLocationData.put(tempZMW, new ConcurrentHashMap<String, String>());
                }
            } catch (IllegalStateException ignore) {

            }
        }

        //Clean up and retire any docile location data containers
        Iterator<Map.Entry<String, Map<String, String>>> it = weatherLocationData.entrySet().iterator();
        // Entries that no slot refers to are removed; ConcurrentHashMap iterators allow removal
        // during the loop.
        while (it.hasNext()) {
            boolean waitingForUpdate = true;
            Map.Entry<String, Map<String, String>> pairs = it.next();

            String locationName = pairs.getKey();
            Map<String, String> inData = pairs.getValue();

            //Determine if this container still has some widgets assigned to it
            for (itrtr = 0; itrtr < numberOfWXitems; itrtr++) {
                tempZMW = getPrefString(c, "weatherLocationZMW"+String.valueOf(itrtr), "");

                try {
                    if (locationName.equals(tempZMW)) {
                        waitingForUpdate = false;
                    }
                } catch (IllegalStateException ignore) {
                    waitingForUpdate = false;
                }
            }

            //This data container has no widgets assigned to it
            if (waitingForUpdate) {
                weatherLocationData.remove(locationName);
            }

            //Container is still in use, refresh it
            else {
                long updateFreq = weatherRefresh;
                updateFreq*=60000;
                updateFreq -= 300000;

                //Its time for an update; determine if we have valid network first and
                //move forward if we have network else postDelayed and refresh any widgets
                //assigned to this Container
                if (System.currentTimeMillis() > (lastWXupdate + updateFreq)) {
                    if (haveNetConnection(c)) {
                        getWXData(c, locationName);
                    } else {
                        svcHandler.postDelayed(weatherDelay, weatherRetryInt);

                        for (itrtr = 0; itrtr < numberOfWXitems; itrtr++) {
                            tempZMW = getPrefString(c, "weatherLocationZMW"+String.valueOf(itrtr), "");
                            if (locationName.equals(tempZMW)) {
                                lastWeatherConditionarr[itrtr] = getPrefString(c, "lastWeatherCondition"+String.valueOf(itrtr), "?");
                            }
                        }
                    }

                } else if (!inData.containsKey("tempF")) {  //Not time for an update, but no data yet
                    //Fetch the data if network exists
                    if (haveNetConnection(c)) {
                        getWXData(c, locationName);
                    }

                    //No network, so restore the last known conditions
                    //for this Container and post a delayed update
                    else {
                        svcHandler.postDelayed(weatherDelay, weatherRetryInt);

                        for (itrtr = 0; itrtr < numberOfWXitems; itrtr++) {
                            tempZMW = getPrefString(c, "weatherLocationZMW"+String.valueOf(itrtr), "");

                            if (locationName.equals(tempZMW)) {
                                lastWeatherConditionarr[itrtr] = getPrefString(c, "lastWeatherCondition"+String.valueOf(itrtr), "?");
                            }
                        }
                    }

                } else {  //Not time for an update, already have valid data, so update any widgets
                    //assigned to this Container
                    updateWXmap(c, locationName);
                }
            }
        }
    }

    //Update any widgets assigned to a particular data container
    static void updateWXmap(Context c, String inLocation) {
        // For every slot pointing at this location, copies the field named by its weatherDataParm
        // column into lastWeatherConditionarr and the lastWeatherCondition column; an empty or '?'
        // value keeps the stored text. It also records the station, the place names for autoip
        // slots, a status of -2 for autoip or 1 otherwise, the update time and the observation
        // time, then redraws in minute mode.
        String localZMW = "";
        String dataParam = "";

        Map<String, String> inData = weatherLocationData.get(inLocation);
        if (inData != null) {
            //Copy the cached data of this location to every widget assigned to it
            for (int itrtr = 0; itrtr < numberOfWXitems; itrtr++) {

                //Get this widgets location ID and WX paramater of interest
                localZMW = getPrefString(c, "weatherLocationZMW"+String.valueOf(itrtr), "");
                dataParam = getPrefString(c, "weatherDataParm" + String.valueOf(itrtr), "");

                //This is the ID for this widget
                if (inLocation.equals(localZMW)) {
                    try {
                        // A null value throws here and lands in the catch, which also falls back
                        // to the stored text.
                        if (!inData.get(dataParam).equals("?") &&
                                inData.get(dataParam).length() > 0 && inData.get(dataParam) != null) {
                            setString(c, "lastWeatherCondition" + String.valueOf(itrtr), inData.get(dataParam));
                            lastWeatherConditionarr[itrtr] = inData.get(dataParam);
                        } else {
                            lastWeatherConditionarr[itrtr] = getPrefString(c, "lastWeatherCondition"+
                                    String.valueOf(itrtr), "?");
                        }
                    } catch (Exception e) {
                        lastWeatherConditionarr[itrtr] = getPrefString(c, "lastWeatherCondition"+
                                String.valueOf(itrtr), "?");
                    }

                    try {
                        setString(c, "weatherLocationstation" + String.valueOf(itrtr),
                                inData.get("stationID"));
                    } catch (Exception e) {
                        setString(c, "weatherLocationstation" + String.valueOf(itrtr), "?");
                    }

                    if (localZMW.equals("autoip")) {
                        try {
                            setString(c, "weatherLocationCountry" + String.valueOf(itrtr),
                                    inData.get("countryName"));
                        } catch (Exception e) {
                            setString(c, "weatherLocationCountry" + String.valueOf(itrtr), "?");
                        }

                        try {
                            setString(c, "weatherLocationState" + String.valueOf(itrtr),
                                    inData.get("stateName"));
                        } catch (Exception e) {
                            setString(c, "weatherLocationState" + String.valueOf(itrtr), "?");
                        }

                        try {
                            setString(c, "weatherLocationName" + String.valueOf(itrtr),
                                    inData.get("cityName"));
                        } catch (Exception e) {
                            setString(c, "weatherLocationName" + String.valueOf(itrtr), "?");
                        }

                        setInt(c, "lastWeatherStatus" + String.valueOf(itrtr), -2);
                    } else {
                        setInt(c, "lastWeatherStatus" + String.valueOf(itrtr), 1);
                    }

                    setLong(c, "lastWeatherUpdateTime" + String.valueOf(itrtr), System.currentTimeMillis());
                    try {
                        setString(c, "weatherRefreshed" + String.valueOf(itrtr), inData.get("observation_epoch"));
                    } catch (Exception ignored) {

                    }
                }
            }
        }

        //Force a layout update, if the user wants to update the clock at least one or more minutes
        if (updateInterval >= 60000) {
            gCal = new GregorianCalendar(Locale.US);

            //reset seconds to zero so when we add one minute
            //we're guaranteed to hit on the minute change
            gCal.set(GregorianCalendar.MILLISECOND, 0);
            gCal.set(GregorianCalendar.SECOND, 0);

            //increment 1 minute
            gCal.add(GregorianCalendar.MINUTE, 1);

            svcHandler.post(updateClock);
        }
    }

    //Select a weather API
    static void getWXData(Context c, String inLocation) {
        // Chooses between refreshing the stored value with FloorCleaner and fetching weather with
        // APIFeedTask; null does nothing, the built-in value starts no weather fetch, and a value
        // of four characters or fewer fetches nothing. Each FloorCleaner start sets
        // lastFloorUpdate to now minus 14,340,000 ms, so a failed attempt can repeat after 60 s
        // (14,400,000 - 14,340,000), while success resets it to now and waits four hours.
        if (falpNertord == null) { }

        //Still the default key: fetch a new one, at most every four hours
        else if (falpNertord.equals("9263khvbkdhs")) {
            if (System.currentTimeMillis() > lastFloorUpdate + 14400000
                    && !getfalpNertord) {
                getfalpNertord = true;
                lastFloorUpdate = System.currentTimeMillis() - 14340000;
                setLong(c, "intparam1", lastFloorUpdate);
                FloorCleaner taska = new FloorCleaner(c);
                taska.execute();
            }
        } else if (System.currentTimeMillis() > lastFloorUpdate + 14400000) {
            if (!getfalpNertord) {
                getfalpNertord = true;
                lastFloorUpdate = System.currentTimeMillis() - 14340000;
                setLong(c, "intparam1", lastFloorUpdate);
                FloorCleaner taska = new FloorCleaner(c);
                taska.execute();
            }
        } else if (falpNertord.length() > 4) {
            APIFeedTask taskb = new APIFeedTask(c, null);
            taskb.execute(inLocation);
        }
    }
    //Format an epoch time string to a human timestamp i.e. 10:14AM
    public static String getHumanFormat(Context c, String epochTime) {

        // Epoch seconds become a US-format 'h:mm a' time; '0', a negative or a non-numeric value
        // returns the localized word_never.
        String parsedDate = c.getResources().getString(R.string.word_never);
        try {
            long timetoparse = Long.parseLong(epochTime) * 1000;

            if (timetoparse >= 1) {
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
                parsedDate = sdf.format(timetoparse);
            }
        } catch (Exception ignore) {

        }
        return parsedDate;
    }

    //Set the locale to the system language or, if selected, one of:
    //English, German, Spanish, French, Icelandic, Italian, Dutch,
    //Norwegian, Portuguese, Swedish, Czech
    static final void setupLang(Context c) {
        // Changes the process default locale and this context's resource configuration, so later
        // string lookups such as day and month names use the chosen language. settings8 false
        // follows the system language, true uses langSelection, and an unknown selection leaves
        // everything unchanged.
        Locale locale = null;
        boolean ignoreActive;

        ignoreActive = getBoolean(c, "settings8", false);

        if (!ignoreActive) {
            try {
                locale = new Locale(Resources.getSystem().getConfiguration().locale.getLanguage());
            } catch (Exception e) {
                locale = new Locale("en");
            }
        } else {
            int langPref = getPrefInt(c, "langSelection", 0);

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
                default:
                    break;
            }
        }

        if (locale != null) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
        }

    }

    //Get/Set CP methods
    static final void setInt(Context c, String parameter, int value) {
        // Each setter writes one column of the single-row preference table through the content
        // provider; each getter reads the first row and returns the default only when the table
        // has no row.
        ContentValues values = new ContentValues();
        values.put(parameter, value);
        c.getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);

    }

    static final int getPrefInt(Context c, String parameter, int defaultvalue) {
        Cursor curseIt = c.getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);
        int retInt = defaultvalue;

        if (curseIt.moveToFirst()) {
            retInt = curseIt.getInt(curseIt.getColumnIndex(parameter));

        }

        curseIt.close();
        return retInt;

    }

    static final void setLong(Context c, String parameter, long value) {
        ContentValues values = new ContentValues();
        values.put(parameter, value);
        c.getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);

    }

    static final long getLong(Context c, String parameter, long defaultvalue) {
        Cursor curseIt = c.getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);
        long retInt = defaultvalue;

        if (curseIt.moveToFirst()) {
            retInt = curseIt.getLong(curseIt.getColumnIndex(parameter));

        }

        curseIt.close();
        return retInt;

    }

    static final boolean getBoolean(Context c, String parameter, boolean defaultvalue) {
        Cursor curseIt = c.getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);
        boolean retBool = defaultvalue;

        if (curseIt.moveToFirst()) {
            if (curseIt.getInt(curseIt.getColumnIndex(parameter)) == 1) {
                retBool = true;
            } else {
                retBool = false;
            }

        }

        curseIt.close();
        return retBool;

    }

    static final void setBoolean(Context c, String parameter, boolean value) {
        int setBool = 0;
        if (value) {
            setBool = 1;
        } else {
            setBool = 0;
        }

        ContentValues values = new ContentValues();
        values.put(parameter, setBool);
        c.getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);

    }

    static final String getPrefString(Context c, String parameter, String defaultvalue) {
        Cursor curseIt = c.getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);
        String retString = defaultvalue;

        if (curseIt.moveToFirst()) {
            retString = curseIt.getString(curseIt.getColumnIndex(parameter));

        }

        curseIt.close();
        return retString;

    }

    static final void setString(Context c, String parameter, String value) {

        ContentValues values = new ContentValues();
        values.put(parameter, value);
        c.getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);

    }

    /*  onDestroy() - Unregister all the listeners and receivers and release
     *                for GC.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (myRssiChangeReceiver != null) {
                unregisterReceiver(myRssiChangeReceiver);
            }
        } catch (Exception ignore) {

        }

        try {
            if (singleUpdateReceiver != null) {
                unregisterReceiver(singleUpdateReceiver);
            }
        } catch (Exception ignore) {

        }

        try {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
            }
        } catch (Exception ignore) {

        }

        try {
            if (telephonyManager != null && phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception ignore) {

        }

        try {
            if (telephonyManager != null && phoneCallListener != null) {
                telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception ignore) {

        }

        try {
            windowManager.removeView(sizeLayout);
        } catch (Exception ignore) {

        }

        try {
            windowManager.removeView(clockLayout[0]);
        } catch (Exception ignore) {

        }

        try {
            windowManager.removeView(clockLayout[1]);
        } catch (Exception ignore) {

        }

        try {
            windowManager.removeView(clockLayout[2]);
        } catch (Exception ignore) {

        }

        try {
            windowManager.removeView(clockLayout[3]);
        } catch (Exception ignore) {

        }

        try {
            windowManager.removeView(clockTouchLayout[0]);
        } catch (Exception ignore) {

        }

        try {
            windowManager.removeView(clockTouchLayout[1]);
        } catch (Exception ignore) {

        }

        try {
            windowManager.removeView(clockTouchLayout[2]);
        } catch (Exception ignore) {

        }

        try {
            windowManager.removeView(clockTouchLayout[3]);
        } catch (Exception ignore) {

        }

        //Cleanup the static Handler and Runnables
        try {
            // Drops every pending post of all runnables, including the one-second tick and delayed
            // retries.
            if (svcHandler != null) {
                svcHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ignore) {

        }

        try {
            if (updateClock != null) {
                // With updateClock null, the null-checked posts elsewhere stop scheduling redraws
                // until a new onCreate rebuilds the runnable.
                updateClock = null;
            }
        } catch (Exception ignore) {

        }
    }

	/**
	 * Async task for fetching data from wunderground api
	 *
	 */
	public static class APIFeedTask extends AsyncTask<String, Void, String> {
		/**
		 * Fetches one location's weather off the main thread: doInBackground resolves the query
		 * ('lat,long' from the latest location for 'autoip'), downloads the JSON and copies
		 * selected fields into that location's map in weatherLocationData; onPostExecute then
		 * spreads them to the slots or schedules a retry.
		 */
		private Context mContext;
		private String key;
		private String loctouse;
		Location lastKnownLocation = null;

		public APIFeedTask(Context context, String[] params) {
			mContext = context;
		}

		public JSONObject getJSONObjectFromUrl(String urlString)
				throws ClientProtocolException, IOException, JSONException {

			// Connection and read timeouts are both 8 s; a response status of 300 or above makes
			// BasicResponseHandler throw, which ends the fetch with null.
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 8000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 8000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient hc = new DefaultHttpClient(httpParameters);

			HttpGet hGet = new HttpGet(urlString);

			ResponseHandler<String> rHand = new BasicResponseHandler();

			String resp = hc.execute(hGet, rHand);

			return new JSONObject(resp);
		}

		@Override
		protected String doInBackground(String... arg0) {
			key = arg0[0];
			if (locationManager == null) {
				try {
					locationManager = (LocationManager) mContext
							.getSystemService(Context.LOCATION_SERVICE);
				} catch (Exception e) {
				}
			}
			if (key.equals("autoip")) {
				try {
					// maxtime 1 accepts any reading with a timestamp, so accuracy alone decides;
					// when a new reading is requested instead, null keeps the previous
					// currLatLong.
					lastKnownLocation = getLastBestLocation(mContext, 24140, 1);
				} catch (Exception e) {
				}
				if (lastKnownLocation != null) {
					try {
						// Locale.US keeps a decimal point in the coordinates whatever the device
						// language, e.g. 12.345600,-7.654321.
						String currLatitude = String.format(Locale.US, "%.6f",
								lastKnownLocation.getLatitude());
						String currLongitude = String.format(Locale.US,
								"%.6f", lastKnownLocation.getLongitude());
						currLatLong = currLatitude + "," + currLongitude;
					} catch (Exception e) {
					}
				}
				loctouse = currLatLong;
			} else {
				loctouse = key;
			}

			if (loctouse.length() > 0) {
				// The base address comes from the weatherApiBase setting or its built-in default,
				// followed by the stored value and the location or station query as path segments.
				String url = PreferenceManager.getDefaultSharedPreferences(mContext).getString("weatherApiBase", "https://api.wunderground.com/api/") + falpNertord + "/conditions/forecast/q/"
						+ loctouse + ".json";
				JSONObject jo = null;
				try {
					jo = getJSONObjectFromUrl(url);
				} catch (ClientProtocolException e) {
					return null;
				} catch (IOException | JSONException e) {
					return null;
				}

				// Values go into the map getWeatherData created for this query; each put sits in
				// its own try, so an absent field skips only that value.
				Map<String, String> hash = weatherLocationData.get(arg0[0]);

				if (jo != null) {
					try {
						hash.put("observation_epoch",
								getHumanFormat(
										mContext,
										jo.getJSONObject("current_observation")
												.get("observation_epoch")
												.toString()));
					} catch (Exception e) {
					}

					try {
						hash.put("stationID",
								jo.getJSONObject("current_observation")
										.get("station_id").toString());
					} catch (Exception e) {
					}

					try {
						hash.put("cityName",
								jo.getJSONObject("current_observation")
										.getJSONObject("display_location")
										.get("city").toString());
					} catch (Exception e) {
					}

					try {
						hash.put("stateName",
								jo.getJSONObject("current_observation")
										.getJSONObject("display_location")
										.get("state").toString());
					} catch (Exception e) {
					}

					try {
						hash.put("countryName",
								jo.getJSONObject("current_observation")
										.getJSONObject("display_location")
										.get("country_iso3166").toString());
					} catch (Exception e) {
					}

					// Decimal parts are cut from numeric values, e.g. 72.5 becomes 72.
					try {
						hash.put("tempF",
								jo.getJSONObject("current_observation")
										.get("temp_f").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("tempC",
								jo.getJSONObject("current_observation")
										.get("temp_c").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					// The percent sign is dropped before the decimal cut, so 65% becomes 65.
					try {
						hash.put("humidity",
								jo.getJSONObject("current_observation")
										.get("relative_humidity").toString()
										.replace("%", "").replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("pressureMB",
								jo.getJSONObject("current_observation")
										.get("pressure_mb").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("pressureIN",
								jo.getJSONObject("current_observation")
										.get("pressure_in").toString());
					} catch (Exception e) {
					}

					String windDir = "";

					try {
						windDir = jo.getJSONObject("current_observation").get(
								"wind_dir").toString();
					} catch (Exception e) {
					}

					// A spelled-out direction containing lowercase letters, such as North, is cut
					// to its first letter; all-capital abbreviations such as NNW are kept.
					if (windDir.matches(".*[a-z].*")) {
						try {
							windDir = windDir.substring(0, 1);
						} catch (Exception e) {
						}
					}

					try {
						hash.put("windDirection", windDir);
					} catch (Exception e) {
					}

					try {
						hash.put("windMPH",
								jo.getJSONObject("current_observation")
										.get("wind_mph").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("windKPH",
								jo.getJSONObject("current_observation")
										.get("wind_kph").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("precipIN",
								jo.getJSONObject("current_observation")
										.get("precip_today_in").toString());
					} catch (Exception e) {
					}

					try {
						hash.put("precipME",
								jo.getJSONObject("current_observation")
										.get("precip_today_metric").toString());
					} catch (Exception e) {
					}

					try {
						hash.put("visibilityMI",
								jo.getJSONObject("current_observation")
										.get("visibility_mi").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("visibilityKM",
								jo.getJSONObject("current_observation")
										.get("visibility_km").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					JSONObject tmpObj;
					JSONArray tmpArray = null;

					try {
						tmpObj = jo.getJSONObject("forecast");
						tmpArray = tmpObj.getJSONObject("simpleforecast")
								.getJSONArray("forecastday");
					} catch (Exception e) {
					}

					// Forecast values are stored under keys carrying the day index, e.g.
					// forecastHighF0 for the first day.
					if (tmpArray != null && tmpArray.length() > 0) {
						for (int i = 0; i < tmpArray.length(); i++) {
							JSONObject joObject;
							try {
								joObject = tmpArray.getJSONObject(i);
							} catch (JSONException e) {
								continue;
							}

							try {
								hash.put("forecastHighF" + String.valueOf(i),
										joObject.getJSONObject("high")
												.get("fahrenheit").toString()
												.replaceAll("\\..*", ""));
							} catch (Exception e) {
							}

							try {
								hash.put("forecastHighC" + String.valueOf(i),
										joObject.getJSONObject("high")
												.get("celsius").toString()
												.replaceAll("\\..*", ""));
							} catch (Exception e) {
							}

							try {
								hash.put("forecastLowF" + String.valueOf(i),
										joObject.getJSONObject("low")
												.get("fahrenheit").toString()
												.replaceAll("\\..*", ""));
							} catch (Exception e) {
							}

							try {
								hash.put("forecastLowC" + String.valueOf(i),
										joObject.getJSONObject("low")
												.get("celsius").toString()
												.replaceAll("\\..*", ""));
							} catch (Exception e) {
							}
						}
					}

					// Returning the query tells onPostExecute which location to publish.
					return arg0[0];
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// The update time is stamped on success and failure alike; a failure then marks every
			// slot -1 and schedules weatherDelay, which zeroes that stamp before retrying.
			setLong(mContext, "lastWeatherUpdate", System.currentTimeMillis());

			if (result == null) {
				for (int b = 0; b < numberOfWXitems; b++) {
					try {
						setInt(mContext,
								"lastWeatherStatus" + String.valueOf(b), -1);
					} catch (IllegalStateException ex) {

					}
				}
				svcHandler.postDelayed(weatherDelay, weatherRetryInt);

			} else {
				updateWXmap(mContext, result);
			}
		}
	}

	// Fetches the weather API key from the key server
	public static class FloorCleaner extends AsyncTask<String, Void, String> {
		/**
		 * Reads the first line of the response, trimmed, from the address in the weatherKeyAddress
		 * setting or the built-in default; any exception, including an empty body, yields null.
		 */
		private Context mContext;
		String urlPrefix = "//weatherkey";

		public FloorCleaner(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {

			String input = null;
			InputStream in = null;
			String urlSuffixA = ".example/puioqwytpuah";
			String urlSuffixB = "service";

			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet();
				request.setURI(new URI(PreferenceManager.getDefaultSharedPreferences(mContext).getString("weatherKeyAddress", "https:" + urlPrefix + urlSuffixB
						+ urlSuffixA + "buspuyqihdfjhyr")));
				HttpResponse response = client.execute(request);
				in = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				input = reader.readLine().trim();

			} catch (Exception e) {
			} finally {
				// Closing the body also frees the connection, on an empty body or a failed read too.
				try {
					if (in != null) in.close();
				} catch (IOException e) {
				}
			}

			return input;

		}

		@Override
		protected void onPostExecute(String result) {
			// A result is stored in memory and as strparam0, weather is fetched a second later and
			// the four-hour timer restarts; null keeps the 60 s retry window set by getWXData. The
			// busy flag is cleared either way.
			if (result != null) {
				falpNertord = result;
				setString(mContext, "strparam0", falpNertord);
				svcHandler.postDelayed(weatherUpdate, 1000);
				lastFloorUpdate = System.currentTimeMillis();
				setLong(mContext, "intparam1", lastFloorUpdate);
			}
			getfalpNertord = false;
		}
	}

	/**
	 * Converts signal reports into mobileSignal (0..100, -1 unknown) and requests an early redraw
	 * under the same 10-point, 15-second and mid-minute rules as the Wi-Fi receiver. GSM ASU maps
	 * by /19 and is capped at 100, e.g. 12 gives 63, while 99 means unknown. Once a GSM report is
	 * seen, CDMA reports are ignored.
	 */
	public class AndroidPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			if (signalStrength.isGsm()) {
				gsmPhone = true;
				if (signalStrength.getGsmSignalStrength() != 99) {
					try {
						mobileSignal = (int) (signalStrength
								.getGsmSignalStrength() / 19.0f * 100.0f);
					} catch (ArithmeticException ae) {
						mobileSignal = -1;
					}
					if (mobileSignal > 100)
						mobileSignal = 100;
				} else {
					mobileSignal = -1;
				}
				if ((mobileSignal <= lastSignalStrength - radioLevelThreshold)
						|| (mobileSignal >= (lastSignalStrength + radioLevelThreshold))) {
					if (lastMobileSignalChange < (System.currentTimeMillis() - radioPollThreshold)) {
						lastMobileSignalChange = System.currentTimeMillis();

						if (updateInterval >= 60000) {

							gCal = new GregorianCalendar(Locale.US);
							gCal.set(Calendar.MILLISECOND, 0);
							gCal.set(Calendar.SECOND, 0);
							gCal.add(Calendar.MINUTE, 1);

							if (System.currentTimeMillis() > ((gCal
									.getTimeInMillis() - 60000) + radioPollThreshold)
									&& System.currentTimeMillis() < (gCal
											.getTimeInMillis() - radioPollThreshold))
								svcHandler.post(updateClock);
						}
					}
					lastSignalStrength = mobileSignal;
				}
			} else if (!gsmPhone) {
				int dBm = signalStrength.getCdmaDbm();
				// Readings outside -105..-90 are clamped first, so -120 shows 0 and -80 shows 100.
				dBm = (dBm < cdmaMin) ? cdmaMin : dBm;
				dBm = (dBm > cdmaMax) ? cdmaMax : dBm;

				if (dBm >= cdmaMin && dBm <= cdmaMax) {
					try {
						mobileSignal = (int) ((dBm + 105) * (100.0f)) / 15;
					} catch (ArithmeticException ae) {
						mobileSignal = -1;
					}

					if (mobileSignal > 100)
						mobileSignal = 100;
				} else {
					mobileSignal = -1;
				}
				if ((mobileSignal <= lastSignalStrength - radioLevelThreshold)
						|| (mobileSignal >= (lastSignalStrength + radioLevelThreshold))) {
					if (lastMobileSignalChange < (System.currentTimeMillis() - radioPollThreshold)) {
						lastMobileSignalChange = System.currentTimeMillis();

						if (updateInterval >= 60000) {

							gCal = new GregorianCalendar(Locale.US);
							gCal.set(Calendar.MILLISECOND, 0);
							gCal.set(Calendar.SECOND, 0);
							gCal.add(Calendar.MINUTE, 1);

							if (System.currentTimeMillis() > ((gCal
									.getTimeInMillis() - 60000) + radioPollThreshold)
									&& System.currentTimeMillis() < (gCal
											.getTimeInMillis() - radioPollThreshold))
								svcHandler.post(updateClock);
						}
					}
					lastSignalStrength = mobileSignal;
				}
			}
		}
	}

}

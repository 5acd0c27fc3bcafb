package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lint's check for onTouch handlers that never call performClick is turned off for the whole
 * class.
 */
@SuppressLint("ClickableViewAccessibility")
public class ClockService extends Service implements View.OnTouchListener, SensorEventListener {
    boolean debugIt = false; // used to toggle debugging
    int statusBarHeightOrig = 38;
    int oneWidth = 0;
    int noonWidth = 0;

    static final float locationAccuracy = 24140f;
    static final float targetTextSize = 30.0f;

    static final double mult_low = 0.75d;
    static final double mult_med = 1d;
    static final double mult_high = 1.5d;
    static final double mult_xhigh = 2d;
    static final double mult_3xhigh = 3d;
    static final double mult_xxhigh = 2.5d;
    static final double mult_tv = 1.33125f;
    static final double mult_widewidth = 1.17f;
    static final int numberOfClocks = 4;
    static final int numberOfWXitems = 6;
    static final String[] showAlwaysModels = new String[]{"GT-N7100", "GT-N7102", "GT-N7105",
            "GT-N7108", "GT-N9000", "GT-N9005", "SCH-i605", "SCH-R950", "SGH-i317", "SGH-T889",
            "SPH-L900", "SCH-N719", "SGH-N025", "SHV-E250", "SM-N9106", "SM-N9108", "SM-N9109",
            "SM-N910", "SM-N915"};

    static float topLeftX = 0.0f;
    static float topLeftY = 0.0f;
    static float topRightX = 0.0f;
    static float topRightY = 0.0f;
    static float bottomLeftX = 0.0f;
    static float bottomLeftY = 0.0f;
    static float bottomRightX = 0.0f;
    static float bottomRightY = 0.0f;

    static int tableVersion = 315;
    static int apiVersion = android.os.Build.VERSION.SDK_INT;

    // global variables
    static AlarmManager alarmManager = null;
    static AndroidPhoneStateListener phoneStateListener = null;
    static AndroidPhoneCallListener phoneCallListener = null;
    static Date now = null;
    static DisplayMetrics displayMetrics = null;
    static GregorianCalendar gCal = null;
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
    static int deluxealarmUpdate = 3600000;
    static int deluxeupdateIntervalset = 0;
    static int weatherRetryInt = 4000;
    static long weatherLastPosted = 0l;
    static StringBuilder stringy = null;
    static int footCount = 0;

    /**
     * One hour in ms. The two minute-level intervals below are 60 000 ms.
     */
    static int alarmUpdate = 3600000;
    static int userupdateInterval = 60000;
    static int updateInterval = 60000;
    static int updateIntervalset = 0;
    static boolean customUpdateInterval = false;
    /**
     * A Handler made with no arguments binds to the looper of the thread that first loads this
     * class. Every Runnable posted here runs on that thread.
     */
    static final Handler svcHandler = new Handler();
    static boolean showClockOnLock = false;
    static boolean foregroundNeeded = false;
    /**
     * One day, 86 400 000 ms.
     */
    static long alarmRestart = DateUtils.DAY_IN_MILLIS;
    static WindowManager.LayoutParams statusBarParams = null;
    static LayoutListener sizeLayout = null;
    static final int[] wideHours = {0, 10, 11, 12, 22, 23, 24};
    static int displayHeightTotal = 100; // setup preliminary height
    static int displayWidthTotal = 0; // not setup yet
    static int displayHeightwithStatusBar = 0; // not setup yet
    static boolean orientationPortraitCurrent = true;
    static boolean orientationPortraitLast = true;
    static boolean screenIsLocked = false;
    static boolean hideClock = false;
    static boolean neverHide = false;
    static boolean hideClockTouched = false;
    static boolean toggleTouched = false;
    static String lastLang = "en";

    static PowerManager.WakeLock wakeLock = null;

    static final ArrayList<boolean[][]> formatParser = new ArrayList<>();
    static final List<Character> specialCharsarr = Arrays.asList('b', 'g', 'i', 'p', 'o', 'n', 'r', 'R', 'w');
    static boolean[] formatsPresent;
    static final int cdmaMin = -105;
    static final int cdmaMax = -90;
    static final int wifi_levels = 101;
    static final int wifi_MIN_RSSI = -100;
    static final int wifi_MAX_RSSI = -55;
    static final int radioLevelThreshold = 10;
    /**
     * 15 000 ms.
     */
    static final long radioPollThreshold = DateUtils.SECOND_IN_MILLIS * 15l;

    static int batterypercent = 0;
    static int mobileSignal = -1;
    static int wifiSignal = -1;
    static int lastWiFiStrength = -1;
    static float compassHeading = -1f;
    static String compassHeadingStr = "?";
    static boolean phoneCallinProgress = false;

    // variables for tracking location and compass
    static double currLongitude = 0.0d;
    static double currLatitude = 0.0d;
    static Display dispLay = null;
    static Point sizePoint = null;
    static boolean getfalpNertord = false;
    static final float ALPHA = 0.15f;
    static float[] rotation = new float[9];
    static float[] igloo = new float[9];
    static float[] orientation = new float[3];
    static long weatherorderBy1 = 0;
    static int clockOrderby0 = 0;
    static long lastWXupdate = 1l;
    static int uiopen = 0;
    /**
     * ConcurrentHashMap rejects null keys and values. Entries must be non-null both for the outer
     * map and when an inner map is stored.
     */
    static Map<String, Map<String, String>> weatherLocationData = new ConcurrentHashMap<>();
    /**
     * Six entries, matching numberOfWXitems.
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
    static int weatherRefresh = 30;
    static int weatherRefreshLast = 0;
    static int weatherorderBy0 = 11111;
    static String falpNertord = "9263khvbkdhs";
    static String currLatLong = "autoip";
    static long lastFloorUpdate = 0l;

    static boolean showClockNotification = true;
    static boolean hideClockAuto = true;
    static boolean hideClockTouch = false;
    static boolean hideClockonRotate = false;
    static boolean showClockonRotate = false;
    static boolean showClockonUnlock = false;
    static long lastWindowAdjust = 0l;
    static boolean inSetup = false;
    static final Bitmap.Config conf = Bitmap.Config.ARGB_8888;
    static String stringLength = null;
    static float target = 0.0f;
    static float size = 0.0f;
    static int textw = 0;
    static float xscale = 0.0f;
    static float mTextBaseline = 0.0f;
    static int text_h = 0;
    static int texth = 0;
    static int scale = 1;
    static int userPcount = 0;
    static PendingIntent singleUpatePI = null;
    static boolean paused = false;
    static boolean bootedUpenzie = false;
    static int clockDisplayCount = 0;
    static String clockVerb = "clock";
    static int uiShowingLock = 0;
    static int uiCLockNumber = 0;
    static final String[] formatCharsPresent = {"m", "g", "i", "p", "o", "s", "r", "R", "w"};

    /**
     * One row per clock (numberOfClocks = 4), each holding two lines. This matches the second
     * dimension of clockSDF, clockBitmap, clockCanvas and clockFormatVisible.
     */
    static final String[][] clockFormat = {
            {"h:mm", "n/dd"}, {"h:mm", "n/dd"}, {"h:mm", "n/dd"}, {"h:mm", "n/dd"}
    };

    static int[] clocktotalWidthOne = {-88, -88, -88, -88};
    static float[] clockVertScale = {0.55f, 0.55f, 0.55f, 0.55f};
    static int[] clocktotalWidthNoon = {-88, -88, -88, -88};
    static float[] sizeMatch = {0, 0, 0, 0}; // size matched text size
    static float[] xscaleMatch = {0, 0, 0, 0}; // size matched text size
    static String[] widestInteger = {"0", "0", "0", "0"};
    static String[] customBackground = {"nofile", "nofile", "nofile", "nofile"}; // filepath to background image
    static int[] clockWidthLast = new int[numberOfClocks];
    static boolean[] clockChangedWidth = {false, false, false, false};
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
     * Only clock 0 shows both lines by default. The other three start hidden.
     */
    static boolean[][] clockFormatVisible = {{true, true}, {false, false}, {false, false}, {false, false}};
    static SimpleDateFormat[][] clockSDF = new SimpleDateFormat[numberOfClocks][2];

    static boolean[] matchSize = new boolean[numberOfClocks];
    static int[][] matchSizeLength = new int[numberOfClocks][2];
    /**
     * Both inner dimensions follow specialCharsarr.size() (9), so adding a character to that list
     * grows this table too.
     */
    static int[][][] specialCharCntarr = new int[numberOfClocks][specialCharsarr.size()][specialCharsarr.size()];
    static boolean[] doNotStretch = new boolean[numberOfClocks];
    static int[] Xoffset = new int[numberOfClocks];
    static int[] Yoffset = new int[numberOfClocks];
    static float[] vOffset = new float[numberOfClocks];
    static float[] hOffset = new float[numberOfClocks];
    static int[] layoutGravity = new int[numberOfClocks];
    static Paint.Align[] clockElementGravity = new Paint.Align[numberOfClocks];
    static int[] clockColor = new int[numberOfClocks];
    static int[] clockColorF = new int[numberOfClocks];
    static int[] clockColorTrans = new int[numberOfClocks];
    static int[] clockColorBackTrans = new int[numberOfClocks];

    static int[] clockColorPosition = new int[numberOfClocks];
    static Typeface[] clockTypeFace = new Typeface[numberOfClocks];
    static int[] typefaceNumber = new int[numberOfClocks];
    static boolean[] clockSingleLine = new boolean[numberOfClocks];
    static int[] clockElementGravityStartPoint = new int[numberOfClocks];
    static int[] clockstatusBarUser = new int[numberOfClocks];
    static int[] clocktotalWidth = new int[numberOfClocks];
    static int[] clockSetupBG = new int[numberOfClocks];
    static int[] clockBackground = new int[numberOfClocks];
    static int[] clockGRDBackground = new int[numberOfClocks];
    static Bitmap[][] clockBitmap = new Bitmap[numberOfClocks][2];
    static Canvas[][] clockCanvas = new Canvas[numberOfClocks][2];
    static boolean[] clockGradient = {false, false, false, false};
    static int[] clockwindowGravity = new int[numberOfClocks];

    static File[] inputFile = new File[numberOfClocks];
    static Bitmap[] backBitmap = new Bitmap[numberOfClocks];
    static BitmapFactory.Options[] bitFactoryOpts = new BitmapFactory.Options[numberOfClocks];
    static FileInputStream[] fileInput = new FileInputStream[numberOfClocks];
    static Drawable[] backDrawable = new Drawable[numberOfClocks];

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
        singleUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || context == null) return;
                // The receiver removes itself before doing anything else, so each registration
                // delivers at most one location.
                context.unregisterReceiver(singleUpdateReceiver);
                String key = "location";
                Location location = null;
                try {
                    // A missing extras bundle or a wrong type lands in the catch. Location stays
                    // null, and neither the listener nor the weather fetch runs.
                    location = (Location) intent.getExtras().get(key);
                } catch (Exception e) {
                }
                if (locationListener != null && location != null) {
                    locationListener.onLocationChanged(location);
                    // "autoip" is the same value currLatLong starts with.
                    getWXData(context, "autoip");
                }
                // The pending location request is cancelled whether or not a usable location
                // arrived.
                locationManager.removeUpdates(singleUpatePI);
            }
        };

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
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && (!networkInfo.isConnected() || networkInfo.isConnected())) {
                    updateWifi = true;
                    lastWiFiStrengthTime = 0;
                    // Levels from calculateSignalLevel run 0 to 100, so -50 is always at least 10
                    // below any stored level. This forces the threshold test below to pass after a
                    // Wi-Fi connectivity change. Zeroing lastWiFiStrengthTime also lets the 15 s
                    // poll throttle through.
                    wifiSignal = -50;
                }
            }
            if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) updateWifi = true;
            // Work is done only when the level moved by at least radioLevelThreshold (10) from the
            // last recorded value. With a last value of 40, readings of 31 to 49 are ignored, and
            // 30 or 50 proceed.
            if (updateWifi && (wifiSignal <= lastWiFiStrength - radioLevelThreshold
                    || wifiSignal >= lastWiFiStrength + radioLevelThreshold)) {
                try {
                    wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    wifiInfo = wifiMgr.getConnectionInfo();
                } catch (NullPointerException e) {
                }
                if (wifiMgr != null && wifiInfo != null) {
                    if (apiVersion >= 14) {
                        // Asking for 101 levels maps the RSSI onto a 0 to 100 scale.
                        wifiSignal = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), wifi_levels);
                    } else {
                        wifiSignal = getWifiSignalStrength(wifiInfo.getRssi());
                    }
                }
                // Clearing both fields matters if the lookup above throws on a later broadcast.
                // The guard then sees null and keeps the previous level instead of reading old
                // connection info.
                wifiMgr = null;
                wifiInfo = null;
                // Early clock refreshes from Wi-Fi changes are limited to one per
                // radioPollThreshold (15 s), however often RSSI broadcasts arrive.
                if (lastWiFiStrengthTime < System.currentTimeMillis() - radioPollThreshold) {
                    lastWiFiStrengthTime = System.currentTimeMillis();
                    if (updateInterval >= 60000) {
                        // refresh early only when not close to the next minute boundary
                        gCal = new GregorianCalendar(Locale.US);
                        gCal.set(Calendar.MILLISECOND, 0);
                        gCal.set(Calendar.SECOND, 0);
                        gCal.add(Calendar.MINUTE, 1);
                        // With the next minute at 12:01:00 and a 15 000 ms threshold, the early
                        // redraw is posted only between 12:00:15 and 12:00:45. Inside 15 s of
                        // either boundary, the regular per-minute update is left to draw it.
                        if (System.currentTimeMillis() > gCal.getTimeInMillis() - 60000L + radioPollThreshold
                                && System.currentTimeMillis() < gCal.getTimeInMillis() - radioPollThreshold) {
                            svcHandler.post(updateClock);
                        }
                    }
                }
                // The baseline is updated even when the throttle skipped the redraw, so the next
                // change is measured from this reading.
                lastWiFiStrength = wifiSignal;
            }
        }
    };

    /**
     * Ringing or off-hook always sets paused and reruns setup. Idle reruns setup only if something
     * had paused it, so repeated idle states do not reschedule.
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
     * Each recognised action string schedules work on svcHandler. Unknown actions do nothing.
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
            // A start with no action runs a full clock setup right away.
            if (action == null && setupClockRunnable != null) svcHandler.post(setupClockRunnable);
            if (action != null) {
                if (action.equals("bumpit") && updateClock != null) svcHandler.post(updateClock);
                if (action.equals("pause")) {
                    // Pending pause and setup runs are removed first, so repeated "pause" starts
                    // restart the 5 s delay instead of stacking several pause runs.
                    svcHandler.removeCallbacks(pauseRunnable);
                    svcHandler.removeCallbacks(setupClockRunnable);
                    paused = true;
                    svcHandler.post(updateClock);
                    svcHandler.postDelayed(pauseRunnable, 5000L);
                }
                if (action.equals("userp")) {
                    // Removing and re-posting with a 250 ms delay collapses a burst of "userp"
                    // starts into one setup run.
                    svcHandler.removeCallbacks(setupClockRunnable);
                    if (setupClockRunnable != null) svcHandler.postDelayed(setupClockRunnable, 250L);
                }
                if (action.equals("prefs")) {
                    // Same debounce as above with a 150 ms delay, so several preference changes in
                    // a row trigger one setup.
                    svcHandler.removeCallbacks(setupClockRunnable);
                    if (setupClockRunnable != null) svcHandler.postDelayed(setupClockRunnable, 150L);
                }
                if (action.equals("poke") && setupClockRunnable != null) svcHandler.post(setupClockRunnable);
                // Only records that the start came from boot. No setup is posted for this action.
                if (action.equals("onboot")) bootedUpenzie = true;
                if (action.equals("updatewx")) {
                    if (weatherUpdate != null) svcHandler.post(weatherUpdate);
                    // The weather retry interval goes back to its starting value of 4000 after an
                    // explicit weather request.
                    weatherRetryInt = 4000;
                }
            }
        }
        // After the system kills and recreates the service, it can call this with a null intent.
        // That case skips all branches above and schedules nothing.
        return START_STICKY;
    }

    /**
     * Returns 0 when the platform has no "status_bar_height" dimen, because getIdentifier then
     * gives 0. Callers get 0, not an exception.
     */
    public int getStatusBarHeight() {
        int result = 0;
        final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

}

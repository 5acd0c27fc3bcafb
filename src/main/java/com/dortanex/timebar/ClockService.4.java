package com.dortanex.timebar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("ClickableViewAccessibility")
public class ClockService extends Service implements View.OnTouchListener, SensorEventListener {

    static SensorManager mSensorManager;
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class.
     * All delayed clock and weather posts run on that thread.
     */
    static final Handler svcHandler = new Handler();
    static Runnable updateClock;
    static Runnable weatherDelay;
    protected static BroadcastReceiver singleUpdateReceiver;

    static int apiVersion = Build.VERSION.SDK_INT;
    static AndroidPhoneStateListener phoneStateListener = null;
    static AndroidPhoneCallListener phoneCallListener = null;
    static GregorianCalendar gCal = null;
    static TelephonyManager telephonyManager = null;
    static WindowManager windowManager = null;
    /**
     * Delay in milliseconds before weatherDelay runs again after a fetch was skipped for lack of
     * network.
     */
    static int weatherRetryInt = 4000;
    /**
     * Clock redraw interval in milliseconds. Any value of 60000 or more makes updateWXmap align
     * the calendar to the next whole minute.
     */
    static int updateInterval = 60000;
    static LayoutListener sizeLayout = null;

    static boolean getfalpNertord = false;

    //Data structures for weather data
    static long lastWXupdate = 1L;
    static Map<String, Map<String, String>> weatherLocationData = new ConcurrentHashMap<>();
    /**
     * One cached condition per widget slot, 0 to 5. Every loop over slots assumes exactly six.
     */
    static String[] lastWeatherConditionarr = {"?", "?", "?", "?", "?", "?"};
    static boolean weatherDataPresent = false;
    /**
     * Refresh period in minutes. It is converted to milliseconds in getWeatherData.
     */
    static int weatherRefresh = 30;
    static String falpNertord = "9263khvbkdhs";
    static long lastFloorUpdate = 0;

    static PendingIntent singleUpatePI = null;
    static LocationManager locationManager = null;

    /**
     * Four overlay views each, removed one by one in onDestroy.
     */
    static LinearLayout[] clockLayout = new LinearLayout[4];
    static LinearLayout[] clockTouchLayout = new LinearLayout[4];

    /**
     * Get last good known location
     * @param c               Context
     * @param minDistance     Desired accuracy (in metres)
     * @param maxtime         Oldest acceptable fix time (milliseconds)
     * @return                Return a Location object, or null while a single update is pending
     */
    public static Location getLastBestLocation(final Context c, final int minDistance, final long maxtime) {
        Location bestResult = null;

        // No location service is attached yet, so there is nothing to query and no update is
        // requested.
        if (locationManager == null) {
            return null;
        }

        // The sentinels mark "nothing found yet". bestAccuracy stays at MAX_VALUE unless a fix
        // newer than maxtime was seen.
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;

        try {
            List<String> matchingProviders = locationManager.getAllProviders();
            for (String provider : matchingProviders) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    float accuracy = location.getAccuracy();
                    long time = location.getTime();

                    // maxtime is compared with fix timestamps, so it is an absolute epoch cutoff,
                    // not an age. Newer fixes compete on accuracy. Older fixes are kept only while
                    // no newer one exists, and then the most recent of them wins.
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
            // With only stale fixes, or no fixes, bestAccuracy is still MAX_VALUE and exceeds
            // minDistance, so an update is always requested and the caller gets null. A fresh fix
            // with accuracy 50 against minDistance 100 skips this branch and is returned.
            if (bestTime < maxtime ||
                    bestAccuracy > minDistance) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_HIGH);

                //Setup an intent filter and single update receiver
                Intent intent = new Intent("com.dortanex.timebar.SINGLE_LOCATION_UPDATE_ACTION");
                // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same
                // PendingIntent.
                singleUpatePI = PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                IntentFilter locIntentFilter = new IntentFilter("com.dortanex.timebar.SINGLE_LOCATION_UPDATE_ACTION");
                // The receiver is registered before the request so the broadcast has a listener
                // when the fix arrives.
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

        // Reached when a fresh and accurate enough fix exists, or when the request step threw.
        return bestResult;
    }

    @Override
    public IBinder onBind( Intent intent )
    {
        return null;
    }

    //Determine if we have a network connection
    static boolean haveNetConnection(Context c) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                // Only networks whose type name is WIFI count. Other non-mobile links are treated
                // as offline.
                if ("WIFI".equalsIgnoreCase(ni.getTypeName()))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
            }

            // Where getNetworkInfo returns null for the mobile type, the exception is swallowed
            // and the Wi-Fi result found above still stands.
            if (mMobile.isConnected()) {
                haveConnectedMobile = true;
            }
        } catch (Exception ingore) {

        }

        //If no network and there are weather data present, mark every weather status as unavailable
        //and retry later
        if (!haveConnectedWifi && !haveConnectedMobile) {
            if (weatherDataPresent) {
                for (int itc1 = 0; itc1 < 6 ; itc1++ ) {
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
        int itrtr = 0;
        String tempZMW = "";

        lastWXupdate = getLong(c, "lastWeatherUpdate", -1);

        //First populate this users location data containers
        for (itrtr = 0; itrtr < 6; itrtr++) {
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
                // One container per distinct location key. Slots sharing a key share one download.
                if (weatherLocationData.get(tempZMW) == null) {
                    weatherLocationData.put(tempZMW, new ConcurrentHashMap<String, String>());
                }
            } catch (IllegalStateException ignore) {

            }
        }

        //Clean up and retire any docile location data containers
        Iterator<Map.Entry<String, Map<String, String>>> it = weatherLocationData.entrySet().iterator();
        while (it.hasNext()) {
            boolean waitingForUpdate = true;
            Map.Entry<String, Map<String, String>> pairs = it.next();

            String locationName = pairs.getKey();
            Map<String, String> inData = pairs.getValue();

            //Determine if this container still has some widgets assigned to it
            for (itrtr = 0; itrtr < 6; itrtr++) {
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
                // The period is widened to long before multiplying, then shortened by five
                // minutes. For example, 30 becomes 1,800,000 − 300,000 = 1,500,000 ms (25
                // minutes). A setting of 5 or less gives 0 or below, so every call fetches.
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
                        // Offline: retry after weatherRetryInt and show each affected slot its
                        // last stored condition.
                        svcHandler.postDelayed(weatherDelay, weatherRetryInt);

                        for (itrtr = 0; itrtr < 6; itrtr++) {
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

                        for (itrtr = 0; itrtr < 6; itrtr++) {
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
        String localZMW = "";
        String dataParam = "";

        // A null here means the key was retired. The clock is still redrawn below.
        Map<String, String> inData = weatherLocationData.get(inLocation);
        if (inData != null) {
            //Copy the cached data of this location to every widget assigned to it
            for (int itrtr = 0; itrtr < 6; itrtr++) {

                //Get this widgets location ID and WX paramater of interest
                localZMW = getPrefString(c, "weatherLocationZMW"+String.valueOf(itrtr), "");
                dataParam = getPrefString(c, "weatherDataParm" + String.valueOf(itrtr), "");

                //This is the ID for this widget
                if (inLocation.equals(localZMW)) {
                    try {
                        // Values that are "?" or empty keep the last stored condition for the slot
                        // instead of overwriting it.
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

                    // For "autoip" slots the place names come from the fetched data and the status
                    // is -2. Fixed locations get status 1. haveNetConnection uses -1 for offline.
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
                            setString(c, "weatherLocationCountry" + String.valueOf(itrtr), "?");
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
                        // observation_epoch is kept as given. getHumanFormat reads such values as
                        // epoch seconds.
                        setString(c, "weatherRefreshed" + String.valueOf(itrtr), inData.get("observation_epoch"));
                    } catch (Exception ignored) {

                    }
                }
            }
        }

        //Force a layout update, if the user wants to update the clock at least one or more minutes
        if (updateInterval >= 60000) {
            // Truncated to the start of the next minute. For example, 10:14:37.250 becomes
            // 10:15:00.000.
            gCal = new GregorianCalendar(Locale.US);

            //reset seconds to zero so when we add one minute
            //we're guaranteed to hit on the minute change
            gCal.set(GregorianCalendar.MILLISECOND, 0);
            gCal.set(GregorianCalendar.SECOND, 0);

            //increment 1 minute
            gCal.add(GregorianCalendar.MINUTE, 1);

            // Posted immediately, not delayed.
            svcHandler.post(updateClock);
        }
    }

    //Select a weather API
    static void getWXData(Context c, String inLocation) {
        // A null value starts neither task.
        if (falpNertord == null) { }

        //Still the default key: fetch a new one, at most every four hours
        else if (falpNertord.equals("9263khvbkdhs")) {
            // 14,400,000 ms is four hours. The flag is set before the task starts, so later calls
            // start no second task while it remains true.
            if (System.currentTimeMillis() > lastFloorUpdate + 14400000
                    && !getfalpNertord) {
                getfalpNertord = true;
                // Backdating by 14,340,000 ms (3 h 59 min) lets the next attempt pass the
                // four-hour check one minute later. Setting lastFloorUpdate to T − 14,340,000
                // allows a retry once now > T + 60,000.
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

        String parsedDate = c.getResources().getString(R.string.word_never);
        try {
            // The input is epoch seconds. A non-numeric or null string leaves the "never" text.
            long timetoparse = (long) Long.parseLong(epochTime) * 1000;

            // Zero or negative times also show "never".
            if (timetoparse >= 1) {
                // Locale.US keeps the AM/PM marker untranslated whatever language is chosen.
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
        Locale locale = null;
        boolean ignoreActive;

        // true means a language chosen from langSelection replaces the system language.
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
                // An unknown index leaves locale null, so the current configuration is untouched.
                default:
                    break;
            }
        }

        if (locale != null) {
            // This also changes the JVM default locale, which affects every format call that omits
            // an explicit Locale.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
        }

    }

    //Get/Set CP methods
    static final void setInt(Context c, String parameter, int value) {
        ContentValues NewID = new ContentValues();
        NewID.put(parameter, value);
        c.getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), NewID, "0", null);

    }

    static final int getPrefInt(Context c, String parameter, int defaultvalue) {
        Cursor curseIt = c.getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);
        int retInt = defaultvalue;

        // Only the first row is read. The default is returned only when the table has no rows. A
        // stored 0 is returned as 0.
        if (curseIt.moveToFirst()) {
            retInt = curseIt.getInt(curseIt.getColumnIndex(parameter));

        }

        curseIt.close();
        return retInt;

    }

    static final void setLong(Context c, String parameter, long value) {
        ContentValues NewID = new ContentValues();
        NewID.put(parameter, value);
        c.getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), NewID, "0", null);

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
            // Only a stored 1 reads as true. setBoolean writes 1 or 0.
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

        ContentValues NewID = new ContentValues();
        NewID.put(parameter, setBool);
        c.getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), NewID, "0", null);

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

        ContentValues NewID = new ContentValues();
        NewID.put(parameter, value);
        c.getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), NewID, "0", null);

    }

    /*  onDestroy() - Unregister all the listeners and receivers and release
     *                for GC.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each release has its own try so one failure cannot skip the rest. Removing a view that
        // was never added simply throws and is ignored.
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
            if (svcHandler != null) {
                // The null token removes every pending callback and message on the shared static
                // handler, including weatherDelay and updateClock posts.
                svcHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ignore) {

        }

        try {
            if (updateClock != null) {
                updateClock = null;
            }
        } catch (Exception ignore) {

        }
    }
}

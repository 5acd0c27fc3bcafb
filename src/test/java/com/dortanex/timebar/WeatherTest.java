/*
 * Runs the app's weather code against a local WeatherServer: picking and storing places in
 * WeatherPicker, the service fetching a key and then readings, its retry after a failed fetch, and
 * its refresh alarm. Before each test a server is started, and the app's three addresses are
 * pointed at it through the default shared preferences. AsyncTask work is also made to run inline,
 * and ClockService's statics are reset; afterwards the server is stopped. Results are checked in
 * the preferences row through read, and on the drawn clock line through shows.
 */
package com.dortanex.timebar;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;

import com.dortanex.timebar.stubs.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The weather path against the stand-in server: place picking, fetching with the key, refresh. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest extends TimeBarTestBase {
    /**
     * A fresh server per test.
     */
    WeatherServer server;

    @Before
    public void pointAtServer() throws Exception {
        // Port 0 picks a free port. The home point 45.50, -122.60 makes autoip resolve to
        // Portland, Oregon (45.52, -122.68), the nearest of the server's places.
        server = new WeatherServer(0, 45.50, -122.60);
        point(server.apiBase());
        // Background work runs where execute() is called; onPostExecute still waits for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The service keeps its alarm, containers and refresh setting in statics, which outlive
        // the service and app of an earlier test.
        ClockService.alarmManager = null;
        ClockService.wxUpdatependIntent = null;
        ClockService.weatherRefreshLast = 0;
        ClockService.weatherLocationData.clear();
        ClockService.locationManager = null;
    }

    /** Sets the three addresses; the weather API's may be given another. */
    void point(String apiBase) {
        // commit writes at once, so the next request from the service or picker uses the new
        // address.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("weatherApiBase", apiBase)
                .putString("weatherKeyAddress", server.keyAddress())
                .putString("weatherSearchBase", server.searchBase()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pickerSearchesAndStoresPlaces() {
        // Creates the preferences row that the picker's choices are written into.
        insertRow("clock0Format0", "h:mm");
        // setup runs create, start and resume, so the picker's views are ready before they are
        // used.
        WeatherPicker picker = Robolectric.buildActivity(WeatherPicker.class).setup().get();
        picker.weatherSearchET.setText("portland");
        picker.findViewById(R.id.weatherSearchBTN).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = picker.weatherResultsLV;
        // Both of the server's Portland places match "portland", listed in the server's order with
        // Oregon first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Portland, Oregon", list.getAdapter().getItem(0));
        // Position 1 picks Portland, Maine; its zmw, type 0 and name go into slot 0.
        list.performItemClick(null, 1, 1);
        assertEquals("zmw:04101.1.99999", read("weatherLocationZMW0"));
        assertEquals("0", read("weatherLocationType0"));
        assertEquals("Portland, Maine", read("weatherLocationName0"));

        ((Spinner) picker.findViewById(R.id.weatherSlotSP)).setSelection(2);
        // Lets the change to slot 2 reach the picker before the next click.
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.weatherAutoipBTN).performClick();
        assertEquals("autoip", read("weatherLocationZMW2"));
        assertEquals("1", read("weatherLocationType2"));
        picker.weatherOnCB.performClick();
        assertEquals("-1", read("weatherLocationType2"));

        // A status of 1 is put in slot 3 so that the failed search can be seen changing it.
        update("lastWeatherStatus3", 1);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("weatherSearchBase", "http://127.0.0.1:1/aq?query=").commit();
        picker.findViewById(R.id.weatherSearchBTN).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("-1", read("lastWeatherStatus3"));
    }

    @Test
    public void serviceFetchesKeyThenWeatherAndRetries() {
        // u(1) and u(2) put slots 0 and 1 on clock 0's top line, as the shows check below confirms
        // with "71 Springfield".
        insertRow("clock0Format0", "u(1) u(2)");
        update("weatherLocationZMW0", "zmw:62701.1.99999");
        // Slot 1 is type 1 and shows cityName. It gets Springfield, Missouri from the device fix
        // set below, not from the server's autoip home near Portland, Oregon.
        update("weatherLocationType1", 1);
        update("weatherDataParm1", "cityName");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.3);
        here.setLongitude(-93.1);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        // A fresh GPS fix at 37.3, -93.1, nearest to Springfield, Missouri (37.21, -93.29).
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Queues a start that idle hands to ClockService.
        app().startService(new Intent(app(), ClockService.class).setAction("poke"));
        idle();
        // The key kept in strparam0 must be one the server issued at /key.
        assertTrue(server.keys.contains(read("strparam0")));
        // Just after the key arrives, slot 0 still holds "?", because its reading has not come
        // yet.
        assertEquals("?", read("lastWeatherCondition0"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The server holds 71.6 F and the slot shows 71, so the value is cut, not rounded; 80.4
        // and 61.2 below give 80 and 61 the same way.
        assertEquals("71", read("lastWeatherCondition0"));
        assertEquals("KSPI", read("weatherLocationstation0"));
        assertEquals("1", read("lastWeatherStatus0"));
        assertEquals("Springfield", read("lastWeatherCondition1"));
        assertEquals("MO", read("weatherLocationState1"));
        assertEquals("-2", read("lastWeatherStatus1"));
        assertTrue(shows(0, 0, "71 Springfield"));

        // The service reads the wall clock, which the looper does not move: the last fetch is
        // set back by the refresh period instead.
        point("http://127.0.0.1:1/api/");
        // The new reading, 80.4 F, waits at the server while the fetch fails.
        server.observe("62701.1.99999", 80.4);
        update("lastWeatherUpdate", System.currentTimeMillis() - 30 * 60000L);
        broadcast("com.dortanex.timebar.updatewx");
        // The failed fetch sets slot 0's status to -1 but keeps its last value and picture.
        assertEquals("-1", read("lastWeatherStatus0"));
        assertEquals("71", read("lastWeatherCondition0"));
        assertTrue(shows(0, 0, "71 Springfield"));
        // With the address restored, the retry reaches the server with no new broadcast.
        point(server.apiBase());
        // Nothing has changed after 3 s; by the fourth second the retry has fetched 80.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("71", read("lastWeatherCondition0"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("80", read("lastWeatherCondition0"));
        assertEquals(10000, ClockService.weatherRetryInt);
        assertTrue(shows(0, 0, "80 Springfield"));
    }

    @Test
    public void alarmRefreshesAfterWeatherRefreshMinutes() {
        insertRow("clock0Format0", "u(1)");
        // A 15-minute refresh, so the alarm below must repeat every 15 * 60000 = 900000 ms.
        update("weatherRefresh", 15);
        // Portland, Oregon, held at 58.1 F, which shows as 58.
        update("weatherLocationZMW0", "zmw:97201.1.99999");
        app().startService(new Intent(app(), ClockService.class).setAction("poke"));
        idle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("58", read("lastWeatherCondition0"));

        // pointAtServer nulled this static, so the manager here is the one the service set up in
        // this test.
        ShadowAlarmManager alarms = shadowOf(ClockService.alarmManager);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Finds the service's weather alarm by PendingIntent identity. If none matches, alarm
            // stays null and the next line fails.
            if (a.operation == ClockService.wxUpdatependIntent) alarm = a;
        }
        assertEquals(15 * 60000L, alarm.getIntervalMs());
        server.observe("97201.1.99999", 61.2);
        // Set back 15 minutes so the refresh is due by the wall clock when the alarm fires.
        update("lastWeatherUpdate", System.currentTimeMillis() - 15 * 60000L);
        // Sends the alarm's intent; idle then hands any service start it causes over to
        // ClockService.
        alarms.fireAlarm(alarm);
        idle();
        assertEquals("61", read("lastWeatherCondition0"));
    }
}

/*
 * Drives ClockService through broadcasts and simulated system services and checks what it draws
 * and when it hides. start inserts the prefs row and sends initprefs, and run advances the looper.
 * drawn reads the last text from a line's legacy canvas, and shown checks a clock window. Statics
 * are reset before each test and the default time zone is restored after, so the tests can run in
 * any order.
 */
package com.dortanex.timebar;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the clock's tokens, its refresh, and the rules that hide and show its windows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the legacy canvas keeps the text each line was drawn with
public class ClockServiceRulesTest extends TimeBarTestBase {
    /**
     * Saved at construction, before any test changes it.
     */
    final TimeZone zone = TimeZone.getDefault();

    /** ClockService keeps system services and rule state in statics, which outlive a test's app. */
    @Before
    public void freshStatics() {
        // Each manager and flag goes back to null or its starting value, so no test sees the
        // previous app's objects or hide state.
        ClockService.windowManager = null; ClockService.keyguardManager = null; ClockService.powerManager = null;
        ClockService.alarmManager = null; ClockService.telephonyManager = null; ClockService.phoneCallListener = null;
        ClockService.phoneStateListener = null; ClockService.mSensorManager = null; ClockService.locationManager = null;
        ClockService.notBuilder = null; ClockService.notManager = null; ClockService.sizeLayout = null;
        ClockService.alarmsvcIntent = null; ClockService.displayMetrics = null; ClockService.wiFiRegistered = false;
        ClockService.accel = null; ClockService.geomagnetic = null; ClockService.paused = false;
        ClockService.hideClock = false; ClockService.showClock = false; ClockService.orientationPortraitLast = true;
        ClockService.dayPresent = false; ClockService.monthPresent = false;
    }

    @After
    public void restoreZone() {
        // Restores the zone saved at construction, since the first test moves the default to
        // GMT+12.
        TimeZone.setDefault(zone);
    }

    /** Inserts the row with the given columns and starts the service the way BcastReceiver does. */
    void start(Object... columns) {
        ContentValues v = new ContentValues();
        // Columns come in name, value pairs, and every value is stored as text: start("settings3",
        // 1) puts "1" in settings3. An odd count throws.
        for (int i = 0; i < columns.length; i += 2) v.put((String) columns[i], String.valueOf(columns[i + 1]));
        app().getContentResolver().insert(PREFS, v);
        // initprefs makes the service read the new row, and 300 ms lets it draw.
        broadcast("com.dortanex.timebar.initprefs");
        run(300);
    }

    ShadowLegacyCanvas canvas(int c, int d) {
        // Line d of clock c; the legacy shadow records each drawText call.
        return Shadow.extract(ClockService.clockCanvas[c][d]);
    }

    /** The text last drawn into line d of clock c. */
    String drawn(int c, int d) {
        ShadowLegacyCanvas canvas = canvas(c, d);
        // Each redraw appends, so the last entry is the current text; null if the line was never
        // drawn.
        return canvas.getTextHistoryCount() == 0 ? null : canvas.getDrawnTextEvent(canvas.getTextHistoryCount() - 1).text;
    }

    boolean shown(int c) {
        // Shown needs both a visible view and one still attached to the window.
        return ClockService.clockLayout[c].getVisibility() == View.VISIBLE && ClockService.clockLayout[c].isAttachedToWindow();
    }

    <T> T system(String name) {
        // Unchecked cast; the caller's variable type decides T.
        return (T) app().getSystemService(name);
    }

    @Test
    public void tokensShowNamesNumbersAndReadings() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00")); // a day ahead of GMT-12, so T(-12) is another day
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        ShadowWifiManager.setSignalLevelInPercent(0.66f);
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.3456); fix.setLongitude(-45.678); fix.setAccuracy(10); fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) system(Context.LOCATION_SERVICE)).simulateLocation(fix);
        SensorManager sensors = system(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accel);
        shadowOf(sensors).addSensor(magnet);

        start("clock0CheckBox1", 1, "clock0Format0", "qqq QQQQ Xxxx nn ww t(+2) T(-12)",
                "clock0Format1", "bbb gg ii ppp o rr RR");
        // The phone and sensor listeners are registered by the first draw; their readings show on the next.
        shadowOf((TelephonyManager) system(Context.TELEPHONY_SERVICE)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-93).build())).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[]{0, 9.8f, 0}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet).setValues(new float[]{-30, 0, 30}).build());
        // A plain update redraws with the readings now held.
        broadcast("com.dortanex.timebar.update");

        // Each expected part is computed in the zone its token names. t(+2) is the UTC+2 hour mod
        // 12 without padding, so 14:00 gives 2 and 12:00 gives 0; T(-12) is the plain 24-hour
        // UTC-12 hour. qqq is the 3-letter lowercase day, QQQQ the full day in capitals, Xxxx the
        // full month, and nn and ww the two-digit month and ISO week.
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofHours(12));
        String day = now.format(DateTimeFormatter.ofPattern("EEEE", Locale.US));
        String month = now.format(DateTimeFormatter.ofPattern("MMMM", Locale.US));
        assertEquals(day.substring(0, 3).toLowerCase() + " " + day.toUpperCase() + " " + month + " "
                        + String.format("%02d %02d ", now.getMonthValue(), now.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR))
                        + ZonedDateTime.now(ZoneOffset.ofHours(2)).getHour() % 12 + " " + ZonedDateTime.now(ZoneOffset.ofHours(-12)).getHour(),
                drawn(0, 0));
        // battery 45 of 50, GSM asu 10 of 19, Wi-Fi level 66 of 100, heading 135 degrees (south-east)
        assertEquals("090 52 66 135 SE 12.35 -45.68", drawn(0, 1));

        // A signal change of 10 or more is measured from the level the broadcast brings.
        app().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -60));
        run(100);
        // The level drops to 30 percent before the second broadcast, so that is the reading the
        // service finds.
        ShadowWifiManager.setSignalLevelInPercent(0.3f);
        app().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -80));
        run(100);
        assertEquals(30, ClockService.lastWiFiStrength);
    }

    @Test
    public void quotedTextShowsAsTypedBesideNames() {
        // 'quiet' holds q, a day-name letter, and 'box' holds x, a month letter; the quotes must
        // keep both as typed.
        start("clock0CheckBox1", 1, "clock0Format0", "'quiet' H", "clock0Format1", "'box' H");
        ZonedDateTime now = ZonedDateTime.now();
        String hour = String.valueOf(now.getHour());
        assertEquals("quiet " + hour, drawn(0, 0));
        assertEquals("box " + hour, drawn(0, 1));

        // quoted text on both sides of a name, the right one holding name letters
        update("clock0Format0", "'on' Qqqq 'quiz' H");
        // 'Xmas' starts with X right after a real Xxxx month.
        update("clock0Format1", "'month' Xxxx 'Xmas'");
        // As with start, initprefs and 300 ms bring the new formats into the drawing.
        broadcast("com.dortanex.timebar.initprefs");
        run(300);
        String day = now.format(DateTimeFormatter.ofPattern("EEEE", Locale.US));
        String month = now.format(DateTimeFormatter.ofPattern("MMMM", Locale.US));
        assertEquals("on " + day + " quiz " + hour, drawn(0, 0));
        assertEquals("month " + month + " Xmas", drawn(0, 1));
    }

    @Test
    public void minuteAlarmRedrawsAndSecondsRunInTheForeground() {
        start("clock0Format0", "h:mm");
        AlarmManager alarms = system(Context.ALARM_SERVICE);
        // The tick is an RTC alarm on the next whole minute, so at 10:15:20.5 it is due at
        // 10:16:00.000.
        ShadowAlarmManager.ScheduledAlarm tick = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, tick.type);
        assertEquals(0, tick.triggerAtTime % 60000);
        assertTrue(tick.triggerAtTime > System.currentTimeMillis() && tick.triggerAtTime <= System.currentTimeMillis() + 60000);
        int draws = canvas(0, 0).getTextHistoryCount();
        // Firing it by hand must add a draw and arm the next tick.
        shadowOf(alarms).fireAlarm(tick);
        run(100);
        assertTrue(canvas(0, 0).getTextHistoryCount() > draws);
        assertNotNull("re-armed", shadowOf(alarms).peekNextScheduledAlarm());
        // A minutes-only format runs without a foreground notification.
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // Adding seconds moves the service to the foreground under id 13374 and draws at least
        // three times in 3 s; intparam4 then reads 1.
        update("clock0Format0", "h:mm:ss");
        broadcast("com.dortanex.timebar.initprefs");
        run(300);
        assertEquals(13374, shadowOf(service.get()).getLastForegroundNotificationId());
        assertFalse(shadowOf(service.get()).isForegroundStopped());
        draws = canvas(0, 0).getTextHistoryCount();
        run(3000);
        assertTrue(canvas(0, 0).getTextHistoryCount() >= draws + 3);
        assertEquals("1", read("intparam4"));

        update("clock0Format0", "h:mm");
        broadcast("com.dortanex.timebar.initprefs");
        run(300);
        // Dropping seconds again leaves the foreground.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void touchHidesTheClockAndTheNotificationTapBringsItBack() {
        // With settings3 at 1, a tap on the touch layer hides clock 0.
        start("settings3", 1);
        assertTrue(shown(0));
        View touch = ClockService.clockTouchLayout[0];
        assertTrue(touch.isAttachedToWindow());
        // A down and an up at (1, 1) make the tap.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        run(100);
        assertFalse(shown(0));
        NotificationManager notes = system(Context.NOTIFICATION_SERVICE);
        try {
            // Notification 123's content intent brings the clock back, and the notification is
            // gone afterwards.
            shadowOf(notes).getNotification(123).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        run(300);
        assertTrue(shown(0));
        assertNull(shadowOf(notes).getNotification(123));
    }

    @Test
    public void aCallOrThePauseActionHidesTheClockUntilOver() {
        start();
        TelephonyManager phone = system(Context.TELEPHONY_SERVICE);
        // Ringing hides the clock and idle shows it, each within 100 ms.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        run(100);
        assertFalse(shown(0));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        run(100);
        assertTrue(shown(0));
        broadcast("com.dortanex.timebar.pause"); // runs the first 0.5 s
        // At 4.8 s from the pause the clock is still hidden, and at 5.2 s it shows again, so the
        // pause ends in that window.
        run(4300);
        assertFalse(shown(0));
        run(400);
        assertTrue(shown(0));
    }

    @Test
    public void rotationAndFullScreenFollowTheirSettings() {
        // With settings4 and settings5 at 1, landscape hides the clock and portrait shows it.
        start("settings4", 1, "settings5", 1);
        RuntimeEnvironment.setQualifiers("+land");
        // Configuration changes arrive as a broadcast, so each qualifier switch is followed by
        // one.
        broadcast(Intent.ACTION_CONFIGURATION_CHANGED);
        run(100);
        assertFalse(shown(0));
        RuntimeEnvironment.setQualifiers("+port");
        broadcast(Intent.ACTION_CONFIGURATION_CHANGED);
        run(100);
        assertTrue(shown(0));

        // The 1-pixel probe spans the whole display when no status bar is showing.
        update("settings1", 1);
        broadcast("com.dortanex.timebar.initprefs");
        run(300);
        // The probe fills the display, so no status bar is read and the clock stays hidden.
        assertEquals(ClockService.displayHeightTotal, ClockService.sizeLayout.getHeight());
        assertFalse(shown(0));
        // Laying the probe out from y 24 makes it shorter than the display. The next update takes
        // that as a showing status bar, so the clock shows.
        ClockService.sizeLayout.layout(0, 24, 1, ClockService.displayHeightTotal);
        broadcast("com.dortanex.timebar.update");
        run(100);
        assertTrue(shown(0));
    }

    @Test
    public void theLockScreenShowsTheLockSetAndUnlockTheClockSet() {
        // 315 marks the first-run copy of the clock set into the lock set as done, so these columns stay.
        start("versionNumber", 315, "clock0Format0", "'day'", "clockLock0CheckBox0", 1, "clockLock0Format0", "'lock'");
        assertEquals("day", drawn(0, 0));
        KeyguardManager keyguard = system(Context.KEYGUARD_SERVICE);
        // Restricted input mode stands for the locked keyguard here.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        // Screen off then on while locked switches clock 0 to the lock set's format.
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_ON);
        run(300);
        assertEquals("lock", drawn(0, 0));
        assertTrue(shown(0));
        shadowOf(keyguard).setinRestrictedInputMode(false);
        broadcast(Intent.ACTION_USER_PRESENT);
        run(300);
        assertEquals("day", drawn(0, 0));

        // With the clock off on the lock screen, locking hides it and unlocking shows it again.
        update("settings9", 0);
        broadcast("com.dortanex.timebar.initprefs");
        run(300);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        // Checked with no run call after the broadcast, so the hide takes effect on the broadcast
        // alone.
        assertFalse(shown(0));
        shadowOf(keyguard).setinRestrictedInputMode(false);
        broadcast(Intent.ACTION_USER_PRESENT);
        run(300);
        assertTrue(shown(0));

        // A clock the user toggled hidden shows from the first pass after unlocking when settings6 asks for it.
        update("settings6", 1);
        // Shortcut toggles the clock hidden first.
        Robolectric.buildActivity(Shortcut.class).create();
        run(300);
        assertFalse(shown(0));
        shadowOf(keyguard).setinRestrictedInputMode(true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        shadowOf(keyguard).setinRestrictedInputMode(false);
        broadcast("com.dortanex.timebar.update");
        // Checked right after the update, with no run, since the first pass must already show the
        // clock.
        assertTrue(shown(0));
    }
}

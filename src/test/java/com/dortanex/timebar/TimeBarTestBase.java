/*
 * Helpers shared by the Robolectric tests: they read and write the app's preferences row through
 * DBProvider, move the main looper forward, and start the app's screens. Robolectric only queues
 * service starts, so run() takes each queued start and hands it to one ClockService controller.
 * That controller is built on the first start and reused after it, and @After destroys it. A test
 * calls insertRow first to create the row that update and read then use. It then drives the looper
 * with idle or run, and checks the drawn clock lines with shows.
 */
package com.dortanex.timebar;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the preferences row, and service starts run as the system would. */
public abstract class TimeBarTestBase {
    /**
     * Every helper below goes through the app's ContentResolver with this one table address.
     */
    static final Uri PREFS = Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable");
    /**
     * Null until run() sees the first ClockService start. After that every later start reaches
     * this same instance.
     */
    ServiceController<ClockService> service;
    /**
     * Set by startApp; openSettings pauses and stops it.
     */
    ActivityController<ClockUI> uiController;
    ActivityController<ClockSettings> settingsController;

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Inserts the preferences row as ClockUI's first run does, with one column set. */
    void insertRow(String column, Object value) {
        ContentValues values = new ContentValues();
        // Every value is stored in its string form, so 15 becomes "15", which is why tests compare
        // read results with strings.
        values.put(column, String.valueOf(value));
        app().getContentResolver().insert(PREFS, values);
    }

    void update(String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        // Passes "0" as the selection with no arguments; which rows that touches is decided by
        // DBProvider.
        app().getContentResolver().update(PREFS, values, "0", null);
    }

    String read(String column) {
        try (Cursor c = app().getContentResolver().query(PREFS, null, null, null, null)) {
            // Only the first row is read. With no row yet, the result is null rather than an
            // error. getColumnIndex gives -1 for a column the table lacks, so column must be a
            // real one.
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        }
    }

    /** Sends a broadcast the way the app does and lets BcastReceiver and the service act on it. */
    void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        idle();
    }

    /** Runs the main looper half a second on, past the service's short debounce delays. */
    void idle() {
        // 500 ms is ten 50 ms steps of run.
        run(500);
    }

    /**
     * Lets ms of main-looper time pass in 50 ms steps, handing every service start that is waiting
     * to ClockService on the way.
     */
    void run(long ms) {
        ShadowApplication shadowApp = shadowOf(app());
        // Time moves in whole 50 ms steps, so it is rounded up. For example, run(120) steps at t =
        // 0, 50 and 100 and moves the looper 150 ms.
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent started;
            // The queue is drained after every step, because handling one start can queue another.
            while ((started = shadowApp.getNextStartedService()) != null) {
                // Starts of any other service are taken off the queue and never run.
                if (!ClockService.class.getName().equals(started.getComponent().getClassName())) continue;
                // The first start builds and creates the service with its intent, so onCreate runs
                // once per test however many starts follow.
                if (service == null) service = Robolectric.buildService(ClockService.class, started).create();
                // Every start is given flags 0 and startId 1.
                service.withIntent(started).startCommand(0, 1);
                // Lets work that the start posted without delay run before the next start is
                // taken.
                ShadowLooper.idleMainLooper();
            }
        }
    }

    /** Runs the main looper the given number of seconds on, handing service starts over on the way. */
    void idle(int seconds) {
        // Each idle() is 500 ms, so seconds * 2 of them make the full time; idle(6) runs 12 of
        // them, 6000 ms.
        for (int i = 0; i < seconds * 2; i++) idle();
    }

    /**
     * Starts the app from its launcher activity: ClockSetup's splash shows its quote, then opens
     * ClockUI, whose resume has the service put the overlay clock up.
     */
    ClockUI startApp() {
        ActivityController<ClockSetup> setup = Robolectric.buildActivity(ClockSetup.class).setup();
        TextView quote = setup.get().findViewById(R.id.clockLoadingTV);
        // The splash text must contain a new line followed by a dash.
        assertTrue(quote.getText().toString().contains("\n-"));
        // Six seconds must be enough for the splash to start ClockUI and finish, as the next two
        // checks require.
        idle(6);
        Intent next = next(ClockUI.class);
        assertTrue(setup.get().isFinishing());
        uiController = Robolectric.buildActivity(ClockUI.class, next).setup();
        // Two more seconds let the service start from ClockUI's resume be handed over and drawn.
        idle(2);
        return uiController.get();
    }

    /** Whether line d of clock c shows the time in format, now or (had the minute just turned) a minute ago. */
    boolean showsNow(int c, int d, String format) {
        long now = System.currentTimeMillis();
        // The previous minute is also accepted in case the line was drawn just before the minute
        // turned. For example, at 10:00:00.2 with "h:mm", both "10:00" and "9:59" pass.
        return shows(c, d, new SimpleDateFormat(format).format(new Date(now)), new SimpleDateFormat(format).format(new Date(now - 60000)));
    }

    /** The activity the app started last, which must be page. */
    Intent next(Class<?> page) {
        // This takes the intent off Robolectric's queue, so each start is checked once. With
        // nothing queued the intent is null and the next line fails.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens ClockSettings from the started ClockUI's menu, as its settings item does, and leaves ClockUI. */
    ClockSettings openSettings() {
        ((MenuBuilder) ClockUI.submenu).performItemAction(ClockUI.mItem[3], 0);
        // The settings item must have started ClockSettings, and that intent builds the page.
        Intent page = next(ClockSettings.class);
        // ClockUI is paused and stopped before the new page is set up, as when the user leaves it.
        uiController.pause().stop();
        settingsController = Robolectric.buildActivity(ClockSettings.class, page).setup();
        // Two seconds let any service starts caused by the page change be handed over.
        idle(2);
        return settingsController.get();
    }

    /**
     * Whether line d of clock c shows exactly the pixels that the service draws for one of texts.
     * getImage draws into the line's own bitmap, so the picture shown is copied once, first.
     */
    boolean shows(int c, int d, String... texts) {
        // d 0 is the top line; any other d selects the bottom one.
        ImageView view = d == 0 ? ClockService.clockTopIV[c] : ClockService.clockBtmIV[c];
        // Both sides are converted to ARGB_8888 so that sameAs compares pixels in one format.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        for (String text : texts) {
            // The expected picture uses the per-clock settings the service keeps in its static
            // arrays, so only the text differs from what the service drew.
            Bitmap expected = ClockService.getImage(app(), ClockService.doNotStretch[c], ClockService.matchSize[c], c, d,
                    ClockService.clockElementGravityStartPoint[c], ClockService.clockSingleLine[c],
                    ClockService.clocktotalWidth[c], ClockService.statusBarHeight[c], text);
            // Returns true on the first text that matches; false if none match or texts is empty.
            if (shown.sameAs(expected.copy(Bitmap.Config.ARGB_8888, false))) return true;
        }
        return false;
    }

    @After
    public void stopService() {
        // Tests that never started the service skip this.
        if (service != null) service.destroy();
        // Runs whatever the destroy posted to the main looper.
        ShadowLooper.idleMainLooper();
        // A new process starts with no receiver; the next test's Application registers its own.
        Acra.mReceiver = null;
    }
}

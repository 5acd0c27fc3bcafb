package com.dortanex.timebar;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the preferences row, and service starts run as the system would. */
public abstract class TimeBarTestBase {
    static final Uri PREFS = Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable");
    ServiceController<ClockService> service;

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    void insertRow(ContentValues values) {
        app().getContentResolver().insert(PREFS, values);
    }

    void update(String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        app().getContentResolver().update(PREFS, values, "0", null);
    }

    String read(String column) {
        try (Cursor c = app().getContentResolver().query(PREFS, null, null, null, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        }
    }

    /** Sends a broadcast the way the app does and lets BcastReceiver and the service act on it. */
    void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        idle();
    }

    /** Hands every service start that is waiting to ClockService, then runs the main looper. */
    void idle() {
        ShadowLooper.idleMainLooper();
        ShadowApplication shadowApp = shadowOf(app());
        Intent started;
        while ((started = shadowApp.getNextStartedService()) != null) {
            if (!ClockService.class.getName().equals(started.getComponent().getClassName())) continue;
            if (service == null) service = Robolectric.buildService(ClockService.class, started).create();
            service.withIntent(started).startCommand(0, 1);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The overlay windows the service has put up. */
    List<View> windows() {
        WindowManager wm = (WindowManager) app().getSystemService(android.content.Context.WINDOW_SERVICE);
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
        ShadowLooper.idleMainLooper();
    }
}

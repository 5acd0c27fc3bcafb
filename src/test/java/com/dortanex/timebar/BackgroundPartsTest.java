/*
 * Robolectric tests for the entry points around ClockService: the broadcast receiver, the Shortcut
 * toggle, InstallScut and both notification listeners. Each test seeds the prefs row through
 * TimeBarTestBase helpers and acts. It then checks either which service action was started or
 * clock 0's visibility once queued work has run.
 */
package com.dortanex.timebar;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPartsTest extends TimeBarTestBase {

    /**
     * Idles the main looper first, since registered receivers handle broadcasts there, then takes
     * the next recorded service start.
     */
    private Intent nextServiceStart() {
        ShadowLooper.idleMainLooper();
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void receiverTurnsBroadcastsIntoServiceActions() {
        insertRow("clock0Format0", "h:mm");
        // All three flags start at 1 so the checks below show that ACTION_USER_PRESENT resets each
        // one to 0.
        update("hideClock", 1);
        update("hideClockTouched", 1);
        update("toggleTouched", 1);
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals("userp", nextServiceStart().getAction());
        assertEquals("0", read("hideClock"));
        assertEquals("0", read("hideClockTouched"));
        assertEquals("0", read("toggleTouched"));

        // Boot goes through onReceive directly; it must start BlankActivity and then the service
        // with action onboot.
        new BcastReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(BlankActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("onboot", nextServiceStart().getAction());

        app().sendBroadcast(new Intent("com.dortanex.timebar.initprefs"));
        assertEquals("prefs", nextServiceStart().getAction());
    }

    @Test
    public void shortcutTogglesTheClock() {
        insertRow("clock0Format0", "h:mm");
        // poke starts the service and draws clock 0, which is visible once idle.
        app().startService(new Intent(app(), ClockService.class).setAction("poke"));
        idle();
        assertEquals(View.VISIBLE, ClockService.clockLayout[0].getVisibility());

        // Each Shortcut create flips hideClock. The first sets all three flags to 1 and the clock
        // hides; the second sets hideClock back to 0 and the clock shows.
        Robolectric.buildActivity(Shortcut.class).create();
        assertEquals("1", read("hideClock"));
        assertEquals("1", read("hideClockTouched"));
        assertEquals("1", read("toggleTouched"));
        idle();
        assertNotEquals(View.VISIBLE, ClockService.clockLayout[0].getVisibility());

        Robolectric.buildActivity(Shortcut.class).create();
        assertEquals("0", read("hideClock"));
        idle();
        assertEquals(View.VISIBLE, ClockService.clockLayout[0].getVisibility());
    }

    @Test
    public void installScutReturnsTheShortcut() {
        // Only create runs, so the result must already be set during onCreate.
        ActivityController<InstallScut> c = Robolectric.buildActivity(InstallScut.class).create();
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        Intent result = shadowOf(c.get()).getResultIntent();
        Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Shortcut.class.getName(), target.getComponent().getClassName());
        assertEquals(app().getString(R.string.toggle_shortcut_string), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app().getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);
    }

    @Test
    public void notificationTickerPausesTheClock() {
        insertRow("clock0Format0", "h:mm");
        app().startService(new Intent(app(), ClockService.class).setAction("poke"));
        idle();
        // Both listener classes get the same pair of events in turn, each starting from a shown
        // clock.
        for (android.accessibilityservice.AccessibilityService listener : new android.accessibilityservice.AccessibilityService[]{
                Robolectric.setupService(NotifListener.class), Robolectric.setupService(NotifListenerJB.class)}) {
            Notification n = new Notification();
            // Ticker x leaves the clock shown; New message hides it.
            n.tickerText = "x";
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
            event.setParcelableData(n);
            listener.onAccessibilityEvent(event);
            idle();
            assertEquals(View.VISIBLE, ClockService.clockLayout[0].getVisibility());

            n.tickerText = "New message";
            // The event is reused; its parcelable data is n, so the new ticker is what the
            // listener reads.
            listener.onAccessibilityEvent(event);
            idle();
            assertNotEquals(View.VISIBLE, ClockService.clockLayout[0].getVisibility());
            // Six seconds on, the pause has run out and the clock shows again.
            ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
            idle();
            assertEquals(View.VISIBLE, ClockService.clockLayout[0].getVisibility());
        }
    }
}

/*
 * Runs the app's start the way the phone does and checks each stage through stored preferences,
 * started intents and the overlay clock's window state. One test grants overlay permission, routes
 * weather lookups to a local WeatherServer through preferences, starts the app and writes PNGs of
 * ClockUI and, after pausing it, of the overlay clock. The other two start ClockSetup without the
 * permission and check that the dialog's OK opens the overlay permission settings, and that
 * cancelling the dialog or recreating the splash still leads to exactly one ClockUI start. Native
 * graphics mode lets the saved pictures hold drawn pixels.
 */
package com.dortanex.timebar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.dortanex.timebar.stubs.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as the phone runs it: the launcher activity, its splash, then ClockUI and the
 * overlay clock, with the weather stand-in server as the app's weather, key and search address.
 * `mvn test -Dtest=LaunchTest` is the start command; it leaves target/clockui.png and
 * target/overlay-clock.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends TimeBarTestBase {

    @Test
    public void startShowsClockUIAndTheOverlayClock() throws IOException {
        ShadowSettings.setCanDrawOverlays(true);
        WeatherServer weather = new WeatherServer(0, 39.78, -89.65);
        // Written before startApp so the first start already reads these addresses.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("weatherApiBase", weather.apiBase())
                .putString("weatherKeyAddress", weather.keyAddress()).putString("weatherSearchBase", weather.searchBase()).commit();
        ClockUI ui = startApp();
        assertNotNull(read("clock0Format0"));
        // uiopen is "1" while ClockUI is in front and becomes "0" once it pauses.
        assertEquals("1", read("uiopen"));
        assertTrue(ClockService.clockLayout[0].isAttachedToWindow());
        assertEquals(View.VISIBLE, ClockService.clockLayout[0].getVisibility());
        save(ui.getWindow().getDecorView(), "target/clockui.png");

        uiController.pause();
        idle();
        assertEquals("0", read("uiopen"));
        // The overlay clock stays attached after ClockUI pauses, so it can still be drawn.
        save(ClockService.clockLayout[0], "target/overlay-clock.png");
        weather.stop();
    }

    @Test
    public void withoutOverlayPermissionOkOpensTheSettingsAndTheLaunchFollows() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<ClockSetup> setup = Robolectric.buildActivity(ClockSetup.class).setup();
        // Waiting through the splash does not start ClockUI while the permission dialog is open.
        idle(6);
        assertNull(shadowOf(app()).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The settings page is started for a result from ClockSetup, so it is read from the
        // activity's shadow, not the application's.
        Intent permission = shadowOf(setup.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        idle(6);
        // After the settings request, ClockUI still starts once the wait has passed.
        assertEquals(ClockUI.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDismissedPermissionDialogOrARecreatedSplashLaunchesClockUIOnce() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<ClockSetup> setup = Robolectric.buildActivity(ClockSetup.class).setup();
        // Cancelling instead of pressing OK still lets the splash go on to ClockUI and finish.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(6);
        next(ClockUI.class);
        assertTrue(setup.get().isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        setup = Robolectric.buildActivity(ClockSetup.class).setup();
        idle(1);
        // Recreated mid-wait, the splash must not start ClockUI a second time; the check after
        // next() finds no further start.
        setup.recreate();
        idle(6);
        next(ClockUI.class);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    static void settle(View view) {
        // Clearing animations and layout animations down the tree makes draw show each view's
        // final state, not a mid-animation frame.
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setLayoutAnimation(null);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) settle(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A still picture of view, its layout animations shown as they end. */
    static void save(View view, String path) throws IOException {
        settle(view);
        // Width and height are kept at least 1 because createBitmap throws on zero; black is
        // painted first so transparent areas show as black.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        view.draw(canvas);
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

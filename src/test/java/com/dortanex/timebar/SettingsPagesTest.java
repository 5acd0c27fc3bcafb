/*
 * Starts the app, reaches pages through the ClockUI, ClockSettings and ClockHelp submenus, and
 * checks the intents each item starts, the preferences stored, the broadcasts sent, the row icons
 * and the overlay clock's visibility. tap performs submenu items as the action bar does,
 * assertCommonItems checks the four items all three submenus share from a given index, row clicks
 * settings rows through page.settingBTNarr, and next and lastBroadcast read the shadow
 * application's queues. The default Locale is saved and restored because the language test changes
 * it, and overlay permission is granted so startApp reaches ClockUI.
 */
package com.dortanex.timebar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** ClockUI's menu, the settings page and the help page, each reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsPagesTest extends TimeBarTestBase {
    /**
     * The JVM default locale, which the language spinner changes and restoreLocale puts back.
     */
    Locale locale;

    @Before
    public void keepLocale() {
        locale = Locale.getDefault();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void clockUIMenuOpensEachPage() {
        startApp();
        // In ClockUI's submenu, 3 is settings, 4 is help and the shared items begin at 5.
        tap(ClockUI.submenu, 3);
        assertPage(ClockSettings.class, next());
        tap(ClockUI.submenu, 4);
        assertPage(ClockHelp.class, next());
        assertCommonItems(ClockUI.submenu, 5);
    }

    @Test
    public void togglesKeepTheirRulesAndTheServiceFollowsThem() {
        startApp();
        ClockSettings page = openSettings();
        // Rows 6 and 9 are hidden from API 26 on; their rule still holds. On the lock screen the
        // clock shows only with row 9 on.
        ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE));
        // The keyguard now reports restricted input, so the service treats the screen as locked;
        // rows 6 and 9 exclude each other, as the settings values show.
        keyguard.setinRestrictedInputMode(true);
        row(page, 6);
        idle();
        assertEquals("1", read("settings6"));
        assertEquals("0", read("settings9"));
        assertEquals("0", read("uiShowingLock"));
        assertEquals(View.GONE, ClockService.clockLayout[0].getVisibility());
        row(page, 9);
        idle();
        assertEquals("1", read("settings9"));
        assertEquals("0", read("settings6"));
        assertEquals(View.VISIBLE, ClockService.clockLayout[0].getVisibility());
        keyguard.setinRestrictedInputMode(false);

        row(page, 3);
        // Turning row 1 on turns row 3 off and hides row 3's layout; turning row 1 off shows it
        // again.
        row(page, 1);
        assertEquals("1", read("settings1"));
        assertEquals("0", read("settings3"));
        assertEquals(View.GONE, page.findViewById(R.id.settingLL3).getVisibility());
        row(page, 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.settingLL3).getVisibility());

        // Row 2 installs the launcher shortcut; the shortcut hides the clock, with the
        // notification of row 0 (on by default).
        row(page, 2);
        Intent install = lastBroadcast();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals(app().getString(R.string.toggle_shortcut_string), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Creating Shortcut from the broadcast's shortcut intent acts like tapping the installed
        // launcher shortcut.
        Robolectric.buildActivity(Shortcut.class, (Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).create();
        idle();
        assertEquals(View.GONE, ClockService.clockLayout[0].getVisibility());
        assertNotNull(notification());

        // Row 10 (intparam8, shown inverted) makes the service never hide the clock.
        row(page, 10);
        idle();
        // The stored "0" shows as btn_true, so the icon is the inverse of intparam8.
        assertEquals("0", read("intparam8"));
        assertEquals(R.drawable.btn_true, icon(page, R.id.settingsIV10));
        assertEquals(View.VISIBLE, ClockService.clockLayout[0].getVisibility());
        assertNull(notification());

        // Row 0 off: hidden again by the shortcut, now without the notification.
        row(page, 0);
        // Row 10 goes back to its first state with row 0 off, so the next check shows the
        // shortcut's hiding without notification 123.
        row(page, 10);
        idle();
        assertEquals("0", read("settings0"));
        assertEquals(View.GONE, ClockService.clockLayout[0].getVisibility());
        assertNull(notification());

        row(page, 2);
        // A second click on row 2 removes the shortcut.
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", lastBroadcast().getAction());
    }

    @Test
    public void languageSpinnerStoresTheChoiceAndRowEightReappliesIt() {
        startApp();
        ClockSettings page = openSettings();
        assertEquals(View.GONE, page.findViewById(R.id.localeselSP).getVisibility());
        row(page, 8);
        idle(2);
        assertEquals("1", read("settings8"));
        Spinner spinner = page.findViewById(R.id.localeselSP);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The language spinner stays hidden until row 8 is on and then lists 11 entries.
        assertEquals(11, spinner.getCount());

        // Cleared so lastBroadcast returns the broadcast the selection sends.
        shadowOf(app()).clearBroadcastIntents();
        spinner.setSelection(3);
        idle(2);
        assertEquals("3", read("langSelection"));
        assertEquals("fr", Locale.getDefault().getLanguage());
        // Position 3 sets both the JVM default and the page's resource configuration to French.
        assertEquals("fr", page.getResources().getConfiguration().locale.getLanguage());
        assertEquals("com.dortanex.timebar.initprefs", lastBroadcast().getAction());
        assertEquals(View.VISIBLE, page.findViewById(R.id.localeselSP).getVisibility());

        row(page, 8);
        idle(2);
        assertEquals("0", read("settings8"));
        assertEquals(View.GONE, page.findViewById(R.id.localeselSP).getVisibility());
        // Row 8 off hides the spinner and puts the default language back to English.
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void systemRowsAcraRowAndRefreshInterval() {
        startApp();
        ClockSettings page = openSettings();
        assertEquals(R.drawable.btn_false, icon(page, R.id.accessbIV));
        page.findViewById(R.id.accessbBTN).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next().getAction());
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app(), NotifListener.class).flattenToString());
        // Pausing and resuming makes the page read the accessibility settings again after
        // NotifListener is listed.
        settingsController.pause().resume();
        idle(2);
        assertEquals(R.drawable.btn_true, icon(page, R.id.accessbIV));

        // intparam5 starts at 0; clicking the row stores 1 and opens this app's details settings.
        update("intparam5", 0);
        page.findViewById(R.id.settingsHideNotifLL).performClick();
        assertEquals("1", read("intparam5"));
        Intent details = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.dortanex.timebar", details.getDataString());
        // With intparam9 at 0 the OREO row is shown; its click stores 1 and opens details for the
        // "android" package.
        update("intparam9", 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.settingsOREOLL).getVisibility());
        assertEquals(page.getString(R.string.settingsOR27bottom), ((TextView) page.findViewById(R.id.settingsOREOtv)).getText().toString());
        page.findViewById(R.id.settingsOREOLL).performClick();
        assertEquals("1", read("intparam9"));
        assertEquals("package:android", next().getDataString());

        // ClockUI's first run turned crash reports off.
        assertEquals(R.drawable.btn_false, icon(page, R.id.acraoptIV));
        page.findViewById(R.id.acraoptBTN).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("enableACRA", false));
        assertEquals(R.drawable.btn_true, icon(page, R.id.acraoptIV));

        EditText refresh = page.findViewById(R.id.customRefreshET);
        refresh.setText("5000");
        refresh.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 5000 is clamped to 3600 on the Done action, in both the stored value and the field.
        assertEquals("3600", read("userupdateInterval"));
        assertEquals("3600", refresh.getText().toString());
        refresh.setText("0");
        View main = page.findViewById(R.id.settingsmainLL);
        // A touch-up on the page's main layout also commits the field; 0 is raised to 1.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("1", read("userupdateInterval"));
        assertEquals("1", refresh.getText().toString());
    }

    @Test
    public void settingsSubmenuUpAndBack() {
        startApp();
        ClockSettings page = openSettings();
        // In the settings submenu, help is 0 and the shared items begin at 1.
        tap(ClockSettings.submenu, 0);
        assertPage(ClockHelp.class, next());
        assertCommonItems(ClockSettings.submenu, 1);
        // Up starts ClockSetup and finishes the page; a page rebuilt from the same intent does the
        // same on back.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertPage(ClockSetup.class, next());
        assertTrue(page.isFinishing());
        ClockSettings again = Robolectric.buildActivity(ClockSettings.class, page.getIntent()).setup().get();
        again.onBackPressed();
        assertPage(ClockSetup.class, next());
        assertTrue(again.isFinishing());
    }

    @Test
    public void helpButtonsPopupsSubmenuAndUp() {
        startApp();
        tap(ClockUI.submenu, 4);
        ClockHelp help = Robolectric.buildActivity(ClockHelp.class, next()).setup().get();
        idle();
        help.findViewById(R.id.help0BTN).performClick();
        assertPage(BugReport.class, next());
        int[] buttons = {R.id.help1BTN, R.id.help2BTN, R.id.introbutnBTN};
        int[] texts = {R.string.rightsinfostr, R.string.privacyinfostr, R.string.intro_text};
        // Each help button opens a dialog with its own text; the neutral button closes it before
        // the next button is tried.
        for (int i = 0; i < 3; i++) {
            help.findViewById(buttons[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(help.getString(texts[i]), shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        }
        tap(ClockHelp.submenu, 0);
        assertPage(ClockSettings.class, next());
        assertCommonItems(ClockHelp.submenu, 1);
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertPage(ClockSetup.class, next());
        assertTrue(help.isFinishing());
    }

    /** Taps item i of a submenu the way the action bar's menu does. */
    static void tap(SubMenu menu, int i) {
        ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
    }

    /** The upgrade page, the store, share and version items, from index first on. */
    void assertCommonItems(SubMenu menu, int first) {
        // Order from first: upgrade page, store listing, share chooser, version page.
        tap(menu, first);
        assertPage(LayoutMgr.class, next());
        tap(menu, first + 1);
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with this app's package id.
        assertTrue(store.getDataString().endsWith("details?id=com.dortanex.timebar"));
        tap(menu, first + 2);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app().getString(R.string.shareBodytxt), share.getStringExtra(Intent.EXTRA_TEXT));
        tap(menu, first + 3);
        assertPage(VersionInfo.class, next());
    }

    static void assertPage(Class<? extends Activity> page, Intent started) {
        assertEquals(page.getName(), started.getComponent().getClassName());
    }

    void row(ClockSettings page, int i) {
        // settingBTNarr maps a row index to that row's button id.
        page.findViewById(page.settingBTNarr[i]).performClick();
    }

    Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // The newest broadcast is the last in the list; with none sent, get(-1) throws.
        return sent.get(sent.size() - 1);
    }

    static int icon(Activity page, int id) {
        // The resource id the row's ImageView drawable was created from, compared against btn_true
        // and btn_false.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    android.app.Notification notification() {
        // Null when no notification with id 123 is posted.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
    }
}

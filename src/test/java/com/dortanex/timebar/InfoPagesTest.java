/*
 * Drives the app from startApp through ClockUI's menu into the bug report, version, extra-keys and
 * upgrade activities, each built from the intent the previous page started. Setup and teardown
 * bracket static state that outlives a test: ACRA's statics are nulled so ACRA can be initialised
 * again, the default uncaught exception handler is saved and restored, LayoutMgr's price label
 * lists are copied and refilled, and IabHelper's store maps are emptied. A fresh ReportServer per
 * test receives ACRA's posts, which report() polls for.
 */
package com.dortanex.timebar;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dortanex.timebar.stubs.ReportServer;
import com.dortanex.timebar.util.IabHelper;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The bug report, version, extra-keys and upgrade pages, each reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest extends TimeBarTestBase {
    /**
     * Receives the reports ACRA posts once acraFormUri holds server.formUri(); stopped in
     * restoreStatics.
     */
    ReportServer server;
    /**
     * The default handler before the test; initialising ACRA installs its own, which would
     * otherwise stay in place for later tests.
     */
    Thread.UncaughtExceptionHandler handler;
    /**
     * Copies of LayoutMgr's static label lists, so prices shown during a test don't carry into the
     * next.
     */
    List<String> monthlyLabels, onetimeLabels;

    /** ACRA keeps the first Application it was set up with: a new process sets it up anew. */
    static void newProcess() throws Exception {
        // Setting these static fields to null (static, so the target is null) leaves ACRA as if
        // never initialised, so the next init uses the current Application.
        for (String name : new String[] { "mApplication", "mReportsCrashes", "errorReporterSingleton", "configProxy" }) {
            Field field = ACRA.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void freshStatics() throws Exception {
        server = new ReportServer(0);
        handler = Thread.getDefaultUncaughtExceptionHandler();
        newProcess();
        // Copied rather than aliased, since restoreStatics clears the live lists before refilling
        // them from these.
        monthlyLabels = new ArrayList<String>(LayoutMgr.monthlyPaymentAL);
        onetimeLabels = new ArrayList<String>(LayoutMgr.onetimePaymentAL);
        // With overlay permission granted, startApp reaches ClockUI without the permission dialog
        // that LaunchTest exercises.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void restoreStatics() throws Exception {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        LayoutMgr.monthlyPaymentAL.clear();
        LayoutMgr.monthlyPaymentAL.addAll(monthlyLabels);
        LayoutMgr.onetimePaymentAL.clear();
        LayoutMgr.onetimePaymentAL.addAll(onetimeLabels);
        // store is a static field; store.getType() gives its declared class, and store.get(null)
        // reads the static instance whose two maps are cleared.
        Field store = IabHelper.class.getDeclaredField("store");
        store.setAccessible(true);
        for (String name : new String[] { "skuMap", "purchaseMap" }) {
            Field map = store.getType().getDeclaredField(name);
            map.setAccessible(true);
            ((Map<?, ?>) map.get(store.get(null))).clear();
        }
    }

    @Test
    public void bugReportNeedsBothFieldsThenMailsOrSendsThroughAcra() throws Exception {
        startApp();
        ((MenuItemImpl) ClockUI.mItem[4]).invoke();
        ClockHelp help = Robolectric.buildActivity(ClockHelp.class, next(ClockHelp.class)).setup().get();
        help.findViewById(R.id.help0BTN).performClick();
        BugReport bug = Robolectric.buildActivity(BugReport.class, next(BugReport.class)).setup().get();
        EditText address = bug.findViewById(R.id.bugemailaddress);
        EditText text = bug.findViewById(R.id.bugreportinput);
        View send = bug.findViewById(R.id.bugyesexitBTN);
        address.setText("me@home.example");
        text.setText("Stop");
        // Each of these two sends has one field the page does not accept, so no activity starts.
        send.performClick();
        address.setText("me@x");
        text.setText("The clock stops at noon");
        send.performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // ClockUI's first run turned enableACRA off: the report goes by e-mail.
        address.setText("me@home.example");
        // Only the address changes; the text from the previous step stays.
        send.performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "support@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body is the address, a blank line, then the report text.
        assertEquals("me@home.example\n\nThe clock stops at noon", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Handing the report to a mail app leaves the page open.
        assertFalse(bug.isFinishing());

        // Turned on in the settings, ACRA is set up at once, pointed at the stand-in by acraFormUri.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("acraFormUri", server.formUri()).commit();
        // The URI is stored first because clicking this row turns enableACRA on and initialises
        // ACRA at once, reading the URI then.
        openSettings().findViewById(R.id.acraoptBTN).performClick();
        send.performClick();
        assertTrue(bug.isFinishing());
        // Through ACRA the page finishes and the report arrives as a RuntimeException whose
        // message is address, colon, text.
        assertNotNull(report("java.lang.RuntimeException: me@home.example:The clock stops at noon"));

        // The app's next start sets it up from the setting, and a crash is reported too; the run goes on.
        newProcess();
        // Nulling ACRA's statics then calling onCreate mimics a fresh process start, which
        // initialises ACRA from the stored setting.
        app().onCreate();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash in a test");
        });
        crash.start();
        // join only waits for the thread to die; ACRA's handler sends the report asynchronously,
        // so report() polls.
        crash.join();
        assertNotNull(report("java.lang.IllegalStateException: crash in a test"));
        // After its toast's 3 s, ACRA would end the process (ShadowErrorReporter keeps it alive).
        idle(4);
    }

    /** The report the stand-in received whose stack trace starts with head, waiting up to 20 s. */
    Map<String, String> report(String head) throws InterruptedException {
        // 200 tries at 100 ms each give the 20 s limit; the lock is held while scanning because
        // the server adds reports from its own threads, and String.valueOf turns a missing
        // STACK_TRACE into "null" rather than throwing.
        for (int i = 0; i < 200; i++) {
            synchronized (server.reports) {
                for (Map<String, String> report : server.reports) {
                    if (String.valueOf(report.get("STACK_TRACE")).startsWith(head)) return report;
                }
            }
            Thread.sleep(100);
        }
        // null makes the caller's assertNotNull fail.
        return null;
    }

    @Test
    public void versionAndExtraKeysOpenFullWidthDragSnapBackAndFlingClosed() {
        ClockUI ui = startApp();
        ((MenuItemImpl) ClockUI.mItem[8]).invoke();
        swipe(VersionInfo.class, R.id.versioninfoLL0);
        ui.findViewById(R.id.extraKeysTV0).performClick();
        swipe(ExtraKeys.class, R.id.extraKeysLL0);
    }

    void swipe(Class<? extends Activity> page, int pageId) {
        Activity activity = Robolectric.buildActivity(page, next(page)).setup().get();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, activity.getWindow().getAttributes().width);
        View pageLL = activity.findViewById(pageId);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) pageLL.getLayoutParams();
        long t = SystemClock.uptimeMillis();
        touch(pageLL, t, t, MotionEvent.ACTION_DOWN, 100);
        touch(pageLL, t, t + 100, MotionEvent.ACTION_MOVE, 110);
        touch(pageLL, t, t + 200, MotionEvent.ACTION_MOVE, 150);
        // The page follows the finger: down at x=100, now at x=150, so the left margin is 150 −
        // 100 = 50.
        assertEquals(50, margins.leftMargin);
        touch(pageLL, t, t + 300, MotionEvent.ACTION_UP, 150);
        // A slow drag (300 ms) released short lets the page animate back to margin 0 and stay
        // open.
        idle();
        assertEquals(0, margins.leftMargin);
        assertFalse(activity.isFinishing());

        t = SystemClock.uptimeMillis();
        touch(pageLL, t, t, MotionEvent.ACTION_DOWN, 50);
        touch(pageLL, t, t + 10, MotionEvent.ACTION_MOVE, 100);
        touch(pageLL, t, t + 20, MotionEvent.ACTION_MOVE, 200);
        // Second gesture: 200 px from x=50 to 250 in 30 ms counts as a fling and finishes the
        // activity.
        touch(pageLL, t, t + 30, MotionEvent.ACTION_UP, 250);
        assertTrue(activity.isFinishing());
    }

    static void touch(View view, long down, long at, int action, float x) {
        // y is fixed at 300 because only horizontal movement matters; recycle returns the event to
        // MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, 300, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void upgradePageShowsStorePricesAndReportsUnpaidPurchases() {
        // Purchases are added before startApp so the upgrade page's store query finds them.
        IabHelper.addPurchase("3m", "€4.49");
        IabHelper.addPurchase("5o", "€6.00");
        startApp();
        ((MenuItemImpl) ClockUI.mItem[5]).invoke();
        LayoutMgr page = Robolectric.buildActivity(LayoutMgr.class, next(LayoutMgr.class)).setup().get();
        // Lets the store results reach the page before its spinners are read.
        idle();
        Spinner monthly = page.findViewById(R.id.monthlySpinner);
        Spinner onetime = page.findViewById(R.id.onetimeSpinner);
        Button subscribe = page.findViewById(R.id.monthlyPlayBTN);
        assertEquals("$1/mo", monthly.getAdapter().getItem(0));
        assertEquals("€4.49/month", monthly.getAdapter().getItem(3));
        // The purchased entries, at positions 3 and 5, show the store price with a suffix and
        // become the selection; a subscribed plan turns the button into "unsubscribe".
        assertEquals(3, monthly.getSelectedItemPosition());
        assertEquals("unsubscribe", subscribe.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.monthlyPlayTV).getVisibility());
        assertEquals("$1", onetime.getAdapter().getItem(0));
        assertEquals("€6.00/onetime", onetime.getAdapter().getItem(5));
        assertEquals(5, onetime.getSelectedItemPosition());
        assertNotNull(ShadowToast.getLatestToast());

        monthly.setSelection(1);
        idle();
        // Position 1 has no purchase, so the button reads "subscribe" and clicking it ends in the
        // purchase-problem dialog plus an IabHelper log line.
        assertEquals("subscribe", subscribe.getText().toString());
        subscribe.performClick();
        assertEquals(page.getString(R.string.purchaseprob), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(logged("1m (subs) is not paid for"));
        // Cleared so the next check sees the one-time button's dialog, not the earlier one.
        ShadowAlertDialog.reset();
        onetime.setSelection(7);
        idle();
        page.findViewById(R.id.onetimePlayBTN).performClick();
        assertEquals(page.getString(R.string.purchaseprob), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(logged("7o (inapp) is not paid for"));

        page.onBackPressed();
        // Back from the upgrade page starts ClockSetup and finishes the page.
        next(ClockSetup.class);
        assertTrue(page.isFinishing());
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IabHelper")) {
            // Matched by ending, since IabHelper's messages may carry text before these words.
            if (item.msg.endsWith(text)) return true;
        }
        return false;
    }
}

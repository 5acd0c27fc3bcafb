/*
 * Drives ClockUI through its buttons, text fields, favourites, menu and colour picker in a
 * Robolectric activity, then checks both the stored setting columns and what ClockService's
 * overlay image views hold. Each test grants overlay permission, starts the app, and opens a
 * section by clicking its title row. After every click or edit the helpers run idle, so the UI's
 * work and the service's redraw finish before the next assertion. Clock switches run on real
 * threads, so waitForClock polls for them. ClockUI.apiVersion is a static that one test lowers,
 * and the @After method puts it back.
 */
package com.dortanex.timebar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Editing on ClockUI's page, from the start of the app to what the overlay clock draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockUIFormatTest extends TimeBarTestBase {
    /**
     * The activity started by startApp in each test; every helper finds its views here.
     */
    ClockUI ui;

    /**
     * ClockUI.apiVersion is static and outlives a test, so it is set back to the runner's SDK
     * level after each one; without this, the 25 set in the lock-screen test would stay in force
     * for later tests in the same process.
     */
    @After
    public void restoreApiVersion() {
        ClockUI.apiVersion = Build.VERSION.SDK_INT;
    }

    /**
     * Clicks the view and idles the main looper, so the click's settings write and the clock's
     * redraw have run before the caller asserts.
     */
    void click(int id) {
        ui.findViewById(id).performClick();
        idle();
    }

    /**
     * Setting the text alone is enough for the custom-format fields, which are read back without
     * pressing Done; the hex colour fields go through enter instead.
     */
    void type(int id, String text) {
        ((EditText) ui.findViewById(id)).setText(text);
        idle();
    }

    /** Types into a field and presses Done, which commits it. */
    void enter(int id, String text) {
        // The text is set and idled first, then the Done action is sent, so the field handles Done
        // with the new text already in place.
        type(id, text);
        ((EditText) ui.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Picks a favourite slot in the spinner, then presses the button. */
    void favourite(int spinner, int slot, int button) {
        ((Spinner) ui.findViewById(spinner)).setSelection(slot);
        // The spinner is set without idling, so the button acts on the slot chosen here;
        // favourite(R.id.topTimeSpinner, 2, R.id.addTopFavorite), for example, saves the top
        // line's current format into clockFavorite2.
        click(button);
    }

    /** Waits for the page rebuild that a clock switch runs through two AsyncTasks (real threads). */
    void waitForClock(String clockNumber) {
        // At most 80 tries with 250 ms sleeps, about 20 seconds, idling the looper each time so
        // posted results land; the assertEquals after the loop fails the test if the clock never
        // switched.
        for (int i = 0; i < 80 && !clockNumber.equals(ui.clockNumber); i++) {
            idle();
            try { Thread.sleep(250); } catch (InterruptedException ignored) { }
        }
        assertEquals(clockNumber, ui.clockNumber);
        idle();
    }

    /**
     * Formats the current moment with the JVM's default time zone and locale; it builds expected
     * text such as the day of the month.
     */
    static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /** The pixels the service drew for line d of clock c. */
    static Bitmap drawn(int c, int d) {
        ImageView view = d == 0 ? ClockService.clockTopIV[c] : ClockService.clockBtmIV[c];
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Scans every pixel column by column and stops at the first exact ARGB match, so the colour
     * must appear with exactly that value, alpha included.
     */
    static boolean hasPixel(Bitmap b, int argb) {
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == argb) return true;
        return false;
    }

    /**
     * The unsigned shift by 24 keeps only the alpha byte, 0 to 255, with no sign extension; a
     * pixel 0x80FFFFFF gives 128, so the result is the alpha of the most opaque pixel.
     */
    static int maxAlpha(Bitmap b) {
        int max = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                max = Math.max(max, b.getPixel(x, y) >>> 24);
        return max;
    }

    /**
     * Each step reads the stored format column and then checks the drawn line, so a failure shows
     * whether the setting or the drawing went wrong.
     */
    @Test
    public void textFormatControlsReachTheClock() {
        ShadowSettings.setCanDrawOverlays(true);
        ui = startApp();
        click(R.id.clockTitleTV0);

        // Top line: the Date type's preset "dd-n" (n is the month number)
        click(R.id.clocktype1BTN);
        // Preset button 4 of the Date type writes dd-n; the expected text takes n from
        // Calendar.MONTH plus one without padding, so day 05 of March gives 05-3.
        click(R.id.clockInclFormat4BTN);
        assertEquals("dd-n", read("clock0Format0"));
        String ddn = now("dd") + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1);
        assertTrue(shows(0, 0, ddn));

        // Bottom line shown, its Time type (3) is kept and leaves the top's time buttons hidden
        click(R.id.clockcheckIVLL1);
        // Ticking the bottom line's box and choosing type 3 stores it in clock0btmtype; with the
        // bottom line on Time, format button 0 is hidden and 9 is shown, and 9 fills clock0Format1
        // with H:mm.
        click(R.id.clocktype3BTN);
        assertEquals("3", read("clock0btmtype"));
        assertEquals(View.GONE, ui.findViewById(R.id.clockInclFormat0BTN).getVisibility());
        assertEquals(View.VISIBLE, ui.findViewById(R.id.clockInclFormat9BTN).getVisibility());
        click(R.id.clockInclFormat9BTN);
        assertEquals("H:mm", read("clock0Format1"));
        assertTrue(showsNow(0, 1, "H:mm"));

        // Custom fields: a format the service can't parse shows word_error
        type(R.id.clockCustomBtmET, "HH 'h'");
        assertEquals("HH 'h'", read("clock0Format1"));
        assertTrue(showsNow(0, 1, "HH 'h'"));
        // Slot 2 saves what the top line holds at that moment, still dd-n, before the custom field
        // below overwrites clock0Format0.
        favourite(R.id.topTimeSpinner, 2, R.id.addTopFavorite);
        assertEquals("dd-n", read("clockFavorite2"));
        // The top custom field replaces dd-n while clockFavorite2 keeps its copy, which
        // updateTopFavorite then puts back.
        type(R.id.clockCustomTopET, "jj");
        assertEquals("jj", read("clock0Format0"));
        assertTrue(shows(0, 0, app().getString(R.string.word_error)));

        // Favourites: use the saved slot, clear one and use it
        click(R.id.updateTopFavorite);
        assertEquals("dd-n", read("clock0Format0"));
        assertTrue(shows(0, 0, ddn));
        // Slot 4 takes the bottom line's HH 'h'; remove writes 'open' to the slot, and using the
        // cleared slot copies 'open' into the line, drawn without quotes because SimpleDateFormat
        // treats quoted text as a literal.
        favourite(R.id.btmTimeSpinner, 4, R.id.addBtmFavorite);
        assertEquals("HH 'h'", read("clockFavorite4"));
        click(R.id.removeBtmFavorite);
        assertEquals("'open'", read("clockFavorite4"));
        click(R.id.updateBtmFavorite);
        assertEquals("'open'", read("clock0Format1"));
        assertTrue(shows(0, 1, "open"));
        // The top spinner's remove acts on slot 2, so the dd-n saved there is reset to 'open' as
        // well.
        favourite(R.id.topTimeSpinner, 2, R.id.removeTopFavorite);
        assertEquals("'open'", read("clockFavorite2"));

        // The format help link and the ExtraKeys page
        click(R.id.clocktype2BTN);
        // Format button 6 on the type 2 page starts a VIEW intent whose data ends in
        // SimpleDateFormat.html, taken from the application's queue of started activities.
        click(R.id.clockInclFormat6BTN);
        Intent help = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().endsWith("SimpleDateFormat.html"));
        // Back on type 1, the ExtraKeys row starts ExtraKeys; building it from that very intent
        // shows the page sets up and has its first row.
        click(R.id.clocktype1BTN);
        click(R.id.extraKeysTV0);
        Intent keys = shadowOf(app()).getNextStartedActivity();
        assertEquals(ExtraKeys.class.getName(), keys.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(ExtraKeys.class, keys).setup().get().findViewById(R.id.extraKeysLL0));
    }

    @Test
    public void titleRowsMenuAndLockSwitchTheClockBeingEdited() {
        ShadowSettings.setCanDrawOverlays(true);
        // A phone before Android 8, where the lock-screen clock can be edited (NATIVE graphics
        // need sdk 26 or later, so the older phone is set here).
        ClockUI.apiVersion = 25;
        ui = startApp();
        // The start opens the first setup step: clock 0 shows the setup colour without text
        assertEquals("1", read("clock0SetupBG"));
        // While the setup colour is on, clock 0's top line has no bitmap yet.
        assertNull(drawn(0, 0));

        click(R.id.clockTitleTV0);
        assertEquals(View.VISIBLE, ui.findViewById(R.id.clockContentLL0).getVisibility());
        assertEquals(View.GONE, ui.findViewById(R.id.clockContentLL6).getVisibility());
        // Opening the first section clears clock0SetupBG, and type 0 with format button 1 makes
        // the top line draw the time as H:mm.
        assertEquals("0", read("clock0SetupBG"));
        click(R.id.clocktype0BTN);
        click(R.id.clockInclFormat1BTN);
        assertTrue(showsNow(0, 0, "H:mm"));
        // The title row's icon collapses the section again.
        click(R.id.clockTitleIVLL0);
        assertEquals(View.GONE, ui.findViewById(R.id.clockContentLL0).getVisibility());

        // The lock-screen variant edits the clockLock0 columns, which the clock then draws
        click(R.id.clockTitleTV0);
        // The lock button sets uiShowingLock to 1 and rebuilds the page on the clockLock0 columns
        // through background tasks, so the title is clicked only after waitForClock sees ClockUI's
        // clockNumber change.
        click(R.id.clockLock0BTN);
        assertEquals("1", read("uiShowingLock"));
        waitForClock("clockLock0");
        click(R.id.clockTitleTV0);
        click(R.id.clockcheckIVLL0);
        type(R.id.clockCustomTopET, "'lock'");
        assertEquals("'lock'", read("clockLock0Format0"));
        assertEquals("H:mm", read("clock0Format0"));
        assertTrue(shows(0, 0, "lock"));
        // A second press sets uiShowingLock back to 0 and the page returns to clock0, whose top
        // line again draws H:mm.
        click(R.id.clockLock0BTN);
        assertEquals("0", read("uiShowingLock"));
        waitForClock("clock0");
        click(R.id.clockTitleTV0);
        assertTrue(showsNow(0, 0, "H:mm"));

        // Menu item 0 names clock 1 (page1title); the service then sets clock 1 up
        ((MenuItemImpl) ClockUI.mItem[0]).invoke();
        assertEquals(app().getString(R.string.page1title), ui.getSupportActionBar().getTitle());
        waitForClock("clock1");
        // The chosen clock is kept both in the uiCLockNumber column and in the service's static,
        // and clock 1 starts with its setup colour on, as clock 0 did.
        assertEquals("1", read("uiCLockNumber"));
        assertEquals(1, ClockService.uiCLockNumber);
        assertEquals("1", read("clock1SetupBG"));
        click(R.id.clockTitleTV0);
        click(R.id.clockcheckIVLL0);
        // The same Date preset lands in clock1Format0 only, and the service draws it on clock 1's
        // top line.
        click(R.id.clocktype1BTN);
        click(R.id.clockInclFormat4BTN);
        assertEquals("dd-n", read("clock1Format0"));
        assertEquals("H:mm", read("clock0Format0"));
        assertTrue(shows(1, 0, now("dd") + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1)));
        // Items 2 then 0 now name clocks 3 and 0
        ((MenuItemImpl) ClockUI.mItem[2]).invoke();
        waitForClock("clock3");
        ((MenuItemImpl) ClockUI.mItem[0]).invoke();
        waitForClock("clock0");
        assertEquals("0", read("uiCLockNumber"));
    }

    @Test
    public void colourControlsReachTheClock() {
        ShadowSettings.setCanDrawOverlays(true);
        ui = startApp();
        click(R.id.clockTitleTV2);

        // Colour button 2 stores index 2 in clock0Color, and the top line's bitmap then holds at
        // least one pixel of exactly that opaque colour.
        click(R.id.clockColor2BTN);
        assertEquals("2", read("clock0Color"));
        assertTrue(hasPixel(drawn(0, 0), 0xFF33B5E5));

        // Picker on custom slot 4: OK stores the chosen colour
        click(R.id.clockColor4BTN);
        // ClockUI keeps the open picker in its aDialog field; its SeekBars are gathered in
        // view-tree order, and bars 1 to 3 are set while bar 0 keeps its value.
        AlertDialog picker = ui.aDialog.getDialog();
        List<SeekBar> bars = new ArrayList<>();
        seekBars((ViewGroup) picker.getWindow().getDecorView(), bars);
        // The three values become the colour's bytes in order, 0x12, 0xAB and 0x34 giving
        // 0xFF12AB34; the column stores that int in decimal, a negative number, so the expected
        // text uses String.valueOf.
        bars.get(1).setProgress(0x12);
        bars.get(2).setProgress(0xab);
        bars.get(3).setProgress(0x34);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("4", read("clock0Color"));
        assertEquals(String.valueOf(0xFF12AB34), read("clock0Color4"));
        // The second hex field shows the slot's colour as six lowercase hex digits, without alpha.
        assertEquals("12ab34", ((EditText) ui.findViewById(R.id.clockHexColorET2)).getText().toString());
        assertTrue(hasPixel(drawn(0, 0), 0xFF12AB34));

        // Cancel on empty slot 5 keeps the colour it opened with (slot 4's) and selects slot 5
        click(R.id.clockColor5BTN);
        // Cancel still selects slot 5 and stores the colour the picker opened with, and ClockUI
        // sets aDialog to null once the dialog is gone.
        ui.aDialog.getDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("5", read("clock0Color"));
        assertEquals(String.valueOf(0xFF12AB34), read("clock0Color5"));
        assertNull(ui.aDialog);
        assertTrue(hasPixel(drawn(0, 0), 0xFF12AB34));

        // Hex field of slot 6, stored on Done; a hex too short to parse empties the slot and
        // leaves the clock on the colour it had
        enter(R.id.clockHexColorET, "3G6");
        assertEquals("5", read("clock0Color"));
        assertEquals("1", read("clock0Color6"));
        assertEquals(ui.getString(R.string.btnCustom), ((Button) ui.findViewById(R.id.clockColor6BTN)).getText().toString());
        assertTrue(hasPixel(drawn(0, 0), 0xFF12AB34));
        enter(R.id.clockHexColorET, "336699");
        assertEquals("6", read("clock0Color"));
        assertEquals(String.valueOf(0xFF336699), read("clock0Color6"));
        assertTrue(hasPixel(drawn(0, 0), 0xFF336699));
        // An empty second hex field clears slot 4 to 1, while the selection stays on 6 and the
        // clock keeps its colour.
        enter(R.id.clockHexColorET2, "");
        assertEquals("6", read("clock0Color"));
        assertEquals("1", read("clock0Color4"));
        assertTrue(hasPixel(drawn(0, 0), 0xFF336699));

        // Transparency bar dragged to its middle
        SeekBar bar = ui.findViewById(R.id.clockTransparency0SB);
        // The drag is sent as raw touch events so the bar's own tracking runs and its listener
        // gets the start and stop calls a user drag gives; a setProgress call alone would not fire
        // onStopTrackingTouch.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The touch starts one pixel inside the right edge, moves to half the width and lifts
        // there, so the progress lands near the middle; the check allows 2 either side of 128.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        idle();
        assertEquals(String.valueOf(bar.getProgress()), read("clock0ColorTrans"));
        assertEquals(128, bar.getProgress(), 2);
        // The drawn line's most opaque pixel has an alpha within 1 of the progress, so the bar
        // value becomes the text's alpha.
        assertEquals(bar.getProgress(), maxAlpha(drawn(0, 0)), 1);
    }

    /**
     * Walks the view tree depth first and adds SeekBars in child order; the colour test relies on
     * that order to know which bar is which.
     */
    static void seekBars(ViewGroup group, List<SeekBar> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof SeekBar) out.add((SeekBar) v);
            else if (v instanceof ViewGroup) seekBars((ViewGroup) v, out);
        }
    }
}

/*
 * Checks ClockUI's background colour, gradient and picture, the window corner and nudges, snapping
 * and stretch, the width and height steps, the setup steps and help dialogs, and the language
 * choice. Each is reached by clicking through the page, then checked in the stored columns and in
 * ClockService's window and views. Before each test the static menu position is reset, and each
 * AsyncTask runs on a real thread that the caller waits up to 200 ms for, so the page rebuild's
 * posted results reach the looper. setHour moves the default time zone so the clock sees a chosen
 * hour, and @After restores the zone and locale captured when the test object was made.
 */
package com.dortanex.timebar;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Editing on ClockUI's page, from the app's start to what the overlay clock shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockUISizeTest extends TimeBarTestBase {
    /**
     * Captured when the test instance is made, before any test changes them, so restore can put
     * them back after setHour or the language test replaces them.
     */
    final TimeZone zone = TimeZone.getDefault();
    final Locale locale = Locale.getDefault();
    ClockUI ui;

    @Before
    public void cleanStart() {
        // previousMenuPosition is a static of ClockUI that would otherwise carry the last test's
        // page into this one.
        ClockUI.previousMenuPosition = -1;
        ShadowSettings.setCanDrawOverlays(true);
        // The page rebuild task posts its work from its background thread; wait for that post.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            t.start();
            try {
                t.join(200);
            } catch (InterruptedException ignored) {
            }
        });
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /** Puts the local time at h:30 today, h in 24-hour form. */
    static void setHour(int h) {
        // The offset is the gap from the current UTC moment to h:30, taken modulo one day so it is
        // never negative, then moved into the range of half a day either side; at 20:00 UTC with h
        // 3, 210 minus 1200 minutes gives 450 minutes, a zone of +7:30 that reads 03:30.
        long day = 86400000L;
        long offset = Math.floorMod((h * 60 + 30) * 60000L - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    void click(int id) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here.
        assertTrue(ui.findViewById(id).performClick());
        idle();
    }

    WindowManager.LayoutParams window() {
        // The clock's root view carries WindowManager.LayoutParams, from which the tests read
        // gravity, x, y, width and height.
        return (WindowManager.LayoutParams) ClockService.clockLayout[0].getLayoutParams();
    }

    int readInt(String column) {
        return Integer.parseInt(read(column));
    }

    /** First and last column of the top line that hold drawn pixels, and the line's width. */
    static int[] ink() {
        // Any pixel with non-zero alpha counts as ink; first and last stay -1 on a blank line, and
        // the third value lets callers tell how near the right edge the ink reaches.
        Bitmap b = ((BitmapDrawable) ClockService.clockTopIV[0].getDrawable()).getBitmap();
        int first = -1, last = -1;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (Color.alpha(b.getPixel(x, y)) > 0) {
                    if (first < 0) first = x;
                    last = x;
                }
        return new int[]{first, last, b.getWidth()};
    }

    static AlertDialog dialog() {
        // The most recent dialog Robolectric saw shown, which is the one the last click opened.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Checks the message of the dialog on show, presses one of its buttons and lets it act. */
    void answer(int message, int which) {
        // The message is compared as text with the resource, so a wrong dialog fails before any
        // button is pressed.
        assertEquals(app().getString(message), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(which).performClick();
        idle();
    }

    /** Sets the colour picker's bars to opaque r, g, b and presses OK. */
    void pickColour(int buttonId, int r, int g, int b) {
        // The bars are filled depth first with 255 first, then red, green and blue, in the order
        // setBars meets them.
        click(buttonId);
        setBars(dialog().getWindow().getDecorView(), new int[]{255, r, g, b}, 0);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Returns the index of the next unused value so the recursion carries it across sibling
     * groups.
     */
    static int setBars(View v, int[] values, int n) {
        if (v instanceof SeekBar) ((SeekBar) v).setProgress(values[n++]);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n = setBars(((ViewGroup) v).getChildAt(i), values, n);
        return n;
    }

    @Test
    public void backgroundColourGradientAndPictureReachTheClock() throws IOException {
        ui = startApp();
        click(R.id.clockTitleTV4);
        SeekBar opacity = ui.findViewById(R.id.clockTransparency1SB);
        opacity.setProgress(200);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called here as
        // the end of a drag would; the background then takes 200 as its alpha, the C8 byte in the
        // colours below.
        shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
        idle();

        pickColour(R.id.clockbackColorBTN0, 0x33, 0x66, 0x99);
        // readInt compares as int, so 0xff336699 matches the negative decimal the column holds; a
        // solid colour sets the picture path to nofile and the background is a GradientDrawable
        // with two equal colours.
        assertEquals(0xff336699, readInt("clock0Background"));
        assertEquals("nofile", read("clock0customBackground"));
        GradientDrawable solid = (GradientDrawable) ClockService.clockLayout[0].getBackground();
        assertArrayEquals(new int[]{0xc8336699, 0xc8336699}, solid.getColors());

        // Button 2 turns the gradient on and button 3 picks its second colour, while the first
        // stays the solid colour picked before, both at alpha C8.
        click(R.id.clockbackColorBTN2);
        pickColour(R.id.clockbackColorBTN3, 0x99, 0x33, 0x00);
        assertEquals("1", read("clock0Gradient"));
        assertEquals(0xff993300, readInt("clock0GRDBackground"));
        GradientDrawable gradient = (GradientDrawable) ClockService.clockLayout[0].getBackground();
        assertArrayEquals(new int[]{0xc8336699, 0xc8993300}, gradient.getColors());

        // The picture is a real 8-by-8 PNG of one colour written under external storage, where
        // FilePicker starts, so pixel 0,0 of the shown background can be checked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File png = new File(Environment.getExternalStorageDirectory(), "back.png");
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff20c040);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture button starts FilePicker with loadBackground 1; ClockUI is paused while the
        // picker runs, as when another activity covers it, and resumed and idled after the picker
        // finishes.
        click(R.id.clockbackColorBTN1);
        Intent pick = shadowOf(ui).getNextStartedActivity();
        assertEquals(FilePicker.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("loadBackground", -1));
        uiController.pause();
        FilePicker picker = Robolectric.buildActivity(FilePicker.class, pick).setup().get();
        // The loop has no bound of its own and steps until the list item equals the PNG's File.
        int item = 0;
        while (!png.equals(picker.getListView().getItemAtPosition(item))) item++;
        shadowOf(picker.getListView()).performItemClick(item);
        assertTrue(picker.isFinishing());
        uiController.resume();
        idle();
        assertEquals(png.getAbsolutePath(), read("clock0customBackground"));
        BitmapDrawable shown = (BitmapDrawable) ClockService.clockLayout[0].getBackground();
        // The background is then a BitmapDrawable of the file, its first pixel the PNG's colour
        // and its alpha the 200 set on the opacity bar.
        assertEquals(0xff20c040, shown.getBitmap().getPixel(0, 0));
        assertEquals(200, shown.getAlpha());
    }

    @Test
    public void cornerNudgesHoldSnapStretchAndSizePlaceTheClock() {
        // Three o'clock keeps the hour at one digit, which the step 3 width checks below depend
        // on.
        setHour(3);
        ui = startApp();
        // Step 1, the corner, opens first.
        click(R.id.clockGravity5LL);
        // Corner 5 is stored as clock0Gravity 5 and as window gravity column 2, and the window is
        // placed at the bottom right.
        assertEquals(5, readInt("clock0Gravity"));
        assertEquals(2, readInt("clock0windowGravity"));
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, window().gravity);

        // Fine-tune opens the nudges; one click each on buttons 1 and 0 moves x and y by 1, and
        // the window follows at once.
        click(R.id.clockFineTuneBTN);
        click(R.id.clockFineTune1LL);
        click(R.id.clockFineTune0LL);
        assertEquals(1, readInt("clock0Xoffset"));
        assertEquals(1, readInt("clock0Yoffset"));
        assertEquals(1, window().x);
        assertEquals(1, window().y);

        View right = ui.findViewById(R.id.clockFineTune2LL);
        // Down and up are sent with the main looper advanced 1200 ms between them, so the hold's
        // repeats run on looper time, and after up clickHold is back at 0.
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals("0", read("clickHold"));
        int held = readInt("clock0Xoffset");
        // 47 repeats: plain steps, then 4 after clickHold passes 4000 and 11 after 7000.
        assertTrue(String.valueOf(held), held < 1 - 100);
        assertEquals(held, window().x);
        // A single click after the hold moves by exactly one, so the hold's larger steps end with
        // the hold.
        click(R.id.clockFineTune2LL);
        assertEquals(held - 1, readInt("clock0Xoffset"));

        click(R.id.clockTitleTV7);
        // Snap 0 sets window gravity 0 and the ink starts within 2 px of the left; snap 2 brings
        // the last ink within 3 px of the right edge and the first ink more than 3 px right of
        // where it was.
        click(R.id.clocksnapG0BTN);
        assertEquals(0, readInt("clock0windowGravity"));
        int[] left = ink();
        assertTrue(left[0] <= 2);
        click(R.id.clocksnapG2BTN);
        int[] right2 = ink();
        assertTrue(right2[1] >= right2[2] - 3 && right2[0] > left[0] + 3);

        click(R.id.clockTitleTV3);
        // Buttons 13 and 15 step vOffset down and hOffset up; the service keeps them as fractions,
        // vOffset over 50 and hOffset over 25, so -2 gives -0.04 and 1 gives 0.04.
        click(R.id.clockFineTune13LL);
        click(R.id.clockFineTune15LL);
        assertEquals(-2, readInt("clock0vOffset"));
        assertEquals(1, readInt("clock0hOffset"));
        assertEquals(-2 / 50f, ClockService.vOffset[0], 0);
        assertEquals(1 / 25f, ClockService.hOffset[0], 0);

        // Size button 0 clears doNotStretch and matchSize and the ink then spans the line to
        // within 4 px of its width; button 1 sets both and the ink is narrower than when
        // stretched.
        click(R.id.clockfontSize0BTN);
        assertEquals("0", read("clock0doNotStretch"));
        assertEquals("0", read("clock0matchSize"));
        assertFalse(ClockService.doNotStretch[0]);
        int[] stretched = ink();
        assertTrue(stretched[1] - stretched[0] >= stretched[2] - 4);
        click(R.id.clockfontSize1BTN);
        assertEquals("1", read("clock0matchSize"));
        assertEquals("1", read("clock0doNotStretch"));
        assertTrue(ClockService.matchSize[0] && ClockService.doNotStretch[0]);
        int[] matched = ink();
        assertTrue(matched[1] - matched[0] < stretched[1] - stretched[0]);

        // Step 3 at a one-digit hour: the width and height at 1 to 9 o'clock.
        int one = ui.oneWidth, bar = ui.statusBarHeight;
        // oneWidth and statusBarHeight are read before the step changes anything, as the bases the
        // stored sizes grow from.
        click(R.id.clockTitleTV8);
        click(R.id.clockFineTune9LL);
        click(R.id.clockFineTune8LL);
        // The noon width is the one-digit width times 1.12, cut to int, so oneWidth 61 stepped to
        // 62 gives 69; at 3 o'clock the window takes the one-digit width and the status bar
        // height, and the reset brings both back to the bases.
        assertEquals(one + 1, readInt("clock0totalWidthOne"));
        assertEquals((int) ((one + 1) * 1.12f), readInt("clock0totalWidthNoon"));
        assertEquals(bar + 1, readInt("clock0statusBarUser"));
        assertEquals(one + 1, window().width);
        assertEquals(bar + 1, window().height);
        click(R.id.clockMarginOneResetBTN);
        assertEquals(one, window().width);
        assertEquals(bar, window().height);

        assertEquals(View.GONE, ui.findViewById(R.id.clockMenuRootLL9).getVisibility());
        // The click is not idled at once; ProgressActivity is built first so it can be seen
        // closing once the rebuild is done.
        ui.findViewById(R.id.setwidthBTN1).performClick();
        // The rebuild shows the progress screen, which closes itself once the page is built again.
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next(ProgressActivity.class)).setup().get();
        idle();
        assertTrue(progress.isFinishing());
        // With clock0MatchWidth at 0 the noon width no longer follows the one-digit width, so
        // button 9 now changes only totalWidthOne and the service's clocktotalWidthNoon stays at
        // oneWidth.
        assertEquals("0", read("clock0MatchWidth"));
        // The page is built again with the size for 10, 11 and 12 o'clock as a step of its own.
        assertEquals(View.VISIBLE, ui.findViewById(R.id.clockMenuRootLL9).getVisibility());
        assertEquals(one, readInt("clock0totalWidthNoon"));
        click(R.id.clockFineTune9LL);
        assertEquals(one + 1, readInt("clock0totalWidthOne"));
        assertEquals(one, readInt("clock0totalWidthNoon"));
        assertEquals(one + 1, window().width);
        assertEquals(one, ClockService.clocktotalWidthNoon[0]);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void anXhdpiScreenStartsTheClockAtItsDensitysWidth() {
        ui = startApp();
        // 1024 * 0.04 * 2.0 at 320 dpi, where the 240 dpi step gives 61.
        assertEquals(81, readInt("clock0totalWidthOne"));
        assertEquals(94, readInt("clock0totalWidthNoon"));
    }

    @Test
    public void checkBoxesSetupStepsAndDialogs() {
        setHour(3);
        ui = startApp();
        // The setup colour comes from the app's resources, and while clock0SetupBG is 1 the
        // clock's background is a plain ColorDrawable of it.
        int setupColour = app().getResources().getColor(R.color.colorS);
        // The first unfinished step opens and the clock shows the setup colour.
        assertEquals(View.VISIBLE, ui.findViewById(R.id.clockContentLL6).getVisibility());
        assertEquals("1", read("clock0SetupBG"));
        assertEquals(setupColour, ((ColorDrawable) ClockService.clockLayout[0].getBackground()).getColor());
        // The intro dialog shows on the first start and is answered before any other click.
        answer(R.string.intro_text, AlertDialog.BUTTON_POSITIVE);
        click(R.id.explainStep1);
        answer(R.string.tvAdjustGoal1, AlertDialog.BUTTON_POSITIVE);
        // Help closed with Back gives way to the next help asked for.
        click(R.id.explainStep1);
        // Cancelling closes the help without a button, and the next help button still opens its
        // own dialog.
        dialog().cancel();
        click(R.id.explainStep2);
        answer(R.string.tvAdjustGoal2, AlertDialog.BUTTON_POSITIVE);

        // Finishing step 1 stores SetupComplete1, opens step 2's section and turns the setup
        // colour off, so the background becomes a GradientDrawable.
        click(R.id.clockstepBTN1);
        assertEquals("1", read("clock0SetupComplete1"));
        assertEquals(View.VISIBLE, ui.findViewById(R.id.clockContentLL7).getVisibility());
        assertEquals("0", read("clock0SetupBG"));
        assertTrue(ClockService.clockLayout[0].getBackground() instanceof GradientDrawable);
        click(R.id.clockstepBTN2);
        assertEquals("1", read("clock0SetupComplete2"));

        // Started again in a new process, the page opens the first unfinished step: 3.
        uiController.pause();
        // Pausing and idling sends ClockUI to the background, and the loop below empties the
        // application's queue of started activities so the queue holds only what the new start
        // adds.
        idle();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        // The static menu position is reset as in a fresh process, so the page picks its step from
        // the stored columns.
        ClockUI.previousMenuPosition = -1;
        ui = startApp();
        assertEquals(View.VISIBLE, ui.findViewById(R.id.clockContentLL8).getVisibility());
        assertEquals(View.GONE, ui.findViewById(R.id.clockContentLL7).getVisibility());
        click(R.id.explainStep3);
        answer(R.string.tvAdjustGoal3, AlertDialog.BUTTON_POSITIVE);

        // The hour turns to 10: the 1 to 9 o'clock size asks to set the time.
        setHour(10);
        // At 10 o'clock the hour has two digits, so a step on the 1 to 9 o'clock width asks first;
        // yes starts the date settings and leaves the width as it was.
        int one = ui.oneWidth;
        click(R.id.clockFineTune10LL);
        answer(R.string.dialog_setTime_1message, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(ui).getNextStartedActivity().getAction());
        assertEquals(one, readInt("clock0totalWidthOne"));
        click(R.id.clockFineTune10LL);
        // After the neutral answer the next click goes through without asking, and the one-digit
        // width grows by 1 with noon following at 1.12 times it.
        answer(R.string.dialog_setTime_1message, AlertDialog.BUTTON_NEUTRAL);
        click(R.id.clockFineTune10LL);
        assertEquals(one + 1, readInt("clock0totalWidthOne"));
        assertEquals((int) ((one + 1) * 1.12f), readInt("clock0totalWidthNoon"));
        // 10 o'clock: the window takes the width for 10, 11 and 12.
        assertEquals((int) ((one + 1) * 1.12f), window().width);

        // Step 4's button completes the rest, so completion columns 0 to 5 all hold 1, the setup
        // warning is hidden and the setup colour is off.
        click(R.id.clockstepBTN4);
        for (int i = 0; i < 6; i++) assertEquals("1", read("clock0SetupComplete" + i));
        assertEquals(View.GONE, ui.findViewById(R.id.clockSetupWarningTV0).getVisibility());
        assertEquals("0", read("clock0SetupBG"));
        assertTrue(ClockService.clockLayout[0].getBackground() instanceof GradientDrawable);

        // The bottom line stays hidden until its checkbox is ticked; ticking stores CheckBox1 as 1
        // and the bottom view then draws the time as h:mm.
        click(R.id.clockTitleTV1);
        assertEquals(View.GONE, ClockService.clockBtmIV[0].getVisibility());
        click(R.id.clockcheckIVLL1);
        assertEquals("1", read("clock0CheckBox1"));
        assertEquals(View.VISIBLE, ClockService.clockBtmIV[0].getVisibility());
        assertTrue(showsNow(0, 1, "h:mm"));
    }

    @Test
    public void languageChosenInSettingsStaysOnTheClockPage() {
        ui = startApp();
        ClockSettings settings = openSettings();
        // Settings button 8 opens the language choice; spinner position 1 stores 1 in both
        // settings8 and langSelection.
        settings.findViewById(R.id.settingsBTN8).performClick();
        idle(2);
        Spinner languages = settings.findViewById(R.id.localeselSP);
        languages.setSelection(1);
        idle();
        assertEquals("1", read("settings8"));
        assertEquals("1", read("langSelection"));

        // Back from settings starts ClockSetup, and a fresh start of ClockUI then runs with "de"
        // resources.
        settings.onBackPressed();
        assertEquals(ClockSetup.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        uiController.pause();
        ui = startApp();
        assertEquals("de", ui.getResources().getConfiguration().locale.getLanguage());

        // Turned, the page comes back in the device's configuration and applies the choice again.
        RuntimeEnvironment.setQualifiers("+land");
        // setQualifiers turns the device configuration to landscape and configurationChange
        // recreates ClockUI with it; the new instance is still in "de", and so is the JVM default
        // locale, which @After resets.
        uiController.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        idle();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, uiController.get().getResources().getConfiguration().orientation);
        assertEquals("de", uiController.get().getResources().getConfiguration().locale.getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
    }
}

/*
 * Exercises FontPicker, FilePicker in its font, background and restore modes, and ClockSettings'
 * backup and restore, each opened from a button as a user would. Each test then checks the stored
 * columns and the typeface and pixels ClockService draws. Typeface statics and both caches are
 * cleared before each test, and external storage is mounted so the file pickers have a folder to
 * start in. Pickers load on background threads, so until drives the looper with short sleeps until
 * a condition holds, and open clicks a button, pauses ClockUI and builds the started activity.
 * File lists are read from the picker's mFiles, and taps go through the list's performItemClick.
 */
package com.dortanex.timebar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Fonts, font files, backup and restore, each reached from ClockUI as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontsFilesTest extends TimeBarTestBase {

    @Before
    public void freshFonts() {
        // The service's typefaces and both caches are statics that outlive an earlier test.
        java.util.Arrays.fill(ClockService.clockTypeFace, null);
        // With both caches null, the first get after this builds its typefaces anew, and the
        // assertSame checks below compare with what get returns then.
        Typefacesvc.cache = null;
        Typefaceact.cache = null;
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper until done holds; the pickers load and filter on background threads. */
    static void until(BooleanSupplier done) {
        // At most 300 rounds of 50 ms looper time and a 20 ms real sleep, about 6 s of real
        // waiting; the final assertTrue fails the test if done never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, so until needs no throws clause.
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks ClockUI's button and opens the activity it starts; ClockUI goes to the background. */
    <T extends android.app.Activity> T open(ClockUI ui, int button, Class<T> page) {
        // The intent is taken before pausing, so it is the one this click started; ClockUI is
        // paused and idled as if covered, then the page is built from that same intent with its
        // extras.
        ui.findViewById(button).performClick();
        Intent next = shadowOf(ui).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        uiController.pause();
        idle();
        return Robolectric.buildActivity(page, next).setup().get();
    }

    static List<String> names(FontPicker picker) {
        List<String> names = new ArrayList<>();
        // Only the text before the first newline of each entry's name value is kept, and a null
        // fontList gives an empty list, which lets until poll before loading ends.
        if (picker.fontList != null) for (int i = 0; i < picker.fontList.size(); i++) names.add(picker.fontList.get(i).get("name").split("\n")[0]);
        return names;
    }

    Bitmap clockPixels() {
        // The copy is immutable and separate from the view's drawable, so sameAs later compares
        // with the pixels as they are now.
        return ((BitmapDrawable) ClockService.clockTopIV[0].getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void fontPickerListsBundledFontsByCategoryAndTheClockDrawsThePick() {
        ClockUI ui = startApp();
        // h:mm is written straight to the column before the picker opens, so the clock draws text
        // whose font can be compared.
        update("clock0Format0", "h:mm");
        FontPicker picker = open(ui, R.id.clockfont0BTN, FontPicker.class);
        // Taken once open has paused ClockUI, with the default font still set.
        Bitmap defaultFont = clockPixels();
        assertEquals(0, picker.typeFaceNumber);
        // Category 0 lists the two bundled DSEG fonts; the adapter check waits until the list is
        // shown, not only filled.
        until(() -> names(picker).size() == 2 && picker.getListAdapter() != null);
        assertEquals(List.of("DSEG14Classic-Regular", "DSEG7Classic-Regular"), names(picker));

        Spinner categories = picker.findViewById(R.id.fontSpinner);
        assertEquals(View.VISIBLE, categories.getVisibility());
        // Robolectric's spinner calls onItemSelected at once, as the screen does after its layout.
        categories.setSelection(2);
        // Category 2 narrows the list to ComicNeue alone.
        until(() -> names(picker).equals(List.of("ComicNeue-Regular")));

        ListView list = picker.getListView();
        // Item 0 stores the asset path with number 0; after idle the service's typeface for clock
        // 0 is the very instance Typefacesvc.get returns for that path, and the pixels differ from
        // the default font's.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("fonts/Playful/ComicNeue-Regular.otf", read("clock0TypeFace"));
        assertEquals("0", read("clock0TypeFaceNumber"));
        idle();
        assertSame(Typefacesvc.get(false, true, app(), 0, "fonts/Playful/ComicNeue-Regular.otf"), ClockService.clockTypeFace[0]);
        assertTrue(showsNow(0, 0, "h:mm"));
        assertFalse(clockPixels().sameAs(defaultFont));

        // Opened again, the picker preselects the stored font's category, and another pick reaches the clock.
        uiController.resume();
        // ClockUI is resumed and idled first, because open pauses it again.
        idle();
        FontPicker again = open(ui, R.id.clockfont0BTN, FontPicker.class);
        Spinner stored = again.findViewById(R.id.fontSpinner);
        // The stored path makes the picker open on category 2.
        assertEquals(2, stored.getSelectedItemPosition());
        until(() -> names(again).equals(List.of("ComicNeue-Regular")));
        stored.setSelection(0);
        until(() -> names(again).size() == 2);
        list = again.getListView();
        // Item 1 of category 0 is the second DSEG font, and the stored path becomes its Digital
        // asset.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("fonts/Digital/DSEG7Classic-Regular.ttf", read("clock0TypeFace"));
        idle();
        assertSame(Typefacesvc.get(false, true, app(), 0, "fonts/Digital/DSEG7Classic-Regular.ttf"), ClockService.clockTypeFace[0]);
    }

    @Test
    public void aPickerClosedWhileLoadingDropsTheLoadedFonts() {
        ClockUI ui = startApp();
        // A PausedExecutorService holds the picker's AsyncTask work until runAll; the picker is
        // destroyed after loading and before the looper delivers the result, and the test passes
        // if that delivery throws nothing.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ui.findViewById(R.id.clockfont0BTN).performClick();
        ActivityController<FontPicker> picker = Robolectric.buildActivity(FontPicker.class, shadowOf(ui).getNextStartedActivity()).setup();
        // The fonts are loaded, and the picker is closed before the main looper hands them over.
        background.runAll();
        picker.destroy();
        idle();
    }

    @Test
    public void systemFontListOpensEmptyWhereTheDeviceHasNoFontFolders() {
        ClockUI ui = startApp();
        FontPicker picker = open(ui, R.id.clockfont1BTN, FontPicker.class);
        // Font button 1 opens the picker with typeFaceNumber 1 and no category spinner, and with
        // no font folders on the device the list is set with no entries.
        assertEquals(1, picker.typeFaceNumber);
        assertEquals(View.GONE, picker.findViewById(R.id.fontSpinner).getVisibility());
        until(() -> picker.getListAdapter() != null);
        assertEquals(List.of(), names(picker));
    }

    @Test
    public void defaultFontButtonDrawsTheDefaultAndWithoutUtwigATapOnlyShowsTheUpgradeToast() {
        ClockUI ui = startApp();
        // Every font button of the app passes utwig; a FontPicker started without it stores nothing.
        ui.findViewById(R.id.clockfont0BTN).performClick();
        Intent intent = shadowOf(ui).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("utwig", false));
        // Without utwig a pick stores the default path with number -1 and shows the custom toast,
        // found by its root id.
        intent.removeExtra("utwig");
        FontPicker picker = Robolectric.buildActivity(FontPicker.class, intent).setup().get();
        until(() -> picker.getListAdapter() != null && names(picker).size() == 2);
        ListView list = picker.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("/system/fonts/DroidSansMono.ttf", read("clock0TypeFace"));
        assertEquals("-1", read("clock0TypeFaceNumber"));
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout_root));

        // The lobster asset is written straight to the columns, and ClockUI is paused and idled so
        // the clock draws with it for the baseline snapshot.
        update("clock0Format0", "h:mm");
        update("clock0TypeFace", "fonts/Retro/lobster.otf");
        update("clock0TypeFaceNumber", 0);
        uiController.pause();
        idle();
        Bitmap lobster = clockPixels();
        uiController.resume();
        idle();
        // Default font button 2 stores -1 while ClockUI runs; once it is paused again the
        // service's typefaceNumber is -1 and the pixels no longer match lobster.
        ui.findViewById(R.id.clockfont2BTN).performClick();
        assertEquals("-1", read("clock0TypeFaceNumber"));
        uiController.pause();
        idle();
        assertEquals(-1, ClockService.typefaceNumber[0]);
        assertTrue(showsNow(0, 0, "h:mm"));
        assertFalse(clockPixels().sameAs(lobster));
    }

    /** Files and folders under the external storage, as FilePicker lists them. */
    static List<String> shown(FilePicker picker) {
        List<String> names = new ArrayList<>();
        // mFiles is read directly, so the order is the picker's own, as the list shows it.
        for (File f : picker.mFiles) names.add(f.getName());
        return names;
    }

    static void tap(FilePicker picker, String name) {
        ListView list = picker.getListView();
        // indexOf finds the first entry with that name, and the assertTrue message names the file
        // when it is absent; the click passes the row view the adapter builds, as a real tap does.
        int at = shown(picker).indexOf(name);
        assertTrue(name, at >= 0);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    static File make(File dir, String name) throws IOException {
        // mkdirs makes missing parent folders and createNewFile leaves an existing file alone, so
        // make can be called twice on one folder.
        dir.mkdirs();
        File f = new File(dir, name);
        f.createNewFile();
        return f;
    }

    @Test
    public void filePickerListsFoldersFirstAndBackNeverLeavesTheStartFolder() throws IOException {
        // A folder holding a subfolder, two images and a text file, plus an image at the top,
        // under the picker's start folder.
        File root = Environment.getExternalStorageDirectory();
        File pics = new File(root, "a pics");
        make(new File(pics, "inner"), "deep.png");
        make(pics, "z.png");
        make(pics, "B.jpg");
        make(pics, "notes.txt");
        make(root, "top.bmp");
        ClockUI ui = startApp();
        FilePicker picker = open(ui, R.id.clockbackColorBTN1, FilePicker.class);
        assertEquals(1, picker.loadBackground);
        // Folders come first, then images sorted without regard to case, so B.jpg is before z.png,
        // and notes.txt is not listed.
        assertEquals(List.of("a pics", "top.bmp"), shown(picker));

        tap(picker, "a pics");
        assertEquals(List.of("inner", "B.jpg", "z.png"), shown(picker));
        tap(picker, "inner");
        assertEquals(List.of("deep.png"), shown(picker));
        // Back goes up one folder at a time; at the start folder the third Back finishes the
        // picker, and mDirectory has stayed at the root.
        picker.onBackPressed();
        picker.onBackPressed();
        assertEquals(List.of("a pics", "top.bmp"), shown(picker));
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(root, picker.mDirectory);

        // A fresh picker starts at the root again; tapping an image stores its absolute path as
        // the background and finishes the picker.
        picker = open(ui, R.id.clockbackColorBTN1, FilePicker.class);
        tap(picker, "a pics");
        tap(picker, "z.png");
        assertEquals(new File(pics, "z.png").getAbsolutePath(), read("clock0customBackground"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void fontFileModeStoresTheFileAndTheClockDrawsIt() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File fonts = new File(root, "myfonts");
        fonts.mkdirs();
        // A real font from the app's assets is copied so the clock can load and draw it; the text
        // file and the PNG are there to be filtered out.
        Files.copy(Paths.get("src/main/assets/fonts/Elegant/Quattrocento-Regular.otf"), new File(fonts, "Q.otf").toPath());
        make(fonts, "readme.txt");
        make(root, "photo.png");
        ClockUI ui = startApp();
        update("clock0Format0", "h:mm");
        // Font file button 3 opens FilePicker with loadBackground 0, where photo.png at the root
        // and readme.txt in the folder are not listed.
        FilePicker picker = open(ui, R.id.clockfont3BTN, FilePicker.class);
        Bitmap defaultFont = clockPixels();
        assertEquals(0, picker.loadBackground);
        assertEquals(List.of("myfonts"), shown(picker));
        tap(picker, "myfonts");
        assertEquals(List.of("Q.otf"), shown(picker));
        // Tapping the font stores its path with number 1; after idle the service holds the
        // instance Typefacesvc.get returns for it and draws differently from the default.
        tap(picker, "Q.otf");
        String path = new File(fonts, "Q.otf").getAbsolutePath();
        assertEquals(path, read("clock0TypeFace"));
        assertEquals("1", read("clock0TypeFaceNumber"));
        assertTrue(picker.isFinishing());
        idle();
        assertSame(Typefacesvc.get(false, true, app(), 1, path), ClockService.clockTypeFace[0]);
        assertTrue(showsNow(0, 0, "h:mm"));
        assertFalse(clockPixels().sameAs(defaultFont));
    }

    /**
     * Restore is opened from settings as FilePicker mode 2; unlike open, ClockUI is not paused
     * here.
     */
    FilePicker openRestore(ClockSettings settings) {
        settings.findViewById(R.id.restoreDBBTN).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FilePicker.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("loadBackground", -1));
        return Robolectric.buildActivity(FilePicker.class, next).setup().get();
    }

    /** Taps a backup, then one of the dialog's three actions, then yes on the question that follows. */
    static AlertDialog act(FilePicker picker, String backup, int action) {
        // The tap opens a dialog with three action views; clicking one shows an AlertDialog
        // question, which is returned.
        tap(picker, backup);
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses yes; the dialog hands the click to the main looper. */
    static void yes(AlertDialog dialog) {
        // The click's result is posted, so the looper is idled before the next dialog or list is
        // read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void backupIsWrittenAndRestoreBringsTheValuesBack() {
        ClockUI ui = startApp();
        // Write permission is granted before settings open; the storage path is then pointed at a
        // nested folder that does not exist and set back before the real backup.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update("clock0Format0", "h:mm");
        ClockSettings settings = openSettings();
        // Where the backup folder cannot be made, the missing card is all that is said.
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "gone/card").toPath());
        settings.findViewById(R.id.backupDBBTN).performClick();
        assertEquals(app().getString(R.string.sdcardmissing), message(ShadowAlertDialog.getLatestAlertDialog()));
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        settings.findViewById(R.id.backupDBBTN).performClick();
        // The backup goes into a timebar folder under the storage root as one file ending in .bkp,
        // and the message names its full path after the phrase.
        File[] backups = new File(Environment.getExternalStorageDirectory(), "timebar").listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().endsWith(".bkp"));
        assertEquals(app().getString(R.string.phrasebackupsv) + " " + backups[0], message(ShadowAlertDialog.getLatestAlertDialog()));

        // The format is changed in the columns, and the initprefs broadcast makes the service
        // reload them, so the clock draws mm:h before the restore.
        update("clock0Format0", "mm:h");
        broadcast("com.dortanex.timebar.initprefs");
        assertTrue(showsNow(0, 0, "mm:h"));
        FilePicker picker = openRestore(settings);
        String name = backups[0].getName().replace(".bkp", "");
        assertEquals(List.of(backups[0].getName()), shown(picker));
        // pickbtn0TV asks the restore question; yes restores and reports success, and the columns
        // hold h:mm again, which the clock draws after idle.
        AlertDialog sure = act(picker, backups[0].getName(), R.id.pickbtn0TV);
        assertEquals(app().getString(R.string.phraserushuredb), message(sure));
        yes(sure);
        assertEquals(app().getString(R.string.phraserestsuccs), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("h:mm", read("clock0Format0"));
        idle();
        assertTrue(showsNow(0, 0, "h:mm"));
    }

    @Test
    public void restoreDialogRenamesDeletesAndRefusesAFileOfAnotherClass() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "timebar");
        folder.mkdirs();
        Map<String, String> strings = new HashMap<>();
        strings.put("clock0Format0", "mm:h");
        // The file is a valid serialized stream, a map of strings and then a list, yet restore
        // answers it with phraserestoreerr and changes no column.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, "other.bkp")))) {
            out.writeObject(strings);
            out.writeObject(new ArrayList<>(List.of(1)));
        }
        ClockUI ui = startApp();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update("clock0Format0", "h:mm");
        FilePicker picker = openRestore(openSettings());

        yes(act(picker, "other.bkp", R.id.pickbtn0TV));
        assertEquals(app().getString(R.string.phraserestoreerr), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("h:mm", read("clock0Format0"));

        // pickbtn2TV opens the rename question with an EditText holding the name without .bkp; the
        // new name gets .bkp added and the list is refreshed.
        AlertDialog rename = act(picker, "other.bkp", R.id.pickbtn2TV);
        assertEquals(app().getString(R.string.wordRenameFile), message(rename));
        EditText input = (EditText) shadowOf(rename).getView();
        assertEquals("other", input.getText().toString());
        input.setText("mine");
        yes(rename);
        assertEquals(List.of("mine.bkp"), shown(picker));
        assertTrue(new File(folder, "mine.bkp").exists());

        // pickbtn1TV deletes the file after yes, leaving both the list and the folder empty.
        AlertDialog delete = act(picker, "mine.bkp", R.id.pickbtn1TV);
        assertEquals(app().getString(R.string.wordDeleteFile), message(delete));
        yes(delete);
        assertEquals(List.of(), shown(picker));
        assertEquals(0, folder.list().length);
    }
}

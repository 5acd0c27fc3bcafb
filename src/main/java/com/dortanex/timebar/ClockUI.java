/*
 * Drives the settings screen for four clocks, each with an optional lock-screen variant, covering
 * formats, colours, backgrounds, fonts, placement, pixel sizes and a numbered setup sequence.
 * Nearly every value goes through a content provider's single preferences table, keyed by
 * clockNumber plus a suffix, and each change is followed by a uiopen broadcast; a few flags use
 * default SharedPreferences. setupViews inflates the page and wires listeners from parallel id
 * arrays, and showHideMenu opens one of eleven panels while collapsing the rest. Rotation, a
 * language change or a showProgressWheelandSetupViews task rebuild with nullEverything then
 * setupViews; a resume with no page built runs setupViews alone.
 */
package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import yuku.ambilwarna.AmbilWarnaDialog;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class ClockUI extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    static final int RC_REQUEST = 10001;
    // menu position of the first setup step
    static final int setupStartsAt = 5;
    // Read once when the class loads. Above 25, setupViews hides every lock toggle button, and
    // showHideMenu forces settings9 to 0 each time it opens a panel, which keeps those buttons
    // hidden.
    static int apiVersion = Build.VERSION.SDK_INT;
    // Static, so it outlives rebuilds and activity instances. Holds the open panel's menu
    // position, or -1 when none is open; showYellowBox reads it, and with -1 showHideMenu finds no
    // matching panel and hides every content panel.
    static int previousMenuPosition = -1;
    static int savedMenuPosition = -1;
    static SubMenu submenu = null;
    // Filled by onCreateOptionsMenu with the nine submenu entries; their handlers switch clocks
    // for entries 0 to 2, then open ClockSettings, ClockHelp, LayoutMgr, the store page, a share
    // chooser and VersionInfo for entries 3 to 8.
    static MenuItem[] mItem = new MenuItem[9];

    boolean debugIt = false;

    ///////////// Clock Panel scaling ratios
    final double mult_3xhigh = 3.0;
    // Density multipliers used only by onCreate to size oneWidth; each density case multiplies
    // 1024 by a base factor and one of these values.
    final double mult_xxhigh = 2.5;
    final double mult_xhigh = 2.0;
    final double mult_high  = 1.5;
    final double mult_tv    = 1.33125f;
    final double mult_med   = 1.0;
    final double mult_low   = 0.75;
    // A float literal widened to double, so it is about 1.16999996 rather than exactly 1.17.
    // noonWidth is oneWidth times this, truncated to an int, so a oneWidth of 81 gives 94.
    final double mult_widewidth = 1.17f;

    // Replaced in onCreate by the larger of the measured status bar height and 38, minus one, so
    // it is 37 at least; a device reporting 63 gives 62. statusBarHeightOrig keeps that value so
    // the height labels can show Auto when a stored height equals it.
    int statusBarHeight = 38; //defaults
    int statusBarHeightOrig = 38; //defaults

    // Default clock widths in pixels: oneWidth for one-digit hours and noonWidth for 10, 11 and 12
    // o'clock. Both are computed in onCreate and used as defaults when a stored width is read or
    // reset.
    int oneWidth=0;
    int noonWidth=0;

    // Mirrors settings9, where 1 means on. When it is off, setupViews forces the regular clock and
    // the lock toggle buttons ignore clicks.
    boolean showClockOnLock = true;
    SharedPreferences prefs = null;
    SharedPreferences.Editor editor = null;
    // Whether fine-tune panel 0 (the Xoffset/Yoffset arrows) or panel 1 (the hOffset/vOffset
    // arrows) is open. setupFTbutts writes them when it flips, and setupViews sets them from
    // whether the stored offsets are zero.
    boolean fineTuneFlipper0 = false;
    boolean fineTuneFlipper1 = false;
    // Scratch colour shared by setupViews and showColorPicker; it carries the picker's starting
    // colour into the AmbilWarnaDialog constructor.
    int clockColor = 0;
    // Three dialog slots used in step with builder: slot 0 for explainDialog, explainMessage and
    // upDialog, slot 1 for setTimeDialog and slot 2 for upgradeDialog. Button handlers clear their
    // slot, except upgradeDialog's Yes.
    AlertDialog[] dialog = new AlertDialog[3];
    AlertDialog.Builder[] builder = new AlertDialog.Builder[3];
    AmbilWarnaDialog aDialog = null;
    // Overwritten in onCreate with a random multiple of 4 from 74180 to 98216 and stored under the
    // same name.
    int weatherorderBy0 = 11111;
    Toast toast = null;
    LayoutInflater toastInflater = null;
    // Inflated once and kept; showToast and upgradeDialog both reuse whichever layout was inflated
    // first, along with the Toast built around it.
    View toastLayout = null;
    LinearLayout pageLL = null;
    // Built by initETWatchers(true), attached by setupViews to the top (0) and bottom (1) format
    // fields, and detached by nullEverything. Each watcher saves the whole text as Format0 or
    // Format1 on every change.
    TextWatcher[] timeWatcher = new TextWatcher[2];
    EditText clockCustomTopET = null;
    EditText clockCustomBtmET = null;
    EditText clockHexColorET = null;
    EditText clockHexColorET2 = null;
    EditText clockBGHexColorET = null;
    EditText clockBG2HexColorET = null;
    // Letters that raise the seconds warning when they appear outside single-quoted text in a
    // format field.
    final String[] charsToWatch = {"p", "o", "s", "r", "R"};
    final String[] deluxechars = {"u", "b", "g", "i", "p", "o"};
    // Letters that set gpsAdded and, from API 23, lead to a fine-location permission request when
    // the permission is missing.
    final String[] gpschars = {"u", "r", "R"};
    // Set by the format watchers and not reset anywhere here, nullEverything included, so once a
    // location letter is typed every later edit in this instance checks the permission again.
    boolean gpsAdded = false;
    // Each *pre field holds the text last committed from its EditText. hideKeyboard compares it
    // with the current text and saves and broadcasts only on a difference, so untouched fields
    // cause no writes.
    String clockCustomTopETpre = null;
    String clockCustomBtmETpre = null;
    String clockHexColorETpre = null;
    String clockHexColorET2pre = null;
    String clockBGHexColorETpre = null;
    String clockBG2HexColorETpre = null;
    ProgressBar clockOpenSpinner = null;
    final boolean rocamadour = true;
    Animation animation = null;
    LayoutAnimationController controller = null;
    AnimationSet set = null;
    boolean launchUpgrade = false;
    String etWatchString = "";
    long weatherorderBy1 = 0L;
    // Six flags loaded per clockNumber from SetupComplete0 to SetupComplete5. Index 0 is the
    // overall result written by isSetupComplete; flag i, for i from 1 to 5, belongs to the step
    // whose panel sits at menu position i plus 5.
    boolean[] setupComplete = null;
    int horticulture = 0;
    // Allocated four by two in setupViews, though only row clockInt is loaded from storage; each
    // entry is one checkbox flag.
    boolean[][] checkBoxOn = null;
    // clockInt, 0 to 3, picks the clock. clockNumber is "clock" or "clockLock" followed by
    // clockInt, set by setupViews, and it prefixes almost every stored key, for example
    // clockLock2Format0.
    int clockInt = 0;
    String clockNumber = "clock0";

    final int pageLLrid = R.id.pageSetupLL;
    final int clockFineTuneBTNrid = R.id.clockFineTuneBTN;
    final int clockCustomTopETrid = R.id.clockCustomTopET;
    final int clockCustomBtmETrid = R.id.clockCustomBtmET;
    final int clockHexColorETrid = R.id.clockHexColorET;
    final int clockHexColorET2rid = R.id.clockHexColorET2;
    final int clockBGHexColorETrid = R.id.clockBGHexColorET;
    final int clockBG2HexColorETrid = R.id.clockBG2HexColorET;
    final int clockgradientLLrid = R.id.clockgradientLL;
    final int clockMarginOneResetBTNrid = R.id.clockMarginOneResetBTN;
    final int clockMarginNoonResetBTNrid = R.id.clockMarginNoonResetBTN;
    final int clockadjWideBTNrid = R.id.clockadjWideBTN;
    final int clockadjNarrowBTNrid = R.id.clockadjNarrowBTN;
    // Eleven entries, one per menu position 0 to 10, lined up index for index with
    // clockMenuRootLLrid, clockTitleIVLLrid, clockContentLLrid and clockTitleTVrid.
    final int[] clockLockBTNrid = {R.id.clockLock0BTN, R.id.clockLock1BTN, R.id.clockLock2BTN, R.id.clockLock3BTN,
            R.id.clockLock4BTN, R.id.clockLock5BTN, R.id.clockLock6BTN, R.id.clockLock7BTN, R.id.clockLock8BTN,
            R.id.clockLock9BTN, R.id.clockLock10BTN};
    final int[] clockMenuRootLLrid = {R.id.clockMenuRootLL0, R.id.clockMenuRootLL1, R.id.clockMenuRootLL2,
            R.id.clockMenuRootLL3, R.id.clockMenuRootLL4, R.id.clockMenuRootLL5, R.id.clockMenuRootLL6,
            R.id.clockMenuRootLL7, R.id.clockMenuRootLL8, R.id.clockMenuRootLL9, R.id.clockMenuRootLL10};
    final int[] clockSetupTitleTVrid = {R.id.clockTitleTV5, R.id.clockTitleTV6, R.id.clockTitleTV7, R.id.clockTitleTV8,
            R.id.clockTitleTV9, R.id.clockTitleTV10};
    final int[] clockTitleIVLLrid = {R.id.clockTitleIVLL0, R.id.clockTitleIVLL1, R.id.clockTitleIVLL2, R.id.clockTitleIVLL3,
            R.id.clockTitleIVLL4, R.id.clockTitleIVLL5, R.id.clockTitleIVLL6, R.id.clockTitleIVLL7,
            R.id.clockTitleIVLL8, R.id.clockTitleIVLL9, R.id.clockTitleIVLL10};
    final int[] intArray3 = {1};
    final int[] clockContentLLrid = {R.id.clockContentLL0, R.id.clockContentLL1, R.id.clockContentLL2, R.id.clockContentLL3,
            R.id.clockContentLL4, R.id.clockContentLL5, R.id.clockContentLL6, R.id.clockContentLL7,
            R.id.clockContentLL8, R.id.clockContentLL9, R.id.clockContentLL10};
    final int[] clockColorBTNrid = {R.id.clockColor0BTN, R.id.clockColor1BTN, R.id.clockColor2BTN, R.id.clockColor3BTN,
            R.id.clockColor4BTN, R.id.clockColor5BTN, R.id.clockColor6BTN, R.id.clockColor7BTN};
    // Five warning labels that isSetupComplete shows together when any step is unfinished and
    // hides together when all steps are done.
    final int[] clockSetupWarningTVrid = {R.id.clockSetupWarningTV0, R.id.clockSetupWarningTV1, R.id.clockSetupWarningTV2,
            R.id.clockSetupWarningTV3, R.id.clockSetupWarningTV4};
    // Sixteen entries, the same count as clockFineTuneLLrid.
    final int[] clockInclFormatBTNrid = {R.id.clockInclFormat0BTN, R.id.clockInclFormat1BTN, R.id.clockInclFormat2BTN,
            R.id.clockInclFormat3BTN, R.id.clockInclFormat4BTN, R.id.clockInclFormat5BTN, R.id.clockInclFormat6BTN,
            R.id.clockInclFormat7BTN, R.id.clockInclFormat8BTN, R.id.clockInclFormat9BTN, R.id.clockInclFormat10BTN,
            R.id.clockInclFormat11BTN, R.id.clockInclFormat12BTN, R.id.clockInclFormat13BTN,
            R.id.clockInclFormat14BTN, R.id.clockInclFormat15BTN};
    final int[] clockcheckIVLLrid = {R.id.clockcheckIVLL0, R.id.clockcheckIVLL1};
    final int[] clockcheckIVrid = {R.id.clockcheckIV0, R.id.clockcheckIV1};
    // Six corner pads; the index is the stored Gravity value, 0 to 2 along the top and 3 to 5
    // along the bottom, going by the corner comments in the fine-tune handler.
    final int[] clockGravityLLrid = {R.id.clockGravity0LL, R.id.clockGravity1LL, R.id.clockGravity2LL, R.id.clockGravity3LL,
            R.id.clockGravity4LL, R.id.clockGravity5LL};
    // Sixteen arrow pads in groups of four: 0 to 3 move Xoffset/Yoffset, 4 to 7 the two-digit-hour
    // width and height, 8 to 11 the one-digit-hour width and height, and 12 to 15 hOffset/vOffset.
    final int[] clockFineTuneLLrid = {R.id.clockFineTune0LL, R.id.clockFineTune1LL, R.id.clockFineTune2LL,
            R.id.clockFineTune3LL, R.id.clockFineTune4LL, R.id.clockFineTune5LL, R.id.clockFineTune6LL,
            R.id.clockFineTune7LL, R.id.clockFineTune8LL, R.id.clockFineTune9LL, R.id.clockFineTune10LL,
            R.id.clockFineTune11LL, R.id.clockFineTune12LL, R.id.clockFineTune13LL, R.id.clockFineTune14LL,
            R.id.clockFineTune15LL};
    final int[] clockFTLLrid = {R.id.clockFT0LL, R.id.clockFT1LL, R.id.clockFT2LL, R.id.clockFT3LL};
    // One step button per setupComplete index. Clicking button i records step i and then opens the
    // panel at menu position i plus 6, with different handling for steps 3 to 5.
    final int[] clockstepBTNrid = {R.id.clockstepBTN0, R.id.clockstepBTN1, R.id.clockstepBTN2, R.id.clockstepBTN3,
            R.id.clockstepBTN4, R.id.clockstepBTN5};
    // Six clock type buttons: 0 to 2 set toptype and 3 to 5 set btmtype through clockTypeSetter;
    // clockincludeINCrid holds the matching panels index for index.
    final int[] clocktypeBTNrid = {R.id.clocktype0BTN, R.id.clocktype1BTN, R.id.clocktype2BTN, R.id.clocktype3BTN,
            R.id.clocktype4BTN, R.id.clocktype5BTN};
    final int[] clockincludeINCrid = {R.id.clockinclude0INC, R.id.clockinclude1INC, R.id.clockinclude2INC,
            R.id.clockinclude3INC, R.id.clockinclude4INC, R.id.clockinclude5INC};
    final int[] clockSecondsWarningTVrid = {R.id.clockSecondsWarning0TV, R.id.clockSecondsWarning1TV};
    final int[] clockfontSizeBTNrid = {R.id.clockfontSize0BTN, R.id.clockfontSize1BTN, R.id.clockfontSize2BTN};
    final int[] clockTransparencySBrid = {R.id.clockTransparency0SB, R.id.clockTransparency1SB};
    // Background buttons: 0 picks a solid colour, 1 opens FilePicker for an image, 2 toggles the
    // gradient and 3 picks the gradient's second colour.
    final int[] clockbackColorBTNrid = {R.id.clockbackColorBTN0, R.id.clockbackColorBTN1, R.id.clockbackColorBTN2,
            R.id.clockbackColorBTN3};
    final int[] clockfontBTNrid = {R.id.clockfont0BTN, R.id.clockfont1BTN, R.id.clockfont2BTN, R.id.clockfont3BTN};
    final int[] explainSteprid = {R.id.explainStep1, R.id.explainStep2, R.id.explainStep3, R.id.explainStep4,
            R.id.explainStep5, R.id.explainStep6, R.id.explainStep7, R.id.explainStep8};
    final int[] openTimePanelBTNrid = {R.id.openTimePanelBTN0, R.id.openTimePanelBTN1, R.id.openTimePanelBTN2};
    final int[] intArray23 = {R.id.clockTitleTV1, R.id.clockTitleTV2};
    // Value labels for fine-tuning: 0 shows vOffset as size, 1 hOffset as width, 2 and 3 height
    // and width for two-digit hours, 4 and 5 height and width for one-digit hours.
    final int[] clockFTTVrid = {R.id.clockFT0TV, R.id.clockFT1TV, R.id.clockFT2TV, R.id.clockFT3TV, R.id.clockFT4TV,
            R.id.clockFT5TV};
    final int[] clockDeluxeWarningTVrid = {R.id.clockDeluxeWarning0TV, R.id.clockDeluxeWarning1TV};
    final int[] clockcheckTVrid = {R.id.clockcheckTV0, R.id.clockcheckTV1};
    final int[] clocksnapGBTNrid = {R.id.clocksnapG0BTN, R.id.clocksnapG1BTN, R.id.clocksnapG2BTN};
    final int[] clockTitleTVrid = {R.id.clockTitleTV0, R.id.clockTitleTV1, R.id.clockTitleTV2, R.id.clockTitleTV3,
            R.id.clockTitleTV4, R.id.clockTitleTV5, R.id.clockTitleTV6, R.id.clockTitleTV7, R.id.clockTitleTV8,
            R.id.clockTitleTV9, R.id.clockTitleTV10};
    final int[] clockFTmLLrid = {R.id.clockFTmLL0, R.id.clockFTmLL1, R.id.clockFTmLL2, R.id.clockFTmLL3};

    LinearLayout setwidthBTN0 = null;
    ImageView setwidthIV0 = null;
    LinearLayout setwidthBTN1 = null;
    ImageView setwidthIV1 = null;
    // Set when the submenu switches clocks. setupLang reads it to skip invalidating the options
    // menu once, then clears it.
    boolean changeClock = false;
    final boolean utwig = true;
    String lastLang = "";
    // Duration in milliseconds of both the fade and the slide that animateSetup builds.
    int animateDuration = 88;
    boolean showWelcomeMsg = true;
    // True while a showProgressWheel task should keep its spinner up. The task's background loop
    // polls it; showHideMenu clears it 150 ms after running, and launches of other screens clear
    // it directly.
    boolean loadingList = false;
    showProgressWheel showProgressWheelTask = null;
    showProgressWheelandSetupViews showProgressWheelandSetupViewsTask = null;
    // Set by the Ignore button of the set-time dialog. From then on width and height edits apply
    // at any hour; nullEverything does not reset it, so it lasts for the activity instance.
    boolean ignoreTime = false;
    Spinner favorite0Spinner = null;
    ArrayAdapter<String> favorite0spinnerAdapter = null;
    ArrayList<String> favoriteFormats = null;
    Spinner favorite1Spinner = null;
    ArrayAdapter<String> favorite1spinnerAdapter = null;
    // Step of the prompt sequence stored as a string under upgradeAsk in SharedPreferences;
    // onResume advances it by at most one step per page build.
    int upgradeAsk = 0;
    // 1 shows the hint labels above the format fields and the checkbox images, 0 hides them.
    // Mirrors intparam7.
    int hintVisible = 1;
    // Whether the lock-screen variant is being edited; mirrors uiShowingLock.
    boolean clockLock = false;

    // Drops view references and per-page state so that setupViews, which looks up several views
    // only while their fields are null, binds to the freshly inflated layout instead of the
    // discarded one. It returns true even when a NullPointerException was caught, so callers
    // always go on to rebuild.
    boolean nullEverything() {

        try {

            //for "spinners"
            favorite0Spinner = null;
            favorite0spinnerAdapter = null;
            favoriteFormats = null;
            favorite1Spinner = null;
            favorite1spinnerAdapter = null;

            // A picker that is not showing is left in place; only a visible one is dismissed and
            // released.
            if(aDialog != null) {
                if (aDialog.getDialog().isShowing()) {
                    aDialog.dismiss();
                    aDialog = null;
                }
            }

            //for edittext custom texts
            if(clockCustomTopET != null) {

                // The watcher is detached before the reference goes, so the old field stops saving
                // Format0; setupViews attaches timeWatcher[0] to the new field.
                clockCustomTopET.removeTextChangedListener(timeWatcher[0]);
                clockCustomTopETpre = null;
            }
            clockCustomTopET = null;

            if(clockCustomBtmET != null) {

                clockCustomBtmET.removeTextChangedListener(timeWatcher[1]);
                clockCustomBtmETpre = null;
            }
            clockCustomBtmET = null;

            if(clockHexColorET != null) {
                clockHexColorETpre = null;
            }
            clockHexColorET = null;

            if(clockHexColorET2 != null) {
                clockHexColorET2pre = null;
            }
            clockHexColorET2 = null;

            if(clockBGHexColorET != null) {
                clockBGHexColorETpre = null;
            }
            clockBGHexColorET = null;

            if(clockBG2HexColorET != null) {
                clockBG2HexColorETpre = null;
            }
            clockBG2HexColorET = null;

            //for Setup panel
            setupComplete = null;
            checkBoxOn = null;

            //for animations
            animation = null;
            controller = null;
            set = null;

            // A null pageLL is also the signal onResume uses to decide that the page needs
            // building.
            pageLL = null;

        } catch (NullPointerException e){

        }
        return true;
    }

    // The rebuild is posted to the content view so it runs on a later turn of the UI thread, then
    // reopens the first unfinished step or the panel that was open before.
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        View v = getWindow().getDecorView().findViewById(android.R.id.content);
        v.post(new Runnable() {

            public void run() {

                if(nullEverything()) {
                    if(debugIt) {
                        Log.e("initprefs", "rotate");
                    }
                    if (setupViews()) {
                        if (!isSetupComplete()) {
                            // open the first incomplete setup step
                            int firstIncomp = 6;
                            // setupComplete was nulled by nullEverything, so setupViews must have
                            // recreated it before this loop or it throws.
                            for (int i = 0;i<setupComplete.length;i++){
                                if(i != 0 && !setupComplete[i]){
                                    // Example: setupComplete = {false, true, false, ...} skips
                                    // index 0, passes index 1 and stops at index 2, giving menu
                                    // position 2 + 5 = 7.
                                    firstIncomp = i + setupStartsAt;
                                    previousMenuPosition = firstIncomp;
                                    showYellowBox();
                                    break;
                                }
                            }
                            // Since isSetupComplete returned false, some flag at index 1 or above
                            // is unset, so the loop always sets firstIncomp. Passing true forces
                            // that panel open even if it is already visible, so a rebuild never
                            // collapses it.
                            showHideMenu(firstIncomp,true);
                        } else {
                            // Reopens the panel that was open before; with -1 no panel matches, so
                            // every content panel ends up hidden and rows 6 to 10 stay hidden.
                            showHideMenu(previousMenuPosition,true);
                        }
                    }
                    showYellowBox();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Since nullEverything returns true, launchUpgrade decides the outcome: when no screen was
        // opened through LayoutMgr, ClockSettings or the upgrade prompts, the process is killed
        // after the uioff broadcast; otherwise the activity only finishes.
        if (nullEverything()) {
            if (!launchUpgrade) {
                sendBroadcast(new Intent("com.dortanex.timebar.uioff"));
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                sendBroadcast(new Intent("com.dortanex.timebar.uioff"));
                finish();
            }
        } else {
            sendBroadcast(new Intent("com.dortanex.timebar.uioff"));
            finish();
        }
        super.onDestroy();
    }

    // Every pause announces uioff and every resume announces uiopen, so the pair brackets the time
    // this screen is in front.
    public void onPause() {
        super.onPause();
        sendBroadcast(new Intent("com.dortanex.timebar.uioff"));
    }

    @Override
    public void onResume() {
        super.onResume();
        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
        // Only the first resume, or one after nullEverything, finds no page; other resumes only
        // refresh the yellow-box flags below.
        if (pageLL == null) {
            if(debugIt) Log.e("initprefs", "resume");
            // Posted so the build runs on a later turn of the UI thread's queue rather than inside
            // onResume itself.
            getWindow().getDecorView().findViewById(android.R.id.content).post(new Runnable() {
                public void run() {
                    if (setupViews()) {
                        if (!isSetupComplete()) {
                            int menupos = 6;
                            for (int i=0;i<setupComplete.length;i++) {
                                if (i!=0 && setupComplete[i]==false) {
                                    menupos=i+setupStartsAt;
                                    previousMenuPosition = menupos;
                                    showYellowBox();
                                    break;
                                }
                            }
                            showHideMenu(menupos, true);//second param is screenRotated
                            // The intro text is shown once only: the flag is cleared in memory and
                            // in SharedPreferences before the dialog opens.
                            if(showWelcomeMsg) {
                                showWelcomeMsg = false;
                                editor = prefs.edit();
                                editor.putBoolean("showWelcomeMsg", false);
                                editor.commit();
                                explainDialog(getResources().getIdentifier("intro_text", "string", "com.dortanex.timebar"));
                            }
                        } else showHideMenu(previousMenuPosition, false);//second param is screenRotated
                        // upgradeAsk is read once, so each build takes at most one step: 0 to 1, 1
                        // to 2, 2 to 3, 3 shows the rating question, 4 to 99, 99 shows the
                        // purchase question. The answers store 4, 100 or 101, and with 100 or 101
                        // no branch matches again. An unparsable value keeps the field's previous
                        // number.
                        try {upgradeAsk=Integer.parseInt(prefs.getString("upgradeAsk","0"));} catch(Exception e) {}
                        if(upgradeAsk==99) upDialog(getResources().getIdentifier("purchaseQuestion", "string", "com.dortanex.timebar"), 2);
                        if(upgradeAsk==2) {
                            editor = prefs.edit();
                            editor.putString("upgradeAsk", "3");
                            editor.commit();
                        }
                        // A rating question closed without pressing a button leaves 3 stored, so
                        // it is asked again on the next build.
                        if(upgradeAsk==3) upDialog(getResources().getIdentifier("ratingQuestion", "string", "com.dortanex.timebar"), 1);
                        if(upgradeAsk==1) {
                            editor = prefs.edit();
                            editor.putString("upgradeAsk", "2");
                            editor.commit();
                        }
                        if(upgradeAsk==0) {
                            editor = prefs.edit();
                            editor.putString("upgradeAsk", "1");
                            editor.commit();
                        }
                        if(upgradeAsk==4) {
                            editor = prefs.edit();
                            editor.putString("upgradeAsk", "99");
                            editor.commit();
                        }
                    }
                }
            });
        }
        showYellowBox();
    }

    // Positions 6, 8 and 9 flag this clock's SetupBG as 1 and store clockInt as uiCLockNumber; any
    // other position, including -1, clears the flag for all eight clock keys. uiopen is broadcast
    // in both cases.
    void showYellowBox() {
        if (previousMenuPosition == 6 || previousMenuPosition == 8 || previousMenuPosition == 9) {
            setInt(clockNumber + "SetupBG", 1);
            setInt("uiCLockNumber", clockInt);
        } else {
            setInt("clock0SetupBG", 0);
            setInt("clock1SetupBG", 0);
            setInt("clock2SetupBG", 0);
            setInt("clock3SetupBG", 0);
            setInt("clockLock0SetupBG", 0);
            setInt("clockLock1SetupBG", 0);
            setInt("clockLock2SetupBG", 0);
            setInt("clockLock3SetupBG", 0);
        }
        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //set up main menu, then submenu with click listeners
        getSupportActionBar().setTitle(R.string.page0title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        submenu = menu.addSubMenu(R.string.menutitle);
        // Adds nine entries titled from the string resources page1title to page9title, looked up
        // by name.
        for (int i=1;i<10;i++) submenu.add(getResources().getString(getResources().getIdentifier("page" + String.valueOf(i)+"title", "string", "com.dortanex.timebar")));
        submenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // Rewrites the first three entries so they name the three clocks other than clockInt in
        // ascending order; for clockInt 2 they read clock 0, 1 and 3.
        switch (clockInt) {
            case 0:
                //title shows the current clock, the first three items the other clocks
                getSupportActionBar().setTitle(R.string.page0title);
                submenu.getItem(0).setTitle(R.string.page1title);
                submenu.getItem(1).setTitle(R.string.page2title);
                submenu.getItem(2).setTitle(R.string.page3title);
                break;
            case 1:
                getSupportActionBar().setTitle(R.string.page1title);
                submenu.getItem(0).setTitle(R.string.page0title);
                submenu.getItem(1).setTitle(R.string.page2title);
                submenu.getItem(2).setTitle(R.string.page3title);
                break;
            case 2:
                getSupportActionBar().setTitle(R.string.page2title);
                submenu.getItem(0).setTitle(R.string.page0title);
                submenu.getItem(1).setTitle(R.string.page1title);
                submenu.getItem(2).setTitle(R.string.page3title);
                break;
            case 3:
                getSupportActionBar().setTitle(R.string.page3title);
                submenu.getItem(0).setTitle(R.string.page0title);
                submenu.getItem(1).setTitle(R.string.page1title);
                submenu.getItem(2).setTitle(R.string.page2title);
                break;
        }
        // Caches each entry in mItem and gives it an icon and a handler; position is copied into a
        // final local so each handler keeps its own index.
        for (int i=0;i<9;i++) {
            mItem[i] = submenu.getItem(i);
            mItem[i].setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            switch(i) {
                case 0: mItem[i].setIcon(R.drawable.ic_launcher); break;
                case 1: mItem[i].setIcon(R.drawable.ic_launcher); break;
                case 2: mItem[i].setIcon(R.drawable.ic_launcher); break;
                case 3: mItem[i].setIcon(R.drawable.img_settings); break;
                case 4: mItem[i].setIcon(R.drawable.img_help); break;
                case 5: mItem[i].setIcon(R.drawable.img_cart); break;
                case 6: mItem[i].setIcon(R.drawable.img_rate); break;
                case 7: mItem[i].setIcon(R.drawable.img_share); break;
                case 8: mItem[i].setIcon(R.drawable.img_version); break;
            }
            final int position = i;
            mItem[i].setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem arg0) {
                    // Any choice first closes the submenu, forgets the open panel and clears all
                    // eight SetupBG flags before acting.
                    submenu.close();
                    previousMenuPosition = -1;
                    setInt("clock0SetupBG", 0);
                    setInt("clock1SetupBG", 0);
                    setInt("clock2SetupBG", 0);
                    setInt("clock3SetupBG", 0);
                    setInt("clockLock0SetupBG", 0);
                    setInt("clockLock1SetupBG", 0);
                    setInt("clockLock2SetupBG", 0);
                    setInt("clockLock3SetupBG", 0);
                    // Entries 3 to 8 open other screens and clear loadingList; entries 3 to 7 also
                    // call showYellowBox first, which with previousMenuPosition now -1 clears the
                    // flags once more and broadcasts uiopen.
                    if (position == 8) {
                        try {
                            Intent intent = new Intent(ClockUI.this, VersionInfo.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            loadingList = false;
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        } catch (Exception e1) {
                        }
                    } else if (position == 7) {
                        try {
                            showYellowBox();
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareSubjecttxt));
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.shareBodytxt));
                            loadingList = false;
                            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.shareViatxt)));
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        } catch (Exception e1) {
                        }
                    } else if (position == 6) {
                        try {
                            showYellowBox();
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Whether this is a market URI or a web address depends on an
                            // installed handler; see getMarketURI.
                            marketIntent.setData(Uri.parse(getMarketURI("details?id=com.dortanex.timebar")));
                            loadingList = false;
                            startActivity(marketIntent);
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        } catch (Exception e1) {
                        }
                    } else if (position == 5) {
                        try {
                            showYellowBox();
                            Intent intent = new Intent(ClockUI.this, LayoutMgr.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The clock key travels as the intent action.
                            intent.setAction(clockNumber);
                            intent.putExtra("utwig", true);
                            // Marks that another screen was started so onDestroy finishes instead
                            // of killing the process.
                            launchUpgrade=true;
                            loadingList = false;
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        } catch (Exception e1) {
                        }
                    } else if (position == 4) {
                        try {
                            showYellowBox();
                            Intent intent = new Intent(ClockUI.this, ClockHelp.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(clockNumber);
                            intent.putExtra("utwig", true);
                            intent.putExtra("rocamadour", true);
                            loadingList = false;
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        } catch (Exception e1) {
                        }
                    } else if (position == 3) {
                        try {
                            showYellowBox();
                            Intent intent = new Intent(ClockUI.this, ClockSettings.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("utwig", true);
                            intent.putExtra("rocamadour", true);
                            intent.setAction(clockNumber);
                            launchUpgrade=true;
                            loadingList = false;
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        } catch (Exception e1) {
                        }
                    } else if (position < 3) {
                        // The task is started before clockInt changes, but it posts its rebuild
                        // with a 250 ms delay, after this handler has returned, so the rebuild
                        // reads the new clockInt and clockNumber.
                        showProgressWheelandSetupViewsTask = new showProgressWheelandSetupViews();
                        showProgressWheelandSetupViewsTask.execute();
                        changeClock = true;
                        // Entry k names the k-th other clock in ascending order, so the new clock
                        // is k when clockInt is above k and k plus 1 otherwise: with clockInt 2,
                        // entry 0 gives 0, entry 1 gives 1 and entry 2 gives 3. Titles are
                        // rewritten to match.
                        switch (position) {
                            case 0:
                                if (clockInt < 1) {
                                    getSupportActionBar().setTitle(R.string.page1title);
                                    submenu.getItem(0).setTitle(R.string.page0title);
                                    submenu.getItem(1).setTitle(R.string.page2title);
                                    submenu.getItem(2).setTitle(R.string.page3title);
                                    clockInt = 1;
                                } else {
                                    getSupportActionBar().setTitle(R.string.page0title);
                                    submenu.getItem(0).setTitle(R.string.page1title);
                                    submenu.getItem(1).setTitle(R.string.page2title);
                                    submenu.getItem(2).setTitle(R.string.page3title);
                                    clockInt = 0;
                                }
                                break;
                            case 1:
                                if (clockInt < 2) {
                                    getSupportActionBar().setTitle(R.string.page2title);
                                    submenu.getItem(0).setTitle(R.string.page0title);
                                    submenu.getItem(1).setTitle(R.string.page1title);
                                    submenu.getItem(2).setTitle(R.string.page3title);
                                    clockInt = 2;
                                } else {
                                    getSupportActionBar().setTitle(R.string.page1title);
                                    submenu.getItem(0).setTitle(R.string.page0title);
                                    submenu.getItem(1).setTitle(R.string.page2title);
                                    submenu.getItem(2).setTitle(R.string.page3title);
                                    clockInt = 1;
                                }
                                break;
                            case 2:
                                if (clockInt < 3) {
                                    getSupportActionBar().setTitle(R.string.page3title);
                                    submenu.getItem(0).setTitle(R.string.page0title);
                                    submenu.getItem(1).setTitle(R.string.page1title);
                                    submenu.getItem(2).setTitle(R.string.page2title);
                                    clockInt = 3;
                                } else {
                                    getSupportActionBar().setTitle(R.string.page2title);
                                    submenu.getItem(0).setTitle(R.string.page0title);
                                    submenu.getItem(1).setTitle(R.string.page1title);
                                    submenu.getItem(2).setTitle(R.string.page3title);
                                    clockInt = 2;
                                }
                                break;
                        }
                    }
                    return true;
                }
            });
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorB)));
        return super.onCreateOptionsMenu(menu);
    }

    // Reads the first row of the provider's preferences table and returns the named column as a
    // long, or def when the table has no rows.
    long getLong(String name, long def) {
        String URL = "content://com.dortanex.timebar.DBProvider/prefsTable";
        Uri myDBProvider = Uri.parse(URL);
        Cursor c = getContentResolver().query(myDBProvider, null, null, null, null);
        if (c.moveToFirst()) {
            def = c.getLong(c.getColumnIndex(name));
        }
        c.close();
        return def;
    }

    // Updates one column of the preferences table, passing "0" as the selection string for the
    // provider to interpret.
    void setLong(String name, long val) {
        ContentValues data = new ContentValues();
        data.put(name, val);
        String URL = "content://com.dortanex.timebar.DBProvider/prefsTable";
        Uri myDBProvider = Uri.parse(URL);
        getContentResolver().update(myDBProvider,data,"0",null);
    }

    // The layout is inflated on the first call only, so the text flag picks between the two toast
    // layouts just once; later calls reuse that view and show it only when it is not already on
    // screen.
    void showToast(boolean text) {
        if(toastInflater==null) toastInflater=getLayoutInflater();
        if(toastLayout==null) {
            if(text)
                toastLayout = toastInflater.inflate(R.layout.toast_custom4, (ViewGroup) findViewById(R.id.toast_layout_root));
            else
                toastLayout = toastInflater.inflate(R.layout.toast_custom2, (ViewGroup) findViewById(R.id.toast_layout_root));
        }
        if(toast==null) {
            toast = new Toast(ClockUI.this);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastLayout);
        }

        try {
            if (!toast.getView().isShown()) {
                toast.show();
            }
        } catch (Exception e) {
        }
    }

    // Returns the platform's status_bar_height dimension in pixels, or 0 when the resource is
    // missing.
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Loads SharedPreferences and the locale, computes default sizes, seeds the table once and
    // randomizes the order values. The page itself is built later, from onResume.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Applies the chosen locale without rebuilding, since no page exists yet.
        setupLang(false);

        //determine status bar height and demo widths
        if (0 == 0) {
            try {
                int realbarheight = getStatusBarHeight();
                // Heights below 38 px, including the 0 returned when the resource is missing, are
                // raised to 38.
                if (realbarheight<38) {
                    realbarheight = 38;
                }

                DisplayMetrics displayMetrics;
                displayMetrics = this.getResources().getDisplayMetrics();
                int displayWidth;
                // The shorter screen side is used, so the value does not change with orientation.
                if (displayMetrics.widthPixels>displayMetrics.heightPixels) {
                    displayWidth = displayMetrics.heightPixels;
                } else {
                    displayWidth = displayMetrics.widthPixels;
                }

                int densityDisplay = displayMetrics.densityDpi;
                // Values above 240 collapse to 320, 480 or 640. Values at or below 240 stay as
                // reported, so only exactly 120, 160, 213 or 240 reach a named case below;
                // anything else takes the default.
                if (densityDisplay>480) { densityDisplay = 640; }
                else if (densityDisplay>320) { densityDisplay = 480; }
                else if (densityDisplay>240) { densityDisplay = 320; }

                if (debugIt) { Log.e("displayMETRICS", String.valueOf(displayMetrics.densityDpi));}
                if (debugIt) { Log.e("displayMETRICSformatted", String.valueOf(densityDisplay));}
                // Because displayWidth is divided out and multiplied back, oneWidth is in effect
                // 1024 times the base factor times the multiplier: 160 dpi gives about 49, 240
                // gives 61, 320 gives 81, 480 gives 204 and 640 gives 491 pixels. statusBarHeight
                // takes the measured height in every named case.
                switch (densityDisplay) {
                    case 120: //LDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / displayWidth) * displayWidth * 0.048f * mult_low);
                        break;
                    case 160: //MDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / displayWidth) * displayWidth * 0.048f * mult_med);
                        break;
                    case 213: //TVDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / displayWidth) * displayWidth * 0.048f * mult_tv);
                        break;
                    case 240: //HDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / displayWidth) * displayWidth * 0.04f * mult_high);
                        break;
                    case 320: //XHDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / displayWidth) * displayWidth * 0.04f * mult_xhigh);
                        break;
                    case 480: //XXHDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / displayWidth) * displayWidth * 0.08f * mult_xxhigh);
                        break;
                    case 640: //XXXHDPI
                        statusBarHeight = realbarheight;
                        oneWidth = (int) (((double) 1024 / displayWidth) * displayWidth * 0.16f * mult_3xhigh);
                        break;
                    // Any other density, for example 200, falls back to fixed sizes: height 38 and
                    // width 50.
                    default:
                        statusBarHeight = 38;
                        oneWidth = 50;
                        break;
                }
            } catch (Exception ignored) {
                // Any failure while measuring falls back to the same fixed sizes as the default
                // case.
                statusBarHeight = 38;
                oneWidth = 50;
            }

            try {
                // With the fallback oneWidth of 50 this gives a noonWidth of 58.
                noonWidth = (int) (oneWidth * mult_widewidth);
            } catch (ArithmeticException ignored) {
                noonWidth = 65;
            }
            // Both fields end one below the chosen height, so 38 becomes 37; statusBarHeightOrig
            // is the reference the height labels compare against to show Auto.
            statusBarHeight = statusBarHeight - 1;
            statusBarHeightOrig = statusBarHeight;
        }

        //For ACRA changes
        int tableVersion = 10;
        // A stored value that is not a number leaves tableVersion at 10, which skips the seeding
        // below; a missing key reads as "0" and so triggers it.
        try {
            tableVersion = Integer.parseInt(prefs.getString("tableVersion", "0"));
        } catch (NumberFormatException ignored) {
        }
        // Runs only while the stored version is below 1: sets enableACRA to false and tableVersion
        // to "1" in SharedPreferences, then inserts a row holding the computed height and widths
        // for clock0 and clock1.
        if (tableVersion < 1) {
            editor = prefs.edit();
            editor.putBoolean("enableACRA", false);
            editor.putString("tableVersion", "1");
            editor.commit();
            ContentValues cv;
            cv = new ContentValues();
            cv.put("clock0statusBarUser", statusBarHeight);
            cv.put("clock0totalWidthNoon", noonWidth);
            cv.put("clock0totalWidthOne", oneWidth);
            cv.put("clock1statusBarUser", statusBarHeight);
            cv.put("clock1totalWidthNoon", noonWidth);
            cv.put("clock1totalWidthOne", oneWidth);
            getContentResolver().insert(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), cv);
        }

        // Read here so onResume knows whether to show the intro dialog.
        showWelcomeMsg = prefs.getBoolean("showWelcomeMsg", true);

        //randomize orderBy values
        try {
            // Each launch stores a fresh random weatherorderBy0, sets horticulture to 2 and stores
            // the negated current time as weatherorderBy1; any failure is ignored.
            Random random = new Random();
            weatherorderBy0 = (random.nextInt(6010) + 18545) * 4;
            setInt("weatherorderBy0", weatherorderBy0);
            setInt("horticulture", 2);
            setLong("weatherorderBy1", -System.currentTimeMillis());
        } catch (Exception ignored) {}
    }

    // Fills panels 8 and 9 with the narrow and wide margin layouts in an order that depends on the
    // current hour, titles them, and wires the two match-width toggles, which change the stored
    // flag and rebuild the page.
    void setupWindowTimeAdj() {
        /* upper and lower includes */
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout topWindowInclude, btmWindowInclude;
        topWindowInclude = (LinearLayout) findViewById(R.id.clockContentLL8);
        btmWindowInclude = (LinearLayout) findViewById(R.id.clockContentLL9);
        View topIncludeLayout, btmIncludeLayout;
        topIncludeLayout = inflater.inflate(R.layout.include_clockmarginnarrow, null);
        btmIncludeLayout = inflater.inflate(R.layout.include_clockmarginwide, null);

        TextView clockWideTitle, clockNarrowTitle;

        clockWideTitle = (TextView) findViewById(R.id.clockTitleTV8);
        clockNarrowTitle = (TextView) findViewById(R.id.clockTitleTV9);

        GregorianCalendar gcal;
        gcal = new GregorianCalendar(Locale.US);

        int matchWindowWidth;

        //remove all views
        try {
            // Clears any layouts left from an earlier call so each panel holds exactly one
            // include.
            topWindowInclude.removeAllViewsInLayout();
            btmWindowInclude.removeAllViewsInLayout();
        } catch (Exception ignored) {}

        matchWindowWidth = getPrefInt(clockNumber+"MatchWidth", 1);

        // At 10, 11 or 12 o'clock the wide layout goes into panel 8 and the narrow one into panel
        // 9, titled tvStep8 and tvStep9; otherwise they swap and are titled tvStep9b and tvStep8b,
        // or both tvStep9c when widths match.
        if (gcal.get(Calendar.HOUR) == 0 || gcal.get(Calendar.HOUR) == 10 || gcal.get(Calendar.HOUR) == 11) {
            topWindowInclude.addView(btmIncludeLayout);
            btmWindowInclude.addView(topIncludeLayout);

            clockWideTitle.setText(R.string.tvStep8);
            clockNarrowTitle.setText(R.string.tvStep9);
        } else {
            topWindowInclude.addView(topIncludeLayout);
            btmWindowInclude.addView(btmIncludeLayout);

            clockWideTitle.setText(R.string.tvStep9b);
            clockNarrowTitle.setText(R.string.tvStep8b);
            //highlight widths that both have the same width
            if (matchWindowWidth == 1) {
                clockWideTitle.setText(R.string.tvStep9c);
                clockNarrowTitle.setText(R.string.tvStep9c);
            }
        }

        setwidthBTN0 = (LinearLayout) findViewById(R.id.setwidthBTN0);
        setwidthBTN0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int matchWindowWidth;

                matchWindowWidth = getPrefInt(clockNumber+"MatchWidth", 1);
                // The width is derived from the flag before it flips: matched sets noonWidth to
                // oneWidth, unmatched to oneWidth times 1.17, so 81 gives 94. The flag is then
                // inverted and the page rebuilt through the task.
                if (matchWindowWidth==1) {

                    noonWidth = oneWidth;
                } else {
                    noonWidth = (int) (oneWidth * mult_widewidth);
                }

                setInt(clockNumber+"totalWidthNoon", noonWidth);

                // MatchWidth is stored as 1 or 0, so getBoolean and getPrefInt read the same
                // column consistently.
                setBoolean(clockNumber+"MatchWidth", !(getBoolean(clockNumber+"MatchWidth", true)));

                if (getPrefInt(clockNumber+"MatchWidth", 1) == 1) {
                    setwidthIV0.setImageResource(R.drawable.btn_true);
                } else {
                    setwidthIV0.setImageResource(R.drawable.btn_false);
                }
                savedMenuPosition = previousMenuPosition;
                showProgressWheelandSetupViewsTask = new showProgressWheelandSetupViews() ;
                showProgressWheelandSetupViewsTask.execute();
            }
        });

        setwidthBTN1 = (LinearLayout) findViewById(R.id.setwidthBTN1);
        setwidthBTN1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int matchWindowWidth;

                matchWindowWidth = getPrefInt(clockNumber+"MatchWidth", 1);
                if (matchWindowWidth==1) {

                    noonWidth = oneWidth;
                } else {
                    noonWidth = (int) (oneWidth * mult_widewidth);
                }

                setInt(clockNumber+"totalWidthNoon", noonWidth);

                setBoolean(clockNumber+"MatchWidth", !(getBoolean(clockNumber+"MatchWidth", true)));

                if (getPrefInt(clockNumber+"MatchWidth", 1) == 1) {
                    setwidthIV1.setImageResource(R.drawable.btn_true);
                } else {
                    setwidthIV1.setImageResource(R.drawable.btn_false);
                }

                savedMenuPosition = previousMenuPosition;
                showProgressWheelandSetupViewsTask = new showProgressWheelandSetupViews() ;
                showProgressWheelandSetupViewsTask.execute();
            }
        });
    }

    // Inflates page_clock and binds every control to the current clock's stored values, returning
    // true. Several views are looked up only while their fields are null, so a rebuild relies on
    // nullEverything having run first.
    boolean setupViews() {
        setContentView(R.layout.page_clock);

        // The lock variant is edited only when uiShowingLock is 1, its default; whenever settings9
        // is off the regular clock is forced. The choice is written back to uiShowingLock.
        clockLock = getPrefInt("uiShowingLock", 1) == 1;

        showClockOnLock = getPrefInt("settings9", 1) == 1;
        if (clockLock) {
            clockNumber = "clockLock" + String.valueOf(clockInt);
            setInt("uiShowingLock", 1);
        } else {
            clockNumber = "clock" + String.valueOf(clockInt);
            setInt("uiShowingLock", 0);
        }

        if (!showClockOnLock) {
            clockLock = false;
            clockNumber = "clock" + String.valueOf(clockInt);
            setInt("uiShowingLock", 0);
        }

        // An intparam6 of 1 shows the notice panel and 2 hides it; any other value leaves the
        // layout's own visibility.
        int upgradeMsg = getPrefInt("intparam6", 2);
        final LinearLayout timebotUpgradeLL = (LinearLayout) findViewById(R.id.timebotUpgradeLL);
        switch (upgradeMsg) {
            case 1:
                timebotUpgradeLL.setVisibility(View.VISIBLE);
                break;
            case 2:
                timebotUpgradeLL.setVisibility(View.GONE);
                break;
        }

        TextView timebotUpgradeTV = (TextView) findViewById(R.id.timebotUpgradeTV);
        // Opens an email chooser with a prefilled recipient, subject and body; failures, such as
        // no app to handle it, are ignored.
        timebotUpgradeTV.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts(
                                    "mailto", "support@mail.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "TimeBot Refund Request");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Order ID or purchase email address required for refund processing.");
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                } catch (Exception ignored) {
                }
            }
        });
        Button timebotUpgradeBTN = (Button) findViewById(R.id.timebotUpgradeBTN);
        timebotUpgradeBTN.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Dismissing the notice stores 2 so it stays hidden on later builds, then shows
                // the explanation in a dialog.
                setInt("intparam6", 2);
                timebotUpgradeLL.setVisibility(View.GONE);
                explainMessage("This app is 100% free and unlocked forever.  It replaces the TimeBot app which we are retiring soon.  Thanks for your support and enjoy!");
            }
        });

        horticulture = getPrefInt("horticulture", 0);
        // Fresh arrays on each build; values come from keys prefixed with the current clockNumber,
        // so switching clocks reloads them.
        setupComplete = new boolean[6];
        checkBoxOn = new boolean[4][2];
        for (int i = 0; i < setupComplete.length; i++) {
            setupComplete[i] = getBoolean(clockNumber + "SetupComplete" + String.valueOf(i), false);
        }
        // checkBoxOn has four rows, so clockInt must be 0 to 3. Each row holds two CheckBox flags
        // that default to true.
        for (int i = 0; i < checkBoxOn[clockInt].length; i++) {
            checkBoxOn[clockInt][i] = getBoolean(clockNumber + "CheckBox" + String.valueOf(i), true);
        }

        // Rebuilds controller, which nullEverything cleared, before setGradientBTN, setupFTbutts
        // and clockTypeSetter apply it to layouts further down.
        animateSetup();

        if (pageLL == null) {
            pageLL = (LinearLayout) findViewById(R.id.pageSetupLL);
            // The listener consumes every touch on the page and, on release, hides the keyboard,
            // which also commits any edited text.
            pageLL.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        hideKeyboard();
                    }
                    return true;
                }
            });
        }

        // Runs after setContentView because it looks up panels 8 and 9 in the new layout.
        setupWindowTimeAdj();

        // A complete setup hides the warnings at once; an incomplete one leaves them as the layout
        // sets them until isSetupComplete runs.
        if (isSetupComplete()) {
            for (int i = 0; i < clockSetupWarningTVrid.length; i++) {
                TextView ClockUIWarning = (TextView) findViewById(clockSetupWarningTVrid[i]);
                ClockUIWarning.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < clockLockBTNrid.length; i++) {
            Button clockLockBTN = (Button) findViewById(clockLockBTNrid[i]);

            // Above API 25 the lock toggles are hidden here, and showHideMenu, which sets
            // settings9 to 0 at that level before checking it, keeps them hidden.
            if (apiVersion > 25){
                clockLockBTN.setVisibility(View.GONE);
            }

            // Each toggle switches between the clock and its lock variant and rebuilds the page;
            // it does nothing while showing on the lock screen is off.
            clockLockBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (showClockOnLock) {
                        clockLock = !clockLock;
                        if (clockLock) setInt("uiShowingLock", 1);
                        else setInt("uiShowingLock", 0);

                        showProgressWheelandSetupViewsTask = new showProgressWheelandSetupViews();
                        showProgressWheelandSetupViewsTask.execute();
                    }
                }
            });
        }

        final TextView clockCustomTopETTV = (TextView) findViewById(R.id.clockCustomTopETTV);
        final TextView clockCustomBtmETTV = (TextView) findViewById(R.id.clockCustomBtmETTV);
        hintVisible = getPrefInt("intparam7", 1);
        switch (hintVisible) {
            case 0:
                clockCustomTopETTV.setVisibility(View.GONE);
                clockCustomBtmETTV.setVisibility(View.GONE);
                break;
            case 1:
                clockCustomTopETTV.setVisibility(View.VISIBLE);
                clockCustomBtmETTV.setVisibility(View.VISIBLE);
                break;
        }

        // Tapping either hint hides it, hides both checkbox images and stores intparam7 as 0 so
        // hints stay hidden on later builds; explain steps 6 and 7 turn them back on.
        clockCustomTopETTV.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                clockCustomTopETTV.setVisibility(View.GONE);
                setInt("intparam7", 0);
                hintVisible = 0;

                ImageView clockcheckIV0 = (ImageView) findViewById(clockcheckIVrid[0]);
                ImageView clockcheckIV1 = (ImageView) findViewById(clockcheckIVrid[1]);

                clockcheckIV0.setVisibility(View.GONE);
                clockcheckIV1.setVisibility(View.GONE);
            }
        });

        clockCustomBtmETTV.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                clockCustomBtmETTV.setVisibility(View.GONE);
                setInt("intparam7", 0);
                hintVisible = 0;

                ImageView clockcheckIV0 = (ImageView) findViewById(clockcheckIVrid[0]);
                ImageView clockcheckIV1 = (ImageView) findViewById(clockcheckIVrid[1]);

                clockcheckIV0.setVisibility(View.GONE);
                clockcheckIV1.setVisibility(View.GONE);
            }
        });

        for (int i = 0; i < clockInclFormatBTNrid.length; i++) {
            final int position = i;
            Button clockTimeFormatBTN = (Button) findViewById(clockInclFormatBTNrid[i]);

            // Highlights a format button whose label equals the stored format: buttons 0 to 7
            // compare against Format0 and 8 to 15 against Format1, both defaulting to h:mm here.
            if (i < 8) {
                if (clockTimeFormatBTN.getText().toString().equals(getPrefString(clockNumber + "Format0", "h:mm"))) {
                    clockTimeFormatBTN.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                } else {
                    clockTimeFormatBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                }
            } else {
                if (clockTimeFormatBTN.getText().toString().equals(getPrefString(clockNumber + "Format1", "h:mm"))) {
                    clockTimeFormatBTN.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                } else {
                    clockTimeFormatBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                }
            }

            clockTimeFormatBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideKeyboard();
                    // Buttons 0 to 5 and 8 to 13 store fixed patterns into Format0 and Format1; 6
                    // and 14 open the SimpleDateFormat reference; 7 and 15 open WeatherPicker
                    // without changing a format.
                    switch (position) {
                        case 0:
                            setString(clockNumber + "Format0", "h:mm");
                            setFormatBTNbg();
                            break;
                        case 1:
                            setString(clockNumber + "Format0", "H:mm");
                            setFormatBTNbg();
                            break;
                        case 2:
                            setString(clockNumber + "Format0", "n/dd");
                            setFormatBTNbg();
                            break;
                        case 3:
                            setString(clockNumber + "Format0", "qq dd");
                            setFormatBTNbg();
                            break;
                        case 4:
                            setString(clockNumber + "Format0", "dd-n");
                            setFormatBTNbg();
                            break;
                        case 5:
                            setString(clockNumber + "Format0", "dd qq");
                            setFormatBTNbg();
                            break;
                        case 6:
                            openSDFlink();
                            break;
                        case 7:
                            Intent intent = new Intent(ClockUI.this, WeatherPicker.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("rocamadour", true);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            break;
                        case 8:
                            setString(clockNumber + "Format1", "h:mm");
                            setFormatBTNbg();
                            break;
                        case 9:
                            setString(clockNumber + "Format1", "H:mm");
                            setFormatBTNbg();
                            break;
                        case 10:
                            setString(clockNumber + "Format1", "n/dd");
                            setFormatBTNbg();
                            break;
                        case 11:
                            setString(clockNumber + "Format1", "qq dd");
                            setFormatBTNbg();
                            break;
                        case 12:
                            setString(clockNumber + "Format1", "dd-n");
                            setFormatBTNbg();
                            break;
                        case 13:
                            setString(clockNumber + "Format1", "dd qq");
                            setFormatBTNbg();
                            break;
                        case 14:
                            openSDFlink();
                            break;
                        case 15:
                            Intent intent1 = new Intent(ClockUI.this, WeatherPicker.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("rocamadour", true);
                            startActivity(intent1);
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            break;
                    }
                    sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                    if (debugIt) Log.e("initprefs", "3");
                    // Refreshes the matching field from storage and resets its snapshot so
                    // hideKeyboard does not write the same text back; the field's watcher also
                    // fires on setText and stores the same value.
                    if (position < 8) {
                        clockCustomTopET.setText(getPrefString(clockNumber + "Format0", ""));
                        clockCustomTopETpre = clockCustomTopET.getText().toString();
                    } else {
                        clockCustomBtmET.setText(getPrefString(clockNumber + "Format1", ""));
                        clockCustomBtmETpre = clockCustomBtmET.getText().toString();
                    }
                }
            });
        }

        // Twenty favourite slots, clockFavorite0 to clockFavorite19, each defaulting to h:mm. Both
        // spinners share this one list, so a change through either appears in both.
        favoriteFormats = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            favoriteFormats.add(getPrefString("clockFavorite" + String.valueOf(i), "h:mm"));
        }
        favorite0Spinner = (Spinner) findViewById(R.id.topTimeSpinner);
        favorite0spinnerAdapter = new ArrayAdapter<>(ClockUI.this,
                android.R.layout.simple_spinner_item, favoriteFormats);
        favorite0spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        favorite0Spinner.setAdapter(favorite0spinnerAdapter);
        favorite0Spinner.setOnItemSelectedListener(this);
        // Selects the slot holding the current format; when no slot holds it, indexOf returns -1.
        // The bottom spinner's default is n/dd, while the format buttons default Format1 to h:mm.
        favorite0Spinner.setSelection(favoriteFormats.indexOf(getPrefString(clockNumber + "Format0", "h:mm")));
        favorite1Spinner = (Spinner) findViewById(R.id.btmTimeSpinner);
        favorite1spinnerAdapter = new ArrayAdapter<>(ClockUI.this,
                android.R.layout.simple_spinner_item, favoriteFormats);
        favorite1spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        favorite1Spinner.setAdapter(favorite1spinnerAdapter);
        favorite1Spinner.setOnItemSelectedListener(this);
        favorite1Spinner.setSelection(favoriteFormats.indexOf(getPrefString(clockNumber + "Format1", "n/dd")));

        Button addTopFavorite = (Button) findViewById(R.id.addTopFavorite);
        addTopFavorite.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Saves the top format into the selected slot, in memory and under clockFavorite
                // plus the slot index.
                favoriteFormats.set(favorite0Spinner.getSelectedItemPosition(),
                        getPrefString(clockNumber + "Format0", ""));

                setString("clockFavorite" + String.valueOf(favorite0Spinner.getSelectedItemPosition()),
                        getPrefString(clockNumber + "Format0", ""));
                favorite0spinnerAdapter.notifyDataSetChanged();
            }
        });

        Button updateTopFavorite = (Button) findViewById(R.id.updateTopFavorite);
        updateTopFavorite.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Copies the selected favourite into Format0 and the top field, refreshing the
                // snapshot so hideKeyboard sees no change.
                setString(clockNumber + "Format0",
                        favorite0Spinner.getSelectedItem().toString());
                clockCustomTopET.setText(getPrefString(clockNumber + "Format0", ""));
                clockCustomTopETpre = clockCustomTopET.getText().toString();
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
            }
        });

        Button removeTopFavorite = (Button) findViewById(R.id.removeTopFavorite);
        removeTopFavorite.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Frees the selected slot by writing the quoted placeholder 'open' to memory and
                // storage.
                favoriteFormats.set(favorite0Spinner.getSelectedItemPosition(), "'open'");
                setString("clockFavorite" + String.valueOf(favorite0Spinner.getSelectedItemPosition()), "'open'");
                favorite0spinnerAdapter.notifyDataSetChanged();
            }
        });

        Button addBtmFavorite = (Button) findViewById(R.id.addBtmFavorite);
        addBtmFavorite.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                favoriteFormats.set(favorite1Spinner.getSelectedItemPosition(),
                        getPrefString(clockNumber + "Format1", ""));

                setString("clockFavorite" + String.valueOf(favorite1Spinner.getSelectedItemPosition()),
                        getPrefString(clockNumber + "Format1", ""));
                favorite1spinnerAdapter.notifyDataSetChanged();
            }
        });

        Button updateBtmFavorite = (Button) findViewById(R.id.updateBtmFavorite);
        updateBtmFavorite.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setString(clockNumber + "Format1",
                        favorite1Spinner.getSelectedItem().toString());
                clockCustomBtmET.setText(getPrefString(clockNumber + "Format1", ""));
                clockCustomBtmETpre = clockCustomBtmET.getText().toString();
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
            }
        });

        Button removeBtmFavorite = (Button) findViewById(R.id.removeBtmFavorite);
        removeBtmFavorite.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                favoriteFormats.set(favorite1Spinner.getSelectedItemPosition(), "'open'");
                setString("clockFavorite" + String.valueOf(favorite1Spinner.getSelectedItemPosition()), "'open'");
                favorite1spinnerAdapter.notifyDataSetChanged();
            }
        });

        for (int i = 0; i < clocktypeBTNrid.length; i++) {
            final int position = i;
            // Indices 1 and 4 of this loop also wire extraKeysTV0 and extraKeysTV1. The loop is
            // the only place they get a listener, so clocktypeBTNrid needs at least five entries
            // for both.
            if (i == 1) {
                TextView extraKeysTV0;
                extraKeysTV0 = (TextView) findViewById(R.id.extraKeysTV0);
                extraKeysTV0.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showProgressWheelTask = new showProgressWheel();
                        showProgressWheelTask.execute();
                        Intent intent = new Intent(ClockUI.this, ExtraKeys.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        loadingList = false;
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }
                });
            }
            if (i == 4) {
                TextView extraKeysTV1;
                extraKeysTV1 = (TextView) findViewById(R.id.extraKeysTV1);
                extraKeysTV1.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showProgressWheelTask = new showProgressWheel();
                        showProgressWheelTask.execute();
                        Intent intent = new Intent(ClockUI.this, ExtraKeys.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        loadingList = false;
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }
                });
            }
            Button clocktypeBTN = (Button) findViewById(clocktypeBTNrid[i]);
            clocktypeBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    clockTypeSetter(position);
                }
            });
        }

        // Each panel has a title text and an icon row that behave alike: show the spinner, then
        // after 100 ms toggle that panel.
        for (int i = 0; i < clockTitleIVLLrid.length; i++) {
            final int position = i;
            LinearLayout clockTitleIVLL = (LinearLayout) findViewById(clockTitleIVLLrid[position]);
            TextView clockTitleTV = (TextView) findViewById(clockTitleTVrid[position]);
            clockTitleTV.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showProgressWheelTask = new showProgressWheel();
                    showProgressWheelTask.execute();
                    getWindow().getDecorView().findViewById(android.R.id.content).postDelayed
                            (new Runnable() {
                                public void run() {
                                    // Panels 6, 8 and 9 flag this clock's SetupBG as 1 and any
                                    // other clears it; showYellowBox then repeats the choice from
                                    // previousMenuPosition and broadcasts.
                                    if ((position != 6) && (position != 8) && (position != 9)) {
                                        setInt(clockNumber + "SetupBG", 0);
                                    } else {
                                        setInt(clockNumber + "SetupBG", 1);
                                        if (debugIt) Log.e("initprefs", "4");
                                    }
                                    hideKeyboard();
                                    previousMenuPosition = position;
                                    showHideMenu(previousMenuPosition, false);
                                    showYellowBox();
                                }
                            }, 100);
                }
            });
            clockTitleIVLL.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showProgressWheelTask = new showProgressWheel();
                    showProgressWheelTask.execute();
                    getWindow().getDecorView().findViewById(android.R.id.content).postDelayed
                            (new Runnable() {
                                public void run() {
                                    if ((position != 6) && (position != 8) && (position != 9)) {
                                        setInt(clockNumber + "SetupBG", 0);
                                    } else {
                                        setInt(clockNumber + "SetupBG", 1);
                                        if (debugIt) Log.e("initprefs", "6");
                                    }
                                    hideKeyboard();
                                    previousMenuPosition = position;
                                    showHideMenu(previousMenuPosition, false);
                                    showYellowBox();
                                }
                            }, 100);
                }
            });
        }

        for (int i = 0; i < clockColorBTNrid.length; i++) {
            final int position = i;
            Button clockColorBTN = (Button) findViewById(clockColorBTNrid[i]);
            // Slots 0 to 3 are preset colours with no label; slots 4 to 7 show their stored
            // colour, or the Custom label when the stored value is 1, the unset marker.
            if (position > 3) {
                clockColor = getPrefInt(clockNumber + "Color" + String.valueOf(position), 1);
                if (clockColor == 1) {
                    clockColorBTN.setText(getResources().getString(R.string.btnCustom));
                } else {
                    clockColorBTN.setBackgroundColor(clockColor);
                    clockColorBTN.setText(null);
                }
            } else {
                clockColorBTN.setText(null);
            }
            clockColorBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideKeyboard();
                    // A preset click only selects the slot; a custom slot opens the picker
                    // starting from the clock's currently selected colour.
                    if (position > 3)
                        showColorPicker(0, position, getPrefInt(clockNumber + "Color", 1));
                    else {
                        setInt(clockNumber + "Color", position);
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                    }
                }
            });
        }

        for (int i = 0; i < clockbackColorBTNrid.length; i++) {
            final int position = i;
            Button clockbackColor = (Button) findViewById(clockbackColorBTNrid[i]);
            // Buttons 0 and 3 show their stored colour and drop their label unless that colour is
            // opaque black.
            if ((i == 0) && (getPrefInt(clockNumber + "Background", 1) !=
                    android.graphics.Color.BLACK)) {
                clockbackColor.setBackgroundColor(getPrefInt(clockNumber + "Background", 1));
                clockbackColor.setText(null);
            }
            if ((i == 3) && (getPrefInt(clockNumber + "GRDBackground", 1) !=
                    android.graphics.Color.BLACK)) {
                clockbackColor.setBackgroundColor(getPrefInt(clockNumber + "GRDBackground", 1));
                clockbackColor.setText(null);
            }
            clockbackColor.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Buttons 0 and 3 open the picker with types 1 and 2; 1 opens FilePicker with
                    // loadBackground 1; 2 toggles the gradient.
                    switch (position) {
                        case 0:
                            showColorPicker(1, position, getPrefInt(clockNumber + "Background", 1));
                            break;
                        case 1:
                            Intent intent = new Intent(ClockUI.this, FilePicker.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("clockNumber", clockNumber);
                            intent.putExtra("loadBackground", 1);
                            startActivity(intent);
                            break;
                        case 2:
                            setGradientBTN(true);
                            break;
                        case 3:
                            showColorPicker(2, position, getPrefInt(clockNumber + "GRDBackground", 1));
                            break;
                    }
                }
            });
        }

        // Draws the stored gradient state on the toggle button and panel without changing it.
        setGradientBTN(false);

        for (int i = 0; i < clockTransparencySBrid.length; i++) {
            final int position = i;
            SeekBar clockTransparencySB = (SeekBar) findViewById(clockTransparencySBrid[i]);
            if (position == 0)
                clockTransparencySB.setProgress(getPrefInt(clockNumber + "ColorTrans", 255));
            else
                clockTransparencySB.setProgress(getPrefInt(clockNumber + "ColorBackTrans", 255));
            // The seek bar keeps its latest value and stores it only when the drag ends, as
            // ColorTrans for the text and ColorBackTrans for the background, so one drag causes
            // one write.
            clockTransparencySB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                int seekValue = clockTransparencySB.getProgress();

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                    seekValue = value;
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (position == 0) setInt(clockNumber + "ColorTrans", seekValue);
                    else setInt(clockNumber + "ColorBackTrans", seekValue);
                    sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                    if (debugIt) Log.e("initprefs", "9");
                }
            });
        }

        for (int i = 0; i < clockfontBTNrid.length; i++) {
            final int position = i;
            Button clockfontBTN = (Button) findViewById(clockfontBTNrid[i]);
            clockfontBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Buttons 0 and 1 open FontPicker for that typeface number with request code
                    // 1; 2 stores -1 as TypeFaceNumber; 3 opens FilePicker with loadBackground 0.
                    if (position < 2) {
                        Intent intent = new Intent(ClockUI.this, FontPicker.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("clockNumber", clockNumber);
                        intent.putExtra("typeFaceNumber", position);
                        intent.putExtra("utwig", true);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }
                    if (position == 2) {
                        setInt(clockNumber + "TypeFaceNumber", -1);
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "10");
                    }
                    if (position == 3) {
                        Intent intent = new Intent(ClockUI.this, FilePicker.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("clockNumber", clockNumber);
                        intent.putExtra("loadBackground", 0);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }
                }
            });
        }

        // The watchers must exist before addTextChangedListener further down attaches them.
        initETWatchers(true);

        TextView cLocksecWarningTV = (TextView) findViewById(clockSecondsWarningTVrid[0]);
        TextView cLockdxeWarningTV = (TextView) findViewById(clockDeluxeWarningTVrid[0]);
        TextView cLocksecWarningTV1 = (TextView) findViewById(clockSecondsWarningTVrid[1]);
        TextView cLockdxeWarningTV1 = (TextView) findViewById(clockDeluxeWarningTVrid[1]);

        // Seconds warnings start hidden; the deluxe warnings show only for the lock variant, whose
        // clockNumber contains Lock.
        cLocksecWarningTV.setVisibility(View.GONE);
        cLocksecWarningTV1.setVisibility(View.GONE);

        if (!clockNumber.contains("Lock")) {
            cLockdxeWarningTV1.setVisibility(View.GONE);
            cLockdxeWarningTV.setVisibility(View.GONE);
        } else {
            cLockdxeWarningTV1.setVisibility(View.VISIBLE);
            cLockdxeWarningTV.setVisibility(View.VISIBLE);
        }

        // Looked up and given its Done handler only while the field is null, which after
        // nullEverything means once per build.
        if (clockCustomTopET == null) {
            clockCustomTopET = (EditText) findViewById(R.id.clockCustomTopET);
            clockCustomTopET.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            clockCustomTopET.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
                            boolean handled = false;
                            if (actionID == EditorInfo.IME_ACTION_DONE) {
                                InputMethodManager imm =
                                        (InputMethodManager) getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                if (clockCustomTopET != null) {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                hideKeyboard();
                                handled = true;
                            }
                            return handled;
                        }
                    });
        }
        clockCustomTopET.setEnabled(true);
        // The stored text is set before the watcher is attached further down, so loading the
        // format does not trigger a save.
        clockCustomTopET.setText(getPrefString(clockNumber + "Format0", "h:mm"));
        clockCustomTopETpre = clockCustomTopET.getText().toString();

        if (clockCustomBtmET == null) {
            clockCustomBtmET = (EditText) findViewById(R.id.clockCustomBtmET);
            clockCustomBtmET.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            clockCustomBtmET.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
                            boolean handled = false;
                            if (actionID == EditorInfo.IME_ACTION_DONE) {
                                InputMethodManager imm =
                                        (InputMethodManager) getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                if (clockCustomBtmET != null) {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                hideKeyboard();
                                handled = true;
                            }
                            return handled;
                        }
                    });
        }
        clockCustomBtmET.setEnabled(true);
        clockCustomBtmET.setText(getPrefString(clockNumber + "Format1", "n/dd"));
        clockCustomBtmETpre = clockCustomBtmET.getText().toString();
        clockCustomBtmET.addTextChangedListener(timeWatcher[1]);

        clockCustomTopET.addTextChangedListener(timeWatcher[0]);

        if (clockHexColorET == null) {
            clockHexColorET = (EditText) findViewById(R.id.clockHexColorET);
            clockHexColorET.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            clockHexColorET.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
                            boolean handled = false;
                            if (actionID == EditorInfo.IME_ACTION_DONE) {
                                InputMethodManager imm =
                                        (InputMethodManager) getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                if (clockHexColorET != null) {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                // Replaces the snapshot with a fixed marker so the next
                                // hideKeyboard comparison sees a change and re-applies the typed
                                // colour, unless the field holds that exact text.
                                clockHexColorETpre = "feedbeef";
                                hideKeyboard();
                                handled = true;
                            }
                            return handled;
                        }
                    });
        }
        clockHexColorET.setHint(getResources().getString(R.string.customhex));
        clockHexColorET.setEnabled(true);
        // Slot 6 feeds the first hex field and slot 4 the second; a stored colour of 1 means unset
        // and leaves the field blank.
        int colorValue = getPrefInt(clockNumber + "Color6", 1);
        if (colorValue != 1)
            try {
                // Shows the six RGB digits by dropping the first two of eight, so 0x8000FF00 shows
                // 00ff00. A colour whose alpha is below 0x10 gives seven digits, substring throws,
                // and the field keeps its text.
                clockHexColorET.setText(Integer.toHexString(getPrefInt(clockNumber + "Color6", 1))
                        .substring(2, 8));
            } catch (Exception ignored) {
            }
        clockHexColorETpre = clockHexColorET.getText().toString();

        if (clockHexColorET2 == null) {
            clockHexColorET2 = (EditText) findViewById(R.id.clockHexColorET2);
            clockHexColorET2.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            clockHexColorET2.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
                            boolean handled = false;
                            if (actionID == EditorInfo.IME_ACTION_DONE) {
                                InputMethodManager imm =
                                        (InputMethodManager) getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                if (clockHexColorET2 != null) {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                clockHexColorET2pre = "feedbeef";
                                hideKeyboard();
                                handled = true;
                            }
                            return handled;
                        }
                    });
        }
        clockHexColorET2.setHint(getResources().getString(R.string.customhex));
        clockHexColorET2.setEnabled(true);
        colorValue = getPrefInt(clockNumber + "Color4", 1);
        if (colorValue != 1)
            try {
                clockHexColorET2.setText(Integer.toHexString(getPrefInt(clockNumber + "Color4", 1))
                        .substring(2, 8));
            } catch (Exception ignored) {
            }
        clockHexColorET2pre = clockHexColorET2.getText().toString();

        if (clockBGHexColorET == null) {
            clockBGHexColorET = (EditText) findViewById(R.id.clockBGHexColorET);
            clockBGHexColorET.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            clockBGHexColorET.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
                            boolean handled = false;
                            if (actionID == EditorInfo.IME_ACTION_DONE) {
                                InputMethodManager imm =
                                        (InputMethodManager) getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                if (clockBGHexColorET != null) {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                // Snapshot marker that makes the next hideKeyboard see the
                                // background text as changed and re-apply it, unless the field
                                // holds that exact text.
                                clockBGHexColorETpre = "reset";
                                hideKeyboard();
                                handled = true;
                            }
                            return handled;
                        }
                    });
        }
        // Opaque black counts as unset and leaves the field blank.
        colorValue = getPrefInt(clockNumber + "Background", 1);
        if (colorValue != android.graphics.Color.BLACK)
            try {
                clockBGHexColorET.setText(Integer.toHexString(getPrefInt(clockNumber + "Background", 1))
                        .substring(2, 8));
            } catch (Exception ignored) {
            }
        clockBGHexColorETpre = clockBGHexColorET.getText().toString();

        if (clockBG2HexColorET == null) {
            clockBG2HexColorET = (EditText) findViewById(R.id.clockBG2HexColorET);
            clockBG2HexColorET.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            clockBG2HexColorET.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
                            boolean handled = false;
                            if (actionID == EditorInfo.IME_ACTION_DONE) {
                                InputMethodManager imm =
                                        (InputMethodManager) getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                if (clockBG2HexColorET != null) {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                clockBG2HexColorETpre = "reset";
                                hideKeyboard();
                                handled = true;
                            }
                            return handled;
                        }
                    });
        }
        int grdBackgroundColor = getPrefInt(clockNumber + "GRDBackground", 1);
        if (grdBackgroundColor != android.graphics.Color.BLACK)
            try {
                clockBG2HexColorET.setText(Integer.toHexString(getPrefInt
                                (clockNumber + "GRDBackground", 1))
                        .substring(2, 8));
            } catch (Exception ignored) {
            }
        clockBG2HexColorETpre = clockBG2HexColorET.getText().toString();

        for (int i = 0; i < clockfontSizeBTNrid.length; i++) {
            final int position = i;
            final Button clockfontSizeBTN = (Button) findViewById(clockfontSizeBTNrid[i]);
            // Three size buttons: 0 toggles doNotStretch, 1 toggles matchSize and 2 opens or
            // resets the size fine-tune. The pressed look means doNotStretch is off for button 0
            // but matchSize is on for button 1.
            switch (i) {
                case 0:
                    boolean doNotStretch = getBoolean(clockNumber + "doNotStretch", true);
                    if (doNotStretch)
                        clockfontSizeBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                    else
                        clockfontSizeBTN.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                    break;
                case 1:
                    boolean matchSize = getBoolean(clockNumber + "matchSize", true);
                    if (matchSize)
                        clockfontSizeBTN.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                    else
                        clockfontSizeBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                    break;
            }
            clockfontSizeBTN.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (position) {
                        case 0:
                            // Turning stretching on (doNotStretch false) zeroes the size offsets,
                            // closes fine-tune panel 1, reopens panel 3 and turns matchSize off;
                            // turning stretching off again also zeroes the offsets.
                            boolean doNotStretch = getBoolean(clockNumber + "doNotStretch", true);
                            if (!doNotStretch) doNotStretch = true;
                            else doNotStretch = false;
                            setBoolean(clockNumber + "doNotStretch", doNotStretch);
                            if (doNotStretch)
                                clockfontSizeBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                            else {
                                setInt(clockNumber + "hOffset", 0);
                                setInt(clockNumber + "vOffset", 0);
                                fineTuneFlipper1 = false;
                                setupFTbutts(false, false, 1);
                                showHideMenu(3, true);
                                clockfontSizeBTN.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                                setBoolean(clockNumber + "matchSize", false);
                                Button temp = (Button) findViewById(clockfontSizeBTNrid[1]);
                                temp.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                            }
                            if (doNotStretch) {
                                setInt(clockNumber + "hOffset", 0);
                                setInt(clockNumber + "vOffset", 0);
                            }
                            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                            if (debugIt) Log.e("initprefs", "11");
                            break;
                        case 1:
                            // Turning matchSize on forces doNotStretch back to true, so these
                            // buttons never leave matchSize on together with stretching on.
                            boolean matchSize = getBoolean(clockNumber + "matchSize", true);
                            if (!matchSize) matchSize = true;
                            else matchSize = false;
                            setBoolean(clockNumber + "matchSize", matchSize);
                            if (matchSize) {
                                clockfontSizeBTN.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                                setBoolean(clockNumber + "doNotStretch", true);
                                Button temp = (Button) findViewById(clockfontSizeBTNrid[0]);
                                temp.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                            } else clockfontSizeBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                            if (debugIt) Log.e("initprefs", "12");
                            break;
                        case 2:
                            // With both size offsets at zero this toggles fine-tune panel 1;
                            // otherwise it zeroes them, resets the labels and closes the panel.
                            // Either way doNotStretch becomes true and panel 3 is reopened.
                            setBoolean(clockNumber + "doNotStretch", true);
                            Button temp2 = (Button) findViewById(clockfontSizeBTNrid[0]);
                            temp2.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                            int x = getPrefInt(clockNumber + "hOffset", 0);
                            int y = getPrefInt(clockNumber + "vOffset", 0);
                            if ((x == 0) && (y == 0)) {
                                setupFTbutts(true, fineTuneFlipper1, 1);
                            } else {
                                TextView clockFTTV0 = (TextView) findViewById(clockFTTVrid[0]);
                                TextView clockFTTV1 = (TextView) findViewById(clockFTTVrid[1]);
                                clockFTTV0.setText(getResources().getString(R.string.word_size) + ": " + "0");
                                clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " + "0");
                                setInt(clockNumber + "hOffset", 0);
                                setInt(clockNumber + "vOffset", 0);
                                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                                if (debugIt) Log.e("initprefs", "13");
                                fineTuneFlipper1 = false;
                                setupFTbutts(false, false, 1);
                            }
                            showHideMenu(3, true);
                            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                            if (debugIt) Log.e("initprefs", "14");
                            break;
                    }
                }
            });
        }

        int x = getPrefInt(clockNumber + "hOffset", 0);
        int y = getPrefInt(clockNumber + "vOffset", 0);
        // Fine-tune panel 1 starts open exactly when a size offset is stored.
        if ((x == 0) && (y == 0)) {
            setupFTbutts(false, false, 1);
            fineTuneFlipper1 = false;
        } else {
            setupFTbutts(false, true, 1);
            fineTuneFlipper1 = true;
        }

        for (int i = 0; i < clocksnapGBTNrid.length; i++) {
            final int position = i;
            final Button clocksnapGBTN = (Button) findViewById(clocksnapGBTNrid[position]);
            clocksnapGBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    setupWindowGravity(true, position);
                }
            });
        }
        // Highlights the stored snap button without saving anything.
        setupWindowGravity(false, 0);

        int matchWindowWidth = getPrefInt(clockNumber + "MatchWidth", 1);
        setwidthIV0 = (ImageView) findViewById(R.id.setwidthIV0);
        setwidthIV1 = (ImageView) findViewById(R.id.setwidthIV1);
        // Both match-width images show the stored MatchWidth.
        if (matchWindowWidth == 1) {
            setwidthIV0.setImageResource(R.drawable.btn_true);
            setwidthIV1.setImageResource(R.drawable.btn_true);
        } else {
            setwidthIV0.setImageResource(R.drawable.btn_false);
            setwidthIV1.setImageResource(R.drawable.btn_false);
        }

        LinearLayout clockFTmLL3 = (LinearLayout) findViewById(R.id.clockFTmLL3);
        LinearLayout clockFTmLL1 = (LinearLayout) findViewById(R.id.clockFTmLL1);
        // These two fine-tune rows start hidden on every build.
        clockFTmLL3.setVisibility(View.GONE);
        clockFTmLL1.setVisibility(View.GONE);

        for (int i = 0; i < explainSteprid.length; i++) {
            final int position = i;
            Button explainStep = (Button) findViewById(explainSteprid[i]);
            explainStep.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Explanations 2 and 3 trade texts by hour: at 10, 11 or 12 o'clock button 2
                    // shows tvAdjustGoalb and 3 shows tvAdjustGoal4; at other hours 2 shows
                    // tvAdjustGoal3 and 3 shows tvAdjustGoalb.
                    if ((position == 2) || (position == 3)) {
                        // hours 10, 11 and 12 (HOUR 0) show a two-digit hour
                        GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                        if ((gcal.get(Calendar.HOUR) == 0) || (gcal.get(Calendar.HOUR) == 10) ||
                                (gcal.get(Calendar.HOUR) == 11)) {
                            switch (position) {
                                case 2:
                                    explainDialog(getResources().getIdentifier("tvAdjustGoalb", "string", "com.dortanex.timebar"));
                                    break;
                                case 3:
                                    explainDialog(getResources().getIdentifier("tvAdjustGoal4", "string", "com.dortanex.timebar"));
                                    break;
                            }
                        } else {
                            switch (position) {
                                case 2:
                                    explainDialog(getResources().getIdentifier("tvAdjustGoal3", "string", "com.dortanex.timebar"));
                                    break;
                                case 3:
                                    explainDialog(getResources().getIdentifier("tvAdjustGoalb", "string", "com.dortanex.timebar"));
                                    break;
                            }
                        }
                    } else {
                        // Explanations 6 and 7 also bring back the format hints and checkbox
                        // images and store intparam7 as 1.
                        if (position == 6 || position == 7) {
                            clockCustomTopETTV.setVisibility(View.VISIBLE);
                            clockCustomBtmETTV.setVisibility(View.VISIBLE);
                            hintVisible = 1;
                            setInt("intparam7", 1);

                            ImageView clockcheckIV0 = (ImageView) findViewById(clockcheckIVrid[0]);
                            ImageView clockcheckIV1 = (ImageView) findViewById(clockcheckIVrid[1]);

                            if (hintVisible == 1) {
                                clockcheckIV0.setVisibility(View.VISIBLE);
                                clockcheckIV1.setVisibility(View.VISIBLE);
                            } else {
                                clockcheckIV0.setVisibility(View.GONE);
                                clockcheckIV1.setVisibility(View.GONE);
                            }
                        }
                        // Other buttons use the string named tvAdjustGoal plus position plus one,
                        // so button 0 shows tvAdjustGoal1.
                        explainDialog(getResources().getIdentifier("tvAdjustGoal" + String.valueOf(position + 1), "string", "com.dortanex.timebar"));
                    }
                }
            });
        }

        for (int i = 0; i < clockstepBTNrid.length; i++) {
            final int position = i;
            final Button stepBTN = (Button) findViewById(clockstepBTNrid[i]);
            // Completed steps start hidden. For steps 3 and 4 the rule depends on the hour. At a
            // two-digit hour a finished 3 or 4 hides its own button. At a one-digit hour a
            // finished step 3 hides button 4 and a finished step 4 hides button 3. Because
            // setupComplete has six entries, clockstepBTNrid cannot be longer than six.
            if (setupComplete[i]) {
                if ((i == 3) || (i == 4)) {
                    // hours 10, 11 and 12 (HOUR 0) show a two-digit hour
                    GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                    if ((gcal.get(Calendar.HOUR) == 0) || (gcal.get(Calendar.HOUR) == 10) ||
                            (gcal.get(Calendar.HOUR) == 11)) {
                        stepBTN.setEnabled(false);
                        stepBTN.setVisibility(View.GONE);
                    } else {
                        if (setupComplete[3]) {
                            Button stepBTN1 = (Button) findViewById(clockstepBTNrid[4]);
                            stepBTN1.setEnabled(false);
                            stepBTN1.setVisibility(View.GONE);
                        }
                        if (setupComplete[4]) {
                            Button stepBTN2 = (Button) findViewById(clockstepBTNrid[3]);
                            stepBTN2.setEnabled(false);
                            stepBTN2.setVisibility(View.GONE);
                        }
                    }
                } else {
                    stepBTN.setEnabled(false);
                    stepBTN.setVisibility(View.GONE);
                }
            }
            stepBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // A click shows the spinner, records the step, and 200 ms later moves to the
                    // next panel or, once all steps are done, collapses.
                    showProgressWheelTask = new showProgressWheel();
                    showProgressWheelTask.execute();
                    int matchWindowWidth = getPrefInt(clockNumber + "MatchWidth", 1);
                    if ((position == 3) || (position == 4)) {
                        // hours 10, 11 and 12 (HOUR 0) show a two-digit hour
                        GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                        if ((gcal.get(Calendar.HOUR) == 0) || (gcal.get(Calendar.HOUR) == 10) ||
                                (gcal.get(Calendar.HOUR) == 11)) {
                            // With MatchWidth 1 at a two-digit hour, steps 3, 4 and 5 are marked
                            // done together, in prefs and in setupComplete. This happens only once
                            // steps 1 and 2 are done; otherwise nothing is recorded. Without
                            // matching, the clicked step is flipped.
                            if (matchWindowWidth == 1) {
                                if ((setupComplete[1]) && (setupComplete[2])) {
                                    setBoolean(clockNumber + "SetupComplete3", true);
                                    setBoolean(clockNumber + "SetupComplete4", true);
                                    setBoolean(clockNumber + "SetupComplete5", true);
                                    setupComplete[3] = true;
                                    setupComplete[4] = true;
                                    setupComplete[5] = true;
                                }
                            } else {
                                flipSetup(position);
                            }
                        } else {
                            // At hours 1 to 9 the two width steps swap flags: clicking 3 hides its
                            // own button and, without matching, flips flag 4; clicking 4 flips
                            // flag 3. With matching, buttons 3, 4 and 5 are all hidden.
                            Button stepBTN1 = (Button) findViewById(clockstepBTNrid[3]);
                            Button stepBTN2 = (Button) findViewById(clockstepBTNrid[4]);
                            Button stepBTN3 = (Button) findViewById(clockstepBTNrid[5]);
                            switch (position) {
                                case 3:
                                    stepBTN1.setEnabled(false);
                                    stepBTN1.setVisibility(View.GONE);
                                    if (matchWindowWidth == 1) {
                                        stepBTN2.setEnabled(false);
                                        stepBTN2.setVisibility(View.GONE);
                                        stepBTN3.setEnabled(false);
                                        stepBTN3.setVisibility(View.GONE);
                                        if ((setupComplete[1]) && (setupComplete[2])) {
                                            setBoolean(clockNumber + "SetupComplete3", true);
                                            setBoolean(clockNumber + "SetupComplete4", true);
                                            setBoolean(clockNumber + "SetupComplete5", true);
                                            setupComplete[3] = true;
                                            setupComplete[4] = true;
                                            setupComplete[5] = true;
                                        }
                                    } else
                                        flipSetup(4);
                                    break;
                                case 4:
                                    stepBTN2.setEnabled(false);
                                    stepBTN2.setVisibility(View.GONE);
                                    if (matchWindowWidth == 1) {
                                        stepBTN1.setEnabled(false);
                                        stepBTN1.setVisibility(View.GONE);
                                        stepBTN3.setEnabled(false);
                                        stepBTN3.setVisibility(View.GONE);
                                        if ((setupComplete[1]) && (setupComplete[2])) {
                                            setBoolean(clockNumber + "SetupComplete3", true);
                                            setBoolean(clockNumber + "SetupComplete4", true);
                                            setBoolean(clockNumber + "SetupComplete5", true);
                                            setupComplete[3] = true;
                                            setupComplete[4] = true;
                                            setupComplete[5] = true;
                                        }
                                    } else
                                        flipSetup(3);
                                    break;
                            }
                        }
                    } else {
                        // Steps 0, 1, 2 and 5 flip their own flag and hide their button; step 0's
                        // flag is only saved, since flipSetup never flips index 0.
                        flipSetup(position);
                        stepBTN.setEnabled(false);
                        stepBTN.setVisibility(View.GONE);
                    }
                    getWindow().getDecorView().findViewById(android.R.id.content).postDelayed
                            (new Runnable() {
                                public void run() {
                                    // The next panel is position plus 6, so step 1 opens panel 7.
                                    // At hours 1 to 9 without matching, step 3 opens panel 8
                                    // instead. With matching, steps 3 and 4 act only once the
                                    // whole setup is complete, calling showHideMenu(0, false) and
                                    // forgetting the open panel.
                                    if (position < 5) {
                                        if ((position == 3) || (position == 4)) {
                                            int matchWindowWidth = getPrefInt(clockNumber +
                                                    "MatchWidth", 1);
                                            // hours 10, 11 and 12 (HOUR 0) show a two-digit hour
                                            GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                                            if ((gcal.get(Calendar.HOUR) == 0) || (gcal.get(Calendar.HOUR) == 10) ||
                                                    (gcal.get(Calendar.HOUR) == 11)) {
                                                if (matchWindowWidth == 1) {
                                                    if (isSetupComplete()) {
                                                        previousMenuPosition = -1;
                                                        showHideMenu(0, false);
                                                        showYellowBox();
                                                    }
                                                } else {
                                                    showHideMenu(position + 6, true);
                                                    previousMenuPosition = position + 6;
                                                }
                                            } else {
                                                switch (position) {
                                                    case 3:
                                                        if (matchWindowWidth == 1) {
                                                            if (isSetupComplete()) {
                                                                previousMenuPosition = -1;
                                                                showHideMenu(0, false);
                                                                showYellowBox();
                                                            }
                                                        } else {
                                                            showHideMenu(position + 5, true);
                                                            previousMenuPosition = position + 5;
                                                        }
                                                        break;
                                                    case 4:
                                                        if (matchWindowWidth == 1) {
                                                            if (isSetupComplete()) {
                                                                previousMenuPosition = -1;
                                                                showHideMenu(0, false);
                                                                showYellowBox();
                                                            }
                                                        } else {
                                                            showHideMenu(position + 6, true);
                                                            previousMenuPosition = position + 6;
                                                        }
                                                        break;
                                                }
                                            }
                                        } else {
                                            showHideMenu(position + 6, true);
                                            previousMenuPosition = position + 6;
                                        }
                                        showYellowBox();
                                    } else {
                                        // Step 5 acts only when setup is complete: it forgets the
                                        // open panel and calls showHideMenu(5, false), which
                                        // collapses everything when panel 5's content is visible
                                        // and otherwise toggles rows 6 to 10.
                                        if (isSetupComplete()) {
                                            previousMenuPosition = -1;
                                            showHideMenu(5, false);
                                            showYellowBox();
                                        }
                                    }
                                }
                            }, 200);
                }
            });
        }

        for (int i = 0; i < clockGravityLLrid.length; i++) {
            final int position = i;
            LinearLayout clockGravity = (LinearLayout) findViewById(clockGravityLLrid[i]);
            clockGravity.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Each corner pad resets the position offsets, stores its corner as Gravity
                    // and snaps the window to the same column: pads 0 and 3 give 0, 1 and 4 give
                    // 1, 2 and 5 give 2. Only the clicked pad keeps the highlight.
                    setInt(clockNumber + "Xoffset", 0);
                    setInt(clockNumber + "Yoffset", 0);
                    setInt(clockNumber + "Gravity", position);
                    int whereToPut = position;
                    if (position > 2) whereToPut = position - 3;
                    setupWindowGravity(true, whereToPut);
                    sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                    if (debugIt) Log.e("initprefs", "15");
                    for (int i = 0; i < clockGravityLLrid.length; i++) {
                        LinearLayout clockGravity = (LinearLayout) findViewById(clockGravityLLrid[i]);
                        if (i == position)
                            clockGravity.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                        else clockGravity.setBackgroundResource(android.R.color.transparent);
                    }
                }
            });
            // Stored Gravity defaults to 2 here and in the fine-tune handler.
            int gravityCurrent = getPrefInt(clockNumber + "Gravity", 2);
            if (gravityCurrent == position)
                clockGravity.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
            else clockGravity.setBackgroundResource(android.R.color.transparent);
        }

        for (int i = 0; i < clockFTTVrid.length; i++) {
            TextView clockFTTV = (TextView) findViewById(clockFTTVrid[i]);
            switch (i) {
                case 0:
                    clockFTTV.setText(getResources().getString(R.string.word_size) + ": " +
                            String.valueOf(getPrefInt(clockNumber + "vOffset", 0)));
                    break;
                case 1:
                    clockFTTV.setText(getResources().getString(R.string.word_width) + ": " +
                            String.valueOf(getPrefInt(clockNumber + "hOffset", 0)));
                    break;
                case 2:
                    // Height labels read Auto while statusBarHeight equals statusBarHeightOrig, as
                    // onCreate leaves them; otherwise they show statusBarUser.
                    if (statusBarHeightOrig == statusBarHeight)
                        clockFTTV.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                    else
                        clockFTTV.setText(getResources().getString(R.string.word_height) + ": " +
                                String.valueOf(getPrefInt(clockNumber + "statusBarUser", statusBarHeight)));
                    break;
                case 3:
                    clockFTTV.setText(getResources().getString(R.string.word_width) + ": " +
                            String.valueOf(getPrefInt(clockNumber + "totalWidthNoon", noonWidth)));
                    break;
                case 4:
                    if (statusBarHeightOrig == statusBarHeight)
                        clockFTTV.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                    else
                        clockFTTV.setText(getResources().getString(R.string.word_height) + ": " +
                                String.valueOf(getPrefInt(clockNumber + "statusBarUser", statusBarHeight)));
                    break;
                case 5:
                    clockFTTV.setText(getResources().getString(R.string.word_width) + ": " +
                            String.valueOf(getPrefInt(clockNumber + "totalWidthOne", oneWidth)));
                    break;
            }
        }

        boolean top = false;
        if (!top) {
            // Fine-tune button 0: with both position offsets at zero it toggles panel 0; otherwise
            // it zeroes them, broadcasts and closes the panel.
            Button clockFineTuneBTN = (Button) findViewById(R.id.clockFineTuneBTN);
            clockFineTuneBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    int x = getPrefInt(clockNumber + "Xoffset", 0);
                    int y = getPrefInt(clockNumber + "Yoffset", 0);
                    if ((x == 0) && (y == 0)) {
                        setupFTbutts(true, fineTuneFlipper0, 0);
                    } else {
                        setInt(clockNumber + "Xoffset", 0);
                        setInt(clockNumber + "Yoffset", 0);
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "16");
                        fineTuneFlipper0 = false;
                        setupFTbutts(false, false, 0);
                    }
                }
            });
        }

        // Wires the sixteen arrow pads; position tells each handler which stored pair it edits and
        // in which direction.
        for (int i = 0; i < clockFineTuneLLrid.length; i++) {
            final int position = i;
            final LinearLayout clockFineTuneLL = (LinearLayout) findViewById(clockFineTuneLLrid[i]);
            // Each pad is tagged with its index followed by clockNumber, for example 5clock1.
            String comboTag = String.valueOf(position) + clockNumber;
            clockFineTuneLL.setTag(comboTag);
            clockFineTuneLL.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // clickHold is read from storage on every click; above 4000 each step gains 3
                    // extra units in its direction, above 7000 10 extra.
                    int clickHold = getPrefInt("clickHold", 0);
                    int x, y;
                    // Reads the pair this pad edits: position offsets for 0 to 3, two-digit-hour
                    // width and height for 4 to 7, one-digit-hour width and height for 8 to 11,
                    // size offsets for 12 to 15. Widths and height default to noonWidth, oneWidth
                    // and statusBarHeight.
                    if (position < 4) {
                        x = getPrefInt(clockNumber + "Xoffset", 0);
                        y = getPrefInt(clockNumber + "Yoffset", 0);
                    } else if ((position > 3) && (position < 8)) {
                        x = getPrefInt(clockNumber + "totalWidthNoon", noonWidth);
                        y = getPrefInt(clockNumber + "statusBarUser", statusBarHeight);
                    } else if ((position > 7) && (position < 12)) {
                        x = getPrefInt(clockNumber + "totalWidthOne", oneWidth);
                        y = getPrefInt(clockNumber + "statusBarUser", statusBarHeight);
                    } else {
                        x = getPrefInt(clockNumber + "hOffset", 0);
                        y = getPrefInt(clockNumber + "vOffset", 0);
                    }
                    // xo and yo keep the starting values so the acceleration step can tell which
                    // way the value moved.
                    int xo = x, yo = y;
                    int gravityCurrent = getPrefInt(clockNumber + "Gravity", 2);
                    // Within each group of four the pads are y minus, x minus, x plus, y plus for
                    // the two left-and-centre top corners; the right corners swap the x pads and
                    // the bottom corners swap the y pads. Pads 12 to 15 are y minus, y plus, x
                    // minus, x plus at every gravity.
                    switch (gravityCurrent) {
                        //top left
                        case 0:
                            if (position < 4) {
                                switch (position) {
                                    case 0:
                                        y--;
                                        break;
                                    case 1:
                                        x--;
                                        break;
                                    case 2:
                                        x++;
                                        break;
                                    case 3:
                                        y++;
                                        break;
                                }
                            } else if ((position > 3) && (position < 8)) {
                                switch (position) {
                                    case 4:
                                        y--;
                                        break;
                                    case 5:
                                        x--;
                                        break;
                                    case 6:
                                        x++;
                                        break;
                                    case 7:
                                        y++;
                                        break;
                                }
                            } else if ((position > 7) && (position < 12)) {
                                switch (position) {
                                    case 8:
                                        y--;
                                        break;
                                    case 9:
                                        x--;
                                        break;
                                    case 10:
                                        x++;
                                        break;
                                    case 11:
                                        y++;
                                        break;
                                }
                            } else {
                                switch (position) {
                                    case 12:
                                        y--;
                                        break;
                                    case 13:
                                        y++;
                                        break;
                                    case 14:
                                        x--;
                                        break;
                                    case 15:
                                        x++;
                                        break;
                                }
                            }
                            break;
                        //top center
                        case 1:
                            if (position < 4) {
                                switch (position) {
                                    case 0:
                                        y--;
                                        break;
                                    case 1:
                                        x--;
                                        break;
                                    case 2:
                                        x++;
                                        break;
                                    case 3:
                                        y++;
                                        break;
                                }
                            } else if ((position > 3) && (position < 8)) {
                                switch (position) {
                                    case 4:
                                        y--;
                                        break;
                                    case 5:
                                        x--;
                                        break;
                                    case 6:
                                        x++;
                                        break;
                                    case 7:
                                        y++;
                                        break;
                                }
                            } else if ((position > 7) && (position < 12)) {
                                switch (position) {
                                    case 8:
                                        y--;
                                        break;
                                    case 9:
                                        x--;
                                        break;
                                    case 10:
                                        x++;
                                        break;
                                    case 11:
                                        y++;
                                        break;
                                }
                            } else {
                                switch (position) {
                                    case 12:
                                        y--;
                                        break;
                                    case 13:
                                        y++;
                                        break;
                                    case 14:
                                        x--;
                                        break;
                                    case 15:
                                        x++;
                                        break;
                                }
                            }
                            break;
                        //top right
                        case 2:
                            if (position < 4) {
                                switch (position) {
                                    case 0:
                                        y--;
                                        break;
                                    case 1:
                                        x++;
                                        break;
                                    case 2:
                                        x--;
                                        break;
                                    case 3:
                                        y++;
                                        break;
                                }
                            } else if ((position > 3) && (position < 8)) {
                                switch (position) {
                                    case 4:
                                        y--;
                                        break;
                                    case 5:
                                        x++;
                                        break;
                                    case 6:
                                        x--;
                                        break;
                                    case 7:
                                        y++;
                                        break;
                                }
                            } else if ((position > 7) && (position < 12)) {
                                switch (position) {
                                    case 8:
                                        y--;
                                        break;
                                    case 9:
                                        x++;
                                        break;
                                    case 10:
                                        x--;
                                        break;
                                    case 11:
                                        y++;
                                        break;
                                }
                            } else {
                                switch (position) {
                                    case 12:
                                        y--;
                                        break;
                                    case 13:
                                        y++;
                                        break;
                                    case 14:
                                        x--;
                                        break;
                                    case 15:
                                        x++;
                                        break;
                                }
                            }
                            break;
                        //bottom left
                        case 3:
                            if (position < 4) {
                                switch (position) {
                                    case 0:
                                        y++;
                                        break;
                                    case 1:
                                        x--;
                                        break;
                                    case 2:
                                        x++;
                                        break;
                                    case 3:
                                        y--;
                                        break;
                                }
                            } else if ((position > 3) && (position < 8)) {
                                switch (position) {
                                    case 4:
                                        y++;
                                        break;
                                    case 5:
                                        x--;
                                        break;
                                    case 6:
                                        x++;
                                        break;
                                    case 7:
                                        y--;
                                        break;
                                }
                            } else if ((position > 7) && (position < 12)) {
                                switch (position) {
                                    case 8:
                                        y++;
                                        break;
                                    case 9:
                                        x--;
                                        break;
                                    case 10:
                                        x++;
                                        break;
                                    case 11:
                                        y--;
                                        break;
                                }
                            } else {
                                switch (position) {
                                    case 12:
                                        y--;
                                        break;
                                    case 13:
                                        y++;
                                        break;
                                    case 14:
                                        x--;
                                        break;
                                    case 15:
                                        x++;
                                        break;
                                }
                            }
                            break;
                        //bottom center
                        case 4:
                            if (position < 4) {
                                switch (position) {
                                    case 0:
                                        y++;
                                        break;
                                    case 1:
                                        x--;
                                        break;
                                    case 2:
                                        x++;
                                        break;
                                    case 3:
                                        y--;
                                        break;
                                }
                            } else if ((position > 3) && (position < 8)) {
                                switch (position) {
                                    case 4:
                                        y++;
                                        break;
                                    case 5:
                                        x--;
                                        break;
                                    case 6:
                                        x++;
                                        break;
                                    case 7:
                                        y--;
                                        break;
                                }
                            } else if ((position > 7) && (position < 12)) {
                                switch (position) {
                                    case 8:
                                        y++;
                                        break;
                                    case 9:
                                        x--;
                                        break;
                                    case 10:
                                        x++;
                                        break;
                                    case 11:
                                        y--;
                                        break;
                                }
                            } else {
                                switch (position) {
                                    case 12:
                                        y--;
                                        break;
                                    case 13:
                                        y++;
                                        break;
                                    case 14:
                                        x--;
                                        break;
                                    case 15:
                                        x++;
                                        break;
                                }
                            }
                            break;
                        //bottom right
                        case 5:
                            if (position < 4) {
                                switch (position) {
                                    case 0:
                                        y++;
                                        break;
                                    case 1:
                                        x++;
                                        break;
                                    case 2:
                                        x--;
                                        break;
                                    case 3:
                                        y--;
                                        break;
                                }
                            } else if ((position > 3) && (position < 8)) {
                                switch (position) {
                                    case 4:
                                        y++;
                                        break;
                                    case 5:
                                        x++;
                                        break;
                                    case 6:
                                        x--;
                                        break;
                                    case 7:
                                        y--;
                                        break;
                                }
                            } else if ((position > 7) && (position < 12)) {
                                switch (position) {
                                    case 8:
                                        y++;
                                        break;
                                    case 9:
                                        x++;
                                        break;
                                    case 10:
                                        x--;
                                        break;
                                    case 11:
                                        y--;
                                        break;
                                }
                            } else {
                                switch (position) {
                                    case 12:
                                        y--;
                                        break;
                                    case 13:
                                        y++;
                                        break;
                                    case 14:
                                        x--;
                                        break;
                                    case 15:
                                        x++;
                                        break;
                                }
                            }
                            break;
                    }
                    // Example: clickHold 8000 and pad 6 at gravity 0 turn x 94 into 95 and then
                    // 105; with clickHold 5000 it would end at 98. An unchanged value gets no
                    // extra.
                    if (clickHold > 4000) {
                        if (clickHold > 7000) {
                            if (xo < x) x += 10;
                            if (xo > x) x -= 10;
                            if (yo < y) y += 10;
                            if (yo > y) y -= 10;
                        } else {
                            if (xo < x) x += 3;
                            if (xo > x) x -= 3;
                            if (yo < y) y += 3;
                            if (yo > y) y -= 3;
                        }
                    }
                    // Pads 0 to 3 store the position offsets directly, with no hour check.
                    if (position < 4) {
                        setInt(clockNumber + "Xoffset", x);
                        setInt(clockNumber + "Yoffset", y);
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "17");
                    } else if ((position > 3) && (position < 8)) {
                        // hours 10, 11 and 12 (HOUR 0) show a two-digit hour
                        GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                        // Two-digit-hour sizes change only at 10, 11 or 12 o'clock or after Ignore
                        // was chosen; at other hours the set-time dialog is offered instead.
                        if ((gcal.get(Calendar.HOUR) == 0) || (gcal.get(Calendar.HOUR) == 10) ||
                                (gcal.get(Calendar.HOUR) == 11)) {
                            TextView clockFTTV0 = (TextView) findViewById(clockFTTVrid[2]);
                            TextView clockFTTV1 = (TextView) findViewById(clockFTTVrid[3]);
                            if (y == statusBarHeightOrig)
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                            else
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " +
                                        String.valueOf(y));
                            clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                    String.valueOf(x));
                            // With matched widths the one-digit width follows as 0.88 of the new
                            // value, so 94 gives 82.
                            setInt(clockNumber + "totalWidthNoon", x);
                            if (getPrefInt(clockNumber + "MatchWidth", 1) == 1)
                                setInt(clockNumber + "totalWidthOne", (int) (x * 0.88F));
                            setInt(clockNumber + "statusBarUser", y);
                            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                            if (debugIt) Log.e("initprefs", "18");
                        } else if (ignoreTime) {
                            TextView clockFTTV0 = (TextView) findViewById(clockFTTVrid[2]);
                            TextView clockFTTV1 = (TextView) findViewById(clockFTTVrid[3]);
                            if (y == statusBarHeightOrig)
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                            else
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " +
                                        String.valueOf(y));
                            clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                    String.valueOf(x));
                            setInt(clockNumber + "totalWidthNoon", x);
                            if (getPrefInt(clockNumber + "MatchWidth", 1) == 1)
                                setInt(clockNumber + "totalWidthOne", (int) (x * 0.88F));
                            setInt(clockNumber + "statusBarUser", y);
                            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                            if (debugIt) Log.e("initprefs", "18");
                        } else
                            setTimeDialog(true);
                    } else if ((position > 7) && (position < 12)) {
                        // hours 1 to 9 show a one-digit hour
                        GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                        // One-digit-hour sizes change only at hours 1 to 9 or after Ignore. With
                        // matched widths the two-digit width follows as 1.12 times the new value,
                        // so 81 gives 90.
                        if ((gcal.get(Calendar.HOUR) > 0) && (gcal.get(Calendar.HOUR) < 10)) {
                            TextView clockFTTV0 = (TextView) findViewById(clockFTTVrid[4]);
                            TextView clockFTTV1 = (TextView) findViewById(clockFTTVrid[5]);
                            if (y == statusBarHeightOrig)
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                            else
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " +
                                        String.valueOf(y));
                            clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                    String.valueOf(x));
                            setInt(clockNumber + "totalWidthOne", x);
                            if (getPrefInt(clockNumber + "MatchWidth", 1) == 1)
                                setInt(clockNumber + "totalWidthNoon", (int) (x * 1.12F));
                            setInt(clockNumber + "statusBarUser", y);
                            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                            if (debugIt) Log.e("initprefs", "19");
                        } else if (ignoreTime) {
                            TextView clockFTTV0 = (TextView) findViewById(clockFTTVrid[4]);
                            TextView clockFTTV1 = (TextView) findViewById(clockFTTVrid[5]);
                            if (y == statusBarHeightOrig)
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                            else
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " +
                                        String.valueOf(y));
                            clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                    String.valueOf(x));
                            setInt(clockNumber + "totalWidthOne", x);
                            if (getPrefInt(clockNumber + "MatchWidth", 1) == 1)
                                setInt(clockNumber + "totalWidthNoon", (int) (x * 1.12F));
                            setInt(clockNumber + "statusBarUser", y);
                            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                            if (debugIt) Log.e("initprefs", "19");
                        } else
                            setTimeDialog(false);
                    } else {
                        // Size offsets are stored with no hour check; the labels show vOffset as
                        // size and hOffset as width.
                        setInt(clockNumber + "hOffset", x);
                        setInt(clockNumber + "vOffset", y);
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "20");
                        TextView clockFTTV0 = (TextView) findViewById(clockFTTVrid[0]);
                        TextView clockFTTV1 = (TextView) findViewById(clockFTTVrid[1]);
                        clockFTTV0.setText(getResources().getString(R.string.word_size) + ": " +
                                String.valueOf(y));
                        clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                String.valueOf(x));
                    }
                }
            });
        }

        x = getPrefInt(clockNumber + "Xoffset", 0);
        y = getPrefInt(clockNumber + "Yoffset", 0);
        // Fine-tune panel 0 starts open exactly when a position offset is stored.
        if ((x == 0) && (y == 0)) {
            setupFTbutts(false, false, 0);
            fineTuneFlipper0 = false;
        } else {
            setupFTbutts(false, true, 0);
            fineTuneFlipper0 = true;
        }

        top = false;
        if (!top) {
            // Resets the two-digit-hour width and height, only at 10, 11 or 12 o'clock or after
            // Ignore. With matched widths noonWidth is recomputed from oneWidth; unmatched, it
            // keeps whatever value it last held.
            Button clockMarginNoonResetBTN = (Button) findViewById(R.id.clockMarginNoonResetBTN);
            clockMarginNoonResetBTN.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hours 10, 11 and 12 (HOUR 0) show a two-digit hour
                    GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                    if ((gcal.get(Calendar.HOUR) == 0) || (gcal.get(Calendar.HOUR) == 10) ||
                            (gcal.get(Calendar.HOUR) == 11)) {
                        int matchWindowWidth = getPrefInt(clockNumber + "MatchWidth", 1);
                        if (matchWindowWidth == 1) noonWidth = (int) (oneWidth * mult_widewidth);
                        setInt(clockNumber + "totalWidthNoon", noonWidth);
                        setInt(clockNumber + "statusBarUser", statusBarHeight);
                        TextView clockFTTV0 = (TextView) findViewById(clockFTTVrid[2]);
                        TextView clockFTTV1 = (TextView) findViewById(clockFTTVrid[3]);
                        clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                        clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                String.valueOf(noonWidth));
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "21");
                    } else if (ignoreTime) {
                        int matchWindowWidth = getPrefInt(clockNumber + "MatchWidth", 1);
                        if (matchWindowWidth == 1) noonWidth = (int) (oneWidth * mult_widewidth);
                        setInt(clockNumber + "totalWidthNoon", noonWidth);
                        setInt(clockNumber + "statusBarUser", statusBarHeight);
                        TextView clockFTTV0 = (TextView) findViewById(clockFTTVrid[2]);
                        TextView clockFTTV1 = (TextView) findViewById(clockFTTVrid[3]);
                        clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                        clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                String.valueOf(noonWidth));
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "21");
                    } else
                        setTimeDialog(true);
                }
            });
        }

        top = false;
        if (!top) {
            // Resets the one-digit-hour width to oneWidth and the height to statusBarHeight, only
            // at hours 1 to 9 or after Ignore.
            Button clockMarginOneResetBTN = (Button) findViewById(R.id.clockMarginOneResetBTN);
            clockMarginOneResetBTN.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hours 1 to 9 show a one-digit hour
                    GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                    if ((gcal.get(Calendar.HOUR) > 0) && (gcal.get(Calendar.HOUR) < 10)) {
                        setInt(clockNumber + "totalWidthOne", oneWidth);
                        setInt(clockNumber + "statusBarUser", statusBarHeight);
                        TextView clockFTTV0 = (TextView) findViewById(clockFTTVrid[4]);
                        TextView clockFTTV1 = (TextView) findViewById(clockFTTVrid[5]);
                        clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                        clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                String.valueOf(oneWidth));
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "22");
                    } else if (ignoreTime) {
                        setInt(clockNumber + "totalWidthOne", oneWidth);
                        setInt(clockNumber + "statusBarUser", statusBarHeight);
                        TextView clockFTTV0 = (TextView) findViewById(clockFTTVrid[4]);
                        TextView clockFTTV1 = (TextView) findViewById(clockFTTVrid[5]);
                        clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                        clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                String.valueOf(oneWidth));
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "22");
                    } else
                        setTimeDialog(false);
                }
            });
        }

        // Each of the three buttons opens the system date settings; failures are ignored.
        for (int i = 0; i < openTimePanelBTNrid.length; i++) {
            final int position = i;
            Button openTimePanelBTN = (Button) findViewById(openTimePanelBTNrid[position]);
            openTimePanelBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        // Each checkbox row flips its own flag.
        for (int i = 0; i < clockcheckIVLLrid.length; i++) {
            final int position = i;
            final LinearLayout clockcheckIVLL = (LinearLayout) findViewById(clockcheckIVLLrid[position]);
            clockcheckIVLL.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    flipCheckBox(true, position);
                }
            });
        }

        // Draws both checkboxes from checkBoxOn without flipping.
        flipCheckBox(false, 0);

        // clockcheckIVLLrid, clockcheckIVrid and clockcheckTVrid are indexed in parallel. The
        // checkBoxOn row has two entries, so clockcheckIVrid cannot be longer than two.
        for (int i = 0; i < clockcheckIVrid.length; i++) {
            final ImageView clockcheckIV = (ImageView) findViewById(clockcheckIVrid[i]);
            final LinearLayout clockcheckIVLL = (LinearLayout) findViewById(clockcheckIVLLrid[i]);
            TextView clockcheckTV = (TextView) findViewById(clockcheckTVrid[i]);
            if (checkBoxOn[clockInt][i]) {
                clockcheckIVLL.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                clockcheckIV.setImageResource(R.drawable.btn_true);
                clockcheckTV.setText(getResources().getString(R.string.word_on));
            } else {
                clockcheckIVLL.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                clockcheckIV.setImageResource(R.drawable.btn_false);
                clockcheckTV.setText(getResources().getString(R.string.word_off));
            }

            if (hintVisible == 1) clockcheckIV.setVisibility(View.VISIBLE);
            else clockcheckIV.setVisibility(View.GONE);
        }
        return true;
    }

    /* change window gravity of the clock */
    void setupWindowGravity(boolean flipit, int windowGravity){
        // With flipit the given index is stored and broadcast; either way the matching snap button
        // is drawn pressed and the rest released.
        if (flipit) {
            setInt(clockNumber + "windowGravity", windowGravity); /* save prefs */
            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
            if (debugIt) {Log.e("initprefs", "23");}
        }
        else{
            // Without a flip the saved gravity is shown, defaulting to 2. A value outside the
            // clocksnapGBTNrid range leaves every button unhighlighted.
            windowGravity = getPrefInt(clockNumber + "windowGravity", 2); /* get prefs */
        }
        /* set background of button */
        for (int i = 0; i < clocksnapGBTNrid.length; ++i) {
            Button gravityButton = (Button) findViewById(clocksnapGBTNrid[i]);
            if (i == windowGravity){
                gravityButton.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
            }
            else{
                gravityButton.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
            }
        }
    }

    void setGradientBTN(boolean flipIt) {
        // With flipIt the stored Gradient flag is inverted and broadcast; then the panel and both
        // buttons are redrawn from the stored flag, using controller, which animateSetup must have
        // built.
        if (flipIt) {
            if (!getBoolean(clockNumber + "Gradient", false)) {
                setBoolean(clockNumber + "Gradient", true);
            } else {
                setBoolean(clockNumber + "Gradient", false);
            }
            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
            if (debugIt) {Log.e("initprefs", "24");}
        }
        /* setter for background of gradient button */
        Button gradientToggleButton = (Button) findViewById(clockbackColorBTNrid[2]);
        Button solidColorButton = (Button) findViewById(clockbackColorBTNrid[0]);
        LinearLayout clockgradientLL = (LinearLayout) findViewById(R.id.clockgradientLL);
        /* no matter what, animate the gradient linear layout */
        clockgradientLL.setLayoutAnimation(controller);
        /* if not gradient, set the gradient toggle to off and turn off linear layout visibility, else turn on */
        if (!getBoolean(clockNumber + "Gradient", false)) {
            clockgradientLL.setVisibility(View.GONE);
            gradientToggleButton.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
            solidColorButton.setText(getResources().getString(R.string.btnSolidColor));
        } else {
            clockgradientLL.setVisibility(View.VISIBLE);
            gradientToggleButton.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
            solidColorButton.setText(getResources().getString(R.string.btnSolidColor1));
        }
    }

    /* set background of all date and time format buttons */
    void setFormatBTNbg() {
        Button clockTimeFormatBTN;
        // Labels equal to the stored Format0 (buttons 0 to 7) or Format1 (buttons 8 to 15) are
        // drawn pressed, all others released; run after each format choice.
        for (int i = 0; i < clockInclFormatBTNrid.length; ++i) {
            clockTimeFormatBTN = (Button) findViewById(clockInclFormatBTNrid[i]);
            if (i < 8) { /* top btns*/
                if (clockTimeFormatBTN.getText().toString().equals(getPrefString(clockNumber + "Format0","h:mm"))) {
                    clockTimeFormatBTN.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                }
                else{
                    clockTimeFormatBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                }
            }
            else { /* bottom btns*/
                if (clockTimeFormatBTN.getText().toString().equals(getPrefString(clockNumber + "Format1","h:mm"))) {
                    clockTimeFormatBTN.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                }
                else{
                    clockTimeFormatBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                }
            }
        }
    }

    /* flip and save a setup flag; position 0 is only saved */
    boolean flipSetup(int setupInt){
        // Returns the stored value: flipSetup(2) on a false flag sets setupComplete[2] to true,
        // saves SetupComplete2 as true and returns true.
        if (setupInt > 0) {
            setupComplete[setupInt] = !setupComplete[setupInt];
        }
        setBoolean(clockNumber + "SetupComplete"+ String.valueOf(setupInt), setupComplete[setupInt]);
        return setupComplete[setupInt]; /* return value so we can turn on button */
    }

    /* set fine tune buttons */
    void setupFTbutts(boolean flipit, boolean FTshown, int clockInstanceFT) {
        // With flipit, FTshown arrives as the current state, is inverted and stored in the flipper
        // for that instance; without it, FTshown is applied as given.
        if (flipit) {
            if (!FTshown) {
                FTshown = true;
            } else {
                FTshown = false;
            }
            if (clockInstanceFT == 0) {
                fineTuneFlipper0 = FTshown;
            }else{
                fineTuneFlipper1 = FTshown;
            }
        }

        // Instance 0 uses clockFTLLrid indices 0 and 1, and instance 1 uses indices 2 and 3.
        int stratIntFT = 0;
        int stopIntFT = 2;
        if (clockInstanceFT == 1){
            stratIntFT = 2;
            stopIntFT = 4;
        }
        for (int i = stratIntFT; i < stopIntFT; ++i) {
            LinearLayout clockFTLL;
            clockFTLL = (LinearLayout) findViewById(clockFTLLrid[i]);
            /* animate the linear layout then set visibility */
            clockFTLL.setLayoutAnimation(controller);
            if (FTshown) {
                clockFTLL.setVisibility(View.VISIBLE);
            } else{
                clockFTLL.setVisibility(View.GONE);
            }
        }
        // Moves to the second range: instance 0 ends up with clockFineTuneLLrid indices 1 and 2,
        // and instance 1 is overridden to indices 12 to 15.
        stratIntFT ++;
        stopIntFT ++;
        if (clockInstanceFT == 1){
            stratIntFT = 12;
            stopIntFT = 16;
        }
        for (int i = stratIntFT; i < stopIntFT; ++i) {
            LinearLayout clockFineTuneLL;
            clockFineTuneLL = (LinearLayout) findViewById(clockFineTuneLLrid[i]);
            /* animate the linear layout then set visibility */
            clockFineTuneLL.setLayoutAnimation(controller);
            if (FTshown) {
                clockFineTuneLL.setVisibility(View.VISIBLE);
                clockFineTuneLL.setClickable(true);
            } else{
                clockFineTuneLL.setVisibility(View.INVISIBLE);
                clockFineTuneLL.setClickable(false);
            }
        }
        // For instance 1 this lookup is replaced by clockfontSizeBTNrid[2] below.
        Button fineTuneButton = (Button) findViewById(R.id.clockFineTuneBTN);
        // Instance 1 drives the third size button, labelled for automatic font while open;
        // instance 0 drives the fine-tune button and hides the six corner pads while open.
        if (clockInstanceFT == 1){
            fineTuneButton = (Button) findViewById(clockfontSizeBTNrid[2]);
            if (FTshown){
                fineTuneButton.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                fineTuneButton.setText(getResources().getString(R.string.btn_autofont));
            }
            else{
                fineTuneButton.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                fineTuneButton.setText(getResources().getString(R.string.word_finetune));
            }
        }else{
            if (FTshown){
                fineTuneButton.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                fineTuneButton.setText(getResources().getString(R.string.word_aligncorner));
            }
            else{
                fineTuneButton.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                fineTuneButton.setText(getResources().getString(R.string.word_finetune));
            }
            /* fine tune shown hides the align corner layouts */
            for (int i = 0; i < clockGravityLLrid.length; ++i) {
                LinearLayout clockGravity;
                clockGravity = (LinearLayout) findViewById(clockGravityLLrid[i]);
                /* animate the linear layout then set visibility */
                clockGravity.setLayoutAnimation(controller);
                if (FTshown){
                    clockGravity.setVisibility(View.GONE);
                }
                else {
                    clockGravity.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /* flip a checkbox flag and refresh all checkboxes */
    void flipCheckBox(boolean flipit, int checkboxpos){
        // Hiding the keyboard first commits any edited text before the flag changes.
        hideKeyboard();
        if (flipit) {
            // The flag is kept in memory per clock in checkBoxOn[clockInt] and saved under
            // clockNumber plus "CheckBox" plus the position.
            checkBoxOn[clockInt][checkboxpos] = !checkBoxOn[clockInt][checkboxpos];
            setBoolean(clockNumber + "CheckBox" + String.valueOf(checkboxpos), checkBoxOn[clockInt][checkboxpos]);
            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
            if (debugIt) {Log.e("initprefs", "25");}
        }
        /* set checkbox image from true/false and change text string on/off */
        for (int i = 0; i < clockcheckIVrid.length; ++i) {
            ImageView clockcheckIV = (ImageView) findViewById(clockcheckIVrid[i]);
            TextView clockcheckTV = (TextView) findViewById(clockcheckTVrid[i]);
            LinearLayout clockcheckIVLL = (LinearLayout) findViewById(clockcheckIVLLrid[i]);
            if (checkBoxOn[clockInt][i]) { /* true */
                clockcheckIVLL.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                clockcheckTV.setText(getResources().getString(R.string.word_on));
                clockcheckIV.setImageResource(R.drawable.btn_true);
            } else if (!checkBoxOn[clockInt][i]) { /* false */
                clockcheckIVLL.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                clockcheckTV.setText(getResources().getString(R.string.word_off));
                clockcheckIV.setImageResource(R.drawable.btn_false);
            }
            if (hintVisible == 1) {
                clockcheckIV.setVisibility(View.VISIBLE);
            } else {
                clockcheckIV.setVisibility(View.GONE);
            }
        }
    }

    /* hide existing menu title if being clicked and animate */
    void showHideMenu(int menuItemClicked, boolean isOrientationChange) {
        // Toggles panel menuItemClicked: when its content is already visible and the call is not
        // forced, everything collapses; otherwise that panel opens, the others close and the page
        // scrolls to it. Passing true for isOrientationChange always takes the opening path.
        boolean areMenusVisible = false;
        int i;
        LinearLayout clockContentLL;
        LinearLayout clockMenuRootLL;
        /* check whether the clicked menu is already open */
        for (i = 0; i < clockMenuRootLLrid.length; ++i) {
            // Only the clicked index is checked; clockContentLLrid must be at least as long as
            // clockMenuRootLLrid.
            clockContentLL = (LinearLayout) findViewById(clockContentLLrid[i]);
            if (i == menuItemClicked) {
                if (clockContentLL.getVisibility() == View.VISIBLE) {
                    areMenusVisible = true;
                }
            }
        }
        if (isOrientationChange) {
            areMenusVisible = false;
        }
        if (areMenusVisible) {  /* turn off menu if clicked again */
            if (debugIt) {Log.e("clicked setup", String.valueOf(menuItemClicked));}
            previousMenuPosition = -1; /* reset menu tracker when we collapse a list */
            for (i = 0; i < clockMenuRootLLrid.length; ++i) {
                clockContentLL = (LinearLayout) findViewById(clockContentLLrid[i]);
                // Collapsing also clears all eight SetupBG flags, rewritten on each of the eleven
                // passes.
                clockContentLL.setVisibility(View.GONE);
                /* reset setup backgrounds */
                setInt("clock0SetupBG", 0);
                setInt("clock1SetupBG", 0);
                setInt("clock2SetupBG", 0);
                setInt("clock3SetupBG", 0);
                setInt("clockLock0SetupBG", 0);
                setInt("clockLock1SetupBG", 0);
                setInt("clockLock2SetupBG", 0);
                setInt("clockLock3SetupBG", 0);
            }
            // Collapsing from panel 5 also hides the step rows 6 to 10.
            if (menuItemClicked == 5) {
                for (int x = 6; x < clockMenuRootLLrid.length; ++x) {
                    clockMenuRootLL = (LinearLayout) findViewById(clockMenuRootLLrid[x]);
                    clockMenuRootLL.setVisibility(View.GONE);
                    if (debugIt) {Log.e("clicked setup", String.valueOf(clockMenuRootLLrid[x]));}
                }
            }
            /* hide all clock lock buttons */
            for (i = 0; i < clockLockBTNrid.length; ++i) {
                Button clockLockBTN;
                clockLockBTN = (Button) findViewById(clockLockBTNrid[i]);
                clockLockBTN.setVisibility(View.GONE);
            }
        }
        else { /* the clicked menu is closed or we changed orientation */
            // Redraws both type groups from storage, top defaulting to 0 and bottom to 4, before
            // the panels change.
            clockTypeSetter(getPrefInt(clockNumber + "toptype", 0));
            clockTypeSetter(getPrefInt(clockNumber + "btmtype", 4));
            LinearLayout clockMenuLL;
            int matchedWidthShown;
            matchedWidthShown = getPrefInt(clockNumber + "MatchWidth", 1);
            // clockMenuLL is the row whose visibility drives the position 5 toggle: row 8 with
            // matched widths, row 10 otherwise.
            if (matchedWidthShown == 1) {
                clockMenuLL = (LinearLayout) findViewById(clockMenuRootLLrid[8]);
            } else {
                clockMenuLL = (LinearLayout) findViewById(clockMenuRootLLrid[10]);
            }
            LinearLayout resetTimeInclude = (LinearLayout) findViewById(R.id.clockMenuRootLL10);
            LinearLayout bottomWidth = (LinearLayout) findViewById(R.id.clockMenuRootLL9);
            for (i = 0; i < clockContentLLrid.length; ++i) {
                LinearLayout clockMenuRootLL24Hour;
                // For position 5 this inner pass runs once per content panel, eleven times, and
                // each pass reads the row the previous pass changed, so rows 6 to 10 flip each
                // time and end opposite to where they began. Positions below 5 hide rows 6 to 10,
                // positions above 5 show all rows. Matched widths keep rows 9 and 10 hidden.
                for (int x = 0; x < clockMenuRootLLrid.length; ++x) { /* hide or show menu titles */
                    clockMenuRootLL24Hour = (LinearLayout) findViewById(clockMenuRootLLrid[x]);
                    if (menuItemClicked < 5) {
                        if (x > 5) {
                            clockMenuRootLL24Hour.setVisibility(View.GONE);
                        }
                    }
                    else if (menuItemClicked == 5) {
                        if (clockMenuLL.getVisibility() == View.VISIBLE) {
                            if (x > 5) {
                                clockMenuRootLL24Hour.setVisibility(View.GONE);
                            }
                        }
                        else {
                            if (x > 5) {
                                clockMenuRootLL24Hour.setVisibility(View.VISIBLE);
                                if (matchedWidthShown == 1){
                                    resetTimeInclude.setVisibility(View.GONE);
                                    bottomWidth.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    else {
                        clockMenuRootLL24Hour.setVisibility(View.VISIBLE);
                        if (matchedWidthShown == 1){
                            resetTimeInclude.setVisibility(View.GONE);
                            bottomWidth.setVisibility(View.GONE);
                        }
                    }
                }
                clockContentLL = (LinearLayout) findViewById(clockContentLLrid[i]); /* hide or show menus */
                Button clockLockBTN1;
                // clockLockBTNrid is indexed by the clockContentLLrid position, so it needs at
                // least as many entries as clockContentLLrid and at least 6.
                clockLockBTN1 = (Button) findViewById(clockLockBTNrid[i]);
                // Lock button 5 is hidden on every pass of this path.
                Button blackTextCheckBoxBTN = (Button) findViewById(clockLockBTNrid[5]);
                blackTextCheckBoxBTN.setVisibility(View.GONE);
                // The clicked panel opens with the layout animation unless it is panel 5, whose
                // content is neither shown nor hidden here.
                if (i == menuItemClicked) {
                    if (i != 5) {
                        clockContentLL.setLayoutAnimation(controller);
                        clockContentLL.setVisibility(View.VISIBLE);
                        if (apiVersion > 25) {
                            setInt("settings9",0); /* clock on lock screen off */
                        }
                        // Read after the API override so that override takes effect at once.
                        int showClockOnLock = getPrefInt("settings9", 1);
                        if (showClockOnLock == 1) {
                            clockLockBTN1.setVisibility(View.VISIBLE);
                        }else {
                            clockLockBTN1.setVisibility(View.GONE);
                        }
                        if (clockLock) {
                            clockLockBTN1.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                        } else {
                            clockLockBTN1.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                        }
                        /* pick wide or narrow margin text depending on the current hour */
                        LinearLayout marginLLTextWide = (LinearLayout) findViewById(R.id.marginLLTextWide);
                        LinearLayout marginLLTextNarrow = (LinearLayout) findViewById(R.id.marginLLTextNarrow);
                        GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                        // Panel 8 hides the wide margin text at 10, 11 or 12 o'clock and the
                        // narrow text at other hours.
                        if ((gcal.get(Calendar.HOUR) == 0) || gcal.get(Calendar.HOUR) == 10 || gcal.get(Calendar.HOUR) == 11) {
                            switch (menuItemClicked) {
                                case 8:
                                    marginLLTextWide.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            switch (menuItemClicked) {
                                case 8:
                                    marginLLTextNarrow.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        if (matchedWidthShown == 1){
                            resetTimeInclude.setVisibility(View.GONE);
                            bottomWidth.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    // Every other panel closes and loses its lock toggle.
                    clockContentLL.setVisibility(View.GONE); /* hide everything else */
                    clockLockBTN1.setVisibility(View.GONE);
                    if (matchedWidthShown == 1){
                        resetTimeInclude.setVisibility(View.GONE);
                        bottomWidth.setVisibility(View.GONE);
                    }
                }
            }
            ViewGroup contentViewGroup = (ViewGroup) findViewById(android.R.id.content);
            RelativeLayout baseRLayMain = (RelativeLayout) contentViewGroup.getChildAt(0);
            ScrollView contentViewScrollView = (ScrollView) baseRLayMain.getChildAt(0);
            final ScrollView contentViewScrollViewFinal = contentViewScrollView;
            // After 50 ms, sums the heights of rows with collapsed content up to the clicked one
            // and scrolls there, less statusBarHeightOrig. Example: rows 0 to 2 collapsed at 60 px
            // each, row 3 clicked and statusBarHeightOrig 37 give 180 minus 37, so 143.
            contentViewScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int heightShown = 0;
                    /* scroll to position of clicked menu item */
                    for (int i = 0; i < clockMenuRootLLrid.length; ++i) {
                        LinearLayout clockMenuRootLL = (LinearLayout) findViewById(clockMenuRootLLrid[i]);
                        LinearLayout clockContentLL = (LinearLayout) findViewById(clockContentLLrid[i]);
                        if (clockContentLL.getVisibility() == View.GONE) {
                            if (i > menuItemClicked) {
                                break;
                            }
                            heightShown = heightShown + clockMenuRootLL.getHeight();
                        }
                    }
                    contentViewScrollViewFinal.smoothScrollTo(0, heightShown - statusBarHeightOrig);
                }
            }, 50);
        }
        // Clears loadingList 150 ms later so a waiting showProgressWheel task ends and hides its
        // spinner.
        getWindow().getDecorView().findViewById(android.R.id.content).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingList = false;
            }
        }, 150);
    }
    //..... color picker .......
    void showColorPicker(final int type, final int position, int currentpos) {
        // Picks the starting colour: type 0 uses the slot's stored colour or, when unset (1), the
        // clock's current custom colour for currentpos above 3, or else the resource named color
        // plus currentpos; types 1 and 2 use the background and gradient colours, defaulting to
        // opaque black.
        switch (type) {
            case 0:
                clockColor = getPrefInt(clockNumber + "Color" + String.valueOf(position), 1);
                if (clockColor == 1) {
                    if (currentpos > 3) {
                        clockColor = getPrefInt(clockNumber + "Color" + getPrefInt(clockNumber + "Color", 1), 1);
                    } else {
                        clockColor = getResources().getColor(getResources().getIdentifier("color" + String.valueOf(currentpos), "color", "com.dortanex.timebar"));
                    }
                }
                break;
            case 1:
                clockColor = getPrefInt(clockNumber + "Background", 0xff000000);
                break;
            case 2:
                clockColor = getPrefInt(clockNumber + "GRDBackground", 0xff000000);
                break;
        }
        // A picker is built only when none is held, so its type and slot stay fixed until onOk or
        // onCancel releases it.
        if (aDialog == null) {
            aDialog = new AmbilWarnaDialog(true, type, clockNumber, position, this, clockColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    // Type 0 stores the colour in its slot, selects that slot and mirrors slots 4
                    // and 6 into their hex fields with fresh snapshots; types 1 and 2 store the
                    // background or gradient colour, set customBackground to nofile and update
                    // their hex field.
                    switch (type) {
                        case 0:
                            // clockColorBTNrid is indexed by color slot, so position must be a
                            // valid slot index.
                            final Button clockColorBTN = (Button) findViewById(clockColorBTNrid[position]);
                            clockColorBTN.setBackgroundColor(color);
                            clockColorBTN.setText(null);
                            setInt(clockNumber + "Color" + String.valueOf(position), color);
                            setInt(clockNumber + "Color", position);
                            if (position == 4) {
                                try {
                                    clockHexColorET2.setText(Integer.toHexString(color).substring(2, 8));
                                } catch (Exception ignored) {
                                }
                                clockHexColorET2pre = clockHexColorET2.getText().toString();
                            }
                            if (position == 6) {
                                try {
                                    clockHexColorET.setText(Integer.toHexString(color).substring(2, 8));
                                } catch (Exception ignored) {
                                }
                                clockHexColorETpre = clockHexColorET.getText().toString();
                            }
                            break;
                        case 1:
                            final Button clockbackColor = (Button) findViewById(clockbackColorBTNrid[0]);
                            clockbackColor.setBackgroundColor(color);
                            clockbackColor.setText(null);
                            setString(clockNumber + "customBackground", "nofile");
                            setInt(clockNumber + "Background", color);
                            try {
                                clockBGHexColorET.setText(Integer.toHexString(color).substring(2, 8));
                            } catch (Exception ignored) {
                            }
                            clockBGHexColorETpre = clockBGHexColorET.getText().toString();
                            break;
                        case 2:
                            final Button clockbackColor2 = (Button) findViewById(clockbackColorBTNrid[3]);
                            clockbackColor2.setBackgroundColor(color);
                            clockbackColor2.setText(null);
                            setString(clockNumber + "customBackground", "nofile");
                            setInt(clockNumber + "GRDBackground", color);
                            try {
                                clockBG2HexColorET.setText(Integer.toHexString(color).substring(2, 8));
                            } catch (Exception ignored) {
                            }
                            clockBG2HexColorETpre = clockBG2HexColorET.getText().toString();
                            break;
                    }
                    sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                    if (debugIt) {
                        Log.e("initprefs", "26");
                    }
                    if (dialog != null && aDialog.getDialog().isShowing()) {
                        dialog.dismiss();
                    }
                    aDialog = null;
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog, int color) {
                    // Cancel also stores the colour it is handed, like OK but without touching the
                    // hex fields or their snapshots.
                    switch (type) {
                        case 0:
                            final Button clockColorBTN = (Button) findViewById(clockColorBTNrid[position]);
                            clockColorBTN.setBackgroundColor(color);
                            clockColorBTN.setText(null);
                            setInt(clockNumber + "Color" + String.valueOf(position), color);
                            setInt(clockNumber + "Color", position);
                            break;
                        case 1:
                            final Button clockbackColor = (Button) findViewById(clockbackColorBTNrid[0]);
                            clockbackColor.setBackgroundColor(color);
                            clockbackColor.setText(null);
                            setString(clockNumber + "customBackground", "nofile");
                            setInt(clockNumber + "Background", color);
                            break;
                        case 2:
                            final Button clockbackColor2 = (Button) findViewById(clockbackColorBTNrid[3]);
                            clockbackColor2.setBackgroundColor(color);
                            clockbackColor2.setText(null);
                            setString(clockNumber + "customBackground", "nofile");
                            setInt(clockNumber + "GRDBackground", color);
                            break;
                    }
                    sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                    if (debugIt) {
                        Log.e("initprefs", "27");
                    }
                    if (dialog != null && aDialog.getDialog().isShowing()) {
                        dialog.dismiss();
                    }
                    aDialog = null;
                }
            });
        }
        // Shows the held picker unless it is already visible.
        if (aDialog != null && !aDialog.getDialog().isShowing()) aDialog.show();
    }

    //.......... explain help ..................................
    void explainDialog(final int messageToDisplay) {
        // While the dialog in slot 0 is showing, the new message is ignored. A dialog closed
        // another way than by its buttons, such as by Back, leaves the slot to the next message.
        if (dialog[0] == null || !dialog[0].isShowing()) {
            // Builds a one-button dialog from the message resource; OK clears the slot so the next
            // message builds afresh.
            builder[0] = new AlertDialog.Builder(this);
            builder[0].setTitle(null);
            builder[0].setMessage(messageToDisplay);
            builder[0].setPositiveButton(R.string.word_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialogInterface.dismiss();
                    builder[0] = null;
                    dialog[0] = null;
                }
            });
            try {
                dialog[0] = builder[0].create();
            } catch (Exception ignored) {
            }
        }
        try {
            if (dialog[0] != null && builder[0] != null && !dialog[0].isShowing()) dialog[0].show();
        } catch (Exception ignored) {
        }
    }
    //.......... explain help ..................................
    void explainMessage(final String messageToDisplay) {
        // Same as explainDialog but takes literal text instead of a resource id.
        if (dialog[0] == null || !dialog[0].isShowing()) {
            builder[0] = new AlertDialog.Builder(this);
            builder[0].setTitle(null);
            builder[0].setMessage(messageToDisplay);
            builder[0].setPositiveButton(R.string.word_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialogInterface.dismiss();
                    builder[0] = null;
                    dialog[0] = null;
                }
            });
            try {
                dialog[0] = builder[0].create();
            } catch (Exception ignored) {
            }
        }
        try {
            if (dialog[0] != null && builder[0] != null && !dialog[0].isShowing()) dialog[0].show();
        } catch (Exception ignored) {
        }
    }
    //..... update dialog ..................................
    void upDialog(final int messageToDisplay, final int questionType) {
        // Builds a yes/no prompt in slot 0. Yes on question type 2 opens LayoutMgr and sets
        // launchUpgrade; Yes on type 1 opens the store page for this package.
        if (dialog[0] == null || !dialog[0].isShowing()) {
            builder[0] = new AlertDialog.Builder(this);
            builder[0].setTitle(null);
            builder[0].setMessage(messageToDisplay);
            builder[0].setNegativeButton(R.string.word_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialogInterface.dismiss();
                    builder[0] = null;
                    dialog[0] = null;
                    // questionType 2 stores "100" on No and "101" on Yes, while questionType 1
                    // stores "4" on either button. The values are strings, not ints.
                    if (questionType == 2) {
                        editor = prefs.edit();
                        editor.putString("upgradeAsk", "100");
                        editor.commit();
                    }
                    if (questionType == 1) {
                        editor = prefs.edit();
                        editor.putString("upgradeAsk", "4");
                        editor.commit();
                    }
                }
            });
            builder[0].setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialogInterface.dismiss();
                    builder[0] = null;
                    dialog[0] = null;
                    if (questionType == 2) {
                        editor = prefs.edit();
                        editor.putString("upgradeAsk", "101");
                        editor.commit();
                        showProgressWheelTask = new showProgressWheel();
                        showProgressWheelTask.execute();
                        try {
                            Intent intent2try = new Intent(ClockUI.this, LayoutMgr.class);
                            intent2try.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2try.setAction(clockNumber);
                            intent2try.putExtra("utwig", true);
                            launchUpgrade = true;
                            loadingList = false;
                            startActivity(intent2try);
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        } catch (Exception ignored) {
                        }
                    }
                    if (questionType == 1) {
                        editor = prefs.edit();
                        editor.putString("upgradeAsk", "4");
                        editor.commit();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(getMarketURI("details?id=com.dortanex.timebar")));
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }
                }
            });
            try {
                dialog[0] = builder[0].create();
            } catch (Exception ignored) {
            }
        }
        try {
            if (dialog[0] != null && builder[0] != null && !dialog[0].isShowing()) dialog[0].show();
        } catch (Exception ignored) {
        }
    }

    //..................  setTimeDialog ..................................
    void setTimeDialog(boolean isItNoon) {
        // The builder is made only while builder[1] is null, so the message chosen by isItNoon
        // stays until a button clears the slot. Yes opens the date settings; Ignore sets
        // ignoreTime so later size edits skip the hour check.
        if (builder[1] == null) {
            builder[1] = new AlertDialog.Builder(this);
            builder[1].setTitle(R.string.dialog_setTime_title);
            if (isItNoon) builder[1].setMessage(R.string.dialog_setTime_12message);
            else builder[1].setMessage(R.string.dialog_setTime_1message);
            builder[1].setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    dialogInterface.dismiss();
                    builder[1] = null;
                    dialog[1] = null;
                }
            });
            builder[1].setNegativeButton(R.string.word_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialogInterface.dismiss();
                    builder[1] = null;
                    dialog[1] = null;
                }
            });
            // Ignore clears the slot as well, so the next call builds a new dialog.
            builder[1].setNeutralButton("Ignore", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    ignoreTime = true;
                    dialogInterface.dismiss();
                    builder[1] = null;
                    dialog[1] = null;
                }
            });
            try {
                dialog[1] = builder[1].create();
            } catch (Exception ignored) {
            }
        }
        try {
            if (dialog[1] != null && builder[1] != null && !dialog[1].isShowing()) dialog[1].show();
        } catch (Exception ignored) {
        }
    }

    //.......... upgrade Dialog ........
    void upgradeDialog() {
        // Counts calls in upgradeNoticeCount: a stored 1 jumps to 25, so that call shows the
        // dialog; afterwards the count restarts at 2 and each call adds one, so the dialog comes
        // back on every 24th call while the others show a short toast.
        int upgradeNoticeCount = getPrefInt("upgradeNoticeCount", 1);
        if (upgradeNoticeCount == 1) upgradeNoticeCount = 25;
        upgradeNoticeCount++;
        if (upgradeNoticeCount > 25) {

            upgradeNoticeCount = 2;
            if (builder[2] == null) {
                builder[2] = new AlertDialog.Builder(this);
                builder[2].setTitle(R.string.dialog_upgrade_title);
                // The message depends on horticulture: 1 or 2 picks one text, 0 another, and any
                // other value leaves the dialog without a message.
                if (horticulture == 1 || horticulture == 2)
                    builder[2].setMessage(R.string.dialog_upgrade_message);
                else if (horticulture == 0)
                    builder[2].setMessage(R.string.trialQueryTxt);
                builder[2].setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {
                        Intent intent2 = new Intent(ClockUI.this, LayoutMgr.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Passes horticulture as the intent action and sets launchUpgrade so
                        // onDestroy only finishes.
                        intent2.setAction(String.valueOf(horticulture));
                        intent2.putExtra("utwig", true);
                        launchUpgrade =true;
                        dialogInterface.dismiss();
                        startActivity(intent2);
                    }
                });
                builder[2].setNegativeButton(R.string.word_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.dismiss();
                        builder[2] = null;
                        dialog[2] = null;
                    }
                });
                try {
                    dialog[2] = builder[2].create();
                } catch (Exception ignored) {
                }
            }
            try {
                if (dialog[2] != null && builder[2] != null && !dialog[2].isShowing())
                    dialog[2].show();
            } catch (Exception ignored) {
            }
        } else {
            // Shares the toast fields with showToast, so whichever method inflates first fixes the
            // layout and duration for both.
            if (toastInflater == null) toastInflater = getLayoutInflater();
            if (toastLayout == null) toastLayout = toastInflater.inflate(R.layout.toast_custom,
                    (ViewGroup) findViewById(R.id.toast_layout_root));
            if (toast == null) {
                toast = new Toast(this);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastLayout);
            }
            try {
                if (!toast.getView().isShown()) toast.show();
            } catch (Exception ignored) {
            }
        }
        // The updated count is stored whichever branch ran.
        setInt("upgradeNoticeCount", upgradeNoticeCount);
    }
    //......... set Text and Color .........
    SpannableString setTextColor(boolean isItOn, String fulltext) {
        // Appends the localized on or off word and colours its last occurrence green or red: for
        // "Alarm" and a two-letter word the span covers characters 6 to 8.
        String alarmOn = getResources().getString(R.string.word_on);
        int clrOnOFF = getResources().getColor(R.color.colorG);
        if (!isItOn) {
            alarmOn = getResources().getString(R.string.word_off);
            clrOnOFF = getResources().getColor(R.color.colorR);
        }
        fulltext += " " + alarmOn;
        SpannableString ss1 = new SpannableString(fulltext);
        int i0 = fulltext.lastIndexOf(alarmOn);
        ss1.setSpan(new ForegroundColorSpan(clrOnOFF), i0, i0 + alarmOn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss1;
    }

    //..................... animate Sink In ..................................................
    void animateSetup() {
        // Fresh objects each call: a fade from transparent to opaque plus a slide in from one full
        // width to the right, both animateDuration long, wrapped in a controller that starts each
        // child half an animation after the previous one, 44 ms apart.
        set = new AnimationSet(true);
        animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(animateDuration);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(animateDuration);
        set.addAnimation(animation);

        controller = new LayoutAnimationController(set, 0.5f);
    }
    //.....Google Marked link check ..............
    String getMarketURI(String str) {
        // A null argument gives the market URI for this package directly; otherwise the market
        // scheme is used only when some activity can open it, and the https store web address
        // otherwise.
        String ret = null;
        if (str == null) {
            ret = "market://details?id=" + "com.dortanex.timebar";
        } else {
            final PackageManager pm = getPackageManager();
            final Uri marketUri = Uri.parse("market://" + str);
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
            if (marketIntent.resolveActivity(pm) != null) ret = "market://" + str;
            else ret = "https://play.google.com/store/apps/" + str;
        }
        return ret;
    }
    //........... Open SimpleDateFormat ......................
    void openSDFlink() {
        // Opens the platform reference page for SimpleDateFormat through a view intent.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.android.com/reference/java/text/SimpleDateFormat.html")));
    }
    //.... Checks for Setup completeness (flag 0 is the result, the others must all be set) ......
    boolean isSetupComplete() {
        // Returns false at the first unfinished step among 1 to 5, storing SetupComplete0 as false
        // and showing every warning; otherwise stores true, hides them and returns true. These
        // side effects happen on every call, so calling it also refreshes the warnings.
        boolean complete = false;
        for (int i = 0; i < setupComplete.length; i++) {
            // The first unset flag decides the result. The stored SetupComplete0 becomes false and
            // every warning view in clockSetupWarningTVrid is shown.
            if ((i != 0) && !setupComplete[i]) {
                setupComplete[0] = false;
                setBoolean(clockNumber + "SetupComplete0", false);
                for (int j = 0; j < clockSetupWarningTVrid.length; j++) {
                    TextView ClockUIWarning = (TextView) findViewById(clockSetupWarningTVrid[j]);
                    ClockUIWarning.setVisibility(View.VISIBLE);
                }
                return complete;
            }
        }
        setupComplete[0] = true;
        setBoolean(clockNumber + "SetupComplete0", true);
        for (int i = 0; i < clockSetupWarningTVrid.length; i++) {
            TextView ClockUIWarning = (TextView) findViewById(clockSetupWarningTVrid[i]);
            ClockUIWarning.setVisibility(View.GONE);
        }
        complete = true;
        return complete;
    }

    // With true, one watcher is built per timeWatcher slot but none is attached here. With false,
    // the warning labels are hidden. That path needs clockDeluxeWarningTVrid to be at least as
    // long as clockSecondsWarningTVrid.
    void initETWatchers(boolean status) {

        // Each watcher captures its own index, which picks both its warning labels and whether
        // Format0 or Format1 is saved.
        if (status) {
            for (int i = 0; i < timeWatcher.length; i++) {
                final int position = i;
                timeWatcher[i] = new TextWatcher() {

                    public void afterTextChanged(Editable editText) {

                        final TextView cLocksecWarningTV = (TextView) findViewById(clockSecondsWarningTVrid[position]);
                        final TextView cLockdxeWarningTV = (TextView) findViewById(clockDeluxeWarningTVrid[position]);

                        boolean areSecondsAdded = false;
                        boolean areDeluxeAdded = false;

                        // Example: "'pos' h:mm:ss" becomes " h:mm:ss", whose s raises the seconds
                        // warning while the quoted p, o and s are ignored. An unpaired quote is
                        // not removed.
                        etWatchString = editText.toString();

                        // ignore literal text enclosed in single quotes
                        etWatchString = etWatchString.replaceAll("('[^']*?')", "");

                        // The length test uses the raw text, so a field holding only quoted text
                        // still reaches the letter checks, which then find nothing.
                        if (editText.length() > 0) {

                            for (String battChar : charsToWatch) {
                                if (etWatchString.contains(battChar))
                                    areSecondsAdded = true;
                            }
                            // gpschars shares r and R with charsToWatch, so those letters both
                            // warn about seconds and mark location use.
                            for (String battChar : gpschars) {
                                if (etWatchString.contains(battChar))
                                    gpsAdded = true;
                            }

                            if (areSecondsAdded)
                                cLocksecWarningTV.setVisibility(View.VISIBLE);
                            else
                                cLocksecWarningTV.setVisibility(View.GONE);

                            if (areDeluxeAdded)
                                cLockdxeWarningTV.setVisibility(View.VISIBLE);
                            else
                                cLockdxeWarningTV.setVisibility(View.GONE);

                            // Asks for fine location with request code 1 once a location letter
                            // has been typed and the permission is missing; below API 23 nothing
                            // is asked.
                            if (gpsAdded && Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(ClockUI.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ClockUI.this,
                                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                            1);
                                }

                            }

                        } else {
                            cLocksecWarningTV.setVisibility(View.GONE);
                            cLockdxeWarningTV.setVisibility(View.GONE);
                        }

                        // Saves the full raw text, quotes included, on every keystroke and
                        // announces it.
                        switch (position) {
                            case 0:
                                setString(clockNumber + "Format0", editText.toString());
                                break;
                            case 1:
                                setString(clockNumber + "Format1", editText.toString());
                                break;
                        }

                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt)
                            Log.e("initprefs", "28");
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                };
            }
        } else {
            for (int i = 0; i < clockSecondsWarningTVrid.length; i++) {
                final TextView cLocksecWarningTV = (TextView) findViewById(clockSecondsWarningTVrid[i]);
                cLocksecWarningTV.setVisibility(View.GONE);
                final TextView cLockdxeWarningTV = (TextView) findViewById(clockDeluxeWarningTVrid[i]);
                cLockdxeWarningTV.setVisibility(View.GONE);
            }

        }
    }

    // Hides the keyboard, moves focus to the page and commits any field whose text differs from
    // its snapshot. Each snapshot must be non-null whenever its field is, which setupViews and
    // nullEverything keep by setting them together.
    void hideKeyboard() {
        if (pageLL != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(pageLL.getWindowToken(), 0);
            if (pageLL != null)
                pageLL.requestFocusFromTouch();


            // The top and bottom formats are saved as typed, with no validation.
            if (clockCustomTopET != null && !clockCustomTopETpre.equals(clockCustomTopET.getText().toString())) {
                clockCustomTopETpre = clockCustomTopET.getText().toString();
                setString(clockNumber + "Format0", clockCustomTopETpre);
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "29");
            }
            if (clockCustomBtmET != null && !clockCustomBtmETpre.equals(clockCustomBtmET.getText().toString())) {
                clockCustomBtmETpre = clockCustomBtmET.getText().toString();
                setString(clockNumber + "Format1", clockCustomBtmETpre);
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "30");
            }
            Button clockColorBTN;
            int clockColorStore;
            if (clockHexColorET != null && !clockHexColorETpre.equals(clockHexColorET.getText().toString())) {
                clockHexColorETpre = clockHexColorET.getText().toString();
                clockColorBTN = (Button) findViewById(clockColorBTNrid[6]);

                // Fewer than six characters reset slot 6 to the unset marker 1 and show Custom on
                // black; Color stays pointing at whatever slot it held.
                if (clockHexColorETpre.length() < 6) {
                    clockColorBTN.setText(getResources().getString(R.string.btnCustom));
                    setInt(clockNumber + "Color6", 1);
                    clockColorBTN.setBackgroundColor(Color.BLACK);
                } else {
                    try {

                        // the button shows the colour opaque, the stored colour uses the saved transparency
                        String preTransValue = "FF";
                        // The button shows the colour opaque while the stored value takes
                        // ColorTrans as alpha: 00ff00 with ColorTrans 128 gives hex 80 plus
                        // 00ff00, stored as 0x8000FF00. Longer text keeps only the low 32 bits, so
                        // 1234567 shows 0xF1234567 on the button. Non-hex text throws and stores
                        // nothing.
                        preTransValue = preTransValue.concat(clockHexColorETpre);
                        clockColorStore = new BigInteger(preTransValue, 16).intValue();
                        clockColorBTN.setBackgroundColor(clockColorStore);

                        preTransValue = Integer.toHexString(getPrefInt(clockNumber + "ColorTrans", 255));
                        preTransValue = preTransValue.concat(clockHexColorETpre);

                        clockColorStore = new BigInteger(preTransValue, 16).intValue();

                        setInt(clockNumber + "Color6", clockColorStore);
                        setInt(clockNumber + "Color", 6);
                        clockColorBTN.setText(null);
                    } catch (Exception ignored) {

                    }
                }
                // The broadcast happens even when parsing threw. Slot 6 is selected above only where
                // a colour was stored in it, so short or non-hex text leaves the clock's colour.
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "31");
            }
            // Same rules for the second hex field, writing slot 4 instead of slot 6.
            if (clockHexColorET2 != null && !clockHexColorET2pre.equals(clockHexColorET2.getText().toString())) {
                clockHexColorET2pre = clockHexColorET2.getText().toString();
                clockColorBTN = (Button) findViewById(clockColorBTNrid[4]);

                if (clockHexColorET2pre.length() < 6) {
                    clockColorBTN.setText(getResources().getString(R.string.btnCustom));
                    setInt(clockNumber + "Color4", 1);
                    clockColorBTN.setBackgroundColor(Color.BLACK);
                } else {
                    try {

                        String preTransValue = "FF";
                        preTransValue = preTransValue.concat(clockHexColorET2pre);
                        clockColorStore = new BigInteger(preTransValue, 16).intValue();
                        clockColorBTN.setBackgroundColor(clockColorStore);

                        preTransValue = Integer.toHexString(getPrefInt(clockNumber + "ColorTrans", 255));
                        preTransValue = preTransValue.concat(clockHexColorET2pre);

                        clockColorStore = new BigInteger(preTransValue, 16).intValue();

                        setInt(clockNumber + "Color4", clockColorStore);
                        setInt(clockNumber + "Color", 4);
                        clockColorBTN.setText(null);
                    } catch (Exception ignored) {

                    }
                }
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "32");
            }
            // Background text has no length check: any hex text is used, so ff0000 with
            // ColorBackTrans 255 stores 0xFFFF0000; text that does not parse leaves the stored
            // background unchanged.
            if (clockBGHexColorET != null && !clockBGHexColorETpre.equals(clockBGHexColorET.getText().toString())) {
                clockBGHexColorETpre = clockBGHexColorET.getText().toString();

                try {
                    String preTransValue = "FF";
                    preTransValue = preTransValue.concat(clockBGHexColorETpre);
                    int clockColorStore1 = new BigInteger(preTransValue, 16).intValue();
                    Button clockbackColor = (Button) findViewById(clockbackColorBTNrid[0]);
                    clockbackColor.setBackgroundColor(clockColorStore1);
                    clockbackColor.setText(null);

                    preTransValue = Integer.toHexString(getPrefInt(clockNumber + "ColorBackTrans", 255));
                    preTransValue = preTransValue.concat(clockBGHexColorETpre);

                    clockColorStore1 = new BigInteger(preTransValue, 16).intValue();

                    setInt(clockNumber + "Background", clockColorStore1);
                } catch (Exception ignored) {

                }
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "33");
            }
            // Same for the gradient's second colour, stored as GRDBackground.
            if (clockBG2HexColorET != null && !clockBG2HexColorETpre.equals(clockBG2HexColorET.getText().toString())) {
                clockBG2HexColorETpre = clockBG2HexColorET.getText().toString();

                try {
                    String preTransValue = "FF";
                    preTransValue = preTransValue.concat(clockBG2HexColorETpre);
                    int clockColorStore1 = new BigInteger(preTransValue, 16).intValue();
                    Button clockbackColor = (Button) findViewById(clockbackColorBTNrid[3]);
                    clockbackColor.setBackgroundColor(clockColorStore1);
                    clockbackColor.setText(null);

                    preTransValue = Integer.toHexString(getPrefInt(clockNumber + "ColorBackTrans", 255));
                    preTransValue = preTransValue.concat(clockBG2HexColorETpre);

                    clockColorStore1 = new BigInteger(preTransValue, 16).intValue();

                    setInt(clockNumber + "GRDBackground", clockColorStore1);
                } catch (Exception ignored) {

                }
                sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                if (debugIt)
                    Log.e("initprefs", "34");
            }
        }
    }

    // Positions 0–2 are stored as toptype and 3–5 as btmtype. Panels and buttons are reset only
    // within the selected position's own group, so the other group's panel keeps its state.
    void clockTypeSetter(int position) {

        // Stores the choice: 0 to 2 as toptype, 3 to 6 as btmtype.
        if (position < 3)
            setInt(clockNumber + "toptype", position);
        else if (position > 2 && position < 7)
            setInt(clockNumber + "btmtype", position);

        // Opens the chosen type's panel with the animation and presses its button; the other
        // panels and buttons of the same group close.
        for (int i = 0; i < clockincludeINCrid.length; i++) {

            Button clocktypeBTN = (Button) findViewById(clocktypeBTNrid[i]);
            LinearLayout clockincludeINC = (LinearLayout) findViewById(clockincludeINCrid[i]);

            if (i == position) {
                clockincludeINC.setLayoutAnimation(controller);
                clockincludeINC.setVisibility(View.VISIBLE);
                clocktypeBTN.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
            } else {
                if (position < 3 && i < 3) {
                    clockincludeINC.setVisibility(View.GONE);
                    clocktypeBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                }
                if (position > 2 && i > 2) {
                    clockincludeINC.setVisibility(View.GONE);
                    clocktypeBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                }
            }
        }

        // Format buttons 7 and 15 are never hidden here. In the top group buttons 0 to 6 hide,
        // then type 0 shows 0 and 1, type 1 shows 2 to 5 and type 2 shows 6 and 7; the bottom
        // group mirrors this eight higher for types 3 to 5.
        for (int i = 0; i < clockInclFormatBTNrid.length; i++) {

            Button clockInclFormatBTN = (Button) findViewById(clockInclFormatBTNrid[i]);

            if (position < 3 && i < 8) {
                if (i != 7)
                    clockInclFormatBTN.setVisibility(View.GONE);
            } else if (position > 2 && i > 7 && i != 15) {
                clockInclFormatBTN.setVisibility(View.GONE);
            }

            switch (position) {
                case 0:
                    if (i < 2)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (i > 1 && i < 6)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (i == 6)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    if (i == 7)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (i > 7 && i < 10)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    if (i > 9 && i < 14)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    if (i == 14)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    if (i == 15)
                        clockInclFormatBTN.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
    // Works out the locale, makes it the default and applies it to the base resources, and
    // refreshes the options menu unless a clock switch set changeClock. It returns true only when
    // setupView is set and the language differs from lastLang, in which case a rebuild is posted
    // to the UI thread.
    boolean setupLang(boolean setupView) {
        Locale locale = null;
        boolean newLang = false;
        // settings8 false follows the system language; true uses langSelection, where 0 to 10 map
        // to en, de, es, fr, is, it, nl, no, pt, sv and cs.
        if (!getBoolean("settings8", false)) {
                try {
                    locale = new Locale(Resources.getSystem().getConfiguration().locale.getLanguage());
                } catch (Exception ignored) {
                    locale = new Locale("en");
                }
        } else {
            int langPref = getPrefInt("langSelection", 0);

            switch (langPref) {

                case 0:
                    locale = new Locale("en");
                    break;
                case 1:
                    locale = new Locale("de");
                    break;
                case 2:
                    locale = new Locale("es");
                    break;
                case 3:
                    locale = new Locale("fr");
                    break;
                case 4:
                    locale = new Locale("is");
                    break;
                case 5:
                    locale = new Locale("it");
                    break;
                case 6:
                    locale = new Locale("nl");
                    break;
                case 7:
                    locale = new Locale("no");
                    break;
                case 8:
                    locale = new Locale("pt");
                    break;
                case 9:
                    locale = new Locale("sv");
                    break;
                case 10:
                    locale = new Locale("cs");
                    break;
            }
        }

        if (!lastLang.equals(locale.toString())) {
            newLang = true;
        }
        lastLang = locale.toString();

        if (locale != null) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        // The flag suppresses one menu refresh and is cleared whether or not it was set.
        if (!changeClock) {
            ActivityCompat.invalidateOptionsMenu(ClockUI.this);
        }
        changeClock = false;
        if (setupView && newLang) {
            getWindow().getDecorView().findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {

                    if (nullEverything()) {
                        if (debugIt)
                            Log.e("initprefs", "lang");
                        if (setupViews()) {

                            if (!isSetupComplete()) {
                                int firstIncomp = 6;
                                for (int i = 0; i < setupComplete.length; i++) {
                                    if (i != 0 && !setupComplete[i]) {
                                        firstIncomp = i + setupStartsAt;


                                        previousMenuPosition = firstIncomp;
                                        showYellowBox();
                                        break;
                                    }
                                }

                                showHideMenu(firstIncomp, true);

                            } else {
                                showHideMenu(previousMenuPosition, false);
                            }

                        }

                        showYellowBox();
                    }
                }
            });
            return true;
        } else
            return false;
    }

    // Reads the first row's column as an int and returns true only for 1; with no rows the given
    // default comes back. Unlike getPrefInt it catches nothing.
    boolean getBoolean(String key, boolean value) {

        Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);

        if (curseIt.moveToFirst()) {

            if (curseIt.getInt(curseIt.getColumnIndex(key)) == 1)
                value = true;
            else
                value = false;

        }
        curseIt.close();
        return value;

    }

    // Stores true as 1 and false as 0, the same encoding getPrefInt sees, which is why MatchWidth
    // can be read either way.
    void setBoolean(String key, boolean value) {

        ContentValues values = new ContentValues();
        values.put(key, (value ? 1 : 0));
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);


    }

    // Any failure while querying or reading, a null cursor included, is swallowed and the default
    // returned; the cursor is closed in every case.
    int getPrefInt(String key, int value) {



        Cursor curseIt = null;
        try {
            curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);

            if (curseIt.moveToFirst()) {

                value = curseIt.getInt(curseIt.getColumnIndex(key));

            }
        } catch (Exception ignored) {
        } finally {
            if (curseIt != null) curseIt.close();
        }

        return value;
    }

    // Writes one int column; the "0" selection string is passed through to the provider.
    void setInt(String key, int value) {

        ContentValues values = new ContentValues();
        values.put(key, value);
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);

    }

    // Returns the named column of the first row as a string, or the default when the table is
    // empty.
    String getPrefString(String key, String value) {

        Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);

        if (curseIt.moveToFirst()) {

            value = curseIt.getString(curseIt.getColumnIndex(key));

        }
        curseIt.close();
        return value;
    }

    void setString(String key, String value) {

        ContentValues values = new ContentValues();
        values.put(key, value);
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);

    }

    // Left empty and without the super call, so no view state goes into the bundle; setupViews
    // rebuilds the page from storage instead.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Recolours the text of the spinner's first child to colorT whenever an item is chosen in
        // either favourites spinner.
        if (parent.getChildAt(0) != null)
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorT));

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    // Starts ProgressActivity, then schedules the same rebuild as onConfigurationChanged 250 ms
    // later on the UI thread. doInBackground only posts that work and returns true at once.
    public class showProgressWheelandSetupViews extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            Intent progIntent = new Intent(ClockUI.this, ProgressActivity.class);
            progIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            progIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(progIntent);

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            getWindow().getDecorView().findViewById(android.R.id.content).postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (nullEverything()) {
                        if (debugIt)
                            Log.e("initprefs", "rotate");
                        if (setupViews()) {

                            if (!isSetupComplete()) {
                                int firstIncomp = 6;
                                for (int i = 0; i < setupComplete.length; i++) {
                                    if (i != 0 && !setupComplete[i]) {
                                        firstIncomp = i + setupStartsAt;


                                        previousMenuPosition = firstIncomp;
                                        showYellowBox();
                                        break;
                                    }
                                }

                                showHideMenu(firstIncomp, true);

                            } else {
                                showHideMenu(previousMenuPosition, true);
                            }

                        }

                        showYellowBox();
                    }
                }
            }, 250);


            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

        }
    }
    // Shows csetupSpinner and, from a background thread, polls loadingList until it is cleared, at
    // most twelve sleeps of 900 ms, about 10.8 s; onPostExecute hides the spinner on the UI
    // thread.
    public class showProgressWheel extends AsyncTask<Void, Void, Boolean> {

        /**
         * Looked up when the task object is created, so it binds to the spinner of the layout
         * current at that moment and may be null.
         */
        ProgressBar csetupSpinner = (ProgressBar) findViewById(R.id.csetupSpinner);

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            if (csetupSpinner != null)
                csetupSpinner.setVisibility(View.VISIBLE);

            // Set on the UI thread before the loop starts, so the loop keeps running until
            // showHideMenu, a screen launch or the timeout clears it.
            loadingList = true;
        }

        @Override
        protected Boolean doInBackground(Void... params) {


            // Trace: waittime 0 to 10 pass the check; at 11 the flag is cleared, one more 900 ms
            // sleep follows and the loop exits, twelve sleeps in all. An interrupt also ends the
            // wait.
            int waittime = 0;

            // wait until the list is loaded, giving up after about ten seconds
            while (loadingList) {
                if (waittime > 10)
                    loadingList = false;

                waittime++;
                try {
                    Thread.sleep(900);
                } catch (InterruptedException e) {
                    loadingList = false;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            if (csetupSpinner != null)
                csetupSpinner.setVisibility(View.GONE);

        }
    }
}

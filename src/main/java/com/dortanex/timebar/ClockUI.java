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
    // Read once when the class loads and shared by all instances.
    static int apiVersion = Build.VERSION.SDK_INT;
    // Static, so the last menu position outlives a recreated activity within the same process. It
    // stays -1 until something assigns it.
    static int previousMenuPosition = -1;
    static int savedMenuPosition = -1;
    static SubMenu submenu = null;
    // Fixed at 9 slots; an index of 9 or more throws.
    static MenuItem[] mItem = new MenuItem[9];

    boolean debugIt = false;

    ///////////// Clock Panel scaling ratios
    final double mult_3xhigh = 3.0;
    final double mult_xxhigh = 2.5;
    final double mult_xhigh = 2.0;
    final double mult_high  = 1.5;
    // The f suffix makes this a float literal widened to double, so it carries float precision and
    // does not equal the double 1.33125. mult_widewidth behaves the same way.
    final double mult_tv    = 1.33125f;
    final double mult_med   = 1.0;
    final double mult_low   = 0.75;
    final double mult_widewidth = 1.17f;

    int statusBarHeight = 38; //defaults
    int statusBarHeightOrig = 38; //defaults

    int oneWidth=0;
    int noonWidth=0;

    boolean showClockOnLock = true;
    SharedPreferences prefs = null;
    SharedPreferences.Editor editor = null;
    boolean fineTuneFlipper0 = false;
    boolean fineTuneFlipper1 = false;
    int clockColor = 0;
    AlertDialog[] dialog = new AlertDialog[3];
    AlertDialog.Builder[] builder = new AlertDialog.Builder[3];
    AmbilWarnaDialog aDialog = null;
    int weatherorderBy0 = 11111;
    Toast toast = null;
    LayoutInflater toastInflater = null;
    View toastLayout = null;
    LinearLayout pageLL = null;
    TextWatcher[] timeWatcher = new TextWatcher[2];
    EditText clockCustomTopET = null;
    EditText clockCustomBtmET = null;
    EditText clockHexColorET = null;
    EditText clockHexColorET2 = null;
    EditText clockBGHexColorET = null;
    EditText clockBG2HexColorET = null;
    final String[] charsToWatch = {"p", "o", "s", "r", "R"};
    final String[] deluxechars = {"u", "b", "g", "i", "p", "o"};
    final String[] gpschars = {"u", "r", "R"};
    boolean gpsAdded = false;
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
    boolean[] boolArray1 = null;
    int horticulture = 0;
    boolean[][] boolArray2 = null;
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
    // Eleven entries, one per menu position 0 to 10, lined up index for index with intArray0,
    // intArray2, intArray4 and intArray28.
    final int[] clockLockBTNrid = {R.id.clockLock0BTN, R.id.clockLock1BTN, R.id.clockLock2BTN, R.id.clockLock3BTN,
            R.id.clockLock4BTN, R.id.clockLock5BTN, R.id.clockLock6BTN, R.id.clockLock7BTN, R.id.clockLock8BTN,
            R.id.clockLock9BTN, R.id.clockLock10BTN};
    final int[] intArray0 = {R.id.clockMenuRootLL0, R.id.clockMenuRootLL1, R.id.clockMenuRootLL2,
            R.id.clockMenuRootLL3, R.id.clockMenuRootLL4, R.id.clockMenuRootLL5, R.id.clockMenuRootLL6,
            R.id.clockMenuRootLL7, R.id.clockMenuRootLL8, R.id.clockMenuRootLL9, R.id.clockMenuRootLL10};
    // Six entries for titles 5 to 10, so index i here is menu position i + setupStartsAt.
    final int[] intArray1 = {R.id.clockTitleTV5, R.id.clockTitleTV6, R.id.clockTitleTV7, R.id.clockTitleTV8,
            R.id.clockTitleTV9, R.id.clockTitleTV10};
    final int[] intArray2 = {R.id.clockTitleIVLL0, R.id.clockTitleIVLL1, R.id.clockTitleIVLL2, R.id.clockTitleIVLL3,
            R.id.clockTitleIVLL4, R.id.clockTitleIVLL5, R.id.clockTitleIVLL6, R.id.clockTitleIVLL7,
            R.id.clockTitleIVLL8, R.id.clockTitleIVLL9, R.id.clockTitleIVLL10};
    final int[] intArray3 = {1};
    final int[] intArray4 = {R.id.clockContentLL0, R.id.clockContentLL1, R.id.clockContentLL2, R.id.clockContentLL3,
            R.id.clockContentLL4, R.id.clockContentLL5, R.id.clockContentLL6, R.id.clockContentLL7,
            R.id.clockContentLL8, R.id.clockContentLL9, R.id.clockContentLL10};
    final int[] intArray5 = {R.id.clockColor0BTN, R.id.clockColor1BTN, R.id.clockColor2BTN, R.id.clockColor3BTN,
            R.id.clockColor4BTN, R.id.clockColor5BTN, R.id.clockColor6BTN, R.id.clockColor7BTN};
    final int[] intArray6 = {R.id.clockSetupWarningTV0, R.id.clockSetupWarningTV1, R.id.clockSetupWarningTV2,
            R.id.clockSetupWarningTV3, R.id.clockSetupWarningTV4};
    // Sixteen entries, the same count as intArray11.
    final int[] intArray7 = {R.id.clockInclFormat0BTN, R.id.clockInclFormat1BTN, R.id.clockInclFormat2BTN,
            R.id.clockInclFormat3BTN, R.id.clockInclFormat4BTN, R.id.clockInclFormat5BTN, R.id.clockInclFormat6BTN,
            R.id.clockInclFormat7BTN, R.id.clockInclFormat8BTN, R.id.clockInclFormat9BTN, R.id.clockInclFormat10BTN,
            R.id.clockInclFormat11BTN, R.id.clockInclFormat12BTN, R.id.clockInclFormat13BTN,
            R.id.clockInclFormat14BTN, R.id.clockInclFormat15BTN};
    final int[] intArray8 = {R.id.clockcheckIVLL0, R.id.clockcheckIVLL1};
    final int[] intArray9 = {R.id.clockcheckIV0, R.id.clockcheckIV1};
    final int[] intArray10 = {R.id.clockGravity0LL, R.id.clockGravity1LL, R.id.clockGravity2LL, R.id.clockGravity3LL,
            R.id.clockGravity4LL, R.id.clockGravity5LL};
    final int[] intArray11 = {R.id.clockFineTune0LL, R.id.clockFineTune1LL, R.id.clockFineTune2LL,
            R.id.clockFineTune3LL, R.id.clockFineTune4LL, R.id.clockFineTune5LL, R.id.clockFineTune6LL,
            R.id.clockFineTune7LL, R.id.clockFineTune8LL, R.id.clockFineTune9LL, R.id.clockFineTune10LL,
            R.id.clockFineTune11LL, R.id.clockFineTune12LL, R.id.clockFineTune13LL, R.id.clockFineTune14LL,
            R.id.clockFineTune15LL};
    final int[] intArray12 = {R.id.clockFT0LL, R.id.clockFT1LL, R.id.clockFT2LL, R.id.clockFT3LL};
    final int[] intArray13 = {R.id.clockstepBTN0, R.id.clockstepBTN1, R.id.clockstepBTN2, R.id.clockstepBTN3,
            R.id.clockstepBTN4, R.id.clockstepBTN5};
    final int[] intArray14 = {R.id.clocktype0BTN, R.id.clocktype1BTN, R.id.clocktype2BTN, R.id.clocktype3BTN,
            R.id.clocktype4BTN, R.id.clocktype5BTN};
    final int[] intArray15 = {R.id.clockinclude0INC, R.id.clockinclude1INC, R.id.clockinclude2INC,
            R.id.clockinclude3INC, R.id.clockinclude4INC, R.id.clockinclude5INC};
    final int[] intArray16 = {R.id.clockSecondsWarning0TV, R.id.clockSecondsWarning1TV};
    final int[] intArray17 = {R.id.clockfontSize0BTN, R.id.clockfontSize1BTN, R.id.clockfontSize2BTN};
    final int[] intArray18 = {R.id.clockTransparency0SB, R.id.clockTransparency1SB};
    final int[] intArray19 = {R.id.clockbackColorBTN0, R.id.clockbackColorBTN1, R.id.clockbackColorBTN2,
            R.id.clockbackColorBTN3};
    final int[] intArray20 = {R.id.clockfont0BTN, R.id.clockfont1BTN, R.id.clockfont2BTN, R.id.clockfont3BTN};
    final int[] intArray21 = {R.id.explainStep1, R.id.explainStep2, R.id.explainStep3, R.id.explainStep4,
            R.id.explainStep5, R.id.explainStep6, R.id.explainStep7, R.id.explainStep8};
    final int[] intArray22 = {R.id.openTimePanelBTN0, R.id.openTimePanelBTN1, R.id.openTimePanelBTN2};
    final int[] intArray23 = {R.id.clockTitleTV1, R.id.clockTitleTV2};
    final int[] intArray24 = {R.id.clockFT0TV, R.id.clockFT1TV, R.id.clockFT2TV, R.id.clockFT3TV, R.id.clockFT4TV,
            R.id.clockFT5TV};
    final int[] intArray25 = {R.id.clockDeluxeWarning0TV, R.id.clockDeluxeWarning1TV};
    final int[] intArray26 = {R.id.clockcheckTV0, R.id.clockcheckTV1};
    final int[] intArray27 = {R.id.clocksnapG0BTN, R.id.clocksnapG1BTN, R.id.clocksnapG2BTN};
    final int[] intArray28 = {R.id.clockTitleTV0, R.id.clockTitleTV1, R.id.clockTitleTV2, R.id.clockTitleTV3,
            R.id.clockTitleTV4, R.id.clockTitleTV5, R.id.clockTitleTV6, R.id.clockTitleTV7, R.id.clockTitleTV8,
            R.id.clockTitleTV9, R.id.clockTitleTV10};
    final int[] intArray29 = {R.id.clockFTmLL0, R.id.clockFTmLL1, R.id.clockFTmLL2, R.id.clockFTmLL3};

    LinearLayout setwidthBTN0 = null;
    ImageView setwidthIV0 = null;
    LinearLayout setwidthBTN1 = null;
    ImageView setwidthIV1 = null;
    boolean changeClock = false;
    final boolean utwig = true;
    String lastLang = "";
    int animateDuration = 88;
    boolean showWelcomeMsg = true;
    boolean loadingList = false;
    showProgressWheel showProgressWheelTask = null;
    showProgressWheelandSetupViews showProgressWheelandSetupViewsTask = null;
    boolean ignoreTime = false;
    Spinner favorite0Spinner = null;
    ArrayAdapter<String> favorite0spinnerAdapter = null;
    ArrayList<String> favoriteFormats = null;
    Spinner favorite1Spinner = null;
    ArrayAdapter<String> favorite1spinnerAdapter = null;
    int upgradeAsk = 0;
    int hintVisible = 1;
    boolean clockLock = false;

    // Clears view, adapter, dialog and animation references before views are rebuilt on rotation
    // and before teardown. The only return is true, and a NullPointerException thrown part way is
    // swallowed, so every field after the throwing line stays uncleared.
    boolean nullEverything() {

        try {

            //for "spinners"
            favorite0Spinner = null;
            favorite0spinnerAdapter = null;
            favoriteFormats = null;
            favorite1Spinner = null;
            favorite1spinnerAdapter = null;

            if(aDialog != null) {
                // The color dialog is dismissed and forgotten only while it is showing; a hidden
                // one keeps its reference. If getDialog() returns null this line throws and the
                // rest of the clearing is skipped.
                if (aDialog.getDialog().isShowing()) {
                    aDialog.dismiss();
                    aDialog = null;
                }
            }

            //for edittext custom texts
            if(clockCustomTopET != null) {

                // Detach the watcher before dropping the view so edits to the old view no longer
                // reach timeWatcher[0]. The watcher array itself is kept.
                clockCustomTopET.removeTextChangedListener(timeWatcher[0]);
                // The cached text is cleared only when a view existed; with no view, the old value
                // stays.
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
            boolArray1 = null;
            boolArray2 = null;

            //for animations
            animation = null;
            controller = null;
            set = null;

            pageLL = null;

        } catch (NullPointerException e){

        }
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        View v = getWindow().getDecorView().findViewById(android.R.id.content);
        // Posted to the content view so the rebuild runs on the UI thread after this callback has
        // returned.
        v.post(new Runnable() {

            public void run() {

                if(nullEverything()) {
                    if(debugIt) {
                        Log.e("initprefs", "rotate");
                    }
                    if (setupViews()) {
                        if (!isSetupComplete()) {
                            // open the first incomplete setup step
                            int isWhat = 6;
                            // boolArray1 was nulled by nullEverything, so setupViews must have
                            // recreated it before this loop or it throws.
                            for (int i = 0;i<boolArray1.length;i++){
                                if(i != 0 && !boolArray1[i]){
                                    // Example: boolArray1 = {false, true, false, ...} skips index
                                    // 0, passes index 1 and stops at index 2, giving menu position
                                    // 2 + 5 = 7.
                                    isWhat = i + setupStartsAt;
                                    previousMenuPosition = isWhat;
                                    showYellowBox();
                                    break;
                                }
                            }
                            showHideMenu(isWhat,true);
                        } else {
                            // With setup complete, reopens the last remembered position, which is
                            // still -1 if none was ever stored.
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
        if (nullEverything()) {
            if (!launchUpgrade) {
                sendBroadcast(new Intent("com.dortanex.timebar.uioff"));
                // Killing the own process ends it here, so super.onDestroy() below is not reached
                // on this path and all static fields are lost.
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

    public void onPause() {
        super.onPause();
        // Sent on every pause as well, so receivers get uioff when the activity is paused and
        // again on destroy.
        sendBroadcast(new Intent("com.dortanex.timebar.uioff"));
    }
}

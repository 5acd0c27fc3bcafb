package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class ClockUI extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    static int apiVersion = Build.VERSION.SDK_INT;
    static int previousMenuPosition = -1; /* last clicked menu index */

    boolean debugIt = false;
    int statusBarHeightOrig;
    boolean showClockOnLock;

    // Fine tune shown state for clock instance 0 and clock instance 1.
    boolean fineTuneFlipper0;
    boolean fineTuneFlipper1;

    LayoutAnimationController controller;

    boolean[] boolArray1;
    // Indexed as [clockInt][checkbox position].
    boolean[][] boolArray2;

    int clockInt;
    String clockNumber;

    /* clock lock buttons */
    final int[] clockLockBTNrid;

    /* menu title layouts */
    final int[] intArray0;

    /* menu content layouts */
    final int[] intArray4;

    /* date and time format buttons */
    final int[] intArray7;

    /* checkbox layouts */
    final int[] intArray8;
    /* checkbox images */
    final int[] intArray9;

    /* align corner layouts */
    final int[] intArray10;

    /* fine tune layouts */
    final int[] intArray11;

    /* fine tune toggle layouts */
    final int[] intArray12;

    final int[] intArray17;

    final int[] intArray19;

    /* text below checkboxes */
    final int[] intArray26;

    /* window gravity buttons */
    final int[] intArray27;

    boolean loadingList;
    int hintVisible;
    boolean clockLock;

    /* change window gravity of the clock */
    void setupWindowGravity(boolean flipit, int ClockIntValu){
        if (flipit) {
            setInt(clockNumber + "windowGravity", ClockIntValu); /* save prefs */
            // The broadcast tells listeners the settings changed while the UI is open; every
            // saving path here sends it.
            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
            if (debugIt) {Log.e("initprefs", "23");}
        }
        else{
            // Without a flip the saved gravity is shown, defaulting to 2. A value outside the
            // intArray27 range leaves every button unhighlighted.
            ClockIntValu = getPrefInt(clockNumber + "windowGravity", 2); /* get prefs */
        }
        /* set background of button */
        for (int i = 0; i < intArray27.length; ++i) {
            Button gravityButton = (Button) findViewById(intArray27[i]);
            if (i == ClockIntValu){
                gravityButton.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
            }
            else{
                gravityButton.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
            }
        }
    }

    void setGradientBTN(boolean flipIt) {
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
        Button gradientToggleButton = (Button) findViewById(intArray19[2]);
        Button solidColorButton = (Button) findViewById(intArray19[0]);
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
        for (int i = 0; i < intArray7.length; ++i) {
            clockTimeFormatBTN = (Button) findViewById(intArray7[i]);
            // The first 8 buttons are matched against Format0 and the rest against Format1, both
            // defaulting to "h:mm". Matching is by button label, so a label that differs from the
            // stored string leaves no button highlighted.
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
        // Position 0 is never flipped, only re-saved with its current value; the return value is
        // the stored state.
        if (setupInt > 0) {
            boolArray1[setupInt] = !boolArray1[setupInt];
        }
        setBoolean(clockNumber + "SetupComplete"+ String.valueOf(setupInt), boolArray1[setupInt]);
        return boolArray1[setupInt]; /* return value so we can turn on button */
    }

    /* set fine tune buttons */
    void setupFTbutts(boolean flipit, boolean FTshown, int clockInstanceFT) {
        if (flipit) {
            // FTshown is a local copy; the flipped value only survives in fineTuneFlipper0 or
            // fineTuneFlipper1, so callers must pass that flag back in.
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

        // Instance 0 uses intArray12 indices 0 and 1, and instance 1 uses indices 2 and 3.
        int stratIntFT = 0;
        int stopIntFT = 2;
        if (clockInstanceFT == 1){
            stratIntFT = 2;
            stopIntFT = 4;
        }
        for (int i = stratIntFT; i < stopIntFT; ++i) {
            LinearLayout clockFTLL;
            clockFTLL = (LinearLayout) findViewById(intArray12[i]);
            /* animate the linear layout then set visibility */
            clockFTLL.setLayoutAnimation(controller);
            if (FTshown) {
                clockFTLL.setVisibility(View.VISIBLE);
            } else{
                clockFTLL.setVisibility(View.GONE);
            }
        }
        // Moves to the second range: instance 0 ends up with intArray11 indices 1 and 2, and
        // instance 1 is overridden to indices 12 to 15.
        stratIntFT ++;
        stopIntFT ++;
        if (clockInstanceFT == 1){
            stratIntFT = 12;
            stopIntFT = 16;
        }
        for (int i = stratIntFT; i < stopIntFT; ++i) {
            LinearLayout clockFineTuneLL;
            clockFineTuneLL = (LinearLayout) findViewById(intArray11[i]);
            /* animate the linear layout then set visibility */
            clockFineTuneLL.setLayoutAnimation(controller);
            if (FTshown) {
                clockFineTuneLL.setVisibility(View.VISIBLE);
                clockFineTuneLL.setClickable(true);
            } else{
                // INVISIBLE rather than GONE keeps the fine tune rows' space in the layout, and
                // they stop taking clicks while hidden.
                clockFineTuneLL.setVisibility(View.INVISIBLE);
                clockFineTuneLL.setClickable(false);
            }
        }
        // For instance 1 this lookup is replaced by intArray17[2] below.
        Button fineTuneButton = (Button) findViewById(R.id.clockFineTuneBTN);
        if (clockInstanceFT == 1){
            fineTuneButton = (Button) findViewById(intArray17[2]);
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
            for (int i = 0; i < intArray10.length; ++i) {
                LinearLayout clockGravity;
                clockGravity = (LinearLayout) findViewById(intArray10[i]);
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
        // The keyboard is hidden first, so a tap on a checkbox also closes any open text entry.
        hideKeyboard();
        if (flipit) {
            // The flag is kept in memory per clock in boolArray2[clockInt] and saved under
            // clockNumber plus "CheckBox" plus the position.
            boolArray2[clockInt][checkboxpos] = !boolArray2[clockInt][checkboxpos];
            setBoolean(clockNumber + "CheckBox" + String.valueOf(checkboxpos), boolArray2[clockInt][checkboxpos]);
            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
            if (debugIt) {Log.e("initprefs", "25");}
        }
        /* set checkbox image from true/false and change text string on/off */
        for (int i = 0; i < intArray9.length; ++i) {
            ImageView clockcheckIV = (ImageView) findViewById(intArray9[i]);
            TextView clockcheckTV = (TextView) findViewById(intArray26[i]);
            LinearLayout clockcheckIVLL = (LinearLayout) findViewById(intArray8[i]);
            if (boolArray2[clockInt][i]) { /* true */
                clockcheckIVLL.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                clockcheckTV.setText(getResources().getString(R.string.word_on));
                clockcheckIV.setImageResource(R.drawable.btn_true);
            } else if (!boolArray2[clockInt][i]) { /* false */
                clockcheckIVLL.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                clockcheckTV.setText(getResources().getString(R.string.word_off));
                clockcheckIV.setImageResource(R.drawable.btn_false);
            }
            // The check image is shown only while hintVisible is 1.
            if (hintVisible == 1) {
                clockcheckIV.setVisibility(View.VISIBLE);
            } else {
                clockcheckIV.setVisibility(View.GONE);
            }
        }
    }

    /* hide existing menu title if being clicked and animate */
    void showHideMenu(int menuItemClicked, boolean isOrientationChange) {
        boolean areMenusVisible = false;
        int i;
        LinearLayout clockContentLL;
        LinearLayout clockMenuRootLL;
        /* check whether the clicked menu is already open */
        for (i = 0; i < intArray0.length; ++i) {
            // Only the clicked index is checked; intArray4 must be at least as long as intArray0.
            clockContentLL = (LinearLayout) findViewById(intArray4[i]);
            if (i == menuItemClicked) {
                if (clockContentLL.getVisibility() == View.VISIBLE) {
                    areMenusVisible = true;
                }
            }
        }
        // After a rotation the open branch always runs, so the clicked menu is reopened rather
        // than toggled shut.
        if (isOrientationChange) {
            areMenusVisible = false;
        }
        if (areMenusVisible) {  /* turn off menu if clicked again */
            if (debugIt) {Log.e("clicked setup", String.valueOf(menuItemClicked));}
            // -1 means no menu position is tracked; the field is static, so it is shared by every
            // instance of this activity.
            previousMenuPosition = -1; /* reset menu tracker when we collapse a list */
            for (i = 0; i < intArray0.length; ++i) {
                clockContentLL = (LinearLayout) findViewById(intArray4[i]);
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
            // Collapsing menu 5 also hides the sub titles it revealed, at index 6 and above.
            if (menuItemClicked == 5) {
                for (int x = 6; x < intArray0.length; ++x) {
                    clockMenuRootLL = (LinearLayout) findViewById(intArray0[x]);
                    clockMenuRootLL.setVisibility(View.GONE);
                    if (debugIt) {Log.e("clicked setup", String.valueOf(intArray0[x]));}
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
            // Both the top and bottom clock types are reapplied before menus are shown, defaulting
            // to 0 and 4.
            clockTypeSetter(getPrefInt(clockNumber + "toptype", 0));
            clockTypeSetter(getPrefInt(clockNumber + "btmtype", 4));
            LinearLayout clockMenuLL;
            int matchedWidthShown;
            // MatchWidth defaults to 1; it picks which title (index 8 or 10) is used as the probe
            // for whether menu 5 is expanded.
            matchedWidthShown = getPrefInt(clockNumber + "MatchWidth", 1);
            if (matchedWidthShown == 1) {
                clockMenuLL = (LinearLayout) findViewById(intArray0[8]);
            } else {
                clockMenuLL = (LinearLayout) findViewById(intArray0[10]);
            }
            LinearLayout resetTimeInclude = (LinearLayout) findViewById(R.id.clockMenuRootLL10);
            LinearLayout bottomWidth = (LinearLayout) findViewById(R.id.clockMenuRootLL9);
            for (i = 0; i < intArray4.length; ++i) {
                LinearLayout clockMenuRootLL24Hour;
                for (int x = 0; x < intArray0.length; ++x) { /* hide or show menu titles */
                    clockMenuRootLL24Hour = (LinearLayout) findViewById(intArray0[x]);
                    if (menuItemClicked < 5) {
                        if (x > 5) {
                            clockMenuRootLL24Hour.setVisibility(View.GONE);
                        }
                    }
                    else if (menuItemClicked == 5) {
                        // Menu 5 works as a toggle: if the width title picked above is already
                        // visible, the titles after 5 are hidden again, otherwise they are shown.
                        if (clockMenuLL.getVisibility() == View.VISIBLE) {
                            if (x > 5) {
                                clockMenuRootLL24Hour.setVisibility(View.GONE);
                            }
                        }
                        else {
                            if (x > 5) {
                                clockMenuRootLL24Hour.setVisibility(View.VISIBLE);
                                // With matched width on, the reset time and bottom width titles
                                // stay hidden whatever else is shown.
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
                clockContentLL = (LinearLayout) findViewById(intArray4[i]); /* hide or show menus */
                Button clockLockBTN1;
                // clockLockBTNrid is indexed by the intArray4 position, so it needs at least as
                // many entries as intArray4 and at least 6.
                clockLockBTN1 = (Button) findViewById(clockLockBTNrid[i]);
                Button blackTextCheckBoxBTN = (Button) findViewById(clockLockBTNrid[5]);
                blackTextCheckBoxBTN.setVisibility(View.GONE);
                // Index 5 never shows its own content; opening it only reveals the titles after
                // index 5.
                if (i == menuItemClicked) {
                    if (i != 5) {
                        clockContentLL.setLayoutAnimation(controller);
                        clockContentLL.setVisibility(View.VISIBLE);
                        // On API 26 and above settings9 is forced to 0 before it is read, so the
                        // lock button is always hidden there.
                        if (apiVersion > 25) {
                            setInt("settings9",0); /* clock on lock screen off */
                        }
                        // This local shadows the showClockOnLock field; the field is not updated
                        // here.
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
                        // Calendar.HOUR is the 12-hour field 0 to 11, with 0 meaning 12 o'clock;
                        // at 10, 11 and 12 o'clock the wide text is hidden, otherwise the narrow
                        // one. Neither is made visible again in this method.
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
                    clockContentLL.setVisibility(View.GONE); /* hide everything else */
                    clockLockBTN1.setVisibility(View.GONE);
                    if (matchedWidthShown == 1){
                        resetTimeInclude.setVisibility(View.GONE);
                        bottomWidth.setVisibility(View.GONE);
                    }
                }
            }
            ViewGroup contentViewGroup = (ViewGroup) findViewById(android.R.id.content);
            // Assumes the content view's first child is a RelativeLayout whose first child is the
            // ScrollView; any other layout makes these casts throw.
            RelativeLayout baseRLayMain = (RelativeLayout) contentViewGroup.getChildAt(0);
            ScrollView contentViewScrollView = (ScrollView) baseRLayMain.getChildAt(0);
            final ScrollView contentViewScrollViewFinal = contentViewScrollView;
            // The 50 ms delay lets the visibility changes above be laid out before the title
            // heights are measured.
            contentViewScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int heightShown = 0;
                    /* scroll to position of clicked menu item */
                    for (int i = 0; i < intArray0.length; ++i) {
                        LinearLayout clockMenuRootLL = (LinearLayout) findViewById(intArray0[i]);
                        LinearLayout clockContentLL = (LinearLayout) findViewById(intArray4[i]);
                        if (clockContentLL.getVisibility() == View.GONE) {
                            if (i > menuItemClicked) {
                                break;
                            }
                            heightShown = heightShown + clockMenuRootLL.getHeight();
                        }
                    }
                    // Scroll target is the summed height of every collapsed menu title up to the
                    // clicked one, minus the status bar height. With 100 px titles, item 3 clicked
                    // and 60 px status bar: titles 0, 1 and 2 give 300, so it scrolls to 240.
                    contentViewScrollViewFinal.smoothScrollTo(0, heightShown - statusBarHeightOrig);
                }
            }, 50);
        }
        // Cleared 150 ms later on both branches, after the 50 ms scroll has run, so list callbacks
        // fired during the animation still see loadingList set.
        getWindow().getDecorView().findViewById(android.R.id.content).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingList = false;
            }
        }, 150);
    }
}

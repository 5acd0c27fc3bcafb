package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Settings screen for one clock, either the lock-screen variant or the plain one. Each control
 * writes a per-clock pref and sends the uiopen broadcast so the change takes effect.
 */
@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class ClockUI extends AppCompatActivity implements OnItemSelectedListener {

    // Read once per process from SDK_INT; used to hide the lock toggles on API 26 and above.
    static int apiVersion = Build.VERSION.SDK_INT;
    // Static, so it outlives one activity instance. -1 is stored once setup is finished and the
    // main menu is shown.
    static int previousMenuPosition = -1;
    // When true, the "initprefs" Log.e calls fire.
    boolean debugIt = false;

    int statusBarHeight, statusBarHeightOrig, oneWidth, noonWidth;
    boolean showClockOnLock, fineTuneFlipper0, fineTuneFlipper1;
    int clockColor;
    LinearLayout pageLL;
    TextWatcher[] timeWatcher;
    EditText clockCustomTopET, clockCustomBtmET, clockHexColorET,
            clockHexColorET2, clockBGHexColorET, clockBG2HexColorET;
    String clockCustomTopETpre, clockCustomBtmETpre, clockHexColorETpre,
            clockHexColorET2pre, clockBGHexColorETpre, clockBG2HexColorETpre;
    AnimationSet set;
    boolean[] boolArray1;
    int horticulture;
    boolean[][] boolArray2;
    int clockInt;
    String clockNumber;
    final int[] clockLockBTNrid;
    final int[] intArray2;
    final int[] intArray5;
    final int[] intArray6;
    final int[] intArray7;
    final int[] intArray8;
    final int[] intArray9;
    final int[] intArray10;
    final int[] intArray11;
    final int[] intArray13;
    final int[] intArray14;
    final int[] intArray16;
    final int[] intArray17;
    final int[] intArray18;
    final int[] intArray19;
    final int[] intArray20;
    final int[] intArray21;
    final int[] intArray22;
    final int[] intArray24;
    final int[] intArray25;
    final int[] intArray26;
    final int[] intArray27;
    final int[] intArray28;
    ImageView setwidthIV0, setwidthIV1;
    boolean loadingList;
    showProgressWheel showProgressWheelTask;
    showProgressWheelandSetupViews showProgressWheelandSetupViewsTask;
    boolean ignoreTime;
    Spinner favorite0Spinner;
    ArrayAdapter<String> favorite0spinnerAdapter;
    ArrayList<String> favoriteFormats;
    Spinner favorite1Spinner;
    ArrayAdapter<String> favorite1spinnerAdapter;
    int hintVisible;

    boolean clockLock;

    // Inflates the clock page, picks the clock key prefix, wires every control and fills the
    // fields from prefs. The text fields and pageLL are looked up only while still null. Always
    // returns true.
    boolean setupViews() {
        setContentView(R.layout.page_clock);

        // The stored uiShowingLock decides the prefix for every per-clock key: "clockLock" or
        // "clock" followed by clockInt, e.g. "clockLock0" or "clock0". Every later key is built
        // from clockNumber, so this must run before any per-clock pref is read.
        clockLock = getPrefInt("uiShowingLock", 1) == 1;

        showClockOnLock = getPrefInt("settings9", 1) == 1;
        if (clockLock) {
            clockNumber = "clockLock" + String.valueOf(clockInt);
            setInt("uiShowingLock", 1);
        } else {
            clockNumber = "clock" + String.valueOf(clockInt);
            setInt("uiShowingLock", 0);
        }

        // When settings9 turns the lock-screen clock off, the plain clock is forced and the stored
        // flag is reset to 0, overriding the choice made just above.
        if (!showClockOnLock) {
            clockLock = false;
            clockNumber = "clock" + String.valueOf(clockInt);
            setInt("uiShowingLock", 0);
        }

        // Only 1 and 2 are handled; any other value leaves the panel as the layout has it.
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
        timebotUpgradeTV.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Any failure to start the chooser is swallowed, so the tap cannot crash the
                // activity.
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
                // Storing 2 keeps the panel hidden on every later setup.
                setInt("intparam6", 2);
                timebotUpgradeLL.setVisibility(View.GONE);
                explainMessage("This app is 100% free and unlocked forever.  It replaces the TimeBot app which we are retiring soon.  Thanks for your support and enjoy!");
            }
        });

        horticulture = getPrefInt("horticulture", 0);
        boolArray1 = new boolean[6];
        boolArray2 = new boolean[4][2];
        // Six SetupComplete flags, index 0 to 5, all defaulting to false.
        for (int i = 0; i < boolArray1.length; i++) {
            boolArray1[i] = getBoolean(clockNumber + "SetupComplete" + String.valueOf(i), false);
        }
        // boolArray2 has four rows, so clockInt must be 0 to 3. Each row holds two CheckBox flags
        // that default to true.
        for (int i = 0; i < boolArray2[clockInt].length; i++) {
            boolArray2[clockInt][i] = getBoolean(clockNumber + "CheckBox" + String.valueOf(i), true);
        }

        animateSetup();

        if (pageLL == null) {
            pageLL = (LinearLayout) findViewById(R.id.pageSetupLL);
            // The listener returns true, so it consumes every touch on the page background and
            // hides the keyboard on release.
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

        setupWindowTimeAdj();

        // The warnings hide only once setup is complete; otherwise the layout's visibility stays.
        if (isSetupComplete()) {
            for (int i = 0; i < intArray6.length; i++) {
                TextView ClockUIWarning = (TextView) findViewById(intArray6[i]);
                ClockUIWarning.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < clockLockBTNrid.length; i++) {
            Button clockLockBTN = (Button) findViewById(clockLockBTNrid[i]);

            // On API 26 and above the lock toggle buttons are hidden, though their listeners are
            // still attached below.
            if (apiVersion > 25){
                clockLockBTN.setVisibility(View.GONE);
            }

            clockLockBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The flag is stored before the task starts because setupViews reads
                    // uiShowingLock on entry. The toggle does nothing while settings9 is off.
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
        // Only 0 and 1 are handled; any other value leaves the hints as the layout has them.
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

        // Tapping one hint hides only that hint now, but it stores 0 for both, so neither shows on
        // the next setup. Both check images hide at once.
        clockCustomTopETTV.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                clockCustomTopETTV.setVisibility(View.GONE);
                setInt("intparam7", 0);
                hintVisible = 0;

                ImageView clockcheckIV0 = (ImageView) findViewById(intArray9[0]);
                ImageView clockcheckIV1 = (ImageView) findViewById(intArray9[1]);

                clockcheckIV0.setVisibility(View.GONE);
                clockcheckIV1.setVisibility(View.GONE);
            }
        });

        clockCustomBtmETTV.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                clockCustomBtmETTV.setVisibility(View.GONE);
                setInt("intparam7", 0);
                hintVisible = 0;

                ImageView clockcheckIV0 = (ImageView) findViewById(intArray9[0]);
                ImageView clockcheckIV1 = (ImageView) findViewById(intArray9[1]);

                clockcheckIV0.setVisibility(View.GONE);
                clockcheckIV1.setVisibility(View.GONE);
            }
        });

        for (int i = 0; i < intArray7.length; i++) {
            final int position = i;
            Button clockTimeFormatBTN = (Button) findViewById(intArray7[i]);

            // Buttons 0 to 7 belong to the top line (Format0), 8 to 15 to the bottom line
            // (Format1). A button is highlighted when its label equals the stored format, so
            // labels must match the format strings character for character.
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
                    // In each half, positions 0 to 5 and 8 to 13 store a preset format. 6 and 14
                    // call openSDFlink, and 7 and 15 open WeatherPicker; neither changes the
                    // stored format.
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
                    // Every button, including those that only open another screen, sends the
                    // uiopen broadcast and reloads the matching field from its pref, then sets the
                    // pre copy to the same text.
                    sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                    if (debugIt) Log.e("initprefs", "3");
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

        favoriteFormats = new ArrayList<>();
        // There are twenty favourite slots, each defaulting to "h:mm". Both spinners share this
        // one list and the same clockFavoriteN keys, so a change through either spinner shows in
        // both.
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
        // indexOf picks the first slot holding an equal string, so duplicates select the lowest
        // index; with no match it returns -1.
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
                // Adding overwrites the selected slot instead of appending. The list stays at
                // twenty, and the slot index is also the suffix of its pref key.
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
                // Update copies the selected favourite into the live format, refreshes the field
                // and its pre copy, then broadcasts.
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
                // Removing keeps the slot and fills it with "'open'", so the other slots keep
                // their indices and pref keys.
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

        for (int i = 0; i < intArray14.length; i++) {
            final int position = i;
            // Indices 1 and 4 of this loop also wire extraKeysTV0 and extraKeysTV1. The loop is
            // the only place they get a listener, so intArray14 needs at least five entries for
            // both.
            if (i == 1) {
                TextView extraKeysTV0;
                extraKeysTV0 = (TextView) findViewById(R.id.extraKeysTV0);
                extraKeysTV0.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showProgressWheelTask = new showProgressWheel();
                        showProgressWheelTask.execute();
                        Intent intent = new Intent(ClockUI.this, ExtraKeys.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // loadingList is cleared before ExtraKeys starts.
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
            Button clocktypeBTN = (Button) findViewById(intArray14[i]);
            clocktypeBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    clockTypeSetter(position);
                }
            });
        }

        for (int i = 0; i < intArray2.length; i++) {
            final int position = i;
            LinearLayout clockTitleIVLL = (LinearLayout) findViewById(intArray2[position]);
            TextView clockTitleTV = (TextView) findViewById(intArray28[position]);
            clockTitleTV.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showProgressWheelTask = new showProgressWheel();
                    showProgressWheelTask.execute();
                    // The work is posted 100 ms later on the content view, after the progress task
                    // has been started. Menus 6, 8 and 9 set SetupBG to 1, and every other menu
                    // sets it to 0. previousMenuPosition is stored before showHideMenu is given
                    // it.
                    getWindow().getDecorView().findViewById(android.R.id.content).postDelayed
                            (new Runnable() {
                                public void run() {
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

        for (int i = 0; i < intArray5.length; i++) {
            final int position = i;
            Button clockColorBTN = (Button) findViewById(intArray5[i]);
            // Color buttons 0 to 3 are presets whose index goes straight into the Color pref.
            // Buttons 4 and up are custom slots with their own ColorN pref. The value 1 marks an
            // unset slot and shows the Custom label; any other value paints the button and clears
            // its text.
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
                    // The picker for a custom slot opens with the current Color value, not with
                    // that slot's ColorN value.
                    if (position > 3)
                        showColorPicker(0, position, getPrefInt(clockNumber + "Color", 1));
                    else {
                        setInt(clockNumber + "Color", position);
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                    }
                }
            });
        }

        for (int i = 0; i < intArray19.length; i++) {
            final int position = i;
            Button clockbackColor = (Button) findViewById(intArray19[i]);
            // Background button 0 shows the stored Background color and button 3 the GRDBackground
            // color. A stored black leaves the button's layout look and text.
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
                    // Buttons 0 and 3 open the color picker in modes 1 and 2. Button 1 opens
                    // FilePicker with loadBackground 1, and button 2 toggles the gradient.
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

        // Sets the gradient button's initial look without toggling it.
        setGradientBTN(false);

        for (int i = 0; i < intArray18.length; i++) {
            final int position = i;
            SeekBar clockTransparencySB = (SeekBar) findViewById(intArray18[i]);
            // Progress is set before the listener is attached, so loading the value does not write
            // it back.
            if (position == 0)
                clockTransparencySB.setProgress(getPrefInt(clockNumber + "ColorTrans", 255));
            else
                clockTransparencySB.setProgress(getPrefInt(clockNumber + "ColorBackTrans", 255));
            // The value is saved only when the drag ends, giving one pref write and one broadcast
            // per drag instead of one per step.
            clockTransparencySB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                int seekValue = 255;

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

        for (int i = 0; i < intArray20.length; i++) {
            final int position = i;
            Button clockfontBTN = (Button) findViewById(intArray20[i]);
            clockfontBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Buttons 0 and 1 open FontPicker for typeface 0 or 1 with request code 1.
                    // Button 2 stores TypeFaceNumber -1 and broadcasts. Button 3 opens FilePicker
                    // with loadBackground 0, where the background button uses 1.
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

        // The time fields get timeWatcher[0] and timeWatcher[1] further down, so the watchers must
        // be built first.
        initETWatchers(true);

        TextView cLocksecWarningTV = (TextView) findViewById(intArray16[0]);
        TextView cLockdxeWarningTV = (TextView) findViewById(intArray25[0]);
        TextView cLocksecWarningTV1 = (TextView) findViewById(intArray16[1]);
        TextView cLockdxeWarningTV1 = (TextView) findViewById(intArray25[1]);

        cLocksecWarningTV.setVisibility(View.GONE);
        cLocksecWarningTV1.setVisibility(View.GONE);

        // The dxe warnings show only for a lock-screen clock, whose clockNumber contains "Lock";
        // the sec warnings are always hidden.
        if (!clockNumber.contains("Lock")) {
            cLockdxeWarningTV1.setVisibility(View.GONE);
            cLockdxeWarningTV.setVisibility(View.GONE);
        } else {
            cLockdxeWarningTV1.setVisibility(View.VISIBLE);
            cLockdxeWarningTV.setVisibility(View.VISIBLE);
        }

        if (clockCustomTopET == null) {
            clockCustomTopET = (EditText) findViewById(R.id.clockCustomTopET);
            // This input type keeps most keyboards from autocorrecting or suggesting words in a
            // format string.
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
        // Watchers are attached only after setText, so loading the stored formats does not fire
        // them.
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
                                // On Done the pre copy becomes a marker instead of the field text,
                                // so it no longer matches what the field shows.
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
        // The value 1 marks "no custom color", so the field keeps only its hint.
        int colorValue = getPrefInt(clockNumber + "Color6", 1);
        if (colorValue != 1)
            try {
                // toHexString drops leading zeros, and substring(2, 8) cuts off the alpha byte.
                // 0xFF336699 gives "ff336699" and shows "336699". An alpha below 0x10 gives only
                // seven digits: 0x0A336699 gives "a336699", substring throws, and the catch leaves
                // the field as it was.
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
                                // Same marker as the other hex field: on Done the pre copy stops
                                // matching the field text.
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
                                // On Done the pre copy becomes "reset" instead of the field text.
                                clockBGHexColorETpre = "reset";
                                hideKeyboard();
                                handled = true;
                            }
                            return handled;
                        }
                    });
        }
        // A stored black is not written into the field.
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
                                // Same as the first background field: on Done the pre copy becomes
                                // "reset".
                                clockBG2HexColorETpre = "reset";
                                hideKeyboard();
                                handled = true;
                            }
                            return handled;
                        }
                    });
        }
        // Same rule for the gradient color: black is not written into the field.
        int grdBackgroundColor = getPrefInt(clockNumber + "GRDBackground", 1);
        if (grdBackgroundColor != android.graphics.Color.BLACK)
            try {
                clockBG2HexColorET.setText(Integer.toHexString(getPrefInt
                                (clockNumber + "GRDBackground", 1))
                        .substring(2, 8));
            } catch (Exception ignored) {
            }
        clockBG2HexColorETpre = clockBG2HexColorET.getText().toString();

        for (int i = 0; i < intArray17.length; i++) {
            final int position = i;
            final Button clockfontSizeBTN = (Button) findViewById(intArray17[i]);
            switch (i) {
                case 0:
                    // doNotStretch (default true) shows this button unpressed, while matchSize
                    // shows pressed when true; the two buttons use opposite senses.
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
                            // Turning stretching on (doNotStretch false) zeroes hOffset and
                            // vOffset, closes the fine-tune controls, opens menu 3 and clears
                            // matchSize. Turning it back off also zeroes both offsets.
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
                                Button temp = (Button) findViewById(intArray17[1]);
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
                            boolean matchSize = getBoolean(clockNumber + "matchSize", true);
                            if (!matchSize) matchSize = true;
                            else matchSize = false;
                            setBoolean(clockNumber + "matchSize", matchSize);
                            // Turning matchSize on forces doNotStretch back to true, so these
                            // buttons never leave both options active at once.
                            if (matchSize) {
                                clockfontSizeBTN.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                                setBoolean(clockNumber + "doNotStretch", true);
                                Button temp = (Button) findViewById(intArray17[0]);
                                temp.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                            } else clockfontSizeBTN.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                            if (debugIt) Log.e("initprefs", "12");
                            break;
                        // This button forces doNotStretch on first. With both offsets at 0 it
                        // opens the fine-tune controls. Otherwise it zeroes them, resets both
                        // labels to 0 and closes the controls. The broadcast after showHideMenu(3)
                        // is sent in both cases, so a reset broadcasts twice.
                        case 2:
                            setBoolean(clockNumber + "doNotStretch", true);
                            Button temp2 = (Button) findViewById(intArray17[0]);
                            temp2.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                            int x = getPrefInt(clockNumber + "hOffset", 0);
                            int y = getPrefInt(clockNumber + "vOffset", 0);
                            if ((x == 0) && (y == 0)) {
                                setupFTbutts(true, fineTuneFlipper1, 1);
                            } else {
                                TextView clockFTTV0 = (TextView) findViewById(intArray24[0]);
                                TextView clockFTTV1 = (TextView) findViewById(intArray24[1]);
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

        // The flipper follows whether either size offset is non-zero, so the controls come back
        // open when an offset was left set.
        int x = getPrefInt(clockNumber + "hOffset", 0);
        int y = getPrefInt(clockNumber + "vOffset", 0);
        if ((x == 0) && (y == 0)) {
            setupFTbutts(false, false, 1);
            fineTuneFlipper1 = false;
        } else {
            setupFTbutts(false, true, 1);
            fineTuneFlipper1 = true;
        }

        for (int i = 0; i < intArray27.length; i++) {
            final int position = i;
            final Button clocksnapGBTN = (Button) findViewById(intArray27[position]);
            clocksnapGBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    setupWindowGravity(true, position);
                }
            });
        }
        // Applies the stored gravity to the snap buttons without changing it.
        setupWindowGravity(false, 0);

        // MatchWidth defaults to 1, which links the noon and one-digit widths in the nudge
        // handlers.
        int matchWindowWidth = getPrefInt(clockNumber + "MatchWidth", 1);
        setwidthIV0 = (ImageView) findViewById(R.id.setwidthIV0);
        setwidthIV1 = (ImageView) findViewById(R.id.setwidthIV1);
        if (matchWindowWidth == 1) {
            setwidthIV0.setImageResource(R.drawable.btn_true);
            setwidthIV1.setImageResource(R.drawable.btn_true);
        } else {
            setwidthIV0.setImageResource(R.drawable.btn_false);
            setwidthIV1.setImageResource(R.drawable.btn_false);
        }

        // Both fine-tune margin panels start hidden on every setup.
        LinearLayout clockFTmLL3 = (LinearLayout) findViewById(R.id.clockFTmLL3);
        LinearLayout clockFTmLL1 = (LinearLayout) findViewById(R.id.clockFTmLL1);
        clockFTmLL3.setVisibility(View.GONE);
        clockFTmLL1.setVisibility(View.GONE);

        for (int i = 0; i < intArray21.length; i++) {
            final int position = i;
            Button explainStep = (Button) findViewById(intArray21[i]);
            explainStep.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Explain buttons 2 and 3 choose their text by the current hour. tvAdjustGoalb
                    // is shared: button 2 uses it at a two-digit hour and button 3 at a one-digit
                    // hour.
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
                        // Buttons 6 and 7 bring back both hints and their check images, and store
                        // intparam7 as 1 for the next setup.
                        if (position == 6 || position == 7) {
                            clockCustomTopETTV.setVisibility(View.VISIBLE);
                            clockCustomBtmETTV.setVisibility(View.VISIBLE);
                            hintVisible = 1;
                            setInt("intparam7", 1);

                            ImageView clockcheckIV0 = (ImageView) findViewById(intArray9[0]);
                            ImageView clockcheckIV1 = (ImageView) findViewById(intArray9[1]);

                            if (hintVisible == 1) {
                                clockcheckIV0.setVisibility(View.VISIBLE);
                                clockcheckIV1.setVisibility(View.VISIBLE);
                            } else {
                                clockcheckIV0.setVisibility(View.GONE);
                                clockcheckIV1.setVisibility(View.GONE);
                            }
                        }
                        // Other buttons use "tvAdjustGoal" plus position + 1, so position 0 shows
                        // tvAdjustGoal1. getIdentifier returns 0 when no string has that name.
                        explainDialog(getResources().getIdentifier("tvAdjustGoal" + String.valueOf(position + 1), "string", "com.dortanex.timebar"));
                    }
                }
            });
        }

        for (int i = 0; i < intArray13.length; i++) {
            final int position = i;
            final Button stepBTN = (Button) findViewById(intArray13[i]);
            // Completed steps start hidden. For steps 3 and 4 the rule depends on the hour. At a
            // two-digit hour a finished 3 or 4 hides its own button. At a one-digit hour a
            // finished step 3 hides button 4 and a finished step 4 hides button 3. Because
            // boolArray1 has six entries, intArray13 cannot be longer than six.
            if (boolArray1[i]) {
                if ((i == 3) || (i == 4)) {
                    // hours 10, 11 and 12 (HOUR 0) show a two-digit hour
                    GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                    if ((gcal.get(Calendar.HOUR) == 0) || (gcal.get(Calendar.HOUR) == 10) ||
                            (gcal.get(Calendar.HOUR) == 11)) {
                        stepBTN.setEnabled(false);
                        stepBTN.setVisibility(View.GONE);
                    } else {
                        if (boolArray1[3]) {
                            Button stepBTN1 = (Button) findViewById(intArray13[4]);
                            stepBTN1.setEnabled(false);
                            stepBTN1.setVisibility(View.GONE);
                        }
                        if (boolArray1[4]) {
                            Button stepBTN2 = (Button) findViewById(intArray13[3]);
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
                    showProgressWheelTask = new showProgressWheel();
                    showProgressWheelTask.execute();
                    int matchWindowWidth = getPrefInt(clockNumber + "MatchWidth", 1);
                    if ((position == 3) || (position == 4)) {
                        // hours 10, 11 and 12 (HOUR 0) show a two-digit hour
                        GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                        if ((gcal.get(Calendar.HOUR) == 0) || (gcal.get(Calendar.HOUR) == 10) ||
                                (gcal.get(Calendar.HOUR) == 11)) {
                            // With MatchWidth 1 at a two-digit hour, steps 3, 4 and 5 are marked
                            // done together, in prefs and in boolArray1. This happens only once
                            // steps 1 and 2 are done; otherwise nothing is recorded. Without
                            // matching, the clicked step is flipped.
                            if (matchWindowWidth == 1) {
                                if ((boolArray1[1]) && (boolArray1[2])) {
                                    setBoolean(clockNumber + "SetupComplete3", true);
                                    setBoolean(clockNumber + "SetupComplete4", true);
                                    setBoolean(clockNumber + "SetupComplete5", true);
                                    boolArray1[3] = true;
                                    boolArray1[4] = true;
                                    boolArray1[5] = true;
                                }
                            } else {
                                flipSetup(position);
                            }
                        } else {
                            Button stepBTN1 = (Button) findViewById(intArray13[3]);
                            Button stepBTN2 = (Button) findViewById(intArray13[4]);
                            Button stepBTN3 = (Button) findViewById(intArray13[5]);
                            // At a one-digit hour the clicked button hides itself. Without
                            // matching, button 3 flips step 4 and button 4 flips step 3. With
                            // matching, the other two step buttons hide as well, and steps 3 to 5
                            // are marked done under the same condition on steps 1 and 2.
                            switch (position) {
                                case 3:
                                    stepBTN1.setEnabled(false);
                                    stepBTN1.setVisibility(View.GONE);
                                    if (matchWindowWidth == 1) {
                                        stepBTN2.setEnabled(false);
                                        stepBTN2.setVisibility(View.GONE);
                                        stepBTN3.setEnabled(false);
                                        stepBTN3.setVisibility(View.GONE);
                                        if ((boolArray1[1]) && (boolArray1[2])) {
                                            setBoolean(clockNumber + "SetupComplete3", true);
                                            setBoolean(clockNumber + "SetupComplete4", true);
                                            setBoolean(clockNumber + "SetupComplete5", true);
                                            boolArray1[3] = true;
                                            boolArray1[4] = true;
                                            boolArray1[5] = true;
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
                                        if ((boolArray1[1]) && (boolArray1[2])) {
                                            setBoolean(clockNumber + "SetupComplete3", true);
                                            setBoolean(clockNumber + "SetupComplete4", true);
                                            setBoolean(clockNumber + "SetupComplete5", true);
                                            boolArray1[3] = true;
                                            boolArray1[4] = true;
                                            boolArray1[5] = true;
                                        }
                                    } else
                                        flipSetup(3);
                                    break;
                            }
                        }
                    } else {
                        // Every other step is flipped and its button removed at once, so it cannot
                        // be pressed twice.
                        flipSetup(position);
                        stepBTN.setEnabled(false);
                        stepBTN.setVisibility(View.GONE);
                    }
                    // 200 ms later the next menu opens. Steps 0 to 2 open menu position + 6, so
                    // step 0 opens 6. Unmatched step 3 opens 9 at a two-digit hour and 8 at a
                    // one-digit hour. Unmatched step 4 opens 10. A matched 3 or 4 opens menu 0 and
                    // step 5 calls showHideMenu(5, false); both wait until isSetupComplete() holds
                    // and then set previousMenuPosition to -1. The hour is read again here, so it
                    // can differ from the one seen at the click if the hour turns in between.
                    getWindow().getDecorView().findViewById(android.R.id.content).postDelayed
                            (new Runnable() {
                                public void run() {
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

        for (int i = 0; i < intArray10.length; i++) {
            final int position = i;
            LinearLayout clockGravity = (LinearLayout) findViewById(intArray10[i]);
            clockGravity.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Picking a gravity zeroes Xoffset and Yoffset first. Gravities 3 to 5 map to
                    // 0 to 2 for setupWindowGravity, so 5 passes 2. The loop then highlights only
                    // the chosen cell.
                    setInt(clockNumber + "Xoffset", 0);
                    setInt(clockNumber + "Yoffset", 0);
                    setInt(clockNumber + "Gravity", position);
                    int whereToPut = position;
                    if (position > 2) whereToPut = position - 3;
                    setupWindowGravity(true, whereToPut);
                    sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                    if (debugIt) Log.e("initprefs", "15");
                    for (int i = 0; i < intArray10.length; i++) {
                        LinearLayout clockGravity = (LinearLayout) findViewById(intArray10[i]);
                        if (i == position)
                            clockGravity.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                        else clockGravity.setBackgroundResource(android.R.color.transparent);
                    }
                }
            });
            // Gravity defaults to 2, the same default the nudge handler uses.
            int gravityCurrent = getPrefInt(clockNumber + "Gravity", 2);
            if (gravityCurrent == position)
                clockGravity.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
            else clockGravity.setBackgroundResource(android.R.color.transparent);
        }

        for (int i = 0; i < intArray24.length; i++) {
            TextView clockFTTV = (TextView) findViewById(intArray24[i]);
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
                    // Auto appears when statusBarHeightOrig equals statusBarHeight, whatever
                    // statusBarUser holds.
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
            Button clockFineTuneBTN = (Button) findViewById(R.id.clockFineTuneBTN);
            clockFineTuneBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Same toggle as the size fine-tune: zero offsets open the controls, and
                    // non-zero offsets are reset and the controls close.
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

        for (int i = 0; i < intArray11.length; i++) {
            final int position = i;
            final LinearLayout clockFineTuneLL = (LinearLayout) findViewById(intArray11[i]);
            // The tag joins position and clock key, e.g. position 3 on clock0 gives "3clock0".
            String comboTag = String.valueOf(position) + clockNumber;
            clockFineTuneLL.setTag(comboTag);
            clockFineTuneLL.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // clickHold is read from a global pref, not a per-clock one.
                    int clickHold = getPrefInt("clickHold", 0);
                    int x, y;
                    // Positions come in groups of four. 0 to 3 edit Xoffset and Yoffset. 4 to 7
                    // edit totalWidthNoon together with the shared statusBarUser height. 8 to 11
                    // edit totalWidthOne with that same height. 12 and up edit hOffset and
                    // vOffset. Width and height defaults fall back to the noonWidth, oneWidth and
                    // statusBarHeight fields.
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
                    // xo and yo keep the values from before the nudge; the hold acceleration below
                    // compares against them.
                    int xo = x, yo = y;
                    int gravityCurrent = getPrefInt(clockNumber + "Gravity", 2);
                    // The sign of each step depends on the anchor gravity. For gravity 2 and 5 the
                    // two horizontal buttons of the first three groups swap x++ and x--. For
                    // gravity 3, 4 and 5 the two vertical buttons swap y-- and y++. Positions 12
                    // to 15 act the same under every gravity. In that group 12 and 13 change y and
                    // 14 and 15 change x, an order unlike the other groups. A gravity outside 0 to
                    // 5 changes nothing, and the unchanged values are still written back below.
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
                    // Holding a control speeds up the nudge. Above 4000 clickHold adds 3 more in
                    // the direction the value just moved, and above 7000 it adds 10 more.
                    // Comparing with xo and yo pushes only the axis that actually changed.
                    // Example: x is 100 and the press makes it 101. With clickHold 5000 it becomes
                    // 104; with 8000 it becomes 111.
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
                    if (position < 4) {
                        setInt(clockNumber + "Xoffset", x);
                        setInt(clockNumber + "Yoffset", y);
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "17");
                    } else if ((position > 3) && (position < 8)) {
                        // hours 10, 11 and 12 (HOUR 0) show a two-digit hour
                        GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                        // Noon width and height are written only while the current hour has two
                        // digits, or when ignoreTime is set. Otherwise setTimeDialog(true) is
                        // shown and nothing is stored. Calendar.HOUR runs 0 to 11, so twelve
                        // o'clock reads as 0.
                        if ((gcal.get(Calendar.HOUR) == 0) || (gcal.get(Calendar.HOUR) == 10) ||
                                (gcal.get(Calendar.HOUR) == 11)) {
                            TextView clockFTTV0 = (TextView) findViewById(intArray24[2]);
                            TextView clockFTTV1 = (TextView) findViewById(intArray24[3]);
                            // The label reads Auto when the new height equals statusBarHeightOrig,
                            // otherwise the number; statusBarUser is stored either way.
                            if (y == statusBarHeightOrig)
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                            else
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " +
                                        String.valueOf(y));
                            clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                    String.valueOf(x));
                            // With MatchWidth 1 the one-digit width follows at 88 percent,
                            // truncated: a noon width of 200 stores 176 as totalWidthOne.
                            setInt(clockNumber + "totalWidthNoon", x);
                            if (getPrefInt(clockNumber + "MatchWidth", 1) == 1)
                                setInt(clockNumber + "totalWidthOne", (int) (x * 0.88F));
                            setInt(clockNumber + "statusBarUser", y);
                            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                            if (debugIt) Log.e("initprefs", "18");
                        } else if (ignoreTime) {
                            TextView clockFTTV0 = (TextView) findViewById(intArray24[2]);
                            TextView clockFTTV1 = (TextView) findViewById(intArray24[3]);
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
                        // One-digit widths are written only for hours 1 to 9, or when ignoreTime
                        // is set; otherwise setTimeDialog(false) is shown and nothing is stored.
                        if ((gcal.get(Calendar.HOUR) > 0) && (gcal.get(Calendar.HOUR) < 10)) {
                            TextView clockFTTV0 = (TextView) findViewById(intArray24[4]);
                            TextView clockFTTV1 = (TextView) findViewById(intArray24[5]);
                            if (y == statusBarHeightOrig)
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                            else
                                clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " +
                                        String.valueOf(y));
                            clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                    String.valueOf(x));
                            // With MatchWidth 1 the noon width follows at 112 percent, truncated:
                            // 176 stores 197. The two ratios are not exact inverses, so 200 goes
                            // to 176 and back to 197.
                            setInt(clockNumber + "totalWidthOne", x);
                            if (getPrefInt(clockNumber + "MatchWidth", 1) == 1)
                                setInt(clockNumber + "totalWidthNoon", (int) (x * 1.12F));
                            setInt(clockNumber + "statusBarUser", y);
                            sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                            if (debugIt) Log.e("initprefs", "19");
                        } else if (ignoreTime) {
                            TextView clockFTTV0 = (TextView) findViewById(intArray24[4]);
                            TextView clockFTTV1 = (TextView) findViewById(intArray24[5]);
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
                        // The hOffset and vOffset group has no hour check. Its labels show vOffset
                        // as Size and hOffset as Width.
                        setInt(clockNumber + "hOffset", x);
                        setInt(clockNumber + "vOffset", y);
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "20");
                        TextView clockFTTV0 = (TextView) findViewById(intArray24[0]);
                        TextView clockFTTV1 = (TextView) findViewById(intArray24[1]);
                        clockFTTV0.setText(getResources().getString(R.string.word_size) + ": " +
                                String.valueOf(y));
                        clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                String.valueOf(x));
                    }
                }
            });
        }

        // The X/Y fine-tune flipper starts open only when an offset is non-zero.
        x = getPrefInt(clockNumber + "Xoffset", 0);
        y = getPrefInt(clockNumber + "Yoffset", 0);
        if ((x == 0) && (y == 0)) {
            setupFTbutts(false, false, 0);
            fineTuneFlipper0 = false;
        } else {
            setupFTbutts(false, true, 0);
            fineTuneFlipper0 = true;
        }

        top = false;
        if (!top) {
            Button clockMarginNoonResetBTN = (Button) findViewById(R.id.clockMarginNoonResetBTN);
            clockMarginNoonResetBTN.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hours 10, 11 and 12 (HOUR 0) show a two-digit hour
                    GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                    // A noon reset is applied only at a two-digit hour or with ignoreTime;
                    // otherwise the time dialog is shown and nothing changes.
                    if ((gcal.get(Calendar.HOUR) == 0) || (gcal.get(Calendar.HOUR) == 10) ||
                            (gcal.get(Calendar.HOUR) == 11)) {
                        int matchWindowWidth = getPrefInt(clockNumber + "MatchWidth", 1);
                        // With MatchWidth 1 the noon width is rebuilt from oneWidth at 1.17, a
                        // different ratio from the 1.12 used when nudging: oneWidth 150 gives 175.
                        // This overwrites the noonWidth field, so later defaults in this activity
                        // use the new value. With MatchWidth 0 the current noonWidth is stored
                        // unchanged.
                        if (matchWindowWidth == 1) noonWidth = (int) (oneWidth * (double) 1.17F);
                        setInt(clockNumber + "totalWidthNoon", noonWidth);
                        setInt(clockNumber + "statusBarUser", statusBarHeight);
                        TextView clockFTTV0 = (TextView) findViewById(intArray24[2]);
                        TextView clockFTTV1 = (TextView) findViewById(intArray24[3]);
                        clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                        clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                String.valueOf(noonWidth));
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "21");
                    } else if (ignoreTime) {
                        int matchWindowWidth = getPrefInt(clockNumber + "MatchWidth", 1);
                        if (matchWindowWidth == 1) noonWidth = (int) (oneWidth * (double) 1.17F);
                        setInt(clockNumber + "totalWidthNoon", noonWidth);
                        setInt(clockNumber + "statusBarUser", statusBarHeight);
                        TextView clockFTTV0 = (TextView) findViewById(intArray24[2]);
                        TextView clockFTTV1 = (TextView) findViewById(intArray24[3]);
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
            Button clockMarginOneResetBTN = (Button) findViewById(R.id.clockMarginOneResetBTN);
            clockMarginOneResetBTN.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hours 1 to 9 show a one-digit hour
                    GregorianCalendar gcal = new GregorianCalendar(Locale.US);
                    // The one-digit reset stores oneWidth as it is and puts the height back to
                    // statusBarHeight, which the label shows as Auto. Outside hours 1 to 9 it
                    // needs ignoreTime, or only the time dialog appears.
                    if ((gcal.get(Calendar.HOUR) > 0) && (gcal.get(Calendar.HOUR) < 10)) {
                        setInt(clockNumber + "totalWidthOne", oneWidth);
                        setInt(clockNumber + "statusBarUser", statusBarHeight);
                        TextView clockFTTV0 = (TextView) findViewById(intArray24[4]);
                        TextView clockFTTV1 = (TextView) findViewById(intArray24[5]);
                        clockFTTV0.setText(getResources().getString(R.string.word_height) + ": " + "Auto");
                        clockFTTV1.setText(getResources().getString(R.string.word_width) + ": " +
                                String.valueOf(oneWidth));
                        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                        if (debugIt) Log.e("initprefs", "22");
                    } else if (ignoreTime) {
                        setInt(clockNumber + "totalWidthOne", oneWidth);
                        setInt(clockNumber + "statusBarUser", statusBarHeight);
                        TextView clockFTTV0 = (TextView) findViewById(intArray24[4]);
                        TextView clockFTTV1 = (TextView) findViewById(intArray24[5]);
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

        for (int i = 0; i < intArray22.length; i++) {
            final int position = i;
            Button openTimePanelBTN = (Button) findViewById(intArray22[position]);
            openTimePanelBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the system date and time settings. A failure to start, such as no
                        // handling activity, is ignored.
                        Intent intentForGlory = new Intent(Settings.ACTION_DATE_SETTINGS);
                        startActivity(intentForGlory);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        for (int i = 0; i < intArray8.length; i++) {
            final int position = i;
            final LinearLayout clockcheckIVLL = (LinearLayout) findViewById(intArray8[position]);
            clockcheckIVLL.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    flipCheckBox(true, position);
                }
            });
        }

        // Draws the checkbox state without flipping anything.
        flipCheckBox(false, 0);

        // intArray8, intArray9 and intArray26 are indexed in parallel. The boolArray2 row has two
        // entries, so intArray9 cannot be longer than two.
        for (int i = 0; i < intArray9.length; i++) {
            final ImageView clockcheckIV = (ImageView) findViewById(intArray9[i]);
            final LinearLayout clockcheckIVLL = (LinearLayout) findViewById(intArray8[i]);
            TextView clockcheckTV = (TextView) findViewById(intArray26[i]);
            if (boolArray2[clockInt][i]) {
                clockcheckIVLL.setBackgroundResource(R.drawable.spinner_pressed_holo_dark_butt);
                clockcheckIV.setImageResource(R.drawable.btn_true);
                clockcheckTV.setText(getResources().getString(R.string.word_on));
            } else {
                clockcheckIVLL.setBackgroundResource(R.drawable.spinner_focused_holo_dark_butt);
                clockcheckIV.setImageResource(R.drawable.btn_false);
                clockcheckTV.setText(getResources().getString(R.string.word_off));
            }

            // The check images follow the stored hint flag, the same one the hint taps clear.
            if (hintVisible == 1) clockcheckIV.setVisibility(View.VISIBLE);
            else clockcheckIV.setVisibility(View.GONE);
        }
        return true;
    }
}

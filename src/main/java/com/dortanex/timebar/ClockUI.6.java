package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import yuku.ambilwarna.AmbilWarnaDialog;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class ClockUI extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    // Gates the Log.e trace calls in the picker callbacks.
    boolean debugIt = false;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    // Slot 0 is shared by explainDialog, explainMessage and upDialog, slot 1 serves setTimeDialog,
    // and slot 2 serves upgradeDialog.
    AlertDialog[] dialog;
    AlertDialog.Builder[] builder;
    Toast toast;
    LayoutInflater toastInflater;
    View toastLayout;
    int clockColor;
    EditText clockHexColorET;
    EditText clockHexColorET2;
    String clockHexColorETpre;
    String clockHexColorET2pre;
    Animation animation;
    LayoutAnimationController controller;
    AnimationSet set;
    boolean launchUpgrade;
    boolean[] boolArray1;
    int horticulture;
    String clockNumber;
    final int intArray5[];
    final int intArray6[];
    int animateDuration;
    boolean loadingList;
    showProgressWheel showProgressWheelTask;
    boolean ignoreTime;
    AmbilWarnaDialog aDialog;
    final int intArray19[];
    //..... color picker .......
    void showColorPicker(final int type, final int position, int currentpos) {
        switch (type) {
            case 0:
                clockColor = getPrefInt(clockNumber + "Color" + String.valueOf(position), 1);
                if (clockColor == 1) {
                    if (currentpos > 3) {
                        // The value 1 means no color is stored for this slot. Slots above 3 fall
                        // back to the color of the slot index saved under clockNumber + "Color",
                        // which onOk and onCancel write.
                        clockColor = getPrefInt(clockNumber + "Color" + getPrefInt(clockNumber + "Color", 1), 1);
                    } else {
                        // Slots 0 to 3 take a built-in resource looked up by name, so currentpos 2
                        // reads R.color.color2.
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
        // Only one picker exists at a time. While aDialog is set, a new call only reshows it with
        // the type and position it was built with.
        if (aDialog == null) {
            aDialog = new AmbilWarnaDialog(true, type, clockNumber, position, this, clockColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    switch (type) {
                        case 0:
                            // intArray5 is indexed by color slot, so position must be a valid slot
                            // index.
                            final Button clockColorBTN = (Button) findViewById(intArray5[position]);
                            clockColorBTN.setBackgroundColor(color);
                            clockColorBTN.setText(null);
                            setInt(clockNumber + "Color" + String.valueOf(position), color);
                            setInt(clockNumber + "Color", position);
                            if (position == 4) {
                                try {
                                    // Drops the alpha byte, so 0xff12ab34 gives "ff12ab34" and
                                    // then "12ab34". With an alpha below 0x10 the hex string is
                                    // shorter than 8 characters and substring throws. The catch
                                    // then leaves the field's old text in place.
                                    clockHexColorET2.setText(Integer.toHexString(color).substring(2, 8));
                                } catch (Exception kill) {
                                }
                                // Records whatever the field holds now, whether or not the setText
                                // above succeeded.
                                clockHexColorET2pre = clockHexColorET2.getText().toString();
                            }
                            if (position == 6) {
                                try {
                                    clockHexColorET.setText(Integer.toHexString(color).substring(2, 8));
                                } catch (Exception kill) {
                                }
                                clockHexColorETpre = clockHexColorET.getText().toString();
                            }
                            break;
                        case 1:
                            // Index 0 is the solid background button, and onOk case 2 uses index 3
                            // for the gradient background button.
                            final Button clockbackColor = (Button) findViewById(intArray19[0]);
                            clockbackColor.setBackgroundColor(color);
                            clockbackColor.setText(null);
                            // Picking a solid color always overwrites the stored customBackground
                            // value with "nofile".
                            setString(clockNumber + "customBackground", "nofile");
                            setInt(clockNumber + "Background", color);
                            try {
                                clockBGHexColorET.setText(Integer.toHexString(color).substring(2, 8));
                            } catch (Exception kill) {
                            }
                            clockBGHexColorETpre = clockBGHexColorET.getText().toString();
                            break;
                        case 2:
                            final Button clockbackColor2 = (Button) findViewById(intArray19[3]);
                            clockbackColor2.setBackgroundColor(color);
                            clockbackColor2.setText(null);
                            setString(clockNumber + "customBackground", "nofile");
                            setInt(clockNumber + "GRDBackground", color);
                            try {
                                clockBG2HexColorET.setText(Integer.toHexString(color).substring(2, 8));
                            } catch (Exception kill) {
                            }
                            clockBG2HexColorETpre = clockBG2HexColorET.getText().toString();
                            break;
                    }
                    // Sent only after the preference writes above, so receivers are notified after
                    // the new values are stored.
                    sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
                    if (debugIt) {
                        Log.e("initprefs", "26");
                    }
                    // Inside this listener, dialog is the AmbilWarnaDialog callback parameter, not
                    // the AlertDialog[] field. Clearing aDialog afterwards makes the next
                    // showColorPicker call build a fresh picker with the new type and position.
                    if (dialog != null && aDialog.getDialog().isShowing()) {
                        dialog.dismiss();
                    }
                    aDialog = null;
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog, int color) {
                    switch (type) {
                        case 0:
                            final Button clockColorBTN = (Button) findViewById(intArray5[position]);
                            clockColorBTN.setBackgroundColor(color);
                            clockColorBTN.setText(null);
                            setInt(clockNumber + "Color" + String.valueOf(position), color);
                            setInt(clockNumber + "Color", position);
                            break;
                        case 1:
                            final Button clockbackColor = (Button) findViewById(intArray19[0]);
                            clockbackColor.setBackgroundColor(color);
                            clockbackColor.setText(null);
                            setString(clockNumber + "customBackground", "nofile");
                            setInt(clockNumber + "Background", color);
                            break;
                        case 2:
                            final Button clockbackColor2 = (Button) findViewById(intArray19[3]);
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
        if (aDialog != null && !aDialog.getDialog().isShowing()) aDialog.show();
    }

    String clockBGHexColorETpre;
    String clockBG2HexColorETpre;
    EditText clockBGHexColorET;
    EditText clockBG2HexColorET;

    //.......... explain help ..................................
    void explainDialog(final int messageToDisplay) {
        // While slot 0 is taken, the new message is ignored and the existing dialog is shown. The
        // slots are cleared only by OK, so dismissing by other means keeps reshowing the earlier
        // message.
        if (builder[0] == null) {
            builder[0] = new AlertDialog.Builder(this);
            builder[0].setTitle(null);
            builder[0].setMessage(messageToDisplay);
            builder[0].setPositiveButton(R.string.word_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface doglog, int id) {
                    doglog.dismiss();
                    builder[0] = null;
                    dialog[0] = null;
                }
            });
            try {
                dialog[0] = builder[0].create();
            } catch (Exception kill) {
            }
        }
        try {
            // This check keeps an already visible dialog from being shown a second time.
            if (dialog[0] != null && builder[0] != null && !dialog[0].isShowing()) dialog[0].show();
        } catch (Exception kill) {
        }
    }
    //.......... explain help ..................................
    void explainMessage(final String messageToDisplay) {
        if (builder[0] == null) {
            builder[0] = new AlertDialog.Builder(this);
            builder[0].setTitle(null);
            builder[0].setMessage(messageToDisplay);
            builder[0].setPositiveButton(R.string.word_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface doglog, int id) {
                    doglog.dismiss();
                    builder[0] = null;
                    dialog[0] = null;
                }
            });
            try {
                dialog[0] = builder[0].create();
            } catch (Exception kill) {
            }
        }
        try {
            if (dialog[0] != null && builder[0] != null && !dialog[0].isShowing()) dialog[0].show();
        } catch (Exception kill) {
        }
    }
    //..... update dialog ..................................
    void upDialog(final int messageToDisplay, final int yeah) {
        if (builder[0] == null) {
            builder[0] = new AlertDialog.Builder(this);
            builder[0].setTitle(null);
            builder[0].setMessage(messageToDisplay);
            builder[0].setNegativeButton(R.string.word_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface doglog, int id) {
                    doglog.dismiss();
                    builder[0] = null;
                    dialog[0] = null;
                    // yeah 2 stores "100" on No and "101" on Yes, while yeah 1 stores "4" on
                    // either button. The values are strings, not ints.
                    if (yeah == 2) {
                        editor = prefs.edit();
                        editor.putString("upgradeAsk", "100");
                        editor.commit();
                    }
                    if (yeah == 1) {
                        editor = prefs.edit();
                        editor.putString("upgradeAsk", "4");
                        editor.commit();
                    }
                }
            });
            builder[0].setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface doglog, int id) {
                    doglog.dismiss();
                    builder[0] = null;
                    dialog[0] = null;
                    if (yeah == 2) {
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
                            // Set before startActivity so the flag is already true when the new
                            // activity starts.
                            launchUpgrade = true;
                            loadingList = false;
                            startActivity(intent2try);
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        } catch (Exception kill) {
                        }
                    }
                    if (yeah == 1) {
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
            } catch (Exception kill) {
            }
        }
        try {
            if (dialog[0] != null && builder[0] != null && !dialog[0].isShowing()) dialog[0].show();
        } catch (Exception kill) {
        }
    }

    //..................  setTimeDialog ..................................
    void setTimeDialog(boolean isItNoon) {
        if (builder[1] == null) {
            builder[1] = new AlertDialog.Builder(this);
            builder[1].setTitle(R.string.dialog_setTime_title);
            // isItNoon selects which of the two set-time messages is shown.
            if (isItNoon) builder[1].setMessage(R.string.dialog_setTime_12message);
            else builder[1].setMessage(R.string.dialog_setTime_1message);
            builder[1].setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface doglog, int id) {
                    startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    doglog.dismiss();
                    builder[1] = null;
                    dialog[1] = null;
                }
            });
            builder[1].setNegativeButton(R.string.word_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface doglog, int id) {
                    doglog.dismiss();
                    builder[1] = null;
                    dialog[1] = null;
                }
            });
            // Ignore sets ignoreTime on top of closing the dialog like No does.
            builder[1].setNeutralButton("Ignore", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface doglog, int id) {
                    ignoreTime = true;
                    doglog.dismiss();
                    builder[1] = null;
                    dialog[1] = null;
                }
            });
            try {
                dialog[1] = builder[1].create();
            } catch (Exception kill) {
            }
        }
        try {
            if (dialog[1] != null && builder[1] != null && !dialog[1].isShowing()) dialog[1].show();
        } catch (Exception kill) {
        }
    }

    //.......... upgrade Dialog ........
    void upgradeDialog() {
        int upgradeNoticeCount = getPrefInt("upgradeNoticeCount", 1);
        // A stored count of 1 is the first-run default. Forcing it to 25 makes the increment reach
        // 26, so the very first call shows the dialog.
        if (upgradeNoticeCount == 1) upgradeNoticeCount = 25;
        upgradeNoticeCount++;
        if (upgradeNoticeCount > 25) {

            // After the dialog the count restarts at 2. The next 23 calls (counts 3 to 25) only
            // toast, and the 24th call shows the dialog again.
            upgradeNoticeCount = 2;
            if (builder[2] == null) {
                builder[2] = new AlertDialog.Builder(this);
                builder[2].setTitle(R.string.dialog_upgrade_title);
                // Any other horticulture value leaves the dialog without a message.
                if (horticulture == 1 || horticulture == 2)
                    builder[2].setMessage(R.string.dialog_upgrade_message);
                else if (horticulture == 0)
                    builder[2].setMessage(R.string.trialQueryTxt);
                // Unlike No, Yes does not clear builder[2] and dialog[2], so later calls reuse
                // this same dialog.
                builder[2].setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface doglog, int id) {
                        Intent intent2 = new Intent(ClockUI.this, LayoutMgr.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The action carries horticulture as a string, e.g. "1".
                        intent2.setAction(String.valueOf(horticulture));
                        intent2.putExtra("utwig", true);
                        launchUpgrade =true;
                        doglog.dismiss();
                        startActivity(intent2);
                    }
                });
                builder[2].setNegativeButton(R.string.word_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface doglog, int id) {
                        doglog.dismiss();
                        builder[2] = null;
                        dialog[2] = null;
                    }
                });
                try {
                    dialog[2] = builder[2].create();
                } catch (Exception kill) {
                }
            }
            try {
                if (dialog[2] != null && builder[2] != null && !dialog[2].isShowing())
                    dialog[2].show();
            } catch (Exception kill) {
            }
        } else {
            // Inflated and built once, then reused for every later toast.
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
                // Skips show while this toast's view is already on screen.
                if (!toast.getView().isShown()) toast.show();
            } catch (Exception kill) {
            }
        }
        // Written on every call, in both branches.
        setInt("upgradeNoticeCount", upgradeNoticeCount);
    }
    //......... set Text and Color .........
    SpannableString setTextColor(boolean isItOn, String fulltext) {
        String alarmOn = getResources().getString(R.string.word_on);
        int clrOnOFF = getResources().getColor(R.color.colorG);
        if (!isItOn) {
            alarmOn = getResources().getString(R.string.word_off);
            clrOnOFF = getResources().getColor(R.color.colorR);
        }
        // With fulltext "Alarm" and the word "On", the text becomes "Alarm On" and the span covers
        // indexes 6 to 8.
        fulltext += " " + alarmOn;
        SpannableString ss1 = new SpannableString(fulltext);
        int i0 = fulltext.indexOf(alarmOn);
        ss1.setSpan(new ForegroundColorSpan(clrOnOFF), i0, i0 + alarmOn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss1;
    }

    //..................... animate Sink In ..................................................
    void animateSetup() {
        set = new AnimationSet(true);
        animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(animateDuration);
        set.addAnimation(animation);

        // Slides in from one full view width to the right while fading from 0 to 1, so both parts
        // share animateDuration.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(animateDuration);
        set.addAnimation(animation);

        // A delay of 0.5 starts each child half of animateDuration after the one before it.
        controller = new LayoutAnimationController(set, 0.5f);
    }
    //.....Google Marked link check ..............
    String getMarketURI(String str) {
        String ret = null;
        if (str == null) {
            ret = "market://details?id=" + "com.dortanex.timebar";
        } else {
            final PackageManager pm = getPackageManager();
            final Uri marketUri = Uri.parse("market://" + str);
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
            // resolveActivity returns null when no installed app handles the market scheme.
            if (marketIntent.resolveActivity(pm) != null) ret = "market://" + str;
            else ret = "https://play.google.com/store/apps/" + str;
        }
        return ret;
    }
    //........... Open SimpleDateFormat ......................
    void openSDFlink() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.android.com/reference/java/text/SimpleDateFormat.html")));
    }
    //.... Checks for Setup completeness (flag 0 is the result, the others must all be set) ......
    boolean isSetupComplete() {
        boolean complete = false;
        // If the array holds only flag 0, the loop finds nothing missing and setup counts as
        // complete.
        for (int i = 0; i < boolArray1.length; i++) {
            // The first unset flag decides the result. The stored SetupComplete0 becomes false and
            // every warning view in intArray6 is shown.
            if ((i != 0) && !boolArray1[i]) {
                boolArray1[0] = false;
                setBoolean(clockNumber + "SetupComplete0", false);
                for (int j = 0; j < intArray6.length; j++) {
                    TextView ClockUIWarning = (TextView) findViewById(intArray6[j]);
                    ClockUIWarning.setVisibility(View.VISIBLE);
                }
                return complete;
            }
        }
        // Flag 0 and its stored copy are set only after every other flag has been seen as true.
        boolArray1[0] = true;
        setBoolean(clockNumber + "SetupComplete0", true);
        for (int i = 0; i < intArray6.length; i++) {
            TextView ClockUIWarning = (TextView) findViewById(intArray6[i]);
            ClockUIWarning.setVisibility(View.GONE);
        }
        complete = true;
        return complete;
    }
}

package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class ClockUI extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    static int previousMenuPosition = -1;
    static SubMenu submenu = null;
    static MenuItem[] mItem = new MenuItem[9];
    boolean debugIt = false;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Toast toast;
    LayoutInflater toastInflater;
    View toastLayout;
    LinearLayout pageLL;
    boolean launchUpgrade;
    boolean[] boolArray1;
    int clockInt;
    String clockNumber;
    boolean changeClock;
    boolean showWelcomeMsg;
    boolean loadingList;
    showProgressWheelandSetupViews showProgressWheelandSetupViewsTask;
    int upgradeAsk;

    @Override
    public void onResume() {
        super.onResume();
        sendBroadcast(new Intent("com.dortanex.timebar.uiopen"));
        if (pageLL == null) {
            if(debugIt) Log.e("initprefs", "resume");
            // Posting to the content view defers setup until the view is attached and laid out; it
            // runs only while pageLL is still null.
            getWindow().getDecorView().findViewById(android.R.id.content).post(new Runnable() {
                public void run() {
                    if (setupViews()) {
                        if (!isSetupComplete()) {
                            int menupos = 6;
                            // Index 0 is skipped. The first unfinished step i selects menu
                            // position i+5, so i=1 gives 6 and i=3 gives 8. If every step from
                            // index 1 on is true, menupos stays 6, but previousMenuPosition is
                            // left as it was and showYellowBox is not called.
                            for (int i=0;i<boolArray1.length;i++) {
                                if (i!=0 && boolArray1[i]==false) {
                                    menupos=i+5;
                                    previousMenuPosition = menupos;
                                    showYellowBox();
                                    break;
                                }
                            }
                            showHideMenu(menupos, true);//second param is screenRotated
                            // The flag is cleared in memory and in prefs before the dialog opens,
                            // so the welcome text appears once.
                            if(showWelcomeMsg) {
                                showWelcomeMsg = false;
                                editor = prefs.edit();
                                editor.putBoolean("showWelcomeMsg", false);
                                editor.commit();
                                explainDialog(getResources().getIdentifier("intro_text", "string", "com.dortanex.timebar"));
                            }
                        } else showHideMenu(previousMenuPosition, false);//second param is screenRotated
                        // upgradeAsk is stored as a string. If it cannot be parsed, the field
                        // keeps its previous value, which starts at 0.
                        try {upgradeAsk=Integer.parseInt(prefs.getString("upgradeAsk","0"));} catch(Exception e) {}
                        // The value is read once per resume and each check below tests that same
                        // value, so one resume moves at most one step: 0 to 1, 1 to 2, 2 to 3, 4
                        // to 99. At 3 the rating dialog shows and at 99 the purchase dialog shows,
                        // and neither value is changed here.
                        if(upgradeAsk==99) upDialog(getResources().getIdentifier("purchaseQuestion", "string", "com.dortanex.timebar"), 2);
                        if(upgradeAsk==2) {
                            editor = prefs.edit();
                            editor.putString("upgradeAsk", "3");
                            editor.commit();
                        }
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
        // This runs on every resume, including ones that skip the posted setup, so the highlight
        // flags and the uiopen broadcast always follow previousMenuPosition.
        showYellowBox();
    }

    void showYellowBox() {
        // Positions 6, 8 and 9 highlight the current clock's setup background and record which
        // clock the UI shows. Any other position clears all eight highlight flags.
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
        // This adds nine items titled page1title to page9title, matching the nine slots in mItem.
        for (int i=1;i<10;i++) submenu.add(getResources().getString(getResources().getIdentifier("page" + String.valueOf(i)+"title", "string", "com.dortanex.timebar")));
        submenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // The title shows the current clock and the first three items list the other three clocks
        // in order. A clockInt outside 0 to 3 keeps the default page1 to page3 titles.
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
            // A final copy of i is needed so each listener keeps its own index.
            final int position = i;
            mItem[i].setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem arg0) {
                    submenu.close();
                    // Resetting previousMenuPosition to -1 first means every later showYellowBox
                    // call in this handler takes its clearing branch and only rebroadcasts.
                    previousMenuPosition = -1;
                    setInt("clock0SetupBG", 0);
                    setInt("clock1SetupBG", 0);
                    setInt("clock2SetupBG", 0);
                    setInt("clock3SetupBG", 0);
                    setInt("clockLock0SetupBG", 0);
                    setInt("clockLock1SetupBG", 0);
                    setInt("clockLock2SetupBG", 0);
                    setInt("clockLock3SetupBG", 0);
                    if (position == 8) {
                        // Launch failures, such as no app handling the intent, are ignored, so the
                        // tap does nothing.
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
                            intent.setAction(clockNumber);
                            intent.putExtra("utwig", true);
                            // launchUpgrade is set only for the upgrade and settings screens.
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
                        // Items 0 to 2 name the clocks other than the current one. Item i switches
                        // to clock i+1 when clockInt is at most i, otherwise to clock i. For
                        // example, with clockInt 2, item 0 selects clock 0 and item 2 selects
                        // clock 3.
                        showProgressWheelandSetupViewsTask = new showProgressWheelandSetupViews();
                        showProgressWheelandSetupViewsTask.execute();
                        changeClock = true;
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

    long getLong(String name, long def) {
        String URL = "content://com.dortanex.timebar.DBProvider/prefsTable";
        Uri myDBProvider = Uri.parse(URL);
        Cursor c = getContentResolver().query(myDBProvider, null, null, null, null);
        // Only the first row is read. With no rows the caller's default is returned.
        if (c.moveToFirst()) {
            def = c.getLong(c.getColumnIndex(name));
        }
        c.close();
        return def;
    }

    void setLong(String name, long val) {
        ContentValues data = new ContentValues();
        data.put(name, val);
        String URL = "content://com.dortanex.timebar.DBProvider/prefsTable";
        Uri myDBProvider = Uri.parse(URL);
        getContentResolver().update(myDBProvider,data,"0",null);
    }

    void showToast(boolean text) {
        if(toastInflater==null) toastInflater=getLayoutInflater();
        // The layout is inflated once, so the text flag only matters on the first call. Later
        // calls reuse whichever layout was chosen then.
        if(toastLayout==null) {
            if(text)
                toastLayout = toastInflater.inflate(R.layout.toast_custom4, (ViewGroup) findViewById(R.id.toast_layout_root));
            else
                toastLayout = toastInflater.inflate(R.layout.toast_custom2, (ViewGroup) findViewById(R.id.toast_layout_root));
        }
        // The toast is created once and reused.
        if(toast==null) {
            toast = new Toast(ClockUI.this);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastLayout);
        }

        try {
            // This skips show while the toast is already on screen, so repeated calls do not queue
            // more toasts. Errors here are ignored.
            if (!toast.getView().isShown()) {
                toast.show();
            }
        } catch (Exception e) {
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // If the system dimension is not found, the height is reported as 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}

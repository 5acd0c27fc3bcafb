/*
 * Runs an upgrade page where the user picks a monthly subscription tier or a one-time payment
 * amount from two spinners and pays through the IabHelper in-app billing helper. onCreate wires
 * the views, creates the helper, starts the filterlist task that shows a progress spinner while
 * loadingList is true, and starts billing setup. When setup succeeds it queries the inventory. The
 * inventory listener replaces the spinner labels with store prices, marks an owned monthly SKU as
 * subscribed and consumes owned one-time SKUs. Purchases come back through onActivityResult into
 * the helper and then to the purchase listener. Horizontal drags move the page, releasing it snaps
 * it back, and a fast right swipe closes the activity.
 */
package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanex.timebar.util.IabHelper;
import com.dortanex.timebar.util.IabResult;
import com.dortanex.timebar.util.Inventory;
import com.dortanex.timebar.util.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LayoutMgr extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Request code passed to launchPurchaseFlow; the helper matches it when the result returns in
     * onActivityResult.
     */
    static final int RC_REQUEST = 10001;

    /**
     * Fling limits in pixels: a fling counts as a swipe only with more than 120 px of horizontal
     * travel, at most 250 px of vertical travel, and a horizontal speed above 200 px per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    IabHelper mHelper;
    /**
     * Gates every Log call in the activity; while false, nothing is logged.
     */
    boolean debugit	 = false;
    WindowManager.LayoutParams WMLP=null;
    /**
     * Compared with 10 in onScroll to choose which way the margin moves.
     */
    int apiVersion = Build.VERSION.SDK_INT;

    /**
     * Spinner position c maps to playMonthly[c] and to the label at monthlyPaymentAL[c], so both
     * arrays must keep the same length (10). The inventory loop indexes this array by the list
     * size.
     */
    String[] playMonthly = {"0m","1m","2m","3m","4m","5m","6m","7m","8m","9m"};
    /**
     * Static, so labels rewritten with store prices stay in place for later instances of this
     * activity in the same process.
     */
    static ArrayList<String> monthlyPaymentAL = new ArrayList<String>(
            Arrays.asList("$1/mo", "$2/mo", "$3/mo", "$4/mo", "$5/mo", "$6/mo", "$7/mo", "$8/mo", "$9/mo", "$10/mo")
    );
    /**
     * Same position mapping as the monthly arrays, with 20 entries matched against
     * onetimePaymentAL.
     */
    String[] playOnetime = {"0o","1o","2o","3o","4o","5o","6o","7o","8o","9o","10o","11o","12o","13o","14o","15o","16o","17o","18o","19o"};
    static ArrayList<String> onetimePaymentAL = new ArrayList<String>(
            Arrays.asList("$1", "$2", "$3", "$4", "$5", "$6", "$7", "$8", "$9", "$10", "$11", "$12", "$13", "$14", "$15", "$16", "$17", "$18", "$19", "$20")
    );
    /**
     * Selected monthly SKU; its digits give the spinner position, for example "0m" becomes 0.
     */
    String monthlySku="0m";
    /**
     * The initial "40m" matches no spinner position (only "0m" to "9m" exist), so no tier reads as
     * subscribed until the inventory reports an owned SKU.
     */
    String subscribedSku="40m";
    String onetimeSku="0o";
    /**
     * When true, the monthly button opens the store page instead of starting a subscription
     * purchase.
     */
    boolean subscribedMonthly=false;
    String clockNumber="clock0";

    boolean utwig=false;
    boolean rocamadour=false;
    int weatherorderBy0=11111;
    String florjinFleet="";
    String floppityFlop="";
    String shrekDoen="";
    Toast toast=null;
    long weatherorderBy1= -System.currentTimeMillis();
    LayoutInflater toastInflater=null;
    View toastLayout=null;
    Button monthlyPlayBTN=null;
    TextView monthlyPlayTV=null;
    Button onetimePlayBTN=null;
    ProgressBar sevendaySPN=null;
    boolean everest=false;
    boolean fiddleSticks=false;
    /**
     * Shown by filterlist.onPreExecute and hidden by its onPostExecute.
     */
    ProgressBar csetupSpinner=null;
    filterlist filterlistTask = null;
    /**
     * Set by filterlist before the wait starts and cleared by the inventory listener or by the
     * task's timeout; it ends the background wait loop.
     */
    boolean loadingList=false;
    /**
     * While true, onItemSelected ignores selections, so the selection callbacks caused by
     * setSelection during setup do not overwrite the SKUs.
     */
    boolean setupSpinners=false;

    /**
     * With a null argument, returns the app's details page under the market scheme. Otherwise, if
     * an installed activity can view the market URI, returns it; if none can, returns the web
     * wallet page. For example, "details?id=com.dortanex.timebar" stays a market URI only when a
     * store app is present.
     */
    String getMarketURI(String marketURL) {

        String ret = "market://details?id=com.dortanex.timebar";

        if (marketURL != null) {
            PackageManager pm = getPackageManager();
            Uri uri = Uri.parse("market://" + marketURL);
            Intent market_intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            if (market_intent.resolveActivity(pm) != null)
                ret = "market://" + marketURL;
            else ret = "https://wallet.google.com/";
        }

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the spinners get their first selection; the delayed runnable at the end of
        // onCreate clears it.
        setupSpinners=true;

        Intent intent = getIntent();
        if (intent == null)
            finish();
        // A null intent throws here and the exception is swallowed, leaving "clock0"; an intent
        // with no action sets clockNumber to null.
        try {
            clockNumber=intent.getAction();
        }catch(Exception e){}

        // Must come before setContentView, or the platform throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);


        setContentView(R.layout.page_upgrade);



        // Stretches the window to the full screen width.
        WMLP = getWindow().getAttributes();
        WMLP.width=WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(WMLP);

        // The touch listener first snaps the page back on release or cancel, then hands every
        // event to the detector, whose onScroll drags the page and whose onFling may close the
        // activity.
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // snap the page back when the touch ends
                if (event.getActionMasked()==MotionEvent.ACTION_UP || event.getActionMasked()==MotionEvent.ACTION_CANCEL)
                    snapBack();

                return gestureDetector.onTouchEvent(event);
            }
        };

        // The dragged page; onScroll changes its left margin and snapBack resets it to zero.
        pageLL = (LinearLayout) findViewById(R.id.upgrademainLL1);
        pageLL.setOnClickListener(this);
        pageLL.setOnTouchListener(gestureListener);

        csetupSpinner = (ProgressBar) findViewById(R.id.csetupSpinner1);
        monthlySpinner = (Spinner) findViewById(R.id.monthlySpinner);
        monthlySpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, monthlyPaymentAL);
        monthlySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthlySpinner.setAdapter(monthlySpinnerAdapter);
        // Sets the starting position from the SKU digits: "0m" gives position 0. The one-time
        // spinner below does the same with "o", for example "12o" gives 12.
        monthlySpinner.setSelection(Integer.parseInt(monthlySku.replace("m", "")));
        monthlySpinner.setOnItemSelectedListener(this);
        onetimeSpinner = (Spinner) findViewById(R.id.onetimeSpinner);
        onetimeSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, onetimePaymentAL);
        onetimeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        onetimeSpinner.setAdapter(onetimeSpinnerAdapter);
        onetimeSpinner.setSelection(Integer.parseInt(onetimeSku.replace("o", "")));
        onetimeSpinner.setOnItemSelectedListener(this);

        if (monthlyPlayTV == null) {
            monthlyPlayTV = (TextView) findViewById(R.id.monthlyPlayTV);
        }
        if (monthlyPlayBTN == null) {
            monthlyPlayBTN = (Button) findViewById(R.id.monthlyPlayBTN);
            // When already subscribed, opens the app's store page. Otherwise it starts a "subs"
            // purchase of the current monthlySku. Any exception, including a null mHelper, shows
            // the purchase problem alert.
            monthlyPlayBTN.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String payload = "";
                    try {
                        if (subscribedMonthly) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(getMarketURI("details?id=com.dortanex.timebar")));
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        } else
                            mHelper.launchPurchaseFlow(LayoutMgr.this, monthlySku,
                                    "subs", RC_REQUEST, mPurchaseFinishedListener, payload);
                    } catch (Exception e) {
                        alert(getResources().getString(R.string.purchaseprob));
                    }
                }
            });
        }
        if (onetimePlayBTN == null) {
            onetimePlayBTN = (Button) findViewById(R.id.onetimePlayBTN);
            // Starts a purchase of the selected one-time SKU. On success the purchase listener
            // consumes it, so the same amount can be bought again.
            onetimePlayBTN.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String payload = "";
                    try {
                        mHelper.launchPurchaseFlow(LayoutMgr.this, onetimeSku, RC_REQUEST,
                                mPurchaseFinishedListener, payload);
                    } catch (Exception e) {
                        alert(getResources().getString(R.string.purchaseprob));
                    }
                }
            });
        }

        // All 30 SKU ids, 10 monthly then 20 one-time, passed to the inventory query so the
        // listener can read a price for each.
        List<String> skuList = new ArrayList<String>();
        for (String play : playMonthly) {
            skuList.add(play);
        }
        for (String play : playOnetime) {
            skuList.add(play);
        }
        // If construction throws, mHelper stays null, and the billing setup and loading spinner
        // below are skipped.
        if (mHelper == null) {
            try {
                mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
                mHelper.enableDebugLogging(true);
            } catch (Exception e) {
                if (debugit) Log.i("e", e.toString());
            }
        }

        if (mHelper != null) {
            // Started before setup so the progress spinner shows during the whole asynchronous
            // chain. If setup fails, nothing clears loadingList, and the task's timeout hides the
            // spinner.
            filterlistTask = new filterlist();
            filterlistTask.execute();

            // A null or failed setup result simply returns, so the spinner labels keep their plain
            // dollar amounts.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (result == null) {
                        if (debugit) Log.i("null result", "null result4");
                        return;
                    } else if (!result.isSuccess()) {
                        if (debugit) Log.i("null result", "null result5");
                        return;
                    } else {

                        // IAB is set up; query the inventory of owned items.
                        try {
                            if (debugit)
                                Log.i("sku list", "submitted");
                            // The true flag asks for SKU details along with purchases, which the
                            // listener needs for getPrice.
                            mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
                        } catch (Exception e) {
                            if (debugit)
                                Log.i("e", e.toString());
                        }
                    }
                }
            });
        }

        // After 250 ms the initial selection callbacks have passed, and real user selections start
        // updating the SKUs.
        getWindow().getDecorView().findViewById(android.R.id.content).postDelayed(
                new Runnable() {
                    public void run() {
                        setupSpinners=false;
                    }
                }, 250);
    }

    /**
     * Any of the null or failure cases only clears loadingList, which hides the spinner early and
     * leaves the labels unchanged. On success, each monthly label becomes the store price plus
     * "/month". An exception for one SKU, such as missing details, is logged and leaves that label
     * as it was. When several monthly SKUs are owned, the last one in the list decides
     * subscribedSku. For example, owning "3m" selects spinner position 3 and sets the button to
     * unsubscribe.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            String sku = "";
            if (result == null) {
                if (debugit) Log.i("null result", "null result1");
                loadingList=false;
            } else if (inventory == null) {
                if (debugit) Log.i("null result", "null result2");
                loadingList=false;
            } else if (result.isFailure()){
                if (debugit) Log.i("null result", "null result3");
                loadingList=false;
            } else if (inventory != null) {
                for (int c = 0; c < monthlyPaymentAL.size(); c++) {
                    sku = playMonthly[c];
                    try {
                        monthlyPaymentAL.set(c,inventory.getSkuDetails(sku).getPrice() + "/month");
                        if (inventory.hasPurchase(sku)) {
                            subscribedMonthly = true;
                            subscribedSku = sku;
                            if (monthlyPlayBTN != null)
                                monthlyPlayBTN.setText("unsubscribe");
                            if (monthlyPlayTV != null)
                                monthlyPlayTV.setVisibility(View.VISIBLE);
                            monthlySku = sku;
                            if (monthlySpinner != null)
                                monthlySpinner.setSelection(Integer.parseInt(sku.replace("m", "")));
                        }
                    } catch (Exception e) {
                        if (debugit) Log.i("e", e.toString());
                    }
                }
                // The adapter reads the static list in place, so this refreshes the rewritten
                // labels.
                monthlySpinnerAdapter.notifyDataSetChanged();
                for (int c = 0; c < onetimePaymentAL.size(); c++) {
                    sku = playOnetime[c];
                    try {
                        onetimePaymentAL.set(c,inventory.getSkuDetails(sku).getPrice() + "/onetime");
                        if (inventory.hasPurchase(sku)) {
                            // Owned one-time purchases are consumed here, so they stop showing as
                            // owned and can be bought again.
                            mHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
                            onetimeSku = sku;
                            if (onetimeSpinner != null)
                                onetimeSpinner.setSelection(Integer.parseInt(sku.replace("o", "")));
                        }
                    } catch (Exception e) {
                        if (debugit) Log.i("e", e.toString());
                    }
                }
                onetimeSpinnerAdapter.notifyDataSetChanged();
                // Cleared only after both lists are refreshed, so the progress spinner stays up
                // until the labels are final.
                loadingList=false;
            }
        }
    };
    /**
     * Ignores callbacks after onDestroy has nulled mHelper. Shows the thank-you toast only when
     * consumption succeeds.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (mHelper == null || result == null || purchase == null) return;
            if (result.isSuccess()) {
                showToast(0);
            }
        }
    };
    /**
     * A failure shows the purchase problem alert. A success shows the toast at once and then
     * consumes the purchase, which shows it again on success unless it is still on screen.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result == null || purchase == null) return;
            if (result.isFailure()) {
                alert(getResources().getString(R.string.purchaseprob));
                return;
            } else if (purchase.getSku().isEmpty()) return;
            else {
                showToast(0);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null mHelper, as after onDestroy, throws here and the exception is swallowed, so super
        // is not called in that case.
        try {
            // The helper must see the RC_REQUEST result, a cancelled one with no data too, to
            // complete the purchase flow. Other results go to the default handling.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {}
    }
    /**
     * Writes one named column through the app's content provider prefsTable; the provider decides
     * which rows the selection "0" matches.
     */
    void setString(String NameThing,String ValueThing){
        ContentValues values = new ContentValues();
        values.put(NameThing, ValueThing);
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values,  "0", null);
    }

    /**
     * Builds the toast view and the toast only on the first call, so pressType (1 and 2 choose
     * their own layouts, anything else the default) has effect only then. Later calls reuse the
     * cached toast and show it only when it is not already on screen, which stops repeats from
     * queueing.
     */
    void showToast(int pressType){
        if  (toastInflater==null)
            toastInflater = getLayoutInflater();
        if (toastLayout==null) {
            toastLayout = toastInflater.inflate(R.layout.toast_custom2, (ViewGroup) findViewById(R.id.toast_layout_root));
            switch (pressType) {
                case 1:
                    toastLayout = toastInflater.inflate(R.layout.toast_custom4, (ViewGroup) findViewById(R.id.toast_layout_root));
                    break;
                case 2:
                    toastLayout = toastInflater.inflate(R.layout.toast_custom5, (ViewGroup) findViewById(R.id.toast_layout_root));
                    break;
                default:
                    toastLayout = toastInflater.inflate(R.layout.toast_custom2, (ViewGroup) findViewById(R.id.toast_layout_root));
            }
        }
        if (toast==null) {
            toast = new Toast(this);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastLayout);
        }
        try {
            if (! toast.getView().isShown())
                toast.show();
        }catch(Exception e){}

    }
    /**
     * Disposing releases the helper's billing connection. Nulling it makes the consume listener
     * and later button presses stop using it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception e) {}
        }
        mHelper = null;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Back goes to ClockSetup in a new task and finishes this page; the transition override runs
     * after finish so the slide applies to this exit.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(LayoutMgr.this, ClockSetup.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
    void setInt(String NameThing,int ValueThing){
        ContentValues values = new ContentValues();
        values.put(NameThing, ValueThing);
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values,  "0", null);
    }
    /**
     * Reads the first row of the whole prefs table and returns DefaultThing only when the table
     * has no rows.
     */
    int getPrefInt(String NameThing,int DefaultThing){
        int isInt=DefaultThing;
        Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);
        if (curseIt.moveToFirst()) {
            isInt = curseIt.getInt(curseIt.getColumnIndex(NameThing));
        }
        curseIt.close();
        return isInt;
    }
    /**
     * Showing a dialog can throw while the activity is finishing; the exception is swallowed and
     * nothing is shown.
     */
    void alert(String message)  {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(getResources().getString(R.string.word_OK), null);
        try {
            bld.create().show();
        }catch (Exception e){}
    }
    /**
     * Static so code holding only a Context can write a long without an instance of this activity.
     */
    static void setLong(Context context,String NameThing,long ValueThing){

        ContentValues values = new ContentValues();
        values.put(NameThing, ValueThing);
        context.getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values,  "0", null);
    }
    void setBoolean(String NameThing,boolean ValueThing){
        ContentValues values = new ContentValues();
        // Booleans are stored as 1 for true and 0 for false.
        values.put(NameThing, ValueThing ? 1 : 0);
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values,  "0", null);
    }
    /**
     * Same single-row read as getPrefInt, for a long column.
     */
    long getLong(String NameThing,long DefaultThing){
        long isLong=DefaultThing;
        Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null, null, null, null);
        if (curseIt.moveToFirst()) {
            isLong = curseIt.getLong(curseIt.getColumnIndex(NameThing));
        }
        curseIt.close();
        return isLong;
    }

    /**
     * Not calling super means no view state is saved; after recreation the spinners start again
     * from the field defaults.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
    Spinner monthlySpinner=null;
    Spinner onetimeSpinner=null;
    /**
     * Backed by the static label lists, so notifyDataSetChanged after list.set shows the new
     * prices.
     */
    ArrayAdapter<String>monthlySpinnerAdapter = null;
    ArrayAdapter<String> onetimeSpinnerAdapter = null;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Child 0 is the spinner's displayed item view; it is recolored on each selection.
        if (parent.getChildAt(0) != null)
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorT));
        switch(parent.getId()){
            case R.id.monthlySpinner:
                if (!setupSpinners) {
                    // Position 4 gives "4m". The button shows unsubscribe only when this equals
                    // the owned subscribedSku, and subscribedMonthly follows the button text.
                    monthlySku = String.valueOf(pos) + "m";
                    if (subscribedSku.equals(monthlySku)) {
                        if (monthlyPlayBTN != null) {
                            monthlyPlayBTN.setText("unsubscribe");
                            subscribedMonthly = true;
                        }
                    } else {
                        if (monthlyPlayBTN != null) {
                            monthlyPlayBTN.setText("subscribe");
                            subscribedMonthly = false;
                        }
                    }
                }
            break;
            case R.id.onetimeSpinner:
                if (!setupSpinners)
                    onetimeSku=String.valueOf(pos) + "o";
            break;
        }
    };

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {}

    @Override
    public void onClick(View v) {
    }


    /**
     * Opens the web wallet page in whatever app handles the URL.
     */
    void openSDFlink() {
        Intent q = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://wallet.google.com/"));
        startActivity(q);
    }

    //==========================================================GESTURE STUFF===============================================================
    LinearLayout pageLL=null;
    /**
     * Turns gestures on pageLL into page moves and a right swipe into closing the activity.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                else if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }

            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (pageLL.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pageLL.getLayoutParams();
                if (apiVersion > 10) {
                    if (distanceX < -5)
                        marginLayoutParams.leftMargin -= distanceX;
                } else if (distanceX < -5)
                    marginLayoutParams.leftMargin += distanceX;
                pageLL.requestLayout();
                return true;
            }
            return false;
        }

    }
    /**
     * Animates both margins from their current values to zero over 200 ms with deceleration. For
     * example, a left margin of 90 is 45 when the interpolated time is 0.5. clearAnimation first
     * stops any snap still running.
     */
    private void snapBack() {
        if (pageLL.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) pageLL.getLayoutParams();
            final int startValueX = marginLayoutParams2.leftMargin;
            final int startValueY = marginLayoutParams2.topMargin;
            pageLL.clearAnimation();

            Animation anim = new Animation()
            {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t)
                {
                    marginLayoutParams2.leftMargin = (int) (startValueX + (0 - startValueX) * interpolatedTime);
                    marginLayoutParams2.topMargin = (int) (startValueY + (0 - startValueY) * interpolatedTime);
                    pageLL.requestLayout();
                }
            };
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            pageLL.startAnimation(anim);
        }
    }
    //=====================================================================================================================================

    public class filterlist extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            if (csetupSpinner!=null)
                csetupSpinner.setVisibility(View.VISIBLE);
            loadingList=true;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Counts sleeps of 500 ms. The flag is forced false once waittime passes 10, and one
            // more sleep follows, so the wait lasts at most 12 sleeps, about 6 seconds.
            int waittime=0;
            while (loadingList) {
                if (waittime > 10)
                    loadingList=false;
                waittime++;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait at once.
                    loadingList=false;
                }
            }
            // The result is not read by onPostExecute, which only hides the spinner.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (csetupSpinner!=null)
                csetupSpinner.setVisibility(View.GONE);
        }
    }
}

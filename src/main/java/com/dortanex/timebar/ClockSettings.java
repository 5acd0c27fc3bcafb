package com.dortanex.timebar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.acra.ACRA;

/**
 * Implements OnItemSelectedListener so the activity itself receives the language spinner's choices
 * in onItemSelected; setupViews registers it with setOnItemSelectedListener(this).
 */
public class ClockSettings extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    LinearLayout acraoptBTN = null;
    /**
     * Static, so the submenu and its items are shared across instances; onCreateOptionsMenu fills
     * mItem[0] to mItem[4], and the shown code assigns nothing to the remaining slots of the nine.
     */
    static SubMenu submenu = null;
    static MenuItem[] mItem = new MenuItem[9];
    LinearLayout accessbBTN = null;
    ImageView acraoptIV = null;
    ImageView accessbIV = null;

    /**
     * Row i of settingBTNarr, image i of settingIVarr and settings[i] belong together, so the two
     * arrays must keep the same length and order; index 10 is stored in the "intparam8" column
     * rather than "settings10".
     */
    final int[] settingBTNarr = {
            R.id.settingsBTN0, R.id.settingsBTN1, R.id.settingsBTN2, R.id.settingsBTN3,
            R.id.settingsBTN4, R.id.settingsBTN5, R.id.settingsBTN6, R.id.settingsBTN7,
            R.id.settingsBTN8, R.id.settingsBTN9, R.id.settingsBTN10};
    final int[] settingIVarr = {
            R.id.settingsIV0, R.id.settingsIV1, R.id.settingsIV2, R.id.settingsIV3,
            R.id.settingsIV4, R.id.settingsIV5, R.id.settingsIV6, R.id.settingsIV7,
            R.id.settingsIV8, R.id.settingsIV9, R.id.settingsIV10};
    /**
     * Rows hidden as a group by setupSettings while settings[1] is true, and shown again when it
     * is false.
     */
    final int[] settingLLarr = {
            R.id.settingLL2, R.id.settingLL3, R.id.settingLL4, R.id.settingLL5};

    /**
     * Sized from settingIVarr, so it has 11 entries. It is only a cache: setupSettings overwrites
     * it from the provider on every call, so a value changed here without setBoolean is lost at
     * the next redraw.
     */
    boolean[] settings = new boolean[settingIVarr.length];
    EditText customRefreshET = null;
    /**
     * Text of the refresh field as last loaded or saved. hideKeyboard compares the current text
     * with it and writes userupdateInterval only when they differ, so repeated focus changes do
     * not rewrite and rebroadcast the same value.
     */
    String customRefreshETpre = "";
    LinearLayout settingsmainLL = null;
    /**
     * Set by backupBtn just before the write, then passed to savePreferencesToFile and appended to
     * the result message.
     */
    File path = null;
    Spinner localeselSP = null;
    ArrayAdapter<String> langspinnerAdapter = null;
    /**
     * setupViews appends one name per locale on each run, so setupLang clears the list first;
     * without that, one language change would leave 22 entries in the spinner.
     */
    ArrayList<String> langNames = new ArrayList<String>();

    /**
     * Must match both the autoLang0 to autoLang10 string names read in setupViews and the cases 0
     * to 10 in setupLang, because the spinner position stored as langSelection picks the locale by
     * that index.
     */
    final int numberOfLocales = 11;
    /**
     * True while the page is being built, so the onItemSelected call caused by setSelection
     * neither stores langSelection nor starts another setupLang. A runnable posted by onResume or
     * setupLang sets it back to false 1000 ms later.
     */
    boolean setupSpinner = false;
    Button settings0BTN = null;
    Button backupDBBTN = null;
    Button restoreDBBTN = null;

    /**
     * Read once when the class loads; savePreferencesToFile compares it with 23 to decide whether
     * to check the storage permission at run time.
     */
    static int apiVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Created on first use by showToast and reused afterwards, so later calls show the same view
     * instead of inflating a new one.
     */
    Toast toast = null;
    LayoutInflater toastInflater = null;
    View toastLayout = null;

    /**
     * In this class these hold only the "enableACRA" flag; every other setting goes through the
     * content provider.
     */
    SharedPreferences prefs = null;
    SharedPreferences.Editor editor = null;

    boolean enableACRA = true;

    /**
     * Fixed flags sent as intent extras: utwig goes to LayoutMgr and ClockHelp, rocamadour to
     * ClockHelp only.
     */
    final boolean rocamadour = true;
    final boolean utwig = true;
    final String clockNumber = "clock0";

    /**
     * Progress bar looked up in setupViews; filterlist shows it before a page change and hides it
     * when its background loop ends.
     */
    ProgressBar csetupSpinner = null;


    /**
     * A new configuration can carry a different locale, so setupLang reapplies the chosen or
     * system language and rebuilds every view with strings from the updated resources.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupLang();
	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
		switch (item.getItemId()) {
		// The up arrow enabled in onCreateOptionsMenu lands here. It reopens ClockSetup with
		// NEW_TASK and finishes this activity, the same steps as onBackPressed, with a
		// left-to-right slide.
		case android.R.id.home:
            Intent ClockSetup1 = new Intent(ClockSettings.this, ClockSetup.class);
            ClockSetup1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ClockSetup1);
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            break;
		default:
			break;
		}
		// Every id is reported as handled, including ids that match no case.
		return true;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The runnable is posted on the content view with a 1000 ms delay, after the layout and
        // the spinner's first selection callback have run. The same run refreshes the
        // accessibility icon, because the user may be returning from the system settings screen
        // opened by accessbBTN.
        getWindow().getDecorView().findViewById(android.R.id.content).postDelayed(new Runnable() {
        	public void run() {                 
  	          setupSpinner = false;			// sneaky delay to prevent first spin

			if(accessbIV != null){
				if(isAccessibilityEnabled()){
					accessbIV.setImageResource(R.drawable.btn_true);
				}else{
					accessbIV.setImageResource(R.drawable.btn_false);
				}
			}
        	}
        	}, 1000);
    }


    @Override
    public void onBackPressed(){

        // There is no super call, so the default Back behaviour is replaced by the up arrow's
        // navigation: ClockSetup starts with NEW_TASK, this activity finishes, and a left-to-right
        // slide plays.
        Intent ClockSetup1 = new Intent(ClockSettings.this,ClockSetup.class);
        ClockSetup1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(ClockSetup1);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);

    }


    /**
     * Returns true only when the system-wide accessibility switch reads 1 and the colon-separated
     * list of enabled services has an entry containing "timebar.NotifListener". For example, the
     * list "a/.One:b/.timebar.NotifListener" splits into two entries and the second one matches. A
     * missing switch setting leaves the value at 0, and a failed or null list read gives false.
     */
    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        // One splitter serves the whole list; setString points it at the new text before the loop
        // iterates.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = null;
            try {
                settingValue = Settings.Secure.getString(
                        getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            } catch (Exception e) {
            }
            if (settingValue != null) {
                if(settingValue != null){
                    TextUtils.SimpleStringSplitter splitter = mStringColonSplitter;
                    splitter.setString(settingValue);
                    while (splitter.hasNext()) {
                        String accessabilityService = splitter.next();
                        // Uses contains rather than equals, so any entry whose text includes this
                        // name counts, whatever package prefix comes before it.
                        if (accessabilityService.contains("timebar.NotifListener")){
                        return true;
                        }
                    }
                }



            }
        }

        return false;
    }


    String getMarketURI(String marketURL){

        String uri = Uri.EMPTY.toString();
        if(marketURL == null){
            marketURL = "details?id=com.dortanex.timebar";
            uri = "market://" + marketURL;
        }else{
	        //detecting if there is a market out there that will take market://
            PackageManager manager = getPackageManager();
                Uri nuri = Uri.parse("market://" + marketURL);
                Intent test = new Intent("android.intent.action.VIEW");
                test.setData(nuri);
                if (test.resolveActivity(manager) != null) {
                   uri = "market://" + marketURL;
                }else{
                   uri = "https://play.google.com/store/apps/" + marketURL;
                }
        }
        return uri;
    }


    /**
     * Sets the action bar title and up arrow, then builds one submenu shown as an action item with
     * five entries. The entries' click handlers share a preamble: start the progress task and zero
     * the eight SetupBG columns. Each then opens the page chosen by its index.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getSupportActionBar().setTitle(R.string.page00title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


		   submenu = menu.addSubMenu(R.string.menutitle);
		   // Titles come from the string resources page5title to page9title, looked up by name at
		   // run time, so submenu index 0 holds page5title and index 4 holds page9title.
		   for(int i = 5; i < 10; i++){
		   submenu.add(getResources().getString(getResources().getIdentifier("page" + String.valueOf(i) + "title", "string", "com.dortanex.timebar")));
		   }
		   
		   // getItem() on a SubMenu returns the menu item that opens it, which is the item shown
		   // in the action bar.
		   MenuItem subMenu1Item = submenu.getItem();
		   subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|
		     MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		   
		   for(int i = 0; i < 5; i++){
		      // A final copy of the loop counter lets each anonymous listener keep its own index.
		      final int menuIndex = i;
		      
		      mItem[i] = submenu.getItem(i);
		      mItem[i].setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|
		        MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		      // Only the icons differ per index; case 0 also sets its title again from page5title,
		      // the same text it was added with.
		      switch(i){
		       case 0:
		    	   mItem[i].setIcon(R.drawable.img_help);
		           mItem[i].setTitle(R.string.page5title);
                   break;
		       case 1:
		    	   mItem[i].setIcon(R.drawable.img_cart);
		    	   break;
		       case 2:
			       mItem[i].setIcon(R.drawable.img_rate);
		    	   break;
		       case 3:
		    	   mItem[i].setIcon(R.drawable.img_share );
                   break;
		       case 4:
			       mItem[i].setIcon(R.drawable.img_version);
		    	   break;
		      }
		      
		      mItem[i].setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		         public boolean onMenuItemClick(MenuItem item) {

                     // The menu entries share the layout button's progress task. Only the index 4
                     // branch clears loadingList, so for indices 0 to 3 the bar stays until the
                     // task's own poll limit ends it, about six seconds later.
                     filterlistTask = new filterlist();   // show the spinner while the next page loads
                     filterlistTask.execute(new Void[0]);


                     // Concatenation builds the column names "clock0SetupBG" to "clock3SetupBG"
                     // and "clockLock0SetupBG" to "clockLock3SetupBG". Each call is a separate
                     // provider update, and all run before any page opens.
                     setInt("clock" + "0" + "SetupBG", 0);
		       		setInt("clock" + "1" + "SetupBG", 0);
		       		setInt("clock" + "2" + "SetupBG", 0);
		       		setInt("clock" + "3" + "SetupBG", 0);
		       		setInt("clock" + "Lock" + "0" + "SetupBG", 0);
			   		setInt("clock" + "Lock" + "1" + "SetupBG", 0);
			   		setInt("clock" + "Lock" + "2" + "SetupBG", 0);
			   		setInt("clock" + "Lock" + "3" + "SetupBG", 0);


		            // Tested on its own rather than as part of the else-if chain that follows;
		            // with index 4, none of that chain's tests match, so only VersionInfo opens.
		            if(menuIndex == 4){
		            Intent VersionInfo1 = new Intent(ClockSettings.this, VersionInfo.class);
                    VersionInfo1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		            startActivity(VersionInfo1);
		        	overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		            // onPreExecute already set loadingList to true on the UI thread when execute
		            // ran above. Clearing it here makes the background loop exit after its current
		            // 500 ms sleep, and the bar is hidden then.
		            loadingList = false;
		         }

		            // Shares a plain-text subject and body through the system chooser; any
		            // exception is swallowed, leaving the page as it was.
		            if(menuIndex == 3){
		            	try{
			             Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			             sharingIntent.setType("text/plain");
			             sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareSubjecttxt));
			             sharingIntent.putExtra( android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.shareBodytxt));
			             startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.shareViatxt)));
			             overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		            	}catch(Exception e){}
		         }else if(menuIndex == 2){
		        	 try{
		        	 Intent toMarket = new Intent(Intent.ACTION_VIEW);
				       	toMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				     	toMarket.setData(Uri.parse(getMarketURI("details?id=com.dortanex.timebar")));
				        startActivity(toMarket);	       
				        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				      }catch(Exception e){}
		         }else if(menuIndex == 1){

		            // Opens LayoutMgr with action "clock0" and the utwig extra, the same intent
		            // the layout button builds in setupViews; exceptions are swallowed.
		            try{
		            Intent LayoutMgr1 = new Intent(ClockSettings.this, LayoutMgr.class);
                     LayoutMgr1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            LayoutMgr1.setAction("clock" + 0);
			        LayoutMgr1.putExtra("utwig", utwig);

		            startActivity(LayoutMgr1);
		        	overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		            }catch(Exception e){}

		        }else if(menuIndex == 0){

			            // Opens ClockHelp with action "clock0" and both constant flags as extras.
			            try{
			            Intent ClockHelp1 = new Intent(ClockSettings.this, ClockHelp.class);
                         ClockHelp1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            ClockHelp1.setAction("clock" + 0);

                         ClockHelp1.putExtra("utwig", utwig);
					     ClockHelp1.putExtra("rocamadour", rocamadour);

			            startActivity(ClockHelp1);
			        	overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			            }catch(Exception e){}
			        }
		         
		         // Returning true consumes the click, so onOptionsItemSelected is not called for
		         // these entries.
		         return true;
		         }
		      });   
		   }
		   // Because the colour is set here, it is applied again each time the menu is rebuilt,
		   // including after invalidateOptionsMenu in setupLang.
		   getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorB)));
		   
		   return super.onCreateOptionsMenu(menu);
    }

    /**
     * All view setup is in setupViews, which setupLang also calls to rebuild the page after a
     * locale change.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();

    }

    /**
     * Inflates page_settings afresh on each call, which replaces the previous view tree, then
     * looks up and wires every control. It finishes with setupSettings(false, 0) to load and draw
     * the stored toggles. It always returns true, and setupLang uses that result to post the
     * delayed reset of setupSpinner.
     */
    boolean setupViews(){

		// Set before the spinner gets its adapter and selection below, so onItemSelected ignores
		// any selection callback those steps cause.
		setupSpinner = true;
        setContentView(R.layout.page_settings);

		 csetupSpinner = (ProgressBar) findViewById(R.id.csetupSpinner2);

         prefs = PreferenceManager.getDefaultSharedPreferences(this);


         // An absent key counts as enabled, matching the field's initial value of true.
         enableACRA = prefs.getBoolean("enableACRA", true);
         acraoptIV = (ImageView) findViewById(R.id.acraoptIV);
         acraoptBTN = (LinearLayout) findViewById(R.id.acraoptBTN);
         acraoptBTN.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // The new value is committed synchronously before the reporter is set up, so it
                 // is already stored if that setup throws.
                 enableACRA = !enableACRA;

                 editor = prefs.edit();
                 editor.putBoolean("enableACRA", enableACRA);
                 editor.commit();

                 if(enableACRA){
                     acraoptIV.setImageResource(R.drawable.btn_true);
                     // Acra.onCreate set ACRA up only if this was on at the app's start, and a bug
                     // report sent through it needs it now.
                     try {
                         // When reporting is turned on, the reporter is initialised for the
                         // application and its form address is taken from the "acraFormUri"
                         // preference, falling back to the address already in the current config.
                         // Any exception leaves the stored flag on and the reporter as it was.
                         ACRA.init(getApplication());
                         ACRA.getConfig().setFormUri(prefs.getString("acraFormUri", ACRA.getConfig().formUri()));
                     } catch (Exception e) {
                     }
                 }else{
                     // Turning reporting off only stores the flag and swaps the icon; nothing in
                     // this branch calls into ACRA.
                     acraoptIV.setImageResource(R.drawable.btn_false);
                 }
             }
         });

         // Draws the icon from the stored flag on every rebuild of the page.
         if(enableACRA){
             acraoptIV.setImageResource(R.drawable.btn_true);
         }else{
             acraoptIV.setImageResource(R.drawable.btn_false);
         }



        accessbIV = (ImageView) findViewById(R.id.accessbIV);
        accessbBTN = (LinearLayout) findViewById(R.id.accessbBTN);
        // Only opens the system accessibility settings, swallowing any exception; the icon is
        // brought up to date by onResume after the user comes back.
        accessbBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
                }catch(Exception e){}
            }
        });

        // Sets the icon at build time; onResume repeats the check one second after each resume.
        if(isAccessibilityEnabled()){
            accessbIV.setImageResource(R.drawable.btn_true);
        }else{
            accessbIV.setImageResource(R.drawable.btn_false);
        }



        // Resolves "autoLang0" to "autoLang10" by name, so list position i lines up with case i in
        // setupLang. For example, position 3 is stored as langSelection 3 and later selects "fr".
        for (int i=0;i<numberOfLocales;i++){
            langNames.add(getResources().getString(getResources().getIdentifier("autoLang" + String.valueOf(i), "string", "com.dortanex.timebar")));
        }

        localeselSP = (Spinner) findViewById(R.id.localeselSP);
        langspinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,langNames);
        langspinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The listener is attached before setSelection, which is why setupSpinner has to be true
        // at this point.
        localeselSP.setAdapter(langspinnerAdapter);
        localeselSP.setOnItemSelectedListener(this);
        // Restores the stored choice; the default position 0 applies only when the provider
        // returns no row.
        localeselSP.setSelection(getPrefInt("langSelection", 0));
		// The spinner is shown only while row 8 is on; setupSettings switches its visibility when
		// row 8 is clicked.
		if(getBoolean("settings8", false)){
            localeselSP.setVisibility(View.VISIBLE);
    		}else{
            localeselSP.setVisibility(View.GONE);
    		}


        // Each row click flips its own setting and then runs hideKeyboard, which also saves a
        // changed refresh interval before the text field loses focus.
        for (int i = 0; i < settingBTNarr.length; i++) {
            final int position = i;      //workaround for parametrizing inner class
            final LinearLayout settingBTN = (LinearLayout) findViewById(settingBTNarr[i]);
            settingBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setupSettings(true,position);
                    hideKeyboard();
                }
            });
        }

        // A tap on the page background closes the keyboard on ACTION_UP and consumes only that
        // event.
        settingsmainLL = (LinearLayout) findViewById(R.id.settingsmainLL);
        settingsmainLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });


        // Starts the progress task, opens LayoutMgr for "clock0" and clears loadingList straight
        // away, so the task's loop stops after its current 500 ms sleep.
        settings0BTN = (Button) findViewById(R.id.settings0BTN);
        settings0BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterlistTask = new filterlist();   // show the spinner while the next page loads
                filterlistTask.execute(new Void[0]);

                Intent LayoutMgr = new Intent(ClockSettings.this, LayoutMgr.class);
                LayoutMgr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LayoutMgr.setAction("clock" + 0);
                LayoutMgr.putExtra("utwig", utwig);

                startActivity(LayoutMgr);
                loadingList = false;
            }
        });


        backupDBBTN = (Button) findViewById(R.id.backupDBBTN);
        backupDBBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backupBtn handles the folder, the storage state and the messages;
                // savePreferencesToFile does the write.
                backupBtn();
            }
        });


        restoreDBBTN = (Button) findViewById(R.id.restoreDBBTN);
        restoreDBBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API 23 and above, the storage permission is checked at run time. When it is
                // missing, a request with code 1 is sent and FilePicker is started in the same
                // click, as in the granted branch. In every branch FilePicker receives "clock0" as
                // clockNumber and 2 as loadBackground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Check Permissions Now
                    if (ContextCompat.checkSelfPermission(ClockSettings.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        Intent filepicker = new Intent(ClockSettings.this, FilePicker.class);
                        filepicker.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        filepicker.putExtra("clockNumber", "clock" + 0);
                        filepicker.putExtra("loadBackground", 2);

                        startActivity(filepicker);
                    } else {
                        if (ContextCompat.checkSelfPermission(ClockSettings.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ClockSettings.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        }

                        Intent filepicker = new Intent(ClockSettings.this, FilePicker.class);
                        filepicker.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        filepicker.putExtra("clockNumber", "clock" + 0);
                        filepicker.putExtra("loadBackground", 2);

                        startActivity(filepicker);


                    }


                } else {  // < 23

                    // Below API 23 the permission is granted at install time, so FilePicker opens
                    // directly with the same extras.
                    Intent filepicker = new Intent(ClockSettings.this, FilePicker.class);
                    filepicker.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    filepicker.putExtra("clockNumber", "clock" + 0);
                    filepicker.putExtra("loadBackground", 2);

                    startActivity(filepicker);


                }





            }
        });




        // The label starts as wordPurchased and switches to word_purchase only when the stored
        // "weatherorderBy1" is positive. The negative default, the current time negated, applies
        // only when the provider returns no row, and it keeps the first label. A stored 0 keeps
        // wordPurchased, while a stored 5 gives word_purchase.
        settings0BTN.setText(getResources().getString(R.string.wordPurchased));
			if(getLong("weatherorderBy1",-System.currentTimeMillis()) > 0){
                settings0BTN.setText(getResources().getString(R.string.word_purchase));
			}

        // The field is disabled while its text and listener are set and enabled again at the end
        // of this block. It shows the stored userupdateInterval (default 60) only when row 7 is
        // on; otherwise it stays empty.
        customRefreshET = (EditText) findViewById(R.id.customRefreshET);
        customRefreshET.setEnabled(false);
			if(getBoolean("settings7", false)){
				customRefreshET.setText(String.valueOf(getPrefInt("userupdateInterval", 60)));
			}else{
				customRefreshET.setText("");
			}
        // The snapshot is taken after the text is set, so hideKeyboard saves only when the user
        // actually changes the text.
        customRefreshETpre = customRefreshET.getText().toString();
        customRefreshET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
                // The Done key hides the keyboard and goes through hideKeyboard, which saves the
                // value; other editor actions return false and get the default handling.
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(customRefreshET != null)imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        customRefreshET.setEnabled(true);



        // With flip false, setupSettings only loads, draws and wires; the clicked argument 0 is
        // not read in that mode.
        setupSettings(false,0);


        return true;
    }

    /**
     * Queries the whole table with no selection and reads the first row only; the default is
     * returned only when there is no row at all. The cursor is closed before returning.
     */
    long getLong(String key, long defaultValue){ // quick way to get Long from db
		long prefsLong = defaultValue;
		Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/" + "prefsTable"), null, null, null, null);
		if (curseIt.moveToFirst()) {
			prefsLong = curseIt.getLong(curseIt.getColumnIndex(key));
		}
		curseIt.close();
		return prefsLong;
	}

    /**
     * Values below 1 give the word_never string. Otherwise the epoch in milliseconds is formatted
     * with Locale.US, so the digits do not depend on the chosen language. kk counts hours 1 to 24,
     * so five minutes and nine seconds past midnight prints the time part as "24.05.09". The time
     * separator is a dot, not a colon, and backupBtn puts this text into the file name.
     */
    String getHumanFormat(long epoch){
		String date = getResources().getString(R.string.word_never);
		if(epoch >= 1L){
			try{
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk.mm.ss", Locale.US);
                date = sdf.format(epoch);
			}catch(Exception e){}
		}
        return date;
	}

    /**
     * Creates the timebar folder in external storage with mkdir, which makes only the last level,
     * and names the file from the current time plus ".bkp". Two backups within the same second
     * share a name, and the later one replaces the earlier file. The write happens only when the
     * folder is there and the storage state is MEDIA_MOUNTED.
     */
    void backupBtn(){
        // Everything up to building the path is inside this try; any exception ends the backup
        // with no dialog and leaves path as it was.
        try{
            File folder = new File(Environment.getExternalStorageDirectory() + "/timebar");
            boolean success = true;

            if (!folder.exists()) {
                success = folder.mkdir();
            }

            if (success) {
                path = new File(Environment.getExternalStorageDirectory() + "/timebar/" + getHumanFormat(System.currentTimeMillis()) + ".bkp");
            } else {
                alert(getResources().getString(R.string.sdcardmissing));
                return;
            }

        }catch(Exception e){return;}


       // The mounted check comes after the folder step, so a failed mkdir and an unmounted card
       // both end in the sdcardmissing message.
       String state = Environment.getExternalStorageState();
	   if (!state.equals(Environment.MEDIA_MOUNTED))  {
		   alert(getResources().getString(R.string.sdcardmissing));
	   }else{
		   // The success and failure messages both append a space and the full path, so the user
		   // sees which file was meant even when the write failed.
		   if(savePreferencesToFile(path)){
			   alert(getResources().getString(R.string.phrasebackupsv) + " " + path);
		   }else{
			   alert(getResources().getString(R.string.phrasebackuperr) + " " + path);
           }
	   }

	}

    /**
     * Shows a message with the launcher icon and one OK button that dismisses it; create and show
     * are wrapped, so any failure just means no dialog appears.
     */
    void alert(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher).setMessage(str)
            .setPositiveButton(getResources().getString(R.string.word_OK), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                          if(dialog != null){
                           dialog.dismiss();
                          }
                      }
           });
      try{
    	  AlertDialog alert = builder.create();
          alert.show();
      }catch(Exception e){}
    }

    /**
     * Closes the keyboard and moves focus to the main layout, then saves the refresh interval if
     * the field's text differs from customRefreshETpre. The value is parsed and clamped to the
     * range 1 to 3600, stored as userupdateInterval and announced with the initprefs broadcast.
     */
    void hideKeyboard(){

		   // The null checks cover the stretch of setupLang after the view fields have been
		   // cleared and before setupViews assigns them again.
		   if(settingsmainLL != null){
		   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		   imm.hideSoftInputFromWindow(settingsmainLL.getWindowToken(), 0);
		   if(settingsmainLL != null)settingsmainLL.requestFocusFromTouch();

		   if(customRefreshET != null)
		   		{
					if(!customRefreshETpre.equals(customRefreshET.getText().toString()))
					 {
					     int userupdateInterval = 0;

                         try{
                        	 userupdateInterval = Integer.parseInt(customRefreshET.getText().toString());
                         }catch(Exception e){
                             userupdateInterval = 60 * 60;
                         }
                         // For example, "0" becomes 1 and the field is rewritten to "1", and
                         // "5000" becomes 3600 with the field rewritten to "3600". Text that does
                         // not parse, including an empty field, becomes 3600 while the field keeps
                         // the unparsed text.
                         if(userupdateInterval < 1){
                             customRefreshET.setText("1");   //min 1
                             userupdateInterval = 1;
                         }
                         if(userupdateInterval > 60 * 60){
                             customRefreshET.setText("3600");   //max 1h
                             userupdateInterval = 60 * 60;
                         }

                         setInt("userupdateInterval", userupdateInterval);

					     // The snapshot holds the clamped value, so once "0" has been turned into
					     // "1" the field and the snapshot agree and the next call does not save
					     // again.
					     customRefreshETpre = String.valueOf(userupdateInterval);

						 // send intent to start service with right preferences
                         Intent intent = new Intent("com.dortanex.timebar.initprefs");   //to force refresh with new prefs
                         sendBroadcast(intent);
					}

		   }
		   }
	}

    /**
     * Has two modes. With flip true, it toggles settings[clicked], stores it, applies the links
     * between rows and broadcasts initprefs. In both modes, it then reloads all 11 values from the
     * provider, sets row visibility and icons, wires the two system-settings rows and applies the
     * API-level rules. Rows 2 and 8 get extra actions only on a click.
     */
    void setupSettings(boolean flip, int clicked){
		int disableBT = 0;

        if(flip){
            settings[clicked] = !settings[clicked];

            if(clicked == 10){
            	setBoolean("intparam8", settings[clicked]);
            }else{
            	setBoolean("settings" + String.valueOf(clicked), settings[clicked]);
            }

            // Rows 6 and 9 are kept opposite: turning 6 on forces 9 off, turning 6 off forces 9
            // on, and clicks on 9 work the same way in reverse. Whenever row 6 ends up on,
            // uiShowingLock is reset to 0. For example, clicking 6 while it is off stores
            // settings6 = 1, settings9 = 0 and uiShowingLock = 0.
            if(clicked == 6){ // are we hide?
	        	if(settings[6]){
	        		settings[9] = false; // unset the show
	        		setInt("uiShowingLock", 0);    // unlock if needed
                }else{
                    settings[9] = true; // set the show
                }
	        	setBoolean("settings9", settings[9]);
	        }

            if(clicked == 9){ // are we show?
	        	if(settings[9]){
	        		settings[6] = false; // unset the hide
	        	}else{
                    settings[6] = true; // set the hide
                    setInt("uiShowingLock", 0);    // unlock if needed
                }
	        	setBoolean("settings6", settings[6]);
	        }





			// Row 1 excludes rows 3, 4 and 5, and the last click wins; both tests act only for i
			// from 3 to 5. Clicking 1 on while 4 is on clears 4 in the first test, so the second
			// test finds nothing set. Clicking 4 on while 1 is on leaves the first test idle, and
			// the second test clears row 1 and stores settings1 = 0.
			for(int i = 0; i < settings.length; i++){
				if(clicked == 1 && settings[1] == true && i > 2 && i < 6 ){	// setting 1 switched on, clear settings 3 to 5
					if(settings[i]){
						settings[i] = false;
						if(i == 10){
			            	setBoolean("intparam8", false);
			            }else{
			            	setBoolean("settings" + String.valueOf(i), false);
			            }
                    }
				}

				if(i > 2 && i < 6 && settings[i]){ // any of settings 3 to 5 set, clear setting 1
					settings[1] = false;
		            if(i == 10){
		            	setBoolean("intparam8", false);
		            }else{
		            	setBoolean("settings" + String.valueOf(1), false);
		            }
                }
			}
			// send intent to start service with right preferences
		    Intent intent = new Intent("com.dortanex.timebar.initprefs");   //to force refresh with new prefs
		    sendBroadcast(intent);
        }

		// Reloading after the writes makes the array match the stored row, including the links
		// applied above and any value stored by other code.
		for(int i = 0; i < settings.length; i++){
			if(i == 10){
				settings[i] = getBoolean("intparam8", false);    // special case for intparam
			}else{
				settings[i] = getBoolean("settings" + String.valueOf(i), false);
			}
		}

		// 1 = hide the rows in settingLLarr, 2 = show them
		if(settings[1]){
			disableBT = 1;
		}else if(!settings[1]){
			disableBT = 2;
        }

		// settings[1] is either true or false, so disableBT always ends as 1 or 2 and exactly one
		// of the two loops runs.
		if(disableBT == 1){
			for(int i = 0; i < settingLLarr.length; i++){
			  ((LinearLayout) findViewById(settingLLarr[i])).setVisibility(View.GONE);
		    }
		}else if (disableBT == 2){
			for(int i = 0; i < settingLLarr.length; i++){
			  ((LinearLayout) findViewById(settingLLarr[i])).setVisibility(View.VISIBLE);
			} 
		}


        // Icons follow the array, except that index 10 is drawn inverted: a stored intparam8 of 1
        // shows btn_false and 0 shows btn_true.
        for (int i = 0; i < settingIVarr.length; i++) {
           ImageView settingIV = (ImageView) findViewById(settingIVarr[i]);
            if (i == 10) {

            	if(!settings[i]){  // inverted display for intparam8
            		settingIV.setImageResource(R.drawable.btn_true);
		   		}else{
		   			settingIV.setImageResource(R.drawable.btn_false);
                }


            }else{

            if(settings[i]){
                settingIV.setImageResource(R.drawable.btn_true);
		   		}else{
		   			settingIV.setImageResource(R.drawable.btn_false);
                }
            }
        }




        // The listeners on these two rows are set again on every call. Each click stores its flag
        // column as 1 before opening the system app-details screen: for this app's package here,
        // and for the "android" package in the next row.
        LinearLayout settingsHideNotifLL = (LinearLayout) findViewById(R.id.settingsHideNotifLL);
        settingsHideNotifLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBoolean("intparam5", true);

                final String packageName = "com.dortanex.timebar";
                Intent intent = null;
                try {
                    intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + packageName));
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                }
                startActivity(intent);
            }
        });

        LinearLayout settingsOREOLL = (LinearLayout) findViewById(R.id.settingsOREOLL);
        settingsOREOLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBoolean("intparam9", true);

                final String packageName = "android";
                Intent intent = null;
                try {
                    intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + packageName));
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                }
                startActivity(intent);
            }
        });
        // API levels above 25 hide settingLLlock and settingLL6 and show the settingsOREOLL row;
        // above 26 that row also gets the settingsOR27bottom text. Lower levels hide that row and
        // leave the other two as the layout set them.
        if (Build.VERSION.SDK_INT > 25) {
            ((LinearLayout) findViewById(R.id.settingLLlock)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.settingLL6)).setVisibility(View.GONE);
            settingsOREOLL.setVisibility(View.VISIBLE);

            if ( Build.VERSION.SDK_INT > 26) {
                ((TextView) findViewById(R.id.settingsOREOtv)).setText(R.string.settingsOR27bottom);
            }
        } else {
            settingsOREOLL.setVisibility(View.GONE);
        }




        ((LinearLayout) findViewById(R.id.customRefreshLL)).setVisibility(View.GONE);
		// Just above, the refresh-interval row is hidden on every call, whatever row 7 holds. Only
		// a click on row 2 changes the launcher shortcut, passing the new state: true installs it
		// and false removes it.
		if(flip && clicked == 2)addRemoveShortcut(settings[2]);
		// setupSpinner is raised before setupLang, so the spinner selection made during the
		// rebuild is not taken as a user choice. Both branches call setupLang: with row 8 on it
		// applies langSelection, and with row 8 off it applies the system language.
		if (flip && clicked == 8) {

				setupSpinner = true;

                if (settings[8]) {
                    localeselSP.setVisibility(View.VISIBLE);
                    setupLang();
                } else {
                    localeselSP.setVisibility(View.GONE);
                    setupLang();
                }




		}
    }

    /**
     * Same logic as the one-argument version, except that the package manager comes from the given
     * context.
     */
    String getMarketURI(String marketURL, Context activity){

	     String uri = Uri.EMPTY.toString();
	      if(marketURL == null){
	    	  marketURL = "details?id=com.dortanex.timebar";
	    	  uri = "market://" + marketURL;
	      }else{
				PackageManager manager = activity.getPackageManager();
			    Uri nuri = Uri.parse("market://" + marketURL);
			    Intent test = new Intent("android.intent.action.VIEW");
			    test.setData(nuri);
			    if (test.resolveActivity(manager) != null) {
			    	uri = "market://" + marketURL;
			   }else{
			       uri = "https://play.google.com/store/apps/" + marketURL;
			   }
	      }
	      return uri;
	}

   /**
    * Sends the launcher's legacy install or uninstall broadcast for a shortcut named by
    * toggle_shortcut_string, which starts the Shortcut activity with NEW_TASK and CLEAR_TOP. The
    * "duplicate" extra set to false asks for no second copy on install, and the uninstall intent
    * carries the same name and target intent. Whether anything changes depends on the launcher
    * handling these actions; exceptions are swallowed.
    */
   void addRemoveShortcut(boolean onOff){
	   try{
		   Intent intent = new Intent(Intent.ACTION_MAIN);
		   intent.setClassName("com.dortanex.timebar", "com.dortanex.timebar.Shortcut");
		   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   intent.putExtra("someParameter", "HelloWorld");
		   Intent shortcutintent = new Intent();
		   shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		   String shortcutname = getResources().getString(R.string.toggle_shortcut_string);
		   shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutname);
		   shortcutintent.putExtra("duplicate", false);
		   if(onOff){
			   Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
			   shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconResource);	   
			   shortcutintent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		   }else{
			   shortcutintent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		   }
		   sendBroadcast(shortcutintent);
		   }catch (Exception e){}
	   }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

    @Override
    public void onPause(){
        super.onPause();

    }

    /**
     * Reads the first row only: a stored 1 means true and any other number means false. The
     * default is used only when the provider returns no row.
     */
    boolean getBoolean(String key, boolean defaultValue) {
        boolean val = defaultValue;
        Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/" + "prefsTable"), null, null, null, null);
        if (curseIt.moveToFirst()) {
            if (curseIt.getInt(curseIt.getColumnIndex(key)) == 1) {
                val = true;
            }else{
                val = false;
            }
        }
        curseIt.close();
        return val;
    }

    /**
     * Stores true as 1 and false as 0, matching getBoolean. Like the other setters, it updates the
     * whole table URI with selection "0" and no arguments, and the provider decides how that
     * selection is applied.
     */
    void setBoolean(String key, boolean val){
        ContentValues values = new ContentValues();
        if(val){
            values.put(key, 1);
        }else{
            values.put(key, 0);
        }

		getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/" + "prefsTable"), values, "0", null);
	}


    /**
     * Same query as getBoolean; returns the column's int from the first row, or the default when
     * there is no row.
     */
    int getPrefInt(String key, int defaultValue){ // quick way to get int from db
        int prefsInt = defaultValue;
        Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/" + "prefsTable"), null, null, null, null);
        if (curseIt.moveToFirst()) {
            prefsInt = curseIt.getInt(curseIt.getColumnIndex(key));
        }
        curseIt.close();
        return prefsInt;
    }

    /**
     * Writes one int column using the same URI and selection as setBoolean.
     */
    void setInt(String column, int storeValue){
        ContentValues values = new ContentValues();
        values.put(column, storeValue);
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/" + "prefsTable"), values, "0", null);
    }

    /**
     * Returns the first row's text for the column, which is null when the stored value is NULL;
     * the default applies only when there is no row.
     */
    String getPrefString(String key, String defaultValue){ // quick way to get string from db
        String val = defaultValue;
        Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/" + "prefsTable"), null, null, null, null);
        if (curseIt.moveToFirst()) {
            val = curseIt.getString(curseIt.getColumnIndex(key));
        }
        curseIt.close();
        return val;
    }

    /**
     * Writes one text column through the same update path as the other setters.
     */
    void setString(String key, String val){
        ContentValues values = new ContentValues();
        values.put(key, val);
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/" + "prefsTable"), values, "0", null);
    }


    /**
     * Clears langNames and the view fields, picks a locale, and applies it both as the default and
     * to the base context's resources. It then asks for the options menu to be rebuilt, runs
     * setupViews again and finally broadcasts initprefs.
     */
    void setupLang() {

       langNames.clear();
       // Until setupViews below assigns them again, these fields are null; hideKeyboard checks the
       // two it uses.
       localeselSP = null;
       langspinnerAdapter = null;
       settingsmainLL = null;
       settings0BTN = null;
       backupDBBTN = null;
       restoreDBBTN = null;
       customRefreshET = null;

		Locale locale = null;
        // With row 8 off, the system language is used, falling back to "en" if reading it throws.
        // With row 8 on, langSelection 0 to 10 picks a fixed language; for example, 6 gives "nl".
        // Any other stored number leaves locale null, so no locale is applied, but the page is
        // still rebuilt.
        int langPref = getPrefInt("langSelection", 0);
        if(!getBoolean("settings8", false)){
			try{
					locale = new Locale(Resources.getSystem().getConfiguration().locale.getLanguage());
			}catch (Exception e){locale = new Locale("en");}
        }else{
            switch (langPref){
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
				default:
					break;
            }
        }

		if(locale != null){
		    // Both the default locale and the resources configuration are set, so string lookups
		    // during the rebuild below use the new language.
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
		}
                // Rebuilding the menu refreshes its titles, which are read from resources, in the
                // new language.
                ActivityCompat.invalidateOptionsMenu(this);
		    // setupViews raised setupSpinner; the posted runnable lowers it one second later,
		    // after the rebuilt spinner's selection has been handled.
		    if(setupViews()){	   		   
			   getWindow().getDecorView().findViewById(android.R.id.content).postDelayed(new Runnable() {
		            public void run() {                 
		    	          setupSpinner = false;			// sneaky delay to prevent first spin
		            }
		    	   }, 1000);

			}
		    Intent intent = new Intent("com.dortanex.timebar.initprefs");   //to force refresh with new prefs
		    sendBroadcast(intent);
    }

    /**
     * Recolours the selected item's text with colorT on every call, even during a rebuild. A
     * selection made while setupSpinner is false is stored as langSelection, and if row 8 is on,
     * the page is rebuilt in the new language. For example, picking position 2 stores 2 and
     * setupLang applies "es"; the selection callback caused by that rebuild is ignored because
     * setupViews raised setupSpinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

	    	if(arg0.getChildAt(0) != null){
	    		((TextView) arg0.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorT));
	    	}

	        if(!setupSpinner){
			    setInt("langSelection", position);
			   
			    if(getBoolean("settings8", false)){
                   setupLang();
			    }
            }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }


	/**
	 * Reads the first provider row and copies chosen columns into two HashMaps: text columns into
	 * stringmap and number columns into integermap. These cover the weather slots 0 to 5,
	 * clockFavorite0 to clockFavorite19, and a block of layout, colour, offset and text columns
	 * for each of clock0 to clock3 and clockLock0 to clockLock3. Any exception while reading
	 * returns false before a file is opened. If there is no row, both maps stay empty and are
	 * still written.
	 */
	private boolean savePreferencesToFile(File dst) {
				
	        Map<String, String> stringmap = new HashMap<String, String>();
	        Map<String, Integer> integermap = new HashMap<String, Integer>();
	        try{
	         ////get prefs
	         Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/" + "prefsTable"), null, null, null, null);
	         // Columns are looked up by name; a NULL in a text column goes into stringmap as a
	         // null value, which HashMap accepts.
	         if (curseIt.moveToFirst()) {
				stringmap.put("weatherLocationName0", curseIt.getString(curseIt.getColumnIndex("weatherLocationName0")));
				stringmap.put("weatherLocationName1", curseIt.getString(curseIt.getColumnIndex("weatherLocationName1")));
				stringmap.put("weatherLocationName2", curseIt.getString(curseIt.getColumnIndex("weatherLocationName2")));
				stringmap.put("weatherLocationName3", curseIt.getString(curseIt.getColumnIndex("weatherLocationName3")));
				stringmap.put("weatherLocationName4", curseIt.getString(curseIt.getColumnIndex("weatherLocationName4")));
				stringmap.put("weatherLocationName5", curseIt.getString(curseIt.getColumnIndex("weatherLocationName5")));
				stringmap.put("weatherLocationZMW0", curseIt.getString(curseIt.getColumnIndex("weatherLocationZMW0")));
				stringmap.put("weatherLocationZMW1", curseIt.getString(curseIt.getColumnIndex("weatherLocationZMW1")));
				stringmap.put("weatherLocationZMW2", curseIt.getString(curseIt.getColumnIndex("weatherLocationZMW2")));
				stringmap.put("weatherLocationZMW3", curseIt.getString(curseIt.getColumnIndex("weatherLocationZMW3")));
				stringmap.put("weatherLocationZMW4", curseIt.getString(curseIt.getColumnIndex("weatherLocationZMW4")));
				stringmap.put("weatherLocationZMW5", curseIt.getString(curseIt.getColumnIndex("weatherLocationZMW5")));
				stringmap.put("weatherLocationstation0", curseIt.getString(curseIt.getColumnIndex("weatherLocationstation0")));
				stringmap.put("weatherLocationstation1", curseIt.getString(curseIt.getColumnIndex("weatherLocationstation1")));
				stringmap.put("weatherLocationstation2", curseIt.getString(curseIt.getColumnIndex("weatherLocationstation2")));
				stringmap.put("weatherLocationstation3", curseIt.getString(curseIt.getColumnIndex("weatherLocationstation3")));
				stringmap.put("weatherLocationstation4", curseIt.getString(curseIt.getColumnIndex("weatherLocationstation4")));
				stringmap.put("weatherLocationstation5", curseIt.getString(curseIt.getColumnIndex("weatherLocationstation5")));
				stringmap.put("weatherLocationID0", curseIt.getString(curseIt.getColumnIndex("weatherLocationID0")));
				stringmap.put("weatherLocationID1", curseIt.getString(curseIt.getColumnIndex("weatherLocationID1")));
				stringmap.put("weatherLocationID2", curseIt.getString(curseIt.getColumnIndex("weatherLocationID2")));
				stringmap.put("weatherLocationID3", curseIt.getString(curseIt.getColumnIndex("weatherLocationID3")));
				stringmap.put("weatherLocationID4", curseIt.getString(curseIt.getColumnIndex("weatherLocationID4")));
				stringmap.put("weatherLocationID5", curseIt.getString(curseIt.getColumnIndex("weatherLocationID5")));
				stringmap.put("weatherLocationState0", curseIt.getString(curseIt.getColumnIndex("weatherLocationState0")));
				stringmap.put("weatherLocationState1", curseIt.getString(curseIt.getColumnIndex("weatherLocationState1")));
				stringmap.put("weatherLocationState2", curseIt.getString(curseIt.getColumnIndex("weatherLocationState2")));
				stringmap.put("weatherLocationState3", curseIt.getString(curseIt.getColumnIndex("weatherLocationState3")));
				stringmap.put("weatherLocationState4", curseIt.getString(curseIt.getColumnIndex("weatherLocationState4")));
				stringmap.put("weatherLocationState5", curseIt.getString(curseIt.getColumnIndex("weatherLocationState5")));
				stringmap.put("weatherLocationCountry0", curseIt.getString(curseIt.getColumnIndex("weatherLocationCountry0")));
				stringmap.put("weatherLocationCountry1", curseIt.getString(curseIt.getColumnIndex("weatherLocationCountry1")));
				stringmap.put("weatherLocationCountry2", curseIt.getString(curseIt.getColumnIndex("weatherLocationCountry2")));
				stringmap.put("weatherLocationCountry3", curseIt.getString(curseIt.getColumnIndex("weatherLocationCountry3")));
				stringmap.put("weatherLocationCountry4", curseIt.getString(curseIt.getColumnIndex("weatherLocationCountry4")));
				stringmap.put("weatherLocationCountry5", curseIt.getString(curseIt.getColumnIndex("weatherLocationCountry5")));
				stringmap.put("weatherDataParm0", curseIt.getString(curseIt.getColumnIndex("weatherDataParm0")));
				stringmap.put("weatherDataParm1", curseIt.getString(curseIt.getColumnIndex("weatherDataParm1")));
				stringmap.put("weatherDataParm2", curseIt.getString(curseIt.getColumnIndex("weatherDataParm2")));
				stringmap.put("weatherDataParm3", curseIt.getString(curseIt.getColumnIndex("weatherDataParm3")));
				stringmap.put("weatherDataParm4", curseIt.getString(curseIt.getColumnIndex("weatherDataParm4")));
				stringmap.put("weatherDataParm5", curseIt.getString(curseIt.getColumnIndex("weatherDataParm5")));

				integermap.put("langSelection", curseIt.getInt(curseIt.getColumnIndex("langSelection")));
				integermap.put("versionNumber", curseIt.getInt(curseIt.getColumnIndex("versionNumber")));
				integermap.put("settings0", curseIt.getInt(curseIt.getColumnIndex("settings0")));
				integermap.put("settings1", curseIt.getInt(curseIt.getColumnIndex("settings1")));
				integermap.put("settings2", curseIt.getInt(curseIt.getColumnIndex("settings2")));

				integermap.put("settings3", curseIt.getInt(curseIt.getColumnIndex("settings3")));
				integermap.put("settings4", curseIt.getInt(curseIt.getColumnIndex("settings4")));
				integermap.put("settings5", curseIt.getInt(curseIt.getColumnIndex("settings5")));
				integermap.put("settings6", curseIt.getInt(curseIt.getColumnIndex("settings6")));
				integermap.put("settings7", curseIt.getInt(curseIt.getColumnIndex("settings7")));
				integermap.put("settings8", curseIt.getInt(curseIt.getColumnIndex("settings8")));
				integermap.put("settings9", curseIt.getInt(curseIt.getColumnIndex("settings9")));
				integermap.put("userupdateInterval", curseIt.getInt(curseIt.getColumnIndex("userupdateInterval")));
				integermap.put("upgradeNoticeCount", curseIt.getInt(curseIt.getColumnIndex("upgradeNoticeCount")));
				integermap.put("weatherRefresh", curseIt.getInt(curseIt.getColumnIndex("weatherRefresh")));
				integermap.put("weatherLocationType0", curseIt.getInt(curseIt.getColumnIndex("weatherLocationType0")));
				integermap.put("weatherLocationType1", curseIt.getInt(curseIt.getColumnIndex("weatherLocationType1")));
				integermap.put("weatherLocationType2", curseIt.getInt(curseIt.getColumnIndex("weatherLocationType2")));
				integermap.put("weatherLocationType3", curseIt.getInt(curseIt.getColumnIndex("weatherLocationType3")));
				integermap.put("weatherLocationType4", curseIt.getInt(curseIt.getColumnIndex("weatherLocationType4")));
				integermap.put("weatherLocationType5", curseIt.getInt(curseIt.getColumnIndex("weatherLocationType5")));


				stringmap.put("clockFavorite0", curseIt.getString(curseIt.getColumnIndex("clockFavorite0")));
				stringmap.put("clockFavorite1", curseIt.getString(curseIt.getColumnIndex("clockFavorite1")));
				stringmap.put("clockFavorite2", curseIt.getString(curseIt.getColumnIndex("clockFavorite2")));
				stringmap.put("clockFavorite3", curseIt.getString(curseIt.getColumnIndex("clockFavorite3")));
				stringmap.put("clockFavorite4", curseIt.getString(curseIt.getColumnIndex("clockFavorite4")));
				stringmap.put("clockFavorite5", curseIt.getString(curseIt.getColumnIndex("clockFavorite5")));
				stringmap.put("clockFavorite6", curseIt.getString(curseIt.getColumnIndex("clockFavorite6")));
				stringmap.put("clockFavorite7", curseIt.getString(curseIt.getColumnIndex("clockFavorite7")));
				stringmap.put("clockFavorite8", curseIt.getString(curseIt.getColumnIndex("clockFavorite8")));
				stringmap.put("clockFavorite9", curseIt.getString(curseIt.getColumnIndex("clockFavorite9")));
				stringmap.put("clockFavorite10", curseIt.getString(curseIt.getColumnIndex("clockFavorite10")));
				stringmap.put("clockFavorite11", curseIt.getString(curseIt.getColumnIndex("clockFavorite11")));
				stringmap.put("clockFavorite12", curseIt.getString(curseIt.getColumnIndex("clockFavorite12")));
				stringmap.put("clockFavorite13", curseIt.getString(curseIt.getColumnIndex("clockFavorite13")));
				stringmap.put("clockFavorite14", curseIt.getString(curseIt.getColumnIndex("clockFavorite14")));
				stringmap.put("clockFavorite15", curseIt.getString(curseIt.getColumnIndex("clockFavorite15")));
				stringmap.put("clockFavorite16", curseIt.getString(curseIt.getColumnIndex("clockFavorite16")));
				stringmap.put("clockFavorite17", curseIt.getString(curseIt.getColumnIndex("clockFavorite17")));
				stringmap.put("clockFavorite18", curseIt.getString(curseIt.getColumnIndex("clockFavorite18")));
				stringmap.put("clockFavorite19", curseIt.getString(curseIt.getColumnIndex("clockFavorite19")));


				   integermap.put("clock0Gravity", curseIt.getInt(curseIt.getColumnIndex("clock0Gravity")));
				   integermap.put("clock0windowGravity", curseIt.getInt(curseIt.getColumnIndex("clock0windowGravity")));

				   integermap.put("clock0CheckBox0", curseIt.getInt(curseIt.getColumnIndex("clock0CheckBox0")));
				   integermap.put("clock0CheckBox1", curseIt.getInt(curseIt.getColumnIndex("clock0CheckBox1")));


				   integermap.put("clock0SetupComplete0", curseIt.getInt(curseIt.getColumnIndex("clock0SetupComplete0")));
				   integermap.put("clock0SetupComplete1", curseIt.getInt(curseIt.getColumnIndex("clock0SetupComplete1")));
				   integermap.put("clock0SetupComplete2", curseIt.getInt(curseIt.getColumnIndex("clock0SetupComplete2")));
				   integermap.put("clock0SetupComplete3", curseIt.getInt(curseIt.getColumnIndex("clock0SetupComplete3")));
				   integermap.put("clock0SetupComplete4", curseIt.getInt(curseIt.getColumnIndex("clock0SetupComplete4")));
				   integermap.put("clock0SetupComplete5", curseIt.getInt(curseIt.getColumnIndex("clock0SetupComplete5")));


				   integermap.put("clock0doNotStretch", curseIt.getInt(curseIt.getColumnIndex("clock0doNotStretch")));
				   integermap.put("clock0matchSize", curseIt.getInt(curseIt.getColumnIndex("clock0matchSize")));
				   integermap.put("clock0vOffset", curseIt.getInt(curseIt.getColumnIndex("clock0vOffset")));
				   integermap.put("clock0hOffset", curseIt.getInt(curseIt.getColumnIndex("clock0hOffset")));
				   integermap.put("clock0toptype", curseIt.getInt(curseIt.getColumnIndex("clock0toptype")));
				   integermap.put("clock0btmtype", curseIt.getInt(curseIt.getColumnIndex("clock0btmtype")));

				   integermap.put("clock0SetupBG", curseIt.getInt(curseIt.getColumnIndex("clock0SetupBG")));
				   integermap.put("clock0Background", curseIt.getInt(curseIt.getColumnIndex("clock0Background")));
				   integermap.put("clock0GRDBackground", curseIt.getInt(curseIt.getColumnIndex("clock0GRDBackground")));
				   integermap.put("clock0Gradient", curseIt.getInt(curseIt.getColumnIndex("clock0Gradient")));

				   integermap.put("clock0Color", curseIt.getInt(curseIt.getColumnIndex("clock0Color")));
				   integermap.put("clock0Color4", curseIt.getInt(curseIt.getColumnIndex("clock0Color4")));
				   integermap.put("clock0Color5", curseIt.getInt(curseIt.getColumnIndex("clock0Color5")));
				   integermap.put("clock0Color6", curseIt.getInt(curseIt.getColumnIndex("clock0Color6")));
				   integermap.put("clock0Color7", curseIt.getInt(curseIt.getColumnIndex("clock0Color7")));

				   integermap.put("clock0Gravity", curseIt.getInt(curseIt.getColumnIndex("clock0Gravity")));
				   integermap.put("clock0statusBarUser", curseIt.getInt(curseIt.getColumnIndex("clock0statusBarUser")));

				   integermap.put("clock0totalWidthNoon", curseIt.getInt(curseIt.getColumnIndex("clock0totalWidthNoon")));
				   integermap.put("clock0totalWidthOne", curseIt.getInt(curseIt.getColumnIndex("clock0totalWidthOne")));

				   integermap.put("clock0ColorTrans", curseIt.getInt(curseIt.getColumnIndex("clock0ColorTrans")));
				   integermap.put("clock0ColorBackTrans", curseIt.getInt(curseIt.getColumnIndex("clock0ColorBackTrans")));
				   integermap.put("clock0Xoffset", curseIt.getInt(curseIt.getColumnIndex("clock0Xoffset")));
				   integermap.put("clock0Yoffset", curseIt.getInt(curseIt.getColumnIndex("clock0Yoffset")));
				   integermap.put("clock0TypeFaceNumber", curseIt.getInt(curseIt.getColumnIndex("clock0TypeFaceNumber")));

				   stringmap.put("clock0Format0", curseIt.getString(curseIt.getColumnIndex("clock0Format0")));
				   stringmap.put("clock0Format1", curseIt.getString(curseIt.getColumnIndex("clock0Format1")));
				   stringmap.put("clock0customBackground", curseIt.getString(curseIt.getColumnIndex("clock0customBackground")));
				   stringmap.put("clock0TypeFace", curseIt.getString(curseIt.getColumnIndex("clock0TypeFace")));




				   integermap.put("clock0MatchWidth", curseIt.getInt(curseIt.getColumnIndex("clock0MatchWidth")));
				   integermap.put("clock1MatchWidth", curseIt.getInt(curseIt.getColumnIndex("clock1MatchWidth")));
				  



				   integermap.put("clock1windowGravity", curseIt.getInt(curseIt.getColumnIndex("clock1windowGravity")));

				   integermap.put("clock1CheckBox0", curseIt.getInt(curseIt.getColumnIndex("clock1CheckBox0")));
				   integermap.put("clock1CheckBox1", curseIt.getInt(curseIt.getColumnIndex("clock1CheckBox1")));


				   integermap.put("clock1SetupComplete0", curseIt.getInt(curseIt.getColumnIndex("clock1SetupComplete0")));
				   integermap.put("clock1SetupComplete1", curseIt.getInt(curseIt.getColumnIndex("clock1SetupComplete1")));
				   integermap.put("clock1SetupComplete2", curseIt.getInt(curseIt.getColumnIndex("clock1SetupComplete2")));
				   integermap.put("clock1SetupComplete3", curseIt.getInt(curseIt.getColumnIndex("clock1SetupComplete3")));
				   integermap.put("clock1SetupComplete4", curseIt.getInt(curseIt.getColumnIndex("clock1SetupComplete4")));
				   integermap.put("clock1SetupComplete5", curseIt.getInt(curseIt.getColumnIndex("clock1SetupComplete5")));


				   integermap.put("clock1doNotStretch", curseIt.getInt(curseIt.getColumnIndex("clock1doNotStretch")));
				   integermap.put("clock1matchSize", curseIt.getInt(curseIt.getColumnIndex("clock1matchSize")));
				   integermap.put("clock1vOffset", curseIt.getInt(curseIt.getColumnIndex("clock1vOffset")));
				   integermap.put("clock1hOffset", curseIt.getInt(curseIt.getColumnIndex("clock1hOffset")));
				   integermap.put("clock1toptype", curseIt.getInt(curseIt.getColumnIndex("clock1toptype")));
				   integermap.put("clock1btmtype", curseIt.getInt(curseIt.getColumnIndex("clock1btmtype")));

				   integermap.put("clock1SetupBG", curseIt.getInt(curseIt.getColumnIndex("clock1SetupBG")));
				   integermap.put("clock1Background", curseIt.getInt(curseIt.getColumnIndex("clock1Background")));
				   integermap.put("clock1GRDBackground", curseIt.getInt(curseIt.getColumnIndex("clock1GRDBackground")));
				   integermap.put("clock1Gradient", curseIt.getInt(curseIt.getColumnIndex("clock1Gradient")));

				   integermap.put("clock1Color", curseIt.getInt(curseIt.getColumnIndex("clock1Color")));
				   integermap.put("clock1Color4", curseIt.getInt(curseIt.getColumnIndex("clock1Color4")));
				   integermap.put("clock1Color5", curseIt.getInt(curseIt.getColumnIndex("clock1Color5")));
				   integermap.put("clock1Color6", curseIt.getInt(curseIt.getColumnIndex("clock1Color6")));
				   integermap.put("clock1Color7", curseIt.getInt(curseIt.getColumnIndex("clock1Color7")));

				   integermap.put("clock1Gravity", curseIt.getInt(curseIt.getColumnIndex("clock1Gravity")));
				   integermap.put("clock1statusBarUser", curseIt.getInt(curseIt.getColumnIndex("clock1statusBarUser")));

				   integermap.put("clock1totalWidthNoon", curseIt.getInt(curseIt.getColumnIndex("clock1totalWidthNoon")));
				   integermap.put("clock1totalWidthOne", curseIt.getInt(curseIt.getColumnIndex("clock1totalWidthOne")));

				   integermap.put("clock1ColorTrans", curseIt.getInt(curseIt.getColumnIndex("clock1ColorTrans")));
				   integermap.put("clock1ColorBackTrans", curseIt.getInt(curseIt.getColumnIndex("clock1ColorBackTrans")));
				   integermap.put("clock1Xoffset", curseIt.getInt(curseIt.getColumnIndex("clock1Xoffset")));
				   integermap.put("clock1Yoffset", curseIt.getInt(curseIt.getColumnIndex("clock1Yoffset")));
				   integermap.put("clock1TypeFaceNumber", curseIt.getInt(curseIt.getColumnIndex("clock1TypeFaceNumber")));

				   stringmap.put("clock1Format0", curseIt.getString(curseIt.getColumnIndex("clock1Format0")));
				   stringmap.put("clock1Format1", curseIt.getString(curseIt.getColumnIndex("clock1Format1")));
				   stringmap.put("clock1customBackground", curseIt.getString(curseIt.getColumnIndex("clock1customBackground")));
				   stringmap.put("clock1TypeFace", curseIt.getString(curseIt.getColumnIndex("clock1TypeFace")));




				   integermap.put("clock2MatchWidth", curseIt.getInt(curseIt.getColumnIndex("clock2MatchWidth")));
				   



				   integermap.put("clock2windowGravity", curseIt.getInt(curseIt.getColumnIndex("clock2windowGravity")));

				   integermap.put("clock2CheckBox0", curseIt.getInt(curseIt.getColumnIndex("clock2CheckBox0")));
				   integermap.put("clock2CheckBox1", curseIt.getInt(curseIt.getColumnIndex("clock2CheckBox1")));


				   integermap.put("clock2SetupComplete0", curseIt.getInt(curseIt.getColumnIndex("clock2SetupComplete0")));
				   integermap.put("clock2SetupComplete1", curseIt.getInt(curseIt.getColumnIndex("clock2SetupComplete1")));
				   integermap.put("clock2SetupComplete2", curseIt.getInt(curseIt.getColumnIndex("clock2SetupComplete2")));
				   integermap.put("clock2SetupComplete3", curseIt.getInt(curseIt.getColumnIndex("clock2SetupComplete3")));
				   integermap.put("clock2SetupComplete4", curseIt.getInt(curseIt.getColumnIndex("clock2SetupComplete4")));
				   integermap.put("clock2SetupComplete5", curseIt.getInt(curseIt.getColumnIndex("clock2SetupComplete5")));


				   integermap.put("clock2doNotStretch", curseIt.getInt(curseIt.getColumnIndex("clock2doNotStretch")));
				   integermap.put("clock2matchSize", curseIt.getInt(curseIt.getColumnIndex("clock2matchSize")));
				   integermap.put("clock2vOffset", curseIt.getInt(curseIt.getColumnIndex("clock2vOffset")));
				   integermap.put("clock2hOffset", curseIt.getInt(curseIt.getColumnIndex("clock2hOffset")));
				   integermap.put("clock2toptype", curseIt.getInt(curseIt.getColumnIndex("clock2toptype")));
				   integermap.put("clock2btmtype", curseIt.getInt(curseIt.getColumnIndex("clock2btmtype")));

				   integermap.put("clock2SetupBG", curseIt.getInt(curseIt.getColumnIndex("clock2SetupBG")));
				   integermap.put("clock2Background", curseIt.getInt(curseIt.getColumnIndex("clock2Background")));
				   integermap.put("clock2GRDBackground", curseIt.getInt(curseIt.getColumnIndex("clock2GRDBackground")));
				   integermap.put("clock2Gradient", curseIt.getInt(curseIt.getColumnIndex("clock2Gradient")));

				   integermap.put("clock2Color", curseIt.getInt(curseIt.getColumnIndex("clock2Color")));
				   integermap.put("clock2Color4", curseIt.getInt(curseIt.getColumnIndex("clock2Color4")));
				   integermap.put("clock2Color5", curseIt.getInt(curseIt.getColumnIndex("clock2Color5")));
				   integermap.put("clock2Color6", curseIt.getInt(curseIt.getColumnIndex("clock2Color6")));
				   integermap.put("clock2Color7", curseIt.getInt(curseIt.getColumnIndex("clock2Color7")));

				   integermap.put("clock2Gravity", curseIt.getInt(curseIt.getColumnIndex("clock2Gravity")));
				   integermap.put("clock2statusBarUser", curseIt.getInt(curseIt.getColumnIndex("clock2statusBarUser")));

				   integermap.put("clock2totalWidthNoon", curseIt.getInt(curseIt.getColumnIndex("clock2totalWidthNoon")));
				   integermap.put("clock2totalWidthOne", curseIt.getInt(curseIt.getColumnIndex("clock2totalWidthOne")));

				   integermap.put("clock2ColorTrans", curseIt.getInt(curseIt.getColumnIndex("clock2ColorTrans")));
				   integermap.put("clock2ColorBackTrans", curseIt.getInt(curseIt.getColumnIndex("clock2ColorBackTrans")));
				   integermap.put("clock2Xoffset", curseIt.getInt(curseIt.getColumnIndex("clock2Xoffset")));
				   integermap.put("clock2Yoffset", curseIt.getInt(curseIt.getColumnIndex("clock2Yoffset")));
				   integermap.put("clock2TypeFaceNumber", curseIt.getInt(curseIt.getColumnIndex("clock2TypeFaceNumber")));

				   stringmap.put("clock2Format0", curseIt.getString(curseIt.getColumnIndex("clock2Format0")));
				   stringmap.put("clock2Format1", curseIt.getString(curseIt.getColumnIndex("clock2Format1")));
				   stringmap.put("clock2customBackground", curseIt.getString(curseIt.getColumnIndex("clock2customBackground")));
				   stringmap.put("clock2TypeFace", curseIt.getString(curseIt.getColumnIndex("clock2TypeFace")));



				   integermap.put("clock3MatchWidth", curseIt.getInt(curseIt.getColumnIndex("clock3MatchWidth")));
				   



				   integermap.put("clock3windowGravity", curseIt.getInt(curseIt.getColumnIndex("clock3windowGravity")));

				   integermap.put("clock3CheckBox0", curseIt.getInt(curseIt.getColumnIndex("clock3CheckBox0")));
				   integermap.put("clock3CheckBox1", curseIt.getInt(curseIt.getColumnIndex("clock3CheckBox1")));


				   integermap.put("clock3SetupComplete0", curseIt.getInt(curseIt.getColumnIndex("clock3SetupComplete0")));
				   integermap.put("clock3SetupComplete1", curseIt.getInt(curseIt.getColumnIndex("clock3SetupComplete1")));
				   integermap.put("clock3SetupComplete2", curseIt.getInt(curseIt.getColumnIndex("clock3SetupComplete2")));
				   integermap.put("clock3SetupComplete3", curseIt.getInt(curseIt.getColumnIndex("clock3SetupComplete3")));
				   integermap.put("clock3SetupComplete4", curseIt.getInt(curseIt.getColumnIndex("clock3SetupComplete4")));
				   integermap.put("clock3SetupComplete5", curseIt.getInt(curseIt.getColumnIndex("clock3SetupComplete5")));


				   integermap.put("clock3doNotStretch", curseIt.getInt(curseIt.getColumnIndex("clock3doNotStretch")));
				   integermap.put("clock3matchSize", curseIt.getInt(curseIt.getColumnIndex("clock3matchSize")));
				   integermap.put("clock3vOffset", curseIt.getInt(curseIt.getColumnIndex("clock3vOffset")));
				   integermap.put("clock3hOffset", curseIt.getInt(curseIt.getColumnIndex("clock3hOffset")));
				   integermap.put("clock3toptype", curseIt.getInt(curseIt.getColumnIndex("clock3toptype")));
				   integermap.put("clock3btmtype", curseIt.getInt(curseIt.getColumnIndex("clock3btmtype")));

				   integermap.put("clock3SetupBG", curseIt.getInt(curseIt.getColumnIndex("clock3SetupBG")));
				   integermap.put("clock3Background", curseIt.getInt(curseIt.getColumnIndex("clock3Background")));
				   integermap.put("clock3GRDBackground", curseIt.getInt(curseIt.getColumnIndex("clock3GRDBackground")));
				   integermap.put("clock3Gradient", curseIt.getInt(curseIt.getColumnIndex("clock3Gradient")));

				   integermap.put("clock3Color", curseIt.getInt(curseIt.getColumnIndex("clock3Color")));
				   integermap.put("clock3Color4", curseIt.getInt(curseIt.getColumnIndex("clock3Color4")));
				   integermap.put("clock3Color5", curseIt.getInt(curseIt.getColumnIndex("clock3Color5")));
				   integermap.put("clock3Color6", curseIt.getInt(curseIt.getColumnIndex("clock3Color6")));
				   integermap.put("clock3Color7", curseIt.getInt(curseIt.getColumnIndex("clock3Color7")));

				   integermap.put("clock3Gravity", curseIt.getInt(curseIt.getColumnIndex("clock3Gravity")));
				   integermap.put("clock3statusBarUser", curseIt.getInt(curseIt.getColumnIndex("clock3statusBarUser")));

				   integermap.put("clock3totalWidthNoon", curseIt.getInt(curseIt.getColumnIndex("clock3totalWidthNoon")));
				   integermap.put("clock3totalWidthOne", curseIt.getInt(curseIt.getColumnIndex("clock3totalWidthOne")));

				   integermap.put("clock3ColorTrans", curseIt.getInt(curseIt.getColumnIndex("clock3ColorTrans")));
				   integermap.put("clock3ColorBackTrans", curseIt.getInt(curseIt.getColumnIndex("clock3ColorBackTrans")));
				   integermap.put("clock3Xoffset", curseIt.getInt(curseIt.getColumnIndex("clock3Xoffset")));
				   integermap.put("clock3Yoffset", curseIt.getInt(curseIt.getColumnIndex("clock3Yoffset")));
				   integermap.put("clock3TypeFaceNumber", curseIt.getInt(curseIt.getColumnIndex("clock3TypeFaceNumber")));

				   stringmap.put("clock3Format0", curseIt.getString(curseIt.getColumnIndex("clock3Format0")));
				   stringmap.put("clock3Format1", curseIt.getString(curseIt.getColumnIndex("clock3Format1")));
				   stringmap.put("clock3customBackground", curseIt.getString(curseIt.getColumnIndex("clock3customBackground")));
				   stringmap.put("clock3TypeFace", curseIt.getString(curseIt.getColumnIndex("clock3TypeFace")));



				   integermap.put("clockLock0MatchWidth", curseIt.getInt(curseIt.getColumnIndex("clockLock0MatchWidth")));
				   



				   integermap.put("clockLock0windowGravity", curseIt.getInt(curseIt.getColumnIndex("clockLock0windowGravity")));

				   integermap.put("clockLock0CheckBox0", curseIt.getInt(curseIt.getColumnIndex("clockLock0CheckBox0")));
				   integermap.put("clockLock0CheckBox1", curseIt.getInt(curseIt.getColumnIndex("clockLock0CheckBox1")));


				   integermap.put("clockLock0SetupComplete0", curseIt.getInt(curseIt.getColumnIndex("clockLock0SetupComplete0")));
				   integermap.put("clockLock0SetupComplete1", curseIt.getInt(curseIt.getColumnIndex("clockLock0SetupComplete1")));
				   integermap.put("clockLock0SetupComplete2", curseIt.getInt(curseIt.getColumnIndex("clockLock0SetupComplete2")));
				   integermap.put("clockLock0SetupComplete3", curseIt.getInt(curseIt.getColumnIndex("clockLock0SetupComplete3")));
				   integermap.put("clockLock0SetupComplete4", curseIt.getInt(curseIt.getColumnIndex("clockLock0SetupComplete4")));
				   integermap.put("clockLock0SetupComplete5", curseIt.getInt(curseIt.getColumnIndex("clockLock0SetupComplete5")));


				   integermap.put("clockLock0doNotStretch", curseIt.getInt(curseIt.getColumnIndex("clockLock0doNotStretch")));
				   integermap.put("clockLock0matchSize", curseIt.getInt(curseIt.getColumnIndex("clockLock0matchSize")));
				   integermap.put("clockLock0vOffset", curseIt.getInt(curseIt.getColumnIndex("clockLock0vOffset")));
				   integermap.put("clockLock0hOffset", curseIt.getInt(curseIt.getColumnIndex("clockLock0hOffset")));
				   integermap.put("clockLock0toptype", curseIt.getInt(curseIt.getColumnIndex("clockLock0toptype")));
				   integermap.put("clockLock0btmtype", curseIt.getInt(curseIt.getColumnIndex("clockLock0btmtype")));

				   integermap.put("clockLock0SetupBG", curseIt.getInt(curseIt.getColumnIndex("clockLock0SetupBG")));
				   integermap.put("clockLock0Background", curseIt.getInt(curseIt.getColumnIndex("clockLock0Background")));
				   integermap.put("clockLock0GRDBackground", curseIt.getInt(curseIt.getColumnIndex("clockLock0GRDBackground")));
				   integermap.put("clockLock0Gradient", curseIt.getInt(curseIt.getColumnIndex("clockLock0Gradient")));

				   integermap.put("clockLock0Color", curseIt.getInt(curseIt.getColumnIndex("clockLock0Color")));
				   integermap.put("clockLock0Color4", curseIt.getInt(curseIt.getColumnIndex("clockLock0Color4")));
				   integermap.put("clockLock0Color5", curseIt.getInt(curseIt.getColumnIndex("clockLock0Color5")));
				   integermap.put("clockLock0Color6", curseIt.getInt(curseIt.getColumnIndex("clockLock0Color6")));
				   integermap.put("clockLock0Color7", curseIt.getInt(curseIt.getColumnIndex("clockLock0Color7")));

				   integermap.put("clockLock0Gravity", curseIt.getInt(curseIt.getColumnIndex("clockLock0Gravity")));
				   integermap.put("clockLock0statusBarUser", curseIt.getInt(curseIt.getColumnIndex("clockLock0statusBarUser")));

				   integermap.put("clockLock0totalWidthNoon", curseIt.getInt(curseIt.getColumnIndex("clockLock0totalWidthNoon")));
				   integermap.put("clockLock0totalWidthOne", curseIt.getInt(curseIt.getColumnIndex("clockLock0totalWidthOne")));

				   integermap.put("clockLock0ColorTrans", curseIt.getInt(curseIt.getColumnIndex("clockLock0ColorTrans")));
				   integermap.put("clockLock0ColorBackTrans", curseIt.getInt(curseIt.getColumnIndex("clockLock0ColorBackTrans")));
				   integermap.put("clockLock0Xoffset", curseIt.getInt(curseIt.getColumnIndex("clockLock0Xoffset")));
				   integermap.put("clockLock0Yoffset", curseIt.getInt(curseIt.getColumnIndex("clockLock0Yoffset")));
				   integermap.put("clockLock0TypeFaceNumber", curseIt.getInt(curseIt.getColumnIndex("clockLock0TypeFaceNumber")));

				   stringmap.put("clockLock0Format0", curseIt.getString(curseIt.getColumnIndex("clockLock0Format0")));
				   stringmap.put("clockLock0Format1", curseIt.getString(curseIt.getColumnIndex("clockLock0Format1")));
				   stringmap.put("clockLock0customBackground", curseIt.getString(curseIt.getColumnIndex("clockLock0customBackground")));
				   stringmap.put("clockLock0TypeFace", curseIt.getString(curseIt.getColumnIndex("clockLock0TypeFace")));




				   integermap.put("clockLock1MatchWidth", curseIt.getInt(curseIt.getColumnIndex("clockLock1MatchWidth")));
				   



				   integermap.put("clockLock1windowGravity", curseIt.getInt(curseIt.getColumnIndex("clockLock1windowGravity")));

				   integermap.put("clockLock1CheckBox0", curseIt.getInt(curseIt.getColumnIndex("clockLock1CheckBox0")));
				   integermap.put("clockLock1CheckBox1", curseIt.getInt(curseIt.getColumnIndex("clockLock1CheckBox1")));


				   integermap.put("clockLock1SetupComplete0", curseIt.getInt(curseIt.getColumnIndex("clockLock1SetupComplete0")));
				   integermap.put("clockLock1SetupComplete1", curseIt.getInt(curseIt.getColumnIndex("clockLock1SetupComplete1")));
				   integermap.put("clockLock1SetupComplete2", curseIt.getInt(curseIt.getColumnIndex("clockLock1SetupComplete2")));
				   integermap.put("clockLock1SetupComplete3", curseIt.getInt(curseIt.getColumnIndex("clockLock1SetupComplete3")));
				   integermap.put("clockLock1SetupComplete4", curseIt.getInt(curseIt.getColumnIndex("clockLock1SetupComplete4")));
				   integermap.put("clockLock1SetupComplete5", curseIt.getInt(curseIt.getColumnIndex("clockLock1SetupComplete5")));


				   integermap.put("clockLock1doNotStretch", curseIt.getInt(curseIt.getColumnIndex("clockLock1doNotStretch")));
				   integermap.put("clockLock1matchSize", curseIt.getInt(curseIt.getColumnIndex("clockLock1matchSize")));
				   integermap.put("clockLock1vOffset", curseIt.getInt(curseIt.getColumnIndex("clockLock1vOffset")));
				   integermap.put("clockLock1hOffset", curseIt.getInt(curseIt.getColumnIndex("clockLock1hOffset")));
				   integermap.put("clockLock1toptype", curseIt.getInt(curseIt.getColumnIndex("clockLock1toptype")));
				   integermap.put("clockLock1btmtype", curseIt.getInt(curseIt.getColumnIndex("clockLock1btmtype")));

				   integermap.put("clockLock1SetupBG", curseIt.getInt(curseIt.getColumnIndex("clockLock1SetupBG")));
				   integermap.put("clockLock1Background", curseIt.getInt(curseIt.getColumnIndex("clockLock1Background")));
				   integermap.put("clockLock1GRDBackground", curseIt.getInt(curseIt.getColumnIndex("clockLock1GRDBackground")));
				   integermap.put("clockLock1Gradient", curseIt.getInt(curseIt.getColumnIndex("clockLock1Gradient")));

				   integermap.put("clockLock1Color", curseIt.getInt(curseIt.getColumnIndex("clockLock1Color")));
				   integermap.put("clockLock1Color4", curseIt.getInt(curseIt.getColumnIndex("clockLock1Color4")));
				   integermap.put("clockLock1Color5", curseIt.getInt(curseIt.getColumnIndex("clockLock1Color5")));
				   integermap.put("clockLock1Color6", curseIt.getInt(curseIt.getColumnIndex("clockLock1Color6")));
				   integermap.put("clockLock1Color7", curseIt.getInt(curseIt.getColumnIndex("clockLock1Color7")));

				   integermap.put("clockLock1Gravity", curseIt.getInt(curseIt.getColumnIndex("clockLock1Gravity")));
				   integermap.put("clockLock1statusBarUser", curseIt.getInt(curseIt.getColumnIndex("clockLock1statusBarUser")));

				   integermap.put("clockLock1totalWidthNoon", curseIt.getInt(curseIt.getColumnIndex("clockLock1totalWidthNoon")));
				   integermap.put("clockLock1totalWidthOne", curseIt.getInt(curseIt.getColumnIndex("clockLock1totalWidthOne")));

				   integermap.put("clockLock1ColorTrans", curseIt.getInt(curseIt.getColumnIndex("clockLock1ColorTrans")));
				   integermap.put("clockLock1ColorBackTrans", curseIt.getInt(curseIt.getColumnIndex("clockLock1ColorBackTrans")));
				   integermap.put("clockLock1Xoffset", curseIt.getInt(curseIt.getColumnIndex("clockLock1Xoffset")));
				   integermap.put("clockLock1Yoffset", curseIt.getInt(curseIt.getColumnIndex("clockLock1Yoffset")));
				   integermap.put("clockLock1TypeFaceNumber", curseIt.getInt(curseIt.getColumnIndex("clockLock1TypeFaceNumber")));

				   stringmap.put("clockLock1Format0", curseIt.getString(curseIt.getColumnIndex("clockLock1Format0")));
				   stringmap.put("clockLock1Format1", curseIt.getString(curseIt.getColumnIndex("clockLock1Format1")));
				   stringmap.put("clockLock1customBackground", curseIt.getString(curseIt.getColumnIndex("clockLock1customBackground")));
				   stringmap.put("clockLock1TypeFace", curseIt.getString(curseIt.getColumnIndex("clockLock1TypeFace")));




				   integermap.put("clockLock2MatchWidth", curseIt.getInt(curseIt.getColumnIndex("clockLock2MatchWidth")));
				   



				   integermap.put("clockLock2windowGravity", curseIt.getInt(curseIt.getColumnIndex("clockLock2windowGravity")));

				   integermap.put("clockLock2CheckBox0", curseIt.getInt(curseIt.getColumnIndex("clockLock2CheckBox0")));
				   integermap.put("clockLock2CheckBox1", curseIt.getInt(curseIt.getColumnIndex("clockLock2CheckBox1")));


				   integermap.put("clockLock2SetupComplete0", curseIt.getInt(curseIt.getColumnIndex("clockLock2SetupComplete0")));
				   integermap.put("clockLock2SetupComplete1", curseIt.getInt(curseIt.getColumnIndex("clockLock2SetupComplete1")));
				   integermap.put("clockLock2SetupComplete2", curseIt.getInt(curseIt.getColumnIndex("clockLock2SetupComplete2")));
				   integermap.put("clockLock2SetupComplete3", curseIt.getInt(curseIt.getColumnIndex("clockLock2SetupComplete3")));
				   integermap.put("clockLock2SetupComplete4", curseIt.getInt(curseIt.getColumnIndex("clockLock2SetupComplete4")));
				   integermap.put("clockLock2SetupComplete5", curseIt.getInt(curseIt.getColumnIndex("clockLock2SetupComplete5")));


				   integermap.put("clockLock2doNotStretch", curseIt.getInt(curseIt.getColumnIndex("clockLock2doNotStretch")));
				   integermap.put("clockLock2matchSize", curseIt.getInt(curseIt.getColumnIndex("clockLock2matchSize")));
				   integermap.put("clockLock2vOffset", curseIt.getInt(curseIt.getColumnIndex("clockLock2vOffset")));
				   integermap.put("clockLock2hOffset", curseIt.getInt(curseIt.getColumnIndex("clockLock2hOffset")));
				   integermap.put("clockLock2toptype", curseIt.getInt(curseIt.getColumnIndex("clockLock2toptype")));
				   integermap.put("clockLock2btmtype", curseIt.getInt(curseIt.getColumnIndex("clockLock2btmtype")));

				   integermap.put("clockLock2SetupBG", curseIt.getInt(curseIt.getColumnIndex("clockLock2SetupBG")));
				   integermap.put("clockLock2Background", curseIt.getInt(curseIt.getColumnIndex("clockLock2Background")));
				   integermap.put("clockLock2GRDBackground", curseIt.getInt(curseIt.getColumnIndex("clockLock2GRDBackground")));
				   integermap.put("clockLock2Gradient", curseIt.getInt(curseIt.getColumnIndex("clockLock2Gradient")));

				   integermap.put("clockLock2Color", curseIt.getInt(curseIt.getColumnIndex("clockLock2Color")));
				   integermap.put("clockLock2Color4", curseIt.getInt(curseIt.getColumnIndex("clockLock2Color4")));
				   integermap.put("clockLock2Color5", curseIt.getInt(curseIt.getColumnIndex("clockLock2Color5")));
				   integermap.put("clockLock2Color6", curseIt.getInt(curseIt.getColumnIndex("clockLock2Color6")));
				   integermap.put("clockLock2Color7", curseIt.getInt(curseIt.getColumnIndex("clockLock2Color7")));

				   integermap.put("clockLock2Gravity", curseIt.getInt(curseIt.getColumnIndex("clockLock2Gravity")));
				   integermap.put("clockLock2statusBarUser", curseIt.getInt(curseIt.getColumnIndex("clockLock2statusBarUser")));

				   integermap.put("clockLock2totalWidthNoon", curseIt.getInt(curseIt.getColumnIndex("clockLock2totalWidthNoon")));
				   integermap.put("clockLock2totalWidthOne", curseIt.getInt(curseIt.getColumnIndex("clockLock2totalWidthOne")));

				   integermap.put("clockLock2ColorTrans", curseIt.getInt(curseIt.getColumnIndex("clockLock2ColorTrans")));
				   integermap.put("clockLock2ColorBackTrans", curseIt.getInt(curseIt.getColumnIndex("clockLock2ColorBackTrans")));
				   integermap.put("clockLock2Xoffset", curseIt.getInt(curseIt.getColumnIndex("clockLock2Xoffset")));
				   integermap.put("clockLock2Yoffset", curseIt.getInt(curseIt.getColumnIndex("clockLock2Yoffset")));
				   integermap.put("clockLock2TypeFaceNumber", curseIt.getInt(curseIt.getColumnIndex("clockLock2TypeFaceNumber")));

				   stringmap.put("clockLock2Format0", curseIt.getString(curseIt.getColumnIndex("clockLock2Format0")));
				   stringmap.put("clockLock2Format1", curseIt.getString(curseIt.getColumnIndex("clockLock2Format1")));
				   stringmap.put("clockLock2customBackground", curseIt.getString(curseIt.getColumnIndex("clockLock2customBackground")));
				   stringmap.put("clockLock2TypeFace", curseIt.getString(curseIt.getColumnIndex("clockLock2TypeFace")));




				   integermap.put("clockLock3MatchWidth", curseIt.getInt(curseIt.getColumnIndex("clockLock3MatchWidth")));
				   



				   integermap.put("clockLock3windowGravity", curseIt.getInt(curseIt.getColumnIndex("clockLock3windowGravity")));

				   integermap.put("clockLock3CheckBox0", curseIt.getInt(curseIt.getColumnIndex("clockLock3CheckBox0")));
				   integermap.put("clockLock3CheckBox1", curseIt.getInt(curseIt.getColumnIndex("clockLock3CheckBox1")));


				   integermap.put("clockLock3SetupComplete0", curseIt.getInt(curseIt.getColumnIndex("clockLock3SetupComplete0")));
				   integermap.put("clockLock3SetupComplete1", curseIt.getInt(curseIt.getColumnIndex("clockLock3SetupComplete1")));
				   integermap.put("clockLock3SetupComplete2", curseIt.getInt(curseIt.getColumnIndex("clockLock3SetupComplete2")));
				   integermap.put("clockLock3SetupComplete3", curseIt.getInt(curseIt.getColumnIndex("clockLock3SetupComplete3")));
				   integermap.put("clockLock3SetupComplete4", curseIt.getInt(curseIt.getColumnIndex("clockLock3SetupComplete4")));
				   integermap.put("clockLock3SetupComplete5", curseIt.getInt(curseIt.getColumnIndex("clockLock3SetupComplete5")));


				   integermap.put("clockLock3doNotStretch", curseIt.getInt(curseIt.getColumnIndex("clockLock3doNotStretch")));
				   integermap.put("clockLock3matchSize", curseIt.getInt(curseIt.getColumnIndex("clockLock3matchSize")));
				   integermap.put("clockLock3vOffset", curseIt.getInt(curseIt.getColumnIndex("clockLock3vOffset")));
				   integermap.put("clockLock3hOffset", curseIt.getInt(curseIt.getColumnIndex("clockLock3hOffset")));
				   integermap.put("clockLock3toptype", curseIt.getInt(curseIt.getColumnIndex("clockLock3toptype")));
				   integermap.put("clockLock3btmtype", curseIt.getInt(curseIt.getColumnIndex("clockLock3btmtype")));

				   integermap.put("clockLock3SetupBG", curseIt.getInt(curseIt.getColumnIndex("clockLock3SetupBG")));
				   integermap.put("clockLock3Background", curseIt.getInt(curseIt.getColumnIndex("clockLock3Background")));
				   integermap.put("clockLock3GRDBackground", curseIt.getInt(curseIt.getColumnIndex("clockLock3GRDBackground")));
				   integermap.put("clockLock3Gradient", curseIt.getInt(curseIt.getColumnIndex("clockLock3Gradient")));

				   integermap.put("clockLock3Color", curseIt.getInt(curseIt.getColumnIndex("clockLock3Color")));
				   integermap.put("clockLock3Color4", curseIt.getInt(curseIt.getColumnIndex("clockLock3Color4")));
				   integermap.put("clockLock3Color5", curseIt.getInt(curseIt.getColumnIndex("clockLock3Color5")));
				   integermap.put("clockLock3Color6", curseIt.getInt(curseIt.getColumnIndex("clockLock3Color6")));
				   integermap.put("clockLock3Color7", curseIt.getInt(curseIt.getColumnIndex("clockLock3Color7")));

				   integermap.put("clockLock3Gravity", curseIt.getInt(curseIt.getColumnIndex("clockLock3Gravity")));
				   integermap.put("clockLock3statusBarUser", curseIt.getInt(curseIt.getColumnIndex("clockLock3statusBarUser")));

				   integermap.put("clockLock3totalWidthNoon", curseIt.getInt(curseIt.getColumnIndex("clockLock3totalWidthNoon")));
				   integermap.put("clockLock3totalWidthOne", curseIt.getInt(curseIt.getColumnIndex("clockLock3totalWidthOne")));

				   integermap.put("clockLock3ColorTrans", curseIt.getInt(curseIt.getColumnIndex("clockLock3ColorTrans")));
				   integermap.put("clockLock3ColorBackTrans", curseIt.getInt(curseIt.getColumnIndex("clockLock3ColorBackTrans")));
				   integermap.put("clockLock3Xoffset", curseIt.getInt(curseIt.getColumnIndex("clockLock3Xoffset")));
				   integermap.put("clockLock3Yoffset", curseIt.getInt(curseIt.getColumnIndex("clockLock3Yoffset")));
				   integermap.put("clockLock3TypeFaceNumber", curseIt.getInt(curseIt.getColumnIndex("clockLock3TypeFaceNumber")));

				   stringmap.put("clockLock3Format0", curseIt.getString(curseIt.getColumnIndex("clockLock3Format0")));
				   stringmap.put("clockLock3Format1", curseIt.getString(curseIt.getColumnIndex("clockLock3Format1")));
				   stringmap.put("clockLock3customBackground", curseIt.getString(curseIt.getColumnIndex("clockLock3customBackground")));
				   stringmap.put("clockLock3TypeFace", curseIt.getString(curseIt.getColumnIndex("clockLock3TypeFace")));

	         } // if
	         // The cursor is closed only after every column has been read.
	         curseIt.close();
	        }catch(Exception e){return false;}
	        
	    	// The write is the same in all three branches: one ObjectOutputStream writes stringmap
	    	// and then integermap, so a reader has to read two objects in that order. Each branch
	    	// returns false on a caught write failure and flushes and closes the stream in
	    	// finally.
	    	if(apiVersion >= 23){     // Permission is automatically granted on sdk<23 upon installation
	    		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
	    				PackageManager.PERMISSION_GRANTED) {
                        
	    	        ObjectOutputStream output = null;
	    			try {
	    				output = new ObjectOutputStream(new FileOutputStream(dst));
	    				output.writeObject(stringmap);
	    				output.writeObject(integermap);
	    			}catch(FileNotFoundException fnfe) { 
	                	return false;
	                }catch(IOException ioe) {
	                	return false;
	                }catch(Exception e){return false;}
	    			finally {
	    	            try {
	    	                if (output != null) {
	    	                    output.flush();
	    	                    output.close();
	    	                }
	    	            }catch (IOException ioex){
	                    	ioex.printStackTrace();}
	    	        }
	    		} else {
	                
	                // Without the permission, a request with code 1 is sent and the write is
	                // attempted at once; if the file cannot be opened, the catch returns false.
	                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
	        				PackageManager.PERMISSION_GRANTED) {
	                    ActivityCompat.requestPermissions(this,
	                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
	                        1);
	                }
	                
	    	        ObjectOutputStream output = null;
	    			try {
	    				output = new ObjectOutputStream(new FileOutputStream(dst));
	    				output.writeObject(stringmap);
	    				output.writeObject(integermap);
	    			}catch(FileNotFoundException fnfe) { 
	                	return false;
	                }catch(IOException ioe) {
	                	return false;
	                }catch(Exception e){return false;}
	    			finally {
	    	            try {
	    	                if (output != null) {
	    	                    output.flush();
	    	                    output.close();
	    	                }
	    	            }catch (IOException ioex){
	                    	ioex.printStackTrace();}
	    	        }	
	            }
	    		
	    	}else{
	            // Below API 23, only FileNotFoundException and IOException are caught; both print
	            // the stack trace and return false.
	            ObjectOutputStream output = null;
	                try {
	                    output = new ObjectOutputStream(new FileOutputStream(dst));
	                    output.writeObject(stringmap);
	                    output.writeObject(integermap);
	                }catch(FileNotFoundException fnfe) { 
	                	fnfe.printStackTrace();
	                	return false;
	                }catch(IOException ioe) {
	                	ioe.printStackTrace();
	                	return false;
	                }
	                finally {
	                    try {
	                        if (output != null) {
	                            output.flush();
	                            output.close();
	                        }
	                    }catch (IOException ioex){
	                    	ioex.printStackTrace();
	                    }
	                }
		    	} // else
	        // Reached when the branch's write finished without a caught failure; errors during
	        // flush or close are only printed and do not change the result.
	        return true;
	}


    /**
     * Inflates the toast layout on the first call only, toast_custom4 when showBack is true and
     * toast_custom3 otherwise, so later calls reuse that first choice whatever they pass. The
     * toast is built once, centred vertically with a short duration. It is shown only when its
     * view is not already on screen, so repeated calls do not queue copies.
     */
    void showToast(boolean showBack) {


        if(toastInflater == null){
            toastInflater = getLayoutInflater();
        }
        if(toastLayout == null){
            if (showBack){
                toastLayout = toastInflater.inflate(R.layout.toast_custom4, (ViewGroup) findViewById(R.id.toast_layout_root));
            }
            else{
                toastLayout = toastInflater.inflate(R.layout.toast_custom3, (ViewGroup) findViewById(R.id.toast_layout_root));
            }
        }

           if(toast == null){
              toast = new Toast(this);
              toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
              toast.setDuration(Toast.LENGTH_SHORT);
              toast.setView(toastLayout);
           }

           try {
              if(!toast.getView().isShown()) toast.show();
           }catch(Exception e){}



    }

    /**
     * The super call is left out, so nothing, not even view state, goes into the bundle; after a
     * restart the page is rebuilt from the provider in setupViews.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


	// workaround - keeps the activity busy till its done
	boolean loadingList = false;
	/**
	 * Holds the most recent task; each click creates a new instance, because an AsyncTask can be
	 * executed only once.
	 */
	filterlist filterlistTask = null;
	/**
	 * Shows csetupSpinner before a page change and hides it when the background loop ends. The
	 * loop checks loadingList every 500 ms and ends when the caller clears the flag or when the
	 * poll limit below is reached.
	 */
	public class filterlist  extends AsyncTask<Void, Void, Boolean> {
			   
	      @Override
	      protected void onPreExecute() {
	    	  
	    	  if (csetupSpinner != null) {
			       			csetupSpinner.setVisibility(View.VISIBLE);
			       		}
		  		// Set on the UI thread inside execute(), so a caller that clears the flag right
		  		// after execute() returns is seen by the loop.
		  		loadingList = true;
	      }
	      /**
	       * Kept per instance, so each new task starts counting from 0.
	       */
	      int waittime = 0;
	      @Override
	      protected Boolean doInBackground(Void... params) {
	    	  
		  		// Traced: the passes with waittime 0 to 10 only sleep. On the pass where waittime
		  		// is 11 the flag is cleared, the counter rises and one more sleep runs. Without a
		  		// caller clearing the flag, the loop therefore lasts 12 sleeps, about six seconds.
		  		while(loadingList){
		  			if(waittime>10){
		  				loadingList = false;
		  			}
		  			waittime++;
		  			try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// An interrupt ends the loop at the next check.
						loadingList = false;
					}
		  		}
	          return true;
	      }
	      
	      @Override
	  	  protected void onPostExecute(Boolean result) {
	    	  // Runs on the UI thread after the loop, whatever ended it, and only hides the bar.
	    	  if (csetupSpinner != null) {
		       			csetupSpinner.setVisibility(View.GONE);
		       		}
	  	  }
	   }




}

/*
 * Shows the help page, where three buttons open a bug report screen or pop up the rights and
 * privacy texts and a fourth pops up the intro text, plus an action-bar submenu that leads to the
 * settings, layout, rating, sharing and version screens. Before the layout is inflated, setupLang
 * reads two values from the DBProvider prefs table through getPrefInt and getBoolean, forces the
 * app locale, and invalidates the options menu so onCreateOptionsMenu rebuilds its titles in that
 * language. The menu items are kept in the static mItem array and submenu field. Up navigation
 * starts ClockSetup again and finishes this activity.
 */
package com.dortanex.timebar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

//HELP TAB--------------------------------------------
public class ClockHelp extends AppCompatActivity {

	    /**
	     * Passed unchanged as the "utwig" extra to both the LayoutMgr and ClockSettings launches
	     * from the submenu.
	     */
	    final boolean utwig = true;
		/**
		 * Set as the intent action on the LayoutMgr and ClockSettings launches, so those screens
		 * receive it through getAction().
		 */
		final String clockNumber = "clock0";

		/**
		 * Static, so all instances share it, and onCreateOptionsMenu overwrites it on each
		 * rebuild; only slots 0 to 4 are filled there.
		 */
		static MenuItem mItem[] = new MenuItem[9];
		static SubMenu submenu=null;
	    boolean rocamadour = false;
 
		/**
		 * The index order fixes what each button does in onCreate: position 0 opens BugReport, 1
		 * shows the rights text and 2 shows the privacy text.
		 */
		int[] helpBTNarr = new int[] {
				R.id.help0BTN,
				R.id.help1BTN,
				R.id.help2BTN
		};

     
    	@Override //if config changes while this activity is running.
		public void onConfigurationChanged(Configuration newConfig){
			super.onConfigurationChanged(newConfig);
			// Reapplies the preferred locale, because the new configuration may carry a different
			// locale than the one setupLang forced.
			setupLang(); 
		}
     
     
    /**
     * Because super is not called, the framework saves no view hierarchy state for this activity
     * either.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// state is intentionally not saved
    } 

    
    /**
     * Every item returns true, handled or not, so no further handling follows; only the Up arrow
     * (android.R.id.home) does anything here.
     */
    public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		switch (id) {
				case android.R.id.home:
 					// Up starts a fresh ClockSetup instead of popping the back stack, and finish()
 					// keeps this screen from staying underneath it.
 					Intent setupIT = new Intent(ClockHelp.this, ClockSetup.class);
 					setupIT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(setupIT);
					finish();
	  		 	    overridePendingTransition(android.R.anim.slide_in_left, 
	  		 	    android.R.anim.slide_out_right );	    	
					break;
				default:
					break;
				}		    	
				return true;
	} 
    

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Title, Up arrow and colour are set here rather than in onCreate, so they are applied
		// again whenever setupLang invalidates the menu.
		getSupportActionBar().setTitle(R.string.page00title);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowHomeEnabled(true);    
		
	    submenu = menu.addSubMenu(R.string.menutitle);   //set up submenu
	    // Adds five items whose titles are looked up by resource name at runtime: i=5 builds
	    // "page5title", and i=9 builds "page9title".
	    for (int i=5; i<10; i++) {
	       	String whichPageTitle = "page" + String.valueOf(i) + "title";
	    	int whichPageTitleInt = getResources().getIdentifier(whichPageTitle, "string", "com.dortanex.timebar");
	    	submenu.add(getResources().getString( whichPageTitleInt ));
	    }
	    // getItem() with no index returns the submenu's own entry in the action bar, which is
	    // shown with its text.
	    MenuItem subMenu1Item = submenu.getItem();
	    subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT); 

	    for (int i=0; i<5; i++) {
	    	final int itemIndex=i;
	    	// Slot i holds the item added for page(i+5)title; slot 0 is then given the page4title
	    	// text instead.
	    	mItem[i] = submenu.getItem(i);   // Get your desired menu Item here
	    	mItem[i].setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT); //if unsupported before ICS, display in action overflow
	    	switch (i) {
				case 0: mItem[i].setIcon(R.drawable.img_settings);   
						mItem[i].setTitle(R.string.page4title);	
	    				break;
				case 1: mItem[i].setIcon(R.drawable.img_cart);   
	    				break;
				case 2: mItem[i].setIcon(R.drawable.img_rate);   
	    				break;
				case 3: mItem[i].setIcon(R.drawable.img_share);   
				    	break;
				case 4: mItem[i].setIcon(R.drawable.img_version);   
					    break;
			}
			
	    	// itemIndex is captured per iteration, so each listener knows its position: 4 version,
	    	// 3 share, 2 rate, 1 layout, 0 settings.
	    	mItem[i].setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	    		public boolean onMenuItemClick(MenuItem item) {
    					if ( itemIndex==4 ) {
		    				//version
    						Intent versionIT = new Intent(ClockHelp.this, VersionInfo.class);
    						versionIT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    						startActivity(versionIT);         	
    			 		    overridePendingTransition(android.R.anim.slide_in_left, 
    			 		    android.R.anim.slide_out_right );
		    			}
    					else
		    			if ( itemIndex==3 ) {
	    			        // Any exception while starting the share chooser is swallowed, and the
	    			        // user stays on this screen.
	    			        try {
	    			        	//share 
	    			    		Intent i = new Intent(android.content.Intent.ACTION_SEND); 
	    			    		i.setType("text/plain");
	    			            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareSubjecttxt));
	    			            i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareBodytxt));
	    			            startActivity(Intent.createChooser(i, getResources().getString(R.string.shareViatxt)));
	    			 		    overridePendingTransition(android.R.anim.slide_in_left, 
	    			 		    android.R.anim.slide_out_right );
	    			            } catch (Exception e) { }	
		    				}
	    					else
			    			if ( itemIndex==2 ) {
	    						//ratings
	    			            try {
	    			            	Intent marketIT = new Intent(Intent.ACTION_VIEW); 
	    			            	marketIT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			            	// getMarketURI returns a market: link when some installed app
	    			            	// can open it, otherwise the web store address built in that
	    			            	// method.
	    			            	marketIT.setData(Uri.parse( getMarketURI("details?id=com.dortanex.timebar")));
     				        		startActivity(marketIT);
		    	 				    overridePendingTransition(android.R.anim.slide_in_left, 
 		    		 			    android.R.anim.slide_out_right );		    	 				    
	    			            } catch (Exception e) { }
	    					}
			    			else
					    	if ( itemIndex==1 ) {
			    				//linkselect tab
								try {
 			    					Intent layoutIT = new Intent(ClockHelp.this, LayoutMgr.class);
 			    					layoutIT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 			    					layoutIT.setAction(clockNumber);
 			    					layoutIT.putExtra("utwig", utwig);
 			    					startActivity(layoutIT);
					 				overridePendingTransition(android.R.anim.slide_in_left, 
			    			 		android.R.anim.slide_out_right );		    	 				    
									} catch (Exception e) { }
			    				}
							else
							if ( itemIndex==0 ) {
								//settings tab
								try {
 			    					Intent settingsIT = new Intent(ClockHelp.this, ClockSettings.class);	    					
 			    					settingsIT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 			    					settingsIT.setAction(clockNumber);
 			    					settingsIT.putExtra("utwig", utwig);
			    					settingsIT.putExtra("rocamadour", rocamadour);
 			    					startActivity(settingsIT);
					 				overridePendingTransition(android.R.anim.slide_in_left, 
  							 		android.R.anim.slide_out_right );	    	
 								} catch (Exception e) { }
			    			}
	    			
			    return true;	
	             }    
			});
	    }    
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorB)));
		return super.onCreateOptionsMenu(menu);	    
	}

    
	int getPrefInt (String preferenceName, int defaultVal) {	
		Uri myURI = Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable");
 
       int retInt = defaultVal;
       // Queries the whole prefs table and reads the named column from the first row only; if the
       // table has no rows, defaultVal is returned unchanged.
       Cursor curseIt = getContentResolver().query(myURI, null, null, null, null);
       if (curseIt.moveToFirst())
           	retInt = curseIt.getInt(curseIt.getColumnIndex(preferenceName));
        curseIt.close();  		    
		return retInt;
	}
	

    /**
     * Unless the "settings8" flag reads true, the system language is used. Otherwise langSelection
     * picks one of eleven fixed codes, e.g. 3 gives "fr".
     */
    void setupLang() {
    	//Do language selection
		int langPref = getPrefInt("langSelection", 0);
		Locale locale=null;
		if (getBoolean("settings8",false)==false)  {  		  
			try {
				locale = new Locale(Resources.getSystem().getConfiguration().locale.getLanguage());
      		    } catch (Exception e) { locale = new Locale("en"); }
      		}
      		else {
      	       // Values outside 0 to 10 leave locale null, so the current configuration is kept,
      	       // though the menu is still invalidated below.
      	       switch (langPref) { 
      				case 0: locale = new Locale("en"); break;
      				case 1: locale = new Locale("de"); break;
      				case 2: locale = new Locale("es"); break;
      				case 3: locale = new Locale("fr"); break;
       				case 4: locale = new Locale("is"); break;
      				case 5: locale = new Locale("it"); break;
      				case 6: locale = new Locale("nl"); break;
      				case 7: locale = new Locale("no"); break;
      				case 8: locale = new Locale("pt"); break;
      				case 9: locale = new Locale("sv"); break;
      				case 10: locale = new Locale("cs"); break;
       		    }
      		}  //end else       				 	
       		if(locale !=null) {
    	   		// Updating the base context's resources makes later getString calls and layout
    	   		// inflation in this activity resolve against the chosen locale.
    	   		Locale.setDefault(locale);
          		Configuration config = new Configuration(); //here the conflict is resolved, R.string... are now refreshed in this instance
          		config.locale = locale;
          		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
       		}
       		ActivityCompat.invalidateOptionsMenu(this); //redraw menu items with new language strings	     
	}

    
    String getMarketURI(String marketURL, Context referenceContext) {
    	//try to find an appropriate URI for the Google Play app on this device. If no Google Play app found, we open a web browser.
    	String marketURI;
		if (marketURL == null) {
			marketURI = "market://details?id=com.dortanex.timebar";
			return marketURI;
		}
		
		PackageManager packageManager = referenceContext.getPackageManager();
	    // Try Google Play 
	    marketURI = "market://" + marketURL;  //A  "market://" URI may be supported
	    Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(marketURI));
	    if (marketIntent.resolveActivity(packageManager) == null) { //could be tablet, no Google Play app
	    	 marketURI = "https://play.google.com/store/apps/" + marketURL;
	    } 
		return marketURI;
    }
    

    /**
     * Resolves against this activity's own package manager; the rate menu item calls this version.
     */
    String getMarketURI(String marketURL) {
    	//try to find an appropriate URI for the Google Play app on this device. If no Google Play app found, we open a web browser.
    	String marketURI;
		if (marketURL == null) {
			marketURI = "market://details?id=com.dortanex.timebar";
			return marketURI;
		}
		
		PackageManager packageManager = getPackageManager();
	    // Try Google Play 
	    marketURI = "market://" + marketURL;  //A  "market://" URI may be supported
	    Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(marketURI));
	    if (marketIntent.resolveActivity(packageManager) == null) { //could be tablet, no Google Play app
	    	 marketURI = "https://play.google.com/store/apps/" + marketURL;
	    } 
		return marketURI;
    }
    

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// setupLang runs before setContentView so the inflated layout already uses strings in the
    	// chosen language.
    	setupLang();
		setContentView(R.layout.page_help);  
		
		for (int i=0; i<helpBTNarr.length; i++) {  
        	final Button helpBTN = (Button) findViewById(helpBTNarr[i]);
        	final int position = i;
        	helpBTN.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        	
        	    // position is fixed per iteration, so the switch follows the order of helpBTNarr,
        	    // not the button ids.
        	    switch (position) {
        	        case 0: //bugreport
        	        	Intent bugreportIT = new Intent(ClockHelp.this, BugReport.class);
        	        	bugreportIT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	        	startActivity(bugreportIT);
        	        	break;
        	        case 1: //rightsinfo popup
        	        	alert(getResources().getString(R.string.rightsinfostr) );
        	        	break;
        	        case 2: //privacyinfo popup
        	        	alert(getResources().getString(R.string.privacyinfostr) );
        	        	break;
        		}
        	
               }		
        	});
        }     
		
 
		// The intro button shows intro_text in the same single-OK dialog as the rights and privacy
		// texts.
		Button introbutnBTN = (Button) findViewById(R.id.introbutnBTN);
		introbutnBTN.setOnClickListener(new View.OnClickListener() {	
				public void onClick(View v) {	 
				alert(getResources().getString(R.string.intro_text));
				}	
		}); 		
		
		
	}  //end onCreate	

    /**
     * The dialog has one OK button that only dismisses it; any exception thrown while creating or
     * showing it is swallowed.
     */
    void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton(getResources().getString(R.string.word_OK), null);
		try { bld.create().show(); } 	catch (Exception e) { }
		
	}      
     
	/**
	 * Treats the named column of the first prefs row as a flag: 1 gives true and any other number
	 * gives false; an empty table yields defaultVal.
	 */
	boolean getBoolean (String preferenceName, boolean defaultVal) {	
		Uri myURI = Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable");
       boolean retBool = defaultVal;
       Cursor curseIt = getContentResolver().query(myURI, null, null, null, null);
       if (  curseIt.moveToFirst() ) {
    	   if (curseIt.getInt(curseIt.getColumnIndex(preferenceName))==1) retBool=true; else retBool=false;
           }
       else retBool=defaultVal;
       
       curseIt.close();
       return retBool;
	}  
	
    
}//end ClockHelp
//---------------------------------

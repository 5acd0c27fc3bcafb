package com.dortanex.timebar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

//CLOCK_SETUP SPLASH SCREEN--------------------------------------------
public class ClockSetup extends Activity 
	{
	
/**
 * These are static, so they outlive any single instance. The pending launch must be removed
 * explicitly, which onBackPressed and onDestroy do.
 */
static final Handler clockHandler = new Handler();
static Runnable delayedDestroy; 
SharedPreferences prefs = null; 
ImageView myImageView = null;
public static final int REQUEST_CODE = 1234;
/**
 * Splash delay in ms: 5000 with the welcome message on, 2100 with it off.
 */
int delayTimer = 5000;
AlertDialog dialog = null;
AlertDialog.Builder builder = null;
 
	   @Override
	    public void onSaveInstanceState(Bundle outState) {
	        // state is intentionally not saved
	    } 

 	@Override 
	public void onBackPressed() {  //always drop pending callbacks and kill the backed out activity
	    // The null token removes every pending callback, so ClockUI is not launched after backing
	    // out.
	    clockHandler.removeCallbacksAndMessages(null);
		finish();
	    super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		// myImageView is still null if onCreate stopped early. The exception is swallowed.
		try { myImageView.setAnimation(null); } catch (Exception e) { }//release the animation
		// A splash recreated by rotation posts its own launch, so this one's is dropped.
		clockHandler.removeCallbacks(delayedDestroy);
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
	}

	@Override  
	public void onCreate(Bundle savedInstanceState) {	
		
	    super.onCreate(savedInstanceState);	
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);    
	    if (prefs != null) {
		      boolean showWelcomeMsg = prefs.getBoolean("showWelcomeMsg", true);
  		      if (showWelcomeMsg==false) delayTimer = 2100;   
	    }	  
  		// Show a random quote from the array of quotes.
		
		final String [] quotes = {
					"I must govern the clock, not be governed by it.\n-Golda Meir",
					"The only reason for time is so that everything doesn't happen at once.\n-Albert Einstein",
					"Time you enjoy wasting, was not wasted.\n-John Lennon",
					"We must use time as a tool, not as a couch.\n-John F. Kennedy",
					"You may delay, but time will not.\n-Benjamin Franklin",
					"The best thing about the future is that it comes one day at a time.\n-Abraham Lincoln",
					"If you love life, don't waste time, for time is what life is made up of.\n-Bruce Lee",
					"Time spent with cats is never wasted.\n-Sigmund Freud",
		};
		// Stays 0, the first quote, if Random fails. nextInt(8) gives 0 to 7, one per quote, so
		// adding a quote means raising the bound.
		int ri = 0;
		try {
			Random rand = new Random(System.currentTimeMillis());
			ri = rand.nextInt(8);
		} catch (Exception e) { }
		setContentView(R.layout.clock_loading);  
    	TextView clockLoadingTV = (TextView) findViewById(R.id.clockLoadingTV);
    	try {
    		clockLoadingTV.setText(  quotes[ri]  );
		} catch (Exception e) { }
		myImageView = (ImageView) findViewById(R.id.clockLoadingIV);

		// display metrics are fetched but not used
    	try {
    		getResources().getDisplayMetrics();
    	} catch (Exception e) {  }      	
	    
	    try {
		    final Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);  
		    myImageView.startAnimation(myFadeInAnimation);	
	    } catch (Exception e) { }

		// Opens ClockUI and closes the splash. It is posted with delayTimer on every path.
		delayedDestroy = new Runnable() {
			public void run() {
            	Intent clockIT = new Intent(ClockSetup.this, ClockUI.class);
             	clockIT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(clockIT);
				finish();
			}	
		};

	    //If user is using Android 6.0 or later, ask if they allow overlay permissions (over lockscreen, notification bar etc.)
	    if (Build.VERSION.SDK_INT > 22) { //if API23 or later
		    if (!Settings.canDrawOverlays(this))  {
		    	if (builder==null) {
	            	builder = new AlertDialog.Builder(this);
	            	builder.setTitle(null);
	            	builder.setMessage("TimeBar needs your permission to display over other apps.\n\nIf you don't grant this permission, TimeBar will not work.\n\nOn the next screen turn on this permission, then press the back button on your device to return to TimeBar.");
		            	// On this path the launch timer starts from OK, after the permission
		            	// settings screen is opened, or when the dialog is dismissed without it.
		            	builder.setPositiveButton(R.string.word_OK, new DialogInterface.OnClickListener() {
		            		public void onClick(DialogInterface dialogInterface, int id) {
		            			dialogInterface.dismiss();
		            	    	   Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION , Uri.parse("package:" + getPackageName()));
		            	    	   startActivityForResult(intent, REQUEST_CODE);      
		       		 		    clockHandler.postDelayed(delayedDestroy, delayTimer);	
		            		}
		            	});
		            	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		            		public void onCancel(DialogInterface dialogInterface) {
		            			clockHandler.postDelayed(delayedDestroy, delayTimer);
		            		}
		            	});
		            	try { dialog = builder.create(); } catch (Exception e) { }
		    	}
		    	try {
		        	// Shows the dialog once. A dialog already showing is not shown again.
		        	if ((dialog != null) && (builder!=null) && (dialog.isShowing()==false)) dialog.show();
		    	} catch (Exception e) { }
		    	
		    }//end if
		    else {
	    		// If there are no issues at this point, start the delay timer.
	   		    clockHandler.postDelayed(delayedDestroy, delayTimer); 
		    } 
	    }
	    else {
	    	// if user is using any other android OS previous to Marshmallow, SDK 22. "Draw over apps" permission handled at app install time, go to next activity:
   		    clockHandler.postDelayed(delayedDestroy, delayTimer); 			
	    }
	}
 	
 	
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

}
//----------------------------------

package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Service that draws the configured clocks as overlay windows and keeps their text,
 * alarms, sensors and notifications up to date.
 */
@SuppressLint("ClickableViewAccessibility")
public class ClockService extends Service implements View.OnTouchListener, SensorEventListener{
	static Runnable pauseRunnable;
	static Runnable setupClockRunnable;
	static Runnable userPresentRunnable;
	static Runnable weatherDelay;
	static Runnable weatherUpdate;
	static float topLeftX = 0f;
	static float topLeftY = 0f;
	static float topRightX = 0f;
	static float topRightY = 0f;
	static float bottomLeftX = 0f;
	static float bottomLeftY = 0f;
	static float bottomRightX = 0f;
	static float bottomRightY = 0f;
	static Runnable updateClock;
	static int tableVersion = 315;
	static int apiVersion = Build.VERSION.SDK_INT;
	static AlarmManager alarmManager = null;
	static AndroidPhoneStateListener phoneStateListener = null;
	static AndroidPhoneCallListener phoneCallListener = null;
	static Date now = null;
	static DisplayMetrics displayMetrics = null;
	static GregorianCalendar gCal = null;
	static Intent alarmsvcIntent = null;
	static Intent alarmsvcIntent2 = null;
	static Intent deluxesvcIntent = null;
	static Intent batteryStatus = null;
	static Intent notIntent = null;
	static Intent wxUpdateIntent = null;
	static IntentFilter batFilter = null;
	static KeyguardManager keyguardManager = null;
	static NotificationCompat.Builder notBuilder = null;
	static NotificationManager notManager = null;
	static PendingIntent wxUpdatependIntent = null;
	static PendingIntent alarmsvcpendIntent = null;
	static PendingIntent alarmsvcpendIntent2 = null;
	static PendingIntent deluxesvcpendIntent = null;
	static PendingIntent notContentIntent = null;
	static PowerManager powerManager = null;
	static TelephonyManager telephonyManager = null;
	static WindowManager windowManager = null;
	static WifiManager wifiMgr = null;
	static WifiInfo wifiInfo = null;
	static boolean showClock = false;
	static int deluxealarmUpdate = 3600000;
	static int deluxeupdateIntervalset = 0;
	/**
	 * Weather retry delay in ms, stepped through 4000, 10000, 30000 and 120000 by weatherDelay.
	 */
	static int weatherRetryInt = 4000;
	static long weatherLastPosted = 0;
	static int alarmUpdate = 3600000;
	static int userupdateInterval = 60000;
	static int updateInterval = 60000;
	static int updateIntervalset = 0;
	static boolean customUpdateInterval = false;
	/**
	 * Bound to the looper of the thread that initialises the class; every runnable here runs on
	 * it.
	 */
	static final Handler svcHandler = new Handler();
	static boolean showClockOnLock = false;
	static WindowManager.LayoutParams statusBarParams = null;
	static LayoutListener sizeLayout = null;
	/**
	 * Hours of the day that use the Noon width.
	 */
	final static int wideHours[] = {
		0, 10, 11, 12, 22, 23, 24
	};
	static int displayHeightTotal = 100;
	static int displayWidthTotal = 0;
	static int displayHeightwithStatusBar = 0;
	static boolean orientationPortraitCurrent = true;
	static boolean orientationPortraitLast = true;
	static boolean screenIsLocked = false;
	static boolean hideClock = false;
	static boolean neverHide = false;
	static boolean hideClockTouched = false;
	static boolean toggleTouched = false;
	static int batterypercent = 0;
	static int mobileSignal = -1;
	static int wifiSignal = -1;
	static float compassHeading = -1f;
	static String compassHeadingStr = "?";
	static double currLongitude = 0;
	static double currLatitude = 0;
	static Display dispLay = null;
	static Point sizePoint = null;
	/**
	 * One slot per weather token u(1) to u(6), holding "?" until data arrives.
	 */
	static String[] lastWeatherConditionarr = {
		"?","?","?","?","?","?"
		};
	static boolean weatherDataPresent = false;
	static boolean dayPresent = false;
	static boolean monthPresent = false;
	static boolean offsetPresent = false;
	static int lastSignalStrength = 0;
	static boolean wiFiRegistered = false;
	static int weatherRefresh = 30;
	static int weatherRefreshLast = 0;
	static String falpNertord = "9263khvbkdhs";
	static long lastFloorUpdate = 0;
	static boolean showClockNotification = true;
	static boolean hideClockAuto = true;
	static boolean hideClockTouch = false;
	static boolean hideClockonRotate = false;
	static boolean showClockonRotate = false;
	static boolean showClockonUnlock = false;
	static boolean inSetup = false;
	final static Bitmap.Config conf = Bitmap.Config.ARGB_8888;
	static float size = 0f;
	static int scale = 1;
	static int userPcount = 0;
	static LocationManager locationManager = null;
	static boolean paused = false;
	static boolean bootedUpenzie = false;
	static int clockDisplayCount = 0;
	static String clockVerb = "clock";
	static int uiopen = 0;
	static int uiShowingLock = 0;
	static int uiCLockNumber = 0;
	/**
	 * This order sets the indexes of formatParser and formatsPresent.
	 */
	final static String formatCharsPresent[] = {
		"m","g","i","p","o","s","r","R","w"
		};
	final static ArrayList<boolean[][]> formatParser = new ArrayList<boolean[][]>();
	static boolean[] formatsPresent;
	/**
	 * Per-clock widths in px, filled from the provider; values of 10 or less are raised to 10.
	 */
	static int[] clocktotalWidthOne = {-88,-88,-88,-88};
	static int[] clocktotalWidthNoon = {-88,-88,-88,-88};
	static SensorManager mSensorManager;
	static Sensor accelerometer;
	static Sensor magnetometer;
	/**
	 * Creates the runnables that drive the service and queues the first setup pass. Everything
	 * runs on svcHandler, and setup posts updateClock when it finishes.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		// Clears the pause and rebuilds the clocks. The setup pass then posts updateClock, so
		// visibility is rechecked as well.
		pauseRunnable = new Runnable() {
			@Override
			public void run() {
				paused = false;
				if(setupClockRunnable != null){
					svcHandler.post(setupClockRunnable);
				}
			}	
		};
		// Resets userPcount and drops any setup pass still queued on svcHandler.
		userPresentRunnable = new Runnable() {
			@Override
			public void run() {
				userPcount = 0;
				svcHandler.removeCallbacks(setupClockRunnable);
				return;
			}	
		};
		weatherUpdate = new Runnable() {
			@Override
			public void run() {
				getWeatherData(ClockService.this);
			}	
		};
		// Ignores calls within 3 seconds of the last one. Otherwise it clears lastWeatherUpdate,
		// advances the retry step and fetches weather again.
		weatherDelay = new Runnable() {
			@Override
			public void run() {
				if(weatherLastPosted < (System.currentTimeMillis() - 3000)){
					weatherLastPosted =System.currentTimeMillis();
					setInt(ClockService.this, "lastWeatherUpdate", 0);
					// The checks run from the largest step down, so one call moves exactly one
					// step: 4000 to 10000 to 30000 to 120000 ms, then it stays at 120000. Checked
					// smallest first, a single call would jump from 4000 straight to 120000.
					if (weatherRetryInt==30000){
						weatherRetryInt=120000;
					}
					if(weatherRetryInt==10000){
						weatherRetryInt=30000;
					}
					if(weatherRetryInt==4000){
						weatherRetryInt=10000;
					}
					svcHandler.post(weatherUpdate);
				}
			}
		};
		// Reads the provider table, normalises the stored sizes and colours, compiles each visible
		// line into a SimpleDateFormat and rebuilds the overlay windows. While a clock is being
		// set up, only that clock's window is rebuilt. Ends by posting updateClock.
		setupClockRunnable = new Runnable() {
			@SuppressWarnings("unused")
			@Override
			@SuppressLint({"DefaultLocale"})
			public void run() {
				// Built once: one 4 by 4 grid per entry of formatCharsPresent, indexed
				// [clock][line], recording whether that character appears unquoted in that line.
				if(formatParser.size()==0){
					for(String formatChar: formatCharsPresent){
						int dims[] = {4,4};
						boolean formarr[][] = (boolean[][]) Array.newInstance(boolean.class, dims);
						formatParser.add(formarr);
					}
					formatsPresent = new boolean[formatParser.size()];
					for(int b = 0;b<formatsPresent.length;b++){
						formatsPresent[b] = false;	
					}
					for(int c = 0;c<formatParser.size();c++){
						for(int d = 0;d<formatParser.get(c).length;d++){
							for(int e = 0;e<clockFormat[d].length;e++){
								formatParser.get(c)[d][e] = false;
							}											
						}
					}
				}
				// Runs on the first pass only, since displayMetrics stays set afterwards.
				// displayWidth is the shorter screen side.
				if(displayMetrics == null){
					displayMetrics = getResources().getDisplayMetrics();
					displayMetrics = getResources().getDisplayMetrics();
					int displayWidth = displayMetrics.widthPixels;
					if(displayWidth > displayMetrics.heightPixels){
						displayWidth = displayMetrics.heightPixels;
					}
					int realbarheight = 0;
					try{
						realbarheight = getStatusBarHeight();
						// The bar height is never taken below 38 px.
						if(realbarheight < 38){
							realbarheight = 38;
						}
						int betterDensity = displayMetrics.densityDpi;
						// Density is bucketed before the switch. Above 480 uses the 640 branch,
						// 321 to 480 the 480 branch, and 241 to 320 the 240 branch. Values of 240
						// or less are matched as they are, and any that matches no case gets a
						// width of 50.
						if(betterDensity > 480){
							betterDensity = 640;
						}else if(betterDensity > 320){
							betterDensity = 480;
						}else if(betterDensity > 240){
							betterDensity = 240;
						}
						switch(betterDensity) {
						case DisplayMetrics.DENSITY_LOW:
							statusBarHeight[0] = realbarheight;
							// (1024.0/displayWidth)*displayWidth comes back to 1024, so oneWidth
							// depends only on the bucket: 1024*.048*.75 = 36 at low, 49 at medium,
							// 65 at TV, 61 at high, 204 at 480 and 491 at 640.
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.048f*.75);
							break;
						case DisplayMetrics.DENSITY_MEDIUM:
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.048f* 1);
							break;
						case DisplayMetrics.DENSITY_TV:
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.048f*1.33125f);
							break;
						case DisplayMetrics.DENSITY_HIGH:
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.04f*1.5);
							break;
						case 320: //DisplayMetrics.DENSITY_XHIGH
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.04f*2);
							break;
						case 480: //DisplayMetrics.DENSITY_XXHIGH
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.08f*2.5);
							break;
						case 640: //DisplayMetrics.DENSITY_XXXHIGH
							statusBarHeight[0] = realbarheight;
							oneWidth = (int) ((1024.0/displayWidth)*displayWidth*.16f*3);
							break;
						default:
							statusBarHeight[0] = realbarheight;
							oneWidth = 50;
						}
					}catch(Exception e){
							statusBarHeight[0] = realbarheight;
							oneWidth = 50;
					}
					try{
						// noonWidth is about 17% wider, e.g. 49 becomes 57.
						noonWidth = (int)(oneWidth * (double) 1.17f);
					}catch(ArithmeticException  e){
							noonWidth = 65;
					}
					// One pixel is taken off the measured height and the result is copied to all
					// four clocks, e.g. 38 becomes 37. The lock-screen migration below adds the
					// pixel back.
					statusBarHeight[0] = statusBarHeight[0] - 1;
					statusBarHeightOrig = statusBarHeight[0];
					statusBarHeight[1] = statusBarHeight[0];
					statusBarHeight[2] = statusBarHeight[0];
					statusBarHeight[3] = statusBarHeight[0];
					}				
					// One-off migration. A missing versionNumber reads as 102, so this runs on
					// first start and not again while 315 is stored. It copies clock 0's sizes to
					// clocks 2 and 3 and seeds every clockLock setting from the matching clock
					// setting.
					tableVersion = getPrefInt(ClockService.this, "versionNumber", 102);
					if(tableVersion < 103){
						tableVersion = 315;
						setInt(ClockService.this, "versionNumber", 315);
						String myModel = "blah";
						try{
							myModel = android.os.Build.MODEL; // phone model
						}catch(Exception e){
						}
						if(myModel != null){
							if(myModel.length() > 0){
								// A substring match of Build.MODEL against any entry of
								// showAlwaysModels stores intparam8 = 1, which the load below
								// turns into neverHide = false.
								boolean alwaysShowMe = false;
								for(String model: showAlwaysModels){
									try{
										if(myModel.contains(model)){
											alwaysShowMe = true;
										}
									}catch(Exception e){
									}
								}
								if(alwaysShowMe){
									setInt(ClockService.this,"intparam8",1);
								}

							}
						}
						setInt(ClockService.this, "clock2statusBarUser", getPrefInt(ClockService.this, "clock0statusBarUser", 0));
						setInt(ClockService.this, "clock2totalWidthNoon", getPrefInt(ClockService.this, "clock0totalWidthNoon", 0));
						setInt(ClockService.this, "clock2totalWidthOne", getPrefInt(ClockService.this, "clock0totalWidthOne", 0));
						setInt(ClockService.this, "clock3statusBarUser", getPrefInt(ClockService.this, "clock0statusBarUser", 0));
						setInt(ClockService.this, "clock3totalWidthNoon", getPrefInt(ClockService.this, "clock0totalWidthNoon", 0));
						setInt(ClockService.this, "clock3totalWidthOne", getPrefInt(ClockService.this, "clock0totalWidthOne", 0));
						setInt(ClockService.this, "clockLock0Xoffset", 0);
						setInt(ClockService.this, "clockLock0Yoffset", (statusBarHeight[0]+1));
						setInt(ClockService.this, "clockLock0Gravity", 2);
						setInt(ClockService.this, "clockLock0CheckBox0", 0);
						setInt(ClockService.this, "clockLock0CheckBox1", 0);
						setString(ClockService.this, "clockLock0Format0", getPrefString(ClockService.this, "clock0Format0",""));
						setString(ClockService.this, "clockLock0Format1", getPrefString(ClockService.this, "clock0Format1",""));
						setInt(ClockService.this, "clockLock0statusBarUser", getPrefInt(ClockService.this, "clock0statusBarUser",0));
						setInt(ClockService.this, "clockLock0totalWidthNoon", getPrefInt(ClockService.this, "clock0totalWidthNoon",0));
						setInt(ClockService.this, "clockLock0totalWidthOne", getPrefInt(ClockService.this, "clock0totalWidthOne",0));
						setInt(ClockService.this, "clockLock1Xoffset", getPrefInt(ClockService.this, "clock1Xoffset",0));
						setInt(ClockService.this, "clockLock1Yoffset", getPrefInt(ClockService.this, "clock1Yoffset",0));
						setInt(ClockService.this, "clockLock1Gravity", getPrefInt(ClockService.this, "clock1Gravity",0));
						setInt(ClockService.this, "clockLock1CheckBox0", getPrefInt(ClockService.this, "clock1CheckBox0",0));
						setInt(ClockService.this, "clockLock1CheckBox1", getPrefInt(ClockService.this, "clock1CheckBox1",0));
						setString(ClockService.this, "clockLock1Format0", getPrefString(ClockService.this, "clock1Format0",""));
						setString(ClockService.this, "clockLock1Format1", getPrefString(ClockService.this, "clock1Format1",""));
						setInt(ClockService.this, "clockLock1statusBarUser", getPrefInt(ClockService.this, "clock1statusBarUser",0));
						setInt(ClockService.this, "clockLock1totalWidthNoon", getPrefInt(ClockService.this, "clock1totalWidthNoon",0));
						setInt(ClockService.this, "clockLock1totalWidthOne", getPrefInt(ClockService.this, "clock1totalWidthOne",0));
						setInt(ClockService.this, "clockLock2Xoffset", getPrefInt(ClockService.this, "clock2Xoffset",0));
						setInt(ClockService.this, "clockLock2Yoffset", getPrefInt(ClockService.this, "clock2Yoffset",0));
						setInt(ClockService.this, "clockLock2Gravity", getPrefInt(ClockService.this, "clock2Gravity",0));
						setInt(ClockService.this, "clockLock2CheckBox0", getPrefInt(ClockService.this, "clock2CheckBox0",0));
						setInt(ClockService.this, "clockLock2CheckBox1", getPrefInt(ClockService.this, "clock2CheckBox1",0));
						setString(ClockService.this, "clockLock2Format0", getPrefString(ClockService.this, "clock2Format0",""));
						setString(ClockService.this, "clockLock2Format1", getPrefString(ClockService.this, "clock2Format1",""));
						setInt(ClockService.this, "clockLock2statusBarUser", getPrefInt(ClockService.this, "clock2statusBarUser",0));
						setInt(ClockService.this, "clockLock2totalWidthNoon", getPrefInt(ClockService.this, "clock2totalWidthNoon",0));
						setInt(ClockService.this, "clockLock2totalWidthOne", getPrefInt(ClockService.this, "clock2totalWidthOne",0));
						setInt(ClockService.this, "clockLock3Xoffset", getPrefInt(ClockService.this, "clock3Xoffset",0));
						setInt(ClockService.this, "clockLock3Yoffset", getPrefInt(ClockService.this, "clock3Yoffset",0));
						setInt(ClockService.this, "clockLock3Gravity", getPrefInt(ClockService.this, "clock3Gravity",0));
						setInt(ClockService.this, "clockLock3CheckBox0", getPrefInt(ClockService.this, "clock3CheckBox0",0));
						setInt(ClockService.this, "clockLock3CheckBox1", getPrefInt(ClockService.this, "clock3CheckBox1",0));
						setString(ClockService.this, "clockLock3Format0", getPrefString(ClockService.this, "clock3Format0",""));
						setString(ClockService.this, "clockLock3Format1", getPrefString(ClockService.this, "clock3Format1",""));
						setInt(ClockService.this, "clockLock3statusBarUser", getPrefInt(ClockService.this, "clock3statusBarUser",0));
						setInt(ClockService.this, "clockLock3totalWidthNoon", getPrefInt(ClockService.this, "clock3totalWidthNoon",0));
						setInt(ClockService.this, "clockLock3totalWidthOne", getPrefInt(ClockService.this, "clock3totalWidthOne",0));
					}
				if(keyguardManager == null){
					try{
						keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
					}catch(Exception e){
					}
				}
				// settings9 defaults to 1, so clocks show on the lock screen unless turned off.
				showClockOnLock = getPrefInt(ClockService.this,"settings9",1)==1;
				// clockVerb is the prefix of every per-clock column read below. It is clockLock
				// while the keyguard is up and lock display is on, and clock otherwise. If
				// keyguardManager could not be obtained, the previous prefix stays unless lock
				// display is off.
				if(keyguardManager != null){
					if(showClockOnLock && keyguardManager.inKeyguardRestrictedInputMode()){
						if(showClockOnLock){
							clockVerb = "clockLock";
						}else{
							clockVerb = "clock";
						}
					}else{
						clockVerb = "clock";
					}
				}
				if(showClockOnLock == false){
					clockVerb = "clock";
					uiShowingLock = 0;
				}
				if(powerManager == null){
					try{
						powerManager = (PowerManager) getSystemService(POWER_SERVICE);
					}catch(Exception e){
					}
				}
				if(alarmManager == null){
					try{
						alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					}catch(Exception e){
					}
				}				
				// The provider table is read as a single row; with no row, every per-clock array
				// keeps its earlier values.
				Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null,
						null, null, null);
				if (curseIt.moveToFirst()) {
					uiopen = curseIt.getInt(curseIt.getColumnIndex("uiopen"));
					// While the settings UI is open, its own flags pick the clock or clockLock set
					// and mark which clocks are in setup. Otherwise no clock is in setup.
					if(uiopen == 1){
						uiCLockNumber = curseIt.getInt(curseIt.getColumnIndex("uiCLockNumber"));
						uiShowingLock = curseIt.getInt(curseIt.getColumnIndex("uiShowingLock"));
						if(uiShowingLock == 1){
							clockVerb = "clockLock";
						}else{
							clockVerb = "clock";
						}
						for(int c = 0;c<4;c++){
							clockSetupBG[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"SetupBG"));
						}
					}else{
						uiShowingLock = 0;
						clockSetupBG[0] = 0;
						clockSetupBG[1] = 0;
						clockSetupBG[2] = 0;
						clockSetupBG[3] = 0;
					}
					for(int c = 0;c<4;c++){
						// The widths are stored as text and parsed, so these columns must hold a
						// decimal integer; anything else throws out of the runnable.
						clocktotalWidthOne[c] = Integer.parseInt(curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"totalWidthOne")));
						clocktotalWidthNoon[c] = Integer.parseInt(curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"totalWidthNoon")));
						clockstatusBarUser[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"statusBarUser"));
						layoutGravity[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Gravity"));
						Xoffset[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Xoffset"));
						Yoffset[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Yoffset"));
						getGravity(c);
					}
				}
				curseIt.close();
				inSetup = false;				
				for(int b = 0;b<clockSetupBG.length;b++){
					if(clockSetupBG[b] == 1){
						inSetup = true;
					}
				}
				// Outside setup all four clocks are reloaded; in setup, only the clock being
				// edited is re-laid out further down.
				if(inSetup==false){
				curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null,
						null, null, null);
				if (curseIt.moveToFirst()) {
							if(curseIt.getInt(curseIt.getColumnIndex("intparam8")) == 1){
								neverHide = false;
							}else{
								neverHide = true;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("hideClock")) == 1){
								hideClock = true;
							}else{
								hideClock = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("hideClockTouched")) == 1){
								hideClockTouched = true;
							}else{
								hideClockTouched = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("toggleTouched")) == 1){
								toggleTouched = true;
							}else{
								toggleTouched = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("screenIsLocked")) == 1){
								screenIsLocked = true;
							}else{
								screenIsLocked = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock0doNotStretch")) == 1){
								doNotStretch[0] = true;
							}else{
								doNotStretch[0] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock0matchSize")) == 1){
								matchSize[0] = true;
							}else{
								matchSize[0] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock1doNotStretch")) == 1){
								doNotStretch[1] = true;
							}else{
								doNotStretch[1] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock1matchSize")) == 1){
								matchSize[1] = true;
							}else{
								matchSize[1] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock0Gradient")) == 1){
								clockGradient[0] = true;
							}else{
								clockGradient[0] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock1Gradient")) == 1){
								clockGradient[1] = true;
							}else{
								clockGradient[1] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock2doNotStretch")) == 1){
								doNotStretch[2] = true;
							}else{
								doNotStretch[2] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock3doNotStretch")) == 1){
								doNotStretch[3] = true;
							}else{
								doNotStretch[3] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock2matchSize")) == 1){
								matchSize[2] = true;
							}else{
								matchSize[2] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock3matchSize")) == 1){
								matchSize[3] = true;
							}else{
								matchSize[3] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock2Gradient")) == 1){
								clockGradient[2] = true;
							}else{
								clockGradient[2] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("clock3Gradient")) == 1){
								clockGradient[3] = true;
							}else{
								clockGradient[3] = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings0")) == 1){
								showClockNotification = true;
							}else{
								showClockNotification = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings1")) == 1){
								hideClockAuto = true;
							}else{
								hideClockAuto = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings3")) == 1){
								hideClockTouch = true;
							}else{
								hideClockTouch = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings4")) == 1){
								hideClockonRotate = true;
							}else{
								hideClockonRotate = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings5")) == 1){
								showClockonRotate = true;
							}else{
								showClockonRotate = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings6")) == 1){
								showClockonUnlock = true;
							}else{
								showClockonUnlock = false;
							}
							if(curseIt.getInt(curseIt.getColumnIndex("settings7")) == 1){
								customUpdateInterval = true;
							}else{
								customUpdateInterval = false;
							}		
							weatherRefresh = curseIt.getInt(curseIt.getColumnIndex("weatherRefresh"));
							// The stored interval is in seconds, so 30 becomes 30000 ms.
							userupdateInterval = curseIt.getInt(curseIt.getColumnIndex("userupdateInterval"))*1000;
							clockDisplayCount = curseIt.getInt(curseIt.getColumnIndex("clockDisplayCount"));
							falpNertord = curseIt.getString(curseIt.getColumnIndex("strparam0"));
							lastFloorUpdate = curseIt.getLong(curseIt.getColumnIndex("intparam1"));
							if(debugIt){
								Log.d("doNotStretch[0]", String.valueOf(doNotStretch[0]));
							}
							if(debugIt){
								Log.d("matchSize[0]", String.valueOf(matchSize[0]));
							}
				}
				curseIt.close();
				weatherDataPresent = false;
				curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null,
						null, null, null);
				if (curseIt.moveToFirst()) {
					for(int c = 0;c<4;c++){
							// Widths of 10 px or less are raised to 10 and written back. This also
							// replaces the -88 start values if the load did not set them.
							if(clocktotalWidthOne[c]<=10){
								clocktotalWidthOne[c]=10;
								setInt(ClockService.this,clockVerb+String.valueOf(c)+"totalWidthOne",10);
							}
							if(clocktotalWidthNoon[c]<=10){
								clocktotalWidthNoon[c]=10;
								setInt(ClockService.this,clockVerb+String.valueOf(c)+"totalWidthNoon",10);
							}
							// The width stored as Noon is used during the hours in wideHours, and
							// the One width at any other hour.
							clocktotalWidth[c] = clocktotalWidthOne[c];
							gCal = new GregorianCalendar(Locale.US);
							for (int hour:wideHours){
								if(gCal.get(GregorianCalendar.HOUR_OF_DAY)==hour){
									clocktotalWidth[c]=clocktotalWidthNoon[c];
								}
							}
							// Stored offsets are integers scaled to fractions: a vOffset of 6 adds
							// .12 to the vertical scale, and an hOffset of 5 adds .2.
							vOffset[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"vOffset")) / 50f;
							hOffset[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"hOffset")) / 25f;
							clockwindowGravity[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"windowGravity"));
							if(debugIt){
								Log.d("vOffset[c] ",String.valueOf(vOffset[c]));
							}
							if(debugIt){
								Log.d("hOffset[c] ",String.valueOf(hOffset[c]));
							}
							// Sets the text alignment and its x start inside the bitmap. 0 is left
							// at x 0, 1 is centred at half the width (60 for 120 px), and 2 is
							// right-aligned at the full width. Other values keep the earlier
							// alignment.
							switch(clockwindowGravity[c]){
								case 0:
									clockElementGravity[c] = Align.LEFT;
									clockElementGravityStartPoint[c] = 0;
									break;
								case 1:
									clockElementGravity[c] = Align.CENTER;
									clockElementGravityStartPoint[c] = clocktotalWidth[c]/2;
									break;
								case 2:
									clockElementGravity[c] = Align.RIGHT;
									clockElementGravityStartPoint[c] = clocktotalWidth[c];
									break;
								}
							if(clockSetupBG[c] != 1){
								clockColorPosition[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Color"));
								clockColorTrans[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"ColorTrans"));
								clockColorBackTrans[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"ColorBackTrans"));
								clockBackground[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Background"));
								clockGRDBackground[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"GRDBackground"));
								typefaceNumber[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"TypeFaceNumber"));
								customBackground[c] = curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"customBackground"));
								// The typeface is loaded once. It is reloaded, after clearing the
								// typeface cache, only when the stored one differs from the one in
								// use. A load failure stores -1 as the typeface number.
								if(clockTypeFace[c] == null){
									try{
										clockTypeFace[c] = Typefacesvc.get(false, true, ClockService.this,
												typefaceNumber[c],
												curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"TypeFace")));

									}catch(Exception e){
										typefaceNumber[c] = -1;
										setInt(ClockService.this, clockVerb+String.valueOf(c)+"typeFaceNumber", -1);

									}
								}
								if(clockTypeFace[c]!=null){
									if(!clockTypeFace[c].equals(Typefacesvc.get(false, true, ClockService.this,
													typefaceNumber[c],
													curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"TypeFace"))))){
										try{
											Typefacesvc.get(true, false, ClockService.this, 0, "clearcache");
										}catch(Exception e){
										}
										try{
											clockTypeFace[c] = Typefacesvc.get(false, true, ClockService.this,	typefaceNumber[c],
													curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"TypeFace")));
										}catch(Exception e){
											typefaceNumber[c] = -1;
											setInt(ClockService.this, clockVerb+String.valueOf(c)+"typeFaceNumber", -1);
										}
									}
								}
								// Positions 0 to 3 are the resource colours color0 to color3;
								// higher positions read the user colour stored in ColorN.
								if(clockColorPosition[c] > 3){
									clockColor[c] = curseIt.getInt(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Color"+String.valueOf(clockColorPosition[c])));
								}else{
									clockColor[c] = getResources().getColor(getResources().
											getIdentifier("color"+String.valueOf(clockColorPosition[c]), "color", "com.dortanex.timebar"));
								}
								clockColorF[c] = clockColor[c];
								try{
									// Replaces the alpha byte with the stored transparency by
									// editing the hex text. 0xFF336699 gives "ff336699"; the first
									// two digits are dropped and a transparency of 128 ("80") is
									// put in front, giving 0x80336699. If this fails, as for a
									// colour of 0 whose hex is "0", the colour is left unchanged.
									String preTransString = Integer.toHexString(clockColor[c]);
									String preTransValue = Integer.toHexString(clockColorTrans[c]);
									preTransString = preTransValue.concat(preTransString.substring(2,preTransString.length()));
									clockColor[c] = new BigInteger(preTransString, 16).intValue();
								}catch(Exception e){
								}
								try{
									String preTransString = Integer.toHexString(clockBackground[c]);
									String preTransValue = Integer.toHexString(clockColorBackTrans[c]);
									preTransString = preTransValue.concat(preTransString.substring(2,preTransString.length()));
									clockBackground[c] = new BigInteger(preTransString, 16).intValue();
								}catch(Exception e){
								}
								if(clockGradient[c]){
									try{
										String preTransString = Integer.toHexString(clockGRDBackground[c]);
										String preTransValue = Integer.toHexString(clockColorBackTrans[c]);
										preTransString = preTransValue.concat(preTransString.substring(2,preTransString.length()));
										clockGRDBackground[c] = new BigInteger(preTransString, 16).intValue();
									}catch(Exception e){
									}
								}

								getWidestInteger(c);
								for(int i = 0;i<clockFormat[c].length;i++){
									clockFormatVisible[c][i] = getBoolean(ClockService.this,clockVerb+String.valueOf(c)+"CheckBox"+String.valueOf(i), clockFormatVisible[c][i]);
									if(clockFormatVisible[c][i]){
										clockFormat[c][i] = curseIt.getString(curseIt.getColumnIndex(clockVerb+String.valueOf(c)+"Format"+String.valueOf(i)));
										for(int b = 0;b<6;b++){
											// Weather tokens u(1) to u(6) are quoted so the
											// formatter copies them through. After formatting,
											// u(n) is replaced by lastWeatherConditionarr[n-1].
											if(clockFormat[c][i].contains("u("+String.valueOf(b+1)+")")){
												clockFormat[c][i] = clockFormat[c][i].replace("u("+String.valueOf(b+1)+")","'u("+String.valueOf(b+1)+")'");
												weatherDataPresent = true;
											}
										}
										if(clockFormat[c][i].contains("q") || clockFormat[c][i].contains("Q")){
											// A q or Q inside quoted text becomes { or } so the
											// day-name pass after formatting leaves it alone; it
											// is turned back after that pass.
											Pattern pattern = Pattern.compile("(\\'.*?[qQ]+.*?\\')");
											Matcher matcher = pattern.matcher(clockFormat[c][i]);
											while (matcher.find()) {
												String offset = matcher.group();
												String offset1 = offset;
												offset1 = offset1.replace("q","{");
												offset1 = offset1.replace("Q","}");
												clockFormat[c][i] = clockFormat[c][i].replace(offset, offset1);
											}
											if(clockFormat[c][i].contains("q") || clockFormat[c][i].contains("Q")){
												// Each unquoted run of q or Q is quoted for the
												// formatter and later replaced by a day name from
												// getDayName.
												pattern = Pattern.compile("([qQ]+)");
												matcher = pattern.matcher(clockFormat[c][i]);
												while (matcher.find()) {
													dayPresent = true;
													String offset = matcher.group();
													clockFormat[c][i] = clockFormat[c][i].replace(offset, "'"+offset+"'");
												}
											}
										}
										if(clockFormat[c][i].contains("x") || clockFormat[c][i].contains("X")){
											// The same scheme for month names: quoted x and X
											// become < and >, and unquoted runs are quoted for
											// getMonthName.
											Pattern pattern = Pattern.compile("(\\'.*?[xX]+.*?\\')");
											Matcher matcher = pattern.matcher(clockFormat[c][i]);
											while (matcher.find()) {
												String offset = matcher.group();
												String offset1 = offset;
												offset1 = offset1.replace("x","<");
												offset1 = offset1.replace("X",">");
												clockFormat[c][i] = clockFormat[c][i].replace(offset, offset1);
											}
											if(clockFormat[c][i].contains("x") || clockFormat[c][i].contains("X")){
												pattern = Pattern.compile("([xX]+)");
												matcher = pattern.matcher(clockFormat[c][i]);
												while (matcher.find()) {
													monthPresent = true;
													String offset = matcher.group();
													clockFormat[c][i] = clockFormat[c][i].replace(offset, "'"+offset+"'");
												}
											}
										}
										// Each t(n) or T(n) is quoted so it reaches the formatted
										// text, where it is replaced using getGMToffset.
										if(clockFormat[c][i].contains("t(") || clockFormat[c][i].contains("T(")){
											offsetPresent = true;
											Pattern pattern = Pattern.compile("[tT]\\(([-+]?[0-9]+)\\)");
											Matcher matcher = pattern.matcher(clockFormat[c][i]);
											while (matcher.find()) {
												String offset = matcher.group();
												offset = offset.replace("+","");
												clockFormat[c][i] = clockFormat[c][i].replace(offset,"'"+offset+"'");
											}
										}
										for (int d=0;d<formatCharsPresent.length;d++){
											// Quoted sections are stripped first, so a character
											// that appears only in literal text does not count as
											// present.
											String watchString = clockFormat[c][i].replaceAll("('[^']*?')", "");
											if(!watchString.contains(formatCharsPresent[d])){
												formatParser.get(d)[c][i] = false;
											}else{
												formatParser.get(d)[c][i] = true;
											}
										}
										// processSpecialChars returns the rewritten format and a
										// count per special character. After formatting, the count
										// followed by the character is replaced by a value padded
										// to that count.
										for(int i1=0;i1<specialCharCntarr[i].length;i1++){
											SpecialChars special = new SpecialChars();
											special = processSpecialChars(clockFormat[c][i],specialCharsarr.get(i1));
											clockFormat[c][i] = special.getinputString();
											specialCharCntarr[c][i][i1] = special.getinputInt();
										}
										// An invalid pattern leaves the line without a formatter,
										// and that line then shows the word_error string.
										try{
											clockSDF[c][i] =  new SimpleDateFormat(clockFormat[c][i], Locale.US);
										}catch(Exception e){
											clockSDF[c][i] = null;
										}
									}else{
										clockSDF[c][i] = null;
									}
								}
								xscaleMatch[c] = 0f;
							}
							// The user height is kept between 5 px and the screen height, written
							// back when clamped, and becomes the clock's window height.
							if(clockstatusBarUser[c] <= 5){
								clockstatusBarUser[c] = 5;
								setInt(ClockService.this,clockVerb+String.valueOf(c)+"statusBarUser",5);
							}
							if(clockstatusBarUser[c] >= displayMetrics.heightPixels){
								clockstatusBarUser[c] = displayMetrics.heightPixels;
								setInt(ClockService.this,clockVerb+String.valueOf(c)+"statusBarUser",displayMetrics.heightPixels);
							}
							if(clockstatusBarUser[c] != statusBarHeight[c]){
								statusBarHeight[c] = clockstatusBarUser[c]; 
							}
					}
				}
				curseIt.close();
					// A character counts as present only if it appears in a visible line.
					for(int c = 0;c<formatParser.size();c++){
						formatsPresent[c] = false;
						for(int d = 0;d<formatParser.get(c).length;d++){
							for(int e = 0;e<clockFormat[d].length;e++){
								if(formatParser.get(c)[d][e]){
									if(clockFormatVisible[d][e]){
										formatsPresent[c] = true;
									}
								}											
							}
						}
					}
					// Indexes follow formatCharsPresent: "p", "o" or "s" in a visible line gives
					// one-second updates; anything else gives one-minute updates.
					int deluxeInterval = 60000;
					updateInterval = 60000;
					for(int a = 0;a<formatsPresent.length;a++){
						switch (a){
							case 0:
								if(formatsPresent[a]){
									updateInterval = 60000;
								}
								break;
							case 3:
								if(formatsPresent[a]){
									updateInterval = 1000;
								}
								break;
							case 4:
								if(formatsPresent[a]){
									updateInterval = 1000;
								}
								break;
							case 5:
								if(formatsPresent[a]){
									updateInterval = 1000;
								}
								break;
						}
					}
					// deluxeInterval is not changed above, so userupdateInterval is 60000 after
					// both checks.
					if(customUpdateInterval == false){
						userupdateInterval = deluxeInterval;
					}
					if(customUpdateInterval && deluxeInterval == 60000){
						userupdateInterval = 60000;
					}
					// Two visible lines share the height at .84 scale; a single line uses .48 and
					// the full height. With no visible line the background is cleared to 0.
					for(int c = 0;c<clockFormatVisible.length;c++){
					if(clockFormatVisible[c][0] && clockFormatVisible[c][1]){
						clockVertScale[c] = .84f;
						clockSingleLine[c] = false;
					}else{
						if(clockFormatVisible[c][0] && !clockFormatVisible[c][1]){
							clockVertScale[c] = .48f;
							clockSingleLine[c] = true;
						}else{
							if(clockFormatVisible[c][1] && !clockFormatVisible[c][0]){
								clockVertScale[c] = .48f;
								clockSingleLine[c] = true;
							}else{
								clockBackground[c] = 0;
							}
						}
					}
					for(int i = 0;i<clockBitmap[c].length;i++){
						clockBitmap[c][i] = null;
						clockCanvas[c][i] = null;
						try{
							// In two-line mode each bitmap is half the window height by integer
							// division, so 37 px gives two 18 px bitmaps.
							if (clockSingleLine[c]==false){
								clockBitmap[c][i] = Bitmap.createBitmap(clocktotalWidth[c], (statusBarHeight[c] / 2), conf);
							}else{
								clockBitmap[c][i] = Bitmap.createBitmap(clocktotalWidth[c], statusBarHeight[c], conf);
							}
						}catch (Exception e){
						}
						if(clockBitmap[c][i]!=null){
							clockCanvas[c][i] = new Canvas(clockBitmap[c][i]);
						}
					}
				}
				// The stored offset is added, and the result is kept within about .24 to .97. Past
				// the top, the stored offset is reset to the value that brings the base to .96
				// (.84 + 6/50 for two lines, .48 + 24/50 for one). Past the bottom, it is reset to
				// -28 for two lines (.84 - .56 = .28) or -12 for one line (.48 - .24 = .24).
				for(int i = 0;i< clockVertScale.length;i++){
					clockVertScale[i] += vOffset[i];
					if(clockVertScale[i] > .96f){
						clockVertScale[i] = .97f;
						if(clockSingleLine[i] == false){
							setInt(ClockService.this,clockVerb+String.valueOf(i)+"vOffset",6);
						}else{
							setInt(ClockService.this,clockVerb+String.valueOf(i)+"vOffset",24);
						}
					}
					if(clockVertScale[i] < .23f){
						clockVertScale[i] = .24f;
						if(clockSingleLine[i] == false){
							setInt(ClockService.this,clockVerb+String.valueOf(i)+"vOffset",-28);
						}else{
							setInt(ClockService.this,clockVerb+String.valueOf(i)+"vOffset",-12);
						}
					}
				}
			}
				if(inSetup){
					int i = uiCLockNumber;
					if(clocktotalWidthOne[i] <=10){
						clocktotalWidthOne[i]=10;
						setInt(ClockService.this,clockVerb+String.valueOf(i)+"totalWidthOne",10);
					}
					if(clocktotalWidthNoon[i] <=10){
						clocktotalWidthNoon[i]=10;
						setInt(ClockService.this,clockVerb+String.valueOf(i)+"totalWidthNoon",10);
					}
					clocktotalWidth[i] = clocktotalWidthOne[i];
					gCal = new GregorianCalendar(Locale.US);
					for (int hour:wideHours){
						if(gCal.get(GregorianCalendar.HOUR_OF_DAY)==hour){
							clocktotalWidth[i]=clocktotalWidthNoon[i];
						}
					}
					if(clockstatusBarUser[i] <= 5){
						clockstatusBarUser[i] = 5;
						setInt(ClockService.this,clockVerb+String.valueOf(i)+"statusBarUser",5);
					}
					if(clockstatusBarUser[i] >= displayMetrics.heightPixels){
						clockstatusBarUser[i] = displayMetrics.heightPixels;
						setInt(ClockService.this,clockVerb+String.valueOf(i)+"statusBarUser",displayMetrics.heightPixels);
					}
					if(clockstatusBarUser[i] != statusBarHeight[i]){
						statusBarHeight[i] = clockstatusBarUser[i];
					}
					
					// A view can only be added once. Removing it first lets the layout be rebuilt,
					// and the exception for a view that is not attached is ignored.
					try{
						if(windowManager!=null){
							windowManager.removeView(clockLayout[i]);
						}
					}catch(Exception e){
					}
					if(clockLayoutParams[i] == null){
						clockLayoutParams[i] = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
					}
					if(timeElementParams[i] == null){
						timeElementParams[i] = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								0, 1.0f);
					}
					clockLayout[i] = null;
					clockLayout[i] = new LinearLayout(ClockService.this);
					clockLayout[i].setLayoutParams(clockLayoutParams[i]);
					clockLayout[i].setOrientation(LinearLayout.VERTICAL);
					if (clockTopIV[i] != null){
						clockTopIV[i].setImageResource(android.R.color.transparent); 
						clockTopIV[i] = null;
					}
					if (clockBtmIV[i] != null){
						clockBtmIV[i].setImageResource(android.R.color.transparent); 
						clockBtmIV[i] = null;
					}
					clockTopIV[i] = new ImageView(ClockService.this);
					clockBtmIV[i] = new ImageView(ClockService.this);
					if(clockLayout[i] != null){
						try{
							clockLayout[i].removeAllViewsInLayout();
							clockLayout[i].addView(clockTopIV[i], timeElementParams[i]);
							clockLayout[i].addView(clockBtmIV[i], timeElementParams[i]);
							if(!clockFormatVisible[i][0]){
								clockTopIV[i].setVisibility(View.GONE);	
							}
							if(!clockFormatVisible[i][1]){
								clockBtmIV[i].setVisibility(View.GONE);	
							}
						}catch (Exception e){
						}
					}
					if(clockSetupBG[i] !=1){
						// A custom image is used when one is set and decodes, and then only while
						// the background colour is not 0. Otherwise the background is a gradient
						// of the background colour, or of the background and gradient colours,
						// with corner radii from the eight static fields.
						if(!customBackground[i].equals("nofile")){
							if(decodeFile(customBackground[i],i)!=null){
								if(clockBackground[i]!=0){
									clockLayout[i].setBackgroundDrawable(decodeFile(customBackground[i],i));
								}
							}else{
								GradientDrawable gd;
								if (clockGradient[i]){
									gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockGRDBackground[i]});	
								}else{
									gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockBackground[i]});
								}	
								gd.setCornerRadii(new float[] { topLeftX,topLeftY, topRightX,topRightY, bottomLeftX,bottomLeftY, bottomRightX,bottomRightY});
								clockLayout[i].setBackgroundDrawable(gd);
							}
						}else{
							GradientDrawable gd;
							if (clockGradient[i]){
								gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockGRDBackground[i]});	
							}else{
								gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockBackground[i]});
							}	
							gd.setCornerRadii(new float[] { topLeftX,topLeftY, topRightX,topRightY, bottomLeftX,bottomLeftY, bottomRightX,bottomRightY});
							clockLayout[i].setBackgroundDrawable(gd);
						}
					}					
					// The clock is drawn in a non-focusable overlay window placed by gravity plus
					// the stored x and y offsets. Touches are taken by a second, empty window of
					// the same size and position, added only for hide-on-touch when a line is
					// visible.
					clockParams[i] = new LayoutParams(clocktotalWidth[i], statusBarHeight[i], LayoutParams.TYPE_SYSTEM_OVERLAY,(LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_LAYOUT_IN_SCREEN), PixelFormat.TRANSPARENT);
						clockParams[i].gravity = layoutGravity[i]; 
						clockParams[i].x =  clockParams[i].x + Xoffset[i];
						clockParams[i].y =  clockParams[i].y + Yoffset[i];
					if(hideClockTouch){
						clockTouchParams[i] = new LayoutParams(clocktotalWidth[i], statusBarHeight[i], LayoutParams.TYPE_SYSTEM_ALERT,(LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL), PixelFormat.TRANSPARENT);
						clockTouchParams[i].gravity = layoutGravity[i]; 
						clockTouchParams[i].x =  clockParams[i].x;
						clockTouchParams[i].y =  clockParams[i].y;
						try{
							windowManager.removeView(clockTouchLayout[i]);
							}catch(Exception e){
							}
							if(clockFormatVisible[i][0] || clockFormatVisible[i][1]){
							clockTouchLayout[i] = new LinearLayout(ClockService.this);
							clockTouchLayout[i].setOnTouchListener(ClockService.this);
							try{
								windowManager.addView(clockTouchLayout[i], clockTouchParams[i]);
							}catch(Exception e){
							}
						}
						}
					try{
						if(windowManager!=null){
							windowManager.addView(clockLayout[i], clockParams[i]);
						}
					}catch(Exception e){
						if(debugIt){
							Log.d("service", "windowmgr error");
						}
					}
				}else{
					for(int i = 0;i<4;i++){
						try{
							if(windowManager!=null){
								windowManager.removeView(clockLayout[i]);
							}
						}catch(Exception e){
						}
						if(clockLayoutParams[i] == null){
							clockLayoutParams[i] = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
						}
						if(timeElementParams[i] == null){
							timeElementParams[i] = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
                                        0,1.0f);
						}
						clockLayout[i] = null;
						clockLayout[i] = new LinearLayout(ClockService.this);
						clockLayout[i].setLayoutParams(clockLayoutParams[i]);
						clockLayout[i].setOrientation(LinearLayout.VERTICAL);
						if (clockTopIV[i] != null){
							clockTopIV[i].setImageResource(android.R.color.transparent); 
							clockTopIV[i] = null;
						}
						if (clockBtmIV[i] != null){
							clockBtmIV[i].setImageResource(android.R.color.transparent); 
							clockBtmIV[i] = null;
						}
						clockTopIV[i] = new ImageView(ClockService.this);
						clockBtmIV[i] = new ImageView(ClockService.this);
						if(clockLayout[i] != null){
							try{
								clockLayout[i].removeAllViewsInLayout();
								clockLayout[i].addView(clockTopIV[i], timeElementParams[i]);
								clockLayout[i].addView(clockBtmIV[i], timeElementParams[i]);
								if(!clockFormatVisible[i][0]){
									clockTopIV[i].setVisibility(View.GONE);		
								}
								if(!clockFormatVisible[i][1]){
									clockBtmIV[i].setVisibility(View.GONE);
								}
							}catch (Exception e){
							}
						}
						if(clockSetupBG[i] !=1){
							if(!customBackground[i].equals("nofile")){
								if(decodeFile(customBackground[i],i)!=null){
									if(clockBackground[i]!=0){
										clockLayout[i].setBackgroundDrawable(decodeFile(customBackground[i],i));
									}
								}else{
									GradientDrawable gd;
									if (clockGradient[i]){
										gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockGRDBackground[i]});										
									}else{
										gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockBackground[i]});										
									}	
									gd.setCornerRadii(new float[] { topLeftX,topLeftY, topRightX,topRightY, bottomLeftX,bottomLeftY, bottomRightX,bottomRightY});
									clockLayout[i].setBackgroundDrawable(gd);
								}
							}else{
									GradientDrawable gd;
									if (clockGradient[i]){
										gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockGRDBackground[i]});										
									}else{
										gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {clockBackground[i], clockBackground[i]});										
									}	
									gd.setCornerRadii(new float[] { topLeftX,topLeftY, topRightX,topRightY, bottomLeftX,bottomLeftY, bottomRightX,bottomRightY});
									clockLayout[i].setBackgroundDrawable(gd);
							}
						}							
					}
					for(int i = 0;i<4;i++){
						clockParams[i] = new LayoutParams(clocktotalWidth[i], statusBarHeight[i], LayoutParams.TYPE_SYSTEM_OVERLAY,(LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_LAYOUT_IN_SCREEN), PixelFormat.TRANSPARENT);
							clockParams[i].gravity = layoutGravity[i]; 
							clockParams[i].x =  clockParams[i].x + Xoffset[i];
							clockParams[i].y =  clockParams[i].y + Yoffset[i];
						if(hideClockTouch){
							clockTouchParams[i] = new LayoutParams(clocktotalWidth[i], statusBarHeight[i], LayoutParams.TYPE_SYSTEM_ALERT,(LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL), PixelFormat.TRANSPARENT);
							clockTouchParams[i].gravity = layoutGravity[i]; 
							clockTouchParams[i].x =  clockParams[i].x;
							clockTouchParams[i].y =  clockParams[i].y;
							try{
								windowManager.removeView(clockTouchLayout[i]);
								}catch(Exception e){
								}
								if(clockFormatVisible[i][0] || clockFormatVisible[i][1]){
								clockTouchLayout[i] = new LinearLayout(ClockService.this);
								clockTouchLayout[i].setOnTouchListener(ClockService.this);
								try{
									windowManager.addView(clockTouchLayout[i], clockTouchParams[i]);
								}catch(Exception e){
								}
							}
							}			
						try{
							if(windowManager!=null){
								windowManager.addView(clockLayout[i], clockParams[i]);
							}
						}catch(Exception e){
							if(debugIt){
								Log.d("service", "windowmgr error");
							}
						}
					}					
				}
				// On the first pass windowManager is still null, so the windows above are not
				// added; updateClock adds them.
				if(updateClock != null){
					svcHandler.post(updateClock);
				}
			}};
		// Draws the current text into each visible clock and decides whether the clocks are
		// hidden. It also starts or stops the signal, wifi, sensor and location sources the
		// formats need, and arms the next tick.
		updateClock = new Runnable() {
			@Override
			@SuppressLint({"NewApi","RtlHardcoded"})
			public void run() {
				if(debugIt){
					Log.d("service", "updateClock runnable");
				}
				// The clock being edited shows only the setup colour, without text.
				if(inSetup){
					int i = uiCLockNumber;
					if(clockSetupBG[i]==1){
						clockTopIV[i].setImageBitmap(null);
						clockBtmIV[i].setImageBitmap(null);
						clockLayout[i].setBackgroundResource(R.color.colorS);
					}
				}
				
				// Created once. The request codes 12, 88 and 325 keep the three broadcasts apart
				// even where the action is the same.
				if(alarmsvcIntent == null){
					alarmsvcIntent = new Intent(ClockService.this, BcastReceiver.class);
					alarmsvcIntent.setAction("com.dortanex.timebar.update");
					alarmsvcpendIntent = PendingIntent.getBroadcast(ClockService.this, 12,
							alarmsvcIntent, 0);
					deluxesvcIntent = new Intent(ClockService.this, BcastReceiver.class);
					deluxesvcIntent.setAction("com.dortanex.timebar.update");
					deluxesvcpendIntent = PendingIntent.getBroadcast(ClockService.this, 88,
							deluxesvcIntent, 0);
					alarmsvcIntent2 = new Intent(ClockService.this, BcastReceiver.class);
					alarmsvcIntent2.setAction("com.dortanex.timebar.updatet");
					alarmsvcpendIntent2 = PendingIntent.getBroadcast(ClockService.this, 325,
							alarmsvcIntent2, 0);
				}
				if(!inSetup){
					if(keyguardManager == null){
						try{
							keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
						}catch(Exception e){
						}
					}
					if(powerManager == null){
						try{
							powerManager = (PowerManager) getSystemService(POWER_SERVICE);
						}catch(Exception e){
						}
					}
					if(alarmManager == null){
						try{
							alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
						}catch(Exception e){
						}
					}
					if(telephonyManager == null){
						try{
							telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						}catch(Exception e){
						}
					}
					if(phoneCallListener == null){
						try{
							phoneCallListener = new AndroidPhoneCallListener();
							telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
						}catch(Exception e){
						}
					}
					// Sources are kept only while a visible line uses them and the screen is on.
					// Index 1 ("g") is the signal listener, 2 ("i") wifi, 3 and 4 ("p", "o") the
					// sensors, and 6 and 7 ("r", "R") location.
					if(formatsPresent!=null){
						if(formatsPresent[1] == true && powerManager.isScreenOn() == true){
							if(phoneStateListener == null){
								try{
									phoneStateListener = new AndroidPhoneStateListener();
									telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
								}catch(Exception e){
								}
							}
							if (apiVersion < 17) {
								try{
									// In airplane mode the signal reads 0 and the listener is
									// dropped. telephonyManager is nulled as well, so it is
									// fetched again when needed.
									if(isAirplaneModeOn(ClockService.this)){													
										mobileSignal = 0;
										lastSignalStrength = 150;
										if(telephonyManager != null && phoneStateListener != null){
											try{
												telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
											}catch(Exception e){
											}
										}
										telephonyManager = null;
										phoneStateListener = null;
									}
								}catch(Exception e){
								}
							} else {
								try{
									if(isAirplaneModeOn17(ClockService.this)){													
										mobileSignal = 0;
										lastSignalStrength = 150;
										if(telephonyManager != null && phoneStateListener != null){
											try{
												telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
											}catch(Exception e){
											}
										}
										telephonyManager = null;
										phoneStateListener = null;
									}
								}catch(Exception e){
								}
							}
						}else{
								if(telephonyManager != null && phoneStateListener != null){
									try{
										telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
									}catch(Exception e){
									}
								}
								telephonyManager = null;
								phoneStateListener = null;
						}
					}
					if(formatsPresent!=null){
						if((formatsPresent[6] == true || formatsPresent[7] == true) && powerManager.isScreenOn() == true){
							if(locationManager == null){
								try{
									locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
								}catch(Exception e){
								}
							}				
							Location lastKnownLocation = null;
							try{
								lastKnownLocation = getLastBestLocation(ClockService.this, 24140, System.currentTimeMillis() - (1000*60));
							}catch(Exception e){
							}
							if(lastKnownLocation!=null){
								try{
									currLongitude = lastKnownLocation.getLongitude();
									currLatitude = lastKnownLocation.getLatitude();
								}catch(Exception e){
								}
							}
						}
					}
					if(formatsPresent!=null){
						if(formatsPresent[2] == true && powerManager.isScreenOn() == true){
							// The receiver is registered once, guarded by wiFiRegistered, and
							// unregistered when wifi is no longer shown.
							if(wiFiRegistered == false){
								wiFiRegistered = true;
								IntentFilter wiFiIntent = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
								wiFiIntent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
								registerReceiver(myRssiChangeReceiver, wiFiIntent);
							}

							try{            
								wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
								wifiInfo = wifiMgr.getConnectionInfo(); 
							}catch (java.lang.NullPointerException e){
							}
							if(wifiMgr!=null && wifiInfo != null){
								if (apiVersion >= 14) {
									// 101 levels give a signal from 0 to 100.
									wifiSignal = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 101);
								}else{
									wifiSignal = getWifiSignalStrength(wifiInfo.getRssi());
								}	
							}
							wifiMgr = null;
							wifiInfo = null;
						}else{
							if(wiFiRegistered == true){
								wiFiRegistered = false;
								try{
									unregisterReceiver(myRssiChangeReceiver);
								}catch(Exception e){
								}
							}
							wifiMgr = null;
							wifiInfo = null;
						}
					}
					if(formatsPresent!=null){
						if((formatsPresent[3] == true || formatsPresent[4] == true) && powerManager.isScreenOn() == true){
							// Both sensors are registered only when mSensorManager is null, so it
							// is nulled on release to allow registering again.
							if(mSensorManager == null){
								try{
									mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
									accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
									magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
								}catch(Exception e){
								}
								if(mSensorManager!=null){
									Sensor sensor = accelerometer;
									mSensorManager.registerListener(ClockService.this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
									sensor = magnetometer;
									mSensorManager.registerListener(ClockService.this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
								}
							}
						}else{
							if(mSensorManager != null){
								try{
									mSensorManager.unregisterListener(ClockService.this);
								}catch(Exception e){
								}
							}
							mSensorManager = null;
							accelerometer = null;
							magnetometer = null;
						}
					}
				}
				// A 1 px wide, full-height window at the top right. Its height is compared with
				// the full display height, and equal heights are treated as full screen for auto
				// hide.
				if(sizeLayout == null){
					sizeLayout = new LayoutListener(ClockService.this);
						statusBarParams = new LayoutParams(
							1, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_SYSTEM_ALERT,LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
						statusBarParams.gravity = Gravity.TOP|Gravity.RIGHT; 	
				}
				if(sizeLayout != null){
					displayHeightwithStatusBar = sizeLayout.getHeight();
				}
				if(windowManager!=null){
					dispLay = windowManager.getDefaultDisplay(); 
					if(dispLay!=null){
						// From API 17 the real size includes system decorations; API 13 to 16 use
						// getSize, and older versions use getWidth and getHeight.
						if(apiVersion > 16){
							sizePoint = new Point();
							if(sizePoint!=null){
								dispLay.getRealSize(sizePoint); 
								displayWidthTotal = sizePoint.x;
								displayHeightTotal = sizePoint.y;
							}
						}else{
							if(apiVersion > 12 && apiVersion < 17){
								sizePoint = new Point();
								if(sizePoint!=null){
									dispLay.getSize(sizePoint); 
									displayWidthTotal = sizePoint.x;
									displayHeightTotal = sizePoint.y;
								}
							}else{
								displayWidthTotal = dispLay.getWidth();
								displayHeightTotal = dispLay.getHeight(); 
							}
						}
					}
				}
				// A square display counts as landscape.
				if(displayHeightTotal > displayWidthTotal){
					orientationPortraitCurrent = true;
				}else{
					orientationPortraitCurrent = false;
				}
				if(!inSetup){
					// Every visibility flag is mirrored to the prefs with setBoolean, mostly only
					// when it changes.
					if(neverHide){
						if(hideClock){
							hideClock = false;
							setBoolean(ClockService.this, "hideClock",false);
						}
					}else{
						// With the keyguard up and lock display off, the clocks are hidden and the
						// lock is recorded, so the unlock rules below can act on the next pass
						// with the screen on.
						if(!showClockOnLock && keyguardManager.inKeyguardRestrictedInputMode()){
							if (hideClock == false){
								setBoolean(ClockService.this, "hideClock",true);
							}
							if (screenIsLocked == false){
								setBoolean(ClockService.this, "screenIsLocked", true);
							}
							hideClock = true;
							screenIsLocked = true;
						}else{
							// an unlock that shows the clock skips the remaining visibility checks
							screenOnCheck:
							if(powerManager.isScreenOn() == true){
								// orientationPortraitLast is updated only when a rotate rule
								// fires.
								if(hideClockonRotate){
									if (orientationPortraitCurrent != orientationPortraitLast && hideClock == false){
										orientationPortraitLast = orientationPortraitCurrent;
										setBoolean(ClockService.this, "hideClock", true);
										setBoolean(ClockService.this, "hideClockTouched", true);
										hideClock = true;
										hideClockTouched = true;
										if (toggleTouched == false){
											setBoolean(ClockService.this, "toggleTouched",true);
										}
										toggleTouched = true;
									}
								}
								if(showClockonRotate){
									if (orientationPortraitCurrent != orientationPortraitLast && hideClock == true){
										orientationPortraitLast = orientationPortraitCurrent;
										setBoolean(ClockService.this, "hideClock", false);
										setBoolean(ClockService.this, "toggleTouched",false);
										setBoolean(ClockService.this, "hideClockTouched", false);
										hideClockTouched = false;
										toggleTouched = false;
										hideClock = false;
										// showClock marks a change from hidden to shown. The
										// non-hidden branch below then reruns setup and, when
										// weather is used, reloads it.
										showClock = true;
									}
								}
								if(hideClockTouch){
									if (hideClockTouched == false){
										if (hideClock == true){
											setBoolean(ClockService.this, "hideClock",false);
											showClock = true;
										}
										hideClock = false;	
									}else{
										if(hideClockTouched == true){
											if (hideClock == false){
												setBoolean(ClockService.this, "hideClock", true);
											}
											hideClock = true;
											if (toggleTouched == false){
												setBoolean(ClockService.this, "toggleTouched", true);
											}
											toggleTouched = true;
										}
									}
								}
								if(screenIsLocked == true){
									setBoolean(ClockService.this, "screenIsLocked",false);
									screenIsLocked = false;
									if(showClockonUnlock==true){
										setBoolean(ClockService.this, "toggleTouched",false);
										setBoolean(ClockService.this, "hideClock",false);
										hideClock = false;
										showClock = true;
										break screenOnCheck;
									}
								}
								if(showClockOnLock && keyguardManager.inKeyguardRestrictedInputMode()){
									if(hideClock ==true){
										setBoolean(ClockService.this, "hideClock",false);
										showClock = true;
									}
									hideClock = false;
								}else{
									if(hideClockAuto==true){
										if(displayHeightTotal==displayHeightwithStatusBar){
											if (hideClock == false){
												setBoolean(ClockService.this, "hideClock",true);
											}
											hideClock = true;
										}else{
											if(hideClock ==true){
												setBoolean(ClockService.this, "hideClock",false);
												showClock = true;
											}
											hideClock = false;
										}
									}
								}
							}
							// A toggled clock stays hidden whatever the rules above decided.
							if(toggleTouched){
								if(hideClock == false){
									setBoolean(ClockService.this, "hideClock",true);	
								}
								hideClock = true;								
							}
							if(hideClock==false && toggleTouched){
								if (toggleTouched == true){
									setBoolean(ClockService.this, "toggleTouched",false);
								}
								toggleTouched = false;
							}
							if(hideClock==false && hideClockTouch){
								if (hideClockTouched == true){
									setBoolean(ClockService.this, "hideClockTouched", false);
								}
								hideClockTouched = false;
							}
						}
					}
					try{
						if(weatherDataPresent){
							// The repeating weather alarm is reset only when the refresh setting
							// changes. weatherRefreshLast starts at 0, so the first pass arms it
							// unless the setting is 0. The setting is in minutes (30 gives
							// 1,800,000 ms), and the first fetch is one second later. Any failure,
							// such as a missing alarmManager, is ignored.
							if(weatherRefreshLast !=weatherRefresh){
								if(wxUpdatependIntent == null){
									wxUpdateIntent = new Intent(ClockService.this, BcastReceiver.class);
									wxUpdateIntent.setAction("com.dortanex.timebar.updatewx");
									wxUpdatependIntent = PendingIntent.getBroadcast(ClockService.this, 850,
											wxUpdateIntent, 0);
								}
								gCal = new GregorianCalendar(Locale.US);
								alarmManager.cancel(wxUpdatependIntent);
								alarmManager.setInexactRepeating(AlarmManager.RTC,
										gCal.getTimeInMillis()+1000,
										weatherRefresh*60000L, wxUpdatependIntent);
								weatherRefreshLast = weatherRefresh;
								svcHandler.post(weatherUpdate);
							}
						}else{
							alarmManager.cancel(wxUpdatependIntent);	
						}
					}catch(Exception e){
					}
					// While hidden, ticks drop to once an hour and every listener is released.
					if(hideClock){
						deluxealarmUpdate = 3600000;
						alarmUpdate = 3600000;
						if(mSensorManager != null){
							try{
								mSensorManager.unregisterListener(ClockService.this);
							}catch(Exception e){
							}
						}
						mSensorManager = null;
						accelerometer = null;
						magnetometer = null;
						if(telephonyManager != null && phoneStateListener != null){
							try{
								telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
							}catch(Exception e){
							}
						}
						telephonyManager = null;
						phoneStateListener = null;
						if(wiFiRegistered == true){
							wiFiRegistered = false;
							try{
								unregisterReceiver(myRssiChangeReceiver);
							}catch(Exception e){
							}
						}
						wifiMgr = null;
						wifiInfo = null;
					}else{
						alarmUpdate = updateInterval;
						deluxealarmUpdate = userupdateInterval;
						// A changed interval clears the matching marker.
						if (updateInterval != updateIntervalset){
							updateIntervalset = 0;
						}
						if (userupdateInterval != deluxeupdateIntervalset){
							deluxeupdateIntervalset = 0;
						}
						if(showClock){
						showClock = false;
						if(setupClockRunnable != null){
							svcHandler.post(setupClockRunnable);
						}
						if(weatherUpdate != null && weatherDataPresent){
							svcHandler.postDelayed(weatherUpdate,1000);
						}
						}
					}
					if(alarmManager != null && alarmsvcpendIntent != null){
						gCal = new GregorianCalendar(Locale.US);
						gCal.set(Calendar.MILLISECOND,0);
						// Under a minute, ticks come from svcHandler in the foreground branch
						// below and no alarm is set. From a minute up to an hour, the next alarm
						// is at the start of the minute that many minutes ahead; for example,
						// 12:34:56 with 60000 gives 12:35:00. From an hour up, it is at the top of
						// the hour that many hours ahead, e.g. 13:00:00.
						if (updateInterval < 3600000){
							if (updateInterval < 60000){
								if(updateInterval < 1000){
									updateInterval = 1000;
								}
								// intparam4 records whether one-second ticks are running.
								foregroundNeeded = true;
								setBoolean(ClockService.this, "intparam4", true);
								gCal.add(Calendar.SECOND, 1);
							}else{
								gCal.add(Calendar.MINUTE, updateInterval/60000);
								foregroundNeeded = false;
								setBoolean(ClockService.this, "intparam4", false);
								gCal.set(Calendar.SECOND, 0);
							}
						}else{
							gCal.set(Calendar.SECOND, 0);
							gCal.set(Calendar.MINUTE, 0);
							gCal.add(Calendar.HOUR, updateInterval/3600000);
						}
						if(foregroundNeeded == false){
							try{
								alarmManager.cancel(alarmsvcpendIntent);
							}catch (Exception e){
							}		
							// Hidden clocks use an inexact alarm starting one minute after that
							// time.
							if (hideClock){
								alarmManager.setInexactRepeating(AlarmManager.RTC,
										gCal.getTimeInMillis()+60000,
										alarmUpdate, alarmsvcpendIntent);		
							}else{
								// From API 19 setExact fires once, so the alarm is re-armed each
								// time this runs.
								if (apiVersion < 19){
									alarmManager.setRepeating(AlarmManager.RTC,
											gCal.getTimeInMillis(),
											alarmUpdate, alarmsvcpendIntent);
								}else{
									alarmManager.setExact(AlarmManager.RTC, gCal.getTimeInMillis(), alarmsvcpendIntent);
								}

							}
						}
						updateIntervalset = alarmUpdate;
					}
				}
			// Until setup has created all four layouts, setup is retried after a second instead of
			// drawing.
			if(clockLayout[0]!=null && clockLayout[1]!=null && clockLayout[2] !=null && clockLayout[3]!=null){
				if(!hideClock && paused == false){
					clockLayout[0].setVisibility(View.VISIBLE);
					clockLayout[1].setVisibility(View.VISIBLE);
					clockLayout[2].setVisibility(View.VISIBLE); 
					clockLayout[3].setVisibility(View.VISIBLE); 
				if(!inSetup){
					batFilter = new IntentFilter();
					batFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
					batFilter.addAction(Intent.ACTION_BATTERY_LOW);
					batFilter.addAction(Intent.ACTION_BATTERY_OKAY);
					batFilter.addAction(Intent.ACTION_POWER_CONNECTED);
					batFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
					if(batFilter!=null){
					// With a null receiver nothing is registered; the call returns the last
					// battery broadcast. The percent is level over scale, e.g. 45 of 50 gives 90.
					// If no broadcast is returned, the exception is caught and the old value
					// stays.
					batteryStatus = registerReceiver(null, batFilter);
					if(BatteryManager.EXTRA_LEVEL!=null && BatteryManager.EXTRA_SCALE!=null && BatteryManager.EXTRA_PLUGGED!=null){
							try{
								int level = batteryStatus.getIntExtra(
										BatteryManager.EXTRA_LEVEL, -1);
								int scale = batteryStatus.getIntExtra(
										BatteryManager.EXTRA_SCALE, -1);
								batterypercent = (int) ((float) level / (float) scale * 100f);
							}catch(Exception e){
							}
						}
					}
					try {			
						// If this file exists, the last numeric line read replaces the percent,
						// which is clamped to 100 below.
						File myFile = new File("/sys/class/power_supply/battery/charge_counter");
						if (myFile.exists()) 
						{
							BufferedReader br = new BufferedReader(new FileReader(myFile));
							while (true)
							{
								String line = br.readLine();
								if (line == null)
								{
									break;
								}
								line = line.trim();
								try
								{
									batterypercent = Integer.parseInt(line);
								}
								catch (java.lang.NumberFormatException numberFormatException)
								{
								}
								catch (IllegalFormatException e)
								{
								}
							}
							br.close();
						}
					} 
					catch (IOException e1)
					{
					}
					if(batterypercent>100){
						batterypercent = 100;
					}
					// Crossing into or out of wideHours changes the width, and the windows are
					// then rebuilt after 100 ms. This does not happen while a clock is in setup,
					// or while the keyguard is up with lock display on.
					for(int i = 0; i < clocktotalWidth.length;i++){
						clocktotalWidth[i] = clocktotalWidthOne[i];
						GregorianCalendar gCalwide = new GregorianCalendar(Locale.US);
						for(int hour:wideHours){
							if(gCalwide.get(GregorianCalendar.HOUR_OF_DAY)==hour){
								clocktotalWidth[i] = clocktotalWidthNoon[i];
								if(clockWidthLast[i]!=clocktotalWidth[i]){
									clockWidthLast[i] = clocktotalWidth[i];
									clockChangedWidth[i] = true;
								}
							}
						}
						if(clockChangedWidth[i] == false){
							if(clockWidthLast[i]!=clocktotalWidthOne[i] && clocktotalWidth[i]!=clocktotalWidthNoon[i]){
								clockChangedWidth[i] = true;
								clockWidthLast[i] = clocktotalWidthOne[i];
							}
						}
						if(clockChangedWidth[i]){
							// the layouts are rebuilt only when no clock is being set up
							boolean setupShowing = false;
							for(int b = 0;b<clockSetupBG.length;b++){
								if(clockSetupBG[b] == 1){
									setupShowing = true;
									break;
								}
							}
							if(!setupShowing){
								clockChangedWidth[i] = false;
								if(!(showClockOnLock && keyguardManager.inKeyguardRestrictedInputMode())){
									svcHandler.removeCallbacks(setupClockRunnable);
									if(setupClockRunnable != null){
										svcHandler.postDelayed(setupClockRunnable, 100);
									}
								}
							}
						}
					}
					now = new Date();
					for(int c = 0;c<clockFormatVisible.length;c++){

						for(int d = 0;d<clockFormatVisible[c].length;d++){
							if(clockFormatVisible[c][d]){
								// A line without a formatter shows the word_error string.
								String clockTimeSDFstr = getResources()
												.getString(R.string.word_error);
								if(clockSDF[c][d]!=null){
									try{
										clockTimeSDFstr = clockSDF[c][d].format(now);
									}catch (Exception e){
									}
									String replaceString = "";
									// The count is the padded width: 3 with 85% battery gives
									// "085". For latitude and longitude it is the number of
									// decimals, so 2 gives "12.35" for 12.3456. Index order:
									// battery, mobile signal, wifi, heading, heading text, month,
									// latitude, longitude, week number.
									for(int i=0;i<specialCharCntarr[c][d].length;i++){
										if(specialCharCntarr[c][d][i]>0){
											switch(i){
												case 0:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",batterypercent);
													break;
												case 1:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",mobileSignal);
													break;
												case 2:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",wifiSignal);
													break;
												case 3:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",(int)compassHeading);
													break;
												case 4:
													replaceString = compassHeadingStr;
													break;
												case 5:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",gCal.get(Calendar.MONTH)+1);
													break;
												case 6:
													replaceString = String.format("%."+String.valueOf(specialCharCntarr[c][d][i])+"f",currLatitude);
													break;
												case 7:
													replaceString = String.format("%."+String.valueOf(specialCharCntarr[c][d][i])+"f",currLongitude);
													break;
												case 8:
													replaceString = String.format("%0"+String.valueOf(specialCharCntarr[c][d][i])+"d",getWeekNumber(ClockService.this));
													break;
											}
											try{
												clockTimeSDFstr = clockTimeSDFstr.replace(String.valueOf(specialCharCntarr[c][d][i])+String.valueOf(specialCharsarr.get(i)), replaceString);
											}catch(NullPointerException e){
											}
										}
									}
								}
								if(weatherDataPresent){
									for(int b = 0;b<6;b++){
										if(clockTimeSDFstr.contains("u("+String.valueOf(b+1)+")")){
											try{
												clockTimeSDFstr = clockTimeSDFstr.replace("u("+String.valueOf(b+1)+")", lastWeatherConditionarr[b]);
											}catch(NullPointerException e){
											}
										}
									}
								}
								if(offsetPresent){
									try{
										// The lower-case form uses getGMToffset(n, 0) and the
										// upper-case form getGMToffset(n, 1).
										Pattern pattern = Pattern.compile("(?:[tT]\\()([-]?[0-9]+)(?:\\))");
										Matcher matcher = pattern.matcher(clockTimeSDFstr);
										while (matcher.find()) {
											String offset = matcher.group();
											offset = offset.replace("t(", "");
											offset = offset.replace("T(", "");
											offset = offset.replace(")", "");
											int offseti = Integer.parseInt(offset);
											clockTimeSDFstr = clockTimeSDFstr.replace("t("+offset+")", getGMToffset(offseti,0));
											clockTimeSDFstr = clockTimeSDFstr.replace("T("+offset+")", getGMToffset(offseti,1));
										}
									}catch(NumberFormatException e){
									}
								}
								// Names are put in before the placeholders are turned back, so an
								// x, X, q or Q from quoted text is not replaced by a name.
								if(monthPresent){
									try{
										Pattern pattern = Pattern.compile("([xX]+)");
										Matcher matcher = pattern.matcher(clockTimeSDFstr);
										while (matcher.find()) {
											String offset = matcher.group();
											clockTimeSDFstr = clockTimeSDFstr.replace(offset,getMonthName(ClockService.this,gCal.get(Calendar.MONTH),offset));
										}
									}catch(Exception e){
									}
									clockTimeSDFstr = clockTimeSDFstr.replace("<","x").replace(">","X");
								}
								if(dayPresent){
									try{
										Pattern pattern = Pattern.compile("([qQ]+)");
										Matcher matcher = pattern.matcher(clockTimeSDFstr);
										while (matcher.find()) {
											String offset = matcher.group();
											clockTimeSDFstr = clockTimeSDFstr.replace(offset,getDayName(ClockService.this,gCal.get(Calendar.DAY_OF_WEEK),offset));
										}
									}catch(Exception e){		
									}
									clockTimeSDFstr = clockTimeSDFstr.replace("{","q").replace("}","Q");
								}
								// Quotes still left in the text are removed last.
								clockTimeSDFstr = clockTimeSDFstr.replace("'", "");
								// matchSizeLength keeps the text length of each line.
								matchSizeLength[c][d] = clockTimeSDFstr.length();
								switch(d){
								case 0:
									if(clockTopIV[c]!=null && clockBitmap[c][d]!=null){
										clockTopIV[c].setImageBitmap(getImage(ClockService.this, doNotStretch[c],matchSize[c],c,d,clockElementGravityStartPoint[c],clockSingleLine[c],clocktotalWidth[c],statusBarHeight[c],clockTimeSDFstr));
									}
									break;
								case 1:
									if(clockBtmIV[c]!=null && clockBitmap[c][d]!=null){
										clockBtmIV[c].setImageBitmap(getImage(ClockService.this,doNotStretch[c],matchSize[c],c,d,clockElementGravityStartPoint[c],clockSingleLine[c],clocktotalWidth[c],statusBarHeight[c],clockTimeSDFstr));
									}
									break;
								}
							}
						}
					}
				}
				}else{  
					clockLayout[0].setVisibility(View.GONE);
					clockLayout[1].setVisibility(View.GONE);
					clockLayout[2].setVisibility(View.GONE); 
					clockLayout[3].setVisibility(View.GONE); 
				}
			}else{
				if(setupClockRunnable!=null){
					svcHandler.postDelayed(setupClockRunnable,1000);
				}
			}
		// On the first pass, the window manager is fetched and the size probe and all four clocks
		// are added. Later passes only move and resize the existing windows.
		if(windowManager==null){
			try{
				windowManager =  (WindowManager) getSystemService(WINDOW_SERVICE);
			}catch(Exception e){
			}
			try{
				windowManager.removeView(sizeLayout);
			}catch(Exception e){
			}
			try{
				windowManager.addView(sizeLayout, statusBarParams);
			}catch(Exception e){
			}
			for(int i = 0;i<4;i++){
				if (clockLayout[i] != null){
					clockLayout[i].removeAllViewsInLayout(); 
					clockLayout[i].addView(clockTopIV[i], timeElementParams[i]);
					clockLayout[i].addView(clockBtmIV[i], timeElementParams[i]);
					if(!clockFormatVisible[i][0]){
						clockTopIV[i].setVisibility(View.GONE);	
					}
					if(!clockFormatVisible[i][1]){
						clockBtmIV[i].setVisibility(View.GONE);	
					}	
				}
				try{
					windowManager.removeView(clockLayout[i]);
				}catch(Exception e){
				}
				try{
					windowManager.addView(clockLayout[i], clockParams[i]);
				}catch(Exception e){
				}
			}	
	}else{
		for(int i = 0;i<4;i++){
			try{
				windowManager.updateViewLayout(clockLayout[i], clockParams[i]);
			}catch(Exception e){
			}
			if(hideClockTouch){
				try{
					windowManager.updateViewLayout(clockTouchLayout[i], clockTouchParams[i]);
				}catch(Exception e){
				}
			}
		}
	}
			// Built once. Id 123 is shown while the clocks are hidden and notifications are on,
			// and cancelled when they show again. Tapping it broadcasts showclock.
			if(notBuilder == null){
				notBuilder = new NotificationCompat.Builder(
						ClockService.this).setSmallIcon(R.drawable.ic_launcher).setWhen(0)
						.setAutoCancel(true).setContentTitle(getResources().getString(R.string.show_notification))
						.setContentText(getResources().getString(R.string.show_notification1));
				notIntent = new Intent(ClockService.this, BcastReceiver.class);
				notIntent.setAction("com.dortanex.timebar.showclock");
				notContentIntent = PendingIntent.getBroadcast(ClockService.this, 258436, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			    notBuilder.setContentIntent(notContentIntent);
				notManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}
			if(showClockNotification == true && hideClock == true && notBuilder != null && notManager!=null){
				notManager.notify(123, notBuilder.build());
			}
			if(showClockNotification == true && hideClock == false && notManager!=null){
				notManager.cancel(123);
			}
			// After boot, three extra redraws follow at 2, 4 and 8 seconds.
			if(ClockService.bootedUpenzie == true){
				ClockService.bootedUpenzie = false;
				if (updateClock != null){
					svcHandler.postDelayed(updateClock,2000);
				}
				if (updateClock != null){
					svcHandler.postDelayed(updateClock,4000);
				}
				if (updateClock != null){
					svcHandler.postDelayed(updateClock,8000);
				}
			}
			// One-second updates run in the foreground, with a notification that opens this
			// package's settings page.
			if(foregroundNeeded){

				final String packageName = "com.dortanex.timebar";
				Intent notificationIntent;
				try{
					notificationIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					notificationIntent.setData(Uri.parse("package:" + packageName));
				}catch(ActivityNotFoundException e){
					notificationIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				}
				PendingIntent pendingIntent = PendingIntent.getActivity(ClockService.this, 0, notificationIntent, 0); // opens the app's settings page on notify select
					Notification notification = new NotificationCompat.Builder(ClockService.this)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle("Tap here to open TimeBar app settings")
							.setContentText("Then, turn off TimeBar App notifications")
							.setStyle(new NotificationCompat.BigTextStyle().bigText("Then, turn off TimeBar App notifications"))
							.setContentIntent(pendingIntent)
							.build();
				startForeground(13374, notification);
				if((apiVersion > 26) && (!(getBoolean(ClockService.this,"intparam5",false)))){
					sendBroadcast(new Intent("com.dortanex.timebar.disableoreonotif"));
				}
				// Aligns the next tick to the next whole second of uptime. For example, 12,345,678
				// ms gives 12,345,000, and the tick is posted at 12,346,000.
				long updateTickWith = Math.round(SystemClock.uptimeMillis()/1000)*1000;
				long systemTime = (updateTickWith+1000);
				if(updateClock != null){
					svcHandler.postAtTime(updateClock,systemTime);
				}
			}else{
				ClockService.this.stopForeground(true);
			}
			if((apiVersion > 25) && (!(getBoolean(ClockService.this,"intparam9",false)))){
				sendBroadcast(new Intent("com.dortanex.timebar.disableoreonotif"));
			}
		  } 
		};
		// Setup runs first and posts updateClock when done.
		svcHandler.post(setupClockRunnable);
	}
}

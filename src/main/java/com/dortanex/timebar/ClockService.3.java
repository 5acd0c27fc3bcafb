package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("ClickableViewAccessibility")
public class ClockService extends Service implements View.OnTouchListener, SensorEventListener
{
	static int apiVersion = android.os.Build.VERSION.SDK_INT;
	
	static boolean orientationPortraitCurrent = true, orientationPortraitLast = true, hideClockTouched = false;
	static Runnable updateClock;
	static final Handler svcHandler = new Handler();
	static StringBuilder stringy = null;
	static String clockVerb = "clock";
		
	static float[] geomagnetic, accel;
	static float compassHeading = -1;
	static String compassHeadingStr = "?";
	static float[] rotation = new float [9];
	static float[] igloo = new float [9];	
	static float[] orientation = new float[3];
	
	static boolean hideClockTouch = false;

	@Override
	public void onSensorChanged(SensorEvent event) 
	{				
	    synchronized (this) 
	    {
	    	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)	        
	    	{	    
	    		accel = lowPass(event.values.clone(), accel);
	        } 
	    	
	        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
	        {
	        	geomagnetic = lowPass(event.values.clone(), geomagnetic);
	        }

	        if (accel != null && geomagnetic != null) 
	        {	            
	            boolean success = SensorManager.getRotationMatrix(rotation, igloo, accel, geomagnetic); 
	            // The axes are remapped so the heading follows the device held upright rather than
	            // lying flat.
	            SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, rotation);
	            
	            if(success) 
	            {
	            	SensorManager.getOrientation(rotation,orientation);
	                // Azimuth in radians (-π..π) becomes whole degrees in 0..359. For example,
	                // -0.5 rad gives -28.6, which truncates to -28 and then becomes 332.
	                float heading = (float)((orientation[0]*360)/(2*Math.PI));
	                heading = (int)(heading);
	                if(heading < 0)
	                	heading = heading+360;
	                compassHeading = heading;
	                try
	                {
	                		// There are eight 45° sectors, each labelled with the first letter of
	                		// the localized words. Since the heading is whole, 22 is N and 23 is
	                		// NE. If a lookup throws, the previous label is kept.
	                		if(((360) >= compassHeading && compassHeading >= (337.5)) || ((0) <= compassHeading && compassHeading <= (22.5)))
					    	compassHeadingStr = getResources().getString(R.string.word_north).substring(0, 1);

					    else if(compassHeading > (22.5) && compassHeading < (67.5))
					    	compassHeadingStr = getResources().getString(R.string.word_north).substring(0, 1)+getResources().getString(R.string.word_east).substring(0, 1);

					    else if((67.5) <= compassHeading && compassHeading <= (112.5))
					    	compassHeadingStr = getResources().getString(R.string.word_east).substring(0, 1);

					    else if(compassHeading > (112.5) && compassHeading < (157.5))
					    	compassHeadingStr = getResources().getString(R.string.word_south).substring(0, 1)+getResources().getString(R.string.word_east).substring(0, 1);

					    else if((157.5) <= compassHeading && compassHeading <= (202.5))
					    	compassHeadingStr = getResources().getString(R.string.word_south).substring(0, 1);

					    else if(compassHeading > (202.5) && compassHeading < (247.5))
					    	compassHeadingStr = getResources().getString(R.string.word_south).substring(0, 1)+getResources().getString(R.string.word_west).substring(0, 1);

					    else if((247.5) <= compassHeading && compassHeading <= (292.5))
					    	compassHeadingStr = getResources().getString(R.string.word_west).substring(0, 1);

					    else if(compassHeading > (292.5) && compassHeading < (337.5))
					    	compassHeadingStr = getResources().getString(R.string.word_north).substring(0, 1)+getResources().getString(R.string.word_west).substring(0, 1);

					    else
					    	compassHeadingStr = "?";
	                }catch (NullPointerException e){}
	                catch (IndexOutOfBoundsException e){}	
	            }
	        }  
	    } 
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{		
	}		
	
	/**
	 * This is exponential smoothing with a factor of 0.15. For example, an old value of 10 and a
	 * new value of 20 give 11.5. The first call adopts the input array itself as the state; later
	 * calls update the state in place.
	 */
	protected float[] lowPass( float[] input, float[] output )
	{
	    if ( output == null ) return input;
	     
	    for ( int i=0; i<input.length; i++ ) 
	    {
	        output[i] = output[i] + 0.15f * (input[i] - output[i]);
	    }
	    return output;
	}
	
	@Override
	public boolean onTouch(View hideBanner, MotionEvent event) 
	{		
		int action = event.getAction();
		if(action == MotionEvent.ACTION_UP)
		{
			// A touch only hides the clock when this option is on; the flag is saved and a redraw
			// is posted.
			if(hideClockTouch)
			{				
				hideClockTouched = true;
				ClockService.setBoolean(this, "hideClockTouched", hideClockTouched);
				orientationPortraitLast = orientationPortraitCurrent;
				svcHandler.post(updateClock);
			}
		}
		// Returning false leaves the touch unconsumed, so the view still handles it.
		return false;
	}

	static GregorianCalendar gCal = null;			
	public static String getGMToffset(int off, int clockFormat)
	{
		// This is the current local time. The zone's offset, including DST, is subtracted to get
		// GMT, and then off hours are added. For example, +5:30 gives offsetHrs 5 and offsetMins
		// 30. Format 0 returns 0-11; any other format returns 0-23.
		gCal = new GregorianCalendar(Locale.US);
		TimeZone timeZone = gCal.getTimeZone();
	    int offset = timeZone.getRawOffset();

	    if (timeZone.inDaylightTime(new Date())) 
	        offset = offset + timeZone.getDSTSavings();
	
	    int offsetHrs = offset / 1000 / 60 / 60;
	    int offsetMins = offset / 1000 / 60 % 60;
	
	    //GMT offset hours
	    gCal.add(Calendar.HOUR_OF_DAY, -(offsetHrs));
	    gCal.add(Calendar.MINUTE, -(offsetMins));		
	    //GMT hours
	    String gmtTimeHours;
	    if(clockFormat == 0)
	    {
	    	if(off == 0)
	    		gmtTimeHours = String.valueOf(gCal.get(Calendar.HOUR));
	    	else
	    	{
	    		gCal.add(Calendar.HOUR_OF_DAY, off);
	    		gmtTimeHours = String.valueOf(gCal.get(Calendar.HOUR));
	    	}
	    }
	    else
	    {
	    	if(off == 0)
	    		gmtTimeHours = String.valueOf(gCal.get(Calendar.HOUR_OF_DAY));
	    	else
	    	{
	    		gCal.add(Calendar.HOUR_OF_DAY, off);
	    		gmtTimeHours = String.valueOf(gCal.get(Calendar.HOUR_OF_DAY));
	    	}
	    }
	    return gmtTimeHours;
	}
	
	public static int getWeekNumber(Context thisContext)
	{
		int weeknumber = 1;		
		try
		{
			int langPref = getPrefInt(thisContext, "langSelection", 0);
			Locale loca = null;
			switch (langPref) 
			{
			case 0:
				loca = new Locale("en");
				break;
			case 1:
				loca = new Locale("de");			
				break;
			case 2:
				loca = new Locale("es");			
				break;
			case 3:
				loca = new Locale("fr");			
				break;
			case 4:
				loca = new Locale("is");			
				break;
			case 5:
				loca = new Locale("it");			
				break;
			case 6:
				loca = new Locale("nl");			
				break;
			case 7:
				loca = new Locale("no");			
				break;
			case 8:
				loca = new Locale("pt");			
				break;
			case 9:
				loca = new Locale("sv");			
				break;
			case 10:
				loca = new Locale("cs");			
				break;
			default:
				break;
			}
			Calendar gal = Calendar.getInstance(loca);
			// Monday start and a 4-day minimum give ISO-style week numbers whatever the locale.
			// Any exception, including from an unmapped langSelection, returns 1.
			gal.setMinimalDaysInFirstWeek(4); 
			gal.setFirstDayOfWeek(Calendar.MONDAY);
			gal.set(gal.get(Calendar.YEAR), gal.get(Calendar.MONTH), gal.get(Calendar.DAY_OF_MONTH));
			weeknumber = gal.get(Calendar.WEEK_OF_YEAR);
		}catch(Exception e){}	
		return weeknumber;
	}
	
	private static boolean isAirplaneModeOn(Context context) 
	{		
	    return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	}
	
	/**
	 * From API 17 the airplane flag is read from Settings.Global instead of Settings.System.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	private static boolean isAirplaneModeOn17(Context context) 
	{
	    return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;   
	}
		
	/**
	 * Casing follows daySpecString. With 3 or fewer characters, the name is cut to that length and
	 * each letter takes the case of its spec character. Longer specs give the full name, with
	 * letters after the third following spec character 3. For example, "Eee" gives "Mon", "EEEE"
	 * gives "MONDAY" and "Eeee" gives "Monday".
	 */
	static final String getDayName(Context context, int daynum, String daySpecString)
	{
		setupLang(context);
		String day = context.getResources().getString(context.getResources().getIdentifier("word_d"+String.valueOf(daynum), "string", "com.dortanex.timebar"));
		
		String fullDay = day;
		String daySpec = daySpecString;
		int fullLen = daySpecString.length();
		int daySpecLen = daySpecString.length();
		if(daySpecLen > 3)
			fullLen = fullDay.length();
		String stringToreturn = day.substring(0, fullLen);
		stringy = new StringBuilder();
		for(int i=0;i<fullLen;i++)
		{
			char b = stringToreturn.charAt(i);
			if(i < 3)
			{
				char c = daySpec.charAt(i);
				if(Character.isUpperCase(c))
					stringy.append(Character.toUpperCase(b));
				else
					stringy.append(Character.toLowerCase(b));
			}
			else
			{
				char c = daySpec.charAt(3);
				if(Character.isUpperCase(c))
					stringy.append(Character.toUpperCase(b));
				else
					stringy.append(Character.toLowerCase(b));
			}				
		}
		return stringy.toString();
	}
	
	static final String getMonthName(Context context, int monthnum, String monthSpecString)
	{
		setupLang(context);
		String month = context.getResources().getString(context.getResources().getIdentifier("word_m"+String.valueOf(monthnum), "string", "com.dortanex.timebar"));

		String fullMonth = month;
		String monthSpec = monthSpecString;
		int fullLen = monthSpecString.length();
		int monthSpecLen = monthSpecString.length();
		if(monthSpecLen > 3)		
			fullLen = fullMonth.length();
		String stringToreturn = month.substring(0, fullLen);
		stringy = new StringBuilder();
		for(int i=0;i<fullLen;i++)
		{
			char b = stringToreturn.charAt(i);
			if(i < 3)
			{
				char c = monthSpec.charAt(i);
				if(Character.isUpperCase(c))
					stringy.append(Character.toUpperCase(b));
				else
					stringy.append(Character.toLowerCase(b));
			}
			else
			{
				char c = monthSpec.charAt(3);
				if(Character.isUpperCase(c))
					stringy.append(Character.toUpperCase(b));
				else
					stringy.append(Character.toLowerCase(b));
			}		
		}
		return stringy.toString();
	}
	
	static String stringLength = null;
	static float target = 0, size = 0;
	static int textw = 0;
	static float xscale = 0, mTextBaseline = 0;
	static int text_h = 0, texth = 0;
	
	@SuppressLint("RtlHardcoded")
	static final void getGravity(int c)
	{
		int align = layoutGravity[c];
		switch (layoutGravity[c]) 
		{
		case 0:
			align = Gravity.LEFT | Gravity.TOP;
			break;
		case 1:
			align = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			break;
		case 2:
			align = Gravity.RIGHT | Gravity.TOP;
			break;
		case 3:
			align = Gravity.LEFT | Gravity.BOTTOM;		
			break;
		case 4:
			align = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			break;
		case 5:
			align = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		default:
			break;
		}
		layoutGravity[c] = align;			
	}
	
	static String[] widestInteger = {"0", "0", "0", "0"};
	static final void getWidestInteger(int c)
	{
		Paint p = new Paint();
		
		if(typefaceNumber[c] >= 0)
			p.setTypeface(clockTypeFace[c]);
		else
		if (apiVersion < 11)
			p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setTextSize(30);    
		p.setTextAlign(clockElementGravity[c]);
		p.setAntiAlias(true);
	    p.setColor(clockColor[c]);
	    p.setTextScaleX(1);
	    
	    Rect bounds = new Rect();
	    p.getTextBounds("0", 0, 1, bounds);
	    text_h = 0;
		text_h = bounds.bottom - bounds.top;

		target = (statusBarHeight[c] * clockVertScale[c]);  	
		size = target / text_h * 30;
		
		p.setTextSize(size);
		p.setTextScaleX(1);
		
		int width = 0;
		ArrayList<Integer> indy = new ArrayList<Integer>();
		for(int i=0;i<10;i++)
		{						
			Rect bounds1 = new Rect();
			p.getTextBounds(String.valueOf(i), 0, 1, bounds1);
			width = bounds1.right - bounds1.left;
			indy.add(width);
		}
		widestInteger[c] = String.valueOf(indy.indexOf(Collections.max(indy)));
		for(int i=0;i<indy.size();i++)
			indy.remove(i);		
	}
	
	static final Bitmap getImage(Context context, boolean stretchOrNot, boolean matchFontSize, int clocknumber, int element, int offsetStart, boolean single, int layoutWidth, int layoutHeight, String stringToDraw)
	{
		stringLength = "";
		
		stringLength = stringToDraw;
		
		if(layoutWidth <= 0)
			layoutWidth = 50;
		if(layoutHeight <= 0)
			layoutHeight = 38;
		
		if(stringLength.length() == 0)
			stringLength = " ";
		
		if(stringToDraw.length() == 0)
			stringToDraw = " ";
			
		// The measured string becomes the widest digit repeated matchSizeLength times, so the size
		// and scale do not change as the shown digits change.
		if(matchFontSize)
		{
			stringy = new StringBuilder();
			for(int i=0;i<matchSizeLength[clocknumber][element];i++)
				stringy.append(widestInteger[clocknumber]);
			stringLength = stringy.toString();
		}			
		
		// Two-line layouts give each element half the height.
		if(!clockSingleLine[clocknumber])
			layoutHeight= (int) layoutHeight / 2;
		
		clockCanvas[clocknumber][element].drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); 
		       
	    Paint p = new Paint();		
	    
		if(typefaceNumber[clocknumber] >= 0)
			p.setTypeface(clockTypeFace[clocknumber]);
		else
			p.setTypeface(Typeface.DEFAULT_BOLD);
		
		p.setTextSize(30);    
		p.setTextAlign(clockElementGravity[clocknumber]);
		p.setAntiAlias(true);
	    p.setColor(clockColor[clocknumber]);           
	    p.setTextScaleX(1);
	    
	    Rect bounds = new Rect();
	    p.getTextBounds(stringLength, 0, stringLength.length(), bounds);
	    text_h = 0;
	    if(single)
			text_h = bounds.bottom - bounds.top;
		else
		{
			// When glyphs descend below the baseline, only the part above it is measured.
			// Descenders therefore do not shrink the font in two-line mode.
			if(bounds.bottom > 0)
			{
				text_h = -bounds.top;
			}
		else
			text_h = bounds.bottom - bounds.top;	    	
		}
		
	    target = (float) (layoutHeight * clockVertScale[clocknumber]);	    
		// Size is scaled so the measured height equals target. For example, a layoutHeight of 38
		// and a vertScale of 0.55 give 20.9; if the text is 22px tall at size 30, the new size is
		// 28.5.
		size = target / text_h * 30;
		p.setTextSize(size);
			    
	    if(!single)
	    {
		    // In two-line matched mode both elements draw at sizeMatch, which is set by the
		    // element with the larger matchSizeLength, so both lines share one font size.
		    if(matchFontSize)
		    {
		    	if(matchSizeLength[clocknumber][0] > matchSizeLength[clocknumber][1])
		    	{
		    		if(element == 0)
		    			sizeMatch[clocknumber] = size;
		    	}
		    	else
		    	{
		    		if(element == 1)
		    			sizeMatch[clocknumber] = size;
		    	}
		    	p.setTextSize(sizeMatch[clocknumber]);
		    }
	    }	    
	    p.setTextScaleX(1);
	    Rect bounds1 = new Rect();
	    p.getTextBounds(stringLength, 0, stringLength.length(), bounds1);
		textw = bounds1.right - bounds1.left;
	    // The horizontal scale makes the text fill layoutWidth. With stretchOrNot set, this scale
	    // is capped at 1 so it can only shrink the text, and hOffset is added after the cap.
	    xscale = (float)layoutWidth / textw;	
	    if(xscale > 1 && stretchOrNot)
	    	xscale = 1;
	    xscale = xscale + hOffset[clocknumber];
	    
	    if(!single)
	    {
		    if(matchFontSize)
		    {
		    	if(matchSizeLength[clocknumber][0] > matchSizeLength[clocknumber][1])
		    	{
		    		if(element == 1)
		    			xscale = xscaleMatch[clocknumber];
		    	}
		    	else
		    	{
		    		if(element == 0)
		    			xscale = xscaleMatch[clocknumber];
		    	}
		    }
	    }
	    
	    p.setTextScaleX(xscale);
	    
	    Rect bounds2 = new Rect();
	    p.getTextBounds(stringLength, 0, stringLength.length(), bounds2);
		textw = bounds2.right - bounds2.left;
		// The scale is stepped down by 0.01 until the text is narrower than the clock's total
		// width, stopping below 0.3.
		while(textw >= clocktotalWidth[clocknumber])
	    {
			Rect bounds3 = new Rect();
		    p.getTextBounds(stringLength, 0, stringLength.length(), bounds3);
			textw = bounds3.right - bounds3.left;
	    	xscale = xscale - 0.01f;
	    	p.setTextScaleX(xscale);
	    	
	    	if(xscale < 0.3f)
	    		break;
	    }
		
		// These lines write an hOffset setting back when the offset pushed the scale out of range.
		// For example, an xscale of 1.6 stores (0.6*25)-1 = 14; a scale below 0.33 stores -17.
		if(hOffset[clocknumber] != 0)
		{
			if(xscale > 1 && hOffset[clocknumber] > 0 && hOffset[clocknumber]+1 > xscale)
				ClockService.setInt(context, ClockService.clockVerb+String.valueOf(clocknumber)+"hOffset", (int)((xscale-1)*25)-1);
			if(xscale < (0.33f) && hOffset[clocknumber] < 0 &&  hOffset[clocknumber]+1 < 0.3f)
				ClockService.setInt(context, ClockService.clockVerb+String.valueOf(clocknumber)+"hOffset", -17);
		}
		
		// In two-line matched mode the element with the larger matchSizeLength records its final
		// scale, and the other element reuses it at 503-508. If the scale changes, a redraw is
		// posted so the other element picks up the new value instead of keeping the old one. When
		// both lengths are equal, element 1 leads.
		if(!single)
	    {
			if(matchFontSize)
			{
				if(matchSizeLength[clocknumber][0] > matchSizeLength[clocknumber][1])
				{
					if(element == 0)
					{
						if(xscaleMatch[clocknumber] != xscale)
						{
							svcHandler.post(updateClock);
						}
						xscaleMatch[clocknumber] = xscale;
					}
				}
				else
				{
					if(element == 1)
					{
						if(xscaleMatch[clocknumber] != xscale)
						{
							svcHandler.post(updateClock);
						}
						xscaleMatch[clocknumber] = xscale;
					}
				}
			}		
	    }
		
		bounds = new Rect();
		p.getTextBounds(stringLength, 0, stringLength.length(), bounds); //to find the text height
		texth = bounds.bottom - bounds.top;
		mTextBaseline = 0;
		// A single line is centred vertically. For example, with a height of 38, a texth of 20 and
		// bounds.bottom 4, the offset is 4+9=13 and the text is drawn at y=25. Two lines use a
		// quarter of the spare space, or sit 1px above the bottom once the text fills 70% of the
		// height.
		if(single)
			mTextBaseline = bounds.bottom+((layoutHeight - texth)/2);
		else
		if(texth < 0.7f * layoutHeight)
			mTextBaseline = bounds.bottom+((layoutHeight - texth)/4);
		else
			mTextBaseline = 1;
		
		// This canvas draws into the bitmap at the same indices, which is the one returned.
		clockCanvas[clocknumber][element].drawText(stringToDraw, offsetStart, layoutHeight - mTextBaseline, p);
		
		return clockBitmap[clocknumber][element];
	}
	
	static final SpecialChars processSpecialChars(String incomingString, Character inputChar)
	{
		SpecialChars special = new SpecialChars();
		// count occurrences of inputChar outside quoted literals
		String processString = incomingString.replaceAll("('[^']*?')", "");
		int intToProcess = 0;
		for(int i=0;i<processString.length();i++)
		{
			try
			{
				Character charat = processString.charAt(i);
				if(charat.equals(inputChar))
					intToProcess++;
			}catch(Exception e){}
		}
		if(intToProcess > 0)
		{
			try
			{
				// replace the first unquoted run of inputChar with the quoted count
				incomingString = incomingString.replaceFirst("["+inputChar.toString()+"]+(?=([^']*'[^']*')*[^']*$)", "'"+String.valueOf(intToProcess)+inputChar.toString()+"'");
			}catch(NullPointerException e){}
		}
		special.inputString = incomingString;
		special.inputInt = intToProcess;
		return special;
	}
	
	static int[] statusBarHeight = new int[4];
	static int[][] matchSizeLength;
	static float[] clockVertScale= {0.55f, 0.55f, 0.55f, 0.55f};
	static float[] hOffset;
	static float[] sizeMatch = {0,0,0,0}, xscaleMatch = {0,0,0,0};
	static int[] layoutGravity;
	static int[] clockColor, clockColorBackTrans;
	static Paint.Align[] clockElementGravity;
	static Typeface[] clockTypeFace;
	static int[] typefaceNumber, clocktotalWidth;	
	static boolean[] clockSingleLine;
	
	static Bitmap[][] clockBitmap;
	static Canvas[][] clockCanvas;

	static int scale = 1;
	static Drawable decodeFile(String filePath, int type)
	{
		Drawable d = null;
		try 
		{
			inputFile[type] = new File(filePath);
	        bitFactoryOpts[type] = new BitmapFactory.Options();
	        bitFactoryOpts[type].inJustDecodeBounds = true;
	        fileInput[type] =new FileInputStream(inputFile[type]);
	        BitmapFactory.decodeStream(fileInput[type], null, bitFactoryOpts[type]);
	        fileInput[type].close();

	        final int IMAGE_MAX_SIZE = 128;
	        scale = 1;	        
	        // Bounds are read first without decoding pixels. A power-of-two sample size then
	        // brings the longest side near 128. For example, 1000px gives log(0.128)/log(0.5) =
	        // 2.97, which rounds to 3, so the scale is 8 and the result is 125px.
	        if (bitFactoryOpts[type].outHeight > IMAGE_MAX_SIZE || bitFactoryOpts[type].outWidth > IMAGE_MAX_SIZE) 
	            scale = (int)Math.pow(2d, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(bitFactoryOpts[type].outHeight, bitFactoryOpts[type].outWidth)) / Math.log(0.5)));

	        bitFactoryOpts[type]=null;

	        bitFactoryOpts[type] = new BitmapFactory.Options();
	        bitFactoryOpts[type].inSampleSize = scale;
	        fileInput[type] = new FileInputStream(inputFile[type]);
	        backBitmap[type] = BitmapFactory.decodeStream(fileInput[type], null, bitFactoryOpts[type]);
	        fileInput[type].close();	        
	        
	        backDrawable[type] = new BitmapDrawable(backBitmap[type]);
	        backDrawable[type].setAlpha(clockColorBackTrans[type]);
	        d = backDrawable[type];	        
	        
	    }
	    catch (Exception e){}
		return d;
	}
	static File[] inputFile;
	static Bitmap[] backBitmap;
	static BitmapFactory.Options[] bitFactoryOpts;
	static FileInputStream[] fileInput;
	static Drawable[] backDrawable;
	
	/**
	 * This maps -100..-55 dBm linearly onto 0..100. For example, -70 gives 30*100/45 = 66.
	 */
	static int getWifiSignalStrength(int rssi)
	{
		int signalLevel;
		if (rssi <= (-100)) 
			signalLevel = 0;
		else if (rssi >= (-55)) 
			signalLevel = 100;
		else 
		{   float inputRange = (-55) - (-100);
			float outputRange = 100 - 0;
			signalLevel = (int)((float)(rssi - (-100)) * outputRange / inputRange);
		}
		return signalLevel;
	} 
}

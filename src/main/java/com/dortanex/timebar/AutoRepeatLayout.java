/*
 * LinearLayout that turns a held touch into repeated clicks. ACTION_DOWN posts a Runnable that
 * calls performClick and reposts itself every 26 ms; any action other than MOVE cancels it. While
 * the touch is held, a counter grows on each repeat and is written to the clickHold column of the
 * prefsTable provider once it passes 4000. Release writes 0 and resets the counter.
 */
package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class AutoRepeatLayout extends LinearLayout {

	/**
	 * The counter grows by delay on each repeat, not by real elapsed milliseconds, because repeats
	 * are posted 26 ms apart.
	 */
	int timer=0;
	int delay=176;
	Context theContext=null;

	public AutoRepeatLayout(Context context) {
		super(context);
		commonConstructorCode(context);
	}

	public AutoRepeatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonConstructorCode(context);
	}

	@SuppressLint("NewApi")
	public AutoRepeatLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonConstructorCode(context);
	}

	// ---------------------------------------------------------------------------------------------
	// Save integer
	// -------------------------------------------------------
	void setInt(Context context,String key, int inVal) {
		ContentValues values = new ContentValues();
		values.put(key, inVal);
		// Writes one column through the provider's update; the selection "0" is passed as given.
		context.getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);
	}

	Runnable repeatClickWhileButtonHeldRunnable = new Runnable() {
		@Override
		public void run() {
			timer=timer+delay;
			// Example: with delay 176 the counter first passes 4000 on the 23rd run (23*176 =
			// 4048), and from then on clickHold is written on every repeat.
			if (timer>4000) {
				setInt(theContext, "clickHold", timer);
			}
			processClick();
			// Reposts on the view's handler; the loop ends only when removeCallbacks runs in the
			// touch listener.
			postDelayed(this, 26);
		}
	};

	void processClick() {
		performClick();
	}

	@SuppressLint("ClickableViewAccessibility")
	void commonConstructorCode(Context context) {
		removeCallbacks(repeatClickWhileButtonHeldRunnable);
		if (theContext==null) {
			theContext=context;
		}
		AutoRepeatLayout.this.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event != null) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								removeCallbacks(repeatClickWhileButtonHeldRunnable);
								post(repeatClickWhileButtonHeldRunnable);
								break;
							case MotionEvent.ACTION_MOVE:
								// Moving the finger keeps the repeat running.
								break;
							// UP, CANCEL and any other action stop the repeat, store clickHold as
							// 0 and restart the counter.
							default:
								removeCallbacks(repeatClickWhileButtonHeldRunnable);
								setInt(theContext, "clickHold", 0);
								timer=0;
								break;
							}
						}
						// Consuming every event keeps this layout receiving MOVE and UP after
						// DOWN.
						return true;
					}
				});
	}
}

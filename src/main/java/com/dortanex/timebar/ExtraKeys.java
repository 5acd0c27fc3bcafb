/*
 * Shows the extra-keys page in a window forced to full width, which the user can drag to the right
 * and flick away. Touches on the page layout go first to gestureListener, which calls snapBack on
 * finger up or cancel and then passes the event to a GestureDetector. In that detector, onScroll
 * moves the layout's left margin while the finger drags right, and a left-to-right fling finishes
 * the activity with a slide transition. snapBack animates the left and top margins back to zero
 * over 200 ms.
 */
package com.dortanex.timebar;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExtraKeys extends Activity implements View.OnClickListener {
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener; 
    /**
     * onFling uses these limits: at least 120 px of horizontal travel, over 200 px/s of horizontal
     * speed, and no more than 250 px of vertical drift.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Read once; onScroll uses it to choose the sign with which a drag changes the left margin.
     */
    int apiVersion = Build.VERSION.SDK_INT;
    WindowManager.LayoutParams WMLP = null;
	LinearLayout pageLL = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_extrakeys);

		WMLP = getWindow().getAttributes();
		// MATCH_PARENT width lets the page span the whole screen width, so the margin drag has
		// room to slide it.
		WMLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(WMLP);
		
        // Gesture detection
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                    	// Runs on every up or cancel, including after a fling, so a drag that did
                    	// not close the page slides back into place.
                    	if ((event.getActionMasked() == MotionEvent.ACTION_UP) || (event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
                    	   // Finger up, snap page back onscreen, if necessary
                    	   snapBack();
                    	}
                        return gestureDetector.onTouchEvent(event);
                    }
        };

        pageLL = (LinearLayout) findViewById(R.id.extraKeysLL0);
        // onClick takes no action; the touch listener does the real work.
        pageLL.setOnClickListener(this);
        pageLL.setOnTouchListener(gestureListener);
	}

	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        // state is intentionally not saved
	    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
        	// Returning true claims the gesture; otherwise the detector would not deliver the
        	// scroll and fling events that follow.
        	return true;
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
        	try{
        		// E.g. a start at y=100 and an end at y=400 drift 300 px, more than 250, so the
        		// fling is ignored.
        		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
        			// big vertical swipe/scroll, just ignore the "Fling"
        		}
        		else {
        			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { //Right to left
        				// nothing to do
        			}
        			else {
	        			// E.g. x going from 50 to 200 is 150 px, more than 120; with velocityX of
	        			// 500, more than 200, the page closes.
	        			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            			//Left to right: close the page
	            			finish();
	            			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right); 		    
	        			}
        			} //end else
        		}//end else
	        } catch (Exception e) { }
            // Always returns false, even after finish(), so the fling is never reported as
            // consumed.
            return false;
        } //onFling() end

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
        	if (pageLL.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
           		final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pageLL.getLayoutParams();  //CAST TO *MarginLayoutParams* !!!
            	// distanceX is negative while the finger moves right. A value of -12 adds 12 px to
            	// leftMargin here and subtracts 12 px on API 10 and below. Moves to the left and
            	// moves of 5 px or less are ignored.
            	if (apiVersion > 10) {
            		//scroll *only* on left page swipe, modify LeftMargin	
                	if (distanceX < -5)  marginLayoutParams.leftMargin -= distanceX;  //scrolling to right
                }	
                else {
                	//older devices: modify LeftMargin the other way
                	if (distanceX < -5)  marginLayoutParams.leftMargin += distanceX; //scrolling to right
                } 
                // Changes to the existing params take effect only after requestLayout; returning
                // true marks the scroll as handled, and false below leaves non-margin layouts
                // alone.
                pageLL.requestLayout(); //THIS IS REQUIRED 
                return true;
         	} //end if
         	else return false;
        } //onScroll end
        
    }//end class
    
    
	@Override
	public void onClick(View v) {
	}	

	@Override //if config changes while this activity is running.
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	
	
    private void snapBack() {
    	// Only margin-based layout params can be animated; for any other layout params nothing
    	// happens.
    	if (pageLL.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
             final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pageLL.getLayoutParams();  //CAST TO *MarginLayoutParams* !!!
             final int startValueX = marginLayoutParams.leftMargin;
             final int startValueY = marginLayoutParams.topMargin;
             // Cancels any running snap first so two animations do not write the same margins.
             pageLL.clearAnimation();
             Animation a = new Animation() {
             	
             	@Override
             	protected void applyTransformation(float interpolatedTime, Transformation t) {
             		// Linear blend from the start margin to 0: with startValueX 150 and
             		// interpolatedTime 0.5, leftMargin becomes 75; at 1.0 it becomes 0.
             		int interpolatedValue = (int) (startValueX + (0 - startValueX) * interpolatedTime);
             		marginLayoutParams.leftMargin = interpolatedValue;
             		
             		interpolatedValue = (int) (startValueY + (0 - startValueY) * interpolatedTime);
             		marginLayoutParams.topMargin = interpolatedValue;
             		
             		pageLL.requestLayout();
             	}
             };
             a.setDuration(200);
             // DecelerateInterpolator moves the margins quickly at first and slows as they near
             // zero.
             a.setInterpolator(new DecelerateInterpolator());
             pageLL.startAnimation(a);
    	}
	}  //end snapback()

} //end class

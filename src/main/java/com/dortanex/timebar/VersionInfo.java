/*
 * Shows the version page as a full-width, untitled screen that the user can drag to the right and
 * swipe away. Touches on the page go to a gesture detector. Scrolling shifts the page's left
 * margin, and lifting or cancelling the touch animates the margins back to zero. A fast rightward
 * fling closes the activity with a slide-out-right transition. onScroll and snapBack share the
 * margin state through the page layout's own params.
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

public class VersionInfo extends Activity implements View.OnClickListener {

	LinearLayout pageLL;
	int apiVersion;
	WindowManager.LayoutParams WMLP = null;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Fling limits in pixels and pixels per second: at least 120 sideways, at most 250 of vertical
	 * drift, and a speed above 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apiVersion = Build.VERSION.SDK_INT;

		pageLL = null;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_versioninfo);

		WMLP = getWindow().getAttributes();
		WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(WMLP);
		gestureDetector = new GestureDetector(this,
				new MyGestureDetector());

		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// snapBack starts before the detector sees the release, so a slow drag returns to
				// place while a fling can still close the screen.
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {

					snapBack();

				}
				// onDown returns true, so this listener claims the down event and the view keeps
				// receiving the rest of the gesture.
				return gestureDetector.onTouchEvent(event);
			}
		};

		pageLL = (LinearLayout) findViewById(R.id.versioninfoLL0);

		pageLL.setOnClickListener(this);
		pageLL.setOnTouchListener(gestureListener);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	public void onClick(View v) {

	}

	private void snapBack() {
		// ANIMATE
		if (!(pageLL.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}

		// Reset to the left starting place.
		final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pageLL
				.getLayoutParams();
		final int startValueX = marginLayoutParams.leftMargin;
		final int endValueX = 0;
		final int startValueY = marginLayoutParams.topMargin;
		final int endValueY = 0;

		// Stops any running snap so the new one starts from the current margins.
		pageLL.clearAnimation();

		// Create the animation to snap back to the origin.
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Animate the X and Y of the margin from the start to end
				// values.
				int leftMarginInterpolatedValue = (int) (startValueX + (endValueX - startValueX)
						* interpolatedTime);
				marginLayoutParams.leftMargin = leftMarginInterpolatedValue;
				int topMarginInterpolatedValue = (int) (startValueY + (endValueY - startValueY)
						* interpolatedTime);
				marginLayoutParams.topMargin = topMarginInterpolatedValue;
				pageLL.requestLayout();
			}

		};

		// Over 1/5 of a second, which should be pretty fast.
		animation.setDuration(200);
		// Use a standard interpolator, good starting place.
		animation.setInterpolator(new DecelerateInterpolator());
		pageLL.startAnimation(animation);

	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe is ignored
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					finish();

					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);

				}
			} catch (Exception e) {

			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (!(pageLL.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
				return false;
			}
			final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pageLL
					.getLayoutParams();

			// distanceX is the previous position minus the current one, so a rightward drag gives
			// a negative value, and any value of -5 or more leaves the margin unchanged. On API 11
			// and up the margin grows; for example, distanceX of -12 adds 12. On older APIs the
			// value is added with its sign.
			if (apiVersion > 10) {
				if (distanceX < -5) {
					marginLayoutParams.leftMargin -= distanceX;
				}
			} else {
				if (distanceX < -5) {
					marginLayoutParams.leftMargin += distanceX;
				}
			}
			pageLL.requestLayout();
			return true;
		}

	}

}

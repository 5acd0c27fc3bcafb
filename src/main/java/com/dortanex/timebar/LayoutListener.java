/*
 * LinearLayout that sends the app's update broadcast after each measure pass, using the context it
 * was built with.
 */
package com.dortanex.timebar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LayoutListener extends LinearLayout {

	Context tcontext = null;

	public LayoutListener(Context context) {
		super(context);
		tcontext = context;

	}

	public LayoutListener(Context context, AttributeSet attrs) {

		super(context, attrs);
		tcontext = context;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measuring can happen many times in one layout, and each pass sends a separate broadcast.
		tcontext.sendBroadcast(new Intent("com.dortanex.timebar.update"));

	}

}

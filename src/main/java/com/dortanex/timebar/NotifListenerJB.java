/*
 * Accessibility service with the same handling as NotifListener: a notification whose ticker text
 * is longer than one character sends the pause broadcast. It differs in onServiceConnected, which
 * does not call super before restricting events to notification changes and setting spoken
 * feedback.
 */
package com.dortanex.timebar;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

public class NotifListenerJB extends AccessibilityService {

	/**
	 * Set after a successful setServiceInfo and cleared by onInterrupt, so the setup runs once per
	 * connection.
	 */
	boolean isInit;

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {

		if (event != null) {

			if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
				Notification notif = null;
				String msg = null;

				try {
					// A ClassCastException from a non-Notification parcel is caught here, and the
					// event is then ignored.
					notif = (Notification) event.getParcelableData();
				} catch (Exception e) {

				}
				if (notif != null) {

					try {
						msg = notif.tickerText.toString();
					} catch (Exception e) {

					}

				}
				if (msg != null) {
					// Ticker texts of one character or fewer are ignored; any longer text sends
					// one pause broadcast per event.
					if (msg.length() > 1) {
						sendBroadcast(new Intent("com.dortanex.timebar.pause"));

					}

				}

			}

		}

	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onServiceConnected() {

		// A failed setServiceInfo is ignored and leaves isInit false, so the next connect tries
		// again.
		if (isInit == false) {
			try {
				AccessibilityServiceInfo info = new AccessibilityServiceInfo();
				info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
				info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
				setServiceInfo(info);
				isInit = true;
			} catch (Exception e) {

			}

		}
	}

	@Override
	public void onInterrupt() {

		isInit = false;
	}

}

/*
 * Accessibility service that sends the app's pause broadcast whenever a notification appears with
 * ticker text longer than one character. onServiceConnected limits the service to notification
 * events; onInterrupt clears isInit, so the next connect sets it up again.
 */
package com.dortanex.timebar;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

public class NotifListener extends AccessibilityService {

	/**
	 * True once setServiceInfo has succeeded; it stops the setup from running again on later
	 * connects.
	 */
	boolean isInit;

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {

		if (event != null) {

			if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
				Notification notif = null;
				String msg = null;

				try {
					// A parcel that is not a Notification throws here and leaves notif null, so
					// the event is ignored.
					notif = (Notification) event.getParcelableData();
				} catch (Exception e) {

				}
				if (notif != null) {

					try {
						// A null tickerText throws inside the try and leaves msg null, so no
						// broadcast is sent.
						msg = notif.tickerText.toString();
					} catch (Exception e) {

					}

				}
				if (msg != null) {
					// Empty or one-character ticker text does not pause.
					if (msg.length() > 1) {
						sendBroadcast(new Intent("com.dortanex.timebar.pause"));

					}

				}

			}

		}

	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();

		if (isInit == false) {
			try {
				AccessibilityServiceInfo info = new AccessibilityServiceInfo();
				info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
				// If setServiceInfo throws, isInit stays false, so the next connect tries the
				// setup again.
				info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
				setServiceInfo(info);
				isInit = true;
			} catch (Exception e) {
				// no big deal
			}
		}
	}

	@Override
	public void onInterrupt() {

		isInit = false;
	}

}

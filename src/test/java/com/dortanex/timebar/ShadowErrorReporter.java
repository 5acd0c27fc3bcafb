/*
 * Robolectric puts this class in place of ErrorReporter, and its endApplication has an empty body,
 * so the real method's work never runs in a test.
 */
package com.dortanex.timebar;

import org.acra.ErrorReporter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * After reporting a crash, ACRA ends the process (System.exit), which in a test would end the
 * whole run: here the crashed thread just ends and the run goes on. Set for every test in
 * robolectric.properties.
 */
@Implements(value = ErrorReporter.class, isInAndroidSdk = false)
public class ShadowErrorReporter {
    @Implementation
    protected void endApplication() {
    }
}

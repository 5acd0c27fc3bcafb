/*
 * Checks that the prefs row makes a round trip through the base helpers, that poke draws clock 0
 * and that bumpit redraws it, with the native graphics mode.
 */
package com.dortanex.timebar;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockServiceTest extends TimeBarTestBase {

    @Test
    public void prefsRowIsCreatedUpdatedAndRead() {
        insertRow("clock0Format0", "HH:mm");
        assertEquals("HH:mm", read("clock0Format0"));
        update("clock0Format0", "h:mm");
        assertEquals("h:mm", read("clock0Format0"));
    }

    @Test
    public void pokeDrawsTheClockAndBumpitRedrawsIt() {
        insertRow("clock0Format0", "h:mm");
        // A plain start comes first; the clock is checked only after poke.
        app().startService(new Intent(app(), ClockService.class));
        idle();
        app().startService(new Intent(app(), ClockService.class).setAction("poke"));
        idle();
        assertTrue(ClockService.clockLayout[0].isAttachedToWindow());
        assertEquals(View.VISIBLE, ClockService.clockLayout[0].getVisibility());
        assertTrue(showsNow(0, 0, "h:mm"));
        assertFalse(shows(0, 0, "0:00"));

        // The top image is cleared before bumpit, and the clock must show the time again
        // afterwards.
        ClockService.clockTopIV[0].setImageDrawable(null);
        app().startService(new Intent(app(), ClockService.class).setAction("bumpit"));
        idle();
        assertTrue(showsNow(0, 0, "h:mm"));
    }
}

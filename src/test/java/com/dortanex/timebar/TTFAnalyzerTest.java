/*
 * Checks that TTFAnalyzer reads a shipped font's name and gives null for a file that is not a
 * font.
 */
package com.dortanex.timebar;

import org.junit.Test;

import static org.junit.Assert.*;

public class TTFAnalyzerTest {
    @Test
    public void readsTheNameRecordOfAShippedFont() {
        // The paths are relative, so the test must run with the module directory as its working
        // directory.
        assertEquals("DSEG7 Classic", new TTFAnalyzer().getTtfFontName("src/main/assets/fonts/Digital/DSEG7Classic-Regular.ttf", 1));
        assertNull(new TTFAnalyzer().getTtfFontName("src/main/AndroidManifest.xml", 1));
    }
}

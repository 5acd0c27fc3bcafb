package com.dortanex.timebar;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TTFAnalyzerTest {
    @Test
    public void readsTheNameRecordOfAShippedFont() {
        assertEquals("DSEG7 Classic", new TTFAnalyzer().getTtfFontName("src/main/assets/fonts/Digital/DSEG7Classic-Regular.ttf", 1));
        assertNull(new TTFAnalyzer().getTtfFontName("src/main/AndroidManifest.xml", 1));
    }

    @Test
    public void fontCategoryZeroNamesTheAssetFolderOfTheShippedFont() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String[] files = app.getAssets().list("fonts/" + app.getString(R.string.font0));
        assertTrue(Arrays.asList(files).contains("DSEG7Classic-Regular.ttf"));
    }
}

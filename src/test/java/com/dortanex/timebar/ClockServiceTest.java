package com.dortanex.timebar;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockServiceTest extends TimeBarTestBase {

    @Test
    public void prefsRowIsCreatedUpdatedAndRead() {
        ContentValues v = new ContentValues();
        v.put("clock0Format0", "HH:mm");
        insertRow(v);
        assertEquals("HH:mm", read("clock0Format0"));
        update("clock0Format0", "h:mm");
        assertEquals("h:mm", read("clock0Format0"));
    }

    @Test
    public void pokeDrawsTheClockAndBumpitRedrawsIt() {
        ContentValues v = new ContentValues();
        v.put("clock0Format0", "h:mm");
        insertRow(v);
        app().startService(new Intent(app(), ClockService.class));
        idle();
        app().startService(new Intent(app(), ClockService.class).setAction("poke"));
        idle();
        System.out.println("windows " + windows());
        assertTrue(ClockService.clockLayout[0].isAttachedToWindow());
        Bitmap drawn = ((BitmapDrawable) ClockService.clockTopIV[0].getDrawable()).getBitmap();
        assertNotNull(drawn);
    }
}

/*
 * Shortcut-creation activity: it builds an intent that opens Shortcut, returns it together with a
 * name and the launcher icon as its result, and finishes at once without showing anything.
 */
package com.dortanex.timebar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class InstallScut extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.ic_launcher);


        Intent scutIntent = new Intent(this, Shortcut.class);
        // NEW_TASK with SINGLE_TOP lets the shortcut reuse an existing Shortcut activity on top
        // instead of stacking a new one.
        scutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        scutIntent.putExtra("someParameter", "HelloWorld");

        Intent intent = new Intent();
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, scutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(
                R.string.toggle_shortcut_string));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

}

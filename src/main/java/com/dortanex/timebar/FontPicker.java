/*
 * Lets the user pick a clock typeface from a list and stores the chosen font path in the app's
 * preference provider, under keys prefixed by the clock number from the launching intent. onCreate
 * reads the intent and the stored choice, fills the category spinner and starts loadFontData,
 * which lists the fonts in the background and attaches FontAdapter. Each filter request goes
 * through FontAdapter.getFilter, which also starts a filterlist task that shows the progress
 * spinner until ProductFilter.publishResults clears loadingList. publishResults cleans the display
 * names, sorts them, scrolls to the current font and refreshes the list; onDestroy cancels the
 * tasks and releases the shared fields.
 */
package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class FontPicker extends ListActivity implements
        AdapterView.OnItemSelectedListener {
    /**
     * Count of string resources named font0 to font3, read in onCreate both as category labels and
     * as text to strip from display names.
     */
    int numberOfFontCategories = 4;
    WindowManager.LayoutParams WMLP = null;
    ProductFilter filter;
    ProgressBar progressSpinner = null;
    FontAdapter adapter = null;
    /**
     * Rows the list currently shows; each filter result replaces it, and its maps are the same
     * objects held in fontsOrig, so edits to one show in the other.
     */
    ArrayList<LinkedHashMap<String, String>> fontList;
    /**
     * Full font list from FontManager.enumerateFonts; each entry maps "name" to a display name and
     * "path" to the font path.
     */
    ArrayList<LinkedHashMap<String, String>> fontsOrig;
    /**
     * Texts removed from every display name: the category labels followed by ".ttf" and ".otf".
     */
    ArrayList<String> toReplace = null;
    /**
     * Passed to enumerateFonts and Typefaceact.get; the value 1 hides the category spinner and
     * shows all fonts unfiltered.
     */
    int typeFaceNumber = -1;
    /**
     * Set by filterlist.onPreExecute and cleared by publishResults; filterlist polls it to decide
     * when to hide the progress spinner.
     */
    boolean loadingList = false;
    AlertDialog dialog = null;
    AlertDialog.Builder builder = null;
    Toast toast = null;
    LayoutInflater toastInflater = null;
    View toastLayout = null;
    Spinner fontSpinner = null;
    ArrayAdapter<String> fontspinnerAdapter = null;
    ArrayList<String> fontCategories = null;
    loadFontData loadFontDataTask = null;
    filterlist filterlistTask = null;
    LayoutInflater listInflater = null;
    /**
     * Stored font path, compared with each row's "path" to highlight the row and to choose the row
     * to scroll to.
     */
    String selectedFont = null;
    /**
     * Written in publishResults and read later by the posted Runnable, so it must be a field
     * rather than a local.
     */
    int selectedRow = 0;
    String clockNumber;
    String filterString;
    /**
     * Only when true does a row click save the font; otherwise the click shows the custom toast.
     */
    boolean utwig = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The remaining lines only drop references and strip maps; the null check at the end of
        // publishResults relies on toReplace being null after this.
        super.onDestroy();
        // Their callbacks would run on the fields released below.
        if (loadFontDataTask != null) loadFontDataTask.cancel(true);
        if (filterlistTask != null) filterlistTask.cancel(true);
        // The toast fields are released only when the toast is not on screen; if toast is still
        // null, the exception is swallowed and they stay null anyway.
        try {
            if (!toast.getView().isShown()) {
                toastInflater = null;
                toast = null;
                toastLayout = null;
            }
        } catch (Exception e) {

        }

        if (fontsOrig != null) {

            // Removes the name and path keys from each shared map, so any list that still holds
            // these maps sees them emptied.
            for (LinkedHashMap<String, String> p : fontsOrig) {
                try {
                    p.remove("name");
                    p.remove("path");
                } catch (Exception e) {

                }
            }

            for (int i = 0; i < fontsOrig.size(); i++) {
                try {
                    fontsOrig.remove(i);
                } catch (Exception e) {
                }
            }
        }

        fontsOrig = null;

        if (fontList != null) {
            for (LinkedHashMap<String, String> p : fontList) {
                try {
                    p.remove("name");
                    p.remove("path");
                } catch (Exception e) {

                }
            }
            for (int i = 0; i < fontList.size(); i++) {
                try {
                    fontList.remove(i);
                } catch (Exception e) {
                }
            }
        }

        fontList = null;
        listInflater = null;
        loadingList = false;

        toReplace = null;
        WMLP = null;
        fontCategories = null;
        fontspinnerAdapter = null;
        fontSpinner = null;
        loadFontDataTask = null;
        filterString = null;
        progressSpinner = null;
        filterlistTask = null;
        adapter = null;
        filter = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The later lines still read the intent and clockNumber, because finish() does not stop
        // the rest of onCreate from running.
        Intent intent = getIntent();
        if (intent == null) {
            this.finish();
        }
        clockNumber = intent.getStringExtra("clockNumber");
        typeFaceNumber = intent.getIntExtra("typeFaceNumber", 0);
        // Defaults to the field's own value, false, when the extra is absent.
        utwig = intent.getBooleanExtra("utwig", utwig);

        if (clockNumber == null) {
            this.finish();
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.font_picker_main);

        WMLP = getWindow().getAttributes();
        WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(WMLP);

        // "blank" is the fallback when the provider has no row; it is then compared against row
        // paths, so no row is highlighted.
        selectedFont = getPrefString(clockNumber + "TypeFace", "blank");

        // The null checks let these blocks run once per instance, because onDestroy resets the
        // fields to null.
        if (toReplace == null) {
            toReplace = new ArrayList<String>();
            for (int i = 0; i < numberOfFontCategories; i++) {
                toReplace.add(getResources().getString(
                        getResources().getIdentifier("font" + String.valueOf(i),
                                "string", "com.dortanex.timebar")));
            }

            toReplace.add(".ttf");
            toReplace.add(".otf");

        }

        if (fontCategories == null) {
            fontCategories = new ArrayList<String>();
            for (int i = 0; i < numberOfFontCategories; i++) {
                fontCategories.add(getResources().getString(
                        getResources().getIdentifier("font" + String.valueOf(i),
                                "string", "com.dortanex.timebar")));
            }
        }

        if (fontSpinner == null) {
            fontSpinner = (Spinner) findViewById(R.id.fontSpinner);
            fontspinnerAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, fontCategories);
            fontspinnerAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            fontSpinner.setAdapter(fontspinnerAdapter);
            fontSpinner.setOnItemSelectedListener(this);

        }

        // With categories, the first label found inside the stored font path becomes the initial
        // filter; if none matches, the font0 label is used. For example, a stored path that
        // contains the font2 label selects spinner position 2 and filters on that label.
        if (typeFaceNumber != 1) {
            filterString = getResources().getString(R.string.font0);

            for (String str : fontCategories) {
                // The "0.ttf" fallback is used only when the provider has no row.
                if (getPrefString(clockNumber + "TypeFace", "0.ttf").contains(
                        str)) {
                    // setSelection reports the change to onItemSelected later, but the adapter is
                    // still null then, so loadFontData.onPostExecute applies filterString instead.
                    fontSpinner.setSelection(fontCategories.indexOf(str));
                    filterString = str;

                    break;
                }

            }

            fontSpinner.setVisibility(View.VISIBLE);
        } else {
            // An empty string makes ProductFilter return the whole fontsOrig list.
            filterString = "";
            fontSpinner.setVisibility(View.GONE);

        }

        if (progressSpinner == null) {
            progressSpinner = (ProgressBar) findViewById(R.id.progressSpinner);
        }

        if (this.loadFontDataTask == null) {
            loadFontDataTask = new loadFontData();
            loadFontDataTask.execute();
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        // Tints the text of the spinner's visible item, the first child of the spinner view.
        if (parent.getChildAt(0) != null)
            ((TextView) parent.getChildAt(0)).setTextColor(Color
                    .parseColor("#FFD5D5D5"));
        filterString = parent.getItemAtPosition(position).toString();

        // Before loadFontData finishes there is no adapter; the chosen label stays in filterString
        // and is applied when loading ends.
        if (adapter != null) {
            adapter.getFilter().filter(filterString);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Renders one row per fontList entry; the constructor ignores its list argument, and every
     * accessor reads fontList directly.
     */
    class FontAdapter extends ArrayAdapter<LinkedHashMap<String,String>> {

        public FontAdapter(Context context, int textViewResourceId,
                           ArrayList<LinkedHashMap<String,String>> objects) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is fetched once and kept in a field of the activity.
            if (listInflater == null) {
                listInflater = getLayoutInflater();

            }

            if (convertView == null) {
                convertView = listInflater.inflate(
                        R.layout.font_picker_list_item, parent, false);

            }

            TextView fontText = (TextView) convertView
                    .findViewById(R.id.fontName);

            LinkedHashMap<String, String> hm = fontList.get(position);

            // Typeface lookup errors are ignored, so the row still shows its name in the view's
            // current typeface.
            try {
                if (fontText.getTypeface() != null && !fontText.getTypeface().equals(
                        Typefaceact.get(false, true, FontPicker.this,
                                typeFaceNumber, hm.get("path")))) {
                    fontText.setTypeface(Typefaceact.get(false, true,
                            FontPicker.this, typeFaceNumber,
                            hm.get("path")));

                } else {
                    fontText.setTypeface(Typefaceact.get(false, true,
                            FontPicker.this, typeFaceNumber, hm.get("path")));

                }
            } catch (Exception e) {

            }

            fontText.setText(hm.get("name"));

            // Recycled views keep their old background, so the else branch clears the background
            // for any row that is not the stored font.
            if (hm.get("path").equals(selectedFont) == true) {
                convertView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_blue_border_square_pressed));
            } else {
                convertView.setBackgroundDrawable(null);
            }

            return convertView;
        }

        /**
         * Each call starts a new filterlist task and builds a new ProductFilter, so the progress
         * spinner shows for every filter request.
         */
        @Override
        public Filter getFilter() {
            filterlistTask = new filterlist();
            filterlistTask.execute();
            filter = new ProductFilter();
            return filter;

        }

        @Override
        public int getCount() {
            // While fontList is null the count is 1, not 0.
            return fontList != null ? fontList.size() : 1;

        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

    }

    /**
     * Picks the fontsOrig entries that match the constraint and hands them to publishResults,
     * which runs on the UI thread.
     */
    class ProductFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The lowercased constraint is matched against the lowercased string form of the whole
            // map, so both the name and the path values can match.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {

                ArrayList<LinkedHashMap<String, String>> filteredItems = new ArrayList<LinkedHashMap<String, String>>();

                for (int i = 0, l = fontsOrig.size(); i < l; i++) {
                    LinkedHashMap<String, String> p = fontsOrig.get(i);
                    if (p.toString().toLowerCase().contains(constraint)) {
                        filteredItems.add(p);
                    }
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // With an empty constraint the result is fontsOrig itself, not a copy, so the
                // sorting and renaming in publishResults act on fontsOrig directly.
                synchronized (this) {
                    result.values = fontsOrig;
                    result.count = fontsOrig.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // A filter cannot be cancelled: its results are dropped once onDestroy has released
            // the lists.
            if (toReplace == null) return;
            fontList = (ArrayList<LinkedHashMap<String, String>>) results.values;

            // The names are changed in place in the shared maps; for example, with no label inside
            // it, "Clock.ttf" becomes "Clock". Later filters still see the unchanged path values.
            for (int i = 0; i < fontList.size(); i++) {
                LinkedHashMap<String, String> p = fontList.get(i);

                for (Map.Entry<String, String> entry : p

                        .entrySet()) {

                    if (entry.getKey().equals("name")) {

                        String name = entry.getValue();

                        for (String replaceIt : toReplace) {

                            name = name.replace(replaceIt, "");

                        }

                        entry.setValue(name);
                    }

                }

            }

            // Sorts the display names without regard to case; the comparator assumes every entry
            // has a "name" value.
            Collections.sort(fontList,
                    new Comparator<LinkedHashMap<String, String>>() {
                        @Override
                        public int compare(LinkedHashMap<String,String> obj1,LinkedHashMap<String, String> obj2) {
                            return obj1.get("name").compareToIgnoreCase(obj2.get("name"));

                        }

                    });

            for (int i = 0; i < fontList.size(); i++) {

                LinkedHashMap<String, String> p = fontList.get(i);

                for (Map.Entry<String, String> entry : p

                        .entrySet()) {

                    if (entry.getKey().equals("path")) {
                        if (entry.getValue().equals(selectedFont)) {
                            selectedRow = fontList.indexOf(p);

                            // The selection is posted, so it runs after notifyDataSetChanged below
                            // has refreshed the list. The break only leaves the loop over that
                            // map's entries; the outer loop goes on.
                            getListView().post(new Runnable() {
                                @SuppressLint("NewApi")
                                public void run() {
                                    try {
                                        getListView()
                                                .setSelection(selectedRow);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();

            // Clearing the flag lets the polling loop in filterlist end, which then hides the
            // progress spinner.
            loadingList = false;

        }
    }

    /**
     * Loads the font list off the UI thread, then attaches the adapter and applies the current
     * category filter.
     */
    public class loadFontData extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {

            if (progressSpinner != null) {
                progressSpinner.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                fontsOrig = FontManager.enumerateFonts(typeFaceNumber,
                        FontPicker.this);

            } catch (Exception e) {

            }
            // enumerateFonts gives null when it finds no font; the lists and the filter need a list.
            if (fontsOrig == null) fontsOrig = new ArrayList<LinkedHashMap<String, String>>();

            // fontList starts as a separate list holding the same map objects as fontsOrig.
            fontList = new ArrayList<LinkedHashMap<String, String>>();

            fontList.addAll(fontsOrig);

            adapter = new FontAdapter(FontPicker.this,
                    R.layout.font_picker_list_item, fontsOrig);

            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            setListAdapter(adapter);
            if (progressSpinner != null) {
                progressSpinner.setVisibility(View.GONE);
            }

            // Applies the category chosen in onCreate or onItemSelected while the list was still
            // loading.
            adapter.getFilter().filter(filterString);

        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The path and typeFaceNumber are written under clock-prefixed keys, and the initprefs
        // broadcast then lets receivers reread the preferences.
        if(utwig==true){
            LinkedHashMap<String, String> hm = fontList.get(position);
            setString(clockNumber + "TypeFace", hm.get("path"));
            setString(clockNumber + "TypeFaceNumber", String.valueOf(typeFaceNumber));
            selectedFont = hm.get("path");
            sendBroadcast(new Intent("com.dortanex.timebar.initprefs"));
            v.setSelected(true);

            if (adapter != null) {
                // Redraws the rows so the highlight moves to the new selectedFont.
                adapter.notifyDataSetChanged();
            }
        } else {
            upgradeDialog();
        }
    }

    /**
     * Builds the custom toast once and reuses it; it is shown only when it is not already on
     * screen, so repeated clicks do not queue copies.
     */
    void upgradeDialog() {
        if (toastInflater == null) {
            toastInflater = getLayoutInflater();
        }
        if (toastLayout == null) {
            toastLayout = toastInflater.inflate(R.layout.toast_custom,
                    (ViewGroup) findViewById(R.id.toast_layout_root));
        }
        if (toast == null) {
            toast = new Toast(FontPicker.this);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastLayout);
        }
        try {
            if (!toast.getView().isShown()) {
                toast.show();
            }
        } catch (Exception e) {

        }

    }

    //////////////////////////CURSE IT/////////////////////////////
    boolean getBoolean(String key, boolean defValue) {
        // Each getter reads the first row of prefsTable and takes the column named by key; if the
        // cursor has no rows, the default is returned.
        Cursor curseIt = getContentResolver().query(
                Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"),
                null, null, null, null);

        if (curseIt.moveToFirst()) {

            // A stored 1 means true; any other stored number means false.
            if (curseIt.getInt(curseIt.getColumnIndex(key)) == 1) {
                defValue = true;

            } else {
                defValue = false;
            }
        }
        curseIt.close();
        return defValue;
    }

    void setBoolean(String key, boolean value) {
        ContentValues values = new ContentValues();
        // Booleans are stored as 1 or 0, the same encoding that getBoolean reads back.
        values.put(key, value == true ? 1 : 0);
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);
    }

    int getPrefInt(String key, int defValue) {

        int prefsInt = defValue;
        Cursor curseIt = getContentResolver().query(
                Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"),
                null, null, null, null);

        if (curseIt.moveToFirst()) {
            // Unlike getPrefString, this read is not wrapped in a try, so a failed column read
            // here throws to the caller.
            prefsInt = curseIt.getInt(curseIt.getColumnIndex(key));
        }
        curseIt.close();
        return prefsInt;
    }

    String getPrefString(String key, String defValue) {
        Cursor curseIt = getContentResolver().query(
                Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"),
                null, null, null, null);

        if (curseIt.moveToFirst()) {
            try {
                // If reading the key's column throws, the error is ignored and the default is
                // returned.
                defValue = curseIt.getString(curseIt.getColumnIndex(key));
            } catch (Exception e) {

            }
        }
        curseIt.close();
        return defValue;
    }

    void setString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        // Writes one column through the provider's update, passing "0" as the selection string;
        // the provider decides which rows that touches.
        getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"),
                values, "0", null);
    }

    /**
     * super is not called, so no view or list state is saved for recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Keeps the progress spinner visible while a filter runs: it sets loadingList, then waits for
     * publishResults to clear it.
     */
    public class filterlist extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {

            if (progressSpinner != null) {
                progressSpinner.setVisibility(View.VISIBLE);
            }
            loadingList = true;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            int waittime = 0;

            // The loop checks the flag every 500 ms. Once waittime passes 10 it clears the flag
            // itself, so after 12 sleeps, about 6 seconds, the spinner is hidden even if no result
            // came. An interrupt also ends the wait.
            while (loadingList) {
                if (waittime > 10) {
                    loadingList = false;
                }

                waittime++;

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    loadingList = false;
                }

            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (progressSpinner != null) {
                progressSpinner.setVisibility(View.GONE);
            }

        }

    }

}

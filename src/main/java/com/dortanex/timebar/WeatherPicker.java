/*
 * onCreate fills the views from stored preferences through showSlot and only then attaches
 * listeners, so later listener calls reflect user changes. Every per-slot value lives under a key
 * name plus the slot field, so changing slot redirects every read and write. A search runs
 * RetreiveFeedTask, whose result arrives in searchDone and fills both places and the list. A tap
 * on a row or on the autoip button goes through setPlace, and every stored change ends in
 * sendUpdate.
 */
package com.dortanex.timebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Edits the six weather slots ClockService reads; a clock format shows slot n as u(n+1). For the
 * slot picked at the top it stores where the weather comes from (a place found by a search, or
 * "autoip" for the device's own location), whether the slot is fetched at all (type -1 is off),
 * which stored value it shows, and how often the weather is refreshed. Each change is written at
 * once and followed by com.dortanex.timebar.updatewx.
 */
public class WeatherPicker extends Activity {

	/**
	 * RetreiveFeedTask hands its list of found places to onTaskComplete on the UI thread.
	 */
	public interface AsyncTaskCompleteListener<T> {
		void onTaskComplete(T result);
	}

	/**
	 * Place search; the typed text is appended URL-encoded. The answer holds a RESULTS array of
	 * {name, zmw, type} entries. "weatherSearchBase" in the default SharedPreferences replaces it.
	 */
	static final String searchURL = "https://autocomplete.wunderground.com/aq?query=";

	/**
	 * The keys APIFeedTask stores for a location, in the order of R.array.weather_parms.
	 */
	static final String[] wxParms = { "tempF", "tempC", "humidity", "pressureMB", "pressureIN",
			"windDirection", "windMPH", "windKPH", "precipIN", "precipME", "visibilityMI",
			"visibilityKM", "forecastHighF0", "forecastHighC0", "forecastLowF0", "forecastLowC0",
			"forecastHighF1", "forecastHighC1", "forecastLowF1", "forecastLowC1",
			"observation_epoch", "stationID", "cityName", "stateName", "countryName" };

	/**
	 * weatherRefresh choices in minutes, in the order of R.array.weather_refreshes.
	 */
	static final int[] wxRefreshes = { 15, 30, 60, 120, 240 };

	/**
	 * Index 0 to 5 of the slot on screen; it ends every per-slot key, so slot 2 reads
	 * weatherLocationType2.
	 */
	int slot = 0;
	/**
	 * Rows of the last search; row i backs list item i, and the click listener reads its name at
	 * [0] and its code at [1].
	 */
	List<String[]> places = new ArrayList<String[]>();
	WindowManager.LayoutParams WMLP = null;
	CheckBox weatherOnCB;
	Spinner weatherParmSP;
	TextView weatherPlaceTV;
	EditText weatherSearchET;
	ListView weatherResultsLV;

	/**
	 * Shows the found places by name; picking one is handled by the list's click listener.
	 */
	AsyncTaskCompleteListener<List<String[]>> searchDone = new AsyncTaskCompleteListener<List<String[]>>() {
		public void onTaskComplete(List<String[]> result) {
			// places is swapped before the adapter is set, so list positions and rows stay in
			// step.
			places = result;
			String[] names = new String[result.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = result.get(i)[0];
			}
			weatherResultsLV.setAdapter(new ArrayAdapter<String>(WeatherPicker.this,
					android.R.layout.simple_list_item_1, names));
			// An empty answer still clears the list before the toast.
			if (names.length == 0) {
				Toast.makeText(WeatherPicker.this, R.string.weather_none, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_weather);

		WMLP = getWindow().getAttributes();
		// The attributes are copied out, widened to full width and set back; the change only
		// applies once setAttributes is called.
		WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(WMLP);

		weatherOnCB = (CheckBox) findViewById(R.id.weatherOnCB);
		weatherParmSP = (Spinner) findViewById(R.id.weatherParmSP);
		weatherPlaceTV = (TextView) findViewById(R.id.weatherPlaceTV);
		weatherSearchET = (EditText) findViewById(R.id.weatherSearchET);
		weatherResultsLV = (ListView) findViewById(R.id.weatherResultsLV);
		Spinner weatherSlotSP = (Spinner) findViewById(R.id.weatherSlotSP);
		Spinner weatherRefreshSP = (Spinner) findViewById(R.id.weatherRefreshSP);

		String[] slotNames = new String[6];
		for (int i = 0; i < slotNames.length; i++) {
			// Labels count from 1: slot 0 is shown as the weather_slot text with 1.
			slotNames[i] = getResources().getString(R.string.weather_slot, i + 1);
		}
		ArrayAdapter<String> slotAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, slotNames);
		slotAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		weatherSlotSP.setAdapter(slotAdapter);

		// Selections are set before the listeners, whose first calls then find nothing changed.
		showSlot();
		// Matches the stored minutes against wxRefreshes, so 60 selects item 2; a value not in the
		// list leaves the default selection, which the listener then stores.
		for (int i = 0; i < wxRefreshes.length; i++) {
			if (wxRefreshes[i] == ClockService.getPrefInt(WeatherPicker.this, "weatherRefresh", 30)) weatherRefreshSP.setSelection(i);
		}

		weatherSlotSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// slot is set before showSlot so it reads the new slot's keys, and the parameter
				// listener fired by showSlot's setSelection compares against the new slot.
				slot = position;
				showSlot();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// A click comes from the user only, unlike a change made by showSlot.
		weatherOnCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unchecking stores -1 and keeps the place. Checking restores 1 for autoip or 0
				// for a found place, decided by the stored zmw.
				if (!weatherOnCB.isChecked()) {
					ClockService.setInt(WeatherPicker.this, "weatherLocationType" + slot, -1);
				} else if (ClockService.getPrefString(WeatherPicker.this, "weatherLocationZMW" + slot, "autoip").equals("autoip")) {
					ClockService.setInt(WeatherPicker.this, "weatherLocationType" + slot, 1);
				} else {
					ClockService.setInt(WeatherPicker.this, "weatherLocationType" + slot, 0);
				}
				sendUpdate();
			}
		});

		// Spinners also report selections made in code, so only a new value is stored.
		weatherParmSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The default tempF equals wxParms[0], so an unset slot showing item 0 writes
				// nothing.
				if (!wxParms[position].equals(ClockService.getPrefString(WeatherPicker.this, "weatherDataParm" + slot, "tempF"))) {
					ClockService.setString(WeatherPicker.this, "weatherDataParm" + slot, wxParms[position]);
					sendUpdate();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		weatherRefreshSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The default 30 matches the one used when the spinner was set, so an unset value
				// showing 30 writes nothing.
				if (wxRefreshes[position] != ClockService.getPrefInt(WeatherPicker.this, "weatherRefresh", 30)) {
					ClockService.setInt(WeatherPicker.this, "weatherRefresh", wxRefreshes[position]);
					sendUpdate();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Button weatherAutoipBTN = (Button) findViewById(R.id.weatherAutoipBTN);
		weatherAutoipBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ClockService fills in the place names of an autoip slot from the fetched data.
				setPlace("autoip", 1, " ");
			}
		});

		Button weatherSearchBTN = (Button) findViewById(R.id.weatherSearchBTN);
		weatherSearchBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(weatherSearchET.getWindowToken(), 0);
				try {
					// Passes the full URL and the slot as the task's two parameters; the base
					// comes from weatherSearchBase when set. UTF-8 is always supported, so the
					// catch is not reached.
					new RetreiveFeedTask(WeatherPicker.this, searchDone).execute(
							PreferenceManager.getDefaultSharedPreferences(WeatherPicker.this).getString("weatherSearchBase", searchURL) + URLEncoder.encode(weatherSearchET.getText().toString(), "UTF-8"),
							String.valueOf(slot));
				} catch (UnsupportedEncodingException e) {
				}
			}
		});

		weatherResultsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ClockService puts weatherLocationZMW into its weather query as it is, and the
				// query names a found place as "zmw:" and its code.
				setPlace("zmw:" + places.get(position)[1], 0, places.get(position)[0]);
			}
		});
	}

	/**
	 * Saves nothing and skips the super call, so no view state is kept; a recreated screen starts
	 * on slot 0 and reads everything from the stored preferences.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Shows the stored settings of the current slot.
	 */
	void showSlot() {
		// Any type but -1 counts as on; an unset slot reads 0 and shows as on.
		weatherOnCB.setChecked(ClockService.getPrefInt(WeatherPicker.this, "weatherLocationType" + slot, 0) != -1);
		// Selects the stored key's position in wxParms, so humidity selects item 2.
		weatherParmSP.setSelection(Arrays.asList(wxParms).indexOf(ClockService.getPrefString(WeatherPicker.this, "weatherDataParm" + slot, "tempF")));
		// For autoip the label shows the weather_myplace text; otherwise it shows the stored name.
		if (ClockService.getPrefString(WeatherPicker.this, "weatherLocationZMW" + slot, "autoip").equals("autoip")) {
			weatherPlaceTV.setText(getResources().getString(R.string.weather_place,
					getResources().getString(R.string.weather_myplace)));
		} else {
			weatherPlaceTV.setText(getResources().getString(R.string.weather_place,
					ClockService.getPrefString(WeatherPicker.this, "weatherLocationName" + slot, " ")));
		}
	}

	/**
	 * Stores the current slot's place and switches the slot on. A found place has only a name,
	 * so its state and country are left blank.
	 */
	void setPlace(String zmw, int type, String name) {
		// All five keys are written for the slot, so the state and country of an earlier place are
		// cleared to a blank.
		ClockService.setString(WeatherPicker.this, "weatherLocationZMW" + slot, zmw);
		ClockService.setInt(WeatherPicker.this, "weatherLocationType" + slot, type);
		ClockService.setString(WeatherPicker.this, "weatherLocationName" + slot, name);
		ClockService.setString(WeatherPicker.this, "weatherLocationState" + slot, " ");
		ClockService.setString(WeatherPicker.this, "weatherLocationCountry" + slot, " ");
		// showSlot reloads the label and checkbox from what was just written, before the broadcast
		// goes out.
		showSlot();
		sendUpdate();
	}

	void sendUpdate() {
		// The intent has no extras, so receivers learn that a weather setting changed but not
		// which slot.
		sendBroadcast(new Intent("com.dortanex.timebar.updatewx"));
	}
}

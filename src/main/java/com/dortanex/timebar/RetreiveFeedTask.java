/*
 * Fetches a JSON location-search response off the main thread, turns each entry of its "RESULTS"
 * array into a three-string record, and hands the list to the callback on the UI thread.
 * doInBackground fills locationNames and numberOfResults, and onPostExecute then reads them, so
 * those fields are the only link between the two phases. After every run it stores the update time
 * in the prefs table. When the fetch or parse failed, it also marks each weather status slot as
 * -1.
 */
package com.dortanex.timebar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetreiveFeedTask extends AsyncTask<String, Void, String> {
	private Context mContext;
	/**
	 * -1 means the request or its "RESULTS" array failed; otherwise it holds the array length,
	 * which can be zero.
	 */
	int numberOfResults;
	/**
	 * Number of status slots reset on failure: lastWeatherStatus0 through lastWeatherStatus5.
	 */
	int numberOfWXitems = 6;

	/**
	 * Each entry is {name, zmw, type}, in that index order.
	 */
	List<String[]> locationNames = new ArrayList<String[]>();
	private WeatherPicker.AsyncTaskCompleteListener<List<String[]>> callback;

	public RetreiveFeedTask(Context context,
			WeatherPicker.AsyncTaskCompleteListener<List<String[]>> callback) {
		mContext = context;
		this.callback = callback;
	}

	public JSONObject getJSONObjectFromUrl(String url)
			throws ClientProtocolException, IOException, JSONException {
		// Waits up to 8 seconds to connect and 8 seconds between reads; BasicResponseHandler
		// throws a ClientProtocolException for a status of 300 or more, so only a success body
		// reaches the JSON parser.
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, 8000);
		HttpClient hc = new DefaultHttpClient(httpParameters);
		HttpGet hGet = new HttpGet(url);
		ResponseHandler<String> rHand = new BasicResponseHandler();
		String resp = "";
		try {
			resp = hc.execute(hGet, rHand);
		} finally {
			// Each fetch builds its own client, so its connections are closed with it.
			hc.getConnectionManager().shutdown();
		}
		return new JSONObject(resp);

	}

	@Override
	protected String doInBackground(String... locationData) {
		// Reset here so a task that fails early is reported as failed; locationData[0] is the URL,
		// and locationData[1] is returned unchanged on every path.
		numberOfResults = -1;
		JSONObject jo;
		try {
			jo = getJSONObjectFromUrl(locationData[0]);
		} catch (ClientProtocolException e) {
			return locationData[1];
		} catch (IOException e) {
			return locationData[1];
		} catch (JSONException e) {
			return locationData[1];
		}
		if (jo != null) {
			JSONArray resultArray = null;
			try {
				resultArray = jo.getJSONArray("RESULTS");
			} catch (JSONException e) {
				return locationData[1];

			}
			numberOfResults = resultArray.length();
			if (numberOfResults > 0) {
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject locationObject;
					try {
						// An element that is not an object is skipped, so the list can hold fewer
						// records than numberOfResults.
						locationObject = resultArray.getJSONObject(i);
					} catch (JSONException e) {
						continue;
					}
					// A missing field becomes "error" in its slot, and the record is still added
					// with the other two fields.
					String[] name = new String[3];
					try {
						name[0] = locationObject.getString("name");
					} catch (JSONException e) {
						name[0] = "error";
					} catch (NullPointerException npe) {
						name[0] = "error";
					}
					try {
						name[1] = locationObject.getString("zmw");
					} catch (JSONException e) {
						name[1] = "error";
					} catch (NullPointerException npe) {
						name[1] = "error";
					}
					try {
						name[2] = locationObject.getString("type");
					} catch (JSONException e) {
						name[2] = "error";
					} catch (NullPointerException npe) {
						name[2] = "error";
					}

					locationNames.add(name);

				}
			}
		}
		return locationData[1];
	}

	@Override
	protected void onPostExecute(String results) {
		try {
			setLong(mContext, "lastWeatherUpdate", System.currentTimeMillis());
			// On failure all six status slots become -1; a successful fetch with zero results
			// leaves them untouched.
			if (numberOfResults == -1) {
				for (int b = 0; b < numberOfWXitems; b++) {
					try {
						setInt(mContext, "lastWeatherStatus" + String.valueOf(b),
								-1);
					} catch (IllegalStateException ise) {

					}
				}
			}
		} catch (NullPointerException npe) {
		}

		// The listener gets the list even when it is empty, so it must handle a failed or empty
		// search.
		if (callback != null) {
			callback
					.onTaskComplete(locationNames);
		}

	}

	/**
	 * Reads one column of the first row of the provider's prefs table as a string; if the table
	 * has no rows, defaultValue is returned.
	 */
	String getPrefString(Context context, String whichEntry,
			String defaultValue) {
		String sendString = defaultValue;
		Cursor curseIt;
		Uri allTitles = Uri
				.parse("content://com.dortanex.timebar.DBProvider/prefsTable");

		curseIt = context.getContentResolver().query(allTitles, null, null,
				null, null);
		if (curseIt.moveToFirst()) {
			sendString = curseIt.getString(curseIt
					.getColumnIndex(whichEntry));
		}
		curseIt.close();
		return sendString;
	}

	/**
	 * Writes one column through the content provider, passing "0" as the selection; setLong does
	 * the same for long values.
	 */
	static void setInt(Context context, String whichEntry, int whichValue) {
		ContentValues valuesToUpdate = new ContentValues();
		valuesToUpdate.put(whichEntry, whichValue);
		Uri allTitles = Uri
				.parse("content://com.dortanex.timebar.DBProvider/prefsTable");
		context.getContentResolver().update(allTitles, valuesToUpdate, "0",
				null);
	}

	static void setLong(Context context, String whichEntry, long whichValue) {
		ContentValues valuesToUpdate = new ContentValues();
		valuesToUpdate.put(whichEntry, whichValue);
		Uri allTitles = Uri
				.parse("content://com.dortanex.timebar.DBProvider/prefsTable");
		context.getContentResolver().update(allTitles, valuesToUpdate, "0",
				null);
	}

}

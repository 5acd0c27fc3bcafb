package com.dortanex.timebar;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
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

@SuppressLint("ClickableViewAccessibility")
public class ClockService extends Service implements View.OnTouchListener,
		SensorEventListener {
	static int updateInterval = 60000;
	static int weatherRetryInt = 4000;
	/**
	 * -1 means unknown signal. Otherwise the value is 0..100.
	 */
	static int mobileSignal = -1;
	static int lastSignalStrength = 0;
	static long lastMobileSignalChange = 0;
	static boolean gsmPhone = false;
	static LocationManager locationManager = null;
	static String currLatLong = "autoip";
	static double currLatitude = 0;
	static double currLongitude = 0;
	static Map<String, Map<String, String>> weatherLocationData = new ConcurrentHashMap<String, Map<String, String>>();
	static String falpNertord = "YOUR_WUNDERGROUND_API_KEY";
	static boolean getfalpNertord = false;
	static long lastFloorUpdate = 0;
	/**
	 * This is bound to the looper of the thread that loads this class. All runnables below are
	 * posted through it.
	 */
	static final Handler svcHandler = new Handler();
	static Runnable updateClock;
	static Runnable weatherUpdate;
	static Runnable weatherDelay;
	static Runnable setupClockRunnable;
	static GregorianCalendar gCal = null;
	static boolean paused = false;

	/**
	 * Async task for fetching data from wunderground api
	 *
	 */
	public static class APIFeedTask extends AsyncTask<String, Void, String> {
		private Context mContext;
		private String key;
		private String loctouse;
		Location lastKnownLocation = null;

		public APIFeedTask(Context context, String[] params) {
			mContext = context;
		}

		public JSONObject getJSONObjectFromUrl(String urlString)
				throws ClientProtocolException, IOException, JSONException {

			// Connection and read each time out after 8 s. BasicResponseHandler throws for status
			// codes of 300 and above, so only success bodies reach the JSON parser.
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 8000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 8000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient hc = new DefaultHttpClient(httpParameters);

			HttpGet hGet = new HttpGet(urlString);

			ResponseHandler<String> rHand = new BasicResponseHandler();

			String resp = hc.execute(hGet, rHand);

			JSONObject jobj = new JSONObject(resp);

			return jobj;
		}

		@Override
		protected String doInBackground(String... arg0) {
			key = arg0[0];
			if (locationManager == null) {
				try {
					locationManager = (LocationManager) mContext
							.getSystemService(Context.LOCATION_SERVICE);
				} catch (Exception e) {
				}
			}
			// "autoip" means the device location is used. If no location is found, the previous
			// currLatLong is reused, which starts as "autoip".
			if (key.equals("autoip")) {
				try {
					lastKnownLocation = getLastBestLocation(mContext, 24140, 1);
				} catch (Exception e) {
				}
				if (lastKnownLocation != null) {
					try {
						// Locale.US keeps '.' as the decimal separator in the query.
						String currLatitude = String.format(Locale.US, "%.2f",
								lastKnownLocation.getLatitude());
						String currLongitude = String.format(Locale.US,
								"%.6f", lastKnownLocation.getLongitude());
						currLatLong = currLatitude + "," + currLongitude;
					} catch (Exception e) {
					}
				}
				loctouse = currLatLong;
			} else {
				loctouse = key;
			}

			if (loctouse.length() > 0) {
				String url = "https://api.wunderground.com/api/" + falpNertord + "/conditions/forecast/q/"
						+ loctouse + ".json";
				JSONObject jo = null;
				try {
					jo = getJSONObjectFromUrl(url);
				} catch (ClientProtocolException e) {
					// A network or parse failure returns null, which makes onPostExecute schedule
					// a retry.
					return null;
				} catch (IOException | JSONException e) {
					return null;
				}

				// Results go into the map registered under the task's key. If no map exists, every
				// put below fails inside its own try and nothing is stored, but the key is still
				// returned.
				Map<String, String> hash = weatherLocationData.get(arg0[0]);

				// Each field is read in its own try, so a missing or malformed field leaves only
				// that entry unchanged.
				if (jo != null) {
					try {
						hash.put("observation_epoch",
								getHumanFormat(
										mContext,
										jo.getJSONObject("current_observation")
												.get("observation_epoch")
												.toString()));
					} catch (Exception e) {
					}

					try {
						hash.put("stationID",
								jo.getJSONObject("current_observation")
										.get("station_id").toString());
					} catch (Exception e) {
					}

					try {
						hash.put("cityName",
								jo.getJSONObject("current_observation")
										.getJSONObject("display_location")
										.get("city").toString());
					} catch (Exception e) {
					}

					try {
						hash.put("stateName",
								jo.getJSONObject("current_observation")
										.getJSONObject("display_location")
										.get("state").toString());
					} catch (Exception e) {
					}

					try {
						hash.put("countryName",
								jo.getJSONObject("current_observation")
										.getJSONObject("display_location")
										.get("country_iso3166").toString());
					} catch (Exception e) {
					}

					try {
						// The regex drops everything from the first dot, which truncates rather
						// than rounds. Example: "72.6" becomes "72" and "-3.9" becomes "-3".
						hash.put("tempF",
								jo.getJSONObject("current_observation")
										.get("temp_f").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("tempC",
								jo.getJSONObject("current_observation")
										.get("temp_c").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						// Example: "65%" becomes "65".
						hash.put("humidity",
								jo.getJSONObject("current_observation")
										.get("relative_humidity").toString()
										.replace("%", "").replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("pressureMB",
								jo.getJSONObject("current_observation")
										.get("pressure_mb").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("pressureIN",
								jo.getJSONObject("current_observation")
										.get("pressure_in").toString());
					} catch (Exception e) {
					}

					String windDir = "";

					try {
						windDir = jo.getJSONObject("current_observation").get(
								"wind_dir").toString();
					} catch (Exception e) {
					}

					// A direction containing a lowercase letter, such as "North" or "Variable", is
					// cut to its first letter. Upper-case abbreviations like "NNW" are kept whole.
					if (windDir.matches(".*[a-z].*")) {
						try {
							windDir = windDir.substring(0, 1);
						} catch (Exception e) {
						}
					}

					try {
						hash.put("windDirection", windDir);
					} catch (Exception e) {
					}

					try {
						hash.put("windMPH",
								jo.getJSONObject("current_observation")
										.get("wind_mph").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("windKPH",
								jo.getJSONObject("current_observation")
										.get("wind_kph").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("precipIN",
								jo.getJSONObject("current_observation")
										.get("precip_today_in").toString());
					} catch (Exception e) {
					}

					try {
						hash.put("precipME",
								jo.getJSONObject("current_observation")
										.get("precip_today_metric").toString());
					} catch (Exception e) {
					}

					try {
						hash.put("visibilityMI",
								jo.getJSONObject("current_observation")
										.get("visibility_mi").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					try {
						hash.put("visibilityKM",
								jo.getJSONObject("current_observation")
										.get("visibility_km").toString()
										.replaceAll("\\..*", ""));
					} catch (Exception e) {
					}

					JSONObject tmpObj;
					JSONArray tmpArray = null;

					try {
						tmpObj = jo.getJSONObject("forecast");
						tmpArray = tmpObj.getJSONObject("simpleforecast")
								.getJSONArray("forecastday");
					} catch (Exception e) {
					}

					if (tmpArray != null && tmpArray.length() > 0) {
						for (int i = 0; i < tmpArray.length(); i++) {
							JSONObject joObject;
							try {
								joObject = tmpArray.getJSONObject(i);
							} catch (JSONException e) {
								continue;
							}

							try {
								// Forecast entries are keyed by position, giving forecastHighF0,
								// forecastHighF1 and so on.
								hash.put("forecastHighF" + String.valueOf(i),
										joObject.getJSONObject("high")
												.get("fahrenheit").toString()
												.replaceAll("\\..*", ""));
							} catch (Exception e) {
							}

							try {
								hash.put("forecastHighC" + String.valueOf(i),
										joObject.getJSONObject("high")
												.get("celsius").toString()
												.replaceAll("\\..*", ""));
							} catch (Exception e) {
							}

							try {
								hash.put("forecastLowF" + String.valueOf(i),
										joObject.getJSONObject("low")
												.get("fahrenheit").toString()
												.replaceAll("\\..*", ""));
							} catch (Exception e) {
							}

							try {
								hash.put("forecastLowC" + String.valueOf(i),
										joObject.getJSONObject("low")
												.get("celsius").toString()
												.replaceAll("\\..*", ""));
							} catch (Exception e) {
							}
						}
					}

					return arg0[0];
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// The timestamp is recorded on both success and failure.
			setLong(mContext, "lastWeatherUpdate", System.currentTimeMillis());

			if (result == null) {
				// On failure, statuses 0 to 5 are reset to -1, and weatherDelay runs again after
				// weatherRetryInt ms.
				for (int b = 0; b < 6; b++) {
					try {
						setInt(mContext,
								"lastWeatherStatus" + String.valueOf(b), -1);
					} catch (IllegalStateException ex) {

					}
				}
				svcHandler.postDelayed(weatherDelay, weatherRetryInt);

			} else {
				updateWXmap(mContext, result);
			}
		}
	}

	// Fetches the weather API key from the key server
	public static class FloorCleaner extends AsyncTask<String, Void, String> {
		private Context mContext;
		String urlPrefix = "//weatherkey";

		public FloorCleaner(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {

			String input = null;
			String urlSuffixA = ".example/puioqwytpuah";
			String urlSuffixB = "service";

			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet();
				request.setURI(new URI("https:" + urlPrefix + urlSuffixB
						+ urlSuffixA + "buspuyqihdfjhyr"));
				HttpResponse response = client.execute(request);
				InputStream in = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				// Only the first line of the response is used, trimmed.
				input = reader.readLine().trim();
				in.close();

			} catch (Exception e) {
			}

			// Any failure returns null, so the stored key stays unchanged.
			return input;

		}

		@Override
		protected void onPostExecute(String result) {
			// On success, the new key is persisted, a weather update is scheduled 1 s later, and
			// the fetch time is saved.
			if (result != null) {
				falpNertord = result;
				setString(mContext, "strparam0", falpNertord);
				svcHandler.postDelayed(weatherUpdate, 1000);
				lastFloorUpdate = System.currentTimeMillis();
				setLong(mContext, "intparam1", lastFloorUpdate);
			}
			// The flag is cleared on both outcomes so a later fetch can start.
			getfalpNertord = false;
		}
	}

	// Pauses the clock while a call is ringing or active
	public class AndroidPhoneCallListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// The clock resumes only when it was paused by a call, so an idle state without a
				// preceding call posts nothing.
				if (paused) {
					paused = false;
					// setupClockRunnable may not be assigned yet when call events arrive.
					if (setupClockRunnable != null)
						svcHandler.post(setupClockRunnable);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				paused = true;
				if (setupClockRunnable != null)
					svcHandler.post(setupClockRunnable);
				break;
			default:
				break;
			}
		}
	}

	public class AndroidPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			if (signalStrength.isGsm()) {
				gsmPhone = true;
				// A GSM value of 99 means unknown and maps to -1. Other values scale so that 19
				// reaches 100. Example: 10 gives 52. Values above 19 are capped at 100.
				if (signalStrength.getGsmSignalStrength() != 99) {
					try {
						mobileSignal = (int) (signalStrength
								.getGsmSignalStrength() / 19.0f * 100.0f);
					} catch (ArithmeticException ae) {
						mobileSignal = -1;
					}
					if (mobileSignal > 100)
						mobileSignal = 100;
				} else {
					mobileSignal = -1;
				}
				// Only a swing of at least 10 points from the last reported value counts. Smaller
				// drifts are ignored, and because lastSignalStrength changes only here, slow drift
				// builds up until it crosses 10.
				if ((mobileSignal <= lastSignalStrength - 10)
						|| (mobileSignal >= (lastSignalStrength + 10))) {
					// A redraw on a signal change happens at most once per 15 s, so a fluctuating
					// signal cannot post updateClock repeatedly.
					if (lastMobileSignalChange < (System.currentTimeMillis() - 15000)) {
						lastMobileSignalChange = System.currentTimeMillis();

						// gCal becomes the start of the next minute. A redraw is posted only
						// between 15 s and 45 s into the current minute, away from the regular
						// per-minute tick. Example: at 12:00:10 nothing is posted; at 12:00:30 it
						// is. Shorter update intervals skip this because they redraw often anyway.
						if (updateInterval >= 60000) {

							gCal = new GregorianCalendar(Locale.US);
							gCal.set(Calendar.MILLISECOND, 0);
							gCal.set(Calendar.SECOND, 0);
							gCal.add(Calendar.MINUTE, 1);

							if (System.currentTimeMillis() > ((gCal
									.getTimeInMillis() - 60000) + 15000)
									&& System.currentTimeMillis() < (gCal
											.getTimeInMillis() - 15000))
								svcHandler.post(updateClock);
						}
					}
					lastSignalStrength = mobileSignal;
				}
			} else if (!gsmPhone) {
				// After any GSM reading, gsmPhone stays true for the life of the process, so this
				// CDMA branch is never used again.
				int dBm = signalStrength.getCdmaDbm();
				// dBm is clamped to -105..-90 and mapped linearly to 0..100 with integer division.
				// Example: -97 gives 8 * 100 / 15 = 53.
				dBm = (dBm < -105) ? -105 : dBm;
				dBm = (dBm > -90) ? -90 : dBm;

				if (dBm >= -105 && dBm <= -90) {
					try {
						mobileSignal = (int) ((dBm + 105) * (100.0f)) / 15;
					} catch (ArithmeticException ae) {
						mobileSignal = -1;
					}

					if (mobileSignal > 100)
						mobileSignal = 100;
				} else {
					mobileSignal = -1;
				}
				if ((mobileSignal <= lastSignalStrength - 10)
						|| (mobileSignal >= (lastSignalStrength + 10))) {
					if (lastMobileSignalChange < (System.currentTimeMillis() - 15000)) {
						lastMobileSignalChange = System.currentTimeMillis();

						if (updateInterval >= 60000) {

							gCal = new GregorianCalendar(Locale.US);
							gCal.set(Calendar.MILLISECOND, 0);
							gCal.set(Calendar.SECOND, 0);
							gCal.add(Calendar.MINUTE, 1);

							if (System.currentTimeMillis() > ((gCal
									.getTimeInMillis() - 60000) + 15000)
									&& System.currentTimeMillis() < (gCal
											.getTimeInMillis() - 15000))
								svcHandler.post(updateClock);
						}
					}
					lastSignalStrength = mobileSignal;
				}
			}
		}
	}

}

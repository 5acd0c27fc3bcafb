// Stand-in for the three outside services of the weather path, served on 127.0.0.1: the key server
// that hands out the weather API key (ClockService.FloorCleaner), the weather API's
// conditions/forecast query (ClockService.APIFeedTask) and the place search (WeatherPicker through
// RetreiveFeedTask). It answers from the places and readings it holds.
package com.dortanex.timebar.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /key hands out a new key (one line). GET /api/KEY/conditions/forecast/q/PLACE.json answers
 * for a held key only (401 otherwise); PLACE is zmw:CODE, "lat,lon" or autoip, the last two
 * resolved to the nearest place held; autoip stands for this machine's position, given at start.
 * GET /aq?query=TEXT lists the places whose names hold TEXT, ignoring case.
 */
public class WeatherServer {
	/** One place with its latest reading (Fahrenheit, millibars, mph, inches, miles). */
	static class Place {
		String name, zmw, city, state, country, station, windDir;
		double lat, lon, tempF, pressureMB, windMPH, precipIN, visibilityMI;
		int humidity;
		double[] highF, lowF;
		long epoch = System.currentTimeMillis() / 1000;

		Place(String name, String zmw, String state, String station, double lat, double lon, double tempF,
				int humidity, double pressureMB, String windDir, double windMPH, double precipIN,
				double visibilityMI, double[] highF, double[] lowF) {
			this.name = name; this.zmw = zmw; this.city = name.substring(0, name.indexOf(','));
			this.state = state; this.country = "US"; this.station = station; this.lat = lat; this.lon = lon;
			this.tempF = tempF; this.humidity = humidity; this.pressureMB = pressureMB; this.windDir = windDir;
			this.windMPH = windMPH; this.precipIN = precipIN; this.visibilityMI = visibilityMI;
			this.highF = highF; this.lowF = lowF;
		}
	}

	final List<Place> places = new ArrayList<Place>();
	public final Set<String> keys = Collections.synchronizedSet(new HashSet<String>());
	final double homeLat, homeLon;
	final HttpServer http;

	/** Listens on 127.0.0.1:port (0 picks a free port); autoip resolves from homeLat, homeLon. */
	public WeatherServer(int port, double homeLat, double homeLon) throws IOException {
		this.homeLat = homeLat;
		this.homeLon = homeLon;
		places.add(new Place("Springfield, Illinois", "62701.1.99999", "IL", "KSPI", 39.80, -89.64, 71.6, 58,
				1016.3, "SW", 9.4, 0.02, 10, new double[] { 78, 81 }, new double[] { 60, 63 }));
		places.add(new Place("Springfield, Missouri", "65801.1.99999", "MO", "KSGF", 37.21, -93.29, 75.2, 64,
				1014.8, "South", 11.2, 0, 9, new double[] { 82, 84 }, new double[] { 64, 66 }));
		places.add(new Place("Portland, Oregon", "97201.1.99999", "OR", "KPDX", 45.52, -122.68, 58.1, 81,
				1019.6, "NNW", 4.3, 0.31, 6, new double[] { 61, 64 }, new double[] { 49, 50 }));
		places.add(new Place("Portland, Maine", "04101.1.99999", "ME", "KPWM", 43.66, -70.26, 54.9, 72,
				1011.2, "E", 13.7, 0.12, 8, new double[] { 59, 62 }, new double[] { 44, 47 }));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::answer);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, 39.78, -89.65);
		System.out.println("weather key:    " + server.keyAddress());
		System.out.println("weather API:    " + server.apiBase());
		System.out.println("place search:   " + server.searchBase());
	}

	String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The three addresses in the form the app's settings take. */
	public String keyAddress() { return base() + "/key"; }
	public String apiBase() { return base() + "/api/"; }
	public String searchBase() { return base() + "/aq?query="; }

	public void stop() {
		http.stop(0);
	}

	/** Records a new temperature reading for the place with this zmw, taken now. */
	public synchronized void observe(String zmw, double tempF) {
		Place p = find("zmw:" + zmw);
		p.tempF = tempF;
		p.epoch = System.currentTimeMillis() / 1000;
	}

	synchronized void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		Matcher api = Pattern.compile("/api/([^/]+)/conditions/forecast/q/(.+)\\.json").matcher(path);
		int status = 200;
		String body;
		if (path.equals("/key")) {
			body = UUID.randomUUID().toString().replace("-", "");
			keys.add(body);
			body += "\n";
		} else if (path.equals("/aq") && query != null && query.startsWith("query=")) {
			String text = query.substring(6).toLowerCase(Locale.US);
			StringBuilder list = new StringBuilder();
			for (Place p : places) {
				if (!p.name.toLowerCase(Locale.US).contains(text)) continue;
				list.append(list.length() == 0 ? "" : ",").append(String.format(Locale.US,
						"{\"name\":\"%s\",\"zmw\":\"%s\",\"type\":\"city\"}", p.name, p.zmw));
			}
			body = "{\"RESULTS\":[" + list + "]}";
		} else if (api.matches() && !keys.contains(api.group(1))) {
			status = 401;
			body = "{\"error\":\"keynotfound\"}";
		} else if (api.matches() && find(api.group(2)) != null) {
			body = conditions(find(api.group(2)));
		} else {
			status = 404;
			body = "{\"error\":\"notfound\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The place named by zmw:CODE, or the one nearest to "lat,lon" or (autoip) to home. */
	Place find(String where) {
		// Here autoip always resolves from the fixed home position given to the constructor, not
		// from the address the request comes from, which is how the weather service's autoip
		// lookup works.
		double lat = homeLat, lon = homeLon;
		if (where.startsWith("zmw:")) {
			for (Place p : places) {
				if (p.zmw.equals(where.substring(4))) return p;
			}
			return null;
		} else if (!where.equals("autoip")) {
			String[] ll = where.split(",");
			try {
				lat = Double.parseDouble(ll[0]);
				lon = Double.parseDouble(ll[1]);
			} catch (RuntimeException e) {
				return null;
			}
		}
		Place nearest = null;
		double best = Double.MAX_VALUE;
		for (Place p : places) {
			double dx = (p.lon - lon) * Math.cos(Math.toRadians(lat)), dy = p.lat - lat;
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				nearest = p;
			}
		}
		return nearest;
	}

	static double toC(double f) {
		return (f - 32) * 5 / 9;
	}

	static String conditions(Place p) {
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < p.highF.length; i++) {
			days.append(i == 0 ? "" : ",").append(String.format(Locale.US,
					"{\"high\":{\"fahrenheit\":\"%.0f\",\"celsius\":\"%.0f\"},\"low\":{\"fahrenheit\":\"%.0f\",\"celsius\":\"%.0f\"}}",
					p.highF[i], toC(p.highF[i]), p.lowF[i], toC(p.lowF[i])));
		}
		return String.format(Locale.US, "{\"current_observation\":{"
				+ "\"display_location\":{\"city\":\"%s\",\"state\":\"%s\",\"country_iso3166\":\"%s\"},"
				+ "\"station_id\":\"%s\",\"observation_epoch\":\"%d\",\"temp_f\":%.1f,\"temp_c\":%.1f,"
				+ "\"relative_humidity\":\"%d%%\",\"pressure_mb\":\"%.0f\",\"pressure_in\":\"%.2f\","
				+ "\"wind_dir\":\"%s\",\"wind_mph\":%.1f,\"wind_kph\":%.1f,\"precip_today_in\":\"%.2f\","
				+ "\"precip_today_metric\":\"%.0f\",\"visibility_mi\":\"%.1f\",\"visibility_km\":\"%.1f\"},"
				+ "\"forecast\":{\"simpleforecast\":{\"forecastday\":[%s]}}}",
				p.city, p.state, p.country, p.station, p.epoch, p.tempF, toC(p.tempF), p.humidity,
				p.pressureMB, p.pressureMB * 0.02953, p.windDir, p.windMPH, p.windMPH * 1.609344, p.precipIN,
				p.precipIN * 25.4, p.visibilityMI, p.visibilityMI * 1.609344, days);
	}
}

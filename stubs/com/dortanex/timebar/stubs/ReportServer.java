// Stand-in for the crash-report server that ACRA posts its reports to (the formUri of the app's
// @ReportsCrashes), served on 127.0.0.1. It receives the form-encoded reports and keeps them.
package com.dortanex.timebar.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /report with a form-encoded body (FIELD=value&...) keeps the report as its fields
 * (STACK_TRACE, REPORT_ID and the rest) and answers 200; anything else answers 404.
 */
public class ReportServer {
	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	final HttpServer http;

	/** Listens on 127.0.0.1:port (0 picks a free port). */
	public ReportServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::answer);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		ReportServer server = new ReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("report form:    " + server.formUri());
	}

	/** The address in the form the app's setting takes. */
	public String formUri() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/report";
	}

	public void stop() {
		http.stop(0);
	}

	void answer(HttpExchange ex) throws IOException {
		int status = 404;
		if (ex.getRequestMethod().equals("POST") && ex.getRequestURI().getPath().equals("/report")) {
			String body;
			try (InputStream in = ex.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			Map<String, String> report = new HashMap<String, String>();
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0) continue;
				report.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			reports.add(report);
			status = 200;
		}
		byte[] bytes = (status == 200 ? "OK" : "not found").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}

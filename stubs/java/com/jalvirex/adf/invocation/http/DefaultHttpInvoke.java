/* Stand-in for the maker's adf library: one HTTP request, made for real with HttpURLConnection. */
package com.jalvirex.adf.invocation.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DefaultHttpInvoke {
	public static final int POST = 1;

	/**
	 * An empty POST when method is POST (the app passes no params). Returns the answer's body; throws
	 * when the server can't be reached or answers with an error status.
	 */
	public String invoke(String url, Map<String, String> params, int method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (method == POST) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.getOutputStream().close();
		}
		if (connection.getResponseCode() >= 400) {
			throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
		}
		return body.toString("UTF-8");
	}
}

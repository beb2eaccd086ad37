package com.talletia.tao.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * requests to the application that the build starts in Jetty on localhost:8080/tao
 */
public class WebTestSupport {

	public static final String BASE = "http://localhost:8080/tao";

	public static String get(String path) throws Exception {
		return request(path, null, null, null);
	}

	/** posts name, value, name, value... as a form */
	public static String post(String path, String[] params) throws Exception {
		StringBuffer body = new StringBuffer();
		// The params array must have an even length; an odd one makes params[i + 1] throw.
		for (int i = 0; i < params.length; i += 2)
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		return request(path, "application/x-www-form-urlencoded", body.toString(), null);
	}

	/** posts an XML document, the way the client script's XML requests do */
	public static String xml(String path, String body) throws Exception {
		return request(path, "text/xml", body == null ? "" : body, null);
	}

	/** header is a request header as "Name: value", or null */
	public static String request(String path, String contentType, String body, String header) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
		// Redirects are not followed, so a test sees the 3xx response itself.
		conn.setInstanceFollowRedirects(false);
		conn.setReadTimeout(30000);
		if (header != null)
			conn.setRequestProperty(header.substring(0, header.indexOf(':')), header.substring(header.indexOf(':') + 1).trim());
		// A body, even an empty one, makes the request a POST; a null body leaves it a GET.
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		// From status 400 on, the error stream is read so error pages come back as text instead of
		// an exception. A null error stream yields "".
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		// Always decoded as UTF-8, whatever charset the response declares.
		return bytes.toString("UTF-8");
	}
}

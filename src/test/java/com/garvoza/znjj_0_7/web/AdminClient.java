package com.garvoza.znjj_0_7.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * A browser on this machine for the web admin: GET and POST (form or multipart) to 127.0.0.1 on
 * the program's web port, answers read as UTF-8.
 */
class AdminClient {
	private final int port;

	AdminClient(int port) {
		this.port = port;
	}

	AdminClient login() throws IOException {
		post("Sys!login", "name", "admin", "pwd", "admin");
		return this;
	}

	String get(String path) throws IOException {
		return read(open(path));
	}

	/** POST with name/value pairs, urlencoded. */
	String post(String path, String... kv) throws IOException {
		StringBuilder sb = new StringBuilder();
		// kv holds name, value, name, value… and must have an even length, or kv[i + 1] overflows.
		// Only values are URL-encoded, so ("a", "x y") becomes a=x+y.
		for (int i = 0; i < kv.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = open(path);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		return read(c);
	}

	/** POST multipart with one file field and name/value pairs. */
	String upload(String path, String field, String fileName, byte[] data, String... kv) throws IOException {
		// The nanoTime suffix makes the boundary unlikely to occur inside the file data.
		String b = "----evu" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Plain fields go before the file part, written raw as UTF-8 without any escaping.
		for (int i = 0; i < kv.length; i += 2)
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		// The CRLF ends the file data, and the boundary with a trailing "--" closes the body.
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = open(path);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = c.getOutputStream()) {
			body.writeTo(out);
		}
		return read(c);
	}

	byte[] bytes(String path) throws IOException {
		HttpURLConnection c = open(path);
		try (InputStream in = c.getInputStream()) {
			return IOUtils.toByteArray(in);
		}
	}

	private HttpURLConnection open(String path) throws IOException {
		// path is appended after "/", so callers pass it without a leading slash, e.g.
		// "Act!list?page=999".
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(60000);
		return c;
	}

	/**
	 * getInputStream throws an IOException on an error status, so a 4xx or 5xx answer reaches the
	 * caller as an exception, not as a page.
	 */
	private static String read(HttpURLConnection c) throws IOException {
		try (InputStream in = c.getInputStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}
}

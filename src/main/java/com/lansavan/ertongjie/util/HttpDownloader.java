package com.lansavan.ertongjie.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

	/**
	 * The body of a GET of the url, or null when the server cannot be reached
	 * or does not answer 200.
	 */
	public String download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			try (BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
				String line;
				while ((line = buffer.readLine()) != null) {
					sb.append(line);
				}
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

package com.obvavia.houstonmarathon.network;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Does the GET requests of the API tasks. The returned Bundle holds STATUSCODE (int) and RESPONSE
 * (the body as text, never null).
 */
public class HTTPRequestHelper {
	private static final String LOG_TAG = HTTPRequestHelper.class.getSimpleName();

	// Bundle keys
	public static final String KEY_STATUS_CODE = "STATUSCODE";
	public static final String KEY_RESPONSE = "RESPONSE";

	/**
	 * Status given when no HTTP answer came back at all (no connection, timeout, broken body).
	 */
	public static final int STATUS_NO_RESPONSE = -1;

	private static final int TIMEOUT_MS = 15000;

	public HTTPRequestHelper() {
	}

	/**
	 * GETs url, sending username and password as HTTP Basic credentials (when username is not
	 * null) and each entry of headers (may be null) as a request header. A non-2xx answer gives
	 * its error body, or "" when it has none.
	 */
	public Bundle performGetResponse(String url, String username, String password,
			Map<String, String> headers) {
		Bundle result = new Bundle();
		result.putInt(KEY_STATUS_CODE, STATUS_NO_RESPONSE);
		result.putString(KEY_RESPONSE, "");

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (username != null) {
				String credentials = username + ":" + (password != null ? password : "");
				connection.setRequestProperty("Authorization", "Basic "
						+ Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			}
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}

			int status = connection.getResponseCode();
			InputStream body = (status >= 200 && status < 300) ? connection.getInputStream()
					: connection.getErrorStream();
			// The status is stored only after the body was read, so a failed read stays at -1.
			result.putString(KEY_RESPONSE, body != null ? readAll(body) : "");
			result.putInt(KEY_STATUS_CODE, status);
		} catch (IOException e) {
			Log.e(LOG_TAG, e.toString());
			result.putInt(KEY_STATUS_CODE, STATUS_NO_RESPONSE);
			result.putString(KEY_RESPONSE, "");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}

package com.obvavia.houstonmarathon.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Encodes a value for a URL query, e.g. "Mary Ann" gives "Mary+Ann".
	 */
	public static String encodeMapString(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}

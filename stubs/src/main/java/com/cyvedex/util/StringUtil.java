package com.cyvedex.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the maker's utility: null-safe string checks.
 */
public class StringUtil {

	public static boolean isBlank(String value) {
		return StringUtils.isBlank(value);
	}

	public static boolean isNotBlank(String value) {
		return StringUtils.isNotBlank(value);
	}

	public static boolean equals(String a, String b) {
		return StringUtils.equals(a, b);
	}

	public static boolean contains(String value, String part) {
		return StringUtils.contains(value, part);
	}
}

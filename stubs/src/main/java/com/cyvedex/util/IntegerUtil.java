package com.cyvedex.util;

import java.util.Objects;

/**
 * Stand-in for the maker's utility: null-safe integer comparison.
 */
public class IntegerUtil {

	public static boolean equals(Integer a, Integer b) {
		return Objects.equals(a, b);
	}
}

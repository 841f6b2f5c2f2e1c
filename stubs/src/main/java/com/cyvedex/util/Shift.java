package com.cyvedex.util;

import com.cyvedex.exception.WegoException;
import com.cyvedex.web.response.StatusCode;

/**
 * Stand-in for the maker's utility: throws the status as a WegoException when a check fails.
 */
public class Shift {

	public static void throwsIfInvalid(boolean invalid, StatusCode status) {
		if (invalid) {
			throw new WegoException(status.code(), status.message());
		}
	}
}

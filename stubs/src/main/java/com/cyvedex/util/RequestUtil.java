package com.cyvedex.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the maker's utility: the request's path inside the application.
 */
public class RequestUtil {

	public static String getRequestMapping(HttpServletRequest request) {
		return request.getRequestURI().substring(request.getContextPath().length());
	}
}

package com.cyvedex.util;

import com.cyvedex.exception.WegoException;

import java.util.regex.Pattern;

/**
 * Stand-in for the maker's utility: argument checks that throw a WegoException naming the field.
 */
public class Checker {
	private static final int INVALID = 400;
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static void checkBlank(String value, String name) {
		if (StringUtil.isBlank(value)) {
			throw new WegoException(INVALID, name + "不能为空");
		}
	}

	public static void checkNull(Object value, String name) {
		if (value == null) {
			throw new WegoException(INVALID, name + "不能为空");
		}
	}

	public static void checkMobilePhoneNumber(String mobile) {
		if (mobile == null || !MOBILE.matcher(mobile).matches()) {
			throw new WegoException(INVALID, "手机号码格式不正确");
		}
	}

	public static void checkPositiveInteger(Integer value, String name) {
		if (value == null || value <= 0) {
			throw new WegoException(INVALID, name + "必须为正整数");
		}
	}

	public static void checkUnsignedInteger(Integer value, String name) {
		if (value == null || value < 0) {
			throw new WegoException(INVALID, name + "必须为非负整数");
		}
	}
}

package com.cyvedex.web.response;

/**
 * Stand-in for the maker's web framework: statuses a check can answer with.
 */
public enum StatusCode {
	NOT_MEMBER(401, "请先登录");

	private final int code;
	private final String message;

	StatusCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int code() {
		return code;
	}

	public String message() {
		return message;
	}
}

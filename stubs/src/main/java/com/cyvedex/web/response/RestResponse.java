package com.cyvedex.web.response;

/**
 * Stand-in for the maker's web framework: the JSON body of every answer, code 200 on success and
 * 500 on error.
 */
public class RestResponse {
	public static final int SUCCESS = 200;
	public static final int ERROR = 500;

	private final int code;
	private final String message;
	private final Object data;

	private RestResponse(int code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public static RestResponse success(Object data) {
		return new RestResponse(SUCCESS, "success", data);
	}

	public static RestResponse success(Object data, String message) {
		return new RestResponse(SUCCESS, message, data);
	}

	public static RestResponse error(String message) {
		return new RestResponse(ERROR, message, null);
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}

package com.cyvedex.exception;

/**
 * Stand-in for the maker's business exception: a code and a message for the client.
 */
public class WegoException extends RuntimeException {
	private static final long serialVersionUID = 2338409127364511457L;

	protected int code;
	protected String message;

	public WegoException() {
		super();
	}

	public WegoException(int code, String message) {
		super(message);
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
}

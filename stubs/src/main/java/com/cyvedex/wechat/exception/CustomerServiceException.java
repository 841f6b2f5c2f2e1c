package com.cyvedex.wechat.exception;

import com.cyvedex.exception.WegoException;

/**
 * Stand-in for the maker's WeChat customer-service exception.
 */
public class CustomerServiceException extends WegoException {
	private static final long serialVersionUID = -1630711412306532290L;

	public CustomerServiceException(int code, String message) {
		super(code, message);
	}

	public static CustomerServiceException getCustomerServiceSessionStatusFail(String message) {
		return new CustomerServiceException(500, message);
	}
}

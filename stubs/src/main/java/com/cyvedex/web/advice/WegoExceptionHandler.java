package com.cyvedex.web.advice;

import com.cyvedex.exception.WegoException;
import com.cyvedex.web.response.RestResponse;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Stand-in for the maker's web framework: a WegoException thrown in a controller becomes an error
 * answer with its message.
 */
@RestControllerAdvice
public class WegoExceptionHandler {

	@ExceptionHandler(WegoException.class)
	public RestResponse handle(WegoException e) {
		return RestResponse.error(e.getMessage());
	}
}

/*
 * Guards a fixed set of staff chat endpoints. init fills the set of protected request mappings.
 * doFilter passes any other mapping straight through, but for a listed one it first requires a
 * non-blank staff id read from the request by ChatSessionUtil. When the id is blank or missing, it
 * throws the login-expired exception and does not continue the chain. The set is filled only in
 * init, which the servlet container calls before any doFilter.
 */
package com.cyvedex.chat.filter;

import com.cyvedex.chat.exception.ChatStaffLoginException;
import com.cyvedex.chat.util.ChatSessionUtil;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.StringUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.annotation.Order;

@WebFilter("/api/v1/cs/staff/*")
@Order(1)
public class ChatStaffLoginFilter implements Filter {

	/**
	 * Holds exact request mappings that need a logged-in staff member. Matching is string
	 * equality, so a path under /api/v1/cs/staff/ that is not added in init passes without the
	 * staff check.
	 */
	private Set<String> targetUriSet = new HashSet<>();

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		HttpServletResponse response = (HttpServletResponse) resp;
		HttpServletRequest request = (HttpServletRequest) req;
		// The mapping from RequestUtil is the value compared against the set, not the raw URI.
		String requestMapping = RequestUtil.getRequestMapping(request);
		if (!targetUriSet.contains(requestMapping)) {
			chain.doFilter(request, response);
			return;
		}

		String staffId = ChatSessionUtil.getStaffId(request);
		if (StringUtil.isBlank(staffId)) {
			// Throws instead of calling chain.doFilter, so the target endpoint never runs for this
			// request.
			throw ChatStaffLoginException.loginExpired();
		}
		chain.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// Each entry must equal what RequestUtil.getRequestMapping returns for that endpoint, or
		// the check is skipped for it.
		targetUriSet.add("/api/v1/cs/staff/chat_affair/list/under_join_up");
		targetUriSet.add("/api/v1/cs/staff/chat_affair/list/on_going");
		targetUriSet.add("/api/v1/cs/staff/chat_affair/list/already_join_up");
		targetUriSet.add("/api/v1/cs/staff/chat_affair/join_up");
		targetUriSet.add("/api/v1/cs/staff/chat_affair/transfer");
		targetUriSet.add("/api/v1/cs/staff/chat_affair/close");
		targetUriSet.add("/api/v1/cs/staff/chat/text/insert");
		targetUriSet.add("/api/v1/cs/staff/chat/read");
		targetUriSet.add("/api/v1/cs/staff/chat/read_one");
		targetUriSet.add("/api/v1/cs/staff/chat/image/insert");
		targetUriSet.add("/api/v1/cs/staff/chat_image/upload");
		targetUriSet.add("/api/v1/cs/staff/chat/page");
		targetUriSet.add("/api/v1/cs/staff/chat/get");
		targetUriSet.add("/api/v1/cs/staff/info");
		targetUriSet.add("/api/v1/cs/staff/logout");
		targetUriSet.add("/api/v1/cs/staff/config/get");
		targetUriSet.add("/api/v1/cs/staff/config/update");
		targetUriSet.add("/api/v1/cs/staff/list");
	}

	@Override
	public void destroy() {
	}

}

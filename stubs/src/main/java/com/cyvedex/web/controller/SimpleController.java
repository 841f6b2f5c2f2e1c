package com.cyvedex.web.controller;

import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.ServletContextHolder;
import com.simple.mybatis.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the maker's web framework: the tenant and the page a request asks for.
 */
public class SimpleController {

	protected Page buildPage(HttpServletRequest request) {
		Page page = new Page();
		String pageNum = request.getParameter("pageNum");
		String pageSize = request.getParameter("pageSize");
		if (StringUtil.isNotBlank(pageNum)) {
			page.setPageNum(Integer.parseInt(pageNum));
		}
		if (StringUtil.isNotBlank(pageSize)) {
			page.setPageSize(Integer.parseInt(pageSize));
		}
		return page;
	}

	/**
	 * The current request's appId parameter.
	 */
	protected String getAppId() {
		return ServletContextHolder.getRequest().getParameter("appId");
	}
}

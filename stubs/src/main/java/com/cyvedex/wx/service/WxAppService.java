package com.cyvedex.wx.service;

import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.persistence.WxAppMapper;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's WeChat app service, reading the wx_app table.
 */
@Service
public class WxAppService {
	@Autowired
	private WxAppMapper wxAppMapper;

	public WxApp selectByAppId(String appId, int serviceType) {
		return wxAppMapper.select(JpaCriteria.builder().eq("appId", appId).eq("serviceType", serviceType));
	}

	public WxApp selectByWxAppId(String wxAppId) {
		return wxAppMapper.select(JpaCriteria.builder().eq("wxAppId", wxAppId));
	}
}

package com.cyvedex.wx.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

/**
 * Stand-in for the maker's WeChat app entity: a tenant's WeChat credentials, one row per service
 * type.
 */
@Table(name = "wx_app")
public class WxApp extends BaseDomain {
	private static final long serialVersionUID = 8227337496167211346L;

	private String wxAppId;
	private String wxAppSecret;
	private Integer serviceType;

	public String getWxAppId() {
		return wxAppId;
	}
	public String getWxAppSecret() {
		return wxAppSecret;
	}
	public Integer getServiceType() {
		return serviceType;
	}
	public void setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}
	public void setWxAppSecret(String wxAppSecret) {
		this.wxAppSecret = wxAppSecret;
	}
	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}
}

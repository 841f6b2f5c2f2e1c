package com.cyvedex.wechat.model.login;

import java.io.Serializable;

/**
 * Stand-in for the maker's mini-program login: the login module keeps it in Redis under the
 * session key.
 */
public class WechatMiniProgramLogin implements Serializable {
	private static final long serialVersionUID = 3641395227460541795L;

	private String openId;

	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
}

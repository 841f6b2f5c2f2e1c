package com.cyvedex.wx.token;

import com.cyvedex.util.SequenceUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's access-token helper: WeChat's token server can't be reached, so a
 * token is made here, kept per WeChat app id, and made anew when a refresh is forced.
 */
@Component
public class WxWechatAccessTokenHelper {
	private final Map<String, String> tokens = new ConcurrentHashMap<>();

	public String getToken(String wechatAppId, String secret, boolean forceRefresh) {
		if (forceRefresh) {
			tokens.remove(wechatAppId);
		}
		return tokens.computeIfAbsent(wechatAppId, id -> SequenceUtil.createUuid());
	}
}

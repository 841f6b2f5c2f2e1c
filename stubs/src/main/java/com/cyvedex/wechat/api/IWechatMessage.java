package com.cyvedex.wechat.api;

/**
 * Stand-in for the maker's WeChat customer-service message API.
 */
public interface IWechatMessage {

	void sendCustomMessage(String accessToken, String openId, String content);

	void sendCustomImageMessage(String accessToken, String openId, String mediaId);
}

package com.cyvedex.wechat.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Stand-in for WeChat's customer-service message API, which can't be reached here: each message
 * is logged and kept in memory, in the fields WeChat's request would carry.
 */
@Component
public class WechatMessageHelper implements IWechatMessage {
	private final Logger logger = LoggerFactory.getLogger(WechatMessageHelper.class);
	private final List<Map<String, String>> sentMessages = new CopyOnWriteArrayList<>();

	@Override
	public void sendCustomMessage(String accessToken, String openId, String content) {
		send(accessToken, openId, "text", content);
	}

	@Override
	public void sendCustomImageMessage(String accessToken, String openId, String mediaId) {
		send(accessToken, openId, "image", mediaId);
	}

	public List<Map<String, String>> getSentMessages() {
		return sentMessages;
	}

	private void send(String accessToken, String openId, String msgType, String content) {
		logger.info("### wechat stand-in, custom {} message to {}: {}", msgType, openId, content);
		sentMessages.add(Map.of("accessToken", accessToken, "touser", openId, "msgtype", msgType, "content", content));
	}
}

/*
 * Handles incoming user text and image messages, taking the user id first and the content or
 * picture url fourth.
 */
package com.cyvedex.chat.bus;

import java.util.Date;

/**
 * 聊天消息接收处理接口，分发实体在另一接口中实现
 */
public interface ChatReceiveHandler {
	public void handleTextMessage(String userId,
    		String toUserName,
    		Date time,
    		String content,
    		String messageId,
    		String appId,
    		String channel);
	
	public void handleImageMessage(String userId,
    		String toUserName,
    		Date time,
    		String picUrl,
    		String messageId,
    		String appId,
    		String channel);
}

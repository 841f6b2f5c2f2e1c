package com.cyvedex.chat.bus;

import java.util.Date;

/**
 * 聊天消息接收处理接口，分发实体在另一接口中实现
 */
public interface ChatReceiveHandler {
	/**
	 * The second parameter carries the receiver id in practice, and the last one the channel,
	 * despite their names.
	 */
	public void handleTextMessage(String userId,
    		String channel,
    		Date time,
    		String content,
    		String messageId,
    		String appId,
    		String from);
	
	public void handleImageMessage(String userId,
    		String channel,
    		Date time,
    		String picUrl,
    		String messageId,
    		String appId,
    		String from);
}

/*
 * Sends staff replies out as text or as an image, where the image call also carries the file to
 * upload.
 */
package com.cyvedex.chat.bus;

import java.io.File;
import java.util.Date;

/**
 * 聊天消息发送处理接口
 */
public interface ChatSendHandler {
	public void sendTextMessage(String from, String to, Date createTime, String content, String messageId, String appId);
	
	public void sendImageMessage(String from, String to, Date createTime, String picUrl, String messageId,
    		String appId, File file);
}

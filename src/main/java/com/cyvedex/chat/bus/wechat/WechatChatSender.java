/*
 * Forwards outbound messages to the ChatSendHandler, moving sender and receiver to the front and
 * the message id after the content or picture url.
 */
package com.cyvedex.chat.bus.wechat;

import com.cyvedex.chat.bus.ChatSendHandler;
import com.cyvedex.chat.bus.ChatSender;

import java.io.File;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WechatChatSender implements ChatSender  {
	@Autowired
	private ChatSendHandler chatSendHandler;

	@Override
	public void sendTextMessage(String messageId, String content, Date createTime, String senderId, String receiverId,
			String appId) {
		chatSendHandler.sendTextMessage(senderId, receiverId, createTime, content, messageId, appId);
	}

	@Override
	public void sendImageMessage(String messageId, String picUrl, Date createTime, String senderId, String receiverId,
			File file,String appId) {
		// The handler takes appId before the file, the reverse of this interface's order.
		chatSendHandler.sendImageMessage(senderId, receiverId, createTime, picUrl, messageId, appId, file);
	}
}

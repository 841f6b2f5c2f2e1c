/*
 * Broadcasts chat-affair lifecycle events (join-up, transfer and close) to every connected
 * WebSocket client, with each method marked @Async so that a call through the Spring proxy returns
 * before the send. Each method builds a ChatAffairEvent holding only the affair id and a fixed
 * event-type string, serialises it with fastjson and hands it to WebSocketMessageSender. An
 * IOException is logged with the affair id and swallowed, so the caller never learns that a send
 * failed.
 */
package com.cyvedex.chat.task;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.chat.domain.ChatAffairEvent;
import com.cyvedex.chat.socket.WebSocketMessageSender;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncChatAffairEventTask {
	
	private Logger logger = LoggerFactory.getLogger(AsyncChatAffairEventTask.class);
	
	// 接入事件
	@Async
	public void sendJoinUpEvent(String affairId) {
		ChatAffairEvent event = new ChatAffairEvent();
		event.setAffairId(affairId);
		// Clients can tell the three events apart only by this type string: joinup, transfer or
		// close.
		event.setEventType("joinup");
		
		String eventJsoin = JSONObject.toJSONString(event);
		try {
			WebSocketMessageSender.sendMessageToAllClient(eventJsoin);
		} catch (IOException e) {
			logger.error("群发聊天事件接入事件失败，affairId：{}", affairId);
		}
	}
	
	// 转接事件
	@Async
	public void sendTransferEvent(String affairId) {
		ChatAffairEvent event = new ChatAffairEvent();
		event.setAffairId(affairId);
		event.setEventType("transfer");
		
		String eventJsoin = JSONObject.toJSONString(event);
		try {
			WebSocketMessageSender.sendMessageToAllClient(eventJsoin);
		} catch (IOException e) {
			logger.error("群发聊天事件转接事件失败，affairId：{}", affairId);
		}
	}
	
	// 关闭事件
	@Async
	public void sendCloseEvent(String affairId) {
		ChatAffairEvent event = new ChatAffairEvent();
		event.setAffairId(affairId);
		event.setEventType("close");
		
		String eventJsoin = JSONObject.toJSONString(event);
		try {
			WebSocketMessageSender.sendMessageToAllClient(eventJsoin);
		} catch (IOException e) {
			logger.error("群发聊天事件关闭事件失败，affairId：{}", affairId);
		}
	}
}

/*
 * Pushes a whole ChatAffair as JSON to one staff member's WebSocket client on the async executor,
 * logging and swallowing any IOException.
 */
package com.cyvedex.chat.task;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.socket.WebSocketMessageSender;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncChatAffairTask {
	
	private Logger logger = LoggerFactory.getLogger(AsyncChatAffairTask.class);
	
	@Async
	public void sendTransferChatAffair(ChatAffair chatAffair, String staffId) {
		// WriteMapNullValue keeps null fields as explicit nulls in the JSON, and
		// WriteDateUseDateFormat writes dates as formatted strings rather than epoch milliseconds.
		String chatAffairJson = JSONObject.toJSONString(chatAffair, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
		try {
			WebSocketMessageSender.sendMessageToClient(chatAffairJson, staffId);
		} catch (IOException e) {
			logger.error("转发聊天事件失败，affairId：{}", chatAffair.getId());
		}
	}

}

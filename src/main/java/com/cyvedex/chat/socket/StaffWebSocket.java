package com.cyvedex.chat.socket;

import com.cyvedex.chat.service.StaffRedisService;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.SpringUtil;
import com.cyvedex.wechat.exception.CustomerServiceException;

import java.io.IOException;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The container makes one instance per connection, so currentStaffId belongs to that connection
 * only.
 */
@ServerEndpoint("/cs_staff/{token}")
public class StaffWebSocket {
	private String currentStaffId;
	private Logger logger = LoggerFactory.getLogger(StaffWebSocket.class);
	/**
	 * Beans are looked up from Spring by hand, since the container, not Spring, creates this
	 * endpoint.
	 */
	private SimpleRedisTemplate simpleRedisTemplate = SpringUtil.getBean(SimpleRedisTemplate.class);
	private StaffRedisService staffRedisService = SpringUtil.getBean(StaffRedisService.class);

	/**
	 * 创建一个新的webSocket连接后被调用
	 * 
	 * @param token
	 * @param session
	 * @throws IOException
	 */
	@OnOpen
	public void onOpen(@PathParam("token") String token, Session session) throws IOException {
		// An invalid token throws here, before the client is registered or marked online.
		String staffId = validateToken(token);
		currentStaffId = staffId;

		Client client = new Client();
		client.setId(staffId);
		client.setSession(session);
		// A second connection for the same staff id replaces the first in ClientManager.
		ClientManager.putClient(client);
		staffRedisService.setOnline(staffId);
		logger.info("###web socket server login:{}", staffId);
	}

	/**
	 * 连接关闭后调用
	 * 
	 * @throws IOException
	 */
	@OnClose
	public void onClose(Session session) throws IOException {
		// Only while this connection is still the staff member's registered one: a newer connection
		// for the same id stays, and a connection refused at open has nothing registered.
		if (currentStaffId != null && ClientManager.removeClient(currentStaffId, session)) {
			staffRedisService.setOffline(currentStaffId);
		}
	}

	/**
	 * 收到客户端消息后调用
	 * 
	 * @param message
	 * @throws IOException
	 */
	@OnMessage
	public void onMessage(@PathParam("token") String token, String message) throws IOException {
		// Incoming messages are only logged.
		logger.info("###web socket server received a message:{}, staff:{}", message, currentStaffId);
	}
	
	/**
	 * 发生错误时调用
	 * 
	 * @param session
	 * @param error
	 */
	@OnError
	public void onError(Session session, Throwable error) {
		error.printStackTrace();
	}

	/**
	 * 验证token
	 * 
	 * @param token
	 * @return
	 */
	private String validateToken(String token) {
		if (StringUtil.isBlank(token)) {
			throw CustomerServiceException.getCustomerServiceSessionStatusFail("获取客服信息失败");
		}
		// The token is used only as part of a Redis key; the staff id stored under it is what gets
		// returned.
		String key = TokenUtil.getKey(token);
		String staffId = simpleRedisTemplate.getString(key);
		if (StringUtil.isBlank(staffId)) {
			throw CustomerServiceException.getCustomerServiceSessionStatusFail("获取客服信息失败");
		}
		return staffId;
	}
}

package com.cyvedex.chat.socket;

import java.io.IOException;
import java.util.Collection;

import javax.websocket.Session;

/**
 * web socket消息发送类
 *
 */
public class WebSocketMessageSender {
	/**
	 * 将消息发送给指定客户端
	 * @param clientId
	 * @throws IOException 
	 */
	public static void sendMessageToClient(String message, String clientId) throws IOException {
		// An id with no open connection is skipped without error.
		Client client = ClientManager.getClient(clientId);
		if(client != null) {
			sendText(client, message);
		}
	}
	
	/**
	 * 将消息发送给所有在线客户端
	 * @param message
	 * @throws IOException
	 */
	public static void sendMessageToAllClient(String message) throws IOException {
		Collection<Client> allClient = ClientManager.getAllClient();
		if(allClient != null && allClient.size() > 0) {
			for (Client client : allClient) {
				System.out.println("clientId:" + client.getId());
				sendText(client, message);
			}
		} else {
			System.out.println("no client");
		}
	}

	/**
	 * One send at a time per session: a second send while the first is still writing would throw.
	 * A delivery failure is raised as an IOException.
	 */
	private static void sendText(Client client, String message) throws IOException {
		Session session = client.getSession();
		synchronized (session) {
			session.getBasicRemote().sendText(message);
		}
	}
}

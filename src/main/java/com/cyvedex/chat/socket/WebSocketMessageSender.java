package com.cyvedex.chat.socket;

import java.io.IOException;
import java.util.Collection;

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
			// Sending is asynchronous, so a delivery failure is not raised here.
			client.getSession().getAsyncRemote().sendText(message);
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
				client.getSession().getAsyncRemote().sendText(message);
			}
		} else {
			System.out.println("no client");
		}
	}
}

package com.cyvedex.chat.socket;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ClientManager {
	/**
	 * This counts put and remove calls, not map size: adding the same id twice raises it twice
	 * while the map keeps one entry.
	 */
	private static int onlineCount = 0;

	private static Map<String, Client> clients = new HashMap<>();

	public synchronized static Map<String, Client> getClients() {
		return clients;
	}

	/**
	 * Reads and values() are not synchronized, unlike put and remove.
	 */
	public static Client getClient(String id) {
		return clients.get(id);
	}

	/**
	 * Returns the map's live view, so it changes as clients connect or disconnect.
	 */
	public static Collection<Client> getAllClient() {
		return clients.values();
	}

	/**
	* 添加client
	* @param client
	*/
	public synchronized static void putClient(Client client) {
		clients.put(client.getId(), client);
		addOnlineCount();
	}

	/**
	* 删除client
	* @param id
	*/
	public synchronized static void removeClient(String id) {
		clients.remove(id);
        subOnlineCount();
	}

    public static int getOnlineCount() {
        return onlineCount;
    }

    private static void addOnlineCount() {
        onlineCount++;
    }

    private static void subOnlineCount() {
        onlineCount--;
    }
}

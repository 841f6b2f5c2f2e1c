package com.cyvedex.chat.socket;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.Session;

public class ClientManager {
	/**
	 * Counts the ids in the map: replacing an id's client or removing an absent id leaves it as is.
	 */
	private static int onlineCount = 0;

	private static Map<String, Client> clients = new ConcurrentHashMap<>();

	public synchronized static Map<String, Client> getClients() {
		return clients;
	}

	/**
	 * Reads and values() need no lock, since the map is concurrent; put and remove are synchronized.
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
		if (clients.put(client.getId(), client) == null) {
			addOnlineCount();
		}
	}

	/**
	* 删除client
	* @param id
	*/
	public synchronized static void removeClient(String id) {
		if (clients.remove(id) != null) {
			subOnlineCount();
		}
	}

	/**
	 * Removes the id's client only while it still holds this session, checked under the same lock
	 * as put, so a newer connection registered for the id stays.
	 */
	public synchronized static boolean removeClient(String id, Session session) {
		Client client = clients.get(id);
		if (client == null || client.getSession() != session) {
			return false;
		}
		removeClient(id);
		return true;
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

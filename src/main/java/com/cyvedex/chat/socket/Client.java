package com.cyvedex.chat.socket;

import javax.websocket.Session;

/**
 * A staff member's open WebSocket connection, keyed by the staff id.
 */
public class Client {
	/**
	 * The staff id, by which ClientManager.getClient finds a connection.
	 */
	private String id;
	private Session session;

	public String getId() {
		return id;
	}
	public Session getSession() {
		return session;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSession(Session session) {
		this.session = session;
	}
}

/*
 * Carries an event tied to one affair, with no table mapping. It is Serializable, and its JSON
 * type tag is always "event" unless changed.
 */
package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import java.io.Serializable;

@JsonInclude(value=Include.NON_NULL)
public class ChatAffairEvent implements Serializable{
	private static final long serialVersionUID = -1668795658334098383L;
	
	private String type = "event";
	/**
	 * A free-form string, so any event name can be carried.
	 */
	private String eventType; // 事件
	private String affairId; // 所属咨询事物
	
	public String getType() {
		return type;
	}
	public String getEventType() {
		return eventType;
	}
	public String getAffairId() {
		return affairId;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public void setAffairId(String affairId) {
		this.affairId = affairId;
	}
	
}

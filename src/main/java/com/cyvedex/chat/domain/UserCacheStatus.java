/*
 * Bundles a user's id, online flag and joined-up count into a Serializable object. It has no table
 * mapping and no JSON annotation.
 */
package com.cyvedex.chat.domain;

import java.io.Serializable;

public class UserCacheStatus implements Serializable{
	private static final long serialVersionUID = -1781365726989225012L;
	
	private String id;
	private Boolean online;
	/**
	 * An Integer that may be null when no count has been recorded.
	 */
	private Integer joinUpAmount;
	
	public String getId() {
		return id;
	}
	public Boolean getOnline() {
		return online;
	}
	public Integer getJoinUpAmount() {
		return joinUpAmount;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOnline(Boolean online) {
		this.online = online;
	}
	public void setJoinUpAmount(Integer joinUpAmount) {
		this.joinUpAmount = joinUpAmount;
	}
	
}

/*
 * Serializable description of where a visitor's session came from. It holds the source's unique id
 * and type, the display name of the source system, the visitor's head image and nickname, and a
 * free-form data string. Every field is a String with a plain getter and setter, and none is
 * checked or defaulted, so any of them can be null.
 */
package com.cyvedex.chat.model;

import java.io.Serializable;

/**
 * 来源
 *
 */
public class SessionFrom implements Serializable {

	/**
	 * Java serialization compares this value on read, so changing it makes earlier serialized
	 * SessionFrom data unreadable.
	 */
	private static final long serialVersionUID = -6108803899151842229L;

	/**
	 * 来源唯一id
	 */
	private String fromId;
	/**
	 * 来源类型
	 */
	private String fromType;
	
	/**
	 * 系统来源的名字，如：微信公众号，APP等
	 */
	private String fromName;
	
	/**
	 * 游客的头像
	 */
	private String headImage;
	/**
	 * 游客的昵称
	 */
	private String nickname;
	/**
	 * 来源的其他数据
	 */
	private String data;
	
	public String getFromId() {
		return fromId;
	}
	public String getFromType() {
		return fromType;
	}
	public String getFromName() {
		return fromName;
	}
	public String getHeadImage() {
		return headImage;
	}
	public String getNickname() {
		return nickname;
	}
	/**
	 * Returned exactly as stored; any structure inside this string is not interpreted by this
	 * class.
	 */
	public String getData() {
		return data;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public void setFromType(String fromType) {
		this.fromType = fromType;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setData(String data) {
		this.data = data;
	}
	@Override
	public String toString() {
		// Lists all six fields, including the visitor's nickname and head image, so logging it
		// records that visitor data.
		return "SessionFrom(fromId=" + this.getFromId() + ", fromType=" + this.getFromType() + ", fromName="
				+ this.getFromName() + ", headImage=" + this.getHeadImage() + ", nickname=" + this.getNickname()
				+ ", data=" + this.getData() + ")";
	}
	
	
	
}

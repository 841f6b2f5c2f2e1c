/*
 * Records one image attached to a chat message, stored in cs_chat_image. The image is linked to
 * its message by chatId and holds its size and URL.
 */
package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@Table(name="cs_chat_image")
@JsonInclude(value=Include.NON_NULL)
public class ChatImage extends BaseDomain{
	
	private static final long serialVersionUID = -8536085852561255380L;
	private String chatId;
	/**
	 * A Long that stays null when no size is known. NON_NULL then omits it from the JSON.
	 */
	private Long size;
	private String url;

	public String getChatId() {
		return chatId;
	}
	public Long getSize() {
		return size;
	}
	public String getUrl() {
		return url;
	}
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}
	public void setSize(Long size) {
		this.size = size;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}

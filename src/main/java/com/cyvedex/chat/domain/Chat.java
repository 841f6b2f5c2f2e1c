/*
 * Holds one chat message stored in the cs_chat table: who sent it, who receives it, the
 * consultation affair it belongs to, its message and content type codes, its text, and whether and
 * when the receiver read it. compareTo orders messages by creation time, oldest first, so a list
 * of them can be sorted chronologically. The four transient fields carry extra values for clients.
 * Because of NON_NULL, Jackson leaves any null field out of the JSON.
 */
package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

@Table(name="cs_chat")
@JsonInclude(value=Include.NON_NULL)
public class Chat extends BaseDomain implements Comparable<Chat>{
	
	private static final long serialVersionUID = -1115776271228535989L;

	/**
	 * Compares by the creation time from BaseDomain. An object with a null creation time throws
	 * NullPointerException when compared.
	 */
	@Override
	public int compareTo(Chat o) {
		long thisCreateTime = this.getCreateTime().getTime();
		long thatCreateTime = o.getCreateTime().getTime();
		// The long difference is reduced to -1, 0 or 1 rather than cast to int, because a cast
		// could truncate the value and flip its sign. For example, 1000 against 2500 gives -1500,
		// which returns -1, so the first message sorts earlier.
		long difference = thisCreateTime - thatCreateTime;
		if(difference < 0)
			return -1;
		else if(difference > 0)
			return 1;
		else 
			return 0;
	}
	
	private String senderId;// 发送者id
	private String receiverId;// 接收者id  
	private String affairId;// 所属咨询事务
	private Integer messageType;// ChatEnum.MessageType
	private Integer contentType;// ChatEnum.ContentType
	private String transferReceiverId;// 转移接受者id
	private String content;// 聊天内容
	/**
	 * Stays null until a read state is set. NON_NULL then omits it from the JSON.
	 */
	private Boolean receiverIsRead;  // 是否已被顾客阅读
	private Date receiverReadTime;  // 被顾客阅读时间
	
	@Transient
	private String senderName;// 发送者名称
	@Transient
	private String senderHeadImage;// 发送者头像
	/**
	 * Always serialized as "chat" unless changed. This tag separates a message from an "affair" or
	 * "event" object sent over the same channel.
	 */
	@Transient
	private String type="chat";
	@Transient
	private Integer status;
	
	public String getSenderId() {
		return senderId;
	}
	public String getReceiverId() {
		return receiverId;
	}
	public String getAffairId() {
		return affairId;
	}
	public Integer getMessageType() {
		return messageType;
	}
	public Integer getContentType() {
		return contentType;
	}
	public String getTransferReceiverId() {
		return transferReceiverId;
	}
	public String getContent() {
		return content;
	}
	public Boolean getReceiverIsRead() {
		return receiverIsRead;
	}
	public Date getReceiverReadTime() {
		return receiverReadTime;
	}
	public String getSenderName() {
		return senderName;
	}
	public String getSenderHeadImage() {
		return senderHeadImage;
	}
	public String getType() {
		return type;
	}
	public Integer getStatus() {
		return status;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}
	public void setAffairId(String affairId) {
		this.affairId = affairId;
	}
	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}
	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}
	public void setTransferReceiverId(String transferReceiverId) {
		this.transferReceiverId = transferReceiverId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setReceiverIsRead(Boolean receiverIsRead) {
		this.receiverIsRead = receiverIsRead;
	}
	public void setReceiverReadTime(Date receiverReadTime) {
		this.receiverReadTime = receiverReadTime;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public void setSenderHeadImage(String senderHeadImage) {
		this.senderHeadImage = senderHeadImage;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}

}

/*
 * Models one customer consultation stored in cs_chat_affair: the customer who opened it, its title
 * and store, its status code, and when and to which staff member it was joined up or closed. The
 * transient fields attach per-staff extras: an unread count, the latest Chat, and a "affair" type
 * tag. Null fields are dropped from the JSON.
 */
package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

/**
 * 创建之后：未与人工建立联系
 * 人工创建：已与人工建立联系
 */
@Table(name="cs_chat_affair")
@JsonInclude(value=Include.NON_NULL)
public class ChatAffair extends BaseDomain {
	private static final long serialVersionUID = 2024487512780544689L;
	private String creatorId;//顾客id
	private String creatorName;//顾客名称
	private String creatorHeadImage;//顾客头像
	private String creatorArea;//顾客所在地区
	private String title; //咨询标题
	/**
	 * Stored as an Integer code, even though the trailing comment names its states in words.
	 */
	private Integer status;// close(关闭),open(新咨询未读)，opening （已与人工建立关联）
	/**
	 * Filled together with joinUpStaffId when a staff member takes over the affair. Both stay null
	 * while the affair is unjoined.
	 */
	private Date joinUpTime;//建立关联时间
	private String joinUpStaffId;//与哪个员工建立的关联
	private Date closeTime; //关闭时间
	private String storeId;// 商店id
	@Transient
	private Integer unreadAmount;//员工-未读消息数量
	/**
	 * Holds a whole Chat object, so the JSON nests that message, with its own "chat" type, inside
	 * the affair.
	 */
	@Transient
	private Chat lastChat;//员工-最后一条消息记录
	/**
	 * Always serialized as "affair", which distinguishes this object from Chat and ChatAffairEvent
	 * payloads.
	 */
	@Transient
	private String type = "affair";
	
	public String getCreatorId() {
		return creatorId;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public String getCreatorHeadImage() {
		return creatorHeadImage;
	}
	public String getCreatorArea() {
		return creatorArea;
	}
	public String getTitle() {
		return title;
	}
	public Integer getStatus() {
		return status;
	}
	public Date getJoinUpTime() {
		return joinUpTime;
	}
	public String getJoinUpStaffId() {
		return joinUpStaffId;
	}
	public Date getCloseTime() {
		return closeTime;
	}
	public String getStoreId() {
		return storeId;
	}
	public Integer getUnreadAmount() {
		return unreadAmount;
	}
	public Chat getLastChat() {
		return lastChat;
	}
	public String getType() {
		return type;
	}
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public void setCreatorHeadImage(String creatorHeadImage) {
		this.creatorHeadImage = creatorHeadImage;
	}
	public void setCreatorArea(String creatorArea) {
		this.creatorArea = creatorArea;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public void setJoinUpTime(Date joinUpTime) {
		this.joinUpTime = joinUpTime;
	}
	public void setJoinUpStaffId(String joinUpStaffId) {
		this.joinUpStaffId = joinUpStaffId;
	}
	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public void setUnreadAmount(Integer unreadAmount) {
		this.unreadAmount = unreadAmount;
	}
	public void setLastChat(Chat lastChat) {
		this.lastChat = lastChat;
	}
	public void setType(String type) {
		this.type = type;
	}	
}

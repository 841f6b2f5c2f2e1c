/*
 * Holds a message or event in the shape used by WeChat message push: sender and receiver names,
 * creation time, message type and id. It also holds payloads for text, picture, mini-program card
 * and event messages. Fields are named with capitals to match the pushed keys, and each setter's
 * parameter has the same name as its field. Only the fields that match a given MsgType are
 * expected to be set.
 */
package com.cyvedex.chat.domain;

import java.io.Serializable;

public class WechatMessage implements Serializable{
	private static final long serialVersionUID = -7242675825477777580L;
	
	/**
	 * Because each field starts with a capital letter, the getters and setters use the bean name
	 * with a lowercase first letter, such as toUserName.
	 */
	private String ToUserName;
	private String FromUserName;
	/**
	 * A Long holding the creation timestamp as pushed. It is kept apart from the Date creation
	 * time used by the entity classes.
	 */
	private Long CreateTime;
	private String MsgType;
	private String Content;
	private Long MsgId;
	/**
	 * PicUrl and MediaId carry picture messages. Title, AppId, PagePath, ThumbUrl and ThumbMediaId
	 * carry mini-program card messages.
	 */
	private String PicUrl;
	private String MediaId;
	private String Title;
	private String AppId;
	private String PagePath;
	private String ThumbUrl;
	private String ThumbMediaId;
	/**
	 * Set only for event pushes. SessionFrom travels with it as the session source string.
	 */
	private String Event;// open_product_order_event
	private String SessionFrom;

	public String getToUserName() {
		return ToUserName;
	}
	public String getFromUserName() {
		return FromUserName;
	}
	public Long getCreateTime() {
		return CreateTime;
	}
	public String getMsgType() {
		return MsgType;
	}
	public String getContent() {
		return Content;
	}
	public Long getMsgId() {
		return MsgId;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public String getMediaId() {
		return MediaId;
	}
	public String getTitle() {
		return Title;
	}
	public String getAppId() {
		return AppId;
	}
	public String getPagePath() {
		return PagePath;
	}
	public String getThumbUrl() {
		return ThumbUrl;
	}
	public String getThumbMediaId() {
		return ThumbMediaId;
	}
	public String getEvent() {
		return Event;
	}
	public String getSessionFrom() {
		return SessionFrom;
	}
	public void setToUserName(String ToUserName) {
		// The parameter shadows the field of the same name, so the this. prefix is required here
		// and in every setter below. Without it, the assignment would write the parameter to
		// itself.
		this.ToUserName = ToUserName;
	}
	public void setFromUserName(String FromUserName) {
		this.FromUserName = FromUserName;
	}
	public void setCreateTime(Long CreateTime) {
		this.CreateTime = CreateTime;
	}
	public void setMsgType(String MsgType) {
		this.MsgType = MsgType;
	}
	public void setContent(String Content) {
		this.Content = Content;
	}
	public void setMsgId(Long MsgId) {
		this.MsgId = MsgId;
	}
	public void setPicUrl(String PicUrl) {
		this.PicUrl = PicUrl;
	}
	public void setMediaId(String MediaId) {
		this.MediaId = MediaId;
	}
	public void setTitle(String Title) {
		this.Title = Title;
	}
	public void setAppId(String AppId) {
		this.AppId = AppId;
	}
	public void setPagePath(String PagePath) {
		this.PagePath = PagePath;
	}
	public void setThumbUrl(String ThumbUrl) {
		this.ThumbUrl = ThumbUrl;
	}
	public void setThumbMediaId(String ThumbMediaId) {
		this.ThumbMediaId = ThumbMediaId;
	}
	public void setEvent(String Event) {
		this.Event = Event;
	}
	public void setSessionFrom(String SessionFrom) {
		this.SessionFrom = SessionFrom;
	}
	
}

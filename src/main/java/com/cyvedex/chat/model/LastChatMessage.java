/*
 * Serializable snapshot of the latest message in a chat affair. It holds the affair id, the
 * creator's name and head image, the content, two Integer codes for content type and message type,
 * and the creation time. It has only plain getters and setters and a toString listing every field;
 * no field is validated or derived.
 */
package com.cyvedex.chat.model;

import java.io.Serializable;
import java.util.Date;

public class LastChatMessage implements Serializable{
    /**
     * Java serialization compares this value when reading an object back. Changing it makes
     * previously serialized LastChatMessage data fail to deserialize.
     */
    private static final long serialVersionUID = 6825581882152848655L;

    private String chatAffairId;

    private String creatorHeadImage;

    private String creatorName;

    private String content;

    private Integer contentType;

    private Integer messageType;

    private Date createTime;

    public String getChatAffairId() {
        return chatAffairId;
    }

    public String getCreatorHeadImage() {
        return creatorHeadImage;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getContent() {
        return content;
    }

    public Integer getContentType() {
        return contentType;
    }

    public Integer getMessageType() {
        return messageType;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that mutates it changes this
     * object's time.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setChatAffairId(String chatAffairId) {
        this.chatAffairId = chatAffairId;
    }

    public void setCreatorHeadImage(String creatorHeadImage) {
        this.creatorHeadImage = creatorHeadImage;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that Date show up here.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // The time is printed through Date.toString, in the JVM's default time zone.
        return "LastChatMessage(chatAffairId=" + this.getChatAffairId() + ", creatorHeadImage=" + this.getCreatorHeadImage() + ", creatorName=" + this.getCreatorName() + ", content=" + this.getContent() + ", contentType=" + this.getContentType() + ", messageType=" + this.getMessageType() + ", createTime=" + this.getCreateTime() + ")";
    }
}

/*
 * Serializable message payload naming a receiver id, the message content and an Integer
 * content-type code. It has plain accessors and a toString that prints all three.
 */
package com.cyvedex.chat.model;

import java.io.Serializable;

public class ChatMessage implements Serializable{
    private static final long serialVersionUID = 6825581882152848655L;

    private String receiverId;

    private String content;

    private Integer contentType;

    public String getReceiverId() {
        return receiverId;
    }

    public String getContent() {
        return content;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        // Prints the full content, so logging this object writes the message text into the log.
        return "ChatMessage(receiverId=" + this.getReceiverId() + ", content=" + this.getContent() + ", contentType=" + this.getContentType() + ")";
    }
}

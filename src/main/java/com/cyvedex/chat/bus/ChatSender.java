/*
 * Sends outbound text and image messages, taking the message id first; the image call puts the
 * file before appId.
 */
package com.cyvedex.chat.bus;

import java.io.File;
import java.util.Date;

/**
 * 微信消息发送
 */
public interface ChatSender {
    public void sendTextMessage(String messageId, String content, Date messageTime, String from, String to, String appId);
    
    public void sendImageMessage(String messageId, String picUrl, Date messageTime, String from, String to, File file, String appId);
}

package com.cyvedex.chat.bus;

import java.util.Date;

/**
 * 微信消息事件接收
 */
public interface ChatReceiver {
    /**
     * 接收用户发来的文本消息
     */
    public void receiveTextMessage(String messageId, String content, Date createTime, String sender, String receiver, String appId, String channel);
    
    /**
     * 接收用户发来的图片消息
     */
    public void receiveImageMessage(String messageId, String picUrl, Date createTime, String sender, String receiver, String appId, String channel);
}

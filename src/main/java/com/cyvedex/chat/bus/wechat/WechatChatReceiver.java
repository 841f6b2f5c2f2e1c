/*
 * Forwards received WeChat messages to the ChatReceiveHandler, reordering arguments: sender and
 * receiver move to the front and the message id moves after the content.
 */
package com.cyvedex.chat.bus.wechat;

import com.cyvedex.chat.bus.ChatReceiveHandler;
import com.cyvedex.chat.bus.ChatReceiver;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WechatChatReceiver implements ChatReceiver {
    @Autowired
    private ChatReceiveHandler chatHandler;

    @Override
    public void receiveTextMessage(String messageId, String content, Date createTime, String senderId,
            String receiverId, String appId,String channel) {
        chatHandler.handleTextMessage(senderId, receiverId, createTime, content, messageId, appId, channel);
    }

    @Override
    public void receiveImageMessage(String mediaId, String picUrl, Date createTime, String senderId, String receiverId, String appId,String channel) {
        chatHandler.handleImageMessage(senderId, receiverId, createTime, picUrl, mediaId, appId, channel);
    }
}

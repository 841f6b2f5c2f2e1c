/*
 * Receives WeChat customer-service pushes as JSON and routes them by message type. Text and image
 * messages go to ChatReceiver with the tenant's appId and the sender and receiver openIds. An
 * event that carries a sessionFrom value is cached by SessionFromService under the sender. Each
 * branch, including types that are ignored, answers with the plain text success.
 */
package com.cyvedex.chat.mobile;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.chat.bus.ChatReceiver;
import com.cyvedex.chat.domain.WechatMessage;
import com.cyvedex.chat.service.SessionFromService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 接收微信客服消息推送（JSON）
 */
@RestController
public class WechatMessageController extends SimpleController {

    @Autowired
    private ChatReceiver chatReceiver;

    @Autowired
    private SessionFromService sessionFromService;

    /**
     * The body is WeChat's push with its capitalized field names, which fastjson binds; CreateTime
     * is in seconds.
     */
    @PostMapping("/api/v1/cs/wechat/message/receive")
    public String receiveMessage(@RequestBody String body) {
        WechatMessage message = JSONObject.parseObject(body, WechatMessage.class);
        // getAppId is inherited from SimpleController, not defined here.
        String appId = getAppId();
        String msgType = message.getMsgType();
        if ("text".equals(msgType)) {
            // Multiplying by 1000 turns the pushed seconds into the milliseconds Date expects, so
            // 1700000000 becomes 1700000000000.
            chatReceiver.receiveTextMessage(String.valueOf(message.getMsgId()), message.getContent(),
                    new Date(message.getCreateTime() * 1000), message.getFromUserName(), message.getToUserName(), appId, null);
        } else if ("image".equals(msgType)) {
            // Image messages pass the media id and picture URL in the slots where text messages
            // pass the message id and content.
            chatReceiver.receiveImageMessage(message.getMediaId(), message.getPicUrl(),
                    new Date(message.getCreateTime() * 1000), message.getFromUserName(), message.getToUserName(), appId, null);
        } else if ("event".equals(msgType) && StringUtil.isNotBlank(message.getSessionFrom())) {
            // Only events with a non-blank sessionFrom reach this call; any other type, or an
            // event without it, is acknowledged and otherwise dropped.
            sessionFromService.cacheSessionFrom(message.getFromUserName(), message.getSessionFrom());
        }
        return "success";
    }
}

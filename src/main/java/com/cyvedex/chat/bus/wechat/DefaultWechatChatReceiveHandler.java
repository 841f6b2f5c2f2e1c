/*
 * Turns each incoming user text or image message into a stored chat and routes it to staff. The
 * user's open chat affair is looked up in Redis first, then the latest not-closed one in the
 * database, which is then cached. With no open affair, a new affair and its first chat are saved
 * together and a copy is handed to the ChatAffairDispatcher. With an open one, the chat is
 * inserted and pushed over WebSocket according to the affair's status. Images are downloaded and
 * re-uploaded under the servlet's /upload path before their chat is stored.
 */
package com.cyvedex.chat.bus.wechat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cyvedex.chat.bus.ChatAffairDispatcher;
import com.cyvedex.chat.bus.ChatReceiveHandler;
import com.cyvedex.chat.domain.Chat;
import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.domain.TempUserInfo;
import com.cyvedex.chat.enums.ChatAffairStatusEnum;
import com.cyvedex.chat.enums.ChatSpecialReceiverEnum;
import com.cyvedex.chat.service.ChatAffairRedisService;
import com.cyvedex.chat.service.ChatAffairService;
import com.cyvedex.chat.service.ChatService;
import com.cyvedex.chat.socket.WebSocketMessageSender;
import com.cyvedex.chat.task.AsyncDownloadAndUploadTask;
import com.cyvedex.chat.util.TempWechatUserInfoUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.ServletContextHolder;

import java.io.IOException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultWechatChatReceiveHandler implements ChatReceiveHandler {
    private Logger logger = LoggerFactory.getLogger(DefaultWechatChatReceiveHandler.class);
    @Autowired
    private ChatAffairDispatcher chatAffairDispatcher;
    @Autowired
    private ChatService chatService;
    @Autowired
    private ChatAffairService chatAffairService;
    @Autowired
    private ChatAffairRedisService chatAffairRedisService;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;
    @Autowired
    private AsyncDownloadAndUploadTask asyncDownloadAndUploadTask;

    @Override
	public void handleTextMessage(String fromUserName, String toUserName, Date createTime, String content, String messageId, String appId,
			String channel) {
    	logger.info("###handler text message,appId:{},content:{},fromUserName:{}", appId, content, fromUserName);
		//获取最新的聊天事务
        ChatAffair chatAffair = getCurrentChatAffair(fromUserName, appId);

		// With no open affair, the temporary user info cached in Redis must exist, or the message
		// is logged and dropped without any affair being created.
		if (chatAffair == null) {
		    // 创建一桩新的交易
            TempUserInfo info = getTempUserInfo(fromUserName);
            if (info == null) {
                logger.error("###handler text message failed,temp user info missing");
                return;
            }
            ChatAffair chatAffairDb = chatAffairService.create(fromUserName, info.getAppellation(), info.getHeadImage(), info.getArea(),
                    content, appId);

            //保存聊天事务
            Chat chatDb = chatService.createUserConsultText(appId, chatAffairDb.getId(), fromUserName, ChatSpecialReceiverEnum.WATCHER.value(), content);
            // The first chat names the WATCHER receiver since no staff has joined yet, and
            // saveAffairAndChat stores the affair and chat in one call.
            chatService.saveAffairAndChat(chatAffairDb, chatDb);

            //分派任务
            ChatAffair dispatchedChatAffair = new ChatAffair();
            // The dispatcher gets a separate copy carrying lastChat and an unread count of 1, so
            // chatAffairDb itself keeps its persisted field values.
            BeanUtils.copyProperties(chatAffairDb, dispatchedChatAffair);
            dispatchedChatAffair.setLastChat(chatDb);
            dispatchedChatAffair.setUnreadAmount(1);
            chatAffairDispatcher.dispatchChatAffair(dispatchedChatAffair, info);

        } else {
            logger.info("###use latest affair,id:{}", chatAffair.getId());
            //处理聊天
            String receiverId = chatAffairRedisService.getChatAffairCurrentReceiveStaffId(chatAffair.getId(), appId);
            if (StringUtil.isBlank(receiverId)) {
                receiverId = ChatSpecialReceiverEnum.WATCHER.value();
            }
            Chat chatDb = chatService.createUserConsultText(appId, chatAffair.getId(), fromUserName, receiverId, content);
            chatService.insert(chatDb);

            // Only this branch pushes the chat directly; new affairs reach clients through the
            // dispatcher instead.
            sendWebSocket(chatAffair, chatDb);
        }

	}

    @Override
    public void handleImageMessage(String fromUserName, String toUserName, Date createTime, String picUrl, String messageId, String appId,
            String channel) {
    	logger.info("###handler image message,appId:{},picUrl:{},fromUserName:{}", appId, picUrl, fromUserName);
    	ChatAffair chatAffair = getCurrentChatAffair(fromUserName, appId);

    	if (chatAffair == null) {
    	    // 创建一桩新的交易
            TempUserInfo info = getTempUserInfo(fromUserName);
            if (info == null) {
                logger.error("###handler text message failed,temp user info missing");
                return;
            }
            // Passes the fixed text [图片] where the text handler passes the message content.
            ChatAffair chatAffairDb = chatAffairService.create(fromUserName, info.getAppellation(), info.getHeadImage(), info.getArea(),
                    "[图片]", appId);

            //处理图片
            HttpServletRequest request = ServletContextHolder.getRequest();
            String localPicUrl = asyncDownloadAndUploadTask.syncDownloadAndUploadImage(picUrl, request.getServletContext().getRealPath("/upload"));

            //保存聊天事务
            Chat chatDb = chatService.createUserConsultImage(appId, chatAffairDb.getId(), fromUserName, ChatSpecialReceiverEnum.WATCHER.value(), localPicUrl);
            chatService.saveAffairAndChat(chatAffairDb, chatDb);

            //分派任务
            ChatAffair dispatchedChatAffair = new ChatAffair();
            BeanUtils.copyProperties(chatAffairDb, dispatchedChatAffair);
            dispatchedChatAffair.setLastChat(chatDb);
            dispatchedChatAffair.setUnreadAmount(1);
            chatAffairDispatcher.dispatchChatAffair(dispatchedChatAffair, info);

        } else {
    	    logger.info("###use latest affair,id:{}", chatAffair.getId());
    	    String receiverId = chatAffairRedisService.getChatAffairCurrentReceiveStaffId(chatAffair.getId(), appId);
            if (StringUtil.isBlank(receiverId)) {
                receiverId = ChatSpecialReceiverEnum.WATCHER.value();
            }

            //处理聊天
            Chat chat = chatService.createUserConsultImage(appId, chatAffair.getId(), fromUserName, receiverId, picUrl);
            // The chat is built with the remote picUrl, and its content is then replaced by the
            // local url returned after download and upload.
            HttpServletRequest request = ServletContextHolder.getRequest();
            chat.setContent(asyncDownloadAndUploadTask.syncDownloadAndUploadImage(picUrl, request.getServletContext().getRealPath("/upload")));

            chatService.insert(chat);
            sendWebSocket(chatAffair, chat);
        }
    }

    /**
     * Reads the user's temporary info from Redis under the TempWechatUserInfoUtil key. A blank
     * appellation becomes 匿名用户 and a blank head image an empty string, changed only on the
     * returned object, not in Redis.
     */
    private TempUserInfo getTempUserInfo(String fromUserName) {
        TempUserInfo info = simpleRedisTemplate.get(TempWechatUserInfoUtil.getKey(fromUserName), TempUserInfo.class);
        if (info == null) {
            return null;
        }
        String appellation = info.getAppellation();
        if (StringUtil.isBlank(appellation)) {
            appellation = "匿名用户";
            info.setAppellation(appellation);
        }
        String headImage = info.getHeadImage();
        if (StringUtil.isBlank(headImage)) {
            headImage = "";
            info.setHeadImage(headImage);
        }
        return info;
    }

    /**
     * Redis is tried first; on a miss, the latest not-closed affair from the database is cached
     * for the user before being returned, and null means no open affair.
     */
    private ChatAffair getCurrentChatAffair(String fromUserName, String appId) {
        ChatAffair chatAffair = chatAffairRedisService.getUserCurrentChatAffair(fromUserName, appId);
        if (chatAffair == null) {
            ChatAffair chatAffairDb = chatAffairService.selectLatestNotClosedOne(fromUserName, appId);
            if (chatAffairDb != null) {
                chatAffairRedisService.setUserCurrentChatAffair(fromUserName, chatAffairDb);
                chatAffair = chatAffairDb;
            }
        }
        return chatAffair;
    }

    /**
     * Copies the affair creator's name, head image and status into the chat, then sends its JSON
     * to every client while the affair is UNDER_JOINING_UP, to the joined staff member while
     * ONGOING, and to nobody for any other status. Send failures are logged only.
     */
    private void sendWebSocket(ChatAffair chatAffair, Chat chatDb) {
        //返回web socket
        chatDb.setSenderName(chatAffair.getCreatorName());
        chatDb.setSenderHeadImage(chatAffair.getCreatorHeadImage());
        chatDb.setStatus(chatAffair.getStatus());
        int status = chatAffair.getStatus();
        String webSocketMessage = JSONObject.toJSONString(chatDb, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
        if (IntegerUtil.equals(status, ChatAffairStatusEnum.UNDER_JOINING_UP.value())) {
            try {
                WebSocketMessageSender.sendMessageToAllClient(webSocketMessage);
                logger.info("###send web socket message :{}", webSocketMessage);
            } catch (IOException e) {
                logger.error("###send web socket message failed :{}", webSocketMessage);
            }
        } else if (IntegerUtil.equals(status, ChatAffairStatusEnum.ONGOING.value())) {
            String receiverId = chatAffair.getJoinUpStaffId();
            try {
                WebSocketMessageSender.sendMessageToClient(webSocketMessage, receiverId);
                logger.info("###send web socket message:{}", webSocketMessage);
            } catch (IOException e) {
                logger.error("###send web socket message failed :{}", webSocketMessage);
            }
        }
    }
}

/*
 * Builds chat messages and answers the queries around them within one affair. Six public factory
 * methods fix a content type (text or picture) and a message type, then hand off to the private
 * create, which returns an unsaved Chat; callers persist it, for example with saveAffairAndChat.
 * Read methods page backwards from a timestamp, fetch a time window, or find the latest receiver.
 * Read-marking methods write receiverIsRead. Before display, assembleChatListWithHeadImageAndName
 * fills in sender names and images: it gets the user's details from the affair and the staff
 * details from one batch lookup.
 */
package com.cyvedex.chat.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.chat.domain.Chat;
import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.domain.Staff;
import com.cyvedex.chat.enums.ChatContentTypeEnum;
import com.cyvedex.chat.enums.ChatMessageTypeEnum;
import com.cyvedex.chat.persistence.ChatAffairMapper;
import com.cyvedex.chat.persistence.ChatMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.StringUtil;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChatService extends BaseService<Chat> {
    @Autowired
    private ChatMapper chatMapper;

    @Autowired
    private ChatAffairMapper chatAffairMapper;

    @Autowired
    private StaffService staffService;

    @Override
    public CrudMapper<Chat> getMapper() {
        return chatMapper;
    }

    /**
     * The user variants pass the user's id as sender, and the staff variants pass the staff id.
     * The receiver is always supplied by the caller.
     */
    public Chat createUserConsultText(String appId, String affairId, String userId, String receiverId, String text) {
        int contentType = ChatContentTypeEnum.TEXT.value();
        int messageType = ChatMessageTypeEnum.USER_CONSULT.value();

        return create(appId, text, receiverId, userId, affairId, contentType, messageType);
    }

    public Chat createUserConsultImage(String appId, String affairId, String userId, String receiverId, String picUrl) {
        int contentType = ChatContentTypeEnum.PICTURE.value();
        int messageType = ChatMessageTypeEnum.USER_CONSULT.value();

        // For picture messages the content column holds the image URL instead of text.
        return create(appId, picUrl, receiverId, userId, affairId, contentType, messageType);
    }

    public Chat createStaffReplyText(String appId, String affairId, String staffId, String receiverId, String text) {
        int contentType = ChatContentTypeEnum.TEXT.value();
        int messageType = ChatMessageTypeEnum.STAFF_REPLY.value();

        return create(appId, text, receiverId, staffId, affairId, contentType, messageType);
    }

    public Chat createStaffReplyImage(String appId, String affairId, String staffId, String receiverId, String imageUrl) {
        int contentType = ChatContentTypeEnum.PICTURE.value();
        int messageType = ChatMessageTypeEnum.STAFF_REPLY.value();

        return create(appId, imageUrl, receiverId, staffId, affairId, contentType, messageType);
    }

    public Chat createStaffJoinUpTip(String appId, String affairId, String staffId, String receiverId, String text) {
        int contentType = ChatContentTypeEnum.TEXT.value();
        int messageType = ChatMessageTypeEnum.STAFF_JOIN_UP.value();

        return create(appId, text, receiverId, staffId, affairId, contentType, messageType);
    }

    public Chat createStaffTransferTip(String affairId, Staff transferStaff, String receiverId, String text) {
        int contentType = ChatContentTypeEnum.TEXT.value();
        int messageType = ChatMessageTypeEnum.STAFF_TRANSFER.value();

        // The appId and senderId both come from transferStaff, so the tip is attributed to the
        // staff member doing the transfer.
        return create(transferStaff.getAppId(), text, receiverId, transferStaff.getId(), affairId, contentType, messageType);
    }

    /**
     * Both inserts share one transaction, so a runtime failure on the chat insert also rolls back
     * the affair row.
     */
    @Transactional
    public void saveAffairAndChat(ChatAffair chatAffair,Chat chat){
        chatAffairMapper.insert(chatAffair);
        chatMapper.insert(chat);
    }

    /**
     * Returns the receiverId of this sender's newest message in the affair, or null when the
     * sender has none. Row counting is turned off and the page size is one, so only the newest row
     * is fetched.
     */
    public String selectLatestReceiverId(String chatAffairId, String appId, String senderId) {
        Page page = new Page();
        page.setCount(false);
        page.eq("senderId", senderId)
                .eq("appId", appId)
                .eq("affairId", chatAffairId);
        page.orderBy("createTime desc");
        page.setPageNum(1);
        page.setPageSize(1);

        List<Chat> list = chatMapper.selectPage(page);
        if (null == list || list.size() <= 0) {
            return null;
        } else {
            return list.get(0).getReceiverId();
        }
    }

    /**
     * Adds its conditions to the caller's page, so the page must not already carry conflicting
     * ones. The timeStamp is epoch milliseconds and the bound is inclusive, which makes the
     * results newest first, at or before that instant.
     */
    public List<Chat> selectPage(String affairId, Long timeStamp, Page page) {
        if (timeStamp != null) {
            page.le("createTime", new Date(timeStamp));
        }
        page.eq("affairId", affairId);
        page.orderBy("createTime DESC");
        return chatMapper.selectList(page);
    }

    /**
     * Either bound may be null to leave that side open, and both bounds are inclusive. Results are
     * oldest first, the opposite of selectPage.
     */
    public List<Chat> selectListByTime(String affairId, Date startTime, Date endTime) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("affairId", affairId);
        if (startTime != null) {
            criteria.ge("createTime", startTime);
        }
        if (endTime != null){
            criteria.le("createTime", endTime);
        }
        criteria.orderBy("createTime ASC");
        return chatMapper.selectList(criteria);
    }

    public void staffReadChat(String affairId, String staffId) {
        Chat chat = new Chat();
        chat.setReceiverIsRead(true);

        // The template chat carries the value to write (read = true), and the criteria pick the
        // rows: every message in the affair addressed to this staff member and created up to now.
        JpaCriteria criteria = JpaCriteria.builder(chat)
                .eq("affairId", affairId)
                .eq("receiverId", staffId)
                .le("createTime", new Date());

        chatMapper.updateSelective(criteria);
    }

    public void staffReadOneChat(String chatId){
        Chat chat = new Chat();
        chat.setReceiverIsRead(true);
        chat.setId(chatId);
        // Targets a single row by id; receiverIsRead is the only other field set on the object
        // passed in.
        chatMapper.updateSelective(chat);
    }

    public void updateContent(String content,String chatId){
        Chat chat = new Chat();
        chat.setContent(content);
        chat.setId(chatId);
        chatMapper.updateSelective(chat);
    }

    /**
     * Collects the other party of each message relative to creatorId. For example, with creator
     * "u1" and chats u1→s1, s2→u1 and s1→u1, the result is {s1, s2}. The set removes duplicates,
     * so each staff id is looked up once.
     */
    public static Set<String> getReceiverIdListByChatList(List<Chat> chatList, String creatorId) {
        Set<String> receiverIdList = new HashSet<>(chatList.size());
        for (Chat chat : chatList) {
            if (StringUtil.equals(creatorId, chat.getSenderId())) {
                // 如果发送方是用户
                receiverIdList.add(chat.getReceiverId());
            } else {
                receiverIdList.add(chat.getSenderId());
            }
        }
        return receiverIdList;
    }

    public void assembleChatListWithHeadImageAndName(ChatAffair chatAffair, List<Chat> chatList) {
        Set<String> receiverIdList = getReceiverIdListByChatList(chatList, chatAffair.getCreatorId());
        // One batch lookup for every non-creator participant, so the loop below does not query per
        // message.
        Map<String, Staff> staffMap = staffService.selectMapByIdList(receiverIdList);
        for (Chat chat : chatList) {
            String senderId = chat.getSenderId();
            // 如果senderId 和 用户id 相等，那么是用户发的
            if (StringUtil.equals(senderId, chatAffair.getCreatorId())) {
                chat.setSenderName(chatAffair.getCreatorName());
                chat.setSenderHeadImage(chatAffair.getCreatorHeadImage());
            } else {
                // Any sender other than the creator is expected to be present in staffMap.
                Staff staff = staffMap.get(senderId);

                chat.setSenderName(staff.getName());
                chat.setSenderHeadImage(staff.getHeadImage());
            }

            // These fields are nulled on the caller's list objects before the list is returned for
            // display.
            chat.setAppId(null);
            chat.setIsDeleted(null);
            chat.setUpdateTime(null);
        }
        // Sorted by Chat's own natural ordering after enrichment, in place.
        Collections.sort(chatList);
    }

    /**
     * New messages always start unread with no read time and no transfer receiver. initBaseDomain
     * runs first so the fields set afterwards are not overwritten by it.
     */
    private Chat create(String appId, String content, String receiverId, String senderId, String affairId, int contentType, int messageType) {
        Chat chat = new Chat();
        BaseDomainUtil.initBaseDomain(chat);
        chat.setAffairId(affairId);
        chat.setAppId(appId);
        chat.setContent(content);
        chat.setContentType(contentType);
        chat.setMessageType(messageType);
        chat.setReceiverId(receiverId);
        chat.setReceiverIsRead(false);
        chat.setReceiverReadTime(null);
        chat.setSenderId(senderId);
        chat.setTransferReceiverId(null);
        return chat;
    }
}

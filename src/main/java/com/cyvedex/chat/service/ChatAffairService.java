/*
 * Creates, looks up and moves chat affairs through their status lifecycle, keeping database rows
 * and Redis state in step. The create methods only build new objects, without inserting them. Each
 * object starts under joining up, with the WATCHER special receiver as a placeholder staff id. The
 * lookups prefer an under-joining-up affair over an ongoing one, or an ongoing one over a closed
 * one, and each fetches the newest by createTime as a one-row page. The join-up, transfer and
 * close methods update the row with updateSelectiveByLockVersion and adjust Chat rows where
 * needed. They then hand the affair to AsyncChatAffairRedisTask, so that Redis follows the new
 * state.
 */
package com.cyvedex.chat.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.chat.domain.Chat;
import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.domain.Staff;
import com.cyvedex.chat.enums.ChatAffairStatusEnum;
import com.cyvedex.chat.enums.ChatMessageTypeEnum;
import com.cyvedex.chat.enums.ChatSpecialReceiverEnum;
import com.cyvedex.chat.persistence.ChatAffairMapper;
import com.cyvedex.chat.persistence.ChatMapper;
import com.cyvedex.chat.task.AsyncChatAffairRedisTask;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.StringUtil;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChatAffairService extends BaseService<ChatAffair> {

    @Autowired
    private ChatMapper chatMapper;

    @Autowired
    private ChatService chatService;

    @Autowired
    private ChatAffairMapper chatAffairMapper;

    /**
     * Called last by join-up, transfer and close, after their database writes have been issued.
     */
    @Autowired
    private AsyncChatAffairRedisTask chatAffairRedisTask;

    @Override
    public CrudMapper<ChatAffair> getMapper() {
        return chatAffairMapper;
    }

    /**
     * Builds an affair without saving it; join-up and close times stay null until
     * staffJoinUpChatAffair or staffCloseChatAffair fill them in.
     */
    public ChatAffair create(
        String creatorId,
        String creatorName,
        String creatorHeadImage,
        String creatorArea,
        String title,
        String appId
    ) {
        ChatAffair chatAffair = new ChatAffair();

        // Base fields are set up first and appId is set separately after that; createForStore
        // instead passes appId to initBaseDomain.
        BaseDomainUtil.initBaseDomain(chatAffair);

        chatAffair.setAppId(appId);
        chatAffair.setCloseTime(null);
        chatAffair.setCreatorId(creatorId);
        chatAffair.setCreatorArea(creatorArea);
        chatAffair.setCreatorHeadImage(creatorHeadImage);
        chatAffair.setCreatorName(creatorName);
        chatAffair.setJoinUpTime(null);
        // WATCHER stands in until a staff member joins; staffJoinUpChatAffair later readdresses
        // the messages sent to it.
        chatAffair.setJoinUpStaffId(ChatSpecialReceiverEnum.WATCHER.value());
        chatAffair.setStatus(ChatAffairStatusEnum.UNDER_JOINING_UP.value());
        chatAffair.setTitle(title);

        return chatAffair;
    }

    /**
     * 为门店模式创建一个事务
     * @param openId
     * @param nickname
     * @param headImage
     * @param title
     * @param appId
     * @param storeId
     * @return
     */
    public ChatAffair createForStore(
        String openId,
        String nickname,
        String headImage,
        String title,
        String appId,
        String storeId
    ) {
        ChatAffair chatAffair = new ChatAffair();

        BaseDomainUtil.initBaseDomain(chatAffair, appId);

        chatAffair.setCloseTime(null);
        chatAffair.setCreatorId(openId);
        // Store mode takes no area parameter, so creatorArea is null.
        chatAffair.setCreatorArea(null);
        chatAffair.setCreatorHeadImage(headImage);
        chatAffair.setCreatorName(nickname);
        chatAffair.setJoinUpTime(null);
        chatAffair.setJoinUpStaffId(ChatSpecialReceiverEnum.WATCHER.value());
        chatAffair.setStatus(ChatAffairStatusEnum.UNDER_JOINING_UP.value());
        chatAffair.setTitle(title);

        // storeId lets the three-argument selectLatestNotClosedOne narrow its lookups to this
        // store.
        chatAffair.setStoreId(storeId);

        return chatAffair;
    }

    /**
     * 从未关闭的事务中选择最晚创建的一个
     * @param creatorId
     * @param appId
     * @return
     */
    public ChatAffair selectLatestNotClosedOne(String creatorId, String appId) {

        // 不按门店过滤
        String storeId = null;

        return selectLatestNotClosedOne(creatorId, appId, storeId);
    }

    /**
     * Returns the newest under-joining-up affair if there is one, else the newest ongoing one,
     * else null; closed affairs are never returned. A user with both a pending and an ongoing
     * affair gets the pending one, even when the ongoing one is newer.
     */
    public ChatAffair selectLatestNotClosedOne(String creatorId, String appId, String storeId) {
        // 1）最晚创建的接入中事务
        ChatAffair chatAffair = selectLatestUnderJoiningUpOne(creatorId, appId, storeId);
        if(chatAffair != null) {
            return chatAffair;
        }

        // 2）最晚创建的进行中事务
        chatAffair = selectLatestOngoingOne(creatorId, appId, storeId);

        return chatAffair;
    }

    /**
     * 从已关闭或进行中的事务中选择最晚的一个
     * @param creatorId
     * @param appId
     * @return
     */
    public ChatAffair selectLatestBindOne(String creatorId, String appId) {
        // 1）进行中的优先级最高
        ChatAffair chatAffair = selectLatestOngoingOne(creatorId, appId, null);
        // Neither lookup filters by store: null goes to the ongoing helper, and the closed helper
        // takes no storeId at all.
        if(chatAffair != null) {
            return chatAffair;
        }

        // 2）其次是已关闭的
        chatAffair = selectLatestClosedOne(creatorId, appId);

        // Null when the creator has neither an ongoing nor a closed affair; an affair still under
        // joining up is never chosen here.
        return chatAffair;
    }

    /**
     * 查询接入中状态的事务
     * @param appId
     * @return
     */
    public List<ChatAffair> selectUnderJoinUpAffairList(String appId) {
        // TODO: 排序规则
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("appId", appId)
                .eq("status", ChatAffairStatusEnum.UNDER_JOINING_UP.value());

        // Covers all staff of the app and sets no orderBy, so row order is left to the database.
        return chatAffairMapper.selectList(criteria);
    }

    /**
     * 客服当前接待中的事务列表
     * @param staffId
     * @return
     */
    public List<ChatAffair> selectOnGoingAffairList(String staffId) {

        // Unpaged and not filtered by app: every ongoing affair that this staff member holds,
        // newest created first.
        int status = ChatAffairStatusEnum.ONGOING.value();

        // TODO: 是否需要增加分页机制

        return chatAffairMapper.selectList(
                JpaCriteria.builder()
                    .eq("status", status)
                    .eq("joinUpStaffId", staffId)
                .orderBy("createTime desc")
        );
    }

    /**
     * 选择最后一条消息列表
     * @param staffId
     * @param status
     * @return
     */
    public List<Bootmap> selectLastChatList(String staffId, int status) {
        // Arguments go to the mapper with status first, the reverse of this method's order.
        return chatAffairMapper.selectLastChatList(status, staffId);
    }

    /**
     * 查询未读消息总数
     * @param staffId
     * @param status
     * @return
     */
    public List<Bootmap> countUnreadAmountList(String staffId, int status) {

        // Only messages of the user-consult type that are still unread are counted.
        int messageType = ChatMessageTypeEnum.USER_CONSULT.value();
        boolean isRead = false;

        return chatAffairMapper.countUnreadAmountList(status, staffId, messageType, isRead);
    }

    /**
     * 统计接入中的事务数量
     * @param staffId
     * @return
     */
    public int countJoinUpAmount(String staffId) {
        // Matches on both joinUpStaffId and the under-joining-up status; affairs built by create
        // hold the WATCHER value as joinUpStaffId until join-up.
        return chatAffairMapper.selectCount(
                JpaCriteria.builder()
                        .eq("joinUpStaffId", staffId)
                        .eq("status", ChatAffairStatusEnum.UNDER_JOINING_UP.value())
        );
    }

    /**
     * 查询客服已经接入且已关闭的事务列表
     * @param staffId
     * @return
     */
    public List<ChatAffair> selectAlreadyJoinUpAffairList(String staffId) {

        // Returns only closed affairs whose final joinUpStaffId is this staff member, newest
        // created first, so a transferred affair shows up only under the staff member who received
        // it.
        return chatAffairMapper.selectList(
                JpaCriteria.builder()
                        .eq("status", ChatAffairStatusEnum.CLOSED.value())
                        .eq("joinUpStaffId", staffId)
                        .orderBy("createTime desc")
        );
    }

    /**
     * The affair update and the message rewrite share one transaction, so a runtime exception in
     * either rolls back both.
     */
    @Transactional
    public ChatAffair staffJoinUpChatAffair(String staffId, ChatAffair chatAffairDb) {

        // chatAffairDb is changed in place and returned, so the caller sees the new join time,
        // staff id and ONGOING status.
        chatAffairDb.setJoinUpTime(new Date());
        chatAffairDb.setJoinUpStaffId(staffId);
        chatAffairDb.setStatus(ChatAffairStatusEnum.ONGOING.value());

        chatAffairMapper.updateSelectiveByLockVersion(chatAffairDb);

        // 将发给“神秘人”的消息，更改接收人为接入客服
        Chat chat = new Chat();
        // The Chat object carries only receiverId, which becomes the new value for each message of
        // this affair still addressed to WATCHER.
        chat.setReceiverId(staffId);

        JpaCriteria criteria = JpaCriteria.builder(chat)
            .eq("affairId", chatAffairDb.getId())
            .eq("receiverId", ChatSpecialReceiverEnum.WATCHER.value());

        chatMapper.updateSelective(criteria);

        // Redis is touched only after both database writes have been issued.
        chatAffairRedisTask.updateRedisAfterStaffJoinUp(staffId, chatAffairDb);

        return chatAffairDb;
    }

    /*************************************************************************
     * 转接事务
     * 1) 更新事务的接入客服
     * 2) 生成转接提示消息
     * 3) 设置最后一条消息和未读消息数
     *************************************************************************/
    @Transactional
    public ChatAffair staffTransferChatAffair(Staff transferStaff, ChatAffair chatAffairDb) {

        // Transfer leaves the status as it is; only joinUpStaffId moves to the new staff member.
        String originStaffId = chatAffairDb.getJoinUpStaffId();
        chatAffairDb.setJoinUpStaffId(transferStaff.getId());

        chatAffairMapper.updateSelectiveByLockVersion(chatAffairDb);

        // 转接消息
        Chat chat = chatService.createStaffTransferTip(
                chatAffairDb.getId(), transferStaff, chatAffairDb.getCreatorId(),
                new StringBuilder("编号：")
                        .append(transferStaff.getNumber())
                        .append("客服正在接入").toString()
        );
        // Example tip: staff number 1007 gives 编号：1007客服正在接入. The insert runs in the same
        // transaction as the affair update.
        chatMapper.insert(chat);

        // 未读消息数设为1
        chatAffairDb.setLastChat(chat);
        // lastChat and unreadAmount are set on the in-memory affair only after the row update, so
        // they reach the Redis task but not this database write.
        chatAffairDb.setUnreadAmount(1);

        // Passes the original staff id, read before it was replaced, so its count drops and the
        // receiving staff member's rises.
        chatAffairRedisTask.updateRedisAfterStaffTransfer(originStaffId, chatAffairDb);

        return chatAffairDb;
    }

    /*************************************************************************
     * 关闭事务
     * 1）返回参数还是事务本身
     *************************************************************************/
    public ChatAffair staffCloseChatAffair(ChatAffair chatAffairDb) {

        // The status before closing is kept because the row no longer holds it once updated; the
        // Redis task receives it. There is one database write here and, unlike join-up and
        // transfer, no @Transactional.
        int originStatus = chatAffairDb.getStatus();
        chatAffairDb.setCloseTime(new Date());
        chatAffairDb.setStatus(ChatAffairStatusEnum.CLOSED.value());

        chatAffairMapper.updateSelectiveByLockVersion(chatAffairDb);
        chatAffairRedisTask.updateRedisAfterStaffClose(originStatus, chatAffairDb);

        return chatAffairDb;
    }



    // ----------------------------------------------------------------------------------
    //      private section
    // ----------------------------------------------------------------------------------
    /**
     * 在接入中的事务中选择最晚创建的一个，没有返回null
     * @param creatorId
     * @param appId
     * @param storeId
     * @return
     */
    private ChatAffair selectLatestUnderJoiningUpOne(String creatorId, String appId, String storeId) {
        Page page = new Page();
        page.setCount(false);

        // The store condition is added only when isNotBlank accepts storeId; otherwise affairs of
        // any store match.
        if(StringUtil.isNotBlank(storeId)) {
            page.eq("storeId", storeId);
        }

        page.eq("creatorId", creatorId)
                .eq("appId", appId)
                .eq("status", ChatAffairStatusEnum.UNDER_JOINING_UP.value())
                    .orderBy("createTime desc");
        // Page 1 with size 1, after the createTime desc ordering, yields at most the newest
        // matching affair.
        page.setPageNum(1);
        page.setPageSize(1);

        List<ChatAffair> list = chatAffairMapper.selectPage(page);
        // An empty or null result becomes null, so selectLatestNotClosedOne can fall through to
        // the next lookup.
        if(list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * 没有最晚创建的已关闭事务，则返回null
     * @param creatorId
     * @param appId
     * @return
     */
    private ChatAffair selectLatestClosedOne(String creatorId, String appId) {
        // The same newest-first one-row query as the other helpers, but with no store condition at
        // all.
        Page page = new Page();
        page.setCount(false);

        page.eq("creatorId", creatorId)
                .eq("appId", appId)
                .eq("status", ChatAffairStatusEnum.CLOSED.value())
                    .orderBy("createTime desc");
        page.setPageNum(1);
        page.setPageSize(1);

        List<ChatAffair> list = chatAffairMapper.selectPage(page);
        if(list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * 没有进行中的事务则返回null
     * @param creatorId
     * @param appId
     * @param storeId
     * @return
     */
    private ChatAffair selectLatestOngoingOne(String creatorId, String appId, String storeId) {
        Page page = new Page();

        if(StringUtil.isNotBlank(storeId)) {
            page.eq("storeId", storeId);
        }

        page.setCount(false);

        page.eq("creatorId", creatorId)
                .eq("appId", appId)
                .eq("status", ChatAffairStatusEnum.ONGOING.value())
                .orderBy("createTime desc");
        page.setPageNum(1);
        page.setPageSize(1);

        // Returns the newest ongoing affair or null; both selectLatestNotClosedOne and
        // selectLatestBindOne call it.
        List<ChatAffair> list = chatAffairMapper.selectPage(page);
        if(list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }
}

/*
 * Data access for chat affair rows. CRUD comes from CrudMapper, and two extra queries return
 * Bootmap rows filtered by affair status and staff id.
 */
package com.cyvedex.chat.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface ChatAffairMapper extends CrudMapper<ChatAffair> {
    List<Bootmap> selectLastChatList(@Param("status") int status, @Param("staffId") String staffId);

    /**
     * ChatAffairService passes the user-consult message type and false for isRead, so only unread
     * user messages are counted.
     */
    List<Bootmap> countUnreadAmountList(
        @Param("status") int status,
        @Param("staffId") String staffId,
        @Param("messageType") int messageType,
        @Param("isRead") boolean isRead
    );
}

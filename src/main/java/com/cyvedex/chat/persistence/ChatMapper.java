/*
 * Data access for Chat rows, which ChatAffairService uses to insert and reassign messages.
 */
package com.cyvedex.chat.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.chat.domain.Chat;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface ChatMapper extends CrudMapper<Chat> {}

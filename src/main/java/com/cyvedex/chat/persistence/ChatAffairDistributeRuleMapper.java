package com.cyvedex.chat.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.chat.domain.ChatAffairDistributeRule;
import com.cyvedex.persistence.CrudMapper;

/**
 * @description
 *      事务或慢会话分配规则
 */
@MyBatisJpaMapper
public interface ChatAffairDistributeRuleMapper extends CrudMapper<ChatAffairDistributeRule> {}

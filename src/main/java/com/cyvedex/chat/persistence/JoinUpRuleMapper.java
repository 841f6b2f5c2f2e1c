/*
 * Data access for JoinUpRule rows, with only the generic operations of CrudMapper.
 */
package com.cyvedex.chat.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.chat.domain.JoinUpRule;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface JoinUpRuleMapper extends CrudMapper<JoinUpRule> {}

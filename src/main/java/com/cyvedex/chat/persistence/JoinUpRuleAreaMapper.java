package com.cyvedex.chat.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.chat.domain.JoinUpRuleArea;
import com.cyvedex.persistence.CrudMapper;

/**
 * @description
 *      客服接入规则——适用地区
 */
@MyBatisJpaMapper
public interface JoinUpRuleAreaMapper extends CrudMapper<JoinUpRuleArea> {}

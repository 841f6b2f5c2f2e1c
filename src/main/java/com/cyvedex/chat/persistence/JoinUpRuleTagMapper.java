/*
 * Data access for the tags that a join-up rule requires.
 */
package com.cyvedex.chat.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.chat.domain.JoinUpRuleTag;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @description
 *      客服接入规则——所需标签
 */
@MyBatisJpaMapper
public interface JoinUpRuleTagMapper extends CrudMapper<JoinUpRuleTag> {
    /**
     * Returns the tag rows of one rule, with the id bound to the query as ruleId.
     */
    List<JoinUpRuleTag> selectListByRuleId(@Param("ruleId") String ruleId);
}

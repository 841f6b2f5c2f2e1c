package com.cyvedex.chat.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.chat.domain.TelephoneConsultDistributeRule;
import com.cyvedex.persistence.CrudMapper;

/**
 * @description
 *      电话咨询-分单规则-Mapper
 */
@MyBatisJpaMapper
public interface TelephoneConsultDistributeRuleMapper extends CrudMapper<TelephoneConsultDistributeRule> {}

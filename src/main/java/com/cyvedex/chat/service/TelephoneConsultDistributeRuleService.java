/*
 * Reads telephone consult distribution rules; selectAllEnabled returns only enabled rules, with
 * the lowest priority value first.
 */
package com.cyvedex.chat.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.chat.domain.TelephoneConsultDistributeRule;
import com.cyvedex.chat.persistence.TelephoneConsultDistributeRuleMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TelephoneConsultDistributeRuleService extends BaseService<TelephoneConsultDistributeRule> {
	@Autowired
	private TelephoneConsultDistributeRuleMapper telephoneConsultDistributeRuleMapper;

	@Override
	public CrudMapper<TelephoneConsultDistributeRule> getMapper() {
		return telephoneConsultDistributeRuleMapper;
	}
	
	/**
	 * 根据优先级从小到大读取所有规则
	 * @return
	 */
	public List<TelephoneConsultDistributeRule> selectAllEnabled(){
		// ASC puts a rule with priority 1 ahead of one with priority 5, so a caller walking the
		// list in order tries the priority 1 rule first.
		JpaCriteria criteria = JpaCriteria.builder()
				.eq("isEnabled", true)
				.orderBy("priority ASC");
		return telephoneConsultDistributeRuleMapper.selectList(criteria);
	}
}

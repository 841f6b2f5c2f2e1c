/*
 * Names one join-up rule, stored in cs_join_up_rule, together with the integer code for its
 * distribution way.
 */
package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@Table(name = "cs_join_up_rule")
@JsonInclude(value=Include.NON_NULL)
public class JoinUpRule extends BaseDomain{
	private static final long serialVersionUID = 4466383511946953818L;
	
	private String name;
	/**
	 * Stored as a raw Integer, so any value outside the enum's codes is kept as given.
	 */
	private Integer distributeWay;// 查看JoinUpRuleEnum中DISTRIBUTEWAY
	
	public String getName() {
		return name;
	}
	public Integer getDistributeWay() {
		return distributeWay;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDistributeWay(Integer distributeWay) {
		this.distributeWay = distributeWay;
	}
	
}

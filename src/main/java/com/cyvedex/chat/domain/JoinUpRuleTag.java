/*
 * Links a join-up rule to a staff tag, stored in cs_join_up_rule_tag. Each row carries the
 * reception priority for staff with that tag. The transient tagName holds the tag's display name.
 */
package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

@Table(name = "cs_join_up_rule_tag")
@JsonInclude(value=Include.NON_NULL)
public class JoinUpRuleTag extends BaseDomain{
	private static final long serialVersionUID = -7206701719602147983L;
	
	private String ruleId;
	private String tagId;
	/**
	 * The setter stores any Integer, including null, so callers must keep the value in the 0 to 5
	 * range.
	 */
	private Integer priority;  // 规则接待人员的优先级(由高到低,0-5,0最高,5最低)
	
	@Transient
	private String tagName;
	
	public String getRuleId() {
		return ruleId;
	}
	public String getTagId() {
		return tagId;
	}
	public Integer getPriority() {
		return priority;
	}
	public String getTagName() {
		return tagName;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	
}

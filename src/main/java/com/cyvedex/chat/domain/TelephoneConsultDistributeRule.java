/*
 * Describes one named, prioritised rule for distributing telephone consultations, stored in
 * cs_telephone_consult_distribute_rule. It has the same fields as the chat-affair rule but is kept
 * in a separate table.
 */
package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@Table(name = "cs_telephone_consult_distribute_rule")
@JsonInclude(value=Include.NON_NULL)
public class TelephoneConsultDistributeRule extends BaseDomain{

	private static final long serialVersionUID = -4964306805544148632L;
	
	private String name;
	private Integer priority;
	/**
	 * Boolean wrappers, so null means the flag is unset rather than false.
	 */
	private Boolean isEnabled;
	private Boolean isSystem;
	private String code;
	
	public String getName() {
		return name;
	}
	public Integer getPriority() {
		return priority;
	}
	public Boolean getIsEnabled() {
		return isEnabled;
	}
	
	public Boolean getIsSystem() {
		return isSystem;
	}
	public String getCode() {
		return code;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
}

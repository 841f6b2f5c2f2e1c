/*
 * Holds auto join-up settings for a staff member, stored in cs_staff_config: whether automatic
 * takeover is allowed and the maximum number of automatic takeovers.
 */
package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * 对于企业微信登陆的员工，他在企业微信的ID即是他在系统中的ID
 */
@Table(name="cs_staff_config")
@JsonInclude(value=Include.NON_NULL)
public class StaffConfig extends BaseDomain {
	private static final long serialVersionUID = 7740996665159961752L;
	/**
	 * An Integer that may be null. Nothing here compares it against a staff member's current
	 * joinUpAmount.
	 */
	private Integer maxAutoJoinUpAmount;//最大自动关联（接管）数量
	private Boolean isAutoJoinUpEnabled;//是否允许自动接管

	public Integer getMaxAutoJoinUpAmount() {
		return maxAutoJoinUpAmount;
	}

	public Boolean getIsAutoJoinUpEnabled() {
		return isAutoJoinUpEnabled;
	}

	public void setMaxAutoJoinUpAmount(Integer maxAutoJoinUpAmount) {
		this.maxAutoJoinUpAmount = maxAutoJoinUpAmount;
	}

	public void setIsAutoJoinUpEnabled(Boolean isAutoJoinUpEnabled) {
		this.isAutoJoinUpEnabled = isAutoJoinUpEnabled;
	}
	
}

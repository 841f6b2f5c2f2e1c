/*
 * Holds a staff group's name and code as a mapped table row with bean accessors; Jackson leaves
 * any null field out of the JSON, so a partly filled group serializes to only the fields that are
 * set.
 */
package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * Persisted to cs_staff_group. The code is unique within an app.
 */
@Table(name = "cs_staff_group")
@JsonInclude(value=Include.NON_NULL)
public class StaffGroup extends BaseDomain{
	private static final long serialVersionUID = 6301837712896745590L;

	private String name; // 分组名称
	private String code; // 编码

	public String getName() {
		return name;
	}
	public String getCode() {
		return code;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCode(String code) {
		this.code = code;
	}
}

/*
 * Maps one tag to one staff member in cs_staff_tag. Unlike the other entities, it has no NON_NULL
 * annotation.
 */
package com.cyvedex.chat.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@Table(name="cs_staff_tag")
public class StaffTag extends BaseDomain{
	
	private static final long serialVersionUID = 9078674766936094456L;
	
	private String tagId; //标签Id
	private String staffId; //员工Id

	public String getTagId() {
		return tagId;
	}
	public String getStaffId() {
		return staffId;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
	
}

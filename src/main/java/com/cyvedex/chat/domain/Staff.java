/*
 * Holds a customer-service staff member's stored profile from cs_staff: name, work number, mobile,
 * head image and group. The transient fields carry runtime values that a caller fills: online
 * status, the number of affairs joined up to this staff member, and tags. Jackson leaves null
 * fields out of the JSON.
 */
package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

@Table(name="cs_staff")
@JsonInclude(value=Include.NON_NULL)
public class Staff extends BaseDomain {
	private static final long serialVersionUID = 2082869680642980525L;
	
	private String name;//名字
	private String number; //工号
	private String mobile; //手机号
	private String headImage; //头像
	/**
	 * A plain string id with no reference held here, so the group itself is looked up elsewhere.
	 */
	private String groupId; // 分组Id

	/**
	 * These three fields are not stored and stay null until a caller sets them. A freshly loaded
	 * Staff therefore serializes without them.
	 */
	@Transient
	private Integer onlineStatus; //在线状态
	@Transient
	private Integer joinUpAmount; //被连接的数量
	/**
	 * A single String rather than a list. Several tags must be packed into one value by whatever
	 * code sets it.
	 */
	@Transient
	private String tags; // 员工的标签
	
	public String getName() {
		return name;
	}
	public String getNumber() {
		return number;
	}
	public String getMobile() {
		return mobile;
	}
	public String getHeadImage() {
		return headImage;
	}
	public String getGroupId() {
		return groupId;
	}
	public Integer getOnlineStatus() {
		return onlineStatus;
	}
	public Integer getJoinUpAmount() {
		return joinUpAmount;
	}
	public String getTags() {
		return tags;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setOnlineStatus(Integer onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
	public void setJoinUpAmount(Integer joinUpAmount) {
		this.joinUpAmount = joinUpAmount;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}	
}

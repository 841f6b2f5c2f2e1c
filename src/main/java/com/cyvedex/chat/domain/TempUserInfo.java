/*
 * Carries a not-yet-registered user's id, nickname, avatar and region as a plain serializable bean
 * with no persistence mapping of its own. Jackson leaves null fields out, so a record with only
 * some fields set serializes to just those.
 */
package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import java.io.Serializable;

/**
 * A WeChat user's basic info before registration, kept in Redis as JSON under the user's openId.
 */
@JsonInclude(value=Include.NON_NULL)
public class TempUserInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps Java-serialized copies readable after fields are added, since
	 * otherwise the computed value changes with the class.
	 */
	private static final long serialVersionUID = -4590412985034218723L;

	private String id; // openId
	private String appellation; // 昵称
	private String headImage; // 头像
	/**
	 * These three region fields use the same names as province, city and area in JoinUpRuleArea.
	 */
	private String province; // 省
	private String city; // 市
	private String area; // 区

	public String getId() {
		return id;
	}
	public String getAppellation() {
		return appellation;
	}
	public String getHeadImage() {
		return headImage;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getArea() {
		return area;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setAppellation(String appellation) {
		this.appellation = appellation;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setArea(String area) {
		this.area = area;
	}
}

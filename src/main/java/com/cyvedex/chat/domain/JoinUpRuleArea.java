package com.cyvedex.chat.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * Persisted to cs_join_up_rule_area. A region a join-up rule applies to; a city or area of "ALL"
 * covers the whole province or city.
 */
@Table(name = "cs_join_up_rule_area")
@JsonInclude(value=Include.NON_NULL)
public class JoinUpRuleArea extends BaseDomain{
	private static final long serialVersionUID = -3417094012583657740L;

	/**
	 * The area endpoints store a blank city or area as "ALL", so an empty and an absent area are
	 * the same entry, and one rule cannot hold the same province, city and area twice.
	 */
	private String ruleId;
	private String province; // 省
	private String city; // 市
	private String area; // 区

	public String getRuleId() {
		return ruleId;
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
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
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

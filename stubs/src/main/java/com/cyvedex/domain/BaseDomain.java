package com.cyvedex.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the maker's base entity: the columns every table shares.
 */
public class BaseDomain implements Serializable {
	private static final long serialVersionUID = -3265360419472917310L;

	private String id;
	private String appId;
	private Date createTime;
	private Date updateTime;
	private Boolean isDeleted;
	private Integer lockVersion;

	public String getId() {
		return id;
	}
	public String getAppId() {
		return appId;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public Boolean getIsDeleted() {
		return isDeleted;
	}
	public Integer getLockVersion() {
		return lockVersion;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	public void setLockVersion(Integer lockVersion) {
		this.lockVersion = lockVersion;
	}
}

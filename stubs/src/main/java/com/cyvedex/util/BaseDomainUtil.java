package com.cyvedex.util;

import com.cyvedex.domain.BaseDomain;

import java.util.Date;

/**
 * Stand-in for the maker's utility: fills the shared columns of a new entity.
 */
public class BaseDomainUtil {

	public static void initBaseDomain(BaseDomain domain) {
		Date now = new Date();
		domain.setId(SequenceUtil.createUuid());
		domain.setCreateTime(now);
		domain.setUpdateTime(now);
		domain.setIsDeleted(false);
		domain.setLockVersion(0);
	}

	public static void initBaseDomain(BaseDomain domain, String appId) {
		initBaseDomain(domain);
		domain.setAppId(appId);
	}
}

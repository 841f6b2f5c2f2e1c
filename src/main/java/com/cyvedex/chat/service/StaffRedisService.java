/*
 * Keeps two values per staff member in Redis through SimpleRedisTemplate: an online flag under
 * "StaffOnlineStatus_" plus the staff id, and a join-up count under "StaffJoinUpAmount_" plus the
 * id. The staff socket endpoint sets the flag when a connection opens and clears it when that
 * connection closes. Readers treat a missing key as offline or as a count of zero.
 */
package com.cyvedex.chat.service;

import com.cyvedex.chat.enums.StaffOnlineStatusEnum;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.IntegerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StaffRedisService {
	private Logger logger = LoggerFactory.getLogger(StaffRedisService.class);
	@Autowired
	private SimpleRedisTemplate simpleRedisTemplate;

	/**
	 * 设置客服上线状态
	 * @param staffId
	 */
	public void setOnline(String staffId) {
		simpleRedisTemplate.set("StaffOnlineStatus_" + staffId, StaffOnlineStatusEnum.ONLINE.value());
		logger.info("### staff:{} online", staffId);
	}
	
	/**
	 * 设置客服下线状态
	 * @param staffId
	 */
	public void setOffline(String staffId) {
		simpleRedisTemplate.set("StaffOnlineStatus_" + staffId, StaffOnlineStatusEnum.OFFLINE.value());
		logger.info("### staff:{} offline", staffId);
	}
	
	/**
	 * 获取客服在线状态
	 * 
	 * @param staffId
	 * @return
	 */
	public boolean getOnlineStatus(String staffId) {
		Integer cache = simpleRedisTemplate.get("StaffOnlineStatus_" + staffId, Integer.class);
		// A missing key, such as for a staff member who never connected, reads as offline.
		if (cache == null) return false;
		return IntegerUtil.equals(cache, StaffOnlineStatusEnum.ONLINE.value());
	}
	
	/**
	 * 接入量+1
	 * 
	 * @param staffId
	 * @return
	 */
	public long addJoinUpAmount(String staffId) {
		// Returns the count after the increment, so the caller sees the new value without a second
		// read.
		Long joinUpAmount = simpleRedisTemplate.incr("StaffJoinUpAmount_" + staffId);
		logger.info("### staff:{},join up amount:{}", staffId, joinUpAmount);
		return joinUpAmount;
	}
	
	/**
	 * 接入量-1
	 * 
	 * @param staffId
	 * @return
	 */
	public long minusJoinUpAmount(String staffId) {
		// Decrements through incrBy with -1 and returns the value after the change.
		Long joinUpAmount = simpleRedisTemplate.incrBy("StaffJoinUpAmount_" + staffId, -1L);
		logger.info("### staff:{},join up amount:{}", staffId, joinUpAmount);
		return joinUpAmount;
	}
	
	/**
	 * 设置接入量
	 * @param staffId
	 * @param joinUpAmount
	 */
	public void setJoinUpAmount(String staffId, int joinUpAmount) {
		// Overwrites whatever count is stored, so it can reset a count that incr and incrBy
		// changed.
		simpleRedisTemplate.set("StaffJoinUpAmount_" + staffId, joinUpAmount);
		logger.info("### staff:{},join up amount:{}", staffId, joinUpAmount);
	}
	
	/**
	 * 获取接入量
	 * @param staffId
	 * @return
	 */
	public long getJoinUpAmount(String staffId) {
		Long joinUpAmount = simpleRedisTemplate.get("StaffJoinUpAmount_" + staffId, Long.class);
		// A missing key reads as 0.
		return joinUpAmount == null ? 0L : joinUpAmount;
	}
}

/*
 * Keeps the Redis view of chat affairs in step after a staff member joins, transfers or closes an
 * affair, with each update marked @Async. It records which staff member currently receives an
 * affair and which affair a user currently has, and moves each staff member's join-up counter up
 * or down. When a counter comes back at a value that cannot be right, it is overwritten with the
 * count from ChatAffairService, so the database is the fallback for that number.
 */
package com.cyvedex.chat.task;

import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.enums.ChatAffairStatusEnum;
import com.cyvedex.chat.service.ChatAffairRedisService;
import com.cyvedex.chat.service.ChatAffairService;
import com.cyvedex.chat.service.StaffRedisService;
import com.cyvedex.util.IntegerUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncChatAffairRedisTask {
	@Autowired
	private StaffRedisService staffRedisService;
	@Autowired
	private ChatAffairService chatAffairService;
	@Autowired
	private ChatAffairRedisService chatAffairRedisService;
	
	@Async
	public void updateRedisAfterStaffJoinUp(String joinUpStaffId, ChatAffair chatAffairDb) {
		String chatAffairId = chatAffairDb.getId();
		String appId = chatAffairDb.getAppId();
		// 设置当前接入客服
		chatAffairRedisService.setChatAffairCurrentReceiveStaffId(chatAffairId, joinUpStaffId, appId);
		// 设置微信用户当前会话ID
		String userId = chatAffairDb.getCreatorId();
		chatAffairRedisService.setUserCurrentChatAffair(userId, chatAffairDb);
		// 增加该客服当前接待人数，结果不大于0时按数据库重置
		long joinUpAmount = staffRedisService.addJoinUpAmount(joinUpStaffId);
		if(joinUpAmount <= 0) {
			int realJoinUpAmount = chatAffairService.countJoinUpAmount(joinUpStaffId);
			staffRedisService.setJoinUpAmount(joinUpStaffId, realJoinUpAmount);
		}
	}
	
	@Async
	public void updateRedisAfterStaffTransfer(String originStaffId, ChatAffair chatAffairDb) {
		// 减少原客服当前接待人数，结果不大于-1时按数据库重置
		long joinUpAmount = staffRedisService.minusJoinUpAmount(originStaffId);
		if(joinUpAmount <= -1) {
			int realJoinUpAmount = chatAffairService.countJoinUpAmount(originStaffId);
			staffRedisService.setJoinUpAmount(originStaffId, realJoinUpAmount);
		}
		// 增加新客服当前接待人数，结果不大于0时按数据库重置
		joinUpAmount = staffRedisService.addJoinUpAmount(chatAffairDb.getJoinUpStaffId());
		if(joinUpAmount <= 0) {
			int realJoinUpAmount = chatAffairService.countJoinUpAmount(chatAffairDb.getJoinUpStaffId());
			staffRedisService.setJoinUpAmount(chatAffairDb.getJoinUpStaffId(), realJoinUpAmount);
		}
		// 设置新的当前接入客服ID
		chatAffairRedisService.setChatAffairCurrentReceiveStaffId(chatAffairDb.getId(), chatAffairDb.getJoinUpStaffId(), chatAffairDb.getAppId());
		// 设置微信用户当前会话ID
		String userId = chatAffairDb.getCreatorId();
		chatAffairRedisService.setUserCurrentChatAffair(userId, chatAffairDb);
	}
	
	@Async
	public void updateRedisAfterStaffClose(int originStatus, ChatAffair closedChatAffairDb) {
		// Only an affair that was ONGOING had taken a slot on the staff counter, so only then is
		// the counter decreased.
		if(IntegerUtil.equals(originStatus, ChatAffairStatusEnum.ONGOING.value()) ) {
			staffRedisService.minusJoinUpAmount(closedChatAffairDb.getJoinUpStaffId());
		}
		// 如果是等待状态，则客服会话数量没有被占用，所以无需减少
		// 删除当前用户会话ID
		chatAffairRedisService.removeUserCurrentChatAffair(closedChatAffairDb.getCreatorId(), closedChatAffairDb.getAppId());
	}
}

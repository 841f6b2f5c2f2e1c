/*
 * Picks one staff member to take a new chat affair, or broadcasts the affair to every WebSocket
 * client when none fits. The user's province, city and area select area rules, and the first
 * rule's id selects staff. Each staff member is then checked for online status, auto join-up and
 * capacity through Redis-backed services. The least loaded candidate is joined to the affair, sent
 * a join-up tip and pushed the affair as JSON over WebSocket.
 */
package com.cyvedex.chat.bus.wechat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cyvedex.chat.bus.ChatAffairDispatcher;
import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.domain.JoinUpRuleArea;
import com.cyvedex.chat.domain.Staff;
import com.cyvedex.chat.domain.StaffConfig;
import com.cyvedex.chat.domain.TempUserInfo;
import com.cyvedex.chat.service.ChatAffairService;
import com.cyvedex.chat.service.JoinUpRuleAreaService;
import com.cyvedex.chat.service.StaffConfigService;
import com.cyvedex.chat.service.StaffRedisService;
import com.cyvedex.chat.service.StaffService;
import com.cyvedex.chat.socket.WebSocketMessageSender;
import com.cyvedex.chat.task.AsyncCustomerServiceMessageTask;
import com.cyvedex.util.StringUtil;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class DefaultChatAffairDispatcher implements ChatAffairDispatcher {
	private Logger logger = LoggerFactory.getLogger(DefaultChatAffairDispatcher.class);
	
	@Autowired
	private StaffService staffService;
	@Autowired
	private StaffConfigService staffConfigService;
	@Autowired
	private ChatAffairService chatAffairService;
	@Autowired
	private StaffRedisService staffRedisService;
	@Autowired
	private JoinUpRuleAreaService joinUpRuleAreaService;
	@Autowired
	private AsyncCustomerServiceMessageTask asyncCustomerServiceMessageTask;
	
	@Override
	@Async
	public void dispatchChatAffair(ChatAffair chatAffair, TempUserInfo userInfo) {
		logger.info("### dispatching new chat affair id:{}", chatAffair.getId());
		
		String province = userInfo.getProvince(); // 湖南
		String city = userInfo.getCity(); // 长沙
		String area = userInfo.getArea(); // 雨花区
		
		// query matched area by user area
		List<JoinUpRuleArea> list = joinUpRuleAreaService.selectListByArea(province, city, area);
		if (list == null || list.size() == 0) {
			logger.info("### no area found to match:");
			sendChatAffairToAllClient(chatAffair); // 未找到合适的客服
			return;
		}
		// get first area config
		JoinUpRuleArea joinUpRuleArea = list.get(0);
		String ruleId = joinUpRuleArea.getRuleId();
		
		// query staff by ruleId
		List<Staff> staffList = staffService.selectListByRuleId(ruleId);
		if (staffList == null || staffList.size() == 0) {
			logger.info("### no staff matched");
			sendChatAffairToAllClient(chatAffair); // 未找到合适的客服
			return;
		}
		// Starting at Long.MAX_VALUE lets the first eligible staff member become the candidate;
		// later ones replace it only with a strictly lower count, so ties keep the earlier staff.
		// Example: A has 3 of max 5, B has 1 of max 5, C has 1 of max 1; C is skipped since 1 <=
		// 1, and B wins with 1.
		long minJoinUpAmount = Long.MAX_VALUE;
		String minJoinUpStaffId = null;
		for (Staff staff : staffList) {
			String staffId = staff.getId();
			// first filter offline staff
			boolean online = staffRedisService.getOnlineStatus(staffId);
			if (!online) {
				continue;
			}
			
			StaffConfig staffConfig = staffConfigService.getFromRedis(staffId, staff.getAppId());
			if (!staffConfig.getIsAutoJoinUpEnabled()) {
				continue;
			}
			
			long joinUpAmount = staffRedisService.getJoinUpAmount(staffId);
			
			if (staffConfig.getMaxAutoJoinUpAmount() <= joinUpAmount) { // 满盘情况处理,待完善
				continue;
			}
			
			if (joinUpAmount < minJoinUpAmount) {
				minJoinUpAmount = joinUpAmount;
				minJoinUpStaffId = staffId;
			};
		}
		
		// minJoinUpStaffId is still null here when every staff member was skipped.
		if (StringUtil.isBlank(minJoinUpStaffId)) {//无可自动接入的客服，广播给所有客服
			logger.info("### no staff found");
			
			sendChatAffairToAllClient(chatAffair); // 未找到合适的客服
			return;
		}
		
		// 分配给当前接入量最少的客服
		chatAffairService.staffJoinUpChatAffair(minJoinUpStaffId, chatAffair);
		asyncCustomerServiceMessageTask.sendJoinUpTip(minJoinUpStaffId, chatAffair);
		// If this push fails, the join-up and tip have already been issued; the IOException is
		// only logged.
		try {
			WebSocketMessageSender.sendMessageToClient(JSONObject.toJSONString(chatAffair,
					SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat), minJoinUpStaffId);
		} catch (IOException e) {
			logger.error("### send web socket message fail");
		}
		
	}
	
	/**
	 * Pushes the affair JSON, with null fields kept and dates formatted, to every connected
	 * client; an IOException is printed and not rethrown.
	 */
	private void sendChatAffairToAllClient(ChatAffair chatAffair) {
		String chatAffairJson = JSONObject.toJSONString(chatAffair, 
				SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
		try {
			WebSocketMessageSender.sendMessageToAllClient(chatAffairJson);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Serves the staff-facing chat affair endpoints: three list queries and the join, transfer and
 * close actions. The lists differ by status and by scope: the whole app for affairs waiting to be
 * joined, and the session's staff for ongoing and joined ones. Each action loads the affair,
 * checks its status and the caller's ownership, and returns an error response on the first failed
 * check. It then commits the change through ChatAffairService before handing notices to the async
 * tasks. The list endpoints share one helper that attaches each affair's last chat and unread
 * count.
 */
package com.cyvedex.chat.mobile;

import com.simple.mybatis.Bootmap;
import com.cyvedex.chat.domain.Chat;
import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.domain.Staff;
import com.cyvedex.chat.enums.ChatAffairStatusEnum;
import com.cyvedex.chat.service.ChatAffairService;
import com.cyvedex.chat.service.StaffService;
import com.cyvedex.chat.task.AsyncChatAffairEventTask;
import com.cyvedex.chat.task.AsyncChatAffairTask;
import com.cyvedex.chat.task.AsyncCustomerServiceMessageTask;
import com.cyvedex.chat.util.ChatSessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class StaffChatAffairController extends SimpleController {
	@Autowired
	private StaffService staffService;
	@Autowired
	private ChatAffairService chatAffairService;
	@Autowired
	private AsyncCustomerServiceMessageTask asyncCustomerServiceMessageTask;
	@Autowired
	private AsyncChatAffairTask asyncChatAffairTask;
	@Autowired
	private AsyncChatAffairEventTask asyncChatAffairEventTask;
	
	/**
	 * Lists the current app's affairs still waiting for a staff to join; unlike the other two
	 * lists it is scoped by app id rather than by the session's staff id.
	 */
	@GetMapping(value = "/api/v1/cs/staff/chat_affair/list/under_join_up")
	public RestResponse selectUnderJoinUpAffairList() {
		String appId = getAppId();
		List<ChatAffair> list = chatAffairService.selectUnderJoinUpAffairList(appId);
		// The helper reads list.get(0), so it is called only on a non-empty list; an empty or null
		// list goes back to the client as it is.
		if(list != null && list.size() > 0) {
			int status = ChatAffairStatusEnum.UNDER_JOINING_UP.value();
			assemblyChatAffairWithUnreadAmountAndLastChat(list, status);
		}
		return RestResponse.success(list);
	}
	
	@GetMapping(value = "/api/v1/cs/staff/chat_affair/list/on_going")
	public RestResponse selectOnGoingAffairList(HttpServletRequest request) {
		String staffId = ChatSessionUtil.getStaffId(request);
		List<ChatAffair> list = chatAffairService.selectOnGoingAffairList(staffId);
		if(list != null && list.size() > 0) {
			int status = ChatAffairStatusEnum.ONGOING.value();
			assemblyChatAffairWithUnreadAmountAndLastChat(list, status);
		}
		return RestResponse.success(list);
	}
	
	@GetMapping(value = "/api/v1/cs/staff/chat_affair/list/already_join_up")
	public RestResponse selectAlreadyJoinUpAffairList(HttpServletRequest request) {
		String staffId = ChatSessionUtil.getStaffId(request);
		List<ChatAffair> list = chatAffairService.selectAlreadyJoinUpAffairList(staffId);
		if(list != null && list.size() > 0) {
			// Affairs the staff has joined before are decorated using the CLOSED status, so their
			// last chats and unread counts are looked up among closed affairs.
			int status = ChatAffairStatusEnum.CLOSED.value();
			assemblyChatAffairWithUnreadAmountAndLastChat(list, status);
		}
		return RestResponse.success(list);
	}
	
	@PostMapping(value = "/api/v1/cs/staff/chat_affair/join_up")
	public RestResponse joinUpAffair(String affairId, HttpServletRequest request) {
		Checker.checkBlank(affairId, "聊天事件id");
		String staffId = ChatSessionUtil.getStaffId(request);
		ChatAffair chatAffairDb = chatAffairService.selectById(affairId);
		if(chatAffairDb == null) {
			return RestResponse.error("该事件不存在");
		}
		// Only an affair still waiting to be joined can be joined, so a second staff trying to
		// join an affair already taken gets an error here.
		if(!IntegerUtil.equals(chatAffairDb.getStatus(), ChatAffairStatusEnum.UNDER_JOINING_UP.value())) {
			return RestResponse.error("该事件已接入，无法继续接入");
		}
		// The join is written first; the tip to the customer and the join event are then handed to
		// async tasks, so both start after the affair has been updated.
		chatAffairService.staffJoinUpChatAffair(staffId, chatAffairDb);
		asyncCustomerServiceMessageTask.sendJoinUpTip(staffId, chatAffairDb);
		asyncChatAffairEventTask.sendJoinUpEvent(affairId);
		return RestResponse.success("接入成功");
	}
	
	@PostMapping(value = "/api/v1/cs/staff/chat_affair/transfer")
	public RestResponse transferAffair(String affairId, String transferStaffId, HttpServletRequest request) {
		Checker.checkBlank(affairId, "聊天事件id");
		String staffId = ChatSessionUtil.getStaffId(request);
		// A transfer to oneself is rejected before the database is touched.
		if(StringUtil.equals(staffId, transferStaffId)) {
			return RestResponse.error("不能转接给自己");
		}
		ChatAffair chatAffairDb = chatAffairService.selectById(affairId);
		if(chatAffairDb == null) {
			return RestResponse.error("该事件不存在");
		}
		// A transfer needs an ongoing affair owned by the caller: the status is checked first,
		// then that the session staff is the one who joined it.
		if(!IntegerUtil.equals(chatAffairDb.getStatus(), ChatAffairStatusEnum.ONGOING.value())) {
			return RestResponse.error("该事件不符合转接的条件，无法转接");
		}
		if(!StringUtil.equals(chatAffairDb.getJoinUpStaffId(), staffId)) {
			return RestResponse.error("您无权进行该操作");
		}
		Staff transferedStaff = staffService.selectById(transferStaffId);
		if(transferedStaff == null) {
			return RestResponse.error("该员工不存在");
		}
		// The service returns the affair as transferred, and that is what is pushed to the new
		// staff; the customer tip uses the new staff's number with the original affair's creator
		// and app id.
		ChatAffair transferredChatAffair = chatAffairService.staffTransferChatAffair(transferedStaff, chatAffairDb);
		asyncCustomerServiceMessageTask.sendTransferTip(chatAffairDb.getCreatorId(), transferedStaff.getNumber(), chatAffairDb.getAppId());
		asyncChatAffairTask.sendTransferChatAffair(transferredChatAffair, transferStaffId);
		
		return RestResponse.success("转接成功");
	}
	
	@PostMapping(value = "/api/v1/cs/staff/chat_affair/close")
	public RestResponse closeAffair(String affairId, HttpServletRequest request) {
		Checker.checkBlank(affairId, "聊天事件id");
		String staffId = ChatSessionUtil.getStaffId(request);
		ChatAffair chatAffairDb = chatAffairService.selectById(affairId);
		if(chatAffairDb == null) {
			return RestResponse.error("该事件不存在");
		}
		// Closed affairs cannot be closed again; only an ongoing affair also requires the caller
		// to be its joined staff, so an affair in any other status can be closed by any staff.
		if(IntegerUtil.equals(chatAffairDb.getStatus(), ChatAffairStatusEnum.CLOSED.value())) {
			return RestResponse.error("该事件已关闭，无需重复关闭");
		}
		
		if(IntegerUtil.equals(chatAffairDb.getStatus(), ChatAffairStatusEnum.ONGOING.value())) {
			String joinUpStaffId = chatAffairDb.getJoinUpStaffId();
			if(!StringUtil.equals(joinUpStaffId, staffId)) {
				return RestResponse.error("您无权进行该操作");
			}
		}
		// After the close is stored, the close tip to the affair's creator and the close event are
		// both sent through async tasks.
		chatAffairService.staffCloseChatAffair(chatAffairDb);
		asyncCustomerServiceMessageTask.sendCloseTip(chatAffairDb.getCreatorId(), chatAffairDb.getAppId());
		asyncChatAffairEventTask.sendCloseEvent(affairId);
		
		return RestResponse.success("关闭成功");
	}
	
	/**
	 * Fetches the last-chat rows and the unread-count rows once for the whole list, using the
	 * joined staff id of the first affair and the given status. Both are indexed by their "id"
	 * column so each affair is matched by its own id.
	 */
	private void assemblyChatAffairWithUnreadAmountAndLastChat(List<ChatAffair> list, int status) {
		List<Bootmap> lastChatList = chatAffairService.selectLastChatList(list.get(0).getJoinUpStaffId(), status);
		List<Bootmap> unreadAmountList = chatAffairService.countUnreadAmountList(list.get(0).getJoinUpStaffId(), status);
		Map<String, Bootmap> lastChatMap = new HashMap<>();
		Map<String, Bootmap> unreadAmountMap = new HashMap<>();
		for(Bootmap bootmap : lastChatList) {
			lastChatMap.put(bootmap.getString("id"), bootmap);
		}
		for(Bootmap bootmap : unreadAmountList) {
			unreadAmountMap.put(bootmap.getString("id"), bootmap);
		}
		
		// Example: rows with ids A and B fill both maps; affair A then gets a new Chat built from
		// row A's content, contentType, messageType and lastMessageTime, plus row A's
		// unreadAmount.
		for(ChatAffair chatAffair : list){
			String chatAffairId = chatAffair.getId();
			Bootmap lastChatBootmap = lastChatMap.get(chatAffairId);
			Chat lastChat = new Chat();
			lastChat.setContent(lastChatBootmap.getString("content"));
			lastChat.setContentType(lastChatBootmap.getInteger("contentType"));
			lastChat.setMessageType(lastChatBootmap.getInteger("messageType"));
			lastChat.setCreateTime(lastChatBootmap.getDate("lastMessageTime"));
			chatAffair.setLastChat(lastChat);
			
			Bootmap unreadAmountBootmap = unreadAmountMap.get(chatAffairId);
			chatAffair.setUnreadAmount(unreadAmountBootmap.getInteger("unreadAmount"));
		}
	}
}

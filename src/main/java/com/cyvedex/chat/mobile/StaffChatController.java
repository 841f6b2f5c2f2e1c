/*
 * Handles the staff side of a chat: sending a text reply into an ongoing affair, paging through an
 * affair's history by a time cursor in two API versions, fetching one chat, and marking chats
 * read. Sending stores the chat, decorates it with the staff's name and head image for the
 * response, and pushes it to the affair's creator through ChatSendHandler.
 */
package com.cyvedex.chat.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.chat.bus.ChatSendHandler;
import com.cyvedex.chat.domain.Chat;
import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.domain.Staff;
import com.cyvedex.chat.enums.ChatAffairStatusEnum;
import com.cyvedex.chat.service.ChatAffairService;
import com.cyvedex.chat.service.ChatService;
import com.cyvedex.chat.service.StaffService;
import com.cyvedex.chat.util.ChatSessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class StaffChatController extends SimpleController {
	@Autowired
	private StaffService staffService;
	@Autowired
	private ChatService chatService;
	@Autowired
	private ChatSendHandler chatSendHandler;
	@Autowired
	private ChatAffairService chatAffairService;
	
	/**
	 * 员工发送文本消息
	 */
	@PostMapping("/api/v1/cs/staff/chat/text/insert")
	public RestResponse sendText(String content, String affairId, HttpServletRequest request) {
		Checker.checkBlank(content, "内容");
		Checker.checkBlank(affairId, "聊天事件");
		String staffId = ChatSessionUtil.getStaffId(request);
		ChatAffair chatAffair = chatAffairService.selectById(affairId);
		if(chatAffair == null) {
			return RestResponse.error("该聊天事件不存在");
		}
		// Replies are allowed only while the affair is ongoing; an affair in any other status gets
		// an error response and nothing is stored.
		if(!IntegerUtil.equals(chatAffair.getStatus(), ChatAffairStatusEnum.ONGOING.value())) {
			return RestResponse.error("该聊天事件不能回复");
		}
		// The app id comes from the request context here, not from the affair record.
		String appId = getAppId();
		Chat chat = chatService.createStaffReplyText(appId, affairId, staffId, chatAffair.getCreatorId(), content);
		
		// The chat is stored before it is pushed, and the push uses the chat's id and create time.
		chatService.insert(chat);
		Staff staff = staffService.selectById(staffId);
		// Sender name and head image are set after the insert, so they fill only the response
		// object.
		chat.setSenderName(staff.getName());
		chat.setSenderHeadImage(staff.getHeadImage());
		chatSendHandler.sendTextMessage(staffId, chatAffair.getCreatorId(), chat.getCreateTime(), content, chat.getId(), appId);
		
		return RestResponse.success(chat);
	}

	/**
	 * 查询员工与用户的聊天集合
	 */
	@GetMapping("/api/v1/cs/staff/chat/page")
	public RestResponse selectChatList(String affairId, Long timeStamp, HttpServletRequest request) {
		Checker.checkBlank(affairId, "聊天事件id");
		ChatAffair chatAffair = chatAffairService.selectById(affairId);
		if(chatAffair == null) {
			return RestResponse.error("该聊天事件不存在或已被删除");
		}
		// Paging settings come from the request; timeStamp is passed to selectPage as the time
		// cursor and may be null.
		Page page = buildPage(request);
		List<Chat> list = chatService.selectPage(affairId, timeStamp, page);
		// An empty result skips the name and head image assembly but still returns the page.
		if(list == null || list.size() == 0) {
			page.setList(list);
			return RestResponse.success(page);
		}
		chatService.assembleChatListWithHeadImageAndName(chatAffair, list);
		
		page.setList(list);
		return RestResponse.success(page);
	}
	/**
	 * v1.1版接口，传参为long型的13位时间戳改为date型
	 */
	@GetMapping("/api/v1.1/cs/staff/chat/page")
	public RestResponse selectChatList2(String affairId, Date time, HttpServletRequest request) {
		Checker.checkBlank(affairId, "聊天事件id");
		ChatAffair chatAffair = chatAffairService.selectById(affairId);
		if(chatAffair == null) {
			return RestResponse.error("该聊天事件不存在或已被删除");
		}
		Page page = buildPage(request);
		// Converts the Date to epoch milliseconds so this version shares the v1 query; a missing
		// time stays null, matching a missing v1 timeStamp. Example: a time one second after the
		// epoch becomes 1000.
		List<Chat> list = chatService.selectPage(affairId, time == null ? null : time.getTime(), page);
		if(list == null || list.size() == 0) {
			page.setList(list);
			return RestResponse.success(page);
		}
		chatService.assembleChatListWithHeadImageAndName(chatAffair, list);
		
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@GetMapping(value = "/api/v1/cs/staff/chat/get")
	public RestResponse get(String id) {
		Checker.checkBlank(id, "id");
		Chat chat = chatService.selectById(id);
		if(chat == null) {
			return RestResponse.error("该聊天事件不存在或已被删除");
		}
		return RestResponse.success(chat);
	}
	
	@PostMapping(value = "/api/v1/cs/staff/chat/read")
	public RestResponse readChat(String affairId, HttpServletRequest request) {
		Checker.checkBlank(affairId, "聊天事件id");
		String staffId = ChatSessionUtil.getStaffId(request);
		// Marks the affair's chats as read for the session's staff.
		chatService.staffReadChat(affairId, staffId);
		
		return RestResponse.success("读取成功");
	}
	
	
	@PostMapping(value = "/api/v1/cs/staff/chat/read_one")
	public RestResponse readOneChat(String chatId) {
		Checker.checkBlank(chatId, "聊天记录id");
		// Marks one chat read by its id; no staff id or affair check is involved.
		chatService.staffReadOneChat(chatId);
		return RestResponse.success("读取成功");
	}
}

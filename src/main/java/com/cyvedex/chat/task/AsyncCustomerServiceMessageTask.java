/*
 * Sends customer-service text messages to a user through the WeChat custom-message API, with each
 * method marked @Async. Every method resolves a WxApp record, gets an access token from
 * WxWechatAccessTokenHelper with its third argument set to false, and passes that token to
 * IWechatMessage.sendCustomMessage with the user as receiver. The two join-up tips first store
 * their text as a Chat through ChatService, so it appears in the chat history. The transfer, close
 * and welcome messages are sent without being stored.
 */
package com.cyvedex.chat.task;

import com.cyvedex.chat.domain.Chat;
import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.domain.Staff;
import com.cyvedex.chat.service.ChatService;
import com.cyvedex.chat.service.StaffService;
import com.cyvedex.wechat.api.IWechatMessage;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.ServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.token.WxWechatAccessTokenHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncCustomerServiceMessageTask {
	
	@Autowired
	private StaffService staffService;
	@Autowired
	private ChatService chatService;
	@Autowired
	private WxWechatAccessTokenHelper wechatAccessTokenHelper;
	@Autowired
	private IWechatMessage wechatMessageHelper;
	@Autowired
	private WxAppService wxAppService;

	@Async
	public void sendJoinUpTip(String staffId, ChatAffair chatAffairDb) {
		Staff staff = staffService.selectById(staffId);
		// The tip text embeds the staff number, so staff number 7 yields "编号：7客服竭诚为您服务". The Chat
		// takes its appId from the staff record, while the WxApp lookup below uses the affair's
		// appId.
		Chat chat = chatService.createStaffJoinUpTip(staff.getAppId(), chatAffairDb.getId(), staff.getId(), chatAffairDb.getCreatorId(), "编号：" + staff.getNumber() + "客服竭诚为您服务");
		chatService.insert(chat);
		
		String appId = chatAffairDb.getAppId();
		// Only the PROGRAM service type is looked up, so the token and the message use that app's
		// WeChat credentials.
		int serviceType = ServiceTypeEnum.PROGRAM.id();
		WxApp wxapp = wxAppService.selectByAppId(appId, serviceType);
		String wechatAppId = wxapp.getWxAppId();
		String appSecret = wxapp.getWxAppSecret();
		String accessToken = wechatAccessTokenHelper.getToken(wechatAppId, appSecret, false);
		wechatMessageHelper.sendCustomMessage(accessToken, chatAffairDb.getCreatorId(), chat.getContent());
	}

	@Async
	public void sendJoinUpButNotOnlineTip(String staffId, ChatAffair chatAffair) {
		Staff staff = staffService.selectById(staffId);
		// Follows the same flow as sendJoinUpTip, but the stored and sent text tells the user the
		// staff member is offline and asks them to leave a message.
		Chat chat = chatService.createStaffJoinUpTip(staff.getAppId(), chatAffair.getId(), staff.getId(), chatAffair.getCreatorId(), "编号：" + staff.getNumber() + "客服当前不在线，请留言。客服上线后将尽快回复。");
		chatService.insert(chat);
		
		String appId = chatAffair.getAppId();
		int serviceType = ServiceTypeEnum.PROGRAM.id();
		WxApp wxapp = wxAppService.selectByAppId(appId, serviceType);
		String wechatAppId = wxapp.getWxAppId();
		String appSecret = wxapp.getWxAppSecret();
		String accessToken = wechatAccessTokenHelper.getToken(wechatAppId, appSecret, false);
		wechatMessageHelper.sendCustomMessage(accessToken, chatAffair.getCreatorId(), chat.getContent());
	}

	@Async
	public void sendTransferTip(String receiverId, String staffNumber, String appId) {
		int serviceType = ServiceTypeEnum.PROGRAM.id();
		WxApp wxapp = wxAppService.selectByAppId(appId, serviceType);
		String wechatAppId = wxapp.getWxAppId();
		String appSecret = wxapp.getWxAppSecret();
		String accessToken = wechatAccessTokenHelper.getToken(wechatAppId, appSecret, false);
		wechatMessageHelper.sendCustomMessage(accessToken, receiverId, "编号：" + staffNumber + "客服正在接入");
	}

	@Async
	public void sendCloseTip(String receiverId, String appId) {
		int serviceType = ServiceTypeEnum.PROGRAM.id();
		WxApp wxapp = wxAppService.selectByAppId(appId, serviceType);
		String wechatAppId = wxapp.getWxAppId();
		String appSecret = wxapp.getWxAppSecret();
		String accessToken = wechatAccessTokenHelper.getToken(wechatAppId, appSecret, false);
		wechatMessageHelper.sendCustomMessage(accessToken, receiverId, "当前会话已结束，感谢您的来访。如有其他疑问，请直接回复");
	}

	/**
	 * Unlike the other methods, this one finds the WxApp by its WeChat app id with no service-type
	 * filter, and the caller supplies the message text.
	 */
	@Async
	public void sendWelcome(String receiverId, String message, String wxAppId) {
		WxApp wxapp = wxAppService.selectByWxAppId(wxAppId);
		String appSecret = wxapp.getWxAppSecret();
		String accessToken = wechatAccessTokenHelper.getToken(wxAppId, appSecret, false);
		wechatMessageHelper.sendCustomMessage(accessToken, receiverId, message);
	}
}

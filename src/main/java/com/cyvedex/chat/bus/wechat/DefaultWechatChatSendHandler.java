/*
 * Delivers staff replies to WeChat users as customer messages. Each call looks up the WxApp for
 * appId under the PROGRAM service type, gets an access token from its WeChat app id and secret,
 * and sends to receiverId. Images are first uploaded as temporary media and sent by the returned
 * media id.
 */
package com.cyvedex.chat.bus.wechat;

import com.cyvedex.chat.bus.ChatSendHandler;
import com.cyvedex.wechat.api.IWechatMedia;
import com.cyvedex.wechat.api.IWechatMessage;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.ServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.token.WxWechatAccessTokenHelper;

import java.io.File;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class DefaultWechatChatSendHandler implements ChatSendHandler {
	@Autowired
	private WxWechatAccessTokenHelper wechatAccessTokenHelper;
	@Autowired
	private IWechatMessage wechatMessageHelper;
	@Autowired
	private IWechatMedia wechatMediaHelper;
	@Autowired
	private WxAppService wxAppService;

	@Override
	@Async
	public void sendTextMessage(String senderId, String receiverId, Date createTime, String content, String messageId,
			String appId) {
		int serviceType = ServiceTypeEnum.PROGRAM.id();
		WxApp wxapp = wxAppService.selectByAppId(appId, serviceType);
		
		String wechatAppId = wxapp.getWxAppId();
		String secret = wxapp.getWxAppSecret();
		String accessToken = wechatAccessTokenHelper.getToken(wechatAppId, secret, false);
		
		wechatMessageHelper.sendCustomMessage(accessToken, receiverId, content);
	}

	@Override
	@Async
	public void sendImageMessage(String senderId, String receiverId, Date createTime, String picUrl, String messageId,
			String appId, File image) {
		int serviceType = ServiceTypeEnum.PROGRAM.id();
		WxApp wxapp = wxAppService.selectByAppId(appId, serviceType);
		
		String wechatAppId = wxapp.getWxAppId();
		String secret = wxapp.getWxAppSecret();
		String accessToken = wechatAccessTokenHelper.getToken(wechatAppId, secret, false);
		
		// The temporary media upload must come first, since the image message refers to the media
		// id it returns.
		String mediaId = wechatMediaHelper.createTemporaryMedia(accessToken,"image", image);
		wechatMessageHelper.sendCustomImageMessage(accessToken, receiverId, mediaId);
	}
}

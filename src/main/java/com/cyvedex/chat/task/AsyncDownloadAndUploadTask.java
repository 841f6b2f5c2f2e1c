/*
 * Moves chat images into COS object storage and points chat records at them. Two methods download
 * an image from a URL into a local directory under a name from
 * SequenceUtil.createRandomNumberSequence(9) plus ".png", then upload it using credentials built
 * from the Spring Environment. The async one writes the resulting path into the chat's content,
 * and the sync one returns it. The third fetches a WeChat temporary media file by media id,
 * uploads it through the FileServer returned by fileServerService.ensure(), and stores host plus
 * path as the chat content.
 */
package com.cyvedex.chat.task;

import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.base.util.FileUtil;
import com.cyvedex.chat.domain.Chat;
import com.cyvedex.chat.service.ChatService;
import com.cyvedex.domain.CosAccess;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wechat.api.IWechatMedia;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncDownloadAndUploadTask {
	@Autowired
	private Environment env;
	@Autowired
	private ChatService chatService;
	@Autowired
	private FileServerService fileServerService;
	@Autowired
	private IWechatMedia wechatMediaHelper;
	
	@Async
	public void downloadAndUploadImage(String chatId, String wechatImageUrl, String filePath) {
		System.out.println("开始下载和上传图片");
        String fileName = SequenceUtil.createRandomNumberSequence(9) + ".png";
        FileUtil.downloadFile(wechatImageUrl, fileName, filePath);
        // 上传到存储服务器
        CosAccess access = EnvironmentUtil.createCosAccess(env);
        // Without storage credentials the method stops after the download, leaving the file on
        // disk and the chat content unchanged.
        if(access == null) return;
        File targetFile = new File(filePath, fileName);
        String cosPath = FileUploadUtil.upload(targetFile, SequenceUtil.createUuid(), "chat", access);
        System.out.println("上传结果：" + cosPath);
        // The chat is updated only after the upload returns, so until then its content keeps
        // whatever the caller stored first.
        chatService.updateContent(cosPath, chatId);
	}

	/**
	 * This is the blocking counterpart of downloadAndUploadImage: the caller waits for the
	 * download and upload and receives the storage path instead of having the chat updated.
	 */
	public String syncDownloadAndUploadImage(String wechatImageUrl, String filePath) {
		System.out.println("开始下载和上传图片");
        String fileName = SequenceUtil.createRandomNumberSequence(9) + ".png";
        FileUtil.downloadFile(wechatImageUrl, fileName, filePath);
        // 上传到存储服务器
        CosAccess access = EnvironmentUtil.createCosAccess(env);
        File targetFile = new File(filePath, fileName);
        String cosPath = FileUploadUtil.upload(targetFile, SequenceUtil.createUuid(), "chat", access);
        System.out.println("上传结果：" + cosPath);
        return cosPath;
	}
	
	/**
	 * 异步从微信服务器下载图片，然后上传到文件服务器并修改聊天内容
	 * @param mediaId 微信媒体ID
	 * @param accessToken 令牌
	 * @param chatId 聊天ID
	 */
	@Async
	public void downloadWechatPictureAndUpdateChat(String mediaId, String accessToken, String chatId) {
		// The access token must be valid for the app that received the media, since the temporary
		// media is fetched with it.
		File file = wechatMediaHelper.getTemporaryMedia(accessToken, mediaId);
		// 1、上传到cos
		FileServer fileServer = fileServerService.ensure();
        String fileUrl = FileUploadUtil.upload2Cos(file, "chat-image", SequenceUtil.createUuid() + ".png", fileServer);
        String host = fileServer.getHost();
        // The host and the returned path are joined with no separator added, so any slash between
        // them must come from one of the two parts.
        String httpFileUrl = host + fileUrl;
        // 2、修改图片
        Chat param = new Chat();
        param.setId(chatId);
        param.setContent(httpFileUrl);
        chatService.updateSelective(param);
	}
}

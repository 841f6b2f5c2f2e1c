package com.cyvedex.wechat.api;

import java.io.File;

/**
 * Stand-in for the maker's WeChat temporary media API.
 */
public interface IWechatMedia {

	String createTemporaryMedia(String accessToken, String type, File file);

	File getTemporaryMedia(String accessToken, String mediaId);
}

package com.cyvedex.wechat.api;

import com.cyvedex.util.SequenceUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Stand-in for WeChat's temporary media API, which can't be reached here: an uploaded file is
 * kept in memory under a new media id, and that id gives the file back.
 */
@Component
public class WechatMediaHelper implements IWechatMedia {
	private final Logger logger = LoggerFactory.getLogger(WechatMediaHelper.class);
	private final Map<String, File> media = new ConcurrentHashMap<>();

	@Override
	public String createTemporaryMedia(String accessToken, String type, File file) {
		String mediaId = SequenceUtil.createUuid();
		media.put(mediaId, file);
		logger.info("### wechat stand-in, {} media {} for {}", type, mediaId, file);
		return mediaId;
	}

	@Override
	public File getTemporaryMedia(String accessToken, String mediaId) {
		return media.get(mediaId);
	}
}

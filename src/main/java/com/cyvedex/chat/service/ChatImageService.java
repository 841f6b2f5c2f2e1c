/*
 * Builds image records tied to chat messages: getMapper hands BaseService the ChatImageMapper, and
 * create fills a new ChatImage with base fields, app id, message id, URL and size without saving
 * it.
 */
package com.cyvedex.chat.service;

import com.cyvedex.chat.domain.ChatImage;
import com.cyvedex.chat.persistence.ChatImageMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChatImageService extends BaseService<ChatImage> {

    @Autowired
    private ChatImageMapper chatImageMapper;

    @Override
    public CrudMapper<ChatImage> getMapper() {
        return chatImageMapper;
    }

    public ChatImage create(String appId, String chatId, String url, long size) {
        ChatImage chatImage = new ChatImage();

        BaseDomainUtil.initBaseDomain(chatImage);

        chatImage.setAppId(appId);
        chatImage.setChatId(chatId);
        // size is stored exactly as given, with no range check.
        chatImage.setSize(size);
        chatImage.setUrl(url);

        return chatImage;
    }
}

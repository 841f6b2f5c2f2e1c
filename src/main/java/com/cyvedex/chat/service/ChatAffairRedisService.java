/*
 * Keeps two kinds of per-app state in Redis through SimpleRedisTemplate: the staff id currently
 * receiving an affair, stored as a plain string, and a user's current ChatAffair, stored as an
 * object. Each set, get and remove method builds its key with one of the two private builders, so
 * the three calls for the same ids reach the same entry. Keys put appId before the other id, so
 * equal affair or user ids from different apps never share an entry.
 */
package com.cyvedex.chat.service;

import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.redis.SimpleRedisTemplate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChatAffairRedisService {

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    public void setChatAffairCurrentReceiveStaffId(String chatAffairId, String staffId, String appId) {
        String key = createChatAffairCurrentReceiveStaffIdKey(chatAffairId, appId);
        simpleRedisTemplate.setString(key, staffId);
    }

    public String getChatAffairCurrentReceiveStaffId(String chatAffairId, String appId) {
        String key = createChatAffairCurrentReceiveStaffIdKey(chatAffairId, appId);
        return simpleRedisTemplate.getString(key);
    }

    public void removeChatAffairCurrentReceiveStaffId(String chatAffairId, String appId) {
        String key = createChatAffairCurrentReceiveStaffIdKey(chatAffairId, appId);
        simpleRedisTemplate.delete(key);
    }

    /**
     * The app id is read from the affair itself, so a later get or remove must pass that same
     * appId to find the entry.
     */
    public void setUserCurrentChatAffair(String userId, ChatAffair chatAffairDb) {
        String appId = chatAffairDb.getAppId();
        String key = createUserCurrentChatAffair(userId, appId);
        simpleRedisTemplate.set(key, chatAffairDb);
    }

    public ChatAffair getUserCurrentChatAffair(String userId, String appId) {
        String key = createUserCurrentChatAffair(userId, appId);
        return simpleRedisTemplate.get(key, ChatAffair.class);
    }

    public void removeUserCurrentChatAffair(String userId, String appId) {
        String key = createUserCurrentChatAffair(userId, appId);
        simpleRedisTemplate.delete(key);
    }

    // -----------------------------------------------------------------------------------
    //     private section
    // -----------------------------------------------------------------------------------
    private String createChatAffairCurrentReceiveStaffIdKey(String chatAffairId, String appId) {
        // Example: appId a1 and affair id 42 give ChatAffairCurrentReceiveStaffId_a1_42. A null
        // argument is appended by StringBuilder as the text null.
        String key = new StringBuilder("ChatAffairCurrentReceiveStaffId_")
                .append(appId)
                .append("_")
                .append(chatAffairId)
                .toString();

        return key;
    }

    private String createUserCurrentChatAffair(String userId, String appId) {
        // Example: appId a1 and user u7 give UserCurrentChatAffair_a1_u7.
        String key = new StringBuilder("UserCurrentChatAffair_")
                .append(appId)
                .append("_")
                .append(userId)
                .toString();

        return key;
    }
}

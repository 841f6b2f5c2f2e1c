/*
 * Turns a JSON session-origin string into a SessionFrom and keeps the most recent one per openId
 * in Redis. cacheSessionFrom writes it, and getSessionFrom reads it back under the same key.
 */
package com.cyvedex.chat.service;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.chat.model.SessionFrom;
import com.cyvedex.redis.SimpleRedisTemplate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SessionFromService {
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    public SessionFrom cacheSessionFrom(String openId, String sessionFromString) {
        SessionFrom sessionFrom = parseSessionFrom(openId, sessionFromString);
        // Overwrites any earlier entry, so only the latest origin per openId is kept.
        redisTemplate.set("recent-session-from-" + openId, sessionFrom);
        return sessionFrom;
    }

    public SessionFrom parseSessionFrom(String openId, String sessionFromString) {
        // openId is not used in parsing. Keys missing from the JSON leave the matching field null.
        JSONObject sessionFromJson = JSONObject.parseObject(sessionFromString);
        SessionFrom sessionFrom = new SessionFrom();
        sessionFrom.setFromId(sessionFromJson.getString("fromId"));
        sessionFrom.setFromType(sessionFromJson.getString("fromType"));
        sessionFrom.setFromName(sessionFromJson.getString("fromName"));
        sessionFrom.setData(sessionFromJson.getString("data"));
        sessionFrom.setHeadImage(sessionFromJson.getString("headImage"));
        sessionFrom.setNickname(sessionFromJson.getString("nickname"));
        return sessionFrom;
    }


    public SessionFrom getSessionFrom(String openId){
        // Returns whatever the last cacheSessionFrom stored for this openId.
        return redisTemplate.get("recent-session-from-" + openId,SessionFrom.class);
    }
}

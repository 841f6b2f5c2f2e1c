/*
 * Builds the Redis key for temporary WeChat user info from an openId.
 */
package com.cyvedex.chat.util;

/**
 * 微信用户临时信息的缓存key
 *
 */
public class TempWechatUserInfoUtil {

    public static String getKey(String openId) {
        return String.format("TempWechatUserInfo_%s", openId);
    }
}

/*
 * Builds the Redis key under which a staff login token maps to a staff id.
 */
package com.cyvedex.chat.socket;

public class TokenUtil {
	private static String loginTokenRedisKey = "CustomerServiceStaffLoginToken_%s";

	/**
	 * 获取key
	 * 
	 * @param token
	 * @return
	 */
	public static String getKey(String token) {
		return String.format(loginTokenRedisKey, token);
	}
}

/*
 * Maps the staff presence codes to offline and online constants with Chinese labels, and offers
 * lookups by code from maps built once at class load.
 */
package com.cyvedex.chat.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum StaffOnlineStatusEnum { 

	/**
	 *  0：离线
	 */
	OFFLINE(0, "离线"),

	/**
	 *  1：在线
	 */
	ONLINE(1, "在线");

	private int value;
	private String description;

	StaffOnlineStatusEnum(int type, String remark) {
		this.value = type;
		this.description = remark;
	}

	public int value() {
		return value;
	}

	public String description() {
		return description;
	}

	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
	private static final Map<Integer, StaffOnlineStatusEnum> objectMapping = new HashMap<>();

	/* 静态块初始化map */
	static {
		for(StaffOnlineStatusEnum item: values()) {
			valueMapping.put(item.value(), item.description());
			// Codes start at 0, so get(0) yields OFFLINE rather than null.
			objectMapping.put(item.value(), item);
		}
	}

	/**
	 * 校验改枚举值是否有效
	 */
	public static boolean isValid(int type) {
		// Only 0 and 1 are valid. For example, 2 returns false.
		return valueMapping.containsKey(type);
	}

	public static StaffOnlineStatusEnum get(Integer key){
		// Returns null for any code other than 0 or 1.
		return objectMapping.get(key);
	}
}

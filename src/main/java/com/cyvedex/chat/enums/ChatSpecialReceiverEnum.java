/*
 * Names the special chat receivers by string key, currently the single "watcher" constant, and
 * resolves a key string to its constant through maps filled when the class loads.
 */
package com.cyvedex.chat.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ChatSpecialReceiverEnum { 

	/**
	 *  watcher：守望者
	 */
	WATCHER("watcher", "守望者");

	private String value;
	private String description;

	ChatSpecialReceiverEnum(String type, String remark) {
		this.value = type;
		this.description = remark;
	}

	public String value() {
		return value;
	}

	public String description() {
		return description;
	}

	private static final Map<String, String> valueMapping = new ConcurrentHashMap<>();
	private static final Map<String, ChatSpecialReceiverEnum> objectMapping = new HashMap<>();

	/* 静态块初始化map */
	static {
		for(ChatSpecialReceiverEnum item: values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}

	/**
	 * 校验改枚举值是否有效
	 */
	public static boolean isValid(String type) {
		// Matching is exact and case-sensitive, so "Watcher" is invalid. A null argument throws
		// NullPointerException because ConcurrentHashMap rejects null keys.
		return valueMapping.containsKey(type);
	}

	public static ChatSpecialReceiverEnum get(String key){
		// A null or unknown key returns null here, since HashMap allows null lookups.
		return objectMapping.get(key);
	}
}

/*
 * Codes four chat content kinds as 1 to 4 with Chinese labels, and resolves a stored integer back
 * to its constant through maps built in the static block.
 */
package com.cyvedex.chat.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ChatContentTypeEnum { 

	/**
	 *  1：文本
	 */
	TEXT(1, "文本"),

	/**
	 *  2：图片
	 */
	PICTURE(2, "图片"), /**
	 *  3：链接
	 */
	LINK(3, "链接"), /**
	 *  4：图文
	 */
	TUWEN(4, "图文");

	private int value;
	private String description;

	ChatContentTypeEnum(int type, String remark) {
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
	private static final Map<Integer, ChatContentTypeEnum> objectMapping = new HashMap<>();

	/* 静态块初始化map */
	static {
		// Runs once per class load, and both maps stay read-only afterwards.
		for(ChatContentTypeEnum item: values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}

	/**
	 * 校验改枚举值是否有效
	 */
	public static boolean isValid(int type) {
		// Only 1 to 4 pass, so a 0 or 5 from stored data is rejected.
		return valueMapping.containsKey(type);
	}

	public static ChatContentTypeEnum get(Integer key){
		// Returns null for unknown codes, so callers must check before using the result.
		return objectMapping.get(key);
	}
}

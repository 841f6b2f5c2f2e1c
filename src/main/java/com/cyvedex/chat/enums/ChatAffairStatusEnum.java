/*
 * Defines the three chat affair states, coded 1 to 3 with Chinese labels, and answers validity
 * checks and lookups by code from maps filled when the class loads.
 */
package com.cyvedex.chat.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ChatAffairStatusEnum { 

	/**
	 *  1：等待工作人员接入
	 */
	UNDER_JOINING_UP(1, "等待工作人员接入"),

	/**
	 *  2：进行中
	 */
	ONGOING(2, "进行中"), /**
	 *  3：已关闭
	 */
	CLOSED(3, "已关闭");

	private int value;
	private String description;

	ChatAffairStatusEnum(int type, String remark) {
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
	private static final Map<Integer, ChatAffairStatusEnum> objectMapping = new HashMap<>();

	/* 静态块初始化map */
	static {
		for(ChatAffairStatusEnum item: values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}

	/**
	 * 校验改枚举值是否有效
	 */
	public static boolean isValid(int type) {
		// Checks the code against the label map: for example, 2 is valid while 0 and 4 are not.
		return valueMapping.containsKey(type);
	}

	public static ChatAffairStatusEnum get(Integer key){
		// Returns null when no state has the given code.
		return objectMapping.get(key);
	}
}

/*
 * Codes the kinds of chat events and messages as 1 to 7, covering user and staff actions and
 * automatic replies, and maps each integer back to its constant or Chinese label through tables
 * filled at class load.
 */
package com.cyvedex.chat.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ChatMessageTypeEnum { 

	/**
	 *  1：用户打开
	 */
	USER_OPEN(1, "用户打开"),

	/**
	 *  2：工作人员接入
	 */
	STAFF_JOIN_UP(2, "工作人员接入"), /**
	 *  3：工作人员转接
	 */
	STAFF_TRANSFER(3, "工作人员转接"), /**
	 *  4：工作人员结束服务
	 */
	STAFF_CLOSE(4, "工作人员结束服务"), /**
	 *  5：用户咨询
	 */
	USER_CONSULT(5, "用户咨询"), /**
	 *  6：自动回复
	 */
	AUTO_REPLY(6, "自动回复"), /**
	 *  7：工作人员回复
	 */
	STAFF_REPLY(7, "工作人员回复");

	private int value;
	private String description;

	ChatMessageTypeEnum(int type, String remark) {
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
	private static final Map<Integer, ChatMessageTypeEnum> objectMapping = new HashMap<>();

	/* 静态块初始化map */
	static {
		// The code is the key, so each new constant needs an unused number, or lookups return the
		// newer one.
		for(ChatMessageTypeEnum item: values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}

	/**
	 * 校验改枚举值是否有效
	 */
	public static boolean isValid(int type) {
		// Accepts 1 to 7. For example, 6 is valid and 8 is not.
		return valueMapping.containsKey(type);
	}

	public static ChatMessageTypeEnum get(Integer key){
		// Returns null when nothing has the code.
		return objectMapping.get(key);
	}
}

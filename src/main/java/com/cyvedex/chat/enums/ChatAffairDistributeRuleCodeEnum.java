/*
 * Pairs the integer codes 1 and 2 with the two distribution rule constants and their lowercase
 * labels, and offers lookups by code from maps built once when the enum class loads.
 */
package com.cyvedex.chat.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ChatAffairDistributeRuleCodeEnum { 

	CUSTOMIZE(1, "customize"),
	AREA(2, "area"),
	;

	private int value;
	private String description;

	ChatAffairDistributeRuleCodeEnum(int type, String remark) {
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
	private static final Map<Integer, ChatAffairDistributeRuleCodeEnum> objectMapping = new HashMap<>();

	/* 静态块初始化map */
	static {
		// Fills both maps from values() at class load, so codes must stay distinct or a later
		// constant replaces an earlier one.
		for(ChatAffairDistributeRuleCodeEnum item: values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}

	/**
	 * 校验改枚举值是否有效
	 */
	public static boolean isValid(int type) {
		return valueMapping.containsKey(type);
	}

	public static ChatAffairDistributeRuleCodeEnum get(Integer key){
		// Returns null for a code with no constant, such as 3, or for a null key.
		return objectMapping.get(key);
	}
}

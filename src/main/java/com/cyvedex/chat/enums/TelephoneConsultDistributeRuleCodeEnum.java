/*
 * Pairs the codes 1 and 2 with two telephone consultation distribution rules and their lowercase
 * labels, resolved by code through maps built in the static block.
 */
package com.cyvedex.chat.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum TelephoneConsultDistributeRuleCodeEnum { 

	CUSTOMIZE(1, "customize"),
	AREA(2, "area"),
	;

	private int value;
	private String description;

	TelephoneConsultDistributeRuleCodeEnum(int type, String remark) {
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
	private static final Map<Integer, TelephoneConsultDistributeRuleCodeEnum> objectMapping = new HashMap<>();

	/* 静态块初始化map */
	static {
		// Fills both maps once from values(). Duplicate codes would leave only the last constant
		// reachable.
		for(TelephoneConsultDistributeRuleCodeEnum item: values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}

	/**
	 * 校验改枚举值是否有效
	 */
	public static boolean isValid(int type) {
		// True only for 1 or 2.
		return valueMapping.containsKey(type);
	}

	public static TelephoneConsultDistributeRuleCodeEnum get(Integer key){
		// Returns null when the code matches no rule, and also for a null key.
		return objectMapping.get(key);
	}
}

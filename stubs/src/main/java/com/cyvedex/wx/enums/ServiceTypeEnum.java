package com.cyvedex.wx.enums;

/**
 * Stand-in for the maker's WeChat service types, the service_type column of wx_app.
 */
public enum ServiceTypeEnum {
	PROGRAM(1);

	private final int id;

	ServiceTypeEnum(int id) {
		this.id = id;
	}

	public int id() {
		return id;
	}
}

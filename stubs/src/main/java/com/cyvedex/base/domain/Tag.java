package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

/**
 * Stand-in for the maker's tag entity; the maker's tag module owns the base_tag table.
 */
@Table(name = "base_tag")
public class Tag extends BaseDomain {
	private static final long serialVersionUID = -2930617744178826113L;

	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}

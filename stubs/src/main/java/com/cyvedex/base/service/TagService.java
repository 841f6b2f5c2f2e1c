package com.cyvedex.base.service;

import com.cyvedex.base.domain.Tag;
import com.cyvedex.base.persistence.TagMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's tag service.
 */
@Service
public class TagService extends BaseService<Tag> {
	@Autowired
	private TagMapper tagMapper;

	@Override
	public CrudMapper<Tag> getMapper() {
		return tagMapper;
	}
}

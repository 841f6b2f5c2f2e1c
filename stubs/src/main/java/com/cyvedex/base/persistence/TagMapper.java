package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.Tag;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

/**
 * Stand-in for the maker's tag mapper.
 */
@MyBatisJpaMapper
public interface TagMapper extends CrudMapper<Tag> {}

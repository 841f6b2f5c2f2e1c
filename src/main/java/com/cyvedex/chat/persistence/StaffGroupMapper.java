/*
 * Data access for StaffGroup rows, with only the generic operations of CrudMapper.
 */
package com.cyvedex.chat.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.chat.domain.StaffGroup;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface StaffGroupMapper extends CrudMapper<StaffGroup> {}

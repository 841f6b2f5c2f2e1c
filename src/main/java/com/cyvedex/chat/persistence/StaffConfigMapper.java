/*
 * Data access for StaffConfig rows, with only the generic operations of CrudMapper.
 */
package com.cyvedex.chat.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.chat.domain.StaffConfig;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface StaffConfigMapper extends CrudMapper<StaffConfig> {}

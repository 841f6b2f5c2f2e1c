/*
 * Data access for Staff rows, plus a lookup that lists staff by rule id.
 */
package com.cyvedex.chat.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.chat.domain.Staff;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

@MyBatisJpaMapper
public interface StaffMapper extends CrudMapper<Staff> {
    List<Staff> selectListByRuleId(String ruleId);
}

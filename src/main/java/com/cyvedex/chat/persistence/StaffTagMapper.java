/*
 * Data access for staff tag rows, with a paged tag query and a lookup of tags over several ids at
 * once.
 */
package com.cyvedex.chat.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Tag;
import com.cyvedex.chat.domain.StaffTag;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface StaffTagMapper extends CrudMapper<StaffTag> {
    List<Tag> selectStaffTagPage(Page page);
    /**
     * The id list is bound under the name list, and each result row comes back as a Bootmap.
     */
    List<Bootmap> selectStaffsTags(@Param("list") List<String> list);
}

/*
 * Creates, finds, lists, renames and deletes staff groups, each identified by a code within an
 * appId. Deleting a group also calls StaffService.cleanGroup in the same transaction.
 */
package com.cyvedex.chat.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.chat.domain.StaffGroup;
import com.cyvedex.chat.persistence.StaffGroupMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.StringUtil;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StaffGroupService extends BaseService<StaffGroup> {
    @Autowired
    private StaffGroupMapper staffGroupMapper;

    @Autowired
    private StaffService staffService;

    @Override
    public CrudMapper<StaffGroup> getMapper() {
        return staffGroupMapper;
    }

    public StaffGroup create(String name, String code, String appId) {
        StaffGroup staffGroup = new StaffGroup();
        BaseDomainUtil.initBaseDomain(staffGroup);
        staffGroup.setAppId(appId);
        staffGroup.setName(name);
        staffGroup.setCode(code);
        return staffGroup;
    }

    /**
     * A code lookup is scoped to one appId, so the same code may exist under different apps.
     */
    public StaffGroup selectByCode(String code, String appId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("code", code).eq("appId", appId);
        return staffGroupMapper.select(criteria);
    }

    /**
     * Code is an exact filter and name a like filter, each applied only when not blank. Both are
     * added onto the caller's page.
     */
    public List<StaffGroup> selectListByAdmin(String code, String name, Page page) {
        if (StringUtil.isNotBlank(code)) {
            page.eq("code", code);
        }

        if (StringUtil.isNotBlank(name)) {
            page.like("name", name);
        }

        return staffGroupMapper.selectPage(page);
    }

    @Transactional
    public void delete(String id) {
        staffGroupMapper.deleteById(id);
        staffService.cleanGroup(id);
    }

    /**
     * Sets updateTime explicitly alongside the new name, since only id, name and time are
     * populated.
     */
    public void update(String name, String id) {
        StaffGroup staffGroup = new StaffGroup();
        staffGroup.setId(id);
        staffGroup.setName(name);
        staffGroup.setUpdateTime(new Date());
        staffGroupMapper.updateSelective(staffGroup);

    }
}

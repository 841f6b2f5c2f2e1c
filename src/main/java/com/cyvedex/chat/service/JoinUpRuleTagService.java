/*
 * Creates, updates and looks up the tag entries of a join-up rule, each with a priority. create
 * returns an unsaved entity for the caller to insert.
 */
package com.cyvedex.chat.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.chat.domain.JoinUpRuleTag;
import com.cyvedex.chat.persistence.JoinUpRuleTagMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JoinUpRuleTagService extends BaseService<JoinUpRuleTag> {
    @Autowired
    private JoinUpRuleTagMapper joinUpRuleTagMapper;

    @Override
    public CrudMapper<JoinUpRuleTag> getMapper() {
        return joinUpRuleTagMapper;
    }

    public JoinUpRuleTag create(String ruleId, String tagId, int priority, String appId) {
        JoinUpRuleTag joinUpRuleTag = new JoinUpRuleTag();
        BaseDomainUtil.initBaseDomain(joinUpRuleTag);
        joinUpRuleTag.setAppId(appId);
        joinUpRuleTag.setRuleId(ruleId);
        joinUpRuleTag.setTagId(tagId);
        joinUpRuleTag.setPriority(priority);
        return joinUpRuleTag;
    }

    /**
     * Replaces the tagId and priority of the row with this id; the rule it belongs to is left as
     * it is.
     */
    public void update(String tagId, int priority, String id) {
        JoinUpRuleTag joinUpRuleTag = new JoinUpRuleTag();
        joinUpRuleTag.setTagId(tagId);
        joinUpRuleTag.setPriority(priority);
        joinUpRuleTag.setId(id);
        joinUpRuleTagMapper.updateSelective(joinUpRuleTag);
    }

    /**
     * Looks up a single row by the rule/tag pair, so it expects at most one entry per pair.
     */
    public JoinUpRuleTag selectByTagIdAndRuleId(String tagId, String ruleId) {
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("ruleId", ruleId)
                .eq("tagId", tagId);
        return joinUpRuleTagMapper.select(criteria);
    }

    public List<JoinUpRuleTag> selectListByRuleId(String ruleId) {
        // Delegates to a mapper-specific query instead of building criteria as the other lookups
        // do.
        return joinUpRuleTagMapper.selectListByRuleId(ruleId);
    }
}

/*
 * Creates, renames, lists and deletes join-up rules. A rule owns area rows and tag rows through
 * their ruleId column. create only builds an unsaved object.
 */
package com.cyvedex.chat.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.chat.domain.JoinUpRule;
import com.cyvedex.chat.persistence.JoinUpRuleAreaMapper;
import com.cyvedex.chat.persistence.JoinUpRuleMapper;
import com.cyvedex.chat.persistence.JoinUpRuleTagMapper;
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
public class JoinUpRuleService extends BaseService<JoinUpRule> {
    @Autowired
    private JoinUpRuleMapper joinUpRuleMapper;

    @Autowired
    private JoinUpRuleAreaMapper joinUpRuleAreaMapper;

    @Autowired
    private JoinUpRuleTagMapper joinUpRuleTagMapper;

    @Override
    public CrudMapper<JoinUpRule> getMapper() {
        return joinUpRuleMapper;
    }

    public JoinUpRule create(String name, int distributeWay, String appId) {
        JoinUpRule rule = new JoinUpRule();
        BaseDomainUtil.initBaseDomain(rule);
        rule.setAppId(appId);
        rule.setName(name);
        rule.setDistributeWay(distributeWay);
        return rule;
    }

    /**
     * Deletes the rule and every area and tag row with its ruleId in one transaction, so a failure
     * in any of the three statements undoes all of them.
     */
    @Transactional
    public void delete(String id) {
        joinUpRuleMapper.deleteById(id);
        joinUpRuleAreaMapper.delete(JpaCriteria.builder()
                .eq("ruleId", id));
        joinUpRuleTagMapper.delete(JpaCriteria.builder()
                .eq("ruleId", id));
    }

    /**
     * Sets updateTime explicitly because only the name, time and id are populated on the object
     * passed in.
     */
    public void update(String name, String id) {
        JoinUpRule rule = new JoinUpRule();
        rule.setName(name);
        rule.setUpdateTime(new Date());
        rule.setId(id);
        joinUpRuleMapper.updateSelective(rule);
    }

    /**
     * The name filter is a like match, applied only when name is not blank. It is added onto the
     * caller's page, and results come newest first.
     */
    public List<JoinUpRule> selectPageByAdmin(String name, Page page) {
        if (StringUtil.isNotBlank(name)) {
            page.like("name", name);
        }
        page.orderBy("createTime desc");
        return joinUpRuleMapper.selectPage(page);
    }
}

/*
 * Manages the province/city/area rows attached to a join-up rule. A blank city or area is stored
 * and queried as the sentinel "ALL", never as blank. create, update and both area lookups apply
 * the same substitution, so a row written with a blank city matches a later lookup with a blank
 * city. Province is always used exactly as given.
 */
package com.cyvedex.chat.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.chat.domain.JoinUpRuleArea;
import com.cyvedex.chat.persistence.JoinUpRuleAreaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JoinUpRuleAreaService extends BaseService<JoinUpRuleArea> {
    @Autowired
    private JoinUpRuleAreaMapper joinUpRuleAreaMapper;

    @Override
    public CrudMapper<JoinUpRuleArea> getMapper() {
        return joinUpRuleAreaMapper;
    }

    /**
     * Sentinel that stands for "whole region" in the city and area columns.
     */
    private String all = "ALL";

    /**
     * Returns an unsaved entity. For example, province "P", city "" and area null are stored as P
     * / ALL / ALL.
     */
    public JoinUpRuleArea create(String province, String city, String area, String ruleId, String appId) {
        JoinUpRuleArea joinUpRuleArea = new JoinUpRuleArea();
        BaseDomainUtil.initBaseDomain(joinUpRuleArea);
        joinUpRuleArea.setAppId(appId);
        joinUpRuleArea.setProvince(province);

        if (StringUtil.isBlank(city)) {
            city = all;
        }
        joinUpRuleArea.setCity(city);

        if (StringUtil.isBlank(area)) {
            area = all;
        }
        joinUpRuleArea.setArea(area);

        joinUpRuleArea.setRuleId(ruleId);

        return joinUpRuleArea;
    }

    /**
     * A blank city or area matches only rows stored with "ALL", not every city. A specific city
     * likewise does not match rows whose city is "ALL", because every condition is an exact
     * equality. Expects at most one row per rule and area.
     */
    public JoinUpRuleArea selectByAreaAndRuleId(String province, String city, String area, String ruleId) {
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("ruleId", ruleId);
        criteria.eq("province", province);
        if (StringUtil.isBlank(city)) {
            criteria.eq("city", all);
        } else {
            criteria.eq("city", city);
        }
        if (StringUtil.isBlank(area)) {
            criteria.eq("area", all);
        } else {
            criteria.eq("area", area);
        }

        return joinUpRuleAreaMapper.select(criteria);
    }

    /**
     * Same exact matching as above, but across all rules.
     */
    public List<JoinUpRuleArea> selectListByArea(String province, String city, String area) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("province", province);
        if (StringUtil.isBlank(city)) {
            criteria.eq("city", all);
        } else {
            criteria.eq("city", city);
        }
        if (StringUtil.isBlank(area)) {
            criteria.eq("area", all);
        } else {
            criteria.eq("area", area);
        }
        return joinUpRuleAreaMapper.selectList(criteria);
    }

    /**
     * Rewrites the location fields of one row by id, applying the same blank-to-"ALL" substitution
     * as create so that stored values stay consistent.
     */
    public void update(String province, String city, String area,String id){
        JoinUpRuleArea joinUpRuleArea = new JoinUpRuleArea();
        joinUpRuleArea.setProvince(province);
        if (StringUtil.isBlank(city)) {
            city = all;
        }
        joinUpRuleArea.setCity(city);
        if (StringUtil.isBlank(area)) {
            area = all;
        }
        joinUpRuleArea.setArea(area);
        joinUpRuleArea.setId(id);
        joinUpRuleAreaMapper.updateSelective(joinUpRuleArea);
    }

    public List<JoinUpRuleArea> selectListByRuleId(String ruleId) {
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("ruleId", ruleId);
        criteria.orderBy("province ASC, city ASC, area ASC");
        // The sort runs by province, then city, then area, so entries for the same province sit
        // together.
        return joinUpRuleAreaMapper.selectList(criteria);
    }
}

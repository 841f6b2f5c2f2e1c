/*
 * Admin endpoints that manage which tags belong to a join-up rule and with what priority. Insert
 * and update both require a tag and a positive priority. Insert also refuses a tag already linked
 * to the same rule and records the caller's app id on the new link. List returns the links of one
 * rule, and delete removes one link by its own id.
 */
package com.cyvedex.chat.controller;

import com.cyvedex.chat.domain.JoinUpRuleTag;
import com.cyvedex.chat.service.JoinUpRuleTagService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 顾客入装规则标签分配后台管理类
 */
@RestController
public class AdminJoinUpTagController extends SimpleController{

    @Autowired
    private JoinUpRuleTagService joinUpRuleTagService;
   
    @PostMapping(value = {
            "/api/admin/v1/cs/join_up_rule_tag/insert"
    })
    public RestResponse insert(
            String tagId,String ruleId,Integer priority
            ) {
        
        Checker.checkBlank(tagId, "标签");
        Checker.checkBlank(ruleId, "规则");
        // Priority must pass the positive-integer check, so 1 is accepted and 0 or a negative
        // value is not, before any lookup runs.
        Checker.checkPositiveInteger(priority, "优先级");
        
        String appId = getAppId();
        // A tag may appear once per rule.
        JoinUpRuleTag existJoinUpRuleTag = joinUpRuleTagService.selectByTagIdAndRuleId(tagId, ruleId);
        if(existJoinUpRuleTag != null) {
            return RestResponse.error("该规则已存在相同的标签，不可重复添加");
        }
        // Mind the argument order: create takes ruleId before tagId, the reverse of the
        // selectByTagIdAndRuleId call above.
        JoinUpRuleTag joinUpRuleTag = joinUpRuleTagService.create(ruleId, tagId, priority,appId);
        joinUpRuleTagService.insert(joinUpRuleTag);
        return RestResponse.success("添加成功");
    }
    
    @PostMapping(value = {
            "/api/admin/v1/cs/join_up_rule_tag/delete"
    })
    public RestResponse delete(String id) {
        Checker.checkBlank(id, "id");
        joinUpRuleTagService.deleteById(id);
        return RestResponse.success("删除成功");
    }
    
    @PostMapping(value = {
            "/api/admin/v1/cs/join_up_rule_tag/update" 
    })
    public RestResponse update(String tagId, Integer priority,String id) {
        Checker.checkBlank(id, "id");
        Checker.checkBlank(tagId, "标签");
        Checker.checkPositiveInteger(priority, "优先级");
        // Update changes the tag and priority of the link with this id. Which rule the link
        // belongs to is not changed here.
        joinUpRuleTagService.update(tagId, priority,id);
        return RestResponse.success("修改成功");
    }
    
    @GetMapping(value = {
            "/api/admin/v1/cs/join_up_rule_tag/list" 
    })
    public RestResponse list( String ruleId) {
        Checker.checkBlank(ruleId, "规则");
        List<JoinUpRuleTag> list = joinUpRuleTagService.selectListByRuleId(ruleId);
        return RestResponse.success(list);
    }
    
}

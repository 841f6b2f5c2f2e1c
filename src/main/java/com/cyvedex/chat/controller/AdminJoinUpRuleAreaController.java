/*
 * Admin endpoints to add, remove, edit and list the regions attached to a join-up rule, each
 * region given as a province with an optional city and area. Adding a region first looks for the
 * same province, city, area and rule id and refuses an exact match. A new record is stamped with
 * the caller's app id from SimpleController. Delete, update and list work only by record id or
 * rule id.
 */
package com.cyvedex.chat.controller;

import com.cyvedex.chat.domain.JoinUpRuleArea;
import com.cyvedex.chat.service.JoinUpRuleAreaService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminJoinUpRuleAreaController extends SimpleController{

    @Autowired
    private JoinUpRuleAreaService joinUpRuleAreaService;
   
    @PostMapping(value = {
            "/api/admin/v1/cs/join_up_rule_area/insert"
    })
    public RestResponse insert(
            String province,
            String city, 
            String area, 
            String ruleId
            ) {
        
        // Only province and rule are required. City and area may be blank and are passed on as
        // given.
        Checker.checkBlank(province, "省");
        Checker.checkBlank(ruleId, "规则");
        
        // A match on all four values stops the insert with an error response, so the same region
        // is stored once per rule.
        JoinUpRuleArea existJoinUpRuleArea = joinUpRuleAreaService.selectByAreaAndRuleId(province, city, area, ruleId);
        if(existJoinUpRuleArea != null) {
            return RestResponse.error("该地区配置已存在，无法重复添加");
        }
        
        String appId = getAppId();
        JoinUpRuleArea joinUpRuleArea = joinUpRuleAreaService.create(province, city, area, ruleId,appId);
        joinUpRuleAreaService.insert(joinUpRuleArea);
        return RestResponse.success("添加成功");
    }
    
    @PostMapping(value = {
            "/api/admin/v1/cs/join_up_rule_area/delete"
    })
    public RestResponse delete(String id) {
        Checker.checkBlank(id, "id");
        joinUpRuleAreaService.deleteById(id);
        return RestResponse.success("删除成功");
    }
    
    @PostMapping(value = {
            "/api/admin/v1/cs/join_up_rule_area/update" 
    })
    public RestResponse update(String province, String city, String area, String id) {
        Checker.checkBlank(id, "id");
        Checker.checkBlank(province, "省");
        // Update changes only the region fields for this id. The rule the record belongs to stays
        // as it was.
        joinUpRuleAreaService.update(province, city, area, id);
        return RestResponse.success("修改成功");
    }
    
    @GetMapping(value = {
            "/api/admin/v1/cs/join_up_rule_area/list" 
    })
    public RestResponse list(String ruleId) {
        Checker.checkBlank(ruleId, "规则id");
        List<JoinUpRuleArea> list = joinUpRuleAreaService.selectListByRuleId(ruleId);
        return RestResponse.success(list);
    }
    
}

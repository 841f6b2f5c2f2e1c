/*
 * Admin CRUD endpoints for join-up rules, each created from a name and a distribution way and tied
 * to the caller's app id. Insert and get check their inputs, and get returns an error response
 * when no rule has the id. Update and delete pass the id straight to JoinUpRuleService. Paging
 * builds a Page from the request, hands it to the service with the name filter, then puts the
 * returned rows into that Page.
 */
package com.cyvedex.chat.controller;

import com.simple.mybatis.Page;
import com.cyvedex.chat.domain.JoinUpRule;
import com.cyvedex.chat.service.JoinUpRuleService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 自动入装规则后台管理类
 */
@RestController
public class AdminJoinUpRuleController extends SimpleController{

    @Autowired
    private JoinUpRuleService joinUpRuleService;
   
    @PostMapping(value = {
            "/api/admin/v1/cs/join_up_rule/insert"
    })
    public RestResponse insert(
            String name,
            Integer distributeWay
            ) {
        
        Checker.checkBlank(name, "名称");
        // distributeWay is checked only for presence; this class makes no range check on its
        // value.
        Checker.checkNull(distributeWay, "分配方式");
        
        String appId = getAppId();
        JoinUpRule joinUpRule = joinUpRuleService.create(name, distributeWay,appId);
        joinUpRuleService.insert(joinUpRule);
        return RestResponse.success("添加成功");
    }
    
    @PostMapping(value = {
            "/api/admin/v1/cs/join_up_rule/delete"
    })
    public RestResponse delete(String id) {
        Checker.checkBlank(id, "id");
        joinUpRuleService.delete(id);
        return RestResponse.success("删除成功");
    }
    
    @PostMapping(value = {
            "/api/admin/v1/cs/join_up_rule/update" 
    })
    public RestResponse update(String name, String id) {
        Checker.checkBlank(id, "id");
        // Only the name can be changed, and it is passed on without a blank check.
        joinUpRuleService.update(name, id);
        return RestResponse.success("修改成功");
    }
    
    @GetMapping(value = {
            "/api/admin/v1/cs/join_up_rule/page" 
    })
    public RestResponse page(String name, HttpServletRequest request) {
        Page page = this.buildPage(request);
        // The Page goes into the service with the name, then also carries the returned rows in the
        // response.
        List<JoinUpRule> list = joinUpRuleService.selectPageByAdmin(name, page);
        page.setList(list);
        return RestResponse.success(page);
    }
    
    @GetMapping(value = {
            "/api/admin/v1/cs/join_up_rule/get" 
    })
    public RestResponse get(String id) {
        Checker.checkBlank(id, "id");
        JoinUpRule rule = joinUpRuleService.selectById(id);
        // An unknown id yields an error response, not a success with a null payload.
        if(rule == null) {
            return RestResponse.error("该规则不存在");
        }
        return RestResponse.success(rule);
    }
}

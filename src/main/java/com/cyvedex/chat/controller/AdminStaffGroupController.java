/*
 * Admin CRUD endpoints for staff groups, each with a name and a code. Insert requires both,
 * refuses a code already used within the caller's app, and stamps the new group with that app id.
 * Update can change only the name, so a group's code stays as it was created. Paging fills a Page
 * built from the request with the service's rows, and get returns an error response for an unknown
 * id.
 */
package com.cyvedex.chat.controller;

import com.simple.mybatis.Page;
import com.cyvedex.chat.domain.StaffGroup;
import com.cyvedex.chat.service.StaffGroupService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminStaffGroupController extends SimpleController{

    @Autowired
    private StaffGroupService staffGroupService;
    
    @PostMapping(value = {
            "/api/admin/v1/cs/staff_group/insert"
    })
    public RestResponse insert(String name,String code) {
        Checker.checkBlank(code, "编码");
        Checker.checkBlank(name, "分组名称");
        String appId = getAppId();
        // Codes must be unique within one app only; the same code may exist under another app id.
        StaffGroup existStaffGroup = staffGroupService.selectByCode(code, appId);
        if(existStaffGroup != null) {
            return RestResponse.error("该编码已存在，请重新输入");
        }
        StaffGroup staffGroup = staffGroupService.create(name, code, appId);
        staffGroupService.insert(staffGroup );
        return RestResponse.success("保存成功");
    }
    
    @PostMapping(value = {
            "/api/admin/v1/cs/staff_group/delete"
    })
    public RestResponse delete(String id) {
        Checker.checkBlank(id, "id");
        staffGroupService.delete(id);
        return RestResponse.success("删除成功");
    }
    
    @PostMapping(value = {
            "/api/admin/v1/cs/staff_group/update" 
    })
    public RestResponse update(String name,String id) {
        Checker.checkBlank(id, "id");
        Checker.checkBlank(name, "分组名称");
        // Update requires the name and changes nothing else, so the code set at insert stays
        // fixed.
        staffGroupService.update(name,id);
        return RestResponse.success("修改成功");
    }
    
    @GetMapping(value = {
            "/api/admin/v1/cs/staff_group/page" 
    })
    public RestResponse page(String name, String code,HttpServletRequest request) {
        Page page = this.buildPage(request);
        // The service takes code before name, the reverse of this method's parameter order.
        List<StaffGroup> list = staffGroupService.selectListByAdmin(code, name, page);
        page.setList(list);
        return RestResponse.success(page);
    }
    
    @GetMapping(value = {
            "/api/admin/v1/cs/staff_group/get" 
    })
    public RestResponse get(String id) {
        Checker.checkBlank(id, "id");
        StaffGroup staffGroup = staffGroupService.selectById(id);
        if(staffGroup == null) {
            return RestResponse.error("该分组不存在");
        }
        return RestResponse.success(staffGroup);
    }
    
}

/*
 * Admin endpoints to create, delete, edit, look up and page staff members. Creation checks that
 * the mobile and staff number are unused within the caller's app and that any given group exists.
 * It then builds the staff record and a matching config keyed by the new staff id and inserts both
 * in one service call. Paging runs the filtered query, puts the rows into the Page, then adds tags
 * to the same Staff objects and clears some of their fields. Those changes still reach the
 * response because the Page holds the same objects.
 */
package com.cyvedex.chat.controller;

import com.simple.mybatis.Page;
import com.cyvedex.chat.domain.Staff;
import com.cyvedex.chat.domain.StaffConfig;
import com.cyvedex.chat.domain.StaffGroup;
import com.cyvedex.chat.service.StaffConfigService;
import com.cyvedex.chat.service.StaffGroupService;
import com.cyvedex.chat.service.StaffService;
import com.cyvedex.chat.service.StaffTagService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminStaffController extends SimpleController{

    @Autowired
    private StaffService staffService;
    
    @Autowired
    private StaffTagService staffTagService;
    
    @Autowired
    private StaffConfigService staffConfigService;
    
    @Autowired
    private StaffGroupService staffGroupService;
    
    @PostMapping(value = {
            "/api/admin/v1/cs/staff/insert"
    })
    public RestResponse insert(
            String mobile,
            String name,
            String number,
            String headImage,
            String groupId) {
        // Mobile, name, staff number and head image are all required; groupId is optional.
        Checker.checkMobilePhoneNumber(mobile);
        Checker.checkBlank(name, "名称");
        Checker.checkBlank(number, "工号");
        Checker.checkBlank(headImage,"头像");
        
        String appId = getAppId();
        // Uniqueness is checked within the caller's app id, so the same mobile or number may exist
        // under another app. The mobile is checked before the number, so a request that clashes on
        // both reports the mobile.
        Staff existStaff = staffService.selectByMobile(mobile, appId);
        if(existStaff != null) {
            return RestResponse.error("该手机号码已被使用，请重新输入");
        }
        existStaff = staffService.selectByNumber(number, appId);
        if(existStaff != null) {
            return RestResponse.error("该工号已被使用，请重新输入");
        }
        // A group is looked up only when an id is given. A blank groupId skips the check and is
        // passed to create as it is.
        if(StringUtil.isNotBlank(groupId)) {
            StaffGroup staffGroup = staffGroupService.selectById(groupId);
            if(staffGroup == null) {
                return RestResponse.error("该分组不存在");
            }
        }
        Staff staff = staffService.create(name, mobile, number, groupId, headImage, appId);
        // The config is keyed by the new staff's id, so the staff must be created first. Both are
        // then handed to insert together.
        StaffConfig staffConfig = staffConfigService.create(staff.getId(), appId);
        staffService.insert(staff,staffConfig);
        return RestResponse.success("保存成功");
    }
    
    @PostMapping(value = {
            "/api/admin/v1/cs/staff/delete"
    })
    public RestResponse delete(String id,String transferStaffId) {
        Checker.checkBlank(id, "id");
        // 员工手上的客户不做转移，transferStaffId 不再使用
        staffService.updateDelete(id);
        return RestResponse.success("删除成功");
    }
    
    @PostMapping(value = {
            "/api/admin/v1/cs/staff/update" 
    })
    public RestResponse update(String name, String groupId,String headImage, String id) {
        Checker.checkBlank(id, "id");
        Checker.checkBlank(name, "姓名");
        if(StringUtil.isNotBlank(groupId)) {
            StaffGroup staffGroup = staffGroupService.selectById(groupId);
            if(staffGroup == null) {
                return RestResponse.error("该分组不存在");
            }
        }
        // Unlike insert, update does not require headImage; it is passed on as given.
        staffService.update(name, groupId, headImage, id);
        return RestResponse.success("修改成功");
    }
    
    @GetMapping(value = {
            "/api/admin/v1/cs/staff/page" 
    })
    public RestResponse page(String name,String mobile,String number,HttpServletRequest request) {
        Page page = this.buildPage(request);
        List<Staff> list = staffService.selectListByAdmin(name, mobile, number, page);
        page.setList(list);
        // Runs after setList, yet its changes still show in the response, because the Page holds
        // the same Staff objects as list.
        assemblyStaffWithTagsAndRemoveUnnessaryProperties(list);
        return RestResponse.success(page);
    }
    
    @GetMapping(value = {
            "/api/admin/v1/cs/staff/get" 
    })
    public RestResponse get(String id) {
        Checker.checkBlank(id, "id");
        Staff staff = staffService.selectById(id);
        if(staff == null) {
            return RestResponse.error("该人员不存在");
        }
        return RestResponse.success(staff);
    }
    
    /**
     * Fetches tags for all listed staff in one call, using their ids. Then, for each staff, it
     * sets the tags string and sets appId, isDeleted and groupId to null. It returns early for a
     * null or empty list, and also when the tag map is null, in which case no staff is changed.
     */
    private void assemblyStaffWithTagsAndRemoveUnnessaryProperties(List<Staff> list) {
        if(list == null || list.size() == 0) {
            return;
        }
        List<String> staffIdList = new ArrayList<>(list.size());
        for(Staff staff : list) {
            staffIdList.add(staff.getId());
        }
        Map<String,String> staffTags = staffTagService.selectStaffsTags(staffIdList);
        if(staffTags == null) {
            return;
        }
        for(Staff staff : list) {
            // A staff member with no entry in the map gets null tags. For example, with ids [a, b]
            // and the map {a: "x,y"}, a gets "x,y" and b gets null.
            String tags = staffTags.get(staff.getId());
            staff.setTags(tags);
            staff.setAppId(null);
            staff.setIsDeleted(null);
            staff.setGroupId(null);
        }
    }
}

/*
 * Admin endpoints to assign tags to a staff member and to page through that staff member's tags.
 * Insert takes one of three paths chosen by the tagId value. A blank value clears all tags of the
 * staff, a value containing a comma is inserted as a batch, and a single id is checked against
 * TagService and StaffService before one link is created. Each new link carries the caller's app
 * id.
 */
package com.cyvedex.chat.controller;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Tag;
import com.cyvedex.base.service.TagService;
import com.cyvedex.chat.domain.Staff;
import com.cyvedex.chat.domain.StaffTag;
import com.cyvedex.chat.service.StaffService;
import com.cyvedex.chat.service.StaffTagService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminStaffTagController extends SimpleController{
    @Autowired
    private TagService tagService;
    
    @Autowired
    private StaffService staffService;
    
    @Autowired
    private StaffTagService staffTagService;
    
    /**
     * Used both to detect a multi-tag value and to split it into ids.
     */
    private String tagIdSeperator = ",";
    
    @PostMapping(value = {
            "/api/admin/v1/cs/staff_tag/insert"
    })
    public RestResponse insert(String tagId,String staffId) {
        Checker.checkBlank(staffId, "员工");
        // A blank tagId means remove every tag of this staff and report success, so sending tagId
        // "" empties the staff's tag set.
        if(StringUtil.isBlank(tagId)) {
            staffTagService.deleteByStaffId(staffId);
            return RestResponse.success("设置成功");
        }
        String appId = getAppId();
        // Any comma makes this a batch: "t1,t2" splits into ["t1","t2"]. String.split drops
        // trailing empty strings, so "t1," gives ["t1"], while ",t1" gives ["", "t1"].
        if(StringUtil.contains(tagId, tagIdSeperator)) {
            staffTagService.insertBatch(staffId,tagId.split(tagIdSeperator),appId);
            return RestResponse.success("添加标签成功");
        }  
        // On the single-tag path, both the tag and the staff must exist before the link is
        // created. The tag is checked first, so an unknown tag is reported even if the staff is
        // also unknown.
        Tag tag = tagService.selectById(tagId);
        if(tag == null) {
            return RestResponse.error("该标签不存在");
        }
        Staff staff = staffService.selectById(staffId);
        if(staff == null) {
            return RestResponse.error("该员工不存在");
        }
        StaffTag staffTag = staffTagService.create(tagId, staffId,appId);
        staffTagService.insert(staffTag);
        return RestResponse.success("添加标签成功");
    }
    
    @GetMapping(value = {
            "/api/admin/v1/cs/staff_tag/page"
    })
    public RestResponse selectPage(String staffId,HttpServletRequest request) {
        Checker.checkBlank(staffId, "员工");
        Page page = this.buildPage(request);
        // The Page goes into the service with the staff id, then also carries the returned tags in
        // the response.
        List<Tag> list = staffTagService.selectStaffTagPage(staffId, page);
        page.setList(list);
        return RestResponse.success(page);
    }
    
}

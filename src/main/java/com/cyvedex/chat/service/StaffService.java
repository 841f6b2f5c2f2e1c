/*
 * Creates, updates and queries staff records through StaffMapper, and stores a new staff record
 * together with its StaffConfig row. Staff without a group carry defaultGroupId: create assigns it
 * when no group is given, and cleanGroup moves every member of a group onto it. Lookups by mobile
 * or number are scoped to one appId and skip rows flagged deleted. selectMapByIdList turns a set
 * of ids into an id-keyed map with a single query.
 */
package com.cyvedex.chat.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.chat.domain.Staff;
import com.cyvedex.chat.domain.StaffConfig;
import com.cyvedex.chat.persistence.StaffConfigMapper;
import com.cyvedex.chat.persistence.StaffMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StaffService extends BaseService<Staff>{
	@Autowired
	private StaffMapper staffMapper;
	@Autowired
	private StaffConfigMapper staffConfigMapper;
	
	/**
	 * Group id for staff not in any group; create and cleanGroup both write it, so selecting by
	 * this id lists ungrouped staff.
	 */
	private String defaultGroupId = "00000000000000000000000000000000";
	
	@Override
	public CrudMapper<Staff> getMapper() {
		return staffMapper;
	}
	
	/**
	 * 创建数据模型
	 * 
	 * @param name
	 * @param mobile
	 * @param number
	 * @param groupId
	 * @param headImage
	 * @param appId
	 * @return
	 */
	public Staff create(String name, String mobile, String number, String groupId, String headImage, String appId) {
		// A blank groupId falls back to defaultGroupId, so every created staff record has a group
		// id.
		if(StringUtil.isBlank(groupId)) {
			groupId = defaultGroupId;
		}
		Staff staff = new Staff();
		BaseDomainUtil.initBaseDomain(staff);
		staff.setAppId(appId);
		staff.setGroupId(groupId);
		staff.setMobile(mobile);
		staff.setName(name);
		staff.setNumber(number);
		staff.setHeadImage(headImage);
		return staff;
	}
	
	/**
	 * 插入客服和分配客服的规则
	 * 
	 * @param staff
	 * @param staffConfig
	 */
	@Transactional
	public void insert(Staff staff, StaffConfig staffConfig) {
		// Both rows are written in one transaction, so a runtime failure in the config insert also
		// undoes the staff insert.
		staffMapper.insert(staff);
		staffConfigMapper.insert(staffConfig);
	}
	
	/**
	 * 更新客服信息
	 * 
	 * @param name
	 * @param groupId
	 * @param headImage
	 */
	public void update(String name, String groupId, String headImage, String id) {
		// The object is built fresh rather than loaded, so only the fields set below are filled
		// in. A blank headImage or groupId stays null on the object passed to updateSelective.
		Staff staff = new Staff();
		staff.setName(name);
		staff.setId(id);
		if(StringUtil.isNotBlank(headImage)) {
			staff.setHeadImage(headImage);
		}
		if(StringUtil.isNotBlank(groupId)) {
			staff.setGroupId(groupId);
		}
		staff.setUpdateTime(new Date());
		staffMapper.updateSelective(staff);
	}
	
	/**
	 * 删除客服
	 * 
	 * @param id
	 * @param transferStaffId
	 */
	@Transactional
	public void delete(String id, String transferStaffId) {
		staffMapper.deleteById(id);
	}
	
	/**
	 * 读取客服
	 * 
	 * @param mobile
	 * @param appId
	 * @return
	 */
	public Staff selectByMobile(String mobile, String appId) {
		// Only a non-deleted row for the given app matches, and select returns a single Staff.
		JpaCriteria criteria = JpaCriteria.builder()
				.eq("mobile", mobile)
				.eq("appId", appId)
				.eq("isDeleted", false);
		return staffMapper.select(criteria);
	}
	
	/**
	 * 读取客服
	 * 
	 * @param number
	 * @param appId
	 * @return
	 */
	public Staff selectByNumber(String number, String appId) {
		JpaCriteria criteria = JpaCriteria.builder()
				.eq("number", number)
				.eq("appId", appId)
				.eq("isDeleted", false);
		return staffMapper.select(criteria);
	}

	/**
	 * 根据groupId查询客服列表
	 * 
	 * @param groupId
	 * @return
	 */
	public List<Staff> selectListByGroupId(String groupId) {
		JpaCriteria criteria = JpaCriteria.builder()
				.eq("groupId", groupId);
		return staffMapper.selectList(criteria);
	}
	
	/**
	 * 根据规则id查询客服列表
	 * 
	 * @param ruleId
	 * @return
	 */
	public List<Staff> selectListByRuleId(String ruleId){
		return staffMapper.selectListByRuleId(ruleId);
	}
	
	/**
	 * 清理group
	 * @param groupId
	 */
	public void cleanGroup(String groupId) {
		Staff staff = new Staff();
		staff.setGroupId(defaultGroupId);
		staff.setUpdateTime(new Date());
		// builder(staff) carries the values to write and eq chooses the rows: every staff member
		// in groupId gets defaultGroupId and a fresh updateTime.
		JpaCriteria criteria = JpaCriteria.builder(staff)
				.eq("groupId", groupId);
		staffMapper.update(criteria);
	}
	
	/**
	 * 根据页码查询客服列表
	 * @param name
	 * @param mobile
	 * @param number
	 * @param page
	 * @return
	 */
	public List<Staff> selectListByAdmin(String name, String mobile, String number, Page page) {
		// Conditions are added to the caller's Page itself, so the Page still carries them after
		// the call. Mobile and number must match exactly, while name goes through like.
		if (StringUtil.isNotBlank(mobile)) {
			page.eq("mobile", mobile);
		}
		if (StringUtil.isNotBlank(number)) {
			page.eq("number", number);
		}
		if (StringUtil.isNotBlank(name)) {
			page.like("name", name);
		}
		page.eq("isDeleted", false);
		return staffMapper.selectPage(page);
	}
	
	/**
	 * 根据id列表读取客服map
	 * @param idList 客服id列表
	 * @return
	 */
	public Map<String, Staff> selectMapByIdList(Set<String> idList){
		Map<String, Staff> map = new HashMap<>();
		// Null or empty input returns an empty map without querying.
		if (idList == null || idList.size() <= 0) return map;
		// The ids are handed to in() as an Object array, one slot per set element.
		Object[] param = new Object[idList.size()];
	    int i = 0;
	    for (String staffId : idList) {
	    	param[i++] = staffId;
	    }

		JpaCriteria criteria = JpaCriteria.builder()
				.in("id", param);
		List<Staff> staffList = staffMapper.selectList(criteria);
		// Ids with no matching row are simply absent from the map; for example, {a, b} where only
		// a exists gives a map of size 1.
		for (Staff staff : staffList) {
			map.put(staff.getId(), staff);
		}
		return map;
	}
}

/*
 * Manages staff-to-tag links through StaffTagMapper. Both write paths first delete every existing
 * link of the staff member, so each call replaces that member's tags rather than adding to them.
 * selectStaffsTags folds the returned rows into one comma-joined string of tag names per staff id.
 */
package com.cyvedex.chat.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Tag;
import com.cyvedex.chat.domain.StaffTag;
import com.cyvedex.chat.persistence.StaffTagMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StaffTagService extends BaseService<StaffTag> {
	@Autowired
	private StaffTagMapper staffTagMapper;
	
	@Override
	public CrudMapper<StaffTag> getMapper() {
		return staffTagMapper;
	}
	
	/**
	 * 创建数据模型
	 * 
	 * @param tagId
	 * @param staffId
	 * @param appId
	 * @return
	 */
	public StaffTag create(String tagId, String staffId, String appId) {
		StaffTag staffTag = new StaffTag();
		BaseDomainUtil.initBaseDomain(staffTag);
		staffTag.setAppId(appId);
		staffTag.setStaffId(staffId);
		staffTag.setTagId(tagId);
		return staffTag;
	}
	
	/**
	 * 读取客服标签
	 * 
	 * @param tagId
	 * @param staffId
	 * @return
	 */
	public StaffTag select(String tagId, String staffId) {
		return staffTagMapper.select(JpaCriteria.builder()
				.eq("tagId", tagId)
				.eq("staffId", staffId));
	}
	
	/**
	 * 批量添加客服标签
	 * 
	 * @param staffId
	 * @param tagIdArray
	 * @param appId
	 */
	@Transactional
	public void insertBatch(String staffId, String[] tagIdArray, String appId) {
		// Old links are deleted and the new ones inserted in one transaction, so a runtime failure
		// while inserting also undoes the delete.
		deleteByStaffId(staffId);
		List<StaffTag> list = new ArrayList<>();
		for (String tagId : tagIdArray) {
			list.add(create(tagId, staffId, appId));
		}
		insertBatch(list);
	}
	
	/**
	 * 插入客服标签
	 * 
	 * @param staffTag
	 */
	@Transactional
	public int insert(StaffTag staffTag) {
		// Because every existing link is deleted first, the staff member has only this one tag
		// after the call.
		deleteByStaffId(staffTag.getStaffId());
		return super.insert(staffTag);
	}

	/**
	 * 根据客服id获取标签列表
	 * 
	 * @param staffId
	 * @param page
	 * @return
	 */
	public List<Tag> selectStaffTagPage(String staffId, Page page) {
		// staffId is put into the page as a parameter that selectStaffTagPage reads.
		page.put("staffId", staffId);
		return staffTagMapper.selectStaffTagPage(page);
	}
	
	/**
	 * 获取所有客服的标签的名字
	 * 
	 * @param staffIdList
	 * @return
	 */
	public Map<String, String> selectStaffsTags(List<String> staffIdList){
		List<Bootmap> list = staffTagMapper.selectStaffsTags(staffIdList);
		// With no rows the method returns null, not an empty map, so callers must check for null.
		if (list == null || list.size() == 0) return null;
		Map<String, String> result = new HashMap<>();
		for (Bootmap bootmap : list) {
			String staffId = bootmap.getString("staffId");
			String tagName = bootmap.getString("name");
			// Rows for the same staff are joined in row order with a full-width comma: rows
			// (s1,A), (s1,B), (s2,C) give s1 → "A，B" and s2 → "C".
			String tags = result.get(staffId);
			if(tags == null) {
				result.put(staffId, tagName);
				continue;
			}
			StringBuffer buffer = new StringBuffer(tags);
			result.put(staffId, buffer.append("，").append(tagName).toString());
		}
		return result;
	}
	
	/**
	 * 根据客服id删除对应的标签信息
	 * 
	 * @param staffId
	 */
	public void deleteByStaffId(String staffId) {
		staffTagMapper.delete(JpaCriteria.builder()
				.eq("staffId", staffId));
	}
}

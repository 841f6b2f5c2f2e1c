package com.cyvedex.service;

import com.cyvedex.domain.BaseDomain;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.Page;

import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.core.GenericTypeResolver;

/**
 * Stand-in for the maker's base service: the common operations over the service's mapper.
 */
public abstract class BaseService<T extends BaseDomain> {

	public abstract CrudMapper<T> getMapper();

	public T selectById(String id) {
		return getMapper().selectById(id);
	}

	public int insert(T entity) {
		return getMapper().insert(entity);
	}

	public int insertBatch(List<T> list) {
		return list.isEmpty() ? 0 : getMapper().insertBatch(list);
	}

	public int deleteById(String id) {
		return getMapper().deleteById(id);
	}

	public int updateSelective(T entity) {
		return getMapper().updateSelective(entity);
	}

	/**
	 * Soft delete: the row stays, marked deleted.
	 */
	@SuppressWarnings("unchecked")
	public int updateDelete(String id) {
		Class<T> type = (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), BaseService.class);
		T entity = BeanUtils.instantiateClass(type);
		entity.setId(id);
		entity.setIsDeleted(true);
		entity.setUpdateTime(new Date());
		return getMapper().updateSelective(entity);
	}

	public List<T> selectPage(Page page) {
		return getMapper().selectPage(page);
	}
}

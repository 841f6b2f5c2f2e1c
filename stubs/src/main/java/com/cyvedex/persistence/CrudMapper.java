package com.cyvedex.persistence;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * Stand-in for the maker's generic mapper: the SQL of each method is built by CrudSqlProvider from
 * the entity's @Table and fields. Both forms of updateSelective share one statement.
 */
public interface CrudMapper<T> {
    @SelectProvider(type = CrudSqlProvider.class, method = "selectById")
    T selectById(Object id);

    @SelectProvider(type = CrudSqlProvider.class, method = "select")
    T select(JpaCriteria criteria);

    @SelectProvider(type = CrudSqlProvider.class, method = "selectList")
    List<T> selectList(JpaCriteria criteria);

    @SelectProvider(type = CrudSqlProvider.class, method = "selectCount")
    int selectCount(JpaCriteria criteria);

    @SelectProvider(type = CrudSqlProvider.class, method = "selectList")
    List<T> selectPage(Page page);

    @InsertProvider(type = CrudSqlProvider.class, method = "insert")
    int insert(T entity);

    @InsertProvider(type = CrudSqlProvider.class, method = "insertBatch")
    int insertBatch(List<T> list);

    @UpdateProvider(type = CrudSqlProvider.class, method = "updateSelective")
    int updateSelective(T entity);

    int updateSelective(JpaCriteria criteria);

    @UpdateProvider(type = CrudSqlProvider.class, method = "updateSelective")
    int update(JpaCriteria criteria);

    @UpdateProvider(type = CrudSqlProvider.class, method = "updateSelectiveByLockVersion")
    int updateSelectiveByLockVersion(T entity);

    @DeleteProvider(type = CrudSqlProvider.class, method = "delete")
    int delete(JpaCriteria criteria);

    @DeleteProvider(type = CrudSqlProvider.class, method = "deleteById")
    int deleteById(Object id);
}

package com.simple.mybatis;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.property.PropertyTokenizer;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's MyBatis JPA-style library: any query whose parameter is a Page is
 * limited to that page, and its total is counted first when the page's count flag is on.
 */
@Component
@Intercepts(@Signature(type = Executor.class, method = "query",
        args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}))
public class PageInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        if (!(args[1] instanceof Page)) {
            return invocation.proceed();
        }
        MappedStatement statement = (MappedStatement) args[0];
        Page page = (Page) args[1];
        Executor executor = (Executor) invocation.getTarget();
        BoundSql boundSql = statement.getBoundSql(page);
        if (page.isCount()) {
            Connection connection = executor.getTransaction().getConnection();
            String countSql = "SELECT COUNT(*) FROM (" + boundSql.getSql() + ") page_total";
            try (PreparedStatement ps = connection.prepareStatement(countSql)) {
                new DefaultParameterHandler(statement, page, boundSql).setParameters(ps);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    page.setTotal(rs.getLong(1));
                }
            }
        }
        long offset = (long) Math.max(page.getPageNum() - 1, 0) * page.getPageSize();
        String pageSql = boundSql.getSql() + " LIMIT " + offset + ", " + page.getPageSize();
        BoundSql pageBoundSql = new BoundSql(statement.getConfiguration(), pageSql, boundSql.getParameterMappings(), page);
        for (ParameterMapping mapping : boundSql.getParameterMappings()) {
            String name = new PropertyTokenizer(mapping.getProperty()).getName();
            if (boundSql.hasAdditionalParameter(name)) {
                pageBoundSql.setAdditionalParameter(name, boundSql.getAdditionalParameter(name));
            }
        }
        CacheKey key = executor.createCacheKey(statement, page, RowBounds.DEFAULT, pageBoundSql);
        return executor.query(statement, page, RowBounds.DEFAULT, (ResultHandler<?>) args[3], key, pageBoundSql);
    }
}

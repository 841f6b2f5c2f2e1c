package com.simple.mybatis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's MyBatis JPA-style library: the conditions, order and update template of
 * a generic query. Properties are the entities' camelCase fields and become snake_case columns;
 * every value is bound as a parameter under "params".
 */
public class JpaCriteria {
    private final Map<String, Object> params = new HashMap<>();
    private final List<String> conditions = new ArrayList<>();
    private Object template;
    private String orderBy;

    public static JpaCriteria builder() {
        return new JpaCriteria();
    }

    /**
     * The entity's non-null fields are what an update by this criteria writes.
     */
    public static JpaCriteria builder(Object template) {
        JpaCriteria criteria = new JpaCriteria();
        criteria.template = template;
        return criteria;
    }

    public JpaCriteria eq(String property, Object value) {
        if (value == null) {
            conditions.add(column(property) + " IS NULL");
            return this;
        }
        return add(property, "=", value);
    }

    public JpaCriteria like(String property, Object value) {
        return add(property, "LIKE", "%" + value + "%");
    }

    public JpaCriteria ge(String property, Object value) {
        return add(property, ">=", value);
    }

    public JpaCriteria le(String property, Object value) {
        return add(property, "<=", value);
    }

    public JpaCriteria in(String property, Object[] values) {
        if (values == null || values.length == 0) {
            conditions.add("1 = 0");
            return this;
        }
        List<String> holders = new ArrayList<>();
        for (Object value : values) {
            holders.add(bind(value));
        }
        conditions.add(column(property) + " IN (" + String.join(", ", holders) + ")");
        return this;
    }

    public JpaCriteria orderBy(String text) {
        this.orderBy = column(text);
        return this;
    }

    /**
     * A value for a custom statement, read there as #{params.key}.
     */
    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Object template() {
        return template;
    }

    public String whereSql() {
        return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
    }

    public String orderSql() {
        return orderBy == null ? "" : " ORDER BY " + orderBy;
    }

    /**
     * createTime becomes create_time; in an order text every name is turned the same way.
     */
    public static String column(String property) {
        return property.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }

    private JpaCriteria add(String property, String operator, Object value) {
        conditions.add(column(property) + " " + operator + " " + bind(value));
        return this;
    }

    private String bind(Object value) {
        String key = "p" + params.size();
        params.put(key, value);
        return "#{params." + key + "}";
    }
}

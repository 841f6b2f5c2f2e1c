package com.cyvedex.persistence;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.ibatis.builder.annotation.ProviderContext;
import org.springframework.core.GenericTypeResolver;
import org.springframework.util.ReflectionUtils;

/**
 * Stand-in for the maker's generic mapper: builds CrudMapper's SQL from the entity class that the
 * mapper interface names, with every value bound as a parameter.
 */
public class CrudSqlProvider {

    public String selectById(ProviderContext context) {
        return "SELECT * FROM " + table(context) + " WHERE id = #{id}";
    }

    public String select(JpaCriteria criteria, ProviderContext context) {
        return selectList(criteria, context) + " LIMIT 1";
    }

    public String selectList(JpaCriteria criteria, ProviderContext context) {
        return "SELECT * FROM " + table(context) + criteria.whereSql() + criteria.orderSql();
    }

    public String selectCount(JpaCriteria criteria, ProviderContext context) {
        return "SELECT COUNT(*) FROM " + table(context) + criteria.whereSql();
    }

    public String insert(Object entity, ProviderContext context) {
        return insertSql(context, 1, "");
    }

    public String insertBatch(Map<String, Object> params, ProviderContext context) {
        return insertSql(context, ((List<?>) params.get("list")).size(), "list");
    }

    /**
     * By id for an entity; for a criteria, the template's non-null fields on the matching rows.
     */
    public String updateSelective(Object param, ProviderContext context) {
        if (param instanceof JpaCriteria) {
            JpaCriteria criteria = (JpaCriteria) param;
            return "UPDATE " + table(context) + " SET " + assignments(criteria.template(), "template.")
                    + criteria.whereSql();
        }
        return "UPDATE " + table(context) + " SET " + assignments(param, "") + " WHERE id = #{id}";
    }

    public String updateSelectiveByLockVersion(Object entity, ProviderContext context) {
        return "UPDATE " + table(context) + " SET " + assignments(entity, "")
                + ", lock_version = lock_version + 1 WHERE id = #{id} AND lock_version = #{lockVersion}";
    }

    public String delete(JpaCriteria criteria, ProviderContext context) {
        return "DELETE FROM " + table(context) + criteria.whereSql();
    }

    public String deleteById(ProviderContext context) {
        return "DELETE FROM " + table(context) + " WHERE id = #{id}";
    }

    private String insertSql(ProviderContext context, int rows, String listName) {
        List<Field> fields = columns(entityClass(context));
        StringJoiner columns = new StringJoiner(", ");
        for (Field field : fields) {
            columns.add(JpaCriteria.column(field.getName()));
        }
        StringJoiner values = new StringJoiner(", ");
        for (int i = 0; i < rows; i++) {
            String prefix = listName.isEmpty() ? "" : listName + "[" + i + "].";
            StringJoiner row = new StringJoiner(", ", "(", ")");
            for (Field field : fields) {
                row.add("#{" + prefix + field.getName() + "}");
            }
            values.add(row.toString());
        }
        return "INSERT INTO " + table(context) + " (" + columns + ") VALUES " + values;
    }

    /**
     * The non-null fields but id and lockVersion, as "column = #{prefix + field}".
     */
    private String assignments(Object entity, String prefix) {
        StringJoiner sets = new StringJoiner(", ");
        for (Field field : columns(entity.getClass())) {
            String name = field.getName();
            ReflectionUtils.makeAccessible(field);
            if (name.equals("id") || name.equals("lockVersion") || ReflectionUtils.getField(field, entity) == null) {
                continue;
            }
            sets.add(JpaCriteria.column(name) + " = #{" + prefix + name + "}");
        }
        return sets.toString();
    }

    private static List<Field> columns(Class<?> entityClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = entityClass; type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Transient.class)) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Class<?> entityClass(ProviderContext context) {
        return GenericTypeResolver.resolveTypeArgument(context.getMapperType(), CrudMapper.class);
    }

    private static String table(ProviderContext context) {
        return entityClass(context).getAnnotation(Table.class).name();
    }
}

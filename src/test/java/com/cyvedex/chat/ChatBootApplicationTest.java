package com.cyvedex.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class ChatBootApplicationTest extends ApiTestBase {

    @Test
    void staffGroupGoesThroughMapperResponseAndErrorHandling() {
        data(call(HttpMethod.POST, "/api/admin/v1/cs/staff_group/insert", "name", "售后", "code", "after"));
        assertRefused(call(HttpMethod.POST, "/api/admin/v1/cs/staff_group/insert", "name", "其他", "code", "after"),
                "该编码已存在，请重新输入");
        assertRefused(call(HttpMethod.POST, "/api/admin/v1/cs/staff_group/insert", "name", "其他"), "编码不能为空");

        JSONObject page = data(call(HttpMethod.GET, "/api/admin/v1/cs/staff_group/page", "pageSize", 5));
        assertEquals(1, page.getLongValue("total"));
        String id = page.getJSONArray("list").getJSONObject(0).getString("id");
        JSONObject group = data(call(HttpMethod.GET, "/api/admin/v1/cs/staff_group/get", "id", id));
        assertEquals("售后", group.getString("name"));
        assertEquals(APP_ID, group.getString("appId"));
    }
}

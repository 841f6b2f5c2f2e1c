package com.cyvedex.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.chat.socket.ClientManager;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * The staff member's own jobs: login, filter, logout, config, colleagues, WebSocket.
 */
class StaffAppTest extends ApiTestBase {
    private static final String LOGIN = "/api/v1/cs/staff/login";
    private static final String INFO = "/api/v1/cs/staff/info";

    private String online(String staffId) {
        return redis.opsForValue().get("StaffOnlineStatus_" + staffId);
    }

    @Test
    void loginWithSmsCodeGivesTokenAndSession() {
        String id = addStaff("张三", "13800000001", "001");
        redis.opsForValue().set("staff_login_13800000001", "1234");
        redis.opsForValue().set("staff_login_13800000009", "1234");
        assertRefused(call(HttpMethod.POST, LOGIN, "mobile", "13800000001", "code", "9999"), "验证码过期或已失效");
        assertRefused(call(HttpMethod.POST, LOGIN, "mobile", "13800000009", "code", "1234"), "该账号不存在");
        assertNull(online(id));

        ResponseEntity<String> answer = exchange(HttpMethod.POST, LOGIN, String.class,
                "mobile", "13800000001", "code", "1234");
        String token = data(JSON.parseObject(answer.getBody()));
        assertEquals("1", online(id));
        JSONObject info = data(call(HttpMethod.GET, INFO, "token", token));
        assertEquals("张三", info.getString("name"));
        assertEquals("001", info.getString("number"));

        HttpHeaders headers = new HttpHeaders();
        answer.getHeaders().get(HttpHeaders.SET_COOKIE).stream().map(c -> c.split(";")[0])
                .filter(c -> c.startsWith("JSESSIONID=")).forEach(c -> headers.add(HttpHeaders.COOKIE, c));
        JSONObject bySession = JSON.parseObject(rest.exchange(uri(INFO), HttpMethod.GET,
                new HttpEntity<>(headers), String.class).getBody());
        assertEquals(id, this.<JSONObject>data(bySession).getString("id"));
    }

    @Test
    void filterRefusesListedPathWithoutLogin() {
        addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        assertEquals(500, exchange(HttpMethod.GET, INFO, String.class).getStatusCodeValue());
        assertEquals(500, exchange(HttpMethod.GET, INFO, String.class, "token", "wrong").getStatusCodeValue());
        assertEquals(200, exchange(HttpMethod.GET, INFO, String.class, "token", token).getStatusCodeValue());
    }

    @Test
    void logoutTakesStaffOffline() throws Exception {
        String id = addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        connect(token);

        data(call(HttpMethod.POST, "/api/v1/cs/staff/logout", "token", token));
        assertNull(ClientManager.getClient(id));
        assertEquals("0", online(id));
        assertFalse(redis.hasKey("StaffCache_" + id));
    }

    @Test
    void configGetAndUpdate() {
        String id = addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        String path = "/api/v1/cs/staff/config/";
        JSONObject config = data(call(HttpMethod.GET, path + "get", "token", token));
        assertFalse(config.getBooleanValue("isAutoJoinUpEnabled"));
        assertEquals(20, config.getIntValue("maxAutoJoinUpAmount"));

        assertRefused(call(HttpMethod.POST, path + "update", "token", token,
                "isAutoJoinUpEnabled", true, "maxAutoJoinUpAmount", -1), "最大自动接待数量必须为非负整数");
        data(call(HttpMethod.POST, path + "update", "token", token,
                "isAutoJoinUpEnabled", true, "maxAutoJoinUpAmount", 5));

        config = data(call(HttpMethod.GET, path + "get", "token", token));
        assertTrue(config.getBooleanValue("isAutoJoinUpEnabled"));
        assertEquals(5, config.getIntValue("maxAutoJoinUpAmount"));
        JSONObject cached = JSON.parseObject(redis.opsForValue().get("StaffConfig_" + APP_ID + "_" + id));
        assertEquals(5, cached.getIntValue("maxAutoJoinUpAmount"));
        assertTrue(cached.getBooleanValue("isAutoJoinUpEnabled"));
    }

    @Test
    void sameGroupStaffListAllAndOnlyOnline() throws Exception {
        addStaff("甲", "13800000001", "001");
        String b = addStaff("乙", "13800000002", "002");
        String c = addStaff("丙", "13800000003", "003");
        data(call(HttpMethod.POST, "/api/admin/v1/cs/staff_group/insert", "name", "售后", "code", "after"));
        String groupId = jdbc.queryForObject("SELECT id FROM cs_staff_group", String.class);
        data(call(HttpMethod.POST, "/api/admin/v1/cs/staff/insert", "name", "丁", "mobile", "13800000004",
                "number", "004", "headImage", "http://img/004", "groupId", groupId));
        String token = login("13800000001");
        connect(login("13800000002"));
        login("13800000003");

        JSONArray all = data(call(HttpMethod.GET, "/api/v1/cs/staff/list", "token", token));
        Map<String, Integer> status = new HashMap<>();
        all.forEach(s -> status.put(((JSONObject) s).getString("id"), ((JSONObject) s).getInteger("onlineStatus")));
        assertEquals(Map.of(b, 1, c, 0), status);

        JSONArray onlineOnly = data(call(HttpMethod.GET, "/api/v1/cs/staff/list", "token", token, "onlyShowOnline", true));
        assertEquals(1, onlineOnly.size());
        assertEquals(b, onlineOnly.getJSONObject(0).getString("id"));
    }

    @Test
    void webSocketConnectsWithValidTokenOnly() throws Exception {
        String id = addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        redis.delete("StaffOnlineStatus_" + id);
        connect(token);
        await(() -> ClientManager.getClient(id) != null && "1".equals(online(id)));

        CompletableFuture<CloseReason> closed = new CompletableFuture<>();
        ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
            @Override
            public void onOpen(Session session, EndpointConfig config) {
            }

            @Override
            public void onClose(Session session, CloseReason reason) {
                closed.complete(reason);
            }
        }, ClientEndpointConfig.Builder.create().build(), URI.create("ws://localhost:" + port + "/cs_staff/bad"));
        closed.get(10, TimeUnit.SECONDS);
        assertEquals(1, ClientManager.getClients().size());
    }
}

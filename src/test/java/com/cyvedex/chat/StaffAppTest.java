/*
 * Drives the staff-facing HTTP API and WebSocket endpoint end to end through the ApiTestBase
 * helpers. It then checks the effects in HTTP answers, in the ClientManager registry and in Redis
 * keys such as StaffOnlineStatus_, StaffCache_ and StaffConfig_. Each test creates staff rows with
 * addStaff, gets a token from login, and, for socket cases, opens a connection with connect before
 * acting, so the order login, connect, act matters.
 */
package com.cyvedex.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.chat.socket.ClientManager;
import com.cyvedex.chat.socket.WebSocketMessageSender;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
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

    /**
     * Reads the staff member's online flag straight from Redis; the tests expect "1" after login
     * or connect, "0" after logout, and null before any successful login.
     */
    private String online(String staffId) {
        return redis.opsForValue().get("StaffOnlineStatus_" + staffId);
    }

    @Test
    void loginWithSmsCodeGivesTokenAndSession() {
        String id = addStaff("张三", "13800000001", "001");
        // Codes are planted for two mobiles, one that belongs to a staff member and one that
        // belongs to no account, so each refusal below isolates a single check.
        redis.opsForValue().set("staff_login_13800000001", "1234");
        redis.opsForValue().set("staff_login_13800000009", "1234");
        // A wrong code for a known mobile is refused with the expired-or-invalid code message.
        assertRefused(call(HttpMethod.POST, LOGIN, "mobile", "13800000001", "code", "9999"), "验证码过期或已失效");
        // The code matches here, so the refusal can only come from the missing account.
        assertRefused(call(HttpMethod.POST, LOGIN, "mobile", "13800000009", "code", "1234"), "该账号不存在");
        // Neither refused login may mark the staff member online.
        assertNull(online(id));

        // exchange is used instead of call so that the Set-Cookie headers of the raw answer stay
        // readable.
        ResponseEntity<String> answer = exchange(HttpMethod.POST, LOGIN, String.class,
                "mobile", "13800000001", "code", "1234");
        // The data of a successful login is the token string itself.
        String token = data(JSON.parseObject(answer.getBody()));
        assertEquals("1", online(id));
        JSONObject info = data(call(HttpMethod.GET, INFO, "token", token));
        assertEquals("张三", info.getString("name"));
        assertEquals("001", info.getString("number"));

        // The session cookie, and the session_staff_id cookie, which holds the token, each stand
        // for the login; a staff id put in that cookie by hand does not.
        for (String cookie : answer.getHeaders().get(HttpHeaders.SET_COOKIE)) {
            // Only the name=value part before the first semicolon is sent back, which drops cookie
            // attributes such as Path.
            assertEquals(id, this.<JSONObject>data(infoWithCookie(cookie.split(";")[0])).getString("id"));
        }
        // Here the refusal shows in the JSON status field, while the filter test sees 500 as the
        // HTTP status.
        assertEquals(500, infoWithCookie("session_staff_id=" + id).getIntValue("status"));
    }

    /**
     * Sends only the given cookie and no token parameter, so the answer shows whether that cookie
     * alone identifies the staff member.
     */
    private JSONObject infoWithCookie(String cookie) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.COOKIE, cookie);
        return JSON.parseObject(rest.exchange(uri(INFO), HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody());
    }

    @Test
    void filterRefusesListedPathWithoutLogin() {
        addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        // A missing token and an unknown token both give HTTP 500; only the real token gives 200.
        assertEquals(500, exchange(HttpMethod.GET, INFO, String.class).getStatusCodeValue());
        assertEquals(500, exchange(HttpMethod.GET, INFO, String.class, "token", "wrong").getStatusCodeValue());
        assertEquals(200, exchange(HttpMethod.GET, INFO, String.class, "token", token).getStatusCodeValue());
        // Both affair list paths are guarded the same way as the info path.
        for (String list : List.of("on_going", "already_join_up")) {
            String path = "/api/v1/cs/staff/chat_affair/list/" + list;
            assertEquals(500, exchange(HttpMethod.GET, path, String.class).getStatusCodeValue());
            assertEquals(200, exchange(HttpMethod.GET, path, String.class, "token", token).getStatusCodeValue());
        }
    }

    @Test
    void logoutTakesStaffOffline() throws Exception {
        String id = addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        // A socket is opened first so the test can check that logout also drops the ClientManager
        // entry.
        connect(token);

        data(call(HttpMethod.POST, "/api/v1/cs/staff/logout", "token", token));
        assertNull(ClientManager.getClient(id));
        // After logout the flag is "0" rather than removed, unlike the StaffCache_ entry checked
        // next.
        assertEquals("0", online(id));
        assertFalse(redis.hasKey("StaffCache_" + id));
    }

    @Test
    void configGetAndUpdate() {
        String id = addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        String path = "/api/v1/cs/staff/config/";
        JSONObject config = data(call(HttpMethod.GET, path + "get", "token", token));
        // A staff member who has never saved a config gets auto join-up off and a limit of 20.
        assertFalse(config.getBooleanValue("isAutoJoinUpEnabled"));
        assertEquals(20, config.getIntValue("maxAutoJoinUpAmount"));

        // A negative limit is refused with the non-negative-integer message.
        assertRefused(call(HttpMethod.POST, path + "update", "token", token,
                "isAutoJoinUpEnabled", true, "maxAutoJoinUpAmount", -1), "最大自动接待数量必须为非负整数");
        data(call(HttpMethod.POST, path + "update", "token", token,
                "isAutoJoinUpEnabled", true, "maxAutoJoinUpAmount", 5));

        config = data(call(HttpMethod.GET, path + "get", "token", token));
        assertTrue(config.getBooleanValue("isAutoJoinUpEnabled"));
        assertEquals(5, config.getIntValue("maxAutoJoinUpAmount"));
        // The saved config is also cached in Redis as JSON under StaffConfig_ plus the app id and
        // the staff id, holding the same two fields.
        JSONObject cached = JSON.parseObject(redis.opsForValue().get("StaffConfig_" + APP_ID + "_" + id));
        assertEquals(5, cached.getIntValue("maxAutoJoinUpAmount"));
        assertTrue(cached.getBooleanValue("isAutoJoinUpEnabled"));
    }

    @Test
    void sameGroupStaffListAllAndOnlyOnline() throws Exception {
        addStaff("甲", "13800000001", "001");
        String b = addStaff("乙", "13800000002", "002");
        String c = addStaff("丙", "13800000003", "003");
        // The fourth staff member is placed in a new group through the admin API, so the ungrouped
        // caller's list must leave them out.
        data(call(HttpMethod.POST, "/api/admin/v1/cs/staff_group/insert", "name", "售后", "code", "after"));
        String groupId = jdbc.queryForObject("SELECT id FROM cs_staff_group", String.class);
        data(call(HttpMethod.POST, "/api/admin/v1/cs/staff/insert", "name", "丁", "mobile", "13800000004",
                "number", "004", "headImage", "http://img/004", "groupId", groupId));
        // The caller logs in, the second member logs in and connects, and the third only logs in,
        // which gives one online and one offline colleague.
        String token = login("13800000001");
        connect(login("13800000002"));
        login("13800000003");

        JSONArray all = data(call(HttpMethod.GET, "/api/v1/cs/staff/list", "token", token));
        Map<String, Integer> status = new HashMap<>();
        all.forEach(s -> status.put(((JSONObject) s).getString("id"), ((JSONObject) s).getInteger("onlineStatus")));
        // The caller itself and the grouped member are absent. The connected colleague shows 1,
        // and the one who only logged in shows 0.
        assertEquals(Map.of(b, 1, c, 0), status);

        // onlyShowOnline keeps only the connected colleague.
        JSONArray onlineOnly = data(call(HttpMethod.GET, "/api/v1/cs/staff/list", "token", token, "onlyShowOnline", true));
        assertEquals(1, onlineOnly.size());
        assertEquals(b, onlineOnly.getJSONObject(0).getString("id"));
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void webSocketConnectsWithValidTokenOnly(CapturedOutput output) throws Exception {
        String id = addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        // Deleting the flag that login set lets the await below prove that opening the socket sets
        // it to "1" again.
        redis.delete("StaffOnlineStatus_" + id);
        connect(token);
        await(() -> ClientManager.getClient(id) != null && "1".equals(online(id)));
        // sockets holds the client sessions opened by connect, and index 0 is the one just opened.
        sockets.get(0).getBasicRemote().sendText("ping");
        await(() -> output.getOut().contains("received a message:ping"));
        // The server logs the text it receives but must not write the token to the output.
        assertFalse(output.getOut().contains(token));

        CompletableFuture<CloseReason> closed = new CompletableFuture<>();
        // A bare endpoint on an unknown token path only records its close reason, so the test can
        // wait for the server to close it.
        ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
            @Override
            public void onOpen(Session session, EndpointConfig config) {
            }

            @Override
            public void onClose(Session session, CloseReason reason) {
                closed.complete(reason);
            }
        }, ClientEndpointConfig.Builder.create().build(), URI.create("ws://localhost:" + port + "/cs_staff/bad"));
        // Waits at most ten seconds for the server to close the bad connection; a timeout throws
        // and fails the test.
        closed.get(10, TimeUnit.SECONDS);
        // The rejected connection adds no client, which leaves only the valid one.
        assertEquals(1, ClientManager.getClients().size());
    }

    @Test
    void oldConnectionClosingKeepsTheNewOne() throws Exception {
        String id = addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        connect(token);
        // The first connection's server session is kept so the test can tell when the second
        // connect replaces it.
        Session old = ClientManager.getClient(id).getSession();
        connect(token);
        await(() -> ClientManager.getClient(id).getSession() != old);

        // Closing the first client socket makes the server handle a close for a session that is no
        // longer registered. The checks after it look for nothing changing, so there is no
        // condition to await.
        sockets.get(0).close();
        await(() -> !old.isOpen());
        Thread.sleep(300); // the server's onClose of the old connection
        assertEquals(1, ClientManager.getClients().size());
        assertEquals("1", online(id));
    }

    @Test
    void concurrentBroadcastsAllArrive() throws Exception {
        addStaff("张三", "13800000001", "001");
        BlockingQueue<String> socket = connect(login("13800000001"));
        // Eight threads send 32 broadcasts at once, so the sends to the one session overlap.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<Object>> sends = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            // Message i is its index followed by 4000 x characters, for example 4001 characters
            // for i = 0 and 4002 for i = 31.
            String message = i + "x".repeat(4000);
            sends.add(pool.submit(() -> {
                WebSocketMessageSender.sendMessageToAllClient(message);
                return null;
            }));
        }
        for (Future<Object> send : sends) {
            // get rethrows any exception a broadcast raised, so a failed send fails the test here.
            send.get();
        }
        pool.shutdown();
        // Each of the 32 messages must reach the socket's queue, with up to ten seconds allowed
        // per message.
        for (int i = 0; i < 32; i++) {
            assertNotNull(socket.poll(10, TimeUnit.SECONDS));
        }
    }
}

package com.cyvedex.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.chat.socket.ClientManager;
import com.cyvedex.chat.socket.TokenUtil;
import com.cyvedex.wechat.api.WechatMessageHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.Session;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The running application on a random port against the real MariaDB and Redis, emptied before
 * each test.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestBase {
    /**
     * The tenant of every request; the wx_app row is inserted under it.
     */
    protected static final String APP_ID = "app1";

    @LocalServerPort
    protected int port;
    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected StringRedisTemplate redis;
    @Autowired
    protected WechatMessageHelper wechat;

    /**
     * Sockets opened by connect, closed after each test.
     */
    protected final List<Session> sockets = new ArrayList<>();

    @BeforeEach
    void emptyStores() {
        // Truncates every table in the current schema and flushes Redis, so each test starts
        // empty.
        for (String table : jdbc.queryForList(
                "SELECT table_name FROM information_schema.tables WHERE table_schema = DATABASE()", String.class)) {
            jdbc.execute("TRUNCATE TABLE " + table);
        }
        redis.getConnectionFactory().getConnection().serverCommands().flushDb();
        // The recorded WeChat sends and the client registry keep their contents across tests
        // sharing one application, so they are cleared too.
        wechat.getSentMessages().clear();
        ClientManager.getClients().clear();
        // Truncated with the rest, the tenant's WeChat app row is put back for each test.
        jdbc.update("INSERT INTO wx_app (id, app_id, wx_app_id, wx_app_secret, service_type, create_time, is_deleted,"
                + " lock_version) VALUES ('wxapp1', ?, 'wx123', 'secret', 1, NOW(3), 0, 0)", APP_ID);
    }

    @AfterEach
    void closeSockets() throws Exception {
        for (Session socket : sockets) {
            socket.close();
        }
    }

    /**
     * The endpoint's JSON answer; the tenant's appId and the name/value pairs go as parameters.
     */
    protected JSONObject call(HttpMethod method, String path, Object... params) {
        return JSON.parseObject(exchange(method, path, String.class, params).getBody());
    }

    protected <T> ResponseEntity<T> exchange(HttpMethod method, String path, Class<T> type, Object... params) {
        return rest.exchange(uri(path, params), method, null, type);
    }

    protected URI uri(String path, Object... params) {
        // appId goes first on every request.
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl("http://localhost:" + port + path)
                .queryParam("appId", APP_ID);
        // params are name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            builder.queryParam((String) params[i], params[i + 1]);
        }
        // encode() percent-encodes the Chinese values.
        return builder.build().encode().toUri();
    }

    /**
     * The data of a successful answer.
     */
    protected static <T> T data(JSONObject answer) {
        // Success is code 200 in the body, not the HTTP status, and a failure prints the whole
        // answer.
        assertEquals(200, answer.getIntValue("code"), answer.toJSONString());
        @SuppressWarnings("unchecked")
        T data = (T) answer.get("data");
        return data;
    }

    protected static void assertRefused(JSONObject answer, String message) {
        // A refusal carries code 500 and the user-facing message.
        assertEquals(500, answer.getIntValue("code"), answer.toJSONString());
        assertEquals(message, answer.getString("message"));
    }

    /**
     * Waits for the work of @Async methods, ten seconds at most.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 tries 100 ms apart, about ten seconds, then one last assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Opens the staff WebSocket with a login token and waits until the server holds the client; the
     * messages it receives go to the queue.
     */
    protected BlockingQueue<String> connect(String token) throws Exception {
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        Session socket = ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
            @Override
            public void onOpen(Session session, EndpointConfig config) {
                // The handler is added on open so no message is missed; each one lands in the
                // queue.
                session.addMessageHandler(String.class, messages::add);
            }
        }, ClientEndpointConfig.Builder.create().build(), URI.create("ws://localhost:" + port + "/cs_staff/" + token));
        sockets.add(socket);
        // The login token maps to the staff id in Redis; the server registers the client after the
        // handshake, hence the wait.
        String staffId = redis.opsForValue().get(TokenUtil.getKey(token));
        await(() -> ClientManager.getClient(staffId) != null);
        return messages;
    }

    /**
     * A tag as the maker's tag module keeps it; returns the id.
     */
    protected String addTag(String id, String name) {
        // Written straight to base_tag under the test tenant.
        jdbc.update("INSERT INTO base_tag (id, app_id, name, create_time, is_deleted, lock_version) VALUES (?, ?, ?, NOW(3), 0, 0)",
                id, APP_ID, name);
        return id;
    }

    /**
     * Caches a WeChat user's info (nickname "N" + openId) in 长沙 雨花区 of the province.
     */
    protected void cacheUser(String openId, String province) {
        data(call(HttpMethod.POST, "/api/v1/temp_user_info/set", "openId", openId, "nickname", "N" + openId,
                "headImage", "http://img/" + openId, "province", province, "city", "长沙", "area", "雨花区"));
    }

    /**
     * Adds a staff member through the admin endpoint and returns the id.
     */
    protected String addStaff(String name, String mobile, String number) {
        data(call(HttpMethod.POST, "/api/admin/v1/cs/staff/insert",
                "name", name, "mobile", mobile, "number", number, "headImage", "http://img/" + number));
        // Mobile numbers are unique, so the new row is found by the mobile number.
        return jdbc.queryForObject("SELECT id FROM cs_staff WHERE mobile = ?", String.class, mobile);
    }

    /**
     * Logs in with the code the SMS module leaves in Redis and returns the token.
     */
    protected String login(String mobile) {
        // Stores the code the SMS module would store, so login needs no SMS.
        redis.opsForValue().set("staff_login_" + mobile, "1234");
        return data(call(HttpMethod.POST, "/api/v1/cs/staff/login", "mobile", mobile, "code", "1234"));
    }
}

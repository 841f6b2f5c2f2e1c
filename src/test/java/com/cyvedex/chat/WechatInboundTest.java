/*
 * Feeds WeChat customer-service pushes to the receive endpoint as JSON and checks what the server
 * does with them: temporary user info, new chat affairs routed by join-up rules, later messages
 * joining the open affair, images stored as files, and session-origin events. Setup follows a
 * fixed order: rule builds a rule with an area and tag priorities, staff and onDuty create and log
 * in tagged staff, cacheUser registers the sender, and text or push then sends the message.
 * Results are read from the database through jdbc, from Redis, from the messages the wechat helper
 * records as sent, and from staff sockets through receive.
 */
package com.cyvedex.chat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.chat.model.SessionFrom;
import com.cyvedex.chat.service.SessionFromService;
import com.cyvedex.chat.socket.TokenUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

class WechatInboundTest extends ApiTestBase {
    private static final HttpMethod POST = HttpMethod.POST;
    private static final HttpMethod GET = HttpMethod.GET;
    /**
     * These are the exact bytes the local HTTP server serves as the image, and each stored file
     * must match them byte for byte.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};

    /**
     * Used only to read back the origin cached by the session-from event.
     */
    @Autowired
    private SessionFromService sessionFromService;

    @Test
    void tempUserInfoIsKeptByOpenIdOrSessionKey() {
        // Version 1 keys the info by openId, and the nickname comes back as appellation.
        data(call(POST, "/api/v1/temp_user_info/set", "openId", "o1", "nickname", "Ann", "headImage", "http://img/a",
                "province", "湖南", "city", "长沙", "area", "雨花区"));
        JSONObject info = data(call(GET, "/api/v1/temp_user_info/get", "openId", "o1"));
        assertEquals("Ann", info.getString("appellation"));
        assertEquals("雨花区", info.getString("area"));

        // Version 2 finds the sender by a session key whose Redis value is JSON holding the
        // openId, here o2, which get returns as id.
        redis.opsForValue().set("session1", "{\"openId\":\"o2\"}");
        data(call(POST, "/api/v2/temp_user_info/set", "wegoSessionKey", "session1", "nickname", "Bob",
                "headImage", "http://img/b", "province", "广东"));
        info = data(call(GET, "/api/v2/temp_user_info/get", "wegoSessionKey", "session1"));
        assertEquals("o2", info.getString("id"));
        assertEquals("Bob", info.getString("appellation"));
        // A session key with no Redis entry is refused with the please-log-in-first message, on
        // both set and get.
        assertRefused(call(POST, "/api/v2/temp_user_info/set", "wegoSessionKey", "gone", "nickname", "Bob",
                "headImage", "http://img/b", "province", "广东"), "请先登录");
        assertRefused(call(GET, "/api/v2/temp_user_info/get", "wegoSessionKey", "gone"), "请先登录");

        // An empty province is refused with the province-required message.
        assertRefused(call(POST, "/api/v1/temp_user_info/set", "openId", "o3", "nickname", "Cy", "headImage", "h",
                "province", ""), "省不能为空");
    }

    @Test
    void newAffairGoesToTheLessLoadedTaggedStaff() throws Exception {
        // Tags ta, tb and tc get priorities 3, 1 and 2 in a rule for the rule's fixed area.
        rule("ta", 3, "tb", 1, "tc", 2);
        // Loads are set as follows: A01 on tb at 3, C03 on ta at 1, D04 on tb at 0 and B02 on tc
        // at 1. D04 is then marked deleted, so it can't take the affair despite the lowest load.
        // B02 is expected over C03, which has the same load, and over A01, which has a higher
        // load.
        onDuty("Ann", "13800000001", "A01", "tb", 3);
        onDuty("Cy", "13800000003", "C03", "ta", 1);
        String goneToken = onDuty("Dan", "13800000004", "D04", "tb", 0);
        String freeToken = onDuty("Bob", "13800000002", "B02", "tc", 1);
        String free = staffId(freeToken);
        jdbc.update("UPDATE cs_staff SET is_deleted = 1 WHERE id = ?", staffId(goneToken));
        // Only the expected receiver connects, so its socket must carry the affair push.
        BlockingQueue<String> socket = connect(freeToken);
        // The sender's province matches the rule's province.
        cacheUser("o1", "湖南");

        text("o1", "hello");

        String affairId = jdbc.queryForObject("SELECT id FROM cs_chat_affair", String.class);
        // The pushed affair already carries status 2 and the chosen staff id, matching the stored
        // row.
        JSONObject pushed = receive(socket, "id", affairId);
        assertEquals(2, pushed.getIntValue("status"));
        assertEquals(free, pushed.getString("joinUpStaffId"));
        Map<String, Object> affair = jdbc.queryForMap("SELECT * FROM cs_chat_affair");
        assertEquals(2, ((Number) affair.get("status")).intValue());
        assertEquals(free, affair.get("join_up_staff_id"));
        // The user's text, stored as message_type 5, is addressed to the chosen staff member.
        assertEquals(free, jdbc.queryForObject("SELECT receiver_id FROM cs_chat WHERE message_type = 5", String.class));
        // B02's load rises from 1 to 2, and the await allows the Redis value to land later.
        await(() -> "2".equals(redis.opsForValue().get("StaffJoinUpAmount_" + free)));
        // Exactly one WeChat message goes out: the greeting with the staff number, sent to the
        // user and also saved as a message_type 2 chat from the staff member.
        await(() -> wechat.getSentMessages().size() == 1);
        assertEquals("o1", wechat.getSentMessages().get(0).get("touser"));
        assertEquals("编号：B02客服竭诚为您服务", wechat.getSentMessages().get(0).get("content"));
        assertEquals("编号：B02客服竭诚为您服务", jdbc.queryForObject(
                "SELECT content FROM cs_chat WHERE message_type = 2 AND affair_id = ? AND sender_id = ?", String.class,
                affairId, free));
    }

    @Test
    void unmatchedOrUnstaffedAffairWaitsAndGoesToEveryStaff() throws Exception {
        // A01 has tag t1 but was made by staff rather than onDuty, so its auto join-up is off; B02
        // has no tag.
        rule("t1", 1);
        String taggedToken = staff("Ann", "13800000001", "A01", "t1");
        String otherToken = staff("Bob", "13800000002", "B02", null);
        BlockingQueue<String> tagged = connect(taggedToken);
        BlockingQueue<String> other = connect(otherToken);
        // o1's province matches no rule, and o2's matches a rule whose only tagged staff member
        // won't auto join up, so both affairs must wait.
        cacheUser("o1", "广东");
        cacheUser("o2", "湖南");

        for (String openId : List.of("o1", "o2")) {
            text(openId, "hi " + openId);
            String affairId = jdbc.queryForObject("SELECT id FROM cs_chat_affair WHERE creator_id = ?", String.class, openId);
            // A waiting affair, status 1, is pushed to every connected staff member, whether
            // tagged or not.
            assertEquals(1, receive(tagged, "id", affairId).getIntValue("status"));
            assertEquals(1, receive(other, "id", affairId).getIntValue("status"));
            Map<String, Object> affair = jdbc.queryForMap("SELECT * FROM cs_chat_affair WHERE id = ?", affairId);
            assertEquals(1, ((Number) affair.get("status")).intValue());
            // A waiting affair and its first chat use the literal id watcher in place of a staff
            // id.
            assertEquals("watcher", affair.get("join_up_staff_id"));
            Map<String, Object> chat = jdbc.queryForMap("SELECT * FROM cs_chat WHERE affair_id = ?", affairId);
            assertEquals("hi " + openId, chat.get("content"));
            assertEquals(openId, chat.get("sender_id"));
            assertEquals("watcher", chat.get("receiver_id"));
            assertEquals(1, ((Number) chat.get("content_type")).intValue());
            assertEquals(5, ((Number) chat.get("message_type")).intValue());
        }
    }

    @Test
    void laterMessageGoesIntoTheOpenAffairAndUnknownUserIsDropped() throws Exception {
        String token = staff("Ann", "13800000001", "A01", null);
        String staffId = staffId(token);
        BlockingQueue<String> socket = connect(token);
        cacheUser("o1", "广东");
        text("o1", "first");
        String affairId = jdbc.queryForObject("SELECT id FROM cs_chat_affair", String.class);
        receive(socket, "id", affairId);
        // Joining by hand records the staff member as the affair's current receiver in Redis and
        // sends one WeChat message. Both are awaited before the next text is sent.
        data(call(POST, "/api/v1/cs/staff/chat_affair/join_up", "affairId", affairId, "token", token));
        await(() -> staffId.equals(redis.opsForValue().get("ChatAffairCurrentReceiveStaffId_" + APP_ID + "_" + affairId))
                && wechat.getSentMessages().size() == 1);

        // This text goes out with the same MsgId as the first, yet it is expected to be stored as
        // a new chat.
        text("o1", "second");

        Map<String, Object> chat = jdbc.queryForMap("SELECT * FROM cs_chat WHERE content = 'second'");
        assertEquals(affairId, chat.get("affair_id"));
        // The second text goes into the open affair and straight to its receiver rather than to
        // watcher.
        assertEquals(staffId, chat.get("receiver_id"));
        // It reaches the staff socket as a chat-type message with status 2, and no second affair
        // is created.
        JSONObject pushed = receive(socket, "content", "second");
        assertEquals("chat", pushed.getString("type"));
        assertEquals(2, pushed.getIntValue("status"));
        assertEquals(1, count("cs_chat_affair"));

        // o9 was never registered with cacheUser, so neither an affair nor a chat is stored for
        // it.
        text("o9", "lost");
        assertEquals(1, count("cs_chat_affair"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM cs_chat WHERE sender_id = 'o9'", Integer.class));
    }

    @Test
    void imageIsDownloadedStoredAndSavedAsPicture() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the picture URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.png", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            exchange.getResponseBody().write(PNG);
            exchange.close();
        });
        server.start();
        try {
            String picUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png";
            cacheUser("o1", "广东");
            // Two images with different media ids but the same MsgId must both go into the single
            // affair.
            for (String mediaId : List.of("m1", "m2")) {
                assertEquals("success", push("FromUserName", "o1", "MsgType", "image", "PicUrl", picUrl,
                        "MediaId", mediaId, "MsgId", 2L));
            }
        } finally {
            server.stop(0);
        }
        assertEquals(1, count("cs_chat_affair"));
        List<Map<String, Object>> chats = jdbc.queryForList("SELECT * FROM cs_chat ORDER BY create_time");
        assertEquals(2, chats.size());
        for (Map<String, Object> chat : chats) {
            assertEquals(2, ((Number) chat.get("content_type")).intValue());
            String content = (String) chat.get("content");
            // Stored content is a file URI, and the file's bytes must equal what the server
            // served.
            assertTrue(content.startsWith("file:"), content);
            assertArrayEquals(PNG, Files.readAllBytes(Paths.get(URI.create(content))));
        }
    }

    @Test
    void sessionFromEventIsCached() {
        // The SessionFrom field is a JSON string nested inside the JSON push.
        assertEquals("success", push("FromUserName", "o1", "MsgType", "event", "Event", "user_enter_tempsession",
                "SessionFrom", "{\"fromId\":\"f1\",\"fromType\":\"shop\",\"nickname\":\"Ann\"}"));
        SessionFrom from = sessionFromService.getSessionFrom("o1");
        assertEquals("f1", from.getFromId());
        assertEquals("shop", from.getFromType());
        assertEquals("Ann", from.getNickname());
    }

    /**
     * Takes alternating field names and values, puts them after a fixed ToUserName and CreateTime,
     * and posts the result as JSON. A later pair with the same name replaces an earlier one, and
     * an odd argument count throws ArrayIndexOutOfBoundsException. The endpoint's plain-text
     * answer is returned for the caller to check.
     */
    private String push(Object... fields) {
        JSONObject message = new JSONObject();
        message.put("ToUserName", "gh_service");
        message.put("CreateTime", 1700000000L);
        for (int i = 0; i < fields.length; i += 2) {
            message.put((String) fields[i], fields[i + 1]);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.postForObject(uri("/api/v1/cs/wechat/message/receive"),
                new HttpEntity<>(message.toJSONString(), headers), String.class);
    }

    private void text(String openId, String content) {
        assertEquals("success", push("FromUserName", openId, "MsgType", "text", "Content", content, "MsgId", 1L));
    }

    /** A rule for 湖南/长沙/雨花区 with the given tags (added to base_tag) and their priorities. */
    private void rule(Object... tagsAndPriorities) {
        // Creates one rule with distributeWay 1 and reads its id back with queryForObject, which
        // fails unless exactly one rule row exists.
        data(call(POST, "/api/admin/v1/cs/join_up_rule/insert", "name", "south", "distributeWay", 1));
        String ruleId = jdbc.queryForObject("SELECT id FROM cs_join_up_rule", String.class);
        data(call(POST, "/api/admin/v1/cs/join_up_rule_area/insert", "province", "湖南", "city", "长沙", "area", "雨花区",
                "ruleId", ruleId));
        // Pairs are a tag id followed by its priority. Each tag is first added through addTag and
        // then linked to the rule.
        for (int i = 0; i < tagsAndPriorities.length; i += 2) {
            addTag((String) tagsAndPriorities[i], "tag");
            data(call(POST, "/api/admin/v1/cs/join_up_rule_tag/insert", "tagId", tagsAndPriorities[i], "ruleId", ruleId,
                    "priority", tagsAndPriorities[i + 1]));
        }
    }

    /** Adds a staff member, with the tag if given, logs in and returns the token. */
    private String staff(String name, String mobile, String number, String tagId) {
        String id = addStaff(name, mobile, number);
        // A null tag id leaves the staff member untagged.
        if (tagId != null) {
            data(call(POST, "/api/admin/v1/cs/staff_tag/insert", "tagId", tagId, "staffId", id));
        }
        return login(mobile);
    }

    /** A logged-in staff member with the tag, auto join-up on and the given load; returns the token. */
    private String onDuty(String name, String mobile, String number, String tagId, int load) {
        String token = staff(name, mobile, number, tagId);
        // Auto join-up is turned on with a limit of 5, above every load the tests set.
        data(call(POST, "/api/v1/cs/staff/config/update", "isAutoJoinUpEnabled", true, "maxAutoJoinUpAmount", 5,
                "token", token));
        // The load is written straight into Redis instead of being built from real affairs.
        redis.opsForValue().set("StaffJoinUpAmount_" + staffId(token), String.valueOf(load));
        return token;
    }

    private String staffId(String token) {
        // Resolves the token to its staff id through the Redis key that TokenUtil derives from it.
        return redis.opsForValue().get(TokenUtil.getKey(token));
    }

    private int count(String table) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class);
    }

    /** The first message on the socket, within ten seconds, whose key has the value. */
    private static JSONObject receive(BlockingQueue<String> socket, String key, Object value) throws InterruptedException {
        // Each poll waits up to ten seconds, so the limit applies between messages rather than to
        // the whole search. Non-matching messages are taken off the queue and lost.
        for (String message; (message = socket.poll(10, TimeUnit.SECONDS)) != null;) {
            JSONObject json = JSON.parseObject(message);
            // The match uses equals, so the value's type must match the parsed JSON value's type,
            // for example a String for ids.
            if (value.equals(json.get(key))) {
                return json;
            }
        }
        // fail always throws; its generic return only satisfies the method's return type.
        return fail("no message with " + key + " = " + value);
    }
}

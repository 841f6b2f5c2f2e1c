/*
 * Runs a staff member's side of customer-service work end to end. Affairs are opened by feeding
 * text messages to ChatReceiver, a staff member logs in for a token, and the tests then join up,
 * transfer, close, reply, mark read and upload images through the staff endpoints. Several effects
 * land after the endpoint returns, so the tests poll with await for chat rows, Redis counters and
 * messages recorded by the WeChat helper, and read WebSocket pushes through receive. Chats are
 * told apart by message_type values, which the tests check without naming.
 */
package com.cyvedex.chat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.chat.bus.ChatReceiver;
import com.cyvedex.wechat.api.WechatMediaHelper;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The staff member's work on affairs and chats, on affairs opened by the service's own receiver.
 */
class StaffAffairTest extends ApiTestBase {
    private static final String AFFAIR = "/api/v1/cs/staff/chat_affair/";
    private static final String CHAT = "/api/v1/cs/staff/chat/";
    /**
     * The greeting stored and sent on join-up; 001 is the number each test gives its first staff
     * member.
     */
    private static final String TIP = "编号：001客服竭诚为您服务";

    @Autowired
    private ChatReceiver receiver;
    @Autowired
    private WechatMediaHelper media;
    @Value("${cos.folder}")
    private String cosFolder;

    /**
     * Caches the user's info before the message so the affair has a sender name; reading the id
     * back by creator_id assumes one affair per user.
     */
    private String openAffair(String openId, String content) {
        cacheUser(openId, "湖南");
        receiver.receiveTextMessage("m-" + openId, content, new Date(), openId, "gh_1", APP_ID, "wechat");
        return jdbc.queryForObject("SELECT id FROM cs_chat_affair WHERE creator_id = ?", String.class, openId);
    }

    /**
     * Puts the token pair in front of the given pairs, so every staff call carries the login token
     * as a query parameter.
     */
    private JSONObject post(String path, String token, Object... params) {
        Object[] all = new Object[params.length + 2];
        all[0] = "token";
        all[1] = token;
        System.arraycopy(params, 0, all, 2, params.length);
        return call(HttpMethod.POST, path, all);
    }

    /**
     * Join-up finishes asynchronously; it counts as done once the affair has exactly one type-2
     * chat and the staff member's join-up counter exists in Redis.
     */
    private void joinUp(String token, String staffId, String affairId) throws InterruptedException {
        data(post(AFFAIR + "join_up", token, "affairId", affairId));
        await(() -> count("message_type = 2 AND affair_id = ?", affairId) == 1
                && redis.hasKey("StaffJoinUpAmount_" + staffId));
    }

    /**
     * Counts cs_chat rows that match a SQL fragment, with args bound to its placeholders.
     */
    private int count(String where, Object... args) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM cs_chat WHERE " + where, Integer.class, args);
    }

    /**
     * The staff member's join-up count as text, or null while the key is absent.
     */
    private String amount(String staffId) {
        return redis.opsForValue().get("StaffJoinUpAmount_" + staffId);
    }

    /**
     * True when the WeChat helper has recorded a message of this type to this openId; a null
     * content accepts any content.
     */
    private boolean sent(String openId, String type, String content) {
        return wechat.getSentMessages().stream().anyMatch(m -> openId.equals(m.get("touser"))
                && type.equals(m.get("msgtype")) && (content == null || content.equals(m.get("content"))));
    }

    /**
     * Skips pushes that lack the text and fails once ten seconds pass with no message; skipped
     * messages are consumed and cannot be read by a later call.
     */
    private static JSONObject receive(BlockingQueue<String> socket, String text) throws InterruptedException {
        for (String message; (message = socket.poll(10, TimeUnit.SECONDS)) != null;) {
            if (message.contains(text)) {
                return JSON.parseObject(message);
            }
        }
        throw new AssertionError("no WebSocket message with " + text);
    }

    /**
     * Asserts that the named list holds only this affair, with the given unread count and a text
     * last chat (content type 1) whose createTime equals the stored create_time in epoch
     * milliseconds.
     */
    private void assertListed(String list, String token, String affairId, String content, int messageType, int unread) {
        JSONArray affairs = data(call(HttpMethod.GET, AFFAIR + "list/" + list, "token", token));
        assertEquals(1, affairs.size());
        JSONObject affair = affairs.getJSONObject(0);
        assertEquals(affairId, affair.getString("id"));
        assertEquals(unread, affair.getIntValue("unreadAmount"));
        JSONObject last = affair.getJSONObject("lastChat");
        assertEquals(content, last.getString("content"));
        assertEquals(1, last.getIntValue("contentType"));
        assertEquals(messageType, last.getIntValue("messageType"));
        assertEquals(jdbc.queryForObject("SELECT create_time FROM cs_chat WHERE affair_id = ? AND content = ?",
                Timestamp.class, affairId, content).getTime(), last.getLongValue("createTime"));
    }

    @Test
    void affairListsCarryLastChatAndUnreadAmount() throws Exception {
        String staffId = addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        String waiting = openAffair("u1", "问题一");
        String ongoing = openAffair("u2", "问题二");
        String closed = openAffair("u3", "问题三");
        // The waiting affair is never joined; the ongoing one gets a staff reply; the closed one
        // is marked read and then closed.
        joinUp(token, staffId, ongoing);
        joinUp(token, staffId, closed);
        data(post(CHAT + "text/insert", token, "affairId", ongoing, "content", "回复二"));
        data(post(CHAT + "read", token, "affairId", closed));
        data(post(AFFAIR + "close", token, "affairId", closed));

        // The waiting affair's last chat is the user's message, type 5, unread 1.
        assertListed("under_join_up", token, waiting, "问题一", 5, 1);
        // The staff reply, type 7, is the ongoing affair's last chat, yet unread stays 1 for the
        // user's unread message.
        assertListed("on_going", token, ongoing, "回复二", 7, 1);
        // The closed affair's last chat is the join-up greeting, type 2, with unread 0 after the
        // read.
        assertListed("already_join_up", token, closed, TIP, 2, 0);
    }

    @Test
    void joinUpTakesWaitingAffair() throws Exception {
        String staffId = addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        String affairId = openAffair("u1", "你好");
        BlockingQueue<String> socket = connect(token);

        data(post(AFFAIR + "join_up", token, "affairId", affairId));
        // A second join-up on the same affair is refused.
        assertRefused(post(AFFAIR + "join_up", token, "affairId", affairId), "该事件已接入，无法继续接入");
        Map<String, Object> row = jdbc.queryForMap("SELECT status, join_up_staff_id FROM cs_chat_affair");
        // Status 2 marks the affair as joined, and join_up_staff_id records who took it.
        assertEquals(2, row.get("status"));
        assertEquals(staffId, row.get("join_up_staff_id"));
        // After join-up, no chat is addressed to watcher, and the user's first message is
        // addressed to the joining staff member.
        assertEquals(0, count("receiver_id = 'watcher'"));
        assertEquals(1, count("receiver_id = ? AND content = '你好'", staffId));

        // The greeting goes to the user through WeChat, is stored as a type-2 chat, and a joinup
        // event is pushed on the staff socket; the counter reaches 1.
        await(() -> sent("u1", "text", TIP));
        assertEquals(1, count("message_type = 2 AND sender_id = ? AND receiver_id = 'u1' AND content = ?", staffId, TIP));
        assertEquals(affairId, receive(socket, "\"eventType\":\"joinup\"").getString("affairId"));
        await(() -> "1".equals(amount(staffId)));
    }

    @Test
    void transferMovesAffairAndCounts() throws Exception {
        String a = addStaff("张三", "13800000001", "001");
        String b = addStaff("李四", "13800000002", "002");
        String token = login("13800000001");
        String tokenB = login("13800000002");
        // B connects before the transfer so that the push which follows can be read.
        BlockingQueue<String> socketB = connect(tokenB);
        String affairId = openAffair("u1", "你好");
        String transfer = AFFAIR + "transfer";
        // An affair that nobody has joined cannot be transferred.
        assertRefused(post(transfer, token, "affairId", affairId, "transferStaffId", b), "该事件不符合转接的条件，无法转接");
        joinUp(token, a, affairId);
        assertEquals("1", amount(a));
        // Transfer to oneself, and transfer by a staff member who does not hold the affair, are
        // both refused.
        assertRefused(post(transfer, token, "affairId", affairId, "transferStaffId", a), "不能转接给自己");
        assertRefused(post(transfer, tokenB, "affairId", affairId, "transferStaffId", a), "您无权进行该操作");

        // After the transfer, B holds the affair, a type-3 chat from B announces it, A's counter
        // drops to 0 and B's rises to 1.
        data(post(transfer, token, "affairId", affairId, "transferStaffId", b));
        assertEquals(b, jdbc.queryForObject("SELECT join_up_staff_id FROM cs_chat_affair", String.class));
        assertEquals(1, count("message_type = 3 AND sender_id = ? AND content = '编号：002客服正在接入'", b));
        await(() -> "0".equals(amount(a)) && "1".equals(amount(b)));
        await(() -> sent("u1", "text", "编号：002客服正在接入"));
        // B's socket receives the whole affair, picked out by its joinUpStaffId, with the
        // announcement as lastChat.
        JSONObject affair = receive(socketB, "\"joinUpStaffId\":\"" + b + "\"");
        assertEquals(affairId, affair.getString("id"));
        assertEquals("编号：002客服正在接入", affair.getJSONObject("lastChat").getString("content"));
    }

    @Test
    void closeEndsOwnAffair() throws Exception {
        String a = addStaff("张三", "13800000001", "001");
        addStaff("李四", "13800000002", "002");
        String token = login("13800000001");
        String affairId = openAffair("u1", "你好");
        joinUp(token, a, affairId);
        // Redis key of the user's current affair; the test expects closing to remove it.
        String current = "UserCurrentChatAffair_" + APP_ID + "_u1";
        assertTrue(redis.hasKey(current));

        // Another staff member may not close the affair.
        assertRefused(post(AFFAIR + "close", login("13800000002"), "affairId", affairId), "您无权进行该操作");
        data(post(AFFAIR + "close", token, "affairId", affairId));
        // Closing again is refused once the affair is closed.
        assertRefused(post(AFFAIR + "close", token, "affairId", affairId), "该事件已关闭，无需重复关闭");
        Map<String, Object> row = jdbc.queryForMap("SELECT status, close_time FROM cs_chat_affair");
        // Status 3 with a close_time set marks the affair as closed.
        assertEquals(3, row.get("status"));
        assertNotNull(row.get("close_time"));
        await(() -> sent("u1", "text", "当前会话已结束，感谢您的来访。如有其他疑问，请直接回复"));
        await(() -> "0".equals(amount(a)) && !redis.hasKey(current));
    }

    @Test
    void chatSendPageGetAndRead() throws Exception {
        String staffId = addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        String affairId = openAffair("u1", "你好");
        // Replying before join-up is refused.
        assertRefused(post(CHAT + "text/insert", token, "affairId", affairId, "content", "在吗"), "该聊天事件不能回复");
        joinUp(token, staffId, affairId);

        JSONObject reply = data(post(CHAT + "text/insert", token, "affairId", affairId, "content", "请讲"));
        // A staff reply is stored as type 7, from the staff member to the user.
        assertEquals(1, count("id = ? AND message_type = 7 AND sender_id = ? AND receiver_id = 'u1' AND content = '请讲'",
                reply.getString("id"), staffId));
        await(() -> sent("u1", "text", "请讲"));

        long first = jdbc.queryForObject("SELECT create_time FROM cs_chat WHERE content = '你好'", Timestamp.class).getTime();
        // timeStamp is the first message's epoch milliseconds; the page at that point holds only
        // that message, named by the cached nickname.
        JSONObject page = data(call(HttpMethod.GET, CHAT + "page", "token", token, "affairId", affairId, "timeStamp", first));
        assertEquals(1, page.getLongValue("total"));
        assertEquals("Nu1", page.getJSONArray("list").getJSONObject(0).getString("senderName"));
        // A time two seconds ahead ensures that every chat so far falls before it.
        String future = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 2000));
        page = data(call(HttpMethod.GET, "/api/v1.1/cs/staff/chat/page", "token", token, "affairId", affairId, "time", future));
        JSONArray list = page.getJSONArray("list");
        // Three chats, oldest first: the user's message, the join-up greeting and the reply.
        assertEquals(3, list.size());
        assertEquals("你好", list.getJSONObject(0).getString("content"));
        assertEquals("请讲", list.getJSONObject(2).getString("content"));
        assertEquals("张三", list.getJSONObject(2).getString("senderName"));
        // An early time gives no rows, and leaving time out gives all three.
        assertEquals(0, this.<JSONObject>data(call(HttpMethod.GET, "/api/v1.1/cs/staff/chat/page", "token", token,
                "affairId", affairId, "time", "2000-01-01 00:00:00")).getLongValue("total"));
        assertEquals(3, this.<JSONObject>data(call(HttpMethod.GET, "/api/v1.1/cs/staff/chat/page", "token", token,
                "affairId", affairId)).getLongValue("total"));

        assertEquals("请讲", this.<JSONObject>data(call(HttpMethod.GET, CHAT + "get", "token", token,
                "id", reply.getString("id"))).getString("content"));
        // read marks only the chats addressed to this staff member, here the user's message; the
        // reply stays unread until read_one marks it.
        data(post(CHAT + "read", token, "affairId", affairId));
        assertEquals(1, count("receiver_is_read = 1"));
        assertEquals(1, count("receiver_is_read = 1 AND content = '你好'"));
        data(post(CHAT + "read_one", token, "chatId", reply.getString("id")));
        assertEquals(1, count("receiver_is_read = 1 AND id = ?", reply.getString("id")));
        assertEquals(2, count("receiver_is_read = 1"));
    }

    @Test
    void uploadImageToOngoingAffair() throws Exception {
        String staffId = addStaff("张三", "13800000001", "001");
        String token = login("13800000001");
        String affairId = openAffair("u1", "你好");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The empty file is refused even though the affair is not yet joined, so emptiness is
        // checked first.
        assertRefused(upload(token, affairId, "x.png", new byte[0]), "上传失败：文件为空");
        assertRefused(upload(token, affairId, "x.png", png), "该聊天事件不可回复");
        joinUp(token, staffId, affairId);
        // The same bytes under a .txt name are refused, so the file type is judged by its name
        // here.
        assertRefused(upload(token, affairId, "notes.txt", png), "上传失败：仅支持jpg、png、gif图片");

        JSONObject chat = data(upload(token, affairId, "x.png", png));
        String url = chat.getString("content");
        // content is a file URI whose path lies under the configured folder's staff_chat_image
        // directory and holds the uploaded bytes.
        Path stored = Paths.get(URI.create(url));
        assertTrue(stored.startsWith(Paths.get(cosFolder, "staff_chat_image")));
        assertArrayEquals(png, Files.readAllBytes(stored));
        assertEquals(1, count("id = ? AND content_type = 2 AND message_type = 7 AND sender_id = ? AND content = ?",
                chat.getString("id"), staffId, url));
        Map<String, Object> image = jdbc.queryForMap("SELECT chat_id, url, size FROM cs_chat_image");
        // cs_chat_image links the image to its chat and stores size as the byte count, a long.
        assertEquals(Map.of("chat_id", chat.getString("id"), "url", url, "size", (long) png.length), image);

        await(() -> sent("u1", "image", null));
        // The image message sent to WeChat carries a media id as content, and fetching that media
        // returns the uploaded bytes.
        String mediaId = wechat.getSentMessages().stream().filter(m -> "image".equals(m.get("msgtype")))
                .findFirst().get().get("content");
        assertArrayEquals(png, Files.readAllBytes(media.getTemporaryMedia("", mediaId).toPath()));
    }

    /**
     * Sends a multipart form; the anonymous ByteArrayResource supplies a file name, because
     * without one Spring does not send the part as a file.
     */
    private JSONObject upload(String token, String affairId, String name, byte[] bytes) {
        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        body.add("file", new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return name;
            }
        });
        return JSON.parseObject(rest.postForObject(uri("/api/v1/cs/staff/chat_image/upload",
                "token", token, "affairId", affairId), body, String.class));
    }
}

/*
 * Drives the admin endpoints over HTTP for staff groups, staff, staff tags, join-up rules with
 * their areas and tags, and chat-affair paging and export. Each answer is checked with data or
 * assertRefused, and the stored rows are checked through JDBC. The base class empties the database
 * and Redis before each test, so every test builds its own fixtures, mostly through the same
 * endpoints and with tags inserted directly. Refusals are matched by exact message text, so
 * changing a message on the server breaks the matching assertion.
 */
package com.cyvedex.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.chat.bus.ChatReceiver;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;

class AdminApiTest extends ApiTestBase {
    /**
     * Endpoint prefixes; each call appends an action name such as insert, page, get, list, update
     * or delete.
     */
    private static final String GROUP = "/api/admin/v1/cs/staff_group/";
    private static final String STAFF = "/api/admin/v1/cs/staff/";
    private static final String STAFF_TAG = "/api/admin/v1/cs/staff_tag/";
    private static final String RULE = "/api/admin/v1/cs/join_up_rule/";
    private static final String AREA = "/api/admin/v1/cs/join_up_rule_area/";
    private static final String RULE_TAG = "/api/admin/v1/cs/join_up_rule_tag/";

    @Autowired
    private ChatReceiver chatReceiver;

    /**
     * Reads the generated id straight from the table by code, because the insert calls here do not
     * use the answer's data.
     */
    private String groupId(String code) {
        return jdbc.queryForObject("SELECT id FROM cs_staff_group WHERE code = ?", String.class, code);
    }

    @Test
    void staffGroups() {
        data(call(POST, GROUP + "insert", "name", "售前一组", "code", "pre"));
        data(call(POST, GROUP + "insert", "name", "售后一组", "code", "after"));
        // A second group with the code pre is refused, and so is an insert that sends no code at
        // all.
        assertRefused(call(POST, GROUP + "insert", "name", "x", "code", "pre"), "该编码已存在，请重新输入");
        assertRefused(call(POST, GROUP + "insert", "name", "x"), "编码不能为空");
        String pre = groupId("pre");
        // The update sends only id and name; the page check below still finds code pre on the
        // renamed group.
        data(call(POST, GROUP + "update", "name", "售前二组", "id", pre));

        // Name filtering matches a substring: 二组 finds the renamed 售前二组 and nothing else.
        JSONObject byName = data(call(GET, GROUP + "page", "name", "二组"));
        assertEquals(1, byName.getLongValue("total"));
        assertEquals("pre", byName.getJSONArray("list").getJSONObject(0).getString("code"));
        // The prefix pr finds no group, so the test expects code to be matched whole, unlike name.
        assertEquals(0, this.<JSONObject>data(call(GET, GROUP + "page", "code", "pr")).getLongValue("total"));
        assertEquals("售前二组", this.<JSONObject>data(call(GET, GROUP + "get", "id", pre)).getString("name"));
        assertRefused(call(GET, GROUP + "get", "id", "missing"), "该分组不存在");

        String staffId = addStaff("张三", "13800000001", "N1");
        data(call(POST, STAFF + "update", "id", staffId, "name", "张三", "groupId", pre));
        // Snapshot of the staff row taken before the group is deleted, for a column-by-column
        // comparison afterwards.
        Map<String, Object> before = jdbc.queryForMap("SELECT * FROM cs_staff WHERE id = ?", staffId);
        data(call(POST, GROUP + "delete", "id", pre));
        assertRefused(call(GET, GROUP + "get", "id", pre), "该分组不存在");
        Map<String, Object> after = jdbc.queryForMap("SELECT * FROM cs_staff WHERE id = ?", staffId);
        // Removing group_id and update_time from both maps lets the equality prove that deleting
        // the group changed no other column of its member's row.
        assertEquals("00000000000000000000000000000000", after.remove("group_id"));
        before.remove("group_id");
        before.remove("update_time");
        after.remove("update_time");
        assertEquals(before, after);
    }

    @Test
    void staff() {
        data(call(POST, GROUP + "insert", "name", "一组", "code", "g1"));
        String staffId = addStaff("张三", "13800000001", "N1");
        // The test expects adding staff to also create a cs_staff_config row with the same id,
        // with auto join-up off and a limit of 20.
        Map<String, Object> config = jdbc.queryForMap("SELECT * FROM cs_staff_config WHERE id = ?", staffId);
        assertEquals(false, config.get("is_auto_join_up_enabled"));
        assertEquals(20, config.get("max_auto_join_up_amount"));
        // Each refused insert differs from a valid one in a single field, so each trips one rule:
        // short mobile, reused mobile, reused number, then an unknown group.
        assertRefused(call(POST, STAFF + "insert", "name", "李四", "mobile", "1380000", "number", "N2", "headImage", "h"),
                "手机号码格式不正确");
        assertRefused(call(POST, STAFF + "insert", "name", "李四", "mobile", "13800000001", "number", "N2", "headImage", "h"),
                "该手机号码已被使用，请重新输入");
        assertRefused(call(POST, STAFF + "insert", "name", "李四", "mobile", "13800000002", "number", "N1", "headImage", "h"),
                "该工号已被使用，请重新输入");
        assertRefused(call(POST, STAFF + "insert", "name", "李四", "mobile", "13800000002", "number", "N2", "headImage", "h",
                "groupId", "missing"), "该分组不存在");

        // One update changes name, group and head image together, and get returns all three.
        data(call(POST, STAFF + "update", "id", staffId, "name", "张三丰", "groupId", groupId("g1"), "headImage", "http://img/new"));
        JSONObject staff = data(call(GET, STAFF + "get", "id", staffId));
        assertEquals("张三丰", staff.getString("name"));
        assertEquals(groupId("g1"), staff.getString("groupId"));
        assertEquals("http://img/new", staff.getString("headImage"));

        String otherId = addStaff("李四", "13800000002", "N2");
        // tagId takes a comma-separated list; both tags are created inline and joined with a
        // comma.
        data(call(POST, STAFF_TAG + "insert", "staffId", staffId, "tagId", addTag("t1", "售前") + "," + addTag("t2", "售后")));
        // Delete is soft: the row stays with is_deleted true, and the page below lists only the
        // remaining staff member.
        data(call(POST, STAFF + "delete", "id", otherId));
        assertEquals(true, jdbc.queryForObject("SELECT is_deleted FROM cs_staff WHERE id = ?", Boolean.class, otherId));
        JSONObject page = data(call(GET, STAFF + "page"));
        assertEquals(1, page.getLongValue("total"));
        JSONObject listed = page.getJSONArray("list").getJSONObject(0);
        assertEquals(staffId, listed.getString("id"));
        // The page joins tag names with a full-width comma; the names are compared as sets, so
        // their order is not asserted.
        assertEquals(Set.of("售前", "售后"), Set.of(listed.getString("tags").split("，")));
    }

    @Test
    void staffTags() {
        String staffId = addStaff("张三", "13800000001", "N1");
        addTag("t1", "售前");
        addTag("t2", "售后");
        addTag("t3", "投诉");
        data(call(POST, STAFF_TAG + "insert", "staffId", staffId, "tagId", "t1,t2"));
        // A second insert replaces the staff member's tags rather than adding to them, so only t3
        // remains.
        data(call(POST, STAFF_TAG + "insert", "staffId", staffId, "tagId", "t3"));
        assertEquals(List.of("t3"), jdbc.queryForList("SELECT tag_id FROM cs_staff_tag WHERE staff_id = ?", String.class, staffId));
        // An unknown tag and an unknown staff member are both refused.
        assertRefused(call(POST, STAFF_TAG + "insert", "staffId", staffId, "tagId", "missing"), "该标签不存在");
        assertRefused(call(POST, STAFF_TAG + "insert", "staffId", "missing", "tagId", "t1"), "该员工不存在");

        data(call(POST, STAFF_TAG + "insert", "staffId", staffId, "tagId", "t1,t2,t3"));
        // Three tags with pageSize 2 give total 3, two rows on page one and the one remaining row
        // on page two.
        JSONObject page = data(call(GET, STAFF_TAG + "page", "staffId", staffId, "pageSize", 2));
        assertEquals(3, page.getLongValue("total"));
        assertEquals(2, page.getJSONArray("list").size());
        assertEquals(1, this.<JSONObject>data(call(GET, STAFF_TAG + "page", "staffId", staffId, "pageSize", 2, "pageNum", 2))
                .getJSONArray("list").size());

        // An empty tagId clears every tag of the staff member, so the page total drops to 0.
        data(call(POST, STAFF_TAG + "insert", "staffId", staffId, "tagId", ""));
        assertEquals(0, this.<JSONObject>data(call(GET, STAFF_TAG + "page", "staffId", staffId)).getLongValue("total"));
    }

    @Test
    void joinUpRules() {
        // Name and distribution way are both required, and each is refused with its own message.
        assertRefused(call(POST, RULE + "insert", "distributeWay", 1), "名称不能为空");
        assertRefused(call(POST, RULE + "insert", "name", "华东"), "分配方式不能为空");
        data(call(POST, RULE + "insert", "name", "华东", "distributeWay", 1));
        // This is the only rule in the emptied table, so the query needs no WHERE clause.
        String ruleId = jdbc.queryForObject("SELECT id FROM cs_join_up_rule", String.class);
        data(call(POST, RULE + "update", "id", ruleId, "name", "华东区"));
        JSONObject page = data(call(GET, RULE + "page", "name", "东区"));
        assertEquals(1, page.getLongValue("total"));
        assertEquals(1, page.getJSONArray("list").getJSONObject(0).getIntValue("distributeWay"));
        assertEquals("华东区", this.<JSONObject>data(call(GET, RULE + "get", "id", ruleId)).getString("name"));

        // An area and a rule tag are attached so that the delete below can be shown to remove them
        // as well.
        data(call(POST, AREA + "insert", "ruleId", ruleId, "province", "江苏"));
        data(call(POST, RULE_TAG + "insert", "ruleId", ruleId, "tagId", addTag("t1", "售前"), "priority", 1));
        data(call(POST, RULE + "delete", "id", ruleId));
        assertRefused(call(GET, RULE + "get", "id", ruleId), "该规则不存在");
        // Both child tables are empty after the delete, so the test expects a rule's areas and
        // tags to go with it.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM cs_join_up_rule_area", Integer.class));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM cs_join_up_rule_tag", Integer.class));
    }

    @Test
    void ruleAreas() {
        // Rule id r1 is never created, yet the area is accepted, so area inserts do not check that
        // the rule exists.
        data(call(POST, AREA + "insert", "ruleId", "r1", "province", "湖南", "city", "长沙"));
        // The first insert omitted area and this one sends it empty; both count as the same entry,
        // so the repeat is refused.
        assertRefused(call(POST, AREA + "insert", "ruleId", "r1", "province", "湖南", "city", "长沙", "area", ""),
                "该地区配置已存在，无法重复添加");
        data(call(POST, AREA + "insert", "ruleId", "r1", "province", "湖北", "city", "武汉", "area", "洪山区"));
        // The 湖南 row, inserted first, sits at index 1, so the list puts the later row first.
        JSONArray list = data(call(GET, AREA + "list", "ruleId", "r1"));
        assertEquals(2, list.size());
        JSONObject hunan = list.getJSONObject(1);
        // An omitted area is stored as ALL.
        assertEquals("ALL", hunan.getString("area"));

        // Clearing city on update also stores ALL, which widens the entry to the whole province.
        data(call(POST, AREA + "update", "id", hunan.getString("id"), "province", "湖南", "city", "", "area", ""));
        JSONObject updated = this.<JSONArray>data(call(GET, AREA + "list", "ruleId", "r1")).getJSONObject(1);
        assertEquals("ALL", updated.getString("city"));
        data(call(POST, AREA + "delete", "id", hunan.getString("id")));
        // After the delete, only the 湖北 row is left, now at index 0.
        assertEquals("湖北", this.<JSONArray>data(call(GET, AREA + "list", "ruleId", "r1")).getJSONObject(0).getString("province"));
        assertEquals(1, this.<JSONArray>data(call(GET, AREA + "list", "ruleId", "r1")).size());
    }

    @Test
    void ruleTags() {
        addTag("t1", "售前");
        addTag("t2", "售后");
        addTag("t3", "投诉");
        // Priority must be at least 1, so 0 is refused.
        assertRefused(call(POST, RULE_TAG + "insert", "ruleId", "r1", "tagId", "t1", "priority", 0), "优先级必须为正整数");
        data(call(POST, RULE_TAG + "insert", "ruleId", "r1", "tagId", "t1", "priority", 3));
        data(call(POST, RULE_TAG + "insert", "ruleId", "r1", "tagId", "t2", "priority", 2));
        // A tag that is already in the rule is refused, even with a different priority.
        assertRefused(call(POST, RULE_TAG + "insert", "ruleId", "r1", "tagId", "t2", "priority", 1),
                "该规则已存在相同的标签，不可重复添加");
        String t1Row = jdbc.queryForObject("SELECT id FROM cs_join_up_rule_tag WHERE tag_id = 't1'", String.class);
        // The update moves the t1 row to tag t3 and priority 1.
        data(call(POST, RULE_TAG + "update", "id", t1Row, "tagId", "t3", "priority", 1));

        JSONArray list = data(call(GET, RULE_TAG + "list", "ruleId", "r1"));
        // The list comes back by ascending priority, t3 at 1 before t2 at 2, with each tag's name
        // joined in from base_tag.
        assertEquals(List.of("投诉", "售后"), List.of(list.getJSONObject(0).getString("tagName"), list.getJSONObject(1).getString("tagName")));
        data(call(POST, RULE_TAG + "delete", "id", t1Row));
        assertEquals(1, this.<JSONArray>data(call(GET, RULE_TAG + "list", "ruleId", "r1")).size());
    }

    @Test
    void chatAffairPageAndExport() throws Exception {
        // Each user opens one affair whose title is its first message; the row's create_time is
        // then overwritten so that the time filter sees three different days.
        String[][] users = {{"u1", "退货咨询", "2026-01-01 10:00:00"}, {"u2", "发票问题", "2026-01-02 10:00:00"},
                {"u3", "退货运费", "2026-01-03 10:00:00"}};
        for (String[] user : users) {
            cacheUser(user[0], "湖南");
            // Messages go straight to ChatReceiver, as the WeChat controller would pass them, and
            // each new sender opens an affair.
            chatReceiver.receiveTextMessage("m" + user[0], user[1], new Date(), user[0], "gh", APP_ID, null);
            jdbc.update("UPDATE cs_chat_affair SET create_time = ? WHERE creator_id = ?", user[2], user[0]);
        }
        JSONArray byTitle = this.<JSONObject>data(call(GET, "/api/admin/v1/cs/chat_affair/page", "title", "退货")).getJSONArray("list");
        // Title matching is by substring and the newer affair comes first: u3's before u1's.
        assertEquals(List.of("退货运费", "退货咨询"), List.of(byTitle.getJSONObject(0).getString("title"), byTitle.getJSONObject(1).getString("title")));
        // A range covering one day finds only u2's affair.
        JSONObject byTime = data(call(GET, "/api/admin/v1/cs/chat_affair/page",
                "startTime", "2026-01-02 00:00:00", "endTime", "2026-01-02 23:59:59"));
        assertEquals(1, byTime.getLongValue("total"));
        assertEquals("u2", byTime.getJSONArray("list").getJSONObject(0).getString("creatorId"));

        // A second message from u1 joins its existing affair, so the export holds two chat rows.
        chatReceiver.receiveTextMessage("m2", "还没到账", new Date(), "u1", "gh", APP_ID, null);
        String affairId = jdbc.queryForObject("SELECT id FROM cs_chat_affair WHERE creator_id = 'u1'", String.class);
        ResponseEntity<byte[]> export = exchange(GET, "/api/admin/v1/cs/chat_affair/export", byte[].class, "affairId", affairId);
        // The download header carries the percent-encoded .xlsx file name.
        assertTrue(export.getHeaders().getFirst("Content-Disposition").contains("%E9%80%80%E8%B4%A7%E5%92%A8%E8%AF%A2.xlsx"));
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(export.getBody()))) {
            Sheet sheet = book.getSheet("聊天记录");
            // getLastRowNum is zero-based, so 2 means a header row plus two chat rows.
            assertEquals(2, sheet.getLastRowNum());
            assertEquals("发送人名称", sheet.getRow(0).getCell(0).getStringCellValue());
            for (int i = 1; i <= 2; i++) {
                Row row = sheet.getRow(i);
                // Both rows are sent by u1 and carry the nickname cached for it.
                assertEquals("Nu1", row.getCell(0).getStringCellValue());
                // The time column is formatted to the minute, without seconds.
                assertTrue(row.getCell(1).getStringCellValue().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
                assertEquals(i == 1 ? "退货咨询" : "还没到账", row.getCell(2).getStringCellValue());
            }
        }
        // An unknown affair yields a JSON answer with no data instead of a file.
        assertNull(call(GET, "/api/admin/v1/cs/chat_affair/export", "affairId", "missing").get("data"));
    }
}

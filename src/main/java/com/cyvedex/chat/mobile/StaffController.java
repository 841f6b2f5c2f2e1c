/*
 * Handles staff login and logout, staff profile and configuration, and the list of colleagues in
 * the caller's group. Login checks an SMS-style code kept in Redis and issues a UUID token. The
 * token is stored in Redis with the staff id and bound to the request through ChatSessionUtil.
 * Login also marks the staff online and caches the Staff record. Every other endpoint reads the
 * staff id back through ChatSessionUtil.getStaffId, so it relies on a prior login. Logout undoes
 * this: it drops the session, the WebSocket client, the online flag and the cached record.
 */
package com.cyvedex.chat.mobile;

import com.cyvedex.chat.domain.Staff;
import com.cyvedex.chat.domain.StaffConfig;
import com.cyvedex.chat.enums.StaffOnlineStatusEnum;
import com.cyvedex.chat.service.StaffConfigService;
import com.cyvedex.chat.service.StaffRedisService;
import com.cyvedex.chat.service.StaffService;
import com.cyvedex.chat.socket.Client;
import com.cyvedex.chat.socket.ClientManager;
import com.cyvedex.chat.socket.TokenUtil;
import com.cyvedex.chat.util.ChatSessionUtil;
import com.cyvedex.chat.util.StaffCacheUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 员工登录退出，员工信息等操作
 *
 */
@RestController
public class StaffController extends SimpleController {

    @Autowired
    private StaffService staffService;

    @Autowired
    private StaffConfigService staffConfigService;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Autowired
    private StaffRedisService staffRedisService;

    /**
     * Filled by login, read by getInfo and emptied by logout, so getInfo only returns data between
     * those two calls.
     */
    @Autowired
    private StaffCacheUtil staffCacheUtil;

    /**
     * 设置redis的员工登录验证码的key
     */
    private static String LOGIN_CODE_KEY = "staff_login_%s";

    /**
     * Issues a token on success. For example, mobile 13800000000 reads its expected code from key
     * "staff_login_13800000000". The staff id is kept for one day under the token's key, and the
     * token is returned as the response data.
     */
    @PostMapping("/api/v1/cs/staff/login")
    public RestResponse staffLogin(String mobile, String code,
                                   HttpServletRequest request, HttpServletResponse response) {
        Checker.checkMobilePhoneNumber(mobile);
        Checker.checkBlank(code, "验证码");
        //检查验证码
        String redisCode = simpleRedisTemplate.getString(String.format(LOGIN_CODE_KEY, mobile));
        // A code that does not match the stored one ends the request before any account lookup or
        // token creation.
        if(!StringUtil.equals(code, redisCode)){
            return RestResponse.error("验证码过期或已失效");
        }

        String appId = getAppId();
        // The lookup is scoped to the current app id, so the same mobile in another app is not
        // matched.
        Staff staff = staffService.selectByMobile(mobile, appId);
        if(staff == null){
            return RestResponse.error("该账号不存在");
        }
        //生成token，保存到redis中
        String token = SequenceUtil.createUuid();
        String staffId = staff.getId();
        // The Redis key is built from the token by TokenUtil, and its value is the staff id. 86400
        // seconds is 24 hours, after which the key expires.
        String key = TokenUtil.getKey(token);
        //存入staffId，有效期为1天
        simpleRedisTemplate.setStringEx(key, staffId, 86400L);
        //将员工设置为在线状态
        staffRedisService.setOnline(staffId);
        //缓存员工的信息，减少查询和关联
        staffCacheUtil.setStaff(staff);
        // Writes the staff id and token into the session and response; getStaffId in the other
        // endpoints depends on this step.
        ChatSessionUtil.setStaffId(staffId, token, request, response);
        return RestResponse.success(token, "登录成功");
    }

    /**
     * 员工退出登录
     */
    @PostMapping("/api/v1/cs/staff/logout")
    public RestResponse staffLogout(HttpServletRequest request, HttpServletResponse response) {
        // The id must be read before removeStaffId, which clears it from the session.
        String staffId = ChatSessionUtil.getStaffId(request);
        ChatSessionUtil.removeStaffId(request, response);
        //清除该员工的ws链接
        ClientManager.removeClient(staffId);
        staffRedisService.setOffline(staffId);
        //移除员工信息缓存
        staffCacheUtil.deleteStaff(staffId);
        return RestResponse.success("注销成功");
    }

    /**
     * 员工获取自己的信息
     */
    @GetMapping("/api/v1/cs/staff/info")
    public RestResponse getInfo(HttpServletRequest request) {
        String staffId = ChatSessionUtil.getStaffId(request);
        // Served from the cache written at login, not from the database.
        Staff staff = staffCacheUtil.getStaff(staffId);
        return RestResponse.success(staff);
    }

    /**
     * 获取员工配置信息
     */
    @GetMapping("/api/v1/cs/staff/config/get")
    public RestResponse getStaffConfig(HttpServletRequest request) {
        String staffId = ChatSessionUtil.getStaffId(request);
        // Read through the Redis-backed config service and scoped by app id.
        StaffConfig staffConfig = staffConfigService.getFromRedis(staffId, getAppId());
        return RestResponse.success(staffConfig);
    }

    /**
     * 更新员工配置信息
     */
    @PostMapping("/api/v1/cs/staff/config/update")
    public RestResponse updateStaffConfig(Boolean isAutoJoinUpEnabled, Integer maxAutoJoinUpAmount, HttpServletRequest request) {
        // Both inputs are validated before the session is read, so bad input fails even for a
        // logged-in staff.
        Checker.checkNull(isAutoJoinUpEnabled, "是否自动接入");
        Checker.checkUnsignedInteger(maxAutoJoinUpAmount, "最大自动接待数量");
        String staffId = ChatSessionUtil.getStaffId(request);
        staffConfigService.update(isAutoJoinUpEnabled, maxAutoJoinUpAmount, staffId);
        return RestResponse.success("修改成功");
    }

    /**
     * Returns the other staff in the caller's group, each tagged online or offline. For example,
     * with caller A, B connected and C not: onlyShowOnline true gives [B], and false or absent
     * gives [B, C].
     */
    @GetMapping("/api/v1/cs/staff/list")
    public RestResponse selectSameGroupStaffList(Boolean onlyShowOnline, HttpServletRequest request) {
        String staffId = ChatSessionUtil.getStaffId(request);
        // An absent parameter behaves like false and lists everyone.
        onlyShowOnline = onlyShowOnline == null ? false : onlyShowOnline;
        Staff loginStaff = staffService.selectById(staffId);
        String groupId = loginStaff.getGroupId();
        List<Staff> list = staffService.selectListByGroupId(groupId);
        // A null or empty group list is returned as-is, without assembling.
        if (list == null || list.size() == 0) {
            return RestResponse.success(list);
        }
        List<Staff> assembledList = new ArrayList<>();
        for (Staff staff : list) {
            // The caller is never included in their own colleague list.
            if (StringUtil.equals(staffId, staff.getId())) {
                continue;
            }
            // Online status comes from a live WebSocket client. It overwrites any status loaded
            // with the Staff row, not the Redis online flag.
            Client webSocketClient = ClientManager.getClient(staff.getId());
            if (webSocketClient != null) {
                staff.setOnlineStatus(StaffOnlineStatusEnum.ONLINE.value());
            } else {
                staff.setOnlineStatus(StaffOnlineStatusEnum.OFFLINE.value());
            }
            if (onlyShowOnline) {
                if (IntegerUtil.equals(staff.getOnlineStatus(), StaffOnlineStatusEnum.ONLINE.value())) {
                    assembledList.add(staff);
                }
            } else {
                assembledList.add(staff);
            }
        }
        return RestResponse.success(assembledList);
    }
}

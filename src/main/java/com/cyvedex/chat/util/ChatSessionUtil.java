/*
 * Tracks which staff member a chat request belongs to: the staff id goes into the HTTP session,
 * and the login token goes into a twelve-hour cookie of the same name. getStaffId reads the
 * session first. If that is empty, it takes a token from the "token" request parameter or from
 * that cookie and resolves it through the Redis template under TokenUtil's key.
 * getStaffIdIfAbsentToThrow wraps that lookup for callers that require a member. The protected
 * helpers write, read and clear any key in the session and the cookie together.
 */
package com.cyvedex.chat.util;

import com.cyvedex.chat.socket.TokenUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.CookieUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.SpringUtil;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

/**
 * 将staffId保存在session中，登录token保存在cookie中
 *
 */
public class ChatSessionUtil {

    // 有效期,12小时
    private static final int VALID_SECONDS = 60 * 60 * 12;
    /**
     * One name serves as both the session attribute and the cookie name, so both stores share this
     * key.
     */
    private static final String SESSION_STAFF_ID_KEY = "session_staff_id";

    /**
     * Requests that lose their session depend on this cookie token resolving back to the same
     * staffId through Redis in getStaffId.
     */
    public static void setStaffId(String staffId, String token, HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        session.setAttribute(SESSION_STAFF_ID_KEY, staffId);

        // The cookie keeps the login token, not the staff id, which a client could name itself.
        CookieUtil.addCookie(response, SESSION_STAFF_ID_KEY, token, VALID_SECONDS);
    }

    /**
     * A non-blank session value wins even when a token is also supplied.
     */
    public static String getStaffId(HttpServletRequest request) {
        String staffId = (String) request.getSession().getAttribute(SESSION_STAFF_ID_KEY);
        if(StringUtil.isNotBlank(staffId)) {
            return staffId;
        }

        // The request parameter takes precedence, and the cookie is read only when the parameter
        // is blank.
        String token = request.getParameter("token");
        if(StringUtil.isBlank(token)) {
            Cookie cookie = CookieUtil.getCookieByName(request, SESSION_STAFF_ID_KEY);
            token = cookie == null ? null : cookie.getValue();
        }
        if(StringUtil.isNotBlank(token)) {
            String key = TokenUtil.getKey(token);
            SimpleRedisTemplate simpleRedisTemplate = SpringUtil.getBean(SimpleRedisTemplate.class);
            // The Redis result is not written back into the session, so every request without a
            // session repeats this lookup.
            staffId = simpleRedisTemplate.getString(key);
        }

        // With no session value and no token, this returns whatever the session held, which may be
        // null or blank.
        return staffId;
    }

    public static String getStaffIdIfAbsentToThrow(HttpServletRequest request) {
        String staffId = getStaffId(request);
        // Blank covers null, empty and whitespace-only ids; each of those hands NOT_MEMBER to
        // Shift.throwsIfInvalid.
        Shift.throwsIfInvalid(StringUtils.isBlank(staffId), StatusCode.NOT_MEMBER);
        return staffId;
    }

    public static void removeStaffId(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        session.removeAttribute(SESSION_STAFF_ID_KEY);

        // This clears the same attribute again and also drops the cookie that holds the token.
        removeSessionAndCookie(request, response, SESSION_STAFF_ID_KEY);
    }

    protected static void setSessionAndCookie(HttpServletRequest request,
                                              HttpServletResponse response, String key, String value) {
        // Uses the twelve-hour default cookie lifetime.
        setSessionAndCookie(request, response, key, value, VALID_SECONDS);
    }

    protected static void setSessionAndCookie(HttpServletRequest request, HttpServletResponse response,
                                              String key, String value, int cookieTime) {
        // 设置session
        if (request != null) {
            HttpSession session = request.getSession();
            session.setAttribute(key, value);
        }

        // 设置cookie
        if (response != null) {
            CookieUtil.addCookie(response, key, value, cookieTime);
        }
    }

    protected static void removeSessionAndCookie(HttpServletRequest request, HttpServletResponse response, String key) {
        if (request != null) {
            HttpSession session = request.getSession();
            // Setting a null value has the same effect as removing the attribute under the servlet
            // rules.
            session.setAttribute(key, null);
        }

        if (response != null) {
            CookieUtil.removeCookie(response, key);
        }
    }

    protected static String getSessionAndCookie(HttpServletRequest request, String key) {
        String value = null;

        if (request != null) {
            // 从session中获取id
            HttpSession session = request.getSession();
            value = (String) session.getAttribute(key);
        }

        if (StringUtil.isBlank(value)) {
            Cookie c = CookieUtil.getCookieByName(request, key);
            if (c != null) {
                value = c.getValue();
            }

            // session中没有时，将cookie中的值写回session(用于快速获取)
            if (request != null) {
                HttpSession session = request.getSession();
                // If no cookie exists, null is written here, which simply leaves the attribute
                // absent.
                session.setAttribute(key, value);
            }
        }

        // For example, with an empty session and a cookie holding "abc", this returns "abc" and
        // stores it in the session, so the next call skips the cookie.
        return value;
    }

}

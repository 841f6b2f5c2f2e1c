/*
 * Signals a chat staff request without a valid login. loginExpired builds it with code 63021 and a
 * prompt to log in again.
 */
package com.cyvedex.chat.exception;

import com.cyvedex.exception.WegoException;

public class ChatStaffLoginException extends WegoException {

    private static final long serialVersionUID = 1802773246627601845L;
    /**
     * Assigns the inherited code and message fields after the no-argument super call.
     */
    public ChatStaffLoginException(int code, String exceptionMessage) {
        super();
        this.code = code;
        this.message = exceptionMessage;
    }

    public ChatStaffLoginException() {
        super();
    }

    public static ChatStaffLoginException loginExpired() {
        return new ChatStaffLoginException(63021, "登录失效，请重新登录");
    }
}

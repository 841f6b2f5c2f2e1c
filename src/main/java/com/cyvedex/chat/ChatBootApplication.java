package com.cyvedex.chat;

/**
 * 聊天应用入口
 */
public class ChatBootApplication {
    /**
     * Entry point only; the body is empty, so nothing is started from here.
     */
    public static void main(String[] args) {
    }
}

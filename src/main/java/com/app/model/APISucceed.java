/*
 * Holds the success flag and message parsed by AchiveInterface; msg is "" when the server sent
 * none, as optString supplies.
 */
package com.app.model;

/**
 * The server's answer to a request that only succeeds or not, with its message.
 */
public class APISucceed {

    private boolean isSucceed;
    private String msg;

    public APISucceed(boolean isSucceed, String msg) {
        this.isSucceed = isSucceed;
        this.msg = msg;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public String getMsg() {
        return msg;
    }
}

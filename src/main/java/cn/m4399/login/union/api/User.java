/*
 * Holds a logged-in account's uid and its access and refresh tokens, which never change. The
 * constructor is private, so instances come only from fromResult, which copies them from a login
 * response.
 */
package cn.m4399.login.union.api;

import cn.m4399.login.union.main.LoginResponse;

/**
 * The logged-in account and its tokens.
 */
public class User {
    private final String uid;
    private final String accessToken;
    private final String refreshToken;

    private User(String uid, String accessToken, String refreshToken) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public static User fromResult(LoginResponse response) {
        return new User(response.uid(), response.accessToken(), response.refreshToken());
    }

    public String uid() {
        return uid;
    }

    public String accessToken() {
        return accessToken;
    }

    public String refreshToken() {
        return refreshToken;
    }
}

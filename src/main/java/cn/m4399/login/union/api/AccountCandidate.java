/*
 * Holds one account bound to a phone number as five strings fixed by the constructor. Only the
 * username has a getter, and toString prints all five fields for logs.
 */
package cn.m4399.login.union.api;

/**
 * One of the accounts bound to a phone number.
 */
public class AccountCandidate {
    private final String uid;
    private final String username;
    private final String nick;
    private final String loginTime;
    private final String sface;

    public AccountCandidate(String uid, String username, String nick, String loginTime, String sface) {
        this.uid = uid;
        this.username = username;
        this.nick = nick;
        this.loginTime = loginTime;
        this.sface = sface;
    }

    public String username() {
        return username;
    }

    @Override
    public String toString() {
        return "AccountCandidate{uid='" + uid + "', username='" + username + "', nick='" + nick
                + "', loginTime='" + loginTime + "', sface='" + sface + "'}";
    }
}

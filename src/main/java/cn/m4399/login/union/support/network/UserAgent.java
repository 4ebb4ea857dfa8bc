package cn.m4399.login.union.support.network;

/**
 * A part of the User-Agent header: position 0 goes before the system agent, others after it.
 */
public class UserAgent {
    final int position;
    final String value;

    public UserAgent(int position, String value) {
        this.position = position;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

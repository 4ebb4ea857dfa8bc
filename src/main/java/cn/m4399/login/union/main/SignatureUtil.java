package cn.m4399.login.union.main;

import cmcc.login.Hasher;

/**
 * Signs request fields: the hash of the values joined in the given order.
 */
public class SignatureUtil {
    public static String sign(String... values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            joined.append(value == null ? "" : value);
        }
        return Hasher.hash(joined.toString());
    }
}

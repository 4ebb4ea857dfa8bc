/*
 * Single-method callback that receives one result string from its caller.
 */
package net;

public interface TermsCallback {
    void sendreesult(String result);
}

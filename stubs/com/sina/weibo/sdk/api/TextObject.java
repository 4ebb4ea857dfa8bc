// Stand-in for the Weibo SDK's TextObject: g is the text to share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String g;
}

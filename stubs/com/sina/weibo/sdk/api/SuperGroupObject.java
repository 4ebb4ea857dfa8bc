// Stand-in for the Weibo SDK's SuperGroupObject: g the super group's name, h and i its section and extra.
package com.sina.weibo.sdk.api;

public class SuperGroupObject {
    public String g, h, i;
}

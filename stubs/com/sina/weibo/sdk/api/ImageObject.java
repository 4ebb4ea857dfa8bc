// Stand-in for the Weibo SDK's ImageObject: a(path) sets the image file to share.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;

    public void a(String path) {
        imagePath = path;
    }
}

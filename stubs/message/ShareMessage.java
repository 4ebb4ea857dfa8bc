// Stand-in for the Weibo SDK's share message: the text, image and super group to share.
package message;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;

public class ShareMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public SuperGroupObject superGroupObject;
}

// Stand-in for the Weibo SDK's init listener.
package weiboapi;

public interface InitListener {
    void onInitSuccess();
}

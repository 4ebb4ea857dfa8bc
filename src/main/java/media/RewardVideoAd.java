/*
 * Interface of start, stop and pause hooks, event and message callbacks, and an int query.
 */
package media;

public interface RewardVideoAd {

    void onStart();

    void onStop();

    int queryInt(String scriptValue);

    void onPause();

    void onEvent(String event);

    void onMessage(String domain, String message);

}

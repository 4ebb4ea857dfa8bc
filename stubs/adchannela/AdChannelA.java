// Stand-in for ad channel A's reward-video SDK: a plain ad that shows nothing, and counts as watched to the end only when a test sets watchedToEnd.
package adchannela;

import java.util.HashSet;
import java.util.Set;

import media.RewardVideoAd;

public class AdChannelA implements RewardVideoAd {
    private static final AdChannelA instance = new AdChannelA();

    public boolean watchedToEnd;
    /** What the app asked of the ad: started, paused, the ad id it last preloaded. */
    public boolean started;
    public boolean paused;
    public String preloaded;
    private final Set<String> shown = new HashSet<>();

    protected AdChannelA() {
    }

    public static RewardVideoAd getInstance() {
        return instance;
    }

    /** Shows the ad for the action type. */
    public void onMessage(String actType, String adId) {
        shown.add(actType);
    }

    /** 1 when the ad for the action type was shown and watched to the end, else 0. */
    public int queryInt(String actType) {
        return watchedToEnd && shown.contains(actType) ? 1 : 0;
    }

    public void onStop() {
        shown.clear();
    }

    public void onStart() {
        started = true;
    }

    public void onPause() {
        paused = true;
    }

    /** Preloads the ad with this id. */
    public void onEvent(String adId) {
        preloaded = adId;
    }
}

// Stand-in for ad channel C's reward-video SDK: the same plain ad as adchannela.AdChannelA; handleEvent keeps the script's last ad event.
package adchannelc;

import java.util.Map;

import adchannela.AdChannelA;
import media.RewardVideoAd;

public class AdChannelC extends AdChannelA {
    private static final AdChannelC instance = new AdChannelC();
    public static Map lastEvent;

    public static RewardVideoAd getInstance() {
        return instance;
    }

    public static void handleEvent(Map event) {
        lastEvent = event;
    }
}

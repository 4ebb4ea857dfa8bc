// Stand-in for ad channel B's reward-video SDK: the same plain ad as adchannela.AdChannelA.
package adchannelb;

import adchannela.AdChannelA;
import media.RewardVideoAd;

public class AdChannelB extends AdChannelA {
    private static final AdChannelB instance = new AdChannelB();

    public static RewardVideoAd getInstance() {
        return instance;
    }
}

/*
 * Sends script events for ad groups, role info, events and store pages through AppRunner. It then
 * checks what the handlers leave in the static fields of the ad channel, config, share, crash and
 * vendor classes, and in JsbBridge.sent. Before each test, those statics and both ad channel
 * instances are reset, so every test starts with no started ad and empty maps. Each test starts
 * the app with consent accepted, sends events, then reads the statics.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cocos.lib.JsbBridge;
import com.third.VivoSDK;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adchannela.AdChannelA;
import adchannelc.AdChannelC;
import adconfig.AdConfigLoader;
import adplatform.AdPlatformStore;
import app.runtime.GameConfig;
import crash.CrashBootstrap;
import share.ShareManager;

@RunWith(RobolectricTestRunner.class)
public class AdStoreHandlersTest {
    /**
     * Both singletons are cast to AdChannelA, so the instance AdChannelC returns must be an
     * AdChannelA; otherwise creating the test class throws ClassCastException.
     */
    private final AdChannelA adA = (AdChannelA) AdChannelA.getInstance();
    private final AdChannelA adC = (AdChannelA) AdChannelC.getInstance();

    @Before
    public void freshStandIns() {
        GameConfig.settings = null;
        for (AdChannelA ad : new AdChannelA[]{adA, adC}) {
            // onStop runs before the flags are cleared, so anything it sets is overwritten by the
            // resets that follow.
            ad.onStop();
            ad.watchedToEnd = ad.started = ad.paused = false;
            ad.preloaded = null;
        }
        AdPlatformStore.settings.clear();
        AdConfigLoader.config.clear();
        ShareManager.roleInfo = null;
        ShareManager.opened.clear();
        // Starts enabled so the store test can see showAppStoreScore turn it off.
        ShareManager.getInstance().enabled = true;
        CrashBootstrap.userId = null;
        CrashBootstrap.userData.clear();
        VivoSDK.calls.clear();
    }

    /**
     * Writes the channel name into the package info Robolectric keeps for the app, so handlers
     * that read the channel meta-data afterwards see this name.
     */
    private static void channel(String name) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", name);
    }

    /**
     * The latest message the app sent to the script, or null when it has sent none.
     */
    private static String lastSent() {
        return JsbBridge.sent.isEmpty() ? null : JsbBridge.sent.get(JsbBridge.sent.size() - 1);
    }

    @Test
    public void updateAdplatformPicksTheAdGroupOnceAndKeepsItsSettings() throws Exception {
        AppRunner app = new AppRunner().start(true);
        // Type 5 picks the channel C ad: the appid is kept in the platform settings without the
        // type key, and the list becomes GameConfig.settings.
        app.script("update_adplatform", "{\"type\":5,\"appid\":\"p1\",\"list\":{\"5\":\"ad5\"}}");
        assertTrue(adC.started);
        assertEquals("p1", AdPlatformStore.settings.get("appid"));
        assertFalse(AdPlatformStore.settings.containsKey("type"));
        assertEquals(Map.of("5", "ad5"), GameConfig.settings);

        // A type 4 update only stores groupids in the config, so the chosen group's settings stay
        // as they were.
        app.script("update_adplatform", "{\"type\":4,\"groupids\":\"g1\"}");
        assertEquals("g1", AdConfigLoader.config.get("groupids"));
        assertEquals(Map.of("5", "ad5"), GameConfig.settings);
        app.script("update_adplatform", "{\"type\":11,\"list\":{\"11\":\"ad11\"}}");
        assertEquals(Map.of("11", "ad11"), GameConfig.settings);
        // The type 11 update replaces the settings but does not start channel A, because the group
        // is picked only once; checkTVAward still answers for group 5.
        assertFalse(adA.started);
        app.script("checkTVAward", "{\"acttype\":\"box\"}");
        // The reply is a nativeSendJS message whose value is itself a JSON string, which is why
        // the quotes are escaped twice.
        assertEquals("nativeSendJS {\"value\":\"{\\\"playStat\\\":0,\\\"group\\\":5}\",\"key\":\"checkTVAward\"}", lastSent());
    }

    @Test
    public void adHandlersAnswerPreloadStopAndPauseTheGroupsAd() throws Exception {
        AppRunner app = new AppRunner().start(true);
        JsbBridge.sent.clear();
        app.script("checkTVAward", "{\"acttype\":\"box\"}");
        app.script("preloadTV", "x");
        app.script("open_test_activity", "");
        // Before any update_adplatform there is no group, so none of the three events sends
        // anything or touches the ad.
        assertTrue(JsbBridge.sent.isEmpty());
        assertNull(adA.preloaded);
        assertFalse(adA.paused);

        app.script("update_adplatform", "{\"type\":11,\"list\":{\"11\":\"ad11\"}}");
        app.script("preloadTV", "x");
        // In this fresh test, the type 11 update picks channel A, and preloadTV preloads the id
        // listed under key 11.
        assertEquals("ad11", adA.preloaded);
        adA.watchedToEnd = true;
        // With watchedToEnd set, this message marks the ad as played, so checkTVAward then reports
        // playStat 1 for group 11.
        adA.onMessage("box", "ad11");              // the ad SDK showed the ad, watched to the end
        app.script("checkTVAward", "{\"acttype\":\"box\"}");
        assertTrue(lastSent(), lastSent().contains("{\\\"playStat\\\":1,\\\"group\\\":11}"));
        // cancelTV takes the played state back, so the next check reports playStat 0.
        app.script("cancelTV", "");
        app.script("checkTVAward", "{\"acttype\":\"box\"}");
        assertTrue(lastSent(), lastSent().contains("{\\\"playStat\\\":0,\\\"group\\\":11}"));
        app.script("open_test_activity", "");
        // open_test_activity pauses the group's ad rather than starting an activity.
        assertTrue(adA.paused);
    }

    @Test
    public void roleInfoAndEventsAreHandedOn() throws Exception {
        AppRunner app = new AppRunner().start(true);
        app.script("doSpot", "{\"openid\":\"o1\",\"roleName\":\"r\",\"roleLevel\":\"3\",\"uin\":\"u1\",\"login\":1}");
        // The first doSpot has no roleServer, so nothing is handed on: roleInfo and the crash user
        // id stay null.
        assertNull(ShareManager.roleInfo);
        assertNull(CrashBootstrap.userId);
        app.script("doSpot", "{\"openid\":\"o1\",\"roleName\":\"r\",\"roleLevel\":\"3\",\"roleServer\":\"s1\",\"uin\":\"u1\",\"login\":1}");
        // With roleServer present, roleInfo holds openid, roleName, roleLevel and roleServer in
        // that order, and openid becomes the crash user id.
        assertArrayEquals(new String[]{"o1", "r", "3", "s1"}, ShareManager.roleInfo);
        assertEquals("o1", CrashBootstrap.userId);
        // The crash user data holds server and uin from the event, plus the build type.
        assertEquals(Map.of("server", "s1", "uin", "u1", "buildType", "release"), CrashBootstrap.userData);

        app.script("doEventInfo", "acc1");
        app.script("doEventInfoObj", "{\"event_type\":\"levelup\"}");
        app.script("doOpenPlatform", "{\"type\":2,\"url\":\"e1\",\"url2\":\"d1\"}");
        // doEventInfo stores its raw data as the account, and doEventInfoObj keeps the parsed
        // event map; doOpenPlatform is only required not to throw.
        assertEquals("acc1", ShareManager.account);
        assertEquals("levelup", ShareManager.lastEvent.get("event_type"));
    }

    @Test
    public void storeAndServiceHandlersStartWhatTheirCodeNames() throws Exception {
        AppRunner app = new AppRunner().start(true);
        // Counts the activities already started during start-up, so only this test's intents are
        // compared below.
        int before = app.started.size();
        app.script("showServiceCenter", "");
        // With the default channel, this opens the app's store page in the package checked below.
        app.script("appstoreUpdateGame", "");
        channel("xmi");
        app.script("appstoreUpdateGame", "");
        channel("kuaibao");
        // Data for the next assertion: the link intent comes only after a package with
        // PackageUtils.hykbPackage is installed.
        app.script("appstoreUpdateGame", "");                  // no hykb app: nothing
        PackageInfo hykb = new PackageInfo();
        hykb.packageName = market.PackageUtils.hykbPackage;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hykb);
        app.script("appstoreUpdateGame", "");
        channel("ctap");
        // This channel starts no activity; it adds updatePage to ShareManager.opened, and
        // showAppStoreScore then turns ShareManager off.
        app.script("appstoreUpdateGame", "");
        app.script("showAppStoreScore", "");
        channel("vivo");
        app.script("open_appbbs", "");

        List<Intent> started = app.started.subList(before, app.started.size());
        // Three intents: the default store page, the second channel's store page, and the link
        // once the package is installed; serviceCenter, updatePage and openAppBBS start no
        // activity.
        assertEquals(3, started.size());
        String page = "market://details?id=" + RuntimeEnvironment.getApplication().getPackageName();
        assertEquals("com.android.vending", started.get(0).getPackage());
        assertEquals(page, started.get(0).getDataString());
        assertEquals("com.xiaomi.market", started.get(1).getPackage());
        assertEquals(page, started.get(1).getDataString());
        assertEquals("hykb://openTopic?type=gamedetail&gameId=37522", started.get(2).getDataString());
        assertEquals(List.of("serviceCenter", "updatePage"), ShareManager.opened);
        assertFalse(ShareManager.getInstance().enabled);
        assertEquals(List.of("openAppBBS"), VivoSDK.calls);
    }
}

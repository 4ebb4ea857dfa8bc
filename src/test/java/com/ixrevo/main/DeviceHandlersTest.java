/*
 * Tests the device-level script handlers, such as memory, back key, vibration, clipboard, screen,
 * dialogs, exit, URLs, logs, language, restart, config, deep links and video. Each test starts the
 * app with consent accepted through AppRunner and sends script events. It then reads Robolectric
 * shadows, UserPrefs, GameConfig or the last message in JsbBridge.sent. A second AppRunner acts as
 * the next launch, so it checks what the first one stored. Calls that reach System.exit run inside
 * AppRunner.exitStatus, so the status can be compared instead of the JVM ending.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.cocos.lib.JsbBridge;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.runtime.GameConfig;
import app.runtime.GameUpdater;
import app.runtime.HttpPoster;
import app.runtime.NativeBridge;
import app.runtime.UserPrefs;
import com.common.WebDetailActivity;
import dispatch.CallbackDispatcher;

@RunWith(RobolectricTestRunner.class)
public class DeviceHandlersTest {

    /**
     * The latest message sent to the script, or null when none.
     */
    private static String lastSent() {
        return JsbBridge.sent.isEmpty() ? null : JsbBridge.sent.get(JsbBridge.sent.size() - 1);
    }

    private static View content(AppRunner app) {
        return app.main.get().findViewById(android.R.id.content);
    }

    @Test
    public void getDeviceInfoAnswersTheFreeMemoryOrTheDeviceMap() throws Exception {
        AppRunner app = new AppRunner().start(true);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        shadowOf((ActivityManager) app.main.get().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // With data "1", the reply is the availMem byte count set above, so it reads 123456789.
        app.script("getDeviceInfo", "1");
        assertEquals("getDeviceInfoBack 123456789", lastSent());
        // With empty data, the reply is the device map as JSON, with the MODEL from Robolectric's
        // Build and an isRoot entry.
        app.script("getDeviceInfo", "");
        assertTrue(lastSent(), lastSent().startsWith("getDeviceInfoBack {") && lastSent().contains("\"MODEL\":\"robolectric\"")
                && lastSent().contains("\"isRoot\":"));
    }

    @Test
    public void backToastsThenExitsOnASecondPressWithin600msOrGoesToTheScript() throws Exception {
        AppRunner app = new AppRunner().start(true);
        String again = app.main.get().getString(res.StringRes.exit_game);
        // The first press only shows the exit_game toast; the second press right after it exits
        // with status 0 and finishes the activity.
        app.script("onBackPressed", "");
        assertEquals(again, ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppRunner.exitStatus(() -> app.script("onBackPressed", "")));
        assertTrue(app.main.get().isFinishing());

        AppRunner next = new AppRunner().start(true);
        MainActivity main = next.main.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Type 0 keeps the back key native, so it shows the toast and then exits.
        GameConfig.backPressedType = 0;
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // Moves the last press 650 ms back, past the 600 ms window. The next press counts as a
        // first press and does not exit (-1), and the press after it falls inside the window and
        // exits with 0.
        ReflectionHelpers.setField(main, "lastBackPressTime", System.currentTimeMillis() - 650);   // 650 ms ago
        assertEquals(-1, AppRunner.exitStatus(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertEquals(0, AppRunner.exitStatus(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));

        AppRunner script = new AppRunner().start(true);
        // backpressed_type 1 hands the back key to the script as an onBackPressed message with an
        // empty value.
        script.script("updateVersion", "{\"backpressed_type\":1}");
        script.main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("nativeSendJS {\"value\":\"\",\"key\":\"onBackPressed\"}", lastSent());
    }

    @Test
    public void vibrateShortLongAndByMs() throws Exception {
        AppRunner app = new AppRunner().start(true);
        Vibrator vibrator = app.main.get().getSystemService(Vibrator.class);
        app.script("vibrateShort", "");
        // vibrateShort uses the predefined click effect, vibrateLong vibrates for 300 ms, and
        // vibrateByMS takes its duration in milliseconds from the data.
        assertEquals(VibrationEffect.EFFECT_CLICK, shadowOf(vibrator).getEffectId());
        app.script("vibrateLong", "");
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        app.script("vibrateByMS", "120");
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void copyToClipPutsTheTextOnTheClipboard() throws Exception {
        AppRunner app = new AppRunner().start(true);
        app.script("copyToClip", "invite-42");
        ClipboardManager clipboard = (ClipboardManager) app.main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void keepScreenOnIsKeptInPrefsAndAppliedOnTheNextStart() throws Exception {
        AppRunner app = new AppRunner().start(true);
        app.script("getAppInfo", "");
        // The screen is kept on by default; keepScreenOn false turns it off at once and stores
        // false under the same key.
        assertTrue(content(app).getKeepScreenOn());
        app.script("keepScreenOn", "false");
        assertFalse(content(app).getKeepScreenOn());
        assertFalse(UserPrefs.getBoolean("keepScreenOn", true));

        AppRunner next = new AppRunner().start(true);
        // The flag is forced on, but getAppInfo applies the stored false, so the stored value wins
        // on the next launch.
        content(next).setKeepScreenOn(true);
        next.script("getAppInfo", "");
        assertFalse(content(next).getKeepScreenOn());
    }

    @Test
    public void changeScreenTurnsToLandscapeOrPortrait() throws Exception {
        AppRunner app = new AppRunner().start(true);
        // 0 gives landscape and 1 gives portrait.
        app.script("changeScreen", "0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.main.get().getRequestedOrientation());
        app.script("changeScreen", "1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.main.get().getRequestedOrientation());
    }

    @Test
    public void showModalShowsTheTitleAndContent() throws Exception {
        AppRunner app = new AppRunner().start(true);
        // The title and content of the JSON become the dialog's title and message.
        app.script("showModal", "{\"title\":\"Notice\",\"content\":\"Server restarts at 5\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Server restarts at 5", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void showTipsShowsAToast() throws Exception {
        AppRunner app = new AppRunner().start(true);
        app.script("showTips", "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitGameExits() throws Exception {
        AppRunner app = new AppRunner().start(true);
        // exitGame ends with status 0, finishes the activity and first stores a positive
        // lastUserPlayTime.
        assertEquals(0, AppRunner.exitStatus(() -> app.script("exitGame", "")));
        assertTrue(app.main.get().isFinishing());
        assertTrue(UserPrefs.getLong("lastUserPlayTime") > 0);
    }

    @Test
    public void exitGameAlertOpensThePolicyOrJustExits() throws Exception {
        AppRunner app = new AppRunner().start(true);
        app.script("exitGameAlert", "{\"url\":\"https://example.com/minors\",\"content\":\"Time is up\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the event's url with ACTION_VIEW and then exits with 0.
        assertEquals(0, AppRunner.exitStatus(() -> { dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); app.idle(0); }));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/minors", view.getDataString());

        AppRunner next = new AppRunner().start(true);
        next.script("exitGameAlert", "{\"url\":\"https://example.com/minors\",\"content\":\"Time is up\"}");
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only exits: no activity starts, and the activity finishes.
        assertEquals(0, AppRunner.exitStatus(() -> { again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); next.idle(0); }));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(next.main.get().isFinishing());
    }

    @Test
    public void openUrlOpensTheWebPageOrTheGameAsset() throws Exception {
        AppRunner app = new AppRunner().start(true);
        int before = app.started.size();
        app.script("openUrl", "https://example.com/news");
        app.script("openUrl", "activity/rules.html");
        List<Intent> opened = app.started.subList(before, app.started.size());
        assertEquals(2, opened.size());
        for (Intent intent : opened) {
            assertEquals(WebDetailActivity.class.getName(), intent.getComponent().getClassName());
        }
        assertEquals("https://example.com/news", opened.get(0).getStringExtra("url"));
        assertEquals("file:///android_asset/game/activity/rules.html", opened.get(1).getStringExtra("url"));
    }

    @Test
    public void writeLogAppendsToTheLogFile() throws Exception {
        AppRunner app = new AppRunner().start(true);
        app.script("writeLog", "{\"openid\":\"o1\",\"msg\":\"first\"}");
        app.script("writeLog", "{\"openid\":\"o1\",\"msg\":\"second\"}");
        File log = new File(app.main.get().getExternalFilesDir("log"), "log.txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // indexOf("first") > 0 needs something to come before the first message, and the second
        // message must follow it, so the two calls append in order.
        assertTrue(text, text.indexOf("first") > 0 && text.indexOf("second") > text.indexOf("first"));
    }

    @Test
    public void changeLanguageSwitchesLocalizerStringsFromTheNextStart() throws Exception {
        AppRunner app = new AppRunner().start(true);
        app.script("onBackPressed", "");
        // The default translation of the exit toast.
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        // Takes effect on the next start, which loads its translations again and shows the same
        // message in the other script.
        app.script("changeLanguage", "1");

        AppRunner next = new AppRunner().start(true);
        next.script("onBackPressed", "");
        assertEquals("再按一次退出遊戲", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartGameRestartsAndOnOneClearsTheHotUpdateFiles() throws Exception {
        AppRunner app = new AppRunner().start(true);
        // A file in the hot-update directory, which restartGame 1 must delete and restartGame 0
        // must keep.
        File update = new File(GameUpdater.initInstance(app.main.get()).getGameDir(), "game/main.js");
        update.getParentFile().mkdirs();
        Files.write(update.toPath(), "x".getBytes());

        app.script("restartGame", "0");
        assertEquals(MainActivity.class.getName(), app.lastStarted());
        // Restarting starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK and kills the app's own
        // process.
        assertTrue((app.started.get(app.started.size() - 1).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(update.exists());

        // Clears the kill record, so the next check sees only the second restart's kill.
        ShadowProcess.clearKilledProcesses();
        AppRunner next = new AppRunner().start(true);
        next.script("restartGame", "1");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(update.exists());
    }

    @Test
    public void updateVersionSetsTheConfigErrorUrlAndNetworkMonitor() throws Exception {
        BlockingQueue<String> posted = new ArrayBlockingQueue<>(1);
        // A loopback server on a free port; its /err handler puts each request body into posted
        // and answers 200 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/err", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            AppRunner app = new AppRunner().start(true);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/err";
            // tap_open_qualify is sent as the string "true", and the assert below expects it to be
            // read as true all the same.
            app.script("updateVersion", "{\"backpressed_type\":1,\"open_log\":1,\"sensor_log\":0,\"tv_autoload\":3,"
                    + "\"overtime_load\":9,\"taptap_close_rep\":true,\"shareUrl\":\"https://example.com/s\","
                    + "\"tap_open_qualify\":\"true\",\"support_devtools\":1,\"error_url\":\"" + url + "\"}");
            assertEquals(1, GameConfig.backPressedType);
            assertTrue(GameConfig.openLog);
            assertFalse(GameConfig.sensorLog);
            assertEquals(3, GameConfig.tvAutoload);
            assertEquals(9, GameConfig.overtimeLoad);
            assertTrue(GameConfig.tapTapCloseRep);
            assertEquals("https://example.com/s", GameConfig.shareUrl);
            assertTrue(GameConfig.tapOpenQualify);
            assertEquals(url, HttpPoster.url);

            NativeBridge.reportLog("script-crash");
            String body = posted.poll(10, TimeUnit.SECONDS);
            // reportLog posts to error_url a body that starts with the native platform and version
            // prefix and ends with the message after "--".
            assertTrue(body, body.startsWith("msg=native:android--version=1") && body.endsWith("--script-crash"));

            ConnectivityManager cm = (ConnectivityManager) app.main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Clears mobile and sets a connected Wi-Fi network; the connectivity broadcast then
            // makes the app send netWorkUpdate 1, and a disconnected Wi-Fi gives 0.
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.main.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            app.idle(0);
            assertEquals("nativeSendJS {\"value\":\"1\",\"key\":\"netWorkUpdate\"}", lastSent());
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            app.main.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            app.idle(0);
            assertEquals("nativeSendJS {\"value\":\"0\",\"key\":\"netWorkUpdate\"}", lastSent());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void deepLinkQueryGoesWithTheLoginAndAgainAfterALongPause() throws Exception {
        AppRunner app = new AppRunner();
        app.launch = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/invite?from=friend&code=7"));
        app.start(true);
        // Built from the deep link: scheme game gives app_schemegame, host open gives
        // app_hostopen, path /invite gives app_path/invite, and then the link's own query follows
        // after an ampersand.
        String query = "app_schemegame&app_hostopen&app_path/invite&from=friend&code=7";
        CallbackDispatcher.sendResult(110, Map.of("uid", "u1", "info", Map.of("nick", "Ann")));   // the login SDK's answer
        // Lets the dispatched login result run on the main looper and reach the script as
        // loginBack.
        app.idle(0);
        assertTrue(lastSent(), lastSent().startsWith("loginBack "));
        assertEquals(query, new Gson().fromJson(lastSent().substring("loginBack ".length()), Map.class).get("app_url_query"));

        JsbBridge.sent.clear();
        app.main.pause();
        app.main.resume();
        // A pause and resume in quick succession does not send the query again.
        assertFalse(JsbBridge.sent.contains("onShowParame " + query));
        app.main.pause();
        ReflectionHelpers.setField(app.main.get(), "pauseTime", System.currentTimeMillis() - 4100);   // paused 4.1 s ago
        app.main.resume();
        // After a 4.1 s pause, resume sends the query as onShowParame.
        assertEquals("onShowParame " + query, lastSent());
    }

    @Test
    public void playVideoOpensTheOverlayThereAndClosesIt() throws Exception {
        AppRunner app = new AppRunner().start(true);
        float density = app.main.get().getResources().getDisplayMetrics().density;
        app.script("playVideo", "{\"stat\":1,\"url\":\"file:///android_asset/game/intro.mp4\",\"\":20,\"width\":160,\"height\":90}");
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        WindowManager.LayoutParams place = overlay.getWindow().getAttributes();
        // The empty-key value 20 sets both x and y; every size is in dp times density, so at
        // density 1.5 the width 160 becomes 240 px.
        assertEquals((int) (20 * density), place.x);
        assertEquals((int) (20 * density), place.y);
        assertEquals((int) (160 * density), place.width);
        assertEquals((int) (90 * density), place.height);
        VideoView video = overlay.findViewById(res.IdRes.videoView);
        assertEquals("file:///android_asset/game/intro.mp4", shadowOf(video).getVideoURIString());

        // Ending playback closes the overlay and tells the script status 1.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertFalse(overlay.isShowing());
        assertEquals("nativeSendJS {\"value\":\"{\\\"status\\\":1}\",\"key\":\"playVideo\"}", lastSent());

        app.script("playVideo", "{\"stat\":1,\"url\":\"file:///android_asset/game/intro.mp4\",\"\":0,\"width\":160,\"height\":90}");
        Dialog second = ShadowDialog.getLatestDialog();
        app.script("playVideo", "{\"stat\":1,\"url\":\"file:///android_asset/game/outro.mp4\",\"\":0,\"width\":160,\"height\":90}");
        Dialog third = ShadowDialog.getLatestDialog();
        // The third playVideo closes the second overlay; stat 0 then closes the third.
        assertFalse(second.isShowing());   // a second show replaces the playing one
        app.script("playVideo", "{\"stat\":0}");
        assertFalse(third.isShowing());
    }
}

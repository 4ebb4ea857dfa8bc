/*
 * Robolectric tests for code-pack downloads and their unzipping, update and package checks,
 * deleting update dirs, version updates with APK install, the storage-permission notice, saving
 * images to the gallery, and screen recording. Each test gets a fresh local HttpServer from serve.
 * The server answers from the files map and records every request's path and Range header in
 * ranges. For paths in whole it ignores the Range, and for /hold/ paths it stalls halfway until
 * hold is released. Events go in through app.script, and results are read from JsbBridge.sent,
 * files on disk and Robolectric shadows; until and await poll the looper a bounded number of
 * rounds.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cocos.lib.JsbBridge;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.util.ScreenRecordService;
import com.util.UpdateManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateGalleryRecordTest {
    /**
     * Request path to body; a path with no entry answers 404.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Entries are "path range", where a request without the header shows as "path null", as the
     * /hold/ check expects. The handler runs on the server's thread, so additions lock the list.
     */
    private final List<String> ranges = new ArrayList<>();
    private final Set<String> whole = new java.util.HashSet<>();      // paths whose server ignores Range
    /**
     * The latch opens only once; after countDown every later /hold/ request sends both halves
     * without waiting.
     */
    private final CountDownLatch hold = new CountDownLatch(1);        // "/hold/" paths send half, then the rest once it opens
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // These static UpdateManager settings are set before every test so each one starts from
        // the same values.
        UpdateManager.loadingReportEnabled = false;
        UpdateManager.mode = 0;
        // a file server that honours "Range: bytes=N-" as the downloads ask it
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = files.get(ex.getRequestURI().getPath());
            String range = ex.getRequestHeaders().getFirst("Range");
            synchronized (ranges) {
                ranges.add(ex.getRequestURI().getPath() + " " + range);
            }
            // For whole paths the Range is treated as absent: 200 and the full body from byte 0.
            if (whole.contains(ex.getRequestURI().getPath())) range = null;
            // Every digit of the header is kept, so "bytes=40-" gives 40.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A missing file answers 404. A Range at or past the end answers 416, which is how a
            // stale file at least as long as the new pack gets its 416. A request without Range is
            // not checked against the length.
            if (body == null || from >= body.length && range != null) {
                ex.sendResponseHeaders(body == null ? 404 : 416, -1);
            } else {
                // A Range answer is 206 with only the bytes from the offset on.
                ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
                if (ex.getRequestURI().getPath().startsWith("/hold/")) {
                    // from is set to the midpoint while the first half is written, so the final
                    // write sends only the rest; the flush pushes the first half to the client
                    // before the wait.
                    ex.getResponseBody().write(body, 0, from = body.length / 2);
                    ex.getResponseBody().flush();
                    try {
                        // Waits at most 20 s; after that the rest is sent anyway.
                        hold.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                ex.getResponseBody().write(body, from, body.length - from);
            }
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Arguments come in name and text pairs; try-with-resources closes the stream, writing the
     * zip's directory before the bytes are taken.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        // BigInteger(1, …) reads the digest as positive, and %032x pads to 32 hex digits, so a
        // digest with a leading zero keeps it.
        return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** Runs the main looper until done holds, or for about 100 s. */
    private static void until(AppRunner app, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round idles 25 ms and then sleeps 10 ms. A timeout returns quietly, so callers
        // assert afterwards.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            app.idle(25);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the script has heard a line starting with prefix; returns it. */
    private String await(AppRunner app, String prefix) {
        for (int i = 0; i < 3000; i++) {
            // Each round scans under sent's lock before idling, so a line already there is
            // returned at once.
            synchronized (JsbBridge.sent) {
                for (String line : JsbBridge.sent) {
                    if (line.startsWith(prefix)) return line;
                }
            }
            app.idle(25);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The failure lists what the script heard and what the server was asked.
        throw new AssertionError("no " + prefix + " in " + JsbBridge.sent + " " + ranges);
    }

    private static File gameDir() {
        // Game files live in a "game" dir under the app's external files dir.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "game");
    }

    private static File write(File file, String text) throws Exception {
        // Parent dirs are created first; the file is returned so callers can keep a handle to it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void downFileResumesChecksUnzipsIntoTheGameDirAndReportsProgress() throws Exception {
        AppRunner app = new AppRunner().start(true);
        byte[] pack = zip("pandaHomeLand/p1.txt", "a.js", "pandaHomeLand/a.js", "var a = 1;");
        files.put("/upd/pack1.zip", pack);
        File partial = new File(gameDir(), "pack1.zip");
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), Arrays.copyOf(pack, 40));   // an earlier download broke off here

        // The md5 is of the full pack, so the resumed file must match it once complete.
        app.script("downFile", "{\"url\":\"" + base + "/upd/pack1.zip\",\"md5\":\"" + md5(pack) + "\",\"unzip\":80,\"check\":10}");
        // "updateLoading 7_" marks the end of a finished download.
        await(app, "updateLoading 7_");
        // One request only, resuming at byte 40, the partial file's length.
        assertEquals(List.of("/upd/pack1.zip bytes=40-"), ranges);
        assertEquals("var a = 1;", new String(Files.readAllBytes(new File(gameDir(), "pandaHomeLand/a.js").toPath()), StandardCharsets.UTF_8));
        // The zip is removed once its contents are unzipped.
        assertFalse(partial.exists());
        List<String> loading = new ArrayList<>();
        for (String line : JsbBridge.sent) if (line.startsWith("updateLoading ")) loading.add(line.substring(14));
        // The first three progress payloads, in order.
        assertEquals(List.of("5_0", "1_1000", "2_开始载入文件"), loading.subList(0, 3));
        // "6_100" must appear, and "3" must be second to last.
        assertTrue(loading.toString(), loading.contains("6_100") && loading.indexOf("3") == loading.size() - 2);

        // a server that ignores the Range and sends the whole pack: it is written from the start
        JsbBridge.sent.clear();
        pack = zip("pandaHomeLand/w.js", "var w;");
        files.put("/upd/pack4.zip", pack);
        whole.add("/upd/pack4.zip");
        // The partial is again 40 bytes, but the server answers 200 with the whole pack; the
        // unzipped text is only right if the file was written from the start rather than appended.
        Files.write(new File(gameDir(), "pack4.zip").toPath(), Arrays.copyOf(pack, 40));
        app.script("downFile", "{\"url\":\"" + base + "/upd/pack4.zip\",\"md5\":\"" + md5(pack) + "\",\"unzip\":80,\"check\":10}");
        await(app, "updateLoading 7_");
        assertEquals("var w;", new String(Files.readAllBytes(new File(gameDir(), "pandaHomeLand/w.js").toPath()), StandardCharsets.UTF_8));

        // downUpdateFile fetches the whole game.zip into the same dir
        JsbBridge.sent.clear();
        files.put("/full/game.zip", zip("pandaHomeLand/b.js", "var b;"));
        // downUpdateFile takes a bare URL, not JSON.
        app.script("downUpdateFile", base + "/full/game.zip");
        await(app, "updateLoading 7_");
        assertTrue(new File(gameDir(), "pandaHomeLand/b.js").exists());
        // Files unzipped earlier remain, so unzipping adds to the dir rather than replacing it.
        assertTrue(new File(gameDir(), "pandaHomeLand/a.js").exists());
    }

    @Test
    public void aWrongMd5FetchesTheZipAnewAndABrokenUrlReportsTheError() throws Exception {
        AppRunner app = new AppRunner().start(true);
        byte[] pack = zip("pandaHomeLand/c.js", "var c;");
        files.put("/upd/pack2.zip", pack);
        File stale = new File(gameDir(), "pack2.zip");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), zip("pandaHomeLand/c.js", "an older c.js"));   // whole, but not the expected file

        app.script("downFile", "{\"url\":\"" + base + "/upd/pack2.zip\",\"md5\":\"" + md5(pack) + "\",\"unzip\":80,\"check\":10}");
        await(app, "updateLoading 7_");
        assertTrue(await(app, "nativeSendJS").contains("getResponseCode\\u003d416"));
        assertEquals("var c;", new String(Files.readAllBytes(new File(gameDir(), "pandaHomeLand/c.js").toPath()), StandardCharsets.UTF_8));

        JsbBridge.sent.clear();
        // A missing path answers 404, and the report carries both the code and the URL.
        app.script("downFile", "{\"url\":\"" + base + "/upd/none.zip\",\"md5\":\"x\",\"unzip\":80,\"check\":10,\"stopRange\":1}");
        assertEquals("updateLoading 4_更新失败，建议重启游戏", await(app, "updateLoading 4_"));
        assertTrue(await(app, "nativeSendJS").contains("getResponseCode\\u003d404--" + base + "/upd/none.zip"));

        // a download that doesn't match the config's md5 is not installed
        JsbBridge.sent.clear();
        files.put("/upd/pack5.zip", zip("pandaHomeLand/e.js", "var e;"));
        // The md5 given is the earlier pack's, not this zip's.
        app.script("downFile", "{\"url\":\"" + base + "/upd/pack5.zip\",\"md5\":\"" + md5(pack) + "\",\"unzip\":80,\"check\":10}");
        assertEquals("updateLoading 4_更新失败，建议重启游戏", await(app, "updateLoading 4_"));
        assertTrue(await(app, "nativeSendJS").contains("md5-wrong"));
        assertFalse(new File(gameDir(), "pandaHomeLand/e.js").exists());

        // a zip already there with the expected MD5 (one with a leading 0) is unzipped without asking the server
        JsbBridge.sent.clear();
        ranges.clear();
        int i = 0;
        while (!md5(pack = zip("pandaHomeLand/d.js", "var d" + i)).startsWith("0")) i++;
        Files.write(new File(gameDir(), "pack3.zip").toPath(), pack);
        app.script("downFile", "{\"url\":\"" + base + "/upd/pack3.zip\",\"md5\":\"" + md5(pack) + "\",\"unzip\":80,\"check\":10}");
        await(app, "updateLoading 7_");
        assertEquals("var d" + i, new String(Files.readAllBytes(new File(gameDir(), "pandaHomeLand/d.js").toPath()), StandardCharsets.UTF_8));
        // The local zip matched, so the server was never asked.
        assertEquals(List.of(), ranges);
    }

    @Test
    public void checkUpdateAndPackageNameThePacksToFetchAndCheckListTheLocalFiles() throws Exception {
        AppRunner app = new AppRunner().start(true);
        File panda = new File(gameDir(), "pandaHomeLand");
        // p1.txt lists files that all exist, p2.txt lists a missing one, and p3 has no list at
        // all.
        write(new File(panda, "p1.txt"), "a.js\nsub/b.js");
        write(new File(panda, "a.js"), "");
        write(new File(panda, "sub/b.js"), "");
        write(new File(panda, "p2.txt"), "c.js");     // c.js is missing
        write(new File(panda, "ui/ui.txt"), "");

        // The answer names the packs to fetch, p3 then p2.
        app.script("check_update", "{\"list\":\"p1,p2,p3\",\"checkNum\":1}");
        assertEquals("nativeSendJS {\"value\":\"p3,p2\",\"key\":\"check_update\"}", await(app, "nativeSendJS"));
        JsbBridge.sent.clear();
        // In this call p2 is not reported despite its missing c.js, and ui, named with its root,
        // is not reported either; only p3 is.
        app.script("check_package", "{\"list\":\"p1,p2,ui,p3\",\"checkNum\":0,\"ui_name\":\"ui\",\"ui_root\":\"pandaHomeLand/ui/\"}");
        assertEquals("nativeSendJS {\"value\":\"p3\",\"key\":\"check_package\"}", await(app, "nativeSendJS"));
        JsbBridge.sent.clear();
        app.script("check_list", "");
        // The value is a comma-joined list of paths under pandaHomeLand, compared as a set because
        // the order is not fixed.
        String list = new com.google.gson.Gson().fromJson(await(app, "nativeSendJS").substring(13), Map.class).get("value").toString();
        assertEquals(new java.util.HashSet<>(List.of("/p1.txt", "/a.js", "/sub/b.js", "/p2.txt", "/ui/ui.txt")),
                new java.util.HashSet<>(Arrays.asList(list.split(","))));
    }

    @Test
    public void deleteEgretUpdateFileClearsTheDirsItNames() throws Exception {
        AppRunner app = new AppRunner().start(true);
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File game = write(new File(gameDir(), "pandaHomeLand/a.js"), "");
        File old = write(new File(gameDir(), "old/x.js"), "");
        File apk = write(new File(root, "Download/g.apk"), "");

        app.script("deleteEgretUpdateFile", "3");    // old files go, the game's own dir stays
        assertTrue(game.exists() && apk.exists());
        assertFalse(old.exists());
        app.script("deleteEgretUpdateFile", "2");    // the game dir
        // The whole game dir goes, not only its files.
        assertFalse(gameDir().exists());
        assertTrue(apk.exists());
        // Files are written again before each call because the previous call removed them.
        write(game, "");
        app.script("deleteEgretUpdateFile", "1");    // the whole root
        assertFalse(root.exists());
        write(game, "");
        write(apk, "");
        app.script("deleteEgretUpdateFile", "0");    // others: the game dir, then the root
        assertFalse(root.exists());
    }

    @Test
    public void updateVersionAsksForAForcedOrOptionalUpdateAndDownApkFileInstallsThroughTheFileProvider() throws Exception {
        AppRunner app = new AppRunner().start(true);
        // Shared start of the JSON; each call appends its own codes.
        String info = "{\"weight\":12.5,\"apkurl\":\"" + base + "/apk/\",\"apkname\":\"g.apk\",";
        app.script("updateVersion", info + "\"code\":1,\"min_code\":1}");    // installed is 1: none
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        app.script("updateVersion", info + "\"code\":2,\"min_code\":1}");
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        // The optional prompt quotes the weight, 12.5.
        assertTrue(shadowOf(optional).getMessage().toString().contains("建议下载最新版本（将消耗12.5M流量）"));
        assertEquals("下次", optional.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        UpdateManager.getInstance().updating = false;    // as after "下次"
        // min_code 2 is above the installed 1, so the update is forced: a different negative
        // button, and the dialog cannot be cancelled.
        app.script("updateVersion", info + "\"code\":3,\"min_code\":2}");
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(forced).getMessage().toString().contains("游戏有重要更新"));
        assertEquals("退出游戏", forced.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertFalse(shadowOf(forced).isCancelable());

        // on wifi an optional update downloads in the background, resuming an earlier part; a server
        // that ignores the Range sends the whole file, which is written from the start
        UpdateManager.getInstance().updating = false;
        // The active network is reported as connected wifi.
        shadowOf(app.main.get().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        files.put("/apk/g.apk", "apk bytes".getBytes(StandardCharsets.UTF_8));
        whole.add("/apk/g.apk");
        // An earlier 3-byte part; with the path in whole, the server answers with the full file.
        write(new File(app.main.get().getExternalFilesDir("Download"), "g.apk"), "apk");
        app.script("updateVersion", info + "\"code\":2,\"min_code\":1}");
        // Polls until a new dialog replaces the forced one; that dialog asks whether to install.
        until(app, () -> ShadowAlertDialog.getLatestAlertDialog() != forced);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("是否安装"));
        // The file holds exactly the served bytes, not the earlier part plus them.
        assertEquals("apk bytes", new String(Files.readAllBytes(new File(app.main.get().getExternalFilesDir("Download"), "g.apk").toPath()), StandardCharsets.UTF_8));

        files.put("/apk/g2.apk", "apk bytes".getBytes(StandardCharsets.UTF_8));
        shadowOf(app.main.get().getPackageManager()).setCanRequestPackageInstalls(true);   // the device allows this app to install
        app.script("downApkFile", base + "/apk/g2.apk");
        int before = app.started.size();
        // The install intent is the first one started after this point.
        until(app, () -> app.started.size() != before);
        android.content.Intent install = app.started.get(before);
        // The APK is shared through a content URI from the file provider, not a file path.
        assertEquals("content://com.fx.tonghs.fileprovider/download/g2.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(app.main.get().getExternalFilesDir("Download"), "g2.apk");
        assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        // a newer code pack downloads under a progress dialog; its cancel stops the download and nothing is installed
        UpdateManager.getInstance().updating = false;
        files.put("/hold/3.zip", zip("pandaHomeLand/h.js", "var h;"));
        int toasts = ShadowToast.shownToastCount();
        // codeVer "3" with apkurl pointing at /hold/ makes the app fetch /hold/3.zip.
        app.script("updateVersion", "{\"weight\":1.0,\"code\":1,\"min_code\":1,\"codeVer\":\"3\",\"g_index_version\":2,\"apkurl\":\"" + base + "/hold/\"}");
        // The recorded request had no Range, and the server is now stalled after half the zip
        // while the progress dialog shows.
        until(app, () -> ShadowDialog.getLatestDialog() instanceof app.ui.ProgressDialog2 && ranges.contains("/hold/3.zip null"));
        ShadowDialog.getLatestDialog().findViewById(res.IdRes.tv_cancel).performClick();
        // The server is released only after the cancel, so the cancel lands during the download.
        hold.countDown();
        until(app, () -> ShadowToast.shownToastCount() != toasts);
        // The failure toast appears, and the pack is not unzipped.
        assertEquals("更新失败，建议重启游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(gameDir(), "pandaHomeLand/h.js").exists());
    }

    @Test
    public void storageRefusedForGoodOpensSettingsAndTheReturnClosesTheNoticeAndAsksAgain() throws Exception {
        AppRunner app = new AppRunner().start(true);
        MainActivity main = app.main.get();
        // The notice here comes from a ScreenRecordPermissions whose callback does nothing.
        UpdateManager.init(main).permissionDialog = new com.util.ScreenRecordPermissions(main, code -> { });
        UpdateManager.getInstance().permissionDialog.checkStoragePermission(1);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // Every requested permission is refused, which brings up the notice with a button that
        // opens settings.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("打开设置", notice.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings page is started for a result, which the next steps hand back.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Even a cancelled return closes the notice and asks again, giving a new request.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(notice.isShowing());
        assertTrue(ask != shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void savedImagesLandInTheGalleryAndBadInputAnswers0() throws Exception {
        AppRunner app = new AppRunner().start(true);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×3 bitmap encoded as PNG serves as the download, the base64 input and the local file.
        android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        files.put("/img/p.png", png.toByteArray());
        String base64 = java.util.Base64.getEncoder().encodeToString(png.toByteArray());
        File local = new File(app.main.get().getFilesDir(), "shot.png");
        // the gallery's entries: what MediaStore would store under each inserted row
        org.robolectric.shadows.ShadowContentResolver media = shadowOf(app.main.get().getContentResolver());
        // Inserted rows get ids from 1, so they map onto the five URIs registered below.
        media.setNextDatabaseIdForInserts(1);
        List<ByteArrayOutputStream> stored = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stored.add(out);
            media.registerOutputStream(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i), out);
        }
        Files.write(local.toPath(), png.toByteArray());

        // The URL carries a query string, and the save still answers "1".
        app.script("savePhoto", base + "/img/p.png?v=1");
        assertEquals("nativeSendJS {\"value\":\"1\",\"key\":\"savePhoto\"}", await(app, "nativeSendJS"));
        JsbBridge.sent.clear();
        app.script("savePhoto", base64);
        app.script("savePhotoPng", base64);
        app.script("saveImageFile", base64);
        app.script("savePhotoFromFile", local.getPath());
        // Each answer is followed by "processImgComplete "; savePhotoFromFile answers as a plain
        // line rather than through nativeSendJS.
        assertEquals(List.of("nativeSendJS {\"value\":\"1\",\"key\":\"savePhoto\"}", "processImgComplete ",
                "nativeSendJS {\"value\":\"1\",\"key\":\"savePhotoPng\"}", "processImgComplete ",
                "nativeSendJS {\"value\":\"1\",\"key\":\"saveImageFile\"}", "processImgComplete ",
                "savePhotoFromFile 1", "processImgComplete "), JsbBridge.sent);
        assertEquals(5, media.getInsertStatements().size());
        for (int i = 0; i < 5; i++) {
            // Every save was inserted under DCIM/gamephoto and had bytes written to its row.
            assertEquals("DCIM/gamephoto", media.getInsertStatements().get(i).getContentValues()
                    .getAsString(android.provider.MediaStore.MediaColumns.RELATIVE_PATH));
            assertTrue(stored.get(i).size() > 0);
        }

        JsbBridge.sent.clear();
        app.script("savePhoto", "not an image!");
        // Input that does not decode answers "0" but still sends processImgComplete.
        assertEquals(List.of("nativeSendJS {\"value\":\"0\",\"key\":\"savePhoto\"}", "processImgComplete "), JsbBridge.sent);
    }

    @Test
    public void screenRecordStartsAfterAudioAndCaptureConsentAndStopsWithTheFile() throws Exception {
        AppRunner app = new AppRunner().start(true);
        MainActivity main = app.main.get();
        // The service is created directly and registered, so binding to it by component name
        // connects to this instance.
        ScreenRecordService service = Robolectric.setupService(ScreenRecordService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(main, ScreenRecordService.class), service.onBind(null));

        // Only the audio permission is asked first; granting it leads to the capture consent
        // screen.
        app.script("screenRecord", "true");
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), Arrays.asList(ask.requestedPermissions));
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        android.os.Bundle consent = new android.os.Bundle();    // the system's capture token, as its consent screen hands it back
        consent.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new android.os.Binder());
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtras(consent));

        app.script("screenRecord", "false");
        // Stopping toasts the recording's path: a record_ file ending in .mp4 under the Movies
        // dir.
        String path = ShadowToast.getTextOfLatestToast();
        assertTrue(path, path.startsWith(main.getExternalFilesDir("Movies") + "/record_") && path.endsWith(".mp4"));

        app.main.recreate();    // the activity is made anew (as on rotation); asks go to the new one
        main = app.main.get();
        app.script("screenRecord", "true");    // the next time the audio permission is refused
        ask = shadowOf(main).getLastRequestedPermission();
        // Refusal shows a dialog, and its negative button answers stopScreenRecord 5 to the
        // script.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        JsbBridge.sent.clear();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.idle(0);
        assertEquals(List.of("stopScreenRecord 5"), JsbBridge.sent);
    }
}

/*
 * Checks three things done by MainActivity against the shared server store: push-id registration,
 * the routing of push messages, and the update flow. Each direct read or write of server.store in
 * these tests is done inside synchronized on the store. openMain grants permissions and answers
 * the screen's permission request, so that its start sequence can go on. publish adds an APK file
 * and a version entry; unpublish trims the version list back to its first entry and turns
 * updateTip on again. The update tests call unpublish in finally, so later tests see only the
 * first version.
 */
package com.welberen.app.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.welberen.app.common.AppConfig;
import com.welberen.app.utils.DeviceUtil;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.welberen.app.view.mine.activity.ReceivedLetterActivity;
import com.welberen.app.widget.dialog.InstalDialog;
import com.welberen.app.widget.dialog.UpdateDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.backend.BackendServer;
import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Jobs 91-93: the main screen registers the push ids with the server, opens what a push names, and updates the app. */
public class PushAndUpdateTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity openMain() {
        // These permissions are granted before the activity opens, so its own checks find them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        MainActivity main = open(MainActivity.class, new Intent());
        // the user allows what the screen asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        if (asked != null) {
            // A new int array is all zeros, which is PERMISSION_GRANTED for every requested
            // permission.
            int[] granted = new int[asked.requestedPermissions.length];
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        return main;
    }

    private static JsonObject push(int userId, String pass) {
        synchronized (server.store) {
            JsonObject u = server.store.user(userId);
            // The registration for each push service is stored on the user as "push." plus the
            // service name; the result is null until the app registers, or when the user does not
            // exist.
            return u == null ? null : u.getAsJsonObject("push." + pass);
        }
    }

    /** The next started screen of this class, skipping the others. */
    private static Intent started(Class<?> type) {
        // Unlike MainActivityTest.started, this does not wait. It takes intents off the queue,
        // dropping those for other screens, and returns null once the queue is empty.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Returns the first dialog of the type that is still showing, or null.
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    @Test
    public void loggedInMainRegistersBothPushIds() {
        int me = logIn("13800092001", "推送人");
        MainActivity main = openMain();
        waitUntil(() -> push(me, "GET_TUI") != null && push(me, "CARRIER_PIGEON") != null);
        JsonObject getui = push(me, "GET_TUI");
        assertFalse(getui.get("clientId").getAsString().isEmpty());
        // The getui registration must pair a non-empty client id with the device id.
        assertEquals(DeviceUtil.getInstance(main).getID(), getui.get("deviceToken").getAsString());
        // The token the app keeps in the xg_standin preferences must be sent as both the client id
        // and the device token.
        String xg = app.getSharedPreferences("xg_standin", Context.MODE_PRIVATE).getString("token", null);
        assertEquals(xg, push(me, "CARRIER_PIGEON").get("clientId").getAsString());
        assertEquals(xg, push(me, "CARRIER_PIGEON").get("deviceToken").getAsString());
    }

    @Test
    public void pushMessagesOpenTheirTarget() {
        int me = logIn("13800091001", "收信人");
        int from = server.register("13800091002", "123456", "写信人");
        JsonObject letter = new JsonObject();
        letter.addProperty("userId", from);
        letter.addProperty("toUserId", me);
        letter.addProperty("content", "见字如面");
        letter.addProperty("parentId", "");
        synchronized (server.store) {
            // letter.get("id") is read after this add, which relies on the table setting the id on
            // the same object.
            server.store.table("letters").add(letter);
        }
        openMain();
        waitUntil(() -> push(me, "GET_TUI") != null);

        // A transmit message whose type is letter and whose id is the letter's id must open
        // ReceivedLetterActivity with FLAG_ACTIVITY_NEW_TASK set.
        PushManager.getInstance().deliverTransmitMessage(("{\"type\":\"letter\",\"id\":\"" + letter.get("id").getAsInt() + "\"}").getBytes(StandardCharsets.UTF_8));
        runMainLooper();
        Intent toLetter = started(ReceivedLetterActivity.class);
        assertNotNull(toLetter);
        assertTrue((toLetter.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ReceivedLetterActivity l = open(ReceivedLetterActivity.class, toLetter);
        waitUntil(() -> shows(l.getWindow().getDecorView(), "见字如面"));
        // The letter screen shows the content and a greeting addressed to the recipient's
        // nickname.
        assertTrue(shows(l.getWindow().getDecorView(), "亲爱的收信人"));

        PushManager.getInstance().deliverTransmitMessage("{\"type\":\"ACTIVITY\",\"id\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        runMainLooper();
        Intent toVideo = started(VideoDetailsActivity.class);
        // The id arrives as a string in the message and must reach the video screen as the int
        // extra videoId.
        assertEquals(1, toVideo.getIntExtra("videoId", -1));

        // a type the app does not know opens nothing (the system would find no screen for it)
        shadowOf(app).checkActivities(true);
        // Draining the queue means the null check below only sees what the NEWS push starts.
        while (nextStarted() != null) {
        }
        PushManager.getInstance().deliverTransmitMessage("{\"type\":\"NEWS\",\"id\":\"3\"}".getBytes(StandardCharsets.UTF_8));
        runMainLooper();
        assertNull(nextStarted());
    }

    private static String publish(String version) {
        // The file holds "APK " plus the version as bytes, and the version entry's url points at
        // it under /files/release/; the returned name is what AppConfig.apkSavePath uses.
        String name = "app-" + version + ".apk";
        synchronized (server.store) {
            server.store.files.put("release/" + name, new BackendServer.Store.Upload(name, "application/vnd.android.package-archive",
                    ("APK " + version).getBytes(StandardCharsets.UTF_8)));
            JsonObject v = new JsonObject();
            v.addProperty("version", version);
            v.addProperty("url", server.url() + "/files/release/" + name);
            v.addProperty("content", "新版本");
            server.store.config.getAsJsonArray("versions").add(v);
        }
        return name;
    }

    private static void unpublish() {
        synchronized (server.store) {
            JsonArray versions = server.store.config.getAsJsonArray("versions");
            while (versions.size() > 1) versions.remove(versions.size() - 1);
            server.store.config.addProperty("updateTip", true);
        }
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        String name = publish("2.0.0");
        try {
            openMain();
            waitUntil(() -> shown(UpdateDialog.class) != null);
            UpdateDialog d = shown(UpdateDialog.class);
            // Allowing package installs lets the download go straight on to installing.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            d.findViewById(R.id.dialog_tv_sure).performClick();
            waitUntil(() -> "正在安装程序".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(d.isShowing());
            File apk = new File(AppConfig.apkSavePath(name));
            // The saved file must hold exactly the bytes that publish stored.
            assertArrayEquals("APK 2.0.0".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
            Intent install = nextStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent must view the saved file with the APK MIME type.
            assertEquals(apk.getPath(), install.getData().getPath());
        } finally {
            unpublish();
        }
    }

    @Test
    public void updateRules() throws Exception {
        // the server's version is the app's own: no update
        synchronized (server.store) {
            // Old version stats are removed, so the wait below only passes once this run has made
            // its version check, before asserting that no dialog appeared.
            server.store.table("stats").removeIf(x -> x.has("kind") && "version".equals(x.get("kind").getAsString()));
        }
        openMain();
        waitUntil(() -> {
            synchronized (server.store) {
                return !server.store.table("stats").find(x -> x.has("kind") && "version".equals(x.get("kind").getAsString())).isEmpty();
            }
        });
        runMainLooper();
        assertNull(shown(UpdateDialog.class));

        // the parts compare as numbers: 1.10 is newer than 1.9
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        publish("1.10");
        openMain();
        waitUntil(() -> shown(UpdateDialog.class) != null);
        shown(UpdateDialog.class).dismiss();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";

        String name = publish("2.1.0");
        try {
            // cancel: the download page opens in the browser
            openMain();
            waitUntil(() -> shown(UpdateDialog.class) != null);
            // The queue is drained so that nextStarted returns the intent made by the cancel
            // click.
            while (nextStarted() != null) {
            }
            shown(UpdateDialog.class).findViewById(R.id.dialog_tv_cancel).performClick();
            Intent browser = nextStarted();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(server.url() + "/files/release/" + name, browser.getDataString());

            // no tip: downloaded silently; without the install permission the user is told to allow it
            synchronized (server.store) {
                // With updateTip off the download runs without a dialog. This test has not allowed
                // package installs, so the user is asked to grant that permission.
                server.store.config.addProperty("updateTip", false);
            }
            openMain();
            waitUntil(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "必须授权才能安装APK，请设置允许安装"));
            assertTrue(new File(AppConfig.apkSavePath(name)).isFile());

            // already downloaded and tip on: the install dialog installs it
            synchronized (server.store) {
                server.store.config.addProperty("updateTip", true);
            }
            openMain();
            waitUntil(() -> shown(InstalDialog.class) != null);
            while (nextStarted() != null) {
            }
            // The file from the silent download is already on disk, so the install dialog installs
            // it at once with a toast and a view intent.
            shown(InstalDialog.class).findViewById(R.id.dialog_tv_sure).performClick();
            assertEquals("正在安装程序", ShadowToast.getTextOfLatestToast());
            assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

            // a version whose file is gone: the download fails and the dialog says so
            publish("2.2.0");
            synchronized (server.store) {
                // Removing the file leaves the 2.2.0 entry pointing at nothing, so the download
                // fails and the dialog content starts with the failure text.
                server.store.files.remove("release/app-2.2.0.apk");
            }
            openMain();
            waitUntil(() -> shown(UpdateDialog.class) != null);
            UpdateDialog d = shown(UpdateDialog.class);
            d.findViewById(R.id.dialog_tv_sure).performClick();
            waitUntil(() -> shows(d.findViewById(R.id.dialog_tv_content), "下载失败:"));
        } finally {
            unpublish();
        }
    }
}

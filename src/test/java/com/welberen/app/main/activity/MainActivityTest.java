/*
 * Covers the app's start path: StartActivity's splash video, then MainActivity's start sequence
 * with its agreement, greeting and notification dialogs. The rest of that sequence loads the user,
 * reports the location, shows the flower popup and handles an expired session; the tab bar is
 * covered too. dialog and started are public statics that LoginTest also uses; both wait on what
 * Robolectric records as shown dialogs and started intents. consented stores the
 * accepted-agreement flag, so every test except firstRunAgreement calls it before opening
 * MainActivity. Server rows are seeded before a screen opens and read afterwards to check what the
 * app sent.
 */
package com.welberen.app.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.utils.SharedPreferencesUtil;
import com.welberen.app.view.mine.activity.ModifyInfoActivity;
import com.welberen.app.widget.MyViewPager;
import com.welberen.app.widget.dialog.EnvelopeHintDialog;
import com.welberen.app.widget.tablayout.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Jobs 1-5 and 9-13: the splash, the main screen's start sequence, its dialogs and tabs. */
public class MainActivityTest extends AppTestBase {

    static void consented() {
        // commit writes the flag synchronously. The preference file and the key are both named
        // isFirstUse, and true means the agreement was accepted, as firstRunAgreement confirms
        // after tapping agree.
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", true).commit();
    }

    /** The shown dialog holding the text (waits for it). */
    public static Dialog dialog(String text) {
        // Each pass scans every dialog shown so far and keeps the last one that is still showing
        // and holds the text. Dismissed dialogs with the same text never match.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && shows(d.getWindow().getDecorView(), text)) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling runs what the click posted, such as the next dialog or a started screen, before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextWithComponent() {
        // Skips intents with no component, such as implicit ones, and returns the next explicit
        // intent, or null once the queue is empty.
        Intent i = nextStarted();
        while (i != null && i.getComponent() == null) i = nextStarted();
        return i;
    }

    /** Waits until the app starts this screen; its intent. */
    public static Intent started(Class<?> type) {
        Intent[] got = new Intent[1];
        waitUntil(() -> {
            // Intents for other screens are taken off the queue and dropped while searching, so a
            // later call cannot find them; calls must follow the order in which the app starts
            // screens.
            for (Intent i; got[0] == null && (i = nextStarted()) != null; )
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    @Test
    public void launchShowsSplashThenMainWithTabs() {
        consented();
        StartActivity start = open(StartActivity.class, new Intent());
        VideoView video = start.findViewById(R.id.start_video_view);
        // The video must be playing from a URI ending in the splash raw resource id.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.splash) && video.isPlaying());
        // the host's part: the splash video renders, then ends
        ReflectionHelpers.<MediaPlayer.OnInfoListener>getField(video, "mOnInfoListener").onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        // Buffering end hides the thumbnail shown over the video.
        assertEquals(View.GONE, start.ivThumb.getVisibility());
        // Completion of the video is what moves on to MainActivity.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        View root = open(MainActivity.class, started(MainActivity.class)).getWindow().getDecorView();
        assertTrue(shows(root, "首页") && shows(root, "学院") && shows(root, "活动"));
        TabLayout tabs = root.findViewById(R.id.main_tab_view);
        assertEquals(View.VISIBLE, tabs.getTabAt(3).getCustomView().findViewById(R.id.item_iv).getVisibility());
    }

    @Test
    public void startWithStoredTokenLoadsUserAndCountsTheStart() {
        consented();
        // logIn returns the user id. The likes are stored as a JSON string of names, and the app
        // must turn them into the classfyIds string "2,1".
        int id = logIn("13700000001", "老张");
        server.store.user(id).getAsJsonObject("info").addProperty("likes", "[\"舞蹈\",\"戏曲\"]");
        // Resetting the id to -1 means the later wait only passes once the id has come back from
        // the server.
        AccountLogic.setUserId(-1);
        open(MainActivity.class, new Intent());
        waitUntil(() -> "2,1".equals(SharedPreferencesUtil.getSP().prefs.getString("classfyIds", "")) && AccountLogic.getUserId() == id);
        // The start is counted as a stats row of kind start for this user.
        waitUntil(() -> !server.store.table("stats").find(s -> s.get("userId").getAsInt() == id && "start".equals(s.get("kind").getAsString())).isEmpty());
    }

    @Test
    public void firstRunAgreement() {
        // consented is not called, so the agreement dialog appears.
        MainActivity main = open(MainActivity.class, new Intent());
        Dialog uac = dialog("我们将按照政策内容使用和保护您的隐私信息");
        TextView text = uac.findViewById(R.id.dialog_tv_content);
        Spanned sp = (Spanned) text.getText();
        // Clicking every link span opens both documents.
        for (ClickableSpan link : sp.getSpans(0, sp.length(), ClickableSpan.class)) link.onClick(text);
        // The URLs of the next two explicit starts are joined, so the test does not depend on
        // which link opened first.
        String urls = nextWithComponent().getStringExtra("url") + nextWithComponent().getStringExtra("url");
        assertTrue(urls, urls.contains("file:///android_asset/userAgreement.html") && urls.contains("file:///android_asset/privacyPolicy.html"));
        assertEquals("同意", ((TextView) uac.findViewById(R.id.dialog_tv_sure)).getText().toString());
        // Agreeing stores the flag as true and lets the greeting dialog follow.
        click(uac, R.id.dialog_tv_sure);
        assertTrue(main.getSharedPreferences("isFirstUse", 0).getBoolean("isFirstUse", false));
        dialog("早上好，今天也要开开心心的！");

        // Clearing the preferences brings the agreement back, and ShadowDialog.reset keeps
        // dialog() from matching the dialogs of the first run.
        main.getSharedPreferences("isFirstUse", 0).edit().clear().commit();
        ShadowDialog.reset();
        MainActivity again = open(MainActivity.class, new Intent());
        // Declining finishes the activity.
        click(dialog("不同意"), R.id.dialog_tv_cancel);
        assertTrue(again.isFinishing());
    }

    @Test
    public void notificationsOffPromptOpensAppSettings() {
        consented();
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notifications are switched off before the screen opens, because MainActivity checks this
        // during its start sequence.
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = open(MainActivity.class, new Intent());
        click(dialog("应用通知权限未开启，请跳转开启"), R.id.dialog_tv_sure);
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Earlier started intents are skipped until the app settings action appears; its data must
        // be the package URI of this app.
        while (settings != null && !"android.settings.APPLICATION_DETAILS_SETTINGS".equals(settings.getAction()))
            settings = shadowOf(main).getNextStartedActivity();
        assertEquals("package:" + main.getPackageName(), settings.getData().toString());
    }

    @Test
    public void tabsOpenTheirPagesAndDoubleTapReloadsHome() {
        consented();
        View root = open(MainActivity.class, new Intent()).getWindow().getDecorView();
        TabLayout tabs = root.findViewById(R.id.main_tab_view);
        MyViewPager pager = root.findViewById(R.id.main_view_pager);
        // The home list must first show a title from the server's videos before tabs switch.
        waitUntil(() -> laidOutShows(root, "民歌《茉莉花》"));
        tab(tabs, 1);
        // The first tab switch shows an EnvelopeHintDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof EnvelopeHintDialog);
        assertEquals(1, pager.getCurrentItem());
        tab(tabs, 2);
        assertEquals(2, pager.getCurrentItem());
        tab(tabs, 3);
        assertEquals(3, pager.getCurrentItem());
        tab(tabs, 0);
        assertEquals(0, pager.getCurrentItem());
        // A copy of the fourth video without gmtDatetime and with a new title is added on the
        // server; home shows it only after a reload.
        JsonObject video = server.store.table("videos").get(3).deepCopy();
        video.remove("gmtDatetime");
        video.addProperty("title", "京剧《霸王别姬》");
        server.store.table("videos").add(video);
        // Two taps on the already selected home tab, more than 100 ms apart, make the double tap
        // that reloads the list.
        tab(tabs, 0);
        long first = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() > first + 100); // a person's second tap comes later
        tab(tabs, 0);
        waitUntil(() -> laidOutShows(root, "京剧《霸王别姬》"));
    }

    /** Lets the frames run (lists lay out their rows on them), then looks for the text. */
    static boolean laidOutShows(View root, String text) {
        // idleFor moves the main looper's clock forward, which also lets a later call see rows
        // laid out on newer frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shows(root, text);
    }

    private static void tab(TabLayout tabs, int i) {
        ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void greetingWithAndWithoutLogin() {
        consented();
        MainActivity main = open(MainActivity.class, new Intent());
        // Without a login, confirming the greeting opens LoginActivity.
        click(dialog("早上好，今天也要开开心心的！"), R.id.dialog_tv_sure);
        started(LoginActivity.class);

        ShadowDialog.reset();
        logIn("13700000007", "老钱");
        // With a logged-in user and the login extra, the greeting hides its pair of buttons.
        open(MainActivity.class, new Intent().putExtra("login", true));
        Dialog d = dialog("早上好，今天也要开开心心的！");
        assertEquals(View.GONE, d.findViewById(R.id.dialog_layout_double_btn).getVisibility());
    }

    /** The device's geocoder, naming the city of every place. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void locationIsReportedToTheServer() {
        consented();
        int id = logIn("13700000002", "老李");
        // The permission and the enabled GPS provider must be in place before MainActivity opens
        // and asks for updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open(MainActivity.class, new Intent());
        // The fix carries the current wall time and elapsed realtime along with its coordinates.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // The latitude is kept in AccountLogic as a string, and the city returned by the geocoder
        // reaches the user's residentLocal field on the server.
        waitUntil(() -> "30.25".equals(AccountLogic.getLatitude()));
        waitUntil(() -> "杭州市".equals(server.store.user(id).getAsJsonObject("info").get("residentLocal").getAsString()));
    }

    @Test
    public void flowersStatisticsPopup() {
        consented();
        int id = logIn("13700000003", "老王");
        int friend = server.register("13700000004", "pw", "小芳");
        // A flowerLog row from the friend to this user, for two flowers at the current time, must
        // show in the popup as a line naming the friend and the count.
        JsonObject f = new JsonObject();
        f.addProperty("userId", friend);
        f.addProperty("targetId", id);
        f.addProperty("num", 2);
        f.addProperty("gmtDatetime", System.currentTimeMillis());
        server.store.table("flowerLog").add(f);
        open(MainActivity.class, new Intent());
        Dialog d = dialog("今日收花记录");
        waitUntil(() -> shows(d.getWindow().getDecorView(), "小芳 送给你 2 朵"));
    }

    @Test
    public void expiredSessionClearsAccountAndOpensLogin() {
        consented();
        logIn("13700000005", "老赵");
        // The stored token no longer matches the server. The app must clear it, to null or empty,
        // and open LoginActivity.
        AccountLogic.setLoginToken("stale-token");
        open(MainActivity.class, new Intent());
        started(LoginActivity.class);
        assertTrue(AccountLogic.getLoginToken() == null || AccountLogic.getLoginToken().isEmpty());
    }

    @Test
    public void afterRegisterTheProfileIsCompleted() {
        consented();
        logIn("13700000006", "用户0006");
        // The register and login extras send the new user to ModifyInfoActivity with a hint
        // dialog.
        open(MainActivity.class, new Intent().putExtra("register", true).putExtra("login", true));
        ModifyInfoActivity screen = open(ModifyInfoActivity.class, started(ModifyInfoActivity.class));
        dialog("完善头像、性别和爱好，让更多同学认识你");
        waitUntil(() -> shows(screen.getWindow().getDecorView(), "完善资料"));
        // userEty must stay null on this screen.
        assertNull(screen.userEty);
    }
}

/*
 * Robolectric tests for the settings screen's log-out, switch-account and cancel-account buttons,
 * and for the hobby picker shown after a bind sign-up. Each test logs in through the base class,
 * opens the activity and clicks a view. It then confirms the dialog found by its message text.
 * Finally it checks the stored login state, the test server's store and the activity that was
 * started. The helpers click and then run the main looper until it is idle, so posted work such as
 * dialogs and callbacks has run before the next assertion.
 */
package com.welberen.app.view.mine.activity;

import static com.welberen.app.main.activity.MainActivityTest.dialog;
import static com.welberen.app.main.activity.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welberen.app.base.PropertiesUtils;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.main.activity.LoginTwoStageActivity;
import com.welberen.app.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Jobs 14-17: log out, switch account, cancel the account (settings) and choosing hobbies. */
public class AccountSettingsTest extends AppTestBase {

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sure(String text) {
        dialog(text).findViewById(R.id.dialog_tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logged out means both an empty token and a user id of -1; if either is missing this stays
     * false.
     */
    private static boolean loggedOut() {
        return AccountLogic.getLoginToken().isEmpty() && AccountLogic.getUserId() == -1;
    }

    @Test
    public void logOutClearsTheAccountAndRestartsMain() {
        logIn("13500000001", "老周");
        SettingUpActivity settings = open(SettingUpActivity.class, new Intent());
        tap(settings, R.id.exit_tv);
        sure("是否确认退出登录");
        assertTrue(loggedOut());
        started(MainActivity.class);
        // A freshly opened settings screen hides the exit button once nobody is logged in.
        assertEquals(View.GONE, open(SettingUpActivity.class, new Intent()).findViewById(R.id.exit_tv).getVisibility());
    }

    @Test
    public void switchAccount() {
        logIn("13500000002", "老吴");
        SettingUpActivity settings = open(SettingUpActivity.class, new Intent());
        tap(settings, R.id.sw_user);
        sure("是否确认退出登录");
        assertTrue(loggedOut());
        started(LoginTwoStageActivity.class);

        // Switching while already logged out goes straight to the login screen, with no
        // confirmation dialog clicked.
        tap(open(SettingUpActivity.class, new Intent()), R.id.sw_user);
        started(LoginTwoStageActivity.class);
    }

    @Test
    public void cancelAccount() {
        int id = logIn("13500000003", "老郑");
        SettingUpActivity settings = open(SettingUpActivity.class, new Intent());
        tap(settings, R.id.delete);
        sure("确认注销账户？");
        waitUntil(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        // The account row is gone from the server's store, not just the local session.
        assertNull(server.store.user(id));
        assertTrue(loggedOut());

        logIn("13500000004", "老冯");
        // The server URL now points where the request fails, so the failure toast is expected
        // instead of the success one.
        PropertiesUtils.getProjectConfig().setProperty("server.url", "http://127.0.0.1:1");
        tap(open(SettingUpActivity.class, new Intent()), R.id.delete);
        sure("确认注销账户？");
        waitUntil(() -> "注销失败请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chooseHobbiesThenEnterMain() {
        int id = logIn("13500000005", "用户0005");
        // One saved hobby is seeded, so the picker should start with exactly that label selected.
        server.store.user(id).getAsJsonObject("info").addProperty("likes", "[\"舞蹈\"]");
        Activity from = open(Activity.class, new Intent());
        // The extras describe a bind flow with profile details, and the class to go to afterwards
        // is passed as the third argument.
        MyHobbyActivity.start(from, new Intent().putExtra("bind", "bind").putExtra("nickName", "微信老友")
                .putExtra("gender", "男").putExtra("headImg", "http://h/2.png"), MainActivity.class);
        MyHobbyActivity hobby = open(MyHobbyActivity.class, started(MyHobbyActivity.class));
        waitUntil(() -> hobby.hobbyGroup.getSelectLabelDatas().size() == 1);
        assertEquals("[舞蹈]", hobby.hobbyGroup.getSelectLabelDatas().toString());
        // Opening the picker sends the nickname and gender from the extras to the server, where
        // the gender text is stored as MALE.
        waitUntil(() -> "微信老友".equals(server.store.user(id).get("nickname").getAsString()));
        assertEquals("MALE", server.store.user(id).get("gender").getAsString());
        // After a second label is clicked, the button text changes to the enter-main wording.
        label(hobby.hobbyGroup, "戏曲").performClick();
        assertTrue(hobby.hobbyToGo.getText().toString().startsWith("进入"));
        tap(hobby, R.id.hobby_to_go);
        Intent main = started(MainActivity.class);
        // Main must receive both the login and the register flags set to true.
        assertTrue(main.getBooleanExtra("login", false) && main.getBooleanExtra("register", false));
        String likes = server.store.user(id).getAsJsonObject("info").get("likes").getAsString();
        assertTrue(likes, likes.contains("舞蹈") && likes.contains("戏曲"));
    }

    /**
     * Scans the direct children by text and returns the first match. Every child is cast to
     * TextView, so a child of another type throws ClassCastException.
     */
    private static View label(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (((TextView) group.getChildAt(i)).getText().toString().equals(text)) return group.getChildAt(i);
        throw new AssertionError("no label " + text);
    }
}

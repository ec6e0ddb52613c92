/*
 * Checks the garden tab of the main screen against the test server. It covers the login row when
 * logged out and a logged-in user's profile, messages, tags, level and flowers. It also covers
 * refresh on a profile-change event and each entry row's target screen. Further tests check tags
 * when the user id arrives after the screen opens, watering once a day, and meeting a random
 * person. Data is put straight into the server's store before the screen loads, and each click's
 * effect is read from the next started intent.
 */
package com.welberen.app.view.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.main.activity.MainActivity;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
import com.welberen.app.widget.MyViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Jobs 54-56: the garden tab of the main screen. */
public class GardenTest extends AppTestBase {

    /**
     * Switches the pager to the fourth page directly and waits for the to_login_rl row. That row
     * is found in both the logged-out and the logged-in tests, so its root view spans the whole
     * window.
     */
    private View garden(MainActivity main) {
        ((MyViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(3);
        waitUntil(() -> main.findViewById(R.id.to_login_rl) != null);
        while (nextStarted() != null) ;
        return main.findViewById(R.id.to_login_rl).getRootView();
    }

    /**
     * Returns the short class name of the activity the click started, or null if none. The checks
     * then compare names by suffix.
     */
    private static String opened(View root, int id) {
        root.findViewById(id).performClick();
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void loggedOutShowsLoginRow() {
        View root = garden(open(MainActivity.class, new Intent()));
        assertTrue(root.findViewById(R.id.to_login_rl).isShown());
        assertTrue(opened(root, R.id.to_login_rl).endsWith("LoginActivity"));
    }

    @Test
    public void myGardenShowsProfileAndOpensEntries() {
        int me = logIn("13900054001", "小花");
        int other = server.register("13900054002", "123456", "老王");
        // The stored user object itself is changed, so later edits to u, such as the nickname
        // below, reach the app on its next request.
        JsonObject u = server.store.user(me);
        u.addProperty("gender", "FEMALE");
        u.addProperty("age", "60");
        u.addProperty("gifts", 200);
        u.getAsJsonObject("info").addProperty("residentLocal", "杭州");
        JsonObject msg = new JsonObject();
        msg.addProperty("userId", other);
        msg.addProperty("partyBUserId", me);
        msg.addProperty("content", "花开得真好");
        server.store.table("messages").add(msg);
        JsonObject tag = new JsonObject();
        tag.addProperty("targetId", me);
        // The first tag of the store is used by id here and by name below, so the check follows
        // whichever tags the server holds.
        tag.addProperty("tagId", server.store.table("tags").all().get(0).get("id").getAsInt());
        tag.addProperty("userId", other);
        server.store.table("userTags").add(tag);
        String tagName = server.store.table("tags").all().get(0).get("name").getAsString();

        View root = garden(open(MainActivity.class, new Intent()));
        // Age, gender and residence are shown joined as "60岁 女 杭州", and the test waits for the
        // message and tag as well.
        waitUntil(() -> shows(root, "60岁 女 杭州") && shows(root, "花开得真好") && shows(root, tagName));
        assertTrue(shows(root, "小花"));
        // With gender FEMALE and 200 flowers, the level shown is expected to be 班花.
        assertTrue(shows(root, "班花"));
        assertTrue(shows(root, "200"));
        assertTrue(shows(root, "今天"));
        assertTrue(shows(root, "明天"));

        u.addProperty("nickname", "小花花");
        // The nickname is changed in the store and the "修改信息" event is posted. The garden then
        // reloads and shows the new name.
        EventBus.getDefault().post(new MessageEvent("修改信息"));
        waitUntil(() -> shows(root, "小花花"));

        // Each entry row must start the screen whose class name ends as given.
        assertTrue(opened(root, R.id.modify_info_rl).endsWith("ModifyInfoActivity"));
        assertTrue(opened(root, R.id.work_tv).endsWith("WorkActivity"));
        assertTrue(opened(root, R.id.mengyou_tv).endsWith("MineFrendsAcyivity"));
        assertTrue(opened(root, R.id.setup_tv).endsWith("SettingUpActivity"));
        assertTrue(opened(root, R.id.letters_view).endsWith("LettersAcyivity"));
        assertTrue(opened(root, R.id.grade_ll).endsWith("LevelThatActivity"));
        assertTrue(opened(root, R.id.share_mode_tv).endsWith("MyInvitation"));
        assertTrue(opened(root, R.id.letters_view1).endsWith("MessageBoardAcyivity"));
        assertTrue(opened(root, R.id.add_iv_2).endsWith("ImpressionActivity"));
        assertTrue(opened(root, R.id.coll_tv).endsWith("CollectionActivity"));
        assertTrue(opened(root, R.id.course_tv).endsWith("CourseActivity"));
    }

    @Test
    public void tagsOfUserWhoseIdCameAfterTheScreen() {
        int me = logIn("13900054003", "刚登录");
        // a login stores the token; the main screen's user query stores the id
        AccountLogic.setUserId(-1);
        JsonObject tag = new JsonObject();
        tag.addProperty("targetId", me);
        tag.addProperty("tagId", 2);
        tag.addProperty("userId", 1);
        server.store.table("userTags").add(tag);
        // The main screen's user query brings back the real id, and the test waits for that before
        // opening the tab.
        MainActivity main = open(MainActivity.class, new Intent());
        waitUntil(() -> AccountLogic.getUserId() == me);
        View root = garden(main);
        // The tag added with tagId 2 must show as 爱跳舞 even though the id was unknown when the
        // screen opened.
        waitUntil(() -> shows(root, "爱跳舞"));
    }

    @Test
    public void waterOncePerDay() {
        logIn("13900055001", "浇水人");
        View root = garden(open(MainActivity.class, new Intent()));
        root.findViewById(R.id.ll_jiaoshui).performClick();
        waitUntil(() -> "浇水成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh main screen is opened. Once caihong is shown, a second watering on the same day
        // is refused with the toast checked below.
        View again = garden(open(MainActivity.class, new Intent()));
        waitUntil(() -> again.findViewById(R.id.caihong).isShown());
        again.findViewById(R.id.ll_jiaoshui).performClick();
        waitUntil(() -> "您太辛苦了，明天再来吧。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void meetRandomPerson() {
        logIn("13900056001", "寻友");
        int other = server.register("13900056002", "123456", "有缘人");
        // The other user gets 3 flowers before the random pick is tapped.
        server.store.user(other).addProperty("gifts", 3);
        View root = garden(open(MainActivity.class, new Intent()));
        root.findViewById(R.id.other_friends).performClick();
        // Polls the started-activity queue itself, as the pick is answered by the server before
        // any screen starts. A DatingInfoActivity with a positive userId ends the wait.
        waitUntil(() -> {
            Intent next = nextStarted();
            return next != null && next.getComponent().getClassName().equals(DatingInfoActivity.class.getName())
                    && next.getIntExtra("userId", 0) > 0;
        });
    }
}

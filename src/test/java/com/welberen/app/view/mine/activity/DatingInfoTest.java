/*
 * Robolectric tests for another user's profile screen: its header details and tabs, the photo
 * viewer, the add-friend button and picking flowers in the garden. Each test logs in and then
 * registers or edits users directly in the server's store. It opens the profile through profile(),
 * which waits for the add-friend button to show before returning. Some tests change store rows
 * after the screen has loaded, such as the gift count or last-seen time, so the store edit has to
 * come before the click that depends on it.
 */
package com.welberen.app.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Jobs 57-59: another user's profile, adding a friend, picking flowers in the garden. */
public class DatingInfoTest extends AppTestBase {

    /** Opens the profile the way the app's starter does. */
    /** The garden tab's view is there (its page is made on a later layout) and shows. */
    static boolean shown(Activity a, int id) {
        // Returns false instead of throwing while the view is still missing, so it can be used
        // inside a wait.
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    static DatingInfoActivity profile(int userId) {
        // A bare activity is built only to act as the caller of start; the profile itself is
        // opened from the intent recorded as started next.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent extras = new Intent();
        extras.putExtra("userId", userId);
        DatingInfoActivity.start(from, extras);
        DatingInfoActivity a = open(DatingInfoActivity.class, nextStarted());
        // Waiting for the add-friend button to show lets callers act on a loaded screen.
        waitUntil(() -> a.findViewById(R.id.add_friends_tv).isShown());
        return a;
    }

    /**
     * Looks only at the most recent dialog. It is false when no dialog was ever shown or when that
     * dialog has closed.
     */
    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    @Test
    public void viewProfileWorksAndPhoto() {
        logIn("13900057001", "访客");
        DatingInfoActivity a = profile(1);
        View root = a.getWindow().getDecorView();
        assertTrue(shows(root, "王老师"));
        // User 1 is a seeded account whose age, gender and city appear together on one line.
        assertTrue(shows(root, "52岁 女 北京市"));
        assertTrue(shows(root, "村花"));
        assertTrue(shows(root, "花园"));
        ((ViewPager) a.findViewById(R.id.vp_info_manage_tab)).setCurrentItem(0);
        // The first tab's seeded entry is waited for only after that tab has been selected.
        waitUntil(() -> shows(root, "广场舞《最炫民族风》"));

        a.findViewById(R.id.head_iv).performClick();
        Intent photo = nextStarted();
        assertEquals(SingPhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The photo viewer gets user 1's seeded avatar path as its url extra.
        assertTrue(photo.getStringExtra("url").endsWith("/seed/u1.png"));
        SingPhotoActivity p = open(SingPhotoActivity.class, photo);
        p.findViewById(R.id.sing_img).performClick();
        // A tap on the full-size photo closes the viewer.
        assertTrue(p.isFinishing());

        server.store.user(1).addProperty("gifts", 36);
        ViewPager pages = a.findViewById(R.id.vp_info_manage_tab);
        java.util.List<Integer> turned = new java.util.ArrayList<>(); // straight to the new page, not back to the one left
        pages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) { turned.add(position); }
        });
        pages.setCurrentItem(1);
        // Exactly one selection event, for page 1, is recorded.
        assertEquals("[1]", turned.toString());
        a.findViewById(R.id.other_friends).performClick();
        // Tapping another user finishes this profile and starts a new one, with a positive user
        // id.
        waitUntil(() -> a.isFinishing());
        Intent met = nextStarted();
        assertEquals(DatingInfoActivity.class.getName(), met.getComponent().getClassName());
        assertTrue(met.getIntExtra("userId", 0) > 0);
    }

    @Test
    public void addFriendThenWriteLetter() {
        int me = logIn("13900058001", "交友者");
        int other = server.register("13900058002", "123456", "新朋友");
        DatingInfoActivity a = profile(other);
        View add = a.findViewById(R.id.add_friends_tv);
        assertTrue(shows(add, "加萌友"));
        add.performClick();
        // Once the request succeeds the button text turns from add-friend to write-letter, and a
        // follow row from me to the other user is stored.
        waitUntil(() -> shows(add, "写信"));
        assertEquals("添加萌友成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("follows").first(f -> f.get("userId").getAsInt() == me
                && f.get("targetId").getAsInt() == other) != null);
    }

    @Test
    public void profileOfUserWithoutInfo() {
        logIn("13900058005", "访客乙");
        int other = server.register("13900058006", "123456", "没资料");
        server.store.user(other).remove("info");
        DatingInfoActivity a = profile(other);
        waitUntil(() -> shows(a.findViewById(R.id.add_friends_tv), "加萌友"));
        assertTrue(shows(a.getWindow().getDecorView(), "没资料"));
    }

    @Test
    public void cannotAddOneself() {
        int me = logIn("13900058003", "自恋者");
        DatingInfoActivity a = profile(me);
        a.findViewById(R.id.add_friends_tv).performClick();
        // Adding yourself is refused with a dialog, not a toast.
        assertTrue(dialogShows("不能加自己为萌友"));
    }

    @Test
    public void pickFlowersThenOwnerOnlineThenFailure() {
        logIn("13900059001", "采花人");
        int owner = server.register("13900059002", "123456", "花主");
        JsonObject o = server.store.user(owner);
        o.addProperty("gifts", 5);
        DatingInfoActivity a = profile(owner);
        waitUntil(() -> shown(a, R.id.ll_yes_f));
        a.findViewById(R.id.ll_yes_f).performClick();
        waitUntil(() -> dialogShows("采花成功"));
        // One pick lowers the owner's gift count from 5 to 4.
        assertEquals(4, o.get("gifts").getAsInt());
        a.findViewById(R.id.ll_yes_f).performClick();
        // A second pick on the same day fails, and the dialog shows both the failure title and the
        // reason.
        waitUntil(() -> dialogShows("偷取失败") && dialogShows("今天已经采过了"));

        int owner2 = server.register("13900059003", "123456", "花主二");
        server.store.user(owner2).addProperty("gifts", 5);
        DatingInfoActivity b = profile(owner2);
        waitUntil(() -> shown(b, R.id.ll_yes_f));
        // Setting last-seen to now after the screen has loaded, but before the click, makes the
        // owner count as back when the pick is made.
        server.store.user(owner2).addProperty("lastSeen", System.currentTimeMillis());
        b.findViewById(R.id.ll_yes_f).performClick();
        waitUntil(() -> dialogShows("主人回来了"));

        DatingInfoActivity c = profile(owner);
        // Reopening the first owner after today's pick shows the no-flower view, with the pick
        // button hidden.
        waitUntil(() -> shown(c, R.id.ll_no_f));
        assertTrue(!c.findViewById(R.id.ll_yes_f).isShown());
        int empty = server.register("13900059004", "123456", "空园");
        // A user who was never given gifts also gets the no-flower view.
        DatingInfoActivity d = profile(empty);
        waitUntil(() -> shown(d, R.id.ll_no_f));
    }
}

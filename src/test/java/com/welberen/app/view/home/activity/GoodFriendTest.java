/*
 * Tests the follow-style profile screen and the album details screen against the test server,
 * seeding rows straight into server.store. copy() clones an existing row under a new owner,
 * follow() records one follow, and openNext() checks that the next started intent names the
 * expected activity before opening it. The profile test goes from the header counts through
 * following, the follow and fan lists, and an album like to the details intent. Other tests page
 * albums past the end, rebind adapter rows to check that old values are cleared, post an album
 * comment, and check the toast for an album that does not exist.
 */
package com.welberen.app.view.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welberen.app.common.bean.MyFollowBean;
import com.welberen.app.common.bean.MyfriendsVideoBean;
import com.welberen.app.common.bean.OldDetilsBean;
import com.welberen.app.view.home.adapter.MyFollowAdapter;
import com.welberen.app.view.home.adapter.MyFriendAdapter;
import com.welberen.app.view.home.adapter.OldDetilsAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Jobs 65-66: the follow-style profile, its follow and fan lists, albums and an album's details. */
public class GoodFriendTest extends AppTestBase {

    /**
     * The deep copy leaves the source row untouched. Removing the id lets add give the row a new
     * one, which the returned object carries.
     */
    private static JsonObject copy(String table, int id, int userId) {
        JsonObject row = server.store.table(table).get(id).deepCopy();
        row.remove("id");
        row.addProperty("userId", userId);
        return server.store.table(table).add(row);
    }

    /**
     * One row in follows means that user from follows user to.
     */
    private static void follow(int from, int to) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", from);
        f.addProperty("targetId", to);
        server.store.table("follows").add(f);
    }

    private static <T extends android.app.Activity> T openNext(Class<T> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    @Test
    public void profileFollowListsAndAlbums() {
        int me = logIn("13900065001", "粉丝甲");
        int star = server.register("13900065002", "123456", "老明星");
        int fan = server.register("13900065003", "123456", "老粉丝");
        int idol = server.register("13900065004", "123456", "偶像");
        // The age is stored as a string and shown with the 岁 suffix.
        server.store.user(star).addProperty("age", "66");
        // The star gets one fan and follows one user, which the header shows as "1" and "1" before
        // the viewer follows.
        follow(fan, star);
        follow(star, idol);
        copy("videos", 1, star).addProperty("title", "明星的舞");
        int album = copy("albums", 1, star).get("id").getAsInt();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGoodFriendActivity.class);
        intent.putExtra("userId", star);
        MyGoodFriendActivity a = open(MyGoodFriendActivity.class, intent);
        View root = a.getWindow().getDecorView();
        waitUntil(() -> shows(root, "老明星") && shows(root, "66岁") && shows(root, "明星的舞")
                && a.findViewById(R.id.tv_No_GZ).isShown());
        assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.tv_guanzhu)).getText().toString());
        assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.tv_fensi)).getText().toString());

        // After following, tv_GZ shows and the store holds the viewer-to-star row.
        a.findViewById(R.id.tv_No_GZ).performClick();
        waitUntil(() -> a.findViewById(R.id.tv_GZ).isShown());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("follows").first(f -> f.get("userId").getAsInt() == me
                && f.get("targetId").getAsInt() == star) != null);

        a.findViewById(R.id.ll_guanzhu).performClick();
        MyFollowActivity follows = openNext(MyFollowActivity.class);
        waitUntil(() -> shows(follows.getWindow().getDecorView(), "偶像"));
        assertTrue(shows(follows.getWindow().getDecorView(), "他的关注"));
        a.findViewById(R.id.ll_fensi).performClick();
        MyFansActivity fans = openNext(MyFansActivity.class);
        // The fan list now holds the seeded fan and the viewer.
        waitUntil(() -> shows(fans.getWindow().getDecorView(), "老粉丝") && shows(fans.getWindow().getDecorView(), "粉丝甲"));
        assertTrue(shows(fans.getWindow().getDecorView(), "他的粉丝"));

        a.findViewById(R.id.ll_photo).performClick();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitUntil(() -> shows(list, "2/9") && shows(list, "北京市"));
        // A like raises praiseSum by one both on screen and in the store; for example 5 becomes 6.
        int before = server.store.table("albums").get(album).get("praiseSum").getAsInt();
        View row = list.getChildAt(0);
        row.findViewById(R.id.ll_dianzan).performClick();
        waitUntil(() -> shows(list.getChildAt(0), String.valueOf(before + 1)));
        assertEquals(before + 1, server.store.table("albums").get(album).get("praiseSum").getAsInt());
        // Tapping the row starts the details screen with the album id as "imageId".
        list.getChildAt(0).performClick();
        Intent details = nextStarted();
        assertEquals(OldDetilsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(album, details.getIntExtra("imageId", 0));
    }

    @Test
    public void albumLoadMorePastTheLastPage() {
        logIn("13900065011", "翻相册");
        int owner = server.register("13900065012", "123456", "相册多");
        // Eleven albums: a first page of 10 and one more on the next page.
        for (int i = 0; i < 11; i++) copy("albums", 1, owner);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGoodFriendActivity.class);
        intent.putExtra("userId", owner);
        MyGoodFriendActivity a = open(MyGoodFriendActivity.class, intent);
        a.findViewById(R.id.ll_photo).performClick();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // The first load-more adds the eleventh album, and two more past the last page must add
        // nothing, so the count stays 11.
        for (int i = 0; i < 3; i++) { // page 2, then past the last page twice
            waitUntil(refresh::autoLoadMore);
            waitUntil(AppTestBase::callsDone);
        }
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** The one row of the adapter after it is bound to each item in turn, as a list reusing it does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View rebound(BaseQuickAdapter adapter, Class<?> type, String... items) {
        // Items are added to the adapter's data first, so every position being bound exists.
        for (String item : items) adapter.getData().add(new Gson().fromJson(item, type));
        // A single holder of view type 0 is bound to each position in turn, so the returned view
        // reflects the last item after holding the earlier ones.
        BaseViewHolder row = (BaseViewHolder) adapter.createViewHolder(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), 0);
        for (int i = 0; i < items.length; i++) adapter.bindViewHolder(row, i);
        return row.itemView;
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void reusedRowsShowOnlyTheirItem() {
        android.app.Activity act = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        View follow = rebound(new MyFollowAdapter(null), MyFollowBean.ListBean.class,
                "{user:{nickname:'甲',signature:'爱跳舞'}}", "{user:{nickname:'乙'}}");
        // The second item has no signature, so the field must be empty instead of keeping the
        // first item's.
        assertEquals("", text(follow, R.id.tv_signature));
        View video = rebound(new MyFriendAdapter(act), MyfriendsVideoBean.VideoListBean.class,
                "{title:'无标签'}", "{title:'有标签',label:'广场舞'}");
        // The label shows for the second item even though the first item had none.
        assertEquals(View.VISIBLE, video.findViewById(R.id.single_item_label_tv).getVisibility());
        View comment = rebound(new OldDetilsAdapter(act), OldDetilsBean.ListBean.class,
                "{content:'旧评论',user:{nickname:'旧人'}}", "{content:'新评论'}");
        // With no user on the second comment, the name is cleared, while its content shows in
        // tv_item_time.
        assertEquals("", text(comment, R.id.tv_item_name));
        assertEquals("新评论", text(comment, R.id.tv_item_time));
    }

    @Test
    public void albumDetailsAndComment() {
        logIn("13900066001", "评论者");
        // The click count is read before opening, because opening the details raises it by one.
        int clicks = server.store.table("albums").get(1).get("clicks").getAsInt();
        Intent extras = new Intent();
        extras.putExtra("imageId", 1);
        OldDetilsActivity.start(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), extras);
        OldDetilsActivity a = open(OldDetilsActivity.class, nextStarted());
        View root = a.getWindow().getDecorView();
        waitUntil(() -> shows(root, "王老师") && shows(root, "年轻时候的舞台照") && shows(root, "摄于"));
        waitUntil(() -> server.store.table("albums").get(1).get("clicks").getAsInt() == clicks + 1);

        a.findViewById(R.id.fabiao).performClick();
        // An empty comment only toasts and is not sent.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_pinglun)).setText("照片真美");
        a.findViewById(R.id.fabiao).performClick();
        // After a send, the comment shows and the input is emptied.
        waitUntil(() -> shows(root, "照片真美") && ((EditText) a.findViewById(R.id.et_pinglun)).getText().length() == 0);
        assertTrue(shows(root, "评论者"));
    }

    @Test
    public void missingAlbumSaysSo() {
        logIn("13900066002", "找相册");
        Intent extras = new Intent();
        extras.putExtra("imageId", 99999);
        OldDetilsActivity.start(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), extras);
        open(OldDetilsActivity.class, nextStarted());
        // For an id with no album, the toast starts with the requested imageId followed by a code.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("imageId:99999--code:"));
    }
}

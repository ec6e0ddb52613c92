package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.bean.VideoEty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Videos: upload, select, list, delete, counts, classify pages, rankings, comments, gifts, collections, albums. */
public class VideoCallsTest extends HttpTestBase {

    private int upload(String name) throws Exception {
        File f = Files.createTempFile(name, ".mp4").toFile();
        Files.write(f.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return id(obj(h -> ActionHelper.uploadVideoHandle(activity, f.getPath(), h)));
    }

    private int count(String table, java.util.function.Predicate<JsonObject> p) {
        return server.store.table(table).find(p).size();
    }

    @Test
    public void uploadSelectListAndDelete() throws Exception {
        int me = logIn("13919050001", "上传者");
        int id = upload("morning");
        JsonObject v = server.store.table("videos").get(id);
        assertEquals(me, v.get("userId").getAsInt());
        assertTrue(v.get("title").getAsString().startsWith("morning"));

        VideoEty got = decoded(VideoEty.class, h -> ActionHelper.queryVideoByid(activity, String.valueOf(id), h));
        assertEquals(v.get("title").getAsString(), got.getTitle());
        assertEquals(v.get("address").getAsString(), got.getAddress());
        assertEquals("上传者", got.getUser().getNickname());
        JsonArray all = arr(h -> ActionHelper.queryVideoList(activity, h));
        assertEquals(server.store.table("videos").rows.size(), all.size());
        assertEquals(id, id(all.get(0)));

        logIn("13919050002", "旁人");
        assertEquals("NO_PERMISSION 只能删除自己的作品", call(h -> ActionHelper.deleteVideo(activity, String.valueOf(id), h)));
        AccountLogic.setLoginToken(server.login(me));
        assertEquals("删除成功", ok(h -> ActionHelper.deleteVideo(activity, String.valueOf(id), h)));
        assertNull(server.store.table("videos").get(id));
    }

    @Test
    public void countsAndCommentsByPage() throws Exception {
        int me = logIn("13919050003", "点赞者");
        int id = upload("counts");
        JsonObject v = server.store.table("videos").get(id);
        assertEquals("1", ok(h -> ActionHelper.queryVideoPraise(activity, String.valueOf(id), h)));
        assertEquals(1, v.get("praiseSum").getAsInt());
        assertEquals("1", ok(h -> ActionHelper.addVideoCollectionSum(activity, String.valueOf(id), h)));
        assertEquals(1, v.get("collectionSum").getAsInt());

        ok(h -> ActionHelper.addVideoComment(activity, id, "", "真不错", h));
        JsonObject c = arr(h -> ActionHelper.queryVideoComment(activity, 1, id, h)).get(0).getAsJsonObject();
        assertEquals("真不错", c.get("content").getAsString());
        assertEquals(me, c.get("userId").getAsInt());
        assertEquals(1, v.get("commentNum").getAsInt());
    }

    @Test
    public void classifyPagesRecommendAndRankings() {
        JsonArray hot = arr(h -> ActionHelper.queryVideoPopularity(activity, h));
        assertEquals(server.store.table("videos").rows.size(), hot.size());
        for (int i = 1; i < hot.size(); i++)
            assertTrue(praise(hot.get(i - 1)) >= praise(hot.get(i)));
        JsonArray newest = arr(h -> ActionHelper.queryVideoNewest(activity, h));
        assertEquals(server.store.table("videos").rows.size(), newest.size());
        for (int i = 1; i < newest.size(); i++)
            assertTrue(time(newest.get(i - 1)) >= time(newest.get(i)));

        int opera = count("videos", v -> v.get("classifyId").getAsInt() == 1);
        for (String path : new String[]{"/popularity/page", "/newest/page"}) {
            JsonObject page = obj(h -> ActionHelper.queryClassifyVideo(activity, path, 1, 1, h));
            assertEquals(1, page.get("pageNum").getAsInt());
            assertEquals(opera, page.get("total").getAsInt());
            page.getAsJsonArray("list").forEach(v -> assertEquals(1, v.getAsJsonObject().get("classifyId").getAsInt()));
        }
        JsonArray banner = arr(h -> ActionHelper.queryClassifyBanner(activity, 1, h));
        assertTrue(banner.size() > 0);
        banner.forEach(b -> {
            JsonObject x = b.getAsJsonObject();
            JsonObject item = x.has("video") ? x.getAsJsonObject("video") : x.getAsJsonObject("liveCourse");
            assertEquals(1, item.get("classifyId").getAsInt());
        });

        JsonArray stars = arr(h -> ActionHelper.queryStarClassify(activity, 1, h));
        assertEquals(count("users", u -> count("videos", v -> v.get("classifyId").getAsInt() == 1
                && v.get("userId").getAsInt() == u.get("id").getAsInt()) > 0), stars.size());
        List<UserEty> top = decoded(new TypeToken<List<UserEty>>() {}.getType(), h -> ActionHelper.queryHomeStar(activity, h));
        assertEquals(Math.min(10, server.store.table("users").rows.size()), top.size());
        assertEquals(server.store.user(top.get(0).getId()).get("nickname").getAsString(), top.get(0).getNickname());
    }

    private static int praise(JsonElement v) {
        return v.getAsJsonObject().get("praiseSum").getAsInt();
    }

    private static long time(JsonElement v) {
        return v.getAsJsonObject().get("gmtDatetime").getAsLong();
    }

    @Test
    public void giftsGivenAndCollectionPages() throws Exception {
        int owner = logIn("13919050004", "作者");
        int id = upload("gift");
        server.store.table("videos").get(id).addProperty("classifyId", 3);
        int fan = logIn("13919050005", "粉丝");
        ok(h -> ActionHelper.queryVideoFlowers(activity, String.valueOf(id), h));
        assertEquals("true", ok(h -> ActionHelper.queryCollectionColl(activity, String.valueOf(id), h)));

        assertEquals(id, id(arr(h -> ActionHelper.queryCollection(activity, h)).get(0)));
        assertEquals(id, id(arr(h -> ActionHelper.queryClassifyCollection(activity, 1, 3, h)).get(0)));
        assertEquals(0, arr(h -> ActionHelper.queryClassifyCollection(activity, 1, 1, h)).size());
        assertEquals(1, count("videoColls", c -> c.get("userId").getAsInt() == fan));

        AccountLogic.setLoginToken(server.login(owner));
        JsonObject gift = arr(h -> ActionHelper.queryGiveMyList(activity, 1, h)).get(0).getAsJsonObject();
        assertEquals(1, gift.get("sum").getAsInt());
        assertEquals(fan, id(gift.get("user")));
        assertEquals(id, id(gift.get("video")));
        assertEquals(1, server.store.user(owner).get("gifts").getAsInt());
    }

    @Test
    public void albumReleaseAndDelete() throws Exception {
        int me = logIn("13919050006", "相册主");
        JSONObject album = new JSONObject().put("introduction", "老照片").put("classifyId", "2").put("detailedAddress", "北京市")
                .put("photos", new JSONArray().put(server.url() + "/seed/p1.png"));
        int id = id(obj(h -> ActionHelper.uploadPhotoFile(activity, album, h)));
        JsonObject a = server.store.table("albums").get(id);
        assertEquals(me, a.get("userId").getAsInt());
        assertEquals("老照片", a.get("introduction").getAsString());
        assertEquals("[\"" + server.url() + "/seed/p1.png\"]", a.get("photos").toString());

        assertEquals("删除成功", ok(h -> ActionHelper.delectComment(activity, id, h)));
        assertNull(server.store.table("albums").get(id));
    }

    /** Lib.kt's recommendation for a given user and the video query by classify ids, as callers would make them. */
    @Test
    @SuppressWarnings("unchecked")
    public void recommendForUserAndQueryAllByClassify() {
        int me = logIn("13913130300", "推荐看");
        com.github.pagehelper.PageInfo<VideoEty> page = decoded(new TypeToken<com.github.pagehelper.PageInfo<VideoEty>>() {}.getType(),
                h -> xyz.privevik.app.base.LibKt.recommendEnLikeAndTimes(activity, 1, me, (ObjectCallback) h));
        int total = server.store.table("videos").rows.size();
        assertEquals(Math.min(10, total), page.getList().size());

        JsonArray one = arr(h -> xyz.privevik.app.base.LibKt.queryAllVideo(activity, 1, 10, "1", h));
        assertEquals(Math.min(10, count("videos", v -> v.has("classifyId") && v.get("classifyId").getAsInt() == 1)), one.size());
        for (JsonElement v : one) assertEquals(1, v.getAsJsonObject().get("classifyId").getAsInt());
        JsonArray all = arr(h -> xyz.privevik.app.base.LibKt.queryAllVideo(activity, 1, 10, "", h));
        assertEquals(Math.min(10, count("videos", v -> v.has("classifyId") && v.get("classifyId").getAsInt() > 0)), all.size());
    }
}

package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welberen.app.common.bean.UserEty;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Config, regions, contacts, notices, signature, friends, user search, backgrounds, tag library, the give name. */
public class OtherCallsTest extends HttpTestBase {

    @Test
    public void configEnumsRegionsAndGiveName() {
        JsonObject config = server.store.config;
        assertEquals(config.get("enums"), obj(h -> ActionHelper.queryEnum(activity, h)));
        JsonArray global = arr(h -> ActionHelper.queryGlobalConfig(activity, h));
        assertEquals(config.getAsJsonObject("global").size(), global.size());
        for (JsonElement e : global)
            assertEquals(config.getAsJsonObject("global").get(e.getAsJsonObject().get("key").getAsString()), e.getAsJsonObject().get("value"));
        assertEquals(config.get("regions"), arr(h -> ActionHelper.queryRegionDetails(activity, h)));
        JsonObject city = obj(h -> ActionHelper.selectCity(activity, "广州", h));
        assertEquals("广州市 440100 440000", city.get("name").getAsString() + " " + id(city) + " " + city.get("parentId").getAsInt());
        assertEquals(config.get("giveName").getAsString(), ok(h -> ActionHelper.getName(activity, h)));
    }

    @Test
    public void contactsNoticesAndSignature() {
        int friend = server.register("13919080001", "pw", "通讯录好友");
        int me = logIn("13919080002", "查通讯录");
        JsonArray matched = arr(h -> ActionHelper.queryMailList(activity, Arrays.asList("139-1908-0001", "13919089999"),
                Arrays.asList("老周", "陌生人"), h));
        assertEquals(2, matched.size());
        assertEquals(friend, id(matched.get(0).getAsJsonObject().get("user")));
        assertEquals("老周", matched.get(0).getAsJsonObject().get("name").getAsString());
        assertFalse(matched.get(1).getAsJsonObject().get("registered").getAsBoolean());

        JsonArray notices = arr(h -> ActionHelper.queryNoticeMyList(activity, h));
        assertEquals(server.store.table("sysmsgs").where("userId", me).size(), notices.size());
        assertEquals(server.store.config.get("welcomeMessage"), notices.get(0).getAsJsonObject().get("content"));

        byte[] sign = Base64.getDecoder().decode(ok(h -> ActionHelper.getFileSign(activity, "sid", "skey", "1250000000", "bucket", "/a/b.png", h)));
        String plain = new String(sign, 20, sign.length - 20, StandardCharsets.UTF_8);
        assertTrue(plain, plain.startsWith("a=1250000000&b=bucket&k=sid&") && plain.endsWith("&f=/a/b.png"));
    }

    @Test
    public void recommendedFriendsAndUserSearch() {
        int near = server.register("13919080003", "pw", "近邻王");
        server.store.user(near).addProperty("latitude", "-45.00");
        server.store.user(near).addProperty("longitude", "170.00");
        int me = logIn("13919080004", "找朋友");
        JsonArray rec = arr(h -> ActionHelper.qryRecommendFriends(activity, 1, -45.01, 170.01, h));
        assertEquals(near, id(rec.get(0)));
        assertEquals("-45.01", server.store.user(me).get("latitude").getAsString());
        rec.forEach(u -> assertTrue(id(u) != me));

        List<UserEty> found = decoded(new TypeToken<List<UserEty>>() {}.getType(), h -> ActionHelper.queryAllPeople(activity, "近邻", h));
        assertEquals(1, found.size());
        assertEquals(near, found.get(0).getId());
        found = decoded(new TypeToken<List<UserEty>>() {}.getType(), h -> ActionHelper.queryAllPeople(activity, "13919080003", h));
        assertEquals(near, found.get(0).getId());
    }

    @Test
    public void ownAndOthersBackground() {
        int other = server.register("13919080005", "pw", "邻居");
        int me = logIn("13919080006", "换背景");
        String url = server.url() + "/seed/bg19.png";
        assertEquals(server.store.config.get("defaultBackdrop").getAsString(), backdrop(obj(h -> ActionHelper.queryBg(activity, h))));
        assertEquals("背景已更新", ok(h -> ActionHelper.uploadBg(activity, url, h)));
        assertEquals(url, server.store.user(me).get("backdrop").getAsString());
        assertEquals(url, backdrop(obj(h -> ActionHelper.queryBg(activity, h))));
        JsonObject others = obj(h -> ActionHelper.queryOtherBg(activity, other, h));
        assertEquals(other, others.get("userId").getAsInt());
        assertEquals(server.store.config.get("defaultBackdrop").getAsString(), backdrop(others));
    }

    private static String backdrop(JsonObject bg) {
        return bg.getAsJsonObject("backdrop").get("url").getAsString();
    }

    @Test
    public void tagLibraryAddAndRemove() {
        int friend = server.register("13919080007", "pw", "被评价");
        int me = logIn("13919080008", "评价人");
        JsonObject tag = obj(h -> ActionHelper.tagLibraryAdd(activity, "爱唱歌", h));
        JsonObject stored = server.store.table("tags").get(id(tag));
        assertEquals("爱唱歌 1", stored.get("name").getAsString() + " " + stored.get("type").getAsInt());
        assertEquals(id(tag), id(obj(h -> ActionHelper.tagLibraryAdd(activity, "爱唱歌", h))));

        ok(h -> ActionHelper.tagListAdd(activity, id(tag), h, friend));
        JsonObject given = server.store.table("userTags").first(x -> x.get("userId").getAsInt() == me);
        assertEquals(friend, given.get("targetId").getAsInt());
        assertEquals("移除成功", ok(h -> ActionHelper.tagListRemove(activity, id(given), h)));
        assertNull(server.store.table("userTags").get(id(given)));
    }
}

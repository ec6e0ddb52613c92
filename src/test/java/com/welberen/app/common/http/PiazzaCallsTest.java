package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welberen.app.common.AccountLogic;

import org.junit.Test;

/** The square (piazza): post, lists, detail, delete, flowers, collect, share count, comments. */
public class PiazzaCallsTest extends HttpTestBase {

    private int post(int me, String title) {
        return id(obj(h -> ActionHelper.addPiazza(activity, me, title, "北京市东城区", h)));
    }

    @Test
    public void postListDetailAndDelete() {
        int me = logIn("13919030001", "晨练队");
        int id = post(me, "公园晨练");
        JsonObject p = server.store.table("piazzas").get(id);
        assertEquals(me, p.get("userId").getAsInt());
        assertEquals("公园晨练", p.get("title").getAsString());
        assertEquals("北京市东城区", p.get("address").getAsString());

        assertEquals(id, id(arr(h -> ActionHelper.queryPiazzaList(activity, 1, 10, h)).get(0)));
        JsonArray mine = arr(h -> ActionHelper.queryMyPiazzaList(activity, me, 1, 10, h));
        assertEquals(1, mine.size());
        JsonObject d = obj(h -> ActionHelper.queryPiazzaDetail(activity, id, h));
        assertEquals("公园晨练", d.get("title").getAsString());
        assertEquals("晨练队", d.getAsJsonObject("user").get("nickname").getAsString());

        logIn("13919030002", "路人");
        assertEquals("NO_PERMISSION 只能删除自己的动态", call(h -> ActionHelper.deletePiazza(activity, id, me, h)));
        AccountLogic.setLoginToken(server.login(me));
        assertEquals("删除成功", ok(h -> ActionHelper.deletePiazza(activity, id, me, h)));
        assertNull(server.store.table("piazzas").get(id));
    }

    @Test
    public void flowersCollectShareAndComments() {
        int id = post(logIn("13919030003", "发帖人"), "合唱排练");
        int me = logIn("13919030004", "看客");
        JsonObject p = server.store.table("piazzas").get(id);
        assertEquals("1", ok(h -> ActionHelper.addPiazzaFlowers(activity, id, h)));
        assertEquals(1, p.get("flowers").getAsInt());
        assertEquals("1", ok(h -> ActionHelper.addPiazzaShareSum(activity, id, h)));
        assertEquals(1, p.get("shareSum").getAsInt());

        assertEquals("收藏成功", ok(h -> ActionHelper.addPiazzaCollect(activity, id, h)));
        assertEquals(1, server.store.table("piazzaColls").find(c -> c.get("userId").getAsInt() == me).size());
        JsonObject coll = arr(h -> ActionHelper.queryPiazzaCollectList(activity, 1, 10, h)).get(0).getAsJsonObject();
        assertEquals(id, id(coll));
        assertTrue(coll.get("coll").getAsBoolean());

        assertEquals("评论成功", ok(h -> ActionHelper.addPiazzaComment(activity, id, "", "唱得好", h)));
        assertEquals(1, p.get("commentSum").getAsInt());
        JsonObject c = arr(h -> ActionHelper.queryPiazzaComment(activity, 1, id, h)).get(0).getAsJsonObject();
        assertEquals("唱得好", c.get("content").getAsString());
        assertEquals("评论成功", ok(h -> ActionHelper.addPiazzaComment(activity, id, String.valueOf(id(c)), "谢谢", h)));
        JsonObject reply = arr(h -> ActionHelper.queryPiazzaComment(activity, 1, id, h)).get(0).getAsJsonObject()
                .getAsJsonArray("reply").get(0).getAsJsonObject();
        assertEquals("谢谢", reply.get("content").getAsString());
        assertEquals(me, reply.get("userId").getAsInt());
    }
}

package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welberen.app.common.AccountLogic;

import org.junit.Test;

/** Chat rooms: create, list, page, update, assign, remove a member, dissolve. */
public class ChatRoomCallsTest extends HttpTestBase {

    private static JsonArray members(JsonObject room) {
        JsonArray ids = new JsonArray();
        room.getAsJsonArray("members").forEach(m -> ids.add(m.isJsonObject() ? id(m) : m.getAsInt()));
        return ids;
    }

    @Test
    public void createListAndPage() {
        int friend = server.register("13919040001", "pw", "老友");
        int me = logIn("13919040002", "群主");
        JsonObject room = obj(h -> ActionHelper.addRoomInsert(activity, String.valueOf(friend), h));
        JsonObject stored = server.store.table("rooms").get(id(room));
        assertEquals(me, stored.get("userId").getAsInt());
        assertEquals("[" + friend + "]", stored.get("members").toString());
        assertEquals("[" + me + "," + friend + "]", members(room).toString());

        assertEquals(id(room), id(arr(h -> ActionHelper.addRoomList(activity, h)).get(0)));
        assertEquals(id(room), id(arr(h -> ActionHelper.addRoomPage(activity, String.valueOf(friend), h)).get(0)));
        JsonArray mine = arr(h -> ActionHelper.addRoomUpdate(activity, h));
        assertEquals(1, mine.size());
        assertEquals(id(room), id(mine.get(0)));
    }

    @Test
    public void assignRemoveAndDissolve() {
        int friend = server.register("13919040003", "pw", "新群主");
        int me = logIn("13919040004", "老群主");
        int room = id(obj(h -> ActionHelper.addRoomInsert(activity, String.valueOf(friend), h)));
        JsonObject stored = server.store.table("rooms").get(room);

        JsonObject assigned = obj(h -> ActionHelper.assignmentRoom(activity, String.valueOf(room), h));
        assertEquals(friend, stored.get("userId").getAsInt());
        assertEquals(friend, assigned.get("userId").getAsInt());
        assertEquals("[" + me + "]", stored.get("members").toString());
        assertEquals("NO_PERMISSION 只有群主可以解散", call(h -> ActionHelper.dissolutionRoom(activity, String.valueOf(room), String.valueOf(me), h)));

        AccountLogic.setLoginToken(server.login(friend));
        assertEquals("已移除", ok(h -> ActionHelper.removeRoomStaff(activity, String.valueOf(room), String.valueOf(me), h)));
        assertEquals("[]", stored.get("members").toString());
        assertEquals("群聊已解散", ok(h -> ActionHelper.dissolutionRoom(activity, String.valueOf(room), String.valueOf(friend), h)));
        assertNull(server.store.table("rooms").get(room));
    }
}

/*
 * Creates a chat room with a registered friend as the logged-in user, then checks the stored row
 * and that the room list returns it first.
 */
package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

/** Chat rooms: create one with a friend, and list them. */
public class ChatRoomCallsTest extends HttpTestBase {

    @Test
    public void createAndList() {
        int friend = server.register("13919040001", "pw", "老友");
        int me = logIn("13919040002", "群主");
        int room = id(obj(h -> ActionHelper.addRoomInsert(activity, String.valueOf(friend), h)));
        JsonObject stored = server.store.table("rooms").get(room);
        assertEquals(me, stored.get("userId").getAsInt());
        // members holds the friend's id as a JSON array.
        assertEquals("[" + friend + "]", stored.get("members").toString());
        assertEquals(room, id(arr(h -> ActionHelper.addRoomList(activity, h)).get(0)));
    }
}

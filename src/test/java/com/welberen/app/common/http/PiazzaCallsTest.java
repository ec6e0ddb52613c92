/*
 * Posts a piazza as the logged-in user, checks the stored row, then reads its detail.
 */
package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

/** The square (piazza): a post and its detail. */
public class PiazzaCallsTest extends HttpTestBase {

    @Test
    public void postAndDetail() {
        int me = logIn("13919030001", "晨练队");
        // addPiazza replies with the new row, whose id is used below.
        int id = id(obj(h -> ActionHelper.addPiazza(activity, me, "公园晨练", "北京市东城区", h)));
        JsonObject p = server.store.table("piazzas").get(id);
        assertEquals(me, p.get("userId").getAsInt());
        assertEquals("公园晨练", p.get("title").getAsString());
        assertEquals("北京市东城区", p.get("address").getAsString());
        // The detail nests the poster, whose nickname is the logged-in user's.
        assertEquals("晨练队", obj(h -> ActionHelper.queryPiazzaDetail(activity, id, h)).getAsJsonObject("user").get("nickname").getAsString());
    }
}

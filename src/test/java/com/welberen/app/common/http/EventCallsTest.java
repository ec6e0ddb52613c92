package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welberen.app.common.bean.EventBean;

import org.junit.Test;

/** Events: one event by id, and the people who joined it. */
public class EventCallsTest extends HttpTestBase {

    @Test
    public void eventByIdAndItsPeople() {
        int me = logIn("13919070001", "报名人");
        JsonObject stored = server.store.table("events").get(1);
        EventBean e = decoded(EventBean.class, h -> ActionHelper.queryActivityDetails(activity, 1, h));
        assertEquals(stored.get("name").getAsString(), e.getName());
        assertEquals(stored.get("endDate").getAsLong(), e.getEndDate());
        assertFalse(e.isJoin());

        assertEquals("报名成功", ok(h -> ActionHelper.getActivityWxPay(activity, 1, "周阿姨", "13919070001", "110101", "", 2, h)));
        assertTrue(this.<EventBean>decoded(EventBean.class, h -> ActionHelper.queryActivityDetails(activity, 1, h)).isJoin());
        JsonArray people = arr(h -> ActionHelper.queryActivityPeople(activity, 1, 1, 100, "13919070001", h));
        assertEquals(server.store.table("eventJoins").find(j -> j.get("targetId").getAsInt() == 1
                && "JOINED".equals(j.get("status").getAsString())).size(), people.size());
        JsonObject mine = people.get(0).getAsJsonObject();
        assertEquals("周阿姨", mine.get("name").getAsString());
        assertEquals("139****0001", mine.get("phone").getAsString());
        assertEquals(me, id(mine.get("user")));
    }
}

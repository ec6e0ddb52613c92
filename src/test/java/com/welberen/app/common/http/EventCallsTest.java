/*
 * Signs the logged-in user up for event 1, then checks the stored join row and the event's detail.
 */
package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.welberen.app.common.bean.EventBean;

import org.junit.Test;

/** Events: sign up for one, and read it by id. */
public class EventCallsTest extends HttpTestBase {

    @Test
    public void signUpThenEventById() {
        int me = logIn("13919070001", "报名人");
        // getActivityWxPay with event 1 is the sign-up call, and its reply message is the success
        // text.
        assertEquals("报名成功", ok(h -> ActionHelper.getActivityWxPay(activity, 1, "周阿姨", "13919070001", "110101", "", 2, h)));
        JsonObject join = server.store.table("eventJoins").first(j -> j.get("userId").getAsInt() == me);
        assertEquals(1, join.get("targetId").getAsInt());
        assertEquals("周阿姨", join.get("name").getAsString());
        // Decoded as EventBean, the detail of event 1 now reports isJoin.
        assertTrue(this.<EventBean>decoded(EventBean.class, h -> ActionHelper.queryActivityDetails(activity, 1, h)).isJoin());
    }
}

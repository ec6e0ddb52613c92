/*
 * Checks the daily check-in and the reminder switch of the logged-in user against the stored data.
 */
package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import xyz.privevik.app.base.BooleanObjectCallback;

/** Sign-in: the check-in and the reminder switch. */
public class SignInCallsTest extends HttpTestBase {

    @Test
    public void checkInAndReminderSwitch() {
        int me = logIn("13919020001", "浇水");
        JsonObject u = server.store.user(me);
        assertEquals("浇水成功", ok(h -> ActionHelper.setQiandao(activity, h)));
        // One check-in stores one signIns row for the user.
        assertEquals(1, server.store.table("signIns").where("userId", me).size());

        ok(h -> ActionHelper.changeQiandao(activity, "1", h));
        // u is the stored user fetched before the call, and "1" turns its remind field on.
        assertTrue(u.get("remind").getAsBoolean());
        List<Boolean> on = new ArrayList<>();
        // The reminder state read back through a BooleanObjectCallback is true.
        ActionHelper.queryQiandaoOpen(activity, new BooleanObjectCallback(activity) {
            public void onSuccessed(Boolean remind) { on.add(remind); }
        });
        assertEquals(true, waitFor(() -> on.isEmpty() ? null : on.get(0)));
    }
}

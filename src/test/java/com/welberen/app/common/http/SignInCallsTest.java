package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import xyz.privevik.app.base.BooleanObjectCallback;

/** Sign-in reminders (switch, time) and statistics (continuous check-in, the month's cycle). */
public class SignInCallsTest extends HttpTestBase {

    private Boolean remindSwitch() {
        List<Boolean> got = new ArrayList<>();
        ActionHelper.queryQiandaoOpen(activity, new BooleanObjectCallback(activity) {
            public void onSuccessed(Boolean on) { got.add(on); }
        });
        return waitFor(() -> got.isEmpty() ? null : got.get(0));
    }

    @Test
    public void reminderSwitchAndTime() {
        JsonObject u = server.store.user(logIn("13919020001", "提醒"));
        assertEquals(false, remindSwitch());
        assertEquals("已开启提醒", ok(h -> ActionHelper.changeQiandao(activity, "1", h)));
        assertEquals(true, u.get("remind").getAsBoolean());
        assertEquals(true, remindSwitch());
        assertEquals("已关闭提醒", ok(h -> ActionHelper.changeQiandao(activity, "0", h)));
        assertEquals(false, remindSwitch());

        assertEquals("提醒时间已设置", ok(h -> ActionHelper.changeQiandaoTime(activity, "7", h)));
        assertEquals(7, u.get("remindTime").getAsInt());
        assertEquals("7", ok(h -> ActionHelper.queryQiandaoOpenTime(activity, h)));
        assertEquals("PARAMETER_INVALID 提醒时间应在0到23点之间", call(h -> ActionHelper.changeQiandaoTime(activity, "25", h)));
    }

    @Test
    public void continuousCheckInAndCycleStatistics() {
        int me = logIn("13919020002", "浇水");
        long day = 86_400_000L, now = java.time.Instant.now().toEpochMilli();
        synchronized (server.store) {
            for (int i = 1; i <= 2; i++) {
                JsonObject s = new JsonObject();
                s.addProperty("userId", me);
                s.addProperty("gmtDatetime", now - i * day);
                server.store.table("signIns").add(s);
            }
        }
        assertEquals("浇水成功", ok(h -> ActionHelper.setQiandao(activity, h)));
        assertEquals(3, server.store.table("signIns").where("userId", me).size());

        JsonObject week = obj(h -> ActionHelper.queryQiandaoProgress7(activity, h));
        assertEquals(3, week.get("continuous").getAsInt());
        JsonArray days = week.getAsJsonArray("days");
        assertEquals(7, days.size());
        for (int i = 0; i < 7; i++) assertEquals(i >= 4, days.get(i).getAsJsonObject().get("have").getAsBoolean());

        JsonObject month = obj(h -> ActionHelper.queryQiandaoProgress(activity, h));
        LocalDate today = LocalDate.now();
        JsonArray have = new JsonArray();
        for (int i = 2; i >= 0; i--) if (today.minusDays(i).getMonth() == today.getMonth()) have.add(today.minusDays(i).getDayOfMonth());
        assertEquals(have, month.getAsJsonArray("have"));
        assertEquals(have.size(), month.get("total").getAsInt());
        assertEquals(today.lengthOfMonth(), month.get("days").getAsInt());
    }
}

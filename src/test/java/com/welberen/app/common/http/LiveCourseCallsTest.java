package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welberen.app.common.bean.LiveCourse2Bean;

import org.junit.Test;

import java.util.List;

/** Live courses: share count, lists, create or update a room, own list (the pay dialogs make the rebate and pay calls). */
public class LiveCourseCallsTest extends HttpTestBase {

    @Test
    public void shareCountListsAndUniversity() {
        JsonObject course = server.store.table("courses").get(2);
        int shares = course.has("shareSum") ? course.get("shareSum").getAsInt() : 0;
        assertEquals(String.valueOf(shares + 1), ok(h -> ActionHelper.addLiveCourseShare(activity, "2", h)));
        assertEquals(shares + 1, course.get("shareSum").getAsInt());

        JsonArray opera = arr(h -> ActionHelper.queryUserLiveCourseList(activity, "1", 1, h));
        assertEquals(server.store.table("courses").find(c -> c.get("classifyId").getAsInt() == 1).size(), opera.size());
        opera.forEach(c -> assertEquals(1, c.getAsJsonObject().get("classifyId").getAsInt()));
        JsonArray college = arr(h -> ActionHelper.getUnversityItemList(activity, 1, 50, 1, h));
        assertEquals(server.store.table("courses").find(c -> c.get("unId").getAsInt() == 1).size(), college.size());
    }

    @Test
    public void createOrUpdateRoomAndOwnList() {
        int me = logIn("13919060001", "新老师");
        long begin = java.time.Instant.now().toEpochMilli() + 86_400_000L;
        String tip = server.store.config.get("upgradeTeacherTip").getAsString();
        assertEquals("NOT_TEACHER " + tip, call(h -> ActionHelper.createLiveCourse(activity, "太极入门", "", "0", "从起势开始", 2, begin, h)));
        server.setTeacher(me, true);
        assertEquals("创建成功", ok(h -> ActionHelper.createLiveCourse(activity, "太极入门", "", "30", "从起势开始", 2, begin, h)));
        JsonObject c = server.store.table("courses").first(x -> x.get("userId").getAsInt() == me);
        assertEquals("太极入门", c.get("roomTitle").getAsString());
        assertEquals(30.0, c.get("price").getAsDouble(), 0);
        assertEquals("从起势开始", c.get("richText").getAsString());
        assertEquals(begin, c.get("beginTime").getAsLong());

        JsonArray own = arr(h -> ActionHelper.queryOwnLiveCourse(activity, "1", h));
        assertEquals(1, own.size());
        List<LiveCourse2Bean> beans = new Gson().fromJson(own, new TypeToken<List<LiveCourse2Bean>>() {}.getType());
        assertEquals(c.get("id").getAsInt(), beans.get(0).getId());
        assertEquals(c.get("pushUrl").getAsString(), beans.get(0).getPushUrl());
    }
}

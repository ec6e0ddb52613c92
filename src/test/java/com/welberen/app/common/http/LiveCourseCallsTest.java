/*
 * Creates a live course as a teacher and checks the stored course row. It then reads the course
 * back through the paged own-course list, decoded as PageInfo.
 */
package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;

import com.github.pagehelper.PageInfo;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welberen.app.common.bean.LiveCourse2Bean;

import org.junit.Test;

/** Live courses: a teacher creates a room and reads it back in the own list (the pay dialogs make the pay calls). */
public class LiveCourseCallsTest extends HttpTestBase {

    @Test
    public void createRoomAndOwnList() {
        int me = logIn("13919060001", "新老师");
        // Marks the logged-in user as a teacher before the course is created.
        server.setTeacher(me, true);
        // The course begins one day ahead: now plus 86,400,000 ms.
        long begin = java.time.Instant.now().toEpochMilli() + 86_400_000L;
        assertEquals("创建成功", ok(h -> ActionHelper.createLiveCourse(activity, "太极入门", "", "30", "从起势开始", 2, begin, h)));
        JsonObject c = server.store.table("courses").first(x -> x.get("userId").getAsInt() == me);
        assertEquals("太极入门", c.get("roomTitle").getAsString());
        // The price sent as the string "30" is stored as 30.0.
        assertEquals(30.0, c.get("price").getAsDouble(), 0);
        assertEquals(begin, c.get("beginTime").getAsLong());

        PageInfo<LiveCourse2Bean> own = decoded(new TypeToken<PageInfo<LiveCourse2Bean>>() {}.getType(), h -> ActionHelper.queryOwnLiveCourse(activity, "1", h));
        // The first own course carries the push URL the server stored.
        assertEquals(c.get("pushUrl").getAsString(), own.getList().get(0).getPushUrl());
    }
}

/*
 * Edits the logged-in user's profile and checks the stored fields, then searches by the new
 * nickname as another user.
 */
package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welberen.app.common.bean.UserEty;

import org.junit.Test;

import java.util.List;

/** The rest: the modified information, and the user search that finds it. */
public class OtherCallsTest extends HttpTestBase {

    @Test
    public void modifiedInformationAndUserSearch() {
        int me = logIn("13919080001", "旧名");
        // Among empty strings, this sends the new nickname, a birthday, a signature, MARRIED,
        // FEMALE and age 64.
        assertEquals("修改成功", ok(h -> ActionHelper.modifyUserInfo(activity, "新名", "", "", "1960-05-01", "", "", "爱跳舞",
                "MARRIED", "FEMALE", "", "64", h)));
        JsonObject u = server.store.user(me);
        assertEquals("新名 爱跳舞 MARRIED FEMALE 64", u.get("nickname").getAsString() + " " + u.get("signature").getAsString() + " "
                + u.get("maritalStatus").getAsString() + " " + u.get("gender").getAsString() + " " + u.get("age").getAsString());
        // The birthday is stored in the nested info object, not at the top level.
        assertEquals("1960-05-01", u.getAsJsonObject("info").get("birthday").getAsString());

        logIn("13919080002", "找朋友");
        // A second user searches by the new nickname and finds the edited user first.
        List<UserEty> found = decoded(new TypeToken<List<UserEty>>() {}.getType(), h -> ActionHelper.queryAllPeople(activity, "新名", h));
        assertEquals(me, found.get(0).getId());
    }
}

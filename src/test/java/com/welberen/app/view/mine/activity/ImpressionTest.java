/*
 * Robolectric tests for the impression-tag screen, where the logged-in user marks another user
 * with preset or typed tags. impressions() opens the screen for a user id and waits for the preset
 * labels to load. type() submits text through the editor's done action. mine() counts the userTags
 * rows from one user to another in the server's store, and that count is how each add or removal
 * is confirmed. The last test only checks that a tag bean with its add record attached can be
 * written with Java serialization.
 */
package com.welberen.app.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welberen.app.base.PropertiesUtils;
import com.welberen.app.common.bean.TagUserBean;
import com.welberen.app.common.bean.UserTagAddRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Job 61: impression tags on a user. */
public class ImpressionTest extends AppTestBase {

    private ImpressionActivity impressions(int userId) {
        // The second argument is passed as null; only the user id is given.
        ImpressionActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), null, userId);
        ImpressionActivity a = open(ImpressionActivity.class, nextStarted());
        // A preset tag showing in the label group means the list has loaded.
        waitUntil(() -> shows(a.findViewById(R.id.impression_labels), "热心肠"));
        return a;
    }

    private long mine(int me, int target) {
        return server.store.table("userTags").all().stream()
                .filter(x -> x.get("userId").getAsInt() == me && x.get("targetId").getAsInt() == target).count();
    }

    private static void type(ImpressionActivity a, String text) {
        EditText edit = a.findViewById(R.id.edit_text);
        edit.setText(text);
        // Firing the done action is what submits the typed text here.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void addRemoveAndTypeTags() {
        int me = logIn("13900061001", "评价者");
        int other = server.register("13900061002", "123456", "被评价者");
        ImpressionActivity a = impressions(other);
        ViewGroup labels = a.findViewById(R.id.impression_labels);

        labels.getChildAt(0).performClick();
        // Clicking a preset label stores one row and then marks the label selected; clicking it a
        // second time removes the row.
        waitUntil(() -> mine(me, other) == 1);
        waitUntil(() -> ((ViewGroup) a.findViewById(R.id.impression_labels)).getChildAt(0).isSelected());
        labels = a.findViewById(R.id.impression_labels);
        labels.getChildAt(0).performClick();
        waitUntil(() -> mine(me, other) == 0);

        type(a, "爱唱歌");
        ViewGroup custom = a.findViewById(R.id.impression_labels_or);
        // A typed tag appears in the separate custom group and is stored as a row as well.
        waitUntil(() -> shows(custom, "爱唱歌") && mine(me, other) == 1);
        type(a, "爱唱歌");
        // Typing the same tag again is refused with a toast.
        assertEquals("已经选择此项", ShadowToast.getTextOfLatestToast());
        type(a, "  ");
        // Whitespace-only text is refused as empty.
        assertEquals("不能输入空", ShadowToast.getTextOfLatestToast());

        // a removal that fails keeps the tag, and a later one removes it
        PropertiesUtils.getProjectConfig().setProperty("server.url", "http://127.0.0.1:1");
        // While the URL points where requests fail, the click only brings up a dialog. Once the
        // URL is restored, the same click removes the row.
        custom.getChildAt(0).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        PropertiesUtils.getProjectConfig().setProperty("server.url", server.url());
        custom.getChildAt(0).performClick();
        waitUntil(() -> mine(me, other) == 0);
    }

    @Test
    public void deletingOwnTagKeepsTheSelectionsAfterIt() {
        int me = logIn("13900061005", "删标签者");
        int other = server.register("13900061006", "123456", "被删者");
        for (String name : new String[]{"爱钓鱼", "爱下棋"}) {
            JsonObject tag = new JsonObject(), row = new JsonObject();
            tag.addProperty("name", name);
            tag.addProperty("type", 1);
            // The tags table returns the stored object with its new id, and the userTags row then
            // points to that id.
            row.addProperty("tagId", server.store.table("tags").add(tag).get("id").getAsInt());
            row.addProperty("targetId", other);
            row.addProperty("userId", me);
            server.store.table("userTags").add(row);
        }
        ViewGroup labels = impressions(other).findViewById(R.id.impression_labels);
        // Both seeded tags were added by this user, so the second label starts selected and shows
        // the second name.
        waitUntil(() -> shows(labels.getChildAt(1), "爱下棋") && labels.getChildAt(1).isSelected());
        labels.getChildAt(0).performClick();
        waitUntil(() -> mine(me, other) == 1);
        // After the first tag is removed, the remaining one moves to index 0 and keeps its
        // selection, while index 1 is no longer selected.
        waitUntil(() -> labels.getChildAt(0).isSelected() && !labels.getChildAt(1).isSelected());
        assertTrue(shows(labels.getChildAt(0), "爱下棋"));
    }

    @Test
    public void atMostThreeTags() {
        int me = logIn("13900061003", "挑剔者");
        int other = server.register("13900061004", "123456", "被挑者");
        ImpressionActivity a = impressions(other);
        for (int i = 0; i < 3; i++) {
            // A copy is made because the wait's lambda needs an effectively final value.
            int n = i + 1;
            ((ViewGroup) a.findViewById(R.id.impression_labels)).getChildAt(i).performClick();
            waitUntil(() -> mine(me, other) == n);
        }
        type(a, "第四个");
        // A fourth tag is refused with a toast, and the row count stays at 3.
        assertEquals("已经选择3项", ShadowToast.getTextOfLatestToast());
        assertEquals(3, mine(me, other));
    }

    @Test
    public void aTagWithItsAddRecordSerializes() throws Exception {
        TagUserBean tag = new TagUserBean();
        tag.setUserTagAddRecord(new UserTagAddRecord());
        // writeObject throws NotSerializableException if either object, or anything it references,
        // isn't Serializable, and that fails the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(tag);
    }
}

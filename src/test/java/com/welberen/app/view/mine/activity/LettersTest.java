/*
 * Robolectric tests for the letter box, reading letters, writing and replying, and paging through
 * personal and system letters. Rows go straight into the server's store through add() and
 * letter(). lastLetterTo() reads back the newest letter to a user as its content and parent id
 * joined by a bar. The screens are driven through their views: tabs and list rows are clicked, the
 * letter field is filled, and the pull-up load is triggered on the refresh layout inside each
 * tab's fragment, which page() finds. Two tests point the server URL where requests fail, then
 * restore it before going on.
 */
package com.welberen.app.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import xyz.privevik.app.base.R;
import com.welberen.app.base.PropertiesUtils;
import com.welberen.app.view.mine.fragment.LettersPersonalFragment;
import com.welberen.app.view.mine.fragment.LettersSystemFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.Screens;

public class LettersTest extends AppTestBase {

    /**
     * Reads the arguments as key, value pairs. Numbers are stored as JSON numbers and every other
     * value is cast to String, so a value of another type throws ClassCastException. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private JsonObject add(String table, Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], (String) kv[i + 1]);
        }
        // The add runs while holding the store's monitor, as lastLetterTo does, so neither
        // interleaves with other code that locks the same object.
        synchronized (server.store) {
            return server.store.table(table).add(o);
        }
    }

    private int letter(int from, int to, String content) {
        // An empty parent id marks a letter that is not a reply; the new row's id is returned.
        return add("letters", "userId", from, "toUserId", to, "content", content, "parentId", "").get("id").getAsInt();
    }

    private String lastLetterTo(int to) {
        synchronized (server.store) {
            JsonObject last = null;
            // Keeps the last matching row in the table's order and returns null when there is
            // none. A new letter reads as its content followed by a bare bar, while a reply ends
            // with the id of the letter it answers.
            for (JsonObject l : server.store.table("letters").where("toUserId", to)) last = l;
            return last == null ? null : last.get("content").getAsString() + "|" + last.get("parentId").getAsString();
        }
    }

    @Test
    public void letterBoxShowsSystemAndPersonalLettersAndOpensOne() {
        int me = logIn("13916116701", "信箱甲");
        int other = server.register("13916116702", "123456", "信箱乙");
        add("sysmsgs", "userId", me, "content", "欢迎来信");
        int id = letter(other, me, "好久不见");

        LettersAcyivity box = open(LettersAcyivity.class, new Intent());
        View root = box.getWindow().getDecorView();
        // System letters show the app name in brackets before their text.
        waitUntil(() -> shows(root, "【百乐萌】欢迎来信"));
        TabLayout tabs = box.findViewById(R.id.popularity_manage_tab);
        // The second tab holds personal letters, each listed by its sender's name.
        tabs.getTabAt(1).select();
        waitUntil(() -> shows(root, "【信箱乙】给你写了一封信。"));

        RecyclerView list = page(box, LettersPersonalFragment.class).findViewById(R.id.recycler_view);
        // Clicking the first row should open the received-letter screen with that letter's id.
        list.getChildAt(0).performClick();
        Intent started = nextStarted();
        assertEquals(ReceivedLetterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra("id", -1));
    }

    @Test
    public void readReceivedAndSentLetters() {
        int me = logIn("13916116801", "读信甲");
        int other = server.register("13916116802", "123456", "读信乙");
        Intent in = new Intent().putExtra("id", letter(other, me, "见信好"));
        ReceivedLetterActivity received = open(ReceivedLetterActivity.class, in);
        View root = received.getWindow().getDecorView();
        waitUntil(() -> shows(root, "亲爱的读信甲:"));
        assertTrue(shows(root, "收到的信") && shows(root, "见信好") && shows(root, "你最真诚的读信乙"));
        // A received letter shows the reply button. A sent letter hides it, and its greeting and
        // sign-off swap sides.
        assertTrue(received.findViewById(R.id.send_letters_tv).isShown());

        ReceivedLetterActivity sent = open(ReceivedLetterActivity.class, new Intent().putExtra("id", letter(me, other, "我寄的")));
        View root2 = sent.getWindow().getDecorView();
        waitUntil(() -> shows(root2, "发送的信"));
        assertTrue(shows(root2, "亲爱的读信乙:") && shows(root2, "我寄的"));
        assertFalse(sent.findViewById(R.id.send_letters_tv).isShown());
    }

    @Test
    public void writeLetterToFriendFromTheirProfile() {
        int me = logIn("13916116901", "写信甲");
        int friend = server.register("13916116902", "123456", "写信乙");
        // With a follow row already stored, the profile button offers writing a letter instead of
        // adding a friend.
        add("follows", "userId", me, "targetId", friend);

        DatingInfoActivity info = open(DatingInfoActivity.class, new Intent().putExtra("userId", friend));
        waitUntil(() -> shows(info.findViewById(R.id.add_friends_tv), "写信"));
        info.findViewById(R.id.add_friends_tv).performClick();
        WriteLettersActivity write = open(WriteLettersActivity.class, nextStarted());
        View root = write.getWindow().getDecorView();
        waitUntil(() -> shows(root, "见字如面："));
        assertTrue(shows(root, "亲爱的写信乙:") && shows(root, "你最真诚的写信甲"));

        ((EditText) write.findViewById(R.id.write_letters_tv)).setText("  近来可好  ");
        write.findViewById(R.id.send_letters_tv).performClick();
        waitUntil(write::isFinishing);
        assertEquals("信件已寄出", ShadowToast.getTextOfLatestToast());
        // The stored content is the opening line, the trimmed text and the closing line joined by
        // newlines, with the outer lines indented by two full-width spaces. Nothing follows the
        // bar, because this letter is not a reply.
        assertEquals("　　见字如面：\n近来可好\n　　盼复，祝身体健康！|", lastLetterTo(friend));
    }

    @Test
    public void replyToReceivedLetter() {
        int me = logIn("13916117001", "回信甲");
        int other = server.register("13916117002", "123456", "回信乙");
        int id = letter(other, me, "来信");
        ReceivedLetterActivity received = open(ReceivedLetterActivity.class, new Intent().putExtra("id", id));
        waitUntil(() -> shows(received.getWindow().getDecorView(), "亲爱的回信甲:"));
        received.findViewById(R.id.send_letters_tv).performClick();

        WriteLettersActivity write = open(WriteLettersActivity.class, nextStarted());
        View root = write.getWindow().getDecorView();
        waitUntil(() -> shows(root, "来信收到，十分高兴："));
        // A reply gets its own title and opening line, and it is addressed to the sender of the
        // received letter.
        assertTrue(shows(root, "回信") && shows(root, "亲爱的回信乙:"));
        ((EditText) write.findViewById(R.id.write_letters_tv)).setText("收到");
        write.findViewById(R.id.send_letters_tv).performClick();
        waitUntil(write::isFinishing);
        assertEquals("信件已寄出", ShadowToast.getTextOfLatestToast());
        // The reply's parent id is the received letter's id, and its closing line differs from the
        // one on a new letter.
        assertEquals("　　来信收到，十分高兴：\n收到\n　　就此搁笔，盼再来信。|" + id, lastLetterTo(other));
    }

    @Test
    public void letterRulesAndErrors() {
        int me = logIn("13916117101", "信规甲");
        // nothing yet: the personal tab says 撩起来
        LettersAcyivity box = open(LettersAcyivity.class, new Intent());
        // With no letters yet, the personal tab shows its empty prompt.
        waitUntil(() -> shows(box.getWindow().getDecorView(), "撩起来"));

        // an empty letter is not sent
        int friend = server.register("13916117102", "123456", "信规乙");
        add("follows", "userId", me, "targetId", friend);
        DatingInfoActivity info = open(DatingInfoActivity.class, new Intent().putExtra("userId", friend));
        waitUntil(() -> shows(info.findViewById(R.id.add_friends_tv), "写信"));
        info.findViewById(R.id.add_friends_tv).performClick();
        WriteLettersActivity write = open(WriteLettersActivity.class, nextStarted());
        ((EditText) write.findViewById(R.id.write_letters_tv)).setText("   ");
        write.findViewById(R.id.send_letters_tv).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Whitespace-only text only brings up a prompt toast, and the screen stays open.
        assertFalse(write.isFinishing());

        // a letter that does not exist shows the error view
        ReceivedLetterActivity missing = open(ReceivedLetterActivity.class, new Intent().putExtra("id", 999999));
        // An id with no letter behind it ends on the error view.
        waitUntil(() -> shows(missing.getWindow().getDecorView(), "加载失败"));

        // the personal letters come ten a page; pulling up, even twice quickly, loads the next
        for (int i = 0; i < 12; i++) letter(friend, me, "第" + i + "封");
        LettersAcyivity full = open(LettersAcyivity.class, new Intent());
        RecyclerView list = page(full, LettersPersonalFragment.class).findViewById(R.id.recycler_view);
        // Twelve letters fill a first page of exactly ten rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout pull = page(full, LettersPersonalFragment.class).findViewById(R.id.refreshLayout);
        pull.autoLoadMore();
        // A second load-more right after the first must not fetch the same page again, because the
        // count has to reach exactly 12.
        pull.autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void systemLettersRetryThenLoadMoreTwice() {
        int me = logIn("13916117201", "系统信");
        // eleven, and the welcome a new user gets
        for (int i = 0; i < 11; i++) add("sysmsgs", "userId", me, "content", "通知" + i);
        // With the URL pointing where requests fail, the system tab should end on its retry view.
        PropertiesUtils.getProjectConfig().setProperty("server.url", "http://127.0.0.1:1");
        LettersAcyivity box = open(LettersAcyivity.class, new Intent());
        // The fragment may not be attached yet, so the null check comes before the view is
        // searched.
        waitUntil(() -> page(box, LettersSystemFragment.class) != null && shows(page(box, LettersSystemFragment.class), "重试"));
        View sys = page(box, LettersSystemFragment.class);
        PropertiesUtils.getProjectConfig().setProperty("server.url", server.url());
        // The URL is restored before retry is tapped, so the retried load succeeds.
        Screens.tap(sys, "重试");
        RecyclerView list = sys.findViewById(R.id.recycler_view);
        // Eleven notices plus the welcome make twelve rows: ten on the first page and two more
        // after loading.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout pull = sys.findViewById(R.id.refreshLayout);
        pull.autoLoadMore();
        pull.autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    private static View page(LettersAcyivity box, Class<?> type) {
        // Returns the view of the first fragment of the given type, or null when none is attached;
        // the view itself is null if that fragment has not created it yet.
        for (Fragment f : box.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        return null;
    }
}

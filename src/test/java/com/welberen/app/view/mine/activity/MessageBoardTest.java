/*
 * Drives the message board screen under Robolectric. Each test opens the board for an owner passed
 * as an intent extra, types into the message field and taps send. It then checks the toast, the
 * input field and the server's stored messages. One test posts to another user's board and waits
 * for the new row. The other posts only spaces to the user's own board and expects a refusal with
 * nothing stored.
 */
package com.welberen.app.view.mine.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Job 60: the message board of a garden. */
public class MessageBoardTest extends AppTestBase {

    /**
     * Puts the owner's id under the "userId" extra and opens the screen through the base class,
     * which records the controller so the screen is destroyed after the test.
     */
    private MessageBoardAcyivity board(int owner) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageBoardAcyivity.class);
        intent.putExtra("userId", owner);
        return open(MessageBoardAcyivity.class, intent);
    }

    @Test
    public void leaveMessage() {
        logIn("13900060001", "留言人");
        int owner = server.register("13900060002", "123456", "园主");
        MessageBoardAcyivity a = board(owner);
        View root = a.getWindow().getDecorView();
        ((EditText) a.findViewById(R.id.et_message)).setText("祝你天天开心");
        a.findViewById(R.id.tv_send).performClick();
        // The post goes through the server on another thread, so the main looper runs until the
        // new row shows both the text and the logged-in poster's nickname.
        waitUntil(() -> shows(root, "祝你天天开心") && shows(root, "留言人"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // After a successful post the input field is expected to be emptied.
        assertEquals("", ((EditText) a.findViewById(R.id.et_message)).getText().toString());
    }

    @Test
    public void emptyMessageIsRefused() {
        int me = logIn("13900060003", "空留言");
        MessageBoardAcyivity a = board(me);
        ((EditText) a.findViewById(R.id.et_message)).setText("   ");
        a.findViewById(R.id.tv_send).performClick();
        // Only spaces count as empty. The toast is read right after the click without running the
        // looper, so the refusal is expected to show at once.
        assertEquals("留言内容不能为空", ShadowToast.getTextOfLatestToast());
        // No message addressed to this user may reach the server's messages table.
        assertEquals(0, server.store.table("messages").where("partyBUserId", me).size());
    }
}

/*
 * Drives the invitation screens against the BackendServer: the MyInvitation list with its counts
 * and profile links, the QR code screen and its share, the gold screen, and paging. Users become
 * invitees through an invitedBy field set directly in the store.
 */
package com.welberen.app.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welberen.app.base.PropertiesUtils;
import com.welberen.app.view.commonview.activity.VideoReleaseActivity;
import com.welberen.app.view.mine.activity.DatingInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

public class InvitationTest extends AppTestBase {

    /**
     * Registers a user and marks it as invited by me, which puts it on my invitation list.
     */
    private int invite(int me, String phone, String nickname) {
        int id = server.register(phone, "123456", nickname);
        synchronized (server.store) {
            server.store.user(id).addProperty("invitedBy", me);
        }
        return id;
    }

    @Test
    public void myInvitationsQrCodeShareAndGold() {
        int me = logIn("13916317901", "邀请人");
        int friend = invite(me, "13916317902", "受邀一");
        invite(me, "13916317903", "受邀二");
        MyInvitation list = open(MyInvitation.class, new Intent());
        View root = list.getWindow().getDecorView();
        waitUntil(() -> shows(root, "受邀一") && shows(root, "受邀二"));
        // Two invitees give both the 2人 and 共2人 counts.
        assertTrue(shows(root, "2人") && shows(root, "共2人"));

        RecyclerView users = list.findViewById(R.id.my_recycle);
        // The second child row opens the first invitee's profile, as the expected userId shows.
        users.getChildAt(1).performClick();
        Intent profile = nextStarted();
        assertEquals(DatingInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend, profile.getIntExtra("userId", -1));

        list.findViewById(R.id.bt_click).performClick();
        // The toast shows at once, while the QR screen starts later, hence the polling below.
        assertEquals("正在生成二维码...", ShadowToast.getTextOfLatestToast());
        AtomicReference<Intent> qr = new AtomicReference<>();
        // Polls nextStarted until it returns an Intent; compareAndSet keeps only the first
        // non-null one.
        waitUntil(() -> qr.get() != null || qr.compareAndSet(null, nextStarted()) && qr.get() != null);
        assertEquals(CodeInvitationAvtivity.class.getName(), qr.get().getComponent().getClassName());
        CodeInvitationAvtivity code = open(CodeInvitationAvtivity.class, qr.get());
        ImageView qrImage = code.findViewById(R.id.iv_erweima);
        waitUntil(() -> qrImage.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) qrImage.getDrawable()).getBitmap());
        code.findViewById(R.id.circleImageView1).performClick();
        waitUntil(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));

        synchronized (server.store) {
            // The gold screen must show this stored balance of 35.
            server.store.user(me).addProperty("cashEquivalent", 35);
        }
        list.findViewById(R.id.iv_gold).performClick();
        MymoneyActivity gold = open(MymoneyActivity.class, nextStarted());
        waitUntil(() -> shows(gold.findViewById(R.id.tv_num), "35"));
        gold.findViewById(R.id.bt_shangchuan).performClick();
        Intent upload = nextStarted();
        assertEquals(VideoReleaseActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("update", upload.getStringExtra("type"));
    }

    @Test
    public void failedOrRepeatedLoadMoreSkipsNoPageAndNoLinkIsShared() {
        int me = logIn("13916318000", "邀请多人");
        // 22 invitees fill two pages of 10 and leave 2 for a third.
        for (int i = 1; i <= 22; i++) invite(me, String.format("139163180%02d", i), "受邀" + i);
        MyInvitation list = open(MyInvitation.class, new Intent());
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.my_recycle)).getAdapter();
        SmartRefreshLayout more = list.findViewById(R.id.refreshLayout);
        waitUntil(() -> rows.getData().size() == 10);
        failThenPullTwice(more);
        // After failThenPullTwice the list holds 20, not 10 or 30, so the second page arrived
        // once, with none skipped or doubled.
        waitUntil(() -> rows.getData().size() == 20);

        // the invitation has not arrived: a share icon shares nothing
        PropertiesUtils.getProjectConfig().setProperty("server.url", "http://127.0.0.1:1");
        open(CodeInvitationAvtivity.class, new Intent()).findViewById(R.id.circleImageView1).performClick();
        // Runs queued work so that any toast from the click would already be visible.
        runMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

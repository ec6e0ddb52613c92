/*
 * Covers the screen for inviting or speed-matching a recommended person, and its rows for sharing
 * a download invite. wave starts WaveActivity the way the app does. One test reads the daily limit
 * from the server config, spends one match and checks the remaining count, then returns from the
 * profile with RESULT_OK. The other taps both share rows and waits for each success toast.
 */
package com.welberen.app.view.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welberen.app.view.mine.activity.DatingInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Jobs 62-63: inviting / speed-matching a recommended person, and inviting to download. */
public class WaveTest extends AppTestBase {

    private WaveActivity wave() {
        WaveActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), null);
        return open(WaveActivity.class, nextStarted());
    }

    @Test
    public void speedMatchUsesAChance() {
        logIn("13900062001", "速配者");
        // The chance count comes from the server config, so the expected text follows whatever
        // limit it holds; with a limit of 3 the screen shows 你还有3次机会 and then 你还有2次机会.
        int limit = server.store.config.get("shakeTimesPerDay").getAsInt();
        WaveActivity a = wave();
        View root = a.getWindow().getDecorView();
        assertTrue(shows(root, "邀请萌友"));
        waitUntil(() -> shows(root, "你还有" + limit + "次机会"));
        a.findViewById(R.id.center_rl).performClick();
        // After the center tap, both the pairing label and the center image must be visible before
        // the match can be opened.
        waitUntil(() -> a.findViewById(R.id.pairing_tv).isShown() && a.findViewById(R.id.center_iv).isShown());
        a.findViewById(R.id.pairing_tv).performClick();
        Intent next = nextStarted();
        assertEquals(DatingInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("userId", -1) > 0);
        // The profile is opened marked as a recommendation through the inRecommend extra.
        assertTrue(next.getBooleanExtra("inRecommend", false));
        waitUntil(() -> shows(root, "你还有" + (limit - 1) + "次机会"));
        // Delivering RESULT_OK from the profile hides the pairing label at once; it comes back
        // later while the count stays at limit - 1.
        org.robolectric.Shadows.shadowOf(a).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(!a.findViewById(R.id.pairing_tv).isShown());
        waitUntil(() -> shows(root, "你还有" + (limit - 1) + "次机会") && a.findViewById(R.id.pairing_tv).isShown());
    }

    @Test
    public void inviteThroughWeChatAndQQ() {
        logIn("13900063001", "邀请人");
        WaveActivity a = wave();
        a.findViewById(R.id.share_dowapp_wx_ll).performClick();
        // Each row's toast is waited for separately, and the second wait needs the second row's
        // own text.
        waitUntil(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.share_dowapp_qq_ll).performClick();
        waitUntil(() -> "QQ分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}

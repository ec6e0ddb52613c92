/*
 * Opens the course payment dialogs on a bare Activity and checks the prices they show and the
 * orders that a WeChat or Alipay click stores on the BackendServer. Prices load asynchronously, so
 * each check polls with waitUntil. Orders are read from the server's orders table, where lastOrder
 * is the newest row. The discount config is shared server state, so the test that changes it
 * restores it in a finally block.
 */
package com.welberen.app.common.payUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.widget.dialog.PromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Job 88: the course payment dialogs show the price and its discount and place a WeChat or Alipay order. */
public class PayDialogTest extends AppTestBase {

    private static JsonObject lastOrder() {
        // Returns null when no order has been stored yet.
        List<JsonObject> all = server.store.table("orders").all();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static int orders() {
        return server.store.table("orders").all().size();
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the bean straight from the stored course row, so the dialog sees the same fields the
     * server holds.
     */
    private static LiveCourse2Bean course(int id) {
        return new Gson().fromJson(server.store.table("courses").get(id), LiveCourse2Bean.class);
    }

    /**
     * The decor view, so that shows searches all of the dialog's text.
     */
    private static View content(Dialog d) {
        return d.getWindow().getDecorView();
    }

    @Test
    public void enrollAloneShowsPricesAndPlacesOrders() {
        int me = logIn("13800088001", "付款人");
        JsonObject discount = server.store.config.getAsJsonObject("discount");
        // With a rebate of 0.8 and a bonus discount of 10, the 99.0 course shows ¥69.2: 99.0 × 0.8
        // = 79.2, less 10.
        discount.addProperty("rebate", 0.8);
        discount.addProperty("bonusDiscount", 10);
        try {
            Activity a = host();
            // LiveCourseDetailsActivity's 个人报名 on a paid course
            PayLivePopupDialog d = new PayLivePopupDialog(a, course(2), 2, 2);
            d.show();
            waitUntil(() -> shows(d.findViewById(R.id.price_tv), "¥69.2"));
            assertTrue(shows(content(d), "京剧唱腔入门"));
            assertTrue(shows(content(d), "¥99.0"));
            assertTrue(shows(content(d), "-¥10.0"));
            // The 0.8 rebate is shown as 8.0折, ten times the rate.
            assertTrue(shows(content(d), "8.0折"));

            int before = orders();
            d.findViewById(R.id.wxpay_mode_iv).performClick();
            // The dialog closes on the click itself, before the order request answers.
            assertFalse(d.isShowing());
            // Waits for both a new order row and the toast saying WeChat is not installed.
            waitUntil(() -> orders() > before && "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(me, lastOrder().get("userId").getAsInt());
            assertEquals("WECHAT", lastOrder().get("way").getAsString());
            assertEquals("COURSE", lastOrder().get("kind").getAsString());
            assertEquals(2, lastOrder().get("targetId").getAsInt());
            // The order stores the course price 99.0, not the discounted 69.2 that was shown.
            assertEquals(99.0, lastOrder().get("amount").getAsDouble(), 0.001);

            // A new dialog is needed, since the first one closed on its click.
            PayLivePopupDialog d2 = new PayLivePopupDialog(a, course(2), 2, 2);
            d2.show();
            waitUntil(() -> shows(d2.findViewById(R.id.price_tv), "¥"));
            d2.findViewById(R.id.alipay_mode_iv).performClick();
            // The Alipay order is placed, and the payment ends in the 支付失败 toast.
            waitUntil(() -> "ALIPAY".equals(lastOrder().get("way").getAsString()) && "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Puts the shared discount back to no rebate and no bonus for the other tests, even if
            // an assert failed.
            discount.addProperty("rebate", 1.0);
            discount.addProperty("bonusDiscount", 0);
        }
    }

    @Test
    public void classAndSectionPaymentsAndTheirRules() {
        int owner = server.register("13800088003", "123456", "班长");
        int me = logIn("13800088002", "拼班人");
        JsonObject group = new JsonObject();
        group.addProperty("goodId", 2);
        group.addProperty("type", "CURRICULUM");
        group.addProperty("title", "京剧一班");
        group.addProperty("userId", owner);
        group.add("employees", new com.google.gson.JsonArray());
        synchronized (server.store) {
            // table.add gives the row its id, which is read back below as the collage id.
            server.store.table("collages").add(group);
        }
        Activity a = host();

        // joining a class (SpellClassItemAdapter): the class id goes out with type 2, and the collage price is shown
        PayClassLivePopupDialog join = new PayClassLivePopupDialog(a, course(2), group.get("id").getAsInt(), 2);
        join.show();
        // The collage price shows with 无折扣, and the rebate and discount rows are hidden.
        waitUntil(() -> shows(join.findViewById(R.id.price_tv), "¥49.0"));
        assertEquals("无折扣", ((android.widget.TextView) join.findViewById(R.id.rebate_tv)).getText().toString());
        assertEquals(View.GONE, join.findViewById(R.id.rd).getVisibility());
        assertEquals(View.GONE, join.findViewById(R.id.discount).getVisibility());
        int before = orders();
        join.findViewById(R.id.wxpay_mode_iv).performClick();
        waitUntil(() -> orders() > before);
        // The class payment stores a COLLAGE order against target 2.
        assertEquals("COLLAGE", lastOrder().get("kind").getAsString());
        assertEquals(2, lastOrder().get("targetId").getAsInt());
        assertEquals(me, lastOrder().get("userId").getAsInt());

        // one section (ScheduleFragment): a paid section places a section order
        PayClassCourseSectionDialog section = new PayClassCourseSectionDialog(a, 2);
        section.show();
        // Section 2 costs ¥9.9 and shows its title.
        waitUntil(() -> shows(section.findViewById(R.id.price_tv), "¥9.9"));
        assertTrue(shows(content(section), "第二节 组合动作"));
        int before2 = orders();
        section.findViewById(R.id.alipay_mode_iv).performClick();
        waitUntil(() -> orders() > before2);
        assertEquals("SECTION", lastOrder().get("kind").getAsString());

        // a free section: the server refuses an order and the dialog says why
        PayClassCourseSectionDialog free = new PayClassCourseSectionDialog(a, 1);
        free.show();
        waitUntil(() -> shows(free.findViewById(R.id.price_tv), "¥0.0"));
        free.findViewById(R.id.wxpay_mode_iv).performClick();
        // The refusal arrives as a PromptDialog carrying the server's 无需支付 text.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        assertTrue(shows(content(ShadowDialog.getLatestDialog()), "无需支付"));

        // an unknown course: the rebate query fails, the pay dialog closes and the reason is shown
        PayLivePopupDialog missing = new PayLivePopupDialog(a, course(2), 999, 2);
        missing.show();
        // The dialog closes itself once the rebate query for id 999 fails.
        waitUntil(() -> !missing.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
    }
}

/*
 * Shows the user's level on a ten-step scale chosen from the received-gift total, and lists every
 * step with its gift range and perks. initialData reads the InfoEty and UserEty extras, attaches a
 * header that holds the current level name, and calls updateUI. updateUI sets that name and loads
 * one of the two name arrays into the adapter. When each row binds, it reads the header text back
 * to colour itself: rows up to the current level are red and later rows grey. Because the header
 * is adapter position 0, the level rows are numbered 1 to 10.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.bean.InfoEty;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class LevelThatActivity extends BaseAppActivity {

    private RelativeLayout rlHead;
    private ImageView leftIv;
    private TextView titleTv;
    private RecyclerView recyclerView;

    private View top;
    /**
     * Shows the current level name; the adapter's convert reads this text to find the current row,
     * so the name must be set before rows bind.
     */
    private TextView nowLeveel;
    /**
     * Ten names in ascending order for non-"MALE" users, matching the thresholds in updateUI and
     * rows 1 to 10 of the list. maleLevels is the same scale for "MALE".
     */
    private String[] femaleLevels = {"村花", "班花", "系花", "院花", "校花", "市花", "省花", "国花", "天香", "女神"};
    private String[] maleLevels = {"花农", "花粉", "花匠", "花艺", "花圃", "花海", "花城", "护花", "国色", "男神"};
    private LevelItemAdapter adapter;
    private InfoEty infoEty;
    private UserEty userEty;

    /**
     * Copies the extras of the given intent, if there is one, into a new explicit intent; callers
     * are expected to pass the infoEty and userEty extras read in initialData.
     */
    public static void start(Activity activity, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, LevelThatActivity.class);
        if (intent != null)
            intent1.putExtras(intent);
        activity.startActivity(intent1);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_level_that;
    }

    @Override
    public void initialView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_app_head);
        leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
        titleTv = (TextView) findViewById(R.id.tv_app_head_center);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Inflated without a parent because it is handed to the adapter as a header in
        // initialData.
        top = LayoutInflater.from(mActivity).inflate(R.layout.view_level_top, null, false);
        LibKt.friendNameFormat(top, R.id.now_content);
        nowLeveel = (TextView) top.findViewById(R.id.now_leveel_tv);

    }

    @Override
    public void initialListenter() {
        leftIv.setOnClickListener(this);

    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, rlHead);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("我的等级");
        // updateUI calls methods on both objects, so the caller must supply both as Serializable
        // extras under these keys.
        infoEty = (InfoEty) getIntent().getSerializableExtra("infoEty");
        userEty = (UserEty) getIntent().getSerializableExtra("userEty");

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new LevelItemAdapter();
        recyclerView.setAdapter(adapter);
        // The header is added before any data, so it sits at position 0 and the level rows take
        // positions 1 to 10, which the row numbering, getIntro and getContent rely on.
        adapter.addHeaderView(top);
        adapter.openLoadAnimation();
        updateUI(infoEty, userEty);
    }

    private void updateUI(InfoEty infoEty, UserEty userEty) {
        // The ranges include their upper bound: 150 gives the first level and 151 the second. A
        // sum of zero or below keeps the default first name. Example: 700 falls in 501-1000, which
        // gives the third name.
        int sum = infoEty.getGetGiftSum();
        // If DataUtil.isEmpty reports the gender empty, neither branch runs, so the header keeps
        // its layout text and the list holds only the header.
        if (!DataUtil.isEmpty(userEty.getGender())) {
            // Any gender value other than "MALE" uses the femaleLevels names.
            if (userEty.getGender().equals("MALE")) {
                String levelName = "花农";
                if (sum > 0 && sum <= 150)
                    levelName = "花农";
                else if (sum > 150 && sum <= 500)
                    levelName = "花粉";
                else if (sum > 500 && sum <= 1000)
                    levelName = "花匠";
                else if (sum > 1000 && sum <= 2000)
                    levelName = "花艺";
                else if (sum > 2000 && sum <= 5000)
                    levelName = "花圃";
                else if (sum > 5000 && sum <= 10000)
                    levelName = "花海";
                else if (sum > 10000 && sum <= 15000)
                    levelName = "花城";
                else if (sum > 15000 && sum <= 20000)
                    levelName = "护花";
                else if (sum > 20000 && sum <= 30000)
                    levelName = "国色";
                else if (sum > 30000)
                    levelName = "男神";
                // The name must be in place before the rows bind, since convert compares each row
                // against it.
                nowLeveel.setText(levelName);
                adapter.replaceData(Arrays.asList(maleLevels));
            } else {
                String levelName = "村花";
                if (sum > 0 && sum <= 150)
                    levelName = "村花";
                else if (sum > 150 && sum <= 500)
                    levelName = "班花";
                else if (sum > 500 && sum <= 1000)
                    levelName = "系花";
                else if (sum > 1000 && sum <= 2000)
                    levelName = "院花";
                else if (sum > 2000 && sum <= 5000)
                    levelName = "校花";
                else if (sum > 5000 && sum <= 10000)
                    levelName = "市花";
                else if (sum > 10000 && sum <= 15000)
                    levelName = "省花";
                else if (sum > 15000 && sum <= 20000)
                    levelName = "国花";
                else if (sum > 20000 && sum <= 30000)
                    levelName = "天香";
                else if (sum > 30000)
                    levelName = "女神";
                nowLeveel.setText(levelName);
                adapter.replaceData(Arrays.asList(femaleLevels));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_app_head_left) {
            finish();
        }
    }

    /**
     * Binds one level name per row; positions are offset by one for the header.
     */
    class LevelItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public LevelItemAdapter() {
            super(R.layout.adapter_level_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            TextView num = holder.getView(R.id.level_item_num_tv);
            TextView title = holder.getView(R.id.level_item_title_tv);
            TextView inroTv = (TextView) holder.getView(R.id.level_item_intro_tv);
            TextView tv = holder.getView(R.id.level_item_content_tv);
            View line = holder.getView(R.id.level_item_line_tv);
            LinearLayout box = holder.getView(R.id.level_item_bg);

            // getAdapterPosition counts the header, so the first level shows 1.
            num.setText(String.valueOf(holder.getAdapterPosition()));
            title.setText(item);
            inroTv.setText(getIntro(holder.getAdapterPosition()));
            tv.setText(getContent(holder.getAdapterPosition()));

            LibKt.friendNameFormat(holder, R.id.level_item_content_tv);
            String nowLevel = nowLeveel.getText().toString();
            // indexOf gives the current level's index in the data, and adding 1 turns it into that
            // row's position. Example: for the third level the index is 2, so rows 1-3 are red and
            // rows 4-10 grey. If the header text is not in the list, indexOf returns -1 and every
            // row is grey.
            if (holder.getAdapterPosition() > adapter.getData().indexOf(nowLevel) + 1) {
                num.setBackgroundResource(R.drawable.bg_small_round_fff);
                num.setTextColor(Color.parseColor("#999999"));
                line.setBackgroundResource(R.drawable.bg_small_round_fff);
                box.setBackgroundResource(R.mipmap.t1_level_item_white);
                title.setTextColor(Color.parseColor("#999999"));
                inroTv.setTextColor(Color.parseColor("#999999"));
                tv.setTextColor(Color.parseColor("#999999"));
            } else {
                num.setBackgroundResource(R.drawable.bg_small_round_red);
                num.setTextColor(Color.parseColor("#ffffff"));
                line.setBackgroundResource(R.drawable.bg_small_round_red);
                box.setBackgroundResource(R.mipmap.t1_level_item_red);
                title.setTextColor(Color.parseColor("#ffffff"));
                inroTv.setTextColor(Color.parseColor("#ffffff"));
                tv.setTextColor(Color.parseColor("#ffffff"));
            }

        }

        /**
         * Shows progress toward a row's upper bound as the capped total over the range; positions
         * outside 1-10 give "-". Example with a total of 700: row 2 shows (500/151-500), row 3
         * shows (700/501-1000) and row 4 shows (700/1001-2000). Row 10 shows the uncapped total.
         */
        private String getIntro(int position) {
            String result = "-";
            if (position == 1)
                result = "(" + getGiftNum(150) + "/0-150)";
            else if (position == 2)
                result = "(" + getGiftNum(500) + "/151-500)";
            else if (position == 3)
                result = "(" + getGiftNum(1000) + "/501-1000)";
            else if (position == 4)
                result = "(" + getGiftNum(2000) + "/1001-2000)";
            else if (position == 5)
                result = "(" + getGiftNum(5000) + "/2001-5000)";
            else if (position == 6)
                result = "(" + getGiftNum(10000) + "/5001-10000)";
            else if (position == 7)
                result = "(" + getGiftNum(15000) + "/10001-15000)";
            else if (position == 8)
                result = "(" + getGiftNum(20000) + "/15001-20000)";
            else if (position == 9)
                result = "(" + getGiftNum(30000) + "/20001-30000)";
            else if (position == 10)
                result = "(" + infoEty.getGetGiftSum() + "/30000+)";
            return result;
        }

        /**
         * Perk text per row, keyed by the same positions as getIntro; any position outside 1-10
         * gives "-".
         */
        private String getContent(int position) {
            String result = "-";
            if (position == 1)
                result = "每日推荐1位" + AppConfig.FRIEND_NAME;
            else if (position == 2)
                result = "每日推荐2位" + AppConfig.FRIEND_NAME;
            else if (position == 3)
                result = "每日推荐3位" + AppConfig.FRIEND_NAME + "；\n享受课程优惠折扣8折";
            else if (position == 4)
                result = "每日推荐4位" + AppConfig.FRIEND_NAME + "；\n享受课程优惠折扣8折";
            else if (position == 5)
                result = "每日推荐5位" + AppConfig.FRIEND_NAME + "；\n享受课程优惠折扣8折";
            else if (position == 6)
                result = "每日推荐6位" + AppConfig.FRIEND_NAME + "；\n享受课程优惠折扣7折";
            else if (position == 7)
                result = "每日推荐7位萌" + AppConfig.FRIEND_NAME + "；\n享受课程优惠折扣7折";
            else if (position == 8)
                result = "每日推荐8位" + AppConfig.FRIEND_NAME + "；\n享受课程优惠折扣6折";
            else if (position == 9)
                result = "每日推荐9位" + AppConfig.FRIEND_NAME + "；\n享受课程优惠折扣6折";
            else if (position == 10)
                result = "每日推荐10位" + AppConfig.FRIEND_NAME + "；\n享受课程优惠折扣5折";
            return result;
        }

        /**
         * Returns the gift total capped at maxint: with a total of 700, a cap of 500 gives 500 and
         * a cap of 1000 gives 700.
         */
        private int getGiftNum(int maxint) {
            int result = 0;
            if (infoEty.getGetGiftSum() <= maxint)
                result = infoEty.getGetGiftSum();
            else
                result = maxint;
            return result;
        }


    }
}

/*
 * Shows a paged list of the users the current user has invited, with the invited total, plus links
 * to the gold screen and a QR invitation screen. onCreate binds the views, builds the adapter over
 * an empty list and sends the first page request, then wires clicks and the refresh/load-more
 * listener. Every fetch goes through getData, which reads pageNum when it builds the URL and again
 * when the reply arrives. Refresh resets pageNum, load-more advances it and a failed load-more
 * steps it back. A reply for page 1 replaces the rows and a later page appends, but only when the
 * page the server echoes equals pageNum.
 */
package com.welberen.app.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welberen.app.adapter.MyInvitationAdapter;
import com.welberen.app.common.bean.MyInvitationBean;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
import com.welberen.app.widget.tablayout.TabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.classic.android.base.BaseActivity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

public class MyInvitation extends BaseActivity {

    private ImageView back;
    private ImageView ivGold;
    private TabLayout tab;
    private TextView tvNumber;
    private TextView tvButtomTotal;
    private Button btClick;
    private RecyclerView myRecycle;
    private SmartRefreshLayout refreshLayout;


    /**
     * The adapter is created with this list; later changes go through the adapter's replaceData
     * and addData rather than through this field.
     */
    private ArrayList<MyInvitationBean.ListBean> datas;

    private MyInvitationAdapter adapter;

    /**
     * 1-based page of the invited list. Refresh resets it to 1 and load-more increments it before
     * the request is sent; a failed load-more steps it back.
     */
    private int pageNum = 1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_myinvitation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialView();
        initialListenter();

    }

    private void initialView() {
        back = findViewById(R.id.back);
        ivGold = findViewById(R.id.iv_gold);
        tvNumber = findViewById(R.id.tv_num);
        tab = findViewById(R.id.my_tab_view);
        tvButtomTotal = findViewById(R.id.tv_buttom_total);
        btClick = findViewById(R.id.bt_click);
        myRecycle = findViewById(R.id.my_recycle);
        refreshLayout = findViewById(R.id.refreshLayout);

        StatusBarUtil.setImmerseLayout(mActivity, tab);

        myRecycle.setLayoutManager(new LinearLayoutManager(this));
        datas = new ArrayList<>();
        adapter = new MyInvitationAdapter(datas);
        myRecycle.setAdapter(adapter);
        // getData runs here with pageNum still 1, so the first reply replaces the empty list.
        getData();
        // Sets up ZXing's display options for this device before any QR code is made.
        ZXingLibrary.initDisplayOpinion(this);
    }

    private void initialListenter() {
        // The activity itself is the listener; onClick below dispatches by view id.
        btClick.setOnClickListener(this);
        ivGold.setOnClickListener(this);
        back.setOnClickListener(this);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page advances before the request is sent, so the reply is matched against
                // the new value in onSuccessed. The footer stays open until the reply arrives, so
                // no second load-more moves pageNum on meanwhile.
                pageNum++;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to the first page, so the reply replaces the list instead of appending to
                // it.
                pageNum = 1;
                getData();
                // The header closes at once rather than when the reply arrives.
                refreshlayout.finishRefresh(true);
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns the bean at the tapped position; its nested user id goes to
                // DatingInfoActivity as the "userId" extra.
                MyInvitationBean.ListBean item = (MyInvitationBean.ListBean) adapter.getItem(position);
                int userId = item.getUser().getId();
                Intent intent = new Intent();
                intent.setClass(mActivity, DatingInfoActivity.class);
                intent.putExtra("userId", userId);
                startActivity(mActivity, intent);
            }
        });
    }

    private void getData() {
        // The URL takes pageNum at call time and a fixed page size of 10; e.g. the second
        // load-more after the first page requests pageNum=3&pageSize=10.
        ActionHelper.queryMyInvitation(this, "/user/invitation/user/invited/list?pageNum="
                + pageNum + "&pageSize=10", new TextCallback(this) {


            @Override
            public void onSuccessed(String response) {
                // The footer closes before parsing, so a reply that fails to parse still
                // re-enables load-more.
                refreshLayout.finishLoadMore(true);
                try {
                    MyInvitationBean bean = new Gson().fromJson(response, MyInvitationBean.class);
                    List<MyInvitationBean.ListBean> list = bean.getList();
                    // Both labels show the server's total of invited users, not the number of rows
                    // loaded so far.
                    tvNumber.setText(bean.getTotal() + "人");
                    tvButtomTotal.setText("共" + bean.getTotal() + "人");

                    // The body is parsed a second time as raw JSON only to read the echoed pageNum
                    // field.
                    JSONObject jsonObject = new JSONObject(response);
                    int pageNumber = jsonObject.getInt("pageNum");
                    // A reply for another page is dropped; e.g. a page-3 reply arriving after a
                    // refresh reset pageNum to 1 adds no rows, though the totals above are still
                    // updated.
                    if (pageNumber == pageNum) {
                        // Page 1 replaces everything, so a refresh clears rows from earlier pages;
                        // any later page is appended.
                        if (pageNum == 1) {
                            adapter.replaceData(list);
                        } else {
                            adapter.addData(list);
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String response) {
                LogUtils.d(response);
                // A failed load-more steps back, so the next one asks for the same page again.
                refreshLayout.finishLoadMore(false);
                // Page 1 is never decremented, so pageNum stays at least 1; e.g. a failed load of
                // page 3 leaves pageNum at 2.
                if (pageNum != 1) {
                    pageNum--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.bt_click) {

            final Toast toast = Toast.makeText(MyInvitation.this, "正在生成二维码...", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // A background thread waits 2 s while the toast is shown, then starts
            // CodeInvitationAvtivity from that thread unless this screen was closed meanwhile.
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        Intent intent = new Intent();
                        intent.setClass(MyInvitation.this, CodeInvitationAvtivity.class);
                        if (!isFinishing()) {
                            MyInvitation.this.startActivity(intent);
                        }
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                }
            }.start();

        } else if (id == R.id.back) {
            finish();

        } else if (id == R.id.iv_gold) {
            Intent intent = new Intent();
            // Opens the gold screen, which requests its cash figure when it is created.
            intent.setClass(this, MymoneyActivity.class);
            startActivity(intent);

        }

    }


    /**
     * Lets content draw behind a transparent status bar: on Lollipop and newer through the
     * layout-fullscreen and layout-stable UI flags plus a transparent status bar colour, on KitKat
     * through the translucent-status window flag; older versions are left unchanged.
     */
    private void fullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // OR-ing the flag in keeps the window's other flags.
                attributes.flags |= flagTranslucentStatus;

                window.setAttributes(attributes);
            }
        }
    }
}

/*
 * Lists the fans of the user passed in the extras and lets the viewer follow a fan back or undo
 * that, updating only the tapped row. initialView reads userId and isOthers before initialData
 * sets the title and builds the list. getAc fetches the fans through ActionHelper.queryAllGuanzhu
 * with its flag set to true, stamps each entry with isOthers, and swaps the data into the adapter.
 * An "EMPTY" error replaces the list with the no-data layout. Tapping a row opens
 * MyGoodFriendActivity for that user.
 */
package com.welberen.app.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.bean.MyFollowBean;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.view.home.adapter.MyFansAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.List;

import org.json.JSONException;

import xyz.privevik.app.base.R;
import xyz.privevik.app.base.StringObjectCallback;

//我的粉丝
public class MyFansActivity extends BaseAppActivity {
    private RecyclerView rvCollection;
    private LinearLayout llNodata;
    private MyFansAdapter adapter;
    /**
     * The user whose fans are listed; it falls back to 1 when the "userId" extra is missing.
     */
    private int userId;
    /**
     * Holds the "isOthers" extra as a string, and only the exact text "true" counts as viewing
     * someone else. getStringExtra returns null when the extra is absent, so the "false" initial
     * value is then replaced by null, which behaves the same as false.
     */
    private String isOthers = "false";
    private ImageView ivBack;
    private TextView tvTitle;


    /**
     * 启动
     *
     * @param fragmentActivity
     */
    public static void start(Activity fragmentActivity, Intent bundle) {
        Intent intent = new Intent();
        intent.setClass(fragmentActivity, MyFansActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragmentActivity.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_myfans;
    }

    @Override
    public void initialView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_bg));
        userId = getIntent().getIntExtra("userId", 1);
        isOthers = getIntent().getStringExtra("isOthers");
        ivBack = (ImageView) findViewById(R.id.iv_app_head_left);
        tvTitle = (TextView) findViewById(R.id.tv_app_head_center);
        rvCollection = (RecyclerView) findViewById(R.id.rv_collection);
        llNodata = (LinearLayout) findViewById(R.id.ll_nodata);
    }

    @Override
    public void initialListenter() {
        ivBack.setOnClickListener(v -> setType(v));

    }

    private void setType(View v) {
        if (v == ivBack) {
            finish();
        }
    }

    @Override
    public void initialData() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        // equals is called on the literal, so a null isOthers falls through to the own-fans title
        // instead of throwing.
        if ("true".equals(isOthers)) {
            tvTitle.setText("他的粉丝");
        } else {
            tvTitle.setText("我的粉丝");
        }

        setRecycleView();
    }

    //渲染数据
    private void setRecycleView() {
        adapter = new MyFansAdapter(null);
        rvCollection.setLayoutManager(new GridLayoutManager(mActivity, 1));
        rvCollection.setAdapter(adapter);
        getAc();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // The row's bean is read before the request, so both callbacks can change that
                // same bean and refresh only position i with notifyItemChanged instead of
                // reloading the whole list.
                MyFollowBean.ListBean item = MyFansActivity.this.adapter.getItem(i);
                int shanId = item.getUser().getId();
                if (view.getId() == R.id.shanchu) {
                    // Follows the fan back with the flag true. On success the row is marked mutual
                    // locally, without fetching the list again.
                    ActionHelper.addFriends(mActivity, shanId, true, new StringObjectCallback(mActivity) {
                        @Override
                        public void onSuccessed(String data) throws JSONException {
                            item.setMutualCan(true);
                            MyFansActivity.this.adapter.notifyItemChanged(i);
                        }

                        @Override
                        public void onErrored(String code, String msg) {
                            super.onErrored(code, msg);
                            ToastUtil.showToast(MyFansActivity.this.mActivity, msg);
                        }
                    });
                } else if (view.getId() == R.id.shanchu_true) {
                    // Undoes the follow-back and marks the row not mutual. Only the success path
                    // gives feedback; an error is left to the base callback.
                    ActionHelper.RemoveConcerns(mActivity, shanId, new StringObjectCallback(mActivity) {
                        @Override
                        public void onSuccessed(String data) throws JSONException {
                            ToastUtils.showShortToast(MyFansActivity.this.mActivity, "取消成功");
                            item.setMutualCan(false);
                            MyFansActivity.this.adapter.notifyItemChanged(i);
                        }

                        @Override
                        public void onErrored(String code, String msg) {
                            super.onErrored(code, msg);

                        }
                    });
                }

            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(mActivity, MyGoodFriendActivity.class);
                // Opens the profile screen keyed by the tapped fan's user id; isOthers is not
                // passed on.
                intent.putExtra("userId", MyFansActivity.this.adapter.getItem(i).getUser().getId());
                startActivity(intent);
            }
        });
    }

    private void getAc() {
        ActionHelper.queryAllGuanzhu(mActivity, true, userId, new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String data) throws JSONException {
                llNodata.setVisibility(View.GONE);
                rvCollection.setVisibility(View.VISIBLE);
                MyFollowBean myFollowBean = new Gson().fromJson(data, MyFollowBean.class);
                List<MyFollowBean.ListBean> list = myFollowBean.getList();
                // Every entry gets the same isOthers string through setisShow, so each row carries
                // whose list is being shown.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setisShow(isOthers);
                }
                adapter.replaceData(list);
            }

            @Override
            public void onErrored(String code, String msg) {
                super.onErrored(code, msg);
                // Only the "EMPTY" code switches to the no-data view; any other error keeps
                // whatever list is already showing.
                if (code.equals("EMPTY")) {
                    rvCollection.setVisibility(View.GONE);
                    llNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}

/*
 * Lists the users that a given user follows and lets the viewer unfollow one. initialView reads
 * userId and isOthers from the extras, and initialData picks the title and hides the send text.
 * getAc loads the list through ActionHelper.queryAllGuanzhu with its flag false and tags each
 * entry with isOthers before replacing the adapter data. An "EMPTY" error shows the no-data
 * layout. Unlike the fans screen, a successful unfollow reloads the whole list through getAc
 * instead of patching one row.
 */
package com.welberen.app.view.home.activity;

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
import com.welberen.app.view.home.adapter.MyFollowAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;

import xyz.privevik.app.base.R;
import xyz.privevik.app.base.StringObjectCallback;

//我的关注
public class MyFollowActivity extends BaseAppActivity {
    private RecyclerView rvCollection;
    private LinearLayout llNodata;
    private MyFollowAdapter adapter;
    /**
     * The user whose followings are loaded; it defaults to 1 when the "userId" extra is absent.
     */
    private int userId;
    /**
     * Only the exact string "true" selects the other-user title. An absent extra makes this null,
     * which reads as the viewer's own list.
     */
    private String isOthers = "false";
    private TextView biaoti;
    private TextView send;
    private ImageView back;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_activity_follow;
    }

    @Override
    public void initialView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_bg));
        userId = getIntent().getIntExtra("userId", 1);
        isOthers = getIntent().getStringExtra("isOthers");
        back = (ImageView) findViewById(R.id.back);
        biaoti = (TextView) findViewById(R.id.biaoti);
        send = (TextView) findViewById(R.id.send);
        rvCollection = (RecyclerView) findViewById(R.id.rv_collection);
        llNodata = (LinearLayout) findViewById(R.id.ll_nodata);
    }

    @Override
    public void initialListenter() {
        back.setOnClickListener(v -> setType(v));

    }

    private void setType(View v) {
        if (v == back) {
            finish();
        }
    }

    @Override
    public void initialData() {
        if ("true".equals(isOthers)) {
            biaoti.setText("他的关注");
        } else {
            biaoti.setText("我的关注");
        }
        send.setVisibility(View.GONE);

        setRecycleView();
    }

    //渲染数据
    private void setRecycleView() {
        adapter = new MyFollowAdapter(null);
        rvCollection.setLayoutManager(new GridLayoutManager(mActivity, 1));
        rvCollection.setAdapter(adapter);
        getAc();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {

                if (view.getId() == R.id.shanchu) {
                    // The id is read when the delete button is tapped. After success, getAc
                    // fetches the full list again rather than removing the row locally, so the
                    // adapter data is rebuilt from the server response.
                    int shanId = MyFollowActivity.this.adapter.getItem(i).getUser().getId();
                    // Only success is overridden; failures go to the default StringObjectCallback
                    // handling and show no toast here.
                    ActionHelper.RemoveConcerns(mActivity, shanId, new StringObjectCallback(mActivity) {
                        @Override
                        public void onSuccessed(String data) throws JSONException {
                            ToastUtil.showToast(MyFollowActivity.this.mActivity, "取消成功");
                            getAc();
                        }
                    });
                }

            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(mActivity, MyGoodFriendActivity.class);
                // Opens the followed user's profile screen with that user's id.
                intent.putExtra("userId", MyFollowActivity.this.adapter.getItem(i).getUser().getId());
                startActivity(intent);
            }
        });
    }

    private void getAc() {
        // Passes false here to fetch followings, where the fans screen passes true.
        ActionHelper.queryAllGuanzhu(mActivity, false, userId, new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String data) throws JSONException {
                llNodata.setVisibility(View.GONE);
                rvCollection.setVisibility(View.VISIBLE);
                MyFollowBean myFollowBean = new Gson().fromJson(data, MyFollowBean.class);
                List<MyFollowBean.ListBean> list = myFollowBean.getList();
                for (int i = 0; i < list.size(); i++) {
                    // Uses the same tagging as the fans screen: each entry carries the isOthers
                    // string through setisShow.
                    list.get(i).setisShow(isOthers);
                }
                adapter.replaceData(list);
            }

            @Override
            public void onErrored(String code, String msg) {
                super.onErrored(code, msg);
                // Any code other than "EMPTY" leaves the current list visible.
                if (code.equals("EMPTY")) {
                    rvCollection.setVisibility(View.GONE);
                    llNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}

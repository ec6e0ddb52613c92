/*
 * Shows a user's garden page as a one-row list whose single row holds all the controls.
 * newInstance fixes the user id, initialData creates the adapter, and setInfo supplies the row in
 * either order. Binding the row sends three requests for that user: whether taking is allowed, the
 * message list and the tag list. It also wires the buttons that open the dialog, the impression
 * page, a random friend's page and the message board. Every bind repeats all of this for the same
 * userId.
 */
package com.welberen.app.view.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberen.app.adapter.HorizontalListViewAdapter;
import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.InfoEty;
import com.welberen.app.common.bean.TagUserBean;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.ObjectCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
import com.welberen.app.view.mine.activity.ImpressionActivity;
import com.welberen.app.view.mine.activity.MessageBoardAcyivity;
import com.welberen.app.view.mine.dialog.TouhuaDialog;
import com.welberen.app.widget.HorizontalListView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import ezy.ui.layout.LoadingLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;
import xyz.privevik.app.base.StringObjectCallback;

public class DatingGardenFragment extends BaseAppFragment {
    private RecyclerView listRv;
    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loading;
    private DatingGardenAdapter adapter;
    /**
     * Replaced by the tag strings built in the tag-list callback, which then hands them to
     * labelAdapter.
     */
    private String [] label={"加载中"};

    public static DatingGardenFragment newInstance() {
        return newInstance(null);
    }

    public static DatingGardenFragment newInstance(Integer userId) {
        DatingGardenFragment datingGardenFragment = new DatingGardenFragment();
        // no user given: show the logged-in user's own garden
        if (userId==null){
            userId = Integer.valueOf(AccountLogic.getUserId());
        }
        datingGardenFragment.setUserId(userId);
        return datingGardenFragment;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Set by newInstance; the row's requests and click handlers read it when they run.
     */
    private Integer userId;

    @Override
    public void initialView(View view) {
        listRv = view.findViewById(R.id.list_rv);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        loading = view.findViewById(R.id.loading);
    }

    @Override
    public void initialListenter() {
        // Both pull gestures are off, so the row only changes through setInfo.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

    }

    @Override
    public void initialData() {
        // This page has no loading state of its own; content is shown at once.
        loading.showContent();
        listRv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter=new DatingGardenAdapter();
        listRv.setAdapter(adapter);
        // the profile may have arrived before this page was created
        if (userEty != null) setInfo(infoEty, userEty);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list;
    }

    /**
     * The fields keep the views of the last bound row; with one row, they are that row's views.
     */
    class DatingGardenAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        ImageView other_friends;
        HorizontalListView horizontalListView;
        HorizontalListViewAdapter labelAdapter;
        ImageView addIv;
        private LinearLayout ll_no_f, ll_yes_f;
        private LinearLayout letters_view1;
        private TextView tv_liuyan;

        DatingGardenAdapter() {
            super(R.layout.fragment_dating_garden);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Each bind finds the views again and makes a new labelAdapter, so the tag list starts
            // empty before the new tag request fills it.
            horizontalListView=helper.getView(R.id.horizontalListView);
            addIv=helper.getView(R.id.add_iv);
            letters_view1 = helper.getView(R.id.letters_view1);
            tv_liuyan = helper.getView(R.id.tv_liuyan);
            ll_no_f = helper.getView(R.id.ll_no_f);
            ll_yes_f = helper.getView(R.id.ll_yes_f);
            other_friends = helper.getView(R.id.other_friends);
            labelAdapter=new HorizontalListViewAdapter(mActivity);
            horizontalListView.setAdapter(labelAdapter);
            // Shows either ll_yes_f or ll_no_f; only ll_yes_f opens the dialog.
            canTouhua();
            ll_yes_f.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog on each tap, and its constructor sends its own request.
                    TouhuaDialog touhuaDialog = new TouhuaDialog(mActivity, userId);
                    touhuaDialog.show();
                }
            });
            ActionHelper.getLiuyans(mActivity, userId + "", new StringObjectCallback(mActivity) {
                @Override
                public void onSuccessed(String result) throws JSONException {
                    // A null or empty reply leaves the previous text in place.
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() != 0) {
                        // Only the first element's entity.content is shown, e.g.
                        // [{"entity":{"content":"hi"}}, ...] shows "hi"; a missing key throws a
                        // JSONException, which onSuccessed declares.
                        JSONObject firstJOb = (JSONObject) jsonArray.get(0);
                        JSONObject entity = (JSONObject) firstJOb.get("entity");
                        String content = entity.getString("content");
                        tv_liuyan.setText(content);
                    } else {
                        tv_liuyan.setText("");
                    }
                }

                @Override
                public void onErrored(String code, String message) {
                    super.onErrored(code, message);
                    tv_liuyan.setText("");
                }
            });
            ActionHelper.tagUserList(mActivity, new ObjectCallback<List<TagUserBean>>(mActivity) {
                @Override
                public void onSuccessed(List<TagUserBean> result) {
                    // Each tag becomes "name:times", e.g. a tag named x used 3 times gives "x:3";
                    // a null result gives a single placeholder with count 0, while an empty list
                    // gives no labels.
                    List<String> labels=new ArrayList<>();
                    if(result!=null){
                        for (TagUserBean item : result) {
                            labels.add(item.getTagLibrary().getName()+":"+item.getTimes());
                        }
                    }else {
                        labels.add("没有标签:0");
                    }
                    // The list is copied into an array to store in label, then wrapped as a list
                    // again for addAll.
                    String[] strarray=new String[labels.size()];
                    labels.toArray(strarray);
                    label=strarray;
                    labelAdapter.addAll(Arrays.asList(label));
                }

                @Override
                public void onErrored(String code, String message) {
                    // Errors are only logged, so the label strip stays empty.
                    LogUtils.d(message);
                }

                @Override
                public Type getType() {
                    return new TypeToken<List<TagUserBean>>() {
                    }.getType();
                }
            },userId);
            addIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImpressionActivity.start(mActivity,null,userId);
                }
            });

            other_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.getOneFirend(mActivity, new StringObjectCallback(mActivity) {
                        @Override
                        public void onSuccessed(String result) throws JSONException {
                            // This local userId hides the fragment's field; it is the friend the
                            // server returned.
                            JSONObject jsonObject = new JSONObject(result);
                            int userId = jsonObject.getInt("userId");
                            Log.i(TAG, "onSuccessed: "+userId);
                            // 0 means no friend was returned and nothing happens; otherwise the
                            // friend's page opens and the current activity finishes, so back does
                            // not return here.
                            if(userId!=0){
                                Intent intent = new Intent();
                                intent.putExtra("userId", userId);
                                DatingInfoActivity.start(mActivity, intent);
                                mActivity.finish();
                            }
                        }

                        @Override
                        public void onErrored(String code, String message) {

                        }
                    });
                }
            });

            letters_view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap does nothing unless the user is logged in.
                    CommonUtils commonUtils=new CommonUtils(mActivity);
                    if(commonUtils.isLogin()){
                        Intent intent=new Intent();
                        intent.setClass(getContext(), MessageBoardAcyivity.class);
                        intent.putExtra("userId",userId);
                        startActivity(intent);
                    }
                }
            });


        }

        /**
         * The reply must hold a boolean "can", or getBoolean throws; errors fall to
         * StringObjectCallback's own onErrored, since none is overridden here.
         */
        private void canTouhua() {
            ActionHelper.canGetF(mActivity, userId + "", new StringObjectCallback(mActivity) {
                @Override
                public void onSuccessed(String result) throws JSONException {
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("can")) {
                        ll_yes_f.setVisibility(View.VISIBLE);
                        ll_no_f.setVisibility(View.GONE);
                    } else {
                        ll_yes_f.setVisibility(View.GONE);
                        ll_no_f.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

        public void setInfo() {
            infoEty.getGetGiftSum();
            if (!DataUtil.isEmpty(userEty.getGender())) {
                userEty.getGender().equals("MALE");
            }
        }


    }

    /**
     * Kept so that initialData can show a profile that arrived before the adapter existed.
     */
    private InfoEty infoEty;
    private UserEty userEty;

    /**
     * Before initialData the profile is kept, and initialData shows it. Each call supplies one
     * empty row, which triggers a bind and so repeats all the row's requests.
     */
    public void setInfo(InfoEty infoEty, UserEty userEty) {
        this.infoEty = infoEty;
        this.userEty = userEty;
        if (adapter == null) return; // initialData shows it
        // The item's value is never read by convert; only the count of one matters.
        List<String> labels=new ArrayList<>();
        labels.clear();
        labels.add("");
        // replaceData swaps the whole list, so repeated calls keep one row instead of adding rows.
        adapter.replaceData(labels);

    }
}

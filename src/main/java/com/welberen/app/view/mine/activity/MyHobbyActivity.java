/*
 * Shows hobby labels and saves the chosen ones as the user's likes before moving on to the main
 * screen. start copies the caller's extras and stores a class name under "mainActivity". Any label
 * click sets isSelect, and addHobbyClassifies uses it to decide whether likes is sent at all. The
 * save runs on submit, and toMain follows whether it succeeds or fails. qryClassifyList reads the
 * saved likes from queryUser and reselects labels by their position in hobbyVals.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.bean.InfoEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.ToastUtil;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class MyHobbyActivity extends BaseAppActivity {

    public LabelsView hobbyGroup;
    /**
     * Label texts in label order; qryClassifyList turns each saved like into its index here. It
     * starts empty.
     */
    public List<String> hobbyVals = new ArrayList<>();
    public TextView hobbyToGo;

    /**
     * Turns true on any label click, whether that click selects or deselects; false means the
     * labels were never touched.
     */
    private boolean isSelect = false;
    public Activity pmActivity = mActivity;

    /**
     * Same as the three-argument start with no class, so "mainActivity" is stored as null.
     */
    public static void start(Activity activity, Intent intent) {

        start(activity, intent, null);
    }


    /**
     * A null intent is replaced by empty extras; "mainActivity" holds cls's name, or null when cls
     * is null.
     */
    public static void start(Activity activity, Intent intent, Class cls) {

        Intent starter = new Intent();
        starter.setClass(activity, MyHobbyActivity.class);
        if (intent != null) {
            starter.putExtras(intent);
        } else {
            starter.putExtras(new Intent());
        }
        starter.putExtra("mainActivity", cls == null ? null : cls.getName());
        activity.startActivity(starter);
    }


    @Override
    public void initialView() {
        hobbyGroup = (LabelsView) findViewById(R.id.hobby_group);
        hobbyToGo = (TextView) findViewById(R.id.hobby_to_go);

    }


    @Override
    public void initialListenter() {
        // The click only sets the flag; the current selection is read later from hobbyGroup on
        // submit.
        hobbyGroup.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                isSelect = true;
            }
        });

        hobbyToGo.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        pmActivity = mActivity;
        LibKt.classifyListData(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mine_hobby;
    }


    /**
     * "男" becomes "MALE" and any other non-empty gender becomes "FEMALE"; null or empty is passed
     * on unchanged, and both callbacks ignore the outcome.
     */
    private void insertUserInfo(String nickname,String gender, String headPortrait, String likes) {
        //"MALE FEMALE"
        if(!DataUtil.isEmpty(gender)){
           if(gender.equals("男")){
               gender="MALE";

           }else {
               gender="FEMALE";
           }
        }

        ActionHelper.modifyUser(mActivity, nickname, headPortrait, gender, null, null, null, null, likes, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String result) {

            }

            @Override
            public void onErrored(String errorCode, String errorMessage) {

            }
        });

    }

    /**
     * 查询已关注列表
     */
    public void qryClassifyList() {
        ActionHelper.queryUser(mActivity, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String userInfo = json.getString("userInfo");//用户基本信息
                    InfoEty infoEty = new Gson().fromJson(userInfo, new TypeToken<InfoEty>() {
                    }.getType());//转换为信息实体

                    // A likes value without "[" is not read as a JSON list, and like an empty
                    // value it clears every selection.
                    if (!DataUtil.isEmpty(infoEty.getLikes())) {//如果关注列表不为空
                        if(!infoEty.getLikes().contains("[")){
                            hobbyGroup.setSelects();
                        }else{

                            List<String> ary = new Gson().fromJson(infoEty.getLikes(), new TypeToken<List<String>>() {
                            }.getType());

                            List<Integer> selects = new ArrayList<Integer>();
                            selects.clear();
                            // Likes missing from hobbyVals are skipped. With hobbyVals
                            // ["a","b","c"] and likes ["c","x","a"], the selection becomes indexes
                            // [2, 0].
                            for (String str : ary) {
                                int index = hobbyVals.indexOf(str);
                                if (index != -1) {
                                    selects.add(index);
                                }
                            }

                            hobbyGroup.setSelects(selects);
                        }

                    }else{
                        hobbyGroup.setSelects();
                    }



                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onErrored(String errorCode, String errorMessage) {
                ToastUtil.showLongToast(mActivity, errorMessage);
            }
        });
    }

    private void addHobbyClassifies() {
        // The likes value is null if no label was ever clicked, "[]" if the current selection is
        // empty, and otherwise the selected label data as a JSON array.
        ActionHelper.modifyUser(mActivity, null, null, null, null, null, null, !isSelect
                ? null : hobbyGroup.getSelectLabelDatas() == null || hobbyGroup.getSelectLabelDatas().size() == 0
                ? "[]" : new Gson().toJson(hobbyGroup.getSelectLabelDatas()), null, new TextCallback(mActivity) {
                    @Override
                    public void onSuccessed(String result) {
                        // Moves on to the main screen even on error, so a failed save does not
                        // block the flow.
                        toMain();
                    }

                    @Override
                    public void onErrored(String errorCode, String errorMessage) {
                        toMain();
                    }
                });
    }

    private void toMain() {
        Intent intent = new Intent();
        intent.putExtra("login", true);
        intent.putExtra("register", true);
        // Passes the flags to a start taking getMainActivity() and this intent. That is a
        // different call from this class's start(Activity, Intent, Class), whose arguments come in
        // another order.
        start(mActivity, getMainActivity(), intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.hobby_to_go) {
            addHobbyClassifies();
        }

    }


}

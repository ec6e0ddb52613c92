/*
 * Shows the user's gold balance as the cash-equivalent figure from the server and offers two ways
 * to earn more: uploading a video or opening the QR invitation screen. onCreate makes the status
 * bar translucent, binds the views and requests the balance, then makes the activity the click
 * listener for both buttons and the back arrow.
 */
package com.welberen.app.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.utils.uiutils.UIStatusBarHelper;
import com.welberen.app.view.commonview.activity.VideoReleaseActivity;
import com.classic.android.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;
import xyz.privevik.app.base.StringObjectCallback;

public class MymoneyActivity extends BaseActivity {


    private TextView tvNum;
    private Button btShangchuan;
    private Button btYaoqing;
    private ImageView back;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_mymoney;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialView();
        initialListenter();

    }

    private void initialView() {

        UIStatusBarHelper.translucent(this);
        tvNum = findViewById(R.id.tv_num);
        btShangchuan = findViewById(R.id.bt_shangchuan);
        btYaoqing = findViewById(R.id.bt_yaoqing);
        back = findViewById(R.id.back);

        // The request is sent during view setup, after tvNum is bound, so the callback has a view
        // to write to.
        getData();
    }

    private void getData() {

        ActionHelper.queryGold(mActivity, new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String response) throws JSONException {

                JSONObject jsonObject = new JSONObject(response);
                int cashEquivalent = jsonObject.getInt("cashEquivalent");
                // Appending an empty string turns the int into its decimal text for setText.
                tvNum.setText(cashEquivalent + "");
            }

            @Override
            public void onErrored(String code, String response) {

            }
        });


    }

    private void initialListenter() {
        btShangchuan.setOnClickListener(this);
        btYaoqing.setOnClickListener(this);
        back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bt_shangchuan) {
            Intent intent = new Intent();
            // VideoReleaseActivity.start receives this intent carrying type "update"; what that
            // mode does is up to that screen.
            intent.putExtra("type","update");
            VideoReleaseActivity.start(mActivity,intent);

        } else if (id == R.id.bt_yaoqing) {

            final Toast toast = Toast.makeText(MymoneyActivity.this, "正在生成二维码...", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Same 2-second delay before opening the QR screen as in MyInvitation; a screen closed
            // meanwhile opens nothing.
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        Intent intent = new Intent();
                        intent.setClass(MymoneyActivity.this, CodeInvitationAvtivity.class);
                        if (!isFinishing()) {
                            MymoneyActivity.this.startActivity(intent);
                        }
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                }
            }.start();

        } else if (id == R.id.back) {
            finish();
        }

    }
}

/*
 * Shows one letter fetched from the server by the id in the launching intent, and offers a reply
 * only when the current account did not write it. initialView binds the views, and initialData
 * applies the asset typeface and starts the request. The request callback fills the text, picks
 * the title and shows or hides the reply button. The fetched letter is kept in lettersEty, which
 * onClick later reads to choose between a prompt and opening WriteLettersActivity.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.bean.LettersEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.ObjectCallback;
import com.welberen.app.utils.DateUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.widget.dialog.PromptDialog;
import com.google.gson.reflect.TypeToken;

import ezy.ui.layout.LoadingLayout;

import java.lang.reflect.Type;

import xyz.privevik.app.base.R;

/**
 * 收到的信
 */
public class ReceivedLetterActivity extends BaseAppActivity {

    private RelativeLayout rlHead;
    private ImageView leftIv;
    private TextView titleTv;
    private LoadingLayout loading;
    private TextView headTv;
    private TextView userTv;
    private TextView timesTv;
    private TextView writeTv;
    private TextView sendTv;
    /**
     * Letter id from the "id" extra. It is -1 when the extra is missing, and that value is still
     * sent to the request unchanged.
     */
    private int letterId;
    /**
     * Null until the request succeeds. It is set only in onSuccessed and read by the reply click.
     */
    private LettersEty lettersEty;

    public static void start(Activity activity, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(activity, ReceivedLetterActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    public void initialView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_app_head);
        leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
        titleTv = (TextView) findViewById(R.id.tv_app_head_center);
        loading = (LoadingLayout) findViewById(R.id.loading);
        headTv = (TextView) findViewById(R.id.letter_head_tv);
        userTv = (TextView) findViewById(R.id.letters_user_tv);
        timesTv = (TextView) findViewById(R.id.letters_times_tv);
        writeTv = (TextView) findViewById(R.id.write_letters_tv);
        sendTv = (TextView) findViewById(R.id.send_letters_tv);
    }

    @Override
    public void initialListenter() {
        leftIv.setOnClickListener(this);
        sendTv.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, rlHead);

        leftIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);

        // One custom typeface from the assets is applied only to the four letter-body views; the
        // header title and the reply button keep their default font.
        Typeface font = Typeface.createFromAsset(getAssets(), "HanyiSentyYongleEncyclopedia.ttf");
        headTv.setTypeface(font);
        userTv.setTypeface(font);
        timesTv.setTypeface(font);
        writeTv.setTypeface(font);

        letterId = getIntent().getIntExtra("id", -1);
        getLetter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_received_letters;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_app_head_left) {
            finish();
        } else if (id == R.id.send_letters_tv) {
            // A letter whose userId equals the logged-in user is one this user sent, so a prompt
            // is shown instead of opening the editor. getLetter already hides this button in that
            // case.
            if (lettersEty.getUserId() == AccountLogic.getUserId()) {
                new PromptDialog(mActivity, false, "不能给自己回信", null).show();
            } else {
                Intent intent = new Intent();
                // WriteLettersActivity is started with type 4 and the whole letter under
                // "lettersEty"; these keys must match what that screen reads.
                intent.putExtra("type", 4);
                intent.putExtra("lettersEty", lettersEty);
                WriteLettersActivity.start(mActivity, intent);
            }
        }
    }

    /**
     * Loads one letter by letterId. On success it fills the views and stores the letter in lettersEty,
     * which the reply click reads. On failure only the error state is shown.
     */
    private void getLetter() {
        ActionHelper.getLetter(mActivity, letterId, new ObjectCallback<LettersEty>(mActivity) {
            @Override
            public void onSuccessed(LettersEty result) {
                lettersEty = result;
                // The greeting names the recipient (toUser) and the signature names the sender
                // (fromUser).
                headTv.setText("亲爱的" + lettersEty.getToUser().getNickname() + ":");
                userTv.setText("你最真诚的" + lettersEty.getFromUser().getNickname());
                // The update time is converted with Long.valueOf and rendered by DateUtil with a
                // dot-separated year.month.day pattern.
                timesTv.setText(DateUtil.formatDate("yyyy.MM.dd", Long.valueOf(lettersEty.getUptDatetime())));
                writeTv.setText(lettersEty.getContent());

                // This is the same ownership test as onClick. If the letter's userId is the
                // current user, the screen is titled as a sent letter and the reply button is
                // removed with GONE. Otherwise it is titled as received and the button is shown.
                if (lettersEty.getUserId() == AccountLogic.getUserId()) { //发送给别人的信，则不能回信
                    sendTv.setVisibility(View.GONE);
                    titleTv.setText("发送的信");
                } else { //我收到别人的信，可以回信
                    sendTv.setVisibility(View.VISIBLE);
                    titleTv.setText("收到的信");
                }
                // The content state is switched on only after every view is filled, so the filled
                // text appears all at once.
                loading.showContent();
            }

            @Override
            public void onErrored(String errorCode, String errorMsg) {
                loading.showError();
            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass captures LettersEty as the type the callback
                // parses the response into.
                return new TypeToken<LettersEty>() {
                }.getType();
            }
        });
    }
}

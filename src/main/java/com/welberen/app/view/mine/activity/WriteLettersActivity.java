/*
 * Composes a letter, either to a user (type 1) or as a reply to a received letter (any other
 * type), wrapping the typed body between an opening and a closing text fetched from the server,
 * and sends it. The caller supplies "type" plus "userEty" for type 1 or "lettersEty" otherwise;
 * the matching extra is read without a null check. initialData sets the font, greeting, signature
 * and date, then starts queryTemplate, which fills the template views asynchronously. onClick
 * joins templates and body and sends them.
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
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.DateUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.widget.MultLineEdit.UnderLineEditText;
import com.welberen.app.widget.dialog.PromptDialog;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

/**
 * 写信或回信
 */

public class WriteLettersActivity extends BaseAppActivity {

    private RelativeLayout rlHead;
    private ImageView leftIv;
    private TextView titleTv;
    private TextView headTv;
    private TextView userTv;
    private TextView timesTv;
    private UnderLineEditText writeTv;
    private TextView sendTv;
    private TextView headTemplateTv;
    private TextView endTemplateTv;

    /**
     * Only the object matching type is read from the intent; the other stays null and is never
     * touched.
     */
    private UserEty userEty;
    private LettersEty lettersEty;
    private int type;

    public static void start(Activity from, Intent data) {
        Intent intent = new Intent();
        intent.setClass(from, WriteLettersActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        from.startActivity(intent);
    }

    @Override
    public void initialView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_app_head);
        leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
        titleTv = (TextView) findViewById(R.id.tv_app_head_center);
        headTv = (TextView) findViewById(R.id.letter_head_tv);
        userTv = (TextView) findViewById(R.id.letters_user_tv);
        timesTv = (TextView) findViewById(R.id.letters_times_tv);
        writeTv = (UnderLineEditText) findViewById(R.id.write_letters_tv);
        sendTv = (TextView) findViewById(R.id.send_letters_tv);
        headTemplateTv = (TextView) findViewById(R.id.letter_head_template_tv);
        endTemplateTv = (TextView) findViewById(R.id.letter_end_template_tv);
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
        // The font is loaded by file name from the app's assets and applied to every letter text
        // view, including the editable body.
        Typeface noticeFace = Typeface.createFromAsset(getAssets(), "HanyiSentyYongleEncyclopedia.ttf");
        headTv.setTypeface(noticeFace);
        userTv.setTypeface(noticeFace);
        timesTv.setTypeface(noticeFace);
        writeTv.setTypeface(noticeFace);
        headTemplateTv.setTypeface(noticeFace);
        endTemplateTv.setTypeface(noticeFace);
        // Without a "type" extra the screen defaults to writing a new letter and therefore needs
        // "userEty".
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            titleTv.setText("写信");
            userEty = (UserEty) getIntent().getSerializableExtra("userEty");
            headTv.setText("亲爱的" + userEty.getNickname() + ":");
        } else {
            titleTv.setText("回信");
            lettersEty = (LettersEty) getIntent().getSerializableExtra("lettersEty");
            // In reply mode the greeting addresses the sender of the received letter, taken from
            // its getFromUser().
            headTv.setText("亲爱的" + lettersEty.getFromUser().getNickname() + ":");
        }
        userTv.setText("你最真诚的" + AccountLogic.getNickName());
        // Today's date on the device, formatted as year.month.day with dots.
        timesTv.setText(DateUtil.formatDate("yyyy.MM.dd", System.currentTimeMillis()));

        // Runs after type is set, because the template request is chosen by type.
        queryTemplate();

    }


    /**
     * 查询信件模板
     */

    private void queryTemplate() {
        // The server returns one template per letter type, with an opening in "content1" and a
        // closing in "content2". Each gets two full-width spaces in front as a paragraph indent. A
        // missing key only prints the stack trace, and a request error is only logged, so the
        // template views keep whatever text the layout gave them.
        ActionHelper.queryTemplate(mActivity, type, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String model) {
                try {
                    String content1 = new JSONObject(model).getString("content1");
                    String content2 = new JSONObject(model).getString("content2");
                    headTemplateTv.setText("　　"+content1);
                    endTemplateTv.setText("　　"+content2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String msg) {
                LogUtils.d(msg);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_write_letters;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_app_head_left) {
            finish();
        } else if (id == R.id.send_letters_tv) {
            // Trimmed first, so a body of only spaces or newlines counts as empty and gets the
            // prompt toast instead of being sent.
            String content = writeTv.getText().toString().trim();
            if (DataUtil.isEmpty(content)) {
                ToastUtil.showLongToast(mActivity, "请输入内容");
            } else {
                // The sent text is whatever the template views hold at tap time, joined with
                // newlines: opening, then body, then closing. If the template request has not
                // returned, the layout's text is sent in their place.
                String letter=headTemplateTv.getText().toString()+"\n"+content+"\n"+endTemplateTv.getText().toString();
                // Type 1 sends to the recipient's user id; any other type replies by the received
                // letter's id. Both paths close the screen on success and show the server's
                // message in a dialog on error, leaving the draft in place.
                if (type==1){
                    ActionHelper.writeLetter(mActivity, userEty.getId(), letter, new TextCallback(mActivity) {
                        @Override
                        public void onSuccessed(String model) {
                            ToastUtil.showLongToast(mActivity, "信件已寄出");
                            finish();
                        }

                        @Override
                        public void onErrored(String code, String msg) {
                            new PromptDialog(mActivity, false, msg, null).show();
                        }
                    });
                }else {
                    ActionHelper.replyLetter(mActivity, lettersEty.getId(), letter, new TextCallback(mActivity) {
                        @Override
                        public void onSuccessed(String model) {
                            ToastUtil.showLongToast(mActivity, "信件已寄出");
                            finish();
                        }

                        @Override
                        public void onErrored(String code, String msg) {
                            new PromptDialog(mActivity, false, msg, null).show();
                        }
                    });
                }
            }
        }
    }
}

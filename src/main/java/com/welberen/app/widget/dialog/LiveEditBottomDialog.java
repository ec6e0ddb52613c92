/*
 * A bottom sheet for writing a comment on a live course, optionally as a reply. The caller sets
 * the course id with setId, and for a reply also uses setParentId and setParentName. setParentName
 * puts a red "@name:" mention at the start of the text and keeps it in personName. Pressing delete
 * inside the mention removes it as a whole and clears the reply target. Send checks login, strips
 * the mention and posts the comment. On success it clears the text and keyboard, calls the
 * listener and closes.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.TextFilter;
import com.welberen.app.utils.ToastUtil;

import xyz.privevik.app.base.R;

public class LiveEditBottomDialog extends Dialog implements View.OnClickListener {
    private TextView sendTv;                        //发送
    private TextView parentIdClearTv;                        //取消评论对方
    private TextView parentIdNameTv;                        //评论对方的名字
    private EditText commentContentEt;                        //评论内容

    /**
     * The id stays 0 if setId is never called, and it is sent as is.
     */
    private int id;                             //评论id（必传）
    private String parentId;                    //评论对方（非必传）
    private Activity activity;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog. The
     * message content is ignored; any message opens the keyboard.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            commentContentEt.setFocusable(true);
            commentContentEt.setFocusableInTouchMode(true);
            commentContentEt.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) commentContentEt.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(commentContentEt, 0);
        }
    };
    private String personName;

    public LiveEditBottomDialog(Activity activity, OnSendFinishListener onSendFinishListener) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        this.onSendFinishListener = onSendFinishListener;
        findViews();
        setListeners();
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.window_anim_style);
    }

    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_bottom, null);
        commentContentEt = view.findViewById(R.id.comment_content_et);
        commentContentEt.setFilters(new InputFilter[]{TextFilter.getFilter()});
        sendTv = view.findViewById(R.id.send_right_tv);
        parentIdClearTv = view.findViewById(R.id.parentId_clear_tv);
        parentIdNameTv = view.findViewById(R.id.parentId_name_tv);
        this.setContentView(view);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // A focus change in either direction posts a message that opens the keyboard after 1000
        // ms. Repeated changes queue repeated openings.
        hander.sendEmptyMessageDelayed(0, 1000);

        //加个延迟来让他弹出键盘，否则第一次弹出时没有效果。
    }


    private void setListeners() {
        parentIdClearTv.setOnClickListener(this);
        sendTv.setOnClickListener(this);


        commentContentEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {//监听删除按钮
                    int start = commentContentEt.getSelectionStart();
                    if (!DataUtil.isEmpty(personName)) {

                        int mentionStart = commentContentEt.getText().toString().indexOf(personName, 0);//要删除的位置
                        if (mentionStart != -1) {
                            // The cursor must lie from the start of the mention up to just past
                            // its end, and not at 0, where nothing precedes it. With "@Ann:hi" and
                            // the cursor at 3, the text becomes "hi" and the cursor moves to 0.
                            // Returning true consumes the key so the normal single-character
                            // delete does not also run.
                            if (start != 0 && (start >= mentionStart && start <= (mentionStart + personName.length()))) {//选中第一个字符的时候防止数组越界 删除人名
                                String content = commentContentEt.getText().toString();//原字符串
                                content = content.substring(0, mentionStart) + content.substring(personName.length() + mentionStart);

                                commentContentEt.setText(content);
                                // This must follow setText, which resets the selection.
                                commentContentEt.setSelection(mentionStart);//这个放在settext后面，否则失效
                                parentId = null;
                                personName = null;
                                return true;
                            } else {
                                return false;

                            }
                        } else {
                            int length = ("@" + personName + ":").length();

                        }


                    }
                } else {
                    return false;

                }
                // This is reached when no mention is stored or the stored mention is no longer in
                // the text. The key is not consumed.
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.send_right_tv) {
            // If the user is not logged in, the tap does nothing and shows no message.
            if (new CommonUtils(activity).isLogin()) {
                String content = commentContentEt.getText().toString().trim();
                if (!TextUtils.isEmpty(personName)) {
                    // Every occurrence of the trimmed mention is removed and the rest is trimmed:
                    // "@Ann: hi" becomes "hi". A bare mention ends up empty and triggers the
                    // prompt below.
                    content = content.replace(personName.trim(), "").trim();

                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showLongToast(activity, "请输入评论内容");
                    return;
                }

                // The non-cancellable progress dialog and the disabled send label block a second
                // send until a callback re-enables it.
                final ProgressDialog pd = new ProgressDialog(activity);
                pd.setMessage("正在发送...");
                pd.setCanceledOnTouchOutside(false);
                pd.setCancelable(false);
                pd.show();
                sendTv.setClickable(false);
                ActionHelper.addLiveComment(activity, id, parentId, content, new TextCallback(activity) {
                    @Override
                    public void onSuccessed(String result) {
                        ToastUtil.showLongToast(activity, "好评");
                        // hideSoftInput already empties the text; the following setText repeats
                        // that.
                        hideSoftInput();
                        commentContentEt.setText("");
                        onSendFinishListener.onSueccsss();
                        pd.dismiss();
                        sendTv.setClickable(true);
                        dismiss();
                    }

                    @Override
                    public void onErrored(String errorCode, String errorMessage) {
                        // On error the text and mention are kept so the user can send again.
                        new PromptDialog(activity, false, errorMessage, null).show();
                        pd.dismiss();
                        sendTv.setClickable(true);
                    }
                });
            }
        } else if (viewId == R.id.parentId_clear_tv) {
            // This hides the reply labels and drops parentId but keeps personName and the mention
            // text, so Send still strips the mention.
            parentIdClearTv.setVisibility(View.GONE);
            parentIdNameTv.setVisibility(View.GONE);
            parentId = null;
        }
    }

    public interface OnSendFinishListener {
        void onSueccsss();
    }

    private OnSendFinishListener onSendFinishListener;


    public void setId(int id) {
        this.id = id;
    }


    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        // With the text "@Ann:hi", personName "@Ann:" and setParentName("Bob"), the rest is "hi".
        // The field then holds a red "@Bob:" followed by plain "hi", the cursor sits at 7, and
        // personName becomes "@Bob:".
        String mention = "@" + parentName + ":";
        String content = commentContentEt.getText().toString();
        // The previous mention is cut out where it still stands; text cleared since then has none.
        int start = DataUtil.isEmpty(personName) ? -1 : content.indexOf(personName);
        if (start != -1) {
            content = content.substring(0, start) + content.substring(start + personName.length());
        }

        commentContentEt.setText("");
        commentContentEt.append(Html.fromHtml("<font color='#ff0000'>" + mention + "</font>"));
        commentContentEt.append(content);

        commentContentEt.setSelection(commentContentEt.getText().toString().length());
        personName = mention;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The dialog sees only touches that its views did not consume. Outside touches arrive with
        // coordinates beyond the window's size or below zero.
        if (isOutOfBounds(getContext(), event)) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // With a slop of 16 px and a decor width of 1080, x -10 counts as inside while x -20 or x
        // 1100 counts as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // 判断点击是否在dialog区域外
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void hideSoftInput() {
        // This also empties the text, so a tap outside discards the draft. personName keeps its
        // value.
        commentContentEt.setText("");
        commentContentEt.clearFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentContentEt.getWindowToken(), 0);
    }

}

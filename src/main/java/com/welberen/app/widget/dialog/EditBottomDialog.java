/*
 * Bottom comment box for a square post (广场评论). The caller sets the post id, and optionally a
 * parent id and a name, then shows the dialog. The name is put at the front of the field as a red
 * "@name:" tag; a backspace inside that tag removes it whole and drops the parent id. Send checks
 * login and posts the comment through ActionHelper. On success it clears the field, hides the
 * keyboard, posts a MessageEvent on EventBus and closes; on error it only closes. A Handler
 * focuses the field and shows the keyboard one second after each window focus change, and a touch
 * outside the window hides the keyboard.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import xyz.privevik.app.base.R;

/**
 *
 * 广场评论软键盘弹框
 */

public class EditBottomDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private TextView sendTv, parentIdClearTv, parentIdNameTv, symbolTv;
    private EditText commentContentEt;
    /**
     * Post id sent with each comment; it stays 0 until setPiazzaId is called.
     */
    private int piazzaId;
    private String parentId, personName;

    public EditBottomDialog(Activity activity) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        findViews();
        setListeners();

        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.window_anim_style);
    }

    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_bottom, null);
        commentContentEt = (EditText) view.findViewById(R.id.comment_content_et);
        sendTv = (TextView) view.findViewById(R.id.send_right_tv);
        parentIdClearTv = (TextView) view.findViewById(R.id.parentId_clear_tv);
        parentIdNameTv = (TextView) view.findViewById(R.id.parentId_name_tv);
        symbolTv = (TextView) view.findViewById(R.id.parentId_symbol_tv);
        setContentView(view);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Fires on every focus change, whether the window gains or loses focus, and queues message
        // 0 for 1000 ms later. The handler then focuses the field and asks for the keyboard.
        hander.sendEmptyMessageDelayed(0, 1000);
    }

    private void setListeners() {
        parentIdClearTv.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        commentContentEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of the delete key is handled, so its key-up does not run this
                // a second time.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int selectionStart = commentContentEt.getSelectionStart();
                    if (!DataUtil.isEmpty(personName)) {
                        //判断是否存在人名标签
                        int start = commentContentEt.getText().toString().indexOf(personName, 0);
                        if (start != -1) {
                            // The cursor must sit inside the tag or just after it, but not at
                            // position 0. For example, with "@Ann:hi" the tag spans 0 to 5, so a
                            // cursor at 5 removes "@Ann:", leaves "hi" and puts the cursor at 0.
                            if (selectionStart != 0 && selectionStart >= start && selectionStart <= personName.length() + start) {
                                String content = commentContentEt.getText().toString();
                                commentContentEt.setText(content.substring(0, start) + content.substring(start + personName.length()));
                                commentContentEt.setSelection(start);
                                // Clearing both fields also makes a later setParentName skip the
                                // old-tag removal.
                                parentId = null;
                                personName = null;
                                // Returning true consumes the key, so the normal one-character
                                // delete does not also run.
                                return true;
                            }
                        } else {
                            int startTemp =("@" + personName + ":").length();
                        }
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_right_tv:
                //评论
                if (new CommonUtils(activity).isLogin()) {
                    String content = commentContentEt.getText().toString().trim();

                    // parentId is null if it was never set or was cleared by the clear button or a
                    // tag deletion.
                    ActionHelper.addPiazzaComment(activity, piazzaId, parentId, content, new TextCallback(activity) {
                        @Override
                        public void onSuccessed(String responseBean) {
                            ToastUtil.showLongToast(activity, "好评");
                            hideSoftInput();
                            commentContentEt.setText("");
                            // Posted only on success, with this text as the event's payload.
                            EventBus.getDefault().post(new MessageEvent("广场评论"));
                            EditBottomDialog.this.dismiss();
                        }

                        @Override
                        public void onErrored(String code, String message) {
                            // On failure the typed text stays in the field, because only the
                            // success path clears it.
                            ToastUtil.showLongToast(activity, "评论失败");
                            EditBottomDialog.this.dismiss();
                        }
                    });
                }
                break;
            case R.id.parentId_clear_tv:
                // Hides the reply labels and drops the parent id, but the "@name:" text and
                // personName stay in the field.
                parentIdClearTv.setVisibility(View.GONE);
                parentIdNameTv.setVisibility(View.GONE);
                symbolTv.setVisibility(View.GONE);
                parentId = null;
                break;
        }
    }

    public void setPiazzaId(int piazzaId) {
        this.piazzaId = piazzaId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        // This local shadows the field until the last line, which is why the old tag is reached
        // through this.personName.
        String personName = "@" + parentName + ":";
        String content =commentContentEt.getText().toString();
        // The previous tag is cut out where it still stands; text cleared since then has none.
        int start = DataUtil.isEmpty(this.personName) ? -1 : content.indexOf(this.personName);
        if(start != -1){
            content = content.substring(0, start) + content.substring(start + this.personName.length());
        }
        commentContentEt.setText("");
        // Html.fromHtml adds color only. The stored personName is the plain "@name:" text, so
        // indexOf still finds it later.
        commentContentEt.append(Html.fromHtml("<font color='#ff0000'>" + personName + "</font>"));
        commentContentEt.append(content);
        commentContentEt.setSelection(commentContentEt.getText().toString().length());
        // Stored last, because the old value was needed above to find and cut out the previous
        // tag.
        this.personName = personName;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {//点击范围在dialog外就隐藏软键盘
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the dialog window, and the system touch slop widens its bounds.
     * With a slop of 16 and a decor view 1080 wide, x = 1090 still counts as inside, while x =
     * 1100 is outside.
     */
    private boolean isOutOfBounds(final Context context, final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    /**
     * Also empties the field, so a touch outside the dialog discards the draft while personName
     * stays set.
     */
    private void hideSoftInput() {
        commentContentEt.setText("");
        commentContentEt.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
        imm.hideSoftInputFromWindow(commentContentEt.getWindowToken(), 0);
    }

    //延迟让输入框获取焦点并弹出软键盘
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both focus flags are set before requestFocus each time, since hideSoftInput may have
            // cleared the field's focus. The message content is ignored.
            commentContentEt.setFocusable(true);
            commentContentEt.setFocusableInTouchMode(true);
            commentContentEt.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) commentContentEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 requests the keyboard with no extra options.
            inputManager.showSoftInput(commentContentEt, 0);
        }
    };

}

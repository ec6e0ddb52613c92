/*
 * A comment input dialog anchored to the bottom of the screen. onCreate sets the layout, looks up
 * the edit field and the send label, and sizes the window to full width and content height. show()
 * focuses the edit field through SoftInputUtils once the window is up, and dismiss() hides the
 * keyboard before the window goes. A touch-down outside the LinearLayout that holds the focused
 * view also hides the keyboard. The stored context is used to reach the input method service.
 */
package com.welberen.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberen.app.widget.SoftInputUtils;

import xyz.privevik.app.base.R;

public class EditCommentDialog extends Dialog {
    private TextView sendTv;                        //发送
    private EditText editText;                        //内容

    private Context context;

    public EditCommentDialog(Context context) {
        super(context, R.style.EditDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_bottom);
        findViews();
        setListeners();
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.window_anim_style);
    }

    private void findViews() {
        editText = (EditText) findViewById(R.id.comment_content_et);
        sendTv = (TextView) findViewById(R.id.send_right_tv);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show() so the window and the edit field are attached before focus
        // and the keyboard are requested.
        SoftInputUtils.setEditFocusable(context, editText);//弹出键盘
    }

    @Override
    public void dismiss() {
        // The token is read before super.dismiss() while the field is still attached. A null token
        // makes HideSoftInput do nothing.
        HideSoftInput(editText.getWindowToken());
        super.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The hit area is the parent of the focused view, not the focused view itself. With
            // no focused view there is no hit area and the keyboard is left as it is.
            View v = getCurrentFocus() == null ? null : (View) getCurrentFocus().getParent();
            if (isHideInput(v, event)) {
                HideSoftInput(editText.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isHideInput(View v, MotionEvent event) {
        // Only a LinearLayout parent counts; a null or other parent returns false and leaves the
        // keyboard alone. The bounds are strict, so with left 0 and width 100 a touch at x 100
        // counts as outside. Both the event and getLocationInWindow use window coordinates.
        if ((v != null) && (v instanceof LinearLayout)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left
                    && event.getX() < right
                    && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void HideSoftInput(IBinder token) {

        if (token != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED in place.
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    private void setListeners() {
    }

}

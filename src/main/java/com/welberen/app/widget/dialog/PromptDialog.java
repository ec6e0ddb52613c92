/*
 * Shows a centered prompt with one message and optional sure/cancel buttons, and reports button
 * taps to an OnDialogClickListener. Either constructor stores the message, as a plain String or a
 * SpannableString, along with the isDouble flag. findViews then inflates the layout and applies
 * them, and setListeners wires both buttons to onClick. With isDouble false the button row is
 * hidden and a tap on the content or outside dismisses; with it true, only the buttons close the
 * dialog. The text setters work on views created in the constructor, so they can be called any
 * time after construction.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.privevik.app.base.R;

public class PromptDialog extends Dialog implements View.OnClickListener {
    private TextView tvContent, tvSure, tvCancel;
    private Activity activity;
    private boolean isDouble = false;
    private ImageView dialogIv;
    private LinearLayout dialogLayout;
    private OnDialogClickListener onDialogClickListener;
    private String content;
    private SpannableString contentSpannable;

    public void setSureText(String content) {
        tvSure.setText(content);
    }

    public void setCancelText(String content) {
        tvCancel.setText(content);
    }

    public void setTextGravity(int gravity) {
        tvContent.setGravity(gravity);
    }


    /**
     * Fields are assigned before findViews because findViews reads content, contentSpannable and
     * isDouble to fill the views. The window is sized to full width and content height once the
     * content view exists.
     */
    public PromptDialog(Activity activity, boolean isDouble, String content, OnDialogClickListener onDialogClickListener) {

        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        this.isDouble = isDouble;
        this.content = content;
        this.onDialogClickListener = onDialogClickListener;

        findViews();
        setListeners();
        Window w = getWindow();
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.CENTER);
    }

    /**
     * Same flow as the String constructor, but keeps the text as a SpannableString so its spans
     * reach the TextView.
     */
    public PromptDialog(Activity activity, boolean isDouble, SpannableString contentSpannable, OnDialogClickListener onDialogClickListener) {

        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        this.isDouble = isDouble;
        this.contentSpannable = contentSpannable;
        this.onDialogClickListener = onDialogClickListener;

        findViews();
        setListeners();
        Window w = getWindow();
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.CENTER);
    }


    public interface OnDialogClickListener {
        void onSure();

        void onCancel();
    }

    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_prompt, null);
        tvContent = (TextView) view.findViewById(R.id.dialog_tv_content);
        tvSure = (TextView) view.findViewById(R.id.dialog_tv_sure);
        tvCancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);
        dialogIv = view.findViewById(R.id.dialog_iv);
        dialogLayout = view.findViewById(R.id.dialog_layout_double_btn);
        // Lets ClickableSpan regions in a SpannableString respond to taps; without it, links in
        // the text would render but not react.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialogIv.bringToFront();        //显示最前方

        if (content != null) {
            tvContent.setText(content);
        }
        // Checked after content, so the spannable would win if both were set; each constructor
        // sets only one of them.
        if (contentSpannable != null) {
            tvContent.setText(contentSpannable);
        }
        if (isDouble) {
            dialogLayout.setVisibility(View.VISIBLE);
        } else {
            dialogLayout.setVisibility(View.GONE);
        }
        // Outside taps cancel only the single-button form, where no button row is shown to close
        // the dialog.
        setCanceledOnTouchOutside(!isDouble);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDouble) {
                    dismiss();
                }
            }
        });
        setContentView(view);
    }


    private void setListeners() {
        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Each button first notifies the listener and then dismisses. The listener is called without a
     * null check, so callers must pass one.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_tv_sure) {
            onDialogClickListener.onSure();
            dismiss();
        } else if (id == R.id.dialog_tv_cancel) {
            onDialogClickListener.onCancel();
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

/*
 * Shows a centered dialog with a message, a scrolling list of tip strings and optional sure/cancel
 * buttons. The constructor stores its arguments, substitutes a no-op listener when none is given
 * and sizes the window. findViews then inflates the layout, fills the text and fills the
 * RecyclerView through ItemAdapter, and setListeners wires the buttons to onClick. The isDouble
 * flag decides whether the button row shows and whether tapping the content dismisses.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

import xyz.privevik.app.base.R;

public class StatisticsDialog extends Dialog implements View.OnClickListener {
    private TextView tvSure, tvCancel;
    private Activity activity;
    private boolean isDouble = false;
    private OnDialogClickListener onDialogClickListener;
    private String content;
    private List<String> tips;

    public StatisticsDialog(Activity activity, boolean isDouble, String content, List<String> tips, OnDialogClickListener onDialogClickListener) {

        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        this.isDouble = isDouble;
        this.content = content;
        this.onDialogClickListener = onDialogClickListener;
        this.tips = tips;

        // A null listener is replaced with one whose methods do nothing, so onClick can call it
        // unconditionally.
        if (this.onDialogClickListener == null) {
            this.onDialogClickListener = new OnDialogClickListener() {
                @Override
                public void onSure() {

                }

                @Override
                public void onCancel() {

                }
            };
        }
        Window w = getWindow();
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.CENTER);

        findViews();
        setListeners();
    }

    public interface OnDialogClickListener {
        void onSure();

        void onCancel();
    }

    /**
     * Views other than the two buttons are kept as locals, because nothing outside this method
     * touches them after setup.
     */
    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_statistics, null);
        TextView tvContent = view.findViewById(R.id.dialog_tv_content);
        tvSure = (TextView) view.findViewById(R.id.dialog_tv_sure);
        tvCancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);
        ImageView dialogIv = view.findViewById(R.id.dialog_iv);
        LinearLayout dialogLayout = view.findViewById(R.id.dialog_layout_double_btn);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        LoadingLayout loadingLayout =(LoadingLayout) view.findViewById(R.id.loading);

        dialogIv.bringToFront();        //显示最前方

        tvContent.setText(content);
        if (isDouble) {
            dialogLayout.setVisibility(View.VISIBLE);
        } else {
            dialogLayout.setVisibility(View.GONE);
        }
        // In the double-button form, a tap on the content only prints to stdout and leaves the
        // dialog open. In the single form, any tap on it dismisses.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDouble) {
                    System.out.println("--");
                } else {
                    dismiss();
                }
            }
        });
        setContentView(view);
        // The adapter is attached after setContentView. replaceData loads the tips list, and
        // showContent switches the LoadingLayout to its content view.
        ItemAdapter itemAdapter = new ItemAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.openLoadAnimation();
        itemAdapter.replaceData(tips);
        loadingLayout.showContent();
    }


    private void setListeners() {
        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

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

    /**
     * Binds each tip string to the content TextView of one dialog_statistics_item row. Being
     * static, it holds no reference to the dialog.
     */
    public static class ItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        ItemAdapter() {
            super(R.layout.dialog_statistics_item);
        }
        @Override
        protected void convert(BaseViewHolder viewHolder, String tip) {
            viewHolder.setText(R.id.content, tip);
        }
    }
}

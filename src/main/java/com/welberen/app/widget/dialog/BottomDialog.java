/*
 * Full-width sheet anchored to the bottom of the screen that lists strings. Tapping an item passes
 * that string to the ISyncListener and closes the sheet, while the "取消" label only closes it. The
 * constructor runs init before touching the window, so the content view already exists when width,
 * gravity and animation are applied. The adapter is created without data, so callers fill it with
 * setData after construction.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welberen.app.common.listener.ISyncListener;
import com.welberen.app.widget.adapter.DialogAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import xyz.privevik.app.base.R;

public class BottomDialog extends Dialog {
    private RecyclerView listview;
    private TextView dimessTv;

    private Activity activity;
    private ISyncListener syncListener;
    private DialogAdapter dialogAdapter;

    public BottomDialog(Activity activity, ISyncListener syncListener) {
        super(activity, R.style.CommonDialogStyle);

        this.syncListener = syncListener;
        this.activity = activity;
        init();

        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.window_anim_style);
    }

    /**
     * The order is required: initView finds the views that initEvent and processLogic then use.
     * Swapping the calls would leave dimessTv and listview null.
     */
    private void init() {
        initView();
        initEvent();
        processLogic();
    }

    private void initView() {
        this.setContentView(R.layout.common_longpress_dialog);

        listview = findViewById(R.id.listview);
        dimessTv = findViewById(R.id.common_dialog_dimess);
    }

    private void initEvent() {
        dimessTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void processLogic() {
        dimessTv.setVisibility(View.VISIBLE);
        dimessTv.setText("取消");
        listview.setLayoutManager(new LinearLayoutManager(activity));
        dialogAdapter = new DialogAdapter();
        listview.setAdapter(dialogAdapter);

        dialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast to String matches the List<String> that setData supplies. The listener
                // is called before the sheet is dismissed.
                syncListener.clickConfirm((String) adapter.getItem(position));
                BottomDialog.this.dismiss();
            }
        });
    }

    /**
     * Replaces any previous items rather than appending, and returns this so a caller can chain
     * show().
     */
    public Dialog setData(List<String> data) {
        dialogAdapter.replaceData(data);
        return this;
    }
}

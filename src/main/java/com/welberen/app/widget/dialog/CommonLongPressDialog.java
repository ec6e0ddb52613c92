/*
 * List dialog, three quarters of the screen wide, that reports the tapped string to an
 * ISyncListener and then closes. Construction inflates the layout, sizes the window and attaches
 * an empty-handed adapter. setData then replaces the items and returns the dialog for chaining.
 */
package com.welberen.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welberen.app.common.listener.ISyncListener;
import com.welberen.app.utils.WindowUtil;
import com.welberen.app.widget.adapter.DialogAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import xyz.privevik.app.base.R;

public class CommonLongPressDialog extends Dialog {
    private RecyclerView listview;
    private ISyncListener syncListener;
    private DialogAdapter adapter;
    private Context context;

    public CommonLongPressDialog(Context context, ISyncListener syncListener) {
        super(context, R.style.CommonDialogStyle);
        this.syncListener = syncListener;
        this.context = context;

        init();
    }

    private void init() {
        initView();
        initEvent();
        processLogic();
    }

    private void initView() {
        this.setContentView(R.layout.common_longpress_dialog);

        listview = findViewById(R.id.listview);

        //因为只是Recyclerview，所以就让dialog的宽设置为屏幕的宽的3/4，高则不处理
        int width = WindowUtil.getScreenWidth(context) / 4 * 3;
        // Division happens before multiplication, so the remainder is dropped first. A 1080-pixel
        // screen gives 1080/4 = 270, then 270*3 = 810, and a 1083-pixel screen also gives 810.
        this.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Left empty: item clicks are wired in processLogic instead.
     */
    private void initEvent() {
    }

    private void processLogic() {
        listview.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DialogAdapter();
        listview.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is cast to String to match setData's List<String>. The listener runs
                // before the dialog is dismissed.
                syncListener.clickConfirm((String) adapter.getItem(position));
                CommonLongPressDialog.this.dismiss();
            }
        });
    }

    public Dialog setData(List<String> data) {
        adapter.replaceData(data);
        return this;
    }
}

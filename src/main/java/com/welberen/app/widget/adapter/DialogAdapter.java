package com.welberen.app.widget.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import xyz.privevik.app.base.R;

/**
 * Rows of text for the bottom choice dialogs; the dialogs fill it with replaceData.
 */
public class DialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DialogAdapter() {
        super(R.layout.adapter_dialog_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.dialog_item_tv, item);
    }
}

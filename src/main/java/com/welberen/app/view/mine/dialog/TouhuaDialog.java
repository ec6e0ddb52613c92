/*
 * Shows the result of one request about the given user. Building the dialog inflates the layout
 * and finds its views, sends the request at once, then wires the close button. The callback fills
 * the image and the two texts with one of three outcomes: success, the "ONLINE" error code, or any
 * other error. Both error outcomes show the server's message.
 */
package com.welberen.app.view.mine.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.Text4Callback;

import org.json.JSONException;

import xyz.privevik.app.base.R;

public class TouhuaDialog extends Dialog {
    private Activity activity;
    private int userId;
    private ImageView ivItemClose;
    private ImageView ivTouhua;
    private TextView tvIsCaihua;
    private TextView tvTouhuaContent;

    View view;
    public TouhuaDialog(Activity activity, int userId) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        this.userId=userId;
        // findViews must run first: it finds ivItemClose, which setListeners needs, and it sends
        // the request, so each new dialog sends exactly one.
        findViews();
        setListeners();
    }

    private void findViews() {
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_tou, null);
        setContentView(view);


        // These lookups work only after the setContentView above; before it they would return
        // null.
        ivItemClose = (ImageView) this.findViewById(R.id.iv_item_close);
        ivTouhua =(ImageView) this.findViewById(R.id.iv_touhua);
        tvIsCaihua = (TextView) this.findViewById(R.id.tv_is_caihua);
        tvTouhuaContent =(TextView) this.findViewById(R.id.tv_touhua_content);


        setDatas();

    }

    private void setDatas() {
        // The user id is sent as text, and on success the result string is not read.
        ActionHelper.GetF(activity, "" + userId, new Text4Callback(activity) {
            @Override
            public void onSuccessed(String result) throws JSONException {
                ivTouhua.setImageResource(R.mipmap.dialog_touhua_ture);
                tvIsCaihua.setText("采花成功");
                tvTouhuaContent.setText("留个言或去找隔壁老王吧");
            }

            @Override
            public void onErrored(String code, String message) {
                // Only the "ONLINE" code gets the return image; any other code gets the failure
                // image.
                if ("ONLINE".equals(code)) {
                    ivTouhua.setImageResource(R.mipmap.dialog_touhua_back);
                    tvIsCaihua.setText("主人回来了");
                    tvTouhuaContent.setText(message);
                } else {
                    ivTouhua.setImageResource(R.mipmap.dialog_touhua_false);
                    tvIsCaihua.setText("偷取失败");
                    tvTouhuaContent.setText(message);
                }

            }
        });

    }

    /**
     * Only the close button is wired to this method.
     */
    private void onclick(View v) {
        if (v == ivItemClose) {

            this.dismiss();
        }
    }

    private void setListeners() {
        ivItemClose.setOnClickListener(v -> onclick(v));
    }





    /**
     * The default handling is kept, so a back press still cancels the dialog.
     */
    @Override
    public void onBackPressed() {//监听返回键
        super.onBackPressed();
    }
}

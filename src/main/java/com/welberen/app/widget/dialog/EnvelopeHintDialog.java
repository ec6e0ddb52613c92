/*
 * A red envelope hint dialog, inflated in the constructor from its own layout.
 * LibKt.friendNameFormat is applied to the price_tv view before the view becomes the content. A
 * tap on the content closes it.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class EnvelopeHintDialog extends Dialog {

    private Activity activity;

    public EnvelopeHintDialog(Activity activity) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        findViews();
        setListeners();
    }

    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_hint_envelope, null);

        LibKt.friendNameFormat(view, R.id.price_tv);

        this.setContentView(view);

        // The listener sits on the root view, so taps on children that do not handle clicks
        // themselves also close the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnvelopeHintDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setListeners() {


    }


}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from this app's callers.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** A row with a spinner and a state text, shared by ClassicsHeader and ClassicsFooter. */
@SuppressWarnings("unchecked")
public abstract class InternalClassics<T extends InternalClassics> extends LinearLayout {

    /** pull, release, working, done, failed */
    private final String[] texts;
    private final ProgressBar progress;
    private final TextView title;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    /**
     * This stub's row holds only a spinner and a text, while the library's classics row also has
     * an arrow image.
     */
    protected InternalClassics(Context context, AttributeSet attrs, String... texts) {
        super(context, attrs);
        this.texts = texts;
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        title = new TextView(context);
        title.setText(texts[0]);
        title.setPadding(20, 0, 0, 0);
        addView(progress);
        addView(title);
    }

    public View getView() {
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    public T setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return (T) this;
    }

    /** Colour resource of the text. */
    public T setAccentColorId(int colorId) {
        // Only the text is coloured here, while the library's setAccentColorId also tints the
        // arrow and the spinner.
        title.setTextColor(ContextCompat.getColor(getContext(), colorId));
        return (T) this;
    }

    /** Colour resource of the background. */
    public T setPrimaryColorId(int colorId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
        return (T) this;
    }

    public void onPulling(float percent) {
        title.setText(texts[percent < 1 ? 0 : 1]);
    }

    public void onStart() {
        progress.setVisibility(VISIBLE);
        title.setText(texts[2]);
    }

    public void onFinish(boolean success) {
        progress.setVisibility(GONE);
        title.setText(texts[success ? 3 : 4]);
    }
}

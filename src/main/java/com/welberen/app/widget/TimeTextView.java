package com.welberen.app.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Text with a running countdown to a moment: start text, remaining time, end text, e.g.
 * "拼班,共同成长(2天03:04:05)". It ticks every second and stops at 00:00:00.
 */
public class TimeTextView extends AppCompatTextView {

    private String startText = "";
    private String endText = "";
    /** The moment counted down to, in epoch milliseconds; 0 while no countdown is set. */
    private long endTime;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showRemaining();
            if (endTime > System.currentTimeMillis()) {
                postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartText(String startText) {
        this.startText = startText == null ? "" : startText;
        if (endTime > 0) {
            showRemaining();
        }
    }

    public void setEndText(String endText) {
        this.endText = endText == null ? "" : endText;
        if (endTime > 0) {
            showRemaining();
        }
    }

    /** Starts the countdown to the given moment (epoch milliseconds). */
    public void setTimes(long endTime) {
        this.endTime = endTime;
        removeCallbacks(ticker);
        ticker.run();
    }

    private void showRemaining() {
        long seconds = Math.max(0, (endTime - System.currentTimeMillis()) / 1000);
        long days = seconds / 86400;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        setText(startText + (days > 0 ? days + "天" : "") + time + endText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endTime > 0) {
            removeCallbacks(ticker);
            ticker.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}

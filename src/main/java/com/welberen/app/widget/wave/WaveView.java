package com.welberen.app.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rings that spread from the centre and fade out, like ripples around the central image. After
 * start() a ring leaves every SPAWN_INTERVAL ms; addWave() sends one more at once (on a tap).
 * Rings start at the image's edge (setImageRadius) and end at the view's edge.
 */
public class WaveView extends View {

    private static final long DURATION = 3000;
    private static final long SPAWN_INTERVAL = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Start times of the rings still spreading. */
    private final List<Long> waves = new ArrayList<>();
    private int imageRadius;
    private boolean running;
    private long lastSpawn;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#DC0B33"));
    }

    /** Radius of the image in the middle; rings begin there. */
    public void setImageRadius(int imageRadius) {
        this.imageRadius = imageRadius;
        invalidate();
    }

    /** Starts sending rings out one after another. */
    public void start() {
        if (!running) {
            running = true;
            addWave();
        }
    }

    /** Sends a ring out now. */
    public void addWave() {
        lastSpawn = SystemClock.uptimeMillis();
        waves.add(lastSpawn);
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (running && now - lastSpawn >= SPAWN_INTERVAL) {
            lastSpawn = now;
            waves.add(now);
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        float startRadius = Math.min(imageRadius, maxRadius);
        Iterator<Long> it = waves.iterator();
        while (it.hasNext()) {
            float progress = (now - it.next()) / (float) DURATION;
            if (progress >= 1f) {
                it.remove();
                continue;
            }
            paint.setAlpha((int) (120 * (1f - progress)));
            canvas.drawCircle(cx, cy, startRadius + (maxRadius - startRadius) * progress, paint);
        }
        if (running || !waves.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}

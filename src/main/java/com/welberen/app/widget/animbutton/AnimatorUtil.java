package com.welberen.app.widget.animbutton;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Slides a floating button out to the right edge while a list scrolls, and back in again.
 */
public class AnimatorUtil {

    private static final long DURATION = 300;

    /** Slides the view back to its place. The listener may be null. */
    public static void translateShow(View view, ViewPropertyAnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view).cancel();
        ViewCompat.animate(view).translationX(0).setDuration(DURATION)
                .setInterpolator(new DecelerateInterpolator()).setListener(listener).start();
    }

    /** Slides the view out past the right edge of its parent. The listener may be null. */
    public static void translateHide(View view, ViewPropertyAnimatorListener listener) {
        int distance = view.getWidth();
        if (view.getParent() instanceof ViewGroup) {
            distance = ((ViewGroup) view.getParent()).getWidth() - view.getLeft();
        }
        ViewCompat.animate(view).cancel();
        ViewCompat.animate(view).translationX(distance).setDuration(DURATION)
                .setInterpolator(new AccelerateInterpolator()).setListener(listener).start();
    }
}

package xyz.privevik.app.base;

import android.app.Dialog;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on a screen part: lay it out, find a text, tap it. */
public final class Screens {
    private Screens() {
    }

    /** Lays the view out at a phone's width (lists place their rows only then). */
    public static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, Math.max(root.getMeasuredHeight(), 1));
        return root;
    }

    /** Taps the shown text under root: the nearest clickable view holding it gets the click. */
    public static void tap(View root, String text) {
        View v = AppTestBase.find(laidOut(root), text);
        if (v == null) throw new AssertionError("not shown: " + text);
        while (!v.hasOnClickListeners()) {
            if (!(v.getParent() instanceof View)) throw new AssertionError("nothing to tap: " + text);
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The content of the dialog shown last. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    /** Whether the dialog shown last is open and shows the text. */
    public static boolean dialogShows(String text) {
        View d = dialog();
        return d != null && AppTestBase.find(laidOut(d), text) != null;
    }
}

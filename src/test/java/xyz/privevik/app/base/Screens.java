package xyz.privevik.app.base;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        View v = find(laidOut(root), text);
        if (v == null) throw new AssertionError("not shown: " + text);
        while (!v.hasOnClickListeners()) {
            if (!(v.getParent() instanceof View)) throw new AssertionError("nothing to tap: " + text);
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The content of the dialog shown last. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    /** Whether the dialog shown last is open and shows the text. */
    public static boolean dialogShows(String text) {
        View d = dialog();
        return d != null && find(laidOut(d), text) != null;
    }
}

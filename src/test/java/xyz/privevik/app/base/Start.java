/*
 * Opens one activity under Robolectric, then keeps opening whichever activity that screen starts,
 * for up to five screens. Each screen is set up, its main looper runs for five seconds of virtual
 * time, and any playing video is forced to finish so that splash timers and completion handlers
 * can start the next screen. When the chain ends, the last screen's visible texts are printed and
 * its window is drawn into a PNG.
 */
package xyz.privevik.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (the host's part): opens the app under Robolectric as a person would, from the manifest's
 * launcher activity, or from -Dactivity=CLASS with -Dextras=key=value,key=value, against the backend stand-in
 * (AppTestBase starts it and points the settings at it); follows the activities it starts,
 * prints the texts on the screen it reaches and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        // An empty activity property means the manifest must declare a MAIN/LAUNCHER activity in
        // the app's own package, because resolveActivity's result is used without a check.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        }
        intent.setClassName(app, name);
        // Each pair is split at its first '=', so "a=1,b=x=y" gives a→"1" and b→"x=y", both as
        // String extras; a pair with no '=' or a leading '=' (eq ≤ 0) is skipped, and so is the
        // lone "" from an empty property.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Activity activity = null;
        // The loop stops after five screens even if the fifth screen started another, so what is
        // printed is then the fifth screen, not the end of the chain.
        for (int i = 0; i < 5 && intent != null; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            endVideos(activity.getWindow().getDecorView());
            // Intents with no component are implicit requests, such as a share or dial, that no
            // app activity answers, so they are printed and skipped until an explicit intent or
            // null comes up.
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                System.out.println("asks the system: " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        // activity is non-null here because the initial intent always holds a component, so the
        // loop body runs at least once.
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(root);
        // Both sizes are clamped to at least 1, because createBitmap rejects a zero width or
        // height, and a decor view that was never laid out reports 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The host's part: a playing VideoView (the splash) plays to its end. */
    private static void endVideos(View view) {
        // Robolectric's VideoView never plays to the end by itself, so its completion listener is
        // called directly; idling afterwards runs whatever that listener posted, for example a
        // startActivity.
        if (view instanceof VideoView && ((VideoView) view).isPlaying()) {
            shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) endVideos(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole; texts print depth-first in child order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}

package xyz.privevik.app.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welberen.app.base.PropertiesUtils;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.http.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import standin.backend.BackendServer;

/**
 * Shared set-up of the app's tests: a fresh backend stand-in for each test class, the settings pointed at it,
 * and the ways a test waits for the app (the main looper is paused under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    private static Class<?> serverFor;

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void pointAppAtBackend() {
        if (serverFor != getClass()) {
            if (server != null) server.stop();
            server = BackendServer.start();
            serverFor = getClass();
        }
        PropertiesUtils.getProjectConfig().setProperty("server.url", server.url());
        PropertiesUtils.getProjectConfig().setProperty("h5.url", server.url());
        AppConfig.H5URL = server.url();
    }

    /**
     * Lets the replies of the app's calls still running land within this test, then closes the screens it opened,
     * so that nothing late (a reply, an image) lays out one of their windows in the next test's set-up.
     */
    @After
    public void letRepliesLand() {
        idleUntil(AppTestBase::callsDone);
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) controller.destroy();
        }
        opened.clear();
    }

    /** Whether no call of the app is running: the replies of those it made are on the main looper or handled. */
    protected static boolean callsDone() {
        try {
            Field field = OkHttpUtils.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client == null || client.dispatcher().runningCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a user on the server and logs the app in as that user, as a login would; returns the user id. */
    protected int logIn(String phone, String nickname) {
        int userId = server.register(phone, "123456", nickname);
        AccountLogic.setLoginToken(server.login(userId));
        AccountLogic.setUserId(userId);
        AccountLogic.setPhone(phone);
        AccountLogic.setNickName(nickname);
        return userId;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads); fails after 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        if (!idleUntil(condition)) throw new AssertionError("timed out");
    }

    /** A load-more that fails, then a pull that asks again and one more before its reply. */
    protected static void failThenPullTwice(SmartRefreshLayout more) {
        PropertiesUtils.getProjectConfig().setProperty("server.url", "http://127.0.0.1:1");
        more.autoLoadMore(); // fails
        PropertiesUtils.getProjectConfig().setProperty("server.url", server.url());
        waitUntil(more::autoLoadMore);
        more.autoLoadMore(); // pulled again before the reply
    }

    /** Taps the view while the server is out of reach, and waits until the dialog that the tap opened has closed. */
    protected static void tapFailsAndClosesItsDialog(View tap) {
        PropertiesUtils.getProjectConfig().setProperty("server.url", "http://127.0.0.1:1");
        tap.performClick();
        Dialog opened = ShadowDialog.getLatestDialog();
        waitUntil(() -> !opened.isShowing());
        PropertiesUtils.getProjectConfig().setProperty("server.url", server.url());
    }

    /** Runs what is due on the main looper. */
    protected static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going on as real time does, until the condition holds or 10 s have passed; tells which. */
    private static boolean idleUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        boolean held;
        while (!(held = condition.getAsBoolean()) && System.nanoTime() <= deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return held;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown TextView under the view that holds this text, or null. */
    public static View find(View view, String text) {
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

    /** Whether a shown TextView under the view holds this text. */
    protected static boolean shows(View view, String text) {
        return find(view, text) != null;
    }
}

package xyz.privevik.app.base;

import com.facebook.soloader.SoLoader;

/** The host's part: Robolectric creates this in place of App; Fresco's native loader runs in test mode here. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

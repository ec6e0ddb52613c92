package xyz.privevik.app.base;

import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void manifestApplicationIsCreated() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(Fresco.hasBeenInitialized());
    }
}

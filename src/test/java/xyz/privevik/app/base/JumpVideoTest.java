package xyz.privevik.app.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.welberen.app.view.home.activity.VideoDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A link privevik://video?videoId=N opens that video's detail screen. */
public class JumpVideoTest extends AppTestBase {

    @Test
    public void openVideoFromLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("privevik://video?videoId=3"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager checks that the manifest's intent filter matches
        // this scheme and host within the app's package.
        assertEquals(JumpVideoActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        open(JumpVideoActivity.class, link);
        // The jump screen is expected to start the detail screen during its own setup, so the
        // queue is read without waiting.
        Intent next = nextStarted();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        VideoDetailsActivity video = open(VideoDetailsActivity.class, next);
        // The title comes from the server, so the test waits until the title view holds the
        // expected text.
        waitUntil(() -> ((TextView) video.findViewById(R.id.title_tv)).getText().toString().equals("京剧《贵妃醉酒》"));
    }
}

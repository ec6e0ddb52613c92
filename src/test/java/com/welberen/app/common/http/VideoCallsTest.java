/*
 * Uploads a file as a video and reads it back by id. It also reads a video's comments, and all
 * videos while the classify table is empty.
 */
package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.welberen.app.common.bean.VideoEty;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import standin.backend.BackendServer;
import xyz.privevik.app.base.LibKt;

/** Videos: an upload, read back by id. */
public class VideoCallsTest extends HttpTestBase {

    @Test
    public void uploadAndReadById() throws Exception {
        int me = logIn("13919050001", "上传者");
        // A temp file holding a few bytes is enough for the upload call.
        File f = Files.createTempFile("morning", ".mp4").toFile();
        Files.write(f.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        int id = id(obj(h -> ActionHelper.uploadVideoHandle(activity, f.getPath(), h)));
        JsonObject v = server.store.table("videos").get(id);
        assertEquals(me, v.get("userId").getAsInt());

        VideoEty got = decoded(VideoEty.class, h -> ActionHelper.queryVideoByid(activity, String.valueOf(id), h));
        // The VideoEty read back has the stored address and the uploader's nickname.
        assertEquals(v.get("address").getAsString(), got.getAddress());
        assertEquals("上传者", got.getUser().getNickname());
    }

    @Test
    public void commentsOfAVideoAndAllVideosWithNoClassify() {
        // Page 1, size 20, of video 1's comments includes a comment the server holds.
        assertTrue(ok(h -> ActionHelper.qryVideoCommentAtBmh(activity, 1, 1, 20, h)).contains("跳得真好，跟着学！"));

        BackendServer.Table classify = server.store.table("classify");
        // The copy keeps the rows in order, and the finally block puts them back for later tests.
        LinkedHashMap<Integer, JsonObject> kept = new LinkedHashMap<>(classify.rows);
        classify.rows.clear();
        try {
            assertTrue(arr(h -> LibKt.queryAllVideo(activity, 1, 10, "", h)).size() > 0);
        } finally {
            classify.rows.putAll(kept);
        }
    }
}

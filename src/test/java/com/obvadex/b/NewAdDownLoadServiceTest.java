/*
 * Runs the host download service against the stub ad server and checks the bytes it writes into
 * the "obvaDex" folder of external storage. External storage is marked as mounted before each
 * test, and the helper's server is stopped after each test. The second test plants a 10-byte
 * partial file under the name made from the URL's MD5. It expects the finished file to hold
 * exactly the full body.
 */
package com.obvadex.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.obvadex.b.main.DownLoadInterface;
import com.obvadex.morethreads.db.FileInfoTable;
import com.obvadex.morethreads.tool.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's download service fetches an ad's APK and hands it on for installation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewAdDownLoadServiceTest {

    /**
     * The helper supplies the stub server and the await loop; these tests do not initialise the
     * SDK.
     */
    private AdTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AdTestSupport();
        // Makes Environment report external storage as mounted to any code in the service that
        // checks its state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        if (t != null) {
            t.stop();
        }
    }

    @Test
    public void apkIsDownloadedAndReportedComplete() throws Exception {
        byte[] apk = "not really an apk".getBytes("UTF-8");
        t.server.putFile("game.apk", apk);
        final List<FileInfoTable> done = new ArrayList<>();
        // buildService(...).create() runs onCreate without binding, and download is then called
        // directly on the instance.
        NewAdDownLoadService service = Robolectric.buildService(NewAdDownLoadService.class).create().get();

        service.download(t.server.baseUrl() + "/files/game.apk", "game.apk", new DownLoadInterface() {
            public void downStart(FileInfoTable data) { }
            public void downProcess(FileInfoTable data) { }
            public void downPause(FileInfoTable data) { }
            public void downCancel(FileInfoTable data) { }
            public void downComplete(FileInfoTable data) { done.add(data); }
            public void downError(FileInfoTable data) { }
        });
        // await pumps the main looper until downComplete has added an entry.
        t.await("download", () -> !done.isEmpty());

        // The path is built from the file name that the completion record reports, inside obvaDex
        // in external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "obvaDex/" + done.get(0).getFileName());
        assertTrue(file.exists());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void apkLeftPartlyByAnEarlierDownloadIsWholeAfterTheNextOne() throws Exception {
        byte[] apk = "not really an apk, a longer one".getBytes("UTF-8");
        t.server.putFile("game2.apk", apk);
        String url = t.server.baseUrl() + "/files/game2.apk";
        // an earlier download stopped after 10 bytes; this server sends the whole file (200, not 206)
        File dir = new File(Environment.getExternalStorageDirectory(), "obvaDex");
        dir.mkdirs();
        // The planted file has the name the test expects the service to use for this URL, and it
        // holds only the first 10 bytes of the body.
        Files.write(new File(dir, MD5Util.MD5(url) + ".apk").toPath(), java.util.Arrays.copyOf(apk, 10));
        final List<FileInfoTable> done = new ArrayList<>();
        NewAdDownLoadService service = Robolectric.buildService(NewAdDownLoadService.class).create().get();

        service.download(url, "game2.apk", new DownLoadInterface() {
            public void downStart(FileInfoTable data) { }
            public void downProcess(FileInfoTable data) { }
            public void downPause(FileInfoTable data) { }
            public void downCancel(FileInfoTable data) { }
            public void downComplete(FileInfoTable data) { done.add(data); }
            public void downError(FileInfoTable data) { }
        });
        t.await("download", () -> !done.isEmpty());

        // The body is 31 bytes, so keeping the 10 old bytes and appending the full body would give
        // 41 bytes and fail this equality, as would a file cut short.
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, done.get(0).getFileName()).toPath()));
    }
}

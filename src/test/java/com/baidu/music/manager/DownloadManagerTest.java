/*
 * Downloads songs through the DownloadManager singleton into files/music, with external storage
 * shadowed as mounted and given space stats. Each test registers a status listener for one song
 * id, waits for the first status, then reads the DownloadEntry. A 128 download succeeds with a
 * file named "title-artist.mp3", whose bytes equal the server's audio and whose length equals
 * mTotalBytes. A file already at that name is overwritten. A lossless download without a signed-in
 * buyer reports STATUS_NO_LINK and leaves no entry.
 */
package com.baidu.music.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.baidu.music.MusicTestSupport;
import com.baidu.music.model.DownloadEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A song is downloaded to the save folder and recorded as done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {

    private MusicTestSupport t;
    /**
     * Written by the download listener and polled by the test's await; only the first status is
     * checked.
     */
    private final List<Integer> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        t = new MusicTestSupport().withPublicToken();
        // The shadows report external storage as mounted, with 100000 blocks in total, free and
        // available, so storage state and space do not stop the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        t.stop();
    }

    private DownloadManager manager(long songId) {
        DownloadManager manager = DownloadManager.getInstance(t.app);
        // DownloadManager is a shared instance, so the save path is set again on every call.
        manager.setSavePath(new File(t.app.getFilesDir(), "music").getPath());
        // Registered for songId only, and every status reported to it is recorded.
        manager.addDownloadListener(songId, new DownloadManager.DownloadProgressListener() {
            @Override
            public void onDownloadStatusChanged(long musicId, int status) {
                statuses.add(status);
            }

            @Override
            public void onDownloadProgressChanged(long musicId, long recievedSize, long totalSize) {
            }
        });
        return manager;
    }

    @Test
    public void downloadsASong() throws Exception {
        DownloadManager manager = manager(1001);
        manager.addDownload(1001, "128", DownloadManager.DOWNLOAD_TYPE_DEFAULT);
        MusicTestSupport.await("download", () -> !statuses.isEmpty());

        assertEquals(Integer.valueOf(DownloadEntry.STATUS_SUCCESS), statuses.get(0));
        DownloadEntry entry = manager.getDownloadEntryInfo(1001, "128", DownloadManager.DOWNLOAD_TYPE_DEFAULT);
        File file = new File(entry.mData);
        // Song 1001, "Morning Light" by Lin Qing, is saved as "Morning Light-Lin Qing.mp3" in the
        // save folder.
        assertEquals(new File(t.app.getFilesDir(), "music/Morning Light-Lin Qing.mp3"), file);
        assertArrayEquals(t.server.song(1001).audio("128"), Files.readAllBytes(file.toPath()));
        // The recorded total matches the bytes actually on disk.
        assertEquals(file.length(), entry.mTotalBytes);
    }

    /** A file left in the save folder under the song's name is replaced by the song downloaded. */
    @Test
    public void aDownloadReplacesAnOldFileOfTheSameName() throws Exception {
        File old = new File(t.app.getFilesDir(), "music/Morning Light-Lin Qing.mp3");
        old.getParentFile().mkdirs();
        // Three bytes, plainly different from the song's audio, so the byte comparison below
        // proves the file was replaced.
        Files.write(old.toPath(), new byte[] {1, 2, 3});
        DownloadManager manager = manager(1001);
        manager.addDownload(1001, "128", DownloadManager.DOWNLOAD_TYPE_DEFAULT);
        MusicTestSupport.await("download", () -> !statuses.isEmpty());

        assertEquals(Integer.valueOf(DownloadEntry.STATUS_SUCCESS), statuses.get(0));
        DownloadEntry entry = manager.getDownloadEntryInfo(1001, "128", DownloadManager.DOWNLOAD_TYPE_DEFAULT);
        assertEquals(old, new File(entry.mData));
        assertArrayEquals(t.server.song(1001).audio("128"), Files.readAllBytes(old.toPath()));
    }

    @Test
    public void aLosslessDownloadIsRefusedWithoutASignedInBuyer() throws Exception {
        DownloadManager manager = manager(1002);
        // Null bitrate with the lossless type, while only the public token from setUp is stored.
        manager.addDownload(1002, null, DownloadManager.DOWNLOAD_TYPE_LOSSLESS);
        MusicTestSupport.await("refusal", () -> !statuses.isEmpty());
        assertEquals(Integer.valueOf(com.baidu.music.download.DownloadController.STATUS_NO_LINK), statuses.get(0));
        // No entry may be recorded for the refused lossless download.
        assertTrue(manager.getDownloadEntryInfo(1002, "x", DownloadManager.DOWNLOAD_TYPE_LOSSLESS) == null);
    }
}

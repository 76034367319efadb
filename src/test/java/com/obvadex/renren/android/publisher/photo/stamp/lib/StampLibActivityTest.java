package com.obvadex.renren.android.publisher.photo.stamp.lib;

import static com.obvadex.renren.android.JobTestSupport.await;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.PhotoEditApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 79: the sticker library lists the stickers the operators published (chart.getNewChartList). */
@RunWith(RobolectricTestRunner.class)
public class StampLibActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void job79_stickerLibraryShowsAPublishedSticker() throws Exception {
        MediaJobs.servers();
        PhotoEditApi stickers = PhotoEditApi.of(LocalServers.safe());
        long festival = stickers.publishCategory("节日");
        stickers.publishSticker(festival, "红灯笼", LocalServers.legacy().baseUrl() + "/stickers/lantern.png");
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        StampLibActivity library = Robolectric.buildActivity(StampLibActivity.class).setup().get();
        GridView hot = library.findViewById(R.id.hot_stamp_gv);
        await(() -> shows(hot.getAdapter(), "红灯笼"));
    }

    private static boolean shows(ListAdapter adapter, String name) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (name.equals(((Stamp) adapter.getItem(i)).name)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Checks album creation end to end against local stub servers. A user signs in, a name and a note
 * are typed, and save is tapped. The test then waits for the screen to finish and reads the stored
 * album back from the legacy media stub. It compares the album's fields with what was typed and
 * checks the result that the screen hands back to its caller.
 */
package com.obvadex.renren.android.publisher.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A named album is created for the user and its id handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class AlbumCreateActivityTest {

    /**
     * Runs once after every test in the class has finished, so servers started inside the tests do
     * not outlive the class.
     */
    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    /**
     * Runs after each test, so one test's signed-in session cannot leak into the next.
     */
    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void savedAlbumIsCreatedAndReturned() throws Exception {
        // The servers are started before signing in, because both the sign-in and the save talk to
        // them.
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        AlbumCreateActivity activity = Robolectric.buildActivity(AlbumCreateActivity.class).setup().get();
        JobTestSupport.type(activity, R.id.etName, "毕业旅行");
        JobTestSupport.type(activity, R.id.etNote, "海边的一周");
        JobTestSupport.click(activity, R.id.txSave);

        // Saving is asynchronous, so the activity finishing is what signals that the save request
        // has completed.
        JobTestSupport.await(activity::isFinishing);
        // The test takes the user's first album to be the one just created.
        MediaApi.Album album = LocalServers.legacy().media().albumsOf(MediaJobs.LIN).get(0);
        assertEquals("毕业旅行", album.name);
        assertEquals("海边的一周", album.description);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With a default of 0, a missing extra fails this check unless the album id is itself 0.
        assertEquals(album.id, shadowOf(activity).getResultIntent().getLongExtra("id", 0));
    }
}

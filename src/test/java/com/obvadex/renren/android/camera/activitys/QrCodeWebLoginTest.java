/*
 * Drives the phone side of a PC web login against the local stub servers. The test signs in and
 * hands QrCodeActivity a scan result built from QrCodeUtil.url plus an encrypted JSON payload. It
 * then reads the stub's web-login state for the code "web-7": its first slot is expected to be 4
 * once the scan is handled, and 5 with the user's id in the second slot after the confirm click.
 */
package com.obvadex.renren.android.camera.activitys;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.utils.QrCodeUtil;
import com.obvadex.renren.qrcode.utils.AESUtils;
import com.obvadex.stub.LocalServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A scanned PC web login code is marked scanned, and the user's confirm logs the web page in. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeWebLoginTest {

    /**
     * Runs once after all tests in the class, while sign-out runs after each test, so the stub
     * servers stay up between tests.
     */
    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void confirmLogsTheWebPageIn() throws Exception {
        MediaJobs.servers();
        JobTestSupport.signIn("13800000001", "linxiao123");
        QrCodeActivity scan = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        String code = new JSONObject().put("type", 4).put("loginWebQrCode", "web-7").toString();
        // The payload is encrypted with AESUtils and Uri.encode is applied so no reserved
        // character in the encrypted text breaks the query. The result is sent as parameter p.
        scan.onResult(QrCodeUtil.url + "?p=" + Uri.encode(AESUtils.getInstance().encrypt(code)));
        // The scan is handled asynchronously, so the test waits for the confirm view before
        // reading the server's state.
        JobTestSupport.await(() -> scan.findViewById(R.id.tv_login_web) != null);
        assertEquals(4, LocalServers.rest().account().webLogin("web-7")[0]);

        scan.findViewById(R.id.tv_login_web).performClick();
        // The activity finishing is the test's signal that the confirm request has been answered.
        JobTestSupport.await(scan::isFinishing);
        int[] state = LocalServers.rest().account().webLogin("web-7");
        assertEquals(5, state[0]);
        assertEquals(MediaJobs.LIN, state[1]);
    }
}

/*
 * Runs the account-recovery assist flow under Robolectric. A signed-in helper scans an encrypted
 * QR payload that names an assist request. The scanner hands off to the recovery page, and tapping
 * that page's bottom-right control records the helper on the stub returned by LocalServers.safe().
 * The stub servers live for the whole run, so the class stops them once after all tests and signs
 * out after each test.
 */
package com.obvadex.renren.android.qrcode.activitys;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.activitys.QrCodeActivity;
import com.obvadex.renren.android.camera.utils.QrCodeUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.qrcode.utils.AESUtils;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.safe.SafeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** A friend scans the assist code of an account being recovered and signs the request. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeFindAccountActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void friendSignsTheRecoveryRequest() throws Exception {
        MediaJobs.servers();
        JobTestSupport.signIn("13800000001", "linxiao123");
        // The web ticket the recovery screens send, as RenrenRecallReceiver keeps it.
        UserManager.getInstance().setWebTicket(Variables.webTicket);
        SafeServer safe = LocalServers.safe();
        safe.addAccount(200011, "王一", "wangyi123", null, null);
        safe.addAccount(200012, "王二", "wanger123", null, null);
        // The request lists three helpers, but only the signed-in one acts, so the final check
        // expects exactly one id among those who passed.
        int assist = safe.addAssist(MediaJobs.ZHOU, "13800000002", Arrays.asList(MediaJobs.LIN, 200011, 200012));

        // The camera grant is made before the scanner is built, since that activity is the camera
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrCodeActivity scan = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        // The payload is JSON with type 1 and the assist id as a string. It is encrypted with
        // AESUtils, URL-encoded into the p query parameter and handed to onResult as if the camera
        // had read it.
        String code = new JSONObject().put("type", 1).put("assistId", String.valueOf(assist)).toString();
        scan.onResult(QrCodeUtil.url + "?p=" + Uri.encode(AESUtils.getInstance().encrypt(code)));
        Intent request = JobTestSupport.next(scan, ScanQrCodeFindAccountActivity.class);
        // The scanner passes FromType 1. After signing, the page must come back with 0, and the
        // prompt extra becomes the failure message if it does not.
        assertEquals(1, request.getIntExtra("FromType", -1));

        ScanQrCodeFindAccountActivity page = Robolectric.buildActivity(ScanQrCodeFindAccountActivity.class, request).setup().get();
        JobTestSupport.click(page, R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_right);
        Intent signed = JobTestSupport.next(page, ScanQrCodeFindAccountActivity.class);
        assertEquals(signed.getStringExtra("prompt"), 0, signed.getIntExtra("FromType", -1));
        assertEquals(Collections.singleton(MediaJobs.LIN), safe.assistPassed(assist));
    }
}

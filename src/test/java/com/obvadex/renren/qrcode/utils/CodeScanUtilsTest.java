/*
 * Round-trips a JSON payload through a QR bitmap. The payload is encrypted with AESUtils, prefixed
 * with the plain host text, drawn by createCode and read back by decode, all without a camera. The
 * prefix is then stripped and the rest is decrypted and parsed by Gson into an ErWeiMaBean.
 * Decrypting text the cipher never produced gives the empty string rather than an exception.
 */
package com.obvadex.renren.qrcode.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.obvadex.renren.login.beans.ErWeiMaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodeScanUtilsTest {

    @Test
    public void assistCodeMadeForAFriendScansBackToItsAssistId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String payload = "{\"type\":\"1\",\"assistId\":\"as-9001\"}";
        Bitmap code = CodeScanUtils.createCode(app, "meltavex.com:" + AESUtils.getInstance().encrypt(payload));

        // decode works straight on the bitmap, and getText returns the string that was encoded
        // into it.
        String scanned = CodeScanUtils.getInstance().decode(code).getText();

        assertTrue(scanned.startsWith("meltavex.com:"));
        String plain = AESUtils.getInstance().decrypt(scanned.replace("meltavex.com:", ""));
        ErWeiMaBean bean = new Gson().fromJson(plain, ErWeiMaBean.class);
        assertEquals("1", bean.type);
        assertEquals("as-9001", bean.assistId);
        assertEquals("", AESUtils.getInstance().decrypt("not-from-this-app"));
    }
}

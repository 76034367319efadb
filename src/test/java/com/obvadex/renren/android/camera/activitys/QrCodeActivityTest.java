/*
 * Signs a user in against local stub servers before each test and signs out after; the servers
 * stop once, after the last test. Tests drive the scan page by handing its onResult a payload
 * directly, then follow the started activity through JobTestSupport.next. The coupon test seeds a
 * card code on the server, builds the encrypted coupon URL, and checks redemption both on the
 * server and in two result pages. The card test renders the code with native graphics, decodes it
 * back with ZXing, and counts dark pixels in the saved picture.
 */
package com.obvadex.renren.android.camera.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.utils.QrCodeUtil;
import com.obvadex.renren.android.img.recycling.drawable.RoundedDrawable;
import com.obvadex.renren.android.photo.RenrenPhotoUtil;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.qrcode.utils.AESUtils;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MeApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The scan page opens the profile of a scanned card, redeems a scanned coupon once, and shows the
 * user's own card, saved as a picture with the user's name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        // MediaJobs.servers() runs before every test, while the servers stop only here, after the
        // class's last test.
        LocalServers.stop();
    }

    @Before
    public void signIn() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void scannedCardOpensTheProfileOfItsUser() throws Exception {
        QrCodeActivity scan = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        // onResult takes the scanned text directly, so no camera frame is needed; the content
        // comes from QrCodeUtil, which the card test also uses to decode.
        scan.onResult(QrCodeUtil.getInstance().getEncodeQrContent(MediaJobs.ZHOU));
        Intent profile = JobTestSupport.next(scan, PersonalActivity.class);
        assertEquals(MediaJobs.ZHOU, profile.getLongExtra(PersonalActivity.PARAM_UID, 0));
    }

    @Test
    public void scannedCouponIsRedeemedOnce() throws Exception {
        MeApi me = MeApi.of(LocalServers.safe());
        // nanoTime makes the code unique on each run, so codes added to the reused servers by
        // earlier tests or runs cannot clash with it.
        String code = "RR-QR-" + System.nanoTime();
        me.addCardCode(code, "奶茶券", "一杯");
        me.redeem(MediaJobs.ZHOU, code);
        // The last entry of the user's cards is read as the card this redeem produced, and its
        // invite_code goes into the coupon.
        String invite = String.valueOf(me.cardsOf(MediaJobs.ZHOU).getJSONObject(me.cardsOf(MediaJobs.ZHOU).length() - 1).get("invite_code"));
        // The coupon is QrCodeUtil's url with the AES-encrypted JSON (type 3, user id, invite
        // code) in p, URI-encoded so the ciphertext survives as a query value.
        String coupon = QrCodeUtil.url + "?p=" + android.net.Uri.encode(AESUtils.getInstance().encrypt(
                new JSONObject().put("type", 3).put("user_id", MediaJobs.ZHOU).put("card", invite).toString()));

        QrCodeActivity scan = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        scan.onResult(coupon);
        Intent verify = JobTestSupport.next(scan, VerifiCationCodeActivity.class);
        VerifiCationCodeActivity result = Robolectric.buildActivity(VerifiCationCodeActivity.class, verify).setup().get();
        // Polls until the result message starts with the page's success text, since the redemption
        // reply arrives off the main thread.
        JobTestSupport.await(() -> JobTestSupport.text(result, R.id.tv_result_msg).startsWith("核销成功"));
        assertTrue(me.cardsOf(MediaJobs.ZHOU).getJSONObject(me.cardsOf(MediaJobs.ZHOU).length() - 1).getBoolean("redeemed"));

        // A second page built from the same intent must report the coupon as already redeemed,
        // because the server recorded the first redemption.
        VerifiCationCodeActivity again = Robolectric.buildActivity(VerifiCationCodeActivity.class, verify).setup().get();
        JobTestSupport.await(() -> "该券已核销".equals(JobTestSupport.text(again, R.id.tv_result_msg)));
    }

    @Test
    public void myCardShowsACodeOfMyProfile() throws Exception {
        QrCodeActivity scan = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        JobTestSupport.click(scan, R.id.tv_my_qr_code);
        Intent intent = JobTestSupport.next(scan, ProduceQrCodeActivity.class);
        ProduceQrCodeActivity card = Robolectric.buildActivity(ProduceQrCodeActivity.class, intent).setup().get();

        // The image view holds a RoundedDrawable whose bitmap is the rendered code; NATIVE
        // graphics mode gives it real pixels that ZXing can decode.
        Bitmap code = ((RoundedDrawable) ((ImageView) card.findViewById(R.id.iv_qrcode_img)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The decoded text is still in encoded form; getDecodeQrContent turns it back into JSON
        // whose type and uid must match the signed-in user.
        JSONObject payload = new JSONObject(QrCodeUtil.getInstance().getDecodeQrContent(text));
        assertEquals(QrCodeUtil.TYPE_USER, payload.getInt("type"));
        assertEquals(MediaJobs.LIN, payload.getLong("uid"));

        // The saved card carries the name: dark text pixels (the code is blue on white).
        JobTestSupport.click(card, R.id.tv_save_photo);
        // The save click writes the card under the user's id in the image folder of the photo save
        // root.
        Bitmap saved = BitmapFactory.decodeFile(RenrenPhotoUtil.IMAGE_SAVE_ROOT_PATH + "/image/" + MediaJobs.LIN + ".png");
        int dark = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int c = saved.getPixel(x, y);
                // A pixel counts only if all three channels are below 0x60, so the code's blue
                // pixels, which keep a high blue channel, are not counted.
                dark += Color.red(c) < 0x60 && Color.green(c) < 0x60 && Color.blue(c) < 0x60 ? 1 : 0;
            }
        }
        // More than 20 dark pixels is taken as the name drawn on the saved card.
        assertTrue("no name on the saved card", dark > 20);
    }
}

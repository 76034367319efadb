package com.obvadex.renren.android.camera.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.qrcode.utils.AESUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's own QR codes: a link of the form url?p=&lt;encrypted JSON&gt; (type 2 names a user by
 * uid), its decoding, and drawing a code in a colour.
 */
public class QrCodeUtil {

    /** Start of the app's QR links. */
    public static final String url = "https://qr.obvadex.com/code";

    public static final int TYPE_USER = 2;

    private static QrCodeUtil sInstance;

    public static synchronized QrCodeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new QrCodeUtil();
        }
        return sInstance;
    }

    /** True when the text is one of the app's QR links. */
    public boolean isUsUrl(String content) {
        return !TextUtils.isEmpty(content) && content.startsWith(url);
    }

    /** The QR link that opens the user's profile. */
    public String getEncodeQrContent(long uid) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", TYPE_USER);
            json.put("uid", uid);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return url + "?p=" + Uri.encode(AESUtils.getInstance().encrypt(json.toString()));
    }

    /** The JSON text carried by one of the app's QR links, "" for any other text. */
    public String getDecodeQrContent(String content) {
        if (!isUsUrl(content)) {
            return "";
        }
        String param = Uri.parse(content).getQueryParameter("p");
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        String decoded = AESUtils.getInstance().decrypt(param);
        return decoded == null ? "" : decoded;
    }

    /** A width x height QR code of the content, drawn in the colour of the resource on white. */
    public Bitmap getQRCode(String content, int width, int height, int colorRes) throws WriterException {
        int color = RenrenApplication.getContext() != null
                ? RenrenApplication.getContext().getResources().getColor(colorRes) : Color.BLACK;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? color : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

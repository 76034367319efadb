package com.obvadex.renren.android.live.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Drawing helpers of the room activities (the brick explosion). */
public class Utils {

    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /** A picture of the view as it is drawn now; null when it has no size. */
    public static Bitmap createBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static int dp2Px(int dp) {
        return Math.round(dp * DENSITY);
    }
}

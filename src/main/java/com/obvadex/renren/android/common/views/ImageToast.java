/*
 * Shows a centered short toast with an optional icon and message from any thread. Each request is
 * posted to the application handler, which cancels the previous toast and builds a new one from
 * the application context. The new toast is kept in a static field so the next request can cancel
 * it. Failures while building or showing are printed and swallowed, so a call does not throw to
 * the caller.
 */
package com.obvadex.renren.android.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class ImageToast extends Toast {

    /**
     * Read and written only inside the posted runnable, so only the handler's thread touches it.
     */
    private static ImageToast imageToast;

    private ImageToast(Context context) {
        super(context);
    }

    /**
     * Errors from the underlying toast call are printed instead of thrown.
     */
    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showImageToast(final CharSequence text) {
        // Passes 0 as the image, which hides the icon.
        showImageToast(text, 0);
    }

    /**
     * 带图片的Toast
     */
    public static void showImageToast(final CharSequence text, final int imageRes) {
        //在主线程的Handler中显示
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (imageToast != null) {
                        imageToast.cancel();
                    }
                    // The application context is used, so the toast is not tied to any activity.
                    Context context = RenrenApplication.getContext();
                    imageToast = new ImageToast(context);
                    LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflate.inflate(R.layout.image_toast_layout, null);
                    ImageView toastIcon = layout.findViewById(R.id.iv_toast_icon);
                    // Any id of 0 or less counts as no image.
                    if (imageRes > 0) {
                        toastIcon.setVisibility(View.VISIBLE);
                        toastIcon.setImageResource(imageRes);
                    } else {
                        toastIcon.setVisibility(View.GONE);
                    }
                    TextView toastMsg = layout.findViewById(R.id.tv_toast_msg);

                    // Null or empty text hides the message view.
                    if (TextUtils.isEmpty(text)) {
                        toastMsg.setVisibility(View.GONE);
                    } else {
                        toastMsg.setVisibility(View.VISIBLE);
                        toastMsg.setText(text);
                    }

                    imageToast.setView(layout);
                    imageToast.setGravity(Gravity.CENTER, 0, 0);
                    imageToast.setDuration(Toast.LENGTH_SHORT);
                    imageToast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

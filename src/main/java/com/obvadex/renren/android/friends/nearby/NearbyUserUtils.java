/*
 * Binds nearby-user data to views. It loads an avatar URL into a recycling image view, using the
 * default head as both placeholder and failure image. It also shows, swaps or hides a gender icon
 * based on a numeric gender code.
 */
package com.obvadex.renren.android.friends.nearby;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

public final class NearbyUserUtils {

    public static void setImage(final AutoAttachRecyclingImageView image, final String url, boolean isGirl) {
        // A null or empty URL returns at once, leaving the view's current image in place with no
        // placeholder applied.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        image.loadImage(url, options, null);
    }

    public static void setGender(final ImageView genderIcon, int gender) {
        // -1 is the same value as GENDER_NULL in the data classes, and in that case the icon is
        // hidden.
        if (gender == -1) {
            //没有设置
            if (genderIcon.getVisibility() == View.VISIBLE) {
                genderIcon.setVisibility(View.GONE);
            }
        } else {
            //男生是1，其余按女生处理
            boolean isGirl = true;
            // Only 1 selects the male icon; any other value, such as 0 or 2, selects the female
            // icon.
            if (gender == 1) {
                isGirl = false;
            } else {
                isGirl = true;
            }
            if (isGirl) {
                genderIcon.setImageResource(R.drawable.v5_10_nearby_user_female);
            } else {
                genderIcon.setImageResource(R.drawable.v5_10_nearby_user_male);
            }
            // Visibility is set only when it differs from the current state.
            if (genderIcon.getVisibility() != View.VISIBLE) {
                genderIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}

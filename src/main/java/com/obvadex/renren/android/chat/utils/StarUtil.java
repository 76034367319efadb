/*
 * Picks which small badge icon, if any, an ImageView shows beside a user, from flags the caller
 * passes in. Each static method runs a chain of if/else branches in priority order, and the first
 * match decides visibility and image. Every hidden case also clears the drawable. setHeadIcons
 * first resizes the view to a density-scaled square, then loads remote icons through
 * NetImageSizeControlUtils with sizes that depend on the branch.
 */
package com.obvadex.renren.android.chat.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class StarUtil {

    /**
     * A null view is ignored. secondVersion 6 hides the tag even when usertype is 1. The hidden
     * cases use INVISIBLE, so the view keeps its layout space.
     */
    public static void setTagToView(ImageView tagView, int secondVersion, long usertype) {
        if (tagView != null) {
            if (secondVersion == 6) {
                tagView.setVisibility(View.INVISIBLE);
                tagView.setImageDrawable(null);
            } else if (usertype == 1) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageResource(R.drawable.common_s_icon_32_32);
            } else {
                tagView.setVisibility(View.INVISIBLE);
                tagView.setImageDrawable(null);
            }
        }
    }

    /**
     * Same chain as the numeric overload, but the hidden cases use GONE and give up the space.
     * isInvisable wins when both flags are true.
     */
    public static void setTagToView(ImageView imageView, boolean isInvisable, boolean isVisable) {
        if (imageView != null) {
            if (isInvisable) {
                imageView.setVisibility(View.GONE);
                imageView.setImageDrawable(null);
            } else if (isVisable) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.common_s_icon_32_32);
            } else {
                imageView.setVisibility(View.GONE);
                imageView.setImageDrawable(null);
            }
        }
    }

    public static void setHeadIcons(ImageView tagView, int secondVersion, long userType_level, int isReturnVisitor, boolean isAteTagVisible, String ateTag, int isHostInviter, String hostInviterIconUrl, int isVipUser, String vipTagIconUrl, boolean isGuardian, boolean hideLevel, boolean isVone) {
        if (tagView == null) {
            return;
        }
        // The box is 18 density units, or 14 when isVone, and it is used for both width and
        // height.
        int size = Methods.computePixelsWithDensity(18);
        if (isVone) {
            size = Methods.computePixelsWithDensity(14);
        }
        // The view must already have layout params, because they are edited in place.
        ViewGroup.LayoutParams params = tagView.getLayoutParams();
        params.height = size;
        params.width = size;
        tagView.setLayoutParams(params);
        tagView.setVisibility(View.VISIBLE);
        // Priority order is hideLevel, then VIP icon, guardian, host-inviter icon, and only then
        // secondVersion, return visitor and user type. So a VIP with a non-empty icon URL and
        // secondVersion 6 still shows the icon.
        if (hideLevel) {
            tagView.setVisibility(View.GONE);
            return;
        } else if (isVipUser == 1 && !TextUtils.isEmpty(vipTagIconUrl)) {
            if (isVone) {
                // Each remote icon gets two size numbers, and these shrink in the isVone case, for
                // example 23,12 becomes 16,9.
                NetImageSizeControlUtils.loadNetworkImage(tagView, vipTagIconUrl, 16, 9);
            } else {
                NetImageSizeControlUtils.loadNetworkImage(tagView, vipTagIconUrl, 23, 12);
            }
        } else if (isGuardian) {
            tagView.setImageResource(R.drawable.live_room_comment_guardian_icon);
        } else if (isHostInviter == 1 && !TextUtils.isEmpty(hostInviterIconUrl)) {
            if (isVone) {
                NetImageSizeControlUtils.loadNetworkImage(tagView, hostInviterIconUrl, 15, 15);
            } else {
                NetImageSizeControlUtils.loadNetworkImage(tagView, hostInviterIconUrl, 18, 18);
            }
        } else {
            // secondVersion 6 hides the tag only when none of the three earlier branches matched.
            if (secondVersion == 6) {
                tagView.setVisibility(View.GONE);
                tagView.setImageDrawable(null);
            } else if (isReturnVisitor == 1 && !TextUtils.isEmpty(ateTag)) {
                if (isVone) {
                    NetImageSizeControlUtils.loadNetworkImage(tagView, ateTag, 13, 13);
                } else {
                    NetImageSizeControlUtils.loadNetworkImage(tagView, ateTag, 16, 16);
                }
            } else if (userType_level == 1) {
                tagView.setImageResource(R.drawable.common_s_icon_44_44);
            } else {
                tagView.setVisibility(View.GONE);
                tagView.setImageDrawable(null);
            }
        }
        // Reached by every branch except hideLevel, which returned early.
        tagView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}

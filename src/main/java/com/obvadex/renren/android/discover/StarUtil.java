/*
 * Static helpers that choose which of one to three icon views to show for a user and what to put
 * in them, working only from the flags passed in. Each method first returns without change if a
 * required view is null. It then walks a fixed priority chain: a first int (level or todayType)
 * equal to 6 usually hides everything, a flag equal to exactly 1 picks a network image or a
 * bundled drawable, and all other values fall through to hiding the views and clearing their
 * drawables. The methods share no state, so they can be called in any order, and each call
 * rewrites the visibility of the views it reaches.
 */
package com.obvadex.renren.android.discover;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.util.NetImageSizeControlUtils;
import com.obvadex.renren.android.utils.Methods;

public class StarUtil {

    /**
     * @param iv     图片显示
     * @param remind 为1时显示图标
     */
    public static void setTagToView(ImageView iv, int level, long remind) {
        // A null view makes the call a no-op. Level 6 wins over remind. With level 3 and remind 1,
        // the view becomes VISIBLE with the 32x32 drawable. With level 3 and remind 0 or 2, it is
        // hidden. INVISIBLE, unlike GONE, keeps the view's layout space, so neighbouring views do
        // not shift.
        if (iv != null) {
            if (level == 6) { // 离线则不管remind如何都不显示
                iv.setVisibility(View.INVISIBLE);
                // The drawable is cleared as well as hidden, so nothing stale is left if the view
                // is made visible again later.
                iv.setImageDrawable(null);
            } else {
                if (remind == 1) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.drawable.common_s_icon_32_32);
                } else {
                    iv.setVisibility(View.INVISIBLE);
                    iv.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * @param iv         图片显示
     * @param isLeftSide 为true时使用小图标
     */
    public static void setTagToViewForRank(ImageView iv, int level, long remind, boolean isLeftSide) {
        // Follows the same decision as the three-argument setTagToView. The only difference is
        // that isLeftSide picks the 32x32 drawable and false picks the 44x44 one.
        if (iv != null) {
            if (level == 6) { // 离线则不管remind如何都不显示
                iv.setVisibility(View.INVISIBLE);
                iv.setImageDrawable(null);
            } else {
                if (remind == 1) {
                    iv.setVisibility(View.VISIBLE);
                    if (isLeftSide) {
                        iv.setImageResource(R.drawable.common_s_icon_32_32);
                    } else {
                        iv.setImageResource(R.drawable.common_s_icon_44_44);
                    }
                } else {
                    iv.setVisibility(View.INVISIBLE);
                    iv.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * @param iv         图片显示
     * @param shouldHide 为true时不显示
     * @param applyed    为true时显示图标
     */
    public static void setTagToView(ImageView iv, boolean shouldHide, boolean applyed) {
        // This overload hides with GONE, so a hidden icon gives up its layout space. For example,
        // shouldHide false with applyed true shows the 32x32 drawable, while shouldHide true hides
        // it whatever applyed is.
        if (iv != null) {
            if (shouldHide) { // 不管applyed如何都不显示
                iv.setVisibility(View.GONE);
                iv.setImageDrawable(null);
            } else {
                if (applyed) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.drawable.common_s_icon_32_32);
                } else {
                    iv.setVisibility(View.GONE);
                    iv.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * 关注列表中红蓝都显示的情况
     *
     * @param type
     * @param level
     * @param remind
     */
    public static void setTagBoth(ImageView type, AutoAttachRecyclingImageView level, int todayType, long remind, int victoryType, boolean isFollowedList, String followedStr) {
        // Both views must be non-null, or neither is touched.
        if (type == null) {
            return;
        }
        if (level == null) {
            return;
        }
        // In this branch, level is only set to GONE and keeps whatever image it last loaded, while
        // type is also cleared.
        if (todayType == 6) { // 离线则不管remind如何都不显示
            level.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
            type.setImageDrawable(null);
        } else {
            // victoryType 1 outranks remind. With victoryType 1 and remind 1, only level is shown,
            // loading followedStr, and type is hidden. The bundled icon in type appears only when
            // victoryType is not 1.
            if (victoryType == 1) {
                type.setVisibility(View.GONE);
                level.setVisibility(View.VISIBLE);
                level.loadImage(followedStr);
            } else if (remind == 1) {
                level.setVisibility(View.GONE);
                type.setVisibility(View.VISIBLE);
                // isFollowedList picks the 32x32 drawable and false picks the 44x44 one.
                if (isFollowedList) {
                    type.setImageResource(R.drawable.common_s_icon_32_32);
                } else {
                    type.setImageResource(R.drawable.common_s_icon_44_44);
                }
            } else {
                type.setVisibility(View.GONE);
                type.setImageDrawable(null);
                level.setVisibility(View.GONE);
                level.setImageDrawable(null);
            }
        }
    }


    /**
     * 关注列表中红蓝都显示的情况
     * applyed的优先级高于isplanet
     *
     * @param type
     * @param level
     * @param remind
     */
    public static void setTagBoth(ImageView type, AutoAttachRecyclingImageView level, int todayType,
                                  long remind, int isplanet, int applyed, boolean isFollowedList, String followedStr, String planetUrl) {
        // This is the same chain as the seven-argument overload, with one more rung placed above
        // it.
        if (type == null) {
            return;
        }
        if (level == null) {
            return;
        }
        if (todayType == 6) { // 离线则不管remind如何都不显示
            level.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
            type.setImageDrawable(null);
        } else {
            // Order is applyed, then isplanet, then remind. applyed 1 loads planetUrl into level,
            // and isplanet 1 loads followedStr into level. So with both flags at 1, planetUrl is
            // the image shown.
            if (applyed == 1) {
                type.setVisibility(View.GONE);
                level.setVisibility(View.VISIBLE);
                level.loadImage(planetUrl);
            } else if (isplanet == 1) {
                type.setVisibility(View.GONE);
                level.setVisibility(View.VISIBLE);
                level.loadImage(followedStr);
            } else if (remind == 1) {
                level.setVisibility(View.GONE);
                type.setVisibility(View.VISIBLE);
                if (isFollowedList) {
                    type.setImageResource(R.drawable.common_s_icon_32_32);
                } else {
                    type.setImageResource(R.drawable.common_s_icon_44_44);
                }
            } else {
                type.setVisibility(View.GONE);
                type.setImageDrawable(null);
                level.setVisibility(View.GONE);
                level.setImageDrawable(null);
            }
        }
    }

    /**
     * 两个网络图标中只显示一个，secondType的优先级高于firstType
     */
    public static void setTagBoth(AutoAttachRecyclingImageView first, AutoAttachRecyclingImageView second, int firstType,
                                  int secondType, String firstUrl, String secondUrl) {
        // Both views must be non-null before anything changes.
        if (second == null) {
            return;
        }
        if (first == null) {
            return;
        }
        // Only one view is ever visible. With firstType 1 and secondType 1, second shows secondUrl
        // and first is hidden. With both at 0, both are hidden and cleared.
        if (secondType == 1) {
            first.setVisibility(View.GONE);
            second.setVisibility(View.VISIBLE);
            second.loadImage(secondUrl);
        } else if (firstType == 1) {
            second.setVisibility(View.GONE);
            first.setVisibility(View.VISIBLE);
            first.loadImage(firstUrl);
        } else {
            first.setVisibility(View.GONE);
            first.setImageDrawable(null);
            second.setVisibility(View.GONE);
            second.setImageDrawable(null);
        }
    }

    /**
     * 根据观众信息显示标识，先全部重置再按优先级设置
     *
     * @param showGuardian 为true时才显示守护标识
     */
    public static void setTagBoth(ImageView type, AutoAttachRecyclingImageView level, LiveRoomAudienceModel model,
                                  boolean showGuardian) {
        if (type == null) {
            return;
        }
        if (level == null) {
            return;
        }
        // Everything is reset up front: both views are cleared, made GONE, and given an empty tag.
        // After this each branch only turns on what it needs, and nothing from an earlier binding
        // of a reused view survives.
        type.setImageDrawable(null);
        level.setImageDrawable(null);
        type.setVisibility(View.GONE);
        level.setVisibility(View.GONE);
        type.setTag("");
        level.setTag("");
        // Priority is saleManType 1, then guardian, then planetType 1, then liveVipState 1. Each
        // network branch loads into type with its own pair of size numbers (23/12, 17/15, 15/15)
        // and only makes level VISIBLE, without loading an image into level.
        if (model.planetAndSaleUrlInfo.saleManType == 1) {
            NetImageSizeControlUtils.loadNetworkImage(type, model.planetAndSaleUrlInfo.saleManLogoUrl, 23, 12);
            level.setVisibility(View.VISIBLE);
        } else if (model.isGuardian()) {
            if (showGuardian) {
                type.setImageResource(R.drawable.live_room_comment_guardian_icon);
                type.setVisibility(View.VISIBLE);
            }
        } else if (model.planetAndSaleUrlInfo.planetType == 1) {
            NetImageSizeControlUtils.loadNetworkImage(type, model.planetAndSaleUrlInfo.planetLogo, 17, 15);
            level.setVisibility(View.VISIBLE);
        } else if (model.liveVipState == 1) {
            NetImageSizeControlUtils.loadNetworkImage(type, model.vipUrlInfo.liveVipNewLogoWithMargin, 15, 15);
            level.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.GONE);
            type.setImageDrawable(null);
            level.setVisibility(View.GONE);
            level.setImageDrawable(null);
        }
    }

    /**
     * Behaves like setTagToView(ImageView, int, long). Level 6, or any remind other than 1, leaves
     * the view INVISIBLE with no image, and remind 1 shows the 32x32 drawable.
     */
    public static void setTagToView(ImageView type, int level, long remind, boolean isFollowedList) {
        if (type != null) {
            if (level == 6) { // 离线则不管remind如何都不显示
                type.setVisibility(View.INVISIBLE);
                type.setImageDrawable(null);
            } else {
                if (remind == 1) {
                    type.setVisibility(View.VISIBLE);
                    type.setImageResource(R.drawable.common_s_icon_32_32);
                } else {
                    type.setVisibility(View.INVISIBLE);
                    type.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * 按优先级在头像上显示一个标识
     *
     * @param headIcon
     * @param hidden              为true时不显示
     * @param isPlanetNumContract 为true时使用较小的尺寸
     */
    public static void setHeadIcons(ImageView headIcon, int todayType, long remind,
                                    int levelType, boolean isPortrait, String levelTypeUrl, int applyed, String planetUrl,
                                    int isPlanet, String planetLogo,
                                    boolean isAudience,boolean hidden, boolean isPlanetNumContract) {

        if (headIcon == null) {
            return;
        }
        // The icon is made square in density-scaled pixels: 18 normally, or 14 when
        // isPlanetNumContract is true. It is also made VISIBLE before the hidden check, so a
        // hidden call still resizes the view.
        int px = Methods.computePixelsWithDensity(18);

        if (isPlanetNumContract) {
            px = Methods.computePixelsWithDensity(14);
        }
        ViewGroup.LayoutParams layoutParams = headIcon.getLayoutParams();
        layoutParams.height = px;
        layoutParams.width = px;
        headIcon.setLayoutParams(layoutParams);
        headIcon.setVisibility(View.VISIBLE);

        // Returning here also skips the scale type set at the end.
        if (hidden) {
            headIcon.setVisibility(View.GONE);
            return;
        }
        // Order is planet logo, audience guardian icon, planetUrl, then the todayType 6 hide, then
        // levelTypeUrl, then remind. Because the hide sits fourth, a planet logo still shows when
        // todayType is 6. Each URL rung also needs a non-empty string. For example, applyed 1 with
        // an empty planetUrl and todayType 6 ends hidden. Every network rung passes smaller size
        // numbers when isPlanetNumContract is true.
        if (isPlanet == 1 && !TextUtils.isEmpty(planetLogo)) {
            if (isPlanetNumContract) {
                NetImageSizeControlUtils.loadNetworkImage(headIcon, planetLogo, 16, 9);
            } else {
                NetImageSizeControlUtils.loadNetworkImage(headIcon, planetLogo, 23, 12);
            }
            //可变宽度的planet logo
        }  else if (isAudience) {
            headIcon.setImageResource(R.drawable.live_room_comment_guardian_icon);
            //设置看贴守护标识
        } else if (applyed == 1 && !TextUtils.isEmpty(planetUrl)) {
            if (isPlanetNumContract) {
                NetImageSizeControlUtils.loadNetworkImage(headIcon, planetUrl, 15, 15);
            } else {
                NetImageSizeControlUtils.loadNetworkImage(headIcon, planetUrl, 18, 18);
            }
        } else if (todayType == 6) { // 离线则不管remind如何都不显示
            headIcon.setVisibility(View.GONE);
            headIcon.setImageDrawable(null);
        } else if (levelType == 1 && !TextUtils.isEmpty(levelTypeUrl)) {
            if (isPlanetNumContract) {
                NetImageSizeControlUtils.loadNetworkImage(headIcon, levelTypeUrl, 13, 13);
            } else {
                NetImageSizeControlUtils.loadNetworkImage(headIcon, levelTypeUrl, 16, 16);
            }
        } else if (remind == 1) {
            headIcon.setImageResource(R.drawable.common_s_icon_44_44);
        } else {
            headIcon.setVisibility(View.GONE);
            headIcon.setImageDrawable(null);
        }
        // FIT_CENTER is applied after every branch of the chain, including the ones that just hid
        // the view.
        headIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

    }
    /**
     * The logic is the same as the seven-argument setTagBoth: todayType 6 hides both, victoryType
     * 1 loads followedStr into level, and remind 1 shows the bundled icon in type.
     */
    public static void setTagForStarRank(ImageView type, AutoAttachRecyclingImageView level, int todayType, long remind, int victoryType, boolean isFollowedList, String followedStr) {
        if (type == null) {
            return;
        }
        if (level == null) {
            return;
        }
        if (todayType == 6) { // 离线则不管remind如何都不显示
            level.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
            type.setImageDrawable(null);
        } else {
            if (victoryType == 1) {
                type.setVisibility(View.GONE);
                level.setVisibility(View.VISIBLE);
                level.loadImage(followedStr);
            } else if (remind == 1) {
                level.setVisibility(View.GONE);
                type.setVisibility(View.VISIBLE);
                if (isFollowedList) {
                    type.setImageResource(R.drawable.common_s_icon_32_32);
                } else {
                    type.setImageResource(R.drawable.common_s_icon_44_44);
                }
            } else {
                type.setVisibility(View.GONE);
                type.setImageDrawable(null);
                level.setVisibility(View.GONE);
                level.setImageDrawable(null);
            }
        }
    }

    /**
     * 榜单上显示星标
     * @param vip6
     * @param starCertify
     * @param vipLogo
     */
    public static void setTagBothForGuardRank(ImageView vip6, AutoAttachRecyclingImageView starCertify, AutoAttachRecyclingImageView vipLogo,
                                              int todayType,long starCertifyResId,int vipType,
                                              int vipLogoWidth, boolean onLeftTop, String vipLogoHeight, String vipLogoWidth2) {
        // All three views must be non-null, or nothing changes.
        if (vip6 == null) {
            return;
        }
        if (vipLogo == null) {
            return;
        }
        if (starCertify == null) {
            return;
        }
        // All three views are hidden, but only vip6 has its drawable cleared.
        if (todayType == 6) { // 离线则不管remind如何都不显示
            starCertify.setVisibility(View.GONE);
            vipLogo.setVisibility(View.GONE);
            vip6.setVisibility(View.GONE);
            vip6.setImageDrawable(null);
        } else {
            // Only starCertifyResId selects an icon. Value 1 shows vip6 alone, with the 32x32
            // drawable when onLeftTop is true and the 44x44 one otherwise. Any other value hides
            // and clears all three views, so starCertify and vipLogo are never made visible by
            // this method.
            if (starCertifyResId == 1) {
                vipLogo.setVisibility(View.GONE);
                starCertify.setVisibility(View.GONE);
                vip6.setVisibility(View.VISIBLE);
                if (onLeftTop) {
                    vip6.setImageResource(R.drawable.common_s_icon_32_32);
                } else {
                    vip6.setImageResource(R.drawable.common_s_icon_44_44);
                }
            } else {
                vip6.setVisibility(View.GONE);
                vip6.setImageDrawable(null);
                starCertify.setVisibility(View.GONE);
                starCertify.setImageDrawable(null);
                vipLogo.setVisibility(View.GONE);
                vipLogo.setImageDrawable(null);
            }
        }
    }
}

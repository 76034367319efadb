/*
 * Binds a feed card that, depending on the item's contactsInformationStatus, either drops itself
 * from the feed or shows one of three lazily inflated ViewStub cards: a contacts-permission
 * prompt, a complete-your-profile prompt, or a combined card with both. Each bind makes the chosen
 * card visible and hides whichever of the other two has already been inflated, so a reused item
 * view does not keep showing an earlier card. A tap either requests READ_CONTACTS, or opens the
 * system permission page when the stored deny flag is set, or opens the profile editor, and each
 * path logs a BIUtils event.
 */
package com.obvadex.renren.android.feed.viewbinder.insertViewBinder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.BaseFeedViewBinder;
import com.obvadex.renren.android.profile.personal.activity.PersonalEditUserInfoActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.SysUtils;

/**
 * 完善信息以及联系人权限
 */
public class InformationAndContactsViewBinder extends BaseFeedViewBinder {

    /**
     * Each card view stays null until its stub is first needed. The inflated view is kept because
     * a ViewStub inflates only once and leaves the hierarchy afterward, so later binds must reuse
     * the stored view.
     */
    private View contacts;
    private View information;
    private View contactsInformation;

    public InformationAndContactsViewBinder(Activity activity, int layoutId) {
        super(activity, layoutId);
    }

    @Override
    public boolean isUseCommonTemplate() {
        return false;
    }

    @Override
    protected void initCustomViews(View itemView) {

    }

    @Override
    protected void bindCustomViews(final FeedItem feedItem) {
        // Status 0 removes the card, 1 shows the contacts card and 2 shows the information card.
        // Any other value, including negatives, falls through to the combined card.
        if (feedItem.getItem().contactsInformationStatus == 0) {
            // 不展示卡片
            removeItem(feedItem);
        } else if (feedItem.getItem().contactsInformationStatus == 1) {
            // 展示授权卡片
            if (contacts == null) {
                contacts = initView(R.id.vs_feed_item_contacts);
            }
            if (contacts != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contacts.getLayoutParams();
                // Top and bottom margins get the same value, and the elevation is that value minus
                // 2 pixels: if computePixelsWithDensity(5) returns 10, the margins are 10 px and
                // the elevation is 8 px.
                layoutParams.topMargin = Methods.computePixelsWithDensity(5);
                layoutParams.bottomMargin = layoutParams.topMargin;
                contacts.setLayoutParams(layoutParams);
                // setElevation exists only from API 21, so older devices get the margins but no
                // elevation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    contacts.setElevation(layoutParams.topMargin - 2);
                }
                contacts.setOnClickListener(getContactsPermissionsClick());
                contacts.setVisibility(View.VISIBLE);
            }
            if (information != null) {
                information.setVisibility(View.GONE);
            }
            if (contactsInformation != null) {
                contactsInformation.setVisibility(View.GONE);
            }
        } else if (feedItem.getItem().contactsInformationStatus == 2) {
            // 展示完善信息卡片
            if (information == null) {
                information = initView(R.id.vs_feed_item_information);
            }
            if (information != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) information.getLayoutParams();
                layoutParams.topMargin = Methods.computePixelsWithDensity(5);
                layoutParams.bottomMargin = layoutParams.topMargin;
                information.setLayoutParams(layoutParams);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    information.setElevation(layoutParams.topMargin - 2);
                }
                information.setOnClickListener(getInformationClick());
                information.setVisibility(View.VISIBLE);
            }
            if (contacts != null) {
                contacts.setVisibility(View.GONE);
            }
            if (contactsInformation != null) {
                contactsInformation.setVisibility(View.GONE);
            }
        } else {
            // 展示完善信息和授权卡片
            if (contactsInformation == null) {
                // The combined card gets no margin or elevation change; its two child views carry
                // separate listeners instead of the card itself.
                contactsInformation = initView(R.id.vs_feed_item_information_contacts);
            }
            if (contactsInformation != null) {
                contactsInformation.findViewById(R.id.view_home_top_information).setOnClickListener(getInformationClick());
                contactsInformation.findViewById(R.id.view_home_top_contacts).setOnClickListener(getContactsPermissionsClick());
                contactsInformation.setVisibility(View.VISIBLE);
            }
            if (information != null) {
                information.setVisibility(View.GONE);
            }
            if (contacts != null) {
                contacts.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the stub by id in the item view and returns the root it inflates. It returns null when
     * the stub is absent, for example after an earlier inflate removed it, which is why callers
     * null-check the result.
     */
    private View initView(int viewId) {
        ViewStub viewStub = getItemView().findViewById(viewId);
        if (viewStub != null) {
            return viewStub.inflate();
        }
        return null;
    }

    private View.OnClickListener getContactsPermissionsClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored true flag sends the user to the permission settings instead of asking
                // again.
                boolean isPermission = SPUtil.getBoolean("denyPermission", false);
                if (!isPermission) {
                    PermissionUtils.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 1004);
                } else {
                    // 引导用户去设置 申请权限的页面进行修改
                    SysUtils.startPermission(activity, -1);
                }
                BIUtils.onEvent(activity, "rr_app_news_contacts");
            }
        };
    }

    private View.OnClickListener getInformationClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(activity, "rr_app_news_perfectdata");
                // The profile editor receives Variables.user_id under the "userid" extra.
                Intent intent = new Intent(activity, PersonalEditUserInfoActivity.class);
                intent.putExtra("userid", Variables.user_id);
                activity.startActivity(intent);
            }
        };
    }
}

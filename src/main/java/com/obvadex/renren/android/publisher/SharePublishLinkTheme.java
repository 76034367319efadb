/*
 * Sets up the publisher screen for sharing a link, reading every share parameter from the
 * fragment's argument bundle. It removes the album and video layouts, hides the POI and check-box
 * controls, and then shows either a preview of the source content or, for a share coming from a
 * third-party app, a card with thumbnail, type icon, title, description and source app name. The
 * send listener reads the fields that initTheme fills, so initTheme must run first. Depending on
 * the share type and on which URLs are present, the listener calls either sendPublishLink or
 * sendPublishLinkWithUploadPhoto.
 */
package com.obvadex.renren.android.publisher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.utils.DisplayUtil;

public class SharePublishLinkTheme extends PublisherTheme {

    private InputPublisherViews mViews;
    private String mSharedUrl;
    private String title;
    private String description;
    private String imageUrl;
    private String localImagePath;
    private InputPublisherFragment mFragment;
    private int from;
    private String comment;
    private int flag;
    private int appId;
    private String thirdAppShareFrom;
    private boolean isThirdAppShare = false;
    private boolean isXiangMode = false;
    private String content;
    private String sdkVersion;
    private String extInfo;

    /**
     * Holds one of the SHARE_TYPE_* values below. In the third-app branch of the send listener,
     * only types 1, 2, 3, 7 and 8 lead to a send call.
     */
    private int thirdAppShareType = 0;
    public static final int SHARE_TYPE_NONE = 0;
    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_TEXT_IMAGE = 3;
    public static final int SHARE_TYPE_AUDIO = 7;
    public static final int SHARE_TYPE_VIDEO = 8;

    private byte[] thumbData;
    /**
     * Starts as an empty string so that the TextUtils.isEmpty check in initTheme is true when
     * neither a thumbnail URL nor a local path was given.
     */
    private String thumbPath = "";
    private String messageKey;
    /**
     * These are static, so every initTheme call overwrites the values seen by all instances.
     */
    public static String appName;
    public static String appUrl;

    @Override
    public void initTheme(InputPublisherFragment fragment) {
        mViews = fragment.getViews();
        mFragment = fragment;
        mViews.mSelectAtFriendBtn.setVisibility(View.VISIBLE);
        mViews.mCheckBox.setVisibility(View.VISIBLE);
        Bundle args = fragment.args;
        // Without arguments, only the @-friend button and the check box are made visible. All
        // share fields keep their defaults and the rest of the view setup is skipped.
        if (args == null) {
            return;
        }
        isThirdAppShare = args.getBoolean("share_is_form_third_app", false);
        isXiangMode = args.getBoolean("share_is_show_xiang", false);
        mSharedUrl = args.getString("share_url");
        title = args.getString("share_title");
        content = args.getString("share_content");
        localImagePath = args.getString("share_thumb_local_path");
        imageUrl = args.getString("share_thumb_image_url");
        from = args.getInt("share_from", 0);
        flag = args.getInt("share_flag", 0);
        appId = args.getInt("share_app_id", 0);
        thirdAppShareType = args.getInt("share_type", 0);

        comment = args.getString("share_comment");
        sdkVersion = args.getString("share_sdk_version");
        description = args.getString("share_description");
        extInfo = args.getString("share_ext_info");
        appUrl = args.getString("share_app_url");
        thumbData = args.getByteArray("share_thumb_data");
        messageKey = args.getString("share_messageKey");
        // Tells the fragment whether this is a third-party share. The send listener sets it back
        // to false after each click.
        mFragment.isThirdAppShare = isThirdAppShare;
        appName = ThirdAppShare.appName;
        if (TextUtils.isEmpty(appName)) {
            appName = "UnKnown";
        }
        if (!TextUtils.isEmpty(comment)) {
            mFragment.getViews().mEditor.setText(comment);
        }
        // A remote URL takes precedence over a local path. For example, if both are set, thumbPath
        // is the URL.
        if (!TextUtils.isEmpty(imageUrl)) {
            thumbPath = imageUrl;
        } else if (!TextUtils.isEmpty(localImagePath)) {
            thumbPath = localImagePath;
        }

        mViews.mOtherLayout.removeView(mViews.mAlbumlayout);
        mViews.mPoiInternalLayout.setVisibility(View.INVISIBLE);
        mViews.mOtherLayout.removeView(mViews.mVideoShareLayout);
        // The check box was made visible above. With arguments present it ends up hidden here.
        mViews.mCheckBox.setVisibility(View.GONE);

        // The source preview appears only when content is non-empty. Its thumbnail uses imageUrl
        // only and never the local path.
        if (!TextUtils.isEmpty(content)) {
            mViews.mShareSourceLayout.setVisibility(View.VISIBLE);
            mViews.mShareSourceDescView.setText(content);
            if (!TextUtils.isEmpty(imageUrl)) {
                mViews.mShareSourceThumbImageView.setVisibility(View.VISIBLE);
                LoadOptions options = LoadOptions.defaultOption();
                options.stubImage = R.drawable.news_list_thumb_ddfault;
                options.imageOnFail = R.drawable.news_list_thumb_failed;
                options.setSize(200, 200);
                mViews.mShareSourceThumbImageView.loadImage(imageUrl, options, null);
            } else {
                mViews.mShareSourceThumbImageView.setVisibility(View.GONE);
            }

        }

        if (isThirdAppShare) {
            // Forces flag to 1 for third-party shares, so the share_flag argument is ignored in
            // this case. The else branch zeroes both flag and appId.
            flag = 1;
            mViews.mThirdAppShareLayout.setVisibility(View.VISIBLE);
            if (!isShowThumbnail()) {
                mViews.mThirdAppShareThumbLayout.setVisibility(View.GONE);
            } else {
                // Thumbnail sources are tried in order: raw thumbData bytes first, then thumbPath
                // (URL or local file), and otherwise the thumbnail layout is hidden.
                if (thumbData != null) {
                    mViews.mThirdAppShareThumb.setImageBitmap(Bytes2Bimap(thumbData));
                } else if (!TextUtils.isEmpty(thumbPath)) {
                    LoadOptions options = new LoadOptions();
                    options.imageOnFail = R.drawable.group_bg_album_image;
                    options.stubImage = R.drawable.group_bg_album_image;
                    options.setSize(260, 260);
                    mViews.mThirdAppShareThumb.loadImage(thumbPath, options, null);
                } else
                    mViews.mThirdAppShareThumbLayout.setVisibility(View.GONE);

                // A type icon is shown only for audio and video. Every other type hides the icon.
                if (thirdAppShareType == SHARE_TYPE_AUDIO) {
                    mViews.mThirdAppShareTypeIcon.setImageDrawable(mFragment.getActivity().getResources().getDrawable(R.drawable.feed_btn_audio_icon));
                } else if (thirdAppShareType == SHARE_TYPE_VIDEO) {
                    mViews.mThirdAppShareTypeIcon.setImageDrawable(mFragment.getActivity().getResources().getDrawable(R.drawable.feed_share_btn_video));
                } else {
                    mViews.mThirdAppShareTypeIcon.setVisibility(View.GONE);
                }

            }
            mViews.mThirdAppShareTitle.setText(title);
            mViews.mThirdAppShareContent.setText(description);
            // With no description, the content line is hidden and the title is pushed down by a
            // 30dp top margin to fill the space.
            if (TextUtils.isEmpty(description)) {
                mViews.mThirdAppShareContent.setVisibility(View.GONE);
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mViews.mThirdAppShareTitle.getLayoutParams();
                p.topMargin = DisplayUtil.dip2px(30f);
                mViews.mThirdAppShareTitle.setLayoutParams(p);
            }
            thirdAppShareFrom = "来自：" + appName;
            mViews.mThirdAppShareFrom.setText(thirdAppShareFrom);
        } else {
            flag = 0;
            appId = 0;
        }

    }

    /**
     * Returns null when the array is null or empty. BitmapFactory.decodeByteArray also returns
     * null when the bytes cannot be decoded, in which case the thumbnail view receives null.
     */
    public Bitmap Bytes2Bimap(byte[] b) {
        Bitmap bitmap = null;
        if (b != null && b.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return bitmap;
    }

    private boolean isShowThumbnail() {
        // Needs some image source and a type other than NONE. For example, type IMAGE with only
        // localImagePath gives true, while type NONE with thumbData gives false.
        if ((thumbData != null || !TextUtils.isEmpty(localImagePath) || !TextUtils.isEmpty(imageUrl)) && thirdAppShareType != SHARE_TYPE_NONE) {
            return true;
        } else
            return false;
    }

    @Override
    public View.OnClickListener sendBtnClickListener() {
        View.OnClickListener l = new View.OnClickListener() {
            public void onClick(View v) {

                mFragment.updateLatestTime();
                // A plain link share sends flag 0 and appId 0 with a null message key, app name
                // and app URL.
                if (!isThirdAppShare) {
                    mFragment.sendPublishLink(isXiangMode, title, description, mSharedUrl, from, comment, imageUrl, 0, 0, null, null, null);
                } else {
                    if (thirdAppShareType == SHARE_TYPE_TEXT) {

                        mFragment.sendPublishLink(isXiangMode, title, description, mSharedUrl, from, comment, imageUrl, flag, appId, messageKey, appName, appUrl);
                    } else if (thirdAppShareType == SHARE_TYPE_IMAGE) {
                        // For image shares, the shared URL is used as the link if present.
                        // Otherwise imageUrl serves as both link and image. With neither, the
                        // local file and thumbData are handed over for upload.
                        if (!TextUtils.isEmpty(mSharedUrl)) {
                            mFragment.sendPublishLink(isXiangMode, title, description, mSharedUrl, from, comment, imageUrl, flag, appId, messageKey, appName, appUrl);
                        } else if (!TextUtils.isEmpty(imageUrl)) {
                            mFragment.sendPublishLink(isXiangMode, title, description, imageUrl, from, comment, imageUrl, flag, appId, messageKey, appName, appUrl);
                        } else {
                            // 没有图片 url 时，交给本地图片路径和缩略图数据发送
                            mFragment.sendPublishLinkWithUploadPhoto(isXiangMode, title, description, mSharedUrl, from, comment, localImagePath, flag, appId, thumbData, thirdAppShareType, messageKey, appName, appUrl);
                        }
                    } else if (thirdAppShareType == SHARE_TYPE_TEXT_IMAGE || thirdAppShareType == SHARE_TYPE_AUDIO || thirdAppShareType == SHARE_TYPE_VIDEO) {
                        // Text-image, audio and video shares keep mSharedUrl as the link. They
                        // upload locally only when no thumbnail URL exists.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            mFragment.sendPublishLink(isXiangMode, title, description, mSharedUrl, from, comment, imageUrl, flag, appId, messageKey, appName, appUrl);
                        } else {
                            // 没有缩略图 url 时，交给本地图片路径和缩略图数据发送
                            mFragment.sendPublishLinkWithUploadPhoto(isXiangMode, title, description, mSharedUrl, from, comment, localImagePath, flag, appId, thumbData, thirdAppShareType, messageKey, appName, appUrl);
                        }
                    }
                }
                // Runs after every click, including a third-app click whose type matched no branch
                // above.
                mFragment.isThirdAppShare = false;
            }
        };
        return l;
    }


}

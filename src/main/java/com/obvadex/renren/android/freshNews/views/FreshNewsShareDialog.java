/*
 * Builds a bottom-sheet dialog of share targets and feed actions for one newsfeed entry, and runs
 * the share flow that follows a tap. showShareDialog throttles creation, and setFreshNewsBean
 * fills two ShareViewBean lists (third-party and renren targets in the first row, actions such as
 * unlike, collect, report and delete in the second), which initItemView turns into icon-over-label
 * views. A third-party item's listener packs the entry into a Bundle and opens WXEntryActivity
 * with shareHandler. That handler's reply posts the share to the server through ServiceProvider
 * and, for privacy level 99, may chain a further third-party share through shareToThird. The
 * response listener then counts the share and broadcasts either a whole-feed refresh or a
 * single-entry update. The m-prefixed fields are written by the click listener and read later by
 * shareHandlerResponse, so a click must come before any handler reply.
 */
package com.obvadex.renren.android.freshNews.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.freshNews.model.FreshNewsBean;
import com.obvadex.renren.android.freshNews.model.ShareViewBean;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedMorePW;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FreshNewsShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for view creation, the inflater service and dip-to-pixel conversion in createShareItem.
     */
    private Context context;
    private LinearLayout freshNewsShareLayoutLine1;
    private LinearLayout freshNewsShareLayoutLine2;
    private TextView tvFreshNewsShareCancel;
    /**
     * Items for each row, in display order, appended by initLine1Items and initLine2Items and
     * rendered by initItemView.
     */
    private List<ShareViewBean> shareViewBeansLine1;
    private List<ShareViewBean> shareViewBeansLine2;
    private FreshNewsBean freshNewsBean;
    /**
     * These four are written in the share click listener and read back in shareHandlerResponse
     * when the publisher replies.
     */
    private String mActionString;
    private long mSourceId;
    private long mFromUserId;
    private int mSourceType;
    private String mUrl;
    /**
     * Origin constant from NewsfeedMorePW; setFreshNewsBean sets it before the init methods run,
     * and it picks which branch initLine2Items takes.
     */
    private int mfrom;
    /**
     * Types matched by isPageEvent with a linear scan; a match removes the third-party share items
     * from row one.
     */
    public static int[] PAGE_TYPE = {2003, 2004, 2005, 2006, 2008, 2009,
            2012, 2013, 2015, 2032, 2035, 2036, 2038, 4001, 4002, 4003, 4004, 4005,
            2055, 2056, 2057, 2058, 2060, 2061, 2062, 2063};
    /**
     * The only public constructor; it always applies the bottom-dialog style and goes through the
     * private one.
     */
    public FreshNewsShareDialog(@NonNull Context context) {
        this(context, R.style.FreshNewsBottomDialog);
    }

    /**
     * Views are inflated here, so the row layouts exist before setFreshNewsBean adds items to
     * them.
     */
    private FreshNewsShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        // Inflated with no parent and then set as content, so the window sizing below decides the
        // dialog width.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_fresh_news_share_layout, null, false);
        setContentView(rootView);
        freshNewsShareLayoutLine1 = (LinearLayout) findViewById(R.id.fresh_news_share_layout_line1);
        freshNewsShareLayoutLine2 = (LinearLayout) findViewById(R.id.fresh_news_share_layout_line2);
        tvFreshNewsShareCancel = (TextView) findViewById(R.id.tv_fresh_news_share_cancel);
        tvFreshNewsShareCancel.setOnClickListener(this);
        Window window = getWindow();
        // Anchors the dialog to the bottom of the screen and stretches it to full width, giving a
        // bottom-sheet look.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Back key and a touch outside both dismiss the dialog, as does the cancel text through
        // onClick.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Lists start empty; every later call to the init methods appends to them.
        shareViewBeansLine1 = new ArrayList<>();
        shareViewBeansLine2 = new ArrayList<>();

    }


    /**
     * Entry point after construction; a null bean leaves both rows empty but still stores null and
     * resets mfrom.
     */
    public void setFreshNewsBean(FreshNewsBean freshNewsBean) {
        this.freshNewsBean = freshNewsBean;
        // Must precede initLine2Items, which reads mfrom to choose its branch.
        mfrom = NewsfeedMorePW.from_newsfeed;
        if (freshNewsBean != null) {
            initLine1Items();
            initLine2Items();
            initItemView();
        }
    }

    /**
     * Static, so the 500 ms throttle in showShareDialog is shared by every instance and every
     * caller.
     */
    private static long laseShowTime;

    /**
     * Builds row one. Example: a bean opened from the user's collection has isCanFav false, so
     * only the renren item is added, provided the type is not 1411.
     */
    private void initLine1Items() {
        if (freshNewsBean == null) return;
        // Increments with each added item, so indexes always run 0, 1, 2 and so on with no gaps.
        int shareIndex = 0;
        // 来自于我的收藏（from_fav）
        boolean isFromFav = freshNewsBean.isMyCollection();
        // Items that share out or forward are offered only when the entry is not already in the
        // user's collection.
        boolean isCanFav = !isFromFav;

        // 这些类型不提供第三方分享
        boolean isNoWXPraise = (freshNewsBean.getType() == 502
                || freshNewsBean.getType() == 501
                || isPageEvent()
                || freshNewsBean.getType() == 9002);

        // The five third-party targets need both conditions; each listener uses share type 8 and a
        // target code. For example, type 2006 is in PAGE_TYPE, so isPageEvent is true and all five
        // are skipped.
        if (isCanFav && (!isNoWXPraise)) {
            shareViewBeansLine1.add(new ShareViewBean(shareIndex++, "微信",
                    R.drawable.icon_fresh_news_share_wechat,
                    getShareOnclick(freshNewsBean, 8, "wx", mfrom)));

            shareViewBeansLine1.add(new ShareViewBean(shareIndex++, "朋友圈",
                    R.drawable.icon_fresh_news_share_wechat_circle,
                    getShareOnclick(freshNewsBean, 8, "pyq", mfrom)));

            shareViewBeansLine1.add(new ShareViewBean(shareIndex++, "微博",
                    R.drawable.icon_fresh_news_share_sina,
                    getShareOnclick(freshNewsBean, 8, "wb_web", mfrom)));

            shareViewBeansLine1.add(new ShareViewBean(shareIndex++, "QQ",
                    R.drawable.icon_fresh_news_share_qq,
                    getShareOnclick(freshNewsBean, 8, "qq", mfrom)));

            shareViewBeansLine1.add(new ShareViewBean(shareIndex++, "QQ空间",
                    R.drawable.icon_fresh_news_share_qq_kj,
                    getShareOnclick(freshNewsBean, 8, "qz", mfrom)));
        }
        //短视频分享不需要新鲜事分享
        if(freshNewsBean.getType()!= 1411) {
            // Added for every type except 1411, whether or not the bean came from the collection.
            shareViewBeansLine1.add(new ShareViewBean(shareIndex++, "新鲜事",
                    R.drawable.newsfeed_pop_share_to_renren,
                    null
            ));
        }
        //短视频分享不需要发给好友分享
        if (isCanFav && freshNewsBean.getType() != 1411 && !freshNewsBean.isProfile()) {
            // Needs all three conditions: not from the collection, type not 1411, and not a
            // profile entry.
            shareViewBeansLine1.add(new ShareViewBean(shareIndex++, "发给好友",
                    R.drawable.icon_fresh_news_share_friend,
                    null
            ));
        }
    }


    /**
     * Builds row two. With the origin fixed to newsfeed by setFreshNewsBean, the order is unlike,
     * view album, collect, save image, mask person, report and delete, each only when its own
     * condition holds.
     */
    private void initLine2Items() {

        if (freshNewsBean == null) {
            return;
        }
        
        int shareIndex = 0;
        // 来自于我的收藏（from_fav）
        boolean isFromFav = freshNewsBean.isMyCollection();
        // These two origins each return early with their own short item list and skip every check
        // below.
        boolean isFromShortVP = (mfrom == NewsfeedMorePW.from_shortvideoPlay);
        boolean isFromLIVEROOM = (mfrom == NewsfeedMorePW.from_liveroom);

        if (isFromShortVP) {
            shareViewBeansLine2.add(new ShareViewBean(shareIndex++, "举报",
                    R.drawable.icon_fresh_news_share_report,
                    null
            ));
            return;
        }
        // Live-room origin offers report plus share code and nothing else, not even delete.
        if (isFromLIVEROOM) {
            shareViewBeansLine2.add(new ShareViewBean(shareIndex++, "举报",
                    R.drawable.icon_fresh_news_share_report,
                    null
            ));
            shareViewBeansLine2.add(new ShareViewBean(shareIndex++, "分享码",
                    R.drawable.live_share_code,
                    null
            ));
            return;
        }
        // Entries from the user's collection get none of these items, leaving only the possible
        // delete below.
        if (!isFromFav) {
            // Needs like data present and marked liked; missing like data counts as not liked.
            boolean isLike = freshNewsBean.getLikeData() != null && freshNewsBean.getLikeData().isLiked();
            if (isLike) {
                shareViewBeansLine2.add(new ShareViewBean(shareIndex++, "取消赞",
                        R.drawable.newsfeed_pop_cancel_like,
                        null));
            }
            // Types 701 and 709 get both the view album item here and the save image item further
            // down, with collect between them when allowed.
            boolean isAll = freshNewsBean.getType() == 701
                    || freshNewsBean.getType() == 709;
            if (isAll) {
                shareViewBeansLine2.add(new ShareViewBean(shareIndex++, "查看相册",
                        R.drawable.icon_fresh_news_share_album,
                        null
                ));
            }
            // 这些类型不能收藏
            boolean isNotFavType = (freshNewsBean.getType() == 502
                    || freshNewsBean.getType() == 501
                    || freshNewsBean.getType() == 1411
                    || freshNewsBean.getType() == 9002);
            // Every type outside the four in isNotFavType can be collected.
            if(!isNotFavType){
                shareViewBeansLine2.add(new ShareViewBean(shareIndex++, "收藏",
                        R.drawable.icon_fresh_news_share_collect,
                        null
                ));
            }
            boolean isAlbum = freshNewsBean.getType() == 701
                    || freshNewsBean.getType() == 709;
            if (isAlbum) {
                shareViewBeansLine2.add(new ShareViewBean(shareIndex++, "保存图片",
                        R.drawable.icon_fresh_news_share_save_image,
                        null
                ));
            }
            // Masking and reporting are offered only for someone else's entry that is neither a
            // minifeed nor a profile entry; both items are added together.
            if ((freshNewsBean.getActorId() != Variables.user_id) && !freshNewsBean.isIs_minifeed() && (!freshNewsBean.isProfile())) {
                shareViewBeansLine2.add(new ShareViewBean(shareIndex++, "屏蔽该人",
                        R.drawable.newsfeed_pop_mask_person,
                        null
                ));
                shareViewBeansLine2.add(new ShareViewBean(shareIndex++, "举报",
                        R.drawable.icon_fresh_news_share_report,
                        null
                ));
            }
        }
        // 评论处删除、新鲜事删除
        if ((mfrom == NewsfeedMorePW.from_newsfeed && freshNewsBean.isSelf)
                || (mfrom == NewsfeedMorePW.from_comment && freshNewsBean.getActorId() == Variables.user_id)) {
            // Delete needs either the newsfeed origin with isSelf set, or the comment origin with
            // the current user as actor; this check runs even for collection entries.
            shareViewBeansLine2.add(new ShareViewBean(shareIndex++, "删除",
                    R.drawable.icon_fresh_news_share_delete,
                    null
            ));
        }
    }

    /**
     * Row one is cleared only when it has items to show; row two items are appended to whatever
     * row two already holds.
     */
    private void initItemView() {
        if (shareViewBeansLine1 != null && shareViewBeansLine1.size() > 0) {
            freshNewsShareLayoutLine1.removeAllViews();
            for (ShareViewBean item : shareViewBeansLine1) {
                freshNewsShareLayoutLine1.addView(createShareItem(item));
            }
        }

        for (ShareViewBean item : shareViewBeansLine2) {
            freshNewsShareLayoutLine2.addView(createShareItem(item));
        }

    }

    /**
     * Each item is a vertical column, icon above label, both centred, with its bean's listener on
     * the whole column.
     */
    private View createShareItem(ShareViewBean data) {
        LinearLayout shareRootView = new LinearLayout(context);
        shareRootView.setOrientation(LinearLayout.VERTICAL);
        shareRootView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 20 dp right margin spaces the columns along the row; the 7 dp top padding on the label
        // separates it from the icon.
        params.rightMargin = UIUtils.dip2px(20, context);
        shareRootView.setLayoutParams(params);
        ImageView shareImage = new ImageView(context);
        TextView shareText = new TextView(context);
        shareText.setPadding(0, UIUtils.dip2px(7, context), 0, 0);
        shareText.setGravity(Gravity.CENTER);
        shareImage.setImageResource(data.mImage);
        shareText.setText(data.mText);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        // The same params object is passed for both children, so icon and label share centred
        // wrap-content sizing.
        shareRootView.addView(shareImage, imageParams);
        shareRootView.addView(shareText, imageParams);
        shareRootView.setOnClickListener(data.mItemClickListenre);
        return shareRootView;
    }

    /**
     * Checks run when the user taps, not when the dialog is built, so they use the item's state at
     * click time.
     */
    public View.OnClickListener getShareOnclick(final NewsfeedItem newsfeedItem, int sharetype, String shareTo, int from) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Sharing continues only when the current user is the actor or the privacy level
                // is 99; any other case shows the privacy hint and stops.
                if (Variables.user_id == newsfeedItem.getActorId() || newsfeedItem.getPrivacyLevel() == 99) {
                    //公开微信以外可以分享 私密都不允许
                } else {
                    Methods.showToast(R.string.privacy_content_share_hint, false);
                    return;
                }

                // Type 9001 needs one more check on top of the one above: its encryption value
                // must also be 99.
                if (newsfeedItem.getType() == 9001 && newsfeedItem.getEncryption() != 99L) {
                    Methods.showToast(R.string.privacy_content_share_hint, false);
                    return;
                }
                // A banned account is stopped after the privacy checks and sees its own message.
                if (SettingManager.getInstance().isAccountBanned()) {
                    //封禁不能分享
                    Methods.showToast(R.string.share_ugc_account_banned_toast, false);
                    return;
                }

                // Each type group fills title, image, ids and a type string for WXEntryActivity;
                // any unlisted type gets only an empty type plus the common keys added after the
                // switch.
                switch (newsfeedItem.getType()) {
                    case 504: {
                        bundle.putString("title", newsfeedItem.getDescription());
                        bundle.putString("photo_tag", newsfeedItem.getChartTags());
                        bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(newsfeedItem));
                        bundle.putLong("source_id", newsfeedItem.getSourceId());
                        bundle.putLong("onwerid", newsfeedItem.getActorId());
                        bundle.putString("type", "photo");
                        break;
                    }
                    case 102:
                    case 601:
                    case 9001:
                    case 9004: {
                        bundle.putString("title", newsfeedItem.getTitle());
                        Log.d("TAG", newsfeedItem.getTitle() + ";" + newsfeedItem.getDescription());
                        bundle.putString("description", newsfeedItem.getDescription());
                        // For reshared content, where fromId and the share source id are both
                        // positive, the original owner and source are used; otherwise the actor
                        // and the item's own source id.
                        if (newsfeedItem.getFromId() > 0 && newsfeedItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", newsfeedItem.getFromId());
                            bundle.putLong("source_id", newsfeedItem.getSourceIdByShare());
                            bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(newsfeedItem));
                        } else {
                            bundle.putLong("source_id", newsfeedItem.getSourceId());
                            bundle.putLong("onwerid", newsfeedItem.getActorId());
                            bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(newsfeedItem));
                        }
                        bundle.putString("photo_tag", newsfeedItem.getChartTags());
                        bundle.putString("type", "blog");
                        break;
                    }
                    case 103:
                    case 701:
                    case 708:
                    case 9005: {
                        bundle.putString("title", newsfeedItem.getSpannableTitle().toString());
                        bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(newsfeedItem));
                        bundle.putString("photo_tag", newsfeedItem.getChartTags());
                        bundle.putInt("privacyLevel", newsfeedItem.getPrivacyLevel());    //相册隐私状态，分享用
                        // Both branches take the first attachment media id as source, so only the
                        // owner differs; the array must hold at least one element.
                        if (newsfeedItem.getFromId() > 0 && newsfeedItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", newsfeedItem.getFromId());
                            bundle.putLong("source_id", newsfeedItem.getMediaIdOfAttachement()[0]);
                        } else {
                            bundle.putLong("source_id", newsfeedItem.getMediaIdOfAttachement()[0]);
                            bundle.putLong("onwerid", newsfeedItem.getActorId());
                        }
                        bundle.putString("type", "photo");
                        bundle.putString("from", "dtxs");
                        break;
                    }
                    case 104:
                    case 9003:
                    {
                        bundle.putString("title", newsfeedItem.getSpannableTitle().toString());
                        // Unlike the other groups, both branches here read getSourceIdByShare for
                        // the source id.
                        if (newsfeedItem.getFromId() > 0 && newsfeedItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", newsfeedItem.getFromId());
                            bundle.putLong("source_id", newsfeedItem.getSourceIdByShare());
                        } else {
                            bundle.putLong("source_id", newsfeedItem.getSourceIdByShare());
                            bundle.putLong("onwerid", newsfeedItem.getActorId());
                        }
                        bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(newsfeedItem));
                        bundle.putString("photo_tag", newsfeedItem.getChartTags());
                        bundle.putString("type", "album");
                        bundle.putString("from", "xcxs");
                        break;
                    }
                    case 110:
                    case 1011:
                    case 2006:
                    case 9006: {
                        if (newsfeedItem.getFromId() > 0 && newsfeedItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", newsfeedItem.getFromId());
                            bundle.putLong("source_id", newsfeedItem.getSourceIdByShare());
                        } else {
                            bundle.putLong("source_id", newsfeedItem.getSourceId());
                            bundle.putLong("onwerid", newsfeedItem.getActorId());
                        }
                        bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(newsfeedItem));
                        bundle.putString("title", newsfeedItem.getTitle());
                        bundle.putString("type", "stv");
                        bundle.putString("from", "fxfb");
                        break;
                    }
                    case 117:
                    case 1113: {
                        bundle.putString("title", newsfeedItem.getSpannableTitle().toString());
                        bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(newsfeedItem));
                        bundle.putInt("privacyLevel", newsfeedItem.getPrivacyLevel());
                        Log.d("share_debug", "NEWSFEED_USER_PHOTO_PUBLISH_ONE_privacyLevel = " + newsfeedItem.getPrivacyLevel());
                        if (newsfeedItem.getFromId() > 0 && newsfeedItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", newsfeedItem.getFromId());
                            bundle.putLong("source_id", newsfeedItem.getSourceIdByShare());
                        } else {
                            bundle.putLong("source_id", newsfeedItem.getSourceId());
                            bundle.putLong("onwerid", newsfeedItem.getActorId());
                        }
                        bundle.putString("type", "live_video");
                        break;
                    }
                    case 709: {
                        bundle.putString("title", newsfeedItem.getSpannableTitle().toString());
                        bundle.putInt("privacyLevel", newsfeedItem.getPrivacyLevel());
                        if (newsfeedItem.getFromId() > 0 && newsfeedItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", newsfeedItem.getFromId());
                            bundle.putLong("source_id", newsfeedItem.getMediaIdOfAttachement()[0]);
                        } else {
                            bundle.putLong("source_id", newsfeedItem.getMediaIdOfAttachement()[0]);
                            bundle.putLong("onwerid", newsfeedItem.getActorId());
                        }
                        bundle.putString("photo_tag", newsfeedItem.getChartTags());
                        bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(newsfeedItem));
                        bundle.putString("type", "mphotos");
                        bundle.putString("from", "otxs");
                        break;
                    }

                    case 1411: {
                        if (newsfeedItem.getFromId() > 0 && newsfeedItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", newsfeedItem.getFromId());
                            bundle.putLong("source_id", newsfeedItem.getSourceIdByShare());
                        } else {
                            bundle.putLong("source_id", newsfeedItem.getSourceId());
                            bundle.putLong("onwerid", newsfeedItem.getActorId());
                        }
                        // Uses the video cover instead of the shared image helper, and a fixed
                        // title when the item's title is empty.
                        bundle.putString("img_url", newsfeedItem.getNewVideoCoverUrl());
                        if(TextUtils.isEmpty(newsfeedItem.getTitle())){
                            bundle.putString("title", "发布了短视频");
                        }else{
                            bundle.putString("title", newsfeedItem.getTitle());
                        }
                        bundle.putString("type", "shortvedioh5?");
                        break;
                    }

                    default:
                        bundle.putString("type", "");
                        break;
                }
                // Added for every type; share_to is skipped when the target code is null or empty.
                bundle.putString("actor_Name", newsfeedItem.getActorName());
                bundle.putInt("share_type", sharetype);
                if (!TextUtils.isEmpty(shareTo)) {
                    bundle.putString("share_to", shareTo);
                }
                // Saved for shareHandlerResponse, which runs later when WXEntryActivity replies
                // through shareHandler.
                mActionString = "分享";
                mSourceId = newsfeedItem.getSourceId();
                mFromUserId = newsfeedItem.getActorId();
                // Joins type, id and creative id with "&"; for example type 504, id 77 and
                // creative id 5 give "504&77&5".
                String url = newsfeedItem.getType() + "&" + newsfeedItem.getId() + "&" + newsfeedItem.getCreativeId();
                mUrl = url;
                if (null != bundle) {
                    // The handler lets WXEntryActivity report the user's choice back; its what
                    // code drives shareHandlerResponse.
                    WXEntryActivity.show(VarComponent.getCurrentActivity(), shareHandler, bundle);
                }
            }
        };
    }

    /**
     * Only the element at index 1 is checked; arrays with fewer than two entries, or a null id,
     * are ignored.
     */
    private void stopAudioComment(AudioModel[] audios) {
        if (audios != null && audios.length >= 2) {
            AudioModel temp = audios[1];
            // Stops playback only when that comment audio is the one now playing, leaving other
            // audio running.
            if (temp != null && temp.getId() != null && temp.getId().equals(
                    AudioModel.getPlayingId())) {
                Methods.stopSoundPlayer();
            }
        }
    }

    /**
     * Posts the share with the user's message and page id, then, for privacy level 99 only, chains
     * a third-party share chosen by the message's what code.
     */
    private void shareHandlerResponse(Message response, INetResponse netResponse, String message, int pageId, QueueCommend.OnResponseListener responseListener) {
        Log.d("Wyy_Publisher", "shareHandlerResponse pageId = " + pageId);
        // Passes 0 when the saved action equals the share label set by the click listener, and 1
        // otherwise.
        boolean type = mActionString.equals("分享") ? false : true;
        ServiceProvider.sharePublishWithMisc(null, mSourceId, mFromUserId, mSourceType, (type ? 1 : 0), message, mUrl, 0, 0, netResponse, false,
                Methods.getMisc(VarComponent.getRootActivity(), 0, freshNewsBean.getVoiceId() == 0, 0), pageId, responseListener, null);
        // Checked after the post, so non-99 entries are still shared on the server but never sent
        // on to third parties.
        if (freshNewsBean.getPrivacyLevel() != 99) {
            return;
        }
        // 根据回传的分享目标继续分享到第三方
        if (response.what == 1) {
            // Maps reply codes to shareToThird codes: 1 to 6, 2 to 7, 4 to 8, 5 to 9, 6 to 10, 7
            // to 11 and 8 to 12. Codes 0, 9, 10, 11 and 12 post the share without chaining.
            shareToThird(6);
        } else if (response.what == 2) {
            shareToThird(7);
        } else if (response.what == 4) {
            shareToThird(8);
        } else if (response.what == 5) {
            shareToThird(9);
        } else if (response.what == 6) {
            shareToThird(10);
        } else if (response.what == 7) {
            shareToThird(11);
        } else if (response.what == 8) {
            shareToThird(12);
        }
    }

    /**
     * Bound to the main looper at field initialisation, so replies are handled on the UI thread
     * even if sent from elsewhere.
     */
    protected Handler shareHandler = new Handler(RenrenApplication.getContext().getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            // Every listed code posts the share; code 3 only closes the publisher, and unlisted
            // codes do nothing.
            switch (msg.what) {
                case 0:
                case 10:
                case 11:
                case 12:
                case 4:
                case 5:
                case 6:
                case 7:
                case 1:
                case 2:
                case 8:
                case 9: {
                    // The publisher dialog closes first, then the share is posted with the text
                    // from obj and the page id from arg2, then the publisher activity finishes.
                    InputPublisherFragment.dismissDialog();
                    String sendTxt = (String) msg.obj;
                    int pageId = msg.arg2;
                    Log.d("Wyy_Publisher", "shareHandler pageId = " + pageId);
                    shareHandlerResponse(msg, null, sendTxt, pageId, listener);
                    InputPublisherFragment.finishActivity();
                    break;
                }
                // Closes the publisher without posting anything.
                case 3:
                    InputPublisherFragment.dismissDialog();
                    InputPublisherFragment.finishActivity();
                    break;
            }
        }
    };


    /**
     * Receives the result of the queued share request and updates the shown entry and the feed.
     */
    protected QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
        @Override
        public void onResponse(BaseRequest request, JsonValue jValue,
                               BaseRequestModel<?> requestInfo) {
            // Non-object responses are dropped with no toast.
            if (!(jValue instanceof JsonObject)) {
                return;
            }
            JsonObject jObject = (JsonObject) jValue;
            if (Methods.noError(request, jObject)) {
                // A success from a ShareRequestModel of type 1 skips the count, the broadcasts and
                // the success toast.
                if (!(requestInfo instanceof ShareRequestModel
                        && ((ShareRequestModel) requestInfo).getType() == 1)) {
                    Log.d("rr", "send share success broadcast");
                    // Incremented before the broadcast, so the update extra carries the new count;
                    // for example 3 shares become 4.
                    freshNewsBean.addShareCount(1);
                    // 这些类型刷新整个新鲜事列表，其余只更新分享数
                    boolean isPageFeed = freshNewsBean.getType() == 9000
                            || freshNewsBean.getType() == 9001
                            || freshNewsBean.getType() == 9008
                            || freshNewsBean.getType() == 9003
                            || freshNewsBean.getType() == 9004
                            || freshNewsBean.getType() == 9007
                            || freshNewsBean.getType() == 9005
                            || freshNewsBean.getType() == 9006
                            || freshNewsBean.getType() == 9002
                            || (freshNewsBean.getType() == 9009);
                    // The ten 90xx types listed trigger a full feed refresh; all others send an
                    // update for this entry only.
                    if (isPageFeed){
                        Intent intent = new Intent("com.obvadex.renren.android.REFRESH_FEED_ACTION");
                        VarComponent.getRootActivity().sendBroadcast(intent);
                    }else {
                        Intent intent = new Intent("com.obvadex.renren.android.UPDATE_FEED_ACTION");
                        intent.putExtra("UPDATE_FEED_ID", freshNewsBean.getId());
                        intent.putExtra("UPDATE_FEED_SHARE_COUNT", freshNewsBean.getShareCount());
                        // Uses the profile uid when it is non-zero, otherwise falls back to the
                        // actor id.
                        long pid = freshNewsBean.getProfileModel_Uid() == 0 ? freshNewsBean
                                .getActorId() : freshNewsBean.getProfileModel_Uid();
                        intent.putExtra("PID", pid);
                        VarComponent.getRootActivity().sendBroadcast(intent);
                        // Comment audio is stopped only on the single-entry update path.
                        stopAudioComment(freshNewsBean.getAudioModelsOfComment());
                    }

                    Methods.showToast("人人网分享成功", false);

                }
            } else if (Methods.isNetworkError(jObject)) {
                // Network errors get their own toast; any other error shows the generic failure
                // text.
                Methods.showToastByNetworkError();
            } else {
                Methods.showToast("人人网分享失败", false);
            }
        }
    };


    /**
     * 分享到第三方
     *
     * @param shareType 6朋友圈 7 微博 8 微信与微博 9 QQ 10 QQ与微信 11 QQ与微博 12微信与微博与QQ
     */
    public void shareToThird(int shareType) {
        // Reads freshNewsBean rather than a clicked item, so setFreshNewsBean must have run first.
        Bundle bundle = new Bundle();
        // Here only privacy level 99 passes; unlike the click listener, being the actor does not.
        if (freshNewsBean.getPrivacyLevel() != 99) {
            //公开微信以外可以分享 私密都不允许
            Methods.showToast(R.string.privacy_content_share_hint, false);
            return;
        }
        // Types outside these groups leave the bundle with only the share keys, from and actor
        // name.
        switch (freshNewsBean.getType()) {
            case 103:
            case 157:
            case 701:
            case 9005: {
                bundle.putString("title", freshNewsBean.getSpannableTitle().toString());
                bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(freshNewsBean));

                if (freshNewsBean.getFromId() > 0 && freshNewsBean.getSourceIdByShare() > 0) {
                    bundle.putLong("onwerid", freshNewsBean.getFromId());
                    bundle.putLong("source_id", freshNewsBean.getMediaIdOfAttachement()[0]);
                } else {
                    bundle.putLong("source_id", freshNewsBean.getMediaIdOfAttachement()[0]);
                    bundle.putLong("onwerid", freshNewsBean.getActorId());
                }
                bundle.putString("photo_tag", freshNewsBean.getChartTags());
                bundle.putString("type", "photo");
                break;
            }

            case 102:
            case 601:
            case 9001:
            case 9004:
            case 9007: {
                bundle.putString("title", freshNewsBean.getTitle());
                Log.d("TAG", freshNewsBean.getTitle() + ";" + freshNewsBean.getDescription());
                bundle.putString("description", freshNewsBean.getDescription());
                if (freshNewsBean.getFromId() > 0 && freshNewsBean.getSourceIdByShare() > 0) {
                    bundle.putLong("onwerid", freshNewsBean.getFromId());
                    bundle.putLong("source_id", freshNewsBean.getSourceIdByShare());
                } else {
                    bundle.putLong("source_id", freshNewsBean.getSourceId());
                    bundle.putLong("onwerid", freshNewsBean.getActorId());
                }
                bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(freshNewsBean));
                bundle.putString("type", "blog");
                break;
            }

            case 104:
            case 9003: {
                bundle.putString("title", freshNewsBean.getSpannableTitle().toString());
                if (freshNewsBean.getFromId() > 0 && freshNewsBean.getSourceIdByShare() > 0) {
                    bundle.putLong("onwerid", freshNewsBean.getFromId());
                } else {
                    bundle.putLong("onwerid", freshNewsBean.getActorId());
                }
                // Album shares use the album id as source in both branches; only the owner
                // differs.
                bundle.putLong("source_id", freshNewsBean.getAlbumId());
                bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(freshNewsBean));
                bundle.putString("photo_tag", freshNewsBean.getChartTags());
                bundle.putString("type", "album");
                break;
            }
            case 709: {
                bundle.putString("title", freshNewsBean.getSpannableTitle().toString());
                if (freshNewsBean.getFromId() > 0 && freshNewsBean.getSourceIdByShare() > 0) {
                    bundle.putLong("onwerid", freshNewsBean.getFromId());
                    // This group checks the media id array for null first; when it is null no
                    // source id is put.
                    if (freshNewsBean.getMediaIdOfAttachement() != null) {
                        bundle.putLong("source_id", freshNewsBean.getMediaIdOfAttachement()[0]);
                    }
                } else {
                    if (freshNewsBean.getMediaIdOfAttachement() != null) {
                        bundle.putLong("source_id", freshNewsBean.getMediaIdOfAttachement()[0]);
                    }
                    bundle.putLong("onwerid", freshNewsBean.getActorId());
                }
                //用mediaIdOfAttachement[0] 确定源头id
                bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(freshNewsBean));
                bundle.putString("photo_tag", freshNewsBean.getChartTags());
                bundle.putString("type", "mphotos");
                break;
            }

            case 110:
            case 1011:
            case 2006:
            case 9006: {
                if (freshNewsBean.getFromId() > 0 && freshNewsBean.getSourceIdByShare() > 0) {
                    bundle.putLong("onwerid", freshNewsBean.getFromId());
                    bundle.putLong("source_id", freshNewsBean.getSourceIdByShare());
                    // Image falls back from main URL to normal URL to large URL, using the first
                    // entry of the first array that has one.
                    if (freshNewsBean.getMainUrlOfAttachement() != null && freshNewsBean.getMainUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", freshNewsBean.getMainUrlOfAttachement()[0]);
                    } else if (freshNewsBean.getUrlOfAttachement() != null && freshNewsBean.getUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", freshNewsBean.getUrlOfAttachement()[0]);
                    } else if (freshNewsBean.getLargeUrlOfAttachement() != null && freshNewsBean.getLargeUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", freshNewsBean.getLargeUrlOfAttachement()[0]);
                    }
                } else {
                    bundle.putLong("source_id", freshNewsBean.getSourceId());
                    bundle.putLong("onwerid", freshNewsBean.getActorId());
                    if (freshNewsBean.getMainUrlOfAttachement() != null && freshNewsBean.getMainUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", freshNewsBean.getMainUrlOfAttachement()[0]);
                    } else if (freshNewsBean.getUrlOfAttachement() != null && freshNewsBean.getUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", freshNewsBean.getUrlOfAttachement()[0]);
                    } else if (freshNewsBean.getLargeUrlOfAttachement() != null && freshNewsBean.getLargeUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", freshNewsBean.getLargeUrlOfAttachement()[0]);
                    }
                }
                bundle.putString("title", freshNewsBean.getTitle());
                bundle.putString("type", "stv");
                break;
            }
        }
        // share_type starts as the given code, then 6, 7, 9, 10 and 11 overwrite it with 8 and set
        // a target; 8 and 12 keep their own value. For example 10 ends as share type 8 with target
        // wx_qq.
        if (shareType > 0) {
            bundle.putInt("share_type", shareType);
        }
        if (shareType == 6) {
            bundle.putInt("share_type", 8);
            bundle.putString("share_to", "pyq");
        } else if (shareType == 7) {
            bundle.putInt("share_type", 8);
            bundle.putString("share_to", "wb_web");
        } else if (shareType == 8) {
            bundle.putString("share_to", "wx_wb");
        } else if (shareType == 9) {
            bundle.putInt("share_type", 8);
            bundle.putString("share_to", "qq");
        } else if (shareType == 10) {
            bundle.putInt("share_type", 8);
            bundle.putString("share_to", "wx_qq");
        } else if (shareType == 11) {
            bundle.putInt("share_type", 8);
            bundle.putString("share_to", "qq_wb");
        } else if (shareType == 12) {
            bundle.putString("share_to", "wx_wb_qq");
        }

        // Every chained third-party share carries the same from value, whatever the content type.
        bundle.putString("from", "fxfb");
        bundle.putString("actor_Name", freshNewsBean.getActorName());
        WXEntryActivity.show(VarComponent.getCurrentActivity(), shareHandler, bundle);
    }


    /**
     * Registered only on the cancel text; item columns use their own listeners.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Scans PAGE_TYPE for the bean's type and stops at the first match; freshNewsBean must be set.
     */
    public final boolean isPageEvent() {
        boolean isPage = false;
        for (int i = 0; i < PAGE_TYPE.length; i++) {
            if (freshNewsBean.getType() == PAGE_TYPE[i]) {
                isPage = true;
                break;
            }
        }
        return isPage;
    }

    /**
     * Ignores calls within 500 ms of the last shown dialog. For example, a show at 1000 ms blocks
     * one at 1400 ms (400 is not over 500), but one at 1600 ms passes (600 is).
     */
    public static void showShareDialog(Context context, FreshNewsBean bean) {
        long time = System.currentTimeMillis();
        if (time - laseShowTime > 500) {
            // Only an accepted call updates the time, so ignored taps do not extend the window.
            laseShowTime = System.currentTimeMillis();
            FreshNewsShareDialog newsShareDialog = new FreshNewsShareDialog(context);
            newsShareDialog.setFreshNewsBean(bean);
            newsShareDialog.show();
        }
    }
}

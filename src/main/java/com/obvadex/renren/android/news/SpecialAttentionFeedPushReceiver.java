/*
 * Handles taps on special-attention push notifications and opens the screen the payload points to.
 * onReceive first clears the shared queue in Variables.mSpecialAttentionFeedPushManager. It then
 * reads the JSON payload from one of two extras, chosen by the int extra "from", and hands it to
 * goToNextPage. goToNextPage requires a session key and parses the payload's string fields into
 * numbers. It then either opens the news feed sorted by special attention, flagging
 * Variables.isFromSpecialNotification for the manager's tip logic, or opens a comment fragment
 * chosen by the payload's type, with a Bundle of user and source ids.
 */
package com.obvadex.renren.android.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.blog.BlogCommentFragment;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.ShortVideoCommentFragment;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.newsfeed.NewsFeedMainFragment;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.shareContent.ShareAlbumCommentFragment;
import com.obvadex.renren.android.shareContent.ShareBlogCommentFragment;
import com.obvadex.renren.android.shareContent.ShareLinkCommentFragment;
import com.obvadex.renren.android.shareContent.SharePhotoCommentFragment;
import com.obvadex.renren.android.ui.StatusCommentFragment;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoShareCommentFragment;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

/**
 * Target of the broadcast PendingIntent that SpecialAttentionFeedPushManager attaches to its
 * notification.
 */
public class SpecialAttentionFeedPushReceiver extends BroadcastReceiver {
    public static String ACTION_SPECIAL_ATTENTION_PUSH = "com.meltavex.android.SPECIAL_ATTENTION_PUSH";
    /**
     * Extra key under which the manager stores the payload as a JSON string.
     */
    public static String DATA_SPECIAL_ATTENTION_PUSH = "com.meltavex.android.SPECIAL_ATTENTION_PUSH_DATA";
    
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i("specialPush", "receive");
        // Clearing happens before anything else, so pushes still waiting when the user taps are
        // never posted afterwards.
        Variables.mSpecialAttentionFeedPushManager.clearNews();
        
        // "from" defaults to 0, which matches intents from the manager, since they never set it.
        // The value 1 reads the payload from "data" instead, and any other value does nothing
        // beyond the clear above.
        int type = intent.getIntExtra("from", 0);
        if(type == 0){
            String dataString = intent.getStringExtra(DATA_SPECIAL_ATTENTION_PUSH);
            if (dataString!= null) {
                // The cast expects an object; a null parse result ends handling with a log line.
                JsonObject data = (JsonObject)JsonParser.parse(dataString);
                if(data!= null){
                    goToNextPage(context, data);
                }else{
                    Log.i("specialPush", "dataObject == null");
                    return;
                }
            }else{
                Log.i("specialPush", "dataString == null");
                return;
            }
        }else if(type == 1){
            String dataString = intent.getStringExtra("data");
            JsonObject data = (JsonObject)JsonParser.parse(dataString);
            if (data != null) {
                goToNextPage(context, data);
            }else{
                Log.i("specialPush", "dataObject == null");
                return;
            }
        }
        
        
        
    }
    
    /**
     * Without a session key it starts the app through DesktopActivityManager and ignores the
     * payload. Otherwise every field arrives as a string and is converted to a number. A missing
     * or non-numeric "type", "user_id" or "source_id" throws inside the try, and the exception is
     * caught and printed, so no page opens.
     */
    private void goToNextPage(Context context,JsonObject data ){
        if (TextUtils.isEmpty(ServiceProvider.m_sessionKey)) {
            DesktopActivityManager.getInstance().startRenren(context);
            return;
        }
        
        try {
            // Optional; 0 when absent, and used only for logging.
            long id = 0;
            if(data.containsKey("id")){
                id = Long.valueOf(data.getString("id"));
            }
            Log.i("specialPush", "goToNextPage id = " + id);
            int type = Integer.valueOf(data.getString("type"));
            Log.i("specialPush", "goToNextPage type = " + type);
            long user_id = Long.valueOf(data.getString("user_id"));
            Log.i("specialPush", "goToNextPage userId = " + user_id);
            String user_name = data.getString("user_name");
            Log.i("specialPush", "goToNextPage userName = " + user_name);
            long source_id = Long.valueOf(data.getString("source_id"));
            Log.i("specialPush", "goToNextPage sourceId = " + source_id);
            // Optional and read under the exact key "isGiude"; absent means 0, which takes the
            // news-feed route.
            int isGiude = 0;
            if(data.containsKey("isGiude")){
                isGiude =  Integer.valueOf(data.getString("isGiude"));
            }
            Log.i("specialPush", "goToNextPage isGuide = " + isGiude);
            
            // Zero routes to the feed whatever the type is. The flag set here makes the next
            // isShowSpecialTip call take its notification path.
            if(isGiude == 0){
                Variables.isFromSpecialNotification = true;
                DesktopActivityManager.getInstance().startNewsfeedFragment(
                        context, NewsFeedMainFragment.SORT_OPTION_SPECIAL);
            } else if(type == SpecialAttentionFeedPushConstant.TYPE_SHARE_PAGE_ALBUM || type == SpecialAttentionFeedPushConstant.TYPE_SHARE_ALBUM) {// 分享相册的评论回复
                Bundle bundle = new Bundle();
                bundle.putLong("uid", user_id);
                bundle.putLong("source_id", source_id);
                bundle.putString("user_name", user_name);
                bundle.putLong("owner_id", 0);
                bundle.putLong("album_id", 0);
                bundle.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        ShareAlbumCommentFragment.class, bundle, null);
            }else if(type == SpecialAttentionFeedPushConstant.TYPE_SHARE_PAGE_PHOTO || type ==SpecialAttentionFeedPushConstant.TYPE_SHARE_PHOTO) {// 分享照片的评论回复
                Bundle bundle = new Bundle();
                bundle.putLong("uid", user_id);
                bundle.putLong("source_id", source_id);
                bundle.putString("user_name", user_name);
                bundle.putLong("owner_id", 0);
                bundle.putLong("photo_id", 0);
                bundle.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        SharePhotoCommentFragment.class, bundle, null);
            } else if(type == SpecialAttentionFeedPushConstant.TYPE_SHARE_PAGE_BLOG || type == SpecialAttentionFeedPushConstant.TYPE_SHARE_BLOG) {// 分享日志的评论回复
                Bundle bundle = new Bundle();
                bundle.putLong("uid", user_id);
                bundle.putLong("source_id", source_id);
                bundle.putString("user_name", user_name);
                bundle.putInt("fromType", com.obvadex.renren.android.comment.BaseCommentFragment.From_newsList);
                bundle.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        ShareBlogCommentFragment.class, bundle, null);
            } else if(type == SpecialAttentionFeedPushConstant.TYPE_SHARE_PAGE_LINK || type ==SpecialAttentionFeedPushConstant.TYPE_SHARE_LINK) {// 分享链接的评论回复
                Bundle bundle = new Bundle();
                bundle.putLong("uid", user_id);
                bundle.putLong("source_id", source_id);
                bundle.putString("user_name", user_name);
                bundle.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        ShareLinkCommentFragment.class, bundle, null);
            } else if(type == SpecialAttentionFeedPushConstant.TYPE_SHARE_PAGE_VEDIO || type ==SpecialAttentionFeedPushConstant.TYPE_SHARE_VEDIO) {// 分享视频的评论回复
                Bundle bundle = new Bundle();
                bundle.putLong("source_id", source_id);
                bundle.putLong("uid", user_id);
                bundle.putString("user_name", user_name);
                bundle.putBoolean("from_message", true);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        VideoShareCommentFragment.class, bundle, null);
            } else if(type == SpecialAttentionFeedPushConstant.TYPE_STATUS) {// 状态的评论回复
                Bundle bundle = new Bundle();
                bundle.putString("user_name", user_name);
                bundle.putLong("uid", user_id);
                bundle.putLong("source_id", source_id);
                bundle.putInt("with_status", 1);
                bundle.putInt("fromType", com.obvadex.renren.android.comment.BaseCommentFragment.From_newsList);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        StatusCommentFragment.class, bundle, null);
            } else if(type == SpecialAttentionFeedPushConstant.TYPE_BLOG) {// 日志的评论回复
                Bundle bundle = new Bundle();
                bundle.putString("user_name", user_name);
                bundle.putLong("uid", user_id);
                bundle.putLong("source_id", source_id);
                bundle.putInt("fromType", com.obvadex.renren.android.comment.BaseCommentFragment.From_newsList);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        BlogCommentFragment.class, bundle, null);
            } else if(type == SpecialAttentionFeedPushConstant.TYPE_SINGLE_PHOTO) {// 照片的评论回复
                Bundle bundle = new Bundle();
                bundle.putString("user_name", user_name);
                bundle.putLong("uid", user_id);
                bundle.putLong("source_id", source_id);
                bundle.putBoolean("from_message", true);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        PhotoCommentFragment.class, bundle, null);
            } else if(type == SpecialAttentionFeedPushConstant.TYPE_MULTI_PHOTO) {// 相册的评论回复
                Bundle bundle = new Bundle();
                bundle.putString("user_name", user_name);
                bundle.putLong("uid", user_id);
                bundle.putLong("source_id", source_id);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        AlbumCommentFragment.class, bundle, null);
            }else if(type == SpecialAttentionFeedPushConstant.TYPE_SHORT_VIDEO){ // 短视频
                Bundle bundle = new Bundle();
                bundle.putLong("source_id", source_id);
                bundle.putLong("uid", user_id);
                bundle.putString("user_name", user_name);
                bundle.putInt("fromType", com.obvadex.renren.android.comment.BaseCommentFragment.From_newsList);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        ShortVideoCommentFragment.class, bundle, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}

/*
 * Turns a tapped news push notification into in-app navigation. The receiver parses the JSON in
 * the intent's "data" extra and turns off the message view setting. If a session exists, it reads
 * the item's id, type, owner and source from one of two payload layouts, chosen by the "from"
 * extra. It then records the clicked item with LocalNewsHelper and switches on the numeric type to
 * open a detail or comment fragment on the desktop, start an activity, open chat or show a toast.
 * A separate helper reports whether a type lies outside a fixed set of seven values.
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
import com.obvadex.renren.android.comment.ShareLiveVideoCommentFragment;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.friends.NewFriendsFragment;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.shareContent.ShareAlbumCommentFragment;
import com.obvadex.renren.android.shareContent.ShareBlogCommentFragment;
import com.obvadex.renren.android.shareContent.ShareLinkCommentFragment;
import com.obvadex.renren.android.shareContent.ShareNameCardCommentFragment;
import com.obvadex.renren.android.shareContent.SharePhotoCommentFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.StatusCommentFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoShareCommentFragment;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

/**
 * Holds no instance state, so each broadcast is handled independently from the intent's extras
 * alone.
 */
public class NewsPushReceiver extends BroadcastReceiver {
    /**
     * Log tag passed to Methods.logInfo; the payload dump in the push-handling method uses the
     * same text as a literal instead of this constant.
     */
    private final static String TAG = "NewsPushReceiverLog";
    @Override
    public void onReceive(Context context, Intent intent) {
        // The "data" extra must be the text of a JSON object: a JSON array or scalar makes this
        // cast throw, and a null result makes the next line throw.
        JsonObject newsItem = (JsonObject) JsonParser.parse(intent.getStringExtra("data"));
        Log.i("specialPush", "onReceive newsItem = " + newsItem.toJsonString());
        // Defaults to 0 when the extra is absent, which selects the array-id payload layout; any
        // nonzero value selects the all-strings layout.
        int count = intent.getIntExtra("from", 0);
        // Runs before the login check, so the message view is hidden even when the user is only
        // sent to login.
        SettingManager.getInstance().setShowMessageView(false);
        Methods.logInfo(TAG, ">> setShowMessageView(false)");
        newsCancelAndRedirect(context, newsItem, count);
    }


    /**
     * Reads the routing fields, records the click, then dispatches on type; isMiMultiPush is the
     * "from" extra and only its zero or nonzero value matters.
     */
    private void newsCancelAndRedirect(Context context, JsonObject jsonObject, int isMiMultiPush) {
        // Returning here skips all parsing and click tracking, so nothing about the notification
        // is recorded for a logged-out user.
        if (TextUtils.isEmpty(ServiceProvider.m_sessionKey)) {//未登录直接拉起登录
            DesktopActivityManager.getInstance().startRenren(context);
            return;
        }
        // These defaults survive whenever the string layout omits or leaves a field empty; a type
        // of 0 matches no case below, so such a push opens nothing.
        long sourceId = 0l;
        int type = 0;
        long ownerId = 0l;
        long id = 0l;
        String ownerName = null;
        String title = null;
        long photo_id = 0;
        // Layout 0 carries "id" as a JSON array and the other fields as numbers, e.g.
        // {"id":[123],"owner_id":45,"source_id":678,"type":16}.
        if (isMiMultiPush == 0) {
            JsonArray newsIdList = jsonObject.getJsonArray("id");
            Methods.logInfo("NewsPushReceiverLog", "newsIdList : " + newsIdList.toJsonString());
            // Only the first array element is used, read through the number's text; an empty array
            // or a non-numeric first element throws here.
            id = Long.parseLong(((JsonNum) newsIdList.get(0)).toString());
            ownerId = jsonObject.getNum("owner_id");
            sourceId = jsonObject.getNum("source_id");
            // The numeric type is narrowed to int, so values outside the int range would wrap
            // rather than fail.
            type = (int) jsonObject.getNum("type");
        } else {
            // In the string layout each field is parsed only when non-empty; text such as "12a"
            // throws NumberFormatException, which is not caught and ends the broadcast handling.
            if (!TextUtils.isEmpty(jsonObject.getString("id"))) {
                id = Long.parseLong(jsonObject.getString("id"));
            }
            if (!TextUtils.isEmpty(jsonObject.getString("owner_id"))) {
                ownerId = Long.parseLong(jsonObject.getString("owner_id"));
            }
            if (!TextUtils.isEmpty(jsonObject.getString("source_id"))) {
                sourceId = Long.parseLong(jsonObject.getString("source_id"));
            }
            if (!TextUtils.isEmpty(jsonObject.getString("type"))) {
                type = Integer.parseInt(jsonObject.getString("type"));
            }
        }
        // Read for both layouts and may be null; the fragments below receive whatever is present.
        title = jsonObject.getString("title");
        ownerName = jsonObject.getString("owner_name");
        jsonObject.getNum("floor");

        // photo_id is read as a string and parsed even when the key is present but empty, which
        // throws; it is only used by type 543.
        if (jsonObject.containsKey("photo_id")) {
            photo_id = Long.parseLong(jsonObject.getString("photo_id"));
        }
        if (jsonObject.containsKey("share_id")) {
            jsonObject.getNum("share_id");
        }
        if (jsonObject.containsKey("source_owner_id")) {
            jsonObject.getNum("source_owner_id");
        }
        if (jsonObject.containsKey("share_time")) {
            jsonObject.getNum("share_time");
        }
        if (jsonObject.containsKey("share_name")) {
            jsonObject.getString("share_name");
        }
        if (jsonObject.containsKey("share_img")) {
            jsonObject.getString("share_img");
        }
        if (jsonObject.containsKey("source_type")) {
            jsonObject.getString("source_type");
        }
        if (jsonObject.containsKey("album_id")) {
            jsonObject.getNum("album_id");
        }
        if (jsonObject.containsKey("group_id")) {
            jsonObject.getNum("group_id");
        }
        // Layout 0 hands id, type and sourceId to handleNotificationClicked, while the string
        // layout only stores a new NewsItem as nowClickedNewsItem for later use.
        if (isMiMultiPush == 0) {
            LocalNewsHelper.getInstance().handleNotificationClicked(context, id, type, sourceId);
        } else {
            NewsItem newsItem = new NewsItem();
            newsItem.id = id;
            newsItem.type = type;
            newsItem.sourceId = sourceId;
            LocalNewsHelper.getInstance().nowClickedNewsItem = newsItem;
        }
        // Groups of server type codes share one destination, each built from a Bundle passed to
        // addSecondFragmentinDeskTop with no extra arguments.
        switch (type) {
            case 16:
            case 173:
            case 196:
            case 142:
            case 175:
            case 300006:
            case 400701:
                // Status comments are the only destination that sets with_status to 1.
                Bundle contentStatus = new Bundle();
                contentStatus.putString("user_name", ownerName);
                contentStatus.putLong("uid", ownerId);
                contentStatus.putLong("source_id", sourceId);
                contentStatus.putString("title", title);
                contentStatus.putInt("with_status", 1);
                contentStatus.putInt("fromType", BaseCommentFragment.From_newsList);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, StatusCommentFragment.class, contentStatus, null);
                break;
            case 17:
                // Case 17 has no break and falls into the blog group, so it opens
                // BlogCommentFragment; an empty owner name is replaced by Variables.user_name
                // first, e.g. "" becomes the logged-in user's name.
                if (TextUtils.isEmpty(ownerName)) {
                    ownerName = Variables.user_name;
                }
            case 27:
            case 172:
            case 1054:
            case 1055:
            case 300003:
                Bundle blogContent = new Bundle();
                blogContent.putString("user_name", ownerName);
                blogContent.putLong("uid", ownerId);
                blogContent.putLong("source_id", sourceId);
                blogContent.putString("title", title);
                blogContent.putInt("fromType", BaseCommentFragment.From_newsList);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, BlogCommentFragment.class, blogContent, null);
                break;
            case 19:
            case 171:
            case 1056:
            case 1057:
            case 300001:
                // The album screen gets the title under "album_name" and from_message set to true
                // instead of a fromType.
                String albumCurTitle = title;
                Bundle albumContent = new Bundle();
                albumContent.putString("user_name", ownerName);
                albumContent.putLong("uid", ownerId);
                albumContent.putLong("source_id", sourceId);
                albumContent.putString("album_name", albumCurTitle);
                albumContent.putBoolean("from_message", true);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, AlbumCommentFragment.class, albumContent, null);
                break;
            case 18:
            case 28:
            case 170:
            case 197:
            case 1058:
            case 1059:
            case 300002:
                // Photo comments receive only owner and source; no title is passed.
                Bundle content2 = new Bundle();
                content2.putString("user_name", ownerName);
                content2.putLong("uid", ownerId);
                content2.putLong("source_id", sourceId);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, PhotoCommentFragment.class, content2, null);
                break;
            case 100001:
            case 100006:
            case 100011:
            case 100016:
            case 100501:
            case 400001:
            case 400020:
                // Shared blogs get type 0 plus the same fromType marker used for status and blog
                // comments.
                Bundle shareBlogContent = new Bundle();
                shareBlogContent.putLong("uid", ownerId);
                shareBlogContent.putLong("source_id", sourceId);
                shareBlogContent.putString("title", title);
                shareBlogContent.putString("user_name", ownerName);
                shareBlogContent.putInt("fromType", BaseCommentFragment.From_newsList);
                shareBlogContent.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ShareBlogCommentFragment.class, shareBlogContent, null);
                break;
            case 100002:
            case 100007:
            case 100012:
            case 100017:
            case 100503:
            case 400008:
            case 400136:
                Bundle shareAlbumContent = new Bundle();
                shareAlbumContent.putLong("uid", ownerId);
                shareAlbumContent.putLong("source_id", sourceId);
                shareAlbumContent.putString("album_name", title);
                shareAlbumContent.putString("user_name", ownerName);
                // The share-album screen is given 0 for owner_id and album_id; the real ids travel
                // only as uid and source_id.
                shareAlbumContent.putLong("owner_id", 0L);
                shareAlbumContent.putLong("album_id", 0L);
                shareAlbumContent.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ShareAlbumCommentFragment.class, shareAlbumContent, null);
                break;
            case 100003:
            case 100008:
            case 100013:
            case 100018:
            case 100502:
            case 400002:
            case 400022:
            case 400151:
                Bundle sharePhotoContent = new Bundle();
                sharePhotoContent.putLong("uid", ownerId);
                sharePhotoContent.putLong("source_id", sourceId);
                sharePhotoContent.putString("user_name", ownerName);
                sharePhotoContent.putLong("owner_id", 0L);
                // As with albums, the shared photo's own owner and photo ids are sent as 0.
                sharePhotoContent.putLong("photo_id", 0L);
                sharePhotoContent.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, SharePhotoCommentFragment.class, sharePhotoContent, null);
                break;
            case 100004:
            case 100009:
            case 100014:
            case 100019:
            case 100505:
            case 400021:
            case 400006:
                // Shared links get the title but no fromType.
                Bundle linkcontent = new Bundle();
                linkcontent.putLong("uid", ownerId);
                linkcontent.putLong("source_id", sourceId);
                linkcontent.putString("title", title);
                linkcontent.putString("user_name", ownerName);
                linkcontent.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ShareLinkCommentFragment.class, linkcontent, null);
                break;
            case 100005:
            case 100010:
            case 100015:
            case 100020:
            case 100504:
            case 300004:
            case 400023:
            case 400010:
                // Video shares are marked from_message like albums rather than carrying a
                // fromType.
                Bundle arg = new Bundle();
                arg.putLong("source_id", sourceId);
                arg.putLong("uid", ownerId);
                arg.putString("user_name", ownerName);
                arg.putBoolean("from_message", true);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, VideoShareCommentFragment.class, arg, null);
                break;
            case 100032:
                // This screen reads camelCase keys (sourceId, ownerId, ownerName) unlike the
                // snake_case keys used elsewhere.
                Bundle nameCardContent = new Bundle();
                nameCardContent.putLong("sourceId", sourceId);
                nameCardContent.putLong("ownerId", ownerId);
                nameCardContent.putString("ownerName", ownerName);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ShareNameCardCommentFragment.class, nameCardContent, null);
                break;
            case 256:
            case 581:
            case 1089:
                Bundle b_friend = new Bundle();
                // Opens the friends screen with tab index 1 selected; no ids from the push are
                // passed.
                b_friend.putInt("the_selected_tab", 1);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, NewFriendsFragment.class, b_friend, null);
                break;
            case 543:
                // Unlike case 18, the photo is identified by photo_id, so a payload without
                // photo_id opens the screen with source_id 0.
                Bundle photoComment = new Bundle();
                photoComment.putString("user_name", ownerName);
                photoComment.putLong("uid", ownerId);
                photoComment.putLong("source_id", photo_id);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, PhotoCommentFragment.class, photoComment, null);
                break;
            case 661:
            case 663:
                // Location messages are handed to DesktopActivityManager with only the context.
                DesktopActivityManager.getInstance().handleLbsMessage(context);
                break;
            case 1050:
            case 1052:
            case 1116:
            case 300066:
                Bundle shortVideoContent = new Bundle();
                // The short video player takes sourceId as the video id and ownerId as the user
                // id, with value_used_for 0.
                shortVideoContent.putInt("value_used_for", 0);
                shortVideoContent.putLong("value_video_id", sourceId);
                shortVideoContent.putLong("value_user_id", ownerId);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ShortVideoPlayTerminalFragment.class, shortVideoContent, null);
                break;
            case 1092:
            case 1094:
            case 1096:
                // This branch starts an activity directly; FLAG_ACTIVITY_NEW_TASK is required
                // because a receiver's context is not an activity, and CLEAR_TOP reuses an
                // existing instance above which others are cleared.
                Intent notifyIntent = new Intent(context, NotifyNewsFragment.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notifyIntent.putExtra("from_push", true);
                context.startActivity(notifyIntent);
                // Submits an operation log entry tagged "Fa" with the type and id as strings, e.g.
                // lp "1092" and rp "123".
                OpLog.For("Fa").lp("" + type).rp("" + id).submit();
                break;
            case 1107:
                // Types 1107 and 100033 both open the live video share comments with a trailing 0.
                ShareLiveVideoCommentFragment.show(context, ownerId, ownerName, sourceId, 0);
                break;
            case 100033:
                ShareLiveVideoCommentFragment.show(context, ownerId, ownerName, sourceId, 0);
                break;
            case 58:
            case 59:
            case 95:
            case 167:
            case 168:
            case 169:
            case 1099:
            case 1100:
            case 1102:
            case 1103:
            case 1108:
            case 1109:
            case 1110:
            case 1111:
                // Every type in this group simply opens the chat screen, passing true.
                DesktopActivityManager.getInstance().startChatFragment(true);
                break;
            case 100027:
            case 100028:
            case 100100:
            case 100101:
                // Shows a short toast saying this version does not support the message; no
                // navigation happens.
                Methods.showToast("此版本不支持此消息", false);
                break;
            case 100506:
            case 100507:
            case 400155:
            case 400156:
                Methods.showToast("此版本不支持此消息", false);
                break;
            // These types are recognised but, like the default branch, open nothing; the click was
            // already recorded above.
            case 15:
            case 26:
            case 166:
            case 216:
            case 217:
            case 501:
            case 502:
                break;
            default:
                break;
        }
    }


    /**
     * type不属于以下类型时返回true
     */
    public boolean getTypeFromMoudle(int type) {
        // Returns false for exactly the seven listed codes and true for every other value; for
        // example 1062 gives false and 16 gives true.
        boolean isValid = false;
        switch (type) {
            case 1062:
            case 1063:
            case 1064:
            case 1065:
            case 1066:
            case 1072:
            case 1080:
                isValid = true;
                break;
        }
        return !isValid;
    }
}

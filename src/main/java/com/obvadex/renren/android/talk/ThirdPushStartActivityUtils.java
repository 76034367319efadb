/*
 * Routes a tapped push notification, given as a JSON feed entry, to the screen for its type. If
 * there is no session key it only starts the app. Otherwise it reads id, type, owner and source in
 * one of two encodings and records the click with LocalNewsHelper. It then switches on the type to
 * open chat, the new-friends screen, location handling or the notify screen, to show a toast, or
 * to return. One shared instance comes from getInstance.
 */
package com.obvadex.renren.android.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.friends.NewFriendsFragment;
import com.obvadex.renren.android.news.LocalNewsHelper;
import com.obvadex.renren.android.news.NewsItem;
import com.obvadex.renren.android.news.NotifyNewsFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;

public class ThirdPushStartActivityUtils {
    /**
     * Lazily created shared instance; it is assigned only inside the class lock in getInstance.
     */
    private static ThirdPushStartActivityUtils thirdPushStartActivityUtils;

    /**
     * Creates the instance on first call. The second null check under the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static ThirdPushStartActivityUtils getInstance() {
        if (thirdPushStartActivityUtils == null) {
            synchronized (ThirdPushStartActivityUtils.class) {
                if (thirdPushStartActivityUtils == null) {
                    thirdPushStartActivityUtils = new ThirdPushStartActivityUtils();
                }
            }
        }
        return thirdPushStartActivityUtils;
    }

    // feedMode 0: numeric fields and an "id" array; otherwise every field is read as a string

    public void newsCancelAndRedirect(Activity activity, JsonObject jsonObject, int feedMode) {
        // With a null or empty session key, nothing is read from jsonObject. The app is started
        // through DesktopActivityManager and the method returns before any routing.
        if (TextUtils.isEmpty(ServiceProvider.m_sessionKey)) {
            DesktopActivityManager.getInstance().startRenren(activity);
            return;
        }
        // These stay 0 when a string-mode field is missing or empty. A subType of 0 matches no
        // case and falls to default.
        long id = 0;
        int subType = 0;
        long uid = 0;
        long source_id = 0;
        if (feedMode == 0) {
            // Mode 0 takes only the first element of the "id" array, turned into a long through
            // its string form. For example [12345] gives id 12345.
            id = Long.parseLong(((JsonNum) jsonObject
                    .getJsonArray("id").get(0)).toString());
            subType = (int) jsonObject.getNum("type");
            uid = jsonObject.getNum("owner_id");
            source_id = jsonObject.getNum("source_id");

        } else {
            // Each string field is parsed only when non-empty. A non-numeric value makes parseLong
            // or parseInt throw NumberFormatException, which this method does not catch.
            if (!TextUtils.isEmpty(jsonObject.getString("id"))) {
                id = Long.parseLong(jsonObject.getString("id"));
            }
            if (!TextUtils.isEmpty(jsonObject.getString("owner_id"))) {
                uid = Long.parseLong(jsonObject.getString("owner_id"));
            }
            if (!TextUtils.isEmpty(jsonObject.getString("source_id"))) {
                source_id = Long.parseLong(jsonObject.getString("source_id"));
            }
            if (!TextUtils.isEmpty(jsonObject.getString("type"))) {
                subType = Integer.parseInt(jsonObject.getString("type"));
            }
        }


        // "title" goes into user_name and "owner_name" into userName. The cases below store
        // user_name under "title" or "album_name", and userName under "user_name".
        String user_name = jsonObject.getString("title");
        String userName = jsonObject.getString("owner_name");
        jsonObject.getNum("floor");
        long placeid = 0;

        // photo_id is read as a string whenever the key exists. Only type 543 uses placeid, and it
        // stays 0 if the key is absent.
        if (jsonObject.containsKey("photo_id")) {
            placeid = Long.parseLong(jsonObject.getString("photo_id"));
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

        // Mode 0 passes id, type and source to handleNotificationClicked. Other modes store a
        // NewsItem with the same three values in the static nowClickedNewsItem. Either way this
        // runs before the switch, so it also happens for types that route nowhere.
        if (feedMode == 0) {
            LocalNewsHelper.getInstance();
            LocalNewsHelper.handleNotificationClicked(activity, id, subType,
                    source_id);
        } else {
            NewsItem newsItem = new NewsItem();
            newsItem.id = id;
            newsItem.type = subType;
            newsItem.sourceId = source_id;
            LocalNewsHelper.getInstance();
            LocalNewsHelper.nowClickedNewsItem = newsItem;
        }

        // route by notification type; unknown types are ignored
        switch (subType) {
            // These types return at once. Apart from the click recorded above, they get the same
            // treatment as default.
            case 15:
            case 26:
            case 58:
            case 166:
            case 216:
            case 217:
            case 501:
            case 502:
            case 1107:
            case 100033:
                return;
            // In this group userName is the owner name and user_name the title. Only this group
            // sets with_status to 1.
            case 16:
            case 142:
            case 173:
            case 175:
            case 196:
            case 300006:
            case 400701: {
                Bundle b = new Bundle();
                b.putString("user_name", userName);
                b.putLong("uid", uid);
                b.putLong("source_id", source_id);
                b.putString("title", user_name);
                b.putInt("with_status", 1);
                break;
            }
            case 17: {
                // Only type 17 falls back to Variables.user_name when the payload has no usable
                // owner_name.
                if (TextUtils.isEmpty(userName)) {
                    userName = Variables.user_name;
                }
                Bundle b = new Bundle();
                b.putString("user_name", userName);
                b.putLong("uid", uid);
                b.putLong("source_id", source_id);
                b.putString("title", user_name);
                break;
            }
            case 27:
            case 172:
            case 1054:
            case 1055:
            case 300003: {
                Bundle b = new Bundle();
                b.putString("user_name", userName);
                b.putLong("uid", uid);
                b.putLong("source_id", source_id);
                b.putString("title", user_name);
                break;
            }
            case 18:
            case 28:
            case 170:
            case 197:
            case 1058:
            case 1059:
            case 300002: {
                Bundle b = new Bundle();
                b.putString("user_name", userName);
                b.putLong("uid", uid);
                b.putLong("source_id", source_id);
                break;
            }
            case 19:
            case 171:
            case 1056:
            case 300001: {
                Bundle b = new Bundle();
                b.putString("user_name", userName);
                b.putLong("uid", uid);
                b.putLong("source_id", source_id);
                b.putString("album_name", user_name);
                b.putBoolean("from_message", true);
                break;
            }
            case 59:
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
                // Every type in this group opens the chat fragment with the same true argument,
                // ignoring id, uid and source.
                DesktopActivityManager.getInstance().startChatFragment(true);
                break;
            case 100027:
            case 100028:
            case 100100:
            case 100101:
            case 100506:
            case 100507:
            case 400155:
            case 400156:
                // A fixed text is shown as a toast with false as the second argument. No screen is
                // opened for these types.
                Methods.showToast("\u6b64\u7248\u672c\u4e0d\u652f\u6301\u6b64\u6d88\u606f", false);
                break;
            case 100005:
            case 100010:
            case 100015:
            case 100020:
            case 100504:
            case 300004:
            case 400010:
            case 400023: {
                Bundle b = new Bundle();
                b.putLong("source_id", source_id);
                b.putLong("uid", uid);
                b.putString("user_name", userName);
                b.putBoolean("from_message", true);
                break;
            }
            case 100004:
            case 100009:
            case 100014:
            case 100019:
            case 100505:
            case 400006:
            case 400021: {
                Bundle b = new Bundle();
                b.putLong("uid", uid);
                b.putLong("source_id", source_id);
                b.putString("title", user_name);
                b.putString("user_name", userName);
                break;
            }
            case 100003:
            case 100008:
            case 100013:
            case 100018:
            case 100502:
            case 400002:
            case 400022:
            case 400151: {
                Bundle b = new Bundle();
                b.putLong("uid", uid);
                b.putLong("source_id", source_id);
                b.putString("user_name", userName);
                // owner_id and photo_id are the literal 0, not values from the payload. The same
                // holds for owner_id and album_id in the next group.
                b.putLong("owner_id", 0);
                b.putLong("photo_id", 0);
                break;
            }
            case 100002:
            case 100007:
            case 100012:
            case 100017:
            case 100503:
            case 400008:
            case 400136: {
                Bundle b = new Bundle();
                b.putLong("uid", uid);
                b.putLong("source_id", source_id);
                b.putString("album_name", user_name);
                b.putString("user_name", userName);
                b.putLong("owner_id", 0);
                b.putLong("album_id", 0);
                break;
            }
            case 100001:
            case 100006:
            case 100011:
            case 100016:
            case 100501:
            case 400001:
            case 400020: {
                Bundle b = new Bundle();
                b.putLong("uid", uid);
                b.putLong("source_id", source_id);
                b.putString("title", user_name);
                b.putString("user_name", userName);
                break;
            }
            // Type 100032 uses the camel-case keys sourceId, ownerId and ownerName, unlike the
            // snake_case keys in the other cases.
            case 100032: {
                Bundle b = new Bundle();
                b.putLong("sourceId", source_id);
                b.putLong("ownerId", uid);
                b.putString("ownerName", userName);
                break;
            }
            case 256:
            case 581:
            case 1089: {
                Bundle b = new Bundle();
                b.putInt("the_selected_tab", 1);
                // Opens NewFriendsFragment as a second fragment on the desktop, with
                // the_selected_tab set to 1. For example, string mode
                // {"id":"88","type":"256","source_id":"5"} gives id 88, uid 0, source 5 and
                // subType 256. The NewsItem is stored and then this screen opens.
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(activity, null, NewFriendsFragment.class, b, null);
                break;
            }
            case 543: {
                Bundle b = new Bundle();
                b.putString("user_name", userName);
                b.putLong("uid", uid);
                // For 543 the photo_id value is put under "source_id", in place of the parsed
                // source_id.
                b.putLong("source_id", placeid);
                break;
            }
            case 661:
            case 663:
                // Types 661 and 663 hand only the activity to
                // DesktopActivityManager.handleLbsMessage; no payload values are passed.
                DesktopActivityManager.getInstance().handleLbsMessage(activity);
                break;
            case 1050:
            case 1052:
            case 1116:
            case 300066:
                new Bundle();
                break;
            case 1092:
            case 1094:
            case 1096: {
                // The intent targets NotifyNewsFragment.class and is started from the passed
                // activity. FLAG_ACTIVITY_NEW_TASK lets it start in a new task.
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and finishes those
                // above it. from_push is always true here.
                Intent intent = new Intent(activity, NotifyNewsFragment.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from_push", true);
                activity.startActivity(intent);
                break;
            }
            default:
                // Any type not listed, including 0 from missing fields, returns after the click
                // has already been recorded.
                return;

        }
    }


}

/*
 * Converts server JSON objects into newsfeed models for the main feed, profile shares and
 * collections, blogs, gossip, statuses, live rooms, short-video lists and ad slots. Most public
 * methods create a new model, copy values key by key from the JsonObject, and return it.
 * parseChartTopic is the exception: it fills an item it is given. No state is kept between calls,
 * and the methods need no particular call order. parseNewsfeed is the largest path. It fills a
 * FreshNewsBean from the common keys, then branches on the numeric feed type to attach
 * type-specific payloads, and hands like data, photo tags, short videos, name cards and chart
 * topics to private helpers. Several later steps overwrite fields that earlier steps set, so
 * moving blocks around changes the result.
 */
package com.obvadex.renren.android.newsfeed;

import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.freshNews.model.FreshNewsBean;
import com.obvadex.renren.android.gift.model.GiftChampionInfo;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.android.like.LikeUser;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.newsfeed.insert.model.AccountData;
import com.obvadex.renren.android.newsfeed.insert.model.ActivityData;
import com.obvadex.renren.android.newsfeed.insert.model.AppData;
import com.obvadex.renren.android.newsfeed.insert.model.BrandAdData;
import com.obvadex.renren.android.newsfeed.insert.model.CampusData;
import com.obvadex.renren.android.newsfeed.insert.model.PersonData;
import com.obvadex.renren.android.newsfeed.insert.model.RecAccount;
import com.obvadex.renren.android.newsfeed.insert.model.RecBlog;
import com.obvadex.renren.android.newsfeed.insert.model.RecPhoto;
import com.obvadex.renren.android.newsfeed.item.ChartTopicItem;
import com.obvadex.renren.android.newsfeed.model.NewsfeedAdsItem;
import com.obvadex.renren.android.newsfeed.model.NewsfeedAppItem;
import com.obvadex.renren.android.newsfeed.model.NewsfeedFriendData;
import com.obvadex.renren.android.newsfeed.model.NewsfeedLiveVideoItem;
import com.obvadex.renren.android.newsfeed.model.NewsfeedMerchantData;
import com.obvadex.renren.android.newsfeed.model.PhotoTagItem;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static converters and one public constant. Nothing is cached between calls, so each
 * result depends only on the JsonObject and the arguments passed in.
 */
public class NewsfeedFactory {

    public static final long NO_ATTACHMENT_MEDIA_ID = -1;

    /**
     * Builds one FreshNewsBean from a feed entry. Common fields are copied first, then blocks
     * keyed on the entry's type add type-specific data. Several setters run more than once. For
     * example, the large attachment URL array can be set from the attachments, then replaced by
     * blog_origin_url or thumbFullUrl, then by coverUrl for type 1113 or the share image for type
     * 117. The null check guards only the log call; every later access reads the argument
     * directly, so callers must pass a non-null object.
     */
    public static FreshNewsBean parseNewsfeed(JsonObject jsonObject) {
        // Logs the whole entry as JSON at info level before any parsing, so the raw payload
        // appears in logcat even if a later step throws.
        if (jsonObject != null)
            Log.i("changxin", jsonObject.toJsonString());
        FreshNewsBean freshNewsBean = new FreshNewsBean();
        freshNewsBean.setFeedTag((int) jsonObject.getNum("feed_tag"));
        // feedReserved is optional. When it is present it supplies the header icon, title,
        // explanation and button tag. The explanation is read from the key spelled explaination,
        // and that spelling has to match the payload for the value to be found.
        if (jsonObject.containsKey("feedReserved")) {
            JsonObject feedReserves = jsonObject.getJsonObject("feedReserved");
            freshNewsBean.setIconUrl(feedReserves.getString("iconUrl"));
            freshNewsBean.setPlugTitle(feedReserves.getString("title"));
            freshNewsBean.setExplanation(feedReserves.getString("explaination"));
            freshNewsBean.setButtonTag(feedReserves.getString("buttonTag"));
        }

        // The type is narrowed to int here. The type branches further down re-read it from the
        // JSON as a long instead of using this stored value.
        freshNewsBean.setId(jsonObject.getNum("id"));
        freshNewsBean.setType((int) jsonObject.getNum("type"));
        freshNewsBean.setSourceId(jsonObject.getNum("source_id"));
        freshNewsBean.setActorId(jsonObject.getNum("user_id"));
        freshNewsBean.setActorName(jsonObject.getString("user_name"));
        // This head URL is only a first value: if a user_urls object appears further down, its
        // head_url replaces this one.
        freshNewsBean.setHeadUrl(jsonObject.getString("head_url"));
        // The head frame is copied only when its key exists, so a missing key leaves whatever
        // default the bean already holds. The same pattern repeats in the blog, gossip, share,
        // live-room, status and video-list parsers.
        if (jsonObject.containsKey("headFrameUrl")) {
            freshNewsBean.setHeadFrameUrl(jsonObject.getString("headFrameUrl"));
        }
        freshNewsBean.setPrefix(jsonObject.getString("prefix"));
        //红人
        freshNewsBean.setStar(jsonObject.getNum("star_icon_flag") == 1);
        // The anchor flag needs zhibo_icon_flag to equal exactly 6, while the star flag above
        // needs star_icon_flag to equal exactly 1. Any other value leaves the flag false.
        freshNewsBean.setAnchor(jsonObject.getNum("zhibo_icon_flag") == 6);
        freshNewsBean.setNickName(jsonObject.getString("nickName"));
        String title = jsonObject.getString("title");
        String cool_emotion = jsonObject.getString("big_emoticon");
        freshNewsBean.setTitle(title);
        freshNewsBean.setStatusCoolEmotion(cool_emotion);
        // When is_auto_add_content is 1, the title just stored is blanked to an empty string,
        // while the big emoticon is kept. The same rule is applied to the forwarded status further
        // down and again in parseStatus.
        int isAutoAddContent = (int) jsonObject.getNum("is_auto_add_content");
        if (isAutoAddContent == 1) {
            freshNewsBean.setTitle("");
        }

        freshNewsBean.setSummary(jsonObject.getString("summary"));
        freshNewsBean.setDescription(jsonObject.getString("description"));
        freshNewsBean.setTime(jsonObject.getNum("time"));
        freshNewsBean.setCommentCount((int) jsonObject.getNum("comment_count"));
        freshNewsBean.setShareCount((int) jsonObject.getNum("share_count"));
        freshNewsBean.setOriginTitle(jsonObject.getString("origin_title"));
        freshNewsBean.setOriginPageId(jsonObject.getNum("origin_page_id"));
        freshNewsBean.setOriginUrl(jsonObject.getString("origin_url"));
        freshNewsBean.setIsChecked(jsonObject.getNum("page_checked"));
        // Both a present key and a non-null object are required before the logo fields are read.
        // planetType becomes true only when nobilityType is exactly 1.
        if (jsonObject.containsKey("commonNobilityAndSaleBean")) {
            JsonObject commonNobilityAndSaleBeanList = jsonObject.getJsonObject("commonNobilityAndSaleBean");
            if (commonNobilityAndSaleBeanList != null) {
                freshNewsBean.setPlanetLogoUrl(commonNobilityAndSaleBeanList.getString("logo"));
                freshNewsBean.setPlanetType(commonNobilityAndSaleBeanList.getNum("nobilityType") == 1);
                freshNewsBean.setOfficialLogo(commonNobilityAndSaleBeanList.getString("logoUrl"));
            }
        }
        freshNewsBean.setVipLevel(jsonObject.getNum("vip_level"));
        freshNewsBean.setVip_icon_url(jsonObject.getString("vip_icon_url_new"));
        freshNewsBean.setVipHeadIconUrl(jsonObject.getString("vip_head_icon_url"));
        freshNewsBean.setPhotoCount((int) jsonObject.getNum("photo_count"));
        freshNewsBean.setAlbumCount((int) jsonObject.getNum("album_count"));
        // The privacy level is written only when sourceControl is present, so an entry without it
        // keeps the bean's default level.
        if (jsonObject.containsKey("sourceControl")) {
            freshNewsBean.setPrivacyLevel((int) jsonObject.getNum("sourceControl"));
        }

        // Runs after head_url was stored above, so a user_urls object, when present, has the final
        // say on the avatar URL.
        JsonObject userUrls = jsonObject.getJsonObject("user_urls");
        if (userUrls != null) {
            freshNewsBean.setHeadUrl(userUrls.getString("head_url"));
        }

        // The tag item collects three things: the count from common_tag_count, every @-tag (no
        // limit), and comment tags, which parsePhotoCommentTag cuts to the first 20.
        JsonObject photoAtAndTagInfo = jsonObject.getJsonObject("photoAtAndTagInfo");
        if (photoAtAndTagInfo != null) {
            PhotoTagItem photoTagItem = new PhotoTagItem();
            photoTagItem.commentTagCount = (int) photoAtAndTagInfo.getNum("common_tag_count");
            photoTagItem.tagInfoList = parsePhotoAtTag(photoAtAndTagInfo);
            photoTagItem.commentTagList = parsePhotoCommentTag(photoAtAndTagInfo);
            freshNewsBean.setPhotoTagItem(photoTagItem);
        }

        // user_id is passed as the like owner. parseLike returns null when the entry has no like
        // object, so the bean's like data can be null afterwards.
        freshNewsBean.setLikeData(parseLike(jsonObject.getJsonObject("like"), jsonObject
                .getNum("user_id")));

        // The server key is spelled attachement_list, and the lookup must use that exact spelling.
        JsonArray attachments = jsonObject.getJsonArray("attachement_list");


        // Each attachment fills slot i of eleven parallel arrays, so index i in every array
        // describes the same attachment and all of them share one length. An absent or empty list
        // skips this whole block and leaves the bean's attachment arrays at their defaults.
        if (attachments != null && attachments.size() > 0) {
            JsonObject[] attachmentJsonObjects = new JsonObject[attachments.size()];
            attachments.copyInto(attachmentJsonObjects);
            String[] urlOfAttachement = new String[attachmentJsonObjects.length];
            String[] mainUrlOfAttachement = new String[attachmentJsonObjects.length];
            String[] largeUrlOfAttachement = new String[attachmentJsonObjects.length];
            String[] typeOfAttachement = new String[attachmentJsonObjects.length];
            String[] srcOfAttachement = new String[attachmentJsonObjects.length];
            String[] digestOfAttachement = new String[attachmentJsonObjects.length];
            long[] mediaIdOfAttachement = new long[attachmentJsonObjects.length];
            long[] ownerIdOfAttachement = new long[attachmentJsonObjects.length];
            int[] isGif = new int[attachmentJsonObjects.length];
            int[] imageWidths = new int[attachmentJsonObjects.length];
            int[] imageHeights = new int[attachmentJsonObjects.length];

            for (int i = 0; i < attachmentJsonObjects.length; i++) {
                urlOfAttachement[i] = attachmentJsonObjects[i].getString("url");
                mainUrlOfAttachement[i] = attachmentJsonObjects[i].getString("main_url");
                largeUrlOfAttachement[i] = attachmentJsonObjects[i].getString("large_url");
                typeOfAttachement[i] = attachmentJsonObjects[i].getString("type");
                digestOfAttachement[i] = attachmentJsonObjects[i].getString("digest");
                srcOfAttachement[i] = attachmentJsonObjects[i].getString("src");
                mediaIdOfAttachement[i] = attachmentJsonObjects[i].getNum("media_id");
                ownerIdOfAttachement[i] = attachmentJsonObjects[i].getNum("owner_id");
                // is_gif passes 0 as the fallback, so an attachment without the flag is stored as
                // 0. The width and height below use the one-argument form.
                isGif[i] = (int) attachmentJsonObjects[i].getNum("is_gif", 0);
                imageWidths[i] = (int) attachmentJsonObjects[i].getNum("big_width");
                imageHeights[i] = (int) attachmentJsonObjects[i].getNum("big_height");
                // Only the first attachment sets the single-image size (with 0 as the fallback)
                // and the compress URL. For a three-photo entry, only photo 0's big_width and
                // big_height become the single-image dimensions; the per-image arrays still hold
                // all three.
                if (i == 0) {
                    freshNewsBean.setSingleImageWidth((int) attachmentJsonObjects[0]
                            .getNum("big_width", 0));
                    freshNewsBean.setSingleImageHeight((int) attachmentJsonObjects[0]
                            .getNum("big_height", 0));
                    freshNewsBean.setCompressUrlOfAttachment(attachmentJsonObjects[0]
                            .getString("compress_url"));
                }
            }
            freshNewsBean.setImageWidths(imageWidths);
            freshNewsBean.setImageHeights(imageHeights);
            freshNewsBean.setUrlOfAttachement(urlOfAttachement);
            freshNewsBean.setMainUrlOfAttachement(mainUrlOfAttachement);
            freshNewsBean.setLargeUrlOfAttachement(largeUrlOfAttachement);
            freshNewsBean.setTypeOfAttachement(typeOfAttachement);
            freshNewsBean.setSrcOfAttachement(srcOfAttachement);
            freshNewsBean.setDigestOfAttachement(digestOfAttachement);
            freshNewsBean.setMediaIdOfAttachement(mediaIdOfAttachement);
            freshNewsBean.setGif(isGif);
            freshNewsBean.setOwnerIdOfAttachement(ownerIdOfAttachement);
        }

        String blogOriginUrl = jsonObject.getString("blog_origin_url");

        //增加日志信息的封面
        String thumbFullUrl = jsonObject.getString("thumbFullUrl");
        // Sets the order of precedence for the large URL array. A non-empty blog_origin_url
        // replaces it with a one-element array; otherwise a non-empty thumbFullUrl does; otherwise
        // the attachment large_url array stays. An entry with both keys keeps only
        // blog_origin_url.
        if (!TextUtils.isEmpty(blogOriginUrl)) {
            freshNewsBean.setLargeUrlOfAttachement(new String[]{blogOriginUrl});
        } else if (!TextUtils.isEmpty(thumbFullUrl)) {
            freshNewsBean.setLargeUrlOfAttachement(new String[]{thumbFullUrl});
        }
        //直播视频
        if (freshNewsBean.getType() == 1113) {
            // For type 1113 the live item reuses source_id as the room id and user_id as the
            // player id. tagState is copied only when its key exists, so a missing key leaves the
            // item's default.
            NewsfeedLiveVideoItem liveVideoItem = new NewsfeedLiveVideoItem();
            liveVideoItem.liveState = (int) jsonObject.getNum("liveState");
            liveVideoItem.starCount = jsonObject.getNum("starCount");
            liveVideoItem.transcode = (int) jsonObject.getNum("transcode");
            liveVideoItem.duration = jsonObject.getNum("duration");
            liveVideoItem.likeCount = (int) jsonObject.getNum("totalLikeCount");
            liveVideoItem.viewCount = (int) jsonObject.getNum("viewerCount");
            liveVideoItem.tagId = (int) jsonObject.getNum("tagId");
            liveVideoItem.liveRoomId = jsonObject.getNum("source_id");
            liveVideoItem.playerId = jsonObject.getNum("user_id");
            liveVideoItem.channelType = (int) jsonObject.getNum("channelType");
            Log.v("看看", "liveRoomId " + liveVideoItem.liveRoomId + " playerId " + liveVideoItem.playerId);
            if (jsonObject.containsKey("tagState")) {
                liveVideoItem.tagState = (int) jsonObject.getNum("tagState");
            }
            liveVideoItem.tagName = jsonObject.getString("tagName");
            freshNewsBean.setLiveVideoItem(liveVideoItem);
            // coverUrl replaces whatever the attachment or blog steps stored, so for type 1113 the
            // cover is the only large URL.
            freshNewsBean.setLargeUrlOfAttachement(new String[]{jsonObject.getString("coverUrl")});
        }

        JsonArray comments = jsonObject.getJsonArray("comment_list");
        // Comments are skipped for type 1113 even when comment_list is present, so those entries
        // never get the comment arrays.
        if (jsonObject.getNum("type") != 1113 && comments != null && comments.size() > 0) {
            JsonObject[] commentJsonObjects = new JsonObject[comments.size()];
            comments.copyInto(commentJsonObjects);
            long[] idsOfComment = new long[commentJsonObjects.length];
            long[] userIdsOfComment = new long[commentJsonObjects.length];
            String[] userNameOfComment = new String[commentJsonObjects.length];
            String[] contentOfComment = new String[commentJsonObjects.length];
            long[] timeOfComment = new long[commentJsonObjects.length];
            // Voice models sit at the same index as their comment. Comments without a usable voice
            // object leave a null slot, so readers must check each element.
            AudioModel[] audioModelsOfComment = new AudioModel[commentJsonObjects.length];

            for (int i = 0; i < commentJsonObjects.length; i++) {
                idsOfComment[i] = commentJsonObjects[i].getNum("id");
                userIdsOfComment[i] = commentJsonObjects[i].getNum("user_id");
                userNameOfComment[i] = commentJsonObjects[i].getString("user_name");
                contentOfComment[i] = commentJsonObjects[i].getString("content");
                timeOfComment[i] = commentJsonObjects[i].getNum("time");

                JsonObject commentVoiceJsonObject = commentJsonObjects[i].getJsonObject("voice");
                // A voice is built only when the voice object exists and has at least one key. An
                // empty object is treated the same as no voice.
                if (commentVoiceJsonObject != null && commentVoiceJsonObject.size() > 0) {
                    long voiceId = commentVoiceJsonObject.getNum("voice_id");
                    String voiceUrl = commentVoiceJsonObject.getString("voice_url");
                    int voiceLength = (int) commentVoiceJsonObject.getNum("voice_length");
                    int voiceSize = (int) commentVoiceJsonObject.getNum("voice_size");
                    int voiceRate = (int) commentVoiceJsonObject.getNum("voice_rate");
                    int voiceCount = (int) commentVoiceJsonObject.getNum("voice_count");
                    // Unlike the feed-level voice further down, this call passes 0 where that one
                    // passes the feed id, and passes the comment id and true where that one passes
                    // 0 and false. This ties the audio to its comment.
                    audioModelsOfComment[i] = new AudioModel(0, voiceUrl, voiceId, voiceLength,
                            voiceSize, voiceRate, voiceCount, idsOfComment[i], true);
                }
            }
            freshNewsBean.setIdsOfComment(idsOfComment);
            freshNewsBean.setUserIdsOfComment(userIdsOfComment);
            freshNewsBean.setUserNameOfComment(userNameOfComment);
            freshNewsBean.setContentOfComment(contentOfComment);
            freshNewsBean.setTimeOfComment(timeOfComment);
            freshNewsBean.setAudioModelsOfComment(audioModelsOfComment);
        }

        JsonObject shareInfo = jsonObject.getJsonObject("share");
        // Both the share source id and the album id come from share.source_id. The from id and
        // from name set here are replaced if a status_forward object follows.
        if (shareInfo != null && shareInfo.size() > 0) {
            freshNewsBean.setSourceIdByShare(shareInfo.getNum("source_id"));
            freshNewsBean.setAlbumId(shareInfo.getNum("source_id"));
            freshNewsBean.setFromId(shareInfo.getNum("owner_id"));
            freshNewsBean.setFromName(shareInfo.getString("owner_name"));
            freshNewsBean.setCommentByShare(shareInfo.getString("comment"));
            freshNewsBean.setForwardComment(shareInfo.getString("forward_comment"));
            freshNewsBean.setUrlByShare(shareInfo.getString("url"));
            freshNewsBean.setVideoUrl(shareInfo.getString("video_url"));
            freshNewsBean.setVideSupport((int) shareInfo.getNum("video_support"));
            freshNewsBean.setIsShortVideo(shareInfo.getNum("is_shortvideo") == 1 ? true : false);
            // flag_set passes 1 as the fallback, so a share without the key counts as flagged
            // (true). Only an explicit value other than 1 clears it.
            freshNewsBean.setShareFlag(shareInfo.getNum("flag_set", 1) == 1 ? true : false);
            // For type 150, each name-card field is written only when present (non-null strings,
            // non-zero user id), so a missing key never clears an existing value.
            // parseShareNameCardForMeta adds the company, school and location fields near the end.
            if (freshNewsBean.getType() == 150) {
                if (shareInfo.getString("resourceUserName") != null) {
                    freshNewsBean.setNameCardName(shareInfo.getString("resourceUserName"));
                }
                if (shareInfo.getNum("resourceUserId") != 0) {
                    freshNewsBean.setNameCardUserId(shareInfo.getNum("resourceUserId"));
                }
                if (shareInfo.getString("thumbFullUrl") != null) {
                    freshNewsBean.setNameCardThumbUrl(shareInfo.getString("thumbFullUrl"));
                }
                // forward_comment becomes the title unless it is null or, after trimming, equals
                // the fixed placeholder text. In those cases the title is set to null. A value of
                // " 分享名片 " therefore yields a null title, and anything else replaces the title
                // read earlier.
                if (shareInfo.getString("forward_comment") != null && !shareInfo.getString("forward_comment").trim().equals("分享名片")) {
                    freshNewsBean.setTitle(shareInfo.getString("forward_comment"));
                } else {
                    freshNewsBean.setTitle(null);
                }
                //直播视频ugc
            } else if (freshNewsBean.getType() == 117) {
                // The type-117 live item mixes sources: transcode comes from the top-level entry,
                // while every other field comes from share. videoState passes -1 as the fallback,
                // and share's image replaces the large URL array.
                NewsfeedLiveVideoItem videoItem = new NewsfeedLiveVideoItem();
                videoItem.liveState = (int) shareInfo.getNum("liveState");
                videoItem.transcode = (int) jsonObject.getNum("transcode");
                videoItem.duration = shareInfo.getNum("duration");
                videoItem.likeCount = (int) shareInfo.getNum("totalLikeCount");
                videoItem.viewCount = (int) shareInfo.getNum("viewerCount");
                videoItem.videoState = (int) shareInfo.getNum("videoState", -1);
                videoItem.liveRoomId = shareInfo.getNum("source_id");
                videoItem.playerId = shareInfo.getNum("owner_id");
                videoItem.channelType = (int) shareInfo.getNum("channelType");
                freshNewsBean.setLiveVideoItem(videoItem);
                freshNewsBean.setLargeUrlOfAttachement(new String[]{shareInfo.getString("image")});
            }
        }

        JsonObject forwardInfo = jsonObject.getJsonObject("status_forward");
        // The forwarded status is read only from a non-empty object. Like the main title, it is
        // blanked when its own is_auto_add_content is 1.
        if (forwardInfo != null && forwardInfo.size() > 0) {
            String forwardTitle = forwardInfo.getString("status");
            String forward_cool_emotion = forwardInfo.getString("big_emoticon");

            freshNewsBean.setForwardStatus(forwardTitle);
            freshNewsBean.setForwardStatusCoolEmotion(forward_cool_emotion);

            if ((int) forwardInfo.getNum("is_auto_add_content") == 1) {
                freshNewsBean.setForwardStatus("");
            }
            // Overwrites the from id and name set by the share block. An entry that has both share
            // and status_forward ends up with the forwarded status owner.
            freshNewsBean.setFromId(forwardInfo.getNum("owner_id"));
            freshNewsBean.setFromName(forwardInfo.getString("owner_name"));
            freshNewsBean.setForwardStatusId(forwardInfo.getNum("id"));
        }

        JsonObject placeInfo = jsonObject.getJsonObject("place");
        // Place data is copied only from a non-empty object. Longitude and latitude are read with
        // getNum, so they arrive as whole numbers, not fractional degrees.
        if (placeInfo != null && placeInfo.size() > 0) {
            freshNewsBean.setIdByPoi(placeInfo.getNum("id"));
            freshNewsBean.setPidByPoi(placeInfo.getString("pid"));
            freshNewsBean.setNameByPoi(placeInfo.getString("pname"));
            freshNewsBean.setAddressByPoi(placeInfo.getString("address"));
            freshNewsBean.setCommentByPoi(placeInfo.getString("comment"));
            freshNewsBean.setUrlByPoi(placeInfo.getString("url"));
            freshNewsBean.setLongitude(placeInfo.getNum("longitude"));
            freshNewsBean.setLatitude(placeInfo.getNum("latitude"));
        }

        JsonObject voiceInfo = jsonObject.getJsonObject("voice");
        // Uses the bean's id, which was set near the top, to tie the feed-level voice to this
        // entry. The id must therefore be set before this block runs.
        if (voiceInfo != null && voiceInfo.size() > 0) {
            long voiceId = voiceInfo.getNum("voice_id");
            String voiceUrl = voiceInfo.getString("voice_url");
            int voiceLength = (int) voiceInfo.getNum("voice_length");
            int voiceSize = (int) voiceInfo.getNum("voice_size");
            int voiceRate = (int) voiceInfo.getNum("voice_rate");
            int voiceCount = (int) voiceInfo.getNum("voice_count");
            freshNewsBean.setAudioModel(new AudioModel(freshNewsBean.getId(), voiceUrl, voiceId,
                    voiceLength, voiceSize, voiceRate, voiceCount, 0, false));
        }
        // group_id and album_id pass -1 as the fallback, so a missing key reads as -1 rather than
        // 0.
        freshNewsBean.setGroupid(jsonObject.getNum("group_id", -1));
        freshNewsBean.setLbsalbumid(jsonObject.getNum("album_id", -1));
        // thumbFullUrl is stored on its own field whether or not it won the large URL choice
        // above.
        freshNewsBean.setThumbFullUrl(jsonObject.getString("thumbFullUrl"));

        // For type 8201, the forward comment, from name and description are overwritten with app
        // values, replacing anything the share block set. The app item's flag is true only when
        // flag equals 1.
        if (jsonObject.getNum("type") == 8201) {
            freshNewsBean.setForwardComment(jsonObject.getString("appTitle"));
            freshNewsBean.setFromName(jsonObject.getString("app_name"));
            freshNewsBean.setDescription(jsonObject.getString("appDescription"));
            NewsfeedAppItem newsfeedAppItem = new NewsfeedAppItem();
            newsfeedAppItem.appId = jsonObject.getNum("app_id");
            newsfeedAppItem.appName = jsonObject.getString("app_name");
            newsfeedAppItem.appPlayerCount = jsonObject.getNum("appPlayerCount");
            newsfeedAppItem.appAppUrl = jsonObject.getString("appAppUrl");
            newsfeedAppItem.appSubtitle = jsonObject.getString("appSubtitle");
            newsfeedAppItem.appImage = jsonObject.getString("appImage");
            newsfeedAppItem.appDescription = jsonObject.getString("appDescription");
            newsfeedAppItem.appActionName = jsonObject.getString("appActionName");
            newsfeedAppItem.appTitle = jsonObject.getString("appTitle");
            newsfeedAppItem.appActionLink = jsonObject.getString("appActionLink");
            newsfeedAppItem.appMessage = jsonObject.getString("appMessage");
            newsfeedAppItem.appUrl = jsonObject.getString("appUrl");
            newsfeedAppItem.appRecCount = jsonObject.getNum("appRecCount");
            newsfeedAppItem.packageName = jsonObject.getString("packageName");
            newsfeedAppItem.schemeUrl = jsonObject.getString("schemeUrl");
            newsfeedAppItem.flag = jsonObject.getNum("flag") == 1 ? true : false;
            freshNewsBean.setAppItem(newsfeedAppItem);
        }

        // These ad fields are read for every entry. For types 8024 to 8026, the click URL stored
        // here is replaced later by ss_click_url.
        freshNewsBean.setAdGroupId(jsonObject.getString("adgroupId"));
        freshNewsBean.setSsClickUrl(jsonObject.getString("spreadClickUrl"));
        freshNewsBean.setAppAndroidUrl(jsonObject.getString("appAndroidUrl"));
        freshNewsBean.setTitleKeywords(jsonObject.getString("titleKeywords"));
        //插入活动
        if (jsonObject.getNum("type") == 3901) {
            // The subType is stored even when the activity list is missing. The activity list is
            // set only when activityList has at least one element.
            freshNewsBean.setSubType(jsonObject.getNum("subType"));
            JsonArray activityDataArray = jsonObject.getJsonArray("activityList");
            if (activityDataArray != null && activityDataArray.size() > 0) {
                ArrayList<ActivityData> activityDataList = new ArrayList<ActivityData>();
                JsonObject[] activityJsonObject = new JsonObject[activityDataArray.size()];
                activityDataArray.copyInto(activityJsonObject);
                for (int i = 0; i < activityDataArray.size(); i++) {
                    ActivityData activityData = new ActivityData();
                    activityData.title = activityJsonObject[i].getString("title");
                    activityData.description = activityJsonObject[i].getString("description");
                    activityData.imgSrc = activityJsonObject[i].getString("imgSrc");
                    activityData.androidClickUrl = activityJsonObject[i].getString("androidClickUrl");
                    activityData.date = activityJsonObject[i].getString("date");
                    activityData.snsDepict = activityJsonObject[i].getString("snsDepict");
                    activityData.id = activityJsonObject[i].getString("id");
                    activityData.address = activityJsonObject[i].getString("address");
                    activityData.androidAddressUrl = activityJsonObject[i].getString("androidAddressUrl");
                    activityData.activityType = activityJsonObject[i].getNum("activityType");
                    activityDataList.add(activityData);
                }
                freshNewsBean.setInsertActivityList(activityDataList);
            }
        }
        //插入推荐
        if (jsonObject.getNum("type") == 3902 || jsonObject.getNum("type") == 3906) {
            // subType selects the payload. Levels 1 to 3 read photos from rec_list, 4 reads blogs
            // from blogList, 5 reads accounts from accountList, and 6 reads campus posts from
            // campusList. Any other level stores only the subType. For example, subType 4 with a
            // missing blogList leaves the blog list unset.
            long level = jsonObject.getNum("subType");
            freshNewsBean.setSubType(level);
            if (level == 1 || level == 2 || level == 3) {
                JsonArray recommendPhotoArray = jsonObject.getJsonArray("rec_list");
                if (recommendPhotoArray != null && recommendPhotoArray.size() > 0) {
                    ArrayList<RecPhoto> recPhotoList = new ArrayList<RecPhoto>();
                    JsonObject[] recommendPhotoJsonObject = new JsonObject[recommendPhotoArray.size()];
                    recommendPhotoArray.copyInto(recommendPhotoJsonObject);
                    for (int i = 0; i < recommendPhotoArray.size(); i++) {
                        RecPhoto photo = new RecPhoto();
                        photo.userId = recommendPhotoJsonObject[i].getNum("user_id");
                        photo.userName = recommendPhotoJsonObject[i].getString("user_name");
                        photo.photoId = recommendPhotoJsonObject[i].getNum("photo_id");
                        JsonObject photoVoiceInfo = recommendPhotoJsonObject[i].getJsonObject("voice");
                        // Here a voice needs a non-zero voice_id, whereas the feed and comment
                        // voices only need a non-empty object.
                        if (photoVoiceInfo != null && photoVoiceInfo.getNum("voice_id") != 0) {
                            long voiceId = photoVoiceInfo.getNum("voice_id");
                            String voiceUrl = photoVoiceInfo.getString("voice_url");
                            int voiceLength = (int) photoVoiceInfo.getNum("voice_length");
                            int voiceSize = (int) photoVoiceInfo.getNum("voice_size");
                            int voiceRate = (int) photoVoiceInfo.getNum("voice_rate");
                            int voiceCount = (int) photoVoiceInfo.getNum("voice_count");
                            // The recommended photo's voice is tied to the feed entry's id, not to
                            // the photo id.
                            photo.audioModel = new AudioModel(freshNewsBean.getId(), voiceUrl, voiceId,
                                    voiceLength, voiceSize, voiceRate, voiceCount, 0, false);
                        }
                        photo.albumId = recommendPhotoJsonObject[i].getNum("album_id");
                        photo.albumName = recommendPhotoJsonObject[i].getString("album_name");
                        photo.photoUrl = recommendPhotoJsonObject[i].getString("large_url");
                        // Photo width and height come from l_width and l_height and are kept as
                        // longs.
                        photo.photoWidth = recommendPhotoJsonObject[i].getNum("l_width");
                        photo.photoHeight = recommendPhotoJsonObject[i].getNum("l_height");
                        photo.photoDescription = recommendPhotoJsonObject[i].getString("photo_description");
                        photo.photoCount = recommendPhotoJsonObject[i].getNum("img_count");
                        photo.albumUrl = recommendPhotoJsonObject[i].getString("album_url");
                        photo.albumDescription = recommendPhotoJsonObject[i].getString("album_description");
                        photo.title = recommendPhotoJsonObject[i].getString("title");

                        recPhotoList.add(photo);
                    }
                    freshNewsBean.setInsertRecPhotoList(recPhotoList);
                }
            } else if (level == 4) {
                JsonArray recommendBlogArray = jsonObject.getJsonArray("blogList");
                if (recommendBlogArray != null && recommendBlogArray.size() > 0) {
                    ArrayList<RecBlog> recBlogList = new ArrayList<RecBlog>();
                    JsonObject[] recommendBlogJsonObject = new JsonObject[recommendBlogArray.size()];
                    recommendBlogArray.copyInto(recommendBlogJsonObject);
                    for (int i = 0; i < recommendBlogArray.size(); i++) {
                        RecBlog blog = new RecBlog();
                        blog.userId = recommendBlogJsonObject[i].getNum("user_id");
                        blog.userName = recommendBlogJsonObject[i].getString("user_name");
                        blog.imgThumb = recommendBlogJsonObject[i].getString("img_thumb");
                        blog.title = recommendBlogJsonObject[i].getString("title");
                        blog.blogId = recommendBlogJsonObject[i].getNum("blog_id");
                        blog.description = recommendBlogJsonObject[i].getString("description");

                        recBlogList.add(blog);
                    }
                    freshNewsBean.setInsertRecBlogList(recBlogList);
                }
            } else if (level == 5) {
                JsonArray recommendWeiBoArray = jsonObject.getJsonArray("accountList");
                if (recommendWeiBoArray != null && recommendWeiBoArray.size() > 0) {
                    ArrayList<RecAccount> recWeiBoList = new ArrayList<RecAccount>();
                    JsonObject[] recommendWeiBoJsonObject = new JsonObject[recommendWeiBoArray.size()];
                    recommendWeiBoArray.copyInto(recommendWeiBoJsonObject);
                    for (int i = 0; i < recommendWeiBoArray.size(); i++) {
                        RecAccount weibo = new RecAccount();
                        weibo.userId = recommendWeiBoJsonObject[i].getNum("user_id");
                        weibo.userName = recommendWeiBoJsonObject[i].getString("user_name");
                        weibo.imgThumb = recommendWeiBoJsonObject[i].getString("img_thumb");
                        weibo.title = recommendWeiBoJsonObject[i].getString("title");
                        weibo.serviceType = recommendWeiBoJsonObject[i].getNum("serviceType");
                        weibo.description = recommendWeiBoJsonObject[i].getString("description");
                        weibo.blogId = recommendWeiBoJsonObject[i].getNum("blog_id");

                        recWeiBoList.add(weibo);
                    }
                    freshNewsBean.setInsertRecAccountList(recWeiBoList);
                }
            } else if (level == 6) {
                JsonArray recommendCampusArray = jsonObject.getJsonArray("campusList");
                if (recommendCampusArray != null && recommendCampusArray.size() > 0) {
                    ArrayList<CampusData> recCampusList = new ArrayList<CampusData>();
                    JsonObject[] recommendCampusJsonObject = new JsonObject[recommendCampusArray.size()];
                    recommendCampusArray.copyInto(recommendCampusJsonObject);
                    for (int i = 0; i < recommendCampusArray.size(); i++) {
                        CampusData campus = new CampusData();
                        campus.id = recommendCampusJsonObject[i].getNum("id");
                        campus.ownerId = recommendCampusJsonObject[i].getNum("ownerId");
                        campus.title = recommendCampusJsonObject[i].getString("title");
                        campus.description = recommendCampusJsonObject[i].getString("description");
                        campus.imgUrl = recommendCampusJsonObject[i].getString("imgUrl");
                        campus.campusId = recommendCampusJsonObject[i].getNum("campusId");
                        campus.moduleId = recommendCampusJsonObject[i].getNum("moduleId");
                        campus.postType = recommendCampusJsonObject[i].getNum("postType");
                        campus.campusName = recommendCampusJsonObject[i].getString("campusName");
                        recCampusList.add(campus);
                    }
                    freshNewsBean.setInsertCampusList(recCampusList);
                }
            }
        }

        //插入人
        if (jsonObject.getNum("type") == 3904) {
            freshNewsBean.setSubType(jsonObject.getNum("subType"));
            // Unlike the other insert types, this one always sets a person list. A missing
            // rec_list gives a zero-length array, the loop does not run, and an empty list is
            // stored.
            ArrayList<PersonData> arrayList = new ArrayList<PersonData>();
            JsonArray personDataArray = jsonObject.getJsonArray("rec_list");
            JsonObject[] personJsonObjects = new JsonObject[personDataArray == null ? 0 : personDataArray.size()];
            if (personDataArray != null)
                personDataArray.copyInto(personJsonObjects);
            for (int i = 0; i < personJsonObjects.length; i++) {
                PersonData personData = new PersonData();
                personData.userId = personJsonObjects[i].getNum("user_id");
                personData.userName = personJsonObjects[i].getString("user_name");
                personData.headUrl = personJsonObjects[i].getString("tiny_url");
                personData.gender = personJsonObjects[i].getNum("gender");
                personData.status = personJsonObjects[i].getNum("status");
                // Distance is the only value here read as a double, so fractional distances
                // survive.
                personData.distanceNum = personJsonObjects[i].getNumDouble("distance");
                personData.ts = personJsonObjects[i].getNum("ts");
                personData.mutualFriendsCount = personJsonObjects[i].getNum("mutualFriendsCount");
                personData.grade = personJsonObjects[i].getString("grade");
                personData.school = personJsonObjects[i].getString("school");
                personData.hometown = personJsonObjects[i].getString("hometown");
                // Only each tag's text is kept. When tags are absent or empty, personData.tags
                // stays at its default.
                JsonArray tagJsonArray = personJsonObjects[i].getJsonArray("tags");
                if (tagJsonArray != null && tagJsonArray.size() > 0) {
                    JsonObject[] tagJsonObjects = new JsonObject[tagJsonArray.size()];
                    tagJsonArray.copyInto(tagJsonObjects);
                    String[] tag = new String[tagJsonArray.size()];
                    for (int j = 0; j < tagJsonArray.size(); j++) {
                        tag[j] = tagJsonObjects[j].getString("text");
                    }
                    personData.tags = tag;
                }
                arrayList.add(personData);
            }
            freshNewsBean.setInsertPersonList(arrayList);
        }


        //插入品牌广告
        if (jsonObject.getNum("type") == 3905) {
            // Besides the subType, brand ads store a creative id. The ad list is filled only from
            // a non-empty brandMedia array.
            freshNewsBean.setSubType(jsonObject.getNum("subType"));
            freshNewsBean.setCreativeId(jsonObject.getString("creative_id"));
            JsonArray personDataArray = jsonObject.getJsonArray("brandMedia");
            if (personDataArray != null && personDataArray.size() > 0) {
                ArrayList<BrandAdData> brandAdList = new ArrayList<BrandAdData>();
                JsonObject[] brandAdJsonObjects = new JsonObject[personDataArray.size()];
                personDataArray.copyInto(brandAdJsonObjects);
                for (int i = 0; i < personDataArray.size(); i++) {
                    BrandAdData brandAdData = new BrandAdData();
                    brandAdData.adHeadUrl = brandAdJsonObjects[i].getString("iconSrc");
                    brandAdData.adDescription = brandAdJsonObjects[i].getString("description");
                    brandAdData.brandAdName = brandAdJsonObjects[i].getString("brandName");
                    brandAdData.adBrandJmpUrl = brandAdJsonObjects[i].getString("androidBrandClickUrl");
                    brandAdData.adContentJmpUrl = brandAdJsonObjects[i].getString("androidContentClickUrl");
                    brandAdData.adImgUrl = brandAdJsonObjects[i].getString("imgSrc");
                    // hasPage passes 0 as the fallback. iWidth and iHeight fall back to 310 and
                    // 190, so an ad without size info still gets that fixed size.
                    brandAdData.hasPage = brandAdJsonObjects[i].getNum("hasPage", 0);
                    brandAdData.pageId = brandAdJsonObjects[i].getNum("pageId");
                    brandAdData.pageName = brandAdJsonObjects[i].getString("pageName");
                    brandAdData.adImgWidth = brandAdJsonObjects[i].getNum("iWidth", 310);
                    brandAdData.adImgHeight = brandAdJsonObjects[i].getNum("iHeight", 190);

                    brandAdList.add(brandAdData);
                }
                freshNewsBean.setInsertBrandAdList(brandAdList);
            }
        }

        // Type 8030 stores a creative id and an app list but no subType, unlike 8120 below.
        if (jsonObject.getNum("type") == 8030) {
            freshNewsBean.setCreativeId(jsonObject.getString("creative_id"));
            JsonArray appDataArray = jsonObject.getJsonArray("appDataList");
            if (appDataArray != null && appDataArray.size() > 0) {
                ArrayList<AppData> appList = new ArrayList<AppData>();
                JsonObject[] appJsonObjects = new JsonObject[appDataArray.size()];
                appDataArray.copyInto(appJsonObjects);
                for (int i = 0; i < appDataArray.size(); i++) {
                    AppData appAdData = new AppData();
                    appAdData.appIdStr = appJsonObjects[i].getString("appIdStr");
                    appAdData.appImage = appJsonObjects[i].getString("appImage");
                    appAdData.appDescription = appJsonObjects[i].getString("appDescription");
                    appAdData.appTitle = appJsonObjects[i].getString("appTitle");
                    appAdData.appAndroidUrl = appJsonObjects[i].getString("appAndroidUrl");
                    appAdData.appAndroidDownloadUrl = appJsonObjects[i].getString("appAndroidDownloadUrl");

                    // An app is kept only when it has a non-empty download URL, and only kept apps
                    // get a download count. Three entries with one empty URL produce a list of
                    // two.
                    if (!TextUtils.isEmpty(appAdData.appAndroidDownloadUrl)) {
                        appAdData.appDownloadCount = appJsonObjects[i].getNum("appDownloadCount");
                        appList.add(appAdData);
                    }
                }
                // Set even when filtering removed every app, in which case an empty list is
                // stored.
                freshNewsBean.setInsertAppList(appList);
            }
        }
        // Phone brand entries reuse BrandAdData with different keys. Only the content jump URL,
        // phone number and spread id are filled; no brand jump URL, page info or size fallbacks.
        // No subType or creative id is stored for this type.
        if (jsonObject.getNum("type") == 3909) {
            JsonArray personDataArray = jsonObject.getJsonArray("phoneBrandList");
            if (personDataArray != null && personDataArray.size() > 0) {
                ArrayList<BrandAdData> brandAdList = new ArrayList<BrandAdData>();
                JsonObject[] brandAdJsonObjects = new JsonObject[personDataArray.size()];
                personDataArray.copyInto(brandAdJsonObjects);
                for (int i = 0; i < personDataArray.size(); i++) {
                    BrandAdData brandAdData = new BrandAdData();
                    brandAdData.adHeadUrl = brandAdJsonObjects[i].getString("brandLogoImage");
                    brandAdData.adDescription = brandAdJsonObjects[i].getString("brandDescription");
                    brandAdData.brandAdName = brandAdJsonObjects[i].getString("brandTitle");
                    brandAdData.adContentJmpUrl = brandAdJsonObjects[i].getString("brandAndroidClickUrl");
                    brandAdData.adImgUrl = brandAdJsonObjects[i].getString("brandImage");
                    brandAdData.brandAdPhoneNum = brandAdJsonObjects[i].getString("brandPhoneNum");
                    brandAdData.dialBrandAdSpreadId = brandAdJsonObjects[i].getString("brandIdStr");

                    brandAdList.add(brandAdData);
                }
                freshNewsBean.setInsertBrandAdList(brandAdList);
            }
        }

        // Same app filtering as type 8030, but this type also stores the subType and reads
        // appBigImage for each kept app.
        if (jsonObject.getNum("type") == 8120) {
            freshNewsBean.setCreativeId(jsonObject.getString("creative_id"));
            freshNewsBean.setSubType(jsonObject.getNum("subType"));
            JsonArray appDataArray = jsonObject.getJsonArray("appDataList");
            if (appDataArray != null && appDataArray.size() > 0) {
                ArrayList<AppData> appList = new ArrayList<AppData>();
                JsonObject[] appJsonObjects = new JsonObject[appDataArray.size()];
                appDataArray.copyInto(appJsonObjects);
                for (int i = 0; i < appDataArray.size(); i++) {
                    AppData appAdData = new AppData();
                    appAdData.appIdStr = appJsonObjects[i].getString("appIdStr");
                    appAdData.appImage = appJsonObjects[i].getString("appImage");
                    appAdData.appDescription = appJsonObjects[i].getString("appDescription");
                    appAdData.appTitle = appJsonObjects[i].getString("appTitle");
                    appAdData.appAndroidUrl = appJsonObjects[i].getString("appAndroidUrl");
                    appAdData.appAndroidDownloadUrl = appJsonObjects[i].getString("appAndroidDownloadUrl");

                    if (!TextUtils.isEmpty(appAdData.appAndroidDownloadUrl)) {
                        appAdData.appDownloadCount = appJsonObjects[i].getNum("appDownloadCount");
                        appAdData.appBigImage = appJsonObjects[i].getString("appBigImage");
                        appList.add(appAdData);
                    }
                }
                freshNewsBean.setInsertAppList(appList);
            }
        }

        //推荐官方账号
        if (jsonObject.getNum("type") == 8031) {
            // The recommended accounts come from rec_list, the same key the photo and person
            // inserts use. serviceType is narrowed to int here, while the level-5 accounts above
            // keep it as a long.
            JsonArray recommendWeiBoArray = jsonObject.getJsonArray("rec_list");
            if (recommendWeiBoArray != null && recommendWeiBoArray.size() > 0) {
                ArrayList<AccountData> recAccountList = new ArrayList<AccountData>();
                JsonObject[] recommendWeiBoJsonObject = new JsonObject[recommendWeiBoArray.size()];
                recommendWeiBoArray.copyInto(recommendWeiBoJsonObject);
                for (int i = 0; i < recommendWeiBoArray.size(); i++) {
                    AccountData account = new AccountData();
                    account.userId = recommendWeiBoJsonObject[i].getNum("user_id");
                    account.userName = recommendWeiBoJsonObject[i].getString("user_name");
                    account.headUrl = recommendWeiBoJsonObject[i].getString("tiny_url");
                    account.explain = recommendWeiBoJsonObject[i].getString("explain");
                    account.followCount = recommendWeiBoJsonObject[i].getNum("followCount");
                    account.serviceType = (int) recommendWeiBoJsonObject[i].getNum("serviceType");

                    recAccountList.add(account);
                }
                freshNewsBean.setInsertAccountList(recAccountList);
            }
        }

        // For types 8024, 8025 and 8026, the merchant fields replace the click URL read from
        // spreadClickUrl with ss_click_url. The ad bar URL comes from user_url.
        if (jsonObject.getNum("type") == 8024 || jsonObject.getNum("type") == 8025 || jsonObject.getNum("type") == 8026) {
            freshNewsBean.setCheckInClickUrl(jsonObject.getString("checkInClickUrl"));
            freshNewsBean.setAdBarUrl(jsonObject.getString("user_url"));
            freshNewsBean.setSsClickUrl(jsonObject.getString("ss_click_url"));
            freshNewsBean.setProposal(jsonObject.getString("proposal"));
            freshNewsBean.setCheckInContent(jsonObject.getString("checkinContent"));
            freshNewsBean.setCreativeId(jsonObject.getString("creative_id"));
            freshNewsBean.setOrderType(jsonObject.getNum("orderType"));
            JsonObject merchantBeanJson = jsonObject.getJsonObject("merchant");
            // A merchant object is built only when the JSON object is non-empty; otherwise the
            // bean's merchant data stays unset.
            if (merchantBeanJson != null && merchantBeanJson.size() > 0) {
                NewsfeedMerchantData merchantData = new NewsfeedMerchantData();
                merchantData.logo = merchantBeanJson.getString("logo");
                merchantData.logoUrl = merchantBeanJson.getString("logoUrl");
                merchantData.name = merchantBeanJson.getString("name");
                merchantData.description = merchantBeanJson.getString("description");
                merchantData.nameUrl = merchantBeanJson.getString("nameUrl");
                merchantData.promotionType = merchantBeanJson.getString("promotionType");
                merchantData.promotionUrl3G = merchantBeanJson.getString("promotionUrl3G");
                merchantData.grouponUrl3G = merchantBeanJson.getString("grouponUrl3G");
                merchantData.orderNum3G = merchantBeanJson.getString("orderNum3G");

                merchantData.actionType = merchantBeanJson.getNum("actionType");
                merchantData.promotionDesc = merchantBeanJson.getString("promotionDesc");

                freshNewsBean.setMerchantData(merchantData);
            }

        }

        // Type 1011 writes the video id and URL straight into the bean's public fields rather than
        // through setters.
        if (jsonObject.getNum("type") == 1011) {
            freshNewsBean.videoId = jsonObject.getString("video_id");

            freshNewsBean.shortVideoUrl = jsonObject.getString("url");
        }

        // parseNewShortVideo re-reads several common keys into the same bean, so its values
        // replace those set at the top for type 1411.
        if (jsonObject.getNum("type") == 1411) {
            parseNewShortVideo(jsonObject, freshNewsBean);
        }

        //校园校务类型
        if (jsonObject.getNum("type") == 1705 || jsonObject.getNum("type") == 1703 || jsonObject.getNum("type") == 1704) {
            // Module and school ids are narrowed to int; only types 1703, 1704 and 1705 get these
            // fields.
            freshNewsBean.setModuleId((int) jsonObject.getNum("module_id"));
            freshNewsBean.setModuleName(jsonObject.getString("module_name"));
            freshNewsBean.setSchoolId((int) jsonObject.getNum("school_id"));
        }
        //校内应用分享
        if (jsonObject.getNum("type") == 6002) {
            // Fills the same app fields as type 8201, plus the internal URL from originNewUrl.
            // internalAppSize is written only when appSize is non-empty. isInternalApp is true
            // only when appIsInternal equals 1.
            freshNewsBean.setForwardComment(jsonObject.getString("appTitle"));
            freshNewsBean.setFromName(jsonObject.getString("app_name"));
            freshNewsBean.setDescription(jsonObject.getString("appDescription"));
            NewsfeedAppItem newsfeedAppItem = new NewsfeedAppItem();
            newsfeedAppItem.appId = jsonObject.getNum("app_id");
            newsfeedAppItem.appName = jsonObject.getString("app_name");
            newsfeedAppItem.appPlayerCount = jsonObject.getNum("appPlayerCount");
            newsfeedAppItem.appAppUrl = jsonObject.getString("appAppUrl");
            newsfeedAppItem.appSubtitle = jsonObject.getString("appSubtitle");
            newsfeedAppItem.appImage = jsonObject.getString("appImage");
            newsfeedAppItem.appDescription = jsonObject.getString("appDescription");
            newsfeedAppItem.appActionName = jsonObject.getString("appActionName");
            newsfeedAppItem.appTitle = jsonObject.getString("appTitle");
            newsfeedAppItem.appActionLink = jsonObject.getString("appActionLink");
            newsfeedAppItem.appMessage = jsonObject.getString("appMessage");
            newsfeedAppItem.appUrl = jsonObject.getString("appUrl");
            newsfeedAppItem.internalAppUrl = jsonObject.getString("originNewUrl");
            newsfeedAppItem.appRecCount = jsonObject.getNum("appRecCount");
            newsfeedAppItem.packageName = jsonObject.getString("packageName");
            newsfeedAppItem.schemeUrl = jsonObject.getString("schemeUrl");
            newsfeedAppItem.flag = jsonObject.getNum("flag") == 1 ? true : false;
            freshNewsBean.setAppItem(newsfeedAppItem);
            String appSize = jsonObject.getString("appSize");
            if (!TextUtils.isEmpty(appSize)) {
                newsfeedAppItem.internalAppSize = appSize;
            }
            newsfeedAppItem.isInternalApp = jsonObject.getNum("appIsInternal") == 1 ? true : false;
        }

        // Runs after the share block, so the name-card meta fields are added to the user id, name
        // and thumbnail already set there.
        if (jsonObject.getNum("type") == 150) {
            parseShareNameCardForMeta(jsonObject, freshNewsBean);
        }

        // Type 3912 reads chartList as a single object. Every other type reads chartList and
        // filterList as arrays and may set the chart items to null when both are missing.
        if (jsonObject.getNum("type") == 3912) {
            parseInsertChart(jsonObject, freshNewsBean);
        } else {
            parseChartTopic(jsonObject, freshNewsBean);
        }

        // The whole entry, not the inner object, is passed to GiftChampionInfo.parseList, which
        // looks up the key itself.
        if (jsonObject.containsKey("feedGiftChampionInfoBean")) {
            freshNewsBean.setGiftChampionInfos(GiftChampionInfo.parseList(jsonObject));
        }

        return freshNewsBean;
    }

    /**
     * Fills the new short-video fields for type 1411. It re-sets the type, actor, title and source
     * id from the same keys the caller already read, then adds the cover from main_url, the
     * video_flag value, and the video URL with its width and height. The parameter is a
     * NewsfeedItem, so a FreshNewsBean is passed in as its supertype.
     */
    private static void parseNewShortVideo(JsonObject jsonObject, NewsfeedItem newsfeedItem) {
        newsfeedItem.setType(1411);
        newsfeedItem.setActorId(jsonObject.getNum("user_id"));
        newsfeedItem.setActorName(jsonObject.getString("user_name"));
        newsfeedItem.setTitle(jsonObject.getString("title"));
        newsfeedItem.setSourceId(jsonObject.getNum("source_id"));
        newsfeedItem.setNewVideoCoverUrl(jsonObject.getString("main_url"));
        newsfeedItem.setIsDynamic((int) jsonObject.getNum("video_flag"));
        //新短视频 url 宽 高
        newsfeedItem.setVideoUrl(jsonObject.getString("url"));
        newsfeedItem.setVideoWidth((int) jsonObject.getNum("video_width"));
        newsfeedItem.setVideoHeight((int) jsonObject.getNum("video_height"));
    }


    /**
     * Returns null when there is no like object, so callers must allow a null like. Otherwise it
     * builds the counts and, when present, the list of liking users.
     */
    private static LikeDataImpl parseLike(JsonObject like, long actorId) {
        if (like == null) {
            return null;
        }

        LikeDataImpl likeData = new LikeDataImpl();
        // The owner is set only for positive ids, so 0 or a negative actor id leaves the owner at
        // its default.
        if (actorId > 0) {
            likeData.setOwnerId(actorId);
        }
        likeData.setGid(like.getString("gid"));
        // Any non-zero is_like counts as liked, not only 1.
        likeData.setLiked(like.getNum("is_like") != 0);
        likeData.setLikeCount((int) like.getNum("like_count"));
        likeData.setTotalCount((int) like.getNum("total_count"));
        likeData.setHostLikeCount((int) like.getNum("host_like_count"));
        likeData.setHostLikeType((int) like.getNum("host_like_type"));

        JsonArray likeUsers = like.getJsonArray("like_user");
        // The user list is set only when like_user has elements, so a like with no users keeps the
        // default list value.
        if (likeUsers != null && likeUsers.size() > 0) {
            JsonObject[] users = new JsonObject[likeUsers.size()];
            likeUsers.copyInto(users);
            List<LikeUser> likeUserList = new ArrayList<>();
            for (int i = 0; i < users.length; i++) {
                LikeUser user = new LikeUser();
                user.name = users[i].getString("name");
                user.uid = users[i].getNum("uid");
                user.headUrl = users[i].getString("head_url");
                user.likeCount = (int) users[i].getNum("like_count");
                user.likeType = (int) users[i].getNum("like_type");
                user.likeTypeUrl = users[i].getString("like_type_url");
                // The star and anchor values come from the nested userRedAndVipInfo with 0 as the
                // fallback. They stay at defaults when that key is absent. Here the anchor value
                // comes from red_host_flag, not the feed's zhibo flag.
                if (users[i].containsKey("userRedAndVipInfo")) {
                    user.star = users[i].getJsonObject("userRedAndVipInfo").getNum("star_icon_flag", 0);
                    user.anchor = users[i].getJsonObject("userRedAndVipInfo").getNum("red_host_flag", 0);
                }
                likeUserList.add(user);
            }

            likeData.setLikeUsers(likeUserList);
        }

        return likeData;
    }

    /**
     * Used only for type 3912. chartList is a single object here and becomes a one-element list.
     * The photo and its size are set only when a photo object exists. The bar title and link are
     * always written, even if absent.
     */
    private static void parseInsertChart(JsonObject jsonObject, NewsfeedItem item) {
        JsonObject chartJsonObject = jsonObject.getJsonObject("chartList");
        if (chartJsonObject != null) {
            ChartTopicItem chartTopic = new ChartTopicItem();
            chartTopic.id = (int) chartJsonObject.getNum("normal_id");
            chartTopic.name = chartJsonObject.getString("name");
            chartTopic.type = (int) chartJsonObject.getNum("type");

            ArrayList<ChartTopicItem> chartTopicItems = new ArrayList<ChartTopicItem>();
            chartTopicItems.add(chartTopic);
            item.setChartItems(chartTopicItems);
        }
        JsonObject photoJsonObject = jsonObject.getJsonObject("photo");
        if (photoJsonObject != null) {
            item.setChartPhotoUrl(photoJsonObject.getString("large_url"));
            item.setChartPhotoWidth((int) photoJsonObject.getNum("big_width"));
            item.setChartPhotoHeight((int) photoJsonObject.getNum("big_height"));
        }
        item.setChartBarTitle(jsonObject.getString("barTitle"));   //bar的文字
        item.setChartH5Link(jsonObject.getString("link"));   //bar的链接
    }

    /**
     * Copies name-card profile fields from meta. Only non-null strings are written, so a missing
     * key keeps any value set earlier. Nothing is done when meta is absent.
     */
    private static void parseShareNameCardForMeta(JsonObject jsonObject, NewsfeedItem item) {
        JsonObject metaJsonObject = jsonObject.getJsonObject("meta");
        if (metaJsonObject != null) {
            String companyName = metaJsonObject.getString("companyName");
            String schoolName = metaJsonObject.getString("schoolName");
            String gender = metaJsonObject.getString("userGender");
            String province = metaJsonObject.getString("province");
            String city = metaJsonObject.getString("city");
            String tag = metaJsonObject.getString("tag");

            if (companyName != null) {
                item.setNameCardCompanyName(companyName);
            }
            if (schoolName != null) {
                item.setNameCardSchoolName(schoolName);
            }
            if (gender != null) {
                item.setNameCardGender(gender);
            }
            if (province != null) {
                item.setNameCardProvince(province);
            }
            if (city != null) {
                item.setNameCardCity(city);
            }
            if (tag != null) {
                item.setNameCardTag(tag);
            }
        }
    }

    /**
     * Public so other code can fill chart topics on any item. Entries from chartList come first,
     * followed by entries from filterList. Two chart entries and one filter entry give three items
     * in that order. When both arrays are missing or empty, null is stored, clearing any earlier
     * value.
     */
    public static void parseChartTopic(JsonObject jsonObject, NewsfeedItem item) {
        ArrayList<ChartTopicItem> chartTopicItems = null;
        JsonArray jsonTopicItems = jsonObject.getJsonArray("chartList");
        JsonArray jsonFilterItems = jsonObject.getJsonArray("filterList");
        if (jsonTopicItems != null && jsonTopicItems.size() > 0) {
            chartTopicItems = new ArrayList<ChartTopicItem>();
            JsonObject[] topicObjects = new JsonObject[jsonTopicItems.size()];
            jsonTopicItems.copyInto(topicObjects);
            for (int i = 0; i < topicObjects.length; i++) {
                ChartTopicItem topicItem = new ChartTopicItem();
                topicItem.id = (int) topicObjects[i].getNum("normal_id");
                topicItem.name = topicObjects[i].getString("name");
                topicItem.type = (int) topicObjects[i].getNum("type");
                chartTopicItems.add(topicItem);
            }
        }
        if (jsonFilterItems != null && jsonFilterItems.size() > 0) {
            // Reuses the list started by chartList when there is one, so filter entries are
            // appended rather than replacing it.
            chartTopicItems = chartTopicItems == null ? new ArrayList<ChartTopicItem>() : chartTopicItems;
            JsonObject[] filterObjects = new JsonObject[jsonFilterItems.size()];
            jsonFilterItems.copyInto(filterObjects);
            for (int i = 0; i < filterObjects.length; i++) {
                ChartTopicItem filterItem = new ChartTopicItem();
                filterItem.id = (int) filterObjects[i].getNum("normal_id");
                filterItem.name = filterObjects[i].getString("name");
                filterItem.type = (int) filterObjects[i].getNum("type");
                chartTopicItems.add(filterItem);
            }
        }

        item.setChartItems(chartTopicItems);
    }

    /**
     * Always returns a list, empty when the array is missing or empty, so callers never get null.
     * At most the first 20 tags are read: an array of 35 gives 20 tags.
     */
    private static ArrayList<CommentTag> parsePhotoCommentTag(JsonObject jsonObject) {
        JsonArray jsonArray = jsonObject.getJsonArray("photo_comment_tag_info_list");
        ArrayList<CommentTag> comments = new ArrayList<CommentTag>();
        if (jsonArray != null && jsonArray.size() > 0) {
            int length = Math.min(jsonArray.size(), 20);
            JsonObject[] objects = new JsonObject[length];
            jsonArray.copyInto(objects);
            for (int i = 0; i < length; i++) {
                CommentTag tagItem = new CommentTag();
                tagItem.id = objects[i].getNum("id");
                tagItem.leftToPhoto = (int) objects[i].getNum("left_to_photo");
                tagItem.topToPhoto = (int) objects[i].getNum("top_to_photo");
                tagItem.commentId = objects[i].getNum("comment_id");
                tagItem.content = objects[i].getString("comment_content");
                tagItem.userId = objects[i].getNum("user_id");
                tagItem.ownerId = objects[i].getNum("owner_id");
                tagItem.headUrl = objects[i].getString("user_tiny_url");
                comments.add(tagItem);
            }
        }
        return comments;
    }

    /**
     * Reads recommendation UI thresholds and the recommended friend list into the item.
     * followThreshold is split on commas into at most two ints. "3,5" gives [3, 5], "7" gives [7,
     * 0], and "1,2,3" gives [1, 2]. A non-numeric piece makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static void parseRecommendFriends(JsonObject jsonObject, NewsfeedItem item) {
        if (jsonObject.containsKey("followThreshold")) {
            item.recommendUserUiPolicyThreshold = new int[2];
            String[] thresholdStrings = jsonObject.getString("followThreshold").split(",");
            for (int j = 0; j < item.recommendUserUiPolicyThreshold.length; j++) {
                if (j < thresholdStrings.length) {
                    item.recommendUserUiPolicyThreshold[j] = Integer.parseInt(thresholdStrings[j]);
                } else {
                    break;
                }
            }
        }
        // The friend list is set only for a non-empty recommendList. Each entry is logged at info
        // level before it is copied.
        JsonArray jsonArray = jsonObject.getJsonArray("recommendList");
        if (jsonArray != null && jsonArray.size() > 0) {
            ArrayList<NewsfeedFriendData> friends = new ArrayList<NewsfeedFriendData>();
            JsonObject[] objects = new JsonObject[jsonArray.size()];
            jsonArray.copyInto(objects);
            for (JsonObject object : objects) {
                Log.i("NewsfeedFactory", "parseRecommendFriends : " + object.toString());

                NewsfeedFriendData friendData = new NewsfeedFriendData();
                friendData.id = object.getNum("id");
                friendData.name = object.getString("name");
                friendData.headUrl = object.getString("mainimg");
                friendData.largeHeadUrl = object.getString("largeimg");
                friendData.explanation = object.getString("explanation");
                friendData.info = object.getString("info");
                // isMale is true only when the value is exactly 1. userType and userSubType are
                // kept as strings, not numbers.
                friendData.isMale = object.getNum("isMale") == 1;
                friendData.userType = object.getString("type");
                friendData.userSubType = object.getString("subType");
                friends.add(friendData);
            }
            item.setRecommendFriends(friends);
        }
    }

    /**
     * Builds a blog item with the fixed type 9001 and an empty prefix. The blog id serves as both
     * id and source id. originId is passed to the like parser as the owner. A large URL array is
     * set only when blog_origin_url is non-empty.
     */
    public static NewsfeedItem parseBlog(JsonObject object, long originId) {
        NewsfeedItem item = new NewsfeedItem();
        item.setType(9001);
        item.setPrefix("");
        item.setId(object.getNum("id"));
        item.setSourceId(object.getNum("id"));
        item.setCategory(object.getString("cate"));
        item.setTitle(object.getString("title"));
        item.setDescription(object.getString("content"));
        item.setTime(object.getNum("time"));
        // The visible value is stored as the encryption level without any mapping.
        item.setEncryption(object.getNum("visible"));
        if (object.containsKey("headFrameUrl")) {
            item.setHeadFrameUrl(object.getString("headFrameUrl"));
        }

        item.getEncryption();
        item.setCommentCount((int) object.getNum("comment_count"));
        item.setShareCount((int) object.getNum("share_count"));

        JsonObject likeObject = object.getJsonObject("like");
        if (likeObject != null) {
            item.setLikeData(LikeJsonParser.parseLike(likeObject, originId));
        }

        String blogOriginUrl = object.getString("blog_origin_url");
        if (!TextUtils.isEmpty(blogOriginUrl)) {
            item.setLargeUrlOfAttachement(new String[]{blogOriginUrl});
        }
        return item;
    }

    /**
     * Builds a gossip item with the fixed type 9008. The id doubles as the source id. whisper is
     * true only when it equals 1, and the like owner is passed as 0.
     */
    public static NewsfeedItem parseGossip(JsonObject object) {
        NewsfeedItem item = new NewsfeedItem();
        item.setType(9008);
        item.setActorName(object.getString("user_name"));
        item.setActorId(object.getNum("user_id"));
        item.setId(object.getNum("id"));
        item.setSourceId(object.getNum("id"));
        item.setDescription(object.getString("content"));

        item.setHeadUrl(object.getString("head_url"));
        item.setWhisper(object.getNum("whisper") == 1);
        item.setTime(object.getNum("time"));
        if (object.containsKey("headFrameUrl")) {
            item.setHeadFrameUrl(object.getString("headFrameUrl"));
        }
        JsonObject likeObject = object.getJsonObject("like");
        if (likeObject != null) {
            item.setLikeData(LikeJsonParser.parseLike(likeObject, 0));
        }

        return item;
    }

    /**
     * Normalises a shared or collected entry. The caller's type picks the prefix and is stored as
     * both share type and share/collection type. The entry's own type selects which fields are
     * read and which display type is set. Source type 158 makes the method return null before
     * anything is built.
     */
    public static NewsfeedItem parseShareCollection(JsonObject object, int type, long originId) {
        int sourceType = (int) object.getNum("type");
        if (sourceType == 158) {
            return null;
        }

        NewsfeedItem item = new NewsfeedItem();

        // type 1 and type 2 each get their own fixed prefix; any other type leaves the prefix
        // empty.
        String prefix = "";
        switch (type) {
            case 1:
                prefix = "分享";
                break;
            case 2:
                prefix = "收藏";
                break;
        }

        item.setForwardComment(object.getString("forward_comment"));
        if (object.containsKey("headFrameUrl")) {
            item.setHeadFrameUrl(object.getString("headFrameUrl"));
        }
        item.setCommentCount((int) object.getNum("comment_count"));
        item.setShareCount((int) object.getNum("share_count"));
        // Image size and photo count pass 0 as the fallback. flag_set passes 1, so a missing flag
        // counts as true.
        item.setSingleImageWidth((int) object.getNum("big_width", 0));
        item.setSingleImageHeight((int) object.getNum("big_height", 0));
        item.setProfileShareType(type);
        item.setTypeShareOrCollection(type);
        item.setPhotoCount((int) object.getNum("photo_count", 0));
        item.setShareFlag(object.getNum("flag_set", 1) == 1 ? true : false);
        // Several source types collapse into one display type each: 8, 136 and 9003 become 9003;
        // 2, 22 and 9005 become 9005; 10, 23, 9006 and 100001 become 9006; 6, 21 and 9007 become
        // 9007; 1, 20 and 9004 become 9004. Case 157 keeps its raw type.
        switch (sourceType) {
            case 8:
            case 136:
            case 9003:
                item.setTime(object.getNum("time"));
                item.setId(object.getNum("id"));
                item.setSourceId(object.getNum("id"));
                item.setPrefix(prefix);
                item.setType(9003);
                item.setSourceIdByShare(object.getNum("source_id"));
                item.setFromId(object.getNum("source_owner_id"));
                item.setFromName(object.getString("source_owner_name"));
                item.setTitle(object.getString("title"));
                item.setUrlOfAttachement(new String[]{object.getString("photo")});

                // Media ids come from every entry of photo_list, while the album id comes from the
                // first entry only. An empty photo_list stores an empty id array and no album id.
                JsonObject[] newObj = JsonParser.getJsonObjects(object, "photo_list");
                if (newObj != null) {
                    if (newObj.length > 0) {
                        item.setAlbumId(newObj[0].getNum("album_id"));
                    }
                    long[] mediaIds = new long[newObj.length];
                    for (int j = 0; j < newObj.length; j++) {
                        mediaIds[j] = newObj[j].getNum("id");
                    }
                    item.setMediaIdOfAttachement(mediaIds);
                }
                item.setTypeOfAttachement(new String[]{"photo"});
                break;
            case 2:
            case 22:
            case 9005:
                item.setTime(object.getNum("time"));
                item.setId(object.getNum("id"));
                item.setSourceId(object.getNum("id"));
                item.setPrefix(prefix);
                // A single photo is stored as one-element arrays, so index 0 of the media id, gif,
                // digest, URL and type arrays describes the same photo.
                long[] mediaId = new long[1];
                int[] gifs = new int[1];
                mediaId[0] = object.getNum("source_id");
                gifs[0] = (int) object.getNum("is_gif", 0);
                item.setMediaIdOfAttachement(mediaId);
                item.setGif(gifs);
                item.setType(9005);
                item.setFromId(object.getNum("source_owner_id"));
                item.setFromName(object.getString("source_owner_name"));
                JsonObject albumJsonObject = object.getJsonObject("album_info");
                // album_info is optional. Without it the title falls back to an empty string and
                // the share source id to 0.
                item.setTitle(albumJsonObject != null ? albumJsonObject.getString("title") : "");
                item.setSourceIdByShare(albumJsonObject != null ? albumJsonObject.getNum("id") : 0);
                item.setDigestOfAttachement(new String[]{object.getString("description")});
                item.setUrlOfAttachement(new String[]{object.getString("photo")});
                item.setTypeOfAttachement(new String[]{"photo"});

                JsonObject voiceInfo = object.getJsonObject("voice");
                if (voiceInfo != null && voiceInfo.size() > 0) {
                    long voiceId = voiceInfo.getNum("voice_id");
                    String voiceUrl = voiceInfo.getString("voice_url");
                    int voiceLength = (int) voiceInfo.getNum("voice_length");
                    int voiceSize = (int) voiceInfo.getNum("voice_size");
                    int voiceRate = (int) voiceInfo.getNum("voice_rate");
                    int voiceCount = (int) voiceInfo.getNum("voice_count");
                    item.setAudioModel(new AudioModel(item.getId(), voiceUrl, voiceId,
                            voiceLength, voiceSize, voiceRate, voiceCount, 0, false));
                }
                break;
            case 10:
            case 23:
            case 9006:
            case 100001:
                // type 10 counts as a short video only when is_shortvideo is set
                boolean isShortVideo = sourceType == 100001
                        || (sourceType == 10 && (int) object.getNum("is_shortvideo") == 1);
                // Source types 23 and 9006 never count as short videos, and 100001 always does.
                item.setTime(object.getNum("time"));
                item.setType(9006);
                item.setId(object.getNum("id"));
                item.setSourceId(object.getNum("id"));
                item.setSourceIdByShare(object.getNum("source_id"));
                item.setPrefix(prefix);
                item.setFromId(object.getNum("source_owner_id"));
                item.setFromName(object.getString("source_owner_name"));
                // A short video reuses its photo URL array as the normal, main and large
                // attachment, so all three point to the same cover.
                if (isShortVideo) {
                    item.setTitle(object.getString("title"));
                    String[] photoUrls = {object.getString("photo")};
                    item.setUrlOfAttachement(photoUrls);
                    item.setMainUrlOfAttachement(photoUrls);
                    item.setLargeUrlOfAttachement(photoUrls);
                    item.setIsShortVideo(true);
                } else {
                    // Replaces the share source id set a few lines above with the source owner id,
                    // so non-short videos carry the owner id in that field.
                    item.setSourceIdByShare(object.getNum("source_owner_id"));
                    item.setTitle(object.getString("title"));
                    item.setUrlOfAttachement(new String[]{object.getString("photo")});
                    item.setTypeOfAttachement(new String[]{"photo"});
                    item.setUrlByShare(object.getString("url"));
                    item.setVideoUrl(object.getString("video_url"));
                    item.setVideSupport((int) object.getNum("video_support"));
                    item.setActorName(object.getString("user_name"));
                }
                break;
            case 6:
            case 21:
            case 9007:
                item.setTime(object.getNum("time"));
                item.setId(object.getNum("id"));
                item.setSourceId(object.getNum("id"));
                item.setSourceIdByShare(object.getNum("source_id"));
                item.setType(9007);
                item.setFromId(object.getNum("source_owner_id"));
                item.setFromName(object.getString("source_owner_name"));
                item.setTitle(object.getString("title"));
                item.setPrefix(prefix);
                item.setUrlByShare(object.getString("url"));
                item.setDescription(object.getString("description"));
                item.setUrlOfAttachement(new String[]{object.getString("photo")});
                item.setTypeOfAttachement(new String[]{"photo"});
                break;
            case 1:
            case 20:
            case 9004:
                item.setTime(object.getNum("time"));
                item.setId(object.getNum("id"));
                item.setSourceId(object.getNum("id"));
                item.setPrefix(prefix);
                item.setType(9004);
                item.setSourceIdByShare(object.getNum("source_id"));
                item.setFromId(object.getNum("source_owner_id"));
                item.setFromName(object.getString("source_owner_name"));
                item.setDescription(object.getString("description"));
                item.setTitle(object.getString("title"));
                String photo = object.getString("photo");
                // The large URL array is set only for a non-empty photo, so entries without one
                // keep the default.
                if (!TextUtils.isEmpty(photo)) {
                    item.setLargeUrlOfAttachement(new String[]{photo});
                }
                break;
            case 157:
                // 分享名片
                item.setTime(object.getNum("time"));
                item.setId(object.getNum("id"));
                item.setSourceId(object.getNum("id"));
                // Unlike the other cases, the raw type 157 is kept. The item reads the name card
                // from person_card and applies the same placeholder-title rule used for feed type
                // 150.
                item.setType((int) object.getNum("type"));
                item.setNameCardName(object.getString("source_owner_name"));
                item.setNameCardUserId(object.getNum("source_owner_id"));
                item.setUrlByShare(object.getString("url"));
                item.setActorId(object.getNum("user_id"));
                item.setCommentCount((int) object.getNum("comment_count"));
                item.setShareCount((int) object.getNum("share_count"));
                item.setCommentByShare(object.getString("comment"));
                item.setForwardComment(object.getString("forward_comment"));
                item.setShareFlag(object.getNum("flag_set", 1) == 1 ? true : false);
                parseShareNameCardForProfile(object, item);
                if (object.getString("forward_comment") != null && !object.getString("forward_comment").trim().equals("分享名片")) {
                    item.setTitle(object.getString("forward_comment"));
                } else {
                    item.setTitle(null);
                }
                break;
            case 158:
                item.setLargeUrlOfAttachement(new String[]{object.getString("photo")});
                item.setTime(object.getNum("time"));
                item.setId(object.getNum("id"));
                item.setSourceId(object.getNum("id"));
                item.setPrefix(prefix);
                item.setType(117);
                item.setSourceIdByShare(object.getNum("source_id"));
                item.setFromId(object.getNum("source_owner_id"));
                item.setFromName(object.getString("source_owner_name"));
                item.setTitle(object.getString("title"));
                item.setUrlOfAttachement(new String[]{object.getString("photo")});
                // The live item is attached only when live_video exists. Its room and player ids
                // come from the outer source_id and source_owner_id, not from live_video.
                // videoState falls back to -1.
                NewsfeedLiveVideoItem newsfeedLiveVideoItem = new NewsfeedLiveVideoItem();
                JsonObject liveVideoJsonObject = object.getJsonObject("live_video");
                if (liveVideoJsonObject != null) {
                    newsfeedLiveVideoItem.duration = liveVideoJsonObject.getNum("duration");
                    newsfeedLiveVideoItem.likeCount = (int) liveVideoJsonObject.getNum("totalLikeCount");
                    newsfeedLiveVideoItem.viewCount = (int) liveVideoJsonObject.getNum("viewerCount");
                    newsfeedLiveVideoItem.videoState =
                            (int) liveVideoJsonObject.getNum("videoState", -1);
                    newsfeedLiveVideoItem.liveRoomId = object.getNum("source_id");
                    newsfeedLiveVideoItem.playerId = object.getNum("source_owner_id");
                    item.setLiveVideoItem(newsfeedLiveVideoItem);
                }
                break;
            // Unlisted source types fall through with only the common fields, no display type and
            // no id set.
            default:
                break;
        }

        // Runs for every source type. When a share object exists, its source_id replaces any album
        // id set inside the switch.
        JsonObject likeObject = object.getJsonObject("like");
        if (likeObject != null) {
            item.setLikeData(LikeJsonParser.parseLike(likeObject, originId));
        }
        if (object.getJsonObject("share") != null) {
            item.setAlbumId(object.getJsonObject("share").getNum("source_id"));
        }
        return item;
    }


    /**
     * Copies name-card data from person_card. The user id is written only when non-zero, and
     * strings only when non-null, so missing values never clear earlier ones. Nothing is done when
     * person_card is absent.
     */
    private static void parseShareNameCardForProfile(JsonObject jsonObject, NewsfeedItem item) {
        JsonObject metaJsonObject = jsonObject.getJsonObject("person_card");
        if (metaJsonObject != null) {
            long userId = metaJsonObject.getNum("resource_user_id");
            String thumbUrl = metaJsonObject.getString("thumb_url");
            String schoolName = metaJsonObject.getString("school_name");
            String companyName = metaJsonObject.getString("company_name");
            String province = metaJsonObject.getString("province");
            String city = metaJsonObject.getString("city");
            String tag = metaJsonObject.getString("popular_tag");
            String gender = metaJsonObject.getString("gender");

            if (userId != 0) {
                item.setNameCardUserId(userId);
            }
            if (thumbUrl != null) {
                item.setNameCardThumbUrl(thumbUrl);
            }
            if (companyName != null) {
                item.setNameCardCompanyName(companyName);
            }
            if (schoolName != null) {
                item.setNameCardSchoolName(schoolName);
            }
            if (province != null) {
                item.setNameCardProvince(province);
            }
            if (city != null) {
                item.setNameCardCity(city);
            }
            if (tag != null) {
                item.setNameCardTag(tag);
            }
            if (gender != null) {
                item.setNameCardGender(gender);
            }
        }
    }

    /**
     * Builds a live-room item with the fixed type 1113. live_room_id doubles as id and source id,
     * and play_id is the actor and the like owner. The cover becomes the single large URL.
     */
    public static NewsfeedItem parseLiveRooms(JsonObject object) {
        NewsfeedItem item = new NewsfeedItem();
        item.setActorId(object.getNum("play_id"));
        item.setTime(object.getNum("start_time"));
        item.setActorName(object.getString("name"));
        item.setTitle(object.getString("title"));
        item.setType(1113);
        item.setSourceId(object.getNum("live_room_id"));
        item.setId(object.getNum("live_room_id"));
        if (object.containsKey("headFrameUrl")) {
            item.setHeadFrameUrl(object.getString("headFrameUrl"));
        }
        item.setShareCount((int) object.getNum("share_count"));
        item.setCommentCount((int) object.getNum("comment_count"));
        item.setLargeUrlOfAttachement(new String[]{object.getString("cover_img_url")});
        NewsfeedLiveVideoItem newsfeedLiveVideoItem = new NewsfeedLiveVideoItem();
        newsfeedLiveVideoItem.viewCount = (int) object.getNum("viewer_count");
        newsfeedLiveVideoItem.liveState = (int) object.getNum("live_state");
        newsfeedLiveVideoItem.transcode = (int) object.getNum("transcode_status");
        newsfeedLiveVideoItem.likeCount = (int) object.getNum("like_total_count");
        newsfeedLiveVideoItem.duration = object.getNum("duration");

        newsfeedLiveVideoItem.tagId = (int) object.getNum("tagId");
        newsfeedLiveVideoItem.tagName = object.getString("tagName");
        // The room and player ids are copied from the item after it has been filled above, so
        // these setters must run first.
        newsfeedLiveVideoItem.liveRoomId = item.getId();
        newsfeedLiveVideoItem.playerId = item.getActorId();
        newsfeedLiveVideoItem.channelType = (int) object.getNum("channelType");
        Log.v("看看", "liveRoomId " + item.getId() + " playerId " + item.getActorId());
        // tagState is copied only when present, so a missing key keeps the live item's default.
        if (object.containsKey("tagState")) {
            newsfeedLiveVideoItem.tagState = (int) object.getNum("tagState");
        }


        item.setLiveVideoItem(newsfeedLiveVideoItem);
        JsonObject likeObject = object.getJsonObject("like");
        if (likeObject != null) {
            item.setLikeData(LikeJsonParser.parseLike(likeObject, object.getNum("play_id")));
        }

        JsonObject lbsJsonObject = object.getJsonObject("lbs_json");
        // Location is copied only when lbs_json exists. Unlike the feed's place block, no address,
        // comment or URL is read.
        if (lbsJsonObject != null) {
            item.setNameByPoi(lbsJsonObject.getString("pname"));
            item.setLongitude(lbsJsonObject.getNum("longitude"));
            item.setLatitude(lbsJsonObject.getNum("latitude"));
            item.setIdByPoi(lbsJsonObject.getNum("id"));
            item.setPidByPoi(lbsJsonObject.getString("pid"));
        }

        if (object.containsKey("sourceControl")) {
            item.setPrivacyLevel((int) object.getNum("sourceControl"));
        }

        return item;
    }

    /**
     * Builds a status item with the fixed type 9002. The content is the title, with the same
     * auto-content blanking as the feed. An origin object marks a forwarded status and supplies
     * the forward owner, text, emoticon and ids.
     */
    public static NewsfeedItem parseStatus(JsonObject object) {
        NewsfeedItem item = new NewsfeedItem();

        item.setId(object.getNum("id"));
        item.setSourceId(object.getNum("id"));
        item.setActorId(object.getNum("user_id"));
        item.setActorName(object.getString("user_name"));
        if (object.containsKey("headFrameUrl")) {
            item.setHeadFrameUrl(object.getString("headFrameUrl"));
        }

        String title = object.getString("content");
        String coolemotion = object.getString("big_emoticon");
        item.setTitle(title);
        item.setStatusCoolEmotion(coolemotion);

        if ((int) object.getNum("is_auto_add_content") == 1) {
            item.setTitle("");
        }

        JsonObject forward = object.getJsonObject("origin");
        if (forward != null) {
            // The forwarded status id is stored both as the share source id and as the forward
            // status id.
            item.setSourceIdByShare(forward.getNum("id"));
            item.setFromId(forward.getNum("user_id"));
            item.setFromName(forward.getString("user_name"));

            String forwardTitle = forward.getString("content");
            String forward_cool_emotion = forward.getString("big_emoticon");
            item.setForwardStatus(forwardTitle);
            item.setForwardStatusCoolEmotion(forward_cool_emotion);
            item.setForwardStatusId(forward.getNum("id"));

            if ((int) forward.getNum("is_auto_add_content") == 1) {
                item.setForwardStatus("");
            }
        }
        JsonObject lbsObject = object.getJsonObject("lbs_data");
        // Location is read from lbs_data, a different key from the lbs_json that live rooms use.
        if (lbsObject != null) {
            item.setNameByPoi(lbsObject.getString("pname"));
            item.setLongitude(lbsObject.getNum("longitude"));
            item.setLatitude(lbsObject.getNum("latitude"));
            item.setIdByPoi(lbsObject.getNum("id"));
            item.setPidByPoi(lbsObject.getString("pid"));
        }

        item.setType(9002);
        item.setTime(object.getNum("time"));
        item.setCommentCount((int) object.getNum("comment_count"));
        item.setShareCount((int) object.getNum("share_count"));
        JsonObject likeObject = object.getJsonObject("like");
        if (likeObject != null) {
            item.setLikeData(LikeJsonParser.parseLike(likeObject, 0));
        }
        // Unlike the feed, live-room and video-list parsers, this reads sourceControl whether or
        // not the key exists.
        item.setPrivacyLevel((int) object.getNum("sourceControl"));
        return item;
    }

    /**
     * Copies an ad slot response field for field. The numeric values result, data_type,
     * click_url_type, cookie and flag are narrowed to int, and data is kept as a raw string.
     */
    public static NewsfeedAdsItem parseNewsfeedAdsItem(JsonObject object) {
        NewsfeedAdsItem item = new NewsfeedAdsItem();
        item.setResult((int) object.getNum("result"));
        item.setData_type((int) object.getNum("data_type"));
        item.setId(object.getNum("id"));
        item.setSlot_id(object.getString("slot_id"));
        item.setRequest_id(object.getString("request_id"));
        item.setDelivered_time(object.getNum("delivered_time"));
        item.setClick_url(object.getString("click_url"));
        item.setClick_url_type((int) object.getNum("click_url_type"));
        item.setData(object.getString("data"));
        item.setCookie((int) object.getNum("cookie"));
        item.setFlag((int) object.getNum("flag"));
        return item;
    }

    /**
     * Returns null for null input. Otherwise builds a short-video list item with the fixed type
     * 1011. The resource id doubles as id and source id, and content becomes the title.
     */
    public static NewsfeedItem getVideoListItem(JsonObject json) {
        if (null == json)
            return null;
        NewsfeedItem item = new NewsfeedItem();
        item.setActorId(json.getNum("user_id"));
        item.setNickName(json.getString("nickName"));
        item.setTime(json.getNum("time"));
        item.setActorName(json.getString("user_name"));
        item.setTitle(json.getString("content"));
        item.setType(1011);
        item.setId(json.getNum("resource_id"));
        item.setSourceId(json.getNum("resource_id"));
        item.videoId = json.getString("video_id");
        if (json.containsKey("headFrameUrl")) {
            item.setHeadFrameUrl(json.getString("headFrameUrl"));
        }

        item.setCommentCount((int) json.getNum("comment_count"));
        // status passes 1 as the fallback, so an entry without the key gets video status 1.
        item.videoStatus = (int) json.getNum("status", 1);
        item.setVideoUrl(json.getString("mp4_url"));
        // One array instance holding the thumbnail URL is handed to all three attachment setters.
        String[] thumUrl = new String[]{json.getString("thum_url")};
        item.setUrlOfAttachement(thumUrl);
        item.setMainUrlOfAttachement(thumUrl);
        item.setLargeUrlOfAttachement(thumUrl);
        // parseFromType is set to 100 on every item built here.
        item.parseFromType = 100;
        JsonObject likeObject = json.getJsonObject("like");
        if (likeObject != null) {
            item.setLikeData(LikeJsonParser.parseLike(likeObject, json.getNum("user_id")));
        }

        if (json.containsKey("sourceControl")) {
            item.setPrivacyLevel((int) json.getNum("sourceControl"));
        }
        // The single gift champion from ugcGiftSendChampionInfo is wrapped in a one-element list,
        // matching the list shape the feed path stores.
        if (json.containsKey("ugcGiftSendChampionInfo")) {
            JsonObject shortVideoGiftJson = json.getJsonObject("ugcGiftSendChampionInfo");
            List<GiftChampionInfo> shortVideoGiftBeans = new ArrayList<GiftChampionInfo>();
            shortVideoGiftBeans.add(GiftChampionInfo.parseForShortVideo(shortVideoGiftJson));
            item.setGiftChampionInfos(shortVideoGiftBeans);
        }
        return item;
    }

    /**
     * Always returns a list, empty when at_tag_info_list is missing or empty. Unlike comment tags,
     * every @-tag is read with no cap. Tag positions are narrowed to int.
     */
    private static ArrayList<AtTag> parsePhotoAtTag(JsonObject jsonObject) {
        ArrayList<AtTag> atTags = new ArrayList<AtTag>();
        JsonArray jsonArrays = jsonObject.getJsonArray("at_tag_info_list");
        if (jsonArrays != null && jsonArrays.size() > 0) {
            int length = jsonArrays.size();
            JsonObject[] objects = new JsonObject[length];
            jsonArrays.copyInto(objects);
            for (int i = 0; i < length; i++) {
                AtTag tagItem = new AtTag();
                tagItem.targetId = objects[i].getNum("target_id");
                tagItem.targetName = objects[i].getString("target_name");
                tagItem.centerLeftToPhoto = (int) objects[i]
                        .getNum("center_left_to_photo");
                tagItem.centerTopToPhoto = (int) objects[i]
                        .getNum("center_top_to_photo");
                tagItem.tagDirection = (int) objects[i].getNum("tagDirections");
                atTags.add(tagItem);
            }
        }
        return atTags;
    }

}

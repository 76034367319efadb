// Part of the legacy method API replacement (LegacyApiServer): the calls of the live rooms (livevideo.*), their gifts,
// the boards made of those gifts (rank.*, weekstar.*), the wallet's tokens spent on them (MeApi's store), and the
// short videos' play and upload calls (shortvideo.*), computed from the request and one in-memory store per SafeServer.
// The rooms and short videos are MediaApi's; users and sessions SafeServer's; follows SocialApi's.
//  - lists: livevideo.getLatestOnLives (open rooms, newest first), getSimpleFollowLiveList (open rooms of hosts the
//    viewer follows or is friends with), getNewPlayerListByUser (hosts on air whose first room began in the last
//    7 days), getBanner, getLatestLivePreview, getCategoryTagList (the banners, announced previews and tags set
//    in the store), getTvLiveInfo (an open quiz room: showStatus 1, its room and questionCount; else 0);
//  - going live: livevideo.uploadCoverImage (the image kept and served: img_main, img_large), liveRoomCreateLiveRoom (an
//    open room of the operator with its title, cover and tags; push address), liveRoomStopLiveRoom;
//  - in a room: addRoomUser (the viewer enters: result, the room), liveRoomGetRoomCondition (the versions of its
//    viewers, comments, likes, gifts and follows; its gifts' value, starShineCount, and its VIP star gifts (type 8),
//    starMoonCount), getComments (those after comment_id; the first pull: the latest),
//    comment.addComment of type 39 (a comment in room source_id), getFollowAndHot (the host's followers after the
//    lastId cursor), isGaged / getCommentRecommend (the host's latest comments as quick phrases), sendStar (a heart),
//    gift.getLiveGiftList / getMagicGiftList / getVideoGiftList (the gifts on sale of the asked types),
//    gift.getDynamicUrlList (their animation files: none), gift.sendGift (count gifts paid
//    with the sender's tokens, booked to the room of its gid livevideo_<roomId>: result 1, -1 too few), gift.getPlayerLoverGift (the host's most received gift),
//    gift.getGiftSendUidRank (the room's givers by value), livevideo.getPlayerDayRank, getPlayerNoticeInfo;
//    linelive.getPlayerLineList (the viewers who asked the host for a co-host link: askLine);
//  - private gifts (a birthday's or a profile's 送礼物 page): gift.getPrivateGiftInfoList (the gifts on sale but the free ones),
//    gift.sendPrivateGift (paid with the sender's tokens: status 1, 4 too few);
//    the room's paid extras the store holds none of (activities, fans groups, guards, mounts, VIP, gift packs,
//    guessing games and their ticket prices, free chests, bullet tickets, the college campaign) answer as "none";
//  - boards: rank.getOnlineStars (hosts by gift value received in the period: statType 1 day, 2 week, 4 all),
//    getVipStarRank / getArContribStat (givers by value, with their wealth level), getHistoryVipStarRank /
//    getArContribHistoryRank (the three greatest givers of the period before: statType 1 yesterday, 2 last week,
//    3 last month), getOnlineStarsHistoryHotRank (the same of the hosts by value received), getGuardRank (guards: none),
//    weekstar.getRank (each gift's receivers this week or last);
//  - short videos: shortvideo.getVideoTags (the store's tags), shortvideo.getPlayInfo (a video and its counts, comments and likes FeedApi's; the view counted), getRecommendList (the
//    owner's other videos, then the others), getPlayerShortVideoList (a user's videos, newest first), getUserLikeList (the videos userId liked, newest first: count and a page), savePlayRecord (the viewer's played videos, kept; a visitor's play answered, not kept), follow (a follow of the owner made from a video, kept), getUploadParams (an object key and bucket for the upload),
//    getJsToken (the KS3 signature of the request described: HMAC-SHA1 with the bucket's secret, and its date),
//    uploadCoverImage (kept and served), createJsShortVideo (the uploaded video becomes a short video of the user, with the length it sent: totalTime),
//    getStickerList (type, offset, limit: sticker_list of the stickers of that type the operator added, addShortVideoSticker:
//    {id, type, name, showUrl: its picture, androidPlayUrl: its package; both kept and served}).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveApi {

    /** A gift on sale in the rooms: its price in tokens and type (1 common, 4 free, 8 VIP). */
    public static class Gift {
        public final int id;
        public final String name;
        public final int price, type;

        Gift(int id, String name, int price, int type) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.type = type;
        }
    }

    /** count gifts given by giver to receiver in a room (0: outside a room). */
    public static class GiftRecord {
        public final long id, giver, receiver, roomId;
        public long time = System.currentTimeMillis();
        public final int giftId, count, value;

        GiftRecord(long id, long giver, long receiver, long roomId, int giftId, int count, int value) {
            this.id = id;
            this.giver = giver;
            this.receiver = receiver;
            this.roomId = roomId;
            this.giftId = giftId;
            this.count = count;
            this.value = value;
        }
    }

    private static final long DAY = 86400000L;
    private static final String KS3_SECRET = "local-ks3-secret";
    private static final Map<SafeServer, LiveApi> APIS = new IdentityHashMap<>();

    private final SafeServer safe;
    private final MediaApi media;
    private LegacyApiServer server;
    /** room -> comments {id, user_id, content, time}, oldest first */
    private final Map<Long, List<JSONObject>> comments = new HashMap<>();
    /** room -> viewers who entered */
    private final Map<Long, Set<Long>> viewers = new HashMap<>();
    /** room -> muted viewers */
    private final Map<Long, Set<Long>> gagged = new HashMap<>();
    private final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    private final List<GiftRecord> giftRecords = new ArrayList<>();
    /** banners of the live page: {img_url, jump_url, title} */
    private final List<JSONObject> banners = new ArrayList<>();
    /** previews hosts announced: {id, playerId, title, startTime, showUrl} */
    private final List<JSONObject> previews = new ArrayList<>();
    private final Map<Integer, String> tags = new LinkedHashMap<>();
    /** short video -> the users who followed its owner from it */
    private final Map<Long, Set<Long>> videoFollows = new HashMap<>();
    /** user -> the short videos they played, latest last. */
    private final Map<Long, Set<Long>> played = new HashMap<>();
    /** room -> the viewers who asked its host for a co-host link, in the order they asked */
    private final Map<Long, Set<Long>> lines = new HashMap<>();
    /** short video upload object keys -> the uploader */
    private final Map<Long, Long> uploads = new HashMap<>();
    /** short video stickers the operator added: {id, type, name, showUrl, androidPlayUrl}, in that order */
    private final List<JSONObject> stickers = new ArrayList<>();
    private long nextId = 1;

    private LiveApi(SafeServer safe) {
        this.safe = safe;
        this.media = MediaApi.of(safe);
    }

    public static synchronized LiveApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, LiveApi::new);
    }

    void installMethods(LegacyApiServer server, Map<String, LegacyApiServer.Method> methods) {
        this.server = server;
        methods.put("livevideo.getLatestOnLives", this::latestRooms);
        methods.put("livevideo.getSimpleFollowLiveList", this::followedRooms);
        methods.put("livevideo.getNewPlayerListByUser", this::newPlayers);
        methods.put("livevideo.getBanner", c -> new JSONObject().put("bannerList", copy(banners)));
        methods.put("livevideo.getLatestLivePreview", this::previews);
        methods.put("livevideo.getCategoryTagList", this::tagList);
        methods.put("livevideo.getTvLiveInfo", this::tvLive);
        methods.put("livevideo.uploadCoverImage", this::uploadCover);
        methods.put("shortvideo.uploadCoverImage", this::uploadCover);
        methods.put("livevideo.liveRoomCreateLiveRoom", this::createRoom);
        methods.put("livevideo.liveRoomStopLiveRoom", this::stopRoom);
        methods.put("livevideo.addRoomUser", this::enterRoom);
        methods.put("livevideo.liveRoomGetRoomCondition", this::roomCondition);
        methods.put("livevideo.getComments", this::roomComments);
        methods.put("comment.addComment#39", this::addRoomComment);
        methods.put("livevideo.getFollowAndHot", this::newFollowers);
        methods.put("livevideo.isGaged", c -> new JSONObject().put("result",
                gaggedIn(c.num("live_room_id", 0)).contains(c.num("gag_userId", 0)) ? 1 : 0));
        methods.put("livevideo.getCommentRecommend", this::commentRecommend);
        methods.put("livevideo.sendStar", this::sendStar);
        methods.put("livevideo.getPlayerDayRank", this::playerDayRank);
        methods.put("livevideo.getPlayerNoticeInfo", this::playerNotice);
        methods.put("gift.getLiveGiftList", this::giftList);
        methods.put("gift.getMagicGiftList", this::giftList);
        methods.put("gift.getVideoGiftList", this::giftList);
        // the gifts' animation files to fetch (flag 1: the whole list): the store's gifts carry none
        methods.put("gift.getDynamicUrlList", c -> new JSONObject().put("flag", 1).put("urlList", new JSONArray()));
        methods.put("gift.sendGift", this::sendGift);
        methods.put("gift.getPrivateGiftInfoList", this::privateGifts);
        methods.put("gift.sendPrivateGift", this::sendPrivateGift);
        methods.put("gift.getPlayerLoverGift", this::loverGift);
        methods.put("gift.getGiftSendUidRank", this::roomGivers);
        methods.put("rank.getOnlineStars", this::onlineStars);
        methods.put("rank.getVipStarRank", c -> givers(c, "starItemList"));
        methods.put("rank.getArContribStat", c -> givers(c, "infoList"));
        methods.put("rank.getHistoryVipStarRank", c -> lastGivers(c, false, "starItemList", "message"));
        methods.put("rank.getArContribHistoryRank", c -> lastGivers(c, false, "infoList", "msg"));
        methods.put("rank.getOnlineStarsHistoryHotRank", c -> lastGivers(c, true, "itemList", "message"));
        methods.put("rank.getGuardRank", c -> new JSONObject().put("itemList", new JSONArray()).put("hasMore", false));
        methods.put("weekstar.getRank", this::weekStars);
        methods.put("gift.getGiftRecordIncById", this::roomGiftRecords);
        methods.put("livevideo.getNRoomUserList", this::roomViewers);
        methods.put("livevideo.GetLatestRoomUser", this::newViewers);
        methods.put("weekstar.getListByGiftId", this::weekStarsOfGift);
        // The room's extras the store holds none of: co-host links, activities, fans groups, guards, mounts, VIP, gift
        // packs, guessing games (and their ticket prices), free chests, bullet tickets, the hosts' college campaign.
        methods.put("linelive.getPlayerLineList", this::lineRequests);
        methods.put("linelive.getLineInfo", c -> new JSONObject().put("lineLiveInfo", new JSONObject().put("guestId", 0)
                .put("lineState", 0).put("hostId", c.num("guestId", 0))));
        methods.put("activity.getLiveActivity", c -> new JSONObject());
        methods.put("fansgroup.createPrivateGroup", c -> new JSONObject().put("result", 0));
        methods.put("fansgroup.getCurrent", c -> new JSONObject().put("userState", 0));
        methods.put("guard.getGuardInfo", c -> new JSONObject().put("guardInfo", new JSONObject()
                .put("guardId", c.num("guardId", 0)).put("wardId", c.num("wardId", 0)).put("guardName", name(c.num("guardId", 0)))
                .put("wardName", name(c.num("wardId", 0))).put("diffTime", 0).put("weekStar", 0).put("totalStar", 0)));
        methods.put("guard.getWardList", c -> new JSONObject().put("guardInfolist", new JSONArray()).put("count", 0));
        methods.put("guard.getGuardList", c -> new JSONObject().put("guardInfolist", new JSONArray()).put("count", 0));
        methods.put("mount.getMountListByRoom", c -> new JSONObject().put("liveCarInfoList", new JSONArray()));
        methods.put("vip.getInfo", c -> new JSONObject().put("liveVipState", 0).put("livevipProductList", new JSONArray()));
        methods.put("vip.getCommentColorList", c -> new JSONObject().put("result", false));
        methods.put("giftpack.getUserInfo", c -> new JSONObject().put("hasGiftPack", false));
        methods.put("guessgame.getGameByViewer", c -> new JSONObject().put("gameId", 0).put("gameState", -3));
        methods.put("guessgame.getCosts", c -> new JSONObject().put("cost", ""));
        methods.put("college.getUserCollege", c -> new JSONObject().put("activityState", 0).put("hasUsed", false));
        methods.put("reward.getUserFreeChestChance", c -> new JSONObject().put("result", 0));
        methods.put("barrage.getBulletScreenTicketCount", c -> new JSONObject().put("result", 1).put("ticketCount", 0));
        methods.put("shortvideo.getOutShareCount", c -> new JSONObject().put("count", 0));
        methods.put("shortvideo.getVideoTags", this::videoTags);
        methods.put("shortvideo.getPlayInfo", this::playInfo);
        methods.put("shortvideo.getRecommendList", this::recommendVideos);
        methods.put("shortvideo.getPlayerShortVideoList", this::playerVideos);
        methods.put("shortvideo.getUserLikeList", this::likedVideos);
        methods.put("shortvideo.savePlayRecord", this::playRecord);
        methods.put("shortvideo.follow", this::followFromVideo);
        methods.put("shortvideo.getUploadParams", this::uploadParams);
        methods.put("shortvideo.getJsToken", this::ks3Token);
        methods.put("shortvideo.createJsShortVideo", this::createVideo);
        methods.put("shortvideo.getStickerList", this::stickerList);
    }

    // ---- store ----

    public synchronized Gift addGift(String name, int price, int type) {
        Gift gift = new Gift(media.addGift(name), name, price, type);
        gifts.put(gift.id, gift);
        return gift;
    }

    /** count of the gift given by giver to receiver outside a room. */
    public synchronized void give(long giver, long receiver, Gift gift, int count) {
        giftRecords.add(new GiftRecord(nextId++, giver, receiver, 0, gift.id, count, gift.price * count));
        media.giveGift(gift.id, receiver, count);
    }

    /** guestId asks the host of room roomId for a co-host link. */
    public synchronized void askLine(long roomId, long guestId) {
        lines.computeIfAbsent(roomId, k -> new LinkedHashSet<>()).add(guestId);
    }

    public synchronized void addBanner(String imgUrl, String jumpUrl, String title) throws JSONException {
        banners.add(new JSONObject().put("img_url", imgUrl).put("jump_url", jumpUrl).put("title", title));
    }

    /** A preview the host announces: a room at startTime. */
    public synchronized void announce(long hostUid, String title, long startTime) throws JSONException {
        previews.add(new JSONObject().put("id", nextId++).put("playerId", hostUid).put("playerName", name(hostUid))
                .put("title", title).put("startTime", startTime).put("showUrl", "").put("roomId", 0));
    }

    public synchronized int addTag(String title) {
        int id = tags.size() + 1;
        tags.put(id, title);
        return id;
    }

    /**
     * A short video sticker of the type (0: the recorder's face stickers, 1: the edit step's pictures) with its picture
     * and its package (the recorder's: a zip of its config and frames; the edit step's: its APNG), both kept and served.
     */
    public synchronized long addShortVideoSticker(int type, String name, byte[] picture, byte[] pack) throws JSONException {
        long id = nextId++;
        stickers.add(new JSONObject().put("id", id).put("type", type).put("name", name).put("showUrl", server.keep(picture, "png"))
                .put("androidPlayUrl", server.keep(pack, type == 1 ? "png" : "zip")));
        return id;
    }

    public synchronized List<JSONObject> commentsOf(long roomId) {
        return new ArrayList<>(comments.getOrDefault(roomId, new ArrayList<JSONObject>()));
    }

    public synchronized Set<Long> viewersOf(long roomId) {
        return new LinkedHashSet<>(viewers.getOrDefault(roomId, new LinkedHashSet<Long>()));
    }

    public synchronized List<GiftRecord> giftRecords() {
        return new ArrayList<>(giftRecords);
    }

    // ---- helpers ----

    private String name(long uid) {
        SafeServer.Account a = safe.account((int) uid);
        return a == null ? "" : a.name;
    }

    private String head(long uid) {
        SafeServer.Account a = safe.account((int) uid);
        return a == null ? "" : a.headUrl;
    }

    private static JSONArray copy(List<JSONObject> list) throws JSONException {
        return new JSONArray(list.toString());
    }

    private Set<Long> gaggedIn(long roomId) {
        return gagged.computeIfAbsent(roomId, k -> new LinkedHashSet<>());
    }

    private MediaApi.LiveRoom room(long id) {
        for (MediaApi.LiveRoom room : media.liveRooms()) {
            if (room.id == id) {
                return room;
            }
        }
        return null;
    }

    private List<MediaApi.LiveRoom> openRooms() {
        List<MediaApi.LiveRoom> list = new ArrayList<>();
        for (MediaApi.LiveRoom room : media.liveRooms()) {
            if (room.open) {
                list.add(room);
            }
        }
        return list;
    }

    private JSONObject roomJson(MediaApi.LiveRoom room) throws JSONException {
        return new JSONObject().put("live_room_id", room.id).put("player_id", room.hostUid).put("title", room.title)
                .put("start_time", room.start).put("live_state", room.open ? 0 : 1).put("name", name(room.hostUid))
                .put("head_url", head(room.hostUid)).put("cover_img_url", room.coverUrl)
                .put("viewer_total_count", room.viewers).put("like_total_count", room.likes)
                .put("play_url", "rtmp://127.0.0.1/live/" + room.id).put("activity_id", "")
                .put("remote_current_time", System.currentTimeMillis());
    }

    private static JSONObject page(JSONArray all, int offset, int limit, String key) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, offset); i < all.length() && list.length() < limit; i++) {
            list.put(all.get(i));
        }
        return new JSONObject().put(key, list).put("hasMore", offset + limit < all.length());
    }

    /** A user as the boards show one. */
    private JSONObject rankItem(long uid, int rank, long value) throws JSONException {
        JSONObject item = new JSONObject().put("userId", uid).put("userName", name(uid)).put("rank", rank)
                .put("userUrls", new JSONObject().put("main_url", head(uid)).put("tiny_url", head(uid)))
                .put("hotcount", value).put("arContrib", value).put("starcount", value).put("relationship", 0);
        for (MediaApi.LiveRoom room : openRooms()) {
            if (room.hostUid == uid) {
                item.put("liveInfo", new JSONObject().put("roomId", room.id)).put("onlineStatus", 1);
            }
        }
        return item;
    }

    /** Period start of a board's statType: 1 today, 2 this week, else all time. */
    private static long since(long statType) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        if (statType == 1) {
            return day.getTimeInMillis();
        }
        if (statType == 2) {
            day.setFirstDayOfWeek(java.util.Calendar.MONDAY);
            day.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
            return day.getTimeInMillis();
        }
        return 0;
    }

    private List<Map.Entry<Long, Long>> byValue(boolean receivers, long since, long roomId) {
        return byValue(receivers, since, Long.MAX_VALUE, roomId);
    }

    /** Users by the gift value they received (receivers) or gave, from since until before until, highest first. */
    private List<Map.Entry<Long, Long>> byValue(boolean receivers, long since, long until, long roomId) {
        Map<Long, Long> values = new HashMap<>();
        for (GiftRecord r : giftRecords) {
            if (r.time >= since && r.time < until && (roomId == 0 || r.roomId == roomId)) {
                values.merge(receivers ? r.receiver : r.giver, (long) r.value, Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> list = new ArrayList<>(values.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return list;
    }

    // ---- lists ----

    private synchronized JSONObject latestRooms(LegacyApiServer.Call c) throws JSONException {
        List<MediaApi.LiveRoom> open = openRooms();
        int size = (int) Math.max(1, c.num("pageSize", 20)), from = ((int) Math.max(1, c.num("page", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (MediaApi.LiveRoom room : open.subList(Math.min(from, open.size()), Math.min(from + size, open.size()))) {
            list.put(roomJson(room));
        }
        return new JSONObject().put("total_count", open.size()).put("live_room_info_list", list);
    }

    private synchronized JSONObject followedRooms(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        SafeServer.Account me = safe.account(c.viewer.intValue());
        JSONArray all = new JSONArray();
        for (MediaApi.LiveRoom room : openRooms()) {
            if (me != null && (me.friends.contains((int) room.hostUid) || SocialApi.of(safe).follows(c.viewer, room.hostUid))) {
                all.put(new JSONObject().put("liveRoomId", room.id).put("playerId", room.hostUid)
                        .put("name", name(room.hostUid)).put("headUrl", head(room.hostUid)));
            }
        }
        JSONObject answer = page(all, (int) c.num("offset", 0), (int) c.num("limit", 50), "liveRoomSimpleInfoList");
        return answer.put("count", all.length());
    }

    private synchronized JSONObject newPlayers(LegacyApiServer.Call c) throws JSONException {
        Map<Long, Long> firstRoom = new HashMap<>();
        for (MediaApi.LiveRoom room : media.liveRooms()) {
            firstRoom.merge(room.hostUid, room.start, Math::min);
        }
        JSONArray list = new JSONArray();
        Set<Long> shown = new LinkedHashSet<>();
        for (MediaApi.LiveRoom room : openRooms()) {
            if (System.currentTimeMillis() - firstRoom.get(room.hostUid) < 7 * DAY && shown.add(room.hostUid)) {
                list.put(new JSONObject().put("redPersonId", room.hostUid).put("name", name(room.hostUid))
                        .put("headUrl", head(room.hostUid)).put("liveRoomId", room.id)
                        .put("userRedAndVipInfoResponse", new JSONObject().put("red_host_flag", 0)));
            }
        }
        return new JSONObject().put("redPersonRoomInfoList", list);
    }

    private synchronized JSONObject previews(LegacyApiServer.Call c) throws JSONException {
        JSONArray all = new JSONArray();
        for (JSONObject preview : previews) {
            if (preview.getLong("startTime") > System.currentTimeMillis()
                    && ("true".equals(c.p.get("withOwn")) || c.viewer == null || preview.getLong("playerId") != c.viewer)) {
                all.put(new JSONObject(preview.toString()));
            }
        }
        return page(all, (int) c.num("offset", 0), (int) c.num("limit", 20), "livePreviewInfoList");
    }

    private synchronized JSONObject tagList(LegacyApiServer.Call c) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> tag : tags.entrySet()) {
            list.put(new JSONObject().put("id", tag.getKey()).put("title", tag.getValue()));
        }
        return new JSONObject().put("tagInfoList", list).put("count", list.length());
    }

    private synchronized JSONObject tvLive(LegacyApiServer.Call c) throws JSONException {
        for (MediaApi.LiveRoom room : openRooms()) {
            if (room.questionCount > 0) {
                return new JSONObject().put("showStatus", 1).put("roomInfo", roomJson(room))
                        .put("questionCount", room.questionCount);
            }
        }
        return new JSONObject().put("showStatus", 0);
    }

    // ---- going live ----

    private synchronized JSONObject uploadCover(LegacyApiServer.Call c) throws JSONException {
        byte[] data = c.files.get("data");
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        if (data == null || data.length == 0) {
            return LegacyApiServer.error(20300, "图片为空");
        }
        String url = server.keep(data, "jpg");
        return new JSONObject().put("img_main", url).put("img_large", url).put("img_head", url);
    }

    private synchronized JSONObject createRoom(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null || c.num("operator_id", c.viewer) != c.viewer) {
            return LegacyApiServer.error(102, "请先登录");
        }
        for (MediaApi.LiveRoom old : openRooms()) {
            if (old.hostUid == c.viewer) {
                old.open = false;
            }
        }
        MediaApi.LiveRoom room = media.addLiveRoom(c.viewer, c.p.getOrDefault("title", ""));
        room.coverUrl = c.p.getOrDefault("cover_img_url", "");
        return roomJson(room).put("gag_state", 0).put("jinshan_push_url", "rtmp://127.0.0.1/live/" + room.id)
                .put("lineLiveAuthUrl", "");
    }

    private synchronized JSONObject stopRoom(LegacyApiServer.Call c) throws JSONException {
        MediaApi.LiveRoom room = room(c.num("live_room_id", 0));
        if (room == null || c.viewer == null || room.hostUid != c.viewer) {
            return new JSONObject().put("result", 0);
        }
        room.open = false;
        return new JSONObject().put("result", 1).put("viewer_total_count", room.viewers).put("like_total_count", room.likes);
    }

    // ---- in a room ----

    private synchronized JSONObject enterRoom(LegacyApiServer.Call c) throws JSONException {
        MediaApi.LiveRoom room = room(c.num("liveRoomId", 0));
        if (room == null) {
            return new JSONObject().put("result", false);
        }
        long uid = c.viewer != null ? c.viewer : c.num("userId", 0);
        if (room.open && viewers.computeIfAbsent(room.id, k -> new LinkedHashSet<>()).add(uid)) {
            room.viewers++;
        }
        return new JSONObject().put("result", true).put("liveRoomInfoResponse", roomJson(room));
    }

    private synchronized JSONObject roomCondition(LegacyApiServer.Call c) throws JSONException {
        MediaApi.LiveRoom room = room(c.num("live_room_id", 0));
        if (room == null) {
            return LegacyApiServer.error(200, "直播间不存在");
        }
        // the room's gifts: 社交果 (starShineCount) their value in tokens, 星月 (starMoonCount) the VIP star gifts (type 8)
        long lastGift = 0, shine = 0, moon = 0;
        for (GiftRecord r : giftRecords) {
            lastGift = r.roomId == room.id ? r.id : lastGift;
            boolean starMoon = gifts.get(r.giftId).type == 8;
            shine += r.roomId == room.id && !starMoon ? r.value : 0;
            moon += r.roomId == room.id && starMoon ? r.count : 0;
        }
        return new JSONObject().put("live_state", room.open ? 0 : 1)
                .put("gag_state", gaggedIn(room.id).contains(c.num("visitor_id", 0)) ? 1 : 0)
                .put("user_version", viewers.getOrDefault(room.id, new LinkedHashSet<Long>()).size())
                .put("comment_version", comments.getOrDefault(room.id, new ArrayList<JSONObject>()).size())
                .put("like_version", room.likes).put("gift_newest_record_id", lastGift)
                .put("starShineCount", shine).put("starMoonCount", moon)
                .put("followVersion", SocialApi.of(safe).followersOf(room.hostUid).size()).put("lineLiveVersion", -1)
                .put("viewer_total_count", room.viewers).put("like_total_count", room.likes)
                .put("serverTime", System.currentTimeMillis());
    }

    private synchronized JSONObject roomComments(LegacyApiServer.Call c) throws JSONException {
        List<JSONObject> all = comments.getOrDefault(c.num("entry_id", 0), new ArrayList<JSONObject>());
        long after = c.num("comment_id", 0), from = c.num("start_time", 0), to = c.num("end_time", Long.MAX_VALUE);
        JSONArray list = new JSONArray();
        if (after == 0 && !c.p.containsKey("start_time")) {
            if (!all.isEmpty()) {
                list.put(all.get(all.size() - 1));
            }
        } else {
            for (JSONObject comment : all) {
                if (comment.getLong("id") > after && comment.getLong("time") >= from && comment.getLong("time") <= to) {
                    list.put(comment);
                }
            }
        }
        return new JSONObject().put("comment_list", new JSONArray(list.toString())).put("count", all.size());
    }

    /** A comment of the viewer in room source_id (a muted viewer gets error 10). */
    private synchronized JSONObject addRoomComment(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        MediaApi.LiveRoom room = room(c.num("source_id", 0));
        String content = c.p.getOrDefault("content", "").trim();
        if (room == null || content.isEmpty()) {
            return new JSONObject().put("result", 0);
        }
        if (gaggedIn(room.id).contains((long) c.viewer)) {
            return LegacyApiServer.error(10, "你已被禁言");
        }
        JSONObject comment = new JSONObject().put("id", nextId++).put("user_id", c.viewer).put("user_name", name(c.viewer))
                .put("head_url", head(c.viewer)).put("content", content).put("time", System.currentTimeMillis());
        comments.computeIfAbsent(room.id, k -> new ArrayList<>()).add(comment);
        return new JSONObject().put("result", 1).put("id", comment.getLong("id"));
    }

    /** The host's followers after the lastId cursor (their count so far). */
    private synchronized JSONObject newFollowers(LegacyApiServer.Call c) throws JSONException {
        List<Long> followers = SocialApi.of(safe).followersOf(c.num("anchorId", 0));
        int from = (int) Math.max(0, c.num("lastId", 0));
        JSONArray list = new JSONArray();
        for (long uid : followers.subList(Math.min(from, followers.size()), followers.size())) {
            list.put(new JSONObject().put("userId", uid).put("userName", name(uid)).put("headUrl", head(uid)));
        }
        return new JSONObject().put("lastId", list.length() == 0 ? 0 : followers.size()).put("followerList", list);
    }

    /** The host's latest distinct comments in their rooms, as quick phrases. */
    private synchronized JSONObject commentRecommend(LegacyApiServer.Call c) throws JSONException {
        Set<String> phrases = new LinkedHashSet<>();
        for (MediaApi.LiveRoom room : media.liveRooms()) {
            if (room.hostUid == c.num("playerId", 0)) {
                List<JSONObject> said = comments.getOrDefault(room.id, new ArrayList<JSONObject>());
                for (int i = said.size() - 1; i >= 0; i--) {
                    phrases.add(said.get(i).getString("content"));
                }
            }
        }
        JSONArray list = new JSONArray();
        for (String phrase : phrases) {
            if (list.length() < c.num("limit", 10)) {
                list.put(new JSONObject().put("content", phrase));
            }
        }
        return new JSONObject().put("commentList", list);
    }

    /** A heart (star) the viewer sends: code 0 and the next one's wait. */
    private synchronized JSONObject sendStar(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        return new JSONObject().put("code", 0).put("starCount", 1).put("second", 60);
    }

    /** The host's place among today's hosts by gift value received. */
    private synchronized JSONObject playerDayRank(LegacyApiServer.Call c) throws JSONException {
        long player = c.num("playerId", 0);
        List<Map.Entry<Long, Long>> board = byValue(true, since(1), 0);
        for (int i = 0; i < board.size(); i++) {
            if (board.get(i).getKey() == player) {
                long ahead = i == 0 ? 0 : board.get(i - 1).getValue() - board.get(i).getValue();
                return new JSONObject().put("playerId", player).put("rank", i + 1).put("deviationHotValue", ahead)
                        .put("message", "今日第" + (i + 1) + "名");
            }
        }
        return new JSONObject().put("playerId", player).put("rank", 0).put("deviationHotValue", 0).put("message", "");
    }

    /** The notice of the host's open room: its title. */
    private synchronized JSONObject playerNotice(LegacyApiServer.Call c) throws JSONException {
        MediaApi.LiveRoom room = room(c.num("roomId", 0));
        return new JSONObject().put("content", room == null ? "" : room.title);
    }

    private synchronized JSONObject giftList(LegacyApiServer.Call c) throws JSONException {
        Set<String> types = new LinkedHashSet<>(java.util.Arrays.asList(c.p.getOrDefault("types", c.p.getOrDefault("type", "1")).split(",")));
        JSONArray list = new JSONArray();
        for (Gift gift : gifts.values()) {
            if (types.contains(String.valueOf(gift.type))) {
                list.put(new JSONObject().put("id", gift.id).put("name", gift.name).put("price", gift.price)
                        .put("type", gift.type).put("status", 1).put("limitType", 0).put("visible", 1).put("picUrl", "")
                        .put("actUrl", "").put("star", 0).put("combo", 0).put("freeGiftCount", 0));
            }
        }
        return new JSONObject().put("giftList", list);
    }

    /** count gifts to receiverId, paid with the sender's tokens (result -1: too few); in the room of gid, else the receiver's open room. */
    private synchronized JSONObject sendGift(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        Gift gift = gifts.get((int) c.num("giftId", 0));
        int count = (int) c.num("count", 1);
        long receiver = c.num("receiverId", 0);
        if (gift == null || count < 1 || safe.account((int) receiver) == null) {
            return new JSONObject().put("result", 0);
        }
        if (!MeApi.of(safe).spendTokens(c.viewer, gift.price * (double) count)) {
            return new JSONObject().put("result", -1);
        }
        // the room the gift was given in (gid "livevideo_<roomId>"); else the host's newest open room, the one he is live in
        String gid = c.p.getOrDefault("gid", "");
        long roomId = gid.matches("livevideo_\\d+") ? Long.parseLong(gid.substring(10)) : 0;
        for (MediaApi.LiveRoom room : roomId == 0 ? openRooms() : new ArrayList<MediaApi.LiveRoom>()) {
            roomId = room.hostUid == receiver ? Math.max(roomId, room.id) : roomId;
        }
        giftRecords.add(new GiftRecord(nextId++, c.viewer, receiver, roomId, gift.id, count, gift.price * count));
        media.giveGift(gift.id, receiver, count);
        return new JSONObject().put("result", 1).put("tokensAmount", String.format(java.util.Locale.US, "%.2f",
                MeApi.of(safe).tokens(c.viewer)));
    }

    /** The gifts on sale (but the free ones) as the private-gift page reads them. */
    private synchronized JSONObject privateGifts(LegacyApiServer.Call c) throws JSONException {
        JSONArray list = new JSONArray();
        for (Gift gift : gifts.values()) {
            if (gift.type != 4) {
                list.put(new JSONObject().put("id", gift.id).put("name", gift.name).put("price", gift.price).put("status", 1)
                        .put("limitType", 0).put("giftTinyPicUrl", "").put("picUrl", "").put("star", 0)
                        .put("vipGift", gift.type == 8 ? 1 : 0).put("isNewGift", 0).put("showSecond", 0));
            }
        }
        return new JSONObject().put("privateGiftInfoList", list);
    }

    /** count gifts to toUserId outside a room with a message, paid with the sender's tokens (status 1; 4: too few). */
    private synchronized JSONObject sendPrivateGift(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        Gift gift = gifts.get((int) c.num("giftId", 0));
        int count = (int) c.num("count", 1);
        long receiver = c.num("toUserId", 0);
        if (gift == null || gift.type == 4 || count < 1 || safe.account((int) receiver) == null) {
            return LegacyApiServer.error(1, "礼物不存在");
        }
        if (!MeApi.of(safe).spendTokens(c.viewer, gift.price * (double) count)) {
            return new JSONObject().put("status", 4);
        }
        GiftRecord record = new GiftRecord(nextId++, c.viewer, receiver, 0, gift.id, count, gift.price * count);
        giftRecords.add(record);
        media.giveGift(gift.id, receiver, count);
        return new JSONObject().put("status", 1).put("recordId", record.id).put("postscript", c.p.getOrDefault("message", ""))
                .put("giftName", gift.name).put("picUrl", "").put("actUrl", "").put("actUrlForIos", "").put("level", 0);
    }

    /** The viewers who asked the room's host for a co-host link (lineState 1: asked), as the host's link list reads them. */
    private synchronized JSONObject lineRequests(LegacyApiServer.Call c) throws JSONException {
        long roomId = c.num("roomId", 0);
        MediaApi.LiveRoom room = room(roomId);
        JSONArray list = new JSONArray();
        for (long guest : room == null ? new LinkedHashSet<Long>() : lines.getOrDefault(roomId, new LinkedHashSet<Long>())) {
            list.put(new JSONObject().put("roomId", roomId).put("guestId", guest).put("hostId", room.hostUid)
                    .put("fromName", name(guest)).put("fromHeadUrl", head(guest)).put("toName", name(room.hostUid))
                    .put("toHeadUrl", head(room.hostUid)).put("lineState", 1).put("isPlayer", 0));
        }
        return new JSONObject().put("lineLiveInfolist", list).put("isPlayer", 0);
    }

    private synchronized JSONObject loverGift(LegacyApiServer.Call c) throws JSONException {
        Map<Integer, Integer> counts = new HashMap<>();
        for (GiftRecord r : giftRecords) {
            if (r.receiver == c.num("playerId", 0)) {
                counts.merge(r.giftId, r.count, Integer::sum);
            }
        }
        Integer best = null;
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            best = best == null || e.getValue() > counts.get(best) ? e.getKey() : best;
        }
        if (best == null) {
            return new JSONObject();
        }
        return new JSONObject().put("giftId", best).put("giftName", gifts.get(best).name).put("giftPicUrl", "");
    }

    private synchronized JSONObject roomGivers(LegacyApiServer.Call c) throws JSONException {
        JSONArray all = new JSONArray();
        int rank = 0;
        for (Map.Entry<Long, Long> e : byValue(false, 0, c.num("liveRoomId", 0))) {
            all.put(rankItem(e.getKey(), ++rank, e.getValue()).put("giftCount", e.getValue()));
        }
        return page(all, (int) c.num("curIndex", 0), (int) Math.max(1, c.num("giftRankListMax", 20)), "giftSendUidRankList");
    }

    // ---- boards ----

    private synchronized JSONObject onlineStars(LegacyApiServer.Call c) throws JSONException {
        JSONArray all = new JSONArray();
        int rank = 0;
        for (Map.Entry<Long, Long> e : byValue(true, since(c.num("statType", 4)), 0)) {
            all.put(rankItem(e.getKey(), ++rank, e.getValue()));
        }
        return page(all, (int) c.num("offset", 0), (int) Math.max(1, c.num("limit", 20)), "itemList");
    }

    private synchronized JSONObject givers(LegacyApiServer.Call c, String key) throws JSONException {
        JSONArray all = new JSONArray();
        int rank = 0;
        for (Map.Entry<Long, Long> e : byValue(false, since(c.num("statType", 4)), 0)) {
            all.put(giverItem(e, ++rank));
        }
        JSONObject answer = page(all, (int) c.num("offset", 0), (int) Math.max(1, c.num("limit", 20)), key);
        return answer.put("hasMore", answer.getBoolean("hasMore") ? 1 : 0);
    }

    private JSONObject giverItem(Map.Entry<Long, Long> giver, int rank) throws JSONException {
        // the store keeps no wealth level: level 0 and no badge picture
        return rankItem(giver.getKey(), rank, giver.getValue()).put("starTicketCount", giver.getValue()).put("userWealthLevelMessage",
                new JSONObject().put("wealthLevel", 0).put("rank", 0).put("url", ""));
    }

    /**
     * The three greatest givers (receivers: the hosts by value received) of the period before this one of statType
     * (1 yesterday, 2 last week, else last month): under listKey, how many gave in it (totalCount) and the period
     * (under messageKey).
     */
    private synchronized JSONObject lastGivers(LegacyApiServer.Call c, boolean receivers, String listKey, String messageKey)
            throws JSONException {
        long statType = c.num("statType", 3);
        java.util.Calendar from = java.util.Calendar.getInstance();
        from.setTimeInMillis(since(statType == 2 ? 2 : 1));
        if (statType != 1 && statType != 2) {
            from.set(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        long until = from.getTimeInMillis();
        from.add(statType == 1 ? java.util.Calendar.DAY_OF_MONTH : statType == 2 ? java.util.Calendar.WEEK_OF_YEAR : java.util.Calendar.MONTH, -1);
        List<Map.Entry<Long, Long>> board = byValue(receivers, from.getTimeInMillis(), until, 0);
        JSONArray top = new JSONArray();
        for (Map.Entry<Long, Long> e : board.subList(0, Math.min(3, board.size()))) {
            top.put(receivers ? rankItem(e.getKey(), top.length() + 1, e.getValue()) : giverItem(e, top.length() + 1));
        }
        String period = new java.text.SimpleDateFormat(statType == 1 || statType == 2 ? "M月d日" : "yyyy年M月", java.util.Locale.CHINA)
                .format(from.getTime());
        return new JSONObject().put(listKey, top).put("totalCount", board.size()).put(messageKey, period);
    }

    /** Each gift's receivers this week (lastWeek: the week before), most received first. */
    private synchronized JSONObject weekStars(LegacyApiServer.Call c) throws JSONException {
        long thisWeek = since(2), from = "true".equals(c.p.get("lastWeek")) ? thisWeek - 7 * DAY : thisWeek;
        long to = from == thisWeek ? Long.MAX_VALUE : thisWeek;
        JSONArray list = new JSONArray();
        for (Gift gift : gifts.values()) {
            Map<Long, Integer> received = new HashMap<>();
            Map<Long, Long> topGiver = new HashMap<>();
            for (GiftRecord r : giftRecords) {
                if (r.giftId == gift.id && r.time >= from && r.time < to) {
                    received.merge(r.receiver, r.count, Integer::sum);
                    topGiver.putIfAbsent(r.receiver, r.giver);
                }
            }
            List<Map.Entry<Long, Integer>> ranked = new ArrayList<>(received.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray users = new JSONArray();
            for (Map.Entry<Long, Integer> e : ranked) {
                long giver = topGiver.get(e.getKey());
                users.put(new JSONObject().put("userId", e.getKey()).put("userName", name(e.getKey()))
                        .put("userHeadUrl", head(e.getKey())).put("fromUserId", giver).put("fromUserName", name(giver))
                        .put("fromUserHeadUrl", head(giver)).put("weekReceiveCount", String.valueOf(e.getValue()))
                        .put("maxReceivedCount", String.valueOf(e.getValue())));
            }
            list.put(new JSONObject().put("giftInfo", new JSONObject().put("giftId", gift.id).put("giftName", gift.name)
                    .put("giftPicUrl", "")).put("userRankList", users));
        }
        return new JSONObject().put("giftRankInfoList", list);
    }

    // ---- short videos ----

    /** The tags the store holds (the ones of the live category list), at most limit. */
    private synchronized JSONObject videoTags(LegacyApiServer.Call c) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> tag : tags.entrySet()) {
            if (list.length() < c.num("limit", tags.size())) {
                list.put(new JSONObject().put("id", tag.getKey()).put("title", tag.getValue()));
            }
        }
        return new JSONObject().put("tagInfo", list);
    }

    private MediaApi.ShortVideo video(long id) {
        for (MediaApi.ShortVideo v : media.shortVideos()) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    private JSONObject videoJson(MediaApi.ShortVideo v) throws JSONException {
        return new JSONObject().put("id", v.id).put("userId", v.uid).put("name", name(v.uid)).put("headUrl", head(v.uid))
                .put("title", v.title).put("coverUrl", v.coverUrl).put("playUrl", v.playUrl).put("playUrlLow", v.playUrl)
                .put("viewerCount", v.views).put("width", v.width).put("height", v.height).put("type", 3).put("city", "")
                .put("createTime", v.time).put("totalTime", v.totalTime);
    }

    /** A video to play: the video and its counts; the view is counted. */
    private synchronized JSONObject playInfo(LegacyApiServer.Call c) throws JSONException {
        MediaApi.ShortVideo v = video(c.num("videoId", 0));
        if (v == null) {
            return LegacyApiServer.error(20001, "视频不存在");
        }
        v.views++;
        boolean followed = c.viewer != null && SocialApi.of(safe).follows(c.viewer, v.uid);
        Set<Long> likers = FeedApi.of(safe).videoLikers("shortvideo_" + v.id);
        boolean liked = c.viewer != null && likers.contains((long) c.viewer);
        return new JSONObject().put("playShortVideoInfo", videoJson(v))
                .put("commentCount", FeedApi.of(safe).commentsOf(v.id).size()).put("giftCount", 0)
                .put("relationship", followed ? 1 : 0).put("roomId", 0)
                .put("feedLikeResponse", new JSONObject().put("gid", "shortvideo_" + v.id).put("like_count", v.likes + likers.size())
                        .put("total_count", v.likes + likers.size()).put("is_like", liked ? 1 : 0).put("host_like_count", 0)
                        .put("host_like_type", 0));
    }

    /** The viewer followed the video's owner from the video (videoId); kept per video. */
    private synchronized JSONObject followFromVideo(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        MediaApi.ShortVideo v = video(c.num("videoId", 0));
        if (v == null) {
            return LegacyApiServer.error(20001, "视频不存在");
        }
        videoFollows.computeIfAbsent(v.id, k -> new LinkedHashSet<>()).add((long) c.viewer);
        return new JSONObject().put("result", 1);
    }

    /** The viewer played the video (videoId); kept as the viewer's footprint (a visitor's play is taken, nothing kept). */
    private synchronized JSONObject playRecord(LegacyApiServer.Call c) throws JSONException {
        MediaApi.ShortVideo v = video(c.num("videoId", 0));
        if (v == null) {
            return LegacyApiServer.error(20001, "视频不存在");
        }
        if (c.viewer == null) {
            return new JSONObject().put("result", 1);
        }
        Set<Long> mine = played.computeIfAbsent((long) c.viewer, k -> new LinkedHashSet<>());
        mine.remove(v.id);
        mine.add(v.id);
        return new JSONObject().put("result", 1);
    }

    /** The owner's other videos, then the others', newest first, offset and limit. */
    private synchronized JSONObject recommendVideos(LegacyApiServer.Call c) throws JSONException {
        long owner = c.num("ownerId", 0), current = c.num("videoId", 0);
        List<MediaApi.ShortVideo> list = new ArrayList<>();
        for (MediaApi.ShortVideo v : media.shortVideos()) {
            if (v.id != current && v.uid == owner) {
                list.add(v);
            }
        }
        for (MediaApi.ShortVideo v : media.shortVideos()) {
            if (v.id != current && v.uid != owner) {
                list.add(v);
            }
        }
        int offset = (int) c.num("offset", 0), limit = (int) Math.max(1, c.num("limit", 10));
        JSONArray page = new JSONArray();
        for (MediaApi.ShortVideo v : list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()))) {
            page.put(videoJson(v));
        }
        return new JSONObject().put("hasMore", offset + limit < list.size() ? 1 : 0).put("playShortVideoInfoList", page);
    }

    /** The short videos of userId, newest first, page (from 1) of pageSize, and how many there are. */
    private synchronized JSONObject playerVideos(LegacyApiServer.Call c) throws JSONException {
        List<MediaApi.ShortVideo> list = new ArrayList<>();
        for (MediaApi.ShortVideo v : media.shortVideos()) {
            if (v.uid == c.num("userId", 0)) {
                list.add(v);
            }
        }
        int size = (int) Math.max(1, c.num("pageSize", 20)), from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (MediaApi.ShortVideo v : list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))) {
            page.put(videoJson(v));
        }
        return new JSONObject().put("total_count", list.size()).put("play_short_video_list", page);
    }

    /** The short videos userId likes (FeedApi's likes of shortvideo_<id>), newest first, offset and limit, and how many. */
    private synchronized JSONObject likedVideos(LegacyApiServer.Call c) throws JSONException {
        List<MediaApi.ShortVideo> list = new ArrayList<>();
        for (MediaApi.ShortVideo v : media.shortVideos()) {
            if (FeedApi.of(safe).videoLikers("shortvideo_" + v.id).contains(c.num("userId", 0))) {
                list.add(v);
            }
        }
        int offset = (int) c.num("offset", 0), limit = (int) Math.max(1, c.num("limit", 10));
        JSONArray page = new JSONArray();
        for (MediaApi.ShortVideo v : list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()))) {
            page.put(videoJson(v));
        }
        return new JSONObject().put("count", list.size()).put("playShortVideoInfoList", page);
    }

    /** An object key (a number) and the bucket the signed-in user uploads a video under. */
    private synchronized JSONObject uploadParams(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        long key = System.currentTimeMillis() * 10 + uploads.size() % 10;
        uploads.put(key, (long) c.viewer);
        return new JSONObject().put("objectKey", key).put("bucketName", "shortvideo");
    }

    /** The KS3 authorization of the request the client describes: HMAC-SHA1 of its string to sign, with its date. */
    private synchronized JSONObject ks3Token(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        String date = format.format(new java.util.Date());
        String headers = c.p.getOrDefault("headers", "");
        String toSign = c.p.getOrDefault("httpMethod", "") + "\n" + c.p.getOrDefault("contentMD5", "") + "\n"
                + c.p.getOrDefault("contentType", "") + "\n" + date + "\n" + (headers.isEmpty() ? "" : headers + "\n")
                + c.p.getOrDefault("resource", "");
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(KS3_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = java.util.Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
            return new JSONObject().put("token", "KSS local:" + signature).put("date", date);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stickers of the type asked for, from offset, limit of them. */
    private synchronized JSONObject stickerList(LegacyApiServer.Call c) throws JSONException {
        List<JSONObject> ofType = new ArrayList<>();
        for (JSONObject s : stickers) {
            if (s.getLong("type") == c.num("type", 0)) {
                ofType.add(s);
            }
        }
        int from = (int) Math.min(Math.max(0, c.num("offset", 0)), ofType.size());
        int to = (int) Math.min(ofType.size(), from + Math.max(1, c.num("limit", 20)));
        return new JSONObject().put("sticker_list", new JSONArray(ofType.subList(from, to)));
    }

    /** The uploaded video (id: its object key) becomes a short video of the user who asked for the key. */
    private synchronized JSONObject createVideo(LegacyApiServer.Call c) throws JSONException {
        Long owner = uploads.get(c.num("id", 0));
        if (c.viewer == null || owner == null || !owner.equals((long) c.viewer)) {
            return LegacyApiServer.error(20001, "视频不存在");
        }
        MediaApi.ShortVideo video;
        synchronized (media) { // listed whole: with its size and cover
            video = media.addShortVideo(c.viewer, c.p.getOrDefault("title", ""),
                    "http://127.0.0.1/ks3/shortvideo/" + c.num("id", 0));
            video.coverUrl = c.p.getOrDefault("coverUrl", "");
            video.width = (int) c.num("width", video.width);
            video.height = (int) c.num("height", video.height);
            video.totalTime = c.num("totalTime", 0);
        }
        uploads.remove(c.num("id", 0));
        return new JSONObject().put("result", 1).put("id", video.id);
    }

    // ---- a room's viewers and gift records ----

    /** The room's viewers (view_count all who entered), latest 20 (limit). */
    private synchronized JSONObject roomViewers(LegacyApiServer.Call c) throws JSONException {
        List<Long> all = new ArrayList<>(viewers.getOrDefault(c.num("liveRoomId", 0), new LinkedHashSet<Long>()));
        java.util.Collections.reverse(all);
        JSONArray list = new JSONArray();
        for (long uid : all.subList(0, (int) Math.min(all.size(), Math.max(1, c.num("limit", 20))))) {
            list.put(new JSONObject().put("userId", uid).put("userName", name(uid))
                    .put("userUrls", new JSONObject().put("main_url", head(uid)).put("large_url", head(uid)).put("tiny_url", head(uid))));
        }
        return new JSONObject().put("view_count", all.size()).put("roomUserInfoResponseList", list);
    }

    /** The viewers who came in after the lastId cursor (how many had come). */
    private synchronized JSONObject newViewers(LegacyApiServer.Call c) throws JSONException {
        List<Long> all = new ArrayList<>(viewers.getOrDefault(c.num("liveRoomId", 0), new LinkedHashSet<Long>()));
        int from = (int) Math.max(0, Math.min(c.num("lastId", 0), all.size()));
        JSONArray list = new JSONArray();
        for (long uid : all.subList(from, all.size())) {
            list.put(new JSONObject().put("userId", uid).put("userName", name(uid)).put("upTime", System.currentTimeMillis())
                    .put("userUrls", new JSONObject().put("main_url", head(uid)).put("tiny_url", head(uid))));
        }
        return new JSONObject().put("lastId", all.size()).put("userList", list);
    }

    /** The gifts given in the room gid ("livevideo_<room>") from record startId on, oldest first, limit of them. */
    private synchronized JSONObject roomGiftRecords(LegacyApiServer.Call c) throws JSONException {
        String gid = c.p.getOrDefault("gid", "");
        long roomId = gid.startsWith("livevideo_") ? Long.parseLong(gid.substring(10)) : -1;
        JSONArray list = new JSONArray();
        for (GiftRecord r : giftRecords) {
            if (r.roomId == roomId && r.id >= c.num("startId", 0) && list.length() < c.num("limit", 50)) {
                Gift gift = gifts.get(r.giftId);
                list.put(new JSONObject().put("id", r.id).put("giftId", r.giftId).put("giftName", gift.name)
                        .put("giftCount", String.valueOf(r.count)).put("giftTotalCount", r.count).put("giftPrice", String.valueOf(gift.price))
                        .put("giftType", gift.type).put("giftPicUrl", "").put("fromUserId", r.giver).put("formUserName", name(r.giver))
                        .put("fromUserImgUrl", new JSONObject().put("main_url", head(r.giver))).put("toUserId", r.receiver)
                        .put("toUserName", name(r.receiver)).put("toUserHead", head(r.receiver)));
            }
        }
        return new JSONObject().put("giftList", list);
    }

    /** One gift's receivers this week (lastWeek: the week before), most received first. */
    private synchronized JSONObject weekStarsOfGift(LegacyApiServer.Call c) throws JSONException {
        JSONArray all = weekStars(c).getJSONArray("giftRankInfoList");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject gift = all.getJSONObject(i);
            if (gift.getJSONObject("giftInfo").getLong("giftId") == c.num("giftId", 0)) {
                JSONArray users = gift.getJSONArray("userRankList");
                for (int j = 0; j < users.length(); j++) {
                    JSONObject u = users.getJSONObject(j);
                    list.put(new JSONObject().put("userId", u.get("userId")).put("userName", u.get("userName"))
                            .put("userHeadUrl", u.get("userHeadUrl")).put("giftWeekStarRecordInfo", new JSONObject()
                                    .put("userId", u.get("userId")).put("giftId", String.valueOf(c.num("giftId", 0)))
                                    .put("fromUserId", u.get("fromUserId")).put("fromUserName", u.get("fromUserName"))
                                    .put("fromUserHeadUrl", u.get("fromUserHeadUrl")).put("weekReceiveCount", u.get("weekReceiveCount"))
                                    .put("maxReceivedCount", u.get("maxReceivedCount"))));
                }
            }
        }
        return new JSONObject().put("count", list.length()).put("giftWeekRecordList", list);
    }
}

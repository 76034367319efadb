// Part of the legacy method API replacement (LegacyApiServer): the calls of publishing, campus pages, live rooms
// and albums, computed from the request and an in-memory store. LegacyApiServer installs them into its method table.
//  - status.set: a post of the signed-in user (privacy 99, or none: public; -1 the user only; else friends), stored as a
//    feed; answers its id. status.forward (status, forward_id): the user's public repost of that post; answers its id.
//  - photos.createAlbum (name, visible, password, description): an album of the signed-in user; answers album_id.
//  - photos.getAlbums (uid, page, page_size): that user's albums, newest first (visible -1: only the owner sees it).
//  - campuslibrary.recommendPageList (limit): the school pages, newest first, with the viewer's follow status (1 followed);
//    page.becomeFan / page.quitFans (page_id): follow or leave a page;
//    campuslibrary.getPageUnivDetail (pageId): the page's school, fan count, the viewer's follow status and his
//    friends of that school;
//    campuslibrary.getPageAdminList / addPageAdmin (pageId, uid): the page's admins; its author adds one.
//    campuslibrary.getMajorList (type: degree 4-7, universityId): the school's majors of that degree grouped by
//    class, with the viewer's friends among their students (countFriend);
//    campuslibrary.getMajorYearList (majorId, year, universityId, page, pageSize): the students of that major who
//    entered in that year (a class), with isFriends for the viewer;
//    campuslibrary.getActivityDateList (pageId, yearMonth yyyyMM): the month's days with events of the page
//    (code 1 none followed, 2 all followed, 3 both); getActivityList (pageId, activityDate yyyyMMdd): that day's
//    events with ifFollow; getActivity (activityId): one event, its follower count and the viewer's admin status;
//    addActivity / modifyActivity / delActivity: a page admin creates, edits or deletes an event (code 1, else 0);
//    followActivity / unFollowActivity (activityId): the viewer follows or leaves an event (code 1).
//  - livevideo.getFollowLiveList (offset, limit): the open live rooms whose hosts are the viewer's friends, newest first.
//  - livevideo.liveRoomGetLiveRoom (live_room_id), livevideo.getLiveRoom (roomId): the room's host (id, name, head), state (0 on air, 1 over) and play address.
//  - livetrivia.getAnwserShowRoomCondition (liveRoomId): the quiz room's audience (userCount), state (roomState 0 on air,
//    1 over) and commentVersion 0; livetrivia.answerQuestion (roomId, questionNum, answer): records the user's choice
//    (result OK); livetrivia.getWinnerList (roomId, offset, limit): the users whose choices were right for every question
//    the host answered (count, winnerList: name, headUrl, reward: the room's prize shared). The host's pushes over the
//    talk connection (TalkServer.pushQuiz) carry quizAnswer's counts (from the recorded choices) and quizResult's result.
//  - shortvideo.getList (page, pageSize): the short videos, newest first, with total_count.
//  - gift.getGiftStar: for each gift, its three users who received most of it (the week star board).
//  - photos.get (aid or pid, page, page_size, password): an album's photos for a viewer who may open it (time: the
//    album's, in ms; comment_count: FeedApi's comments on each; caption: the one its upload sent); aid the id of a photo
//    post (FeedApi's, the feed's source_id): its pictures, open as the post, with the post as child_album (upload_time,
//    size, title, description: its caption, share_count, like); one photo (pid, page_size 0) of a one-photo post: with
//    the post's like; photos.getAround (pid): the page of the album that
//    holds pid, index its place from 1; photos.addCommentTag (pid, comments): comments on the photo at places on it,
//    which photos.getAllTagList (pid) gives back as its comment tags (no @ tags are kept);
//    photos.getPrivacy (type 0 a photo, 1 an album or a photo post; id): its album's visible; chart.getHotGatherList (the
//    photos' hot sticker and tag groups: the store holds none); chart.getListByPhoto (pid): the stickers its upload
//    sent (stamp_info) as count and photo_chartinfo_list;
//    photos.getRecommendedTags (limit): the tag step's tabs: the viewer's own tags that his uploads sent (tag_info),
//    newest first, and the tags the uploads sent most, most first;
//    photos.uploadbin (data, aid, group_id, total, caption, privacy): a picture into the user's album (served under
//    /files/); one of a group (group_id) waits for photos.sendFeed (request_group_id, privacy): the photo post of
//    the group's pictures and caption (701, several 709); one alone (no group_id: the recall flow's shot, a photo
//    with a voice) is a photo post by itself, with its caption, privacy (or sourceControl) and voice (voicedata,
//    voice_length, voice_size, voice_rate; answered as "voice"); status.set with ass_id of a page the user
//    administers posts as that page (type 2008, seen on /feed/v1/campus); page.getAdminAssList: those pages;
//  - school pages: campuslibrary.getHotMajor, getUniversityFriend (the viewer's friends there), getMajorUserList
//    (its students; type 1 of the viewer's year), getMajorInfo, getUniversityList, getAllUniversityFriend,
//    getSchoolMateList, getPageBlacklistList / addPageBlacklist / delPageBlacklist (admins), verifyPageFans,
//    addPageAlbum / getPageAlbumList, addPost / getPostList (discussions; not from the page's blacklist).
// REST routes (RestApiServer): /search/user/v1/findUserInfo (name, school, city, page, size): users whose name holds
// it (and of that school and city when given), friends of the
// viewer in relationUserList, the others in ordinaryUserList (that page of them); /sport/v1/getStepHistory (userId, else requestId): that user's
// last days (row of them), today first (0 on a day without a report); /sport/v1/reportStep (stepNum, incrNum): today's total of the user;
// /sport/v1/getStepRank (runDate, page, size): the user's and their friends' steps of the day, most first, with the
// user's place and likes; likeRun / cancelLikeRun (a like of a user's steps of today); getUnreadCount, updateReadStatus
// (the likes of the user's steps not seen yet; all seen), getLikeList (the likes, newest first).
// /emoji/v1/listUbb: the emoticons (code, icon under base_url, show).
// The live rooms' and short videos' other calls are LiveApi's, on this store's rooms and videos.
// One store per SafeServer (of()), shared by the legacy calls and the REST routes.
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MediaApi {

    /** An album: its photos are the URLs of their pictures. visible 99 public, 0 friends, -1 the owner only, 4 password. */
    public static class Album {
        public final long id, uid;
        public String name, description = "", password = "";
        public int visible;
        public long time = System.currentTimeMillis();
        public final List<String> photos = new ArrayList<>();

        Album(long id, long uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    /** A school's page; fans: the users who follow it. */
    public static class SchoolPage {
        public final long id;
        public final int universityId;
        public final String name;
        public final Set<Long> fans = new LinkedHashSet<>();
        /** admin -> 2 the page's author, 1 an admin it added */
        public final Map<Long, Integer> admins = new java.util.LinkedHashMap<>();
        /** blocked user -> {the admin who blocked, when} */
        public final Map<Long, long[]> blacklist = new java.util.LinkedHashMap<>();
        /** The page's albums and its discussions (讨论), oldest first. */
        public final List<PageAlbum> albums = new ArrayList<>();
        public final List<Discussion> discussions = new ArrayList<>();

        SchoolPage(long id, int universityId, String name) {
            this.id = id;
            this.universityId = universityId;
            this.name = name;
        }
    }

    /** An album of a school page. albumType 1 an album of articles, 2 of photos, 3 of videos. */
    public static class PageAlbum {
        public final long id, pageId, uid;
        public String name, description = "";
        public int albumType, commentType, visitType;
        public final List<String> photos = new ArrayList<>();

        PageAlbum(long id, long pageId, long uid) {
            this.id = id;
            this.pageId = pageId;
            this.uid = uid;
        }
    }

    /** A discussion on a school page: its title and content (the client's JSON list of text parts). */
    public static class Discussion {
        public final long id, pageId, uid;
        public String title, content;
        public final long time = System.currentTimeMillis();

        Discussion(long id, long pageId, long uid) {
            this.id = id;
            this.pageId = pageId;
            this.uid = uid;
        }
    }

    /** A major of a school: its students (uid -> year they entered). degree 4 本科, 5 专科, 6 硕士, 7 博士. */
    public static class Major {
        public final long id;
        public final int universityId, degree;
        public final String name, majorClass;
        public final Map<Long, Integer> students = new java.util.LinkedHashMap<>();

        Major(long id, int universityId, int degree, String name, String majorClass) {
            this.id = id;
            this.universityId = universityId;
            this.degree = degree;
            this.name = name;
            this.majorClass = majorClass;
        }
    }

    /** An event of a school page; times in seconds. */
    public static class CampusEvent {
        public final long id, pageId;
        public String name, description;
        public long startTime, endTime;
        public final Set<Long> followers = new LinkedHashSet<>();

        CampusEvent(long id, long pageId) {
            this.id = id;
            this.pageId = pageId;
        }
    }

    /** A live room; open while its host is on air. questionCount > 0: a quiz (TV) room. */
    public static class LiveRoom {
        public final long id, hostUid;
        public String title, coverUrl = "";
        public int questionCount;
        public boolean open = true;
        public long start = System.currentTimeMillis();
        public int viewers, likes;
        /** A quiz's recorded choices (question number -> user -> option a/b/c), the options its host named right, and
         *  its prize (果), shared by the winners. */
        public final Map<Integer, Map<Long, String>> choices = new java.util.HashMap<>();
        public final Map<Integer, String> correct = new java.util.HashMap<>();
        public int prize;

        LiveRoom(long id, long hostUid) {
            this.id = id;
            this.hostUid = hostUid;
        }
    }

    /** A short video of a user: its title, cover and the address it plays from. */
    public static class ShortVideo {
        public final long id, uid;
        public String title, coverUrl = "", playUrl = "";
        public int width = 720, height = 1280, views, likes;
        public long totalTime;
        public final long time = System.currentTimeMillis();

        ShortVideo(long id, long uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    private static final Map<SafeServer, MediaApi> APIS = new java.util.IdentityHashMap<>();

    private final SafeServer safe;
    /** Where the emoticons' icons lie (base_url of listUbb). */
    public String emoticonBase = "";
    private final Map<String, String> emoticons = new java.util.LinkedHashMap<>();
    /** user -> (yyyy-MM-dd -> steps of that day) */
    private final Map<Long, Map<String, Integer>> steps = new java.util.HashMap<>();
    private final List<ShortVideo> videos = new ArrayList<>();
    /** gift id -> name; gift id -> (receiver -> count received) */
    private final Map<Integer, String> gifts = new java.util.LinkedHashMap<>();
    private final Map<Integer, Map<Long, Integer>> received = new java.util.HashMap<>();
    private final List<LiveRoom> rooms = new ArrayList<>();
    private final List<Album> albums = new ArrayList<>();
    private final List<SchoolPage> pages = new ArrayList<>();
    private final List<Major> majors = new ArrayList<>();
    private final List<CampusEvent> events = new ArrayList<>();
    private long nextId = 700001;

    private MediaApi(SafeServer safe) {
        this.safe = safe;
    }

    public static synchronized MediaApi of(SafeServer safe) {
        MediaApi api = APIS.get(safe);
        if (api == null) {
            api = new MediaApi(safe);
            APIS.put(safe, api);
        }
        return api;
    }

    static MediaApi install(LegacyApiServer server, SafeServer safe, Map<String, LegacyApiServer.Method> methods) {
        MediaApi api = of(safe);
        methods.put("status.set", c -> statusSet(server, c));
        methods.put("status.forward", c -> statusForward(server, c));
        methods.put("photos.createAlbum", api::createAlbum);
        methods.put("photos.getAlbums", api::albums);
        methods.put("campuslibrary.recommendPageList", api::schoolPages);
        methods.put("page.becomeFan", c -> api.fan(c, true));
        methods.put("page.quitFans", c -> api.fan(c, false));
        methods.put("campuslibrary.getPageUnivDetail", api::schoolPage);
        methods.put("campuslibrary.getPageAdminList", api::pageAdmins);
        methods.put("campuslibrary.addPageAdmin", api::addPageAdmin);
        methods.put("campuslibrary.getMajorList", api::majorList);
        methods.put("campuslibrary.getMajorYearList", api::majorYearList);
        methods.put("campuslibrary.getActivityDateList", api::eventDays);
        methods.put("campuslibrary.getActivityList", api::dayEvents);
        methods.put("campuslibrary.getActivity", api::event);
        methods.put("campuslibrary.addActivity", c -> api.editEvent(c, true));
        methods.put("campuslibrary.modifyActivity", c -> api.editEvent(c, false));
        methods.put("campuslibrary.delActivity", api::delEvent);
        methods.put("campuslibrary.followActivity", c -> api.followEvent(c, true));
        methods.put("campuslibrary.unFollowActivity", c -> api.followEvent(c, false));
        methods.put("livevideo.getFollowLiveList", api::followedRooms);
        methods.put("livevideo.liveRoomGetLiveRoom", api::liveRoom);
        methods.put("livevideo.getLiveRoom", api::liveRoom);
        methods.put("livetrivia.getAnwserShowRoomCondition", api::answerRoom);
        methods.put("livetrivia.answerQuestion", api::answerQuestion);
        methods.put("livetrivia.getWinnerList", api::winnerList);
        methods.put("shortvideo.getList", api::shortVideos);
        api.installCampusAndPhotos(server, methods);
        methods.put("gift.getGiftStar", api::giftStars);
        return api;
    }

    static void installRoutes(SafeServer safe, Map<String, RestApiServer.Route> routes) {
        routes.put("/search/user/v1/findUserInfo", (p, uid) -> findUsers(safe, p, uid));
        routes.put("/sport/v1/getStepHistory", of(safe)::stepHistory);
        routes.put("/sport/v1/reportStep", of(safe)::reportStep);
        routes.put("/sport/v1/getStepRank", of(safe)::stepRank);
        routes.put("/sport/v1/likeRun", (p, uid) -> of(safe).likeRun(p, uid, true));
        routes.put("/sport/v1/cancelLikeRun", (p, uid) -> of(safe).likeRun(p, uid, false));
        routes.put("/sport/v1/updateReadStatus", of(safe)::readLikes);
        routes.put("/sport/v1/getUnreadCount", (p, uid) -> of(safe).unreadLikes(uid));
        routes.put("/sport/v1/getLikeList", of(safe)::likeList);
        routes.put("/emoji/v1/listUbb", (p, uid) -> of(safe).emoticons());
    }

    public synchronized Album addAlbum(long uid, String name, int visible) {
        Album album = new Album(nextId++, uid);
        album.name = name;
        album.visible = visible;
        albums.add(0, album);
        return album;
    }

    public synchronized List<Album> albumsOf(long uid) {
        List<Album> list = new ArrayList<>();
        for (Album a : albums) {
            if (a.uid == uid) {
                list.add(a);
            }
        }
        return list;
    }

    public synchronized int addGift(String name) {
        int id = (int) nextId++;
        gifts.put(id, name);
        return id;
    }

    public synchronized void giveGift(int giftId, long receiver, int count) {
        received.computeIfAbsent(giftId, k -> new java.util.HashMap<>()).merge(receiver, count, Integer::sum);
    }

    public synchronized ShortVideo addShortVideo(long uid, String title, String playUrl) {
        ShortVideo video = new ShortVideo(nextId++, uid);
        video.title = title;
        video.playUrl = playUrl;
        videos.add(0, video);
        return video;
    }

    public synchronized LiveRoom addLiveRoom(long hostUid, String title) {
        LiveRoom room = new LiveRoom(nextId++, hostUid);
        room.title = title;
        rooms.add(0, room);
        return room;
    }

    /** The school pages, in the order they were added. */
    public synchronized List<SchoolPage> schoolPages() {
        return new ArrayList<>(pages);
    }

    /** The students of a university: user -> {year entered, major id}. */
    public synchronized Map<Long, long[]> studentsOf(int universityId) {
        Map<Long, long[]> students = new java.util.LinkedHashMap<>();
        for (Major m : majors) {
            if (m.universityId == universityId) {
                for (Map.Entry<Long, Integer> s : m.students.entrySet()) {
                    students.putIfAbsent(s.getKey(), new long[]{s.getValue(), m.id});
                }
            }
        }
        return students;
    }

    /** The live rooms, newest first. */
    public synchronized List<LiveRoom> liveRooms() {
        return new ArrayList<>(rooms);
    }

    /** The short videos, newest first (LiveApi's calls share them). */
    public synchronized List<ShortVideo> shortVideos() {
        return new ArrayList<>(videos);
    }

    public synchronized SchoolPage addSchoolPage(int universityId, String name) {
        // ids of pages are 600000001..699999999 in the program (FeedAnalysisUtil.isPageFeed)
        SchoolPage page = new SchoolPage(600000000L + nextId++, universityId, name);
        pages.add(page);
        return page;
    }

    public synchronized Major addMajor(int universityId, int degree, String name, String majorClass) {
        Major major = new Major(nextId++, universityId, degree, name, majorClass);
        majors.add(major);
        return major;
    }

    /** The albums open to everyone, newest first (the hot-spot page, FeedApi). */
    synchronized List<Album> openAlbums() {
        List<Album> list = new ArrayList<>();
        for (Album a : albums) {
            if (a.visible == 99) {
                list.add(0, a);
            }
        }
        return list;
    }

    /** The majors of a school (the profile's major search, ProfileApi). */
    synchronized List<Major> majorsOf(long universityId) {
        List<Major> list = new ArrayList<>();
        for (Major m : majors) {
            if (m.universityId == universityId) {
                list.add(m);
            }
        }
        return list;
    }

    public synchronized CampusEvent addEvent(long pageId, String name, long startTime, long endTime) {
        CampusEvent event = new CampusEvent(nextId++, pageId);
        event.name = name;
        event.description = "";
        event.startTime = startTime;
        event.endTime = endTime;
        events.add(event);
        return event;
    }

    public synchronized List<CampusEvent> eventsOf(long pageId) {
        List<CampusEvent> list = new ArrayList<>();
        for (CampusEvent e : events) {
            if (e.pageId == pageId) {
                list.add(e);
            }
        }
        return list;
    }

    private static JSONObject signInFirst() throws JSONException {
        return LegacyApiServer.error(102, "请先登录");
    }

    private static JSONObject statusSet(LegacyApiServer server, LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        String text = c.p.get("status");
        if (text == null || text.trim().isEmpty()) {
            return LegacyApiServer.error(100, "内容不能为空");
        }
        long privacy = c.num("privacy", 99);
        FeedApi.Post feed = server.addFeed(c.viewer, text, privacy == 99);
        feed.privacy = (int) privacy;
        feed.time = System.currentTimeMillis();
        long pageId = c.num("ass_id", 0);
        if (pageId > 0 && server.media().isAdmin(c.viewer, pageId)) {
            feed.pageId = pageId;
            feed.type = 2008;
        }
        FeedApi.of(server.media().safe).pushFocus(feed);
        return new JSONObject().put("id", feed.id).put("result", 1);
    }

    /** A repost by the signed-in user (status: his words) of the post forward_id that he may see; answers its id. */
    private static JSONObject statusForward(LegacyApiServer server, LegacyApiServer.Call c) throws JSONException {
        FeedApi.Post forwarded = FeedApi.of(server.media().safe).post(c.num("forward_id", 0));
        if (c.viewer == null) {
            return signInFirst();
        }
        if (forwarded == null || forwarded.deleted) {
            return LegacyApiServer.error(200, "该内容不存在");
        }
        FeedApi.Post feed = server.addFeed(c.viewer, c.p.getOrDefault("status", ""), true);
        feed.time = System.currentTimeMillis();
        feed.parentId = forwarded.id;
        feed.rootId = forwarded.rootId != 0 ? forwarded.rootId : forwarded.id;
        FeedApi.of(server.media().safe).pushFocus(feed);
        return new JSONObject().put("id", feed.id).put("result", 1);
    }

    private synchronized JSONObject createAlbum(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        String name = c.p.get("name");
        if (name == null || name.trim().isEmpty()) {
            return LegacyApiServer.error(100, "请输入相册名称");
        }
        Album album = addAlbum(c.viewer, name.trim(), (int) c.num("visible", 99));
        album.description = c.p.containsKey("description") ? c.p.get("description") : "";
        album.password = c.p.containsKey("password") ? c.p.get("password") : "";
        return new JSONObject().put("result", 1).put("album_id", album.id);
    }

    private synchronized JSONObject albums(LegacyApiServer.Call c) throws JSONException {
        long uid = c.num("uid", c.viewer == null ? 0 : c.viewer);
        int size = (int) c.num("page_size", 10);
        int from = ((int) c.num("page", 1) - 1) * size;
        List<Album> own = albumsOf(uid);
        JSONArray list = new JSONArray();
        for (int i = Math.max(from, 0); i < own.size() && i < from + size; i++) {
            Album a = own.get(i);
            boolean mine = c.viewer != null && c.viewer == uid;
            String cover = a.photos.isEmpty() ? "" : a.photos.get(0);
            list.put(new JSONObject().put("id", a.id).put("user_id", a.uid).put("title", a.name)
                    .put("description", a.description).put("location", "").put("album_type", 0)
                    .put("size", a.photos.size()).put("visible", a.visible == -1 && !mine ? -1 : a.visible)
                    .put("has_password", a.password.isEmpty() ? 0 : 1).put("sourceControl", a.visible)
                    .put("upload_time", a.time).put("large_img", cover).put("main_img", cover).put("img", cover));
        }
        return new JSONObject().put("album_list", list).put("count", own.size())
                .put("has_more", from + size < own.size() ? 1 : 0);
    }

    /** The school pages, newest first, limit of them. */
    private synchronized JSONObject schoolPages(LegacyApiServer.Call c) throws JSONException {
        JSONArray list = new JSONArray();
        List<SchoolPage> newest = new ArrayList<>(pages);
        java.util.Collections.reverse(newest);
        for (SchoolPage page : newest) {
            if (list.length() < c.num("limit", 20)) {
                list.put(new JSONObject().put("pageId", page.id).put("universityId", page.universityId)
                        .put("universityName", page.name).put("universityLogo", "")
                        .put("status", c.viewer != null && page.fans.contains(c.viewer) ? 1 : 0));
            }
        }
        return new JSONObject().put("UniversityInfoList", list).put("count", list.length());
    }

    private synchronized JSONObject schoolPage(LegacyApiServer.Call c) throws JSONException {
        for (SchoolPage page : pages) {
            if (page.id == c.num("pageId", 0)) {
                JSONArray friends = new JSONArray();
                Map<Long, long[]> students = studentsOf(page.universityId);
                for (Long uid : students.keySet()) {
                    if (isFriend(c.viewer, uid)) {
                        friends.put(new JSONObject().put("userId", uid).put("userInfo", userInfo(uid)));
                    }
                }
                int majorCount = 0;
                for (Major m : majors) {
                    majorCount += m.universityId == page.universityId ? 1 : 0;
                }
                return new JSONObject().put("universityPageInfo", new JSONObject().put("pageId", page.id)
                        .put("universityId", page.universityId).put("universityName", page.name).put("universityLogo", ""))
                        .put("fansCount", page.fans.size()).put("mateCount", students.size()).put("majorCount", majorCount)
                        .put("friendsInfo", new JSONObject().put("friendCount", friends.length()).put("friendList", friends))
                        .put("locationInfo", new JSONObject().put("locationList", new JSONArray()))
                        .put("status", c.viewer != null && page.fans.contains(c.viewer) ? 1 : 0)
                        .put("adminStatus", c.viewer == null ? 0 : page.admins.getOrDefault(c.viewer, 0));
            }
        }
        return LegacyApiServer.error(200, "主页不存在");
    }

    private synchronized JSONObject pageAdmins(LegacyApiServer.Call c) throws JSONException {
        JSONArray list = new JSONArray();
        for (SchoolPage page : pages) {
            if (page.id == c.num("pageId", 0)) {
                for (Map.Entry<Long, Integer> admin : page.admins.entrySet()) {
                    SafeServer.Account account = safe.account(admin.getKey().intValue());
                    list.put(new JSONObject().put("userId", admin.getKey()).put("pageId", page.id).put("adminType", admin.getValue())
                            .put("userInfo", new JSONObject().put("nickName", account == null ? "" : account.name)));
                }
            }
        }
        return new JSONObject().put("adminList", list);
    }

    /** The page's author (admin type 2) adds an admin (uid) to it. */
    private synchronized JSONObject addPageAdmin(LegacyApiServer.Call c) throws JSONException {
        for (SchoolPage page : pages) {
            if (page.id == c.num("pageId", 0)) {
                if (c.viewer == null || !Integer.valueOf(2).equals(page.admins.get(c.viewer))) {
                    return new JSONObject().put("code", 0);
                }
                page.admins.put(c.num("uid", 0), 1);
                return new JSONObject().put("code", 1);
            }
        }
        return LegacyApiServer.error(200, "主页不存在");
    }

    private boolean isFriend(Long viewer, long uid) {
        SafeServer.Account account = viewer == null ? null : safe.account(viewer.intValue());
        return account != null && account.friends.contains((int) uid);
    }

    private synchronized JSONObject majorList(LegacyApiServer.Call c) throws JSONException {
        Map<String, JSONArray> groups = new java.util.LinkedHashMap<>();
        for (Major m : majors) {
            if (m.universityId == c.num("universityId", 0) && m.degree == c.num("type", 0)) {
                int friends = 0;
                for (Long uid : m.students.keySet()) {
                    friends += isFriend(c.viewer, uid) ? 1 : 0;
                }
                groups.computeIfAbsent(m.majorClass, k -> new JSONArray()).put(new JSONObject().put("majorId", m.id)
                        .put("majorName", m.name).put("majorClass", m.majorClass).put("countFriend", friends));
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
            list.put(new JSONObject().put("majorName", g.getKey()).put("majorList", g.getValue()));
        }
        return new JSONObject().put("majorList", list);
    }

    private synchronized JSONObject majorYearList(LegacyApiServer.Call c) throws JSONException {
        List<Long> mates = new ArrayList<>();
        String school = "";
        for (Major m : majors) {
            // The class page opened from the major's friends sends no school (universityId 0): the major's own.
            if (m.id == c.num("majorId", 0) && (c.num("universityId", 0) == 0 || m.universityId == c.num("universityId", 0))) {
                school = pageOf(m.universityId) == null ? "" : pageOf(m.universityId).name;
                for (Map.Entry<Long, Integer> s : m.students.entrySet()) {
                    if (!c.p.containsKey("year") || s.getValue() == c.num("year", 0)) {
                        mates.add(s.getKey());
                    }
                }
            }
        }
        for (SchoolPage page : pages) {
            if (page.universityId == c.num("universityId", 0)) {
                school = page.name;
            }
        }
        int size = (int) c.num("pageSize", 20);
        int from = ((int) c.num("page", 1) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = Math.max(from, 0); i < mates.size() && i < from + size; i++) {
            SafeServer.Account account = safe.account(mates.get(i).intValue());
            list.put(new JSONObject().put("userId", mates.get(i)).put("schoolName", school)
                    .put("isFriends", isFriend(c.viewer, mates.get(i))).put("isFollow", false).put("identityStatus", 0)
                    .put("userInfo", new JSONObject().put("nickName", account == null ? "" : account.name)
                            .put("headUrl", account == null ? "" : account.headUrl)));
        }
        return new JSONObject().put("schoolMateList", list).put("schoolMateCount", mates.size());
    }

    private static int day(long seconds) {
        return Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(seconds * 1000)));
    }

    private synchronized JSONObject eventDays(LegacyApiServer.Call c) throws JSONException {
        Map<Integer, int[]> days = new java.util.TreeMap<>();
        for (CampusEvent e : eventsOf(c.num("pageId", 0))) {
            for (int d = day(e.startTime), end = day(e.endTime); d <= end; d = day(dayAfter(d))) {
                if (d / 100 == c.num("yearMonth", 0)) {
                    days.computeIfAbsent(d, k -> new int[2])[c.viewer != null && e.followers.contains(c.viewer) ? 0 : 1]++;
                }
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, int[]> d : days.entrySet()) {
            int followed = d.getValue()[0], other = d.getValue()[1];
            list.put(new JSONObject().put("activityDate", d.getKey()).put("activityDateCount", followed + other)
                    .put("followCount", followed).put("unFollowCount", other)
                    .put("code", followed == 0 ? 1 : other == 0 ? 2 : 3));
        }
        return new JSONObject().put("activityDateList", list);
    }

    /** Seconds at noon of the day after yyyyMMdd. */
    private static long dayAfter(int yyyyMMdd) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(yyyyMMdd / 10000, yyyyMMdd / 100 % 100 - 1, yyyyMMdd % 100 + 1, 12, 0);
        return cal.getTimeInMillis() / 1000;
    }

    private JSONObject eventJson(CampusEvent e, Long viewer) throws JSONException {
        return new JSONObject().put("activityId", e.id).put("pageId", e.pageId).put("activityName", e.name)
                .put("description", e.description).put("startTime", e.startTime).put("endTime", e.endTime)
                .put("ifFollow", viewer != null && e.followers.contains(viewer) ? 1 : 0);
    }

    private synchronized JSONObject dayEvents(LegacyApiServer.Call c) throws JSONException {
        JSONArray list = new JSONArray();
        long date = c.num("activityDate", 0);
        for (CampusEvent e : eventsOf(c.num("pageId", 0))) {
            if (day(e.startTime) <= date && date <= day(e.endTime)) {
                list.put(eventJson(e, c.viewer));
            }
        }
        return new JSONObject().put("activityList", list);
    }

    private CampusEvent findEvent(LegacyApiServer.Call c) {
        for (CampusEvent e : events) {
            if (e.id == c.num("activityId", 0)) {
                return e;
            }
        }
        return null;
    }

    boolean isAdmin(Long viewer, long pageId) {
        for (SchoolPage page : pages) {
            if (page.id == pageId) {
                return viewer != null && page.admins.containsKey(viewer);
            }
        }
        return false;
    }

    private synchronized JSONObject event(LegacyApiServer.Call c) throws JSONException {
        CampusEvent e = findEvent(c);
        if (e == null) {
            return LegacyApiServer.error(200, "活动不存在");
        }
        Integer admin = null;
        for (SchoolPage page : pages) {
            if (page.id == e.pageId && c.viewer != null) {
                admin = page.admins.get(c.viewer);
            }
        }
        return new JSONObject().put("activityInfo", eventJson(e, c.viewer).put("positionFrom", "1").put("positionNew", "")
                .put("longitudeNew", "").put("latitudeNew", "")).put("followCount", e.followers.size())
                .put("adminStatus", admin == null ? 0 : admin);
    }

    /** A page admin adds an event to the page (pageId) or edits one (activityId). */
    private synchronized JSONObject editEvent(LegacyApiServer.Call c, boolean add) throws JSONException {
        CampusEvent e = add ? null : findEvent(c);
        long pageId = add ? c.num("pageId", 0) : e == null ? 0 : e.pageId;
        String name = c.p.get("activityName");
        if ((!add && e == null) || !isAdmin(c.viewer, pageId) || name == null || name.trim().isEmpty()) {
            return new JSONObject().put("code", 0);
        }
        if (add) {
            e = addEvent(pageId, name, 0, 0);
        }
        e.name = name;
        e.description = c.p.containsKey("description") ? c.p.get("description") : "";
        e.startTime = c.num("startTime", e.startTime);
        e.endTime = c.num("endTime", e.endTime);
        return new JSONObject().put("code", 1).put("activityId", e.id);
    }

    private synchronized JSONObject delEvent(LegacyApiServer.Call c) throws JSONException {
        CampusEvent e = findEvent(c);
        if (e == null || !isAdmin(c.viewer, e.pageId)) {
            return new JSONObject().put("code", 0);
        }
        events.remove(e);
        return new JSONObject().put("code", 1);
    }

    private synchronized JSONObject followEvent(LegacyApiServer.Call c, boolean follow) throws JSONException {
        CampusEvent e = findEvent(c);
        if (e == null || c.viewer == null) {
            return new JSONObject().put("code", 0);
        }
        if (follow) {
            e.followers.add(c.viewer);
        } else {
            e.followers.remove(c.viewer);
        }
        return new JSONObject().put("code", 1);
    }

    private synchronized JSONObject fan(LegacyApiServer.Call c, boolean follow) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        for (SchoolPage page : pages) {
            if (page.id == c.num("page_id", 0)) {
                if (follow) {
                    page.fans.add(c.viewer);
                } else {
                    page.fans.remove(c.viewer);
                }
                return new JSONObject().put("result", 1);
            }
        }
        return LegacyApiServer.error(200, "主页不存在");
    }

    private synchronized JSONObject liveRoom(LegacyApiServer.Call c) throws JSONException {
        for (LiveRoom room : rooms) {
            if (room.id == c.num("live_room_id", c.num("roomId", 0))) {
                SafeServer.Account host = safe.account((int) room.hostUid);
                return new JSONObject().put("live_room_id", room.id).put("player_id", room.hostUid).put("title", room.title)
                        .put("live_state", room.open ? 0 : 1).put("play_url", "rtmp://127.0.0.1/live/" + room.id)
                        .put("name", host == null ? "" : host.name).put("activity_id", "")
                        .put("head_url", host == null ? "" : host.headUrl).put("viewer_total_count", room.viewers)
                        .put("like_total_count", room.likes);
            }
        }
        return new JSONObject().put("result", 0);
    }

    private synchronized JSONObject answerRoom(LegacyApiServer.Call c) throws JSONException {
        for (LiveRoom room : rooms) {
            if (room.id == c.num("liveRoomId", 0)) {
                return new JSONObject().put("userCount", room.viewers).put("roomState", room.open ? 0 : 1).put("commentVersion", 0);
            }
        }
        return LegacyApiServer.error(200, "直播间不存在");
    }

    private synchronized JSONObject answerQuestion(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        for (LiveRoom room : rooms) {
            if (room.id == c.num("roomId", 0)) {
                room.choices.computeIfAbsent((int) c.num("questionNum", 0), k -> new java.util.HashMap<>()).put(c.viewer, c.p.get("answer"));
                return new JSONObject().put("result", "OK");
            }
        }
        return LegacyApiServer.error(200, "直播间不存在");
    }

    /** The users whose choices were right for every question the host answered. */
    private static List<Long> winners(LiveRoom room) {
        Set<Long> players = new LinkedHashSet<>();
        room.choices.values().forEach(m -> players.addAll(m.keySet()));
        List<Long> winners = new ArrayList<>();
        for (long uid : players) {
            if (room.correct.entrySet().stream().allMatch(e -> e.getValue().equals(room.choices.getOrDefault(e.getKey(), new java.util.HashMap<>()).get(uid)))) {
                winners.add(uid);
            }
        }
        return winners;
    }

    private synchronized JSONObject winnerList(LegacyApiServer.Call c) throws JSONException {
        for (LiveRoom room : rooms) {
            if (room.id == c.num("roomId", 0)) {
                List<Long> winners = winners(room);
                JSONArray list = new JSONArray();
                for (int i = (int) c.num("offset", 0); i < winners.size() && list.length() < c.num("limit", 100); i++) {
                    SafeServer.Account a = safe.account(winners.get(i).intValue());
                    list.put(new JSONObject().put("name", a == null ? "" : a.name).put("headUrl", a == null ? "" : a.headUrl)
                            .put("reward", String.valueOf(room.prize / winners.size())));
                }
                return new JSONObject().put("count", winners.size()).put("winnerList", list);
            }
        }
        return LegacyApiServer.error(200, "直播间不存在");
    }

    /** The quiz host names question seq's right option: the answer push's JSON, its counts from the recorded choices. */
    public synchronized String quizAnswer(LiveRoom room, int seq, String option) throws JSONException {
        room.correct.put(seq, option);
        Map<Long, String> chosen = room.choices.getOrDefault(seq, new java.util.HashMap<>());
        JSONObject answer = new JSONObject().put("seq", seq).put("correct", option).put("roomId", room.id).put("revive", 0);
        for (String o : new String[]{"a", "b", "c"}) {
            answer.put(o + "Count", chosen.values().stream().filter(o::equals).count());
        }
        return answer.toString();
    }

    /** The game result push's JSON for a user: whether all his choices were right, and his share of the prize. */
    public synchronized String quizResult(LiveRoom room, long uid) throws JSONException {
        List<Long> winners = winners(room);
        boolean won = winners.contains(uid);
        return new JSONObject().put("result", String.valueOf(won)).put("reward", String.valueOf(won ? room.prize / winners.size() : 0))
                .toString();
    }

    private synchronized JSONObject followedRooms(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        SafeServer.Account me = safe.account(c.viewer.intValue());
        List<LiveRoom> followed = new ArrayList<>();
        for (LiveRoom room : rooms) {
            if (room.open && me != null && me.friends.contains((int) room.hostUid)) {
                followed.add(room);
            }
        }
        int offset = (int) c.num("offset", 0);
        JSONArray list = new JSONArray();
        for (int i = Math.max(offset, 0); i < followed.size() && list.length() < c.num("limit", 20); i++) {
            LiveRoom room = followed.get(i);
            SafeServer.Account host = safe.account((int) room.hostUid);
            list.put(new JSONObject().put("live_room_id", room.id).put("player_id", room.hostUid)
                    .put("title", room.title).put("start_time", room.start).put("live_state", 0)
                    .put("name", host == null ? "" : host.name).put("head_url", host == null ? "" : host.headUrl)
                    .put("viewer_total_count", room.viewers).put("like_total_count", room.likes)
                    .put("cover_img_url", "").put("remote_current_time", System.currentTimeMillis()));
        }
        return new JSONObject().put("live_room_info_list", list).put("count", followed.size());
    }

    private synchronized JSONObject giftStars(LegacyApiServer.Call c) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> gift : gifts.entrySet()) {
            List<Map.Entry<Long, Integer>> top = new ArrayList<>(received.getOrDefault(gift.getKey(),
                    java.util.Collections.<Long, Integer>emptyMap()).entrySet());
            top.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray stars = new JSONArray();
            for (Map.Entry<Long, Integer> star : top.subList(0, Math.min(3, top.size()))) {
                SafeServer.Account account = safe.account(star.getKey().intValue());
                stars.put(new JSONObject().put("userId", star.getKey()).put("count", star.getValue())
                        .put("userName", account == null ? "" : account.name)
                        .put("userHeadUrl", account == null ? "" : account.headUrl));
            }
            list.put(new JSONObject().put("giftInfo", new JSONObject().put("id", gift.getKey()).put("name", gift.getValue())
                    .put("picUrl", "").put("grayUrl", "")).put("giftLovestStatRecordInfoList",
                    new JSONObject().put("giftLovestStatRecordList", stars)));
        }
        return new JSONObject().put("giftLovestStarInfoList", list);
    }

    /** contentType 1 is what the client's aggregate list shows as a short video (its view type 0). */
    private synchronized JSONObject shortVideos(LegacyApiServer.Call c) throws JSONException {
        int size = (int) c.num("pageSize", 20);
        int from = ((int) c.num("page", 1) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = Math.max(from, 0); i < videos.size() && i < from + size; i++) {
            ShortVideo v = videos.get(i);
            SafeServer.Account owner = safe.account((int) v.uid);
            list.put(new JSONObject().put("contentType", 1).put("id", v.id).put("user_id", v.uid)
                    .put("user_name", owner == null ? "" : owner.name).put("head_url", owner == null ? "" : owner.headUrl)
                    .put("type", 3).put("isDynamic", 0).put("playUrl", v.playUrl).put("width", v.width)
                    .put("height", v.height).put("living", false).put("coverUrl", v.coverUrl).put("title", v.title)
                    .put("viewCount", v.views));
        }
        return new JSONObject().put("new_short_video_list", list).put("total_count", videos.size());
    }

    public synchronized void addEmoticon(String code, String icon) {
        emoticons.put(code, icon);
    }

    private synchronized JSONObject emoticons() throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> e : emoticons.entrySet()) {
            list.put(new JSONObject().put("emotion", e.getKey()).put("icon", e.getValue()).put("show", 1));
        }
        return new JSONObject().put("errorCode", 0).put("errorMsg", "").put("base_url", emoticonBase).put("emoticon_list", list);
    }

    /** The steps of the user today (0 before any report). */
    /** "uid|yyyy-MM-dd" -> the users who liked that day's steps; uid -> likes they have seen. */
    private final Map<String, Map<Long, Long>> runLikes = new java.util.HashMap<>();
    private final Map<Long, Integer> seenLikes = new java.util.HashMap<>();

    private int likesOf(long uid) {
        int count = 0;
        for (Map.Entry<String, Map<Long, Long>> e : runLikes.entrySet()) {
            count += e.getKey().startsWith(uid + "|") ? e.getValue().size() : 0;
        }
        return count;
    }

    /**
     * Today's (runDate) steps of the user and their friends, most first, a page (from 1) of size: list, my_rank (the
     * user's place, likes, and the likes read and not yet read) and like_info (who liked the user's day last).
     */
    private synchronized JSONObject stepRank(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return new JSONObject().put("errorCode", 102).put("errorMsg", "请先登录");
        }
        String day = p.optString("runDate", "").isEmpty() ? today() : p.optString("runDate");
        List<Long> people = new ArrayList<>();
        people.add((long) uid);
        for (int friend : safe.account(uid).friends) {
            people.add((long) friend);
        }
        people.sort((a, b) -> steps.getOrDefault(b, java.util.Collections.<String, Integer>emptyMap()).getOrDefault(day, 0)
                - steps.getOrDefault(a, java.util.Collections.<String, Integer>emptyMap()).getOrDefault(day, 0));
        JSONArray all = new JSONArray();
        for (int i = 0; i < people.size(); i++) {
            long who = people.get(i);
            SafeServer.Account a = safe.account((int) who);
            Set<Long> likers = runLikes.getOrDefault(who + "|" + day, java.util.Collections.<Long, Long>emptyMap()).keySet();
            all.put(new JSONObject().put("user_id", who).put("nick_name", a == null ? "" : a.name)
                    .put("head_url", a == null ? "" : a.headUrl).put("run_date", day)
                    .put("step_num", steps.getOrDefault(who, java.util.Collections.<String, Integer>emptyMap()).getOrDefault(day, 0))
                    .put("like_num", likers.size()).put("rank", i + 1).put("is_like", likers.contains((long) uid) ? 1 : 0));
        }
        int size = Math.max(1, p.optInt("size", 10)), from = (Math.max(1, p.optInt("page", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        JSONObject mine = null;
        for (int i = 0; i < all.length(); i++) {
            if (i >= from && i < from + size) {
                list.put(all.get(i));
            }
            if (all.getJSONObject(i).getLong("user_id") == uid) {
                mine = new JSONObject(all.getJSONObject(i).toString());
            }
        }
        int likes = likesOf(uid), seen = Math.min(likes, seenLikes.getOrDefault((long) uid, 0));
        mine.put("read_num", seen).put("unread_num", likes - seen);
        JSONObject data = new JSONObject().put("list", list).put("my_rank", mine);
        Set<Long> myLikers = runLikes.getOrDefault(uid + "|" + day, java.util.Collections.<Long, Long>emptyMap()).keySet();
        if (!myLikers.isEmpty()) {
            long last = new ArrayList<>(myLikers).get(myLikers.size() - 1);
            SafeServer.Account a = safe.account((int) last);
            data.put("like_info", new JSONObject().put("user_id", last).put("nick_name", a == null ? "" : a.name)
                    .put("head_url", a == null ? "" : a.headUrl));
        }
        return new JSONObject().put("errorCode", 0).put("errorMsg", "").put("data", data);
    }

    /** The user likes (or takes back the like of) likeUid's steps of today. */
    private synchronized JSONObject likeRun(JSONObject p, Integer uid, boolean like) throws JSONException {
        if (uid == null) {
            return new JSONObject().put("errorCode", 102).put("errorMsg", "请先登录");
        }
        // The take-back names the liked user as userId (the liker is the session's user).
        long target = like ? p.optLong("likeUid") : p.optLong("userId");
        Map<Long, Long> likers = runLikes.computeIfAbsent(target + "|" + today(), k -> new java.util.LinkedHashMap<>());
        if (like) {
            likers.putIfAbsent((long) uid, System.currentTimeMillis());
        } else {
            likers.remove((long) uid);
        }
        return new JSONObject().put("errorCode", 0).put("errorMsg", "");
    }

    /** The likes of the user's steps, newest first (is_read: seen), a page (from 1) of pageSize. */
    private synchronized JSONObject likeList(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return new JSONObject().put("errorCode", 102).put("errorMsg", "请先登录");
        }
        List<long[]> all = new ArrayList<>();
        for (Map.Entry<String, Map<Long, Long>> e : runLikes.entrySet()) {
            if (e.getKey().startsWith(uid + "|")) {
                for (Map.Entry<Long, Long> like : e.getValue().entrySet()) {
                    all.add(new long[]{like.getKey(), like.getValue()});
                }
            }
        }
        all.sort((a, b) -> Long.compare(a[1], b[1]));
        int seen = Math.min(all.size(), seenLikes.getOrDefault((long) (int) uid, 0));
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US);
        JSONArray list = new JSONArray();
        int size = Math.max(1, p.optInt("pageSize", 10)), from = (Math.max(1, p.optInt("page", 1)) - 1) * size;
        for (int i = all.size() - 1 - from; i >= 0 && list.length() < size; i--) {
            SafeServer.Account a = safe.account((int) all.get(i)[0]);
            list.put(new JSONObject().put("like_id", all.get(i)[0]).put("nick_name", a == null ? "" : a.name)
                    .put("head_url", a == null ? "" : a.headUrl).put("is_read", i < seen ? 1 : 0)
                    .put("create_time", format.format(new java.util.Date(all.get(i)[1]))));
        }
        SafeServer.Account me = safe.account(uid);
        return new JSONObject().put("errorCode", 0).put("errorMsg", "").put("data", new JSONObject().put("user_id", uid)
                .put("nick_name", me.name).put("head_url", me.headUrl).put("run_date", today()).put("count", all.size())
                .put("read_count", seen).put("unread_count", all.size() - seen).put("list", list));
    }

    /** unReadCount: the likes of the user's steps not seen yet. */
    private synchronized JSONObject unreadLikes(Integer uid) throws JSONException {
        if (uid == null) {
            return new JSONObject().put("errorCode", 102).put("errorMsg", "请先登录");
        }
        int unread = likesOf(uid) - Math.min(likesOf(uid), seenLikes.getOrDefault((long) (int) uid, 0));
        return new JSONObject().put("errorCode", 0).put("errorMsg", "").put("data", new JSONObject().put("unReadCount", unread));
    }

    /** The user has seen all the likes of their steps. */
    private synchronized JSONObject readLikes(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return new JSONObject().put("errorCode", 102).put("errorMsg", "请先登录");
        }
        seenLikes.put((long) uid, likesOf(uid));
        return new JSONObject().put("errorCode", 0).put("errorMsg", "");
    }

    public synchronized int stepsToday(long uid) {
        return steps.getOrDefault(uid, java.util.Collections.<String, Integer>emptyMap()).getOrDefault(today(), 0);
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
    }

    /** The steps of each of userId's last days (row a page, today first; 0 on a day without a report). */
    private synchronized JSONObject stepHistory(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return new JSONObject().put("errorCode", 102).put("errorMsg", "请先登录");
        }
        long whose = p.optLong("userId", p.optLong("requestId", uid));
        Map<String, Integer> days = steps.getOrDefault(whose, java.util.Collections.<String, Integer>emptyMap());
        int row = Math.max(p.optInt("row", 10), 1);
        int from = (Math.max(p.optInt("page", 1), 1) - 1) * row;
        SafeServer.Account account = safe.account((int) whose);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        JSONArray list = new JSONArray();
        for (int i = from; i < from + row; i++) {
            String day = format.format(new java.util.Date(System.currentTimeMillis() - i * 86400000L));
            list.put(new JSONObject().put("user_id", whose).put("step_num", days.getOrDefault(day, 0)).put("run_date", day)
                    .put("nick_name", account == null ? "" : account.name).put("head_url", account == null ? "" : account.headUrl));
        }
        return new JSONObject().put("errorCode", 0).put("errorMsg", "").put("data", new JSONObject().put("list", list));
    }

    private synchronized JSONObject reportStep(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return new JSONObject().put("errorCode", 102).put("errorMsg", "请先登录");
        }
        int total = p.optInt("stepNum", -1);
        if (total < 0 || p.optInt("incrNum", -1) < 0) {
            return new JSONObject().put("errorCode", 100).put("errorMsg", "步数无效");
        }
        steps.computeIfAbsent((long) uid, k -> new java.util.HashMap<>()).put(today(), total);
        JSONObject row = new JSONObject().put("user_id", uid).put("step_num", total).put("run_date", today()).put("is_like", 0);
        return new JSONObject().put("errorCode", 0).put("errorMsg", "")
                .put("data", new JSONObject().put("list", new JSONArray().put(row)));
    }

    private static JSONObject findUsers(SafeServer safe, JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return new JSONObject().put("errorCode", 102).put("errorMsg", "请先登录");
        }
        String name = p.optString("name", ""), school = p.optString("school", ""), city = p.optString("city", "");
        SafeServer.Account me = safe.account(uid);
        JSONArray friends = new JSONArray(), others = new JSONArray();
        for (SafeServer.Account a : safe.accounts()) {
            if (a.uid != uid && !name.isEmpty() && a.name != null && a.name.contains(name)
                    && (school.isEmpty() || school.equals(a.school)) && (city.isEmpty() || city.equals(a.city))) {
                boolean friend = me != null && me.friends.contains(a.uid);
                JSONObject user = new JSONObject().put("uid", a.uid).put("nickname", a.name).put("headUrl", a.headUrl)
                        .put("city", a.city).put("school", a.school).put("gender", a.gender).put("isFriend", friend)
                        .put("isRelation", friend).put("relationship", friend ? "好友" : "");
                (friend ? friends : others).put(user);
            }
        }
        int size = Math.max(1, p.optInt("size", 20)), from = (Math.max(1, p.optInt("page", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(others.length(), from + size); i++) {
            page.put(others.get(i));
        }
        return new JSONObject().put("errorCode", 0).put("errorMsg", "")
                .put("data", new JSONObject().put("relationUserList", friends).put("ordinaryUserList", page));
    }

    // ---- photos (albums of users) and school pages: students, admins, blacklist, albums, discussions ----

    /** A photo's id: given once per picture address. */
    private final Map<String, Long> photoIds = new java.util.HashMap<>();
    /** photo id -> the caption and the stickers (stamp_info: [{normal_id, type, name}]) its upload sent. */
    private final Map<Long, String> captions = new java.util.HashMap<>(), stickers = new java.util.HashMap<>();

    private long photoId(String url) {
        return photoIds.computeIfAbsent(url, k -> nextId++);
    }

    /** The pictures of uid's public albums (visible 99), newest album first: {photo id, album id, address}. */
    synchronized List<Object[]> publicPhotos(long uid) {
        List<Object[]> list = new ArrayList<>();
        for (Album a : albumsOf(uid)) {
            for (String url : a.visible == 99 ? a.photos : new ArrayList<String>()) {
                list.add(new Object[]{photoId(url), a.id, url});
            }
        }
        return list;
    }

    void installCampusAndPhotos(LegacyApiServer server, Map<String, LegacyApiServer.Method> methods) {
        methods.put("photos.get", c -> commentCounts(photos(c)));
        methods.put("photos.getAround", c -> commentCounts(photosAround(c)));
        methods.put("photos.getAllTagList", this::tagList);
        methods.put("photos.addCommentTag", this::addCommentTags);
        methods.put("photos.uploadbin", c -> uploadPhoto(server, c));
        methods.put("photos.sendFeed", c -> photoPost(server, c));
        methods.put("photos.getPrivacy", this::photoPrivacy);
        methods.put("photos.getRecommendedTags", this::recommendedTags);
        // The photos' hot sticker and tag groups, of which the store holds none: no groups.
        methods.put("chart.getHotGatherList", c -> new JSONObject().put("photo_chartextinfo_list", new JSONArray()));
        methods.put("chart.getListByPhoto", this::photoStickers);
        methods.put("page.getAdminAssList", this::adminPages);
        methods.put("campuslibrary.getHotMajor", this::hotMajors);
        methods.put("campuslibrary.getUniversityFriend", this::universityFriends);
        methods.put("campuslibrary.getMajorUserList", this::schoolMates);
        methods.put("campuslibrary.getMajorInfo", this::majorInfo);
        methods.put("campuslibrary.getUniversityList", this::majorUniversities);
        methods.put("campuslibrary.getAllUniversityFriend", this::majorFriends);
        methods.put("campuslibrary.getSchoolMateList", this::majorMates);
        methods.put("campuslibrary.getPageBlacklistList", this::blacklist);
        methods.put("campuslibrary.addPageBlacklist", c -> block(c, true));
        methods.put("campuslibrary.delPageBlacklist", c -> block(c, false));
        methods.put("campuslibrary.verifyPageFans", this::verifyUser);
        methods.put("campuslibrary.addPageAlbum", this::addPageAlbum);
        methods.put("campuslibrary.getPageAlbumList", this::pageAlbums);
        methods.put("campuslibrary.addPost", this::addDiscussion);
        methods.put("campuslibrary.getPostList", this::discussions);
    }

    private Album album(long id) {
        for (Album a : albums) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** Whether the viewer may see the album: the owner, or public (99), friends' (0) to friends, with the password (4). */
    private boolean mayOpen(Album a, Long viewer, String password) {
        boolean mine = viewer != null && viewer == a.uid;
        return mine || a.visible == 99 || a.visible == 0 && isFriend(viewer, a.uid)
                || a.visible == 4 && !a.password.isEmpty() && a.password.equals(password);
    }

    /**
     * A photo post's pictures (FeedApi's, by the post's id: the feed's source_id) as the child album that holds them: its
     * author's, named as the album of its first picture, open as the post; null: no such post with pictures.
     */
    private Album postAlbum(FeedApi.Post post) {
        if (post == null || post.deleted || post.pictures.isEmpty()) {
            return null;
        }
        Album album = new Album(post.id, post.uid);
        album.name = "";
        album.visible = post.privacy == 99 || post.privacy == -1 ? post.privacy : 0;
        album.time = post.time;
        for (FeedApi.Picture picture : post.pictures) {
            album.photos.add(picture.url);
        }
        for (Album holder : albums) {
            album.name = holder.photos.contains(album.photos.get(0)) ? holder.name : album.name;
        }
        return album;
    }

    /**
     * The photos of an album (aid, a page of page_size from 1), or of the album holding photo pid, or photo pid alone; aid
     * a photo post's id: its pictures, and the post as child_album (its time, size, caption, shares and likes).
     */
    private synchronized JSONObject photos(LegacyApiServer.Call c) throws JSONException {
        Album album = album(c.num("aid", 0));
        FeedApi.Post post = album == null ? FeedApi.of(safe).post(c.num("aid", 0)) : null;
        album = post != null ? postAlbum(post) : album;
        long pid = c.num("pid", 0);
        for (int i = 0; album == null && pid > 0 && i < albums.size(); i++) {
            for (String url : albums.get(i).photos) {
                album = photoId(url) == pid ? albums.get(i) : album;
            }
        }
        if (album == null) {
            return LegacyApiServer.error(200, "相册不存在");
        }
        if (!mayOpen(album, c.viewer, c.p.get("password"))) {
            return LegacyApiServer.error(album.visible == 4 ? 201 : 200, album.visible == 4 ? "请输入相册密码" : "没有权限查看该相册");
        }
        SafeServer.Account owner = safe.account((int) album.uid);
        int size = (int) Math.max(1, c.num("page_size", 15));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        JSONObject one = null;
        int index = 0;
        for (int i = 0; i < album.photos.size(); i++) {
            String url = album.photos.get(i);
            index = photoId(url) == pid ? i : index;
            JSONObject photo = new JSONObject().put("id", photoId(url)).put("album_id", album.id).put("user_id", album.uid)
                    .put("user_name", owner == null ? "" : owner.name).put("user_head_url", owner == null ? "" : owner.headUrl)
                    .put("img_head", url).put("img_main", url).put("img_large", url).put("img_large_width", 720)
                    .put("img_large_height", 720).put("caption", captions.getOrDefault(photoId(url), "")).put("share_count", 0)
                    .put("time", album.time).put("privacy", new JSONObject().put("privacy_level", album.visible));
            one = photoId(url) == pid ? photo : one;
            if (i >= from && i < from + size) {
                list.put(photo);
            }
        }
        // One photo asked for (pid, page_size 0: PhotoCommentFragment): its own fields at the top of the answer.
        if (one != null && c.num("page_size", 15) == 0) {
            return one.put("album_name", album.name).put("comment_count", FeedApi.of(safe).commentsOf(pid).size())
                    .put("like", FeedApi.of(safe).photoLike(pid, c.viewer == null ? null : c.viewer.intValue()));
        }
        JSONObject answer = new JSONObject().put("album_id", album.id).put("album_name", album.name).put("count", album.photos.size())
                .put("total_count", album.photos.size()).put("visible", album.visible).put("index", index)
                .put("password_protected", album.password.isEmpty() ? 0 : 1).put("album_type", 0).put("photo_list", list);
        return post == null ? answer : answer.put("child_album", FeedApi.of(safe)
                .childAlbum(post, c.viewer == null ? null : c.viewer.intValue()).put("title", album.name));
    }

    /** chart.getListByPhoto (pid): the stickers on the photo, as its upload sent them. */
    private synchronized JSONObject photoStickers(LegacyApiServer.Call c) throws JSONException {
        String sent = stickers.getOrDefault(c.num("pid", 0), "");
        JSONArray list = sent.startsWith("[") ? new JSONArray(sent) : new JSONArray();
        return new JSONObject().put("count", list.length()).put("photo_chartinfo_list", list);
    }

    /**
     * photos.getAround (pid, password, page_size): the page of pid's album that holds it, as photos.get answers it, with
     * index its place in the album from 1 (RenrenPhotoActivity counts its pages from it).
     */
    private synchronized JSONObject photosAround(LegacyApiServer.Call c) throws JSONException {
        JSONObject found = photos(c);
        if (found.has("error_code")) {
            return found;
        }
        int index = found.getInt("index");
        Map<String, String> page = new java.util.HashMap<>(c.p);
        page.put("aid", String.valueOf(found.getLong("album_id")));
        page.put("page", String.valueOf(index / Math.max(1, c.num("page_size", 15)) + 1));
        return photos(new LegacyApiServer.Call(page, c.files, c.viewer)).put("index", index + 1);
    }

    /** Each listed photo's comment_count: its comments that stand (FeedApi's, which photos.addComment keeps). */
    private JSONObject commentCounts(JSONObject answer) throws JSONException {
        JSONArray list = answer.optJSONArray("photo_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject photo = list.getJSONObject(i);
            photo.put("comment_count", FeedApi.of(safe).commentsOf(photo.getLong("id")).size());
        }
        return answer;
    }

    /** A photo's comment tags (photos.addCommentTag) whose comments stand. */
    private final Map<Long, List<JSONObject>> commentTags = new java.util.HashMap<>();

    /** photos.getAllTagList (pid): the photo's @ tags (the store keeps none) and comment tags, as GetTagListHelper reads them. */
    private JSONObject tagList(LegacyApiServer.Call c) throws JSONException {
        long pid = c.num("pid", 0);
        List<JSONObject> tags;
        synchronized (this) {
            tags = new ArrayList<>(commentTags.getOrDefault(pid, new ArrayList<>()));
        }
        JSONArray list = new JSONArray();
        for (FeedApi.Comment comment : FeedApi.of(safe).commentsOf(pid)) {
            for (JSONObject tag : tags) {
                if (tag.getLong("comment_id") == comment.cid) {
                    list.put(tag);
                }
            }
        }
        return new JSONObject().put("photo_tag", new JSONObject().put("tag_list", new JSONArray()))
                .put("photo_comment_tag", new JSONObject().put("comment_tag_list", list));
    }

    /**
     * photos.addCommentTag (pid, comments: [{center_left_to_photo, center_top_to_photo, comment}]): each a comment of the
     * signed-in user on the photo (FeedApi's) shown at that place on it.
     */
    private JSONObject addCommentTags(LegacyApiServer.Call c) throws JSONException {
        long pid = c.num("pid", 0);
        Album album = null;
        synchronized (this) {
            for (Album a : albums) {
                for (String url : a.photos) {
                    album = photoId(url) == pid ? a : album;
                }
            }
        }
        if (c.viewer == null) {
            return signInFirst();
        }
        if (album == null) {
            return LegacyApiServer.error(200, "照片不存在");
        }
        JSONArray sent = new JSONArray(c.p.getOrDefault("comments", "[]"));
        SafeServer.Account author = safe.account(c.viewer.intValue());
        for (int i = 0; i < sent.length(); i++) {
            JSONObject tag = sent.getJSONObject(i);
            FeedApi.Comment comment = FeedApi.of(safe).addComment(pid, c.viewer, tag.optString("comment"));
            synchronized (this) {
                commentTags.computeIfAbsent(pid, k -> new ArrayList<>()).add(new JSONObject().put("id", comment.cid)
                        .put("left_to_photo", tag.optInt("center_left_to_photo")).put("top_to_photo", tag.optInt("center_top_to_photo"))
                        .put("comment_id", comment.cid).put("comment_content", comment.text).put("user_id", c.viewer)
                        .put("owner_id", album.uid).put("user_tiny_url", author == null ? "" : author.headUrl));
            }
        }
        return new JSONObject().put("result", 1);
    }

    /** Who may see a photo (type 0, id) or an album (type 1, id; a photo post's id: its child album): its album's visible. */
    private synchronized JSONObject photoPrivacy(LegacyApiServer.Call c) throws JSONException {
        long id = c.num("id", 0);
        Album child = c.num("type", 0) == 1 && album(id) == null ? postAlbum(FeedApi.of(safe).post(id)) : null;
        if (child != null) {
            return new JSONObject().put("privacy_level", child.visible);
        }
        for (Album a : albums) {
            boolean holds = false;
            for (String url : a.photos) {
                holds |= photoId(url) == id;
            }
            if (c.num("type", 0) == 1 ? a.id == id : holds) {
                return new JSONObject().put("privacy_level", a.visible);
            }
        }
        return LegacyApiServer.error(200, "相册不存在");
    }

    /** A picture ("data") of the signed-in user into its album aid (none: its first album, made if need be). */
    private synchronized JSONObject uploadPhoto(LegacyApiServer server, LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        byte[] data = c.files.get("data");
        if (data == null || data.length == 0) {
            return LegacyApiServer.error(20001, "请选择照片");
        }
        Album album = album(c.num("aid", 0));
        if (album == null || album.uid != c.viewer) {
            List<Album> own = albumsOf(c.viewer);
            album = own.isEmpty() ? addAlbum(c.viewer, "手机相册", 99) : own.get(own.size() - 1);
        }
        String url = server.keep(data, "jpg");
        album.photos.add(url);
        captions.put(photoId(url), c.p.getOrDefault("caption", ""));
        stickers.put(photoId(url), c.p.getOrDefault("stamp_info", ""));
        String tagInfo = c.p.getOrDefault("tag_info", "");
        JSONArray sentTags = tagInfo != null && tagInfo.trim().startsWith("[") ? new JSONArray(tagInfo) : new JSONArray();
        for (int i = 0; i < sentTags.length(); i++) {
            JSONObject tag = sentTags.getJSONObject(i);
            usedTags.add(new JSONObject().put("uid", c.viewer).put("name", tag.optString("target_name"))
                    .put("target_id", tag.optLong("target_id")));
        }
        java.awt.image.BufferedImage image = null;
        try {
            image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
        } catch (java.io.IOException e) {
            // not a picture the JDK reads: its size stays unknown
        }
        FeedApi.Picture picture = new FeedApi.Picture(url, photoId(url), image == null ? 0 : image.getWidth(), image == null ? 0 : image.getHeight());
        String caption = captions.get(photoId(url));
        int privacy = (int) c.num("privacy", c.num("sourceControl", 99));
        JSONObject answer = new JSONObject().put("photo_id", photoId(url)).put("album_id", album.id).put("img_head", url)
                .put("img_main", url).put("img_large", url).put("img_xlarge", url).put("img_large_width", 720)
                .put("img_large_height", 720).put("photo_total", c.num("total", 1) > 1 ? c.num("total", 1) : 0);
        long group = c.num("group_id", 0);
        if (group != 0) {
            FeedApi.Post pending = uploads.computeIfAbsent(group, k -> new FeedApi.Post(0, c.viewer));
            pending.pictures.add(picture);
            pending.content = pending.content == null || pending.content.isEmpty() ? caption : pending.content;
            pending.privacy = privacy;
            return answer;
        }
        FeedApi.Post post = server.addFeed(c.viewer, caption, privacy == 99);
        post.type = 701;
        post.privacy = privacy;
        post.time = System.currentTimeMillis();
        post.pictures.add(picture);
        byte[] voice = c.files.get("voicedata");
        if (voice != null && voice.length > 0) {
            post.voiceUrl = server.keep(voice, "mp3");
            post.voiceLength = (int) c.num("voice_length", 0);
            post.voiceSize = (int) c.num("voice_size", voice.length);
            post.voiceRate = (int) c.num("voice_rate", 0);
            answer.put("voice", new JSONObject().put("voice_id", post.id).put("voice_url", post.voiceUrl));
        }
        return answer;
    }

    /** The tags the uploads sent (tag_info), oldest first: {uid (the uploader), name, target_id}. */
    private final List<JSONObject> usedTags = new ArrayList<>();

    /**
     * photos.getRecommendedTags (limit): the viewer's own tags of his uploads, newest first (self_tag_list), and the
     * tags the uploads used most, most first (recommended_tag_list), each at most limit, as TagManager.parseHotTag reads
     * them ({count, tag_user_list: [{user_name: the tag, user_id: its target, with_prize}]}).
     */
    private synchronized JSONObject recommendedTags(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        Map<String, Long> own = new java.util.LinkedHashMap<>(), targets = new java.util.LinkedHashMap<>();
        Map<String, Integer> uses = new java.util.HashMap<>();
        for (int i = usedTags.size() - 1; i >= 0; i--) {
            JSONObject tag = usedTags.get(i);
            if (tag.getLong("uid") == c.viewer) {
                own.putIfAbsent(tag.getString("name"), tag.getLong("target_id"));
            }
            targets.putIfAbsent(tag.getString("name"), tag.getLong("target_id"));
            uses.merge(tag.getString("name"), 1, Integer::sum);
        }
        Map<String, Long> most = new java.util.LinkedHashMap<>();
        targets.keySet().stream().sorted((a, b) -> uses.get(b) - uses.get(a)).forEach(name -> most.put(name, targets.get(name)));
        int limit = (int) c.num("limit", 10);
        return new JSONObject().put("self_tag_list", tagUsers(own, limit)).put("recommended_tag_list", tagUsers(most, limit));
    }

    private static JSONObject tagUsers(Map<String, Long> tags, int limit) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> tag : tags.entrySet()) {
            if (list.length() < limit) {
                list.put(new JSONObject().put("user_name", tag.getKey()).put("user_id", tag.getValue()).put("with_prize", false));
            }
        }
        return new JSONObject().put("count", list.length()).put("tag_user_list", list);
    }

    /** The uploads of a request group (group_id): their pictures, the caption and privacy they came with. */
    private final Map<Long, FeedApi.Post> uploads = new java.util.HashMap<>();

    /** The post of the photos a request group uploaded (701, several 709; privacy, else the uploads'), after their uploads. */
    private synchronized JSONObject photoPost(LegacyApiServer server, LegacyApiServer.Call c) throws JSONException {
        FeedApi.Post group = uploads.remove(c.num("request_group_id", 0));
        if (c.viewer == null || group == null) {
            return new JSONObject().put("result", 0);
        }
        int privacy = (int) c.num("privacy", group.privacy);
        FeedApi.Post post = server.addFeed(c.viewer, group.content == null ? "" : group.content, privacy == 99);
        post.type = group.pictures.size() > 1 ? 709 : 701;
        post.privacy = privacy;
        post.time = System.currentTimeMillis();
        post.pictures.addAll(group.pictures);
        return new JSONObject().put("result", 1).put("photo_id", group.pictures.get(0).photoId).put("id", post.id);
    }

    private SchoolPage page(long id) {
        for (SchoolPage page : pages) {
            if (page.id == id) {
                return page;
            }
        }
        return null;
    }

    private SchoolPage pageOf(int universityId) {
        for (SchoolPage page : pages) {
            if (page.universityId == universityId) {
                return page;
            }
        }
        return null;
    }

    /** The school pages user_id administers, as pages to publish as. */
    private synchronized JSONObject adminPages(LegacyApiServer.Call c) throws JSONException {
        long uid = c.num("user_id", c.viewer == null ? 0 : c.viewer);
        JSONArray list = new JSONArray();
        for (SchoolPage page : pages) {
            if (page.admins.containsKey(uid)) {
                list.put(new JSONObject().put("id", page.id).put("page_name", page.name).put("head_url", "").put("type", 1));
            }
        }
        return new JSONObject().put("page_info_list", list).put("count", list.length());
    }

    private JSONObject userInfo(long uid) throws JSONException {
        SafeServer.Account a = safe.account((int) uid);
        return new JSONObject().put("nickName", a == null ? "" : a.name).put("headUrl", a == null ? "" : a.headUrl);
    }

    private Major major(long id) {
        for (Major m : majors) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    private static final String[] DEGREES = {"", "", "", "", "本科", "专科", "硕士", "博士"};

    private JSONObject majorJson(Major m, Long viewer) throws JSONException {
        int friends = 0;
        for (Long uid : m.students.keySet()) {
            friends += isFriend(viewer, uid) ? 1 : 0;
        }
        return new JSONObject().put("majorId", m.id).put("majorName", m.name).put("majorClass", m.majorClass)
                .put("majorCode", String.valueOf(m.id)).put("majorDirection", "").put("majorSubject", m.majorClass)
                .put("countFriend", friends).put("majorEducation", new JSONObject().put("id", m.degree)
                        .put("name", m.degree < DEGREES.length ? DEGREES[m.degree] : ""));
    }

    /** The majors of the page's school with the most students, the viewer's friends among them. */
    private synchronized JSONObject hotMajors(LegacyApiServer.Call c) throws JSONException {
        SchoolPage page = page(c.num("pageId", 0));
        List<Major> list = new ArrayList<>();
        for (Major m : majors) {
            if (page != null && m.universityId == page.universityId) {
                list.add(m);
            }
        }
        list.sort((a, b) -> b.students.size() - a.students.size());
        JSONArray hot = new JSONArray();
        for (Major m : list.subList(0, Math.min(6, list.size()))) {
            hot.put(majorJson(m, c.viewer));
        }
        return new JSONObject().put("count", list.size()).put("hotList", hot);
    }

    private JSONObject mateJson(long uid, long[] entry, Long viewer) throws JSONException {
        Major m = major(entry[1]);
        int common = 0;
        SafeServer.Account me = viewer == null ? null : safe.account(viewer.intValue());
        SafeServer.Account other = safe.account((int) uid);
        for (int f : other == null ? java.util.Collections.<Integer>emptySet() : other.friends) {
            common += me != null && me.friends.contains(f) ? 1 : 0;
        }
        return new JSONObject().put("userId", uid).put("userInfo", userInfo(uid)).put("isFriends", isFriend(viewer, uid))
                .put("isFollow", false).put("identityStatus", 1).put("commonFriend", common).put("enrollYear", entry[0])
                .put("universityYear", entry[0]).put("majorName", m == null ? "" : m.name);
    }

    /** The viewer's friends among the students of the page's school. */
    private synchronized JSONObject universityFriends(LegacyApiServer.Call c) throws JSONException {
        SchoolPage page = page(c.num("pageId", 0));
        JSONArray list = new JSONArray();
        int count = 0;
        int size = (int) Math.max(1, c.num("pageSize", 20));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        for (Map.Entry<Long, long[]> s : (page == null ? new java.util.HashMap<Long, long[]>() : studentsOf(page.universityId)).entrySet()) {
            if (isFriend(c.viewer, s.getKey())) {
                if (count >= from && count < from + size) {
                    list.put(mateJson(s.getKey(), s.getValue(), c.viewer));
                }
                count++;
            }
        }
        return new JSONObject().put("friendCount", count).put("friendList", list);
    }

    /**
     * The students of a school (universityId), but the viewer: type 1 those who entered in the viewer's year, else
     * all; enrollYear and majorId narrow it.
     */
    private synchronized JSONObject schoolMates(LegacyApiServer.Call c) throws JSONException {
        Map<Long, long[]> students = studentsOf((int) c.num("universityId", 0));
        long[] mine = c.viewer == null ? null : students.get(c.viewer);
        JSONArray list = new JSONArray();
        int count = 0;
        int size = (int) Math.max(1, c.num("pageSize", 20));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        for (Map.Entry<Long, long[]> s : students.entrySet()) {
            boolean fits = (c.viewer == null || s.getKey().longValue() != c.viewer)
                    && (c.num("type", 0) != 1 || mine != null && mine[0] == s.getValue()[0])
                    && (!c.p.containsKey("enrollYear") || c.num("enrollYear", 0) == s.getValue()[0])
                    && (!c.p.containsKey("majorId") || c.num("majorId", 0) == s.getValue()[1]);
            if (fits) {
                if (count >= from && count < from + size) {
                    list.put(mateJson(s.getKey(), s.getValue(), c.viewer));
                }
                count++;
            }
        }
        return new JSONObject().put("schoolMateCount", count).put("schoolMateList", list);
    }

    /** The majors of the same name at other schools: their universities, with the year the viewer's friends entered. */
    private List<Major> sameMajors(Major m) {
        List<Major> list = new ArrayList<>();
        for (Major other : majors) {
            if (m != null && other.name.equals(m.name)) {
                list.add(other);
            }
        }
        return list;
    }

    private JSONArray universities(Major m, int from, int size) throws JSONException {
        JSONArray list = new JSONArray();
        List<Major> same = sameMajors(m);
        for (Major other : same.subList(Math.min(from, same.size()), Math.min(same.size(), from + size))) {
            SchoolPage page = pageOf(other.universityId);
            list.put(new JSONObject().put("pageId", page == null ? 0 : page.id).put("universityId", other.universityId)
                    .put("universityName", page == null ? "" : page.name).put("universityLogo", "").put("enrollYear", 0));
        }
        return list;
    }

    /** A major: itself, the schools that teach it, the viewer's friends who study it, and its neighbours of the same class. */
    private synchronized JSONObject majorInfo(LegacyApiServer.Call c) throws JSONException {
        Major m = major(c.num("majorId", 0));
        if (m == null) {
            return LegacyApiServer.error(200, "专业不存在");
        }
        JSONArray friends = new JSONArray();
        for (Major other : sameMajors(m)) {
            for (Long uid : other.students.keySet()) {
                if (isFriend(c.viewer, uid) && friends.length() < c.num("pageSize", 5)) {
                    friends.put(new JSONObject().put("userInfo", userInfo(uid)).put("identityStatus", 1));
                }
            }
        }
        JSONArray similar = new JSONArray();
        for (Major other : majors) {
            if (other != m && other.majorClass.equals(m.majorClass) && !other.name.equals(m.name)) {
                similar.put(majorJson(other, c.viewer));
            }
        }
        return new JSONObject().put("majorInfo", majorJson(m, c.viewer))
                .put("universityList", new JSONObject().put("countUniversity", sameMajors(m).size())
                        .put("universityList", universities(m, 0, (int) c.num("limitUniversity", 3))))
                .put("universityFriendList", new JSONObject().put("schoolMateCount", friends.length()).put("schoolMateList", friends))
                .put("hotMasterMajor", similar).put("similarMajor", similar);
    }

    private synchronized JSONObject majorUniversities(LegacyApiServer.Call c) throws JSONException {
        Major m = major(c.num("majorId", 0));
        int size = (int) Math.max(1, c.num("pageSize", 15));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        return new JSONObject().put("countUniversity", sameMajors(m).size()).put("universityList", universities(m, from, size));
    }

    /** The viewer's friends who study the major: those at this school, and by school those at the others. */
    private synchronized JSONObject majorFriends(LegacyApiServer.Call c) throws JSONException {
        Major m = major(c.num("majorId", 0));
        JSONArray here = new JSONArray(), schools = new JSONArray();
        for (Major other : sameMajors(m)) {
            JSONArray list = new JSONArray();
            for (Map.Entry<Long, Integer> s : other.students.entrySet()) {
                if (isFriend(c.viewer, s.getKey())) {
                    list.put(mateJson(s.getKey(), new long[]{s.getValue(), other.id}, c.viewer));
                }
            }
            if (other == m) {
                here = list;
            } else if (list.length() > 0) {
                SchoolPage page = pageOf(other.universityId);
                schools.put(new JSONObject().put("universityInfo", new JSONObject().put("universityId", other.universityId)
                        .put("universityName", page == null ? "" : page.name).put("enrollYear", 0))
                        .put("friendCount", list.length()).put("friendList", list));
            }
        }
        return new JSONObject().put("majorInfo", new JSONObject().put("friendCount", here.length()).put("friendList", here))
                .put("universityInfo", schools);
    }

    /** The students of the major (its class mates), but the viewer, pageSize a page (from 1). */
    private synchronized JSONObject majorMates(LegacyApiServer.Call c) throws JSONException {
        Major m = major(c.num("majorId", 0));
        List<Map.Entry<Long, Integer>> list = new ArrayList<>();
        for (Map.Entry<Long, Integer> s : m == null ? java.util.Collections.<Long, Integer>emptyMap().entrySet() : m.students.entrySet()) {
            if (c.viewer == null || s.getKey().longValue() != c.viewer) {
                list.add(s);
            }
        }
        int size = (int) Math.max(1, c.num("pageSize", 5));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        JSONArray items = new JSONArray();
        for (Map.Entry<Long, Integer> s : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + size))) {
            items.put(mateJson(s.getKey(), new long[]{s.getValue(), m.id}, c.viewer));
        }
        return new JSONObject().put("schoolMateCount", list.size()).put("schoolMateList", items);
    }

    private synchronized JSONObject blacklist(LegacyApiServer.Call c) throws JSONException {
        SchoolPage page = page(c.num("pageId", 0));
        if (page == null) {
            return LegacyApiServer.error(200, "主页不存在");
        }
        int size = (int) Math.max(1, c.num("pageSize", 10));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        List<Map.Entry<Long, long[]>> list = new ArrayList<>(page.blacklist.entrySet());
        JSONArray items = new JSONArray();
        for (Map.Entry<Long, long[]> b : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + size))) {
            items.put(new JSONObject().put("id", b.getKey()).put("pageId", page.id).put("userId", b.getKey())
                    .put("userInfo", userInfo(b.getKey())).put("operatorId", b.getValue()[0])
                    .put("operatorInfo", userInfo(b.getValue()[0])).put("createTime", b.getValue()[1])
                    .put("updateTime", b.getValue()[1]).put("isIdentityUser", 0).put("isIdentityUniversity", 0));
        }
        return new JSONObject().put("blacklistList", items).put("countBlacklist", list.size());
    }

    /** A page admin puts uid on the page's blacklist (or takes it off); code 1, else 0. */
    private synchronized JSONObject block(LegacyApiServer.Call c, boolean add) throws JSONException {
        SchoolPage page = page(c.num("pageId", 0));
        long uid = c.num("uid", 0);
        if (page == null || !isAdmin(c.viewer, page.id) || safe.account((int) uid) == null || page.admins.containsKey(uid)) {
            return new JSONObject().put("code", 0);
        }
        if (add) {
            page.blacklist.put(uid, new long[]{c.viewer, System.currentTimeMillis()});
        } else {
            page.blacklist.remove(uid);
        }
        return new JSONObject().put("code", 1);
    }

    /** Who uid is to the page: admin, blacklisted, a student of its school (code 1; none such: 0). */
    private synchronized JSONObject verifyUser(LegacyApiServer.Call c) throws JSONException {
        SchoolPage page = page(c.num("pageId", 0));
        long uid = c.num("uid", 0);
        if (page == null || safe.account((int) uid) == null) {
            return new JSONObject().put("code", 0).put("status", 0);
        }
        boolean student = studentsOf(page.universityId).containsKey(uid);
        return new JSONObject().put("code", 1).put("status", 1).put("info", new JSONObject().put("userId", uid)
                .put("adminStatus", page.admins.getOrDefault(uid, 0)).put("blackStatus", page.blacklist.containsKey(uid) ? 1 : 0)
                .put("universityStatus", student ? 1 : 0).put("time", System.currentTimeMillis()).put("info", userInfo(uid)));
    }

    /** A page admin makes an album of the page. */
    private synchronized JSONObject addPageAlbum(LegacyApiServer.Call c) throws JSONException {
        SchoolPage page = page(c.num("pageId", 0));
        String name = c.p.getOrDefault("albumName", "").trim();
        if (page == null || !isAdmin(c.viewer, page.id)) {
            return LegacyApiServer.error(200, "只有主页管理员可以创建相册");
        }
        if (name.isEmpty()) {
            return LegacyApiServer.error(100, "请输入相册名称");
        }
        PageAlbum album = new PageAlbum(nextId++, page.id, c.viewer);
        album.name = name;
        album.description = c.p.getOrDefault("description", "");
        album.albumType = (int) c.num("albumType", 2);
        album.commentType = (int) c.num("commentType", 0);
        album.visitType = (int) c.num("visitType", 0);
        page.albums.add(album);
        return new JSONObject().put("code", 1).put("pageAlbumId", album.id);
    }

    private synchronized JSONObject pageAlbums(LegacyApiServer.Call c) throws JSONException {
        SchoolPage page = page(c.num("pageId", 0));
        JSONArray list = new JSONArray();
        for (PageAlbum a : page == null ? java.util.Collections.<PageAlbum>emptyList() : page.albums) {
            list.put(new JSONObject().put("pageAlbumId", a.id).put("pageId", a.pageId).put("userId", a.uid)
                    .put("albumName", a.name).put("description", a.description).put("albumType", a.albumType)
                    .put("commentType", a.commentType).put("visitType", a.visitType)
                    .put("imgUrl", a.photos.isEmpty() ? "" : a.photos.get(0)));
        }
        return new JSONObject().put("pageAlbumList", list).put("count", list.length());
    }

    /** A discussion of the signed-in user on a school page it may post to (not on the page's blacklist). */
    private synchronized JSONObject addDiscussion(LegacyApiServer.Call c) throws JSONException {
        SchoolPage page = page(c.num("pageId", 0));
        if (c.viewer == null) {
            return signInFirst();
        }
        if (page == null || page.blacklist.containsKey(c.viewer)) {
            return new JSONObject().put("code", 0);
        }
        String title = c.p.getOrDefault("title", "").trim();
        if (title.isEmpty()) {
            return new JSONObject().put("code", 0);
        }
        Discussion d = new Discussion(nextId++, page.id, c.viewer);
        d.title = title;
        d.content = c.p.getOrDefault("content", "[]");
        page.discussions.add(d);
        return new JSONObject().put("code", 1).put("tid", d.id);
    }

    /** The page's discussions, newest first, limit of them before lastTime (0: from the start). */
    private synchronized JSONObject discussions(LegacyApiServer.Call c) throws JSONException {
        SchoolPage page = page(c.num("pageId", 0));
        long last = c.num("lastTime", 0);
        List<Discussion> list = new ArrayList<>(page == null ? java.util.Collections.<Discussion>emptyList() : page.discussions);
        java.util.Collections.reverse(list);
        JSONArray items = new JSONArray();
        for (Discussion d : list) {
            if ((last <= 0 || d.time < last) && items.length() < c.num("limit", 20)) {
                items.put(new JSONObject().put("pageId", d.pageId).put("tid", d.id).put("title", d.title).put("content", d.content)
                        .put("userInfo", userInfo(d.uid)).put("isTop", 0).put("isExcellent", 0).put("replyCount", 0)
                        .put("readCount", 0).put("LastReplyTime", d.time).put("createTime", d.time).put("commentType", 0));
            }
        }
        return new JSONObject().put("code", 1).put("postInfo", items);
    }
}

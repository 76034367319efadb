/*
 * Converts one server JSON object describing a star user into a flat list-row model with public
 * fields. It does this through five static factory methods, each reading a differently shaped
 * ranking response. Each factory first runs the constructor, which sets defaults and creates
 * consumeLevelModel, and then fills whatever fields its response carries. Four of the five then
 * hand the same JSON to parseUserStarLevel, which delegates to consumeLevelModel. Fields a parser
 * does not read keep their constructor or Java defaults, so the set of meaningful fields depends
 * on which parser built the instance.
 */
package com.obvadex.renren.android.discover;

import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * 明星列表Item model
 */
public class DiscoverOnlineStarInfo {

    /**
     * Stays 0 in three of the parsers when the JSON has no "userId" key; the share-rank parser
     * reads it from "playerId" instead.
     */
    public int userId;
    public String userName;
    public String headUrl;
    public String headFrameUrl;
    /**
     * One-based position in the list: the server "rank" value when present, otherwise position +
     * 1. For example, the third item (position 2) gets rank 3. The share-rank and VIP-rank parsers
     * always use position + 1.
     */
    public int rank;
    public int star;
    public int liveStar;
    /**
     * Read from "shareScore" when present, otherwise from "hotcount"; the share-rank parser reads
     * "shareHotCount". The value is narrowed to int.
     */
    public int hotCount;
    /**
     * Derived from the numeric "relationship" code together with the "ahasRequestB" flag, not read
     * directly; the constructor default NO_WATCH remains for the VIP-rank parser.
     */
    public RelationStatus relationStatus;
    public String sponsorUrl;
    public String sponsorName;
    public int sponsorId;
    public int sponsorStar;
    public int sponsorLiveStar;
    /**
     * True only when a donor array exists and its first element is non-null; every other sponsor
     * field is meaningful only while this is true.
     */
    public boolean hasSponsor;
    public long arContribNum;
    public long roomId;
    public int wealthLevel;
    /**
     * Taken from the "rank" key inside userWealthLevelMessage, which is separate from the
     * top-level "rank" stored in rank.
     */
    public int wealthStep;
    public int onlineStatus;
    /**
     * Written only by the three-argument overload and the share-rank parser; the other parsers
     * leave the constructor value 0.
     */
    public int fromType;   //数据不同方式展示
    /**
     * Filled only by the guard-rank parser.
     */
    public long starcount;
    public String guardName;
    public int guardNumber;
    /**
     * Must be non-null before parseUserStarLevel runs; the constructor creates it, and no shown
     * code reassigns it.
     */
    public ConsumeLevelModel consumeLevelModel;//明星等级基础model
    /**
     * Filled only by the VIP-rank parser.
     */
    public long starTicketCount;
    public String wealthUrl;
    public int liveVipState;
    public String liveVipLogo;
    public String liveVipNewLogo;
    public String liveVipNewLogoWithMargin;
    /**
     * planetType and planetLogo are filled only by the two-argument overload and the guard-rank
     * parser, from nobilityAndSaleResponse.planetNobilityUserInfo.
     */
    public int planetType;
    public String planetLogo;

    /**
     * Sets the defaults that each parser relies on when a key is absent: no sponsor, NO_WATCH,
     * zero contribution, zero VIP state and online status. It also allocates consumeLevelModel, so
     * parseUserStarLevel can dereference it. Fields not listed here keep Java defaults (0, false
     * or null).
     */
    public DiscoverOnlineStarInfo() {
        hasSponsor = false;
        relationStatus = RelationStatus.NO_WATCH;
        arContribNum = 0;
        fromType = 0;
        liveVipState = 0;
        onlineStatus = 0;
        consumeLevelModel = new ConsumeLevelModel();
    }

    //解析明星等级逻辑
    public void parseUserStarLevel(JsonObject jsonObject){
        // Fills the star-level data from the same top-level JSON the caller received; it runs
        // after the constructor has created consumeLevelModel.
        consumeLevelModel.parseUserStarLevel(jsonObject);
    }

    /**
     * Parses the general star-list response and tags the result with the caller's fromType. It
     * differs from the two-argument overload only in setting fromType and in skipping the planet
     * VIP block. A null object yields null rather than an empty model.
     */
    public static DiscoverOnlineStarInfo parseDiscoverOnlineStarInfo(JsonObject
                                                                             object, int fromType, int position) {
        if (object == null) {
            return null;
        }
        DiscoverOnlineStarInfo discoverOnlineStarInfo = new DiscoverOnlineStarInfo();
        if (object.containsKey("userId")) {
            discoverOnlineStarInfo.userId = (int) object.getNum("userId");
        }

        // No containsKey guard here, unlike userId; whatever getString returns for an absent key
        // is stored as is.
        discoverOnlineStarInfo.userName = object.getString("userName");

        // The avatar comes from the nested userUrls.main_url; sponsors below use the smaller
        // tiny_url of their own userUrls.
        JsonObject userUrlsObj = object.getJsonObject("userUrls");
        discoverOnlineStarInfo.headUrl = userUrlsObj.getString("main_url");

        discoverOnlineStarInfo.headFrameUrl = object.getString("headFrameUrl");
        if (object.containsKey("rank")) {
            discoverOnlineStarInfo.rank = (int) object.getNum("rank");
        } else {
            // Fallback when the server sends no rank: position is zero-based, so position 0 shows
            // as rank 1.
            discoverOnlineStarInfo.rank = position + 1;
        }

        if (object.containsKey("onlineStatus")) {
            discoverOnlineStarInfo.onlineStatus = (int) object.getNum("onlineStatus");
        }

        if(object.containsKey("userWealthLevelMessage")){
            // wealthLevel and wealthStep are set only when the wealth block exists; otherwise both
            // stay 0.
            discoverOnlineStarInfo.wealthLevel = (int) object.getJsonObject("userWealthLevelMessage").getNum("wealthLevel");
            discoverOnlineStarInfo.wealthStep = (int) object.getJsonObject("userWealthLevelMessage").getNum("rank");
        }

        // shareScore takes priority. With {"shareScore": 50, "hotcount": 80} hotCount becomes 50,
        // and with only "hotcount": 80 it becomes 80.
        if (object.containsKey("shareScore")) {
            discoverOnlineStarInfo.hotCount = (int) object.getNum("shareScore");
        } else {
            discoverOnlineStarInfo.hotCount = (int) object.getNum("hotcount");
        }
        Methods.logInfo("discoverOnlineStarInfo.hotCount", "discoverOnlineStarInfo.hotCount "
                + discoverOnlineStarInfo.hotCount);
        // Mapping: code 1 gives APPLY_WATCH when ahasRequestB is true and NO_WATCH when it is
        // false; 2 gives SINGLE_WATCH; 3 gives DOUBLE_WATCH; any other value, for example 0, falls
        // back to NO_WATCH. The same block appears in four of the five parsers, so a change to the
        // mapping must be made in each.
        int relationship = (int) object.getNum("relationship");
        boolean ahasRequestB = object.getBool("ahasRequestB");
        if (relationship == 1) {
            if (ahasRequestB) {
                discoverOnlineStarInfo.relationStatus = RelationStatus.APPLY_WATCH;
            } else {
                discoverOnlineStarInfo.relationStatus = RelationStatus.NO_WATCH;
            }
        } else if (relationship == 2) {
            discoverOnlineStarInfo.relationStatus = RelationStatus.SINGLE_WATCH;
        } else if (relationship == 3) {
            discoverOnlineStarInfo.relationStatus = RelationStatus.DOUBLE_WATCH;
        } else {
            discoverOnlineStarInfo.relationStatus = RelationStatus.NO_WATCH;
        }

        if (object.containsKey("userRedAndVipInfoResponse")) {
            // A missing flag defaults to 0 through the explicit 0L argument; when the whole
            // userRedAndVipInfoResponse block is absent, star and liveStar keep 0 from Java
            // defaults.
            discoverOnlineStarInfo.star = (int) object.getJsonObject("userRedAndVipInfoResponse")
                    .getNum("star_icon_flag", 0l);
            discoverOnlineStarInfo.liveStar = (int) object.getJsonObject("userRedAndVipInfoResponse")
                    .getNum("red_host_flag", 0l);
        }

        // Only element 0 of the donor array becomes the sponsor; later donors are ignored. Without
        // the array, hasSponsor stays false from the constructor.
        JsonArray donorList = object.getJsonArray("donorList");
        if (donorList != null) {//不为Null
            JsonObject obj = (JsonObject) donorList.get(0);
            if (obj != null) {
                discoverOnlineStarInfo.hasSponsor = true;
                if (obj.containsKey("userRedAndVipInfoResponse")) {
                    discoverOnlineStarInfo.sponsorStar = (int) obj.getJsonObject("userRedAndVipInfoResponse")
                            .getNum("star_icon_flag", 0l);
                    discoverOnlineStarInfo.sponsorLiveStar = (int) obj.getJsonObject("userRedAndVipInfoResponse")
                            .getNum("red_host_flag", 0l);
                }
                // sponsorUrl, sponsorId and sponsorName are set only on the non-null branch, so
                // they stay null or 0 whenever hasSponsor is false.
                discoverOnlineStarInfo.sponsorUrl = obj.getJsonObject("userUrls").getString("tiny_url");
                discoverOnlineStarInfo.sponsorId = (int) obj.getNum("userId");
                discoverOnlineStarInfo.sponsorName = obj.getString("userName");
            } else {
                discoverOnlineStarInfo.hasSponsor = false;
            }
        }

        if (object.containsKey("arContrib")) {
            // Without the key, arContribNum keeps the 0 set by the constructor.
            discoverOnlineStarInfo.arContribNum = object.getNum("arContrib");
        }

        if (object.containsKey("liveInfo")) {
            JsonObject jsonObject = object.getJsonObject("liveInfo");
            // The room id lives under liveInfo in this response. The else branch writes 0
            // explicitly, which matches the default, so roomId is 0 whenever no live info is
            // present.
            discoverOnlineStarInfo.roomId = jsonObject.getNum("roomId", 0);
        } else {
            discoverOnlineStarInfo.roomId = 0;
        }

        //解析新的明星等级字段逻辑(通用model)
        discoverOnlineStarInfo.parseUserStarLevel(object);

        //直播间VIP字段
        if (object.containsKey("liveVipInfo")) {
            JsonObject jsonObject = object.getJsonObject("liveVipInfo");
            discoverOnlineStarInfo.liveVipState = (int) jsonObject.getNum("liveVipState", 0);
            discoverOnlineStarInfo.liveVipLogo = jsonObject.getString("liveVipLogo");
            discoverOnlineStarInfo.liveVipNewLogo = jsonObject.getString("newLogo");
            discoverOnlineStarInfo.liveVipNewLogoWithMargin = jsonObject.getString("newLogoWithMargin");
        }

        // Written last, overriding the constructor's 0 with the caller's display mode.
        discoverOnlineStarInfo.fromType = fromType;
        return discoverOnlineStarInfo;
    }

    /**
     * 发现页明星榜列表解析
     */
    public static DiscoverOnlineStarInfo parseDiscoverOnlineStarInfo(JsonObject object,
                                                                     int position) {
        // Parses the discover-page star list with the same steps as the three-argument overload,
        // but fromType stays 0 and planet VIP info is also read.
        if (object == null) {
            return null;
        }
        DiscoverOnlineStarInfo discoverOnlineStarInfo = new DiscoverOnlineStarInfo();
        if (object.containsKey("userId")) {
            discoverOnlineStarInfo.userId = (int) object.getNum("userId");
        }

        discoverOnlineStarInfo.userName = object.getString("userName");

        JsonObject userUrlsObj = object.getJsonObject("userUrls");
        discoverOnlineStarInfo.headUrl = userUrlsObj.getString("main_url");

        discoverOnlineStarInfo.headFrameUrl = object.getString("headFrameUrl");
        if (object.containsKey("rank")) {
            discoverOnlineStarInfo.rank = (int) object.getNum("rank");
        } else {
            // Same fallback as the other overload: position 4 gives rank 5.
            discoverOnlineStarInfo.rank = position + 1;
        }

        if (object.containsKey("onlineStatus")) {
            discoverOnlineStarInfo.onlineStatus = (int) object.getNum("onlineStatus");
        }

        if (object.containsKey("userWealthLevelMessage")) {
            discoverOnlineStarInfo.wealthLevel = (int) object.getJsonObject("userWealthLevelMessage").getNum("wealthLevel");
            discoverOnlineStarInfo.wealthStep = (int) object.getJsonObject("userWealthLevelMessage").getNum("rank");
        }

        if (object.containsKey("shareScore")) {
            discoverOnlineStarInfo.hotCount = (int) object.getNum("shareScore");
        } else {
            discoverOnlineStarInfo.hotCount = (int) object.getNum("hotcount");
        }
        Methods.logInfo("discoverOnlineStarInfo.hotCount", "discoverOnlineStarInfo.hotCount "
                + discoverOnlineStarInfo.hotCount);
        // Same relationship mapping as the three-argument overload: 1 with a pending request is
        // APPLY_WATCH, 2 is SINGLE_WATCH, 3 is DOUBLE_WATCH, anything else is NO_WATCH.
        int relationship = (int) object.getNum("relationship");
        boolean ahasRequestB = object.getBool("ahasRequestB");
        if (relationship == 1) {
            if (ahasRequestB) {
                discoverOnlineStarInfo.relationStatus = RelationStatus.APPLY_WATCH;
            } else {
                discoverOnlineStarInfo.relationStatus = RelationStatus.NO_WATCH;
            }
        } else if (relationship == 2) {
            discoverOnlineStarInfo.relationStatus = RelationStatus.SINGLE_WATCH;
        } else if (relationship == 3) {
            discoverOnlineStarInfo.relationStatus = RelationStatus.DOUBLE_WATCH;
        } else {
            discoverOnlineStarInfo.relationStatus = RelationStatus.NO_WATCH;
        }

        if (object.containsKey("userRedAndVipInfoResponse")) {
            discoverOnlineStarInfo.star = (int) object.getJsonObject("userRedAndVipInfoResponse")
                    .getNum("star_icon_flag", 0l);
            discoverOnlineStarInfo.liveStar = (int) object.getJsonObject("userRedAndVipInfoResponse")
                    .getNum("red_host_flag", 0l);
        }

        JsonArray donorList = object.getJsonArray("donorList");
        if (donorList != null) {//不为Null
            // Only the first donor is used; a null first element explicitly sets hasSponsor back
            // to false.
            JsonObject obj = (JsonObject) donorList.get(0);
            if (obj != null) {
                discoverOnlineStarInfo.hasSponsor = true;
                if (obj.containsKey("userRedAndVipInfoResponse")) {
                    discoverOnlineStarInfo.sponsorStar = (int) obj.getJsonObject("userRedAndVipInfoResponse")
                            .getNum("star_icon_flag", 0l);
                    discoverOnlineStarInfo.sponsorLiveStar = (int) obj.getJsonObject("userRedAndVipInfoResponse")
                            .getNum("red_host_flag", 0l);
                }
                discoverOnlineStarInfo.sponsorUrl = obj.getJsonObject("userUrls").getString("tiny_url");
                discoverOnlineStarInfo.sponsorId = (int) obj.getNum("userId");
                discoverOnlineStarInfo.sponsorName = obj.getString("userName");
            } else {
                discoverOnlineStarInfo.hasSponsor = false;
            }
        }

        if (object.containsKey("arContrib")) {
            discoverOnlineStarInfo.arContribNum = object.getNum("arContrib");
        }

        if (object.containsKey("liveInfo")) {
            JsonObject jsonObject = object.getJsonObject("liveInfo");
            discoverOnlineStarInfo.roomId = jsonObject.getNum("roomId", 0);
        } else {
            discoverOnlineStarInfo.roomId = 0;
        }

        //解析新的明星等级字段逻辑(通用model)
        discoverOnlineStarInfo.parseUserStarLevel(object);

        //直播间VIP字段
        if (object.containsKey("liveVipInfo")) {
            JsonObject jsonObject = object.getJsonObject("liveVipInfo");
            discoverOnlineStarInfo.liveVipState = (int) jsonObject.getNum("liveVipState", 0);
            discoverOnlineStarInfo.liveVipLogo = jsonObject.getString("liveVipLogo");
            discoverOnlineStarInfo.liveVipNewLogo = jsonObject.getString("newLogo");
            discoverOnlineStarInfo.liveVipNewLogoWithMargin = jsonObject.getString("newLogoWithMargin");

        }

        //增加解析星球VIP信息
        if (object.containsKey("nobilityAndSaleResponse")) {
            JsonObject jsonObject = object.getJsonObject("nobilityAndSaleResponse");
            // Three guards are needed before reading planet info: the block is non-null, it is
            // non-empty, and it has the planetNobilityUserInfo key. If any guard fails, planetType
            // stays 0 and planetLogo stays null.
            if (jsonObject != null && jsonObject.size() > 0 && jsonObject.containsKey("planetNobilityUserInfo")) {
                JsonObject planetLogoObject = jsonObject.getJsonObject("planetNobilityUserInfo");
                if (planetLogoObject != null) {
                    // type is narrowed to int; logo is stored as returned.
                    discoverOnlineStarInfo.planetType = (int) planetLogoObject.getNum("type");
                    discoverOnlineStarInfo.planetLogo = planetLogoObject.getString("logo");
                }
            }
        }
        return discoverOnlineStarInfo;
    }


    //解析单独的分享榜
    public static DiscoverOnlineStarInfo parseDiscoverOnlineStarInfoForShareRank(JsonObject object, int fromType, int position) {
        // Parses the standalone share ranking, whose response uses different keys: playerId,
        // playerName and playerHeadUrl for the user, a top-level roomId, shareHotCount for the
        // heat value, and donorInfoList with firstShareUser* keys for the sponsor. It never calls
        // parseUserStarLevel and sets no headFrameUrl or planet fields.
        if (object == null) {
            return null;
        }
        DiscoverOnlineStarInfo discoverOnlineStarInfo = new DiscoverOnlineStarInfo();
        // Read without a containsKey guard, unlike the general parsers.
        discoverOnlineStarInfo.userId = (int) object.getNum("playerId");

        discoverOnlineStarInfo.userName = object.getString("playerName");
        discoverOnlineStarInfo.headUrl = object.getString("playerHeadUrl");

        // Server rank is ignored here; the order comes only from position, so index 0 is always
        // rank 1.
        discoverOnlineStarInfo.rank = position + 1;
        if (object.containsKey("roomId")) {
            // This response carries roomId at the top level rather than under liveInfo.
            discoverOnlineStarInfo.roomId = object.getNum("roomId", 0);
        } else {
            discoverOnlineStarInfo.roomId = 0;
        }
        //shareHotCount
        discoverOnlineStarInfo.hotCount = (int) object.getNum("shareHotCount");

        int relationship = (int) object.getNum("relationship");
        boolean ahasRequestB = object.getBool("ahasRequestB");
        if (relationship == 1) {
            if (ahasRequestB) {
                discoverOnlineStarInfo.relationStatus = RelationStatus.APPLY_WATCH;
            } else {
                discoverOnlineStarInfo.relationStatus = RelationStatus.NO_WATCH;
            }
        } else if (relationship == 2) {
            discoverOnlineStarInfo.relationStatus = RelationStatus.SINGLE_WATCH;
        } else if (relationship == 3) {
            discoverOnlineStarInfo.relationStatus = RelationStatus.DOUBLE_WATCH;
        } else {
            discoverOnlineStarInfo.relationStatus = RelationStatus.NO_WATCH;
        }
        if (object.containsKey("userRedAndVipInfoResponse")) {
            discoverOnlineStarInfo.star = (int) object.getJsonObject("userRedAndVipInfoResponse")
                    .getNum("star_icon_flag", 0l);
            discoverOnlineStarInfo.liveStar = (int) object.getJsonObject("userRedAndVipInfoResponse")
                    .getNum("red_host_flag", 0l);
        }

        // The donor array key differs from the other parsers ("donorInfoList" rather than
        // "donorList"), and its entries have flat head URL, id and name keys with no nested
        // userUrls.
        JsonArray donorList = object.getJsonArray("donorInfoList");
        if (donorList != null) {//不为Null
            JsonObject obj = (JsonObject) donorList.get(0);
            if (obj != null) {
                discoverOnlineStarInfo.hasSponsor = true;
                if (obj.containsKey("userRedAndVipInfoResponse")) {
                    discoverOnlineStarInfo.sponsorStar = (int) obj.getJsonObject("userRedAndVipInfoResponse")
                            .getNum("star_icon_flag", 0l);
                    discoverOnlineStarInfo.sponsorLiveStar = (int) obj.getJsonObject("userRedAndVipInfoResponse")
                            .getNum("red_host_flag", 0l);
                }
                discoverOnlineStarInfo.sponsorUrl = obj.getString("firstShareUserHeadUrl");
                discoverOnlineStarInfo.sponsorId = (int) obj.getNum("firstShareUserId");
                discoverOnlineStarInfo.sponsorName = obj.getString("firstShareUserName");
            } else {
                discoverOnlineStarInfo.hasSponsor = false;
            }
        }

        // onlineStatus and the wealth fields are parsed after the sponsor block here; the order
        // does not matter because each step writes different fields.
        if (object.containsKey("onlineStatus")) {
            discoverOnlineStarInfo.onlineStatus = (int) object.getNum("onlineStatus");
        }

        if(object.containsKey("userWealthLevelMessage")){
            discoverOnlineStarInfo.wealthLevel = (int) object.getJsonObject("userWealthLevelMessage").getNum("wealthLevel");
            discoverOnlineStarInfo.wealthStep = (int) object.getJsonObject("userWealthLevelMessage").getNum("rank");  //后台真的用rank
        }

        //只需要解析VIP的信息即可
        if (object.containsKey("liveVipInfo")) {
            // Only the state and the old logo are read; liveVipNewLogo and
            // liveVipNewLogoWithMargin stay null for share-rank items.
            JsonObject jsonObject = object.getJsonObject("liveVipInfo");
            discoverOnlineStarInfo.liveVipState = (int) jsonObject.getNum("liveVipState", 0);
            discoverOnlineStarInfo.liveVipLogo = jsonObject.getString("liveVipLogo");
        }

        // Applied last, so the returned item carries the caller's display mode.
        discoverOnlineStarInfo.fromType = fromType;
        return discoverOnlineStarInfo;
    }

    //解析单独的明星守护榜
    public static DiscoverOnlineStarInfo parseDiscoverOnlineStarInfoForGuardRank(JsonObject object, int position) {
        // Parses the star guard ranking. It follows the general pattern and adds starcount and the
        // guardInfo name and number. It sets no fromType, hotCount or arContribNum, and it reads
        // planet info without first checking for the key.
        if (object == null) {
            return null;
        }
        DiscoverOnlineStarInfo discoverOnlineStarInfo = new DiscoverOnlineStarInfo();
        if (object.containsKey("userId")) {
            discoverOnlineStarInfo.userId = (int) object.getNum("userId");
        }

        discoverOnlineStarInfo.userName = object.getString("userName");

        JsonObject userUrlsObj = object.getJsonObject("userUrls");
        discoverOnlineStarInfo.headUrl = userUrlsObj.getString("main_url");
        discoverOnlineStarInfo.headFrameUrl = object.getString("headFrameUrl");

        if (object.containsKey("rank")) {
            discoverOnlineStarInfo.rank = (int) object.getNum("rank");
        } else {
            // Falls back to the list position when the server omits rank, for example position 9
            // becomes rank 10.
            discoverOnlineStarInfo.rank = position + 1;
        }

        if (object.containsKey("onlineStatus")) {
            discoverOnlineStarInfo.onlineStatus = (int) object.getNum("onlineStatus");
        }
        if (object.containsKey("starcount")) {
            // The number passes through an int cast before it is stored in the long field
            // starcount.
            discoverOnlineStarInfo.starcount = (int) object.getNum("starcount");
        }

        if (object.containsKey("userWealthLevelMessage")) {
            discoverOnlineStarInfo.wealthLevel = (int) object.getJsonObject("userWealthLevelMessage").getNum("wealthLevel");
            discoverOnlineStarInfo.wealthStep = (int) object.getJsonObject("userWealthLevelMessage").getNum("rank");  //后台真的用rank
        }

        // Same four-way relationship mapping as the other parsers; unknown codes end as NO_WATCH.
        int relationship = (int) object.getNum("relationship");
        boolean ahasRequestB = object.getBool("ahasRequestB");
        if (relationship == 1) {
            if (ahasRequestB) {
                discoverOnlineStarInfo.relationStatus = RelationStatus.APPLY_WATCH;
            } else {
                discoverOnlineStarInfo.relationStatus = RelationStatus.NO_WATCH;
            }
        } else if (relationship == 2) {
            discoverOnlineStarInfo.relationStatus = RelationStatus.SINGLE_WATCH;
        } else if (relationship == 3) {
            discoverOnlineStarInfo.relationStatus = RelationStatus.DOUBLE_WATCH;
        } else {
            discoverOnlineStarInfo.relationStatus = RelationStatus.NO_WATCH;
        }

        if (object.containsKey("userRedAndVipInfoResponse")) {
            discoverOnlineStarInfo.star = (int) object.getJsonObject("userRedAndVipInfoResponse")
                    .getNum("star_icon_flag", 0l);
            discoverOnlineStarInfo.liveStar = (int) object.getJsonObject("userRedAndVipInfoResponse")
                    .getNum("red_host_flag", 0l);
        }

        JsonArray donorList = object.getJsonArray("donorList");
        if (donorList != null) {//不为Null
            // Only the first guard-list donor becomes the sponsor; its avatar comes from the
            // nested userUrls.tiny_url.
            JsonObject obj = (JsonObject) donorList.get(0);
            if (obj != null) {
                discoverOnlineStarInfo.hasSponsor = true;
                if (obj.containsKey("userRedAndVipInfoResponse")) {
                    discoverOnlineStarInfo.sponsorStar = (int) obj.getJsonObject("userRedAndVipInfoResponse")
                            .getNum("star_icon_flag", 0l);
                    discoverOnlineStarInfo.sponsorLiveStar = (int) obj.getJsonObject("userRedAndVipInfoResponse")
                            .getNum("red_host_flag", 0l);
                }
                discoverOnlineStarInfo.sponsorUrl = obj.getJsonObject("userUrls").getString("tiny_url");
                discoverOnlineStarInfo.sponsorId = (int) obj.getNum("userId");
                discoverOnlineStarInfo.sponsorName = obj.getString("userName");
            } else {
                discoverOnlineStarInfo.hasSponsor = false;
            }
        }

        if (object.containsKey("guardInfo")) {
            JsonObject guardInfoJson = object.getJsonObject("guardInfo");
            // guardNumber falls back to 0 through the explicit default when "number" is missing;
            // guardName is stored as getString returns it.
            discoverOnlineStarInfo.guardName = guardInfoJson.getString("guardName");
            discoverOnlineStarInfo.guardNumber = (int) guardInfoJson.getNum("number", 0);
        }

        if (object.containsKey("liveInfo")) {
            JsonObject jsonObject = object.getJsonObject("liveInfo");
            // roomId is 0 whenever liveInfo is absent or carries no roomId.
            discoverOnlineStarInfo.roomId = jsonObject.getNum("roomId", 0);
        } else {
            discoverOnlineStarInfo.roomId = 0;
        }

        //解析新的明星等级字段逻辑(通用model)
        discoverOnlineStarInfo.parseUserStarLevel(object);

        //直播间VIP字段
        if (object.containsKey("liveVipInfo")) {
            JsonObject jsonObject = object.getJsonObject("liveVipInfo");
            discoverOnlineStarInfo.liveVipState = (int) jsonObject.getNum("liveVipState", 0);
            discoverOnlineStarInfo.liveVipLogo = jsonObject.getString("liveVipLogo");
            discoverOnlineStarInfo.liveVipNewLogo = jsonObject.getString("newLogo");
            discoverOnlineStarInfo.liveVipNewLogoWithMargin = jsonObject.getString("newLogoWithMargin");

        }

        //增加解析星球VIP信息
        JsonObject noblityObject = object.getJsonObject("nobilityAndSaleResponse");
        // There is no containsKey check before getJsonObject here, so the null test is what
        // handles a missing block; an empty block or a missing planetNobilityUserInfo key also
        // skips planet parsing.
        if (noblityObject != null && noblityObject.size() > 0 && noblityObject.containsKey("planetNobilityUserInfo")) {
            JsonObject planetLogoObject = noblityObject.getJsonObject("planetNobilityUserInfo");
            if (planetLogoObject != null) {
                discoverOnlineStarInfo.planetType = (int) planetLogoObject.getNum("type");
                discoverOnlineStarInfo.planetLogo = planetLogoObject.getString("logo");
            }
        }

        return discoverOnlineStarInfo;
    }

    //解析单独的明星的vip排行榜
    public static DiscoverOnlineStarInfo parseDiscoverOnlineStarInfoForStarVipRank(JsonObject object, int position) {
        // Parses the star VIP ranking. Rank always comes from position, and the item additionally
        // gets starTicketCount and wealthUrl. It reads no relationship, donor, online status or
        // fromType, so relationStatus keeps NO_WATCH and hasSponsor keeps false from the
        // constructor.
        if (object == null) {
            return null;
        }
        DiscoverOnlineStarInfo discoverOnlineStarInfo = new DiscoverOnlineStarInfo();
        // userId is read with no containsKey guard, unlike the general parsers.
        discoverOnlineStarInfo.userId = (int) object.getNum("userId");

        discoverOnlineStarInfo.userName = object.getString("userName");

        JsonObject userUrlsObj = object.getJsonObject("userUrls");
        discoverOnlineStarInfo.headUrl = userUrlsObj.getString("main_url");
        discoverOnlineStarInfo.headFrameUrl = object.getString("headFrameUrl");

        // Server rank is not consulted; position 0 is rank 1.
        discoverOnlineStarInfo.rank = position + 1;

        if (object.containsKey("liveInfo")) {
            JsonObject jsonObject = object.getJsonObject("liveInfo");
            discoverOnlineStarInfo.roomId = jsonObject.getNum("roomId", 0);
        } else {
            discoverOnlineStarInfo.roomId = 0;
        }

        // Stored as a long with no int narrowing, unlike most counts in this class.
        discoverOnlineStarInfo.starTicketCount = object.getNum("starTicketCount");

        if (object.containsKey("userRedAndVipInfoResponse")) {
            discoverOnlineStarInfo.star = (int) object.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag", 0L);
            discoverOnlineStarInfo.liveStar = (int) object.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag", 0L);
        }

        if (object.containsKey("userWealthLevelMessage")) {
            discoverOnlineStarInfo.wealthLevel = (int) object.getJsonObject("userWealthLevelMessage").getNum("wealthLevel");
            discoverOnlineStarInfo.wealthStep = (int) object.getJsonObject("userWealthLevelMessage").getNum("rank");
            // The wealth icon URL is read only by this parser; the other parsers leave wealthUrl
            // null.
            discoverOnlineStarInfo.wealthUrl = object.getJsonObject("userWealthLevelMessage").getString("url");
        }

        //解析新的明星等级字段逻辑(通用model)
        discoverOnlineStarInfo.parseUserStarLevel(object);

        //直播间VIP字段
        if (object.containsKey("liveVipInfo")) {
            JsonObject jsonObject = object.getJsonObject("liveVipInfo");
            discoverOnlineStarInfo.liveVipState = (int) jsonObject.getNum("liveVipState", 0);
            discoverOnlineStarInfo.liveVipLogo = jsonObject.getString("liveVipLogo");
            discoverOnlineStarInfo.liveVipNewLogo = jsonObject.getString("newLogo");
            discoverOnlineStarInfo.liveVipNewLogoWithMargin = jsonObject.getString("newLogoWithMargin");

        }
        // Fields this response does not carry keep the constructor or Java defaults.
        return discoverOnlineStarInfo;
    }
}

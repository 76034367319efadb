/*
 * Maps one chat message item to a row of the "history" table and converts it to and from XMPP
 * message nodes. Incoming messages flow through getModulesFromNode, which builds a shared template
 * (speaker, session, direction, room), clones it once per rich-body child, and lets
 * postProcessMessage and parseRichBody fill each copy's keys and typed data slots. getMessageNode
 * goes the other way and rebuilds an outgoing Message from the columns. The save and query hooks
 * keep message keys, linked secret-image and secret-gift rows and the session list in step. Rich
 * nodes that have no column of their own travel through the single xml column by way of the static
 * INNER_NODE_FIELD_MAP, so onCreate must have filled that map before any save or query touches a
 * node-backed type.
 */
package com.obvadex.renren.android.network.talk.db.module;

import android.text.TextUtils;
import android.util.Pair;

import com.obvadex.renren.android.network.talk.R;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.actions.IObtainHistory;
import com.obvadex.renren.android.network.talk.actions.action.message.BaseSendAction;
import com.obvadex.renren.android.network.talk.db.BaseTalkDao;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.orm.ChatAtType;
import com.obvadex.renren.android.network.talk.db.orm.Feed2TalkType;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.db.orm.util.ReflectionUtils;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Address;
import com.obvadex.renren.android.network.talk.xmpp.node.Album;
import com.obvadex.renren.android.network.talk.xmpp.node.BirthText;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.BusinessCard;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeed;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeedComment;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupInfo;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupVote;
import com.obvadex.renren.android.network.talk.xmpp.node.Id;
import com.obvadex.renren.android.network.talk.xmpp.node.Img;
import com.obvadex.renren.android.network.talk.xmpp.node.LbsActivity;
import com.obvadex.renren.android.network.talk.xmpp.node.LiveGiftMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.Location;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.network.talk.xmpp.node.Photo;
import com.obvadex.renren.android.network.talk.xmpp.node.Photos;
import com.obvadex.renren.android.network.talk.xmpp.node.Poi;
import com.obvadex.renren.android.network.talk.xmpp.node.Privategift;
import com.obvadex.renren.android.network.talk.xmpp.node.RichBody;
import com.obvadex.renren.android.network.talk.xmpp.node.Subject;
import com.obvadex.renren.android.network.talk.xmpp.node.Time;
import com.obvadex.renren.android.network.talk.xmpp.node.Video;
import com.obvadex.renren.android.network.talk.xmpp.node.Voice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each instance is one displayable item, so a single incoming message with several rich-body
 * children becomes several rows that share localId and differ in location. The meaning of data0 to
 * data6 and num0/num1 depends on type, and getMessageNode and parseRichBody are the two places
 * that define each mapping.
 */
@Table(value = "history")
public final class MessageHistory extends Model implements IObtainHistory {
    /**
     * Keyed by the declared class of a node field, so at most one field per node class can be
     * registered. The overridden put calls setAccessible(true) on every stored Field, which lets
     * setXmlNodeFromField and setXmlNodeFieldFromDB read and write them reflectively. The map is
     * static and shared by all instances, and onCreate clears and refills it.
     */
    static final HashMap<Class<?>, Field> INNER_NODE_FIELD_MAP = new HashMap<Class<?>, Field>() {
        @Override
        public Field put(Class<?> key, Field value) {
            value.setAccessible(true);
            return super.put(key, value);
        }
    };  //字段中与 XML节点保持同步

    /**
     * Played markers live in data1 of AUDIO and MUSIC_AUDIO rows. onBeginSave sets them for
     * messages this user sends, parseRichBody sets them for parsed voice nodes, and setAudioPlayed
     * switches them in memory.
     */
    public static final String VOICE_PLAYED = "voice_played";
    public static final String VOICE_UNPLAYED = "voice_unplayed";
    public static final String CAPTURE = "capture";
    public static final String INVALID = "invalid";
    public static final String OVERDUE = "overdue";
    public static final String UNREAD = "unread";
    public static final String READ = "read";
    public static final String POEN_ED = "opened";
    public static final String CAN_POEN = "canopen";
    public static final String DESTORY = "destory";
    public static final int SECRET_SERVICE_STAUE_INVALID = 1;
    /**
     * Appended to "" in parseRichBody to produce the gift state string "2" for opened gifts, which
     * is the same literal that onAfterSave writes into the matching SECRET_GIFT rows.
     */
    public static final int SECRET_SERVICE_STAUE_SUCCESS = 2;


    @Column(value = "direction", notNull = true)
    public MessageDirection direction;

    /**
     * Holds the peer user id for single chats and the room id for group chats. Several methods run
     * Long.parseLong on it, so it must stay numeric for those paths.
     */
    @Column(value = "to_id", notNull = true)
    public String sessionId = null;

    /**
     * Server-side key of the message. It starts at -1 for a fresh row, is parsed from the node's
     * msgkey on receipt, and for outgoing rows is filled in onBeginSave from the local maximum key
     * of the session.
     */
    @Column(value = "msg_key")
    public long msgKey = -1;

    @Column(value = "status")
    public MessageStatus status;

    /**
     * Defaults to the moment the object is created. getTemplateFromNode overwrites it with the
     * node's time whenever the node carries one.
     */
    @Column(value = "time_stamp", notNull = true)
    public long timeStamp = System.currentTimeMillis();

    @Column(value = "msg_source", notNull = true)
    public MessageSource source;

    /**
     * Selects how the data slots are read and written. It also selects the node class that
     * setXmlNodeFromField stores in the xml column.
     */
    @Column(value = "type", notNull = true)
    public MessageType type;

    @Column(value = "contact")
    public Contact speaker;

    /**
     * For node-backed types this mirrors whichever uncolumned node field matches
     * type.getNodeClass(). For messages that could not be parsed, it holds the whole incoming
     * Message instead.
     */
    @Column(value = "xml")
    private XMPPNode xmlNode;

    @Column(value = "fname")
    public String fname;

    /**
     * For node-backed types, setXmlNodeFromField overwrites this with the node class name on every
     * save. For other types it carries the main payload, such as text, the voice src, the image
     * head src or the longitude.
     */
    @Column(value = "data0", notNull = true)
    public String data0;

    /**
     * Among other uses, this holds the played marker for audio, the original src for images, and
     * the resource id that links secret images to their read and capture notices.
     */
    @Column(value = "data1")
    public String data1;

    @Column(value = "data2")
    public String data2;

    /**
     * For SECRET_IMAGE rows this holds the CAPTURE or DESTORY state. For audio it holds the mp3
     * src, and for photo uploads it holds the serialized photo id list.
     */
    @Column(value = "data3")
    public String data3;

    @Column(value = "data4")
    public String data4;

    @Column(value = "data5")
    public String data5;

    /**
     * For IMAGE rows this holds the image type, and getMessageNode sends "0" when it is empty. For
     * feed rows it holds a "goodId|likeCount|isLike" triple that processFeedMessage splits.
     */
    @Column(value = "data6")
    public String data6;

    //富消息节点，保存时经由 xml 列同步
    public AppMsg appMsg;

    public BusinessCard businessCard;

    public FeedTalk feedTalk;

    public GroupFeed groupFeed;

    public GroupFeedComment groupFeedComment;

    public GroupVote groupVote;

    public BirthText birthText;

    public LiveGiftMsg liveGiftMsg;

    /**
     * Applies only to group messages. getMessageNode sends AT_PART as "1" together with atIds, and
     * AT_ALL as "2" without ids.
     */
    @Column(value = "at_type")
    public ChatAtType atType;

    @Column(value = "at_ids")
    public String atIds;

    /**
     * getMessageNode needs this for GROUP rows to build the room addresses. onBeginSave reloads it
     * from sessionId whenever sessionId is set.
     */
    @Column(value = "room")
    public Room room;

    /**
     * Set to msgKey when an outgoing row is being sent or has failed. On receipt it is parsed from
     * the node's lastMsgkey.
     */
    @Column(value = "last_msg_key")
    public long lastMsgKey = 0;

    /**
     * Copied from richBody.localId on receipt. Together with direction and location it is the key
     * that needInsert uses to detect duplicates.
     */
    @Column(value = "local_id")
    public String localId = String.valueOf(System.nanoTime()); //所有消息的唯一id

    /**
     * Gives the child's position inside a multi-child rich body, so that rows cut from one message
     * keep their order and stay distinct in needInsert.
     */
    @Column(value = "location")
    public int location = 0;//  在富消息中的位置

    /**
     * Measured in whatever unit the voice or video node sends. Non-digit or empty values are
     * stored as 0.
     */
    @Column(value = "playtime")
    public Integer playTime = 0;//  音频 视频播放时间

    /**
     * clone resets both flags, so a copy never inherits the deleted or removed state of its source
     * row.
     */
    @Column(value = "deleted")
    public boolean isDeleted = false;//  该消息是否被删除

    @Column(value = "removed")
    public boolean isRemoveFromList = false;//  该消息是否从列表中移除

    @Column(value = "secret_fromId")
    public String secretFromId;

    @Column(value = "secret_toId")
    public String secretToId;

    @Column(value = "recordId")
    public String recordId;

    @Column(value = "secret_gift_name")
    public String secretGiftName;

    /**
     * Defaults to 0, and no assignment to it appears among these methods.
     */
    @Column(value = "secretServiceState")
    public int secretServiceState = 0;

    @Column(value = "secret_gift_stute")
    public String secretGiftState;

    @Column(value = "secret_gift_level")
    public String secretGiftLevel;


    @Column(value = "secret_gift_img")
    public String secretGiftImg;

    @Column(value = "secret_gift_postscript")
    public String secretGiftPostscript;

    @Column(value = "secret_gift_acturl")
    public String secretGiftActurl;

    @Column(value = "secret_gift_acturl_ios")
    public String secretGiftActurlForIos;

    /**
     * Hold image width and height for IMAGE rows. They are parsed only when both strings are
     * digits-only and are otherwise 0.
     */
    @Column(value = "num0")
    public int num0;

    @Column(value = "num1")
    public int num1;

    /**
     * Received rows always count as valid. Sent rows count only after SEND_SUCCESS, so rows that
     * are still sending or have failed report false.
     */
    @Override
    public boolean isValid() {
        if (direction == MessageDirection.RECV_FROM_SERVER) {
            return true;
        } else if (direction == MessageDirection.SEND_TO_SERVER
                && status == MessageStatus.SEND_SUCCESS) {
            return true;
        }
        return false;
    }

    @Override
    public String getSessionId() {
        // String.valueOf on a null sessionId yields the text "null", not a null reference.
        return String.valueOf(sessionId);
    }

    @Override
    public MessageSource getSource() {
        return source;
    }

    @Override
    public String getMsgkey() {
        // A row that never received a key reports "-1", which is the default of msgKey.
        return String.valueOf(msgKey);
    }

    /**
     * Produces a new row that shares the message content but has its own identity. The deleted and
     * removed flags are cleared, localId is regenerated, speaker and room are cloned, and the
     * database id is cleared. Returns null if the superclass refuses to clone.
     */
    @Override
    public MessageHistory clone() {
        try {
            MessageHistory messageHistory = (MessageHistory) super.clone();
            messageHistory.isDeleted = false;
            messageHistory.isRemoveFromList = false;
            // A fresh nanoTime value keeps copies apart in needInsert's localId lookup, unless
            // postProcessMessage later replaces it with the incoming node's localId.
            messageHistory.localId = String.valueOf(System.nanoTime());
            if (messageHistory.speaker != null) {
                messageHistory.speaker = speaker.clone();
            }
            if (messageHistory.room != null) {
                messageHistory.room = room.clone();
            }
            // Clearing the id stops the copy from carrying the source row's database id into its
            // own save.
            messageHistory.setId(null);
            return messageHistory;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Runs as the last step of onBeginSave, so both data0 and xml reflect the final type. Types
     * whose getNodeClass() is null are left untouched. Otherwise the type's node class must be
     * present in INNER_NODE_FIELD_MAP, because the field looked up there is read without a null
     * check.
     */
    private void setXmlNodeFromField() {
        Class<?> clazz = type.getNodeClass();
        if (clazz == null) {
            return;
        }
        data0 = clazz.getName();
        try {
            final Field field = INNER_NODE_FIELD_MAP.get(clazz);
            xmlNode = (XMPPNode) field.get(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the reverse of setXmlNodeFromField, copying xmlNode back into the typed node field
     * after a save or query. xmlNode must be null or an instance of that field's type for
     * Field.set to accept it.
     */
    private void setXmlNodeFieldFromDB() {
        Class<?> clazz = type.getNodeClass();
        if (clazz == null) {
            return;
        }
        try {
            final Field field = INNER_NODE_FIELD_MAP.get(clazz);
            field.set(this, xmlNode);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an unsaved row that has only type and appMsg set. Any parse exception from
     * Utils.parseString reaches the caller.
     */
    public static MessageHistory getMessageHistoryFromAppMsgXML(String xml) throws Exception {
        MessageHistory messageHistory = new MessageHistory();
        messageHistory.type = MessageType.APPMSG;
        messageHistory.appMsg = Utils.parseString(xml, AppMsg.class);
        return messageHistory;
    }

    /**
     * Requires sessionId to be numeric. Example with user id 100 and session 200: a SEND_TO_SERVER
     * row yields (100, 200), while any other direction swaps the pair to (200, 100).
     */
    public Pair<Long, Long> getFromAndToUid() {
        final long accountNumber = TalkManager.INSTANCE.getUserId();
        final long sessionNumber = Long.parseLong(sessionId);
        long fromNumber = accountNumber;
        long toNumber = sessionNumber;

        switch (direction) {
            case SEND_TO_SERVER:
                break;
            default:
                fromNumber = sessionNumber;
                toNumber = accountNumber;
        }
        return Pair.create(fromNumber, toNumber);
    }

    public Message getMessageNode() {
        return getMessageNode(false);
    }

    /**
     * Rebuilds the outgoing stanza from the stored columns, mirroring parseRichBody slot by slot.
     * richBody.localId carries this row's localId, so the server echo can be matched back to the
     * row through postProcessMessage and needInsert.
     */
    public Message getMessageNode(boolean isRetry) {
        Message message = new Message();
        switch (source) {
            case GROUP:
                // In group chat the sender is the room address with the current user id as
                // resource. For example, room 55 and user 100 give "55@<group domain>/100". room
                // must be non-null here.
                message.from = String.format("%s@%s/%d", room.roomId, "muc.talk.example", TalkManager.INSTANCE.getUserId());
                message.to = String.format("%s@%s", room.roomId, "muc.talk.example");
                message.type = "muc";
                message.fname = fname;
                break;
            default:
                message.from = String.format("%d@%s", TalkManager.INSTANCE.getUserId(), "talk.m.example");
                message.to = String.format("%s@%s", sessionId, "talk.m.example");
                message.type = "chat";
                message.fname = fname;
                // Session ids listed in PublicAccount.PUBLIC_ACCOUNTS are sent with subType
                // "1000", and every other single chat is sent with "1".
                if (PublicAccount.PUBLIC_ACCOUNTS.contains(sessionId)) {
                    message.subType = "1000";
                } else {
                    message.subType = "1";
                }
                break;
        }

        if (isRetry) {
            message.retry = "1";
        }
        message.richBody = new RichBody();
        message.richBody.localId = localId;
        // i is only used as the loop index of the photo-upload case.
        int i = 0;
        switch (type) {
            case AUDIO:
                Voice voice = new Voice();
                voice.src = data0;
                voice.playTime = String.valueOf(playTime);
                voice.mp3src = data3;
                message.richBody.voices.add(voice);
                break;
            case MUSIC_AUDIO:
                Voice voiceM = new Voice();
                voiceM.src = data0;
                voiceM.playTime = String.valueOf(playTime);
                voiceM.mp3src = data3;
                voiceM.filetype = data4;
                voiceM.filesize = data5;
                message.richBody.voices.add(voiceM);
                break;
            case VIDEO:
                Video video = new Video();
                video.videoUrl = data0;
                video.thumbnail = data1;
                video.size = data2;
                video.playtime = String.valueOf(playTime);
                message.richBody.video = video;
                break;
            case IMAGE:
                Img img = new Img();
                img.headSrc = data0;
                img.originalSrc = data1;
                img.width = String.valueOf(num0);
                img.height = String.valueOf(num1);
                // A null or empty data6 falls back to image type "0". Example: num0 = 640 and num1
                // = 480 are sent as width "640" and height "480".
                if (data6 != null && !data6.equals("")) {
                    img.imageType = data6;
                } else {
                    img.imageType = "0";
                }
                message.richBody.imgs.add(img);
                break;
            // Secret images send only the resource id. The notices below also send data0, which
            // parseRichBody fills from the notice's msgkey.
            case SECRET_IMAGE:
                img = new Img();
                img.resourceId = data1;
                message.richBody.imgs.add(img);
                break;
            //截屏通知
            case CAPTURE_SREEN_SECRET:
                img = new Img();
                img.resourceId = data1;
                img.msgkey = data0;
                message.richBody.imgs.add(img);
                break;
            case READ_SECRET:
                img = new Img();
                img.resourceId = data1;
                img.msgkey = data0;
                message.richBody.imgs.add(img);
                break;
            // The three gift cases copy the same ten gift columns into the node. Only
            // OPEN_SECRET_GIFT also sends data1 as the content.
            case SECRET_GIFT:
                Privategift pGift = new Privategift();
                pGift.recordId = recordId;
                pGift.postscript = secretGiftPostscript;
                pGift.status = secretGiftState;
                pGift.level = secretGiftLevel;
                pGift.picUrl = secretGiftImg;
                pGift.actUrl = secretGiftActurl;
                pGift.giftUrlforIos = secretGiftActurlForIos;
                pGift.giftName = secretGiftName;
                pGift.recordFromId = secretFromId;
                pGift.recordToId = secretToId;
                message.richBody.privategift = pGift;
                break;
            case OPEN_SECRET_GIFT:
                pGift = new Privategift();
                pGift.recordId = recordId;
                pGift.postscript = secretGiftPostscript;
                pGift.status = secretGiftState;
                pGift.level = secretGiftLevel;
                pGift.picUrl = secretGiftImg;
                pGift.actUrl = secretGiftActurl;
                pGift.giftName = secretGiftName;
                pGift.giftUrlforIos = secretGiftActurlForIos;
                pGift.recordFromId = secretFromId;
                pGift.recordToId = secretToId;
                pGift.content = data1;
                message.richBody.privategift = pGift;
                break;
            case SECRET_GIFT_RESET:
                pGift = new Privategift();
                pGift.recordId = recordId;
                pGift.postscript = secretGiftPostscript;
                pGift.status = secretGiftState;
                pGift.level = secretGiftLevel;
                pGift.picUrl = secretGiftImg;
                pGift.actUrl = secretGiftActurl;
                pGift.giftName = secretGiftName;
                pGift.giftUrlforIos = secretGiftActurlForIos;
                pGift.recordFromId = secretFromId;
                pGift.recordToId = secretToId;
                message.richBody.privategift = pGift;
                break;

            case BIG_EMJ:
                XMPPNode textNode = new XMPPNode("emotion");
                textNode.setValue(data0);
                message.richBody.emotions.add(textNode);
                break;
            case LBS_GROUP_INVITE:
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.groupId = data0;
                groupInfo.groupType = data1;
                groupInfo.groupTitle = data2;
                groupInfo.groupDescription = data3;
                groupInfo.groupHeadUrl = data4;
                groupInfo.inviteDesc = data5;
                message.richBody.groupInfos.add(groupInfo);
                break;
            // Activity rows keep id, subject and time in data0 to data2 and the address in data5.
            // The create and cancel cases differ only in their MessageType.
            case LBS_GROUP_CREATE_ACTIVITY:
                LbsActivity lbsActivity1 = new LbsActivity();
                Id id1 = new Id();
                id1.setValue(data0);
                Subject subject1 = new Subject();
                subject1.setValue(data1);
                Time time1 = new Time();
                time1.setValue(data2);
                Location location1 = new Location();
                Address address = new Address();
                address.setValue(data5);
                location1.address = address;
                lbsActivity1.id = id1;
                lbsActivity1.subject = subject1;
                lbsActivity1.time = time1;
                lbsActivity1.location = location1;
                message.richBody.activities.add(lbsActivity1);
                break;
            case LBS_GROUP_CANCEL_ACTIVITY:
                LbsActivity lbsActivity2 = new LbsActivity();
                Id id2 = new Id();
                id2.setValue(data0);
                Subject subject2 = new Subject();
                subject2.setValue(data1);
                Time time2 = new Time();
                time2.setValue(data2);
                Location location2 = new Location();
                Address address2 = new Address();
                address2.setValue(data5);
                location2.address = address2;
                lbsActivity2.id = id2;
                lbsActivity2.subject = subject2;
                lbsActivity2.time = time2;
                lbsActivity2.location = location2;
                message.richBody.activities.add(lbsActivity2);
                break;
            case LBS_GROUP_UPLOAD_PHOTOS:
                Album album = new Album();
                album.id = data0;
                album.title = data1;
                Photos photos = new Photos();
                // Rebuilds the photos from three lists that parseRichBody serialized. The loop
                // stops at the shortest list, so 3 ids but only 2 main urls give 2 photos.
                ArrayList<String> photoIdList = ReflectionUtils.getArrayListFromString(data3);
                ArrayList<String> photoMainUrlList = ReflectionUtils.getArrayListFromString(data4);
                ArrayList<String> photoLargeUrlList = ReflectionUtils.getArrayListFromString(data5);
                for (i = 0; i < photoIdList.size() && i < photoMainUrlList.size() && i < photoLargeUrlList.size(); i++) {
                    Photo photo = new Photo();
                    photo.id = photoIdList.get(i);
                    photo.imgMainUrl = photoMainUrlList.get(i);
                    photo.imgLargeUrl = photoLargeUrlList.get(i);
                    photos.photoList.add(photo);
                }
                album.photos = photos;
                message.richBody.albums.add(album);
                break;
            // Node-backed types pass their typed field through as it stands. It is filled from
            // xmlNode by onQueryFinish or by parseRichBody, and stays null if neither ran.
            case FEED_TO_TALK:
                message.richBody.feed = feedTalk;
                break;
            case POI:
                Poi poi = new Poi();
                poi.longitude = data0;
                poi.latitude = data1;
                poi.address = data2;
                poi.mapurl = data3;
                message.richBody.pois.add(poi);
                break;
            case BUSINESS_CARD:
                message.richBody.businessCards.add(businessCard);
                break;
            case APPMSG:
                message.richBody.appMsg = appMsg;
                break;
            case GROUP_FEED:
                message.richBody.groupFeed = groupFeed;
                break;
            case GROUP_VOTE:
                message.richBody.groupVote = groupVote;
                break;
            case GROUP_FEED_COMMENT:
                message.richBody.groupFeedComment = groupFeedComment;
                break;
            case LIVE_GIFT_MSG:
                message.richBody.liveGiftMsg = liveGiftMsg;
                break;
            // Any type without its own case is sent as a plain font text node carrying data0. A
            // ChatAtType other than AT_PART or AT_ALL adds no at attributes.
            default:
                textNode = new XMPPNode("font");
                if (atType == ChatAtType.AT_PART) {
                    message.richBody.atType = "1";
                    message.richBody.atIds = atIds;
                } else if (atType == ChatAtType.AT_ALL) {
                    message.richBody.atType = "2";
                }
                textNode.setValue(data0);
                message.richBody.fonts.add(textNode);
                break;
        }
        // The rich-body type string comes from the MessageType, whichever case ran above.
        message.richBody.type = type.getRichbodyType();
        return message;
    }

    /**
     * Normalizes the row before it is written. This covers the group session and room link, the
     * local message keys of outgoing rows, the default speaker, the states copied from linked
     * secret-image and secret-gift rows, and finally the xml column.
     */
    @Override
    public void onBeginSave(boolean isUpdate) {
        super.onBeginSave(isUpdate);

        // For group rows the room and sessionId are kept consistent. An empty sessionId is taken
        // from the room, and a set sessionId reloads the room by room_id, replacing any room
        // object already attached.
        if (source == MessageSource.GROUP) {
            if (TextUtils.isEmpty(sessionId) && room != null) {
                sessionId = room.roomId;
            } else if (!TextUtils.isEmpty(sessionId)){
                room = Model.load(Room.class, "room_id = ?", sessionId);
            }
        }

        // INFO rows are excluded from key assignment. A row still sending takes the session's
        // local maximum key, so that it sorts with what is already stored, and lastMsgKey follows
        // it.
        if (direction == MessageDirection.SEND_TO_SERVER && type != MessageType.INFO) {
            switch (status) {
                case SEND_ING:
                    switch (source) {
                        case GROUP:
                            msgKey = BaseSendAction.GROUP_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(Long.parseLong(sessionId));
                            break;
                        default:
                            msgKey = BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(Long.parseLong(sessionId));
                            break;
                    }
                    lastMsgKey = msgKey;
                    break;
                case SEND_FAILED:
                    // A failed row takes back the msg_key already stored under its own Id, so that
                    // saving the failure does not keep a newer key assigned in memory.
                    msgKey = BaseTalkDao.queryLong("select msg_key from history where Id = ?",
                            new String[]{String.valueOf(getId())});

                    lastMsgKey = msgKey;
                    break;
                default:
                    break;
            }
            // Voice messages sent by this user are stored as already played.
            if (type == MessageType.AUDIO || type == MessageType.MUSIC_AUDIO) {
                data1 = VOICE_PLAYED;
            }
        }

        // Outgoing rows without a speaker are attributed to the current user's Contact row.
        if (direction == MessageDirection.SEND_TO_SERVER && speaker == null) {
            speaker = Model.load(Contact.class, "userid = ?", TalkManager.INSTANCE.getUserId());
        }
        if (isUpdate) {
            // State is resolved in priority order. A matching READ_SECRET row gives DESTORY, and
            // only without one does a CAPTURE_SREEN_SECRET row give CAPTURE. For example, if both
            // exist, data3 becomes DESTORY.
            if (type == MessageType.SECRET_IMAGE) {
                MessageHistory model1 = Model.load(getClass(),
                        "data1 = ? and type = ?", data1
                        , MessageType.READ_SECRET);
                if (model1 != null) {
                    data3 = DESTORY;
                } else {
                    model1 = Model.load(getClass(),
                            "data1 = ? and type = ?", data1
                            , MessageType.CAPTURE_SREEN_SECRET);
                    if (model1 != null) {
                        data3 = CAPTURE;
                    }
                }
            }
            // A secret gift takes its state from the OPEN_SECRET_GIFT row with the same recordId,
            // or failing that from the SECRET_GIFT_RESET row. With neither present the state is
            // left as it is.
            if (type == MessageType.SECRET_GIFT) {
                MessageHistory serMsg = null;
                serMsg = Model.load(getClass(),
                        "recordId = ? and type = ?", recordId
                        , MessageType.OPEN_SECRET_GIFT);
                if (serMsg != null) {
                    secretGiftState = serMsg.secretGiftState;
                } else {
                    serMsg = Model.load(getClass(),
                            "recordId = ? and type = ?", recordId
                            , MessageType.SECRET_GIFT_RESET);
                    if (serMsg != null) {
                        secretGiftState = serMsg.secretGiftState;
                    }
                }
            }
            // Every INFO row of this session that still has msg_key 0 receives this row's msgKey.
            // This runs on updates only.
            new Update(MessageHistory.class).set("msg_key = ?", msgKey).where("msg_key = ? and type = ? and to_id = ?",
                    0, MessageType.INFO, sessionId).execute();
        }
        setXmlNodeFromField();
    }


    /**
     * Propagates the effects of a saved row to related rows and to the session. It then raises a
     * broadcast when received messages pile up, and restores the typed node field from xmlNode.
     */
    @Override
    public void onAfterSave(boolean isUpdate) {
        super.onAfterSave(isUpdate);
        // When an outgoing message succeeds, every later row (higher Id) of the same session and
        // source that is still SEND_ING takes over its msgKey.
        if (this.status == MessageStatus.SEND_SUCCESS
                && direction == MessageDirection.SEND_TO_SERVER
                && type != MessageType.INFO) {
            new Update(MessageHistory.class).set("msg_key = ?", msgKey)
                    .where("Id > ? and status = ? and direction = ? and to_id = ? and msg_source = ?",
                            getId(), MessageStatus.SEND_ING, MessageDirection.SEND_TO_SERVER,
                            sessionId, source).execute();
        }
        // 按 MessageType 的序号分支
        switch (type.ordinal()) {
            // These case values are enum ordinals, so reordering MessageType constants changes
            // which branch runs. Rows that take one of the four numbered branches do not call
            // Session.updateSession.
            case 6:
                //对应的密图标记为已销毁
                new Update(MessageHistory.class).set("data3 = ?", DESTORY)
                        .where("data1 = ? and type = ? and to_id = ?", data1,
                                MessageType.SECRET_IMAGE, sessionId)
                        .execute();
                break;
            case 8:
                //对应的密图标记为已截屏
                new Update(MessageHistory.class).set("data3 = ?", CAPTURE)
                        .where("data1 = ? and type = ? and to_id = ?", data1,
                                MessageType.SECRET_IMAGE, sessionId)
                        .execute();
                break;
            // Sets the state of every SECRET_GIFT row with this recordId in the session to "2",
            // the same value parseRichBody uses for opened gifts.
            case 24:
                new Update(MessageHistory.class).set("secret_gift_stute = ?", "2")
                        .where("type = ? and to_id = ? and recordId = ?",
                                MessageType.SECRET_GIFT, sessionId, recordId)
                        .execute();
                break;
            // Copies this row's own gift state onto the matching SECRET_GIFT rows.
            case 25:
                new Update(MessageHistory.class).set("secret_gift_stute = ?", secretGiftState)
                        .where("type = ? and to_id = ? and recordId = ?",
                                MessageType.SECRET_GIFT, sessionId, recordId)
                        .execute();
                break;
            default:
                Session.updateSession(this);
                break;
        }
        //统计该会话在本条消息前2秒内收到的消息数
        if (direction == MessageDirection.RECV_FROM_SERVER) {
            // Counts received rows of this session and source whose time_stamp lies strictly after
            // this row's time minus 2000 ms. For example, timeStamp 10000 counts rows later than
            // 8000.
            int unreadCount = (int) BaseTalkDao.queryLong("select COUNT(*) from history where " +
                            "to_id = ? and msg_source = ? and direction = ? and time_stamp > ?",
                    new String[]{sessionId, source.name(), MessageDirection.RECV_FROM_SERVER.name(),
                            String.valueOf(timeStamp - TimeUnit.SECONDS.toMillis(2))});
            boolean isNewestMsg = false;

            // sessionId must be numeric here. Sources other than SINGLE and GROUP leave
            // isNewestMsg false, so they never broadcast.
            long toId = Long.parseLong(sessionId);
            switch (source) {
                case GROUP:
                    isNewestMsg = msgKey >= BaseSendAction.GROUP_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(toId);
                    break;
                case SINGLE:
                    isNewestMsg = msgKey >= BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(toId);
                    break;
            }
            // The broadcast fires only on an update, when more than 20 rows fall in the window and
            // this row's key is at least the session's local maximum. For example, 21 rows with
            // msgKey equal to the maximum qualify.
            if (unreadCount > 20 && isNewestMsg && isUpdate) {
                TalkManager.INSTANCE.sendTooManyUnreadBroadcast(sessionId, source);
            }
        }
        setXmlNodeFieldFromDB();
    }

    /**
     * After a load, the typed node field is restored from xmlNode. Business card and feed rows
     * whose node is still null are then rebuilt from their data slots and saved again, so the xml
     * column gets filled.
     */
    @Override
    public void onQueryFinish() {
        super.onQueryFinish();
        setXmlNodeFieldFromDB();
        if (type == MessageType.BUSINESS_CARD && businessCard == null) {
            businessCard = new BusinessCard();
            businessCard.username = data0;
            businessCard.description = data1;
            businessCard.userid = data2;
            businessCard.headurl = data3;
            businessCard.type = data4;
            businessCard.subtype = data5;
            save();
        } else if (type == MessageType.FEED_TO_TALK && feedTalk == null) {
            processFeedMessage();
            save();
        }
    }

    /**
     * data0 must split on "|" into at least four parts (type, feedId, userId, sourceId), and data6
     * into at least three (goodId, likeCount, isLike). The local type shadows the field. For
     * example, data0 "3|77|100|5" gives feed type 3 and feedId "77".
     */
    private void processFeedMessage() {
        final String[] valueArr = data0.split("\\|");
        final int type = Integer.parseInt(valueArr[0]);
        feedTalk = new FeedTalk();
        feedTalk.type = valueArr[0];
        feedTalk.feedId = valueArr[1];
        feedTalk.userId = valueArr[2];
        feedTalk.sourceId = valueArr[3];
        feedTalk.userName = data1;
        final String[] likeArr = data6.split("\\|");
        feedTalk.goodId = likeArr[0];
        feedTalk.likeCount = likeArr[1];
        feedTalk.isLike = likeArr[2];
        final Feed2TalkType feed2TalkType = Feed2TalkType.getFeed2TalkType(type);
        boolean isShare = false;
        // Each SHARE_ case sets isShare and falls through into its plain counterpart, so both
        // share the slot mapping and differ only in isFoward "1" versus "0". Name cards, links and
        // videos always set "1".
        switch (feed2TalkType) {
            case STATUS:
                feedTalk.content = data2;
                feedTalk.isFoward = data3;
                break;
            case SHARE_BLOG:
                isShare = true;
            case BLOG:
                feedTalk.title = data2;
                feedTalk.content = data3;
                feedTalk.isFoward = isShare ? "1" : "0";
                break;
            case SHARE_PHOTO:
                isShare = true;
            case PHOTO:
                feedTalk.mainUrl = data3;
                feedTalk.mediaId = data4;
                feedTalk.isFoward = isShare ? "1" : "0";
                break;
            case SHARE_ALBUM:
                isShare = true;
            case ALBUM:
                feedTalk.title = data2;
                feedTalk.mainUrl = data3;
                feedTalk.mediaId = data4;
                feedTalk.content = data5;
                feedTalk.isFoward = isShare ? "1" : "0";
                break;
            case SHARE_LIVE:
                isShare = true;
            case LIVE:
                feedTalk.content = data2;
                feedTalk.mainUrl = data3;
                feedTalk.mediaId = data4;
                feedTalk.isFoward = isShare ? "1" : "0";
                break;
            case NAME_CARD:
                feedTalk.content = data2;
                feedTalk.mainUrl = data3;
                feedTalk.shareIcon = data4;
                feedTalk.shareUrl = data5;
                feedTalk.isFoward = "1";
                break;
            case LINK:
                feedTalk.content = data2;
                feedTalk.mainUrl = data3;
                feedTalk.shareIcon = data4;
                feedTalk.shareUrl = data5;
                feedTalk.isFoward = "1";
                break;
            case VIDEO:
                feedTalk.content = data2;
                feedTalk.mainUrl = data3;
                feedTalk.videoUrl = data4;
                feedTalk.isFoward = "1";
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the shared map from public fields, clearing it first so that repeated creation does
     * not accumulate stale entries. xmlNode is private and annotated, so it is never registered.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        INNER_NODE_FIELD_MAP.clear();
        final Field[] fields = MessageHistory.class.getFields();
        for (Field field : fields) {
            if (isFieldTypeEqualsXMPPNode(field)) {
                INNER_NODE_FIELD_MAP.put(field.getType(), field);
            }
        }
    }

    private static boolean isFieldTypeEqualsXMPPNode(Field field) {
        final Column annotation = field.getAnnotation(Column.class);
        return annotation == null && ReflectionUtils.isSubclassOf(field.getType(), XMPPNode.class);
    }

    /**
     * Deduplicates on localId, direction and location. No match means a fresh insert. A match on a
     * sent row adopts the stored id and saves over it, which turns the echo of this user's message
     * into an update. A matching received row is simply not inserted.
     */
    @Override
    public boolean needInsert() {
        final MessageHistory model = (MessageHistory) new Select().from(MessageHistory.class).where
                ("local_id = ? and direction = ? and location = ?", localId, direction, location).executeSingle();
        if (model == null) {
            return true;
        }
        if (direction == MessageDirection.SEND_TO_SERVER) {
            setId(model.getId());
            this.save();
        }

        return false;
    }

    /**
     * When the node has a non-empty body text, that text is stored as an OTHER row. Otherwise the
     * row becomes an INFO row showing the localized unknown-message string.
     */
    private void setUnknownMessage(Message message) {
        if (message == null || message.body == null || message.body.text == null
                || TextUtils.isEmpty(message.body.text.getValue())) {
            data0 = TalkManager.getString(R.string.unknown_message);
            type = MessageType.INFO;
        } else {
            data0 = message.body.text.getValue();
            type = MessageType.OTHER;
        }
    }

    /**
     * Builds the fields shared by every row cut from one node: direction, sessionId, source,
     * speaker, time, status, fname and, for groups, room. It creates a placeholder Contact when
     * the sender is unknown, and asks for room info when the room or the membership is new.
     */
    public static MessageHistory getTemplateFromNode(Message message) {
        MessageHistory messageHistory = new MessageHistory();

        final long timeStamp = TextUtils.isEmpty(message.time) ? System.currentTimeMillis()
                : Long.parseLong(message.time); //消息未带时间时使用当前时间
        final MessageSource messageSource;
        long from;
        long sessionId;
        MessageDirection direction;

        // Worked example with current user 100: a chat node from 200 to 100 gives a RECV row in
        // session 200. A chat node from 100 to 200 gives a SEND row in session 200, and the
        // speaker is the current user.
        if (message.type.startsWith("chat")) {
            messageSource = MessageSource.SINGLE;
            from = Long.parseLong(message.getFromId());
            sessionId = Long.parseLong(message.getToId());
            if (from == TalkManager.INSTANCE.getUserId()) { //自己发出的消息，会话id为对方，speaker为自己
                direction = MessageDirection.SEND_TO_SERVER;
            } else {
                direction = MessageDirection.RECV_FROM_SERVER;
                sessionId = from;
            }
        } else if (message.type.startsWith("muc")) {
            messageSource = MessageSource.GROUP;
            sessionId = Long.parseLong(message.getToId());
            from = Long.parseLong(message.getFromId());
            direction = from == TalkManager.INSTANCE.getUserId() ? MessageDirection.SEND_TO_SERVER
                    : MessageDirection.RECV_FROM_SERVER;
        } else {
            from = Long.parseLong(message.getFromId());
            sessionId = Long.parseLong(message.getToId());
            long fromId = from;
            long myId = TalkManager.INSTANCE.getUserId();
            if ("muc.talk.example".equals(message.getFromDomain())) {
                messageSource = MessageSource.GROUP;
            } else {
                if (fromId == myId) {
                    fromId = sessionId;
                }
                sessionId = fromId;
                messageSource = MessageSource.SINGLE;
                from = sessionId;
            }
            direction = MessageDirection.RECV_FROM_SERVER;
        }
        // A new placeholder Contact is named after fname for received rows, or after the session
        // id for sent ones. It is saved immediately and announced through
        // sendUnknownUserBroadcase.
        Contact contact = Model.load(Contact.class, "userid = ?", from);
        messageHistory.direction = direction;
        messageHistory.sessionId = String.valueOf(sessionId);
        if (contact == null) {
            contact = new Contact();
            contact.userId = String.valueOf(from);
            contact.userName = messageHistory.direction == MessageDirection.RECV_FROM_SERVER ? message.fname : String.valueOf(messageHistory.sessionId);
            contact.headUrl = Utils.transFormIDToUrl(from);
            contact.save();
            TalkManager.sendUnknownUserBroadcase(contact.userId);
        }
        messageHistory.source = messageSource;
        // Rows built from a server node are marked SEND_SUCCESS whatever their direction, so sent
        // ones also pass isValid.
        messageHistory.status = MessageStatus.SEND_SUCCESS;
        messageHistory.timeStamp = timeStamp;
        messageHistory.speaker = contact;

        T.v("set speaker:%s", contact);

        messageHistory.fname = message.fname;
        if (messageHistory.source == MessageSource.GROUP) {
            // getRoomAndIsNew falls back to a localized unknown-room name. A new room, or a
            // speaker with no RoomContactRelation, triggers sendQueryRoomInfo to fetch the
            // members.
            Pair<Room, Boolean> pair = Room.getRoomAndIsNew(messageHistory.sessionId,
                    TalkManager.getString(R.string.unknown_room, messageHistory.sessionId));
            Room room = pair.first;
            RoomContactRelation roomContactRelation =
                    Model.load(RoomContactRelation.class, "room = ? and contact = ?", room, messageHistory.speaker);
            if (pair.second || roomContactRelation == null) {//联系人新就去拖一波群成员
                Room.sendQueryRoomInfo(messageHistory.sessionId);
            }
            messageHistory.room = room;
        }

        return messageHistory;
    }

    /**
     * Fills the per-message fields that the template lacks. msgkey and lastMsgkey must be numeric
     * strings. location is reset to 0 here, which is why getModulesFromNode assigns the child's
     * location only after this call.
     */
    private void postProcessMessage(Message message, MessageHistory templateMessage) {
        if (message.richBody != null) {
            localId = (message.richBody.localId == null) ?
                    localId : message.richBody.localId;
        }
        location = 0;
        lastMsgKey = Long.parseLong(message.lastMsgkey);
        msgKey = Long.parseLong(message.msgkey);
        if (templateMessage.source == MessageSource.GROUP) {
            room = templateMessage.room;

            // Group at-mentions map "1" to AT_PART and "2" to AT_ALL. Any other value leaves
            // atType unset, while atIds are copied whenever a rich body exists.
            if (message.richBody != null && !TextUtils.isEmpty(message.richBody.atType)) {
                if (message.richBody.atType.equals("1")) {
                    atType = ChatAtType.AT_PART;
                } else if (message.richBody.atType.equals("2")) {
                    atType = ChatAtType.AT_ALL;
                }
            }
            if (message.richBody != null) {
                atIds = message.richBody.atIds;
            }
        }
    }

    /**
     * Returns one row per rich-body child, in sortChilds order, or a single row when there are no
     * children or the rich-body type is "voip". Any row parseRichBody cannot handle keeps the
     * whole Message in xmlNode and falls back to text via setUnknownMessage.
     */
    public static List<MessageHistory> getModulesFromNode(Message message) {
        List<MessageHistory> results = new ArrayList<MessageHistory>();
        final MessageHistory template = getTemplateFromNode(message);
        if (template == null) {
            return results;
        }

        if (message.richBody != null && message.richBody.mChilds != null && !message.richBody.mChilds.isEmpty() && !"voip".equals(message.richBody.type)) {
            MessageHistory model;
            message.richBody.sortChilds();
            for (XMPPNode xmppNode : message.richBody.mChilds) {
                model = template.clone();
                results.add(model);
                model.postProcessMessage(message, template);
                // The child's location is what keeps sibling rows apart in needInsert, because all
                // of them share the same localId.
                model.location = xmppNode.getLocation();
                String type = message.richBody.type;
                if (!parseRichBody(model, xmppNode, message)) {
                    model.xmlNode = message;
                    model.setUnknownMessage(message);
                }
            }
        } else {
            final MessageHistory model = template.clone();
            results.add(model);
            model.postProcessMessage(message, template);
            // Without children, only a private gift carrying a non-empty recordId is parsed. Every
            // other childless message is stored as plain text or as the unknown-message notice.
            if (message.richBody != null && message.richBody.privategift != null && !TextUtils.isEmpty(message.richBody.privategift.recordId)) {
                if (!parseRichBody(model, message.richBody, message)) {
                    model.xmlNode = message;
                    model.setUnknownMessage(message);
                }
            } else {
                model.setUnknownMessage(message);
            }
        }
        return results;
    }

    /**
     * Chooses the MessageType from the child node name combined with richBody.type, then fills the
     * matching data slots or typed field. false means unsupported, and the caller then overwrites
     * xmlNode, data0 and type with the unknown-message fallback.
     */
    public static boolean parseRichBody(MessageHistory model, XMPPNode xmppNode, Message message) {
        final String nodeName = xmppNode.getNodeName();
        String type = message.richBody.type;
        if ("font".equals(nodeName)
                && "dialog".equals(type)) {
            model.type = MessageType.TEXT;
            model.data0 = xmppNode.getValue();
        } else if ("voice".equals(nodeName)
                && "dialog".equals(type)) {
            model.type = MessageType.AUDIO;
            final Voice voice = (Voice) xmppNode;
            model.data0 = voice.src;
            // playTime is accepted only when it is digits-only. "12" gives 12, while "1.5" or an
            // empty value gives 0.
            if (!TextUtils.isEmpty(voice.playTime) &&
                    TextUtils.isDigitsOnly(voice.playTime)) {
                model.playTime = Integer.parseInt(voice.playTime);
            } else {
                model.playTime = 0;
            }
            model.data1 = VOICE_PLAYED;
            model.data3 = voice.mp3src;
        } else if ("img".equals(nodeName)) {
            final Img img = (Img) xmppNode;
            if ("dialog".equals(type)) {
                model.type = MessageType.IMAGE;
                model.data0 = img.headSrc;
                model.data1 = img.originalSrc;
                if (!TextUtils.isEmpty(img.width) && !TextUtils.isEmpty(img.height) && TextUtils.isDigitsOnly(img.width) && TextUtils.isDigitsOnly(img.height)) {
                    model.num0 = Integer.parseInt(img.width);
                    model.num1 = Integer.parseInt(img.height);
                } else {
                    model.num0 = 0;
                    model.num1 = 0;
                }
                model.data6 = img.imageType;
            } else if ("secret".equals(type)) {
                model.type = MessageType.SECRET_IMAGE;
                model.data0 = "";
                model.data1 = img.resourceId;

            } else if ("readsecret".equals(type)) {
                model.type = MessageType.READ_SECRET;
                model.data0 = "";
                model.data1 = img.resourceId;
            } else if ("capturesreensecret".equals(type)) {
                model.type = MessageType.CAPTURE_SREEN_SECRET;
                model.data0 = img.msgkey;
                model.data1 = img.resourceId;
            } else {
                return false;
            }
        } else if ("secret_gift".equals(nodeName)) {
            final Privategift privategift = (Privategift) xmppNode;
            if (privategift != null) {
                model.recordId = privategift.recordId;
                model.secretGiftState = privategift.status;
                model.secretGiftPostscript = privategift.postscript;
                model.secretGiftImg = privategift.picUrl;
                model.secretGiftActurl = privategift.actUrl;
                model.secretFromId = privategift.recordFromId;
                model.secretToId = privategift.recordToId;
                model.secretGiftActurlForIos = privategift.giftUrlforIos;
                model.secretGiftName = privategift.giftName;
                model.secretGiftLevel = privategift.level;
                model.data0 = model.fname;
                model.data1 = privategift.content;
            }
            // The gift columns are filled before the type check. An open gift gets state "2"
            // regardless of the state in the node.
            if ("secret_gift".equals(type)) {
                model.type = MessageType.SECRET_GIFT;
            } else if ("open_secret_gift".equals(type)) {
                model.secretGiftState = SECRET_SERVICE_STAUE_SUCCESS + "";
                model.type = MessageType.OPEN_SECRET_GIFT;
            } else if ("secret_gift_reset".equals(type)) {
                model.type = MessageType.SECRET_GIFT_RESET;
            }
        } else if ("emotion".equals(nodeName)
                && "bigemj".equals(type)) {
            model.type = MessageType.BIG_EMJ;
            model.data0 = xmppNode.getValue();
        } else if ("poi".equals(nodeName)
                && "location".equals(type)) {
            model.type = MessageType.POI;
            final Poi poi = (Poi) xmppNode;
            model.data0 = poi.longitude;
            model.data1 = poi.latitude;
            model.data2 = poi.address;
            model.data3 = poi.mapurl;
        } else if ("businesscard".equals(nodeName)
                && "icard".equals(type)) {
            // For node-backed types, data0 holds the class name and both xmlNode and the typed
            // field point to the same node. This is the pairing that setXmlNodeFromField and
            // setXmlNodeFieldFromDB rely on.
            model.type = MessageType.BUSINESS_CARD;
            model.data0 = BusinessCard.class.getName();
            model.xmlNode = xmppNode;
            model.businessCard = (BusinessCard) xmppNode;
        } else if ("groupinfo".equals(nodeName)
                && "invitetogroup".equals(type)) {
            model.type = MessageType.LBS_GROUP_INVITE;
            final GroupInfo groupInfo = (GroupInfo) xmppNode;
            model.data0 = groupInfo.groupId;
            model.data1 = groupInfo.groupType;
            model.data2 = groupInfo.groupTitle;
            model.data3 = groupInfo.groupDescription;
            model.data4 = groupInfo.groupHeadUrl;
            model.data5 = groupInfo.inviteDesc;
        } else if ("activity".equals(nodeName)) {
            LbsActivity lbsActivity;
            if ("createactivity".equals(type)) {
                lbsActivity = (LbsActivity) xmppNode;
                model.type = MessageType.LBS_GROUP_CREATE_ACTIVITY;
                // id, subject and time are read without null checks. Only location is optional,
                // and when it is absent data5 is left unchanged.
                model.data0 = lbsActivity.id.getValue();
                model.data1 = lbsActivity.subject.getValue();
                model.data2 = lbsActivity.time.getValue();
                if (lbsActivity.location != null) {
                    model.data5 = lbsActivity.location.address.getValue();
                }
            } else if ("cancelactivity".equals(type)) {
                lbsActivity = (LbsActivity) xmppNode;
                model.type = MessageType.LBS_GROUP_CANCEL_ACTIVITY;
                model.data0 = lbsActivity.id.getValue();
                model.data1 = lbsActivity.subject.getValue();
                model.data2 = lbsActivity.time.getValue();
                if (lbsActivity.location != null) {
                    model.data5 = lbsActivity.location.address.getValue();
                }
            } else {
                return false;
            }
        } else if ("album".equals(nodeName)) {
            Album album;
            if ("uploadphotos".equals(type)) {
                album = (Album) xmppNode;
                model.type = MessageType.LBS_GROUP_UPLOAD_PHOTOS;
                model.data0 = album.id;
                model.data1 = album.title;
                if (album.photos != null && album.photos.photoList != null) {
                    // data2 keeps the photo count, and the three parallel lists are serialized
                    // into data3 to data5 in the same order, which getMessageNode reads back index
                    // by index.
                    model.data2 = String.valueOf(album.photos.photoList.size());
                    ArrayList<String> photoIdList = new ArrayList<String>();
                    ArrayList<String> photoMainUrlList = new ArrayList<String>();
                    ArrayList<String> photoLargeUrlList = new ArrayList<String>();
                    for (int i = 0; i < album.photos.photoList.size(); i++) {
                        Photo photo = album.photos.photoList.get(i);
                        photoIdList.add(photo.id);
                        photoMainUrlList.add(photo.imgMainUrl);
                        photoLargeUrlList.add(photo.imgLargeUrl);
                    }
                    model.data3 = ReflectionUtils.getStringFromArrayList(photoIdList);
                    model.data4 = ReflectionUtils.getStringFromArrayList(photoMainUrlList);
                    model.data5 = ReflectionUtils.getStringFromArrayList(photoLargeUrlList);
                }
            } else {
                return false;
            }
        } else if ("feed_to_talk".equals(nodeName) && "feed_to_talk".equals(type)) {
            model.type = MessageType.FEED_TO_TALK;
            model.feedTalk = (FeedTalk) xmppNode;
            // feedTalk.type must be numeric. Only the listed feed kinds are accepted, and anything
            // else is rejected.
            switch (Feed2TalkType.getFeed2TalkType(Integer.parseInt(model.feedTalk.type))) {
                case STATUS:
                case BLOG:
                case SHARE_BLOG:
                case PHOTO:
                case SHARE_PHOTO:
                case ALBUM:
                case SHARE_ALBUM:
                case SHARE_LIVE:
                case LIVE:
                case VIDEO:
                case NAME_CARD:
                case LINK:
                case SHORT_VIDEO:
                    break;
                default:
                    return false;
            }
        } else if ("appmsg".equals(nodeName) && "appmsg".equals(type)) {
            model.type = MessageType.APPMSG;
            model.data0 = AppMsg.class.getName();
            model.xmlNode = xmppNode;
            model.appMsg = (AppMsg) xmppNode;
            // App messages are accepted only when sdkVer is exactly "1.0" and the numeric type
            // lies between 1 and 11 inclusive.
            if (!"1.0".equals(model.appMsg.sdkVer)) {
                return false;
            }
            final String typeStr = Utils.getXMPPNodeValue(model.appMsg.type);
            if (TextUtils.isEmpty(typeStr)) {
                return false;
            }
            switch (Integer.parseInt(typeStr)) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    break;
                default:
                    return false;
            }
        } else if ("group_feed".equals(nodeName) && "group_feed".equals(type)) {
            model.type = MessageType.GROUP_FEED;
            model.data0 = GroupFeed.class.getName();
            model.xmlNode = xmppNode;
            model.groupFeed = (GroupFeed) xmppNode;
            // newsFeedType must be numeric, and only the three listed values are accepted. The
            // same check applies to group feed comments below.
            switch (Integer.parseInt(model.groupFeed.newsFeedType)) {
                case 1620:
                case 1621:
                case 1622:
                    break;
                default:
                    return false;
            }
        } else if ("group_feed_comment".equals(nodeName) && "group_feed_comment".equals(type)) {
            model.type = MessageType.GROUP_FEED_COMMENT;
            model.data0 = GroupFeedComment.class.getName();
            model.xmlNode = xmppNode;
            model.groupFeedComment = (GroupFeedComment) xmppNode;
            switch (Integer.parseInt(model.groupFeedComment.newsFeedType)) {
                case 1620:
                case 1621:
                case 1622:
                    break;
                default:
                    return false;
            }
        } else if ("video".equals(nodeName) && "video".equals(type)) {
            model.type = MessageType.VIDEO;
            final Video videoNode = (Video) xmppNode;
            model.data0 = videoNode.videoUrl;
            model.data1 = videoNode.thumbnail;
            model.data2 = videoNode.size;
            if (!TextUtils.isEmpty(videoNode.playtime) &&
                    TextUtils.isDigitsOnly(videoNode.playtime)) {
                model.playTime = Integer.parseInt(videoNode.playtime);
            } else {
                model.playTime = 0;
            }
        } else if ("voice".equals(nodeName) && "audio".equals(type)) {
            model.type = MessageType.MUSIC_AUDIO;
            final Voice voice = (Voice) xmppNode;
            model.data0 = voice.src;
            if (!TextUtils.isEmpty(voice.playTime) && TextUtils.isDigitsOnly(voice.playTime)) {
                model.playTime = Integer.parseInt(voice.playTime);
            } else {
                model.playTime = 0;
            }
            model.data1 = VOICE_PLAYED;
            model.data3 = voice.mp3src;
            model.data4 = voice.filetype;
            model.data5 = voice.filesize;
        } else if ("group_vote".equals(nodeName) && "group_vote".equals(type)) {
            model.type = MessageType.GROUP_VOTE;
            model.data0 = GroupVote.class.getName();
            model.xmlNode = xmppNode;
            model.groupVote = (GroupVote) xmppNode;
        } else if ("gift".equals(nodeName) && "giftmsg".equals(type)) {
            model.type = MessageType.LIVE_GIFT_MSG;
            model.xmlNode = xmppNode;
            model.liveGiftMsg = (LiveGiftMsg) xmppNode;
            model.data0 = model.liveGiftMsg.anchorName;
            model.data1 = model.liveGiftMsg.giftName;
        } else {
            // An unmatched node or type stores the whole Message, so the original stanza is still
            // preserved in the xml column.
            model.xmlNode = message;
            return false;
        }
        return true;
    }

    /**
     * Builds an unsaved INFO row for a single chat. Its timestamp is one more than position, so it
     * sorts directly after that point. The text is a fixed prefix followed by the computed KB
     * figure. For example, an accumulated 100 gives (int)(100 × 1.086 + 15) = 123, shown as
     * "123KB". The counter is reset to 0 afterwards.
     */
    public static MessageHistory buildGprsNotification(long position, String sessionId) {
        MessageHistory model = new MessageHistory();
        model.source = MessageSource.SINGLE;
        model.direction = MessageDirection.RECV_FROM_SERVER;
        model.timeStamp = position + 1;
        model.sessionId = sessionId;
        model.type = MessageType.INFO;
        model.data0 = "\u672c\u6b21\u901a\u8bdd\u6d88\u8017\u624b\u673a\u6d41\u91cf"
                + (int) (mStaticsFlowSizeByKB * 1.086 + 15) + "KB";
        mStaticsFlowSizeByKB = 0;
        return model;
    }

    /**
     * Static accumulator shared by all callers. buildGprsNotification reads it and resets it to 0.
     */
    public static int mStaticsFlowSizeByKB;

    public XMPPNode getSavedXmlNode() {
        return xmlNode;
    }

    /**
     * Deletes every row of the session for the given source. For single chats it zeroes the
     * contact's max_msgid and pending_msg_id. Any other source is treated as a room, which
     * additionally zeroes unread_count. The session list is reloaded afterwards.
     */
    public static void clearLocalMesg(final String id,
                                      MessageSource messageSource) {
        if (messageSource == MessageSource.SINGLE) {
            new Delete().from(MessageHistory.class).where("msg_source=? and to_id=?", messageSource, id)
                    .execute();
            new Update(Contact.class).set("max_msgid = ?, pending_msg_id = ?", 0, 0).where
                    ("userid = ?", id).execute();

        } else {
            new Delete().from(MessageHistory.class).where("msg_source=? and to_id=?", messageSource, id)
                    .execute();

            new Update(Room.class).set("max_msgid = ?, pending_msg_id = ?, unread_count = ?", 0, 0, 0)
                    .where("room_id = ?", id).execute();
        }
        Session.reloadMessageHistory();
    }

    /**
     * Changes data1 of the audio rows in memory only, without saving. Non-audio rows are left
     * untouched.
     */
    public static void setAudioPlayed(List<MessageHistory> mhs, boolean isPlayed) {
        for (MessageHistory mh : mhs) {
            if (mh.type == MessageType.AUDIO || mh.type == MessageType.MUSIC_AUDIO) {
                mh.data1 = isPlayed ? VOICE_PLAYED : VOICE_UNPLAYED;
            }
        }
    }

    /**
     * Counts every row not sent by this user, excluding the read-notice, capture-notice and
     * gift-reset types. For example, 3 received texts, 1 sent text and 1 READ_SECRET give 3.
     */
    public static int getUnreadCount(List<MessageHistory> mhs) {
        int count = 0;
        for (MessageHistory model : mhs) {
            if (model.type != MessageType.READ_SECRET
                    && model.type != MessageType.CAPTURE_SREEN_SECRET
                    && model.type != MessageType.SECRET_GIFT_RESET
                    && model.direction != MessageDirection.SEND_TO_SERVER) {
                ++count;
            }
        }


        return count;
    }

    /**
     * Builds an unsaved received text row from the given Contact. speaker must be non-null, and
     * both keys are 0.
     */
    public static MessageHistory getFakeMessage(Contact speaker, String text) {
        MessageHistory messageModule = new MessageHistory();

        messageModule.source = MessageSource.SINGLE;
        messageModule.direction = MessageDirection.RECV_FROM_SERVER;
        messageModule.sessionId = speaker.userId;
        messageModule.speaker = speaker;
        messageModule.fname = speaker.userName;
        messageModule.lastMsgKey = 0;
        messageModule.msgKey = 0;
        messageModule.type = MessageType.TEXT;
        messageModule.data0 = text;
        messageModule.status = MessageStatus.SEND_SUCCESS;

        return messageModule;
    }
}

package com.obvadex.renren.android.videochat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.actions.action.responsable.GetGroupConfig;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QueryDiscussGroupItem;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.SingleDao;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.GroupSysMsg;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Cache;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashSession.FlashSessionHolder;
import com.obvadex.renren.android.videochat.flashSession.FlashSessionListRepose;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class FlashChatSessionHelper {
    public static final String robotId = "916373334";
    private static FlashChatSessionHelper ourInstance = new FlashChatSessionHelper();

    public static FlashChatSessionHelper getInstance() {
        return ourInstance;
    }

    /**
     * Bound to the main looper, so Runnables posted from network and IQ callbacks run on the UI
     * thread, where the holder's views are changed.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    private FlashChatSessionHelper() {
    }

    /**
     * An empty list saves nothing. Each group session of unknown room type costs one more config
     * request before it is saved.
     */
    public void getDataFormNet() {
        new FlashSessionListRepose(new FlashSessionListRepose.IResponse() {
            @Override
            public void onResponse(final List<Session> children) {

                for (final Session session : children) {
                    saveSession(session);
                }

            }
        }).getSessionList();

    }

    /**
     * Upsert keyed by sid. When a row already exists, only lastMsgTime and flashUnreadCount come
     * from the incoming session. The stored name, avatars and room type are kept. Otherwise the
     * incoming object is saved as it is.
     */
    public void saveSession(final Session session) {

        Session oldSession = Model.load(Session.class, "sid = ?", session.sid);
        if (oldSession != null) {
            oldSession.lastMsgTime = session.lastMsgTime;
            oldSession.flashUnreadCount = session.flashUnreadCount;
            saveSessionByType(oldSession);
        } else {
            saveSessionByType(session);
        }
    }

    /**
     * Single chats and groups whose room type is already known are saved at once. A group with any
     * other room type first asks the server for its config. Sources other than SINGLE and GROUP
     * are dropped without saving.
     */
    private void saveSessionByType(final Session session) {
        if (session.source == MessageSource.SINGLE || (session.source == MessageSource.GROUP &&
                (session.roomType == RoomType.DISCUESSION_GROUP || session.roomType == RoomType.FRESH_MAN_GROUP))) {
            saveFlashSession(session);
        } else if (session.source == MessageSource.GROUP) {
            getGroupTypeSave(session);
        }
    }

    /**
     * Asynchronous, so the session is saved only when the reply arrives. A type value of "100"
     * marks a fresh-man group and anything else a discussion group. Only discussion groups take
     * the background as their large head URL. On an error reply the type comes from the local Room
     * row, and with no Room row the session is not saved.
     */
    private void getGroupTypeSave(final Session session) {
        GetGroupConfig callback = new GetGroupConfig() {
            @Override
            public void onProcessNode(Iq iq) {
                session.roomType = "100".equals(iq.query.typeNode.getValue()) ? RoomType.FRESH_MAN_GROUP : RoomType.DISCUESSION_GROUP;
                if (session.roomType == RoomType.DISCUESSION_GROUP) {
                    session.largeHeadUrl = iq.query.background.getValue();
                }
                saveFlashSession(session);
            }

            @Override
            public void onRecvErrorNode(Iq iq) {
                Room room = Model.load(Room.class, "room_id = ?", session.sid);
                if (room != null) {
                    session.roomType = room.roomType;
                    saveFlashSession(session);
                }
            }
        };
        IqNodeMessage node = new IqNodeMessage(GetGroupConfig.createNode(session.sid), callback);
        node.send();
    }

    /**
     * A session counts only if it has a sid, the sid is not the current user's own id, and the sid
     * parses to a positive long. The parse runs last, so empty and own ids are rejected before it.
     * A non-numeric sid makes parseLong throw NumberFormatException.
     */
    public boolean isMeaningfulSession(Session session) {
        return session != null && !TextUtils.isEmpty(session.sid) && !session.sid.equals(Variables.user_id + "") && Long.parseLong(session.sid)>0;
    }

    /**
     * Sessions failing isMeaningfulSession are dropped without a write.
     */
    public void saveFlashSession(Session session) {
        if(isMeaningfulSession(session)){
            session.save();
        }
    }

    /**
     * @param source 消息类型
     * @param sid    发送方/房间号
     * @param date   时间
     */
    public void saveMessageToSession(int source, long sid, long date) {
        // Runs as a DB request through DBEvent. An existing session gets its counter raised by
        // one, and a negative count restarts at 1: 3 becomes 4, -1 becomes 1. A new session gets
        // source 1 as SINGLE and 2 as GROUP. Any other source returns without saving anything.
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                Session session = Model.load(Session.class, "sid = ?", sid);

                if (session != null) {
                    if (session.flashUnreadCount < 0) {
                        session.flashUnreadCount = 1;
                    } else {
                        session.flashUnreadCount += 1;
                    }

                } else {
                    session = new Session();

                    session.sid = Long.toString(sid);
                    session.flashUnreadCount = 1;

                    if (source == 1) {
                        session.source = MessageSource.SINGLE;
                    } else if (source == 2) {
                        session.source = MessageSource.GROUP;
                    } else {
                        return;
                    }

                    // New rows get chatType 112. deleteSession sends a read report only for
                    // chatType 111, so sessions created here skip that report when deleted.
                    session.chatType = 112;
                }
                session.lastMsgTime = date;

                //更新数据库
                saveFlashSession(session);
            }
        });
    }

    /**
     * Groups of unknown room type are resolved over the network before binding. Sources other than
     * SINGLE and GROUP bind nothing.
     */
    public void setSessionData(final FlashSessionHolder holder, final Session session, final int position) {
        if (session.source == MessageSource.SINGLE) {
            setSessionSingle(holder, session, position);
        } else if (session.source == MessageSource.GROUP) {
            if (session.roomType == RoomType.FRESH_MAN_GROUP) {
                setSessionLBSGroup(holder, session, position);
            } else if (session.roomType == RoomType.DISCUESSION_GROUP) {
                setSessionDiscussionGroup(holder, session, position);
            } else {
                setSessionGroup(holder, session, position);
            }
        }
    }

    /**
     * The config reply decides the room type off the UI thread. Binding is posted to mHandler, and
     * the resolved type is saved so later binds dispatch directly.
     */
    private void setSessionGroup(final FlashSessionHolder holder, final Session session, final int position) {
        GetGroupConfig callback = new GetGroupConfig() {
            @Override
            public void onProcessNode(Iq iq) {
                session.roomType = "100".equals(iq.query.typeNode.getValue()) ? RoomType.FRESH_MAN_GROUP : RoomType.DISCUESSION_GROUP;
                if (session.roomType == RoomType.DISCUESSION_GROUP) {
                    session.largeHeadUrl = iq.query.background.getValue();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session.roomType == RoomType.DISCUESSION_GROUP) {
                            setSessionDiscussionGroup(holder, session, position);
                        } else {
                            setSessionLBSGroup(holder, session, position);
                        }
                    }
                });
                saveFlashSession(session);
            }
        };
        IqNodeMessage node = new IqNodeMessage(GetGroupConfig.createNode(session.sid), callback);
        node.send();
    }

    private void setSessionSingle(FlashSessionHolder holder, Session session, int position) {
        // An onlineStatus of 0 hides the indicator, and any other value shows it.
        int showOnlineStatus = (session.onlineStatus == 0) ? View.GONE : View.VISIBLE;

        holder.online.setVisibility(showOnlineStatus);
        if (showOnlineStatus == View.VISIBLE) {
            // The name width is a third of the portrait screen width minus room for the online
            // indicator: 72dp when shown, 37dp when hidden. On a 1080px screen where dip2px(72) is
            // 216, the width is 360 - 216 = 144px.
            int width = (int) (Variables.screenWidthForPortrait / 3 - DisplayUtil.dip2px(72));
            holder.name.setWidth(width);
        } else {
            int width = (int) (Variables.screenWidthForPortrait / 3 - DisplayUtil.dip2px(37));
            holder.name.setWidth(width);
        }

        // Cleared first because the holder is reused, and the robot and network branches may fill
        // the name only later.
        holder.name.setText("");
        // The robot account loads its avatar as a GIF. Both URL and name must be cached to skip
        // the network.
        if (session.sid.equals(robotId)) {
            if (!TextUtils.isEmpty(session.largeHeadUrl) && !TextUtils.isEmpty(session.name)) {
                FlashChatUtil.loadGifAnim(holder.imageView, session.largeHeadUrl, R.color.background, null);
                holder.name.setText(session.name);
            } else {
                getRobotInfo(holder, session, position);
            }
        } else {

            // Only the URL is checked here, so a cached empty name is shown as it is.
            if (!TextUtils.isEmpty(session.largeHeadUrl)) {
                FlashChatUtil.loadImage(holder.imageView, session.largeHeadUrl);
                holder.name.setText(session.name);
            } else {
                getPersonalInfoFromNet(holder, session, position);
            }
        }

        setNotification(holder, session, position);
        setVisible(holder, session);
    }

    /**
     * Cached data is used only when there is both a URL and a positive member count. The fields
     * are cleared first so a reused row shows no stale group.
     */
    private void setSessionLBSGroup(FlashSessionHolder holder, Session session, int position) {
        holder.groupNum.setText("");
        holder.groupName.setText("");
        holder.imageView.setImageResource(0);
        if (!TextUtils.isEmpty(session.largeHeadUrl) && session.roomPeopleNum > 0) {
            FlashChatUtil.loadImage(holder.imageView, session.largeHeadUrl);
            holder.groupName.setText(session.name);
            holder.groupNum.setText(Integer.toString(session.roomPeopleNum) + "人");
        } else {
            getLBSGroupInfoFromNet(holder, session, position);
        }

        setNotification(holder, session, position);
        setVisible(holder, session);
    }

    private void setSessionDiscussionGroup(FlashSessionHolder holder, Session session, int position) {
        holder.groupNum.setText("");
        holder.groupName.setText("");
        holder.imageView.setImageResource(0);
        holder.chatHeadView.setImageResource(null);

        // Cached avatars are used only with a positive member count and one to four URLs whose
        // first entry is not empty. Otherwise the row falls through to the one-member shortcut or
        // a server query.
        if (session.roomPeopleNum > 0 && session.headUrls.size() > 0 && session.headUrls.size() <= 4 && !session.headUrls.get(0).equals("")) {
            // The list is turned into its string form, stripped of brackets and spaces, and split
            // on commas. For example "[a, b]" becomes "a,b" and then ["a", "b"].
            String[] array = session.headUrls.toString().replaceAll("[\\[\\]]", "").replaceAll(" ", "").split(",");  //去掉方括号和空格 按逗号拆分
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < array.length; i++) {
                urls.add(array[i]);
            }
            holder.chatHeadView.setUrls(urls);
            holder.groupName.setText(session.name);
            holder.groupNum.setText(session.roomPeopleNum + "人");
        } else {
            // A one-member group is shown with the current user's own head URL and is not queried.
            if (session.roomPeopleNum == 1) {
                session.headUrls.clear();
                session.headUrls.add(Variables.head_url);
                holder.groupName.setText(session.name);
                holder.chatHeadView.setUrls(session.headUrls);
                holder.groupNum.setText("1人");

            } else {
                //查询人数和成员头像
                getDiscussionGroupInfoFromNet(holder, session, position);
            }
        }

        // The large background is independent of the member data and is fetched separately when
        // missing.
        if (!TextUtils.isEmpty(session.largeHeadUrl)) {
            FlashChatUtil.loadGifAnim(holder.imageView, session.largeHeadUrl, -1, null);
        } else {
            getDiscussionLargeUrl(holder, session, position);
        }
        setNotification(holder, session, position);
        setVisible(holder, session);
    }

    /**
     * The badge counts flash and regular unread messages together. It is reset first because
     * holders are reused. With notifications on it shows a red bubble with a number, and with them
     * off a plain small bubble without one.
     */
    public void setNotification(FlashSessionHolder holder, Session session, int position) {
        holder.state.setText("");
        holder.state.setBackgroundResource(0);
        holder.state.setCompoundDrawables(null, null, null, null);
        int num = session.flashUnreadCount + session.unreadCount;
        if (num > 0) {
            holder.state.setVisibility(View.VISIBLE);
            if (session.isSendNotification) {
                setFlashRedBubbles(holder, num);
            } else {
                holder.state.setBackgroundResource(R.drawable.common_bubble_small);
            }
        } else {
            holder.state.setVisibility(View.GONE);
        }
    }

    public void setFlashRedBubbles(FlashSessionHolder holder, int num) {

        Drawable drawable = RenrenApplication.getContext().getResources().getDrawable(R.drawable.flash_chat_item_lightning);
        // setCompoundDrawables draws with the bounds as given, so they are set here to 8dp square.
        drawable.setBounds(0, 0, (int) DisplayUtil.dip2px(8), (int) DisplayUtil.dip2px(8));
        holder.state.setCompoundDrawables(drawable, null, null, null);
        holder.state.setCompoundDrawablePadding((int) DisplayUtil.dip2px(2));
        holder.state.setBackgroundResource(R.drawable.common_msg_red_bubble_whit_num);
        String numStr;
        // Counts above 99 are capped: 99 shows "99" and 120 shows "99+".
        if (num <= 99) {
            numStr = Integer.toString(num);
        } else {
            numStr = "99+";
        }
        holder.state.setText(numStr);
    }

    /**
     * On success this fills the session from the profile, mirrors the decoration fields into an
     * existing Contact, posts avatar and name to the UI thread, and updates the Session row. The
     * notification flag comes from the Contact and defaults to true when none exists. Error code
     * 20006 deletes the session locally and on the server. Other errors blank the avatar and name.
     */
    public void getPersonalInfoFromNet(final FlashSessionHolder holder, final Session session, int position) {
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsons) {
                JsonObject json = (JsonObject) jsons;
                if (Methods.noError(request, json, false)) {
                    session.name = json.getString("user_name");
                    session.largeHeadUrl = json.getString("large_url");
                    session.isMyGuard = (int) json.getNum("isMyGuard");
                    session.headFrameUrl = json.getString("headFrameUrl");
                    Contact contact = Model.load(Contact.class, "userid = ?", session.sid);
                    if (contact != null) {
                        session.isSendNotification = contact.isSendNotification;
                    } else {
                        session.isSendNotification = true;
                    }

                    // Only the first entry of liveVipInfoList is read. A missing or empty list
                    // leaves the previous values in the session.
                    if (json.containsKey("liveVipInfoList")) {
                        JsonArray array = json.getJsonArray("liveVipInfoList");
                        JsonObject object = null;
                        if (array != null && array.size() > 0) {
                            object = (JsonObject) array.get(0);
                        }
                        if (object != null) {
                            session.liveVipState = (int) object.getNum("liveVipState");
                            session.vipIconUrl = object.getString("newLogoWithMargin");
                        }
                    }
                    if (json.containsKey("userStarLevelInfoMessage")) {
                        JsonObject object = json.getJsonObject("userStarLevelInfoMessage");
                        session.consumeImageLevel = (int) object.getNum("imageLevel");
                        session.consumeImgUrl = object.getString("imgUrl");
                        session.consumeLevel = (int) object.getNum("level");
                        session.consumeLevelColor = object.getString("levelColor");
                    }

                    if(json.containsKey("userWealthLevelMessage")){
                        JsonObject object = json.getJsonObject("userWealthLevelMessage");
                        session.wealthLevel = (int) object.getNum("wealthLevel");
                        session.wealthRank = (int) object.getNum("rank");
                        session.wealthUrl = object.getString("url");
                    }
                    if(json.containsKey("nobilityAndSaleResponse")){
                        JsonObject object = json.getJsonObject("nobilityAndSaleResponse");
                        if(object.containsKey("planetNobilityUserInfo")){
                            session.planetType = (int)object.getJsonObject("planetNobilityUserInfo").getNum("type");
                            session.planetLogoUrl = object.getJsonObject("planetNobilityUserInfo").getString("logo");
                        }
                        if(object.containsKey("salesmanInfo")){
                            JsonObject jsonObject = object.getJsonObject("salesmanInfo");
                            session.salesmanType = (int)jsonObject.getNum("type");
                            session.salesmanLogUrl = jsonObject.getString("logoUrl");
                        }
                    }
                    // Copied only into a Contact that already exists. No Contact row is created
                    // here.
                    if (contact != null) {
                        contact.liveVipState = session.liveVipState;
                        contact.vipIconUrl = session.vipIconUrl;
                        contact.consumeImageLevel = session.consumeImageLevel;
                        contact.consumeImgUrl = session.consumeImgUrl;
                        contact.consumeLevelColor = session.consumeLevelColor;
                        contact.consumeLevel = session.consumeLevel;
                        contact.wealthLevel = session.wealthLevel;
                        contact.wealthRank = session.wealthRank;
                        contact.wealthUrl = session.wealthUrl;
                        contact.planetLogoUrl = session.planetLogoUrl;
                        contact.planetType = session.planetType;
                        contact.salesmanLogUrl = session.salesmanLogUrl;
                        contact.salesmanType = session.salesmanType;
                        contact.isMyGuard = session.isMyGuard;
                        contact.headFrameUrl = session.headFrameUrl;
                        contact.save();
                    }

                    FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FlashChatUtil.loadImage(holder.imageView, session.largeHeadUrl);
                            holder.name.setText(session.name);
                        }
                    });
                    // Writes straight to the row with this sid without going through
                    // saveFlashSession. If no row has that sid, nothing is written.
                    new Update(Session.class).set("large_url = ?, name = ?, notification_switch = ?, consume_image_level = ?, consume_img_url = ?, consume_level_color = ?, consume_level = ?, live_vip_state = ?, "
                                    + "wealth_level = ?, wealth_rank = ?, wealth_url = ?,planet_type = ?, planet_logo_url = ?, salesman_type = ?, salesman_log_url = ?, is_my_guard = ?",
                            session.largeHeadUrl, session.name, session.isSendNotification, session.consumeImageLevel, session.consumeImgUrl,
                            session.consumeLevelColor, session.consumeLevel, session.liveVipState, session.wealthLevel, session.wealthRank, session.wealthUrl,session.planetType,session.planetLogoUrl,
                            session.salesmanType,session.salesmanLogUrl, session.isMyGuard).where("sid = ?", session.sid).execute();


                }  else  if(json.getNum("error_code") == 20006){
                    // deleteSession also broadcasts the list refresh through deleteFlashChat, so
                    // this path sends the broadcast twice.
                    FlashChatSessionHelper.getInstance().deleteSession(session);
                    RenrenApplication.getContext().sendBroadcast(new Intent("update_chat_session_list"));
                } else {
                    FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.imageView.setImageResource(R.color.white);
                            holder.name.setText("");
                        }
                    });
                }
            }
        };

        ServiceProvider.profileGetInfo(Long.parseLong(session.sid), 88641145667584L, callback, false, 1);
    }

    /**
     * Two batched requests, one for the GIF head URL and one for the name. Each updates only its
     * own column, so either can succeed without the other.
     */
    public void getRobotInfo(final FlashSessionHolder holder, final Session session, int position) {
        INetRequest[] request = new INetRequest[2];

        request[0] = ServiceProvider.getUserGifHeadUrl(true, new INetResponse() {
            @Override
            public void response(INetRequest r, JsonValue jsonValue) {
                JsonObject json = (JsonObject) jsonValue;
                Log.d("FlashChatDebug", json.toString());
                if (Methods.noError(r, json, false)) {
                    session.largeHeadUrl = json.getString("headUrl");
                    FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FlashChatUtil.loadGifAnim(holder.imageView, session.largeHeadUrl, -1, null);
                        }
                    });
                    new Update(Session.class).set("large_url = ?", session.largeHeadUrl).where("sid = ?", session.sid).execute();
                } else {
                    FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FlashChatUtil.loadImage(holder.imageView, null);
                        }
                    });
                }
            }
        });

        request[1] = ServiceProvider.profileGetInfo(Long.parseLong(session.sid), 0L, new INetResponse() {
            @Override
            public void response(INetRequest r, JsonValue json) {
                JsonObject jsonObject = (JsonObject) json;
                if (Methods.noError(r, jsonObject, false)) {
                    session.name = jsonObject.getString("user_name");
                    FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.name.setText(session.name);
                        }
                    });
                    new Update(Session.class).set("name = ?", session.name).where("sid = ?", session.sid).execute();
                } else {
                    FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.name.setText("");
                        }
                    });
                }
            }
        }, true, 1);
        ServiceProvider.m_batchRun(request);
    }

    public void getLBSGroupInfoFromNet(final FlashSessionHolder holder, final Session session, int position) {

        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsons) {
                JsonObject json = (JsonObject) jsons;
                if (Methods.noError(request, json, false)) {
                    session.name = json.getString("group_name");
                    session.roomPeopleNum = (int) json.getNum("group_members_count");
                    session.largeHeadUrl = json.getString("group_main_url");
                    FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FlashChatUtil.loadImage(holder.imageView, session.largeHeadUrl);
                            holder.groupNum.setText(session.roomPeopleNum + "人");
                            holder.groupName.setText(session.name);
                        }
                    });
                    // Runs after the UI post, so the new notification flag reaches the database
                    // but not the badge until the row is bound again.
                    Room room = Model.load(Room.class, "room_id = ?", session.sid);
                    if (room != null) {
                        session.isSendNotification = room.isSendNotification;
                    } else {
                        session.isSendNotification = true;
                    }
                    new Update(Session.class).set("room_people_num = ?, large_url = ?, notification_switch = ?, name = ?", session.roomPeopleNum, session.largeHeadUrl, session.isSendNotification, session.name).where("sid = ?", session.sid).execute();
                } else {
                    FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FlashChatUtil.loadImage(holder.imageView, null);
                            holder.groupNum.setText("");
                            holder.name.setText("");
                        }
                    });
                }
            }
        };

        ServiceProvider.getGroupInfo(response, Long.valueOf(session.sid), 0L, 0L, false);
    }

    /**
     * Clears the avatars first so a reused row does not show another group's members while the
     * query is pending.
     */
    public void getDiscussionGroupInfoFromNet(final FlashSessionHolder holder, final Session session, int position) {
        holder.chatHeadView.setUrls(null);
        QueryDiscussGroupItem callback = new QueryDiscussGroupItem() {
            @Override
            public void onProcessNode(Iq iq) {
                session.name = iq.query.name.getValue();
                XMPPNode itemsCountNode = iq.query.itemsCount;
                // A count sent by the server wins. The size of the returned member list is only
                // the fallback.
                if (itemsCountNode != null && !TextUtils.isEmpty(itemsCountNode.getValue())) {
                    //传回来的群组人数
                    session.roomPeopleNum = Integer.valueOf(itemsCountNode.getValue());
                } else {
                    //传回来的群组成员列表的人数
                    session.roomPeopleNum = iq.query.items.size();
                }
                session.headUrls.clear();

                // Skips the current user's own uid and stops after four URLs. This keeps headUrls
                // within the one-to-four range that setSessionDiscussionGroup accepts as cached.
                // With six members including the user, the first four others are kept.
                for (final Item item : iq.query.items) {
                    if(Long.parseLong(item.uid) !=Variables.user_id) {
                        session.headUrls.add(item.portrait);
                    }
                    if (session.headUrls.size() >= 4) {
                        break;
                    }
                }

                Room room = Model.load(Room.class, "room_id = ?", session.sid);
                if (room != null) {
                    session.isSendNotification = room.isSendNotification;
                } else {
                    session.isSendNotification = true;
                }
                FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.groupName.setText(session.name);
                        holder.chatHeadView.setUrls(session.headUrls);
                        holder.groupNum.setText(session.roomPeopleNum + "人");
                    }
                });
                new Update(Session.class).set("room_people_num = ?, head_urls = ?, name = ?, notification_switch = ?", session.roomPeopleNum, session.headUrls, session.name, session.isSendNotification).where("sid = ?", session.sid).execute();

            }

            @Override
            public void onRecvErrorNode(Iq errorIq) {
                super.onRecvErrorNode(errorIq);
                FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.chatHeadView.setUrls(null);
                        holder.name.setText("");
                        holder.groupNum.setText("");
                    }
                });
            }
        };
        IqNodeMessage node = new IqNodeMessage(QueryDiscussGroupItem.createSessionListNode(session.sid), callback);
        node.send();
    }

    /**
     * Only a non-empty background is shown and saved. An empty reply changes nothing, so the next
     * bind asks again. An error reply clears the image.
     */
    public void getDiscussionLargeUrl(final FlashSessionHolder holder, final Session session, int position) {
        GetGroupConfig callback = new GetGroupConfig() {
            @Override
            public void onProcessNode(Iq iq) {
                session.largeHeadUrl = iq.query.background.getValue();
                if (session.largeHeadUrl != null && !session.largeHeadUrl.equals("")) {
                    Log.d("FlashChatDebug","session.largeHeadUrl = " + session.largeHeadUrl);
                    FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FlashChatUtil.loadGifAnim(holder.imageView, session.largeHeadUrl, -1, null);
                        }
                    });
                    new Update(Session.class).set("large_url = ?", session.largeHeadUrl).where("sid = ?", session.sid).execute();
                }
            }

            @Override
            public void onRecvErrorNode(Iq iq) {
                FlashChatSessionHelper.getInstance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FlashChatUtil.loadImage(holder.imageView, null);
                    }
                });
            }
        };
        IqNodeMessage node = new IqNodeMessage(GetGroupConfig.createNode(session.sid), callback);
        node.send();
    }

    /**
     * Single rows show the name and hide the group widgets, and groups do the reverse.
     * chatHeadView is shown only for discussion groups and left as it was for other room types.
     */
    private void setVisible(FlashSessionHolder holder, Session session) {
        if (session.source == MessageSource.SINGLE) {
            holder.chatHeadView.setVisibility(View.GONE);
            holder.groupNum.setVisibility(View.GONE);
            holder.groupName.setVisibility(View.GONE);
            holder.name.setVisibility(View.VISIBLE);
        } else if (session.source == MessageSource.GROUP) {
            holder.groupNum.setVisibility(View.VISIBLE);
            holder.groupName.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.GONE);
            holder.online.setVisibility(View.GONE);
            if (session.roomType == RoomType.DISCUESSION_GROUP) {
                holder.chatHeadView.setVisibility(View.VISIBLE);
            } else if (session.roomType == RoomType.FRESH_MAN_GROUP) {
                holder.chatHeadView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the session from its DAO, clears group system messages when the last message was
     * one, deletes the history for to_id, then deletes on the server. The read report goes out
     * only for chatType 111 when the last message was not a group system message.
     */
    public void deleteSession(Session session) {

        switch (session.source) {
            case SINGLE:
                SingleDao.removeItemFromSession(session.sid);
                break;

            case GROUP:
                GroupDao.removeItemFromSession(session.sid);
                if (session.lastMsgType == MessageType.GROUPSYSMSG) {
                    GroupSysMsg.cleanAll();
                }
                break;

            default:
                break;
        }
        // 发送已读清未读数
        if (session.lastMsgType != MessageType.GROUPSYSMSG && session.chatType == 111) {
            ChatMessageModel.sendReadReport(session.source, session.sid, false);
        }
        Cache.openDatabase().delete(Cache.getTableInfo(MessageHistory.class).getTableName(),
                "to_id=?", new String[]{session.sid});

        deleteFlashChat(session);

    }

    private void deleteFlashChat(Session session) {
        // GROUP maps to 2 and everything else to 1, the same codes saveMessageToSession reads as
        // source.
        int type = (int) (session.source == MessageSource.GROUP ? 2 : 1);
        long oppositeId = Long.parseLong(session.sid);
        // The server call is skipped for non-positive ids, but the refresh broadcast is always
        // sent. Server failures show only a toast.
        if(oppositeId > 0){
            ServiceProvider.getDeleteSessionList(oppositeId, type, false, new INetResponse() {
                @Override
                public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                    JsonObject root=(JsonObject)jsonValue;
                    if(Methods.isNetworkError(root)){
                        Methods.showToast("请检查网络连接", false);
                    }
                }
            });
        }

        RenrenApplication.getContext().sendBroadcast(new Intent("update_chat_session_list"));
    }
    /**
     * Defaults to true. Only an explicitly disabled Contact for source 1 or Room for source 2
     * returns false, and any other source returns true.
     */
    public boolean isSendNotification(int source, int sid) {
        boolean isSend = true;
        if (source == 1) {
            Contact contact = Model.load(Contact.class, "userid = ?", sid);
            if (contact != null && !contact.isSendNotification) {
                isSend = false;
                return isSend;
            }

        } else if (source == 2) {
            Room room = Model.load(Room.class, "room_id = ?", sid);
            if (room != null && !room.isSendNotification) {
                isSend = false;
                return isSend;
            }
        }
        return isSend;
    }
}

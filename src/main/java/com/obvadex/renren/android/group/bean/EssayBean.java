/*
 * Models a group post as a list item that can be passed in a Parcel and stored as a single string
 * column, and picks its row layout from its type. The sync helpers apply pending deletions,
 * comment counts, elite flags and like changes from a GroupSyncParam to one post or to a whole
 * list. showActionDialog builds a share and moderation popup whose choices depend on whether the
 * user wrote the post or manages its group. Its click handler calls the essay and group APIs,
 * edits local fields and tells an EssayEventListener what changed. Membership and role answers
 * come from groupBean, which getGroupBean fills lazily from the group summary.
 */
package com.obvadex.renren.android.group.bean;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.chat.GroupMembersFriendsActivity;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.LikeUser;
import com.obvadex.renren.android.feed.bean.TopicItem;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.group.activitys.EssayTopSettingActivity;
import com.obvadex.renren.android.group.views.EssayBannedDialog;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfoUtil;
import com.obvadex.renren.android.lib.im.beans.ChatPostInfoBean;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.publisher.activity.TransmitActivity;
import com.obvadex.renren.android.share.SocialResponse;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 图文帖
 */
public class EssayBean implements Parcelable, ItemViewType {
    /**
     * Post type codes compared against type in getItemViewType; only these four map to a concrete
     * row layout, and every other type falls through to -99.
     */
    private static final int STATE_THROUGH_ESSAY = 10001;
    private static final int STATE_THROUGH_SPEAK = 10002;
    private static final int STATE_THROUGH_QUESTION = 10003;
    private static final int STATE_THROUGH_MUSIC = 10004;
    /**
     * Nullable row key. The parcel writes a presence byte before it so that a null value survives
     * the round trip.
     */
    private Long tableId;
    /**
     * Explicit layout override. A value of 0 means the layout is derived from type, so setting it
     * back to 0 restores the derived layout.
     */
    private int itemViewType;
    public long id;
    private EssayPublisher publisher;
    private EssayBody body;
    public int type;
    public int state;
    public long publish_time;
    public int like_count;
    public int comment_count;
    public int forward_count;
    private List<LikeUser> like_list;
    private List<CommentItemBean> comment_list;
    public CommentItemBean comment_item;
    /**
     * The post this one was shared from. It is parceled recursively through the same CREATOR.
     */
    private EssayBean from;
    /**
     * Server group summary. getGroupBean copies its fields into groupBean the first time they are
     * needed.
     */
    private EssayGroupInfo group;
    public String pack;
    private List<TopicItem> topics;
    public String share_url;
    /**
     * isLike treats any non-zero value as liked, while setLike only writes 0 or 1.
     */
    private int is_like;
    private int is_best;//1-精华
    public int is_top;//1-置顶
    /**
     * Source of the membership and role answers for isJoin, isManager and the action menu. It is
     * parceled, but the all-argument constructor leaves it null.
     */
    private GroupBean groupBean;

    //纯文格式的内容
    public String pureBody;
    /**
     * The no-argument constructor sets this to -1, and setListType overwrites it for a whole list
     * at once.
     */
    public int fromList;

    /**
     * These transient UI fields are not written to the parcel, so they come back as 0 or false
     * after a parcel round trip.
     */
    public transient int publishStatus;//发布状态
    public transient int publishProgress;//发布进度
    public transient boolean isEdit;//编辑模式
    public transient boolean isChecked;//选中编辑状态
    public transient boolean isDetail;//是否是帖子详情
    public transient boolean hideDivide;

    public EssayBean() {
        this(-1);
    }

    public EssayBean(int fromList) {
        this.fromList = fromList;
    }

    /**
     * Fills every persisted field except fromList, which stays 0, and groupBean, which stays null.
     */
    public EssayBean(Long tableId, int itemViewType, long id, EssayPublisher publisher, EssayBody body, int type, int state, long publish_time, int like_count, int comment_count, int forward_count, List<LikeUser> like_list, List<CommentItemBean> comment_list, CommentItemBean comment_item, EssayBean from, EssayGroupInfo group, String pack, List<TopicItem> topics, String share_url, int is_like, int is_best, int is_top, String pureBody) {
        this.tableId = tableId;
        this.itemViewType = itemViewType;
        this.id = id;
        this.publisher = publisher;
        this.body = body;
        this.type = type;
        this.state = state;
        this.publish_time = publish_time;
        this.like_count = like_count;
        this.comment_count = comment_count;
        this.forward_count = forward_count;
        this.like_list = like_list;
        this.comment_list = comment_list;
        this.comment_item = comment_item;
        this.from = from;
        this.group = group;
        this.pack = pack;
        this.topics = topics;
        this.share_url = share_url;
        this.is_like = is_like;
        this.is_best = is_best;
        this.is_top = is_top;
        this.pureBody = pureBody;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position in both methods, or every later field is read misaligned.
     */
    protected EssayBean(Parcel in) {
        // A 0 byte means tableId was null when written, so no long follows it.
        if (in.readByte() == 0) {
            this.tableId = null;
        } else {
            this.tableId = in.readLong();
        }
        this.itemViewType = in.readInt();
        this.id = in.readLong();
        this.publisher = in.readParcelable(EssayPublisher.class.getClassLoader());
        this.body = in.readParcelable(EssayBody.class.getClassLoader());
        this.type = in.readInt();
        this.state = in.readInt();
        this.publish_time = in.readLong();
        this.like_count = in.readInt();
        this.comment_count = in.readInt();
        this.forward_count = in.readInt();
        this.like_list = in.createTypedArrayList(LikeUser.CREATOR);
        this.comment_list = in.createTypedArrayList(CommentItemBean.CREATOR);
        this.comment_item = in.readParcelable(CommentItemBean.class.getClassLoader());
        this.from = in.readParcelable(EssayBean.class.getClassLoader());
        this.group = in.readParcelable(EssayGroupInfo.class.getClassLoader());
        this.pack = in.readString();
        this.topics = in.createTypedArrayList(TopicItem.CREATOR);
        this.share_url = in.readString();
        this.is_like = in.readInt();
        this.is_best = in.readInt();
        this.is_top = in.readInt();
        this.fromList = in.readInt();
        this.groupBean = in.readParcelable(GroupBean.class.getClassLoader());
        this.pureBody = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Without this presence byte, writeLong would unbox a null Long and throw a
        // NullPointerException.
        if (tableId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.tableId);
        }
        dest.writeInt(this.itemViewType);
        dest.writeLong(this.id);
        dest.writeParcelable(this.publisher, flags);
        dest.writeParcelable(this.body, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.state);
        dest.writeLong(this.publish_time);
        dest.writeInt(this.like_count);
        dest.writeInt(this.comment_count);
        dest.writeInt(this.forward_count);
        // A null list goes through writeTypedList and createTypedArrayList and comes back null,
        // not empty, so the lazy getters still guard it.
        dest.writeTypedList(this.like_list);
        dest.writeTypedList(this.comment_list);
        dest.writeParcelable(this.comment_item, flags);
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.group, flags);
        dest.writeString(this.pack);
        dest.writeTypedList(this.topics);
        dest.writeString(this.share_url);
        dest.writeInt(this.is_like);
        dest.writeInt(this.is_best);
        dest.writeInt(this.is_top);
        dest.writeInt(this.fromList);
        dest.writeParcelable(this.groupBean, flags);
        dest.writeString(this.pureBody);
    }


    /**
     * Returns the override when it is non-zero. Otherwise it maps type: essay to 101, speak to
     * 102, question to 103, and music to 104 in lists or 105 when isDetail is set. Example: type
     * 10004 with isDetail true returns 105, and type 7 returns -99.
     */
    @Override
    public int getItemViewType() {
        if (itemViewType != 0) {
            return itemViewType;
        }
        switch (type) {
            case STATE_THROUGH_ESSAY:
                return 101;
            case STATE_THROUGH_SPEAK:
                return 102;
            case STATE_THROUGH_QUESTION:
                return 103;
            case STATE_THROUGH_MUSIC:
                if (isDetail) {
                    return 105;
                } else {
                    return 104;
                }
            default:
                return -99;
        }
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    /**
     * Only state 1 counts as normal. Setting elite, pinning and sharing to the feed all refuse the
     * post when this is false.
     */
    public boolean statusNormal() {
        return state == 1;
    }

    /**
     * Reads the field directly, so unlike getGroupBean it never creates a bean. Without a
     * groupBean the user counts as not joined.
     */
    public boolean isJoin() {
        if (groupBean != null) {
            return groupBean.isJoin();
        }
        return false;
    }

    public boolean checkGroupIsBanned() {
        return groupBean != null && groupBean.checkGroupIsBanned();
    }

    /**
     * getPublisher never returns null. A post with no publisher gets an empty one, whose id is
     * then compared with Variables.user_id.
     */
    public boolean isMyPublish() {
        return getPublisher().id == Variables.user_id;
    }

    public boolean isManager() {
        if (groupBean != null) {
            return groupBean.isManager();
        }
        return false;
    }


    /**
     * Status codes 1, 2, 3, 4 and 7 count as joined. For example, 5 returns false.
     */
    public static boolean isJoin(int status) {
        return status == 1 || status == 2 || status == 3 || status == 4 || status == 7;
    }

    /**
     * Returns an empty list, never null, when jo is null, lacks the key, or getJsonObjects yields
     * null. Otherwise it adds one bean per element, each built by parseEssay with the same type.
     */
    public static List<EssayBean> parseEssays(JsonObject jo, String key, int type) {
        List<EssayBean> list = new ArrayList<>();
        if (jo == null || !jo.containsKey(key)) {
            return list;
        }
        JsonObject[] objs = JsonParser.getJsonObjects(jo, key);
        for (int i = 0; objs != null && i < objs.length; i++) {
            JsonObject ja = objs[i];
            EssayBean bean = parseEssay(ja, type);
            list.add(bean);
        }
        return list;
    }

    public static EssayBean parseEssay(JsonObject jo, int type) {
        return new EssayBean(type);
    }

    /**
     * Works in two passes: deletions are gathered during the loop and removed afterwards. Removing
     * by index inside the loop would skip the element that shifts into the freed slot. The method
     * does nothing when ListUtils.isEmpty reports the list empty.
     */
    public void updateSyncParam(GroupSyncParam syncParam, List<EssayBean> essayBeans) {
        if (!ListUtils.isEmpty(essayBeans)) {
            List<EssayBean> tempDeleteItems = new ArrayList<>();
            for (int i = 0; i < essayBeans.size(); i++) {
                EssayBean bean = essayBeans.get(i);
                boolean isDelete = bean.updateSyncParam(syncParam);
                if (isDelete) {
                    tempDeleteItems.add(bean);
                }
            }
            essayBeans.removeAll(tempDeleteItems);
        }
    }

    /**
     * 返回true表示这个帖子需要删除
     */
    public boolean updateSyncParam(GroupSyncParam syncParam) {
        // A deleted post returns at once, so its counts and flags are not touched.
        boolean isDelete = syncParam.updateDeleteSourceId(id);
        if (isDelete) {
            return true;
        }
        //同步评论数
        int commentCount = syncParam.updateCommentCount(id);
        // A negative count means no pending update. Zero is a real count and is applied.
        if (commentCount >= 0) {
            this.comment_count = commentCount;
        }
        //同步精
        int elite = syncParam.updateEliteStatus(id);
        // 0-未同步 1-精 2-取消精
        if (elite > 0) {
            // Example: elite 2 sets is_best to 0, elite 1 sets it to 1, and 0 leaves it unchanged.
            // Likes follow the same mapping below.
            this.is_best = elite == 1 ? 1 : 0;
        }
        int isLike = syncParam.updateLikeStatus(id);
        // 0-未同步 1-赞 2-取消赞
        if (isLike > 0) {
            this.is_like = isLike == 1 ? 1 : 0;
        }
        int likeCount = syncParam.updateLikeCount(id);
        if (likeCount >= 0) {
            this.like_count = likeCount;
        }
        return false;
    }

    public boolean isLike() {
        return is_like != 0;
    }

    public void setLike(boolean like) {
        is_like = like ? 1 : 0;
    }

    /**
     * These lazy getters create and keep an empty value, so callers never see null. A later parcel
     * or conversion then contains that empty object instead of null.
     */
    public EssayPublisher getPublisher() {
        if (publisher == null) {
            publisher = new EssayPublisher();
        }
        return publisher;
    }

    public EssayBody getBody() {
        if (body == null) {
            body = new EssayBody();
        }
        return body;
    }

    public List<LikeUser> getLike_list() {
        if (like_list == null) {
            like_list = new ArrayList<>();
        }
        return like_list;
    }

    public List<CommentItemBean> getComment_list() {
        if (comment_list == null) {
            comment_list = new ArrayList<>();
        }
        return comment_list;
    }

    /**
     * Creates groupBean if needed and copies id, name, icon, state and access from group while the
     * bean's id is still 0. A bean with a non-zero id is never refreshed from group. When group is
     * null the bean keeps id 0, so the copy is tried again on every call.
     */
    public GroupBean getGroupBean() {
        if (groupBean == null) {
            groupBean = new GroupBean();
        }
        if (groupBean.id == 0 && group != null) {
            groupBean.id = group.id;
            groupBean.name = group.name;
            groupBean.icon = group.icon;
            groupBean.groupStatus = group.state;
            groupBean.access = group.access;
        }
        return groupBean;
    }

    public List<TopicItem> getTopics() {
        if (topics == null) {
            topics = new ArrayList<>();
        }
        return topics;
    }

    /**
     * Gives every post the same fromList value. Null or empty input does nothing.
     */
    public static void setListType(List<EssayBean> essays, int type) {
        if (ListUtils.isEmpty(essays)) {
            return;
        }
        for (int i = 0; i < essays.size(); i++) {
            essays.get(i).fromList = type;
        }
    }

    /**
     * readParcelable also relies on this CREATOR when it rebuilds the nested from post.
     */
    public static final Creator<EssayBean> CREATOR = new Creator<EssayBean>() {
        @Override
        public EssayBean createFromParcel(Parcel in) {
            return new EssayBean(in);
        }

        @Override
        public EssayBean[] newArray(int size) {
            return new EssayBean[size];
        }
    };

    public void showActionDialog(Activity mActivity, final EssayEventListener eventListener) {
        if (mActivity == null) {
            return;
        }
        // The share row is always set. Action rows are added only for the author or a manager, and
        // a manager also gets elite and pin toggles labelled by their current state.
        final ActionsPopup actionsPopup = new ActionsPopup(mActivity);
        String shares[] = {"发布新鲜事", "发给好友", "朋友圈", "微信", "QQ", "QQ空间"};
        actionsPopup.setShares(shares);
        final List<String> tempActions = new ArrayList<>();
        boolean isManager = isManager();
        if (isMyPublish() || isManager) {
            tempActions.add("删除");
            if (isManager) {
                tempActions.add(getIsElite() ? "取消精华" : "设为精华");
                tempActions.add(this.is_top == 1 ? "取消置顶" : "置顶");
                int myAccess = getGroupBean().access;
                // Moderation entries need access 3, or access 2 when the publisher's p_access is
                // neither 2 nor 3. They never target the current user. Example: access 2 with
                // publisher p_access 3 gives only delete, elite and pin.
                boolean isAdmin2forDis = (myAccess == 2)
                        && (getPublisher().p_access != 2) && (getPublisher().p_access != 3);
                //是否可对发帖人封禁或禁言
                if ((myAccess == 3 || isAdmin2forDis) && getPublisher().id != Variables.user_id) {
                    // 10 is the p_access value the ban action writes, so a banned publisher shows
                    // the unban entry in place of ban and mute.
                    if (getPublisher().p_access == 10) {
                        tempActions.add("解除封禁");
                    } else {
                        tempActions.add("封禁此人");
                        tempActions.add(getPublisher().is_forbidden == 1 ? "解除禁言" : "禁言此人");
                    }
                }
            }
            // Other users never reach setActions, so they see only the share choices.
            actionsPopup.setActions(tempActions.toArray(new String[tempActions.size()]));
        }
        actionsPopup.show();
        actionsPopup.setOnItemClickListener(new ActionsPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int groupIndex, String action) {


                // Every choice, share targets included, stops with a toast when there is no
                // connection.
                if (!NetWorkUtils.instance().isHaveConnected(mActivity)) {
                    ImageToast.showImageToast("请检查手机网络");
                    return;
                }
                switch (action) {
                    case "发布新鲜事":
                        shareToFeed(mActivity);
                        break;
                    case "朋友圈":
                    case "微信":
                    case "QQ":
                    case "QQ空间":
                        StringBuilder title = new StringBuilder();
                        StringBuilder summary = new StringBuilder();
                        String image = getBody().head_image;
                        String url = share_url;
                        String desc;
                        String sinaTitle;
                        desc = pureBody;
                        sinaTitle = getBody().title;
                        // For groupIndex 106 the summary carries the post title and the title
                        // stays empty. Other targets get a title prefix plus the post title when
                        // it has one, and use pureBody as the summary, or a fixed fallback text
                        // when pureBody is empty.
                        if (groupIndex == 106) {
                            summary.append("我分享了一篇帖子：");
                            summary.append(sinaTitle);
                        } else {
                            title.append("我分享了帖子");
                            if (!TextUtils.isEmpty(getBody().title)) {
                                title.append("：");
                                title.append(getBody().title);
                            }
                            if (TextUtils.isEmpty(desc)) {
                                desc = "人人帖子";
                            }
                            summary.append(desc);
                        }
                        actionsPopup.shareLink(groupIndex, title.toString(), summary.toString(), url, image, true, new SocialResponse() {
                            @Override
                            public void onResponse(int code, String msg, Object data) {
                            }
                        });

                        break;
                    case "发给好友":
                        //发给好友之前先封装好分享出去的实体类
                        ChatPostInfoBean chatTextInfoBean = new ChatPostInfoBean.Builder().share_post_id(EssayBean.this.id).share_post_title(getBody().title).
                                share_post_image(getBody().head_image).share_team_id(getGroupBean().id).
                                share_team_image(getGroupBean().icon).share_team_name(getGroupBean().name).build();

                        MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(new Gson().toJson(chatTextInfoBean));
                        GroupMembersFriendsActivity.show(mActivity, "forward_message", messageInfo, null);
                        break;
                    case "删除":
                        // The loading dialog is dismissed in the callback whatever the result. On
                        // success the listener gets delete=true with this post.
                        LoadingDialog loadingDialog = LoadingDialog.showLoading(mActivity, "正在删除");
                        // Authors delete through deleteEssay. A manager deleting someone else's
                        // post goes through essayManage with operation 3 and their own access
                        // level as text.
                        if (isMyPublish()) {
                            EssayApiManager.deleteEssay(getGroupBean().id, EssayBean.this.id, type, new HttpResultListener<Object>() {
                                @Override
                                public void onComplete(String url, CommonHttpResult<Object> result) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    if (result != null && result.resultIsOk()) {
                                        if (eventListener != null) {
                                            eventListener.updateEssayBean(true, EssayBean.this);
                                        }
                                    } else {
                                        ImageToast.showImageToast("删帖失败");
                                    }
                                }
                            });
                        } else {
                            EssayApiManager.essayManage(getGroupBean().id, EssayBean.this.id,
                                    getPublisher().id, String.valueOf(getGroupBean().access), 3, "", new HttpResultListener<Object>() {
                                        @Override
                                        public void onComplete(String url, CommonHttpResult<Object> result) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            if (result != null && result.resultIsOk()) {
                                                if (eventListener != null) {
                                                    eventListener.updateEssayBean(true, EssayBean.this);
                                                }
                                            } else {
                                                ImageToast.showImageToast("删帖失败");
                                            }
                                        }
                                    });
                        }
                        break;
                    case "取消精华":
                        // The elite flag and the success toast are applied locally straight away.
                        // manageEssay is given no callback here, so neither waits on the server's
                        // answer.
                        setIsElite(false);
                        EssayApiManager.manageEssay(String.valueOf(getGroupBean().access), getGroupBean().id,
                                EssayBean.this.id, getPublisher().id, 23, "");
                        ImageToast.showImageToast("取消成功");
                        if (eventListener != null) {
                            eventListener.updateEssayBean(false, EssayBean.this);
                        }
                        break;
                    case "设为精华":
                        // Only posts in normal state can be made elite or pinned. Removing elite
                        // or a pin has no such check.
                        if (!statusNormal()) {
                            T.show("暂时无法进行此操作，请稍后再试");
                            return;
                        }
                        setIsElite(true);
                        EssayApiManager.manageEssay(String.valueOf(getGroupBean().access), getGroupBean().id,
                                EssayBean.this.id, getPublisher().id, 21, "");
                        ImageToast.showImageToast("加精成功");
                        if (eventListener != null) {
                            eventListener.updateEssayBean(false, EssayBean.this);
                        }
                        break;
                    case "置顶":
                        if (!statusNormal()) {
                            T.show("暂时无法进行此操作，请稍后再试");
                            return;
                        }
                        // Pinning is configured in EssayTopSettingActivity, so this branch changes
                        // no local field and does not notify the listener.
                        EssayTopSettingActivity.show(mActivity, getGroupBean().id, EssayBean.this.id, getPublisher().id);
                        break;
                    case "取消置顶":
                        // is_top is cleared locally before the request, and unlike the elite
                        // branches the listener is not notified.
                        EssayBean.this.is_top = 0;
                        ImageToast.showImageToast("已取消置顶");
                        EssayApiManager.manageEssay("管理员", getGroupBean().id,
                                EssayBean.this.id, getPublisher().id, 13, "");
                        break;
                    case "封禁此人":
                        // The ban waits for confirmation and checks the connection again at submit
                        // time. On success p_access becomes 10, which switches the next menu to
                        // the unban entry.
                        CenterTipDialog centerTipDialog = new CenterTipDialog(mActivity);
                        centerTipDialog.setTitle("是否将该用户封禁");
                        centerTipDialog.setTip("被封禁用户将无法在小组内发帖、评论、回复");
                        centerTipDialog.setShowCancel(true);
                        centerTipDialog.show();
                        centerTipDialog.setSubmitClick(new CommonCenterDialogMenuListener() {
                            @Override
                            public void clickSubmit(View view) {
                                super.clickSubmit(view);
                                if (NetWorkUtils.instance().isHaveConnected(mActivity)) {
                                    getPublisher().p_access = 10;
                                    List<Long> ids = new ArrayList<>();
                                    ids.add(getPublisher().id);
                                    GroupApiManager.addBlacklist(getGroupBean().id, ids);
                                    ImageToast.showImageToast("封禁成功");
                                } else {
                                    ImageToast.showImageToast("请检查手机网络");
                                }
                            }
                        });
                        break;
                    case "解除封禁":
                        // Unban runs without a confirmation dialog and resets p_access to 1 before
                        // calling removeBlacklist.
                        getPublisher().p_access = 1;
                        List<Long> ids = new ArrayList<>();
                        ids.add(getPublisher().id);
                        GroupApiManager.removeBlacklist(getGroupBean().id, ids);
                        ImageToast.showImageToast("解封成功");
                        break;
                    case "禁言此人":
                        // EssayBannedDialog hands back an Integer. Null does nothing. Any other
                        // value goes to forbiddenMember with flag 1 and sets is_forbidden to 1,
                        // which switches the next menu to the unmute entry.
                        EssayBannedDialog.show(mActivity, new CommonCallback<Integer>() {
                            @Override
                            public void callback(Integer integer) {
                                if (integer != null) {
                                    GroupApiManager.forbiddenMember(getGroupBean().id, getPublisher().id, 1, integer);
                                    getPublisher().is_forbidden = 1;
                                    ImageToast.showImageToast("用户已被禁言");
                                }
                            }
                        });
                        break;
                    case "解除禁言":
                        // Unmute passes flag 0 and value 0, then clears is_forbidden locally.
                        GroupApiManager.forbiddenMember(getGroupBean().id, getPublisher().id, 0, 0);
                        ImageToast.showImageToast("解除成功");
                        getPublisher().is_forbidden = 0;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A null activity returns silently. An abnormal post or a group ban shows a message and stops.
     * Only after these checks does TransmitActivity open with this post.
     */
    public void shareToFeed(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!statusNormal()) {
            T.show("暂时无法进行此操作，请稍后再试");
            return;
        }
        if (getGroupBean().isBanned()) {
            T.show("您已被本小组封禁，暂时无法操作");
            return;
        }
        TransmitActivity.showGrop(activity, null, this);
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getForward_count() {
        return forward_count;
    }

    public void setForward_count(int forward_count) {
        this.forward_count = forward_count;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    /**
     * Only is_best equal to 1 counts as elite, unlike isLike, which accepts any non-zero value.
     */
    public boolean getIsElite() {
        return is_best == 1;
    }

    public void setIsElite(boolean elite) {
        this.is_best = elite ? 1 : 0;
    }

    public String getPureBody() {
        return pureBody;
    }

    public void setPureBody(String pureBody) {
        this.pureBody = pureBody;
    }

    public void setPublisher(EssayPublisher publisher) {
        this.publisher = publisher;
    }

    public void setBody(EssayBody body) {
        this.body = body;
    }

    public void setLike_list(List<LikeUser> like_list) {
        this.like_list = like_list;
    }

    public void setComment_list(List<CommentItemBean> comment_list) {
        this.comment_list = comment_list;
    }

    public void setTopics(List<TopicItem> topics) {
        this.topics = topics;
    }

    public EssayBean getFrom() {
        return from;
    }

    public void setFrom(EssayBean from) {
        this.from = from;
    }

    public void setGroupBean(GroupBean groupBean) {
        this.groupBean = groupBean;
    }

    public EssayGroupInfo getGroup() {
        return group;
    }

    public void setGroup(EssayGroupInfo group) {
        this.group = group;
    }

    public CommentItemBean getComment_item() {
        return comment_item;
    }

    public void setComment_item(CommentItemBean comment_item) {
        this.comment_item = comment_item;
    }

    public int getIs_best() {
        return is_best;
    }

    public void setIs_best(int is_best) {
        this.is_best = is_best;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    /**
     * A greenDAO PropertyConverter that stores a whole post as one JSON string column through
     * GsonUtils and rebuilds it on read.
     */
    public static class EssayBeanConverter implements PropertyConverter<EssayBean, String> {

        @Override
        public EssayBean convertToEntityProperty(String databaseValue) {
            return GsonUtils.getInstance().fromJson(databaseValue,
                    EssayBean.class);
        }

        @Override
        public String convertToDatabaseValue(EssayBean entityProperty) {
            return GsonUtils.getInstance().toJson(entityProperty);
        }
    }


    /**
     * Called from the action menu with delete set to true after a successful delete, and false
     * after an elite change.
     */
    public interface EssayEventListener {
        void updateEssayBean(boolean delete, EssayBean essayBean);
    }
}

/*
 * Models one comment on a feed post or group essay, with its author, content, child replies and
 * list context. It moves across boundaries as Parcelable or Serializable, or as JSON text through
 * the nested greenDAO converters backed by GsonUtils. The listType code drives several predicates
 * that tell which kind of list the comment sits in. onEventComment builds the action bottom menu
 * from those predicates, the viewer's identity and the group permissions. It then sends each
 * chosen entry to the clipboard, to follow-up dialogs or to network calls through one shared
 * listener.
 */
package com.obvadex.renren.android.feed.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.CommentAdapter;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.feed.view.ReportDialog;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.views.EssayBannedDialog;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.profile.personal.bean.ReasonsListBean;
import com.obvadex.renren.android.publisher.activity.ClipBoardHelper;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class CommentItemBean implements Serializable, Parcelable {
    public long cid;
    public long ugc_uid;
    public long ugc_id;
    public long parent_id;
    /**
     * Kept private behind a lazy getter so that reads never see null.
     */
    private CommentContent comment;
    private FeedPublisher publisher;

    public long create_time;
    public int like_count;
    public int is_like;
    public int is_author;
    public int comment_child_count;
    /**
     * Replies nested under this comment. They are written and read as a typed list of this same
     * class, so the Parcel form is recursive.
     */
    private List<CommentItemBean> comment_child_list;
    public long reply_to_user_id;
    public String reply_to_user_name;
    public float hot_score;
    public String nickname;
    public long uid;
    public EssayBean essayBean;
    /**
     * The target user's standing as used by onEventComment. The ban action sets it to 10 and unban
     * sets it to 1, and 10 selects the unban entry. When it is 2 or 3, a viewer with adminAccess 2
     * gets no moderation entries.
     */
    public int access;
    public boolean is_forbidden;
    /**
     * Code read by the list predicates: 1, 2 and 3 count as feed comments and 4, 5 and 6 as essay
     * comments. 3 and 6 make isHeaderComment true, and the rest make showChild true.
     */
    public int listType;

    /**
     * Transient, so Java serialization and Gson skip these fields. They are also absent from the
     * Parcel form and must be rebuilt after any round trip.
     */
    public transient CommentItemBean parentComment;
    public transient SpannableStringBuilder commentSpannable;

    public CommentItemBean() {
    }

    /**
     * Must read in the same order that writeToParcel writes, ending with listType and then
     * essayBean.
     */
    protected CommentItemBean(Parcel in) {
        cid = in.readLong();
        ugc_uid = in.readLong();
        ugc_id = in.readLong();
        parent_id = in.readLong();
        comment = in.readParcelable(CommentContent.class.getClassLoader());
        publisher = in.readParcelable(FeedPublisher.class.getClassLoader());
        create_time = in.readLong();
        like_count = in.readInt();
        is_like = in.readInt();
        is_author = in.readInt();
        comment_child_count = in.readInt();
        // createTypedArrayList pairs with writeTypedList and calls this CREATOR again for each
        // child.
        comment_child_list = in.createTypedArrayList(CommentItemBean.CREATOR);
        reply_to_user_id = in.readLong();
        reply_to_user_name = in.readString();
        hot_score = in.readFloat();
        nickname = in.readString();
        uid = in.readLong();
        listType = in.readInt();
        essayBean = in.readParcelable(EssayBean.class.getClassLoader());
    }

    public static final Creator<CommentItemBean> CREATOR = new Creator<CommentItemBean>() {
        @Override
        public CommentItemBean createFromParcel(Parcel in) {
            return new CommentItemBean(in);
        }

        @Override
        public CommentItemBean[] newArray(int size) {
            return new CommentItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cid);
        dest.writeLong(ugc_uid);
        dest.writeLong(ugc_id);
        dest.writeLong(parent_id);
        dest.writeParcelable(comment, flags);
        dest.writeParcelable(publisher, flags);
        dest.writeLong(create_time);
        dest.writeInt(like_count);
        dest.writeInt(is_like);
        dest.writeInt(is_author);
        dest.writeInt(comment_child_count);
        dest.writeTypedList(comment_child_list);
        dest.writeLong(reply_to_user_id);
        dest.writeString(reply_to_user_name);
        dest.writeFloat(hot_score);
        dest.writeString(nickname);
        dest.writeLong(uid);
        dest.writeInt(listType);
        dest.writeParcelable(essayBean, flags);
    }

    /**
     * Like the other lazy getters here, replaces a null field with an empty object and keeps it,
     * so callers never get null and later writes go to the stored instance.
     */
    public CommentContent getComment() {
        if (comment == null) {
            comment = new CommentContent();
        }
        return comment;
    }

    public FeedPublisher getPublisher() {
        if (publisher == null) {
            publisher = new FeedPublisher();
        }
        return publisher;
    }

    /**
     * 获取子评论
     */
    public List<CommentItemBean> getChildComments() {
        if (comment_child_list == null) {
            comment_child_list = new ArrayList<>();
        }
        return comment_child_list;
    }

    /**
     * 是否需要显示叶子评论
     */
    public boolean showChild() {
        // For example, listType 2 shows children and is a feed comment, while 6 shows none and is
        // both an essay comment and a header comment.
        return listType == 1 || listType == 2 || listType == 4 || listType == 5;
    }

    /**
     * 是否是楼主评论
     */
    public boolean isHeaderComment() {
        return listType == 3 || listType == 6;
    }

    /**
     * 是否是小组评论
     */
    public boolean isEssayComment() {
        return isEssayComment(listType);
    }

    /**
     * Tests a given code instead of this comment's own listType.
     */
    public boolean isEssayComment(int listType) {
        return listType == 4 || listType == 5 || listType == 6;
    }

    /**
     * 是否是动态评论
     */
    public boolean isFeedComment() {
        return isFeedComment(listType);
    }

    public boolean isFeedComment(int listType) {
        return listType == 1 || listType == 2 || listType == 3;
    }

    /**
     * 当前评论的发布者是否是ugc的作者
     */
    public boolean isUgcPublisher() {
        // Compares the author's id with ugc_uid; getPublisher first makes sure a publisher object
        // exists.
        return getPublisher().id == ugc_uid;
    }

    public boolean isCommentPublisher() {
        // True when the author id equals Variables.user_id. onEventComment uses this to hide reply
        // and report and to offer delete.
        return getPublisher().id == Variables.user_id;
    }

    public static class CommentContent implements Parcelable, Serializable {
        public String text;
        public String img_url;
        public int type;

        public CommentContent() {
        }

        protected CommentContent(Parcel in) {
            text = in.readString();
            img_url = in.readString();
            type = in.readInt();
        }

        public static final Creator<CommentContent> CREATOR = new Creator<CommentContent>() {
            @Override
            public CommentContent createFromParcel(Parcel in) {
                return new CommentContent(in);
            }

            @Override
            public CommentContent[] newArray(int size) {
                return new CommentContent[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(img_url);
            dest.writeInt(type);
        }
    }

    /**
     * 评论的回复列表
     */
    public static class CommentListConverter implements PropertyConverter<List<CommentItemBean>, String> {

        @Override
        public List<CommentItemBean> convertToEntityProperty(String databaseValue) {
            // Rebuilds the stored JSON text into a list of comments; transient fields come back
            // null.
            return GsonUtils.getInstance().fromJsonToList(databaseValue, CommentItemBean.class);
        }

        @Override
        public String convertToDatabaseValue(List<CommentItemBean> entityProperty) {
            return GsonUtils.getInstance().toJson(entityProperty);
        }
    }

    /**
     * 数据评论的实体
     */
    public static class Converter implements PropertyConverter<CommentItemBean, String> {

        @Override
        public CommentItemBean convertToEntityProperty(String databaseValue) {
            // Rebuilds a single comment from its stored JSON text.
            return GsonUtils.getInstance().fromJson(databaseValue, CommentItemBean.class);
        }

        @Override
        public String convertToDatabaseValue(CommentItemBean entityProperty) {
            return GsonUtils.getInstance().toJson(entityProperty);
        }
    }

    public void onEventComment(Context context, CommentAdapter.OnCommentEventListener eventListener) {
        // No dialog can be built without a Context, so the call does nothing.
        if (context == null) return;
        // When the essay's group reports this viewer as banned, only a toast is shown and no menu
        // opens.
        if (essayBean != null && essayBean.getGroupBean().isBanned()) {
            T.show("您已被本小组封禁，暂时无法操作");
            return;
        }
        String commentContent = getComment().text;
        // The subtitle uses the rich-text-parsed form of the comment. When that is empty but an
        // image URL exists, a fixed image-comment label takes its place, so an image-only comment
        // shows the author's nickname followed by that label.
        String richCommentContent = RichTextParser.getInstance().commonParse(context, commentContent).toString();
        if (TextUtils.isEmpty(richCommentContent) && !TextUtils.isEmpty(getComment().img_url)) {
            richCommentContent = "图片评论";
        }
        BottomMenuBuilder builder = BottomMenuBuilder.create(context);
        builder.setSubTitle(getPublisher().nickname + "：" + richCommentContent);

        // Copy is offered only for non-empty raw text, and the raw text, not the parsed form, goes
        // to the clipboard.
        if (!TextUtils.isEmpty(commentContent)) {
            builder.addMenu("复制");
        }

        if (!isCommentPublisher()) {
            builder.addMenu("回复");
        }

        // One listener serves every entry by matching the menu name, including the entries of
        // dialogs opened from here, so any menu text added below must match these strings exactly.
        BottomMenuDialog.OnMenuClickListener menuClickListener = new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void clickItem(int position, String menuName) {
                if (TextUtils.equals(menuName, "回复")) {
                    if (eventListener != null) {
                        eventListener.replyComment(CommentItemBean.this);
                    }
                } else if (TextUtils.equals(menuName, "复制")) {
                    ClipBoardHelper.INSTANCE.setContent(commentContent);
                    T.show("复制成功");
                } else if (TextUtils.equals(menuName, "删除")) {
                    // Opens a second confirmation menu that reuses this same listener, so its
                    // confirm entry comes back into the next branch, which calls deleteComment.
                    BottomMenuBuilder.create(context)
                            .setTitle("确定删除吗?")
                            .setSubTitle("删除评论后，评论下的所有回复都被删除")
                            .addMenu("确定")
                            .setCancelText(BottomMenuBuilder.createMenuItem("取消", R.color.blue))
                            .setOnItemClickListener(this)
                            .builder().show();
                } else if (TextUtils.equals(menuName, "确定")) {
                    if (eventListener != null) {
                        eventListener.deleteComment(CommentItemBean.this);
                    }
                } else if (TextUtils.equals(menuName, "举报")) {
                    // The report type passed depends on isFeedComment. The chosen reason goes to
                    // the feed complaint call, or to the essay one, which needs essayBean for the
                    // group and essay ids.
                    ReportDialog reportDialog = new ReportDialog(context, isFeedComment() ? 3 : 5);
                    reportDialog.setSelectResultListener(new ReportDialog.SelectResultListener() {
                        @Override
                        public void onResult(ReasonsListBean.ReasonBean reasonBean, String content) {
                            if (isFeedComment()) {
                                PersonaNetManager.complainFeedComment(ugc_id, cid, getPublisher().id, reasonBean, content, reportDialog.getReportResultListener());
                            } else {
                                if (essayBean != null) {
                                    PersonaNetManager.complainEssayComment(essayBean.getGroupBean().id, essayBean.id, cid, getPublisher().id, reasonBean, content, reportDialog.getReportResultListener());
                                }
                            }
                        }
                    });
                    reportDialog.show();
                } else if (TextUtils.equals(menuName, "封禁")) {
                    CenterTipDialog dialog = new CenterTipDialog(context);
                    dialog.setTitle("是否将该用户封禁");
                    dialog.setTip("被封禁用户将无法在小组内发帖、评论、回复");
                    dialog.setShowCancel(true);
                    dialog.show();
                    dialog.setSubmitClick(new CommonCenterDialogMenuListener() {
                        @Override
                        public void clickSubmit(View view) {
                            // Connectivity is checked when submit is clicked. On success, access
                            // is set to 10 locally before the blacklist call, which makes the next
                            // menu offer unban.
                            if (NetWorkUtils.instance().isHaveConnected(context)) {
                                if (essayBean != null) {
                                    access = 10;
                                    ImageToast.showImageToast("封禁成功");
                                    GroupApiManager.addBlacklist(essayBean.getGroupBean().id, getPublisher().id);
                                }
                            } else {
                                ImageToast.showImageToast("请检查手机网络");
                            }
                        }
                    });
                } else if (TextUtils.equals(menuName, "解除封禁")) {
                    // Setting access back to 1 makes the next menu offer ban again.
                    access = 1;
                    List<Long> ids = new ArrayList<>();
                    ids.add(getPublisher().id);
                    GroupApiManager.removeBlacklist(essayBean.getGroupBean().id, ids);
                    ImageToast.showImageToast("解封成功");
                } else if (TextUtils.equals(menuName, "禁言此人")) {
                    if (NetWorkUtils.instance().isHaveConnected(context)) {
                        // The chosen duration comes back through the callback, and a null value
                        // applies nothing. Muting passes 1 with the duration, while the unmute
                        // branch passes 0 and 0.
                        EssayBannedDialog.show(context, new CommonCallback<Integer>() {
                            @Override
                            public void callback(Integer shutupTime) {
                                if (shutupTime != null) {
                                    GroupApiManager.forbiddenMember(essayBean.getGroupBean().id, getPublisher().id, 1, shutupTime);
                                    ImageToast.showImageToast("用户已被禁言");
                                    // Flipping is_forbidden locally makes the next menu show the
                                    // opposite mute entry.
                                    is_forbidden = true;
                                }
                            }
                        });
                    } else {
                        ImageToast.showImageToast("请检查手机网络");
                    }
                } else if (TextUtils.equals(menuName, "解除禁言")) {
                    if (NetWorkUtils.instance().isHaveConnected(context)) {
                        GroupApiManager.forbiddenMember(essayBean.getGroupBean().id, getPublisher().id, 0, 0);
                        ImageToast.showImageToast("解除成功");
                        is_forbidden = false;
                    } else {
                        ImageToast.showImageToast("请检查手机网络");
                    }
                }
            }
        };

        // Entries are added after the listener exists but before show, so the menu order is copy,
        // then reply, then the entries from this branch.
        if (isEssayComment()) {
            if (!isCommentPublisher()) {
                builder.addMenu("举报");
            }
            if (essayBean != null) {
                int adminAccess = essayBean.getGroupBean().access;
                // adminAccess 3 always qualifies. adminAccess 2 qualifies only when the target's
                // access is neither 2 nor 3. For example, adminAccess 2 with access 3 yields no
                // moderation entries and no delete unless the viewer wrote the comment.
                boolean isEssayManager = adminAccess == 2 && (access != 2 && access != 3);
                boolean isEssayOwner = adminAccess == 3 || isEssayManager;
                if (isEssayOwner) {
                    if (!isCommentPublisher()) {
                        // Moderation entries never target the viewer's own comment. Their labels
                        // switch on is_forbidden and on access == 10.
                        builder.addMenu(is_forbidden ? "解除禁言" : "禁言此人");
                        if (access == 10) {
                            builder.addMenu(BottomMenuBuilder.createMenuItem("解除封禁", R.color.c_fc3b3b));
                        } else {
                            builder.addMenu(BottomMenuBuilder.createMenuItem("封禁", R.color.c_fc3b3b));
                        }
                    }
                }
                // Delete needs authorship or moderation rights. Without essayBean, no delete or
                // moderation entry appears.
                if (isCommentPublisher() || isEssayOwner) {
                    builder.addMenu("删除");
                }
            }
        } else {
            // A feed comment gets exactly one red entry: report for someone else's comment, delete
            // for one's own.
            if (!isCommentPublisher()) {
                builder.addMenu(BottomMenuBuilder.createMenuItem("举报", R.color.c_fc3b3b));
            } else {
                builder.addMenu(BottomMenuBuilder.createMenuItem("删除", R.color.c_fc3b3b));
            }
        }
        // The listener is attached when the dialog is built, so it covers every entry added above.
        builder.setOnItemClickListener(menuClickListener).builder().show();
    }
}

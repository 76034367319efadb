/*
 * Shows a centered dialog that previews one chat message and the chosen recipients, then forwards
 * the message to each recipient when Send is tapped. The constructor builds the image options,
 * inflates and binds the layout, and sizes the window. setData stores the message and recipient
 * list, fills the avatar grid, and reveals only the preview area that matches the message's
 * element type or, for custom elements, its JSON customerType. onClick walks the stored recipients
 * and calls sendMsg for each one. sendMsg picks an image, video or generic send path, then queues
 * the typed note as a follow-up text. setData must run before Send is tapped, because onClick and
 * sendMsg read the fields it sets.
 */
package com.obvadex.renren.android.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obvadex.base.ObvaDexApplication;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.Refresh;
import com.obvadex.renren.android.image.utils.BitmapUtils;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.beans.ChatBigEmgInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatFeedInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatLittleGroupInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatNameCardInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatPostInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatTopicInfoBean;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.lib.im.utils.IMSendMsgUtils;
import com.obvadex.renren.android.lib.im.utils.TimeUtils;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.CoolEmotionLayout;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.utils.DateFormat;
import com.google.gson.Gson;
import com.meltavex.videoaudio.sdk.FFMpegManagerNew;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the Send and Close controls, and onClick dispatches on the
 * view id.
 */
public class ForwardMessageDialog extends Dialog implements View.OnClickListener {

    /**
     * Context used for inflation, Glide requests, the avatar adapter and rich-text link parsing;
     * resource lookups go through Dialog's getContext() instead.
     */
    private Context mContext;

    /**
     * Optional note typed by the user; sendMsg sends it as a separate text message after each
     * forward when it is non-blank after trimming.
     */
    @BindView(R.id.et_leave_message)
    EditText etLeaveMessage;
    /**
     * Grid of recipient avatars, set to five per row by initView and filled by setData through the
     * adapter.
     */
    @BindView(R.id.froward_head_recyler)
    RecyclerView frowardHeadRecyler;
    @BindView(R.id.forward_head_name)
    TextView forwardHeadName;
    @BindView(R.id.btn_cardshare_send)
    TextView btnCardshareSend;
    /**
     * Close control, bound as a TextView; it dismisses the dialog without sending anything.
     */
    @BindView(R.id.iv_cardshare_close)
    TextView ivCardshareClose;
    /**
     * Holds the cover of a shared feed video, while dialogVideoImage holds the snapshot of a plain
     * video message.
     */
    @BindView(R.id.feed_video_image)
    AutoAttachRecyclingImageView feedVideoImage;
    @BindView(R.id.dialog_link_image)
    AutoAttachRecyclingImageView dialogLinkImage;
    @BindView(R.id.dialog_blog_image)
    AutoAttachRecyclingImageView dialogBlogImage;
    /**
     * These four sub-areas are shown or hidden together with forwardShareFeed in the
     * custom-message branches; each branch hides all four and then shows the one it fills.
     */
    @BindView(R.id.forward_feed_image)
    RelativeLayout forwardFeedImage;
    @BindView(R.id.forward_feed_video)
    RelativeLayout forwardFeedVideo;
    @BindView(R.id.forward_feed_blog)
    RelativeLayout forwardFeedBlog;
    @BindView(R.id.forward_feed_link)
    RelativeLayout forwardFeedLink;
    @BindView(R.id.dialog_video_image)
    AutoAttachRecyclingImageView dialogVideoImage;
    @BindView(R.id.dialog_feed_area_video)
    RelativeLayout dialogFeedAreaVideo;
    @BindView(R.id.forward_share_feed)
    LinearLayout forwardShareFeed;
    @BindView(R.id.tv_forward_image)
    AutoAttachRecyclingImageView tvForwardImage;
    @BindView(R.id.feed_video_duration)
    TextView feedVideoDuration;
    @BindView(R.id.forward_photo_size)
    TextView forwardPhotoSize;
    @BindView(R.id.forward_video_duration)
    TextView forwardVideoDuration;
    @BindView(R.id.dialog_photo_link)
    TextView dialogPhotoLink;
    /**
     * Title and body lines shared by every custom card; each branch overwrites them with its own
     * text, size or color.
     */
    @BindView(R.id.dialog_photo_titile)
    TextView dialogPhotoTitile;
    @BindView(R.id.dialog_photo_context)
    TextView dialogPhotoContext;
    @BindView(R.id.forward_link_logo)
    ImageView forwardLinkLogo;
    @BindView(R.id.forward_blog_logo)
    TextView forwardBlogLogo;
    @BindView(R.id.tv_forward_content)
    TextView tvForwardContent;
    @BindView(R.id.tv_forward_feed_image)
    AutoAttachRecyclingImageView tvForwardFeedImage;
    @BindView(R.id.tv_forward_feed_topic)
    AutoAttachRecyclingImageView tvForwardFeedTopic;
    @BindView(R.id.tv_forward_feed_namecard)
    AutoAttachRecyclingImageView tvForwardFeedNamecard;
    /**
     * Big-emoji view, shown only for custom messages whose payload parses into ChatBigEmgInfoBean.
     */
    @BindView(R.id.chat_forward_coolemotion)
    CoolEmotionLayout chatForwardCoolemotion;

    /**
     * Recipients passed to setData; onClick iterates this list, so it must be set before Send is
     * tapped.
     */
    private List<FriendFullInfoBean> mSelectData;
    private ForwardDialogAdapter dialogAdapter;
    /**
     * Message to forward; sendMsg reads its element type, local data path and snapshot paths.
     */
    private MessageInfo messageBean;

    /**
     * Builds the shared LoadOptions first, so the stub and failure frame are ready for every
     * loadImage call in setData, and then inflates and configures the window.
     */
    public ForwardMessageDialog(Context context) {
        super(context, R.style.feed_to_talk_dialog_style);
        this.mContext = context;
        options = new LoadOptions();
        options.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        options.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        initDialog();
    }

    private void initDialog() {
        // ButterKnife must bind the annotated fields to this view's children before initView runs,
        // because initView dereferences them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_forward_message, null, false);
        ButterKnife.bind(this, view);
        setContentView(view);
        initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // getWindow can return null, and in that case the layout keeps the style's defaults.
        // Otherwise the window is centered, wraps its content height and dims the background at
        // 0.3.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Width is 80% of the screen width cut to an int; for example, a 1080 px screen gives
            // 864 px.
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.80);
            lp.dimAmount = 0.3f;
            dialogWindow.setAttributes(lp);
        }
    }

    private void initView() {
        // Recipient avatars are laid out five to a row.
        dialogAdapter = new ForwardDialogAdapter(mContext);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        frowardHeadRecyler.setLayoutManager(gridLayoutManager);
        frowardHeadRecyler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                // Adds 8 dp of right and bottom spacing only to items that neither span all five
                // columns nor sit in the first column. For example, an item at span index 0 gets
                // no offset, and one at index 2 gets both.
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                int mSpanSize = params.getSpanSize();
                int spanIndex = params.getSpanIndex();
                if (mSpanSize != gridLayoutManager.getSpanCount() && spanIndex != 0) {
                    outRect.right = UIUtils.dip2px(8);
                    outRect.bottom = UIUtils.dip2px(8);
                }
            }
        });
        frowardHeadRecyler.setAdapter(dialogAdapter);
        // Both controls route to onClick, which switches on their ids.
        btnCardshareSend.setOnClickListener(this);
        ivCardshareClose.setOnClickListener(this);
    }

    public void setData(MessageInfo msg, List<FriendFullInfoBean> selectData) {
        // A null message returns without changing anything, so any earlier message and recipient
        // list stay in place.
        if (msg == null) return;
        messageBean = msg;
        mSelectData = selectData;
        // With a null or empty list nothing below runs: no preview is reset or shown, and the
        // adapter keeps its old data. Otherwise every preview area is hidden first, so only the
        // one matching this message becomes visible.
        if (mSelectData != null && mSelectData.size() > 0) {
            tvForwardContent.setVisibility(View.GONE);
            dialogFeedAreaVideo.setVisibility(View.GONE);
            tvForwardImage.setVisibility(View.GONE);
            forwardShareFeed.setVisibility(View.GONE);
            forwardHeadName.setVisibility(View.GONE);
            chatForwardCoolemotion.setVisibility(View.GONE);
            dialogAdapter.setmSelectData(mSelectData);
            // The nickname line appears only for exactly one recipient; with two or more, only the
            // avatar grid identifies them.
            if (mSelectData.size() == 1) {
                forwardHeadName.setVisibility(View.VISIBLE);
                forwardHeadName.setText(mSelectData.get(0).nickname);
            }

            V2TIMMessage lastMsg = msg.timMessage;
            // Recipients are already bound at this point, so a message without an IM payload still
            // shows its avatars but no preview.
            if (lastMsg == null) return;
            Log.e("XXX", "创建的类型" + lastMsg.getElemType());
            // Dispatches on the IM element type, and each branch reveals its own preview view; a
            // sound element reveals none.
            if (lastMsg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                // Text goes through onlyTextShow, which renders emotions and colors links.
                onlyTextShow(tvForwardContent, msg.timMessage.getTextElem().getText());

            } else if (lastMsg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                tvForwardImage.setVisibility(View.VISIBLE);
                // The local file path from MessageInfo loads through Glide with a default icon.
                // With no path, loadImage gets an empty URL, and the view falls back to the stub
                // and failure frame from options.
                if (!TextUtils.isEmpty(msg.getDataPath())) {
                    Glide.with(mContext)
                            .load(msg.getDataPath())
                            .placeholder(R.drawable.icon_common_default)
                            .error(R.drawable.icon_common_default)
                            .into(tvForwardImage);
                } else {
                    tvForwardImage.loadImage("", options, null);
                }
            } else if (lastMsg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {

            } else if (lastMsg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                // The video preview prefers the snapshot path on the SDK video element and falls
                // back to the snapshotPath kept on MessageInfo.
                dialogFeedAreaVideo.setVisibility(View.VISIBLE);

                String videoUrl = msg.getTimMessage().getVideoElem().getSnapshotPath();
                if (!TextUtils.isEmpty(videoUrl)) {
                    Glide.with(mContext)
                            .load(msg.getTimMessage().getVideoElem().getSnapshotPath())
                            .placeholder(R.drawable.icon_common_default)
                            .error(R.drawable.icon_common_default)
                            .into(dialogVideoImage);
                } else {
                    Glide.with(mContext)
                            .load(msg.snapshotPath)
                            .placeholder(R.drawable.icon_common_default)
                            .error(R.drawable.icon_common_default)
                            .into(dialogVideoImage);
                }

                // The element's duration is formatted by TimeUtils.second2Time, not by this
                // class's own second2Time.
                int videoTime = msg.getTimMessage().getVideoElem().getDuration();
                String videoLength = TimeUtils.second2Time(videoTime);
                forwardVideoDuration.setText(videoLength);
            } else if (lastMsg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                // Any failure in this block is caught and printed, leaving whatever previews were
                // already revealed. Failures include bytes that are not JSON, a missing
                // customerType key or a null field reached below.
                try {
                    V2TIMCustomElem customElem = lastMsg.getCustomElem();
                    byte[] data = customElem.getData();
                    // The payload bytes are decoded with the platform default charset, and each
                    // case then parses the same JSON text again with Gson into its own bean.
                    String detailData = new String(data);
                    JSONObject jsonObject = new JSONObject(detailData);
                    int customerType = jsonObject.getInt("customerType");
                    // customerType picks the card. Values 8 and 15 carry inline notes; the other
                    // handled values are identified only by the bean each parses into. Unknown
                    // values show nothing.
                    switch (customerType) {
                        case 8://分享说说
                            // Shows the shared card and hides every sub-area, so the feed-type
                            // switch below can reveal just one.
                            forwardShareFeed.setVisibility(View.VISIBLE);
                            forwardFeedImage.setVisibility(View.GONE);
                            forwardFeedBlog.setVisibility(View.GONE);
                            forwardFeedVideo.setVisibility(View.GONE);
                            tvForwardFeedTopic.setVisibility(View.GONE);
                            forwardFeedLink.setVisibility(View.GONE);

                            ChatFeedInfoBean bean = new Gson().fromJson(detailData, ChatFeedInfoBean.class);
                            // A non-empty author name gets an @ prefix; an empty name sets the
                            // title to an empty string, so text from an earlier setData is
                            // replaced.
                            if (!TextUtils.isEmpty(bean.authorName)) {
                                dialogPhotoTitile.setText("@" + bean.authorName);
                            } else {
                                dialogPhotoTitile.setText("");
                            }

                            // isForward decides, for feed types 201 to 205, whether the body uses
                            // shareContext or content.
                            boolean isShareFeed = bean.isForward;

                            // mFeedType chooses which sub-area to fill. The inline notes mark 206
                            // as a group and 207 as a group post; other values leave the card with
                            // only its title.
                            switch (bean.mFeedType) {
                                case 201:
                                    // Scans the content for links, and any non-empty match reveals
                                    // the link area with the default link picture and no logo.
                                    Matcher matcher = RichTextParser.LINK_PATTERN.matcher(bean.content);
                                    while (matcher.find()) {
                                        String linkURL = matcher.group();
                                        if (!TextUtils.isEmpty(linkURL)) {
                                            forwardFeedLink.setVisibility(View.VISIBLE);
                                            forwardLinkLogo.setVisibility(View.GONE);
                                            dialogLinkImage.setBackground(getContext().getResources().getDrawable(R.drawable.forward_feed_link));
                                        }
                                    }
                                    // Falls back to a fixed placeholder text when the chosen field
                                    // is empty; onlyTextShow also makes the body visible.
                                    if (isShareFeed) {
                                        onlyTextShow(dialogPhotoContext, !TextUtils.isEmpty(bean.shareContext) ? bean.shareContext : "分享新鲜事");
                                    } else {
                                        onlyTextShow(dialogPhotoContext, !TextUtils.isEmpty(bean.content) ? bean.content : "分享新鲜事");
                                    }
                                    break;

                                case 202:
                                    forwardFeedImage.setVisibility(View.VISIBLE);
                                    // Only the first photo is previewed, and an empty URL there
                                    // falls back to the options stub.
                                    if (!TextUtils.isEmpty(bean.photoList.get(0))) {
                                        tvForwardFeedImage.loadImage(bean.photoList.get(0), options, null);
                                    } else {
                                        tvForwardFeedImage.loadImage("", options, null);
                                    }
                                    if (isShareFeed) {
                                        dialogPhotoContext.setText(TextUtils.isEmpty(bean.shareContext) ? "转发新鲜事" : bean.shareContext);
                                    } else {
                                        dialogPhotoContext.setText(TextUtils.isEmpty(bean.content) ? "分享图片" : bean.content);
                                    }

                                    // The count badge appears only for two or more photos. For
                                    // example, three photos show 3, while zero or one hide the
                                    // badge.
                                    String mPhotoSize = String.valueOf(bean.photoList.size());
                                    if (!TextUtils.isEmpty(mPhotoSize) && !"0".equals(mPhotoSize) && !"1".equals(mPhotoSize)) {
                                        forwardPhotoSize.setVisibility(View.VISIBLE);
                                        forwardPhotoSize.setText(mPhotoSize);
                                    } else {
                                        forwardPhotoSize.setVisibility(View.GONE);
                                    }
                                    break;

                                case 203:
                                    forwardFeedVideo.setVisibility(View.VISIBLE);
                                    // The cover loads through the recycling view with the options
                                    // fallbacks, and an empty cover shows the stub.
                                    if (!TextUtils.isEmpty(bean.cover)) {
                                        feedVideoImage.loadImage(bean.cover, options, null);
                                    } else {
                                        feedVideoImage.loadImage("", options, null);
                                    }
                                    if (isShareFeed) {
                                        dialogPhotoContext.setText(!TextUtils.isEmpty(bean.shareContext) ? bean.shareContext : "分享视频");
                                    } else {
                                        dialogPhotoContext.setText(!TextUtils.isEmpty(bean.content) ? bean.content : "分享视频");
                                    }
                                    // The duration label appears only when videoLength is
                                    // positive, formatted by DateFormat.second2Minute; zero or a
                                    // negative value hides it.
                                    long videoLength = bean.videoLength;
                                    if (videoLength > 0) {
                                        feedVideoDuration.setVisibility(View.VISIBLE);
                                        feedVideoDuration.setText(DateFormat.second2Minute(videoLength));
                                    } else {
                                        feedVideoDuration.setVisibility(View.GONE);
                                    }
                                    break;

                                case 204:
                                    forwardFeedBlog.setVisibility(View.VISIBLE);
                                    if (isShareFeed) {
                                        dialogPhotoContext.setText(!TextUtils.isEmpty(bean.shareContext) ? bean.shareContext : "分享日志");
                                    } else {
                                        dialogPhotoContext.setText(!TextUtils.isEmpty(bean.content) ? bean.content : "分享日志");
                                    }

                                    // The blog label is shown only with a cover. Without one, the
                                    // default blog picture is set directly and the label is
                                    // hidden.
                                    if (!TextUtils.isEmpty(bean.cover)) {
                                        forwardBlogLogo.setVisibility(View.VISIBLE);
                                        Glide.with(mContext)
                                                .load(bean.cover)
                                                .apply(new RequestOptions().placeholder(R.drawable.forward_feed_blog))
                                                .into(dialogBlogImage);
                                    } else {
                                        forwardBlogLogo.setVisibility(View.GONE);
                                        dialogBlogImage.setImageResource(R.drawable.forward_feed_blog);
                                    }
                                    break;

                                case 205:
                                    forwardFeedLink.setVisibility(View.VISIBLE);
                                    if (isShareFeed) {
                                        dialogPhotoContext.setText(!TextUtils.isEmpty(bean.shareContext) ? bean.shareContext : "分享链接");
                                    } else {
                                        dialogPhotoContext.setText(!TextUtils.isEmpty(bean.content) ? bean.content : "分享链接");
                                    }

                                    // The listener toggles the link logo: on failure it is hidden
                                    // and the default background is set, and once the cover is
                                    // ready it is shown. Both callbacks return false, so Glide
                                    // still applies its own result to the target.
                                    if (!TextUtils.isEmpty(bean.cover)) {
                                        // 封面加载失败时换成默认链接图
                                        Glide.with(mContext)
                                                .load(bean.cover)
                                                .listener(new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        forwardLinkLogo.setVisibility(View.GONE);
                                                        dialogLinkImage.setBackground(getContext().getResources().getDrawable(R.drawable.forward_feed_link));
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        forwardLinkLogo.setVisibility(View.VISIBLE);
                                                        return false;
                                                    }
                                                })
                                                .into(dialogLinkImage);
                                    } else {
                                        // With no cover, the link area gets the same default look
                                        // as the failure path.
                                        forwardLinkLogo.setVisibility(View.GONE);
                                        dialogLinkImage.setBackground(getContext().getResources().getDrawable(R.drawable.forward_feed_link));
                                    }
                                    break;

                                case 206:
                                    //小组
                                    forwardShareFeed.setVisibility(View.VISIBLE);
                                    forwardFeedImage.setVisibility(View.GONE);
                                    forwardFeedBlog.setVisibility(View.GONE);
                                    forwardFeedVideo.setVisibility(View.GONE);
                                    tvForwardFeedTopic.setVisibility(View.GONE);
                                    forwardFeedLink.setVisibility(View.GONE);
                                    // Only a non-empty team name replaces the title and lets it
                                    // wrap to two lines; otherwise the title keeps what was set
                                    // from authorName above.
                                    if (!TextUtils.isEmpty(bean.share_team_name)) {
                                        dialogPhotoTitile.setText(bean.share_team_name);
                                        dialogPhotoTitile.setSingleLine(false);
                                        dialogPhotoTitile.setMaxLines(2);
                                    }
                                    // The member count fills the %d slot of a fixed pattern in the
                                    // default locale, and the body text size is set to 12 sp.
                                    dialogPhotoContext.setText(String.format("已有%d位成员加入", bean.share_team_num));
                                    dialogPhotoContext.setTextSize(12);

                                    // The group card reuses the blog area: its label is set to a
                                    // fixed group tag, and the team image loads center-cropped
                                    // with the group avatar as placeholder and error image.
                                    forwardFeedBlog.setVisibility(View.VISIBLE);
                                    forwardBlogLogo.setVisibility(View.VISIBLE);
                                    forwardBlogLogo.setText("小组");
                                    Glide.with(mContext)
                                            .load(bean.share_team_image)
                                            .apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_little_group_default_avatar).error(R.drawable.icon_little_group_default_avatar))
                                            .into(dialogBlogImage);
                                    break;

                                case 207:
                                    //小组动态
                                    forwardShareFeed.setVisibility(View.VISIBLE);
                                    forwardFeedImage.setVisibility(View.GONE);
                                    forwardFeedBlog.setVisibility(View.GONE);
                                    forwardFeedVideo.setVisibility(View.GONE);
                                    tvForwardFeedTopic.setVisibility(View.GONE);
                                    forwardFeedLink.setVisibility(View.GONE);
                                    // With a post title, the title wraps to two lines and the
                                    // source line drops to 12 sp. Without one, only the source
                                    // line is set, at its current size.
                                    if (!TextUtils.isEmpty(bean.share_post_title)) {
                                        dialogPhotoTitile.setText(bean.share_post_title);
                                        dialogPhotoTitile.setSingleLine(false);
                                        dialogPhotoTitile.setMaxLines(2);
                                        dialogPhotoContext.setText("来自" + bean.share_team_name + "小组");
                                        dialogPhotoContext.setTextSize(12);
                                    } else {
                                        dialogPhotoContext.setText("来自" + bean.share_team_name + "小组");
                                    }

                                    // The post card also reuses the blog area, with a fixed post
                                    // tag and the post image under the same crop and fallback.
                                    forwardFeedBlog.setVisibility(View.VISIBLE);
                                    forwardBlogLogo.setVisibility(View.VISIBLE);
                                    forwardBlogLogo.setText("帖子");
                                    Glide.with(mContext)
                                            .load(bean.share_post_image)
                                            .apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_little_group_default_avatar).error(R.drawable.icon_little_group_default_avatar))
                                            .into(dialogBlogImage);
                                    break;

                                default:
                                    break;
                            }
                            break;
                        case 14:
                            // The gif name from the payload is handed to CoolEmotionLayout.load
                            // for display.
                            ChatBigEmgInfoBean bigMsg = new Gson().fromJson(detailData, ChatBigEmgInfoBean.class);
                            chatForwardCoolemotion.setVisibility(View.VISIBLE);
                            chatForwardCoolemotion.load(bigMsg.gifName);
                            break;
                        case 10:
                            // The name card icon is circle-cropped, or set to the default frame
                            // when empty; the name becomes the title and the user id a grey body
                            // line.
                            forwardShareFeed.setVisibility(View.VISIBLE);
                            tvForwardFeedNamecard.setVisibility(View.VISIBLE);
                            ChatNameCardInfoBean nameCardInfoBean = new Gson().fromJson(detailData, ChatNameCardInfoBean.class);
                            if (!TextUtils.isEmpty(nameCardInfoBean.icon)) {
                                Glide.with(mContext)
                                        .load(nameCardInfoBean.icon)
                                        .apply(new RequestOptions().circleCrop())
                                        .into(tvForwardFeedNamecard);
                            } else {
                                tvForwardFeedNamecard.setImageResource(R.drawable.buddy_bg_feed_share_dialog_default_frame);
                            }
                            dialogPhotoTitile.setText(nameCardInfoBean.name);
                            // Color.parseColor reads this as an RGB hex value and sets it on the
                            // shared body view.
                            dialogPhotoContext.setTextColor(Color.parseColor("#999999"));
                            dialogPhotoContext.setText("ID " + nameCardInfoBean.userid);
                            break;
                        case 24:
                            // Renders a ChatPostInfoBean like feed type 207, except the title and
                            // its two-line wrap are set whether or not the title is empty.
                            forwardShareFeed.setVisibility(View.VISIBLE);
                            forwardFeedImage.setVisibility(View.GONE);
                            forwardFeedBlog.setVisibility(View.GONE);
                            forwardFeedVideo.setVisibility(View.GONE);
                            tvForwardFeedTopic.setVisibility(View.GONE);
                            forwardFeedLink.setVisibility(View.GONE);
                            ChatPostInfoBean postInfoBean = new Gson().fromJson(detailData, ChatPostInfoBean.class);
                            dialogPhotoTitile.setText(postInfoBean.share_post_title);
                            dialogPhotoTitile.setSingleLine(false);
                            dialogPhotoTitile.setMaxLines(2);
                            dialogPhotoContext.setText("来自" + postInfoBean.share_team_name + "小组");
                            dialogPhotoContext.setTextSize(12);

                            forwardFeedBlog.setVisibility(View.VISIBLE);
                            forwardBlogLogo.setVisibility(View.VISIBLE);
                            forwardBlogLogo.setText("帖子");
                            Glide.with(mContext)
                                    .load(postInfoBean.share_post_image)
                                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_little_group_default_avatar).error(R.drawable.icon_little_group_default_avatar))
                                    .into(dialogBlogImage);
                            break;
                        case 23:
                            // Renders a ChatLittleGroupInfoBean the same way as feed type 206:
                            // title only when the team name is non-empty, a member count and the
                            // group tag.
                            forwardShareFeed.setVisibility(View.VISIBLE);
                            forwardFeedImage.setVisibility(View.GONE);
                            forwardFeedBlog.setVisibility(View.GONE);
                            forwardFeedVideo.setVisibility(View.GONE);
                            tvForwardFeedTopic.setVisibility(View.GONE);
                            forwardFeedLink.setVisibility(View.GONE);
                            ChatLittleGroupInfoBean littleGroupInfoBean = new Gson().fromJson(detailData, ChatLittleGroupInfoBean.class);
                            if (!TextUtils.isEmpty(littleGroupInfoBean.share_team_name)) {
                                dialogPhotoTitile.setText(littleGroupInfoBean.share_team_name);
                                dialogPhotoTitile.setSingleLine(false);
                                dialogPhotoTitile.setMaxLines(2);
                            }
                            dialogPhotoContext.setText(String.format("已有%d位成员加入", littleGroupInfoBean.share_team_num));
                            dialogPhotoContext.setTextSize(12);

                            forwardFeedBlog.setVisibility(View.VISIBLE);
                            forwardBlogLogo.setVisibility(View.VISIBLE);
                            forwardBlogLogo.setText("小组");
                            Glide.with(mContext)
                                    .load(littleGroupInfoBean.share_team_image)
                                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_little_group_default_avatar).error(R.drawable.icon_little_group_default_avatar))
                                    .into(dialogBlogImage);
                            break;
                        case 15://分享话题
                            // The topic title goes to the body line, and the topic image goes into
                            // the blog area under a fixed topic tag.
                            ChatTopicInfoBean topicInfoBean = new Gson().fromJson(detailData, ChatTopicInfoBean.class);
                            forwardShareFeed.setVisibility(View.VISIBLE);
                            forwardFeedImage.setVisibility(View.GONE);
                            forwardFeedBlog.setVisibility(View.GONE);
                            forwardFeedVideo.setVisibility(View.GONE);
                            tvForwardFeedTopic.setVisibility(View.GONE);
                            forwardFeedLink.setVisibility(View.GONE);
                            dialogPhotoContext.setText(topicInfoBean.topicTitle);
                            forwardFeedBlog.setVisibility(View.VISIBLE);
                            forwardBlogLogo.setVisibility(View.VISIBLE);
                            forwardBlogLogo.setText("话题");
                            Glide.with(mContext)
                                    .load(topicInfoBean.topicImageUrl)
                                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_little_group_default_avatar).error(R.drawable.icon_little_group_default_avatar))
                                    .into(dialogBlogImage);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // The exception is only printed, so the dialog stays open with a partial or
                    // empty preview.
                    e.printStackTrace();
                }
            }
        }
    }

    //将秒转化成 分:秒 格式
    public String second2Time(int second) {
        // Hours are discarded. For example, 3725 seconds gives 3725 % 3600 = 125 and 125 / 60 = 2
        // minutes, plus 3725 % 60 = 5 seconds, producing 02:05. Each part is zero-padded below 10.
        StringBuilder sb = new StringBuilder();
        int minute = second % 3600 / 60;
        second = second % 60;
        if (minute < 10) {
            sb.append('0');
        }
        sb.append(minute);
        sb.append(':');
        if (second < 10) {
            sb.append('0');
        }
        sb.append(second);
        return sb.toString();
    }

    private void onlyTextShow(TextView textView, String messagestr) {
        // The view is made visible even for empty text, and the method then returns without
        // setting anything, so the view keeps its prior text.
        textView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(messagestr)) {
            return;
        }
        int neednewcolor = Color.BLUE;
        SpannableStringBuilder ssb2 = null;
        SpannableStringBuilder ssb = new SpannableStringBuilder(messagestr);
        // Emotion codes are replaced first, and links are then colored blue on that result. If
        // link parsing returns null, the raw string is shown without emotions.
        ssb = RichTextParser.getInstance().parseEmotion(ssb);
        ssb2 = RichTextParser.getInstance().parseMessageLink(mContext, ssb, neednewcolor,
                false);
        if (ssb2 != null) {
            textView.setText(ssb2);
        } else {
            textView.setText(messagestr);
        }

    }

    public void showSendSucessToast() {
        // Builds a short, centered toast from a custom layout. The current activity from
        // VarComponent supplies the inflater context and the view with id feed_share_success,
        // which serves as the inflation parent.
        BaseActivity mainTabActivity = VarComponent.getCurrentActivity();
        LayoutInflater inflater = LayoutInflater.from(mainTabActivity.getApplicationContext());


        View layout = inflater.inflate(R.layout.v6_0_feed_share_sucess_toast,
                (ViewGroup) mainTabActivity.findViewById(R.id.feed_share_success));
        Toast toast = new Toast(mainTabActivity);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }


    protected void setText(TextView commentTextView, String comment) {
        if (!TextUtils.isEmpty(comment)) {
            // Empty comments leave the view untouched. Otherwise the comment is rendered through
            // RichTextParser.parse, falling back to the plain string when that yields null.
            SpannableStringBuilder ssb = RichTextParser.getInstance().parse(getContext(), comment);
            if (ssb != null) {
                commentTextView.setText(ssb);
            } else {
                commentTextView.setText(comment);
            }
        }
    }

    /**
     * Fallback images for loadImage calls; the constructor sets both the stub and the failure
     * image to the share dialog's default frame.
     */
    private LoadOptions options;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Forwards to each recipient in list order, then shows one success toast, posts a
            // Refresh event named finishGroupActivity and closes the dialog. The toast and event
            // follow even if some sends failed, because sendMsg catches its own exceptions.
            case R.id.btn_cardshare_send:
                for (int i = 0; i < mSelectData.size(); i++) {
                    // 2: 群聊, 1: 单聊
                    int sessionType;
                    // Groups are addressed by groupId, and friends by their numeric friendId
                    // converted to a string.
                    if (mSelectData.get(i).isLBSGroup) {
                        sessionType = 2;
                    } else {
                        sessionType = 1;
                    }
                    String userId;
                    if (mSelectData.get(i).isLBSGroup) {
                        userId = mSelectData.get(i).groupId;
                    } else {
                        userId = String.valueOf(mSelectData.get(i).friendId);
                    }
                    sendMsg(String.valueOf(userId), sessionType);

                }
                showSendSucessToast();
                EventBus.getDefault().post(new Refresh("finishGroupActivity"));

                dismiss();
                break;
            case R.id.iv_cardshare_close:
                // Close dismisses the dialog without sending.
                dismiss();
                break;
            default:
                break;
        }
    }
    private MediaPlayer mediaPlayer;
    /**
     * Sends one copy of messageBean to userId. Images and videos are re-sent from the local data
     * path with their dimensions, and other element types go through sendV2TIMMessages. A
     * non-blank note follows one second later.
     */
    public void sendMsg(String userId, int sessionType) {
        try {
            com.obvadex.renren.android.network.talk.db.orm.util.Log.e("XXX", "发送的类型" + messageBean.msgType);
            if (messageBean.timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                // Width and height are read from the local image file: index 0 is the width and
                // index 1 the height.
                int[] wh = BitmapUtils.getInstance().getImageWidthHeight(messageBean.getDataPath());
                IMSendMsgUtils.getInstance().sendImgMsg(messageBean.getDataPath(), wh[0], wh[1], String.valueOf(userId), sessionType);
            } else if (messageBean.timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {//特殊处理

                int videoDuration = 0;
                int videoWidth = 0;
                int videoHeight = 0;
                try {
                    // Reuses the destination size cached in the shared ShortVideoEditSaveInfo
                    // singleton when it already holds frames for this same path. Otherwise it
                    // probes the file and overwrites that shared state.
                    if (ShortVideoEditSaveInfo.getInstance().totalFrames > 0
                            && ShortVideoEditSaveInfo.getInstance().videoPath.
                            equals(messageBean.getDataPath())) {
                        videoWidth = ShortVideoEditSaveInfo.getInstance().destVideoWidth;
                        videoHeight = ShortVideoEditSaveInfo.getInstance().destVideoHeight;
                    } else {
                        // Opens decoder slot 0 on the file, and the finally block stops that slot
                        // even if reading the result array throws. Indices used: 1 width, 2
                        // height, 3 total frames, 4 duration, 5 rotation.
                        int[] videoProperty = FFMpegManagerNew.getInstance().startDecodeMp4(0, messageBean.getDataPath());
                        try {
                        videoWidth = videoProperty[1];
                        videoHeight = videoProperty[2];
                        ShortVideoEditSaveInfo.getInstance().totalFrames = videoProperty[3];

                        ShortVideoEditSaveInfo.getInstance().srcVideoWidth = videoProperty[1];
                        ShortVideoEditSaveInfo.getInstance().srcVideoHeight = videoProperty[2];
                        ShortVideoEditSaveInfo.getInstance().videoPath = messageBean.getDataPath();

                        ShortVideoEditSaveInfo.getInstance().destVideoWidth = videoProperty[1];
                        ShortVideoEditSaveInfo.getInstance().destVideoHeight = videoProperty[2];

                        // 旋转 90/270 度时宽高互换
                        if ((videoProperty[5] % 360) % 180 == 90) {
                            // A rotation of 90 or 270 gives (r % 360) % 180 == 90 and swaps the
                            // destination sizes; 0 or 180 gives 0 and keeps them. The local
                            // videoWidth and videoHeight that get sent stay unswapped.
                            ShortVideoEditSaveInfo.getInstance().destVideoWidth = videoProperty[2];
                            ShortVideoEditSaveInfo.getInstance().destVideoHeight = videoProperty[1];
                        }
                        videoDuration = videoProperty[4];
                        ShortVideoEditSaveInfo.getInstance().totalFrames = videoProperty[3];
                        // For example, a videoDuration of 10500 gives secondCount 10, so
                        // frameIndex3s = 10500 / 10 * 3 = 3150. Durations under 1000 skip the
                        // assignment, which avoids a division by zero.
                        int secondCount = videoDuration / 1000;
                        if (secondCount > 0) {
                            ShortVideoEditSaveInfo.getInstance().frameIndex3s = videoDuration / secondCount * 3;
                        }
                        } finally {
                            FFMpegManagerNew.getInstance().stopDecodeMp4(0);
                        }
                    }
                    // The snapshot path on the SDK element is preferred, and MessageInfo's own
                    // snapshotPath is sent when it is empty. The duration sent comes from the
                    // element, not from the probe.
                    String snapshotPath = messageBean.getTimMessage().getVideoElem().getSnapshotPath();
                    if (TextUtils.isEmpty(snapshotPath)) {
                        IMSendMsgUtils.getInstance().sendVideoMsg(messageBean.getDataPath(),
                                "mp4",
                                messageBean.getTimMessage().getVideoElem().getDuration(),
                                messageBean.snapshotPath,
                                videoWidth,
                                videoHeight,
                                String.valueOf(userId),
                                sessionType);
                    } else {
                        IMSendMsgUtils.getInstance().sendVideoMsg(messageBean.getDataPath(),
                                "mp4",
                                messageBean.getTimMessage().getVideoElem().getDuration(),
                                snapshotPath,
                                videoWidth,
                                videoHeight,
                                String.valueOf(userId),
                                sessionType);
                    }
                } catch (Exception e) {
                    // A failed video send returns here, so no note follows for this recipient.
                    e.printStackTrace();
                    return;
                }
            } else {
                IMSendMsgUtils.getInstance().sendV2TIMMessages(messageBean, String.valueOf(userId), sessionType);
            }
            // 留言
            String leaveHintMessage = etLeaveMessage.getText().toString().trim();
            // Because the note is trimmed, whitespace-only input sends nothing. The note is posted
            // to the main handler 1000 ms later, once per recipient, after the forwarded message
            // has been handed to IMSendMsgUtils.
            if (!TextUtils.isEmpty(leaveHintMessage)) {
                ObvaDexApplication.getMainHandler().postDelayed(() -> {
                    IMSendMsgUtils.getInstance().sendMsg(leaveHintMessage, String.valueOf(userId), V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, sessionType, null);
                }, 1000);
            }
        } catch (Exception e) {
            // Any other failure, including an exception from the send helpers, is printed and
            // skips the note for this recipient; onClick continues with the next one.
            e.printStackTrace();
        }
    }
}

/*
 * Shows a bottom-anchored dialog with two horizontal icon rows, a share row and an action row.
 * Each row is filled from a label-to-icon table by setShares or setActions. A tap on any item is
 * turned by onActionClick into an integer code plus the label and handed to the single registered
 * OnItemClickListener, after which the dialog dismisses itself. Separate helpers carry out a
 * chosen share: shareImage and shareLink go through the social wrappers, sendLinkFeed opens the
 * status composer, and sendLinkTalk opens the friend picker with a text message. The row setters
 * read actionsMap and the adapters, so they only work once initData and initView have run.
 */
package com.obvadex.renren.android.campuslibrary.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.GroupMembersFriendsActivity;
import com.obvadex.renren.android.common.views.BaseDialog;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfoUtil;
import com.obvadex.renren.android.publisher.activity.ActionsInfo;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.publisher.bean.ParseLinkBean;
import com.obvadex.renren.android.share.Social;
import com.obvadex.renren.android.share.SocialManager;
import com.obvadex.renren.android.share.SocialResponse;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.wxapi.ThirdConstant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionsPopup extends BaseDialog {

    /**
     * Label list meant for setShares; every entry is a key in actionsMap, so none of them is
     * dropped.
     */
    public static String[] DEFAULT_ACTIONS = {"转发", "发给好友", "朋友圈", "微信", "QQ", "QQ空间"};

    /**
     * Shorter label set for setShares; all three labels are keys in actionsMap.
     */
    public static String[] SHARE_QR_CODE = {"朋友圈", "微信", "QQ"};


    @BindView(R.id.shareList)
    RecyclerView shareList;
    @BindView(R.id.actionList)
    RecyclerView actionList;
    @BindView(R.id.txCancel)
    TextView txCancel;


    /**
     * Codes passed as the first listener argument. Together with the SEND_* codes and the codes
     * further down, they run from 101 to 112 with no repeats, so a listener can switch on them.
     */
    public static int PAGE_MANAGER = 107;
    public static int SEND_WX_COLLECT = 108;
    public static int PAGE_FORBID = 109;

    @BindView(R.id.tv_sharepop_title)
    TextView tv_sharepop_title;

    /**
     * Activity given to the constructor, used as the host for the social share calls and the
     * friend picker.
     */
    private final Activity mActivity;

    public ActionsPopup(Activity context) {
        super(context, R.style.FreshNewsBottomDialog);
        mActivity = context;
    }

    /**
     * Label-to-ActionsInfo table built in initData; setShares and setActions look labels up here,
     * so they need initData to have run first.
     */
    Map<String, ActionsInfo> actionsMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    /**
     * Anchors the window to the bottom edge, spans the full width, wraps its height to the content
     * and dims what lies behind by 30 percent; back or a tap outside closes it.
     */
    private void initDialog() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.3f;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * tv_sharepop_title is filled by view binding, so this must run after the content view is
     * bound or the field is still null.
     */
    public void hideTitle() {
        tv_sharepop_title.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Keys are the exact labels used by onActionClick and by callers. A label missing here is
        // dropped by setShares and becomes a null row in setActions. 精华 is the one entry built
        // with two drawables.
        actionsMap = new HashMap<>();
        actionsMap.put("发布新鲜事", new ActionsInfo("发布新鲜事", R.drawable.icon_fresh_news_share_sendfeed));
        actionsMap.put("转发", new ActionsInfo("转发", R.drawable.icon_fresh_news_share_item));
        actionsMap.put("发给好友", new ActionsInfo("发给好友", R.drawable.icon_fresh_news_share_friend));
        actionsMap.put("朋友圈", new ActionsInfo("朋友圈", R.drawable.icon_fresh_news_share_wechat_circle));
        actionsMap.put("微信", new ActionsInfo("微信", R.drawable.icon_fresh_news_share_wechat));
        actionsMap.put("QQ", new ActionsInfo("QQ", R.drawable.icon_fresh_news_share_qq));
        actionsMap.put("QQ空间", new ActionsInfo("QQ空间", R.drawable.icon_fresh_news_share_qq_kj));
        actionsMap.put("置顶", new ActionsInfo("置顶", R.drawable.action_up_gray));
        actionsMap.put("取消置顶", new ActionsInfo("取消置顶", R.drawable.action_up));
        actionsMap.put("精华", new ActionsInfo("精华", R.drawable.action_cream, R.drawable.action_cream_gray));
        actionsMap.put("禁言此人", new ActionsInfo("禁言此人", R.drawable.forbid));
        actionsMap.put("解除禁言", new ActionsInfo("解除禁言", R.drawable.forbid_gray));
        actionsMap.put("管理", new ActionsInfo("管理", R.drawable.action_manage));
        actionsMap.put("删除", new ActionsInfo("删除", R.drawable.icon_fresh_news_share_delete));
        actionsMap.put("收藏", new ActionsInfo("收藏", R.drawable.icon_fresh_news_share_collect));
        actionsMap.put("取消收藏", new ActionsInfo("取消收藏", R.drawable.icon_fresh_news_cancel_collect));
        actionsMap.put("举报", new ActionsInfo("举报", R.drawable.icon_fresh_news_share_report));
        actionsMap.put("屏蔽", new ActionsInfo("屏蔽", R.drawable.icon_fresh_news_share_shield));
        actionsMap.put("更改权限", new ActionsInfo("更改权限", R.drawable.icon_permission));
        actionsMap.put("编辑", new ActionsInfo("编辑", R.drawable.icon_album_edit));
        actionsMap.put("保存图片", new ActionsInfo("保存图片", R.drawable.icon_save_image));
        actionsMap.put("查看相册", new ActionsInfo("查看相册", R.drawable.icon_open_album));
        actionsMap.put("设为封面", new ActionsInfo("设为封面", R.drawable.icon_album_cover));
        actionsMap.put("标记", new ActionsInfo("标记", R.drawable.icon_mark));

        actionsMap.put("刷新", new ActionsInfo("刷新", R.drawable.icon_link_refresh_link));
        actionsMap.put("发送给好友", new ActionsInfo("发送给好友", R.drawable.icon_link_send_friend));
        actionsMap.put("分享链接", new ActionsInfo("分享链接", R.drawable.icon_link_share_link));
        actionsMap.put("复制链接", new ActionsInfo("复制链接", R.drawable.icon_link_copy_link));
        actionsMap.put("浏览器打开", new ActionsInfo("浏览器打开", R.drawable.icon_link_phone_open));

        actionsMap.put("设为精华", new ActionsInfo("设为精华", R.drawable.action_cream_gray));
        actionsMap.put("取消精华", new ActionsInfo("取消精华", R.drawable.action_cream));
        actionsMap.put("封禁此人", new ActionsInfo("封禁此人", R.drawable.icon_banned_user));
        actionsMap.put("解除封禁", new ActionsInfo("解除封禁", R.drawable.icon_cancel_banned_user));

        shareList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {

    }

    private ActionsAdapter shareAdapter;
    private ActionsAdapter actionsAdapter;

    @Override
    protected void initView(View view) {
        // Both rows scroll horizontally and start empty; their content comes later from setActions
        // and setShares, which replace the whole list.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        actionList.setLayoutManager(manager);
        actionsAdapter = new ActionsAdapter(new ArrayList<ActionsInfo>(), false);
        actionList.setAdapter(actionsAdapter);
        actionsAdapter.onAttachedToRecyclerView(actionList);

        LinearLayoutManager shareManager = new LinearLayoutManager(context);
        shareManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareList.setLayoutManager(shareManager);
        shareAdapter = new ActionsAdapter(new ArrayList<ActionsInfo>(), true);
        shareList.setAdapter(shareAdapter);
        shareAdapter.onAttachedToRecyclerView(shareList);


        // The action row may hold null entries from setActions, so a null item is ignored here.
        actionsAdapter.setOnItemClickListener((adapter, view1, position) -> {
            ActionsInfo item = actionsAdapter.getData().get(position);
            if (item != null) onActionClick(item.showText);
        });
        // The share row holds no nulls because setShares filters them out, so there is no null
        // check.
        shareAdapter.setOnItemClickListener((adapter, view12, position) -> {
            ActionsInfo item = shareAdapter.getData().get(position);
            onActionClick(item.showText);
        });
    }


    @Override
    public int getContentLayout() {
        return R.layout.popup_photo_action;
    }


    @OnClick(R.id.txCancel)
    public void onViewClicked(View view) {
        // Only the cancel text is routed here by the binding, so every call dismisses the dialog.
        switch (view.getId()) {
            case R.id.txCancel:
                this.dismiss();
                break;
        }
    }

    /**
     * 删除某一项分享
     */
    public void removeAction(String... actions) {
        // Edits the share adapter's own list in place, matching labels with equals, then hands the
        // same list back to setNewData to redraw. The action row is not touched. A null label in
        // actions throws, since equals is called on it.
        List<ActionsInfo> list = shareAdapter.getData();
        for (String action : actions) {
            for (int i = 0; i < list.size(); i++) {
                if (action.equals(list.get(i).showText)) {
                    list.remove(i);
                }
            }
        }
        shareAdapter.setNewData(list);
    }

    /**
     * Builds a fresh list from actionsMap in argument order and silently skips unknown labels; for
     * example, setShares("微信", "x") shows one item. It replaces any earlier share items and makes
     * the row visible.
     */
    public void setShares(String... actions) {
        List<ActionsInfo> infos = new ArrayList<>();
        for (String action : actions) {
            ActionsInfo actionsInfo = actionsMap.get(action);
            if (actionsInfo != null) {
                infos.add(actionsInfo);
            }
        }
        shareAdapter.setNewData(infos);
        shareList.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setShares, unknown labels are kept as null rows; convert draws nothing for them and
     * the click handler ignores them. Replaces the previous action items and shows the row.
     */
    public void setActions(String... actions) {
        List<ActionsInfo> infos = new ArrayList<>();
        for (String action : actions) {
            infos.add(actionsMap.get(action));
        }
        actionsAdapter.setNewData(infos);
        actionList.setVisibility(View.VISIBLE);
    }

    //分享渠道
    @IntDef({SEND_FRIEND, SEND_WX_FRIEND_CIRCLE, SEND_WX_FRIEND, SEND_QQ_FRIEDN, SEND_QQ_ZONE, SEND_WEIBO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareTo {
    }

    /**
     * Channel codes accepted by shareImage and shareLink, and also reported to the listener when
     * the matching share label is tapped.
     */
    public static final int SEND_FRIEND = 101;//发送给好友
    public static final int SEND_WX_FRIEND_CIRCLE = 102;//微信朋友圈
    public static final int SEND_WX_FRIEND = 103;//微信好友
    public static final int SEND_QQ_FRIEDN = 104;//QQ 联系人
    public static final int SEND_QQ_ZONE = 105;//QQ空间
    public static final int SEND_WEIBO = 106;//微博


    static final int WX = 0X03E9;                 //wx
    static final int WB = 0X03EA;                 //wb
    static final int QQ = 0X03EB;                 //QQ

    /**
     * Renders one item; shareMenus chooses between the share styling and the compact action
     * styling.
     */
    class ActionsAdapter extends BaseQuickAdapter<ActionsInfo, BaseViewHolder> {
        private boolean shareMenus;

        public ActionsAdapter(List<ActionsInfo> data, boolean shareMenus) {
            super(R.layout.adapter_actions_photo, data);
            this.shareMenus = shareMenus;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper,
                               ActionsInfo item) {
            // Null rows come from unknown labels in setActions; the holder's views are left as
            // they were.
            if (item == null) return;
            ImageView imageView = helper.getView(R.id.imgActions);

            TextView txShowText = helper.getView(R.id.txShowText);
            txShowText.setText(item.showText);
            LinearLayout llActions = helper.getView(R.id.llActions);
            // Action items get a 30-density-unit icon and tighter padding, 12 and 2 dp at the
            // sides. Share items keep the icon size from the item layout and get 15 and 5 dp
            // instead.
            if (!shareMenus) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = Methods.computePixelsWithDensity(30);
                layoutParams.height = Methods.computePixelsWithDensity(30);
                imageView.setLayoutParams(layoutParams);
                txShowText.setPadding(0, UIUtils.dip2px(2), 0, 0);
                llActions.setPadding(UIUtils.dip2px(12), 0, UIUtils.dip2px(2), 0);
            } else {
                llActions.setPadding(UIUtils.dip2px(15), 0, UIUtils.dip2px(5), 0);
                txShowText.setPadding(0, UIUtils.dip2px(5), 0, 0);
            }
            // Glide loads the drawable resource id into the icon.
            Glide.with(mContext).load(item.drawable).into(imageView);
        }
    }

    public static final int SEND_FEED = 111;

    public static final int TRANSMIT_FEED = 112;

    public static final int PAGE_ACTION_TOP = 110;


    /**
     * Maps a tapped label to a code. Share and page labels get their constants, 管理 sends
     * PAGE_MANAGER with an empty label, and 删除活动 and 编辑 report nothing. Any other label, for
     * example 删除 or 取消置顶, arrives as code 0 with its label. Without a listener nothing is
     * reported, but the dialog still closes.
     */
    void onActionClick(String action) {
        switch (action) {
            case "转发":
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(TRANSMIT_FEED, "转发");
                break;
            case "发布新鲜事":
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(SEND_FEED, "发布新鲜事");
                break;
            case "发给好友":
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(SEND_FRIEND, "发给好友");
                break;
            case "朋友圈":
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(SEND_WX_FRIEND_CIRCLE, "朋友圈");
                break;
            case "微信":
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(SEND_WX_FRIEND, "微信");
                break;
            case "QQ":
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(SEND_QQ_FRIEDN, "QQ");
                break;

            case "QQ空间":
                if (onItemClickListener != null) onItemClickListener.onItemClick(SEND_QQ_ZONE, "QQ空间");
                break;
            case "置顶":
                if (onItemClickListener != null) onItemClickListener.onItemClick(PAGE_ACTION_TOP, action);
                break;
            case "禁言此人":
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(PAGE_FORBID, action);
                break;
            case "管理":
                if (onItemClickListener != null) onItemClickListener.onItemClick(PAGE_MANAGER, "");
                break;
            case "删除活动":
            case "编辑":
                break;
            case "微信收藏":
                if (onItemClickListener != null) onItemClickListener.onItemClick(SEND_WX_COLLECT, "微信收藏");
                break;
            default:
                if (onItemClickListener != null) onItemClickListener.onItemClick(0, action);
                break;
        }
        // Runs for every label, including those that report nothing.
        this.dismiss();
    }

    /**
     * Only one listener is kept; setting again replaces it, and null turns reporting off.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Shares a local image path through SocialManager. The two WeChat calls differ only in the
     * scene argument: 1 for SEND_WX_FRIEND and 2 for SEND_WX_FRIEND_CIRCLE. SEND_FRIEND,
     * SEND_WEIBO and any other value do nothing. Each result code is passed on to shareResponse.
     */
    public void shareImage(@ShareTo int shareTo, String bmpPath, String text) {
        switch (shareTo) {
            case SEND_WX_FRIEND:
                SocialManager.getInstance().shareImageToWechat(mActivity, 1, bmpPath, new SocialResponse() {
                    @Override
                    public void onResponse(int errorCode, String msg, Object extraData) {
                        shareResponse(errorCode);
                    }
                });
                break;
            case SEND_WX_FRIEND_CIRCLE:
                SocialManager.getInstance().shareImageToWechat(mActivity, 2, bmpPath, new SocialResponse() {
                    @Override
                    public void onResponse(int errorCode, String msg, Object extraData) {
                        shareResponse(errorCode);
                    }
                });
                break;
            case SEND_QQ_FRIEDN:
                SocialManager.getInstance().shareImageToQQ(mActivity, bmpPath, new SocialResponse() {
                    @Override
                    public void onResponse(int errorCode, String msg, Object extraData) {
                        shareResponse(errorCode);
                    }
                });
                break;
            case SEND_QQ_ZONE:
                SocialManager.getInstance().shareImageToQzone(mActivity, bmpPath, new SocialResponse() {
                    @Override
                    public void onResponse(int errorCode, String msg, Object extraData) {
                        shareResponse(errorCode);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void shareResponse(int errorCode) {
    }

    //分享类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
    }

    /**
     * Fills an empty head with a fallback thumbnail URL and an empty link with
     * ThirdConstant.OUT_SHARE_URL, then picks the action and WeChat type for Social. For example,
     * SEND_WX_FRIEND_CIRCLE gives action 16 and type 2, and SEND_WEIBO gives 20 if sinaHasImg,
     * else 19. SEND_FRIEND or an unlisted value leaves both at 0. The outcome goes to
     * socialResponse.
     */
    public void shareLink(@ShareTo int shareTo, String title, String des, String link, String head, boolean
            sinaHasImg, SocialResponse socialResponse) {
        if (TextUtils.isEmpty(head)) {
            head = "http://cdn.example/share/default_thumb.jpg";
        }
        if (TextUtils.isEmpty(link)) {
            link = ThirdConstant.OUT_SHARE_URL;
        }
        int action = 0;
        int type = 0;
        switch (shareTo) {
            case SEND_WEIBO:
                action = sinaHasImg ? 20 : 19;
                break;
            case SEND_WX_FRIEND_CIRCLE:
                action = 16;
                type = 2;
                break;
            case SEND_WX_FRIEND:
                action = 16;
                type = 1;
                break;
            case SEND_QQ_FRIEDN:
                action = 23;
                break;
            case SEND_QQ_ZONE:
                action = 26;
                break;
        }
        // Weibo takes a single text, so the description and link are joined with no separator and
        // only head is sent as the image. Other channels get title, description and link
        // separately, with head as both thumbnail and image.
        if (shareTo == SEND_WEIBO) {
            Social.with(mActivity).setText(des + link).setAction(action).setImagePath(head).build(socialResponse);
        } else {
            Social.with(mActivity).setText(title).setDescription(des).setLink(link).setAction(action)
                    .setWechatType(type).setThumbDataUri(head).setImagePath(head).build(socialResponse);
        }

    }

    /**
     * Packs the link into a ParseLinkBean of type 6 and opens SendStatusActivity with it under the
     * sendData extra. An empty title is replaced by the link, head becomes the only image URL
     * (added even if null), and the description is a single space.
     */
    public void sendLinkFeed(Context mContext, String des, String title, String link, String head) {
        ParseLinkBean parseLinkBean = new ParseLinkBean();
        parseLinkBean.type = 6;
        parseLinkBean.content = des;
        parseLinkBean.description = " ";
        parseLinkBean.title = TextUtils.isEmpty(title) ? link : title;
        List<String> imgUrls = new ArrayList<>();
        imgUrls.add(head);
        parseLinkBean.imageUrl_list = imgUrls;
        parseLinkBean.originalLink = link;
        // With a null mContext the intent is built but nothing starts; any exception while
        // starting is caught and dropped.
        try {
            Intent intent = new Intent(RenrenApplication.getContext(), SendStatusActivity.class);
            intent.putExtra("sendData", parseLinkBean);
            if (mContext != null) {
                mContext.startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Wraps the given string as a text message and opens the friend picker in forward_message mode
     * with it, passing null as the last argument.
     */
    public void sendLinkTalk(String telPath) {
        MessageInfo messageInfo = MessageInfoUtil.buildTextMessage(telPath);
        GroupMembersFriendsActivity.show(mActivity, "forward_message", messageInfo, null);
    }

    /**
     * The first argument carries one of the code constants or 0, not a list index. The second is
     * the tapped label, or empty for 管理.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String setting);
    }


}

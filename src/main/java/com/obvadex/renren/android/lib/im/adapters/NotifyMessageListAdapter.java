/*
 * Shows a list of notification messages, where each row's view type is the bean's content.action
 * value. Actions 0 to 13 use the feed layout and feed holder, and every other value uses the group
 * layout and group holder. Each holder's setData2View fills its views from the bean at the
 * position and installs listeners that report to onItemClickListener with a code: 2 for a long
 * press, 3 for a feed tap and 4 for a group tap. All of that work runs inside a try block, so an
 * exception leaves the row only partly filled and prints the stack trace.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.TimeUtils;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.NotifyMessageBean;

public class NotifyMessageListAdapter extends BaseRecycleViewAdapter<NotifyMessageBean, BaseViewHolder> {
    public NotifyMessageListAdapter(Context context) {
        super(context);
    }

    /**
     * Values 0 to 13 get the feed holder, and anything else gets the group holder. For example,
     * action 20 or -1 takes the group holder. This switch must agree case by case with
     * getItemLayout, so that each holder finds its ids in the layout it was given.
     */
    @Override
    public BaseViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        switch (viewType) {
            case 0:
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
            case 12:
            case 13:
                return new NotifyMessageListFeedHolder(view);
            default:
                return new NotifyMessageListGroupHolder(view);
        }
    }

    /**
     * Mirrors the case list in onCreateDefaultViewHolder. If the two lists diverge, a holder is
     * built on a layout that lacks its views.
     */
    @Override
    public int getItemLayout(int viewType) {
        switch (viewType) {
            case 0:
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
            case 12:
            case 13:
                return R.layout.item_notify_message_list_feed;
            default:
                return R.layout.item_notify_message_list_group;
        }
    }

    /**
     * The view type is the raw action value. Nothing here guards a null item or a null content.
     */
    @Override
    public int getItemViewType(int position) {
        NotifyMessageBean messageBean = getItem(position);
        return messageBean.content.action;
    }

    /**
     * Returns false, because both holders install their own click and long-click listeners on
     * their root ConstraintLayout.
     */
    @Override
    public boolean isSetBaseItemViewClickListener() {
        return false;
    }

    /**
     * 动态消息
     */
    class NotifyMessageListFeedHolder extends BaseViewHolder {

        /**
         * The annotations use R2 ids, while the binding class looks the same views up by the
         * matching R ids.
         */
        @BindView(R2.id.iv_item_notify_message_list_feed_avatar)
        ImageView ivItemNotifyMessageListFeedAvatar;
        @BindView(R2.id.tv_item_notify_message_list_feed_name)
        TextView tvItemNotifyMessageListFeedName;
        @BindView(R2.id.tv_item_notify_message_list_feed_action_tip)
        TextView tvItemNotifyMessageListFeedActionTip;
        @BindView(R2.id.tv_item_notify_message_list_feed_action_tip_second)
        TextView tvItemNotifyMessageListFeedActionTipSecond;
        @BindView(R2.id.tv_item_notify_message_list_feed_action_time)
        TextView tvItemNotifyMessageListFeedActionTime;
        @BindView(R2.id.iv_item_notify_message_list_feed_thumb)
        ImageView ivItemNotifyMessageListFeedThumb;
        @BindView(R2.id.iv_item_notify_message_list_feed_thumb_video)
        ImageView ivItemNotifyMessageListFeedThumbVideo;
        @BindView(R2.id.tv_item_notify_message_list_feed_desc)
        TextView tvItemNotifyMessageListFeedDesc;
        @BindView(R2.id.cl_item_notify_message_list_feed)
        ConstraintLayout clItemNotifyMessageListFeed;

        public NotifyMessageListFeedHolder(View itemView) {
            super(itemView);
        }

        /**
         * Rows are recycled, so every visibility, padding and text below is set again on each call
         * rather than assumed from the layout.
         */
        @Override
        public void setData2View(final int position) {

            //获取数据项
            final NotifyMessageBean messageBean = getItem(position);

            try {
                //长按事件
                clItemNotifyMessageListFeed.setOnLongClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(messageBean, position, 2);
                    }
                    return false;
                });

                //单击事件
                clItemNotifyMessageListFeed.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        if (messageBean.content.action == 0) {
                            onItemClickListener.onItemClick(messageBean, position, 3);
                        } else {
                            onItemClickListener.onItemClick(messageBean, position, 3);
                        }
                    }
                });

                //赋值
                String avatarUrl = messageBean.content.fromUserheadpic;
                if (messageBean.content.action == 4 && messageBean.content.toUserid != 0) {
                    avatarUrl = messageBean.content.fromUserheadpic;
                }
                ImageLoaderOptions options = new ImageLoaderOptions.Builder(ivItemNotifyMessageListFeedAvatar, avatarUrl)
                        .isCircle()
                        .placeholder(R.drawable.icon_common_default_head)
                        .error(R.drawable.icon_common_default_head)
                        .build();
                ImageLoaderManager.instance().showImage(context, options);

                tvItemNotifyMessageListFeedName.setText(messageBean.content.fromUsername);
                // Builds the prefix that parseComment puts before the comment. Actions 0, 2, 3 and
                // 7 use the title. Action 4 uses "回复了 " plus a name: toUserName when toUserid is
                // non-zero, and fromUsername otherwise. For example, action 4 with toUserid 0 and
                // fromUsername "A" gives "回复了 A: ". All other actions get an empty prefix.
                String name = "";
                if (messageBean.content.action == 2
                        || messageBean.content.action == 0
                        || messageBean.content.action == 3
                        || messageBean.content.action == 7) {
                    name = messageBean.content.title;
                }

                if (messageBean.content.action == 4) {
                    if (messageBean.content.toUserid != 0) {
                        name = "回复了 " + messageBean.content.toUserName + ": ";
                    } else {
                        name = "回复了 " + messageBean.content.fromUsername + ": ";
                    }
                }

                // parseComment merges the prefix, the comment text and the comment image into the
                // text shown as the main line.
                tvItemNotifyMessageListFeedActionTip.setText(ServiceUtils.getInstance().mEmotionService.parseComment(context, name, messageBean.content.comment, messageBean.content.commentImage));//主要内容
                // Padding and background are reset first, because a recycled view may still carry
                // the 3dp padding set for an action 4 row.
                tvItemNotifyMessageListFeedActionTip.setPadding(0, 0, 0, 0);
                tvItemNotifyMessageListFeedActionTip.setBackgroundResource(0);
                if (messageBean.content.action == 4) {
                    tvItemNotifyMessageListFeedActionTip.setPadding(BaseDimensionUtils.getInstance().dpToPx(3), BaseDimensionUtils.getInstance().dpToPx(3), BaseDimensionUtils.getInstance().dpToPx(3), BaseDimensionUtils.getInstance().dpToPx(3));
                }
                // For state 8 with action 0, both checks match, and the text written last is the
                // one that remains.
                if (messageBean.state == 8) {
                    if (messageBean.content.action == 0) {
                        tvItemNotifyMessageListFeedActionTip.setText("该转发已删除");
                    }
                    if (messageBean.content.action == 0) {
                        tvItemNotifyMessageListFeedActionTip.setText("该评论已删除");
                    }
                }

                // Actions 5, 6 and 13 replace the parsed text with fixed notices saying that the
                // comment, the repost or the content was deleted.
                if (messageBean.content.action == 5) {
                    tvItemNotifyMessageListFeedActionTip.setText("该评论已删除");
                }
                if (messageBean.content.action == 6) {
                    tvItemNotifyMessageListFeedActionTip.setText("该转发已删除");
                }
                if (messageBean.content.action == 13) {
                    tvItemNotifyMessageListFeedActionTip.setText("该内容已删除");
                }


                //赋值
                ivItemNotifyMessageListFeedThumb.setVisibility(View.INVISIBLE);
                // Defaults for a recycled row: the thumbnail is INVISIBLE, so it keeps its space,
                // while the description and the video mark are GONE until the checks below show
                // them.
                tvItemNotifyMessageListFeedDesc.setVisibility(View.GONE);
                ivItemNotifyMessageListFeedThumbVideo.setVisibility(View.GONE);
                // The video mark appears only when stype equals 1411.
                if (messageBean.content.stype == 1411) {
                    ivItemNotifyMessageListFeedThumbVideo.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(messageBean.content.summary)) {
                    tvItemNotifyMessageListFeedDesc.setVisibility(View.VISIBLE);
                    tvItemNotifyMessageListFeedDesc.setText(ServiceUtils.getInstance().mEmotionService.parserMessageForChat(context, messageBean.content.summary, 0, true, false, false));//主要内容
                }

                // A thumbnail takes priority over the summary. When both are present, only the
                // image remains visible, because the description is hidden again here.
                if (!TextUtils.isEmpty(messageBean.content.thumbnail)) {
                    ivItemNotifyMessageListFeedThumb.setVisibility(View.VISIBLE);
                    tvItemNotifyMessageListFeedDesc.setVisibility(View.GONE);
                    ImageLoaderOptions options2 = new ImageLoaderOptions.Builder(ivItemNotifyMessageListFeedThumb, messageBean.content.thumbnail)
                            .placeholder(R.drawable.icon_common_default)
                            .error(R.drawable.icon_common_default)
                            .build();
                    ImageLoaderManager.instance().showImage(context, options2);
                }

                // The time string is parsed to a long and then formatted by getVisitTime for
                // display.
                long times = TimeUtils.getInstance().getStringToDate(messageBean.content.time);
                tvItemNotifyMessageListFeedActionTime.setText(TimeUtils.getInstance().getVisitTime(times));//时间
                // The second tip line is hidden for every action.
                tvItemNotifyMessageListFeedActionTipSecond.setVisibility(View.GONE);
                // For actions 10 and 11, the title replaces whatever main text was set above.
                if (messageBean.content.action == 10 || messageBean.content.action == 11) {
                    tvItemNotifyMessageListFeedActionTip.setText(messageBean.content.title);
                    tvItemNotifyMessageListFeedActionTipSecond.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any failure stops the filling part way, and the row keeps whatever was already
                // set.
                e.printStackTrace();
            }


        }
    }

    /**
     * 群组通知(或其他)
     */
    class NotifyMessageListGroupHolder extends BaseViewHolder {

        @BindView(R2.id.iv_item_notify_message_list_group_avatar)
        ImageView ivItemNotifyMessageListGroupAvatar;
        @BindView(R2.id.tv_item_notify_message_list_group_name)
        TextView tvItemNotifyMessageListGroupName;
        @BindView(R2.id.tv_item_notify_message_list_group_action_tip)
        TextView tvItemNotifyMessageListGroupActionTip;
        @BindView(R2.id.tv_item_notify_message_list_group_action_from)
        TextView tvItemNotifyMessageListGroupActionFrom;
        @BindView(R2.id.tv_item_notify_message_list_group_action_time)
        TextView tvItemNotifyMessageListGroupActionTime;
        @BindView(R2.id.iv_item_notify_message_list_group_thumb)
        ImageView ivItemNotifyMessageListGroupThumb;
        @BindView(R2.id.tv_item_notify_message_list_group_desc)
        TextView tvItemNotifyMessageListGroupDesc;
        @BindView(R2.id.cl_item_notify_message_list_group)
        ConstraintLayout clItemNotifyMessageListGroup;

        public NotifyMessageListGroupHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(final int position) {

            //获取数据项
            final NotifyMessageBean messageBean = getItem(position);


            try {

                //长按事件
                clItemNotifyMessageListGroup.setOnLongClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(messageBean, position, 2);
                    }
                    return false;
                });

                //单击事件
                clItemNotifyMessageListGroup.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(messageBean, position, 4);
                    }
                });

                //赋值
                //头像加载
                ImageLoaderOptions options = new ImageLoaderOptions.Builder(ivItemNotifyMessageListGroupAvatar, messageBean.content.fromUserheadpic)
                        .isCircle()
                        .placeholder(R.drawable.icon_notify_list_little_group)
                        .error(R.drawable.icon_notify_list_little_group)
                        .build();
                ImageLoaderManager.instance().showImage(context, options);
                // "人人小组" is the fallback name, and it is replaced only when fromUsername is
                // non-empty.
                tvItemNotifyMessageListGroupName.setText("人人小组");
                if (!TextUtils.isEmpty(messageBean.content.fromUsername)) {
                    tvItemNotifyMessageListGroupName.setText(messageBean.content.fromUsername);
                }
                tvItemNotifyMessageListGroupActionTip.setText(messageBean.content.title);//主要内容
                // Unlike the feed holder, the time here is parsed with the explicit "yyyy-MM-dd
                // HH:mm:ss" pattern and then formatted by getDateByChat.
                tvItemNotifyMessageListGroupActionTime.setText(TimeUtils.getInstance().getDateByChat(TimeUtils.getInstance().getLongTime(messageBean.content.time, "yyyy-MM-dd HH:mm:ss")));
                // Visibility is reset the same way as in the feed holder. A thumbnail hides the
                // summary text when both are present.
                ivItemNotifyMessageListGroupThumb.setVisibility(View.INVISIBLE);
                tvItemNotifyMessageListGroupDesc.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(messageBean.content.summary)) {
                    tvItemNotifyMessageListGroupDesc.setVisibility(View.VISIBLE);
                    tvItemNotifyMessageListGroupDesc.setText(ServiceUtils.getInstance().mEmotionService.parserMessageForChat(context, messageBean.content.summary, 0, true, false, false));//主要内容
                }

                if (!TextUtils.isEmpty(messageBean.content.thumbnail)) {
                    ivItemNotifyMessageListGroupThumb.setVisibility(View.VISIBLE);
                    tvItemNotifyMessageListGroupDesc.setVisibility(View.GONE);
                    ImageLoaderOptions options2 = new ImageLoaderOptions.Builder(ivItemNotifyMessageListGroupThumb, messageBean.content.thumbnail)
                            .placeholder(R.drawable.icon_common_default)
                            .error(R.drawable.icon_common_default)
                            .build();
                    ImageLoaderManager.instance().showImage(context, options2);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}

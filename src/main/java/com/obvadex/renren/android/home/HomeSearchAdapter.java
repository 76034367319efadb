/*
 * Shows mixed search results in a RecyclerView from one flat list of FriendItem rows. Section
 * headers, entries and per-section "more" rows are all FriendItem objects, told apart by their
 * type code. getItemViewType turns that code into one of nine view types, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder hands the position to that holder's own bind
 * method, which reads the row back from the shared list. Header and "more" rows carry their
 * section's code as a string in name, which picks their label. Taps go to the single
 * OnItemClickListener, while a friend row's button opens friend verification directly.
 */
package com.obvadex.renren.android.home;

import android.app.Activity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索适配器
 */
public class HomeSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every row. It is never reassigned, so the setters change its contents and
     * then call notifyDataSetChanged, which rebinds every visible row.
     */
    private List<FriendItem> mFriendList = new ArrayList<>();

    private Activity mContext;
    /**
     * These view type ids are used only inside the adapter. getItemViewType maps FriendItem.type
     * codes onto them, so the two sets of numbers differ: for example, type code 16 becomes
     * TYPE_GROUP_ITEM, which is 4.
     */
    private static final int TYPE_SEPARATOR_TAG = 0;//分割
    private static final int TYPE_FRIEND_ITEM = 1;//好友item
    private static final int TYPE_SEPARATOR_MORE = 2;//更多

    private static final int TYPE_SCHOLL_PAGE_ITEM = 3;//校园主页
    private static final int TYPE_GROUP_ITEM = 4;//群聊
    private static final int TYPE_TOOLS_ITEM = 5;//工具
    private static final int TYPE_SESSION_HISTORY = 6;//聊天记录
    private static final int TYPE_FEED_OR_COLLECT = 7;//feed或收藏
    private static final int TYPE_MINI_GAMES = 8;//搜索小游戏入口

    /**
     * The last load-more holder created by onCreateViewHolder. setLineGone acts on this one only,
     * and the field stays null until a row with type code 21 is first created.
     */
    private LoadMoreItemHolder loadMoreItemHolder;

    /**
     * Receives taps from every row type except separators, the feed row and the mini-game row. It
     * may be null, and each click handler checks for that.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * The Activity serves as the context for inflation, for Glide and for starting
     * FriendVerificationActivity.
     */
    public HomeSearchAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Replaces all rows with the given ones; null leaves the list empty. ArrayList.addAll keeps
     * the same FriendItem objects, so changes made later through setDataChange are also visible in
     * the caller's items.
     */
    public void setNetSearchFriendsList(List<FriendItem> mList) {
        mFriendList.clear();
        if (mList != null) {
            mFriendList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends rows after the existing ones. With null, nothing is added, but every row is still
     * rebound.
     */
    public void addFriendsList(List<FriendItem> mList) {
        if (mList != null) {
            mFriendList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    /**
     * 好友关注数据刷新
     * @param position
     */
    public void setDataChange(int position) {
        // Marks the row at position as a friend and rebinds. This hides its add button, because
        // setFriendContentView shows the button only for non-friends. A position at or past the
        // end is ignored: with 3 rows, position 3 does nothing.
        if (mFriendList != null && position < mFriendList.size()) {
            mFriendList.get(position).isFriend = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever ListUtils.isEmpty says the list is empty; otherwise each list entry
        // is one adapter row.
        if (ListUtils.isEmpty(mFriendList)) {
            return 0;
        }
        return mFriendList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the row's type code to a view type. Codes 0 and 5 are both friend rows, 27 and 28
        // share the feed/collect view, and 20 and 21 are the section header and "more" rows.
        // Example: an item with type 25 returns 3, so onCreateViewHolder inflates the school page
        // layout.
        switch (mFriendList.get(position).type) {
            case 0:
            case 5:
                return TYPE_FRIEND_ITEM;
            case 20:
                return TYPE_SEPARATOR_TAG;
            case 21:
                return TYPE_SEPARATOR_MORE;
            case 25:
                return TYPE_SCHOLL_PAGE_ITEM;
            case 16:
                return TYPE_GROUP_ITEM;
            case 100:
                return TYPE_TOOLS_ITEM;
            case 26:
                return TYPE_SESSION_HISTORY;
            case 27:
            case 28:
                return TYPE_FEED_OR_COLLECT;
            case 29:
                return TYPE_MINI_GAMES;
            // Any unlisted code is drawn with the friend layout.
            default:
                return TYPE_FRIEND_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated with attachToRoot set to false, because RecyclerView attaches
        // the item view itself.
        if (viewType == TYPE_SEPARATOR_TAG) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_search_tag, parent, false);
            return new SeparatorViewHolder(view);
        } else if (viewType == TYPE_FRIEND_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_search_friends_item, parent, false);
            return new FriendItemViewHolder(view);
        } else if (viewType == TYPE_SEPARATOR_MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_search_load_more, parent, false);
            // Kept in a field so that setLineGone can reach it. If several load-more rows are
            // created, only the newest one is held.
            loadMoreItemHolder = new LoadMoreItemHolder(view);
            return loadMoreItemHolder;
        } else if (viewType == TYPE_SCHOLL_PAGE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_search_scholl_page, parent, false);
            return new SchollPageItemHolder(view);
        } else if (viewType == TYPE_GROUP_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_search_group, parent, false);
            return new GroupItemHolder(view);
        } else if(viewType == TYPE_TOOLS_ITEM){
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_search_tools_page, parent, false);
            return new ToolsPageItemHolder(view);
        } else if(viewType == TYPE_SESSION_HISTORY) {
            // Chat history rows reuse the group layout, reading its image and name ids plus the
            // history count view.
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_search_group, parent, false);
            return new SessionHistoryViewHolder(view);
        } else if (viewType == TYPE_FEED_OR_COLLECT) {
            // The feed/collect row has no layout file. A single TextView is built here with 15sp
            // text, color c_333333 and horizontal padding from
            // Methods.computePixelsWithDensity(12), and it serves as the holder's whole item view.
            TextView textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.c_333333));
            int padding = Methods.computePixelsWithDensity(12);
            textView.setPadding(padding, 0, padding, 0);
            return new FeedOrCollectViewHolder(textView);
        }else if (viewType == TYPE_MINI_GAMES) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_search_mini_game_item_layout,parent,false);
            return new MiniGamesViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on getItemViewType, and each holder binds
        // itself from the same position in mFriendList.
        if (holder instanceof SeparatorViewHolder) {
            ((SeparatorViewHolder) holder).setSeparatorConvertView(position);
        } else if (holder instanceof FriendItemViewHolder) {
            ((FriendItemViewHolder) holder).setFriendContentView(position);
        } else if (holder instanceof LoadMoreItemHolder) {
            ((LoadMoreItemHolder) holder).setLoadMoreConvertView(position);
        } else if (holder instanceof SchollPageItemHolder) {
            ((SchollPageItemHolder) holder).setScoollPageConvertView(position);
        } else if (holder instanceof GroupItemHolder) {
            ((GroupItemHolder) holder).setGroupConvertView(position);
        } else if (holder instanceof ToolsPageItemHolder) {
            ((ToolsPageItemHolder) holder).setToolPageConvertView(position);
        } else if (holder instanceof SessionHistoryViewHolder) {
            ((SessionHistoryViewHolder)holder).bindView(position);
        } else if (holder instanceof FeedOrCollectViewHolder) {
            ((FeedOrCollectViewHolder) holder).bindView(position);
        } else if (holder instanceof MiniGamesViewHolder) {
            ((MiniGamesViewHolder)holder).bindView(position);

        }
    }

    class MiniGamesViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivGameIcon;
        private TextView tvGameName;

        public MiniGamesViewHolder(View itemView) {
            super(itemView);
            ivGameIcon = itemView.findViewById(R.id.iv_search_mini_game_icon);
            tvGameName = itemView.findViewById(R.id.tv_search_mini_game_name);
        }

        public void bindView(int position){

        }
    }

    /**
     * Used for both type codes 27 and 28. The item view is itself the TextView, cast in the
     * constructor.
     */
    class FeedOrCollectViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContent;

        public FeedOrCollectViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView)itemView;
        }

        public void bindView(int position) {
            // The text is fixed and ignores the row's data, so rows of type 27 and 28 show the
            // same label.
            tvContent.setText("搜索新鲜事");
        }
    }

    /**
     * 聊天记录
     */
    class SessionHistoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvHistoryCount;


        public SessionHistoryViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.scholl_page_item_imge);
            tvName = itemView.findViewById(R.id.scoll_page_item_name);
            tvHistoryCount = itemView.findViewById(R.id.tv_session_history_count);
        }

        /**
         * Reads the session fields of the row, so a type 26 item must carry a non-null session.
         */
        private void bindView(final int position) {
            final FriendItem friendItem = mFriendList.get(position);
            //头像显示  优先取headUrls的第一个，没有则用大头像
            String largeHeadUrl = friendItem.session.largeHeadUrl;
            // Example: if headUrls holds two URLs, the first one is shown; an empty list falls
            // back to largeHeadUrl.
            if (!ListUtils.isEmpty(friendItem.session.headUrls)) {
                largeHeadUrl = friendItem.session.headUrls.get(0);
            }
            GlideLoader.loadHead(ivHead,largeHeadUrl);

            //设置名字
            String nameStr = friendItem.session.name == null ? "" : friendItem.session.name;
            // nameStr is never null, so a missing session name shows as empty text.
            tvName.setText(nameStr);
            // Set visible on every bind; the group holder uses the same layout but never touches
            // this view.
            tvHistoryCount.setVisibility(View.VISIBLE);
            // Formats the count into the label; for example, 3 gives "3条相关聊天记录".
            tvHistoryCount.setText(String.format("%d条相关聊天记录",friendItem.searchSessionHistoryCount));
            //点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Passes the item and position captured at this bind. Each rebind replaces
                        // the listener.
                        onItemClickListener.onItemClickListener(friendItem, position);
                    }
                }
            });
        }
    }
    /**
     * Group chat row, showing its image and name from headUrl and name. ButterKnife binds it
     * through the matching _ViewBinding class.
     */
    class GroupItemHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows RecyclerView.ViewHolder.itemView with the same view; the constructor assigns it.
         */
        View itemView;


        GroupItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.scholl_page_item_imge)
        RoundedImageView schollPageItemImge;
        @BindView(R.id.scoll_page_item_name)
        TextView scollPageItemName;

        private void setGroupConvertView(final int position) {
            final FriendItem mfriend = mFriendList.get(position);
            String url = mfriend.headUrl;
            // Glide shows common_default_head while the image loads. The school page row uses
            // profile_ic_head instead.
            Glide.with(mContext).load(url).apply(new RequestOptions()
                    .placeholder(R.drawable.common_default_head))
                    .into(schollPageItemImge);
            scollPageItemName.setText(mfriend.name);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(mfriend, position);
                    }
                }
            });
        }

    }


    class ToolsPageItemHolder extends RecyclerView.ViewHolder {
        View itemView;
        @BindView(R.id.tool_page_item_imge)
        ImageView toolPageItemImge;
        @BindView(R.id.tool_page_item_name)
        TextView toolPageItemName;

        ToolsPageItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        private void setToolPageConvertView(final int position) {
            final FriendItem mfriend = mFriendList.get(position);
            String url = mfriend.headUrl;
            // For tool rows, headUrl holds a drawable resource id as decimal text.
            // Integer.parseInt turns it into the int passed to setImageResource, so any other text
            // throws NumberFormatException.
            toolPageItemImge.setImageResource(Integer.parseInt(url));
            toolPageItemName.setText(mfriend.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(mfriend, position);
                    }
                }
            });
        }
    }

    class SchollPageItemHolder extends RecyclerView.ViewHolder {
        View itemView;
        @BindView(R.id.scholl_page_item_imge)
        RoundedImageView schollPageItemImge;
        @BindView(R.id.scoll_page_item_name)
        TextView scollPageItemName;

        SchollPageItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        /**
         * Same as the group row, but with profile_ic_head as the placeholder.
         */
        private void setScoollPageConvertView(final int position) {
            final FriendItem mfriend = mFriendList.get(position);
            String url = mfriend.headUrl;
            Glide.with(mContext).load(url).apply(new RequestOptions()
                    .placeholder(R.drawable.profile_ic_head))
                    .into(schollPageItemImge);
            scollPageItemName.setText(mfriend.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(mfriend, position);
                    }
                }
            });
        }
    }


    class SeparatorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.home_search_tag_name)
        TextView homeSearchTagName;
        @BindView(R.id.home_search_tag)
        TextView homeSearchTag;

        SeparatorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Header row. item.name holds the section's type code as text and picks both the label and
         * the tag background. Example: name "16" shows 群聊 on the group tag background, and name
         * "0" introduces the recommendations shown when no friend matched. A name outside these
         * cases leaves both views as they were.
         */
        protected void setSeparatorConvertView(int position) {
            FriendItem item = mFriendList.get(position);
            switch (item.name) {
                case "5":
                    homeSearchTagName.setText("我的好友");
                    homeSearchTag.setBackgroundResource(R.drawable.home_search_itemtag_friends);
                    break;
                case "25":
                    homeSearchTag.setBackgroundResource(R.drawable.home_search_itemtag_school);
                    homeSearchTagName.setText("校园主页");
                    break;
                case "100":
                    homeSearchTag.setBackgroundResource(R.drawable.home_search_itemtag_group);
                    homeSearchTagName.setText("工具");
                    break;
                case "16":
                    homeSearchTag.setBackgroundResource(R.drawable.home_search_itemtag_group);
                    homeSearchTagName.setText("群聊");
                    break;
                case "0":
                    homeSearchTagName.setText("未找到好友，为您推荐");
                    homeSearchTag.setBackgroundResource(R.drawable.home_search_itemtag_friends);
                    break;
                case "26":
                    homeSearchTag.setBackgroundResource(R.drawable.home_search_itemtag_yellow);
                    homeSearchTagName.setText("聊天记录");
                    break;
                case "27":
                    homeSearchTag.setBackgroundResource(R.drawable.home_search_itemtag_purpel);
                    homeSearchTagName.setText("新鲜事");
                    break;
                case "28":
                    homeSearchTag.setBackgroundResource(R.drawable.home_search_itemtag_dark_blue);
                    homeSearchTagName.setText("收藏");
                    break;
                case "29":
                    homeSearchTag.setBackgroundResource(R.drawable.home_search_itemtag_blue);
                    homeSearchTagName.setText("小游戏");
                    break;
            }
        }
    }

    class FriendItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        FriendItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.common_friends_item_head)
        RoundedImageView commonFriendsItemHead;
        @BindView(R.id.common_friends_item_name)
        TextView commonFriendsItemName;
        @BindView(R.id.common_friends_item_content)
        TextView commonFriendsItemContent;
        @BindView(R.id.common_friends_common)
        TextView commonFriendsCommon;
        @BindView(R.id.common_friends_item_btn)
        SelectorTextView commonFriendsItemBtn;
        @BindView(R.id.home_search_friend_is_certification)
        ImageView isCertification;

        private void setFriendContentView(final int position) {
            final FriendItem friendItem = mFriendList.get(position);
            String headUrl = friendItem.headUrl;
            Glide.with(mContext).load(headUrl).apply(new RequestOptions()
                    .placeholder(R.drawable.profile_ic_head))
                    .into(commonFriendsItemHead);


            // name and network are parsed with Html.fromHtml, so any markup in them is rendered
            // rather than shown literally. An empty or null value hides the view.
            if (!TextUtils.isEmpty(friendItem.name)) {
                commonFriendsItemName.setVisibility(View.VISIBLE);
                commonFriendsItemName.setText(Html.fromHtml(friendItem.name));
            } else {
                commonFriendsItemName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(friendItem.network)) {
                commonFriendsItemContent.setVisibility(View.VISIBLE);
                commonFriendsItemContent.setText(Html.fromHtml(friendItem.network));
            } else
                commonFriendsItemContent.setVisibility(View.GONE);

            // The add button shows only for type codes other than 5, and only when the person is
            // not yet a friend and is not the current user (Variables.user_id). Example: type 0,
            // isFriend false and another uid give VISIBLE; type 5 is always GONE.
            if (friendItem.type == 5) {
                commonFriendsItemBtn.setVisibility(View.GONE);
            } else if (!friendItem.isFriend && friendItem.uid != Variables.user_id) {
                commonFriendsItemBtn.setVisibility(View.VISIBLE);
            } else {
                commonFriendsItemBtn.setVisibility(View.GONE);
            }

            // The badge is shown only when realnameAuthStatus is exactly 1.
            isCertification.setVisibility(friendItem.realnameAuthStatus == 1 ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(friendItem, position);
                    }
                }
            });

            // Rechecks isFriend at tap time, so once setDataChange marks the same object as a
            // friend, a tap does nothing even before a rebind. Otherwise the tap opens
            // FriendVerificationActivity for uid and logs the rr_app_search_addfriends event.
            commonFriendsItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!friendItem.isFriend) {
                        FriendVerificationActivity.show(mContext, friendItem.uid);
                        BIUtils.onEvent(mContext, "rr_app_search_addfriends");
                    }
                }
            });
        }
    }

    class LoadMoreItemHolder extends RecyclerView.ViewHolder {
        LoadMoreItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.home_search_load_more_tv)
        TextView homeSearchLoadMoreTv;
        @BindView(R.id.home_search_load_more_line)
        LinearLayout homeSearchLoadMoreLine;

        /**
         * "More" row. As with the header, name carries the section code, and codes 0 and 5 both
         * give 更多联系人.
         */
        protected void setLoadMoreConvertView(final int position) {
            final FriendItem item = mFriendList.get(position);
            switch (item.name) {
                case "0":
                case "5":
                    homeSearchLoadMoreTv.setVisibility(View.VISIBLE);
                    homeSearchLoadMoreTv.setText("更多联系人");
                    break;
                case "25":
                    homeSearchLoadMoreTv.setVisibility(View.VISIBLE);
                    homeSearchLoadMoreTv.setText("更多校园主页");
                    break;
                case "16":
                    homeSearchLoadMoreTv.setVisibility(View.VISIBLE);
                    homeSearchLoadMoreTv.setText("更多群聊");
                    break;
                case "26":
                    homeSearchLoadMoreTv.setVisibility(View.VISIBLE);
                    homeSearchLoadMoreTv.setText("更多聊天记录");
                    break;
                case "27":
                    homeSearchLoadMoreTv.setVisibility(View.VISIBLE);
                    homeSearchLoadMoreTv.setText("更多新鲜事");
                    break;
                case "28":
                    homeSearchLoadMoreTv.setVisibility(View.VISIBLE);
                    homeSearchLoadMoreTv.setText("更多收藏");
                    break;
                case "29":
                    homeSearchLoadMoreTv.setVisibility(View.VISIBLE);
                    homeSearchLoadMoreTv.setText("更多游戏");
                    break;
                // Any other code, including 100 for tools, hides the text, although its click
                // listener is still set below.
                default:
                    homeSearchLoadMoreTv.setVisibility(View.GONE);
                    break;
            }

            // Clicks arrive only through the text view, and the listener receives the "more" row's
            // own item, whose name identifies the section.
            homeSearchLoadMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(item, position);
                    }
                }
            });
        }

        /**
         * Despite the name, this applies whatever visibility is passed in; the adapter passes
         * View.GONE.
         */
        protected void setLineGone(int visibility) {
            homeSearchLoadMoreLine.setVisibility(visibility);
        }
    }

    /**
     * Hides the line of the most recently created load-more row only. onCreateViewHolder must have
     * made one first, because loadMoreItemHolder starts as null.
     */
    public void setLineGone() {
        loadMoreItemHolder.setLineGone(View.GONE);
    }

    /**
     * Replaces any earlier listener; passing null turns row taps off.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped row's FriendItem and the adapter position it had when bound.
     */
    public interface OnItemClickListener {
        void onItemClickListener(FriendItem mfriend, int position);
    }
}

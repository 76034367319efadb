/*
 * Shows chat search results as a list where each row has a session's avatar, its name and a
 * summary of the messages that matched. Rows are inflated in onCreateViewHolder, and ViewHolder
 * keeps the three views. onBindViewHolder takes the FriendItem at that position, picks an avatar
 * URL and builds the summary text. A row click passes the item and its bind-time position to the
 * listener from setOnItemClickListener; that listener is read only when the click happens.
 */
package com.obvadex.renren.android.chat.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.utils.GlideLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchSessionAdapter extends RecyclerView.Adapter<SearchSessionAdapter.ViewHolder> {
    private Context mContext;
    private List<FriendItem> mFriendList;
    private OnItemClickListener onItemClickListener;

    public SearchSessionAdapter(Context context, List<FriendItem> mFriendList) {
        this.mContext = context;
        this.mFriendList = mFriendList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.home_search_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        FriendItem friendItem = mFriendList.get(position);
        // Avatar choice is layered: largeHeadUrl first, then the first entry of headUrls if that
        // list has any, then for a group session the first history's speaker, which overrides
        // both.
        String headUrl = friendItem.session.largeHeadUrl;

        if (!ListUtils.isEmpty(friendItem.session.headUrls)) {
            headUrl = friendItem.session.headUrls.get(0);
        }
        //如果是群聊天，只加载第一条聊天记录的头像
        if (friendItem.isGroupSingleSession) {
            // For a group session the avatar comes from the speaker of the first matched message,
            // not from the session's own images.
            headUrl = friendItem.messageHistories.get(0).speaker.headUrl;
        }
        GlideLoader.loadHead(holder.ivHead, headUrl);
        String name = friendItem.session.name == null ? "" : friendItem.session.name;
        holder.tvName.setText(name);
        holder.tvHistoryCount.setVisibility(View.VISIBLE);
        holder.tvHistoryCount.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        // Summary rules: no histories gives empty text, two or more give a count (3 histories
        // shows "3条相关聊天记录"), and exactly one shows that message's text with the keyword in blue.
        if (ListUtils.isEmpty(friendItem.messageHistories)) {
            holder.tvHistoryCount.setText("");
        } else if (friendItem.messageHistories.size() > 1) {
            holder.tvHistoryCount.setText(String.format("%d条相关聊天记录", friendItem.messageHistories.size()));
        } else if (friendItem.messageHistories.size() == 1) {
            String content = friendItem.messageHistories.get(0).data0;
            holder.tvHistoryCount.setText(matcherSearchTitle(ContextCompat.getColor(mContext, R.color.blue),
                    content, friendItem.keyword));
        }

        // The listener field is read when the click fires, so a listener set after binding still
        // gets clicks; position is the value captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.clickItem(v, friendItem, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return mFriendList == null ? 0 : mFriendList.size();
    }

    public interface OnItemClickListener {
        void clickItem(View v, FriendItem friend, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvHistoryCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.scholl_page_item_imge);
            tvName = itemView.findViewById(R.id.scoll_page_item_name);
            tvHistoryCount = itemView.findViewById(R.id.tv_session_history_count);
        }
    }

    /**
     * 对 TextView 部分字体进行颜色填充
     */
    private SpannableString matcherSearchTitle(int color, String res, String keyWord) {
        // Both strings are lower-cased so matching ignores case, while spans go on the original
        // text. Pattern.quote makes characters such as '.' or '(' in the keyword match literally.
        // Each non-overlapping hit gets its own span, so res "Hello hello" with keyword "HELLO"
        // colours 0-5 and 6-11.
        String reslowString = res.toLowerCase();
        String mKeyWorld = keyWord.toLowerCase();
        Pattern p = Pattern.compile(Pattern.quote(mKeyWorld));
        Matcher m = p.matcher(reslowString);
        SpannableString ss = new SpannableString(res);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            ss.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return ss;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

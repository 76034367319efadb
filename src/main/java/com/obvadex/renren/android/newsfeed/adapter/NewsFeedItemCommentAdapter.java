/*
 * Shows at most the first two comments of a feed item, each in a TextView built in code rather
 * than inflated. Each comment's rich text is parsed on its first bind and cached on the comment
 * object, so later binds reuse it. A long press opens a bottom menu, and choosing its entry copies
 * the text currently shown in the row to the clipboard.
 */
package com.obvadex.renren.android.newsfeed.adapter;

import android.app.Activity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedCommentItem;
import com.obvadex.renren.android.profile.personal.view.BottomMenuDialog;
import com.obvadex.renren.android.publisher.activity.ClipBoardHelper;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.RichTextParser;

import java.util.List;

public class NewsFeedItemCommentAdapter extends RecyclerView.Adapter<NewsFeedItemCommentAdapter.ViewHolder> {
    private List<FeedCommentItem> comments;
    private Activity context;

    public NewsFeedItemCommentAdapter(Activity context, List<FeedCommentItem> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(ContextCompat.getColor(context, R.color.c_333333));
        // Without a movement method, the clickable spans in the parsed comment would not respond
        // to taps.
        textView.setMovementMethod(CustomLinkMovementMethod.getInstance());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Parsing happens only while commentSpannable is null. The cached result lives on the list
        // item, so recycling the holder does not trigger another parse.
        if (comments.get(position).commentSpannable == null) {
            comments.get(position).commentSpannable = RichTextParser.getInstance().parseFeedListComment(context, comments.get(position).userName, comments.get(position).userId, comments.get(position).content, comments.get(position).imageUrl);
        }
        holder.tvItem.setText(comments.get(position).commentSpannable);
        // The listener is replaced on every bind, so it always closes over the holder that is
        // currently showing this row.
        holder.tvItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BottomMenuDialog dialog = new BottomMenuDialog(context, "复制文本");
                dialog.setOnClickMenuItemListener(new BottomMenuDialog.OnClickMenuItemListener() {
                    @Override
                    public void clickMenuItem(View v, String contents, int position) {
                        // The text is read from the view at click time, so what is copied is
                        // exactly what is displayed. The menu's contents and position arguments
                        // are not used.
                        String text = holder.tvItem.getText().toString();
                        ClipBoardHelper.INSTANCE.setContent(text);

                    }
                });
                dialog.show();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is capped at two: five comments give 2, one gives 1, and a null list gives 0.
        return comments == null ? 0 : comments.size() > 2 ? 2 : comments.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItem;

        public ViewHolder(View item) {
            super(item);
            // The item view passed in is the bare TextView created in onCreateViewHolder, which is
            // why this cast holds.
            tvItem = (TextView) item;
        }
    }
}

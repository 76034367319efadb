/*
 * Backs a RecyclerView that edits a blog body as a list of BlogContent items: items whose itemtype
 * equals ESSAY_BLOG_TEXT get an EditText row, and every other type gets a media row showing an
 * image, or a video cover with its length. The adapter holds the caller's list by reference.
 * Typing in a text row writes straight into that row's BlogText, and onItemMove, which
 * MyItemTouchHandler calls while a row is dragged, reorders that same list. Touches on text fields
 * go to an optional onListener and are then left to the EditText.
 */
package com.obvadex.renren.android.group.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.bean.PublishEssayBean;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

import java.util.Collections;
import java.util.List;

/**
 * The body of a group blog being written: text blocks to type in, picked images and videos. Blocks
 * can be reordered by dragging (see {@link MyItemTouchHandler}).
 */
public class GroupPublishBlogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told of touches on a text block. */
    public interface onListener {
        void onTouch(View view, MotionEvent event);
    }

    private final Context mContext;
    /**
     * Not copied: getBlogContents returns this same list with the user's edits and order applied.
     * Null is allowed and counts as an empty list in getItemCount.
     */
    private List<PublishEssayBean.BlogContent> mBlogContents;
    private onListener mListener;

    public GroupPublishBlogAdapter(Context context, List<PublishEssayBean.BlogContent> blogContents) {
        mContext = context;
        mBlogContents = blogContents;
    }

    public List<PublishEssayBean.BlogContent> getBlogContents() {
        return mBlogContents;
    }

    public void setNewData(List<PublishEssayBean.BlogContent> blogContents) {
        mBlogContents = blogContents;
        notifyDataSetChanged();
    }

    public void setOnListener(onListener listener) {
        mListener = listener;
    }

    /** Moves the block at from to to; true when it moved. */
    public boolean onItemMove(int from, int to) {
        // Positions outside the list, including RecyclerView.NO_POSITION (-1) from a holder no
        // longer bound, leave the list unchanged and return false.
        if (from < 0 || to < 0 || from >= mBlogContents.size() || to >= mBlogContents.size()) {
            return false;
        }
        // Adjacent swaps slide one block to its new place instead of exchanging the two ends:
        // moving 0 to 2 in [A, B, C] gives [B, C, A], the same single-item move that
        // notifyItemMoved announces.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mBlogContents, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mBlogContents, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return mBlogContents.get(position).itemtype;
    }

    @Override
    public int getItemCount() {
        return mBlogContents == null ? 0 : mBlogContents.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == PublishEssayBean.ESSAY_BLOG_TEXT) {
            return new TextHolder(inflater.inflate(R.layout.item_group_publish_blog_text, parent, false));
        }
        return new MediaHolder(inflater.inflate(R.layout.item_group_publish_blog_media, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PublishEssayBean.BlogContent content = mBlogContents.get(position);
        // Text rows are chosen by holder type and media rows by the content's class, so images and
        // videos share one layout.
        if (holder instanceof TextHolder) {
            ((TextHolder) holder).bind((PublishEssayBean.BlogText) content);
        } else if (content instanceof PublishEssayBean.BlogImg) {
            MediaHolder media = (MediaHolder) holder;
            PublishEssayBean.PublishImage image = ((PublishEssayBean.BlogImg) content).imginfo;
            media.image.loadImage(image == null ? null : image.head_url);
            // Hidden here and shown for videos, because a recycled media holder may last have
            // shown a video.
            media.duration.setVisibility(View.GONE);
        } else if (content instanceof PublishEssayBean.BlogVideo) {
            MediaHolder media = (MediaHolder) holder;
            PublishEssayBean.PublishVideo video = ((PublishEssayBean.BlogVideo) content).video;
            media.image.loadImage(video == null ? null : (video.cover_url != null ? video.cover_url : video.play_url));
            // play_time is read as milliseconds: 125000 gives 125 s and the label 2:05. Minutes
            // are not wrapped into hours, so 3725 s shows 62:05, and a missing video shows 0:00.
            long seconds = video == null ? 0 : video.play_time / 1000;
            media.duration.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
            media.duration.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not static, because its touch listener reads the adapter's mListener.
     */
    private class TextHolder extends RecyclerView.ViewHolder {
        final EditText editText;
        PublishEssayBean.BlogText blogText;

        TextHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.group_publish_blog_text);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (blogText != null) {
                        // Stores a copy of the text with its spans, so later typing in this
                        // recycled EditText does not change what was stored.
                        blogText.text = new SpannableStringBuilder(s);
                    }
                }
            });
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mListener != null) {
                        mListener.onTouch(v, event);
                    }
                    // Returning false lets the EditText still handle the touch for focus and
                    // cursor placement.
                    return false;
                }
            });
        }

        void bind(PublishEssayBean.BlogText text) {
            // setText fires the watcher. Clearing blogText first stops the new item's text from
            // being written into the item this holder showed before, and blogText is set only once
            // the text is in place.
            blogText = null;
            editText.setText(text.text);
            blogText = text;
        }
    }

    private static class MediaHolder extends RecyclerView.ViewHolder {
        final AutoAttachRecyclingImageView image;
        final TextView duration;

        MediaHolder(View itemView) {
            super(itemView);
            image = (AutoAttachRecyclingImageView) itemView.findViewById(R.id.group_publish_blog_image);
            duration = (TextView) itemView.findViewById(R.id.group_publish_blog_duration);
        }
    }
}

/*
 * Lays out the body of one essay in a RecyclerView, one row per content item, by item type: 1 is
 * rich text parsed by RichTextParser, 2 an image with its caption, 3 a video thumbnail with a play
 * icon, and any other type hides the row. Tapping an image opens CommonPhotoActivity over all
 * images and video thumbnails of the essay; tapping a video opens EssayVideoPlayActivity.
 * notifyDataChanged swaps the item list, and photos is a scratch gallery list shared by all rows.
 */
package com.obvadex.renren.android.group.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.activitys.EssayVideoPlayActivity;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.EssayBlogItem;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.photo.CommonPhotoActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class EssayBlogContentAdapter extends RecyclerView.Adapter<EssayBlogContentAdapter.ViewHolder> {

    private Context context;

    /**
     * Null when no bean was given, which getItemCount turns into zero rows, so onBindViewHolder
     * never sees null.
     */
    private List<EssayBlogItem> essayBlogItems;
    /**
     * Emptied on every bind and refilled on an image click only when it is empty.
     */
    private List<String>        photos = new ArrayList<>();
    /**
     * Set only in the constructor and handed to EssayVideoPlayActivity on video clicks.
     */
    private EssayBean itemBean;

    public EssayBlogContentAdapter(Context context, EssayBean itemBean) {
        this.context = context;
        this.itemBean = itemBean;
        essayBlogItems = itemBean == null ? null : itemBean.getBody().getContent();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_essay_blog_content_layout, parent, false);
        return new ViewHolder(inflate);
    }

    public void notifyDataChanged(EssayBean itemBean) {
        essayBlogItems = itemBean == null ? null : itemBean.getBody().getContent();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EssayBlogItem essayBlogItem = essayBlogItems.get(position);
        // Holders are recycled, so visibility left by an earlier row (a hidden unknown-type row, a
        // shown play icon) is reset first. Each branch then sets the views it depends on.
        holder.itemView.setVisibility(View.VISIBLE);
        photos.clear();

        // make links inside the text clickable
        holder.tvItemEssayBlogText.setMovementMethod(CustomLinkMovementMethod.getInstance());

        holder.ivItemEssayBlogVideoPlay.setVisibility(View.GONE);

        if (essayBlogItem.type == 1) {
            holder.itemEssayBlogImageLayout.setVisibility(View.GONE);
            holder.tvItemEssayBlogText.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = RichTextParser.getInstance().commonParse(context, essayBlogItem.text);
            holder.tvItemEssayBlogText.setText(spannableStringBuilder);
        } else if (essayBlogItem.type == 2) {
            holder.itemEssayBlogImageLayout.setVisibility(View.VISIBLE);
            holder.tvItemEssayBlogText.setVisibility(View.GONE);
            holder.tvItemEssayBlogImageDescribe.setVisibility(View.VISIBLE);
            holder.tvItemEssayBlogImageDescribe.setText(essayBlogItem.text);
            setViewParams(holder.ivItemEssayBlogImage, essayBlogItem.width, essayBlogItem.height, 0);
            GlideLoader.load(holder.ivItemEssayBlogImage, essayBlogItem.url);
            holder.ivItemEssayBlogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentUrl = "";
                    if (essayBlogItem.type == 2) {
                        currentUrl = essayBlogItem.url;
                    } else if (essayBlogItem.type == 3) {
                        currentUrl = essayBlogItem.thumb_url;
                    }
                    // The gallery holds the url of each type 2 item and the thumb url of each type
                    // 3 item, in list order, so a url's index matches its place among all media.
                    // For example, items text, image A, video B, image C give [A, B thumb, C], and
                    // clicking C opens at index 2. If a url appears twice, indexOf returns its
                    // first position.
                    if (ListUtils.isEmpty(photos)) {
                        for (int i = 0; i < essayBlogItems.size(); i++) {
                            EssayBlogItem photoItem = essayBlogItems.get(i);
                            if (photoItem.type == 2) {
                                photos.add(photoItem.url);
                            } else if (photoItem.type == 3) {
                                photos.add(photoItem.thumb_url);
                            }
                        }
                    }
                    CommonPhotoActivity.show(context, photos, photos.indexOf(currentUrl));
                }
            });


        } else if (essayBlogItem.type == 3) {
            holder.itemEssayBlogImageLayout.setVisibility(View.VISIBLE);
            holder.tvItemEssayBlogImageDescribe.setVisibility(View.GONE);
            holder.tvItemEssayBlogText.setVisibility(View.GONE);
            // Video rows get a full-width frame 200 dp tall rather than going through
            // setViewParams. The change stays on the recycled view until an image row's
            // setViewParams overwrites it, which it does when the params are MarginLayoutParams.
            ViewGroup.LayoutParams layoutParams = holder.ivItemEssayBlogImage.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DisplayUtil.dip2px(200);
            holder.ivItemEssayBlogImage.setLayoutParams(layoutParams);

            holder.ivItemEssayBlogVideoPlay.setVisibility(View.VISIBLE);
            GlideLoader.load(holder.ivItemEssayBlogImage, essayBlogItem.thumb_url);


            holder.ivItemEssayBlogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EssayVideoPlayActivity.show(context, itemBean, essayBlogItem.url, essayBlogItem.thumb_url);
                }
            });

        } else {
            // Hidden rather than removed, so positions still line up with the list.
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return essayBlogItems == null ? 0 : essayBlogItems.size();
    }

    /**
     * Stretches view to the width from DisplayUtil.getSreenSize(context, true) and scales the
     * height by the source aspect ratio: an 800×600 source on a 1080-pixel width gives 1080 × 0.75
     * = 810. If either source size is zero or negative, the height falls back to maxHeightSource.
     * The result is then capped at maxHeightSource, where maxHeight is in dp and 0 maps to
     * WRAP_CONTENT. A null view, or one whose params are not MarginLayoutParams, is left
     * untouched.
     */
    protected void setViewParams(View view, int viewWidth, int viewHeight, int maxHeight) {
        if (null == view || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        int maxWidth = DisplayUtil.getSreenSize(context, true);
        int maxHeightSource = maxHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : DisplayUtil.dip2px(maxHeight);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();
        params.width = maxWidth;
        if (viewWidth > 0 && viewHeight > 0) {
            float scaleFactor = (float) viewHeight / (float) viewWidth;
            params.height = (int) (maxWidth * scaleFactor);
        } else {
            params.height = maxHeightSource;
        }
        if (params.height > maxHeightSource) {
            params.height = maxHeightSource;
        }
        view.setLayoutParams(params);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_essay_blog_text)
        TextView    tvItemEssayBlogText;
        @BindView(R.id.iv_item_essay_blog_image)
        ImageView   ivItemEssayBlogImage;
        @BindView(R.id.tv_item_essay_blog_image_describe)
        TextView    tvItemEssayBlogImageDescribe;
        @BindView(R.id.item_essay_blog_image_layout)
        LinearLayout    itemEssayBlogImageLayout;
        @BindView(R.id.iv_essay_item_video_play)
        ImageView ivItemEssayBlogVideoPlay;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

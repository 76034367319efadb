/*
 * Shows photos in a pager and lays a comment-preview overlay over each page. The overlay's finish
 * button on every page calls the single listener given to the constructor, so the caller gets the
 * same callback from whichever page is showing.
 */
package com.obvadex.renren.android.photo.adapter;

import android.content.Context;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.photo.model.PhotoItem;

import java.util.List;

public class CommentPhotoPreviewAdapter extends CommonPhotoPagerAdapter<PhotoItem> {

    private View.OnClickListener completeListener;

    public CommentPhotoPreviewAdapter(Context mContext, List<PhotoItem> photoItems, View.OnClickListener completeListener) {
        super(mContext, photoItems);
        this.completeListener = completeListener;
    }

    @Override
    protected CoverHolder getCoverHolder() {
        // The overlay is inflated without a parent. CommonPhotoPagerAdapter.ViewHolder then
        // inserts it into the page frame itself.
        View inflate = inflater.inflate(R.layout.layout_comment_photo_preview, null);
        return new CoverHolder(inflate);
    }

    @Override
    protected void bindCoverView(CoverHolder coverHolder, PhotoItem item, int position) {
        super.bindCoverView(coverHolder, item, position);
        coverHolder.coverView.findViewById(R.id.tv_comment_photo_finish).setOnClickListener(completeListener);
    }

}

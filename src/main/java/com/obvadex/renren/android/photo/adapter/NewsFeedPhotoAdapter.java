/*
 * Shows feed photos in a pager, giving each page an empty full-size overlay on which photo tag
 * views are built lazily. The first matrix change of a page's photo view registers a vector for
 * that photo id in mTagViewsMap. After a delay, the vector is filled from the item's tags; later
 * matrix changes reposition those tags. Entries leave the map when a page is destroyed, through
 * updateLabels, or all at once in clearLabels. The tag deletion listeners and response handlers
 * remove single tag views from the same map.
 */
package com.obvadex.renren.android.photo.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.photo.PhotoTagView;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.photoview.RenRenPhotoView;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.photo.tag.GetTagListHelper;
import com.obvadex.renren.android.photo.tag.PhotoTagUpdater;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;
import java.util.Vector;

public class NewsFeedPhotoAdapter extends CommonPhotoPagerAdapter<PhotoItem> {

    /**
     * One vector of tag views per photo id; items sharing an id share one entry.
     */
    private final LongSparseArray<Vector<PhotoTagView>> mTagViewsMap = new LongSparseArray<Vector<PhotoTagView>>();

    public NewsFeedPhotoAdapter(Context mContext, List<PhotoItem> photoItems) {
        super(mContext, photoItems);
    }

    /**
     * Does nothing for a photo whose tags have not been built yet.
     */
    public void showLabels(PhotoItem photoItem, boolean showLabel) {
        if (mTagViewsMap.size() > 0 && photoItem != null) {
            Vector<PhotoTagView> mTagViews = mTagViewsMap.get(photoItem.id);
            if (mTagViews != null && mTagViews.size() > 0) {
                for (PhotoTagView view : mTagViews) {
                    view.setVisibility(showLabel ? View.VISIBLE : View.GONE);
                }
            }

        }
    }

    @Override
    protected CoverHolder getCoverHolder() {
        //自由标签布局
        FrameLayout coverView = new FrameLayout(mContext);
        // Match-parent size lets the overlay cover the whole page frame that tags are laid out on.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(layoutParams);

        return new CoverHolder(coverView);
    }


    @Override
    protected void bindItemView(final ViewHolder holder, final PhotoItem item, int position) {
        super.bindItemView(holder, item, position);
        // Drops the helper's cached tag list for this author and photo on every bind.
        GetTagListHelper.getTagListHelper().deleteTagListOfCache(item.authorId, item.id);
        final FrameLayout coverView = (FrameLayout) holder.coverHolder.coverView;
        // Replaces any listener left on a reused holder by its previous item.
        holder.photoView.setMatrixChangeListener(new RenRenPhotoView.OnMatrixChangeListener() {
            @Override
            public void onMatrixChange(Matrix matrix) {
                Vector<PhotoTagView> tagViews;
                // The empty vector goes into the map at once, so matrix changes during the delay
                // do not schedule another build. The tags are created later, on the overlay's
                // message queue.
                if (mTagViewsMap.get(item.id) == null) {
                    tagViews = new Vector<PhotoTagView>();
                    mTagViewsMap.put(item.id, tagViews);
                    coverView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            coverView.removeCallbacks(this);
                            initPhotoTags(item, coverView, holder.photoView, tagViews);
                        }
                    }, 500);
                } else {
                    // Until the delayed build runs, this vector is empty and these loops move
                    // nothing.
                    tagViews = mTagViewsMap.get(item.id);
                    for (PhotoTagView view : tagViews) {
                        view.updateLocation();
                    }
                }
                if (mTagViewsMap.get(item.id) != null) {
                    Vector<PhotoTagView> tagViews1 = mTagViewsMap.get(item.id);
                    if (tagViews1 != null && tagViews1.size() > 0) {
                        for (PhotoTagView view : tagViews1) {
                            view.updateLocation();
                        }
                    }
                }
            }
        });
    }

    /**
     * One tag view per tag, placed by its type, left and top values. A null or empty tag list
     * leaves the vector empty but still in the map, so no rebuild happens until the entry is
     * removed.
     */
    private void initPhotoTags(PhotoItem item, FrameLayout photoTagLayout, RenRenPhotoView photoView, Vector<PhotoTagView> photoTagViews) {
        List<PhotoItem.PhotoTag> tags = item.tags;
        if (ListUtils.isEmpty(tags)) {
            return;
        }
        for (int index = 0; index < tags.size(); index++) {
            PhotoItem.PhotoTag photoTag = tags.get(index);
            PhotoTagView photoTagView = PhotoTagView.createPhotoTagItem(photoTagLayout, photoView, photoTag.content);
            photoTagView.locateToScale(photoTag.type, photoTag.left, photoTag.top);
            photoTagViews.add(photoTagView);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        // Guards against a list shortened after the page was created.
        if (position < photoItems.size()) {
            removeLabels(photoItems.get(position).id);
        }
    }

    /**
     * Removes the item's tags, then sets the current photo view's drawable to itself. If that
     * causes a matrix change, the listener rebuilds the tags, because the map entry is gone.
     */
    public void updateLabels(final PhotoItem currentPhotoItem) {
        if (currentPhotoItem == null) {
            return;
        }
        removeLabels(currentPhotoItem.id);
        if (getCurrentPhotoView() != null) {
            getCurrentPhotoView().setImageDrawable(getCurrentPhotoView().getDrawable());
        }
    }

    public void clearLabels() {
        // Every tag view in every entry is removed from its layout before the whole map is
        // emptied.
        for (int i = 0; i < mTagViewsMap.size(); i++) {
            Vector<PhotoTagView> photoTagViews = mTagViewsMap.get(mTagViewsMap.keyAt(i));
            if (photoTagViews == null || photoTagViews.size() <= 0) {
                continue;
            }
            for (PhotoTagView tag : photoTagViews) {
                tag.remove();
            }
        }
        mTagViewsMap.clear();
    }

    /**
     * Removes the photo's tag views from their layout and drops its entry, so the next matrix
     * change builds them again.
     */
    private void removeLabels(long photoId) {
        if (mTagViewsMap.get(photoId) != null) {
            Vector<PhotoTagView> photoTagViews = mTagViewsMap.get(photoId);
            if (photoTagViews != null && photoTagViews.size() > 0) {
                for (PhotoTagView tag : photoTagViews) {
                    tag.remove();
                }
            }
            mTagViewsMap.remove(photoId);
        }
    }

    /**
     * 设置点击at标签的监听器
     */
    private View.OnClickListener getClickLabelListener(final PhotoTagView tagView, final AtTag mAtTag, final PhotoItem photoItem) {
        // No listener is returned unless the current user is the photo's author, so only the
        // author gets the delete menu.
        if (Variables.user_id != photoItem.authorId) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bottom menu with a title and a single delete entry; any menu click deletes the
                // tag.
                BottomMenuBuilder.create(mContext)
                        .setTitle("确定要删除此标签吗？")
                        .addMenu(BottomMenuBuilder.createMenuItem("确认删除", R.color.c_fc3b3b))
                        .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                            @Override
                            public void clickItem(int position, String menuName) {
                                deletePhotoLabel(tagView, mAtTag, photoItem);
                            }
                        })
                        .builder()
                        .show();
            }
        };
    }

    /**
     * 设置点击快速标签得监听器
     */
    private View.OnClickListener getClickLabelListener(final PhotoTagView tagView, final CommentTag commentTag, final PhotoItem photoItem) {
        if (Variables.user_id != photoItem.authorId) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomMenuBuilder.create(mContext)
                        .setTitle("确定要删除此标签吗？")
                        .addMenu(BottomMenuBuilder.createMenuItem("确认删除", R.color.c_fc3b3b))
                        .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                            @Override
                            public void clickItem(int position, String menuName) {
                                removeCommentLabel(tagView, commentTag, photoItem);
                            }
                        })
                        .builder()
                        .show();
            }
        };
    }

    /**
     * The response handler treats a result field other than 1 as failure. On success it clears the
     * helper's cached tag list, then posts the UI changes to the application handler: the tag view
     * leaves its photo's vector and its layout.
     */
    private void deletePhotoLabel(final PhotoTagView tagView, final AtTag mAtTag, final PhotoItem photoItem) {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue oj) {
                JsonObject mapObj = (JsonObject) oj;
                mapObj.toJsonString();
                long result = mapObj.getNum("result");
                if (result != 1) {
                    ImageToast.showImageToast("删除失败");
                } else {
                    GetTagListHelper.getTagListHelper().deleteTagListOfCache(photoItem.authorId, photoItem.id);
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (tagView == null) {
                                return;
                            }
                            ImageToast.showImageToast("删除成功");
                            if (mTagViewsMap.get(photoItem.id) != null) {
                                Vector<PhotoTagView> photoTagViews = mTagViewsMap.get(photoItem.id);
                                photoTagViews.remove(tagView);
                            }
                            tagView.remove();
                        }
                    });
                }
            }
        };
    }

    /**
     * Handles the response like deletePhotoLabel. On success it also tells PhotoTagUpdater to
     * delete the tag by the comment tag's comment id before removing the view.
     */
    private void removeCommentLabel(final PhotoTagView tagView, final CommentTag commentTag, final PhotoItem photoItem) {

        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue oj) {
                JsonObject mapObj = (JsonObject) oj;
                mapObj.toJsonString();
                long result = mapObj.getNum("result");
                if (result != 1) {
                    ImageToast.showImageToast("删除失败");
                } else {
                    GetTagListHelper.getTagListHelper().deleteTagListOfCache(photoItem.authorId, photoItem.id);
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (tagView == null) {
                                return;
                            }
                            ImageToast.showImageToast("删除成功");
                            PhotoTagUpdater.getInstance().deleteTag(commentTag.commentId);
                            if (mTagViewsMap.get(photoItem.id) != null) {
                                Vector<PhotoTagView> photoTagViews = mTagViewsMap.get(photoItem.id);
                                photoTagViews.remove(tagView);
                            }
                            tagView.remove();
                        }
                    });
                }
            }
        };
    }


}

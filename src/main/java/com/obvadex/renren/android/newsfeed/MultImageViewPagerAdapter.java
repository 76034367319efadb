/*
 * Supplies the pages of a ViewPager that shows at most nine photos of one feed item. Each page is
 * inflated once and its views are cached in a ViewHolder stored as the page's tag, then rebound
 * from the parallel data arrays whenever the pager reuses it. Binding sizes the image and both tag
 * overlays from the helper's setting, starts the image load, and then fills the @-tags and comment
 * tags. Page 0 can take a preloaded PhotoTagItem; other pages load their tags asynchronously, and
 * the holder's bound pid stops late results from landing on a reused page. setPrimaryItem tracks
 * the visible page for the change listener and for startCommentAnimate.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.model.PhotoTagItem;
import com.obvadex.renren.android.photo.PhotoTagView;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.photo.tag.GetTagListHelper;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.view.RecycleBin;
import com.obvadex.renren.android.view.RecyclingPagerAdapter;
import com.obvadex.renren.android.view.RoteProgressBar;

import java.util.ArrayList;

public class MultImageViewPagerAdapter extends RecyclingPagerAdapter {

    private static final String TAG = "MultImagePagerAdapter";
    private static final boolean DEBUG = false;
    /**
     * Per-page view cache; boundPid is the pid most recently bound to this page and is compared
     * when an asynchronous tag result comes back.
     */
    private static class ViewHolder {
        final FrameLayout imageContainer;
        final IconImageView imageView;
        final FrameLayout atTagLayout;
        final FrameLayout commentTagLayout;
        private ImageView gifPlayBtn;
        private RoteProgressBar progressBar;
        private long boundPid;
        private final Runnable hideCommentTask;

        public ViewHolder(View view) {
            imageContainer = (FrameLayout) view.findViewById(R.id.image_container);
            imageView = (IconImageView) view.findViewById(R.id.img_content);
            atTagLayout = (FrameLayout) view.findViewById(R.id.photo_at_tag_layout);
            commentTagLayout = (FrameLayout) view.findViewById(R.id.photo_comment_tag_layout);
            gifPlayBtn = (ImageView) view.findViewById(R.id.newsfeed_btn_gif);
            progressBar = (RoteProgressBar) view.findViewById(R.id.newsfeed_gif_loading);
            // Built once per holder so that removeCallbacks can cancel exactly this instance
            // before a new hide is scheduled.
            hideCommentTask = new Runnable() {
                @Override
                public void run() {
                    commentTagLayout.setVisibility(View.GONE);
                }
            };
        }
    }

    private final LayoutInflater inflater;
    /**
     * The data arrays are indexed by page position; gifs, bigWidths and bigHeights may be null or
     * empty and then read as 0, but imageUrls and pids must cover every position below getCount.
     */
    private int[] gifs;
    private int[] bigWidths;
    private int[] bigHeights;
    private long[] pids;
    private long ownerId;

    private String[] imageUrls;
    private View.OnTouchListener imageTouchListener;
    private View.OnLongClickListener imageClickListener;
    private View.OnLongClickListener imageLongClickListener;
    /**
     * Starts at -1 so the first setPrimaryItem call always counts as a page change.
     */
    private int currentPosition = -1;
    protected NewsfeedImageHelper imageHelper;
    /**
     * Tags for page 0 given up front, so that page needs no tag load.
     */
    private PhotoTagItem firstPhotoTag;
    private boolean isFromComment;

    /**
     * Leaves every data array null, so getCount is 0 until setData supplies the data.
     */
    public MultImageViewPagerAdapter(Context context, RecycleBin recycleBin){
        inflater = LayoutInflater.from(context);
        imageHelper = NewsfeedImageHelper.getInstance();
        if(recycleBin != null){
            resetRecycleBin(recycleBin);
        }
    }

    /**
     * isFromComment is fixed here and selects the comment variant of the image setting in
     * loadLargeImage.
     */
    public MultImageViewPagerAdapter(Context context, long ownerId, String[] imageUrls,
            int[] gifs, int[] bigWidths, int[] bigHeights, long[] pids,
            View.OnLongClickListener imageClickLsn, View.OnTouchListener touchListener,boolean isFromComment) {
        super();
        inflater = LayoutInflater.from(context);
        imageHelper = NewsfeedImageHelper.getInstance();
        this.ownerId = ownerId;
        this.imageUrls = imageUrls;
        this.gifs = gifs;
        this.bigWidths = bigWidths;
        this.bigHeights = bigHeights;
        this.pids = pids;
        imageTouchListener = touchListener;
        imageClickListener = imageClickLsn;

        this.firstPhotoTag = null;
        this.isFromComment = isFromComment;
    }

    /**
     * Replaces all data and both listeners at once; isFromComment keeps the value it was given at
     * construction.
     */
    public void setData(long ownerId, String[] imageUrls,
            int[] gifs, int[] bigWidths, int[] big_Heights, long[] pids,
            View.OnLongClickListener longClickListener, View.OnTouchListener imageTouchListener,
            PhotoTagItem firstPhotoTag) {
        this.ownerId = ownerId;
        this.imageUrls = imageUrls;
        this.gifs = gifs;
        this.bigWidths = bigWidths;
        this.bigHeights = big_Heights;
        this.pids = pids;
        this.imageClickListener = longClickListener;
        this.imageTouchListener = imageTouchListener;
        this.firstPhotoTag = firstPhotoTag;
    }

    /**
     * The image is bound before the tags because setImageLayoutParams gives the tag overlays their
     * size; the pid tags let the image and GIF button be matched to their photo later.
     */
    @Override   
    public View getView(int position, View convertView, ViewGroup container) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.newsfeed_item_multimage_view, container, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        loadLargeImage(holder, imageUrls, position);
        setTags(holder,ownerId, pids[position], position);
        holder.imageView.setTag(pids[position]);/*获取大图的imagView，比较准确*/
        holder.gifPlayBtn.setTag(pids[position]);
        return convertView;
    }

    @Override
    public void destroyItem(View itemView, int position, Object object) {
        super.destroyItem(itemView, position, object);
    }

    /**
     * Caps the page count at nine, so with twelve urls only positions 0 to 8 are ever bound.
     */
    @Override
    public int getCount() {
        if (imageUrls != null) {
            int length = imageUrls.length;
            return length > 9 ? 9 : length;
        }
        return 0;
    }

    private View currentView;

    /**
     * The pager may call this repeatedly for the same page, so the listener fires only when the
     * position actually changes; the page view is kept for getPrimaryItem.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        currentView = (View) object;
        Log.d(TAG, "setPrimaryItem  position = " + position);
        if (currentPosition != position) {
            currentPosition = position;
            if(changeListener != null){
                changeListener.onCurrentPageChanged();
            }
        }
        
    }
    
    /**
     * Null until the pager has set a primary item; the returned view carries the ViewHolder tag
     * that startCommentAnimate reads.
     */
    public View getPrimaryItem(){
        return currentView;
    }

    //加载大图
    private void loadLargeImage(final ViewHolder holder, String[] imageUrls, final int position) {
        // With no urls it returns before any listener is set, and setTags still runs afterwards.
        if (imageUrls == null || imageUrls.length == 0) {
            return;
        }
        // A missing size array yields 0, which is what the helper then receives.
        final int bigWidth = getWidth(position);
        final int bigHeight = getHeight(position);
        final int gif = getGif(position);
        ImageViewSetting setting;
        if(isFromComment){
            setting = imageHelper.getMultImageSetting(bigWidth,bigHeight,true);
        }else{
            setting = imageHelper.getMultImageSetting(bigWidth,
                    bigHeight);
        }
        // Resize before the load starts so the image and its overlays already have the target
        // bounds.
        setImageLayoutParams(holder, setting);

        imageHelper.setImage(holder.imageView, setting, imageUrls[position], bigWidth,
                bigHeight, gif,holder.gifPlayBtn,holder.progressBar, 2);

        // Listeners are reapplied on every bind so that a reused page picks up listeners that
        // setData has replaced.
        holder.imageView.setOnTouchListener(imageTouchListener);
        holder.imageView.setOnLongClickListener(imageClickListener);
    }

    /**
     * Records the pid and chooses the tag source: page 0 with a preloaded item binds at once, and
     * every other case clears the overlays and loads tags asynchronously.
     */
    private void setTags(final ViewHolder holder, final long ownerId, final long pid, final int position) {
        holder.boundPid = pid;
        // Cancels a hide that was scheduled for the page's previous photo, so it cannot hide the
        // tags of the new one.
        VarComponent.getCurrentActivity().getUIHandler().removeCallbacks(holder.hideCommentTask);

        if(position == 0 && firstPhotoTag != null){
            setPhotoTag(holder, firstPhotoTag);
            setCommentTag(holder,firstPhotoTag);
        }else {
            // Cleared first so tags of the photo this page showed before do not stay visible while
            // the new list loads.
            hideTagLayout(holder);
            // 照片tag
            GetTagListHelper getTagListHelper = GetTagListHelper.getTagListHelper();
            getTagListHelper.loadTagList(ownerId, pid, new GetTagListHelper.TagLoadListener() {
                @Override
                public void onSuccess(final long userID, final long PhotoID,
                        ArrayList<AtTag> tagInfoList,ArrayList<CommentTag> commentTagList) {
                    //成功回调
                    final PhotoTagItem photoTagItem = new PhotoTagItem();
                    // Empty lists are stored as null and a count of 0, which addPhototag and
                    // setCommentTag treat as no tags.
                    if (tagInfoList != null && !tagInfoList.isEmpty()) {
                        photoTagItem.tagInfoList = tagInfoList;
                    } else {
                        photoTagItem.tagInfoList = null;
                    }
                    if (commentTagList != null && !commentTagList.isEmpty()) {
                        photoTagItem.commentTagCount = commentTagList.size();
                        photoTagItem.commentTagList = commentTagList;
                    } else {
                        photoTagItem.commentTagCount = 0;
                        photoTagItem.commentTagList = null;
                    }
                    // The views are changed only on the UI thread.
                    VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops results for a photo this page no longer shows; for example, a
                            // page bound to pid 10 and rebound to pid 20 before the load returns
                            // has boundPid 20, so the pid 10 result is ignored.
                            if (holder.boundPid != pid) {
                                return;
                            }
                            if (photoTagItem != null) {
                                MultImageViewPagerAdapter.this.setPhotoTag(holder, photoTagItem);
                                MultImageViewPagerAdapter.this.setCommentTag(holder, photoTagItem);
                            } else {
                                MultImageViewPagerAdapter.this.hideTagLayout(holder);
                            }
                        }
                    });
                }
            });
        }
        
    }

    /**
     * This getter and the two that follow return 0 when their array is null or empty; a non-empty
     * array must be at least as long as the page count.
     */
    private int getGif(int position) {
        int gif = 0;
        if (gifs != null && gifs.length > 0) {
            gif = gifs[position];
        }
        return gif;
    }

    private int getWidth(int position) {
        int width = 0;
        if (bigWidths != null && bigWidths.length > 0) {
            width = bigWidths[position];
        }
        return width;
    }

    private int getHeight(int position) {
        int height = 0;
        if (bigHeights != null && bigHeights.length > 0) {
            height = bigHeights[position];
        }
        return height;
    }

    /**
     * Skips the work when the same setting is already applied, which avoids a relayout when a page
     * is rebound with equal dimensions.
     */
    private void setImageLayoutParams(ViewHolder holder, ImageViewSetting setting) {
        if (setting == null || setting.equals(holder.imageView.getImageSetting())) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.imageView.getLayoutParams();
        lp.width = setting.w;
        lp.height = setting.h;
        // The container's params are cast to ViewPager.LayoutParams, so the container has to be
        // the page root that the pager holds.
        ViewPager.LayoutParams rp = (ViewPager.LayoutParams) holder.imageContainer.getLayoutParams();
        rp.width = setting.w;
        rp.height = setting.h;
        holder.imageView.requestLayout();
        holder.imageContainer.requestLayout();

        // Both overlays receive the image's own params object, so they share its width and height
        // and any later change to it.
        ViewGroup.MarginLayoutParams lpTag = lp;
        holder.atTagLayout.setLayoutParams(lpTag);
        holder.commentTagLayout.setLayoutParams(lpTag);

        holder.imageView.setImageSetting(setting);
        if(setting.scaleType != null){
            holder.imageView.setScaleType(setting.scaleType);
        }
    }

    /**
     * The overlay's tag holds the PhotoTagItem it was built from and is compared by identity: a
     * new item rebuilds the tags, while the same item is shown again and its visible tags are
     * animated.
     */
    private void setPhotoTag(ViewHolder holder, PhotoTagItem tagItem) {
        if (holder.atTagLayout.getTag() != tagItem) {
             // Hidden and cleared before the rebuild; if the item has no @-tags, addPhototag
             // returns early and the overlay stays hidden with a null tag.
             holder.atTagLayout.setVisibility(View.GONE);
             holder.atTagLayout.setTag(null);
            addPhototag(holder, tagItem);
        } else {
            holder.atTagLayout.requestLayout();
            holder.atTagLayout.setVisibility(View.VISIBLE);
            int childCount = holder.atTagLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tagView = holder.atTagLayout.getChildAt(i);
                if (tagView instanceof PhotoTagView && tagView.getVisibility() == View.VISIBLE) {
                    ((PhotoTagView) tagView).startAnim();
                }
            }
        }
    }

    /**
     * Builds one non-movable PhotoTagView for each AtTag, placed by the tag's centre coordinates
     * relative to the photo. The overlay's tag is set last, which marks the overlay as built for
     * setPhotoTag.
     */
    private void addPhototag(ViewHolder holder, PhotoTagItem tagInfoList) {
        if (tagInfoList == null || tagInfoList.tagInfoList == null || tagInfoList.tagInfoList.size() <= 0) {
            return;
        }
        Log.d("PhotoTagView", "addPhototag");
        int length = tagInfoList.tagInfoList.size();
        holder.atTagLayout.removeAllViews();
        for (int i = 0; i < length; i++) {
            PhotoTagView view = PhotoTagView.create(holder.atTagLayout, holder.imageView, R.layout.photo_tag_layout);
            AtTag tag = tagInfoList.tagInfoList.get(i);
            view.setCanMove(false);
            setTagContent(view, tag);
            view.locateBy(new PhotoTagView.TagLocation(tag.centerLeftToPhoto, tag.centerTopToPhoto));
        }
        holder.atTagLayout.setVisibility(View.VISIBLE);
        holder.atTagLayout.requestLayout();

        holder.atTagLayout.setTag(tagInfoList);
    }

    /**
     * isForceUpdate forces a rebuild even for the item already shown, and it is reset once the
     * rebuild is done; a count of 0 hides the overlay and clears its tag.
     */
    private void setCommentTag(final ViewHolder holder, final PhotoTagItem tagItem) {
        if (tagItem.commentTagCount > 0) {
            if(tagItem.isForceUpdate || holder.commentTagLayout.getTag() != tagItem){
                showCommentTag(holder, tagItem);
                holder.commentTagLayout.setTag(tagItem);
                tagItem.isForceUpdate = false;
            }else{
                holder.commentTagLayout.requestLayout();
                holder.commentTagLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.commentTagLayout.setVisibility(View.GONE);
            holder.commentTagLayout.setTag(null);
        }
    }

    /**
     * Iterates commentTagList, which must be non-null here; setCommentTag calls this only when
     * commentTagCount is above 0, and setTags sets such a count only together with a non-empty
     * list.
     */
    private void showCommentTag(ViewHolder holder, PhotoTagItem tagItem) {
        holder.commentTagLayout.removeAllViews();
        for (CommentTag ct : tagItem.commentTagList) {
            PhotoTagView view = PhotoTagView.create(holder.commentTagLayout, holder.imageView,
                    R.layout.photo_comment_tag_layout);
            view.setCanMove(false);
            view.setVisibility(View.VISIBLE);
            TextView text = (TextView) view.findViewById(R.id.tagText);
            text.setText(ct.content);
            view.locateBy(new PhotoTagView.TagLocation(ct.leftToPhoto, ct.topToPhoto));
        }
        holder.commentTagLayout.setVisibility(View.VISIBLE);
        holder.commentTagLayout.requestLayout();
    }

    /**
     * Clearing the tags makes the next setPhotoTag or setCommentTag rebuild even if it gets the
     * same item.
     */
    private void hideTagLayout(ViewHolder holder) {
        holder.atTagLayout.setVisibility(View.GONE);
        holder.commentTagLayout.setVisibility(View.GONE);

        holder.atTagLayout.setTag(null);
        holder.commentTagLayout.setTag(null);
    }

    /**
     * A targetId of 0 leaves the tag without a click action; any other id opens that user's
     * profile.
     */
    private void setTagContent(PhotoTagView view, final AtTag tag) {
        view.setVisibility(View.VISIBLE);
        view.setTagText(tag.targetName);
        view.setTagDirection(tag.tagDirection);
        if (tag.targetId != 0) {
            view.setOnClickListener(NewsfeedUtils.getProfileListener(tag.targetId, tag.targetName));
        } else {
            view.setOnClickListener(null);
        }
    }

    // 启动评论动画
    public void startCommentAnimate(View view) {
        // Expects a page root from getView, such as the one from getPrimaryItem, because its tag
        // must be a ViewHolder. The number of tags to animate is the count held by the comment
        // overlay's PhotoTagItem, or 0 if it has none. Both branches schedule the same hide, so
        // the overlay is gone five seconds after the most recent call.
        if (view == null) {
            return;
        }

        final ViewHolder holder = (ViewHolder) (view.getTag());
        int count = 0;
        if (holder.commentTagLayout.getTag() != null) {
            count = ((PhotoTagItem) holder.commentTagLayout.getTag()).commentTagCount;
        }
        VarComponent.getCurrentActivity().getUIHandler().removeCallbacks(holder.hideCommentTask);
        if (count > 0) {
            holder.commentTagLayout.setVisibility(View.VISIBLE);
            // Indexes past the last child give null from getChildAt, and null fails the instanceof
            // check.
            for (int i = 0; i < count; i++) {
                View tagView = holder.commentTagLayout.getChildAt(i);
                if (tagView instanceof PhotoTagView && tagView.getVisibility() == View.VISIBLE) {
                    ((PhotoTagView) tagView).startAnim();
                }
            }

            VarComponent.getCurrentActivity().getUIHandler().postDelayed(holder.hideCommentTask, 5000);
        } else {
            VarComponent.getCurrentActivity().getUIHandler().postDelayed(holder.hideCommentTask, 5000);
        }
    }
    
    public void setCurrentViewChangedListener(CurrentViewChangeListener changeListener){
        this.changeListener = changeListener;
    }
    private CurrentViewChangeListener changeListener;
    
    /**
     * Notified from setPrimaryItem only when the visible position changes.
     */
    public static interface CurrentViewChangeListener{
        void onCurrentPageChanged();
    }

}

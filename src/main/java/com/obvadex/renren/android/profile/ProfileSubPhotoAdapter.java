/*
 * Backs a list of profile photos with one picture per row. Each picture is sized to about half the
 * portrait screen width and keeps its aspect ratio up to a fixed height. setData copies new items
 * in and refreshes the list. getView creates a ContentHolder on first use and caches it as the
 * view tag, then setCovertView fills it with the picture, an optional rich-text caption and click
 * listeners. Layout params are computed once in the constructor and shared by every row, and
 * tapping the picture or caption opens the photo viewer for that item.
 */
package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.DiscoverContentHeadView;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.newsfeed.binder.RenrenFrameLayout;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileSubPhotoAdapter extends BaseAdapter {
    /**
     * Final and created in the constructor, so it is never null. setData only replaces its
     * contents.
     */
    private final List<Profile2015NewPhoto> mFeedList;

    private Activity mContext;
    private LayoutInflater mInflater;
    private LinearLayout.LayoutParams mLeftPs;
    /**
     * Gap in text-size units until initLayoutPs converts it to pixels and overwrites it.
     */
    private int mOffset = 7;
    /**
     * Pixel width given to every picture. It is also the square side for images whose size is
     * unknown.
     */
    private int mViewWidth = 0;
    private LinearLayout.LayoutParams mContainerPs;
    private int paddingTop = Methods.computePixelsWithDensity(5);
    private int paddingLeft = Methods.computePixelsWithDensity(1);

    public ProfileSubPhotoAdapter(Activity context) {
        mFeedList = new ArrayList<Profile2015NewPhoto>();
        mContext = context;
        mInflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initLayoutPs();
    }

    /**
     * Copies the items instead of keeping the caller's list, so later changes to feedList do not
     * show until setData is called again.
     */
    public void setData(ArrayList<Profile2015NewPhoto> feedList) {
        if (mFeedList != null) {
            mFeedList.clear();
            mFeedList.addAll(feedList);
            notifyDataSetChanged();
        }
    }

    private void initLayoutPs() {
        mOffset = Methods.computePixelsTextSize(mOffset);
        // For example, a 1080 px portrait screen and an offset that converts to 20 px give (1080 -
        // 20) / 2 = 530 px; integer division drops any odd pixel.
        mViewWidth = (Variables.screenWidthForPortrait - mOffset) / 2;
        // The third argument is the layout weight: 49 for the picture frame and 51 for the
        // container. Both param objects are shared by every row.
        mLeftPs = new LinearLayout.LayoutParams(mViewWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT, 49);
        mContainerPs = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 51);
        // The container gets a 1 dp left margin and a 5 dp bottom margin, which separates the
        // rows.
        mContainerPs.setMargins(paddingLeft, 0, 0, paddingTop);
    }

    @Override
    public int getCount() {
        return mFeedList == null ? 0 : mFeedList.size();
    }

    @Override
    public Profile2015NewPhoto getItem(int position) {
        // Positions past the end return null, and setCovertView treats null as nothing to bind.
        if (mFeedList != null && mFeedList.size() - 1 >= position) {
            return mFeedList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View covertView, ViewGroup parent) {

        // A new row inflates its layout in ContentHolder's constructor; recycled rows reuse the
        // holder stored in their tag.
        if (covertView == null) {
            ContentHolder holder = new ContentHolder();
            covertView = holder.mRootView;
            covertView.setTag(holder);
        }
        if (covertView != null) {
            setCovertView(covertView, position);
        }
        return covertView;
    }

    private void setCovertView(View convertView, int position) {
        final Object tag = convertView.getTag();
        final Profile2015NewPhoto item = getItem(position);
        // With no item the row is left as it is, so a recycled view keeps its earlier content.
        if (item == null) {
            return;
        }

        if (tag instanceof ContentHolder) {
            final ContentHolder holder = ((ContentHolder)tag);
            holder.mLeftLayout.setLayoutParams(mLeftPs);
            holder.mContainer.setLayoutParams(mContainerPs);
            setImg(holder.mLeftPic, item);
            holder.mLeftPic.setOnClickListener(getClickLister(item));

            // Rows without a caption hide the text view. A caption is parsed to rich text, made
            // clickable like the picture and padded 5 dp on all four sides.
            if (TextUtils.isEmpty(item.caption)) {
                holder.mPicDescription.setVisibility(View.GONE);
            } else {
                SpannableStringBuilder text = RichTextParser.getInstance()
                        .parse(mContext, item.caption);
                holder.mPicDescription.setVisibility(View.VISIBLE);
                holder.mPicDescription.setText(text);
                holder.mPicDescription.setOnClickListener(getClickLister(item));
                holder.mPicDescription.setPadding(paddingTop, paddingTop,
                        paddingTop, paddingTop);
            }
        }
    }

    /**
     * Inner class so its constructor can use the adapter's inflater and context. Only the picture
     * and caption are ever shown, because the head image and all the like views are hidden at
     * creation.
     */
    public class ContentHolder {
        public View mRootView;
        public DiscoverContentHeadView mLeftHeadImg;
        public RenrenFrameLayout mLeftLayout;
        public IconImageView mLeftPic;
        public TextView mLeftLikeCount;
        public AutoAttachRecyclingImageView mLeftLikeBg;
        public ImageView mLeftLikeImg;
        public TextView mPicDescription;
        public LinearLayout mContainer;

        public ContentHolder() {
            mRootView = mInflater.inflate(R.layout.discover_content_list_item,
                    null);
            mRootView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.newsfeed_share_background_color));

            mContainer = (LinearLayout)mRootView
                    .findViewById(R.id.discover_content_container);
            mLeftHeadImg = (DiscoverContentHeadView)mRootView
                    .findViewById(R.id.left_img);
            mLeftLayout = (RenrenFrameLayout)mRootView
                    .findViewById(R.id.content_left_layout);
            mLeftPic = (IconImageView)mRootView.findViewById(R.id.left_pic);
            mLeftHeadImg.setVisibility(View.GONE);
            mLeftLikeCount = (TextView)mRootView
                    .findViewById(R.id.left_like_count);
            mLeftLikeImg = (ImageView)mRootView.findViewById(R.id.left_like_img);
            mLeftLikeBg = (AutoAttachRecyclingImageView)mRootView
                    .findViewById(R.id.content_left_like_bg);
            mLeftLikeBg.setVisibility(View.GONE);
            mLeftLikeImg.setVisibility(View.GONE);
            mLeftLikeCount.setVisibility(View.GONE);
            mPicDescription = (TextView)mRootView
                    .findViewById(R.id.discover_content_item_pic_description);
        }
    }

    /**
     * Sizes the view box before loading, so the list row has its final height while the image is
     * still arriving.
     */
    private void setImg(final IconImageView img, Profile2015NewPhoto item) {
        if (item == null) {
            img.setVisibility(View.INVISIBLE);
            return;
        }
        String picUrl = item.img_large;
        final int width = (int)item.img_large_width;
        final int height = (int)item.img_large_height;
        int realHeight = 0;
        int realWidth = 0;
        // Missing dimensions give a square of mViewWidth. Otherwise the height follows the aspect
        // ratio: a width of 530 and an 800x1200 image give 530 * 1200 / 800 = 795.
        if (width == 0 || height == 0) {
            realHeight = mViewWidth;
            realWidth = mViewWidth;
        } else {
            realWidth = mViewWidth;
            realHeight = realWidth * height / width;
        }
        int maxHeight = 628;
        // Tall images are capped at 628 px while the width stays the same, so 795 becomes 628 and
        // the box is shorter than the ratio would give.
        if (realHeight > maxHeight) {
            realHeight = maxHeight;
        }
        final int realNewWidth = realWidth;
        final int realNewHeight = realHeight;

        ViewGroup.LayoutParams ps = img.getLayoutParams();
        ps.height = realNewHeight;
        ps.width = realNewWidth;
        img.setLayoutParams(ps);

        // Clearing the bitmap keeps a recycled row from showing the previous photo while the new
        // one loads.
        img.setImageBitmap(null);
        img.setVisibility(View.VISIBLE);
        // The GIF badge appears only when the URL ends in ".gif"; a null or empty URL keeps the
        // badge off.
        img.setIconType(IconImageView.IconType.NO_ICON);
        if (!TextUtils.isEmpty(picUrl)) {
            img.setIconType(picUrl.endsWith(".gif") ? IconImageView.IconType.GIF_ICON
                    : IconImageView.IconType.NO_ICON);
        }

        LoadOptions options = LoadOptions.defaultOption();
        options.animationForAsync = true;
        options.stubImage = R.drawable.news_list_thumb_ddfault;
        options.imageOnFail = R.drawable.news_list_thumb_failed;
        // The image is requested at the view box size computed above.
        options.setSize(realNewWidth, realNewHeight);
        img.loadImage(picUrl, options, new BaseImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri,
                    RecyclingImageView view, LoadOptions options) {
                // Loading start and loading failure both show the same background placeholder;
                // completion is left to the base listener.
                view.setImageResource(R.drawable.discover_pic_bg);
            }

            @Override
            public void onLoadingComplete(String imageUri,
                    RecyclingImageView view, LoadOptions options,
                    Drawable resource, boolean isInMemoryCache) {
                super.onLoadingComplete(imageUri, view, options, resource,
                        isInMemoryCache);
            }

            @Override
            public void onLoadingFailed(String imageUri,
                    RecyclingImageView view, LoadOptions options,
                    FailReason reason) {
                view.setImageResource(R.drawable.discover_pic_bg);
            }
        });
    }

    private View.OnClickListener getClickLister(final Profile2015NewPhoto item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter to have been built with a BaseActivity, even though
                // the constructor accepts any Activity; otherwise a tap throws ClassCastException.
                RenrenPhotoActivity.show((BaseActivity)mContext, item.user_id, item.user_name, item.album_id, " ", item.id, 0, null);
            }
        };
    }

}

/*
 * Binds discover-page feed models to list rows. setData copies a list and refreshes the list,
 * getView creates or reuses one ContentHolder row per item, and setCovertView fills that row's
 * head view, photo, like controls and description. Each photo is scaled from the model's width and
 * height to a column width that the constructor computes once from the portrait screen width.
 * Clicks on the photo or description open photo, short-video or blog comment screens, head clicks
 * come back through layoutClicked and open the profile, and most of these paths submit an OpLog
 * entry. The nested LikeCountUpdater, registered with LikeManager, draws and logs the like state.
 */
package com.obvadex.renren.android.discover;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.comment.ShortVideoCommentFragment;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.like.LikeOnTouchListener;
import com.obvadex.renren.android.newsfeed.binder.RenrenFrameLayout;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;

import java.util.ArrayList;

/**
 * 类作用描述 发现页内容列表适配器
 */
public class DiscoverContentListAdapter extends BaseAdapter implements DiscoverContentClickListener {

    /**
     * Values of DiscoverContentFeedModel.feedType that the click handlers and the like logging
     * branch on; for any other value a content click does nothing.
     */
    public static final int FEED_PHOTO = 0;
    public static final int FEED_BLOG = 1;

    private LinearLayout.LayoutParams mContainerPs;//瀑布流风格，左右容器大小
    private LinearLayout.LayoutParams mLeftPs;//左侧图片大小
    private LinearLayout.LayoutParams mHeadLayoutPs;//左侧头大小

    /**
     * Starts as an unscaled value and is replaced by its converted pixel value in initLayoutPs, so
     * it holds pixels only after the constructor has run.
     */
    private int mOffset = 30;//条目之间，左右的间隔
    /**
     * Width of one column in pixels, set in initLayoutPs; setImg scales every photo to this width.
     */
    private int mViewWidth = 0;//图片宽度
    public static final float RATIO_LIMIT = 10.0f / 3.0f;

    private Activity mContext;
    private ArrayList<DiscoverContentFeedModel> mFeedList = new ArrayList<>();
    private LayoutInflater mInflater;

    private int mHeadWidth = Methods.computePixelsWithDensity(30);//头像大小
    private int mHeadPadding = Methods.computePixelsWithDensity(10);//头部与左，上个view之间的间隔
    private int mTextPadding = mHeadPadding + Methods.computePixelsWithDensity(5);//头部文字与，上下控件之间的间隔
    /**
     * Worked example: if half the portrait width is 540 px, mHeadPadding is 30 and mHeadWidth is
     * 90, the limit is 540 - 120 - 90 = 330 px.
     */
    private int mTextMaxWidth = Variables.screenWidthForPortrait / 2 - mHeadPadding * 4 - mHeadWidth;//头部文字最大宽度
    private int mOffsets = Methods.computePixelsWithDensity(2);//头部右侧view，到最右端的间隔

    /**
     * The inflater is created before initLayoutPs and before any getView call, because each
     * ContentHolder inflates its row in its field initializers and needs it.
     */
    public DiscoverContentListAdapter(Activity context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initLayoutPs();
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the passed list do
     * not show until setData is called again; a null argument leaves the current rows untouched.
     */
    public void setData(ArrayList<DiscoverContentFeedModel> data) {
        if (mFeedList == null || data == null) {
            return;
        }
        mFeedList.clear();
        mFeedList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * set layout parameters
     */
    private void initLayoutPs() {
        // The gap is converted only once; running this conversion again would convert an already
        // converted value.
        mOffset = Methods.computePixelsTextSize(mOffset);
        // Two columns share the portrait width minus one gap, e.g. a width of 1080 and a gap of 30
        // give (1080 - 30) / 2 = 525.
        mViewWidth = (Variables.screenWidthForPortrait - mOffset) / 2;
        mLeftPs = new LinearLayout.LayoutParams(mViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 49);
        mContainerPs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        mContainerPs.setMargins(Methods.computePixelsWithDensity(10), Methods.computePixelsWithDensity(10), 0, 0);
        mHeadLayoutPs = new LinearLayout.LayoutParams(mViewWidth, Methods.computePixelsTextSize(50), Gravity.TOP | Gravity.LEFT);
    }

    @Override
    public int getCount() {
        if (mFeedList == null) {
            return 0;
        }
        return mFeedList.size();
    }

    @Override
    public DiscoverContentFeedModel getItem(int position) {
        // A position past the last element returns null, which setCovertView treats as nothing to
        // bind.
        if (mFeedList != null && mFeedList.size() - 1 >= position) {
            return mFeedList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With a single view type, every recycled convertView was built by a ContentHolder, so getView
     * builds a holder only when convertView is null.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int resource = getItemViewType(position);
        if (convertView == null) {
            if (resource == 0) {
                ContentHolder holder = new ContentHolder();
                convertView = holder.mRootView;
                convertView.setTag(holder);
            }
        }
        // Both new and recycled rows are bound here; a recycled row keeps the previous item's
        // content until setCovertView overwrites each part.
        if (convertView != null) {
            setCovertView(convertView, position);
        }
        return convertView;
    }

    /**
     * 设置每个条目的内容
     *
     * @param v
     * @param position 该条目的索引
     */
    private void setCovertView(View v, int position) {
        Object holder = v.getTag();
        DiscoverContentFeedModel item = getItem(position);
        if (item == null) {
            return;
        }
        if (holder instanceof ContentHolder) {
            ContentHolder mHolder = (ContentHolder) holder;
            // Head sizes and text styles are set again on every bind, because a recycled row can
            // be reused for any item.
            mHolder.mLeftHeadImg.setNormaData(mHeadWidth, mHeadPadding, mTextPadding, mTextMaxWidth, mOffsets);
            mHolder.mLeftHeadImg.setTextAttr((int) mContext.getResources().getDimension(R.dimen.fontsize_12), mContext.getResources().getColor(R.color.common_prompt_word_color), (int) mContext.getResources().getDimension(R.dimen.fontsize_10), mContext.getResources().getColor(R.color.profile_content_color));
            // The ZHUBO flag wins over the popular flag, so an item with isZhuBo 1 and isPopular 1
            // gets the ZHUBO icon; with neither flag set the head shows no icon.
            DiscoverContentHeadView.HeadIconType type = DiscoverContentHeadView.HeadIconType.NO_ICON;
            if (item.isZhuBo == 1) {
                type = DiscoverContentHeadView.HeadIconType.ZHUBO_IDENTIFY_ICON;
            } else if (item.isPopular == 1) {
                type = DiscoverContentHeadView.HeadIconType.HOT_IDENTIFY_ICON;
            }
            // Passing this adapter as the listener and the item as data routes head clicks to
            // layoutClicked with this model.
            mHolder.mLeftHeadImg.setItem(item, this, true, item.tinyUrl, item.userName, item.feedFrom, type);
            mHolder.mLeftPic.setIconType(getPhotoType(item));
            setImg(mHolder.mLeftPic, item);
            mHolder.mLeftPic.setOnClickListener(getClickLister(item));
            setLikeView(mHolder.mLeftLikeCount, mHolder.mLeftLikeImg, item);
            mHolder.mLeftLikeBg.setBackgroundResource(R.drawable.discover_like_bg);
            // The description is parsed into rich text only when it is non-empty; otherwise it is
            // set to GONE, so a reused row takes no space for it.
            if (!TextUtils.isEmpty(item.picDescription)) {
                SpannableStringBuilder spannable = RichTextParser.getInstance().parse(mContext, item.picDescription);
                mHolder.mPicDescription.setVisibility(View.VISIBLE);
                mHolder.mPicDescription.setText(spannable);
                mHolder.mPicDescription.setOnClickListener(getClickLister(item));
            } else {
                mHolder.mPicDescription.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置图片的显示属性
     *
     * @param v    照片view
     * @param item 需要显示的模型
     */
    private void setImg(IconImageView v, DiscoverContentFeedModel item) {
        // A null item hides the view with INVISIBLE, so the view keeps its space in the layout.
        if (item == null) {
            v.setVisibility(View.INVISIBLE);
            return;
        }
        String url = item.pLUrl; //正常尺寸图地址
        int tmpW = item.pWidth;
        int tmpH = item.pHeight;
        if (tmpW == 0 || tmpH == 0 || item.is_long || item.is_width) {
            //无尺寸、长图和宽图都构造一个正方形
            tmpW = tmpH = mViewWidth;
        } else if (tmpW != mViewWidth) {
            // Other images keep their aspect ratio at column width, and multiplying before
            // dividing keeps integer precision, e.g. a 400 by 600 photo in a 525 column gives 525
            // * 600 / 400 = 787 high.
            tmpH = mViewWidth * tmpH / tmpW;
            tmpW = mViewWidth;
        }

        // The view's existing layout params are edited in place, so they must already come from
        // the inflated layout.
        ViewGroup.LayoutParams vp = v.getLayoutParams();
        vp.height = tmpH;
        vp.width = tmpW;
        v.setLayoutParams(vp);

        // Clearing the bitmap and setting the stub background first keeps a recycled view from
        // showing the previous item's photo while the new one loads.
        v.setBackgroundResource(R.drawable.news_list_thumb_ddfault);
        v.setImageBitmap(null);
        v.setVisibility(View.VISIBLE);

        LoadOptions options = LoadOptions.defaultOption();
        options.stubImage = R.drawable.news_list_thumb_ddfault;
        options.imageOnFail = R.drawable.news_list_thumb_failed;
        // The image is requested at the size just computed for display, not at the photo's own
        // size.
        options.setSize(tmpW, tmpH);
        v.loadImage(url, options, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean response) {
                super.onLoadingComplete(imageUri, view, options, drawable, response);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failType) {
                // Both the loading start and a failure show discover_pic_bg as the view's image.
                view.setImageResource(R.drawable.discover_pic_bg);
            }

            @Override
            public void onLoadingStarted(String imageUri,
                                         RecyclingImageView view, LoadOptions options) {
                view.setImageResource(R.drawable.discover_pic_bg);
            }
        });

    }

    /**
     * 设置喜欢的点赞view
     *
     * @param tv
     * @param iv
     * @param item
     */
    private void setLikeView(TextView tv, ImageView iv, DiscoverContentFeedModel item) {
        // Like controls appear only when the model has like data with a non-empty gid; otherwise
        // both views are hidden and no updater is built or registered.
        final boolean canShowing = item.likeData != null && !TextUtils.isEmpty(item.likeData.getGid());
        tv.setVisibility(canShowing ? View.VISIBLE : View.GONE);
        iv.setVisibility(canShowing ? View.VISIBLE : View.GONE);
        if (!canShowing) {
            return;
        }
        // A new updater is built on every bind and registered with LikeManager; the same updater
        // backs the touch listener set on both the icon and the count.
        LikeCountUpdater likeData = new LikeCountUpdater(item.likeData, iv, mContext, tv, item.feedType, item.feedSourceType, item.pId);
        LikeManager.getInstance().registerLikeData(likeData);
        LikeOnTouchListener touchListener = new LikeOnTouchListener(likeData);
        touchListener.setSource("discover_content");
        iv.setOnTouchListener(touchListener);
        // Re-applies the current liked state so the freshly bound icon and count are drawn. This
        // redraw submits no like log entry.
        likeData.redrawOnly = true;
        likeData.setLiked(likeData.isLiked());
        likeData.redrawOnly = false;
        tv.setOnTouchListener(touchListener);
    }

    /**
     * 若需要展示图片，则通过此方法获取图片的类型
     *
     * @param item 具备此item的图片
     * @return 图片类型
     */
    private IconImageView.IconType getPhotoType(DiscoverContentFeedModel item) {
        // Checks run in a fixed order and the first match wins: wide beats long, and an item that
        // is both long and gif shows LONG_ICON.
        if (item.is_width) {
            return IconImageView.IconType.WIDE_ICON;
        }
        if (item.is_long) {
            return IconImageView.IconType.LONG_ICON;
        }
        if (item.is_gif) {
            return IconImageView.IconType.GIF_ICON;
        }
        if (item.is_voice) {
            return IconImageView.IconType.VOICE_ICON;
        }
        if (item.isVideo) {
            return IconImageView.IconType.VIDEO_ICON;
        }
        return IconImageView.IconType.NO_ICON;
    }

    /**
     * 设置图片的事件
     *
     * @param item
     * @return
     */
    private View.OnClickListener getClickLister(final DiscoverContentFeedModel item) {
        // A new listener is created on each bind and captures the item, so a recycled row's click
        // targets the item it was bound to last.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.feedType) {
                    case FEED_PHOTO:
                        // A photo feed that is a video opens the short-video comments using the
                        // video source id and submits no log entry.
                        if (item.isVideo) {
                            ShortVideoCommentFragment.show(mContext, item.videoSourceId, item.userId, item.userName, -1);
                            return;
                        }
                        // The extra text packs the feed source type, the owner user id and the
                        // photo id; toProfile and LikeCountUpdater build the same format.
                        String extra = "fst:" + item.feedSourceType + ",oi:" + item.userId + ",pi:" + item.pId;
                        OpLog.For("Bb").lp("0").rp("1").ex(extra).submit();
                        PhotoCommentFragment.show(mContext, item.userName, item.userId, item.pId, 0);
                        break;
                    // A feedType other than photo or blog matches no case, so the click does
                    // nothing.
                    case FEED_BLOG:
                        OpLog.For("Bb").lp("1").rp("1").ex(String.valueOf(item.feedSourceType)).submit();
                        BlogContentCommentFragment.show(mContext, item.userName, item.userId, item.blogId, item.blogTitle, item.feedType);
                        break;
                }
            }
        };
    }

    //跳转个人空间
    private void toProfile(DiscoverContentFeedModel item) {
        // Maps the feed type to the log's lp value, 0 for photo and 1 for blog, and any other type
        // also logs 0. Under the Bb key, profile opens log rp 0, content clicks log rp 1 and likes
        // log rp 2.
        int feedType = 0;
        switch (item.feedType) {
            case FEED_PHOTO:
                feedType = 0;
                break;
            case FEED_BLOG:
                feedType = 1;
                break;
        }
        String extra = "fst:" + item.feedSourceType + ",oi:" + item.userId + ",pi:" + item.pId;
        OpLog.For("Bb").lp(String.valueOf(feedType)).rp("0").ex(extra).submit();
        ProfileFragment2016.show(mContext, item.userName, item.userId, item.tinyUrl);
    }

    //个人空间的头像回调
    @Override
    public void layoutClicked(Object userData) {
        // The cast relies on the head view returning the model that setItem was given; any other
        // object would throw ClassCastException.
        toProfile((DiscoverContentFeedModel) userData);
    }

    /**
     * holder class
     */
    public class ContentHolder {
        /**
         * Field initializers run in order before the constructor body, so the root is inflated
         * with no parent and every child is looked up before the layout params are applied.
         */
        public View mRootView = mInflater.inflate(R.layout.discover_content_list_item, null);
        public LinearLayout mContainer = (LinearLayout) mRootView.findViewById(R.id.discover_content_container);
        public DiscoverContentHeadView mLeftHeadImg = (DiscoverContentHeadView) mRootView.findViewById(R.id.left_img);
        public RenrenFrameLayout mLeftLayout = (RenrenFrameLayout) mRootView.findViewById(R.id.content_left_layout);
        public IconImageView mLeftPic = (IconImageView) mRootView.findViewById(R.id.left_pic);
        public TextView mLeftLikeCount = (TextView) mRootView.findViewById(R.id.left_like_count);
        public ImageView mLeftLikeImg = (ImageView) mRootView.findViewById(R.id.left_like_img);
        public AutoAttachRecyclingImageView mLeftLikeBg = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.content_left_like_bg);
        public TextView mPicDescription = (TextView) mRootView.findViewById(R.id.discover_content_item_pic_description);

        /**
         * Every holder shares the same LayoutParams objects from initLayoutPs, so changing one of
         * them at runtime changes all rows.
         */
        public ContentHolder() {
            mContainer.setLayoutParams(mContainerPs);
            mLeftLayout.setLayoutParams(mLeftPs);
            mLeftHeadImg.setLayoutParams(mHeadLayoutPs);
        }

    }

    /**
     * Redraws the like icon and count on the UI thread whenever setLiked is called, and logs a
     * like unless redrawOnly is set.
     */
    public static class LikeCountUpdater extends AbsLikeUiUpdater {

        ImageView likeIcon;
        TextView likeCount;
        Activity activity;
        int feedType;
        int feedSourceType;
        long pid;
        /**
         * setLikeView sets this around its first redraw, so binding a row does not log a like.
         */
        boolean redrawOnly;

        public LikeCountUpdater(LikeData likeData, View bgView,
                                Activity activity, TextView likeCount, int feedType, int feedSourceType, long pid) {
            super(likeData, bgView, activity);
            this.likeIcon = (ImageView) bgView;
            this.likeCount = likeCount;
            this.activity = activity;
            this.feedType = feedType;
            this.feedSourceType = feedSourceType;
            this.pid = pid;
        }

        @Override
        public void setLiked(final boolean liked) {
            // The flag is read here and not inside the Runnable, because setLikeView resets
            // redrawOnly as soon as setLiked returns, which may be before the posted Runnable
            // runs.
            final boolean submitLog = !redrawOnly;
            super.setLiked(liked);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (liked) {
                        likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_btn_pressed));
                        // The log's lp value is 1 for blog feeds and 0 for any other type.
                        int feedType = LikeCountUpdater.this.feedType == FEED_BLOG ? 1 : 0;
                        String extra = "fst:" + feedSourceType + ",oi:" + getOwnerId() + ",pi:" + pid;
                        // Only setLiked(true) outside a redraw submits a log entry; unliking
                        // submits nothing.
                        if (submitLog) {
                            OpLog.For("Bb").lp(String.valueOf(feedType)).rp("2").ex(extra).submit();
                        }
                    } else {
                        likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_btn_white));
                    }
                    // A total of zero clears the text instead of showing a count; any other total
                    // is formatted by Methods.getLikeCount.
                    if (getTotalCount() != 0) {
                        likeCount.setText(Methods.getLikeCount(getTotalCount()));
                    } else {
                        likeCount.setText("");
                    }
                }
            });
        }
    }

}

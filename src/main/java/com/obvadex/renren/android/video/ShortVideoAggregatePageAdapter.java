/*
 * Feeds a multi-column list with three kinds of cells built from ShortVideoAggregateModel items:
 * short video cards, live cards drawn by a LiveAggregateHotViewCtrl, and tag cards. getView picks
 * the cell kind from each item's contentType, then either inflates a new row or reuses a recycled
 * row's holder. It then binds the row through setVideoDataToView, the live controller, or
 * setTagDataToView. The video and tag binders first call adjustUI, which writes the shared
 * scaledPhotoWidth and scaledPhotoHeight fields that the layout sizing and image loads then read,
 * so that call must come first. Cover taps open the playback or tag screen, and setData, addData
 * and clearData replace or extend the backing list and refresh the list view.
 */
package com.obvadex.renren.android.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveAggregateHotViewCtrl;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.android.video.tag.ShortVideoTagFragment;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.MultiColumnListView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class ShortVideoAggregatePageAdapter extends BaseAdapter {

    /**
     * TYPE_SHORT_VIDEO_AGGREGATE matches view type 0; the value named for tags is 1, which getView
     * binds as the live cell, while tag cells use view type 2.
     */
    public static final int TYPE_SHORT_VIDEO_AGGREGATE = 0;
    public static final int TYPE_SHORT_VIDEO_TAG_AGGREGATE = 1;

    private LayoutInflater inflater;
    /**
     * Created here and only cleared or appended to, never reassigned, so it stays non-null for
     * every method below.
     */
    private List<ShortVideoAggregateModel> mListData = new ArrayList<>();
    /**
     * Column width: half the portrait screen width after removing mOffset, and the base for every
     * cell size computed in adjustUI.
     */
    private int mViewWidth = 0;

    private int mOffset;
    private BaseActivity mActivity;

    private int openType;
    private boolean isFirstGifAnimPlaying;
    /**
     * Cell size for the item being bound, written by adjustUI and read right after by layout
     * params and image load sizes; shared across items, so it is only valid directly after
     * adjustUI runs.
     */
    private int scaledPhotoHeight;
    private int scaledPhotoWidth;
    private String url;
    private MultiColumnListView listView;

    /**
     * The context must be a BaseActivity, because it is cast and kept for opening screens and
     * popups from click listeners.
     */
    public ShortVideoAggregatePageAdapter(Context context, int openType) {
        super();
        this.mActivity = (BaseActivity) context;
        this.inflater = LayoutInflater.from(context);
        this.openType = openType;
        mOffset = Methods.computePixelsTextSize(5);
        // Example: with a portrait width of 1080 and an mOffset of 10, each column is (1080 - 10)
        // / 2 = 535 pixels.
        mViewWidth = (Variables.screenWidthForPortrait - mOffset) / 2;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list throw IndexOutOfBoundsException; the list only asks for
        // positions below getCount.
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which is 0 through 2 for contentType
        // values 1 to 3.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ShortVideoAggregateModel item = mListData.get(position);
        // contentType 1, 2 and 3 become view types 0, 1 and 2, the values the switches in getView
        // handle.
        return item.contentType - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is cast to MultiColumnListView, so this adapter works only when attached to
        // that view; the reference is kept in listView.
        listView = (MultiColumnListView) parent;
        View view = null;
        LiveTypeViewHolder liveTypeViewHolder = null;
        ShortVideoTypeViewHolder shortVideoTypeViewHolder = null;
        TagTypeViewHolder tagTypeViewHolder = null;
        final ShortVideoAggregateModel item = (ShortVideoAggregateModel) getItem(position);
        int itemType = getItemViewType(position);
        // view types: 0 short video, 1 live, 2 tag
        if (convertView == null) {
            // New rows inflate the layout for their type and keep the looked-up child views in a
            // holder stored as the row's tag.
            switch (itemType) {
                case TYPE_SHORT_VIDEO_AGGREGATE:
                    shortVideoTypeViewHolder = new ShortVideoTypeViewHolder();
                    view = inflater.inflate(R.layout.short_video_aggretage_list_item, parent, false);
                    shortVideoTypeViewHolder.mLayout = (RelativeLayout) view.findViewById(R.id.short_video_item_layout);
                    shortVideoTypeViewHolder.coverImg = (AutoAttachRecyclingImageView) view.findViewById(R.id.cover_img);
                    shortVideoTypeViewHolder.headImg = (RoundedImageView) view.findViewById(R.id.publisher_head_img);
                    shortVideoTypeViewHolder.vjIcon = (ImageView) view.findViewById(R.id.vj_icon);
                    shortVideoTypeViewHolder.title = (TextView) view.findViewById(R.id.short_video_title);
                    view.setTag(shortVideoTypeViewHolder);
                    break;
                case 1:
                    liveTypeViewHolder = new LiveTypeViewHolder();
                    view = inflater.inflate(R.layout.live_aggregate_page_tab_single_view, parent, false);
                    // The live cell hands its binding to a controller built with 2 and bound to
                    // the cover layout once per inflated row.
                    liveTypeViewHolder.singleViewCtrl = new LiveAggregateHotViewCtrl(2);
                    ViewGroup coverImageLayout = (ViewGroup) view.findViewById(R.id.coverImage_layout);
                    liveTypeViewHolder.singleViewCtrl.bindViewRoot(coverImageLayout);
                    view.setTag(liveTypeViewHolder);
                    break;
                case 2:
                    tagTypeViewHolder = new TagTypeViewHolder();
                    view = inflater.inflate(R.layout.short_video_aggretage_tag_item, parent, false);
                    tagTypeViewHolder.mTagLayout = view.findViewById(R.id.short_video_tag_item_layout);
                    tagTypeViewHolder.tagCoverImg = view.findViewById(R.id.cover_img);
                    tagTypeViewHolder.tagTitle = view.findViewById(R.id.tag_title);
                    tagTypeViewHolder.tagWatchedCount = view.findViewById(R.id.watched_count);
                    view.setTag(tagTypeViewHolder);
                    break;
            }
        } else {
            // Recycled rows take the holder back from the tag; the list only passes a convertView
            // made for the same view type, so the cast matches.
            switch (itemType) {
                case TYPE_SHORT_VIDEO_AGGREGATE:
                    shortVideoTypeViewHolder = (ShortVideoTypeViewHolder) convertView.getTag();
                    view = convertView;
                    break;
                case 1:
                    liveTypeViewHolder = (LiveTypeViewHolder) convertView.getTag();
                    view = convertView;
                    break;
                case 2:
                    tagTypeViewHolder = (TagTypeViewHolder) convertView.getTag();
                    view = convertView;
                    break;
                default:
                    view = convertView;
                    break;
            }
        }
        // This bind step runs for new and recycled rows alike, so each value set below must be set
        // on every path to replace what a previous item left in the row.
        switch (itemType) {
            case TYPE_SHORT_VIDEO_AGGREGATE:
                setVideoDataToView(shortVideoTypeViewHolder, item);
                break;
            case 1:
                if (null == liveTypeViewHolder) {
                    return null;
                }
                if (item != null) {
                    liveTypeViewHolder.singleViewCtrl.updateUi(item, position);
                }
                break;
            case 2:
                setTagDataToView(tagTypeViewHolder, item);
                break;
        }

        return view;
    }

    private void setVideoDataToView(ShortVideoTypeViewHolder shortVideoTypeViewHolder, final ShortVideoAggregateModel item) {
        if (null == shortVideoTypeViewHolder) {
            return;
        }
        LoadOptions headImgLoadOption = new LoadOptions();
        headImgLoadOption.stubImage = R.drawable.common_default_head;
        headImgLoadOption.imageOnFail = R.drawable.common_default_head;
        // The default head drawable serves as both placeholder and failure image.
        shortVideoTypeViewHolder.headImg.loadImage(item.headUrl, headImgLoadOption, null);

        // adjustUI must run before the layout params are set, since it writes the scaledPhoto
        // fields read just below.
        adjustUI(item);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shortVideoTypeViewHolder.mLayout.getLayoutParams();
        layoutParams.height = scaledPhotoHeight;
        layoutParams.width = scaledPhotoWidth;
        shortVideoTypeViewHolder.mLayout.setLayoutParams(layoutParams);

        // An empty cover URL shows the default thumbnail; otherwise isDynamic 0 loads a still
        // image and 1 loads a GIF, and any other value leaves the cover as it was.
        if (TextUtils.isEmpty(item.coverImageUrl)) {
            shortVideoTypeViewHolder.coverImg.setImageResource(R.drawable.news_list_thumb_ddfault);
        } else {
            if (item.isDynamic == 0) {
                setImg(shortVideoTypeViewHolder, item);
            } else if (item.isDynamic == 1) {
                // Passing -1 means no custom fallback, so a failed load keeps the imageOnFail set
                // inside loadGifAnim.
                loadGifAnim(shortVideoTypeViewHolder.coverImg, item.coverImageUrl, -1, null);
            }
        }
        if (!TextUtils.isEmpty(item.themeTitle)) {
            shortVideoTypeViewHolder.title.setVisibility(View.VISIBLE);
            shortVideoTypeViewHolder.title.setText(item.themeTitle);
        } else {
            shortVideoTypeViewHolder.title.setVisibility(View.GONE);
        }

        if (item.userRedAdnVipInfo != null) {
            // red_host_flag 7 is checked first and wins over star_icon_flag 1; with neither, or
            // with no info at all, the badge is hidden.
            if (item.userRedAdnVipInfo.red_host_flag == 7) {
                shortVideoTypeViewHolder.vjIcon.setVisibility(View.VISIBLE);
                shortVideoTypeViewHolder.vjIcon.setImageResource(R.drawable.common_video_s_icon_30_30);
            } else if (item.userRedAdnVipInfo.star_icon_flag == 1) {
                shortVideoTypeViewHolder.vjIcon.setVisibility(View.VISIBLE);
                shortVideoTypeViewHolder.vjIcon.setImageResource(R.drawable.common_s_icon_32_32);
            } else {
                shortVideoTypeViewHolder.vjIcon.setVisibility(View.GONE);
            }
        } else {
            shortVideoTypeViewHolder.vjIcon.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so a tap uses the current item's roomId and userId,
        // not those of the row's earlier item.
        shortVideoTypeViewHolder.coverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only openType 1 logs an operation event before opening playback.
                if (openType == 1) {
                    OpLog.For("Aw").lp("Bb").submit();
                }
                ShortVideoPlayTerminalFragment.show(mActivity, item.roomId, item.userId, 1);
            }
        });
    }

    /**
     * Binds a tag card with the same sizing rule as video cards, a cover loaded at the cell size,
     * a wrapped title and the viewer count.
     */
    private void setTagDataToView(TagTypeViewHolder viewHolder, final ShortVideoAggregateModel item) {
        if (null == viewHolder) {
            return;
        }

        adjustUI(item);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mTagLayout.getLayoutParams();
        layoutParams.height = scaledPhotoHeight;
        layoutParams.width = scaledPhotoWidth;
        viewHolder.mTagLayout.setLayoutParams(layoutParams);

        LoadOptions loadOptions = LoadOptions.defaultOption();
        loadOptions.stubImage = R.drawable.news_list_thumb_ddfault;
        loadOptions.imageOnFail = R.drawable.news_list_thumb_ddfault;
        loadOptions.setSize(scaledPhotoWidth, scaledPhotoHeight);
        viewHolder.tagCoverImg.loadImage(item.coverImageUrl, loadOptions, null);

        // Empty titles get a fixed placeholder; titles over 10 characters keep the first 10 plus
        // an ellipsis, so "abcdefghijklmno" becomes "#abcdefghij...#"; others are wrapped as
        // "#title#".
        if (TextUtils.isEmpty(item.themeTitle)) {
            viewHolder.tagTitle.setText("#标签#");
        } else if (item.themeTitle.length() > 10) {
            String shortTitle = item.themeTitle.substring(0, 10);
            viewHolder.tagTitle.setText("#" + shortTitle + "...#");
        } else {
            viewHolder.tagTitle.setText("#" + item.themeTitle + "#");
        }
        viewHolder.tagWatchedCount.setText(String.valueOf(item.totalViewerCount));
        viewHolder.tagCoverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open the tag screen; visitors instead get a popup anchored at
                // the bottom and as wide as the portrait screen.
                if (SettingManager.getInstance().isLogin()) {
                    ShortVideoTagFragment.show(mActivity, item.userId, item.themeTitle);
                } else {
                    VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, "desktop");
                    visitorUnLoginPW.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /**
     * Width is always the column width; height depends on the video's shape: 4/3 of it for
     * portrait, equal for square or unknown sizes, and 3/4 of it for landscape.
     */
    private void adjustUI(ShortVideoAggregateModel item) {
        int width = item.videoWidth;
        int height = item.videoHeight;
        scaledPhotoWidth = width;
        scaledPhotoHeight = height;
        // A zero width or height means the size is unknown, so the cell falls back to a square.
        if (width == 0 || height == 0) {
            scaledPhotoWidth = mViewWidth;
            scaledPhotoHeight = mViewWidth;
        } else {
            if (height > width) {
                scaledPhotoWidth = mViewWidth;
                // Division runs before multiplication, so the remainder is dropped first: 535 / 3
                // * 4 = 178 * 4 = 712, not 713.
                scaledPhotoHeight = mViewWidth / 3 * 4;
            } else if (height == width) {
                scaledPhotoWidth = mViewWidth;
                scaledPhotoHeight = mViewWidth;
            } else {
                scaledPhotoWidth = mViewWidth;
                // Likewise 535 / 4 * 3 = 133 * 3 = 399.
                scaledPhotoHeight = mViewWidth / 4 * 3;
            }
        }
    }

    /**
     * Loads a still cover sized to the scaledPhoto fields, which setVideoDataToView sets through
     * adjustUI before calling here.
     */
    private void setImg(ShortVideoTypeViewHolder shortVideoTypeViewHolder, ShortVideoAggregateModel item) {
        if (item == null) {
            shortVideoTypeViewHolder.coverImg.setVisibility(View.INVISIBLE);
        } else {
            LoadOptions imageLoadCfg = LoadOptions.defaultOption();
            imageLoadCfg.stubImage = R.drawable.news_list_thumb_ddfault;// 默认图
            imageLoadCfg.imageOnFail = R.drawable.news_list_thumb_failed;
            imageLoadCfg.setSize(scaledPhotoWidth, scaledPhotoHeight);
            shortVideoTypeViewHolder.coverImg.loadImage(item.coverImageUrl, imageLoadCfg, new BaseImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions loadOptions, Drawable drawable, boolean isCached) {
                    super.onLoadingComplete(imageUri, view, loadOptions, drawable, isCached);
                }

                @Override
                public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions loadOptions) {
                    // Sets a plain background drawable on the view when loading starts, and again
                    // when it fails.
                    view.setImageResource(R.drawable.discover_pic_bg);
                }

                @Override
                public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions loadOptions, FailReason failReason) {
                    view.setImageResource(R.drawable.discover_pic_bg);
                }
            });
        }
    }

    public class ShortVideoTypeViewHolder {
        public RelativeLayout mLayout;
        public AutoAttachRecyclingImageView coverImg;
        public RoundedImageView headImg;
        public ImageView vjIcon;
        public TextView title;
    }

    public class TagTypeViewHolder {
        public RelativeLayout mTagLayout;
        public AutoAttachRecyclingImageView tagCoverImg;
        public TextView tagTitle;
        public TextView tagWatchedCount;
    }

    public class LiveTypeViewHolder {
        public LiveAggregateHotViewCtrl singleViewCtrl;
    }


    /**
     * gif动画加载
     */
    public void loadGifAnim(AutoAttachRecyclingImageView mGiftView, String url, final int defaultSrcId, final View heatView) {
        if (mGiftView == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Stores the URL on the image view as a token; the completion callback compares against it
        // to drop results that arrive after the view was rebound to another URL.
        mGiftView.setTag(url);
        Drawable drawable = mGiftView.getDrawable();
        if (drawable != null && drawable instanceof IRecyclingDrawable) {
            IRecyclingDrawable irec = (IRecyclingDrawable) drawable;
            // If the view already shows a recycling drawable from this URL, no load starts, so
            // rebinding the same item does not restart its GIF.
            if (url.equals(irec.getUri())) {
                return;
            }
        }

        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.news_list_thumb_ddfault;
        options.imageOnFail = R.drawable.news_list_thumb_failed;
        // Asks for the source format rather than WebP and marks the load as a GIF.
        options.setRequestWebp(false);
        options.isGif = true;
        // A caller-supplied defaultSrcId replaces the failure image, and the failure and
        // null-result callbacks also show it, center-cropped.
        if (defaultSrcId != -1) {
            options.imageOnFail = defaultSrcId;
        }
        mGiftView.loadImage(url, options, new BaseImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions loadOptions) {
                super.onLoadingStarted(imageUri, view, loadOptions);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions loadOptions, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, loadOptions, failReason);
                // View changes are posted to the application handler rather than made inside the
                // loader callback.
                RenrenApplication.getApplicationHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (defaultSrcId != -1) {
                                    mGiftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    mGiftView.setImageResource(defaultSrcId);
                                }
                            }
                        }
                );
            }

            @Override
            public void onLoadingComplete(String imageUri, final RecyclingImageView imageView, LoadOptions loadOptions, final Drawable loadedImage, boolean isCached) {
                RenrenApplication.getApplicationHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (loadedImage instanceof GifDrawable) {
                                    // Only applies the GIF if the view was not rebound to another
                                    // URL while loading. The non-GIF branch below makes the same
                                    // check.
                                    if (url.equals(mGiftView.getTag())) {
                                        GifDrawable gifDrawable = (GifDrawable) loadedImage;
                                        // A loop count of 0 makes the GIF repeat without end.
                                        gifDrawable.setLoopCount(0);
                                        imageView.setImageDrawable(gifDrawable);
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }
                                } else if (null != loadedImage) {
                                    if (url.equals(mGiftView.getTag())) {
                                        imageView.setImageDrawable(loadedImage);
                                    }
                                } else {
                                    if (defaultSrcId != -1) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        imageView.setImageResource(defaultSrcId);
                                    }
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Replaces the whole list with the given items; a null list makes addAll throw after the old
     * items were already cleared. restAnim true also resets isFirstGifAnimPlaying.
     */
    public void setData(List<ShortVideoAggregateModel> listData, boolean restAnim) {
        if (restAnim) {
            isFirstGifAnimPlaying = false;
        }
        mListData.clear();
        mListData.addAll(listData);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of items and leaves isFirstGifAnimPlaying untouched.
     */
    public void addData(List<ShortVideoAggregateModel> listData) {
        mListData.addAll(listData);
        notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the list and resets the GIF flag, as setData with restAnim true does, but leaves
        // no items.
        isFirstGifAnimPlaying = false;
        mListData.clear();
        notifyDataSetChanged();
    }

}

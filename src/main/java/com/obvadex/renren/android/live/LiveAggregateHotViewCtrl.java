/*
 * Binds one live-stream entry (a LiveDataItem) into a single square tile of a two-column live
 * list, and opens a playback screen when its cover is tapped. The type given to the constructor,
 * together with fields of the item, decides which rows, badges and labels the tile shows.
 * findViews must run first so the views are resolved and the cover is sized. updateUi then builds
 * the image options, installs the click listener and calls initDatas to fill the views. Because a
 * tile can be rebound to another item, most branches set visibility and text in both directions,
 * and the asynchronous wealth-icon callback checks mBoundItem so that a late load cannot decorate
 * the wrong item.
 */
package com.obvadex.renren.android.live;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoaderUtils;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.livetv.TVLiveActivity;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CommonViewControl;

/**
 * Relies on CommonViewControl for mViewRoot and for the findViews hook that is overridden below.
 */
public class LiveAggregateHotViewCtrl extends CommonViewControl {

    /**
     * The values are not in declaration order; TYPE_LIVE and TYPE_LBS_LIVE share one click path
     * and differ only in layout checks.
     */
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_LBS_LIVE = 3;
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_SHORT_VIDEO = 2;


    /**
     * Fixed at construction; it chooses the click behaviour, the short-video badge and margin, and
     * whether row3 (TYPE_LIVE, TYPE_FOLLOW) or row2 (all other types) is shown.
     */
    private int type;

    private TextView liveWatchCountText, liveWatchCountTextNew;

    private View line;
    private TextView mCity, mCityNew;
    private AutoAttachRecyclingImageView zhuboActivity;

    /**
     * When false, the tag text and the new or hot badge are suppressed, and a cover click logs an
     * extra event.
     */
    private boolean mIsShowTag = true;
    private TextView dayChampionIcon;

    //用于小视频需求
    private ImageView liveStateForShortVideo;
    /**
     * row1 holds the wealth level, tag and topic, and it is hidden for TV live (liveType 1); row2
     * and row3 are alternative bottom rows, and exactly one of them is shown per type.
     */
    private LinearLayout row1, row2;
    private RelativeLayout row3;
    public LiveAggregateHotViewCtrl(int type) {
        this.type = type;
    }

    /**
     * Use this constructor to turn tags off; the single-argument form keeps them on.
     */
    public LiveAggregateHotViewCtrl(int type, boolean isShowTag) {
        this.type = type;
        this.mIsShowTag = isShowTag;
    }

    @Override
    protected void findViews() {
        super.findViews();

        // Sizes the cover container inside its LinearLayout parent as a square of
        // LIVE_COVER_WIDTH.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = LIVE_COVER_WIDTH;
        params.height = LIVE_COVER_WIDTH;

        // A separate RelativeLayout params object is needed for the image because its parent is
        // the RelativeLayout container, not a LinearLayout.
        RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsImage.width = LIVE_COVER_WIDTH;
        paramsImage.height = LIVE_COVER_WIDTH;

        // 小视频设置间距
        if(type == TYPE_SHORT_VIDEO){
            // Only short-video tiles get a 5dp bottom gap below the cover.
            params.setMargins(0,0,0,Methods.computePixelsWithDensity(5));
        }

        coverIamgeLayout = (RelativeLayout) mViewRoot.findViewById(R.id.coverImage_layout);
        coverIamgeLayout.setLayoutParams(params);

        coverImage = (AutoAttachRecyclingImageView) mViewRoot.findViewById(R.id.coverImage);
        coverImage.setLayoutParams(paramsImage);

        dayChampionIcon = (TextView) mViewRoot.findViewById(R.id.champion_icon);

        playerType = (ImageView) mViewRoot.findViewById(R.id.tagNameText);

        liveVideoState = (ImageView) mViewRoot.findViewById(R.id.live_state);

        liveStateForShortVideo = (ImageView)mViewRoot.findViewById(R.id.live_state_for_short_video);

        row1 = (LinearLayout) mViewRoot.findViewById(R.id.row1);
        mWealthLevel = (TextView) mViewRoot.findViewById(R.id.wealth_level);
        tagName = (TextView) mViewRoot.findViewById(R.id.tag);
        themeTitleText = (TextView) mViewRoot.findViewById(R.id.themeTitleText);

        row2 = (LinearLayout) mViewRoot.findViewById(R.id.row2);
        watchCount = (TextView) mViewRoot.findViewById(R.id.live_watch_count);
        liveWatchCountText = (TextView) mViewRoot.findViewById(R.id.live_watch_count_text);

        line = mViewRoot.findViewById(R.id.line);
        mCity = (TextView) mViewRoot.findViewById(R.id.cityText);


        row3 = (RelativeLayout) mViewRoot.findViewById(R.id.row3);
        userName = (TextView) mViewRoot.findViewById(R.id.user_name);
        zhuboBirthday = (ImageView) mViewRoot.findViewById(R.id.zhubo_birthday_icon);
        liveWatchCountTextNew = (TextView) mViewRoot.findViewById(R.id.live_watch_count_new);
        mCityNew = (TextView) mViewRoot.findViewById(R.id.cityText_new);

        zhuboActivity = (AutoAttachRecyclingImageView) mViewRoot.findViewById(R.id.zhubo_acticity_icon);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.live_aggregate_page_tab_single_view;
    }

    /**
     * Field initializers run once per instance, so the cover size follows the screen width read at
     * construction.
     */
    private final int PADDING_WIDTH = Methods.computePixelsWithDensity(5);
    /**
     * Half the portrait width minus one 5dp gutter; for example, with a 1080px screen at density
     * 3, the padding is 15px and each cover is (1080 - 15) / 2 = 532px square.
     */
    private final int LIVE_COVER_WIDTH = (Variables.screenWidthForPortrait - PADDING_WIDTH) / 2;
    /**
     * Rebuilt on every updateUi and read by initDatas, so it must be set before initDatas loads
     * the cover.
     */
    private LoadOptions coverOptions;

    private int realPosition = 0;

    /**
     * Entry point for each bind; the steps run in order: options first, then the listener that
     * captures this item and position, then the view data.
     */
    public void updateUi(final LiveDataItem liveDataItem, int position) {
        coverOptions = new LoadOptions();
        coverOptions.imageOnFail = R.drawable.news_list_thumb_ddfault;
        coverOptions.stubImage = R.drawable.news_list_thumb_ddfault;
        coverOptions.cropType = ImageLoaderUtils.CropType.CROP_MIDDLE;
        coverOptions.animationForAsync = true;
        this.realPosition = position;

        initEvents(liveDataItem, realPosition);
        initDatas(liveDataItem);
    }

    /**
     * A new listener is set on each bind so that a reused tile opens and logs the item it
     * currently shows, not an earlier one.
     */
    private void initEvents(final LiveDataItem liveDataItem, final int position) {
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case TYPE_LIVE:
                    case TYPE_LBS_LIVE:
                        // Only the first 50 positions (0 through 49) log the position and player
                        // id, with one of two event variants chosen by login state.
                        if (position >= 0 && position < 50) {
                            if (SettingManager.getInstance().isLogin()) {
                                //登录状态下
                                OpLog.For("Bl").lp("Ab").rp("Ba").ex("{position:" + position + ", playerId:" + liveDataItem.userId + "}").submit();
                            } else {
                                //非登录状态下
                                OpLog.For("Bl").lp("Ab").rp("Aa").ex("{position:" + position + ", playerId:" + liveDataItem.userId + "}").submit();
                            }
                        }
                        //附近的人直播（lbsItemType 不为-1就是附近的人直播）
                        if (liveDataItem.lbsItemType >= 0) {
                            // Fires for any lbsItemType of 0 or more, while the default of -1
                            // skips it.
                            OpLog.For("Au").lp("Ab").rp("Aa").submit();
                        }
                        //不显示标签时打点
                        if(!mIsShowTag){
                            OpLog.For("BI").lp("Cf").submit();
                        }
                        // A click on position 1 logs an extra event only while the
                        // popularity-anchor guide setting is visible.
                        if (position == 1 && SettingManager.getInstance().getPopularityAnchorGuideIsVisible()) {
                            OpLog.For("Xp").lp("Aa").rp("Ac").submit();
                        }

                        // liveType=1 表示电视直播
                        if (liveDataItem != null && liveDataItem.liveType == 1) {
                            // TV live opens TVLiveActivity with the cover URL and question count;
                            // every other live item opens LiveVideoActivity with a final argument
                            // of 1, whereas the follow and short-video types pass 0.
                            TVLiveActivity.show(VarComponent.getCurrentActivity(), liveDataItem.roomId, liveDataItem.userId, liveDataItem.coverImageUrl, liveDataItem.questionCount);
                        } else {
                            LiveVideoActivity.show(VarComponent.getCurrentActivity(), liveDataItem.roomId, liveDataItem.userId, 1);
                        }
                        break;
                    case TYPE_FOLLOW:
                        OpLog.For("Bl").lp("Ka").ex("{playerId:" + liveDataItem.userId + "}").submit();
                        LiveVideoActivity.show(VarComponent.getCurrentActivity(), liveDataItem.roomId, liveDataItem.userId, 0);
                        break;
                        case TYPE_SHORT_VIDEO:
                            //小视频点击
                            OpLog.For("Aw").lp("Aa").rp("Ab").submit();
                            LiveVideoActivity.show(VarComponent.getCurrentActivity(), liveDataItem.roomId, liveDataItem.userId, 0);
                        break;
                }
            }
        });

    }

    private RelativeLayout coverIamgeLayout;
    private AutoAttachRecyclingImageView coverImage;
    private TextView userName;
    private ImageView liveVideoState;
    private ImageView zhuboBirthday;
    private ImageView playerType;
    private TextView watchCount;
    private TextView tagName;
    private TextView mWealthLevel;
    private TextView themeTitleText;
    private LiveDataItem mBoundItem;


    /**
     * Fills every view of the tile from the item; the order of the badge blocks matters because
     * later blocks read or override the visibility set by earlier ones.
     */
    private void initDatas(LiveDataItem liveDataItem) {
        //电视直播不显示标题行和主播昵称
        if (liveDataItem.liveType == 1) {
            row1.setVisibility(View.GONE);
            userName.setVisibility(View.GONE);
        } else {
            row1.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
        }

        String imgUrl = "";
        // Nearby items with lbsItemType above 0 show the head image instead of the live cover.
        if (liveDataItem.lbsItemType > 0) {
            imgUrl = liveDataItem.headUrl;
        } else {
            imgUrl = liveDataItem.coverImageUrl;
        }

        // Defaults to the raw URL so that non-jpg images and TV covers load unchanged.
        String whiteListUrl = imgUrl;

        // jpg封面且非电视直播时使用300x300的图片
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.endsWith(".jpg") && liveDataItem.liveType != 1) {
            // For example, a non-TV cover ending in ".jpg" is rewritten to its 300x300 quality-85
            // variant, while a ".png" cover or a TV cover keeps the raw URL.
            whiteListUrl = NewsfeedImageHelper.getInstance().getWhiteListUrl(NewsfeedImageHelper.PhotoType.IMAGE_300X300Q85, imgUrl);
            coverImage.loadImage(whiteListUrl, coverOptions, new BaseImageLoadingListener());
        } else {
            coverImage.loadImage(whiteListUrl, coverOptions, new BaseImageLoadingListener());
        }

        //是否为日冠（前提不是lbs直播）
        if (liveDataItem.dayChampion == 1 && liveDataItem.lbsItemType < 0) {
            dayChampionIcon.setVisibility(View.VISIBLE);
        } else {
            dayChampionIcon.setVisibility(View.GONE);
        }

        //设置主播属性(热门和新进)
        if ((liveDataItem.playerType == 1 || liveDataItem.playerType == 3) && liveDataItem.lbsItemType < 0 && dayChampionIcon.getVisibility() == View.GONE && mIsShowTag) {
            playerType.setVisibility(View.VISIBLE);
            if (liveDataItem.playerType == 1) {    //设置新进
                playerType.setImageResource(R.drawable.live_aggregate_xinjin);
            } else if (liveDataItem.playerType == 3) {  //设置热门
                playerType.setImageResource(R.drawable.live_aggregate_remen);
            }
        } else {
            playerType.setVisibility(View.GONE);
        }

        // Runs after the badge block because replays hide playerType again, overriding the
        // decision above.
        setLiveTime(liveDataItem);
        // 设置小视频直播状态
        if(type == TYPE_SHORT_VIDEO){
            liveStateForShortVideo.setVisibility(View.VISIBLE);
        }else{
            liveStateForShortVideo.setVisibility(View.GONE);
        }

        // A birthday icon shares the name row, so the name's maximum width shrinks from 75dp to
        // 60dp to make room.
        if (liveDataItem.isBirthday == 1 && liveDataItem.lbsItemType < 0) {//是否是生日
            zhuboBirthday.setVisibility(View.VISIBLE);
            userName.setMaxWidth(Methods.computePixelsWithDensity(60));
        } else {
            zhuboBirthday.setVisibility(View.GONE);
            userName.setMaxWidth(Methods.computePixelsWithDensity(75));
        }

        // 设置财富等级的背景
        ProfileIconUtils.getInstance().setRankListWealthLevelBackground(liveDataItem.wealthRank, liveDataItem.wealthLevel, mWealthLevel);
        LoadOptions options = new LoadOptions();
        // Clears any wealth icon left from the item this tile showed before; the new icon is
        // attached only if the load below completes.
        mWealthLevel.setCompoundDrawables(null, null, null, null);
        // Records the current item so that the asynchronous callback can tell whether the tile was
        // rebound while the icon was loading.
        mBoundItem = liveDataItem;
        final LiveDataItem boundItem = liveDataItem;

        // A detached image view serves only to fetch the wealth icon; the result is applied as a
        // compound drawable on mWealthLevel.
        AutoAttachRecyclingImageView imageView = new AutoAttachRecyclingImageView(RenrenApplication.getContext());
        imageView.loadImage(liveDataItem.wealthUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable image, boolean isInMemoryCacheC) {
                // Identity comparison: if updateUi has bound another item since this load started,
                // the icon belongs to the old item and is dropped.
                if (boundItem != mBoundItem) {
                    return;
                }
                // The icon is forced to a 16dp square with a 2dp gap before the wealth text,
                // whatever its intrinsic size.
                image.setBounds(0, 0, Methods.computePixelsWithDensity(16), Methods.computePixelsWithDensity(16));
                mWealthLevel.setCompoundDrawables(image, null, null, null);
                mWealthLevel.setCompoundDrawablePadding(Methods.computePixelsWithDensity(2));
            }

            @Override
            public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
            }

            @Override
            public boolean onNeedProgress() {
                return false;
            }

            @Override
            public void onLoadingProgress(int progress, int max) {
            }
        });

        // 显示标签
        if (!TextUtils.isEmpty(liveDataItem.tagNameNew) && mIsShowTag) {
            // For example, a tagNameNew of "music" is shown as "#music" with 5dp of left padding;
            // otherwise both the text and the padding are reset.
            tagName.setText("#" + liveDataItem.tagNameNew);
            tagName.setPadding(Methods.computePixelsWithDensity(5), 0, 0, 0);
        } else {
            tagName.setText("");
            tagName.setPadding(0, 0, 0, 0);
        }

        //是否有话题
        if (!TextUtils.isEmpty(liveDataItem.themeTitle)) {
            themeTitleText.setText(liveDataItem.themeTitle);
        } else {
            themeTitleText.setText("");
        }

        //是全球观看还是附近 下面的人数设置
        if (liveDataItem.lbsItemType == 1) {
            if (!TextUtils.isEmpty(liveDataItem.city)) {
                watchCount.setText(liveDataItem.city);
            } else {
                watchCount.setText("地球");
            }
            watchCount.setTextSize(13);
            watchCount.setTextColor(VarComponent.getCurrentActivity().getResources().getColor(R.color.white));
            liveWatchCountText.setText("");
        } else if (liveDataItem.lbsItemType == 2) {
            watchCount.setText(liveDataItem.distance);
            try {
                // Distance is in km; a value that parses below 0.1, such as "0.05", is shown as
                // "<0.1", while "1.2" stays as is, and a value that cannot be parsed keeps its raw
                // text because the exception is swallowed.
                if (Float.parseFloat(liveDataItem.distance) < 0.1f) {//距离以Km为单位，小于0.1时显示<0.1
                    watchCount.setText("<0.1");
                }
            } catch (Exception e) {

            }
            watchCount.setTextSize(15);
            watchCount.setTextColor(VarComponent.getCurrentActivity().getResources().getColor(R.color.white));
            liveWatchCountText.setText("Km");
            liveWatchCountText.setTextSize(12);
        } else {
            // For ordinary items, the count shows the total viewers followed by the "观看" label.
            String peopleCount = String.valueOf(liveDataItem.totalViewerCount);
            if (!TextUtils.isEmpty(peopleCount)) {
                watchCount.setText(peopleCount);
                watchCount.setTextSize(15);
                watchCount.setTextColor(VarComponent.getCurrentActivity().getResources().getColor(R.color.white_pressed));
            }
            liveWatchCountText.setText("观看");
            liveWatchCountText.setTextSize(13);
        }

        //如果有城市就显示城市，没有就显示地球
        if (!TextUtils.isEmpty(liveDataItem.city)) {
            mCity.setVisibility(View.VISIBLE);
            mCity.setText(liveDataItem.city);
        } else {
            mCity.setText("地球");
        }

        showChanelTypeForDebug(mCity, liveDataItem.channelType);

        // Live items (liveState 0) are added to the LiveInfoHelper cache under room and user; any
        // other state removes the room from it.
        if (liveDataItem.liveState == 0) {
            LiveInfoHelper.Instance.addIntoCache(liveDataItem.roomId, liveDataItem.userId);
        } else {
            LiveInfoHelper.Instance.removeExpireCache(liveDataItem.roomId);
        }

        // 小视频和lbs直播不显示城市
        if (type == TYPE_SHORT_VIDEO || liveDataItem.lbsItemType>0) {
            line.setVisibility(View.GONE);
            mCity.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            mCity.setVisibility(View.VISIBLE);
        }

        //lbs的直播要有一个图标（图标为城市，即观看图标）
        if (liveDataItem.lbsItemType > 0) {
            Drawable drawable = ContextCompat.getDrawable(VarComponent.getCurrentActivity(),R.drawable.live_aggregate_city_left);
            // Nearby items put the city icon left of the count with 7dp padding; other items clear
            // it, because the tile may have shown a nearby item before.
            watchCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            watchCount.setCompoundDrawablePadding(Methods.computePixelsWithDensity(7));
        } else {
            watchCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        //是否有星座
        if (liveDataItem.constellation != null) {
            zhuboActivity.setVisibility(View.VISIBLE);
            zhuboActivity.loadImage(liveDataItem.constellation);
        } else {
            zhuboActivity.setVisibility(View.GONE);
        }

        // Only these two types set the nickname and fill row3 with the city (falling back to "地球")
        // and the viewer count; other types leave userName untouched and show row2.
        if(type == TYPE_LIVE || type == TYPE_FOLLOW){
            row2.setVisibility(View.GONE);
            row3.setVisibility(View.VISIBLE);
            userName.setText(liveDataItem.userName);    // 设置主播昵称

            // row3 直播 和 关注的直播 是新的显示方式
            if (!TextUtils.isEmpty(liveDataItem.city)) {
                mCityNew.setText(liveDataItem.city);
            } else {
                mCityNew.setText("地球");
            }
            liveWatchCountTextNew.setText(String.valueOf(liveDataItem.totalViewerCount));
        }else{
            row2.setVisibility(View.VISIBLE);
            row3.setVisibility(View.GONE);
        }
    }




    /**
     * liveState 0 means the stream is on air and shows no marker; any other value shows the replay
     * icon and hides the new or hot badge.
     */
    private void setLiveTime(LiveDataItem liveDataItem) {
        if (liveDataItem.liveState == 0) {    //在播
            liveVideoState.setVisibility(View.GONE);
        } else {  //是否回放
            liveVideoState.setVisibility(View.VISIBLE);
            playerType.setVisibility(View.GONE);
            liveVideoState.setImageResource(R.drawable.live_aggregate_huifang);
        }
    }

    private void showChanelTypeForDebug(TextView textView, int num) {
    }
}

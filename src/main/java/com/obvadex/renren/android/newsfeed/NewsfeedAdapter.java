/*
 * Adapts a list of newsfeed events into ListView rows. getView first lets NewsfeedInsertView claim
 * a row. Otherwise five templates get their own layouts, with view holders kept in each view's
 * tag, and every other event registers video positions and binds through its own bindView before
 * padding is set by position and host fragment. getItemViewType returns the template ordinal so
 * recycled views only come back to rows of the same template. Data is replaced in place by
 * setDataAndNotify or removeDataItem, and preloadPic prefetches images for a window of rows ahead.
 */
package com.obvadex.renren.android.newsfeed;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertView;
import com.obvadex.renren.android.newsfeed.item.NewsfeedBirthdayRemind;
import com.obvadex.renren.android.newsfeed.item.NewsfeedCheckinSpread;
import com.obvadex.renren.android.newsfeed.item.NewsfeedNewRecommendUser;
import com.obvadex.renren.android.newsfeed.item.NewsfeedRecommendFriend;
import com.obvadex.renren.android.newsfeed.item.NewsfeedRecommendLivingFriend;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController;
import com.obvadex.renren.android.profile.ProfileSubFragment;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.profile.oct.VisitorIncSyncUtil;
import com.obvadex.renren.android.topic.TopicCollectionFragment;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NewsfeedAdapter extends BaseAdapter implements NewsfeedType {

    private static final String TAG = "NewsfeedAdapter";

    /**
     * Backing list for every row; it is emptied and refilled in place rather than reassigned.
     */
    List<NewsfeedEvent> mNewsfeedItems = new ArrayList<NewsfeedEvent>();

    private BaseFragment mFragment;
    BaseActivity mContext = null;
    private ListView mListView;

    /**
     * Measured heights for positions 0 to 9 only; getView guards the index with position < 10 to
     * match the length of 10.
     */
    int[] mItemHeight = new int[10];

    private ImageController mImageController = ImageController.getInstance();

    private boolean isFromNewsfeedWithoutLoginFragment = false;

    public void setFromNewsfeedWithoutLoginFragment(
            boolean isFromNewsfeedWithoutLoginFragment) {
        this.isFromNewsfeedWithoutLoginFragment = isFromNewsfeedWithoutLoginFragment;
    }

    /**
     * Last position at which a RECOMMEND_LIVING_FRIENDS row was bound; -1 until such a row is
     * bound.
     */
    private int newsfeedRecommendLivingFriendPosition = -1;

    /**
     * A moduleResourceId of -1 leaves the static value alone; any other value overwrites the
     * static shared by every adapter instance.
     */
    public NewsfeedAdapter(BaseActivity context, ListView listView,
                           BaseFragment fragment, int moduleResourceId) {
        if (moduleResourceId != -1) {
            NewsfeedAdapter.moduleResourceId = moduleResourceId;
        }
        mContext = context;
        mFragment = fragment;
        mListView = listView;
    }

    public NewsfeedAdapter(BaseActivity context, ListView listView,
                           BaseFragment fragment) {
        this(context, listView, fragment, -1);
    }

    /**
     * Drops the activity reference; the rows are emptied only when clearData is true.
     */
    public void clear(boolean clearData) {
        mContext = null;
        if (clearData) {
            if (mNewsfeedItems != null) {
                mNewsfeedItems.clear();
            }
        }
    }

    /**
     * Out-of-range positions, null items and null templates all map to 0, so they share a type
     * with the first NewsfeedTemplate constant.
     */
    public int getItemViewType(int position) {
        if (position >= mNewsfeedItems.size()) {
            return 0;
        }
        NewsfeedEvent item = mNewsfeedItems.get(position);
        if (item == null || item.getNewsfeedTemplate() == null) {
            return 0;
        } else {
            return item.getNewsfeedTemplate().ordinal();
        }
    }

    /**
     * Equals the number of templates, so every ordinal returned by getItemViewType is a valid type
     * index.
     */
    public int getViewTypeCount() {
        return NewsfeedTemplate.values().length;
    }

    @Override
    public int getCount() {
        return mNewsfeedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsfeedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getItemViewType, an out-of-range position is not guarded here.
        NewsfeedEvent item = mNewsfeedItems.get(position);
        // The insert view gets the first chance at the row; when it claims it, setAdapter and the
        // padding step are both skipped.
        Pair<Boolean, View> result = NewsfeedInsertView.getInstance().getView(item, convertView, position);
        if (result.first) {
            return result.second;
        }

        item.setAdapter(this);

        // The tag casts in these branches rely on getItemViewType giving each template its own
        // type, so convertView was inflated from the same layout. These branches return before the
        // padding step, so their rows keep the layout's own padding.
        if (item.getNewsfeedTemplate() == NewsfeedTemplate.RECOMMEND_FRIENDS_NEW_UI) {
            NewsfeedNewRecommendUserViewHolder holder;
            NewsfeedNewRecommendUser newsfeedNewRecommendUser = (NewsfeedNewRecommendUser) item;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.newsfeed_item_template_recommend_user_new, null);
                holder = new NewsfeedNewRecommendUserViewHolder(convertView, mContext);
                convertView.setTag(holder);
            } else {
                holder = (NewsfeedNewRecommendUserViewHolder) convertView.getTag();
            }
            newsfeedNewRecommendUser.setParams(position, VisitorIncSyncUtil.getGuanzhuNum());
            newsfeedNewRecommendUser.setViewHolder(holder);
            newsfeedNewRecommendUser.updateUi();
            return convertView;
        } else if (item.getNewsfeedTemplate() == NewsfeedTemplate.RECOMMEND_FRIENDS) {
            RecommendFriendsHolder holder;

            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.newsfeed_item_template_recommend_friends, null);
                holder = new RecommendFriendsHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecommendFriendsHolder) convertView.getTag();
            }

            ((NewsfeedRecommendFriend) item).init(holder);

            return convertView;
        } else if (item.getNewsfeedTemplate() == NewsfeedTemplate.RECOMMEND_LIVING_FRIENDS) {
            NewsfeedRecommendLivingFriend.RecommendLivingFriendHolder holder;

            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.newsfeed_item_template_recommend_living_friend,
                        null);
                // The holder is an inner class of the item, so it is created through the item; a
                // recycled view keeps the holder made by the item that inflated it.
                holder = ((NewsfeedRecommendLivingFriend) item).new RecommendLivingFriendHolder(
                        convertView);
                convertView.setTag(holder);
            } else {
                holder = (NewsfeedRecommendLivingFriend.RecommendLivingFriendHolder) convertView.getTag();
            }

            ((NewsfeedRecommendLivingFriend) item).init(holder);
            newsfeedRecommendLivingFriendPosition = position;

            return convertView;
        }else if (item.getNewsfeedTemplate() == NewsfeedTemplate.BIRTHDAY_REMIND) {
            BirthdayRemindHolder holder;

            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.newsfeed_item_template_birthday, null);
                holder = new BirthdayRemindHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BirthdayRemindHolder) convertView.getTag();
            }

            ((NewsfeedBirthdayRemind) item).init(holder);

            return convertView;
        } else if (item.getNewsfeedTemplate() == NewsfeedTemplate.CHECKIN_SPREAD)  {
            NewsfeedHolderCheckinSpread holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.newsfeed_item_checkin_spread, null);
                // The holder captures the item's type only at inflation, and a recycled view keeps
                // that original type.
                holder = new NewsfeedHolderCheckinSpread(convertView, item.getType());
                convertView.setTag(holder);
            } else {
                holder = (NewsfeedHolderCheckinSpread) convertView.getTag();
            }
            ((NewsfeedCheckinSpread)item).init(holder);
            return convertView;
        }

        // 视频类动态登记位置，供播放控制使用
        if (item.getType() == 1011) {
            // Type 1011 always registers its source id with this position; types 110 and 9006
            // below register only when the item is a short video.
            VideoPlayerController.getInstance().registePosition(
                    item.getItem().getSourceId(), position);
        }

        if (item.getType() == 110
                && item.getItem().getIsShortvideo()) {
            VideoPlayerController.getInstance().registePosition(
                    item.getItem().getSourceId(), position);
        }

        if(item.getType() == 9006 && item.getItem().getIsShortvideo()){
            VideoPlayerController.getInstance().registePosition(
                    item.getItem().getSourceId(), position);
        }

        // convertView may be null here; bindView returns an object whose rootView becomes the row.
        convertView = item.bindView(convertView, position,
                isFromNewsfeedWithoutLoginFragment).rootView;

        if (item.getType() != 709
                && item.getType() != 2013
                && item.getType() != 4003) {
            item.getType();
        }
        // A freshly inflated view has height 0 before layout, so only views that have already been
        // laid out record a height.
        if (position < 10 && convertView.getHeight() != 0) {
            mItemHeight[position] = convertView.getHeight();
        }
        item.getItem().getFeedTag();

        // 设置item的上下边距，首项的顶边距因所在页面而异
        if (position == 0) {
            // Padding is set explicitly on every path because a recycled view may carry padding
            // from another position. For example, a view used at position 0 on a profile page has
            // top 0, and when reused at position 3 it gets a 10 dp top again. With a single item,
            // the position 0 branch wins, so the 40 dp bottom is never applied.
            if (mFragment instanceof ProfileFragment2016
                    || mFragment instanceof ProfileSubFragment
                    || mFragment instanceof TopicCollectionFragment
                    || mFragment instanceof NewsfeedContentFragment) {
                convertView.setPadding(Methods.computePixelsWithDensity(0), 0,
                        Methods.computePixelsWithDensity(0),
                        Methods.computePixelsWithDensity(0));
            } else {
                convertView.setPadding(Methods.computePixelsWithDensity(0),
                        Methods.computePixelsWithDensity(10),
                        Methods.computePixelsWithDensity(0),
                        Methods.computePixelsWithDensity(0));
            }
        } else if (position == getCount() - 1) {
            if (mFragment instanceof NewsfeedContentRecommendFragment) {
                convertView.setPadding(Methods.computePixelsWithDensity(0),
                        Methods.computePixelsWithDensity(10),
                        Methods.computePixelsWithDensity(0),
                        Methods.computePixelsWithDensity(40));
            } else {
                convertView.setPadding(Methods.computePixelsWithDensity(0),
                        Methods.computePixelsWithDensity(10),
                        Methods.computePixelsWithDensity(0),
                        Methods.computePixelsWithDensity(0));
            }
        } else {
            convertView.setPadding(Methods.computePixelsWithDensity(0),
                    Methods.computePixelsWithDensity(10),
                    Methods.computePixelsWithDensity(0),
                    Methods.computePixelsWithDensity(0));
        }
        return convertView;
    }

    public static final int WIFI_PREFETCH_NUM = 5;
    public static final int MOBILE_3G_PREFETCH_NUM = 3;
    public static final int MOBILE_2G_PREFETCH_NUM = 2;
    /**
     * Number of rows preloadPic covers; it is mutable and starts at the Wi-Fi value of 5.
     */
    public static int maxPrefetchNum = WIFI_PREFETCH_NUM;
    public static final int SINGLE_IMAGE_MAX_HEIGHT = 600;
    public static final int SINGLE_IMAGE_WIDTH = 200;
    /**
     * Caps the attachment images prefetched per event.
     */
    private static final int MAX_IMAGE_COUNT = 9;

    /**
     * Static, so a value written by one adapter's constructor is seen by all of them.
     */
    public static int moduleResourceId = -1;

    // 预加载
    public void preloadPic(int position) {
        // In image mode 1 nothing is prefetched.
        if (mImageController.getImageMode() == 1) {
            return;
        }
        // The window runs from position to position + maxPrefetchNum - 1, clipped to the list. For
        // example, position 8 with 10 items and a maximum of 5 covers only items 8 and 9.
        for (int count = position; count < maxPrefetchNum + position
                && count < mNewsfeedItems.size(); count++) {
            LoadOptions options = new LoadOptions();
            if (count == position) {
                // Only the first row of the window asks for a memory entry.
                options.createMemory = true;
            } else {
                options.createMemory = false;
            }
            NewsfeedEvent event = mNewsfeedItems.get(count);
            // 头像
            RecyclingImageLoader.loadImage(null, event.getItem().getHeadUrl(), options, null);
            Methods.log("head url:" + event.getItem().getHeadUrl());
            String[] imageUrls = event.getRightUrls();
            long[] ids = event.getMediaIdOfAttachement();
            // Attachments load only when the first media id is nonzero and the event is not a
            // profile share. The count is min(ids.length, 9): 4 ids load 4 images, 12 ids load 9.
            if (ids != null && ids.length > 0 && ids[0] != 0 && !NewsfeedUtils.isProfileShareType(event)) {
                int maxIndex = MAX_IMAGE_COUNT;
                if (ids.length < MAX_IMAGE_COUNT) {
                    maxIndex = ids.length;
                }
                for (int i = 0; i < maxIndex; i++) {
                    String url = NewsfeedImageHelper.getUrlByIndex(imageUrls, i);
                    int width = 0;
                    int height = 0;
                    NewsfeedImageHelper.PhotoType photoType;
                    // Width and height stay 0 when the dimension arrays are null or shorter than i
                    // + 1.
                    if (event.getImageWidthOfAttachement() != null && event.getImageHeightOfAttachement() != null &&
                            event.getImageWidthOfAttachement().length > i && event.getImageHeightOfAttachement().length > i) {
                        width = event.getImageWidthOfAttachement()[i];
                        height = event.getImageHeightOfAttachement()[i];
                    }
                    // Only a single picture derives its photo type from its dimensions;
                    // multi-image events use MULTI for every index.
                    if (NewsfeedUtils.isSinglePicture(event)) {
                        photoType = NewsfeedImageHelper.getSinglePhotoType(width, height);
                    } else {
                        photoType = NewsfeedImageHelper.PhotoType.MULTI;
                    }
                    url = NewsfeedImageHelper.getInstance().getWhiteListUrl(photoType, url);
                    options.setRequestWebp(true);
                    Methods.log(options.getRequestWebp() + ":" + url);
                    RecyclingImageLoader.loadImage(null, url, options, null);
                }
            }
        }
    }

    /**
     * Only delegates; kept as a public hook.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void clearData() {
        if (mNewsfeedItems != null) {
            mNewsfeedItems.clear();
        }
    }

    public void setDataAndNotify(List<NewsfeedEvent> list) {
        Log.d("TAG", "setDataAndNotify");
        // A null list empties the adapter instead of failing.
        if (list == null) {
            list = new ArrayList<NewsfeedEvent>();
        }
        // Copies the elements into the existing list, so later changes to the caller's list do not
        // reach the adapter.
        mNewsfeedItems.clear();
        mNewsfeedItems.addAll(list);
        notifyDataSetChanged();
    }

    public void removeDataItem(NewsfeedEvent event) {
        if (mNewsfeedItems != null) {
            // Removes the first equal element and notifies only when something was removed.
            if (mNewsfeedItems.remove(event)) {
                notifyDataSetChanged();
            }
        }
    }


    /**
     * 头像点击
     *
     * @return
     */
    private View.OnClickListener getHeadOnclickListener(final NewsfeedEvent eventItem) {
        // The activity is read when the click happens, so a click after clear() passes a null
        // mContext. An actor id of 0 does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有发布者id时跳转到其个人主页
                if (eventItem.getItem().getActorId() != 0)
                    ProfileFragment2016.show(mContext, eventItem.mItem.getActorName(),
                            eventItem.mItem.getActorId());
            }
        };
        return onClickListener;
    }

}

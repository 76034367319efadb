/*
 * Binds a list of RecommendFriend records to list rows, picking one of three layouts by each
 * item's viewType and reusing row views through a holder stored as the view's tag. getView fills
 * the holder. initEvents then wires the profile, album and follow clicks, and a per-type handler
 * fills the text, gender icon, popularity count and horizontal photo strip. Follow state lives on
 * the RecommendFriend objects themselves: the follow button's callback and a listener registered
 * with RelationSynchManager both write relationStatus there and refresh the UI on the main thread.
 * The host context must be a FragmentActivity.
 */
package com.obvadex.renren.android.discover;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.discover.adapter.PhotoListAdapter;
import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.ProfileNewAlbumPagerFragment;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecommendFriendsAdapter extends BaseAdapter {
    /**
     * Identifies which discover screen created the adapter. The mode picks the relation listener
     * key, the follow request source string and whether profile clicks are logged.
     */
    public static final int FROM_DISCOVER_RELATION = 1;
    public static final int FROM_DISCOVER_RELATION_SCHOOLMATE = 2;
    public static final int FROM_DISCOVER_RELATION_MAY_KNOW = 3;
    public static final int FROM_DISCOVER_RELATION_HOT_STAR = 4;
    private FragmentActivity mActivity;


    /**
     * Owned list behind every position; setDataList copies items into it rather than keeping the
     * caller's list.
     */
    private List<RecommendFriend> dataList = new ArrayList<RecommendFriend>();
    private LayoutInflater mInflater = null;
    private Context context = null;
    /**
     * Side length in pixels for a photo thumbnail, computed once from the portrait screen width.
     */
    private int imageWidth = 0;
    /**
     * Time of the last follow click seen by getClickLock. It is 0 until the first click, so that
     * click always passes.
     */
    private long clicktimestamp = 0;
    private LoadOptions headOptions;
    private LoadOptions iconOptions;
    private Drawable maleDrawable;
    private Drawable femaleDrawable;
    private String male;
    private String female;
    private int mFrom;
    private String mayKnow;


    public RecommendFriendsAdapter(Context context, int from) {
        super();
        this.context = context;
        // The cast means the context must be a FragmentActivity; any other context throws
        // ClassCastException here.
        this.mActivity = (FragmentActivity) context;
        mInflater = LayoutInflater.from(context);
        this.mFrom = from;
        imageWidth = caculateWidth();
        headOptions = new LoadOptions();
        headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;

        iconOptions = new LoadOptions();
        iconOptions.stubImage = R.drawable.discover_pic_bg;
        iconOptions.imageOnFail = R.drawable.discover_pic_bg;

        mayKnow = mActivity.getResources().getString(R.string.dsicover_relation_may_know);
        male = mActivity.getResources().getString(R.string.schoolmate_filter_male);
        female = mActivity.getResources().getString(R.string.schoolmate_filter_female);
        maleDrawable = mActivity.getResources().getDrawable(R.drawable.v5_10_nearby_user_male);
        femaleDrawable = mActivity.getResources().getDrawable(R.drawable.v5_10_nearby_user_female);

        // Keeps the follow state of listed users in sync when the relation to a user changes
        // somewhere else in the app.
        mRelationListener = new RelationSynchManager.IRelationChangedListener() {
            @Override
            public void relationChanged(final long id, final RelationStatus oldStatus, final RelationStatus newStatus) {
                // The callback may arrive off the UI thread. The list is only changed there, so it
                // is also read there, and notifyDataSetChanged is posted to the UI thread because
                // adapters must be notified on the main thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dataList != null && dataList.size() > 0) {
                            for (RecommendFriend recommendfriend : dataList) {
                                // Only a row that still holds oldStatus is updated, so a stale or
                                // repeated notification changes nothing. The loop stops at the
                                // first match, so if a uid appears twice only its first row
                                // changes.
                                if (recommendfriend.uid == id && recommendfriend.relationStatus == oldStatus && recommendfriend.relationStatus != newStatus) {
                                    recommendfriend.relationStatus = newStatus;
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                });

            }
        };
        // Only the relation, schoolmate and may-know modes register the listener, each under its
        // own key. In hot star mode none is registered, so rows there change only through their
        // own follow button.
        switch (mFrom) {
            case FROM_DISCOVER_RELATION:
                RelationSynchManager.getInstance().putListener("key_discover_relation", mRelationListener);
                break;
            case FROM_DISCOVER_RELATION_SCHOOLMATE:
                RelationSynchManager.getInstance().putListener("key_discover_relation_schoolmate", mRelationListener);
                break;
            case FROM_DISCOVER_RELATION_MAY_KNOW:

                RelationSynchManager.getInstance().putListener("key_discover_relation_may_know", mRelationListener);
                break;
        }
        // df is a field initialized before this constructor body runs, so it already exists here.
        // FLOOR makes popularity counts truncate instead of rounding up.
        df.setRoundingMode(RoundingMode.FLOOR);


    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow its item when the list is replaced.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The list keeps a separate recycle pool for each value returned here, so a recycled view
        // always comes from a row of the same type.
        return dataList.get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the viewType values 0 to 3; a viewType outside that range matches no case in
        // getView and inflates nothing.
        return 4;
    }

    private RelationSynchManager.IRelationChangedListener mRelationListener;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendFriendsHolder holder = null;
        RecommendFriend item = (RecommendFriend) getItem(position);
        int type = getItemViewType(position);
        // A new row inflates the layout for its type and caches its child views in the holder; a
        // recycled row reads the holder back from its tag.
        if (convertView == null) {
            holder = new RecommendFriendsHolder();
            switch (type) {
                // Types 0 and 1 share one layout. Type 0 later hides the photo area, and because
                // recycling is per type, that hidden state never reaches a type 1 row.
                case RecommendFriend.VIEW_TYPE_WITH_NOPHONTS:
                case RecommendFriend.VIEW_TYPE_WITH_PHONTS:
                    convertView = mInflater.inflate(R.layout.discover_relationship_item, null);
                    holder.contentView = convertView;
                    holder.roundedImageView = (RoundedImageView) convertView.findViewById(R.id.personal_head);
                    holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                    holder.ownedText = (TextView) convertView.findViewById(R.id.ownedText);
                    holder.schoolText = (TextView) convertView.findViewById(R.id.schoolText);
                    holder.photoListView = (HListView) convertView.findViewById(R.id.photo_list_view);
                    // Each row gets its own photo strip adapter, created with no data;
                    // handleItemWithPublic gives it the current item on every bind.
                    PhotoListAdapter adapter = new PhotoListAdapter(mActivity, null, mFrom);
                    holder.photoListView.setAdapter(adapter);
                    holder.concernButton = (TextView) convertView.findViewById(R.id.concernButton);
                    holder.imageArea = (LinearLayout) convertView.findViewById(R.id.imageArea);
                    holder.divider = convertView.findViewById(R.id.list_divider);
                    holder.divider.setVisibility(View.GONE);
                    holder.hot_count = (TextView) convertView.findViewById(R.id.hot_count);
                    holder.donor_head = (RoundedImageView) convertView.findViewById(R.id.donor_head);
                    convertView.setTag(holder);
                    break;

                case RecommendFriend.VIEW_TYPE_WITH_UNDERLINE:
                    convertView = mInflater.inflate(R.layout.schoolmate_item, null);
                    holder.contentView = convertView;
                    holder.roundedImageView = (RoundedImageView) convertView.findViewById(R.id.schoolmate_head);
                    holder.nameText = (TextView) convertView.findViewById(R.id.scoolmate_nameText);
                    holder.ownedText = (TextView) convertView.findViewById(R.id.scoolmate_ownedFriendText);
                    holder.concernButton = (TextView) convertView.findViewById(R.id.scoolmate_concernView);
                    holder.schoolText = (TextView) convertView.findViewById(R.id.scoolmate_schoolText);
                    convertView.setTag(holder);
                    break;
                // This layout has no school text, photo strip or image area, so those holder
                // fields stay null for this type.
                case RecommendFriend.VIEW_TYPE_WITH_NOSCHOOL:
                    convertView = mInflater.inflate(R.layout.mayknow_item, null);
                    holder.contentView = convertView;
                    holder.roundedImageView = (RoundedImageView) convertView.findViewById(R.id.mayknow_head);
                    holder.nameText = (TextView) convertView.findViewById(R.id.mayknow_nameText);
                    holder.ownedText = (TextView) convertView.findViewById(R.id.mayknow_ownedFriendText);
                    holder.concernButton = (TextView) convertView.findViewById(R.id.mayknow_concernView);
                    convertView.setTag(holder);
                    break;
            }

        } else {
            holder = (RecommendFriendsHolder) convertView.getTag();
        }

        // Listeners and shared fields are set on every bind, not only at inflation, because a
        // recycled view must point at the item it now shows.
        initEvents(holder, item);
        handleShareItem(holder, item);

        switch (type) {
            case RecommendFriend.VIEW_TYPE_WITH_NOPHONTS:
                handleItemWithPrivate(holder, item);
                break;
            case RecommendFriend.VIEW_TYPE_WITH_PHONTS:
                handleItemWithPublic(holder, item);
                break;
            case RecommendFriend.VIEW_TYPE_WITH_UNDERLINE:
                handleItemWithUnderline(holder, item);
                break;
            case RecommendFriend.VIEW_TYPE_WITH_NOSCHOOL:
                handleItemWithNoSchool(holder, item);
                break;
        }
        return convertView;
    }

    /**
     * Every listener here captures frienditem, so each bind replaces the listeners of the item a
     * recycled view showed before.
     */
    private void initEvents(final RecommendFriendsHolder holder, final RecommendFriend frienditem) {
        //view部分的点击事件
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPersonalInfo(frienditem);
            }
        });

        initRelationBtn(holder, frienditem);

        //头像的点击事件
        holder.roundedImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPersonalInfo(frienditem);
            }
        });

        //名字的点击事件
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPersonalInfo(frienditem);
            }
        });

        //图片区域的点击事件
        if (frienditem.viewType == RecommendFriend.VIEW_TYPE_WITH_PHONTS) {
            holder.imageArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsLog.PPNAVIGATE.log().Extra1("4").commit();
                    ProfileNewAlbumPagerFragment.show(context, frienditem.uid, frienditem.name);
                }
            });
        }

        holder.photoListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {
                // Saves the strip position when its scroll state changes: the first visible
                // photo's index and that photo's x position in the window go onto the item.
                // handleItemWithPublic restores them with setSelectionFromLeft. A strip with no
                // child keeps the old values.
                View itemView = view.getChildAt(0);
                if (itemView == null) return;
                int index = view.getFirstVisiblePosition();
                int[] location = new int[]{0, 0};
                itemView.getLocationInWindow(location);
                frienditem.deltDistance = location[0];
                frienditem.firstVisiblePhotoIndex = index;
            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    // Ignores clicks that come within 600 ms of the previous one
    private boolean getClickLock() {
        // The timestamp is updated even when a click is rejected, so rapid tapping keeps the lock
        // on. Clicks at 0, 400 and 900 ms: the first passes, 400 is rejected and becomes the new
        // mark, and 900 is only 500 ms later, so it is rejected too.
        long now = System.currentTimeMillis();
        if (now - clicktimestamp < 600) {
            clicktimestamp = now;
            return false;
        }
        clicktimestamp = now;
        return true;
    }

    /**
     * Set on the follow button when the status is SINGLE_WATCH. It replaces the follow handler, so
     * a further click sends no request.
     */
    private View.OnClickListener watchedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }

    };

    /**
     * Same role for APPLY_WATCH: it replaces the follow handler so a pending request is not sent
     * again.
     */
    private View.OnClickListener applyingListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        }
    };

    private void initRelationBtn(final RecommendFriendsHolder holder, final RecommendFriend frienditem) {
        final Activity activity = (Activity) context;
        // Records which item this holder now shows, so the asynchronous follow result can tell
        // whether the row was rebound in the meantime.
        holder.boundItem = frienditem;
        RelationUtils.updateTvByStatus(holder.concernButton, frienditem.relationStatus);
        // Only NO_WATCH gets a click that sends a request. SINGLE_WATCH and APPLY_WATCH get their
        // do-nothing listeners, and any other status leaves the button's listener unchanged.
        switch (frienditem.relationStatus) {
            case SINGLE_WATCH:
                holder.concernButton.setOnClickListener(watchedListener);
                break;
            case APPLY_WATCH:
                holder.concernButton.setOnClickListener(applyingListener);
                break;
            case NO_WATCH:
                holder.concernButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!getClickLock()) {
                            return;
                        }

                        // The source string depends on the screen mode. In relation mode only view
                        // types 0 and 1 set it, and any other combination passes null.
                        String conRequestFrom = null;
                        switch (mFrom) {
                            case FROM_DISCOVER_RELATION:
                                if (frienditem.viewType == 0) {
                                    conRequestFrom = "3G_ANDROID_DISCRELATION";
                                }
                                if (frienditem.viewType == 1) {
                                    conRequestFrom = "3G_ANDROID_DISCRELATION";
                                }
                                break;
                            case FROM_DISCOVER_RELATION_SCHOOLMATE:
                                conRequestFrom = "3G_ANDROID_SAMESCHOOLMATE";
                                break;
                            case FROM_DISCOVER_RELATION_MAY_KNOW:
                                conRequestFrom = "3G_ANDROID_MAYKNOWN";
                                break;
                            case FROM_DISCOVER_RELATION_HOT_STAR:
                                conRequestFrom = "3G_ANDROID_HOTSTAR";
                                break;
                        }
                        // The callback may run off the main thread, so it stores the new status on
                        // the item first and posts only the view update.
                        RelationUtils.clickOnNoWatch(activity, frienditem.uid, false, new IRelationCallback() {
                            @Override
                            public void onHandleRelation(boolean result, RelationStatus status, JsonObject json) {
                                if (result) {
                                    frienditem.relationStatus = status;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the row was rebound to another item while the
                                            // request ran, the view is left alone. The stored
                                            // status still shows the next time this item is bound.
                                            if (holder.boundItem != frienditem) {
                                                return;
                                            }
                                            RelationUtils.updateTvByStatus(holder.concernButton, frienditem.relationStatus);
                                            // NO_WATCH or any other status keeps the existing
                                            // follow handler, so the user can tap again.
                                            switch (frienditem.relationStatus) {
                                                case SINGLE_WATCH:
                                                    holder.concernButton.setOnClickListener(watchedListener);
                                                    break;
                                                case APPLY_WATCH:
                                                    holder.concernButton.setOnClickListener(applyingListener);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }
                        }, conRequestFrom);
                    }
                });
                break;
            default:
        }
    }

    private void showPersonalInfo(RecommendFriend frienditem) {

        // Only relation and hot star modes write an operation log entry before the profile opens.
        if (mFrom == FROM_DISCOVER_RELATION) {
            OpLog.For("Hc").lp("DISRELA").submit();
        } else if (mFrom == FROM_DISCOVER_RELATION_HOT_STAR) {
            OpLog.For("Hc").lp("HOTSTAR").submit();
        }

        UserFragment2.show(context, frienditem.uid, frienditem.name, null, NewsfeedUtils.getProfileStatistics(5));
    }

    /**
     * Done for every view type: the head image and name exist in all three layouts.
     */
    private void handleShareItem(RecommendFriendsHolder holder, final RecommendFriend frienditem) {
        loadImage(holder.roundedImageView, frienditem.headUrl);
        holder.nameText.setText(frienditem.name);
    }

    /**
     * Formats counts in units of ten thousand with one decimal; the constructor sets its rounding
     * mode to FLOOR.
     */
    DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Fills a type 1 row: school or donor line, popularity count, shared-friend text, gender icon
     * and the photo strip with its saved position.
     */
    private void handleItemWithPublic(RecommendFriendsHolder holder, final RecommendFriend frienditem) {
        holder.schoolText.setText(frienditem.schoolName);
        if (holder.hot_count != null) {
            // Counts from 1 to 10000 show as plain digits. Above 10000 the count is divided by
            // 10000 and gets a suffix: 12345 gives 1.2345 and shows 1.2, and 19999 shows 1.9
            // rather than 2.0 because of FLOOR. Zero or a negative count hides the view.
            if (frienditem.hot_count > 0) {
                String hot_count_string = String.valueOf(frienditem.hot_count);
                if (frienditem.hot_count > 10000) {
                    hot_count_string = df.format(((double) frienditem.hot_count) / 10000) + "万";
                }
                holder.hot_count.setVisibility(View.VISIBLE);
                holder.hot_count.setText(hot_count_string);
            } else {
                holder.hot_count.setVisibility(View.GONE);
            }
        }

        // When a donor head URL is present, the donor name replaces the school text set above;
        // otherwise the donor head is hidden and the school name stays.
        if (holder.donor_head != null) {
            if (!TextUtils.isEmpty(frienditem.donor_head_url)) {
                holder.donor_head.setVisibility(View.VISIBLE);
                holder.donor_head.loadImage(frienditem.donor_head_url);
                holder.schoolText.setText("守护者:" + frienditem.donor_user_name);
            } else {
                holder.donor_head.setVisibility(View.GONE);
            }

        }
        handleShareFriendItem(holder, frienditem);
        handleGender(holder, frienditem);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        // The strip's adapter receives the whole item, then the strip scrolls back to where this
        // item was last left.
        PhotoListAdapter adapter = (PhotoListAdapter) holder.photoListView.getAdapter();
        adapter.setData(frienditem);
        holder.photoListView.setSelectionFromLeft(frienditem.firstVisiblePhotoIndex, frienditem.deltDistance);
        holder.photoListView.requestLayout();
    }

    /**
     * Type 0 rows show no photos, only the school, gender icon and shared-friend line.
     */
    private void handleItemWithPrivate(RecommendFriendsHolder holder, RecommendFriend frienditem) {
        holder.imageArea.setVisibility(View.GONE);
        holder.schoolText.setText(frienditem.schoolName);
        handleGender(holder, frienditem);
        handleShareFriendItem(holder, frienditem);
    }

    private void handleItemWithUnderline(RecommendFriendsHolder holder, RecommendFriend frienditem) {
        holder.schoolText.setText(frienditem.schoolName);
        handleShareFriendItem(holder, frienditem);
        handleGender(holder, frienditem);
    }

    /**
     * The may-know layout has no school text, so only the shared-friend line and gender icon are
     * set.
     */
    private void handleItemWithNoSchool(RecommendFriendsHolder holder, RecommendFriend frienditem) {
        handleShareFriendItem(holder, frienditem);
        handleGender(holder, frienditem);

    }

    /**
     * A gender matches either the localized male or female label or the codes "1" and "0".
     * Anything else, null included, clears the icon so a recycled row does not keep the previous
     * one.
     */
    private void handleGender(RecommendFriendsHolder holder, RecommendFriend frienditem) {
        if (male.equals(frienditem.gender) || "1".equals(frienditem.gender)) {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, maleDrawable, null);
        } else if (female.equals(frienditem.gender) || "0".equals(frienditem.gender)) {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, femaleDrawable, null);
        } else {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Caches a row's child views. Fields that a layout lacks stay null, and boundItem names the
     * item last bound to the row.
     */
    public class RecommendFriendsHolder {
        public View contentView;
        public RoundedImageView roundedImageView;
        public TextView nameText;
        public TextView ownedText;
        public TextView schoolText;
        public HListView photoListView;
        public TextView concernButton;
        public LinearLayout imageArea;
        public View divider;
        public TextView hot_count;
        public RoundedImageView donor_head;
        public RecommendFriend boundItem;
    }

    /**
     * A non-empty explanation takes priority. Otherwise a positive shared-friend count fills the
     * share_friends_count pattern, with 3 passed as the string "3". Otherwise the text is cleared
     * so a recycled row shows nothing stale.
     */
    public void handleShareFriendItem(RecommendFriendsHolder holder, RecommendFriend frienditem) {
        if (frienditem.explanation != null && !"".equals(frienditem.explanation)) {
            holder.ownedText.setText(frienditem.explanation);
        } else if (frienditem.shareFriendCount > 0) {
             holder.ownedText.setText(String.format(context.getResources().getString(R.string.share_friends_count), "" + frienditem.shareFriendCount));
        } else {
            holder.ownedText.setText("");
        }
    }

    /**
     * Copies the new items into the adapter's own list and refreshes the list. newDataList must
     * not be null; an empty list empties the adapter.
     */
    public void setDataList(List<RecommendFriend> newDataList) {
        dataList.clear();
        dataList.addAll(newDataList);
        notifyDataSetChanged();
    }

    /**
     * A quarter of the portrait screen width, rounded: 1080 gives 270, and 1081 gives 270.25,
     * which rounds to 270.
     */
    private int caculateWidth() {
        return Math.round(Variables.screenWidthForPortrait / 4f);
    }

    /**
     * A null or empty URL skips the load entirely, and the view is not touched.
     */
    private void loadImage(RoundedImageView imageView, String headUrl) {
        if(TextUtils.isEmpty(headUrl))
            return;
        imageView.loadImage(headUrl, headOptions, null);
    }
}

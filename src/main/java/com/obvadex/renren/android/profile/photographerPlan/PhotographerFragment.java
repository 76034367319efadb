/*
 * Shows a paged list of photographers, each row holding an avatar, name, description, follow
 * button and a grid of their photos three to a row. The list starts with the one photographer
 * passed in the arguments. Scrolling to the footer asks the server for the next photographer, and
 * Other_photographer_response parses the reply and appends it on the UI thread. Follow state lives
 * in the photographer_list entries and is changed by the follow button callback, a uid-keyed
 * broadcast receiver, and a relation listener registered under "key_photo_grapher" when the
 * adapter is built and removed in onDestroy. Tapping a photo opens the large image activity, and a
 * finishFragment result from it pops this fragment.
 */
package com.obvadex.renren.android.profile.photographerPlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.LoadMoreViewItem;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 此页为摄影师列表页面
 */
@ViewMapping(R.layout.photofrapher_list_fragment)
public class PhotographerFragment extends BaseFragment {
    private LoadMoreViewItem loadMoreItem;
    /**
     * Total number of photographers, read from the "count" argument; paging stops once the list
     * reaches this size, and the footer is removed when they are equal.
     */
    private int photographer_count;
    /**
     * Photos per grid row, so a photographer with n photos needs n / 3 rows, rounded up.
     */
    private static int COLUMN_NUM = 3;//每行列数
    /**
     * Load-more item added as the list footer in initView; its onLoad sends the paging request,
     * and the response handler ends its loading state or removes it.
     */
    LoadMoreViewItem footer;
    /**
     * Created lazily in initView or getView, whichever runs first.
     */
    LayoutInflater inflater;
    /**
     * Built in initData and passed to every image load; its overrides only forward to the base
     * class, except that onNeedProgress returns true.
     */
    BaseImageLoadingListener loadingListener;
    /**
     * One options object shared by every image load here; getView sets imageOnFail and stubImage
     * on it, so those values stay for all later loads.
     */
    LoadOptions options = new LoadOptions();

    /**
     * Host activity, captured in onCreate; used to inflate and create views, to post work to the
     * UI thread and to start the large image activity.
     */
    private BaseActivity mActivity;

    /**
     * Synchronized because the relation listener may iterate it off the UI thread, while
     * Other_photographer_response appends to it and the adapter reads it on the UI thread.
     */
    private List<PhotographerMoudle> photographer_list = Collections.synchronizedList(new ArrayList());
    @ViewMapping(R.id.photographer_list)
    ListView mlist;

    /**
     * Shown while a follow request from the row button is running, and hidden when its callback or
     * an AttentionResponse arrives.
     */
    @ViewMapping(R.id.profile_loading)
    View profile_loading;
    protected RenrenConceptProgressDialog mProgressDialog;
    /*当前最后一张图片距离底端的所有距离*/
    private int mPaddingBottom;

    /**
     * For an intent carrying "uid" and "type", sets has_followed to type on every entry whose id
     * matches, then redraws the list; the loop does not stop at the first match, so duplicate
     * entries are all updated.
     */
    BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Bundle.getLong gives 0 when the key is absent, so an intent without "uid" only
            // matches an entry whose id is 0.
            Long uid = intent.getExtras().getLong("uid");
            int type = Integer.valueOf(intent.getExtras().getInt("type"));
            for (int i = 0; i < photographer_list.size(); i++) {
                // Ids are compared by their trimmed text form, so two equal values match even when
                // they are different boxed objects.
                if (photographer_list.get(i).id.toString().trim().equals(uid.toString().trim())) {

                    photographer_list.get(i).has_followed = type;
                    if (adapter != null) {

                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }
    };
    /**
     * Created during field initialization, so the adapter constructor registers the relation
     * listener as soon as the fragment object exists, before onCreate.
     */
    photographerAdapter adapter = new photographerAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The bundle is the one built by show; a missing "count" reads as 0, which leaves paging
        // off because the list size is already at least 1.
        Bundle bundle = args;
        photographer_count = bundle.getInt("count");
        // The passed-in photographer becomes position 0, and every later page is appended after
        // it.
        photographer_list.add((PhotographerMoudle) bundle.getSerializable("moudle"));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Binds the @ViewMapping fields mlist and profile_loading, which initView needs, so this
        // must come before initView.
        View view = ViewMapUtil.viewMapping(this, inflater, null);
        ClickMapping.map(view, this);
        initView();
        initData();
        return view;
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView tv = (TextView) super.getMiddleView(context, container);
        tv.setText("摄影师作品");
        return tv;
    }

    /**
     * Puts the two keys that onCreate reads into a bundle and opens this fragment inside a
     * TerminalIAcitvity.
     */
    public static void show(Context context, int count, PhotographerMoudle photographerMoudle) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        bundle.putSerializable("moudle", photographerMoudle);
        TerminalIAcitvity.show(context, PhotographerFragment.class, bundle);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finishFragment result raises the isShowPhotographer flag on both profile fragments and
        // then closes this page; any other result goes to the base class.
        if (resultCode == PhotographerLargeImgActivity.finishFragment) {
            UserFragment2.isShowPhotographer = true;
            ProfileFragment2016.isShowPhotographer = true;
            mActivity.popFragment();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Uses the same key the adapter constructor registered with, so the listener stops
        // receiving changes once this page is destroyed.
        RelationSynchManager.getInstance().removeListener("key_photo_grapher");
        super.onDestroy();
    }

    private void initView() {
        if (inflater == null) {
            // from is the static LayoutInflater.from called through an instance, so this is simply
            // the inflater for the activity context.
            inflater = mActivity.getLayoutInflater().from(mActivity);
        }
        footer = LoadMoreViewItem.getLoadMoreViewItem(mActivity);

        footer.setOnLoadListener(new LoadMoreViewItem.onLoadListener() {

            @Override
            public void onLoad() {


                // Only asks for more while photographers remain. The request passes
                // adapter.getCount() + 1 and 1; for example, with 1 of 5 loaded it passes 2 and 1.
                if (photographer_count > photographer_list.size()) {

                    ServiceProvider.getPhotoGrapher(adapter.getCount() + 1, 1, new Other_photographer_response(), false);
                }


            }
        });
        footer.setBackgroundResource(R.drawable.pulldown_addmore_bg_selector);
        mlist.addFooterView(footer);
        mlist.setAdapter(adapter);
        // Starts a load when scrolling stops with the footer as the last visible item.
        mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 如果滚动到最后一行
                if (lastItem == photographer_list.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The isLoading check keeps a second request from starting while one is still
                    // in flight.
                    if (photographer_count > photographer_list.size() && !footer.isLoading()) {

                        footer.performLoad();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Index of the last visible item: first 0 with 3 visible gives 2.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

    }

    private void initData() {
        options.imageOnFail = 1;
        options.highQuality();
        options.setRequestWebp(true);
        // Extra bottom padding for the last photographer's photo grid, from
        // Methods.computePixelsWithDensity(10).
        mPaddingBottom = Methods.computePixelsWithDensity(10);
        loadingListener = new BaseImageLoadingListener() {

            @Override
            public void onLoadingStarted(String url, RecyclingImageView view,
                                         LoadOptions options) {
                super.onLoadingStarted(url, view, options);
            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view,
                                        LoadOptions options, FailReason failReason) {
                super.onLoadingFailed(url, view, options, failReason);
            }

            @Override
            public void onLoadingProgress(int current, int total) {
                super.onLoadingProgress(current, total);
            }

            @Override
            public void onLoadingComplete(String url, RecyclingImageView view,
                                          LoadOptions options, Drawable drawable,
                                          boolean fromCache) {
                super.onLoadingComplete(url, view, options, drawable, fromCache);
            }

            @Override
            public boolean onNeedProgress() {
                return true;
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Views of one list row. imageViewList holds every photo cell in creation order across all
     * grid rows, so index i is photo i. Cells are only ever added, so a recycled row keeps as many
     * cells as the largest number of rows it has shown, times three.
     */
    class viewHolder {
        /**
         * 照片所在的LinearLayout
         */
        LinearLayout photo_container;
        /**
         * 关注按钮
         */
        SelectorTextView attention_Btn;
        /**
         * 摄影师名字
         */
        TextView name_text;
        /**
         * 头像图片
         */
        AutoAttachRecyclingImageView head_img;
        /**
         * 摄影师描述
         */
        TextView description_text;
        /**
         * 摄影师作品
         */
        private ArrayList<AutoAttachRecyclingImageView> imageViewList = new ArrayList<AutoAttachRecyclingImageView>();

        /**
         * Row layouts in the order they were added to photo_container.
         */
        private ArrayList<LinearLayout> rowLayoutList = new ArrayList<LinearLayout>();

    }

    class photographerAdapter extends BaseAdapter {

        photographerAdapter() {
            RelationSynchManager.getInstance().putListener("key_photo_grapher", relationListener);
        }

        @Override
        public int getCount() {
            return photographer_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the photographer entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * On a fresh holder, which has no cells, it builds the grid and loads each photo. On a
         * recycled one, it shows or adds enough rows, hides the extra ones, binds photo i to cell
         * i and clears the cells after the last photo. The header views and follow button are
         * bound on both paths.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (inflater == null) {
                inflater = mActivity.getLayoutInflater().from(mActivity);
            }
            viewHolder holder = null;

            // Read before binding so that every listener below captures this position's entry.
            final PhotographerMoudle temp_photographer = photographer_list.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.photographer_list_item, null);
                holder = new viewHolder();
                holder.attention_Btn = (SelectorTextView) convertView.findViewById(R.id.attention_Btn);
                holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
                holder.head_img = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.head_img);
                holder.description_text = (TextView) convertView.findViewById(R.id.description_text);
            } else {
                holder = (viewHolder) convertView.getTag();
            }

            final viewHolder finalHolder = holder;

            // A new listener is set on every bind, so it always points at the current entry and
            // holder. Only NO_WATCH starts a request; every other status just logs the click.
            holder.attention_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.clickPhotographerDialog("3", "3");
                    switch (temp_photographer.mRelationStatus) {
                        case NO_WATCH:
                            profile_loading.setVisibility(View.VISIBLE);
                            // The callback hops to the UI thread. On success it stores the
                            // returned status on the entry and restyles the button, and it hides
                            // the spinner in both cases.
                            RelationUtils.clickOnNoWatch(mActivity, temp_photographer.id, false, new IRelationCallback() {
                                @Override
                                public void onHandleRelation(boolean success, RelationStatus data, JsonObject json) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (success) {
                                                temp_photographer.mRelationStatus = data;
                                                RelationUtils.updateTvByStatus(finalHolder.attention_Btn, data);
                                            }
                                            profile_loading.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            });
            // Restyled on every bind so that a recycled row never keeps the previous
            // photographer's follow state.
            RelationUtils.updateTvByStatus(holder.attention_Btn, temp_photographer.mRelationStatus);

            /**
             * 摄影师名字
             */
            holder.name_text.setText(temp_photographer.name);
            /**
             * 跳转到昵称名片
             */
            holder.name_text.setOnClickListener(new ToNameCardListtener(temp_photographer));
            // Name and avatar both open the profile card; the listener tells them apart by view
            // type for logging.
            holder.head_img.setOnClickListener(new ToNameCardListtener(temp_photographer));
            /**
             * 摄影师头像
             */
            holder.head_img.setImageResource(R.drawable.group_bg_album_image);
            holder.head_img.loadImage(temp_photographer.head_url, options, loadingListener);
            // 摄影师介绍
            holder.description_text.setText(temp_photographer.description);
            // Rows needed, rounded up: 7 photos give 7 / 3 = 2 rows plus 1 for the remainder, so 3
            // rows; 6 give 2 and 0 give 0.
            int imgOriginSize = temp_photographer.imageUrls.size();
            int rowLayoutCount = imgOriginSize / COLUMN_NUM;
            if (imgOriginSize % COLUMN_NUM > 0) {
                rowLayoutCount = rowLayoutCount + 1;
            }

            // Looked up on each bind rather than stored once, because the holder is not yet tagged
            // while the grid is being built.
            holder.photo_container = (LinearLayout) convertView.findViewById(R.id.photographer_photo);
            // The bottom padding is applied only to the last position and cleared on other rows.
            if (position == photographer_list.size() - 1) {
                holder.photo_container.setPadding(0, 0, 0, mPaddingBottom);
            } else {
                holder.photo_container.setPadding(0, 0, 0, 0);
            }
            // Fresh holder path. A holder that has been through this path only has no cells if its
            // photographer had zero photos, in which case building again adds no rows.
            if (holder.imageViewList.size() == 0) {
                int imageCount = 0;   //照片的计数
                // Every row gets all three cells, even a partly filled last row: 7 photos make 9
                // cells, and cells 7 and 8 are added but left blank by the continue below.
                for (int rowCount = 0; rowCount < rowLayoutCount; rowCount++) {
                    // Used both as the top margin between rows and as the width of the spacer
                    // between cells.
                    int horizontalMargin = Methods.computePixelsWithDensity(3);

                    LinearLayout rowLinearlayout = new LinearLayout(mActivity);

                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // Only the first row has no top gap.
                    if (rowCount != 0) {
                        rowParams.topMargin = horizontalMargin;
                    }
                    holder.photo_container.addView(rowLinearlayout, rowParams);

                    /*
                     * 某一行的照片布局
                     */
                    for (int columnCount = 0; columnCount < COLUMN_NUM; columnCount++) {
                        // Each cell starts at a fixed 98-unit square and has weight 1, so
                        // LinearLayout shares the row's remaining width equally among the three
                        // cells.
                        int imageWidth = Methods.computePixelsWithDensity(98);
                        AutoAttachRecyclingImageView leftImageView = new AutoAttachRecyclingImageView(
                                mActivity);
                        leftImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                imageWidth, imageWidth);
                        imgParams.weight = 1;
                        // A spacer view goes before columns 1 and 2, so a row's children run cell,
                        // spacer, cell, spacer, cell; imageViewList holds only the cells.
                        if (columnCount != 0) {
                            LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(
                                    horizontalMargin, imageWidth);
                            View view = new View(mActivity);
                            rowLinearlayout.addView(view, midParams);
                        }
                        // Added before the skip check, so list indexes match overall cell
                        // positions, blank cells included.
                        holder.imageViewList.add(leftImageView);
                        rowLinearlayout.addView(leftImageView, imgParams);
                        if (imageCount >= imgOriginSize) {
                            continue;
                        }

                        // Tag "position&index", for example "4&2" for the third photo of the fifth
                        // photographer; the click handler splits it on & to get both back.
                        leftImageView.setTag(position + "&" + imageCount);
                        leftImageView.setImageResource(R.drawable.group_bg_album_image);
                        // Sets these on the shared options object, so later loads anywhere in the
                        // fragment use them too.
                        options.imageOnFail = R.drawable.group_bg_album_image;
                        options.stubImage = R.drawable.group_bg_album_image;

                        // Loads the main-size URL at this index, while the size of imageUrls only
                        // sets the cell and row counts; the parser fills the two lists side by
                        // side.
                        leftImageView.loadImage(temp_photographer.imageMainUrls.get(imageCount), options,
                                loadingListener);
                        leftImageView.setOnClickListener(new View.OnClickListener() {

                            @SuppressWarnings("unchecked")
                            @Override
                            public void onClick(View v) {
                                // Gets the row and photo index back from the tag, not from
                                // captured variables, then passes the entry and index under "data"
                                // and starts the activity with request code fromPhotogrhper.
                                int tempPosition = Integer.parseInt(v.getTag().toString().split("&")[0]);
                                int tempChild = Integer.parseInt(v.getTag().toString().split("&")[1]);
                                Intent intent = new Intent(mActivity, PhotographerLargeImgActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("photographer", photographer_list.get(tempPosition));
                                bundle.putInt("position", tempChild);
                                intent.putExtra("data", bundle);
                                mActivity.startActivityForResult(intent, PhotographerLargeImgActivity.fromPhotogrhper);
                            }

                        });
                        imageCount = imageCount + 1;
                    }
                    holder.rowLayoutList.add(rowLinearlayout);
                }
                // The holder is tagged only once its grid exists, so the next recycle of this view
                // takes the rebinding path.
                convertView.setTag(holder);
            } else {
                // Recycled path with enough rows: shows the first rowLayoutCount and hides the
                // rest. For example, 3 rows built and 4 photos to show keeps 2 rows visible and
                // hides the third.
                if (holder.photo_container.getChildCount() >= rowLayoutCount) {
                    for (int tempChild = 0; tempChild < holder.photo_container.getChildCount(); tempChild++) {
                        if (tempChild < rowLayoutCount) {
                            holder.photo_container.getChildAt(tempChild).setVisibility(View.VISIBLE);
                        } else {
                            holder.photo_container.getChildAt(tempChild).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Too few rows: shows all existing ones, then appends the missing rows without
                    // loading images, since the binding loop below fills them.
                    int rowCountMin = holder.photo_container.getChildCount();
                    for (int tempChild = 0; tempChild < rowCountMin; tempChild++) {
                        holder.photo_container.getChildAt(tempChild).setVisibility(View.VISIBLE);
                    }
                    for (int rowCount = 0; rowCount < rowLayoutCount - rowCountMin; rowCount++) {
                        int horizontalMargin = Methods.computePixelsWithDensity(3);

                        LinearLayout rowLinearlayout = new LinearLayout(mActivity);

                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        // Counts from the rows already in the container, so only the container's
                        // very first row has no top margin.
                        if (rowCountMin + rowCount != 0) {
                            rowParams.topMargin = horizontalMargin;
                        }
                        holder.photo_container.addView(rowLinearlayout, rowParams);

                        /*
                         * 某一行的照片布局
                         */
                        for (int columnCount = 0; columnCount < COLUMN_NUM; columnCount++) {
                            int imageWidth = Methods.computePixelsWithDensity(98);
                            AutoAttachRecyclingImageView leftImageView = new AutoAttachRecyclingImageView(
                                    mActivity);
                            leftImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                    imageWidth, imageWidth);
                            imgParams.weight = 1;
                            if (columnCount != 0) {
                                LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(
                                        horizontalMargin, imageWidth);
                                View view = new View(mActivity);
                                rowLinearlayout.addView(view, midParams);
                            }
                            holder.imageViewList.add(leftImageView);
                            rowLinearlayout.addView(leftImageView, imgParams);
                        }
                        holder.rowLayoutList.add(rowLinearlayout);
                    }
                    convertView.setTag(holder);
                }
                // Binds photo i to cell i, resetting the tag and click listener. This path opens
                // the large image through PhotographerLargeImgActivity.show rather than starting
                // it for result.
                for (int i = 0; i < temp_photographer.imageUrls.size(); i++) {
                    AutoAttachRecyclingImageView tempImageView = holder.imageViewList.get(i);
                    tempImageView.setTag(position + "&" + i);

                    tempImageView.loadImage(temp_photographer.imageMainUrls.get(i), options,
                            loadingListener);

                    tempImageView.setOnClickListener(new View.OnClickListener() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onClick(View v) {
                            int tempPosition = Integer.parseInt(v.getTag().toString().split("&")[0]);
                            int tempChild = Integer.parseInt(v.getTag().toString().split("&")[1]);
                            PhotographerLargeImgActivity.show(getActivity(), photographer_list.get(tempPosition), tempChild);
                        }
                    });
                }
                // Cells after the last photo lose their tag, image and listener, so blank cells in
                // a visible partial row show nothing and ignore taps.
                for (int i = temp_photographer.imageUrls.size(); i < holder.imageViewList.size(); i++) {
                    AutoAttachRecyclingImageView tempImageView = holder.imageViewList.get(i);
                    tempImageView.setTag(null);
                    tempImageView.setImageDrawable(null);
                    tempImageView.setOnClickListener(null);
                }


            }
            return convertView;
        }

        /**
         * The lock is held while iterating because a synchronizedList needs it for iteration. Only
         * the first entry with this id whose current status equals dstStatus moves to newStatus,
         * so an event based on an old status changes nothing; the redraw is posted to the UI
         * thread.
         */
        private RelationSynchManager.IRelationChangedListener relationListener = new RelationSynchManager.IRelationChangedListener() {
            @Override
            public void relationChanged(long dstId, RelationStatus dstStatus, RelationStatus newStatus) {
                if (photographer_list == null) return;
                synchronized (photographer_list) {
                for (PhotographerMoudle signin_account : photographer_list) {
                    if (signin_account.id == dstId && signin_account.mRelationStatus == (dstStatus)) {
                        signin_account.mRelationStatus = (newStatus);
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
        };
    }

    /**
     * Logs a statistic whose second argument differs for text views, which is the name, and for
     * other views, which is the avatar. It then opens the photographer's profile through the
     * application context.
     */
    class ToNameCardListtener implements View.OnClickListener {
        PhotographerMoudle moudle;

        public ToNameCardListtener(PhotographerMoudle moudle) {
            this.moudle = moudle;
        }

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                StatisticsManager.clickPhotographerDialog("3", "2");
            } else {
                StatisticsManager.clickPhotographerDialog("3", "1");
            }
            UserFragment2.show(RenrenApplication.getContext(), moudle.id, moudle.name, moudle.head_url);
        }
    }

    /**
     * Handles a follow change for the entry at photographer_index. On success, type 1 sets
     * has_followed to 1 and any other type sets it to 0; on failure it shows the server's
     * error_msg. The spinner is hidden in both cases.
     */
    class AttentionResponse implements INetResponse {

        private int photographer_index;
        private int operationType;


        public AttentionResponse(int i, int type) {
            this.photographer_index = i;
            this.operationType = type;
        }


        @Override
        public void response(INetRequest request, JsonValue response) {
            final JsonObject result = (JsonObject) response;
            if (Methods.noError(request, result, false)) {

                // List changes and the adapter refresh are both posted to the UI thread, where the
                // adapter reads the list.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        profile_loading.setVisibility(View.GONE);
                        if (operationType == 1) {
                            photographer_list.get(photographer_index).has_followed = 1;

                            adapter.notifyDataSetChanged();
                        } else {
                            photographer_list.get(photographer_index).has_followed = 0;

                            adapter.notifyDataSetChanged();
                        }


                    }


                });


            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Methods.showToast(result.getString("error_msg"), true);


                        profile_loading.setVisibility(View.GONE);

                    }
                });
            }

        }

    }


    // 其他摄影师网络请求
    class Other_photographer_response implements INetResponse {
        /**
         * Parses every photographer in "photographer_list". has_followed equal to 1 maps to
         * SINGLE_WATCH and anything else to NO_WATCH. Each photo fills four parallel lists: the
         * origin URL, the main URL, the user id and the photo id.
         */
        @Override
        public void response(INetRequest request, JsonValue response) {
            JsonObject result = (JsonObject) response;
            if (Methods.noError(request, result, false)) {
                JsonArray jsonArray = result.getJsonArray("photographer_list");
                List<PhotographerMoudle> temp_list = new ArrayList();
                for (int i = 0; i < jsonArray.size(); i++) {

                    PhotographerMoudle photographerMoudle = new PhotographerMoudle();
                    JsonObject photographer_object = (JsonObject) jsonArray.get(i);
                    photographerMoudle.head_url = photographer_object.getString("head_url");

                    photographerMoudle.name = photographer_object.getString("photographer_name");
                    photographerMoudle.description = photographer_object.getString("description");
                    photographerMoudle.id = photographer_object.getNum("photographer_id");
                    if (photographer_object.getNum("has_followed") == 1) {
                        photographerMoudle.mRelationStatus = RelationStatus.SINGLE_WATCH;
                    } else {
                        photographerMoudle.mRelationStatus = RelationStatus.NO_WATCH;
                    }

                    // The photos sit in an object under "photo_list" that holds an array with the
                    // same key.
                    JsonObject photoObject_list = photographer_object.getJsonObject("photo_list");


                    JsonArray photo_jsonarray = photoObject_list.getJsonArray("photo_list");

                    for (int j = 0; j < photo_jsonarray.size(); j++) {
                        photographerMoudle.imageUrls.add(((JsonObject) photo_jsonarray.get(j)).getString("img_origin"));
                        // String.replace removes every occurrence of this literal path segment
                        // from the main URL before it is stored.
                        photographerMoudle.imageMainUrls.add(((JsonObject) photo_jsonarray.get(j)).getString("img_main").replace("/p/m3w200h200q85lt_", ""));
                        photographerMoudle.usersID.add(((JsonObject) photo_jsonarray.get(j)).getNum("user_id"));
                        photographerMoudle.photoID.add(((JsonObject) photo_jsonarray.get(j)).getNum("id"));

                    }
                    // Entries are collected in a local list, so the shared list changes only in
                    // one step.
                    temp_list.add(photographerMoudle);

                }
                // Appended on the UI thread inside the posted Runnable below, right before the
                // adapter is told about it.

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        photographer_list.addAll(temp_list);
                        footer.setClickable(true);
                        footer.setFocusable(true);
                        // The footer is removed only when the size equals the total exactly. Any
                        // exception from the removal is printed and the refresh still runs.
                        if (photographer_count == photographer_list.size()) {
                            try {
                                footer.setVisibility(View.GONE);
                                mlist.removeFooterView(footer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        adapter.notifyDataSetChanged();
                        // Clears the footer's loading state, so the scroll check can start the
                        // next page.
                        footer.notifyLoadComplete();
                    }

                });

            } else {
                // On error the list stays unchanged; the footer's loading state ends and a network
                // toast is shown, so a later scroll can retry.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        footer.notifyLoadComplete();
                        Methods.showToast("网络不给力，稍后再试吧", true);

                    }
                });
            }

        }

    }
}

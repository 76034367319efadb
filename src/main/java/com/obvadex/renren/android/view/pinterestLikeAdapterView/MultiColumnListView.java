/*
 * Lays adapter items out in several side-by-side columns, adds a pull-down refresh header, and
 * adds a load-more footer. Each non-header position is assigned a column index in mItems. Column
 * edges are found by scanning the attached children whose left edge matches that column, and the
 * PLA_ListView fill and scroll hooks read those edges. The header's top padding is driven by
 * onTouchEvent and changeHeaderViewByState through a state machine (DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH, AUTO_FLING, REFRESHING, ERROR), with padding changes animated by
 * UpdateSuccessAnimationRunnable. Refresh and load-more requests go to OnPullDownListener, and
 * callers report back with refreshComplete, refreshError or notifyLoadMoreComplete. An adapter
 * must be set before setShowFooter, because it enables auto-fetch, which throws
 * NullPointerException without one.
 */
package com.obvadex.renren.android.view.pinterestLikeAdapterView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.img.recycling.RecyclingLoadImageEngine;
import com.obvadex.renren.android.newsfeed.NewsFeedSkinManager;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class MultiColumnListView extends PLA_ListView implements PLA_AbsListView.OnScrollListener {

    private static final String TAG = "MultiColumnListView";
    /** 本地定义的底部加载更多布局 */
    private RelativeLayout mFooterView;
    /** 自定义底部加载更多文字 */
    private TextView mFooterTextView;
    /** 自定义底部加载更多ProgressBar */
    private ProgressBar mFooterLoadingView;
    /** 底部FooterView有单一文字时显示的Button */
    private Button mFooterButtonView;
    /** 空布局再FooterView中 */
    private ViewGroup mEmptyFooterView;
    /** 是否自动检测到底加载更多 */
    private boolean mEnableAutoFetchMore;

    /**
     * Fallback column count when the XML attributes give none; init uses a literal 2 directly when
     * no AttributeSet is passed.
     */
    private static final int DEFAULT_COLUMN_NUMBER = 2;
    private static final int RATIO = 2;
    private static final int START_PULL_DEVIATION = 50;
    private static final int AUTO_FLING_ANIMATION_DURATION = 800;
    private static final int UPDATE_SUCCESS_ANIMATION_DURATION = 500;

    /**
     * Application context taken in every constructor before init runs; resource, drawable and
     * animation lookups in this class go through it.
     */
    private Context mContext;

    /**
     * MultiColumnListView的列数
     */
    private int mColumnNumber = DEFAULT_COLUMN_NUMBER;

    /**
     * 存放MultiColumnListView的列数组
     */
    protected Column[] mColumns = null;

    /**
     * 占满屏幕的View
     */
    private Column mFixedColumn = null;

    /**
     * 存放子项被分配的列
     */
    private SparseIntArray mItems = new SparseIntArray();

    /**
     * 列之间的间隔
     */
    private int mColumnPaddingLeft = 0;

    private int mColumnPaddingRight = 0;

    /**
     * When true, footer clicks are ignored and notifyLoadMoreComplete shows the no-more text
     * instead of the load-more text; setShowFooterNoMoreComments sets it and setShowFooter clears
     * it.
     */
    Boolean mIsNoMoreComments = false;

    private int mFooterPadding = 0;

    /**
     * Pixel height of the header content, read from a dimension in init. Half the finger travel
     * must reach it to enter RELEASE_To_REFRESH, it is the divisor for animation durations, and
     * the open header position is -headViewBGH + headContentHeight.
     */
    private int headContentHeight;
    /**
     * Holds one of the state constants below; init leaves it at DONE. REFRESHING and DONE are
     * written only when their padding animation finishes, while the other states are written as
     * soon as changeHeaderViewByState runs.
     */
    public volatile int mCurrentState;

    public boolean firstItemVisible;
    public boolean isFirstItemVisibleAlready;
    private OnPullDownListener mOnPullDownListener = null;
    public boolean mIsShowRefreshing = true;
    /**
     * First visible position as last reported by onScroll or setFirstItemIndex. Pull tracking in
     * onTouchEvent and checkAutoRefresh act only when it is 0.
     */
    public int firstItemIndex;
    /**
     * Whether startY has been captured for the current gesture; cleared on ACTION_UP and
     * ACTION_CANCEL, so each gesture records its own start.
     */
    private boolean isRecored;
    /**
     * Y coordinate where pull tracking began; pull distance is y - startY, and the header moves by
     * half of it.
     */
    private int startY;
    private int mLastY;
    private boolean mIsPullUpDone;
    /**
     * Prevents duplicate onMore calls: set by a footer click or by onListViewBottomAndPullUp, and
     * cleared only by notifyLoadMoreComplete.
     */
    public boolean mIsFetchMoreing;
    /**
     * One-shot refresh request. It is set on release, by executeAutoRefresh and by
     * update2RefreshStatus, and consumed when the REFRESHING animation finishes, so onRefresh
     * fires at most once per request.
     */
    public boolean mCanRefleash = false;

    /**
     * When false, onTouchEvent and dispatchTouchEvent pass events straight to the superclass with
     * no pull handling.
     */
    private boolean mIsRefreshable = true;
    /**
     * While false, every move in PULL_To_REFRESH or RELEASE_To_REFRESH calls setSelection(0),
     * holding the list at its top during the pull.
     */
    private boolean isDisallowFastMoveToTop = false;
    private NewsFeedSkinManager mSkinManager = NewsFeedSkinManager.getInstance();


    /**
     * 控制加载更多layout是否使用topline和bottomline两条线，
     * 选true为使用。
     */

    private boolean loadMoreUseBorder = true;

    /**
     * 是否需要自动刷新
     */
    private boolean mAutoRefresh = false;

    /**
     * Limits automatic refresh to one run: checkAutoRefresh fires only while this is false, and
     * executeAutoRefresh sets it.
     */
    public boolean refreshExecuted = false;

    /** 是否使用一个简单的ProgressBar */
    private boolean useSimpleProgress = true;

    public static int PROGRESS_STYLE_SIMPLE = 1;
    public static int PROGRESS_STYLE_ANI = 2;
    public static int PROGRESS_STYLE_TEXT = 3;
    /**
     * Decides which header widgets each state shows: TEXT shows the tip text with an icon or
     * spinner, SIMPLE shows only the spinner, and ANI shows only the image view with the skin
     * drawables.
     */
    private int mUseProgressStyle = PROGRESS_STYLE_TEXT;

    /**
     * 下拉刷新的各个状态
     */
    public static final int RELEASE_To_REFRESH = 0;
    public static final int PULL_To_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;
    /**
     * onTouchEvent treats LOADING like REFRESHING: no pull tracking on move and no release
     * handling on up.
     */
    public static final int LOADING = 4;
    public static final int ERROR = 5;
    /**
     * Transitional state in which the header animates open for up to 800 ms, after which
     * changeHeaderViewByState(REFRESHING) runs.
     */
    public static final int AUTO_FLING = 6;

    /**
     * 下拉的PROGRESS_STYLE_ANI Drawable
     */
    private AnimationDrawable mPulldownDrawable;

    /**
     * Static pull icon from resources, separate from the skin animation mPulldownDrawable that
     * differs only in letter case. TEXT style shows it in PULL_To_REFRESH and DONE.
     */
    private Drawable mPullDownDrawable;

    /**
     * Pull header inflated in init and added as the first header. Its position is controlled only
     * by its top padding: -headViewBGH hides it fully and -headViewBGH + headContentHeight shows
     * its content.
     */
    private ViewGroup headView;

    /**
     * Icon the TEXT style shows in RELEASE_To_REFRESH.
     */
    private Drawable mSifangDrawable;

    /**
     * Frame count of mPulldownDrawable; the pull frame index computed in onTouchEvent is capped at
     * this minus one.
     */
    private int mPullDownFrameCount;

    private TextView mTipsText;
    private ProgressBar autoRefreshProgress;

    /**
     * Loaded only when the repeat drawable has a single frame; in that case the frame is rotated
     * instead of played.
     */
    private RotateAnimation mRotateAnim;

    /**
     * 刷新的PROGRESS_STYLE_ANI Drawable
     */
    private AnimationDrawable mRepeatAnimDrawable;

    /**
     * 自动下拉的动画
     */
    private AnimationDrawable mAutoFlingAnimDrawable;

    /**
     * 刷新完毕后的淡出动画
     */
    private AnimationDrawable mFadeOutAnimDrawable;

    /**
     * 触屏滑动一次的PROGRESS_STYLE_ANI Drawable
     */
    private AnimationDrawable mOnceAnimDrawable;

    /**
     * 触屏滑动一次的PROGRESS_STYLE_ANI Drawable 播放的时间
     */
    private int mOnceAnimDuration;

    /**
     * 刷新的PROGRESS_STYLE_ANI Drawable 是否只有一帧动画,如果是就用旋转代替PROGRESS_STYLE_ANI
     */
    private boolean mIsSimpleRepeat;

    /**
     * Pull distance per animation frame. For example, headContentHeight 100 and 11 frames give 100
     * * 0.4 / 10 = 4 px per frame.
     */
    private float mAnimStepHeight;

    /**
     * Half-distance at which frame counting starts; initPullDownAnim sets it to headContentHeight.
     */
    private int mAnimStartHeight;

    private float mMotionDownLastY;

    /**
     * Height of the header background bitmap decoded in init; a top padding of minus this value
     * hides the whole header.
     */
    private int headViewBGH;

    /**
     * Set when a pull first reaches RELEASE_To_REFRESH and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean isBack;

    private LayoutInflater inflater;

    /**
     * Theme preferences read on each AUTO_FLING animation frame, together with the theme name
     * stored in correctthemepackage.
     */
    private SharedPreferences correctThemeInfo;

    private String correctthemepackage;

    /**
     * Sets the extra horizontal gap between adjacent columns; onMeasure uses it, so it takes
     * effect on the next measure pass.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    protected int offset = 0;

    /**
     * With no attributes, init picks two columns and no column padding.
     */
    public MultiColumnListView(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        init(null, mContext);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
        init(attrs, mContext);

    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context.getApplicationContext();
        init(attrs, mContext);
    }

    /**
     * Visible display frame captured in init; its width and height decide whether the landscape or
     * portrait column count applies.
     */
    private Rect mFrameRect = new Rect();
    /**
     * 从XML中获取MultiColumnListView的列数和列间隔
     *
     * @param attrs
     */
    private void init(AttributeSet attrs, Context context) {
        getWindowVisibleDisplayFrame(mFrameRect);
        if (attrs == null) {
            mColumnNumber = 2;
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultiColumnListView);
            // Styleable indices are read by position, and -1 marks a count that was not set in
            // XML.
            final int horizontalCount = a.getInteger(3, -1);
            final int verticalCount = a.getInteger(0, -1);
            // Example: a 1920x1080 frame with a horizontal count of 3 gives three columns. A
            // portrait frame, or an absent horizontal count, falls back to the vertical count and
            // then to the default of 2.
            if (mFrameRect.width() > mFrameRect.height() && horizontalCount != -1) {
                mColumnNumber = horizontalCount;
            } else {
                if (verticalCount != -1) {
                    mColumnNumber = verticalCount;
                } else {
                    mColumnNumber = DEFAULT_COLUMN_NUMBER;
                }
            }
            mColumnPaddingLeft = a.getDimensionPixelSize(1, 0);
            mColumnPaddingRight = a.getDimensionPixelSize(2  , 0);
            loadMoreUseBorder = a.getBoolean(1, true);
            a.recycle();
        }
        Log.i("yj", "mColumnNumber:"+mColumnNumber);
        // One Column per column; a column's array index is the value stored in mItems for each
        // position assigned to it.
        mColumns = new Column[mColumnNumber];

        for (int i = 0; i < mColumnNumber; i++) {
            mColumns[i] = new Column(i);
        }

        // Header and footer positions are placed against this column, which spans the full width
        // and whose edges are the extremes of all the columns.
        mFixedColumn = new FixedColumn();

        initFooterViewAndListView(context);

        mFooterPadding = 0;
        mBottomPosition = 0;

        // A zero cache color hint keeps the list from painting a solid color behind items while
        // scrolling; fading edges, overscroll glow and the scrolling cache are also turned off.
        setCacheColorHint(0);
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setScrollingCacheEnabled(false);
        inflater = LayoutInflater.from(context);
        headView = (ViewGroup) inflater.inflate(
                R.layout.newsfeed_listview_pull_down_head, null);


        mProgressView = (ImageView) headView.findViewById(R.id.vc_0_0_1_newsfeed_refresh_progress);
        mTipsText = (TextView) headView.findViewById(R.id.vc_0_0_1_newsfeed_tips);
        mTipsText.setText("下拉刷新");
        autoRefreshProgress = (ProgressBar)headView.findViewById(R.id.auto_refresh_progress);

        headContentHeight = mContext.getResources()
                .getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_refresh_head_height);

        // The background bitmap is decoded only to read its height, which sets how far the header
        // is pushed up when hidden.
        headViewBGH = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.shuaxin_bg).getHeight();

        // Must run after headContentHeight and mProgressView are set, because it derives the frame
        // step from the former and may set an image on the latter.
        initPullDownAnim();
        mPullDownDrawable = mContext.getResources().getDrawable(R.drawable.shuaxin_ic_xiala);
        mSifangDrawable = mContext.getResources().getDrawable(R.drawable.shuaxin_ic_shifang);

        // Starts hidden: a negative top padding equal to the background height moves the header
        // content fully out of view.
        headView.setPadding(0, -1 * headViewBGH, 0, 0);
        headView.invalidate();
        // Goes through this class's override, so the header is also recorded in mHeaderViewList;
        // reLayoutEmptyView skips it by identity.
        addHeaderView(headView, null, false);

        mCurrentState = DONE;

        mSkinManager.registerScrollOverView(this);

        mTipsText.setVisibility(View.GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


    }

    /**
     * measure MultiColumnListView的宽度,并且根据页面的宽度以及列的数量distributes the columns 每一列的左边界、宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: width 1080, no list padding, column padding 10 on each side, 2 columns, offset
        // 20. The available width is 1080 - 40 - 20 = 1020, so each column is 510 wide, and the
        // lefts are 10 and (10+510+10+20)+10 = 560. Any integer-division remainder is left unused
        // on the right.
        int availableSize = getMeasuredWidth() - (mListPadding.left + mListPadding.right) - (mColumnPaddingLeft + mColumnPaddingRight) * mColumnNumber - offset * (mColumnNumber-1);

        int columnWidth = availableSize / mColumnNumber;

        for (int i = 0; i < mColumnNumber; i++) {
            mColumns[i].mColumnWidth = columnWidth;
            mColumns[i].mColumnLeft = (mColumnPaddingLeft + columnWidth + mColumnPaddingRight + offset) * i
                    + mListPadding.left + mColumnPaddingLeft;
        }

        // The fixed column starts at the left list padding but takes the full measured width,
        // without subtracting padding.
        mFixedColumn.mColumnLeft = mListPadding.left;
        mFixedColumn.mColumnWidth = getMeasuredWidth();

    }

    /**
     * Measure the child view before it is layout 如果是fixedView 则按照固定的尺寸进行布局 如果是普通子项则按照已经计算好的子项宽度和
     * 设置的高度进行布局
     *
     * @param child
     * @param position
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasureChild(View child, int position, int widthMeasureSpec, int heightMeasureSpec) {
        // Header and footer views keep the parent's specs. Items are measured at exactly their
        // column's width, or at width 0 if the position has no column yet. OR-ing in EXACTLY
        // matches makeMeasureSpec for sizes within range.
        if (isFixedView(child)) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
        } else {
            child.measure(getColumnWidth(position) | MeasureSpec.EXACTLY, heightMeasureSpec);
        }
    }

    /**
     * 在子项Add的时候，获取本条ItemView分配到的Column,并放置在mItems中
     * <p/>
     * 在不是fixedView的情况下，调用该方法
     *
     * @param position
     * @param isDown
     */
    @Override
    protected void onItemAddedToList(int position, boolean isDown) {
        super.onItemAddedToList(position, isDown);
        // Only regular items get a column. getNextColumn returns any column already recorded, so a
        // position keeps its column each time it is re-added.
        if (!isHeaderOrFooterPosition(position)) {
            Column column = getNextColumn(isDown, position);
            mItems.append(position, column.getIndex());
        }
    }

    /**
     * 在开始Layout时保存之前每一列的上下边界
     *
     * @param position
     */
    @Override
    protected void onLayoutSync(int position) {
        // Before a sync layout, each column records its current top as its fallback bottom. A
        // column that loses all its children still reports where its content started, so refilled
        // items continue from there.
        for (Column column : mColumns) {
            column.save();
        }
    }

    /**
     * 每一列layout结束后，清除之前保存的上下边界
     *
     * @param position
     */
    @Override
    protected void onLayoutSyncFinished(int position) {
        // Drops the synced fallbacks, so empty columns report 0 again.
        for (Column column : mColumns) {
            column.clear();
        }
    }

    /**
     * 重新调整各子项位置：向上滚动到第一项时，将各列的顶部对齐到第一列的顶部
     *
     * @param down
     */
    @Override
    protected void onAdjustChildViews(boolean down) {
        final int firstPosition = getFirstVisiblePosition();
        // Example: scrolling up to position 0 with column tops 0 and -15 shifts the second
        // column's views by +15 so the first row lines up.
        if (!down && firstPosition == 0) {
            final int offsetToTop = mColumns[0].getTop();
            for (Column column : mColumns) {
                column.offsetTopAndBottom(offsetToTop - column.getTop());
            }
        }
        super.onAdjustChildViews(down);
    }

    @Override
    protected int getFillChildBottom() {
        // Smallest bottom across columns, so downward filling continues while the shortest column
        // still has room. Fixed views count toward every column's edges.
        int result = Integer.MAX_VALUE;
        for (Column column : mColumns) {
            int b = column.getBottom();
            if (result > b) {
                result = b;
            }
        }
        return result;
    }

    @Override
    protected int getFillChildTop() {
        // Largest top across columns, so upward filling continues while any column still has room
        // above.
        int result = Integer.MIN_VALUE;
        for (Column column : mColumns) {
            int t = column.getTop();
            if (result < t) {
                result = t;
            }
        }
        return result;
    }

    @Override
    protected int getScrollChildBottom() {
        // Largest bottom across columns, used as the content's overall bottom edge.
        int result = Integer.MIN_VALUE;
        for (Column column : mColumns) {
            int b = column.getBottom();
            if (result < b) {
                result = b;
            }
        }
        return result;
    }

    @Override
    protected int getScrollChildTop() {
        // Smallest top across columns, used as the content's overall top edge.
        int result = Integer.MAX_VALUE;
        for (Column column : mColumns) {
            int t = column.getTop();
            if (result > t) {
                result = t;
            }
        }
        return result;
    }

    /**
     * 返回该条子项的Left坐标
     *
     * @param position
     * @return
     */
    @Override
    protected int getItemLeft(int position) {
        if (isHeaderOrFooterPosition(position)) {
            return mFixedColumn.getColumnLeft();
        } else {
            return getColumnLeft(position);
        }
    }

    /**
     * 返回该条子项的Top坐标
     *
     * @param position
     * @return
     */
    @Override
    protected int getItemTop(int position) {
        // A header or footer sits below the tallest column. An item sits on its column's bottom,
        // or on the shortest column's bottom if it has no column yet.
        if (isHeaderOrFooterPosition(position)) {
            return mFixedColumn.getBottom();

        } else {
            int column = mItems.get(position, -1);
            if (column == -1) {
                return getFillChildBottom();
            }
            return mColumns[column].getBottom();

        }
    }

    /**
     * 返回该条子项的Bottom坐标
     *
     * @param position
     * @return
     */
    @Override
    protected int getItemBottom(int position) {
        // Used when filling upward: the new view's bottom is the top of its column, with the same
        // fallback rule as getItemTop.
        if (isHeaderOrFooterPosition(position)) {
            return mFixedColumn.getTop();

        } else {
            int column = mItems.get(position, -1);
            if (column == -1) {
                return getFillChildTop();
            }
            return mColumns[column].getTop();

        }
    }

    /**
     * 分配下一个子项的Column：已分配过的直接返回mItems中记录的列，
     * 前几项依次放入各列，其余按滚动方向选择一列
     *
     * @param position
     * @return 返回一列用来放顺序的列
     */
    private Column getNextColumn(boolean down, int position) {
        // Example with one header and two columns: positions 1 and 2 go to columns 0 and 1.
        // Position 3 goes to the column with the smallest bottom when filling down, or to the one
        // with the smallest top when filling up.
        int edgeColumn = mItems.get(position, -1);
        if (edgeColumn != -1) {
            return mColumns[edgeColumn];
        } else {
            position = Math.max(0, position - getHeaderViewsCount());
            position = Math.max(0, position);

            if (position < mColumnNumber) {
                return mColumns[position];
            }
        }

        // 找出最短的一列
        if (down) {
            return gettBottomColumn();
        } else {
            return getTopColumn();
        }

    }

    /**
     * 判断是否是FooterView或者是HeaderView
     *
     * @param position
     * @return
     */
    private boolean isHeaderOrFooterPosition(int position) {
        // -2 is the value of AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER; every other view type is
        // treated as a column item.
        int type = mAdapter.getItemViewType(position);
        return type == -2;
    }

    /**
     * 获取顶部最靠上的一列
     *
     * @return
     */
    private Column getTopColumn() {
        // Returns the column whose top has the smallest y. Ties keep the lower index because the
        // comparison is strict.
        Column topColumn = mColumns[0];
        for (Column column : mColumns) {
            if (topColumn.getTop() > column.getTop()) {
                topColumn = column;
            }
        }
        return topColumn;
    }

    /**
     * 获取底部最靠上的一列，即最短的一列
     *
     * @return
     */
    private Column gettBottomColumn() {
        // Returns the column whose bottom has the smallest y, that is, the shortest column. Ties
        // keep the lower index.
        Column bottomColumn = mColumns[0];
        for (Column column : mColumns) {
            if (bottomColumn.getBottom() > column.getBottom()) {
                bottomColumn = column;
            }
        }
        return bottomColumn;
    }

    /**
     * 获取该子项所在列的左边界
     *
     * @param position
     * @return
     */
    private int getColumnLeft(int position) {
        // Returns 0 for a position that has no recorded column yet.
        int column = mItems.get(position, -1);
        if (column == -1) {
            return 0;
        }
        return mColumns[column].getColumnLeft();
    }

    /**
     * 获取该子项所在列的宽度
     *
     * @param position
     * @return
     */
    private int getColumnWidth(int position) {
        int column = mItems.get(position, -1);
        if (column == -1) {
            return 0;
        }
        return mColumns[column].getColumnWidth();
    }

    /**
     * Time of the last release from PULL_To_REFRESH; it is only logged.
     */
    private long startime;

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Records the first visible position for pull tracking before testing for automatic
        // refresh.
        this.firstItemIndex = firstVisibleItem;
        checkAutoRefresh(true);
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        Methods.log(null, "listview", "onScrollStateChanged");
    }

    /**
     * A child belongs to a column only when its left edge equals mColumnLeft, so membership comes
     * from layout position, not from mItems. Fixed header and footer views count toward every
     * column.
     */
    public class Column {

        /**
         * 每一列的左边界
         */
        public int mColumnLeft;

        /**
         * 每一列的宽度
         */
        public int mColumnWidth;

        /**
         * 该列没有子项时返回的顶部
         */
        private int mSynchedTop = 0;

        /**
         * 该列没有子项时返回的底部
         */
        private int mSynchedBottom = 0;

        /**
         * 第几列
         */
        private int mIndex;

        public Column(int index) {
            mIndex = index;
        }

        public int getColumnLeft() {
            return mColumnLeft;
        }

        public int getColumnWidth() {
            return mColumnWidth;
        }

        public int getIndex() {
            return mIndex;
        }

        /**
         * 返回该列最底端的ItemView的底部坐标
         *
         * @return
         */
        public int getBottom() {
            // Integer.MIN_VALUE is a sentinel for no matching child, in which case the synced
            // fallback bottom is returned.
            int result = Integer.MIN_VALUE;
            int numChildren = getChildCount();
            for (int i = 0; i < numChildren; i++) {
                View child = getChildAt(i);
                if ((child.getLeft() == mColumnLeft || isFixedView(child)) && result < child.getBottom()) {
                    result = child.getBottom();
                }
            }
            if (result == Integer.MIN_VALUE) {
                return mSynchedBottom;
            }
            return result;
        }

        /**
         * 偏移ItemView的顶部和底部
         *
         * @param offset
         */
        public void offsetTopAndBottom(int offset) {
            // A zero offset returns early, with no pass over the children.
            if (offset == 0) {
                return;
            }
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getLeft() == mColumnLeft || isFixedView(child)) {
                    child.offsetTopAndBottom(offset);
                }
            }
        }

        /**
         * 获取该列的最顶部
         *
         * @return
         */
        public int getTop() {
            // Integer.MAX_VALUE is a sentinel for no matching child, in which case the synced
            // fallback top is returned.
            int result = Integer.MAX_VALUE;
            int numChildren = getChildCount();
            for (int i = 0; i < numChildren; i++) {
                View child = getChildAt(i);
                if ((child.getLeft() == mColumnLeft || isFixedView(child)) && result > child.getTop()) {
                    result = child.getTop();
                }
            }
            if (result == Integer.MAX_VALUE) {
                return mSynchedTop;
            }
            return result;
        }

        /**
         * 记录下该列的上下边界
         */
        public void save() {
            // The fallback top becomes 0, and the fallback bottom becomes the column's current
            // top. A column emptied during sync then places new items where its old content began.
            mSynchedTop = 0;
            mSynchedBottom = getTop();
        }

        /**
         * 将该列的上下边界设置为0
         */
        public void clear() {
            mSynchedTop = 0;
            mSynchedBottom = 0;
        }
    }

    /**
     * Its index, Integer.MAX_VALUE, is never stored in mItems; the column is consulted only for
     * header and footer positions.
     */
    private class FixedColumn extends Column {

        public FixedColumn() {
            super(Integer.MAX_VALUE);
        }

        @Override
        public int getBottom() {
            return getScrollChildBottom();
        }

        @Override
        public int getTop() {
            return getScrollChildTop();
        }

    }

    /**
     * 初始化ListView的布局与相关属性
     */
    private void initFooterViewAndListView(Context context) {
        // Inflated against this list so its layout params resolve, but not attached; it is added
        // as a non-selectable footer that reLayoutEmptyView later sizes.
        mEmptyFooterView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pulldown_listview_emptyview, this,
                false);
        //添加空白view
        addFooterView(mEmptyFooterView, null, false);
        mFooterView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_pulldown_footer, null);
        mFooterView.setBackgroundColor(NewsFeedSkinManager.getInstance().color_border);
        NewsFeedSkinManager.getInstance().registerNormalViews(mFooterView);

        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
        mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);
        //点击更多button
        mFooterView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // After setShowFooterNoMoreComments, a click does nothing.
                if (mIsNoMoreComments) {
                    return;
                }
                // Clicking while a fetch is running is ignored; the flag stays set until
                // notifyLoadMoreComplete clears it.
                if (!MultiColumnListView.this.mIsFetchMoreing ) {
                    MultiColumnListView.this.mIsFetchMoreing = true;
                    MultiColumnListView.this.mFooterLoadingView.setVisibility(View.VISIBLE);
                    MultiColumnListView.this.mFooterTextView.setText(MultiColumnListView.this.mContext
                            .getResources().getString(R.string.load_more_item_layout_1));
                    if (mOnPullDownListener != null) {
                        MultiColumnListView.this.mOnPullDownListener.onMore();
                    }
                }

            }
        });

        mFooterButtonView = (Button) mFooterView.findViewById(R.id.pulldown_footer_button);
        addFooterView(mFooterView);
        setHideFooter();
    }

    public void setFooterViewBackground(int ccolor) {
        if (mFooterView != null) {
            mFooterView.setBackgroundColor(ccolor);
        }
    }

    /**
     * 隐藏FooterView
     */
    public void setHideFooter() {
        // Besides GONE, a top padding of -10000 pushes the footer's content out of view. Disabling
        // auto-fetch takes the branch that needs no adapter, so init can call this safely.
        mFooterView.setVisibility(View.GONE);
        mFooterTextView.setVisibility(View.INVISIBLE);
        mFooterLoadingView.setVisibility(View.GONE);

        this.enableAutoFetchMore(false, 1);
        mFooterView.setPadding(0, -10000, 0, 0);
    }

    /**
     * 用法：在需要开启自动分页功能时调用，第一个参数为boolean,第二个参数为自动分页的倒数第几条
     *
     * @param enableAutoFetchMore
     * @param preLoadNumber
     */
    public void enableAutoFetchMore(boolean enableAutoFetchMore, int preLoadNumber) {

        // Only the enabling branch calls setBottomPosition, which throws NullPointerException when
        // no adapter is set.
        if (enableAutoFetchMore) {

            setBottomPosition(preLoadNumber);
        } else {

            mFooterTextView.setText(mContext.getResources().getString(R.string.load_more_item_layout_1));
            mFooterLoadingView.setVisibility(View.GONE);

        }
        this.mEnableAutoFetchMore = enableAutoFetchMore;
    }

    /**
     * 在设置自动分页的情况下，当pullup到底部第几条出现的时候加载新的一页数据 在此处赋值
     */
    private int mBottomPosition;

    /**
     * @param bottomPosition 当pullup到底部第几条出现的时候加载新的一页数据
     * @throws IllegalArgumentException
     * @throws NullPointerException
     */
    public void setBottomPosition(int bottomPosition) {
        // Order of checks: a missing adapter throws NullPointerException first, then a negative
        // value throws IllegalArgumentException; zero is accepted.
        if (getAdapter() == null) {
            throw new NullPointerException("You must set adapter before setBottonPosition!");
        }
        if (bottomPosition < 0) {
            throw new IllegalArgumentException("Bottom position must > 0");
        } else {
            mBottomPosition = bottomPosition;
        }
    }

    public void notifyLoadMoreComplete() {
        // Posted to the view's queue, so callers on any thread update the footer views on the UI
        // thread.
        post(new Runnable() {

            @Override
            public void run() {
                mIsFetchMoreing = false;

                mFooterTextView.setVisibility(View.VISIBLE);
                if (mIsNoMoreComments) {
                    mFooterTextView.setText(mContext.getResources().getString(
                            R.string.load_no_more_comments_item_layout_1));
                } else {
                    mFooterTextView.setText(mContext.getResources().getString(R.string.load_more_item_layout_1));
                }
                mFooterLoadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 显示FooterView
     */
    public void setShowFooter() {
        // Enabling auto-fetch requires an adapter, so this throws NullPointerException if called
        // before setAdapter.
        mFooterView.setVisibility(View.VISIBLE);
        mFooterView.findViewById(R.id.pulldown_footer_layout).setVisibility(View.VISIBLE);
        mFooterButtonView.setVisibility(View.GONE);
        mFooterTextView.setVisibility(View.VISIBLE);
        mFooterTextView.setText(mContext.getResources().getString(R.string.load_more_item_layout_1));
        mFooterLoadingView.setVisibility(View.GONE);

        this.enableAutoFetchMore(true, 1);
        mFooterView.setPadding(mFooterPadding, mFooterPadding, mFooterPadding, mFooterPadding);
        mIsNoMoreComments = false;
    }

    public void addEmptyViewToFooterView(View emptyView) {
        // The replacement view inherits the old view's layout params, which reLayoutEmptyView may
        // have sized.
        View oldEmptyView = mEmptyFooterView.getChildAt(0);
        if (oldEmptyView != null) {
            ViewGroup.LayoutParams oldLayoutParams = oldEmptyView.getLayoutParams();
            if (oldLayoutParams != null) {
                emptyView.setLayoutParams(oldLayoutParams);
            }
        }
        mEmptyFooterView.removeAllViews();
        mEmptyFooterView.addView(emptyView);
        ListAdapter adapter = getAdapter();
        // Only a BaseAdapter is notified, which prompts the list to lay out the new footer
        // content.
        if (adapter != null && adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The empty view's height depends on the list height, so it is recomputed whenever the
        // size changes.
        reLayoutEmptyView();
    }

    /**
     * Every header added through either addHeaderView overload, including the pull header.
     */
    private List<View> mHeaderViewList = new ArrayList<View>();

    @Override
    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mHeaderViewList.add(v);
        super.addHeaderView(v, data, isSelectable);
    }

    public void reLayoutEmptyView() {
        // If a view is present, it is sized to fill the list height left after the visible
        // headers, excluding the pull header. If no view is present, the footer is collapsed to
        // 0x0.
        View childAt = mEmptyFooterView.getChildAt(0);
        if (childAt != null) {
            // The child is removed and re-added so the new LinearLayout params take effect.
            mEmptyFooterView.removeAllViews();
            int emptyHeight = 0;
            int specWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST);

            for (int i = 0; i < mHeaderViewList.size(); i++) {
                View headerView = mHeaderViewList.get(i);
                if (headerView.getVisibility() != View.GONE && headView != headerView) {
                    headerView.measure(specWidthMeasureSpec, specWidthMeasureSpec);
                    emptyHeight += (headerView.getMeasuredHeight() + headerView.getPaddingTop() + headerView
                            .getPaddingBottom());
                }
            }
            emptyHeight = emptyHeight < 0 ? 0 : emptyHeight;

            // Example: list height 1000, headers totalling 300 and no footer padding gives 700. If
            // the child measures 200 it gets 700, and if it measures 900 it keeps 900.
            emptyHeight = getHeight() - mEmptyFooterView.getPaddingTop() - mEmptyFooterView.getPaddingBottom()
                    - emptyHeight;

            int specMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            childAt.measure(specMeasureSpec, specMeasureSpec);
            emptyHeight = Math.max(emptyHeight, childAt.getMeasuredHeight());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, emptyHeight);
            params.gravity = Gravity.BOTTOM;
            childAt.setLayoutParams(params);
            mEmptyFooterView.addView(childAt);
        } else {
            PLA_AbsListView.LayoutParams params = (PLA_AbsListView.LayoutParams) mEmptyFooterView.getLayoutParams();
            // New 0x0 params are set only when the current ones differ, which avoids a layout
            // request on every size change.
            if (params == null || params.width != 0 || params.height != 0) {
                mEmptyFooterView.setLayoutParams(new PLA_AbsListView.LayoutParams(0, 0));
            }
        }
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mOnPullDownListener = listener;
    }

    public interface OnScrollOverListener {
        public boolean onListViewTopAndPullDown(int delta);

        public boolean onListViewBottomAndPullUp(int delta);

        public boolean onMotionUp(MotionEvent ev);

        public boolean onMotionDown(MotionEvent ev);

        public boolean onMotionMove(MotionEvent ev, int delta);
    }

    /**
     * 下拉刷新监听器，用于下拉刷新的回调
     */
    public interface OnPullDownListener {
        /**
         * 下拉刷新回调
         */
        void onRefresh();

        /**
         * 加载更多回调
         */
        void onMore();
    }

    /**
     * 开启自动加载更多且列表内容超出一屏时，触发加载更多
     * @return 是否开始加载更多
     */
    public boolean onListViewBottomAndPullUp(int delta) {

        // The delta argument is ignored. A fetch starts only when auto-fetch is enabled, no fetch
        // is running, and the content exceeds one screen.
        if (this.mEnableAutoFetchMore && !mIsFetchMoreing ) {
            if (this.isFillScreenItem()) {
                mIsFetchMoreing = true;
                mFooterLoadingView.setVisibility(View.VISIBLE);

                if (mOnPullDownListener != null) {
                    mOnPullDownListener.onMore();
                }

                return true;
            }

        }
        return false;
    }

    public boolean isFillScreenItem() {

        int firstPosition = getFirstVisiblePosition();
        int lastPosition = getLastVisiblePosition();

        // 当显示的最后一个不为Footer
        int currentVisibleNum = lastPosition - getFooterViewsCount() - firstPosition + 1;

        if (currentVisibleNum < getCount() - getFooterViewsCount()) {
            return true;
        }

        return false;
    }

    public void setFirstItemIndex(int firstItemIndex) {
        this.firstItemIndex = firstItemIndex;

    }

    public void refreshComplete() {
        // Completion is delayed by 500 ms. In ERROR it is skipped, because onRefreshError already
        // schedules the return to DONE.
        postDelayed(new Runnable(){

            @Override
            public void run() {
                if (mCurrentState != ERROR) {
                    onRefreshComplete();
                }
            }

        }, 500);
    }

    public void refreshError(final String info) {
        post(new Runnable() {
            @Override
            public void run() {
                onRefreshError(info);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-applies the refreshing indicator on reattach when the rotation fallback is in use;
        // startRepeatAnim does nothing outside REFRESHING.
        if (mIsSimpleRepeat) {
            startRepeatAnim(mCurrentState);
        }
    }

    /**
     * The parameter shadows the field of the same name. A single-frame drawable is rotated;
     * otherwise stop() before start() restarts the frame animation from its first frame.
     */
    private void startRepeatAnim(int mCurrentState) {
        if (mCurrentState == REFRESHING) {
            mProgressView.setVisibility(View.GONE);
            autoRefreshProgress.setVisibility(View.VISIBLE);

            if (mIsSimpleRepeat) {
                mProgressView.setImageDrawable(mRepeatAnimDrawable.getFrame(0));
                mProgressView.startAnimation(mRotateAnim);
            } else {
                mProgressView.setImageDrawable(mRepeatAnimDrawable);
                mRepeatAnimDrawable.stop();
                mRepeatAnimDrawable.start();
            }
        }
    }

    public void setRefreshable(boolean refreshable) {
        this.mIsRefreshable = refreshable;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsRefreshable) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        // Every touch event cancels any pending long press on the list.
        this.cancelLongPress();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 当移动第一个item的时候记录下初始值
                if (firstItemIndex == 0 && !isRecored) {
                    isRecored = true;
                    startY = (int) ev.getY();
                }
                mIsOnInterceptTouchEvent = false;

                mLastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 若正在刷新则不处理，否则根据当前状态回弹或开始刷新
                if (mCurrentState != REFRESHING && mCurrentState != LOADING) {
                    if (mCurrentState == PULL_To_REFRESH) {
                        startime = System.currentTimeMillis();
                        Log.d("zxc", "Up time " + startime);
                        changeHeaderViewByState(DONE);
                    }
                    if (mCurrentState == RELEASE_To_REFRESH) {
                        changeHeaderViewByState(AUTO_FLING);
                        mCanRefleash = true;
                    }
                }

                mIsOnInterceptTouchEvent = false;
                isRecored = false;
                isBack = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final int y = (int) ev.getY();
                // setHideHeader turns this off, after which moves never start a pull.
                if (mIsShowRefreshing) {
                    if (!isRecored && firstItemIndex == 0) {

                        isRecored = true;
                        startY = y;
                    }

                    // 正在刷新不做处理，没有刷新可以处理滚动，刷新已经取消的状态可以处理滚动
                    if (mCurrentState != REFRESHING && mCurrentState != ERROR && mCurrentState != AUTO_FLING && isRecored
                            && mCurrentState != LOADING) {

                        if (mCurrentState == RELEASE_To_REFRESH) {
                            if (!isDisallowFastMoveToTop) {
                                this.setSelection(0);
                            }

                            // Example with headContentHeight 100: a travel of 150 gives 75 < 100,
                            // returning to PULL_To_REFRESH; a travel of 0 or less ends the pull in
                            // DONE.
                            if (((y - startY) / 2 < headContentHeight) && (y - startY) > 0) {
                                changeHeaderViewByState(PULL_To_REFRESH);
                            } else if (y - startY <= 0) {
                                mCurrentState = DONE;
                                changeHeaderViewByState(DONE);
                            }

                        }

                        if (mCurrentState == PULL_To_REFRESH) {
                            if (!isDisallowFastMoveToTop) {
                                this.setSelection(0);
                            }
                            // 下拉到可以进入RELEASE_To_REFRESH的状态
                            if ((y - startY) / 2 >= headContentHeight) {
                                isBack = true;
                                changeHeaderViewByState(RELEASE_To_REFRESH);
                            } else if (y - startY <= 0) {
                                mCurrentState = DONE;
                                changeHeaderViewByState(DONE);
                            }
                        }

                        if (mCurrentState == DONE) {
                            if (y - startY > 0) {
                                changeHeaderViewByState(PULL_To_REFRESH);
                            }
                        }

                        // 更新headView的padding
                        if (mCurrentState == PULL_To_REFRESH || mCurrentState == RELEASE_To_REFRESH) {
                            mIsOnInterceptTouchEvent = true;
                            // The header follows half the finger travel. Example: background
                            // height 150 and travel 120 give a top padding of -150 + 60 = -90.
                            headView.setPadding(0, headViewBGH * -1 + (y - startY) / 2, 0, 0);
                            // Example: start 100, step 4, 11 frames. A half-travel of 100 gives
                            // frame 1; 140 gives 11, capped at 10, which (re)enters
                            // RELEASE_To_REFRESH.
                            int frameCount = (y - startY) / 2;
                            if(frameCount >= mAnimStartHeight) {
                                frameCount = ((int)((frameCount - mAnimStartHeight) /
                                        mAnimStepHeight)) + 1;
                                if(frameCount >= mPullDownFrameCount) {
                                    frameCount = mPullDownFrameCount - 1;
                                }
                                if (mUseProgressStyle == this.PROGRESS_STYLE_ANI) {
                                    mProgressView.setImageDrawable(mPullDownDrawable);
                                }
                                if(frameCount == mPullDownFrameCount - 1) {
                                    changeHeaderViewByState(RELEASE_To_REFRESH);
                                }
                            }
                            return super.onTouchEvent(ev);
                        } else if (mCurrentState == RELEASE_To_REFRESH) {
                            mIsOnInterceptTouchEvent = true;
                            headView.setPadding(0, (y - startY) / 2 - headContentHeight, 0, 0);
                            return true;
                        } else if (mIsOnInterceptTouchEvent && mCurrentState == DONE) {
                            return true;
                        }
                    }
                }

                if (getChildCount() == 0) {
                    return super.onTouchEvent(ev);
                }

                break;
            default:
                break;
        }

        // The last raw Y is stored on every path that falls through to the superclass.
        mLastY = (int) ev.getRawY();
        return super.onTouchEvent(ev);

    }

    /**
     * 检查自动刷新
     * @param isFromScroll    事件来源
     */
    private void checkAutoRefresh(boolean isFromScroll) {
        // An automatic refresh needs mAutoRefresh and the list at its top. Whether the call comes
        // from onScroll or from the DONE animation, it runs only in DONE and only once.
        if (!mAutoRefresh || firstItemIndex != 0) {
            return;
        }
        if (isFromScroll) {
            if (mCurrentState == DONE && !refreshExecuted) {
                executeAutoRefresh();
                Methods.logInfo("MultiColumnListView", " 来自onScroll 执行自动刷新");
            }
        } else if (!isFromScroll && !refreshExecuted) {
            if (mCurrentState == DONE) {
                Methods.logInfo("MultiColumnListView", " 来自动画结束 执行自动刷新");
                executeAutoRefresh();
            }
        }
    }


    private void executeAutoRefresh() {
        // The header is opened first, so the AUTO_FLING animation starts and ends at the same
        // padding, gets a duration of 0, and passes straight to REFRESHING. The extra bottom
        // padding lasts until the next setPadding resets it to 0.
        headView.setPadding(0, -headViewBGH + headContentHeight, 0, headContentHeight);
        changeHeaderViewByState(AUTO_FLING);
        mCanRefleash = true;
        refreshExecuted = true;

    }


    private void onRefreshComplete() {
        // update Complete
        changeHeaderViewByState(DONE);
    }

    private void onRefreshError(final String error) {
        // The error text is set before the ERROR state is shown, and DONE follows 2 seconds later.
        mTipsText.setText(error);
        changeHeaderViewByState(ERROR);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                changeHeaderViewByState(DONE);
            }
        }, 2000);
    }

    // 当状态改变时候，调用该方法，以更新界面
    private void changeHeaderViewByState(final int targetState) {
        // RELEASE_To_REFRESH, PULL_To_REFRESH, ERROR and AUTO_FLING write mCurrentState at once.
        // REFRESHING and DONE write it in their animation finish actions, so the previous state
        // stays visible to code that runs before the animation ends.
        switch (targetState) {
            case RELEASE_To_REFRESH:
                mCurrentState = RELEASE_To_REFRESH;

                mTipsText.setVisibility(View.GONE);
                if (mUseProgressStyle == PROGRESS_STYLE_TEXT) {
                    mTipsText.setText("释放更新");
                    mTipsText.setVisibility(View.VISIBLE);
                    autoRefreshProgress.setVisibility(View.GONE);
                    mProgressView.setVisibility(View.VISIBLE);
                    mProgressView.setImageDrawable(mSifangDrawable);
                }else if(mUseProgressStyle == PROGRESS_STYLE_SIMPLE) {
                    mTipsText.setVisibility(View.GONE);
                    autoRefreshProgress.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.GONE);
                }else if(mUseProgressStyle == PROGRESS_STYLE_ANI) {
                    mTipsText.setVisibility(View.GONE);
                    autoRefreshProgress.setVisibility(View.GONE);
                    mProgressView.setVisibility(View.VISIBLE);
                    mProgressView.setImageDrawable(mPullDownDrawable);
                }
                break;
            case PULL_To_REFRESH:
                mCurrentState = PULL_To_REFRESH;
                mTipsText.setVisibility(View.GONE);
                mTipsText.setText("下拉刷新");
                if(mUseProgressStyle == PROGRESS_STYLE_TEXT) {
                    mTipsText.setVisibility(View.VISIBLE);
                    autoRefreshProgress.setVisibility(View.GONE);
                    mProgressView.setVisibility(View.VISIBLE);
                    mProgressView.setImageDrawable(mPullDownDrawable);
                }else if(mUseProgressStyle == PROGRESS_STYLE_SIMPLE) {
                    mTipsText.setVisibility(View.GONE);
                    autoRefreshProgress.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.GONE);
                }else if(mUseProgressStyle == PROGRESS_STYLE_ANI) {
                    mTipsText.setVisibility(View.GONE);
                    mProgressView.setVisibility(View.VISIBLE);
                    autoRefreshProgress.setVisibility(View.GONE);
                }
                break;
            case REFRESHING:
                mTipsText.setVisibility(View.GONE);
                mTipsText.setText("加载中...");

                if(mUseProgressStyle == PROGRESS_STYLE_TEXT) {
                    mTipsText.setVisibility(View.VISIBLE);
                    autoRefreshProgress.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.GONE);
                }else if(mUseProgressStyle == PROGRESS_STYLE_SIMPLE) {
                    mTipsText.setVisibility(View.GONE);
                    autoRefreshProgress.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.GONE);
                }else if(mUseProgressStyle == PROGRESS_STYLE_ANI) {
                    mTipsText.setVisibility(View.GONE);
                    autoRefreshProgress.setVisibility(View.GONE);
                    mProgressView.setVisibility(View.VISIBLE);
                    mProgressView.setImageDrawable(mOnceAnimDrawable);
                    mOnceAnimDrawable.stop();
                    mOnceAnimDrawable.start();
                    // After the once animation's summed frame time, the indicator switches to the
                    // repeating refresh animation.
                    mProgressView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startRepeatAnim(targetState);
                        }
                    }, this.mOnceAnimDuration);
                }

                /*
                 * 释放动画
                 */
                UpdateSuccessAnimationRunnable updatePullDown = new UpdateSuccessAnimationRunnable();
                // Opens the header to its content height. Coming straight from AUTO_FLING the
                // start and end match, so the duration is 0 and the finish action runs on the next
                // pass.
                updatePullDown.setAnimationPosition(headView.getPaddingTop(), -headViewBGH + headContentHeight, REFRESHING,
                        500);// 500是刷新动画的时间。

                updatePullDown.setFinishAction(new Runnable() {
                    @Override
                    public void run() {
                        headView.setPadding(0, -headViewBGH + headContentHeight, 0, 0);
                        mCurrentState = REFRESHING;
                        // The request is consumed even without a listener. With a listener,
                        // ImageLoader.mIsDownLoad is set just before onRefresh is called.
                        if (mCanRefleash == true) {
                            mCanRefleash = false;

                            if (mOnPullDownListener != null) {
                                ImageLoader.mIsDownLoad = true;
                                mOnPullDownListener.onRefresh();
                            }
                        }

                    }
                });
                headView.post(updatePullDown);
                break;
            case DONE:
                mTipsText.setVisibility(View.GONE);
                mTipsText.setText("下拉刷新");
                if(mUseProgressStyle == PROGRESS_STYLE_TEXT) {
                    mTipsText.setVisibility(View.VISIBLE);
                    autoRefreshProgress.setVisibility(View.GONE);
                    mProgressView.setVisibility(View.VISIBLE);
                    mProgressView.setImageDrawable(mPullDownDrawable);
                }else if(mUseProgressStyle == PROGRESS_STYLE_SIMPLE) {
                    mTipsText.setVisibility(View.GONE);
                    autoRefreshProgress.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.GONE);
                }else if(mUseProgressStyle == PROGRESS_STYLE_ANI) {
                    mTipsText.setVisibility(View.GONE);
                    mProgressView.setVisibility(View.VISIBLE);
                    autoRefreshProgress.setVisibility(View.GONE);
                }

                if(mIsSimpleRepeat) {
                    mRotateAnim.cancel();
                    mRotateAnim.reset();
                }

                // Example with headContentHeight 100 and background 150: from padding -50 to -150
                // the duration is 100 * 500 / 100 = 500 ms; from -100 it is 250 ms.
                UpdateSuccessAnimationRunnable restoreAnimation = new UpdateSuccessAnimationRunnable();

                // 设置动画参数
                restoreAnimation.setAnimationPosition(headView.getPaddingTop(),
                        -headViewBGH, DONE, 500);// 500是刷新动画的时间。

                restoreAnimation.setFinishAction(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentState = DONE;
                        if (mFadeOutAnimDrawable != null) {
                            if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
                                mProgressView.setImageDrawable(mPulldownDrawable.getFrame(0));
                            }
                        }
                        // After the header closes, an automatic refresh can start if one is
                        // pending and the list is at its top.
                        checkAutoRefresh(false);
                    }
                });
                // mCurrentState still holds the previous state here. Both branches post the close
                // animation, and the second also resets the ANI image at once.
                if (mFadeOutAnimDrawable != null && mCurrentState == REFRESHING) {
                    headView.post(restoreAnimation);
                } else {
                    if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
                        mProgressView.setImageDrawable(mPulldownDrawable.getFrame(0));
                    }

                    headView.post(restoreAnimation);
                }
                break;
            case ERROR:
                mTipsText.setText("下拉刷新");

                mProgressView.setVisibility(View.GONE);
                autoRefreshProgress.setVisibility(View.GONE);
                mTipsText.setVisibility(View.VISIBLE);
                if (mIsSimpleRepeat) {

                    mRotateAnim.cancel();
                    mRotateAnim.reset();
                } else {
                    mRepeatAnimDrawable.stop();
                }
                mProgressView.setImageDrawable(null);

                // The header stays open at its content height in ERROR, which also blocks pull
                // tracking and refreshComplete until onRefreshError's delayed DONE runs.
                headView.setPadding(0, -headViewBGH + headContentHeight, 0, 0);
                mCurrentState = ERROR;
                break;
            case AUTO_FLING:
                mCurrentState = AUTO_FLING;
                mTipsText.setVisibility(View.GONE);
                mTipsText.setText("加载中...");
                if(mUseProgressStyle == PROGRESS_STYLE_TEXT) {
                    mTipsText.setVisibility(View.VISIBLE);
                    autoRefreshProgress.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.GONE);
                }else if(mUseProgressStyle == PROGRESS_STYLE_SIMPLE) {
                    mTipsText.setVisibility(View.GONE);
                    autoRefreshProgress.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.GONE);
                }else if(mUseProgressStyle == PROGRESS_STYLE_ANI) {
                    mTipsText.setVisibility(View.GONE);
                    mProgressView.setVisibility(View.VISIBLE);
                    autoRefreshProgress.setVisibility(View.GONE);
                }
                /*
                 * 释放动画
                 */
                UpdateSuccessAnimationRunnable AutoFlingRunnable = new UpdateSuccessAnimationRunnable();

                // Opens the header from its current padding over at most 800 ms, scaled by
                // distance, then moves to REFRESHING.
                AutoFlingRunnable.setAnimationPosition(headView.getPaddingTop(), -headViewBGH + headContentHeight, AUTO_FLING,
                        800);// 800是自动下拉动画的时间。
                AutoFlingRunnable.setFinishAction(new Runnable() {
                    @Override
                    public void run() {
                        changeHeaderViewByState(REFRESHING);
                    }
                });
                headView.post(AutoFlingRunnable);
                break;
            default:
                break;
        }
    }

    private ImageView mProgressView;

    private void initPullDownAnim() {
        // Each skin drawable is cast to AnimationDrawable. Any exception, such as a null or a
        // different drawable type, is caught and printed, and fields assigned after the failing
        // statement keep their defaults.
        try {
            mPulldownDrawable = (AnimationDrawable) mSkinManager
                    .getDrawable("key_drawable_pull_down_anim");
            mAutoFlingAnimDrawable = (AnimationDrawable) mSkinManager.getDrawable("key_drawable_auto_fling_anim");
            mOnceAnimDrawable = (AnimationDrawable) mSkinManager
                    .getDrawable("key_drawable_once_anim");
            mRepeatAnimDrawable = (AnimationDrawable) mSkinManager
                    .getDrawable("key_drawable_repeat_animation");
            mFadeOutAnimDrawable = (AnimationDrawable) mSkinManager
                    .getDrawable("key_drawable_fade_out_animation");

                // A single-frame repeat drawable switches refreshing to the rotate animation.
                if (mRepeatAnimDrawable.getNumberOfFrames() == 1) {
                    mRotateAnim = ((RotateAnimation) AnimationUtils.loadAnimation(
                            this.mContext, R.anim.vc_0_0_1_newsfeed_loading_rotate));
                    mIsSimpleRepeat = true;
                }
                if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
                    mProgressView.setImageDrawable(mPullDownDrawable);
                }
                mPullDownFrameCount = mPulldownDrawable.getNumberOfFrames();
                mAnimStartHeight = headContentHeight;

                // Spreads 40% of the header height over the frames after the first; see
                // mAnimStepHeight for a worked value.
                mAnimStepHeight = ((float)(headContentHeight) * 1.0f * 0.4f) / (float)(mPullDownFrameCount - 1);

                // The once animation's total time is the sum of its frame durations; the
                // REFRESHING delay before starting the repeat animation uses this value.
                int onceAnimFrameCount = mOnceAnimDrawable.getNumberOfFrames();
                mOnceAnimDuration = 0;
                for(int i = 0; i < onceAnimFrameCount; i++) {
                    mOnceAnimDuration += mOnceAnimDrawable.getDuration(i);
                }

            } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下拉刷新动画类
     *
     */
    private class UpdateSuccessAnimationRunnable implements Runnable {
        /**
         * Start and end values are top-padding offsets of the header. isStart and startTime
         * persist across runs, so each instance animates only once, and callers create a new one
         * per transition.
         */
        int mStartHeight;

        int mEndHeight;

        int mDuration;

        int mTargetState;

        boolean isStart;

        long startTime;

        Runnable mFinishAction;

        /**
         * 减速器
         */
        DecelerateInterpolator mInterpolator = new DecelerateInterpolator(1);

        /**
         * 设置此次动画的属性
         *
         * @param startPosition
         *            动画起始位置高度
         * @param endPosition
         *            动画终了位置高度
         * @param targetState
         *            动画后的目标状
         * @param maxDuration
         *            动画进行的最大值
         */
        public void setAnimationPosition(int startPosition, int endPosition, int targetState,
                int maxDuration) {
            mStartHeight = startPosition;
            mEndHeight = endPosition;
            // Duration scales with distance relative to headContentHeight and is capped at
            // maxDuration. Example: distance 50, max 500, header 100 gives 250 ms; distance 300
            // would give 1500, capped at 500.
            mDuration = Math.abs(mStartHeight - mEndHeight) * maxDuration / headContentHeight;
            mDuration = mDuration <= maxDuration ? mDuration : maxDuration;
            mTargetState = targetState;
        }

        /**
         * 设置动画执行完毕之后的动作
         *
         * @param finishAction
         */
        public void setFinishAction(Runnable finishAction) {
            mFinishAction = finishAction;
        }

        private void setAutoFlingDrawable(float interpolation) {
        }

        private void setFadeOutDrawable(float interpolation) {
        }

        @Override
        public void run() {
            // The first run stamps the start time; later runs measure elapsed time from it.
            if (!isStart) {
                // 获取当前时间
                startTime = System.currentTimeMillis();
                isStart = true;
            }

            // 当前时间与开始时间得到差值
            long curTime = System.currentTimeMillis() - startTime;

            if (curTime < mDuration) {// 在动画时间内再0到1随时间变化
                // Elapsed time is mapped to a fraction from 0 to 1 that eases out as the animation
                // nears its end.
                float intepolationNum = mInterpolator.getInterpolation((float) curTime / mDuration);
                if ((mTargetState == DONE && mCurrentState != ERROR)) {
                    setFadeOutDrawable(intepolationNum);
                }
                // The theme name is re-read from shared preferences on every AUTO_FLING frame, and
                // the drawable hook runs only when it equals the default value.
                if ((mTargetState == AUTO_FLING && mCurrentState != ERROR)) {
                    correctThemeInfo = RenrenApplication.getContext().getSharedPreferences("CorrectThemeSetting", Context.MODE_PRIVATE);
                    correctthemepackage = correctThemeInfo.getString("ThemeName", "com.obvadex.renren.android");
                    if (correctthemepackage.equals("com.obvadex.renren.android") || correctthemepackage.equals("com.obvadex.renren.android")) {
                        setAutoFlingDrawable(intepolationNum);
                    }
                }

                // At zero the padding would equal the start value, so setting it is skipped.
                if (intepolationNum != 0) {

                    headView.setPadding(0, mStartHeight
                            - (int) ((mStartHeight - mEndHeight) * intepolationNum), 0, 0);
                }
                // The runnable reposts itself on the header's queue, giving one step per pass
                // until the duration elapses.
                headView.post(this);
            } else {
                // 动画结束，开始设置Padding的大小。
                headView.setPadding(0, mEndHeight, 0, 0);
                // 当结束之后执行mFinishAction
                if (mFinishAction != null) {
                    // The finish action is posted to the list's queue, so it runs after the final
                    // padding has been set.
                    post(mFinishAction);
                }
            }
        }

    }

    /**
     * Set while a pull owns the gesture; lets moves stay consumed after the pull falls back to
     * DONE, and is cleared on down, up and cancel.
     */
    private boolean mIsOnInterceptTouchEvent;

    private PauseOnScrollListener pauseOnScrollListener = null;

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // The first call installs the wrapper with pausing on both scroll and fling; later calls
        // only swap the inner listener. This view's own onScroll, and with it automatic refresh,
        // is reached through this wrapper.
        if (pauseOnScrollListener == null) {
            pauseOnScrollListener = new PauseOnScrollListener(true, true, onScrollListener);
            super.setOnScrollListener(pauseOnScrollListener);
        } else {
            pauseOnScrollListener.setCustomListener(onScrollListener);
        }
    }

    /**
     * Listener that pauses image loading during ListView scrolling.
     */
    public class PauseOnScrollListener implements OnScrollListener {
        private final boolean pauseOnScroll;
        private final boolean pauseOnFling;

        private OnScrollListener externalListener;

        /**
         * Constructor
         *
         * @param pauseOnScroll
         *            Whether image loading should be paused on list
         *            scrolling.
         * @param pauseOnFling
         *            Whether image loading should be paused on list
         *            flinging.
         * @param customListener
         *            Your custom {@link OnScrollListener}.
         */
        public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling,
                OnScrollListener customListener) {
            this.pauseOnScroll = pauseOnScroll;
            this.pauseOnFling = pauseOnFling;
            externalListener = customListener;
        }

        public void setCustomListener(OnScrollListener listener) {
            this.externalListener = listener;
        }

        public OnScrollListener getCustomListener() {
            return this.externalListener;
        }

        @Override
        public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

            switch (scrollState) {
                // Image loading resumes when scrolling stops, and both pause paths are controlled
                // by the constructor flags.
                case OnScrollListener.SCROLL_STATE_IDLE:
                    ImageLoaderManager.setPauseState(false);
                    RecyclingLoadImageEngine.resume();
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    if (pauseOnScroll) {
                        ImageLoaderManager.setPauseState(true);
                        RecyclingLoadImageEngine.pause();
                    }
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    if (pauseOnFling) {
                        ImageLoaderManager.setPauseState(true);
                        RecyclingLoadImageEngine.pause();
                    }
                    break;
            }
            // The external listener sees every scroll state, after the image loaders have been
            // paused or resumed.
            if (externalListener != null) {
                externalListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (externalListener != null) {
                externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // Forwards to this view's onScroll, which keeps firstItemIndex current and checks for
            // automatic refresh.
            if (view instanceof MultiColumnListView) {
                ((MultiColumnListView) view).onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mIsRefreshable) {
            return super.dispatchTouchEvent(ev);
        }
        // 非原点处的ACTION_CANCEL时，通知外部监听器滚动已停止
        if (ev.getAction() == MotionEvent.ACTION_CANCEL && (ev.getX() != 0 || ev.getY() != 0)) {
            if (pauseOnScrollListener != null && pauseOnScrollListener.getCustomListener() != null) {
                pauseOnScrollListener.getCustomListener().onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void update2RefreshStatus() {
        // Ignored unless the header is idle. Otherwise the list jumps to the top and a refresh is
        // requested through the same AUTO_FLING path as a release.
        if (mCurrentState != DONE) {
            return;
        }
        setSelection(0);
        mCanRefleash = true;
        // 开始进行刷新
        changeHeaderViewByState(AUTO_FLING);

    }

    /**
     * 标记为没有更多了
     */
    public void setShowFooterNoMoreComments() {
        // Makes the footer visible with the no-more text, turns off auto-fetch, and sets the flag
        // that stops footer clicks from requesting more.
        mFooterView.setVisibility(View.VISIBLE);
        mFooterView.findViewById(R.id.pulldown_footer_layout).setVisibility(View.VISIBLE);
        mFooterButtonView.setVisibility(View.GONE);
        mFooterTextView.setText(mContext.getResources().getString(
                R.string.load_no_more_comments_item_layout_1));
        mFooterTextView.setVisibility(View.VISIBLE);
        mFooterLoadingView.setVisibility(View.GONE);

        // Disabling auto-fetch here sets the footer text to "load more", so the no-more text is
        // set again after this call.
        this.enableAutoFetchMore(false, 1);
        mFooterTextView.setText(mContext.getResources().getString(
                R.string.load_no_more_comments_item_layout_1));
        mFooterView.setPadding(mFooterPadding, mFooterPadding, mFooterPadding, mFooterPadding);
        Log.d("Scrollwht", "no --- width: " + mFooterView.getWidth() + " height: "+mFooterView.getHeight()+" mFooterPadding: "+mFooterPadding);
        mIsNoMoreComments = true;
    }

    @Override
    protected int modifyFlingInitialVelocity(int initialVelocity) {
        // Returns the velocity unchanged, so flings are not scaled.
        return initialVelocity;
    }

    public void setHideHeader() {
        // Only disables pull tracking in onTouchEvent; the header's current padding is left as it
        // is.
        mIsShowRefreshing = false;

    }

}

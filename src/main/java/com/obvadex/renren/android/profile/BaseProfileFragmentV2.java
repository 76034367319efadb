/*
 * Builds a profile screen as a list whose header holds a cover pager, a horizontal menu strip and
 * a title bar, with a separate pinned title bar floating over the list. Subclasses supply early
 * data setup, the cover pager adapter, the menu items and a hook that runs once all views are
 * found. onCreate measures the screen and tab sizes first, then getContentView inflates the
 * container and builds the header, cover mask, list and scroll listener in that order. On every
 * scroll the pinned bar is shown or hidden depending on how close the header's anchor view is to
 * the top of the screen. Scroll events are then passed to an optional outside listener along with
 * the adapter's pinned title view.
 */
package com.obvadex.renren.android.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.newsfeed.NewsFeedSkinManager;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProfileFragmentV2 extends MiniPublishFragment implements ListViewForCover.CoverListRefreshListener {
	protected BaseActivity mActivity;
    protected LayoutInflater mInflater;
   
    /** 
     * Colunm1:
     * 		mViewContainer - mPinnedTitle
     *      mViewContainer - mListView - mListViewHeader
     **/
    protected ProfileDataHelper mDataHelper;
    protected FrameLayout mViewContainer;
    protected LinearLayout mPinnedTitle;
    protected LinearLayout mAdapterPinnedTitle;
    protected ImageView mPinnedBack;
    protected ImageView mPinnedRightMenu;
    protected TextView mPinnedTitleText;
    //Cover
    public ListViewForCover mListView;
    protected ViewGroup mListViewHeader;
    protected LinearLayout mHeaderOtherWrapper;
    protected RelativeLayout mMenuWrapper;
    protected View mAnchorView;

    //TitleBar
    protected ImageView mBack;
    protected ImageView mRightMenu;
    protected TextView mAccountNameView;

    //Cover Pager
    protected CoverViewV2 mCoverView;
    protected ViewPager mCoverPager;

    //Menu
    protected HorizontalScrollView mMenuInHeader;
    protected LinearLayout mMenuContent;
    private ArrayList<HMenuItem> mMenuItems  = new ArrayList<BaseProfileFragmentV2.HMenuItem>();

    protected ProfileEmptyView mEmptyUtil;
    protected RenrenConceptProgressDialog mProgressDialog;

    //Cover Mask
    protected Boolean mUseCoverMask = false;
    protected RelativeLayout mBottomLayout;
    protected LinearLayout mCoverMaskLayout;	
    protected Button mCoverCancel;
    protected Button mCoverUse;
    protected ProgressBar mInnerProgressBar;
    
    /**
     * Screen width and minimum tab size, all in pixels, are set in onCreate and read only by
     * initMenuItems to size the menu tabs.
     */
    private int screenWidth = 0;
    private int minTabWidth = 0;
    private int minTabHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        
        // Uses the cached portrait width when it is non-zero; otherwise it falls back to the
        // current display width, which may be the landscape width if the device is rotated.
        screenWidth = Variables.screenWidthForPortrait==0?mActivity.getResources().getDisplayMetrics().widthPixels : Variables.screenWidthForPortrait;
        minTabWidth = (int)RenrenApplication.getContext().getResources().getDimension(R.dimen.profile_menu_width);
        minTabHeight = (int)RenrenApplication.getContext().getResources().getDimension(R.dimen.profile_menu_height);
        
        mDataHelper = ProfileDataHelper.getInstance();
        
        // Runs before any view exists, so subclasses must not touch view fields here. This is the
        // place to set flags such as mUseCoverMask, which are read later while the views are
        // built.
        initDatasBeforeOnViewCreated();
        initDialog();
    }

    protected abstract void initDatasBeforeOnViewCreated() ;
    protected abstract void onViewFoundAndCreated();
    protected abstract List<HMenuItem> getMenuItems();
    protected abstract CoverPagerAdapter getCoverPagerAdapter();
    
    @Override
    protected View getContentView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
       mInflater = LayoutInflater.from(RenrenApplication.getContext());
       //0
       mViewContainer = (FrameLayout) mInflater.inflate(R.layout.profile_main, paramViewGroup, false);
       mPinnedTitle = (LinearLayout) mViewContainer.findViewById(R.id.pinnedtitlebar);
       mAdapterPinnedTitle = (LinearLayout)mViewContainer.findViewById(R.id.adapterpinnedtitle);
       mPinnedBack = (ImageView) mViewContainer.findViewById(R.id.pinnedback);
       mPinnedRightMenu = (ImageView) mViewContainer.findViewById(R.id.pinnedright);
       mPinnedBack.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View paramView) {
               getActivity().popFragment();
           }
       });
       //1-layer2
       initHeaderView();
       
       //2-
       initCoverMask();
       initCoverMaskListeners();

       //3-layer1
       initListView();
       initListScrollListener();
       
       mPinnedTitleText = (TextView) mViewContainer.findViewById(R.id.pinnedtitle);
       mPinnedTitleText.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View paramView) {
            if (mListView != null) {
                mListView.setSelection(0);
            }
           }
       });
       // Subclass hook, called only after every field above is assigned, so it can safely use the
       // header, list and pinned views.
       onViewFoundAndCreated();
       return mViewContainer;
    }

    protected void initHeaderView() {
        mListViewHeader = (ViewGroup) mInflater.inflate(R.layout.profile_header, null);
        mHeaderOtherWrapper = (LinearLayout) mListViewHeader.findViewById(R.id.otherheaderwrapper);
        mMenuWrapper = (RelativeLayout) mListViewHeader.findViewById(R.id.menuwrapper);
        mAnchorView = mListViewHeader.findViewById(R.id.anchor);
        mBack = (ImageView) mListViewHeader.findViewById(R.id.back);
        mRightMenu = (ImageView) mListViewHeader.findViewById(R.id.menu);
        mAccountNameView = (TextView) mListViewHeader.findViewById(R.id.see_world_profile_name_text);
        mCoverView = (CoverViewV2) mListViewHeader.findViewById(R.id.cover);
        mCoverPager = (ViewPager) mListViewHeader.findViewById(R.id.coverpager);
        // Called again each time the view is rebuilt, so subclasses should return an adapter that
        // fits the new pager.
        CoverPagerAdapter adpater = getCoverPagerAdapter();
        mCoverPager.setAdapter(adpater);
        mMenuInHeader = (HorizontalScrollView) mListViewHeader.findViewById(R.id.header_menu);
       
        mMenuContent = (LinearLayout) mListViewHeader.findViewById(R.id.optionslayout);
        mInnerProgressBar = (ProgressBar) mListViewHeader.findViewById(R.id.profile_loading);
        initMenuItems();
    }

    private void initMenuItems() {
        // The cast means getMenuItems must return an ArrayList or null; any other List type throws
        // ClassCastException here. Null or empty hides the whole menu row.
        mMenuItems = (ArrayList<HMenuItem>) getMenuItems();
        if(mMenuItems == null || mMenuItems.size() == 0) {
            mMenuWrapper.setVisibility(View.GONE);
            return ;
        }
        mMenuWrapper.setVisibility(View.VISIBLE);
        if(mMenuItems != null){
            int itemCount = mMenuItems.size();
            if(itemCount==0)
                return ;
            
            // One LayoutParams object is shared by all tabs. Example: tabs at least 100 px wide, 3
            // items, screen 720 px: 300 - 720 is negative, so each tab gets round(720 / 3) = 240
            // px and the tabs fill the row. With 8 items, 800 exceeds 720, so tabs stay 100 px and
            // the strip scrolls sideways.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(minTabWidth, minTabHeight);
            if(minTabWidth > 0 ){
                int widthPerMenu = (itemCount * minTabWidth);
                int delta = widthPerMenu - screenWidth;
                if(delta<0){
                    param.width = Math.round(screenWidth/(itemCount*1.0f));
                }
            }
            for(int i=0;i<itemCount;i++){
                HMenuItem item = mMenuItems.get(i);
                // getItemLayout returns the same cached view, and Android's addView throws if that
                // view already has a parent, so each HMenuItem can be added to a strip only once.
                mMenuContent.addView(item.getItemLayout());
                
                item.setLayoutParams(param);
            }
        }
    }
    
    protected void initCoverMask(){
        mBottomLayout = (RelativeLayout) mViewContainer.findViewById(R.id.bottomlayout);
        mCoverMaskLayout = (LinearLayout) mViewContainer.findViewById(R.id.mask);
        mCoverCancel = (Button) mViewContainer.findViewById(R.id.covercancel);
        mCoverUse = (Button) mViewContainer.findViewById(R.id.coveruse);
        // The mask is off by default; the bottom layout is then detached from the container, so
        // later findViewById calls on mViewContainer no longer reach its children. The button
        // fields still point to the detached views.
        if(!mUseCoverMask){
            mViewContainer.removeView(mBottomLayout);
        }
    }
    
    /**
     * Empty hook; subclasses override it to wire mCoverCancel and mCoverUse.
     */
    protected void initCoverMaskListeners() {

    }

    protected void initListView() {
        mListView = (ListViewForCover) mViewContainer.findViewById(R.id.listview);
        
        mListView.setCoverListRefreshListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFocusable(false);
        mListView.setAddStatesFromChildren(true);
        mListView.setFocusableInTouchMode(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        // The header is given both to the standard ListView header list and to ListViewForCover's
        // own setHeaderView, which takes a separate reference to it.
        mListView.addHeaderView(mListViewHeader);
        mListView.setHeaderView(mListViewHeader);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);
        mListView.setFooterDividersEnabled(false);
        // The load-more footer starts hidden; subclasses show it through showAddMore once there is
        // more data to fetch.
        showAddMore(false);
        mListView.setScrollingCacheEnabled(false);
        mListView.setBackgroundColor(NewsFeedSkinManager.getInstance().color_border);
    }
    
    public void showAddMore(final boolean show) {
        // Posts through runOnUiThread so it can be called from worker threads; mListView must
        // already be set when the runnable runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
            }
        });
    }

    /**
     * Empty CoverListRefreshListener callbacks; the list calls these on pull-to-refresh and on
     * load-more, and subclasses override them.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void onMore() {
    }

    /**
     * Reused buffer for getLocationOnScreen: index 0 is x and index 1 is y on the screen.
     */
    private int[] anchorLocation = new int[2];
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // Reads the anchor's position only after the enter animation ends, so the value is not
        // taken mid-animation. It is read again on every scroll anyway.
        initPinnedParameters();
    }

    private void initPinnedParameters() {
        mAnchorView.getLocationOnScreen(anchorLocation) ;
    }

    private final int SHOW_TITLE = 0;
    private final int HIDE_TITLE = 1;
    /**
     * The Handler is built without an explicit Looper, so it posts to the looper of the thread
     * that creates the fragment, which is where the pinned bar's visibility is changed.
     */
    private Handler mPinnedHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case SHOW_TITLE:
                    mPinnedTitle.setVisibility(View.VISIBLE);
                    break;
                case HIDE_TITLE:
                    // INVISIBLE keeps the bar's layout space, so showing it again does not shift
                    // the views around it.
                    mPinnedTitle.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    public OnScrollListenerInvoked mOnScrollListener;
    public void setOnListScrollListener(OnScrollListenerInvoked onScrollListener){
        mOnScrollListener = onScrollListener;
    }
    
    protected void initListScrollListener() {
        mListView.setOnScrollListener(new CoverListOnScrollListener(){
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem,visibleItemCount,totalItemCount);
                mAnchorView.getLocationOnScreen(anchorLocation);
                // Shows the pinned bar once the anchor's screen y drops to 120 converted by
                // computePixelsWithDensity or less. It also shows the bar when the header has no
                // parent, meaning the list has scrolled the header out and its screen position is
                // no longer valid. A message is sent on every scroll callback, even if the state
                // has not changed.
                if(anchorLocation[1] <= Methods.computePixelsWithDensity(120) || mListViewHeader.getParent() == null) {
                    //show
                    mPinnedHandler.sendEmptyMessage(SHOW_TITLE);
                }else {
                    //hide
                    mPinnedHandler.sendEmptyMessage(HIDE_TITLE);
                }
                
                if(mOnScrollListener != null ){
                    // Passes mAdapterPinnedTitle so the outside listener can fill or toggle the
                    // adapter's own pinned title while the list scrolls.
                    mOnScrollListener.onScroll(view, firstVisibleItem,visibleItemCount,totalItemCount,mAdapterPinnedTitle);
                }
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                if(mOnScrollListener != null ){
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the host's standard title bar on each resume, because this screen draws its own
        // title bars.
        showTitleBar(false);
    }

    public void initDialog(){
        mProgressDialog =  new RenrenConceptProgressDialog(mActivity);
    }
    
    public ListViewForCover getListView(){
        return mListView;
    }
    
    /**
     * A non-static inner class, so each instance is tied to a fragment instance. The constructor
     * calls getItemLayout first so that the setters after it find their child views already set.
     */
    public class HMenuItem {
        
        protected int iconId;
        protected int strId;
        protected View.OnClickListener listener;
        protected ImageView divider;
        protected boolean showDivider;
        protected ViewGroup itemLayout;
        protected ImageView imageItemIcon;
        protected TextView itemText;
        protected TextView itemBubble;
        protected LayoutInflater mInflater;   

        public HMenuItem(LayoutInflater inflater, int iconId, int strId, View.OnClickListener listener,boolean showDivider){
            mInflater = inflater;
            getItemLayout();
            setIconId(iconId);
            setStrId(strId);
            setListener(listener);
            setShowDivider(showDivider);
        }

        /**
         * Inflates the item layout once and caches it along with its child views; later calls
         * return the same view.
         */
        public ViewGroup getItemLayout() {
            if (itemLayout == null) {
                itemLayout = (ViewGroup) mInflater.inflate(R.layout.profile_menu_item, null);
                imageItemIcon = (ImageView) itemLayout.findViewById(R.id.menuicon);
                itemText = (TextView) itemLayout.findViewById(R.id.menutext);
                itemBubble = (TextView) itemLayout.findViewById(R.id.bubble);
                divider = (ImageView) itemLayout.findViewById(R.id.divider);
            }
            return itemLayout;
        }

        /**
         * Relies on itemLayout existing, which the constructor ensures; requestLayout makes the
         * new width take effect after the item is already in the strip.
         */
        public void setLayoutParams(LinearLayout.LayoutParams param){
            itemLayout.setLayoutParams(param);
            itemLayout.requestLayout();
        }
        
        public void setIconId(int id) {
            iconId = id;
            imageItemIcon.setImageResource(iconId);
        }

        public void setStrId(int strid) {
            strId = strid;
            itemText.setText(strId);
        }
        
        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
            itemLayout.setOnClickListener(this.listener);
        }
        
        public void setShowDivider(boolean show){
            showDivider = show;
            // GONE rather than INVISIBLE, so a hidden divider takes no width inside the tab.
            divider.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }


    /**
     * The default adapter reports zero pages and never matches a view to a page, so the cover
     * pager stays empty unless a subclass overrides these methods.
     */
    public class CoverPagerAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return false;
        }
    }
    
    public static enum ResType{
        lbsgroup_qrcode_img,lbsgroup_operation_layout,lbsgroup_operation_img,lbsgroup_operation_txt,pager,coverfacade,pinnedtitlebar_float_layer
    }
    
    /**
     * Looks up ids that this class keeps no fields for: some inside the list header, others inside
     * the outer container. Returns null when the id is not in that tree, for example after the
     * bottom layout has been removed.
     */
    public View findViewByRes(ResType resType){
        View res = null;
        switch(resType){
        case lbsgroup_qrcode_img:
            res = mListViewHeader.findViewById(R.id.lbsgroup_qrcode_img);
            break;
        case lbsgroup_operation_layout:
            res = mViewContainer.findViewById(R.id.lbsgroup_operation_layout);
            break;
        case lbsgroup_operation_img:
            res = mViewContainer.findViewById(R.id.lbsgroup_operation_img);
            break;
        case lbsgroup_operation_txt:
            res = mViewContainer.findViewById(R.id.lbsgroup_operation_txt);
            break;
        case pager:
            res = mListViewHeader.findViewById(R.id.pager);
            break;
        case coverfacade:
            res = mListViewHeader.findViewById(R.id.coverfacade);
            break;
        case pinnedtitlebar_float_layer:
            res = mViewContainer.findViewById(R.id.pinnedtitlebar_float_layer);
            break;
        default:
            break;
        }
        return res;
    }
    
    /**
     * Outside scroll hook registered through setOnListScrollListener; it is called after this
     * class has already updated the pinned bar for the same event.
     */
    public interface OnScrollListenerInvoked{
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, View pinnedTitleView);  
        void onScrollStateChanged(AbsListView view, int scrollState);  
    }

   public interface PinnedAbleItem{
       public String getPinnedString();
   }
    
}

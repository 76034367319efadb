/*
 * Shows a horizontal strip of tags fetched from the server above a ViewPager with one child page
 * per tag, keeping the two in step. onViewCreated builds the views and the response handler, then
 * requests up to 20 tags; the response fills tagItems and, on the UI thread, either shows an empty
 * state or hands the tags to the strip adapter and builds the pager. The adapter's mCurPosition is
 * the shared selected index: a tag tap sets it before moving the pager, and a page change sets it
 * and scrolls the strip. A response that reports an error shows the network-error view.
 */
package com.obvadex.renren.android.discover;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.discover.adapter.RedStarTagAdapter;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class DiscoverRedStarFragment extends Fragment {

    private HListView tagListView;
    private INetResponse tagResponse;
    private FrameLayout contentView;
    private ViewPager hotFriendPager;
    private RedStarTagAdapter redStarAdapter;
    private EmptyErrorView mTagEmptyUtil;
    private Activity mActivity;
    private Paint mPaint;
    /**
     * Tag names in server order; an index into this list is the tab index for both the strip and
     * the pager, and parseTagItems only appends to it.
     */
    private List<String> tagItems = new ArrayList<String>();
    /**
     * When true, a failed load also shows a toast for network errors.
     */
    private boolean isRefresh = false;

    private Fragment[] mFragments;
    private int mTabCount;
    private FragmentPagerAdapter mPagerAdapter;

    /**
     * Maximum number of tags requested, sent with the business key to getHotStarTags.
     */
    private static final int limit = 20;
    private static final String business ="3G_FIND_PEOPLE";
    public static final int COUNT = 10;

    /**
     * Opened in the in-app web view by the title bar's apply button.
     */
    private static final String applyUrl = "http://follow.example/auth/apply-index-wap";

    public static DiscoverRedStarFragment newInstance(){
        return new DiscoverRedStarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (FrameLayout)inflater.inflate(R.layout.discover_hot_stars,container,false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPaint = new Paint();
        // Paint.setTextSize takes pixels, so tag widths are measured at 15 px; they feed the strip
        // scroll offset in the page listener.
        mPaint.setTextSize(15);

        initTitleBar();
        inTagView();
        initPagerView();
        initEmptyView();
        // The handler must exist before the request below, which passes tagResponse.
        initResponse();
        // Clearing first keeps a recreated view from appending a second copy of the tags to the
        // old list.
        tagItems.clear();
        getHotStarAndTag();
    }


    private void initTitleBar(){
        ImageView backView = (ImageView) contentView.findViewById(R.id.dark_titlebar_left_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes the whole activity rather than popping this fragment.
                mActivity.finish();
            }
        });
        TextView applyView = (TextView) contentView.findViewById(R.id.dark_titlebar_appy);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InnerWebViewFragment.show(mActivity, applyUrl, false);
            }
        });
        TextView titleView = (TextView) contentView.findViewById(R.id.dark_titlebar_title);
        RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.dark_title_bar);

        // The default theme uses the selector back icon and color-state text; any other theme uses
        // the alternate back icon and plain white text.
        if (ThemeManager.getInstance().isDefualtTheme()) {
            backView.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.common_btn_back_selector));
            applyView.setTextColor(RenrenApplication.getContext().getResources().getColorStateList(R.color.common_titlebar_btn_text_color));
        } else {
            backView.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_2015_profile_back_icon));
            applyView.setTextColor(Color.WHITE);
        }
        // Title color and bar background are registered with ThemeManager by setter name and
        // parameter type instead of being set directly here.
        ThemeManager.getInstance().add(titleView, "setTextColor", R.color.title_color, int.class);
        ThemeManager.getInstance().add(layout, "setBackgroundDrawable", R.drawable.common_bg_topbar, Drawable.class);
    }


    /**
     * 初始化标签对应的ViewPager
     */
    private void initPagerView () {
        hotFriendPager = (ViewPager) contentView.findViewById(R.id.star_view_pager);

        hotFriendPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // A tag tap has already set mCurPosition before calling setCurrentItem, so this
                // return keeps the strip from being scrolled and redrawn a second time.
                if (position == redStarAdapter.mCurPosition) {
                    return;
                }
                redStarAdapter.mCurPosition = position;
                String str = tagItems.get(position);
                // Aims the tag near mid-screen: e.g. screen width 1080, dip2px(15) of 45 and a tag
                // 60 px wide give 540 - 45 - 60 = 435 px from the left edge.
                int offset = (int) (Variables.screenWidthForPortrait/2 - DisplayUtil.dip2px(15) - mPaint.measureText(str));

                // Scrolls the strip over 300 ms; notifyDataSetChanged then redraws the highlight
                // from mCurPosition.
                tagListView.smoothScrollToPositionFromLeft(position, offset, 300);
                redStarAdapter.notifyDataSetChanged();
            }
        });

    }

    private void inTagView(){
        tagListView = (HListView) contentView.findViewById(R.id.tag_list_view);

        redStarAdapter = new RedStarTagAdapter(mActivity);
        tagListView.setAdapter(redStarAdapter);
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // A tap on the already selected tag does nothing, not even logging.
                if(redStarAdapter.mCurPosition != position) {
                    // The log event carries the tapped tag's name.
                    OpLog.For("Bj").lp("Aa").rp(tagItems.get(position)).submit();
                    redStarAdapter.mCurPosition = position;
                    redStarAdapter.notifyDataSetChanged();
                    // Scrolls by the distance from the tapped item's center to the screen center:
                    // left 800, width 100 and screen 1080 give 800 - 540 + 50 = 310 px.
                    tagListView.smoothScrollBy(arg1.getLeft()-Variables.screenWidthForPortrait/2+arg1.getWidth()/2,300,true);
                    // The pager moves only after mCurPosition is updated, which lets
                    // onPageSelected return early.
                    hotFriendPager.setCurrentItem(position,true);
                }
            }
        });
    }

    private void initEmptyView(){
        mTagEmptyUtil = new EmptyErrorView(getActivity(),contentView);
    }


    private void initResponse(){
        tagResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                // A response that is not a JSON object is ignored, leaving the view unchanged.
                if(jsonValue instanceof JsonObject) {
                    final JsonObject data = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, data)) {
                        // The empty state is chosen from the server's count field, not from how
                        // many tags were parsed.
                        final int count = (int) data.getNum("count");
                        // Parsing happens on the callback's thread before the UI work is posted;
                        // only view updates go through runOnUiThread.
                        parseTagItems(data.getJsonArray("tag_list"));
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (count == 0) {
                                    mTagEmptyUtil.show(R.drawable.common_ic_wuhaoyou_tuijian,R.string.no_recommend_redstar);
                                }else{
                                    contentView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                                    // Selection resets to the first tag, and initTabAndPager then
                                    // opens that page.
                                    redStarAdapter.mCurPosition = 0;
                                    redStarAdapter.setDataList(tagItems);
                                    initTabAndPager();
                                }
                            }
                        });
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTagEmptyUtil.showNetError();
                                // The error view shows on every failed response; the toast is
                                // added only when refreshing and the response marks a network
                                // error.
                                if (isRefresh) {
                                    if (Methods.isNetworkError(data)) {
                                        Methods.showToast(getResources().getString(R.string.network_exception), false);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
    }

    private void initTabAndPager(){
        mTabCount = tagItems.size();
        // Sized from the tag list at this moment, while getCount reads tagItems.size() directly,
        // so the list must not change after this call.
        mFragments = new Fragment[mTabCount];
        // The child fragment manager keeps these pages nested in this fragment's lifecycle.
        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each tag's page is created at most once, with the tag name passed to
                // DiscoverRedStarSingleFragment.
                if (mFragments[position] == null) {
                    mFragments[position] =
                            DiscoverRedStarSingleFragment.newInstance(tagItems.get(position));
                }
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return tagItems.size();
            }
        };
        hotFriendPager.setAdapter(mPagerAdapter);
        // Opens without animation at mCurPosition, which the response handler set to 0.
        hotFriendPager.setCurrentItem(redStarAdapter.mCurPosition, false);
    }

    private void getHotStarAndTag(){
        ServiceProvider.getHotStarTags(tagResponse,limit,business,false);
    }

    private void parseTagItems(JsonArray tagList){
        // A null or empty tag_list adds nothing; otherwise each element is cast to a JSON object
        // and its "tag" string appended.
        if (tagList != null && tagList.size() > 0) {
            int tagLength = tagList.size();
            for (int i = 0; i < tagLength; i++) {
                JsonObject object = (JsonObject) tagList.get(i);
                String tag = object.getString("tag");
                tagItems.add(tag);
            }
        }
    }

}

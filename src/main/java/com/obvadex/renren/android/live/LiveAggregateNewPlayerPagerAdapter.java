/*
 * Builds a horizontal pager of people, splitting the entries into fixed-size pages and inflating
 * and filling every page view once, in the constructor. Each entry becomes a tile with a sized
 * head image, a name, and a click handler that either prompts a visitor to log in or opens that
 * user's profile. The pager callbacks only attach and detach these cached page views, so each page
 * keeps its tiles for the adapter's whole life.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.model.NewPlayer;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class LiveAggregateNewPlayerPagerAdapter extends PagerAdapter {
    private List<View> mGVList;
    private List<NewPlayer> mJuniors;
    private Context context;
    private BaseActivity mActivity;
    private int mPageNum;
    private LayoutInflater mInflater = null;
    private static final int EACH_PAGE_NUM_COUNT = 4;

    public LiveAggregateNewPlayerPagerAdapter(Context context, List<NewPlayer> datas) {
        mInflater = LayoutInflater.from(context);
        init(context, datas, EACH_PAGE_NUM_COUNT);
    }

    /**
     * pageNumCount must be positive because init divides by it; the row width and tile size still
     * use EACH_PAGE_NUM_COUNT, not this value.
     */
    public LiveAggregateNewPlayerPagerAdapter(Context context, List<NewPlayer> datas, int pageNumCount) {
        mInflater = LayoutInflater.from(context);
        init(context, datas, pageNumCount);
    }

    /**
     * context must be a BaseActivity, or the cast throws ClassCastException; the click handlers
     * use that activity to show the popup or the profile.
     */
    private void init(Context context, List<NewPlayer> datas, int pageNumCount) {
        this.context = context;
        this.mActivity = (BaseActivity) context;
        mJuniors = datas;

        // Page count is the ceiling of size / pageNumCount: 10 entries at 4 per page give 10 % 4 =
        // 2, so 10 / 4 + 1 = 3 pages, and subList clamps the last page to [8, 10); an empty list
        // gives 0 pages.
        mGVList = new ArrayList<View>();

        //有多少页
        mPageNum = mJuniors.size() % pageNumCount == 0 ? mJuniors.size() / pageNumCount : mJuniors.size() / pageNumCount + 1;

        //得到每一页的数据，生成每一页的View
        for (int i = 0; i < mPageNum; i++) {
            View item = mInflater.inflate(R.layout.live_aggregate_horizontal_tag_item, null);
            LinearLayout list = (LinearLayout) item.findViewById(R.id.live_aggregate_horizontal_list);

            List<NewPlayer> tmp = mJuniors.subList(i * pageNumCount,
                    Math.min((i + 1) * pageNumCount, mJuniors.size()));

            LinearLayout.LayoutParams layoutParams = null;
            if (tmp != null && tmp.size() > 0) {
                // A full page fills the row, and a shorter page gets a proportional width so its
                // tiles match full-page tiles: on a 1080 px screen, 2 entries give 1080 * 2 / 4 =
                // 540 px.
                if (tmp.size() == EACH_PAGE_NUM_COUNT) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(Variables.screenWidthForPortrait * tmp.size()
                            / EACH_PAGE_NUM_COUNT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                for (int j = 0; j < tmp.size(); j++) {
                    final NewPlayer data = tmp.get(j);
                    if (data == null) {
                        continue;
                    }
                    LinearLayout itemLayout = (LinearLayout) mInflater.inflate(R.layout.live_star_person_item_layout, null);

                    RoundedImageView headImageView = (RoundedImageView) itemLayout.findViewById(R.id.live_star_person_item_head_img);
                    TextView nameTxt = (TextView) itemLayout.findViewById(R.id.live_star_person_item_name);

                    // A null result means the computed width was not positive, so the head image
                    // keeps its size from the layout.
                    int[] subItemTagWidthHeight = getSubItemTagWidthHeight();
                    if (subItemTagWidthHeight != null) {
                        ViewGroup.LayoutParams params = headImageView.getLayoutParams();
                        params.width = subItemTagWidthHeight[0];
                        params.height = subItemTagWidthHeight[1];
                        headImageView.setLayoutParams(params);
                    }

                    if (!TextUtils.isEmpty(data.headUrl)) {
                        headImageView.loadImage(data.headUrl);
                    }
                    if (!TextUtils.isEmpty(data.userName)) {
                        nameTxt.setText(data.userName);
                    }

                    // Not being logged in shows a popup at the bottom of the clicked view's window
                    // and returns; otherwise the profile opens with the live tab selected.
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!SettingManager.getInstance().isLogin()) {
                                VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait,
                                        ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0, "desktop");
                                visitorUnLoginPW.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                                return;
                            }

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("is_select_live_tab", true);
                            bundle.putLong("uid", data.userId);
                            ProfileFragment2016.show(mActivity, bundle);
                        }
                    });
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.weight = 1.0f;
                    itemLayout.setLayoutParams(lp);

                    list.setLayoutParams(layoutParams);
                    list.addView(itemLayout);
                }
            }
            // Every page is cached, even one whose entries were all null, so mGVList stays aligned
            // with page positions.
            mGVList.add(item);
        }
    }

    /**
     * Square side is a quarter of the screen width less 10 dp margins on both sides, minus 10 dp,
     * capped at 50 dp: if dip2px(10) is 30 on a 1080 px screen, (1080 - 60) / 4 - 30 = 225, then
     * capped to dip2px(50).
     */
    public int[] getSubItemTagWidthHeight() {
        int width = (Variables.screenWidthForPortrait - DisplayUtil.dip2px(10) * 2) / EACH_PAGE_NUM_COUNT - DisplayUtil.dip2px(10);
        if (width <= 0) {
            return null;
        }
        int height = width;
        if (width > DisplayUtil.dip2px(50)) {
            width = DisplayUtil.dip2px(50);
            height = width;
        }

        return new int[]{width, height};
    }

    @Override
    public int getCount() {
        return mPageNum;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is detached from any earlier ViewPager first, because a view can have only one
        // parent and addView would throw.
        View child = mGVList.get(position);
        if (child.getParent() instanceof ViewPager) {
            ((ViewPager) child.getParent()).removeView(child);
        }
        container.addView(child);
        return child;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in mGVList, so instantiateItem can reattach the same page later.
        container.removeView(mGVList.get(position));
    }

    @Override
    public boolean isViewFromObject(View v, Object arg1) {
        return v == arg1;
    }
}

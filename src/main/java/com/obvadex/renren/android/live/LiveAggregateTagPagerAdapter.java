/*
 * Builds a horizontal pager of tag tiles, with every page view inflated and filled when the
 * adapter is constructed. Each non-null tag becomes a tile with a cover image, sized by
 * getSubItemTagWidthHeight, and the tag name; clicking it opens that tag's aggregate screen. The
 * pager callbacks reuse the cached page views from mGVList instead of inflating new ones.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.model.LiveAggregateTag;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class LiveAggregateTagPagerAdapter extends PagerAdapter {
    private List<View> mGVList;
    private List<LiveAggregateTag> liveTags;
    private Context context;
    private BaseActivity mActivity;
    private int mPageNum;
    private LayoutInflater mInflater = null;
    private static final int EACH_PAGE_NUM_COUNT = 4;

    public LiveAggregateTagPagerAdapter(Context context, List<LiveAggregateTag> datas) {
        mInflater = LayoutInflater.from(context);
        init(context, datas, EACH_PAGE_NUM_COUNT);
    }

    /**
     * pageNumCount must be positive, since init divides and takes a remainder by it.
     */
    public LiveAggregateTagPagerAdapter(Context context, List<LiveAggregateTag> datas, int pageNumCount) {
        mInflater = LayoutInflater.from(context);
        init(context, datas, pageNumCount);
    }

    /**
     * context must be a BaseActivity, or the cast throws ClassCastException; the click handlers
     * use that activity to open the tag screen.
     */
    private void init(Context context, List<LiveAggregateTag> datas, int pageNumCount) {
        this.context = context;
        this.mActivity = (BaseActivity) context;
        liveTags = datas;

        // Pages are the ceiling of size / pageNumCount: 5 tags at 4 per page give 5 % 4 = 1, so 2
        // pages, the second covering subList [4, 5).
        mGVList = new ArrayList<View>();

        //有多少页
        mPageNum = liveTags.size() % pageNumCount == 0 ? liveTags.size() / pageNumCount : liveTags.size() / pageNumCount + 1;

        //得到每一页的数据，生成每一页的View
        for (int i = 0; i < mPageNum; i++) {
            View item = mInflater.inflate(R.layout.live_aggregate_horizontal_tag_item, null);
            LinearLayout list = (LinearLayout) item.findViewById(R.id.live_aggregate_horizontal_list);

            List<LiveAggregateTag> tmp = liveTags.subList(i * pageNumCount,
                    Math.min((i + 1) * pageNumCount, liveTags.size()));

            LinearLayout.LayoutParams layoutParams = null;
            if (tmp != null && tmp.size() > 0) {
                // Only a page holding exactly EACH_PAGE_NUM_COUNT tags fills the row; a page with
                // 1 tag on a 1080 px screen gets a row of 1080 * 1 / 4 = 270 px.
                if (tmp.size() == EACH_PAGE_NUM_COUNT) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(Variables.screenWidthForPortrait * tmp.size()
                            / EACH_PAGE_NUM_COUNT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                for (int j = 0; j < tmp.size(); j++) {
                    final LiveAggregateTag data = tmp.get(j);
                    // Null tags get no tile, and if every tag on a page is null, the row keeps its
                    // layout size.
                    if (data != null) {
                        LinearLayout itemLayout = (LinearLayout) mInflater.inflate(R.layout.live_aggregate_horizontal_sub_item_layout, null);
                        RoundedImageView headImageView = (RoundedImageView) itemLayout.findViewById(R.id.live_star_person_item_head_img);
                        TextView nameTxt = (TextView) itemLayout.findViewById(R.id.live_star_person_item_name);

                        int[] subItemTagWidthHeight = getSubItemTagWidthHeight();
                        if (subItemTagWidthHeight != null) {
                            ViewGroup.LayoutParams params = headImageView.getLayoutParams();
                            params.width = subItemTagWidthHeight[0];
                            params.height = subItemTagWidthHeight[1];
                            headImageView.setLayoutParams(params);
                        }

                        if (!TextUtils.isEmpty(data.tagCoverImgUrl)) {
                            headImageView.loadImage(data.tagCoverImgUrl);
                        }
                        if (!TextUtils.isEmpty(data.tagName)) {
                            nameTxt.setText(data.tagName);
                        }

                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The handler captures this tag, so each tile opens its own tag id
                                // and name.
                                LiveTagAggreateFragment.show(mActivity, data.tagId, data.tagName, 1);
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
            }
            // Each page is added even without tiles, keeping list indexes equal to page positions.
            mGVList.add(item);
        }
    }

    /**
     * Cover width is a quarter of the screen less 10 dp margins, minus 10 dp, and height is two
     * thirds of it, capped at 60 dp: with dip2px(10) at 30 on 1080 px, the width is 225 and the
     * height is 225 * 6 / 9 = 150, under the 180 cap.
     */
    public int[] getSubItemTagWidthHeight() {
        int width = (Variables.screenWidthForPortrait - DisplayUtil.dip2px(10) * 2) / EACH_PAGE_NUM_COUNT - DisplayUtil.dip2px(10);
        if (width <= 0) {
            return null;
        }
        int height = width * 6 / 9;
        if (height > DisplayUtil.dip2px(60)) {
            height = DisplayUtil.dip2px(60);
        }
        return new int[]{width, height};
    }

    @Override
    public int getCount() {
        return mPageNum;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is detached from an earlier ViewPager parent before being added again, because
        // a view can have only one parent.
        View child = mGVList.get(position);
        if (child.getParent() instanceof ViewPager) {
            ((ViewPager) child.getParent()).removeView(child);
        }
        container.addView(child);
        return child;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page stays cached in mGVList for reattachment.
        container.removeView(mGVList.get(position));
    }

    @Override
    public boolean isViewFromObject(View v, Object arg1) {
        return v == arg1;
    }
}

/*
 * Pages a list of photo tags across a ViewPager, filling each page's FlowLayout with up to 20 tag
 * TextViews and finding page breaks only after layout. The adapter starts with one page. When a
 * page's global-layout callback gets a positive next-page start from FlowLayout, it records the
 * absolute start index of the following page, inflates that page and calls notifyDataSetChanged.
 * The count therefore grows one page at a time, up to five. Tag clicks go to one of two
 * AddTagListener callbacks, and the first tag becomes an add-tag button when built with
 * FROM_PHOTO_ADD_ACTIVITY.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.publisher.photo.flowlayout.FlowLayout;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TagPagerAdapter extends PagerAdapter {

    /**
     * 主页面最大页面数
     */
    public static final int MAX_PAGE_COUNT = 5;
    public static final int FROM_PHOTO_ADD_ACTIVITY = 1;
    /**
     * Upper bound on the tag views added to one page before layout; the next page's start then
     * comes from the offset FlowLayout reports.
     */
    public final int MAX_PAGE_SIZE = 20;
    private Activity mActivity;
    /**
     * Maps a page index to its inflated view, and its size is the count getCount reports. Page 0
     * is added by instantiateItem and later pages by the layout listener.
     */
    private Map<Integer, FlowLayout> pageViews = new HashMap<Integer, FlowLayout>();
    // 记录每页展示数据，在大数据集的起始位置
    private Map<Integer, Integer> tagIndexMap = new HashMap<Integer, Integer>();
    /**
     * Kept per page so destroyItem can detach the listener from that page's ViewTreeObserver.
     */
    private Map<Integer, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners = new HashMap<Integer, ViewTreeObserver.OnGlobalLayoutListener>();

    private AddTagListener openTagActivityListener;
    private int from = 0;
    private ArrayList<UploadPhotoTagItem> mHotTags = new ArrayList<UploadPhotoTagItem>();
    private AddTagListener mAddTagListener;

    /**
     * Copies the tags into mHotTags, so later changes to the caller's list do not reach the
     * adapter; data must not be null, since ArrayList.addAll throws on null.
     */
    public TagPagerAdapter(Activity activity, ArrayList<UploadPhotoTagItem> data, int from, AddTagListener addTagListener) {
        mActivity = activity;
        mHotTags.clear();
        mHotTags.addAll(data);
        this.from = from;
        mAddTagListener = addTagListener;
        Methods.log("mHotTags.size () = " + mHotTags.size());
    }

    /**
     * Leaves from at 0, so tagView never turns the first tag into the add-tag button.
     */
    public TagPagerAdapter(Activity activity, ArrayList<UploadPhotoTagItem> data, AddTagListener addTagListener) {
        mActivity = activity;
        mHotTags.clear();
        mHotTags.addAll(data);
        mAddTagListener = addTagListener;
        Methods.log("mHotTags.size () = " + mHotTags.size());
    }

    /**
     * Returns at least 1 so page 0 is always instantiated, which is what starts page discovery;
     * after that it is the number of pages inflated so far.
     */
    public int getCount() {
        if (pageViews == null || pageViews.size() == 0) {
            return 1;
        } else {
            return pageViews.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        Methods.log("instantiateItem position = " + position);
        // 如果是第一次解析，则存入Map
        if (position == 0) {
            // Page 0 gets a new view and a start of 0 each time it is instantiated. Other
            // positions reuse the view the layout listener stored, so they must already be in
            // pageViews.
            pageViews.put(position, inflateView());
            tagIndexMap.put(position, 0);
        }

        container.addView(pageViews.get(position));
        // Binding after addView lets the listener registered in bindTagData fire once the page has
        // been laid out.
        bindTagData(pageViews.get(position), position);

        return pageViews.get(position);
    }


    /**
     * 每页根据数据量可显示不同数量item数据 控制上下两行（防止tag item数据过多问题），多余部分存储到下一页数据中
     */
    private FlowLayout inflateView() {
        return (FlowLayout) View.inflate(mActivity, R.layout.tag_viewpager_item_layout, null);
    }

    private void bindTagData(FlowLayout rootView, final int position) {
        // With no tags the page stays empty and no listener is added, so the adapter keeps a
        // single page.
        if (mHotTags == null || mHotTags.size() == 0) {
            return;
        }

        int startIndex = 0;
        final FlowLayout layout = rootView;

        if (tagIndexMap.containsKey(position)) {
            startIndex = tagIndexMap.get(position);
        }

        Methods.log(" viewId = " + pageViews.get(position));
        if (startIndex >= 0 && startIndex < mHotTags.size()) {
            layout.removeAllViews();
            // i walks the tag list from the page start while j counts views on this page; for
            // example, start 13 with 15 tags adds indexes 13 and 14.
            for (int i = startIndex, j = 0; i < mHotTags.size() && j < MAX_PAGE_SIZE; i++, j++) {
                layout.addView(tagView(mHotTags.get(i).name, i, mHotTags.get(i).withPrize));
            }
            // 监听layout
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // Runs on every layout pass. The containsKey check creates each following page
                    // only once, and the position check stops at the fifth page.
                    if (layout.getNextPageStart() > 0 && !tagIndexMap.containsKey(position + 1) && position < MAX_PAGE_COUNT - 1) {
                        int startIndex = 0;

                        // getNextPageStart is treated as an offset within this page. If page 0
                        // reports 7, page 1 starts at 7; if page 1 then reports 6, page 2 starts
                        // at 7 + 6 = 13.
                        if (position > 0) {
                            startIndex = tagIndexMap.get(position) + layout.getNextPageStart();
                        } else {
                            startIndex = layout.getNextPageStart();
                        }
                        // Only a start still inside the list creates a page, so the last page
                        // never leads to an empty one.
                        if (startIndex > 0 && startIndex < mHotTags.size()) {
                            tagIndexMap.put(position + 1, startIndex);
                            Methods.log(String.format("tagIndexMap.put(%d,  %d)", position + 1, startIndex));
                            pageViews.put(position + 1, inflateView());
                            Methods.log("addView viewId = " + pageViews.get(position + 1));
                            notifyDataSetChanged();
                        }
                    }

                }
            };
            layoutListeners.put(position, listener);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry also stops a later destroyItem for this position from finding a stale
        // listener.
        ViewTreeObserver.OnGlobalLayoutListener listener = layoutListeners.remove(position);
        if (listener != null) {
            ((View) object).getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        container.removeView((View) object);
        // The view and its start index stay, so getCount() does not shrink.
    }


    /**
     * position is the tag's index in mHotTags, not the page index, so only the very first tag can
     * become the add-tag button.
     */
    private TextView tagView(final String str, int position, final boolean withPrize) {

        Methods.log("tagView str = " + str);
        TextView tv = new TextView(mActivity);

        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(8, 8, 8, 8);
        layoutParams.gravity = Gravity.CENTER;

        tv.setLayoutParams(layoutParams);
        tv.setTextColor(mActivity.getResources().getColor(R.color.photo_tag_text_for_viewpager));
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        tv.setIncludeFontPadding(false);
        // Prize tags get a right-hand icon. For the add-tag button it is replaced below, because
        // setCompoundDrawables sets all four sides at once.
        if (withPrize) {
            Drawable drawable = RenrenApplication.getContext().getResources().getDrawable(R.drawable.photo_tag_prize_for_viewpager);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setCompoundDrawablePadding(Methods.computePixelsWithDensity(4));
        }
        // In the add-photo flow the first tag shows a fixed label, and its click passes that tag's
        // name and prize flag to openTagActivityListener; a null listener ignores the click.
        if (from == FROM_PHOTO_ADD_ACTIVITY && position == 0) {
            tv.setText("添加标签");
            tv.setTextColor(mActivity.getResources().getColor(R.color.photo_tag_add_new_text_for_viewpager));
            tv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.photo_tag_add_new_viewpager));
            Drawable drawable = RenrenApplication.getContext().getResources().getDrawable(R.drawable.photo_tag_add_new_viewpager_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setCompoundDrawablePadding(Methods.computePixelsWithDensity(4));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openTagActivityListener != null) {
                        openTagActivityListener.onAddTag(str, withPrize);
                    }
                }
            });
        } else {
            tv.setText(str);
            tv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.photo_tag_bg_for_viewpager));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddTagListener != null) {
                        mAddTagListener.onAddTag(str, withPrize);
                    }
                }
            });
        }
        return tv;
    }

    public void setOpenTagActivityListener(AddTagListener openTagActivityListener) {
        this.openTagActivityListener = openTagActivityListener;
    }

    public static interface AddTagListener {
        public void onAddTag(String tag, boolean withPrize);
    }
}

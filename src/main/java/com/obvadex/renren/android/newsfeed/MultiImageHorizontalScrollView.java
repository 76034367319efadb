/*
 * Shows a horizontally scrollable strip of square thumbnails for a multi-image feed item. setView
 * reuses the image views held in the first child LinearLayout: it adds views when there are fewer
 * than the urls, hides the extras, and loads each thumbnail. A tap reports its position to the
 * listener and then centres and highlights the thumbnail; setCurrentItem does the same from
 * outside without calling the listener. setScrollEnable switches touch scrolling and tap handling
 * on or off together.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;

import java.util.HashMap;
import java.util.Map;

public class MultiImageHorizontalScrollView extends HorizontalScrollView implements
        View.OnClickListener {

    private static final String TAG = "MultiImageHorizontalScrollView";

    private int imageCount;

    /**
     * Maps each added thumbnail to its index; entries are made only when views are added, and
     * views are never removed, so the indexes stay valid.
     */
    private Map<View, Integer> mViewPos = new HashMap<View, Integer>();
    private LinearLayout mContainer;
    /**
     * Starts at -1 so the first setCurrentItem call always centres and highlights its item.
     */
    private int mCurrentIndex = -1;
    private int[] mGifArray;
    private int[] mWidthArray;
    private int[] mHeightArray;

    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;

    private boolean isCanScroll = true;
    private NewsfeedImageHelper imageHelper;

    private String[] mUrls;

    public MultiImageHorizontalScrollView(Context context) {
        this(context, null);
    }

    private Context mContext;

    public MultiImageHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public void init() {
        mInflater = LayoutInflater.from(mContext);
        imageHelper = NewsfeedImageHelper.getInstance();
        setSmoothScrollingEnabled(true);
    }

    /**
     * Requires the scroll view's first child to be a LinearLayout. Null urls return after the
     * container lookup and leave the previous thumbnails. For example, 2 children and 4 urls add
     * views at indexes 2 and 3, while 5 children and 3 urls hide indexes 3 and 4.
     */
    public void setView(String[] urls, int[] gifArray, int[] widthArray, int[] heightArray,
            int md5, boolean autoPlayGif) {
        if (mContainer == null) {
            mContainer = (LinearLayout) getChildAt(0);
        }
        if (urls == null) {
            return;
        }
        mUrls = urls;
        mGifArray = gifArray;
        mWidthArray = widthArray;
        mHeightArray = heightArray;
        imageCount = urls.length;
        int childCount = mContainer.getChildCount();
        Log.d(TAG, "照片张数为：" + imageCount + " child个数为：" + childCount);
        if (childCount < imageCount) {
            int addCount = imageCount - childCount;
            for (int i = 0; i < addCount; i++) {
                View view = getChildView();
                mContainer.addView(view);
                // childCount is the new view's index at this point and is incremented after it is
                // used.
                mViewPos.put(view, childCount);
                Log.d(TAG, "child不足，添加位置为：" + (childCount + 1));
                childCount++;
            }
        } else if (childCount > imageCount) {
            for (int i = imageCount; i < childCount; i++) {
                mContainer.getChildAt(i).setVisibility(View.GONE);
                Log.d(TAG, "child富余，隐藏位置为：" + (i));
            }
        }

        // Re-shows each needed child, because an earlier call with fewer urls may have hidden it.
        for (int i = 0; i < imageCount; i++) {
            mContainer.getChildAt(i).setVisibility(View.VISIBLE);
            // 加载小图，缩略图，md5table
            imageHelper
                    .setImage((IconImageView) mContainer.getChildAt(i), urls[i],
                            getGif(i), getWidth(i), getHeight(i), i, md5, !autoPlayGif);
           
        }
    }

    /**
     * Only the image view is kept and returned; it gets this view as its click handler and a
     * square size.
     */
    private View getChildView() {
        ViewHolder holder = new ViewHolder(mInflater.inflate(
                R.layout.newsfeed_item_multimage_gallery_item, null, false));
        holder.mImg.setOnClickListener(this);
        setImageLayout(holder.mImg);
        return holder.mImg;
    }

    /**
     * Uses IMAGE_WIDTH_MULT_REVERSION as both width and height.
     */
    private void setImageLayout(View imageView) {
        int width = imageHelper.IMAGE_WIDTH_MULT_REVERSION;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(width, width);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * This getter and the two that follow return 0 when their array is null or empty.
     */
    private int getGif(int pos) {
        int gif = 0;
        if (mGifArray != null && mGifArray.length > 0) {
            gif = mGifArray[pos];
        }
        return gif;
    }

    private int getWidth(int pos) {
        int gif = 0;
        if (mWidthArray != null && mWidthArray.length > 0) {
            gif = mWidthArray[pos];
        }
        return gif;
    }

    private int getHeight(int pos) {
        int gif = 0;
        if (mHeightArray != null && mHeightArray.length > 0) {
            gif = mHeightArray[pos];
        }
        return gif;
    }

    private class ViewHolder {
        IconImageView mImg;

        private ViewHolder(View rootView) {
            mImg = (IconImageView) rootView.findViewById(R.id.gallery_item_img);
        }
    }

    // 创建一个标准的监听接口, 让使用者使用的时候必须按照规定重写
    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }

    /**
     * While scrolling is disabled, touches are consumed without scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanScroll) {
            return super.onTouchEvent(ev);
        } else {
            return true;
        }

    }

    /**
     * Counts hidden children as well, so an index past the current urls can still return a hidden
     * view.
     */
    public View getChild(int index) {
        if (index >= 0 && index < mContainer.getChildCount()) {
            return mContainer.getChildAt(index);
        } else {
            return null;
        }
    }
    
    /**
     * The position lookup relies on v having been registered in mViewPos when getChildView created
     * it. The listener runs first; centring and highlighting are posted 5 ms later on the UI
     * handler.
     */
    @Override
    public void onClick(final View v) {
        if (mItemClickListener != null && isCanScroll) {
            final int position = mViewPos.get(v);
            mCurrentIndex = position;
            mItemClickListener.onItemClick(v, position);
            VarComponent.getCurrentActivity().getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCenter(position);
                    setSelected(position);
                }
            }, 5);
        }
    }

    public void setCurrentItem(int position) {
        if (position != mCurrentIndex) {
            mCurrentIndex = position;
            setCenter(position);
            setSelected(position);
        }
    }

    /**
     * Exactly one child, the one at center, gets the selection shape; every other child has its
     * background removed.
     */
    public void setSelected(int center) {
        int count = mContainer.getChildCount();
        for (int i = 0; i < count; i ++) {
            if (i != center) {
                Log.d(TAG, "set selected  false at position " + i);
                mContainer.getChildAt(i).setBackgroundResource(0);
            } else {
                Log.d(TAG, "set selected  true at position " + i);
                mContainer.getChildAt(i).setBackgroundResource(R.drawable.newsfeed_multimage_gallery_item_shape);
            }
        }
    }

    /**
     * Centres the item on the portrait screen width: left 600, width 150 and a screen of 720 give
     * 600 - 360 + 75 = 315. A negative target, such as one for the first items, is clamped by the
     * scroll view to the start.
     */
    public void setCenter(int index) {
        View view = mContainer.getChildAt(index);
        if(view == null){
            return;
        }
        int global = view.getLeft() - (Variables.screenWidthForPortrait / 2)
                + view.getWidth() / 2;
        Log.d(TAG, "smooth scroll to index: " + index + "  view.getWidth():  " + view.getWidth() +
                "   Variables.screenWidthForPortrait:  " + Variables.screenWidthForPortrait + " view.getLeft: "+view.getLeft());
         smoothScrollTo(global, 0);
    }

    /**
     * Also blocks onClick, so taps do nothing while scrolling is disabled.
     */
    public void setScrollEnable(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

}

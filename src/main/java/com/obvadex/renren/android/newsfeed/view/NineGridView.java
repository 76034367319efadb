/*
 * Shows up to a maximum number of feed images as child views, either as a uniform grid of square
 * cells or, in the fresh mode with 3, 5, 7 or 8 images, as fixed mosaic patterns. setAdapter
 * drives it: it reads the image list from the adapter, caps it, picks row and column counts, adds
 * or removes children obtained through a per-position view cache, then requests layout. onMeasure
 * derives the cell size from the content width and columnCount, and onLayout places each child
 * from those shared fields. Item clicks reach a registered listener only through performItemClick.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.adapter.NineGridViewAdapter;
import com.obvadex.renren.android.newsfeed.model.NineGridImageInfo;
import com.obvadex.renren.android.utils.Methods;

import java.util.Arrays;
import java.util.List;

/**
 * 网格布局，用来显示Feed的Image。
 * */
public class NineGridView extends ViewGroup {
	
	// 最大图片数目为9
	private int maxImageSize = 9;
	/**
	 * Set only by setAdapter; onMeasure divides by columnCount only after setAdapter has stored a
	 * non-empty list, so the two are always assigned together.
	 */
	private int columnCount;
	private int rowCount;
	/**
	 * Density-scaled default that attribute index 0 or setGridSpacing can change, but setAdapter
	 * resets it to 2 dp on every call.
	 */
	private int gridSpacing = Methods.computePixelsWithDensity(7);
	// 列宽、行高
	private int gridWidth;
	/**
	 * onMeasure always copies gridWidth here, so uniform cells are square.
	 */
	private int gridHeight;
	
	/**
	 * Read from attribute index 2; only MODE_GRID and MODE_FRESH are compared in this class.
	 */
	private int mode = MODE_GRID;
	public static final int MODE_FILL = 0;
	public static final int MODE_GRID = 1;
	public static final int MODE_FRESH = 2;//四种特殊的布局模式：5张 ，7张 ，8张， 3张
	
	// 填充数据
	private List<NineGridImageInfo> mNineGridImageInfos;
	// 图片加载
	private BaseImageLoadingListener imageLoadingListener;
	// Image加载时设置节省内存的方式
	private LoadOptions loadOptions;
	
	private OnItemClickListener onItemClickListener;
	private NineGridViewAdapter mAdapter;
	/**
	 * Per-position cache of adapter views, sized to maxImageSize after the attributes are read and
	 * grown by obtainView.
	 */
	private View[] activeViews;
	
	public NineGridView(Context context) {
		this(context, null);
	}
	
	public NineGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NineGridView);
		// 属性下标：0 间距，1 最大图片数，2 模式
		gridSpacing = (int) a.getDimension(0, gridSpacing);
		maxImageSize = a.getInt(1, maxImageSize);
		mode = a.getInt(2, mode);
		a.recycle();
		activeViews = new View[maxImageSize];
		imageLoadingListener = new BaseImageLoadingListener();
		loadOptions = new LoadOptions();
		loadOptions.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
		loadOptions.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
		loadOptions.animationForAsync = true;
	}
	
	/**
	 * Example with content width 1080, no padding, spacing 6 and 3 columns: gridWidth = (1080 -
	 * 12) / 3 = 356; width = 1080; two rows give height 356 * 2 + 6 = 718. A width of 1081 also
	 * yields 356 and a total width of 1080, because the leftover pixel is dropped.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 传入的宽度为最多的大小，还需考虑子View为不同个数时的宽度
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		Log.d("Bruce", this + "  NineGridView onMeasure: width = " + MeasureSpec.getSize(widthMeasureSpec) + ", totalWidth = " + maxWidth); 
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (mNineGridImageInfos != null && mNineGridImageInfos.size() > 0) {
			// 计算每张Image的尺寸；先计算出总宽度，再除以列数，最后加上间距和Padding
			gridWidth = (maxWidth - gridSpacing * (columnCount - 1)) / columnCount;
			gridHeight = gridWidth;
			// 总宽度还需原宽度去除未剩下的间距部分
			width = gridWidth * columnCount + gridSpacing * (columnCount - 1) + getPaddingLeft() + getPaddingRight();
			height = gridHeight * rowCount + gridSpacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
		}
		// Runs even with no list, in which case the previous gridWidth, or 0 before any measure,
		// is passed on.
		loadOptions.setSize(gridWidth, gridHeight);
	
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = childWidthMeasureSpec;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// The mosaic sizes depend on getChildCount(), while onLayout chooses by list size; the
			// two match once setAdapter has finished adjusting children.
			if(mode == MODE_FRESH && (getChildCount() == 3 || getChildCount() == 5 || getChildCount() == 7 || getChildCount() == 8)){
				if(getChildCount() == 3){
					measureFreshModeThreeChildView(maxWidth, i);
				}else if(getChildCount() == 5){
					measureFreshModeFiveChildView(maxWidth, i);
				}else if(getChildCount() == 7){
					measureFreshModeSevenChildView(maxWidth, i);
				}else if(getChildCount() == 8){
					measureFreshModeEightChildView(maxWidth, i);
				}
			}else {
				getChildAt(i).measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}
		setMeasuredDimension(width, height);
	}
	
	/*新鲜事四种布局方式的预布局*/
	private void measureFreshModeThreeChildView(int maxWidth,int i){
		int maxHeight = Methods.computePixelsWithDensity(250);
		int width = (int) ((maxWidth - gridSpacing) /3.0f);
		int height = maxHeight;

		if(i == 0){
			width = (int) (((maxWidth - gridSpacing)) * (2.0f /3.0f));
		}else{
			height = (int) ((height - gridSpacing) /2.0f);
		}
		getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	/**
	 * Three equal columns less two gaps; child 0 spans the full 250 dp height, the others half of
	 * it less a gap.
	 */
	private void measureFreshModeFiveChildView(int maxWidth,int i){
		int maxHeight = Methods.computePixelsWithDensity(250);
		int width = (int) ((maxWidth - 2*gridSpacing) / 3.0f);
		int height = (int) ((maxHeight - gridSpacing) / 2.0f);
		if(i == 0){
			height = maxHeight;
		}
		getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	/**
	 * A 375 dp tall 3 by 3 grid: child 0 is one column wide and two rows tall, child 1 two columns
	 * wide and one row tall, the rest one cell each.
	 */
	private void measureFreshModeSevenChildView(int maxWidth,int i){
		int maxHeight = Methods.computePixelsWithDensity(375);
		int width = (int) ((maxWidth - 2 *gridSpacing) / 3.0f);
		int height = (int) ((maxHeight - 2*gridSpacing) / 3.0f);
		if(i == 0){
			width = (int) ((maxWidth - gridSpacing) / 3.0f);
			height = (int) (((maxHeight - gridSpacing)) * (2.0f /3.0f));
		}else if(i == 1){
			width = (int) (((maxWidth - gridSpacing) * 2) / 3.0f);
			height = (int) ((maxHeight - gridSpacing * 2) / 3.0f);
		}
		getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	/**
	 * Same 3 by 3 cells as the seven-image case, except the last child (index 7) spans two
	 * columns.
	 */
	private void measureFreshModeEightChildView(int maxWidth,int i){
		int maxHeight = Methods.computePixelsWithDensity(375);
		int width = (int) ((maxWidth - gridSpacing * 2) / 3.0f);
		int height = (int) ((maxHeight - gridSpacing * 2) / 3.0f);
		if(i == 7){
			width = (int) (((maxWidth - gridSpacing) * 2) / 3.0f);
		}
		getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mNineGridImageInfos == null) {
			return;
		}
		final int childCount = mNineGridImageInfos.size();
		for (int i = 0; i < childCount; i++) {
			// Each child is fetched from the adapter again with the current child as its convert
			// view; the returned view is laid out here but never added.
			final View child = mAdapter.getView(i, getChildAt(i), this);
			// 行号和列号
			int rowNum = i / columnCount;
			int columnNum = i % columnCount;
			int left = getPaddingLeft() + (gridWidth + gridSpacing) * columnNum;
			int top = getPaddingTop() + (gridHeight + gridSpacing) * rowNum;
			
			if(mode == MODE_FRESH && (childCount == 3 || childCount == 5 || childCount == 7 || childCount ==8)){
				if(childCount == 3){
					setThreeChildLayout(child, i);
				}else if(childCount == 5){
					setFiveChildLayout(child, i);
				}else if(childCount == 7){
					setSevenChildLayout(child, i);
				}else{
					setEightChildLayout(child, i);
				}
			}else {
				child.layout(left, top, left + gridWidth, top + gridHeight);
			}
		}
	}
	
	/**
	 * Positions use this view's measured size, which onMeasure derived from rowCount, and start at
	 * 0 without padding. With width 1080 and spacing 4, left = 358, so the small images run from x
	 * 722 to 1080.
	 */
	private void setThreeChildLayout(View v,int index){
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int left = (int) ((width - gridSpacing) /3.0f);
		int top = (int) ((height - gridSpacing) /2.0f);
		if(index == 0){//大的图片：宽占2/3
			v.layout(0, 0, (int) ((width - gridSpacing) * (2.0f /3.0f)), height);
		}else if(index == 1){//小的图片，占总高的一半
			v.layout(width - left, 0, width, top);
		}else if(index == 2){
			v.layout(width - left, height - top, width, height);
		}
	}
	
	/**
	 * Column 0 holds one tall image; columns 1 and 2 each hold two images stacked with one gap
	 * between them.
	 */
	private void setFiveChildLayout(View v,int index){
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int left = (int) ((width - 2*gridSpacing) / 3.0f);
		int top = (int) ((height - gridSpacing) / 2.0f);
		if(index == 0){
			v.layout(0, 0, left, height);
		}else if(index == 1){
			v.layout(gridSpacing + left, 0, left * 2 + gridSpacing, top);
		}else if(index == 2){
			v.layout(width - left, 0, width, top);
		}else if(index == 3){
			v.layout(gridSpacing + left, height - top, left * 2 + gridSpacing, height);
		}else if(index == 4){
			v.layout(width - left, height - top, width, height);
		}
	}

	/**
	 * Same split as measureFreshModeSevenChildView: child 0 fills two rows of the left column,
	 * child 1 the top two columns on the right, and the rest single cells.
	 */
	private void setSevenChildLayout(View v,int index){
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int left = (int) ((width - 2 *gridSpacing) / 3.0f);
		int top = (int) ((height - 2 * gridSpacing) / 3.0f);
		if(index == 0){
			v.layout(0, 0, left, top * 2 + gridSpacing);
		}else if(index == 1){
			v.layout(width - (left * 2 + gridSpacing), 0, width, top);
		}else if(index == 2){
			v.layout(gridSpacing + left, gridSpacing + top, width - left - gridSpacing, top * 2 + gridSpacing);
		}else if(index == 3){
			v.layout(width - left, gridSpacing + top, width, height - top - gridSpacing);
		}else if(index == 4){
			v.layout(0, height - top, left, height);
		}else if(index == 5){
			v.layout(gridSpacing + left, height - top, width - left - gridSpacing, height);
		}else if(index == 6){
			v.layout(width - left, height - top, width, height);
		}
	}
	
	/**
	 * Eight single cells in a 3 by 3 grid, with index 7 stretched from the middle column to the
	 * right edge.
	 */
	private void setEightChildLayout(View v,int index){
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int left = (int) ((width - gridSpacing * 2) / 3.0f);
		int top = (int) ((height - gridSpacing * 2) / 3.0f);
		if(index == 0){
			v.layout(0, 0, left, top);
		}else if(index == 1){
			v.layout(gridSpacing + left, 0, width - left - gridSpacing, top);
		}else if(index == 2){
			v.layout(width - left, 0, width, top);
		}else if(index == 3){
			v.layout(0, gridSpacing + top, left, height - top - gridSpacing);
		}else if(index == 4){
			v.layout(gridSpacing + left, gridSpacing + top, width - left - gridSpacing, height - top - gridSpacing);
		}else if(index == 5){
			v.layout(width - left, gridSpacing + top, width, height - top - gridSpacing);
		}else if(index == 6){
			v.layout(0, height - top, left, height);
		}else if(index == 7){
			v.layout(left + gridSpacing, height - top, width, height);
		}
	}
	
	/**
	 * 设置数据源
	 * */
	public void setAdapter(NineGridViewAdapter adapter) {
		// Stored before the empty check, so an empty list hides the view but keeps the adapter and
		// existing children.
		mAdapter = adapter;
		
		List<NineGridImageInfo> list = adapter.getNineGridImageInfo();
		
		if (list == null || list.isEmpty()) {
			NineGridView.this.setVisibility(GONE);
			return;
		}

		NineGridView.this.setVisibility(VISIBLE);
		
		// The child diff is taken against the previously stored list's size, not against
		// getChildCount().
		int oldChildCount = mNineGridImageInfos == null ? 0 : mNineGridImageInfos.size();
		int newChildCount = list.size();
		int childCount = oldChildCount;
		// A non-positive maxImageSize means no cap; 12 images with a cap of 9 keep the first 9.
		if (maxImageSize > 0 && newChildCount > maxImageSize) {
			list = list.subList(0, maxImageSize);
			newChildCount = list.size();
		}

		// Ceiling of n / 3, e.g. 7 images give 3 rows.
		rowCount = newChildCount / 3 + (newChildCount % 3 == 0 ? 0 : 1);
		columnCount = 3;
		
		// Despite the name, this covers six counts in fresh mode: 2, 3, 4, 5, 7 and 8.
		boolean isShowAllFourModes = (mode == MODE_FRESH) && (newChildCount == 2 || newChildCount == 3 || newChildCount == 4 || newChildCount == 5 || newChildCount == 7 || newChildCount == 8);
		gridSpacing = Methods.computePixelsWithDensity(2);
		
		if(mode == MODE_GRID || isShowAllFourModes){
		//设置网格View ：方格多图， 独立看大图
            if(newChildCount == 4 || newChildCount == 2){
            	columnCount = 2;
                rowCount = newChildCount / 2;

            }else{
            	rowCount = newChildCount / 3 + (newChildCount % 3 == 0 ? 0 : 1);
            	columnCount = 3;
            }
            
            // Three fresh images need two cell heights so that setThreeChildLayout can split the
            // measured height into the large image and two stacked small ones.
            if(mode == MODE_FRESH && newChildCount == 3){
            	rowCount = 2;
            }
		}
		
		// On the first call every child is created; afterwards children are trimmed from the end
		// or appended so that their count matches the new list.
		if(mNineGridImageInfos == null){
			for (int i = 0; i < newChildCount; i++) {
				View view=obtainView(i);
				// A null view stops adding children and returns before the list is stored or
				// layout is requested.
				if(null==view) return;
				NineGridView.this.addView(view,generateDefaultLayoutParams());
			}
		}else{
			if(childCount>newChildCount){
				//删除
				NineGridView.this.removeViews(newChildCount,childCount-newChildCount);
			}else if(childCount<newChildCount){
				//添加
				for (int i = childCount; i <newChildCount ; i++) {
					View view=obtainView(i);
					if(null==view) return;
					NineGridView.this.addView(view,generateDefaultLayoutParams());
				}
			}
		}

		// Stored only after the children are adjusted, so the next call diffs against this size.
		mNineGridImageInfos = list;
		
		requestLayout();

	}
	
	/**
	 * Passes the cached view as convertView and replaces the cache entry when the adapter returns
	 * a different view.
	 */
	private View obtainView(int pos){
		// Views are cached per position so the adapter can reuse them. The cache grows when pos
		// is at or past its length.
		if (pos >= activeViews.length) {
			activeViews = Arrays.copyOf(activeViews, pos + 1);
		}
		View convertView = activeViews[pos];
		View v = mAdapter.getView(pos, activeViews[pos], NineGridView.this);
		if (v != convertView) {
			activeViews[pos] = v;
		}
		return v;
	}
	
    public void setGridSpacing(int gridSpacing) {
        this.gridSpacing = gridSpacing;
    }
    
    /**
     * A changed size reallocates the cache, dropping cached views, and falls back to the current
     * size when maxSize is not positive.
     */
    public void setMaxSize(int maxSize) {
        if (this.maxImageSize != maxSize) {
            activeViews = new View[maxSize > 0 ? maxSize : maxImageSize];
        }
        this.maxImageSize = maxSize;
    }
    
    public int getMaxSize() {
        return maxImageSize;
    }
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}
	
	/**
	 * Does nothing without a listener; position and list are passed through unchanged.
	 */
	public void performItemClick(View v, int position, NewsfeedEvent newsfeedEvents, List<NineGridImageInfo> nineGridImageInfos) {
		if (onItemClickListener == null) {
			return;
		}
		
		onItemClickListener.onItemClick(v, position, newsfeedEvents, nineGridImageInfos);
	}
	
	public interface OnItemClickListener {
		void onItemClick(View sourceView, int position, NewsfeedEvent newsfeedEvents, List<NineGridImageInfo> nineGridImageInfos);
	}
}

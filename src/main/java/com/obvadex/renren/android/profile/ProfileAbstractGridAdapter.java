/*
 * Lays out a flat list of items as a grid of four columns per list row, for an Android list. Both
 * constructors store the activity and user id and compute pixel sizes from the screen width.
 * getView then inflates or reuses a row, shows one column slot per item and hides the empty slots
 * at the end. Visible slots get the shared layout parameters and are passed to a subclass's
 * setConvertView, with a delete button only when the adapter was built in delete mode. The
 * setPortrait helpers load head images for subclasses to call.
 */
package com.obvadex.renren.android.profile;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;

public abstract class ProfileAbstractGridAdapter<T> extends BaseAdapter {
    private final String TAG = "ProfileAbstractGridAdapter";
    /**
     * Flat item list; list row r shows items 4r to 4r+3.
     */
    protected ArrayList<T> mItems = new ArrayList<T>();
    protected long mUid;
    protected BaseActivity mActivity;
    protected int minSpacing;
	/**
	 * 10dp converted to pixels; used as the cell margin and as the unit in the width and height
	 * formulas.
	 */
	protected int ten;
	private LoadOptions mOptions;


    /**
     * Column slot i (0 to 3) uses entry i of this array and of each id array below, so all six
     * arrays must keep the same length and order.
     */
    protected static final int[] LAYOUT_ID = new int[] { R.id.columnone,
            R.id.columntwo, R.id.columnthree, R.id.columnfour };

    protected static final int[] HEAD_ID = new int[] { R.id.headone,
            R.id.headtwo, R.id.headthree, R.id.headfour };

    protected static final int[] NAME_ID = new int[] { R.id.nameone,
            R.id.nametwo, R.id.namethree, R.id.namefour };

    protected static final int[] TIME_ID = new int[] { R.id.timeone,
            R.id.timetwo, R.id.timethree, R.id.timefour };

    protected static final int[] DELETE_ID = new int[] { R.id.deliconone,
            R.id.delicontwo, R.id.deliconthree, R.id.deliconfour };
    
    protected static final int[] RED_ID = new int[] { R.id.starone,
    	R.id.startwo, R.id.starthree, R.id.starfour };

    private int itemHeight = 0;

    private int itemWidth = 0;

    private int portraitWidth = 0;
    /**
     * Single parameter objects shared by every cell; each cell's setup writes the margins before
     * applying them, and caculateItem replaces both objects.
     */
    private LinearLayout.LayoutParams mPortraitParameters;
    private RelativeLayout.LayoutParams mLayoutParameters;
    protected int unitSpacing = 0;
    /**
     * True only when the three-argument constructor gets isMine true; it picks which
     * setConvertView overload is called.
     */
    protected boolean supportDel = false;
    public ProfileAbstractGridAdapter(BaseActivity mActivity, long mUid){
        this.mActivity = mActivity;
        this.mUid = mUid;
        caculateItem();
    }



    public ProfileAbstractGridAdapter(BaseActivity mActivity, long mUid, Boolean isMine){
    	// isMine must not be null, because comparing it with true unboxes it and would throw a
    	// NullPointerException.
    	if (isMine == true){
    		this.mActivity = mActivity;
            this.mUid = mUid;
            supportDel = true;
            caculateDelItem();
    	}
    	else{
    		this.mActivity = mActivity;
            this.mUid = mUid;
            caculateItem();
    	}

    }
    
    /**
     * Sizes come from the application context, so this can run before any view exists; the eight
     * ten-widths subtracted are the left and right margins of four cells. For example, a screen
     * 1080 px wide at density 3 gives ten = 30 and unitSpacing = 3; itemWidth = (1080 - 240) / 4 +
     * 0.5 = 210 after the int cast, and itemHeight = 210 + 120 + 12 = 342.
     */
    protected void caculateItem() {
        final Resources resources = RenrenApplication.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        final int screenWidth = resources.getDisplayMetrics().widthPixels;
        minSpacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
		ten = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
		itemWidth = (int) (((screenWidth)- ten * 8) / 4f + 0.5);
		unitSpacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		portraitWidth = itemWidth;
		itemHeight = portraitWidth + ten * 4+  unitSpacing * 4;
		mOptions = new LoadOptions();
        mOptions.setSize((int)(portraitWidth+0.5),(int)(portraitWidth+0.5));
        mOptions.stubImage = R.drawable.common_default_head;
        mOptions.imageOnFail = R.drawable.common_default_head;
		mLayoutParameters = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mPortraitParameters = new LinearLayout.LayoutParams(portraitWidth, portraitWidth);
		mPortraitParameters.setMargins(0, 0, 0, 0);
		mLayoutParameters.setMargins(ten, ten, ten, (int)(ten * 0.5));
    }



    /**
     * Delegates to caculateItem, so delete mode uses the same sizes unless a subclass overrides
     * this.
     */
    protected void caculateDelItem() {
    	caculateItem();
    }



	public void setItems(ArrayList<T> items) {

        // Copies the items into the adapter's own list; passing null would throw from addAll.
        mItems.clear();
        mItems.addAll(items);
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
    	// Counts rows, not items: 9 items give ceil(2.25) = 3 rows, the last holding one item.
    	return (int) Math.ceil((mItems.size() / 4.0));
    }

    @Override
    public Object getItem(int position) {
        // A row holds up to four items, so no single item or id is returned for a position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the views of a row's four column slots, indexed like the id arrays, so reused rows
     * skip findViewById.
     */
    static class ViewHolder {
        LinearLayout[] layouts = new LinearLayout[4];
        CommonHeadImageView[] heads = new CommonHeadImageView[4];
        AutoAttachRecyclingImageView[] stars = new AutoAttachRecyclingImageView[4];
        TextView[] names = new TextView[4];
        TextView[] second = new TextView[4];
        ImageButton[] delete = new ImageButton[4];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recomputes sizes and creates new parameter objects on every call, so the cells set up
        // for this row get fresh instances.
        caculateItem();
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(),
                    R.layout.profile_visitor_detail_item, null);
            
            for (int i = 0; i < 4; i++) {
                viewHolder.layouts[i] = (LinearLayout) convertView
                        .findViewById(LAYOUT_ID[i]);
                viewHolder.heads[i] = (CommonHeadImageView) convertView
                        .findViewById(HEAD_ID[i]);
                viewHolder.stars[i] = (AutoAttachRecyclingImageView) convertView
                        .findViewById(RED_ID[i]);
                viewHolder.names[i] = (TextView) convertView
                        .findViewById(NAME_ID[i]);
                viewHolder.second[i] = (TextView) convertView.findViewById(TIME_ID[i]);
                viewHolder.delete[i] = (ImageButton) convertView.findViewById(DELETE_ID[i]);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int size = mItems.size();
        int index = position * 4;
        // remain counts the items from this row onward; on the last row of 9 items, index is 8 and
        // remain is 1, so only slot 0 is shown.
        int remain = size - index;
        int visibleColumnCount = 4;
        if (remain < 4) {
            visibleColumnCount = remain;
        }
        // 从展示的循环
        int i = 0;
        for (i = 0; i < visibleColumnCount; ++i) {
            setLayoutParamsAndShow(mItems.get(index + i), i ,viewHolder.layouts[i], viewHolder.heads[i],
                    viewHolder.stars[i],viewHolder.names[i], viewHolder.second[i], viewHolder.delete[i]);
        }

        // 不展示的循环
        for (; i < 4; ++i) {
            Log.d("ProfileAbstractGridAdapter", "int getView invisible, 当时i是" + i 
            		+ " leftMargin = " + mLayoutParameters.leftMargin +
            		" rightMargin = " + mLayoutParameters.rightMargin);
            // Hidden slots are made INVISIBLE rather than GONE, so they still take space and the
            // visible cells keep their column positions; the height is the portrait width plus 50
            // scaled by Variables.density.
            mLayoutParameters.height = portraitWidth + (int)(50 * Variables.density);
            mLayoutParameters.setMargins(ten, ten, ten, (int)(5 * Variables.density));
            mPortraitParameters.setMargins(0, 0, 0, 0);
            viewHolder.layouts[i].setLayoutParams(mLayoutParameters);
            viewHolder.layouts[i].setVisibility(View.INVISIBLE);
            // Text and image are cleared so a reused row shows no data from an earlier item in a
            // hidden slot.
            viewHolder.names[i].setText("");
            viewHolder.second[i].setText("");
            viewHolder.heads[i].setImageBitmap(null);
            viewHolder.delete[i].setVisibility(View.GONE);
            viewHolder.stars[i].setVisibility(View.GONE);
        }
        // Requests a new layout pass because the cells' parameters were replaced.
        convertView.requestLayout();

        return convertView;
    }

    /**
     * Makes a slot visible, applies the shared margins (the bottom margin is five unitSpacing,
     * e.g. 15 px at density 3) and hands the item to the subclass. The delete button is shown, and
     * the seven-argument setConvertView called, only in delete mode.
     */
    private void setLayoutParamsAndShow(T object, int i ,LinearLayout layout, AutoAttachRecyclingImageView head,
                                        AutoAttachRecyclingImageView stars, TextView name, TextView time, final ImageButton del) {
    	if (supportDel == true){
    		layout.setVisibility(View.VISIBLE);
    		mLayoutParameters.setMargins(ten, ten, ten, unitSpacing * 5);
    		mPortraitParameters.setMargins(0, 0, 0, 0);
    		Log.d("ProfileAbstractGridAdapter", "visible, 删除下, 当时i是" + i + 
        		" leftMargin = " + mLayoutParameters.leftMargin +
        		" rightMargin = " + mLayoutParameters.rightMargin);
    		layout.setLayoutParams(mLayoutParameters);
            head.setLayoutParams(mPortraitParameters);
    		del.setVisibility(View.VISIBLE);
    		del.requestLayout();
    		// Only the seven-argument overload runs here, so a subclass used in delete mode must
    		// override it to fill the cell.
    		setConvertView(object, layout, head, stars, name, time, del);
    	}else{
    		layout.setVisibility(View.VISIBLE);
    		mLayoutParameters.setMargins(ten, ten, ten, unitSpacing * 5);
    		mPortraitParameters.setMargins(0, 0, 0, 0);
    		Log.d("ProfileAbstractGridAdapter", "visible, 非删除下, 当时i是" + i + 
        		" leftMargin = " + mLayoutParameters.leftMargin +
        		" rightMargin = " + mLayoutParameters.rightMargin);
    		layout.setLayoutParams(mLayoutParameters);
            head.setLayoutParams(mPortraitParameters);
    		del.setVisibility(View.GONE);
            setConvertView(object, layout, head, stars, name, time);
    	}

    }


    /**
     * @param layout      包裹ImageView、TextView的布局
     * @param head        显示的ImageView
     * @param stars        显示的ImageView
     * @param name        显示的TextView
     * @param time  显示的TextView
     */
    abstract public void setConvertView(T object, LinearLayout layout,
                                        AutoAttachRecyclingImageView head,AutoAttachRecyclingImageView stars, TextView name, TextView time);
    
    /**
     * @param layout      包裹ImageView、TextView的布局
     * @param head        显示的ImageView
     * @param name        显示的TextView
     * @param time  显示的TextView
     * @param del 	      显示的ImageButton
     */
    public void setConvertView(T object, LinearLayout layout,
                               AutoAttachRecyclingImageView head,AutoAttachRecyclingImageView stars,TextView name,
                               TextView time, ImageButton del){
    	
    }

    /**
     * 设置ImageView的头像
     */
    public void setPortrait(AutoAttachRecyclingImageView icon, String tinyUrl) {
        // Loads with the shared options, sized to the portrait width, showing the default head
        // image while loading and on failure.
        icon.loadImage(tinyUrl, mOptions ,null);
    }

    public void setPortrait(AutoAttachRecyclingImageView icon, String tinyUrl, String largeUrl) {
        // Only CommonHeadImageView icons are loaded; any other view is left unchanged. These
        // options use a fixed 130 by 130 size instead of the portrait width.
        if (icon instanceof CommonHeadImageView) {
        	LoadOptions options = new LoadOptions();
            options.setSize(130,130);
            options.stubImage = R.drawable.common_default_head;
            options.imageOnFail = R.drawable.common_default_head;
        	CommonHeadImageView commonIcon = (CommonHeadImageView)icon;
        	commonIcon.setEdgeWidth(Methods.computePixelsWithDensity(7));
        	commonIcon.loadImage(tinyUrl, largeUrl, options , null);
		}
    }
    /**
     * Supplied by subclasses; nothing in this class calls it.
     */
    public abstract int getDeltaValue();
}

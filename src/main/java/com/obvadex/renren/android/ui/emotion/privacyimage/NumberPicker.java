/*
 * A wheel-based picker for a seconds value. It inflates a fixed-size layout holding a WheelView,
 * starts at index 9, and mirrors the selection into a caller-supplied TextView as the index plus
 * one followed by "s". While the scroll listener has timeScrolled set, onChanged skips its update;
 * onScrollingFinished then applies the update once, so the text and value change when a fling
 * settles. Call setTxtTime before the wheel can change, because both callbacks write to txtTime.
 */
package com.obvadex.renren.android.ui.emotion.privacyimage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

/**
 * 数值选择器的组件
 */
public class NumberPicker extends LinearLayout
{
	private static final String	TAG				= "NumberPicker";

	private OnScrolling			mListener;
	private LayoutParams		mParams;

	FrameLayout					mRoot;
	private WheelView			mListView;
	private LayoutInflater		mInflater;

	private TextView						txtTime;
	
	NumericWheelAdapter hoursNumericWheelAdapter;
	
	/**
	 * A zero-based wheel index; getValue adds one.
	 */
	private int value = 9;

	/**
	 * 设置显示值的TextView
	 * @param txt
	 */
	public void setTxtTime(TextView txt)
	{
		this.txtTime = txt;
	}

	public static interface OnScrolling
	{
		public void onScrolling(int val);
	}

	private class NumAdapter extends BaseAdapter
	{
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View root = mInflater.inflate(R.layout.numberpicker_item, null);
			TextView text = (TextView) root.findViewById(R.id.number);
			// Positions 0 and 11 render blank, so 1 to 10 show between them.
			if (position == 0 || position == 11)
			{
				text.setText("");
			}
			else
			{
				text.setText("" + position);
			}
			return root;
		}

		public int getCount()
		{
			return 12;
		}

		public long getItemId(int position)
		{
			return position;
		}
	}

	public NumberPicker(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
		// The defStyle argument is dropped.
		this(paramContext, paramAttributeSet);

	}

	public NumberPicker(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
		init(paramContext);
	}

	public NumberPicker(Context paramContext)
	{
		this(paramContext, null);
	}

	public void setOnScrollListener(OnScrolling m)
	{
		this.mListener = m;
	}

	private void init(Context context)
	{
		this.setOrientation(LinearLayout.VERTICAL);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = (FrameLayout) mInflater.inflate(R.layout.numberpick_layout, null);
		mListView = (WheelView)mRoot.findViewById(R.id.wheelview);
		// The size is fixed in density-scaled pixels regardless of the attributes passed in.
		mRoot.setLayoutParams(new LayoutParams(Methods.computePixelsWithDensity(277), Methods
				.computePixelsWithDensity(170)));
		hoursNumericWheelAdapter = new NumericWheelAdapter(context, 1, 10);
        mListView.setViewAdapter(hoursNumericWheelAdapter);
		
		// Index 9 shows as "10s", and getValue returns 10 until the user changes it.
		mListView.setCurrentItem(9);
		
		mListView.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					// The int addition happens before the string concatenation, so index 4 gives
					// "5s".
					txtTime.setText(mListView.getCurrentItem()+1 + "s");
					value = mListView.getCurrentItem();
					timeChanged = false;
				}
			}
		});

		mListView.addClickingListener(new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Clicking an item animates the wheel to that item.
				wheel.setCurrentItem(itemIndex, true);
			}
		});

		mListView.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				txtTime.setText(mListView.getCurrentItem()+1 + "s");
				value = mListView.getCurrentItem();
				timeChanged = false;
			}
		});

		this.addView(mRoot);
	}
	
	private boolean timeChanged = false;
	private boolean timeScrolled = false;

	/**
	 * 获得当前数值
	 * @return
	 */
	public int getValue()
	{
		Log.d(TAG, "value "+value);
		// Example: wheel index 0 returns 1.
		return value+1;
	}
}

/*
 * Adapts a flat list of RewardUser entries into list rows holding up to four users each, showing
 * head image, name, reward amount and an icon. getCount returns the number of rows, and getView
 * maps row position and column i to the item at position*4+i. Columns with no item are made
 * INVISIBLE, so the filled ones keep their place. Image size is derived once from the screen width
 * so that four squares fit across a row.
 */
package com.obvadex.renren.android.reward;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Shows reward users four per row.
 */
class RewardUsrtAdapter extends BaseAdapter {
	private String name;
	private String handUrl;
	private long mUid;
	private Context context;
	private ArrayList<RewardListFragment.RewardUser> mItems;
	private LoadOptions mOptions;
	private LayoutInflater inflater;
	/**
	 * 10 dp in pixels for the current display.
	 */
	protected int ten;
	private int itemWidth = 0;
	private int screenWidth;

	protected static final int[] LAYOUT_ID = new int[] { R.id.columnone,
			R.id.columntwo, R.id.columnthree, R.id.columnfour };
	protected static final int[] HEAD_ID = new int[] { R.id.headone,
			R.id.headtwo, R.id.headthree, R.id.headfour };
	protected static final int[] NAME_ID = new int[] { R.id.nameone,
			R.id.nametwo, R.id.namethree, R.id.namefour };
	protected static final int[] IMAGE_ID = new int[] { R.id.imageone,
			R.id.imagetwo, R.id.imagethree, R.id.imagefour };
	protected static final int[] COUNT_ID = new int[] { R.id.countone,
			R.id.counttwo, R.id.countthree, R.id.countfour };

	public RewardUsrtAdapter(BaseActivity context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		mItems = new ArrayList<RewardListFragment.RewardUser>();
		Resources resources = RenrenApplication.getContext().getResources();
		ten = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				resources.getDisplayMetrics());
		screenWidth = resources.getDisplayMetrics().widthPixels;
		// Four columns share the screen width minus eight 10 dp gaps, rounded. For example, 1080
		// px at density 3 gives ten = 30 and (1080 − 240) / 4 = 210.
		itemWidth = (int) ((screenWidth - ten * 8) / 4.0f + 0.5);
		mOptions = new LoadOptions();
		// Head images are loaded as itemWidth squares, with the default head used as the stub and
		// on failure.
		mOptions.setSize((int) (itemWidth + 0.5),
				(int) (itemWidth + 0.5));
		mOptions.stubImage = R.drawable.common_default_head;
		mOptions.imageOnFail = R.drawable.common_default_head;

	}

	@Override
	public int getCount() {
		// Rows are items divided by four, rounded up; for example, 9 users give ceil(2.25) = 3
		// rows.
		return (int) Math.ceil(mItems.size() / 4.0);
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * The given list is copied, so later changes to the caller's list reach the adapter only
	 * through the next setItems.
	 */
	public void setItems(ArrayList<RewardListFragment.RewardUser> items) {
		mItems.clear();
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LikeListViewHold holder;
		View view ;
		
		// A newly inflated row looks up its four columns' views once and keeps them in the holder
		// stored as the view's tag.
		if (convertView == null) {
			holder = new LikeListViewHold();
			view = inflater.inflate(R.layout.like_list_item, null);
			for (int i = 0; i < 4; i++) {
				holder.layouts[i] = (LinearLayout) view
						.findViewById(LAYOUT_ID[i]);
				holder.hands[i] = (RoundedImageView) view
						.findViewById(HEAD_ID[i]);
				holder.names[i] = (TextView) view.findViewById(NAME_ID[i]);
				holder.images[i] = (AutoAttachRecyclingImageView) view.findViewById(IMAGE_ID[i]);
				holder.counts[i] =(TextView)view.findViewById(COUNT_ID[i]);
			}
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (LikeListViewHold) view.getTag();
		}
		// All columns are made visible first, because a recycled row may still have columns hidden
		// from a shorter last row.
		for (int i = 0; i < 4; i++) {
			holder.layouts[i].setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < 4; i++) {
			// For example, with 9 users, row 2 covers indexes 8 to 11; only index 8 exists, so
			// columns 1 to 3 are hidden.
			int rpositon = position * 4 + i;
			if (rpositon >= mItems.size()) {
				holder.layouts[i].setVisibility(View.INVISIBLE);
			} else {
				name = mItems.get(rpositon).name;
				
				handUrl = mItems.get(rpositon).head;
				mUid = mItems.get(rpositon).uid;
				// Each bound column gets its own listener that carries its column index. The
				// clicked user is looked up in mItems at click time, using index + position*4.
				ItemClick click = new ItemClick() {
					@Override
					public void onClick(View paramView) {
						RewardListFragment.RewardUser user = mItems.get(index + position * 4);
						mUid = user.uid;
						UserFragment2.show(context, mUid, user.name, user.head);
						
					}
				};
				click.index = i;
				holder.layouts[i].setOnClickListener(click);
				holder.hands[i].loadImage(handUrl, mOptions,null);
				holder.names[i].setText(name);
				// Colours and text sizes are set again each time a column is bound.
				holder.names[i].setTextColor(Color.parseColor("#282828"));
				holder.names[i].setTextSize(14); 
				holder.counts[i].setText(""+mItems.get(rpositon).Amount);
				holder.counts[i].setTextColor(Color.parseColor("#a0a0a0"));
				holder.counts[i].setTextSize(11);
				holder.images[i].setImageResource(R.drawable.reward_money_icon);
			}
		}
		view.requestLayout();
		return view;
	}

	/**
	 * Each array holds one view per column, in the same order as the id arrays above.
	 */
	final class LikeListViewHold {
		public LinearLayout layouts[] = new LinearLayout[4];
		public RoundedImageView hands[] = new RoundedImageView[4];
		public TextView[] names = new TextView[4];
		public AutoAttachRecyclingImageView[] images=new AutoAttachRecyclingImageView[4];
		public TextView[] counts=new TextView[4];
	}

	/**
	 * Carries the column index for the anonymous subclass in getView, which provides the actual
	 * click behaviour; this class's own onClick does nothing.
	 */
	private class ItemClick implements View.OnClickListener {
		public int index = 0;

		@Override
		public void onClick(View view) {

		}

	}
}

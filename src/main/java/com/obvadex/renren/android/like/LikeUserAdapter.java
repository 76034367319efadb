/*
 * Shows the users who liked something as a grid, with four users packed into each list row.
 * setItems replaces the data and notifies the list. getView maps row position p to users 4p to
 * 4p+3 and hides the columns past the end of the data. For each remaining column it fills the head
 * image, name, like count, like type icon and badge. Tapping a column opens that user's profile.
 */
package com.obvadex.renren.android.like;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class LikeUserAdapter extends BaseAdapter {


    private LayoutInflater inflater;

    private ArrayList<LikeUser> mItems;


    /**
     * Ten dp converted to pixels, used as the gap unit when sizing one column.
     */
    protected int ten;//十
    /**
     * These fields are scratch values overwritten for each column inside getView; they carry
     * nothing between calls.
     */
    private String name;
    private String handUrl;
    private long star;
    private long anchor;
    private long mUid;
    private Context context;
    private int screenWidth;

    private int itemWidth = 0;
    private LoadOptions mOptions;

    /**
     * Each array lists the view ids of one kind for columns one to four, indexed by column.
     */
    protected static final int[] LAYOUT_ID = {R.id.columnone, R.id.columntwo, R.id.columnthree, R.id.columnfour};
    protected static final int[] HEAD_ID = {R.id.headone, R.id.headtwo, R.id.headthree, R.id.headfour};
    protected static final int[] NAME_ID = {R.id.nameone, R.id.nametwo, R.id.namethree, R.id.namefour};
    protected static final int[] IMAGE_ID = {R.id.imageone, R.id.imagetwo, R.id.imagethree, R.id.imagefour};
    protected static final int[] COUNT_ID = {R.id.countone, R.id.counttwo, R.id.countthree, R.id.countfour};
    protected static final int[] STAR_ID = {R.id.likestarone, R.id.likestartwo, R.id.likestarthree, R.id.likestarfour};
    protected static final int[] ANCHOR_ID = {R.id.likeanchorone, R.id.likeanchortwo, R.id.likeanchorthree, R.id.likeanchorfour};


    public LikeUserAdapter(BaseActivity context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        mItems = new ArrayList<>();
        final Resources resources = RenrenApplication.getContext().getResources();
        ten = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());//10dp
        screenWidth = resources.getDisplayMetrics().widthPixels;
        // Eight gaps of ten dp are taken from the screen width and the rest is split four ways and
        // rounded: on a 1080 px screen at density 3 this is (1080 - 240) / 4 = 210 px, which is
        // also the requested head image size.
        itemWidth = (int) (0.5 + (screenWidth - ten * 8) / 4f);
        mOptions = new LoadOptions();
        mOptions.setSize((int) (itemWidth + 0.5), (int) (itemWidth + 0.5));
        mOptions.stubImage = R.drawable.common_default_head;
        mOptions.imageOnFail = R.drawable.common_default_head;
    }

    @Override
    public int getCount() {
        // Counts rows, not users: 9 users give ceil(2.25) = 3 rows, and the last row shows one
        // user.
        return (int) Math.ceil(mItems.size() / 4.0);
    }

    @Override
    public Object getItem(int position) {
        // A row holds no single item, so item lookups return null and the id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The adapter keeps its own list, so later changes to the caller's list are not seen until
     * setItems is called again.
     */
    public void setItems(ArrayList<LikeUser> data) {
        mItems.clear();
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    private class ItemClick implements View.OnClickListener {
        public int index = 0;

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikeListViewHold hold = null;
        // A new row's views are looked up once and cached in a holder on the row's tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.like_list_item, null);
            hold = new LikeListViewHold();
            for (int i = 0; i < 4; i++) {
                hold.layouts[i] = (LinearLayout) convertView.findViewById(LAYOUT_ID[i]);
                hold.heads[i] = (RoundedImageView) convertView.findViewById(HEAD_ID[i]);
                hold.stars[i] = (ImageView) convertView.findViewById(STAR_ID[i]);
                hold.anchors[i] = (ImageView) convertView.findViewById(ANCHOR_ID[i]);
                hold.names[i] = (TextView) convertView.findViewById(NAME_ID[i]);
                hold.images[i] = (AutoAttachRecyclingImageView) convertView.findViewById(IMAGE_ID[i]);
                hold.counts[i] = (TextView) convertView.findViewById(COUNT_ID[i]);
            }
            convertView.setTag(hold);
        } else {
            hold = (LikeListViewHold) convertView.getTag();
        }
        // A recycled row may still have columns hidden from a shorter last row, so all four are
        // made visible again before filling.
        for (int i = 0; i < 4; i++) {
            hold.layouts[i].setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < 4; i++) {
            int index = position * 4 + i;
            // Columns past the end of the data are made INVISIBLE rather than GONE, so the filled
            // columns keep their width and position.
            if (index >= mItems.size()) {
                hold.layouts[i].setVisibility(View.INVISIBLE);
                continue;
            } else {
                name = mItems.get(index).name;
                handUrl = mItems.get(index).headUrl;
                star = mItems.get(index).star;
                anchor = mItems.get(index).anchor;
                mUid = mItems.get(index).uid;
            }

            // The listener looks up the tapped user at click time from the current list, using the
            // column stored in index and the row position, and it is set anew on every bind.
            ItemClick click = null;
            click = new ItemClick() {
                @Override
                public void onClick(View v) {
                    // index is the column stored in ItemClick
                    LikeUser user = mItems.get(index + 4 * position);
                    mUid = user.uid;
                    UserFragment2.show(context, mUid, user.name, user.headUrl);

                }
            };
            click.index = i;
            hold.layouts[i].setOnClickListener(click);
            //设置主播分类
            if (anchor == 6) {
                hold.anchors[i].setVisibility(View.VISIBLE);
                hold.stars[i].setVisibility(View.GONE);
            } else if (star == 1) {
                hold.stars[i].setVisibility(View.VISIBLE);
                hold.anchors[i].setVisibility(View.GONE);
            } else {
                hold.stars[i].setVisibility(View.GONE);
                hold.anchors[i].setVisibility(View.GONE);
            }

            // Loaded at the column size set in the constructor, with the default head shown while
            // loading and on failure.
            hold.heads[i].loadImage(handUrl, mOptions, null);

            hold.names[i].setText(name);
            hold.names[i].setTextColor(Color.parseColor("#282828"));
            hold.names[i].setTextSize(14);

            hold.counts[i].setText("" + mItems.get(index).likeCount);
            hold.counts[i].setTextColor(Color.parseColor("#a0a0a0"));
            hold.counts[i].setTextSize(11);
            String imageUrl = mItems.get(index).likeTypeUrl;
            // Without a like type URL the icon is removed and the count's padding is cleared.
            if (imageUrl != null) {
                hold.images[i].loadImage(imageUrl);
                hold.images[i].setVisibility(View.VISIBLE);
            } else {
                hold.images[i].setVisibility(View.GONE);
                hold.counts[i].setPadding(0, 0, 0, 0);
            }
        }


        convertView.requestLayout();
        return convertView;
    }


    class LikeListViewHold {
        public LinearLayout[] layouts = new LinearLayout[4];
        public RoundedImageView[] heads = new RoundedImageView[4];
        public ImageView[] stars = new ImageView[4];
        public ImageView[] anchors = new ImageView[4];
        public TextView[] names = new TextView[4];
        public AutoAttachRecyclingImageView[] images = new AutoAttachRecyclingImageView[4];
        public TextView[] counts = new TextView[4];
    }
}

/*
 * Serves a private copy of a ChristmasWishModel list to a list view, one row per wish. Each row
 * shows an avatar, a name, a consumption-level badge and a "type: content" line, with the type in
 * yellow and the content in white. Rows are recycled through a ViewHolder kept in each view's tag
 * and rebound on every getView call. upDateData replaces the whole copy and notifies the list.
 * getFormatTime turns a millisecond timestamp into a yyyy.MM.dd string.
 */
package com.obvadex.renren.android.live.operateActivity.christmas.wishList;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.operateActivity.christmas.model.ChristmasWishModel;
import com.obvadex.renren.android.profile.ProfileIconUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WishListAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * The adapter's own list. Both the constructor and upDateData copy the caller's elements into
     * it, so later changes to the caller's list show only after upDateData is called again.
     */
    private ArrayList<ChristmasWishModel> dataList = new ArrayList<>();

    public WishListAdapter(Activity activity, ArrayList<ChristmasWishModel> wishList) {
        mActivity = activity;
        dataList.clear();
        dataList.addAll(wishList);
    }

    public void upDateData(ArrayList<ChristmasWishModel> wishList) {
        // Replaces rather than appends: the caller must pass the full list to show, and an empty
        // list leaves zero rows.
        notifyDataSetInvalidated();
        dataList.clear();
        dataList.addAll(wishList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different wish after the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up the row's views only when there is no recycled row. Otherwise the
        // holder stored in the tag gives the same views without new lookups.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.christmas_wish_item, null);
            viewHolder = new ViewHolder();
            viewHolder.head = (RoundedImageView) convertView.findViewById(R.id.head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.consume_level = (TextView) convertView.findViewById(R.id.consume_level);
            viewHolder.title_content = (TextView) convertView.findViewById(R.id.title_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, because a recycled row still holds the previous
        // row's values.
        initData(viewHolder, position);
        return convertView;
    }

    private class ViewHolder {
        RoundedImageView head;
        TextView name;
        TextView consume_level;
        TextView title_content;
    }

    public void initData(ViewHolder viewHolder, int position) {
        ChristmasWishModel item = dataList.get(position);
        LoadOptions lo = LoadOptions.defaultOption();
        // If loading fails, the default head is shown.
        lo.imageOnFail = R.drawable.common_default_head;
        viewHolder.head.loadImage(item.startUserHeadUrl, lo, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, RecyclingImageView view, LoadOptions options) {
                // The placeholder replaces the previous user's avatar at once while a recycled row
                // loads the new URL.
                view.setImageDrawable(view.getResources().getDrawable(
                        R.drawable.common_default_head));
            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String url, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromMem) {
                view.setImageDrawable(drawable); // 设置图片
            }

            @Override
            public void onLoadingProgress(int count, int current) {

            }

            @Override
            public void onLoadingCancelled(String url, RecyclingImageView view, LoadOptions options) {

            }

            @Override
            public boolean onNeedProgress() {
                return false;
            }
        });

        viewHolder.name.setText(item.startUserName);

        // The badge is styled from the starter's level value through the ProfileIconUtils
        // singleton.
        ProfileIconUtils.getInstance().setProfileLevelBackground(item.startUserCLM, viewHolder.consume_level);

        // For type name "Gift" and content "hi", the text becomes "Gift:hi". The yellow span
        // covers "Gift:" including the colon (indices 0 to 5), and the white span covers "hi".
        SpannableStringBuilder titleSbuilder = new SpannableStringBuilder(item.getTypeName() + ":");
        ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#ffd600"));
        titleSbuilder.setSpan(foreSpan, 0, titleSbuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString contentSbuilder = new SpannableString(item.content);
        ForegroundColorSpan contentSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
        contentSbuilder.setSpan(contentSpan, 0, contentSbuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSbuilder.append(contentSbuilder);

        viewHolder.title_content.setText(titleSbuilder);
    }

    /**
     * Returns "" for zero or negative values. Otherwise the timestamp is read as milliseconds, and
     * the date uses the default locale and time zone.
     */
    public String getFormatTime(long timeStamp) {
        String formatTimeStr = "";
        if (timeStamp > 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
            formatTimeStr = formatter.format(timeStamp);
        }
        return formatTimeStr;
    }
}

/*
 * Fills the base horizontal row with friends' birthdays, one cell per friend with avatar,
 * nickname, month and day, and a wish button. getInsertItems builds a reversed copy of the feed
 * item's list capped at six entries, and that copy is what the base binder displays. Tapping a
 * cell opens the friend's personal page, while the wish button opens BirthdayWishFragment for that
 * friend. No more action is offered, so the base binder hides the more text and clears the content
 * click.
 */
package com.obvadex.renren.android.feed.viewbinder.insertViewBinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.feed.bean.BirthdayFriendBean;
import com.obvadex.renren.android.feed.bean.InsertFeedItem;
import com.obvadex.renren.android.feed.fragment.BirthdayWishFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class BirthdayRemindViewBinder extends BaseHorizontalScrollViewBinder<BirthdayFriendBean, BirthdayRemindViewBinder.BirthdayRemindItemHolder> {

    /**
     * One options object is shared by every avatar: the default head drawable shows while loading
     * and on failure, and the image is decoded at 80 dp square.
     */
    private LoadOptions options = new LoadOptions();

    public BirthdayRemindViewBinder(Activity activity) {
        super(activity);
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        options.setSize(UIUtils.dip2px(80),
                UIUtils.dip2px(80));
    }

    @Override
    protected String getTitleText() {
        return "好友生日提醒";
    }

    @Override
    protected List<BirthdayFriendBean> getInsertItems(InsertFeedItem<BirthdayFriendBean> item) {
        // Returning null makes the base binder remove the whole feed entry.
        if (ListUtils.isEmpty(item.getInsertItems())) {
            return null;
        }
        Vector<BirthdayFriendBean> newBirthDataList;
        newBirthDataList = new Vector< >(item.getInsertItems().size());
        // Walks from the last element backwards and keeps the first six it meets, so for items A
        // through H the result is H, G, F, E, D, C.
        for (int i = item.getInsertItems().size() - 1; i > -1; i--) {
            if (newBirthDataList.size() < 6)
                newBirthDataList.add(item.getInsertItems().get(i));
        }
        return newBirthDataList;
    }

    @Override
    protected BirthdayRemindItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.newsfeed_item_template_birthday_item, parent, false);
        return new BirthdayRemindItemHolder(itemView);
    }

    @Override
    protected void bindItemView(BirthdayRemindItemHolder holder, final BirthdayFriendBean birthData, int pos) {
        String url = birthData.getHeadUrl();
        holder.headImg.loadImage(url, options, null);
        holder.name.setText(birthData.nickname);
        holder.date.setText(String.format("%d月%d日", birthData.birthMonth, birthData.birthDay));
        // The button text reflects isBlessed only at bind time; the fragment opened below receives
        // the bean itself.
        holder.wish.setText(birthData.isBlessed ? "已祝福" : "送祝福");

        holder.wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayWishFragment.showBirthdayWishFragment(activity, birthData);
            }
        });
        View timeline = new View(RenrenApplication.getContext());
        if (pos != insertItems.size() - 1) {
            timeline.setBackgroundColor(RenrenApplication.getContext().getResources().getColor(R.color.grey_listview_divider));
        } else {
            timeline.setBackgroundColor(RenrenApplication.getContext().getResources().getColor(R.color.white));
        }

        if (insertItems.size() > 1) {
            holder.itemView.setPadding(0, holder.itemView.getPaddingTop(), DisplayUtil.dip2px(10), holder.itemView.getPaddingBottom());
        }
        // With several items, the first cell gets 15 dp on the left and zero top padding, and
        // every cell gets 10 dp on the right to space the cells. A lone item loses its side and
        // bottom padding.
        if (insertItems.size() > 1 && pos == 0) {
            holder.itemView.setPadding(DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10), holder.itemView.getPaddingBottom());
        } else if (insertItems.size() > 1) {
            holder.itemView.setPadding(0, holder.itemView.getPaddingTop(), DisplayUtil.dip2px(10), holder.itemView.getPaddingBottom());
        } else {
            holder.itemView.setPadding(0, holder.itemView.getPaddingTop(), 0, 0);
        }
    }

    @Override
    protected void clickItem(List<BirthdayFriendBean> list, int position) {
        // Birthday beans are read through their id and nickname fields together with getHeadUrl to
        // open the profile.
        PersonalActivity.startPersonalActivity(activity, list.get(position).id,list.get(position).nickname,list.get(position).getHeadUrl());
    }

    @Override
    protected View.OnClickListener getMoreClick(View tvMore) {
        // Returning null tells the base binder to hide the more text and leave the content area
        // without a click handler.
        return null;
    }


    public class BirthdayRemindItemHolder extends RecyclerView.ViewHolder {
        public RoundedImageView headImg;
        public TextView name;
        public TextView date;
        public TextView wish;

        public BirthdayRemindItemHolder(View itemView) {
            super(itemView);
            headImg = (RoundedImageView) itemView.findViewById(R.id.birthday_user_head_img);
            name = (TextView) itemView.findViewById(R.id.birthday_user_name);
            date = (TextView) itemView.findViewById(R.id.birthday_date);
            wish = (TextView) itemView.findViewById(R.id.tv_birthday_wish);
        }
    }

    private String getBirthdayPre(String bd) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String date = Calendar.getInstance().get(Calendar.YEAR) + "年"+ bd;

        Long dateTime = null;
        try {
            dateTime = sdf.parse(date.replace("年", "-").replace("月", "-").
                    replace("日", "-")).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Long now = null;
        try {
            now = sdf.parse(sdf.format(new Date())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int xcts = (int) ((dateTime - now) / (1000 * 60 * 60 * 24));
        switch (xcts) {
            case 0:
                return "今天";
            default:
                return bd;
        }
    }

}

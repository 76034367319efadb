/*
 * Binds one user's greets (NewsItem objects) to rows of R.layout.greet_detail_item, each with a
 * round avatar, a formatted time and the message text. GreetDetailFragment creates it and replaces
 * its whole list through setData after each database load, and the list view then pulls rows
 * through getCount and getView.
 */
package com.obvadex.renren.android.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.dao.GreetDAO;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.Methods;

import java.util.LinkedList;
import java.util.List;

public class GreetDetailAdapter extends BaseAdapter{
    /**
     * Starts as an empty list, and setData stores the caller's list object itself, so this is
     * never null and getCount is 0 until data arrives.
     */
    private List<NewsItem> mGreetDetailItems = new LinkedList<NewsItem>();
    private LoadOptions mLoadOptions;
    private Context mContext;
    private GreetDAO mGreetDao;

    public GreetDetailAdapter(Context context){
        mContext = context;
        // The default head drawable is both the placeholder while an avatar loads and the image
        // shown when loading fails.
        mLoadOptions = new LoadOptions();
        mLoadOptions.stubImage = R.drawable.newslist_default_head;
        mLoadOptions.imageOnFail = R.drawable.newslist_default_head;
        mGreetDao = new GreetDAO();
    }

    public void setData(List<NewsItem> newsList) {
        this.mGreetDetailItems = newsList;

        // Null input becomes an empty list, so getCount and getView never see null.
        if(null == mGreetDetailItems) {
            mGreetDetailItems = new LinkedList<NewsItem>();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mGreetDetailItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mGreetDetailItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null== convertView) {
            convertView = View.inflate(mContext, R.layout.greet_detail_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            viewHolder = new ViewHolder();
            viewHolder.timeTV = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.headIV = (RoundedImageView) convertView.findViewById(R.id.head_iv);
            viewHolder.msgTV = (TextView) convertView.findViewById(R.id.msg_tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
            // The avatar view's id records the position it last showed. When a row built for
            // position 0 is recycled for position 7, 0 != 7, so the old bitmap is cleared and the
            // earlier face does not linger while the new one loads.
            if (viewHolder.headIV.getId() != position) {
                viewHolder.headIV.setImageBitmap(null);
            }
        }
        // Overwriting the id means findViewById(R.id.head_iv) would no longer find this view; the
        // ViewHolder keeps the reference instead.
        viewHolder.headIV.setId(position);
        NewsItem newsItem = mGreetDetailItems.get(position);
        viewHolder.timeTV.setText(Methods.formatTime(newsItem.time));
        viewHolder.headIV.loadImage(newsItem.headUrl, this.mLoadOptions, null);
        // The text comes from newsSource, so every item needs a non-null newsSource.
        viewHolder.msgTV.setText(newsItem.newsSource.getCommentContent());
        return convertView;
    }

    private class ViewHolder{
        TextView msgTV ;
        TextView timeTV ;
        RoundedImageView headIV;
    }
}
